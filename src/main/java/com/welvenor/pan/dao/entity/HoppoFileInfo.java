/*
 * Persists one stored manual file: its name, type, shared link, brand, display name and model
 * code, with an optional link to the product it belongs to. Rows are read and written as JSON
 * through these getters and setters. The linked product is nested as an object with its own id.
 */
package com.welvenor.pan.dao.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * 文件信息
 */
@Entity
public class HoppoFileInfo {
    /**
     * Assigned by the database on insert, so rows added with only a file name still get an id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String fileName;
    private String fileType;
    /**
     * Holds a link to the stored file, made from its directory and file name.
     */
    private String sharedUrl;
    private String brand;
    private String name;
    // 型号
    private String code;
    /**
     * Maps to a foreign key column that stays null when a record is added without a product.
     */
    @ManyToOne
    private HoppoProducts hoppoProducts;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }

    public void setSharedUrl(String sharedUrl) {
        this.sharedUrl = sharedUrl;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public HoppoProducts getHoppoProducts() {
        return hoppoProducts;
    }

    public void setHoppoProducts(HoppoProducts hoppoProducts) {
        this.hoppoProducts = hoppoProducts;
    }
}
