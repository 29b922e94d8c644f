/*
 * Repository for WelvenorTupian records that inherits paging, sorting and specification queries
 * and adds a lookup by file name.
 */
package com.welvenor.pan.dao.repository;

import com.welvenor.pan.dao.entity.WelvenorTupian;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository("WelvenorTupianDAO")
public interface WelvenorTupianDAO extends JpaRepository<WelvenorTupian, Integer>, JpaSpecificationExecutor<WelvenorTupian> {
    /**
     * Returns null if no record has exactly this file name.
     */
    @Query(value="from WelvenorTupian where fileName=:filename")
    public WelvenorTupian findByFileName(@Param("filename")String filename);
}
