/*
 * Base class for the integration tests. It boots the whole application against a schema created
 * and dropped with the context, and wipes every table before each test. Subclasses seed an account
 * with addManager and log it in through the real login filter with signIn. They then pass the
 * returned session to later requests so they run as that user. Files written to disk are not
 * cleaned up here.
 */
package com.welvenor.pan;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

/**
 * 整个应用（含Shiro过滤器）连接test库，每个测试前清空各表
 */
@SpringBootTest(properties = {"spring.datasource.url=jdbc:mariadb://localhost:3306/test",
        "spring.jpa.hibernate.ddl-auto=create-drop"})
@AutoConfigureMockMvc
public abstract class PanTest {

    @Autowired
    protected MockMvc mockMvc;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    @BeforeEach
    void clearTables() {
        // Join tables come first and file records before products, so no row is deleted while
        // another still references it.
        for (String table : new String[]{"manager_info_roles", "sys_role_permissions", "manager_info", "sys_role",
                "sys_permission", "hoppo_file_info", "hoppo_products", "welvenor_tupian"}) {
            jdbcTemplate.update("DELETE FROM " + table);
        }
    }

    // 新增管理员，密码为secret，哈希与README中的SQL相同；permitted时其角色含permission:view
    protected void addManager(String username, boolean permitted) {
        // SHA2 yields the hex digest of username, "salt" and "secret" joined, the same order as
        // ManagerInfo's credentials salt followed by the password.
        jdbcTemplate.update("INSERT INTO manager_info (username, name, salt, password)"
                + " VALUES (?, ?, 'salt', SHA2(CONCAT(?, 'salt', 'secret'), 256))", username, username, username);
        if (permitted) {
            jdbcTemplate.update("INSERT INTO sys_permission (permission) VALUES ('permission:view')");
            jdbcTemplate.update("INSERT INTO sys_role (role) VALUES ('admin')");
            // The cross joins rely on the tables having been emptied, so they link exactly one
            // role to one permission. A second permitted manager in one test would add duplicate
            // links.
            jdbcTemplate.update("INSERT INTO sys_role_permissions (sys_role_id, permissions_id)"
                    + " SELECT r.id, p.id FROM sys_role r, sys_permission p");
            jdbcTemplate.update("INSERT INTO manager_info_roles (manager_info_id, roles_id)"
                    + " SELECT m.id, r.id FROM manager_info m, sys_role r WHERE m.username = ?", username);
        }
    }

    protected MockHttpSession signIn(String username, boolean permitted) throws Exception {
        addManager(username, permitted);
        MockHttpSession session = new MockHttpSession();
        // Login must end in the success redirect or the calling test fails here; the same session
        // object then carries the login.
        mockMvc.perform(post("/login").session(session).param("username", username).param("password", "secret"))
                .andExpect(redirectedUrl("/index"));
        return session;
    }
}
