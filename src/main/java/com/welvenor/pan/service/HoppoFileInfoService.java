/*
 * Thin service over HoppoFileInfoDAO in which each method forwards to one repository call. The
 * paged reads add a newest-first sort, and the bulk update gets a transaction around it.
 */
package com.welvenor.pan.service;

import com.welvenor.pan.dao.entity.HoppoFileInfo;
import com.welvenor.pan.dao.repository.HoppoFileInfoDAO;
import com.welvenor.pan.model.ExportModel;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class HoppoFileInfoService {
    @Autowired
    HoppoFileInfoDAO hoppoFileInfoDAO;

    public HoppoFileInfo findByCode(String code){
        return hoppoFileInfoDAO.findByCode(code);
    }

    public HoppoFileInfo findByFileName(String fileName){
        return hoppoFileInfoDAO.findByFileName(fileName);
    }

    /**
     * Page numbers start at 0 and rows are sorted by id descending, so pageIndex 1 with pageSize
     * 20 returns the 21st to 40th newest rows. PageRequest.of rejects a negative index or a size
     * below 1.
     */
    public Page<HoppoFileInfo> findByAll(int pageIndex, int pageSize){
        Pageable pageable = PageRequest.of(pageIndex,pageSize,Sort.by(Sort.Direction.DESC,"id"));
        return hoppoFileInfoDAO.findAll(pageable);
    }

    /**
     * Query by example: the probe's non-null properties become match conditions, with the same
     * zero-based paging and id-descending order as findByAll.
     */
    public Page<HoppoFileInfo> findAll(int pageIndex,int pageSize, Example<HoppoFileInfo> hoppoFileInfo){
        Pageable pageable = PageRequest.of(pageIndex,pageSize,Sort.by(Sort.Direction.DESC,"id"));
        return hoppoFileInfoDAO.findAll(hoppoFileInfo,pageable);
    }

    //新增或者更改
    public void save(HoppoFileInfo hoppoFileInfo){
        hoppoFileInfoDAO.save(hoppoFileInfo);
    }

    public HoppoFileInfo findById(int id){
        // Optional.get throws NoSuchElementException when no row has this id, unlike the code and
        // file-name lookups, which return null.
        return hoppoFileInfoDAO.findById(id).get();
    }

    public void delete(HoppoFileInfo hoppoFileInfo){
        hoppoFileInfoDAO.delete(hoppoFileInfo);
    }

    public List<ExportModel> exportFileInfo(){
        return hoppoFileInfoDAO.exportFileInfo();
    }

    //更新某个文件名的InFo
    @Transactional
    public void updateByFileName(String fileName,String brand,String name){
        // The @Transactional on this method supplies the transaction that the @Modifying update
        // query requires.
        hoppoFileInfoDAO.updateByFileName(fileName, brand, name);
    }

}
