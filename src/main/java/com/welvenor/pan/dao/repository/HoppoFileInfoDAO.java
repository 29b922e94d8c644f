/*
 * Spring Data repository for HoppoFileInfo rows keyed by an Integer id. It adds lookups by code
 * and by file name, an export projection into ExportModel, and an in-place update of brand and
 * name.
 */
package com.welvenor.pan.dao.repository;

import com.welvenor.pan.dao.entity.HoppoFileInfo;
import com.welvenor.pan.model.ExportModel;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository("HoppoFileInfoDAO")
public interface HoppoFileInfoDAO extends JpaRepository<HoppoFileInfo,Integer>, JpaSpecificationExecutor<HoppoFileInfo> {
    /**
     * Returns null when no row has this code.
     */
    @Query(value="from HoppoFileInfo where code=:code")
    public HoppoFileInfo findByCode(@Param("code")String code);
    @Query(value="from HoppoFileInfo where fileName=:filename")
    public HoppoFileInfo findByFileName(@Param("filename")String filename);
    //将所有的data按要求select出来
    @Query(value="select new com.welvenor.pan.model.ExportModel(em.fileName,em.fileType,em.sharedUrl,em.brand,em.name,em.code) from HoppoFileInfo em")
    public List<ExportModel> exportFileInfo();
    /**
     * Bulk JPQL update that writes straight to the table and needs the caller's transaction.
     * Parameters bind by position: ?1 selects rows by file name, ?2 sets brand and ?3 sets name.
     */
    @Modifying
    @Query("update HoppoFileInfo h set h.brand=?2,h.name=?3 where h.fileName =?1")
    void updateByFileName(String filename,String brand,String name);
}
