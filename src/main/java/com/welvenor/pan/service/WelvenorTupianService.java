/*
 * Service over WelvenorTupianDAO that lists all records newest id first, finds one by file name,
 * and saves or deletes entities as given.
 */
package com.welvenor.pan.service;

import com.welvenor.pan.dao.entity.WelvenorTupian;
import com.welvenor.pan.dao.repository.WelvenorTupianDAO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class WelvenorTupianService {
    @Autowired
    private WelvenorTupianDAO welvenorTupianDAO;

    public List<WelvenorTupian> findByAll(){
        // Loads every row in one call, without paging, ordered by id descending.
        return welvenorTupianDAO.findAll(Sort.by(Sort.Direction.DESC,"id"));
    }

    public WelvenorTupian findByFileName(String fileName){
        return welvenorTupianDAO.findByFileName(fileName);
    }

    public void save(WelvenorTupian welvenorTupian){
        welvenorTupianDAO.save(welvenorTupian);
    }

    public void delete(WelvenorTupian welvenorTupian){
        welvenorTupianDAO.delete(welvenorTupian);
    }
}
