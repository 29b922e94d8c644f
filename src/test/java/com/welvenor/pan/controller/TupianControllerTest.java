/*
 * Walks the picture endpoints through one cycle: upload two images, list them, send the list back
 * to delete them, and confirm that both the list and the stored files are gone. The manager has no
 * role, so these endpoints need only a login, not a permission.
 */
package com.welvenor.pan.controller;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvenor.pan.PanTest;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;

class TupianControllerTest extends PanTest {

    @Test
    void pictureUploadListAndDelete() throws Exception {
        MockHttpSession session = signIn("admin", false);
        // Uploads write into this directory, which the checks on disk read afterwards.
        Files.createDirectories(Paths.get("tupian/src"));
        for (String name : new String[]{"logo.png", "banner.jpg"}) {
            // Every part is named "file", and each upload must answer 200.
            mockMvc.perform(multipart("/tupian/upload").file(new MockMultipartFile("file", name, "image/png", "pic".getBytes()))
                            .session(session))
                    .andExpect(jsonPath("$.errcode").value(200));
        }
        assertTrue(Files.exists(Paths.get("tupian/src/logo.png")));
        // The later upload is listed first. Names lose their extension, which moves to fileType,
        // and the link joins the directory with the full name.
        String listed = mockMvc.perform(get("/tupian/info").session(session))
                .andExpect(jsonPath("$.data[0].fileName").value("banner"))
                .andExpect(jsonPath("$.data[1].fileName").value("logo"))
                .andExpect(jsonPath("$.data[1].fileType").value("png"))
                .andExpect(jsonPath("$.data[1].sharedUrl").value("https://files.example/tupian/src/logo.png"))
                .andReturn().getResponse().getContentAsString();
        // The listing's data array is sent back as is, so delete receives the records as the
        // server gave them.
        String data = new ObjectMapper().readTree(listed).get("data").toString();
        mockMvc.perform(delete("/tupian/delete").session(session).contentType(MediaType.APPLICATION_JSON).content(data))
                .andExpect(jsonPath("$.errcode").value(0));
        mockMvc.perform(get("/tupian/info").session(session)).andExpect(jsonPath("$.data.length()").value(0));
        // Deletion removes the stored files as well as the records.
        assertFalse(Files.exists(Paths.get("tupian/src/logo.png")));
        assertFalse(Files.exists(Paths.get("tupian/src/banner.jpg")));
    }
}
