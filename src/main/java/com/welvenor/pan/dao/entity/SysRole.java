/*
 * Persists a role name and its permissions, stored in a join table with sys_role_id and
 * permissions_id columns.
 */
package com.welvenor.pan.dao.entity;

import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;

/**
 * 角色
 */
@Entity
public class SysRole {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String role;
    /**
     * Eager like the manager's roles, so loading a manager brings its roles and their permissions
     * together.
     */
    @ManyToMany(fetch = FetchType.EAGER)
    private Set<SysPermission> permissions;

    public String getRole() {
        return role;
    }

    public Set<SysPermission> getPermissions() {
        return permissions;
    }
}
