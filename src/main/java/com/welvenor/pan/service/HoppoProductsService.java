/*
 * Service that passes product lookups by id or by code straight to HoppoProductsDAO; both return
 * null when nothing matches.
 */
package com.welvenor.pan.service;

import com.welvenor.pan.dao.entity.HoppoProducts;
import com.welvenor.pan.dao.repository.HoppoProductsDAO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HoppoProductsService {
    @Autowired
    HoppoProductsDAO hoppoProductsDAO;

    public HoppoProducts findById(String id){
        return hoppoProductsDAO.findById(id);
    }

    public HoppoProducts findByCode(String code){
        return hoppoProductsDAO.findByCode(code);
    }
}
