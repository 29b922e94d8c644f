/*
 * Persists one permission string, with no link back to roles; roles reach it through their own
 * join table.
 */
package com.welvenor.pan.dao.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 权限，如 permission:view
 */
@Entity
public class SysPermission {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String permission;

    public String getPermission() {
        return permission;
    }
}
