/*
 * Wires Shiro into Spring. The realm gets a SHA-256 credentials matcher, and the security manager
 * takes that realm through its constructor. The filter bean then puts every URL behind form login.
 * The advisor lets permission annotations on handlers be checked through the same security
 * manager. The extra resolver handles what handlers throw.
 */
package com.welvenor.pan.configuration;

import com.welvenor.pan.shiro.MyExceptionResolver;
import com.welvenor.pan.shiro.MyShiroRealm;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.shiro.authc.credential.HashedCredentialsMatcher;
import org.apache.shiro.crypto.hash.Sha256Hash;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.spring.security.interceptor.AuthorizationAttributeSourceAdvisor;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.HandlerExceptionResolver;

/**
 * Shiro配置：登录、权限过滤和注解鉴权
 */
@Configuration
public class ShiroConfiguration {

    /**
     * 密码以 SHA-256(用户名+salt+密码) 的十六进制存放
     */
    @Bean
    public MyShiroRealm myShiroRealm() {
        MyShiroRealm myShiroRealm = new MyShiroRealm();
        // Hashes the submitted password once with SHA-256, salted as the realm supplies, and
        // compares the result with the stored value decoded from hex.
        myShiroRealm.setCredentialsMatcher(new HashedCredentialsMatcher(Sha256Hash.ALGORITHM_NAME));
        return myShiroRealm;
    }

    @Bean
    public DefaultWebSecurityManager securityManager() {
        // Inside a configuration class this call returns the realm bean above rather than building
        // a second realm.
        return new DefaultWebSecurityManager(myShiroRealm());
    }

    /**
     * /login 的POST由authc过滤器完成登录，其余路径均需登录
     */
    @Bean
    public ShiroFilterFactoryBean shiroFilter(SecurityManager securityManager) {
        ShiroFilterFactoryBean shiroFilterFactoryBean = new ShiroFilterFactoryBean();
        shiroFilterFactoryBean.setSecurityManager(securityManager);
        shiroFilterFactoryBean.setLoginUrl("/login");
        // After a successful form login the authc filter redirects here, which the tests expect as
        // the login response.
        shiroFilterFactoryBean.setSuccessUrl("/index");
        shiroFilterFactoryBean.setUnauthorizedUrl("/shiro_403");
        Map<String, String> filterChainDefinitionMap = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, and the first matching pattern wins, so any more
        // specific rule must be put before this catch-all. As it stands, every path, the login URL
        // included, passes through authc.
        filterChainDefinitionMap.put("/**", "authc");
        shiroFilterFactoryBean.setFilterChainDefinitionMap(filterChainDefinitionMap);
        return shiroFilterFactoryBean;
    }

    // 使@RequiresPermissions生效
    @Bean
    public AuthorizationAttributeSourceAdvisor authorizationAttributeSourceAdvisor(SecurityManager securityManager) {
        AuthorizationAttributeSourceAdvisor advisor = new AuthorizationAttributeSourceAdvisor();
        advisor.setSecurityManager(securityManager);
        return advisor;
    }

    @Bean
    public HandlerExceptionResolver myExceptionResolver() {
        return new MyExceptionResolver();
    }
}
