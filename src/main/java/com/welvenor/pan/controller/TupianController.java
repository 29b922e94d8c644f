/*
 * Manages images kept under tupian/src in the working directory, together with WelvenorTupian
 * records. Upload writes the bytes first, then adds a record keyed by the part of the name before
 * the first dot, but only when no record has that key. Delete removes each record and then
 * rebuilds the disk name from the stored name and type to remove the file. resolveTupianPath keeps
 * every disk path inside tupian/src.
 */
package com.welvenor.pan.controller;

import com.welvenor.pan.dao.entity.WelvenorTupian;
import com.welvenor.pan.service.WelvenorTupianService;
import com.welvenor.pan.util.ResultTools;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 图片管理对外接口
 *
 */
@Controller
public class TupianController {

    /**
     * Field-injected, so the controller must be created by the Spring container for the service to
     * be set.
     */
    @Autowired
    private WelvenorTupianService welvenorTupianService;

    private final static String baseUrl = "https://files.example/";

    /**
     * 获取全部图片信息
     */
    @RequestMapping(value = "/tupian/info", method = RequestMethod.GET)
    @ResponseBody
    public Map getInfo() {
        try {
            List<WelvenorTupian> welvenorTupianList = welvenorTupianService.findByAll();
            return ResultTools.dataResult(0, welvenorTupianList);
        } catch (Exception e) {
            // Any failure becomes code 1000 carrying the exception message.
            return ResultTools.dataResult(1000, e.getMessage());
        }
    }


    /**
     * 单文件上传,文件以xxxx.xxx格式存放，第一个字符串为name
     */
    @RequestMapping(value = "/tupian/upload", method = RequestMethod.POST)
    @ResponseBody
    public Map upload(@RequestParam("file") MultipartFile file) {
        if (!file.isEmpty()) {
            try {
                byte[] bytes = file.getBytes();
                String fileName = file.getOriginalFilename();
                Path path = resolveTupianPath(fileName);
                // The write happens before the record check, so re-uploading an existing name
                // replaces the image on disk but leaves its record unchanged.
                Files.write(path, bytes);
                // Splitting on dots gives the stored name and type: "logo.png" gives name "logo"
                // and type "png", "logo" gives type null, and "a.b.png" gives name "a" and type
                // "b".
                String[] result = fileName.split("\\.");
                if (welvenorTupianService.findByFileName(result[0]) == null) {
                    WelvenorTupian welvenorTupian = new WelvenorTupian();
                    welvenorTupian.setFileName(result[0]);
                    welvenorTupian.setFileType(result.length > 1 ? result[1] : null);
                    // The link uses the full uploaded name, not the split parts.
                    welvenorTupian.setSharedUrl(baseUrl + "tupian/src/" + fileName);
                    welvenorTupianService.save(welvenorTupian);
                }
            } catch (IOException e) {
                return ResultTools.dataResult(1000, e.getMessage());
            }
        } else {
            return ResultTools.result(1001);
        }
        return ResultTools.result(200);
    }

    /**
     * 批量删除图片，同时删除记录和磁盘文件
     */
    @RequestMapping(value = "/tupian/delete", method = RequestMethod.DELETE)
    @ResponseBody
    public Map multiFile(@RequestBody List<WelvenorTupian> welvenorTupianList) {
        try {
            for (WelvenorTupian welvenorTupian : welvenorTupianList) {
                // The record is deleted before the file, and file removal errors are only printed,
                // so the record stays deleted even when the file cannot be removed.
                welvenorTupianService.delete(welvenorTupian);
                try {
                    // The disk name is the stored name plus "." and the type only when a type is
                    // set, so "logo" with "png" gives logo.png, and "logo" with no type gives
                    // logo.
                    Path path = resolveTupianPath(welvenorTupian.getFileName() + (welvenorTupian.getFileType() == null ? "" : "." + welvenorTupian.getFileType()));
                    Files.delete(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return ResultTools.result(0);
        } catch (Exception e) {
            return ResultTools.dataResult(1000, e.getMessage());
        }
    }

    /**
     * 解析图片存放路径，路径须位于tupian/src下
     */
    private static Path resolveTupianPath(String fileName) throws IOException {
        // Resolved against the process working directory, so the folder moves with where the
        // server is started.
        Path base = Paths.get("tupian/src").toAbsolutePath().normalize();
        Path target = base.resolve(fileName).normalize();
        // Names that normalize outside the base, such as "../x.png", or onto the base itself are
        // rejected with IOException.
        if (!target.startsWith(base) || target.equals(base)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return target;
    }


}
