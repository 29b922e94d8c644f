/*
 * Checks the login flow end to end. Anonymous requests are sent to the login page, failed logins
 * answer with a JSON code, and a good login redirects to /index. A handler guarded by a permission
 * sends a user without it to /shiro_403, and logout ends the session.
 */
package com.welvenor.pan.controller;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.welvenor.pan.PanTest;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class LoginControllerTest extends PanTest {

    @Test
    void anonymousCallGoesToLoginPage() throws Exception {
        // Any guarded path sends an anonymous caller to the login URL.
        mockMvc.perform(get("/tupian/info")).andExpect(redirectedUrl("/login"));
        // A GET of the login URL is let through and answered with the login page.
        mockMvc.perform(get("/login")).andExpect(forwardedUrl("/login.html"));
    }

    @Test
    void signInAnswersByFailure() throws Exception {
        addManager("admin", false);
        // An unknown user gives 401 and a wrong password 402, both as JSON rather than a redirect.
        mockMvc.perform(post("/login").param("username", "nobody").param("password", "secret"))
                .andExpect(jsonPath("$.errcode").value(401));
        mockMvc.perform(post("/login").param("username", "admin").param("password", "wrong"))
                .andExpect(jsonPath("$.errcode").value(402));
        MockHttpSession session = new MockHttpSession();
        mockMvc.perform(post("/login").session(session).param("username", "admin").param("password", "secret"))
                .andExpect(redirectedUrl("/index"));
        // The same session object now carries the login, so the index answers with code 0.
        mockMvc.perform(get("/index").session(session)).andExpect(jsonPath("$.errcode").value(0));
    }

    @Test
    void guardedHandlerNeedsPermission() throws Exception {
        MockHttpSession session = signIn("guest", false);
        // This manager has no role, so the permission check on the update fails.
        mockMvc.perform(put("/fileInfo").session(session).param("fileName", "X100_manual.pdf"))
                .andExpect(redirectedUrl("/shiro_403"));
        mockMvc.perform(get("/shiro_403").session(session)).andExpect(jsonPath("$.errcode").value(403));
    }

    @Test
    void logoutEndsTheSession() throws Exception {
        MockHttpSession session = signIn("admin", true);
        mockMvc.perform(get("/logout").session(session)).andExpect(jsonPath("$.errcode").value(101));
        // After logout the same session no longer counts as logged in and is sent back to the
        // login URL.
        mockMvc.perform(get("/index").session(session)).andExpect(redirectedUrl("/login"));
    }
}
