/*
 * Repository for HoppoProducts with two single-row JPQL lookups.
 */
package com.welvenor.pan.dao.repository;

import com.welvenor.pan.dao.entity.HoppoProducts;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository("HoppoProductsDAO")
public interface HoppoProductsDAO extends JpaRepository<HoppoProducts,Integer>, JpaSpecificationExecutor<HoppoProducts> {
    /**
     * Takes the id as a String, so it overloads the inherited findById(Integer) that returns an
     * Optional. This version returns the entity, or null when nothing matches.
     */
    @Query(value="from HoppoProducts where id=:id")
    public HoppoProducts findById(@Param("id") String id);
    @Query(value="from HoppoProducts where code=:code")
    public HoppoProducts findByCode(@Param("code") String code);
}
