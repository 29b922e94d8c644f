/*
 * Exposes HTTP endpoints for listing, editing, uploading, downloading, deleting and exporting
 * stored files and their HoppoFileInfo records. SplitTools breaks each file name into a code, a
 * file type and a directory. The directory goes to resolveStoragePath, which keeps every disk file
 * under <dir>/src beneath the working directory, and the same split builds the shared link from
 * baseUrl. Uploads write the disk file first and add a record only when none has that file name;
 * deletions remove the record first and then the file. Handlers report outcomes as ResultTools
 * codes rather than HTTP error statuses.
 */
package com.welvenor.pan.controller;

import com.welvenor.pan.dao.entity.HoppoFileInfo;
import com.welvenor.pan.dao.entity.HoppoProducts;
import com.welvenor.pan.model.ExportModel;
import com.welvenor.pan.service.HoppoFileInfoService;
import com.welvenor.pan.service.HoppoProductsService;
import com.welvenor.pan.util.ResultTools;
import com.welvenor.pan.util.SplitTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.compress.utils.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 文件管理对外接口
 *
 */
@Controller(value = "FileLoadController")
public class FileLoadController {

    /**
     * Both services are field-injected, so the controller must be created by the Spring container
     * for them to be set.
     */
    @Autowired
    HoppoFileInfoService hoppoFileInfoService;

    @Autowired
    HoppoProductsService hoppoProductsService;

    /**
     * Prefix of every stored shared link; the full link is this value, then the directory part,
     * then "/?", then the file name.
     */
    private final static String baseUrl = "https://files.example/";

    /**
     * 分页获取文件信息列表
     */
    @RequestMapping(value = "/fileInfo", method = RequestMethod.GET)
    @ResponseBody
    public Map getFileInfo(int pageIndex, int pageSize) {
        try {
            // Callers pass a 1-based page number while the service takes a 0-based index, so
            // pageIndex 1 asks for page 0.
            Page<HoppoFileInfo> hoppoFileInfoPage = hoppoFileInfoService.findByAll(pageIndex - 1, pageSize);
            List<HoppoFileInfo> hoppoFileInfoList = hoppoFileInfoPage.getContent();
            long total = hoppoFileInfoPage.getTotalElements();
            // The total counts rows across all pages, so the client can size its pager while
            // receiving only one page of rows.
            return ResultTools.dataResult(0, total, hoppoFileInfoList);
        } catch (Exception e) {
            e.printStackTrace();
            // The failure body holds only errmsg, with no code entry, unlike the other handlers
            // here.
            Map<String, Object> map = new HashMap();
            map.put("errmsg", e.getMessage());
            return map;
        }
    }

    @RequestMapping(value = "/fileInfo", method = RequestMethod.PUT)
    @RequiresPermissions("permission:view")
    @ResponseBody
    public Map putFileInfo(String fileName, String brand, String name) {
        try {
            hoppoFileInfoService.updateByFileName(fileName, brand, name);
            return ResultTools.result(0);
        } catch (Exception e) {
            e.printStackTrace();
            // Any service failure becomes code 1000 carrying the exception message.
            return ResultTools.dataResult(1000, e.getMessage());
        }
    }

    @RequestMapping(value = "/relativeInfo", method = RequestMethod.POST)
    @ResponseBody
    public Map relativeInfo(HttpServletRequest request) {
        List<HoppoProducts> hoppoProductsList = new ArrayList<>();
        try {
            // Reads every repeated fileName parameter; each name's first split part is used as the
            // product code, and products are returned in the same order as the names.
            String[] fileNames = request.getParameterValues("fileName");
            for (String fileName : fileNames) {
                String[] splitResult = SplitTools.fileNameSplit(fileName);
                HoppoProducts hoppoProducts = hoppoProductsService.findByCode(splitResult[0]);
                hoppoProductsList.add(hoppoProducts);
            }
            return ResultTools.dataResult(0, hoppoProductsList);
        } catch (Exception e) {
            return ResultTools.dataResult(1000, e.getMessage());
        }
    }



    /**
     * 单文件上传，文件名拆分为型号、文件类型和存放目录
     */
    @RequestMapping(value = "/file", method = RequestMethod.POST)
    @RequiresPermissions("permission:view")
    @ResponseBody
    public Map<String, Object> fileUpload(@RequestParam("file") MultipartFile file, String productId, String brand, String name) {
        // An empty part returns 1001 before anything is read or written.
        if (!file.isEmpty()) {
            try {
                byte[] bytes = file.getBytes();
                String fileName = file.getOriginalFilename();
                String[] splitResult = SplitTools.fileNameSplit(fileName);
                // A name that SplitTools cannot split into all three parts returns 1002, and
                // nothing is written.
                if (splitResult[0]==null || splitResult[1] ==null || splitResult[2] == null){
                    // 文件命名有误
                    return ResultTools.result(1002);
                }
                Path path = resolveStoragePath(splitResult[2], fileName);
                // Files.write with no options creates or truncates the file, so re-uploading a
                // name replaces the disk file even when its record already exists.
                Files.write(path, bytes);
                // A record is created only for a new file name; for an existing one, the request's
                // productId, brand and name are not applied.
                if (hoppoFileInfoService.findByFileName(fileName) == null) {
                    HoppoFileInfo hoppoFileInfo = new HoppoFileInfo();
                    hoppoFileInfo.setFileName(fileName);
                    hoppoFileInfo.setFileType(splitResult[1]);
                    // Example: directory part "d" and file "f.pdf" give baseUrl + "d/?f.pdf".
                    hoppoFileInfo.setSharedUrl(baseUrl + splitResult[2] + "/?"+fileName);
                    if (productId!=null && !productId.isEmpty()){
                        HoppoProducts hoppoProducts=new HoppoProducts();
                        // Only the id is set on this product object, so the record is linked by
                        // product key alone.
                        hoppoProducts.setId(productId);
                        hoppoFileInfo.setHoppoProducts(hoppoProducts);
                    }
                    hoppoFileInfo.setBrand(brand);
                    hoppoFileInfo.setName(name);
                    hoppoFileInfo.setCode(splitResult[0]);
                    hoppoFileInfoService.save(hoppoFileInfo);
                }
            } catch (IOException e) {
                return ResultTools.dataResult(1000, e.getMessage());
            }
        } else {
            return ResultTools.result(1001);
        }
        // Success here is code 200, whereas the list, edit and delete handlers use 0.
        return ResultTools.result(200);
    }

    /**
     * 多文件上传
     */
    @RequestMapping(value = "/multiFile", method = RequestMethod.POST)
    @RequiresPermissions("permission:view")
    @ResponseBody
    public Map<String, Object> multiFileUpload(HttpServletRequest request) {
        //1、将请求对象强制转换，转换成：MultipartHttpServletRequest对象
        MultipartHttpServletRequest mrequest = (MultipartHttpServletRequest) request;
        //2、获取files
        List<MultipartFile> files = mrequest.getFiles("file"); // file为input表单的name属性
        //3、上传文件
        for (int i = 0; i < files.size(); i++) {
            // Files are handled in request order, and the loop stops at the first empty part, bad
            // name or write failure; files written before it stay on disk.
            MultipartFile file = files.get(i);
            if (!file.isEmpty()) {
                try {
                    byte[] bytes = file.getBytes();
                    String fileName = file.getOriginalFilename();
                    String[] splitResult = SplitTools.fileNameSplit(fileName);
                    if (splitResult[0]==null || splitResult[1] ==null || splitResult[2] == null){
                        // 文件命名有误
                        return ResultTools.result(1002);
                    }
                    Path path = resolveStoragePath(splitResult[2], fileName);
                    Files.write(path, bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The message carries the 0-based index of the failing file, so the third file
                    // reports "You failed to upload 2=>" followed by the error.
                    return ResultTools.dataResult(1000, "You failed to upload " + i + "=>" + e.getMessage());
                }
            } else {
                return ResultTools.result(1001);
            }
        }
        return ResultTools.result(200);
    }

    /**
     * 多文件删除，同时删除记录和磁盘文件
     */
    @RequestMapping(value = "/multiFile", method = RequestMethod.DELETE)
    @RequiresPermissions("permission:view")
    @ResponseBody
    public Map multiFile(@RequestBody List<HoppoFileInfo> hoppoFileInfoList) {
        try {
            for (HoppoFileInfo hoppoFileInfo:hoppoFileInfoList){
                // The record is deleted before the disk file, so a failed file removal below still
                // leaves the record gone.
                hoppoFileInfoService.delete(hoppoFileInfo);
                String[] splitResult = SplitTools.fileNameSplit(hoppoFileInfo.getFileName());
                // Errors from the path check or from Files.delete, such as a file that is already
                // missing, are printed and skipped so the rest of the list is still processed.
                try {
                    Path path = resolveStoragePath(splitResult[2], hoppoFileInfo.getFileName());
                    Files.delete(path);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return ResultTools.result(0);
        } catch (Exception e) {
            // An error from the record deletion or the name split ends the loop, and items before
            // it stay deleted.
            return ResultTools.dataResult(1000, e.getMessage());
        }
    }


    /**
     * 多文件信息list上传，文件名拆分为型号、文件类型和存放目录
     */
    @RequestMapping(value = "/multiFileInfo", method = RequestMethod.POST)
    @RequiresPermissions("permission:view")
    @ResponseBody
    public Map multiFileInfo(@RequestBody List<HoppoFileInfo> hoppoFileInfoList) {
        try {
            // Each incoming record's type, shared link and code are recomputed from its file name,
            // replacing whatever the client sent for them.
            for (HoppoFileInfo hoppoFileInfo:hoppoFileInfoList){
                // 构造对象
                String[] splitResult = SplitTools.fileNameSplit(hoppoFileInfo.getFileName());
                // The first bad name returns 1002, but records already saved for earlier items in
                // the list remain.
                if (splitResult[0]==null || splitResult[1] ==null || splitResult[2] == null){
                    // 文件命名有误
                    return ResultTools.result(1002);
                }
                hoppoFileInfo.setFileType(splitResult[1]);
                hoppoFileInfo.setSharedUrl(baseUrl + splitResult[2] + "/?"+hoppoFileInfo.getFileName());
                hoppoFileInfo.setCode(splitResult[0]);
                // Records whose file name already exists are skipped without error, so posting the
                // same list twice adds nothing the second time.
                if (hoppoFileInfoService.findByFileName(hoppoFileInfo.getFileName()) == null) {
                    hoppoFileInfoService.save(hoppoFileInfo);
                }
            }
            return ResultTools.result(200);
        } catch (Exception e) {
            return ResultTools.dataResult(1000, e.getMessage());
        }
    }

    /**
     * excel导出，导出文件信息
     */
    @RequestMapping(value = "/export", method = RequestMethod.GET)
    public void export(HttpServletResponse response) throws IOException {
        // The whole workbook is built in memory before anything is written to the response.
        XSSFWorkbook workbook = new XSSFWorkbook();
        XSSFSheet sheet = workbook.createSheet("文件信息");  // 创建sheet页

        // 获取数据
        List<ExportModel> exportModelList = hoppoFileInfoService.exportFileInfo();

        // 创建表头行row和cell
        String[] headers = new String[]{"文件名", "文件类型", "分享链接", "品牌", "产品名称","型号"};
        // Row 0 holds the six headers, and data rows start at index 1 with their columns in the
        // same order as the headers.
        XSSFRow row = sheet.createRow(0);  // 第一行
        for (int i = 0; i < headers.length; i++) {
            XSSFCell cell = row.createCell(i);
            XSSFRichTextString richTextString = new XSSFRichTextString(headers[i]);
            cell.setCellValue(richTextString);
        }

        // 创建行row和cell，用于内容填充
        int rowNum = 1;
        for (ExportModel exportModel : exportModelList) {
            XSSFRow row1 = sheet.createRow(rowNum);
            row1.createCell(0).setCellValue(exportModel.getFileName());
            row1.createCell(1).setCellValue(exportModel.getFileType());
            row1.createCell(2).setCellValue(exportModel.getSharedUrl());
            row1.createCell(3).setCellValue(exportModel.getBrand());
            row1.createCell(4).setCellValue(exportModel.getName());
            row1.createCell(5).setCellValue(exportModel.getCode());
            rowNum += 1;
        }

        String xlsxName = "hoppoFileInfo.xlsx";

        //设置响应头，应用mime类型
        response.setContentType("application/octet-stream");
        response.setHeader("Content-disposition", "attachment;filename=" + xlsxName);
        // Flushing commits the content type and headers before the workbook bytes are streamed.
        response.flushBuffer();

        //通过工作簿对象把表格中的数据填充到输出流中
        workbook.write(response.getOutputStream());
    }

    /**
     * 下载文件
     */
    @RequestMapping(value = "/download", method = RequestMethod.GET)
    public void download(String fileName, HttpServletResponse response) {
        System.out.println(fileName);
        String[] splitResult = SplitTools.fileNameSplit(fileName);
        response.setContentType("application/octet-stream");
        FileInputStream fis = null;
        try {
            // A missing file, or a name rejected by resolveStoragePath, throws IOException, and
            // the response is set to 404.
            File file = resolveStoragePath(splitResult[2], fileName).toFile();
            fis = new FileInputStream(file);
            // The name is encoded as UTF-8 and those bytes are reread as ISO-8859-1, so the header
            // carries the raw UTF-8 bytes, because servlet header values are written as
            // ISO-8859-1.
            response.setHeader("Content-Disposition", "attachment; filename=" + new String(fileName.getBytes(StandardCharsets.UTF_8), "ISO8859-1"));
            IOUtils.copy(fis, response.getOutputStream());
            response.flushBuffer();
        } catch (IOException e) {
            e.printStackTrace();
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
        } finally {
            // fis stays null if opening failed, so the stream is closed only when it was actually
            // opened.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 解析文件存放路径，路径须位于对应目录的src下
     */
    private static Path resolveStoragePath(String dir, String fileName) throws IOException {
        // Paths are resolved against the process working directory, so the storage tree depends on
        // where the server is started.
        Path root = Paths.get("").toAbsolutePath().normalize();
        Path base = root.resolve(Paths.get(dir, "src")).normalize();
        Path target = base.resolve(fileName).normalize();
        // Example: dir "docs" and name "a.pdf" give <root>/docs/src/a.pdf. The name "../b.pdf"
        // normalizes to <root>/docs/b.pdf, outside base, and a dir of ".." puts base outside root;
        // both throw IOException. A name that normalizes to base itself, such as ".", is rejected
        // too.
        if (!base.startsWith(root) || !target.startsWith(base) || target.equals(base)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return target;
    }
}
