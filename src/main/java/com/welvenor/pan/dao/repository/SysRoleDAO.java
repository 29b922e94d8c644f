/*
 * Repository for SysRole rows, adding a lookup by the role string that returns null when no role
 * matches.
 */
package com.welvenor.pan.dao.repository;

import com.welvenor.pan.dao.entity.SysRole;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository("SysRoleDAO")
public interface SysRoleDAO extends JpaRepository<SysRole,Integer> {
    @Query(value = "from SysRole where role=:role")
    public SysRole findByRole(@Param("role")String role);
}
