/*
 * Persists a product keyed by a string id and carrying a model code, which file names begin with
 * and file records point to.
 */
package com.welvenor.pan.dao.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 产品，id由调用方给定
 */
@Entity
public class HoppoProducts {
    @Id
    private String id;
    // 型号
    private String code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }
}
