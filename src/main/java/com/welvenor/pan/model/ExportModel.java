/*
 * Carries one row of the Excel export: a file record's fields without its id or product link. With
 * no setters, each row is fixed when built.
 */
package com.welvenor.pan.model;

/**
 * excel导出的一行文件信息
 */
public class ExportModel {
    private String fileName;
    private String fileType;
    private String sharedUrl;
    private String brand;
    private String name;
    private String code;

    /**
     * Every argument is a String, so the compiler cannot catch a swapped order; the export's
     * columns follow this order, file name first and model code sixth.
     */
    public ExportModel(String fileName, String fileType, String sharedUrl, String brand, String name, String code) {
        this.fileName = fileName;
        this.fileType = fileType;
        this.sharedUrl = sharedUrl;
        this.brand = brand;
        this.name = name;
        this.code = code;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }

    public String getBrand() {
        return brand;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
