/*
 * Persists an administrator's login name, hashed password, salt and display name, with the roles
 * that carry its permissions.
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
 * 管理员，角色在登录后于事务之外读取，故立即加载
 */
@Entity
public class ManagerInfo {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String username;
    private String password;
    private String salt;
    private String name;
    @ManyToMany(fetch = FetchType.EAGER)
    private Set<SysRole> roles;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSalt() {
        return salt;
    }

    public String getName() {
        return name;
    }

    public Set<SysRole> getRoles() {
        return roles;
    }

    // 密码加密的盐：用户名+salt
    public String getCredentialsSalt() {
        // With username "admin" and salt "salt" this returns "adminsalt", which is hashed in front
        // of the password. A null field would appear in it as the text "null".
        return username + salt;
    }
}
