/*
 * Persists one uploaded picture with its name, type and shared link; it has no owner or product
 * link.
 */
package com.welvenor.pan.dao.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 图片信息
 */
@Entity
public class WelvenorTupian {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * Kept without its extension, which lives in fileType: an upload of "logo.png" is listed as
     * "logo" with type "png".
     */
    private String fileName;
    private String fileType;
    /**
     * Made from the picture directory and the full file name, extension included.
     */
    private String sharedUrl;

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
}
