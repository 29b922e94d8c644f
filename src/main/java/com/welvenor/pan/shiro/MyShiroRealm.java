/*
 * Shiro realm backed by ManagerInfoService. Authentication loads the account by the token's
 * principal and gives Shiro the stored password and salt to check. The ManagerInfo object itself
 * becomes the principal, and authorization later reads it back to collect each role name and each
 * permission string of those roles.
 */
package com.welvenor.pan.shiro;

import com.welvenor.pan.dao.entity.ManagerInfo;
import com.welvenor.pan.dao.entity.SysPermission;
import com.welvenor.pan.dao.entity.SysRole;
import com.welvenor.pan.service.ManagerInfoService;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.util.ByteSource;
import org.springframework.beans.factory.annotation.Autowired;

public class MyShiroRealm extends AuthorizingRealm {

    @Autowired
    ManagerInfoService managerInfoService;

    /**
     * 验证
     */
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
        // The cast assumes the token's principal is a String login name, as with a username and
        // password token.
        String username = (String) token.getPrincipal();  //得到用户名
        ManagerInfo managerInfo = managerInfoService.findByUsername(username);
        // Returning null tells Shiro that no account exists for this name, so the login fails.
        if(managerInfo==null) return null;
        // The password is not compared here; Shiro's credentials matcher checks the submitted
        // password against the stored one, using the salt bytes from getCredentialsSalt.
        return new SimpleAuthenticationInfo(
                managerInfo, //用户信息
                managerInfo.getPassword(), //密码
                ByteSource.Util.bytes(managerInfo.getCredentialsSalt()),//salt
                getName()  //realm name
        );
    }

    /**
     * 赋权
     */
    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        SimpleAuthorizationInfo authorizationInfo = new SimpleAuthorizationInfo();
        // Relies on doGetAuthenticationInfo having stored the ManagerInfo object as the primary
        // principal.
        ManagerInfo managerInfo = (ManagerInfo) principals.getPrimaryPrincipal();
        // Roles and permissions are kept in sets, so a permission shared by two roles is recorded
        // once, and a manager with no roles gets an empty grant.
        for(SysRole role:managerInfo.getRoles()){
            authorizationInfo.addRole(role.getRole());
            for(SysPermission p:role.getPermissions()){
                authorizationInfo.addStringPermission(p.getPermission());
            }
        }
        return authorizationInfo;
    }
}
