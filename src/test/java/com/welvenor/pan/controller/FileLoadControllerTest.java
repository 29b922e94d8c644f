/*
 * Exercises the manual-file endpoints as a signed-in manager whose role holds permission:view. It
 * covers single and multi-file upload, listing, editing, linking to products, Excel export,
 * download and bulk delete. Each test starts from empty tables and a fresh login. Uploads write
 * into manual/src under the working directory. Several checks read the disk or the database
 * directly to confirm what a request did.
 */
package com.welvenor.pan.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvenor.pan.PanTest;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockPart;

class FileLoadControllerTest extends PanTest {

    /**
     * Replaced before every test, so no login carries over between tests.
     */
    private MockHttpSession session;

    @BeforeEach
    void signInWithPermission() throws Exception {
        // JUnit runs the superclass's table clearing first, so this manager is inserted into empty
        // tables.
        session = signIn("admin", true);
        // Uploads and downloads use this directory; it is created if missing and never emptied
        // here.
        Files.createDirectories(Paths.get("manual/src"));
    }

    private static MockMultipartFile file(String name, String content) {
        // Every part is named "file"; an empty content string yields a zero-byte upload.
        return new MockMultipartFile("file", name, "application/octet-stream", content.getBytes());
    }

    private void addRecord(String fileName) {
        // Only the name is set, so type, link, brand, name and product stay null while the id is
        // generated.
        jdbcTemplate.update("INSERT INTO hoppo_file_info (file_name) VALUES (?)", fileName);
    }

    @Test
    void uploadStoresFileAndRecord() throws Exception {
        // The product's code matches the prefix of the uploaded name, and productId links the new
        // record to it.
        jdbcTemplate.update("INSERT INTO hoppo_products (id, code) VALUES ('P1', 'X100')");
        mockMvc.perform(multipart("/file").file(file("X100_manual.pdf", "manual")).session(session)
                        .param("productId", "P1").param("brand", "B").param("name", "N"))
                .andExpect(jsonPath("$.errcode").value(200));
        assertEquals("manual", Files.readString(Paths.get("manual/src/X100_manual.pdf")));
        // Each listed field traces back to the upload. Code and type come from splitting the name,
        // the link from its directory and name, brand and name from the form, and the product from
        // productId.
        mockMvc.perform(get("/fileInfo").session(session).param("pageIndex", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.data[0].code").value("X100"))
                .andExpect(jsonPath("$.data[0].fileType").value("pdf"))
                .andExpect(jsonPath("$.data[0].sharedUrl").value("https://files.example/manual/?X100_manual.pdf"))
                .andExpect(jsonPath("$.data[0].brand").value("B"))
                .andExpect(jsonPath("$.data[0].name").value("N"))
                .andExpect(jsonPath("$.data[0].hoppoProducts.id").value("P1"));
    }

    @Test
    void uploadRejectsBadFiles() throws Exception {
        // One failure per case: a name without an underscore gives 1002, and an empty file gives
        // 1001. A directory part other than manual gives 1000.
        mockMvc.perform(multipart("/file").file(file("X100.pdf", "x")).session(session))
                .andExpect(jsonPath("$.errcode").value(1002));
        mockMvc.perform(multipart("/file").file(file("X100_manual.pdf", "")).session(session))
                .andExpect(jsonPath("$.errcode").value(1001));
        mockMvc.perform(multipart("/file").file(file("X100_nofolder.pdf", "x")).session(session))
                .andExpect(jsonPath("$.errcode").value(1000));
    }

    @Test
    void fileInfoPagesNewestFirst() throws Exception {
        addRecord("A_manual.pdf");
        addRecord("B_manual.pdf");
        // pageIndex counts from 1 and the newest record comes first. So page 1 of size 1 holds the
        // second insert, while total still counts both.
        mockMvc.perform(get("/fileInfo").session(session).param("pageIndex", "1").param("pageSize", "1"))
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].fileName").value("B_manual.pdf"));
        // Index 0 is refused by the paging library, and its message is passed back as errmsg.
        mockMvc.perform(get("/fileInfo").session(session).param("pageIndex", "0").param("pageSize", "1"))
                .andExpect(jsonPath("$.errmsg").value("Page index must not be less than zero"));
    }

    @Test
    void putFileInfoChangesBrandAndName() throws Exception {
        addRecord("X100_manual.pdf");
        // The record is found by file name; brand and name are then read back together as one
        // value from the only row.
        mockMvc.perform(put("/fileInfo").session(session)
                        .param("fileName", "X100_manual.pdf").param("brand", "B").param("name", "N"))
                .andExpect(jsonPath("$.errcode").value(0));
        assertEquals("B N", jdbcTemplate.queryForObject("SELECT CONCAT(brand, ' ', name) FROM hoppo_file_info", String.class));
    }

    @Test
    void relativeInfoFindsProductsByCode() throws Exception {
        jdbcTemplate.update("INSERT INTO hoppo_products (id, code) VALUES ('P1', 'X100'), ('P2', 'X200')");
        // Results follow the order of the fileName parameters, not of the products: X200 first
        // yields P2, then X100 yields P1.
        mockMvc.perform(post("/relativeInfo").session(session)
                        .param("fileName", "X200_manual.pdf").param("fileName", "X100_guide.pdf"))
                .andExpect(jsonPath("$.data[0].id").value("P2"))
                .andExpect(jsonPath("$.data[1].id").value("P1"));
    }

    @Test
    void multiFileUploadRecordAndDelete() throws Exception {
        // 如同在服务器上，由DispatcherServlet解析multipart（multipart()构造的请求会带着Shiro的包装到达控制器）
        mockMvc.perform(post("/multiFile").session(session).contentType(MediaType.MULTIPART_FORM_DATA).with(request -> {
                    // Both parts share one name, so the handler gets them together under "file".
                    request.addPart(new MockPart("file", "X100_manual.pdf", "1".getBytes()));
                    request.addPart(new MockPart("file", "X200_manual.pdf", "2".getBytes()));
                    return request;
                }))
                .andExpect(jsonPath("$.errcode").value(200));
        String records = "[{\"fileName\":\"X100_manual.pdf\"},{\"fileName\":\"X200_manual.pdf\"}]";
        // The same two records are posted twice, yet afterwards the listing must still total 2.
        for (int i = 0; i < 2; i++) {
            mockMvc.perform(post("/multiFileInfo").session(session).contentType(MediaType.APPLICATION_JSON).content(records))
                    .andExpect(jsonPath("$.errcode").value(200));
        }
        String listed = mockMvc.perform(get("/fileInfo").session(session).param("pageIndex", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.total").value(2))
                .andReturn().getResponse().getContentAsString();
        // The listed records, ids included, are sent back unchanged as the delete body.
        String data = new ObjectMapper().readTree(listed).get("data").toString();
        mockMvc.perform(delete("/multiFile").session(session).contentType(MediaType.APPLICATION_JSON).content(data))
                .andExpect(jsonPath("$.errcode").value(0));
        // Deletion must clear both the rows and the stored files.
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM hoppo_file_info", Integer.class));
        assertFalse(Files.exists(Paths.get("manual/src/X100_manual.pdf")));
        assertFalse(Files.exists(Paths.get("manual/src/X200_manual.pdf")));
    }

    @Test
    void multiFileInfoRejectsBadName() throws Exception {
        // The same naming rule as upload applies: a name without an underscore gives 1002.
        mockMvc.perform(post("/multiFileInfo").session(session).contentType(MediaType.APPLICATION_JSON)
                        .content("[{\"fileName\":\"X100.pdf\"}]"))
                .andExpect(jsonPath("$.errcode").value(1002));
    }

    @Test
    void exportWritesHeadersAndRows() throws Exception {
        addRecord("X100_manual.pdf");
        byte[] xlsx = mockMvc.perform(get("/export").session(session)).andReturn().getResponse().getContentAsByteArray();
        // Row 0 is the header, so two physical rows mean exactly one data row. Columns follow
        // ExportModel's field order.
        XSSFSheet sheet = new XSSFWorkbook(new ByteArrayInputStream(xlsx)).getSheetAt(0);
        assertEquals("文件名", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("型号", sheet.getRow(0).getCell(5).getStringCellValue());
        assertEquals("X100_manual.pdf", sheet.getRow(1).getCell(0).getStringCellValue());
        assertEquals(2, sheet.getPhysicalNumberOfRows());
    }

    @Test
    void downloadSendsStoredBytes() throws Exception {
        // Written straight to disk with no record, and removed at the end because clearing tables
        // leaves files in place.
        Path stored = Files.writeString(Paths.get("manual/src/X300_manual.pdf"), "bytes");
        mockMvc.perform(get("/download").session(session).param("fileName", "X300_manual.pdf"))
                .andExpect(header().string("Content-Disposition", "attachment; filename=X300_manual.pdf"))
                .andExpect(content().string("bytes"));
        Files.delete(stored);
    }
}
