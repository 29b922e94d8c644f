/*
 * Repository for ManagerInfo accounts, used to find a user by login name and to rewrite the stored
 * password and salt together.
 */
package com.welvenor.pan.dao.repository;

import com.welvenor.pan.dao.entity.ManagerInfo;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository("ManagerInfoDAO")
public interface ManagerInfoDAO extends JpaRepository<ManagerInfo, Integer>, JpaSpecificationExecutor<ManagerInfo> {
    @Query(value = "from ManagerInfo where username=:username")
    public ManagerInfo findByUsername(@Param("username") String username);
    @Modifying
    @Query("update ManagerInfo m set m.password=?2,m.salt=?3 where m.username=?1")
    void updateByUsername(String username,String encodePassword,String salt);
}
