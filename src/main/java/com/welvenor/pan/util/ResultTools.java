/*
 * Builds the response maps returned as JSON. Every answer has a numeric code and its fixed
 * message, data answers add a payload, and paged answers add a total. Each overload builds on the
 * smaller one, so the keys never differ between them.
 */
package com.welvenor.pan.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统一的返回结果：errcode、errmsg，以及可选的data和total
 */
public class ResultTools {

    public static Map<String, Object> result(int errcode) {
        Map<String, Object> map = new HashMap<>();
        map.put("errcode", errcode);
        map.put("errmsg", message(errcode));
        return map;
    }

    public static Map<String, Object> dataResult(int errcode, Object data) {
        Map<String, Object> map = result(errcode);
        map.put("data", data);
        return map;
    }

    /**
     * total is the full count while data holds only one page: two records at page size one give
     * total 2 and a single data item.
     */
    public static Map<String, Object> dataResult(int errcode, long total, List data) {
        Map<String, Object> map = dataResult(errcode, data);
        map.put("total", total);
        return map;
    }

    /**
     * Codes not listed fall to the default message rather than failing.
     */
    private static String message(int errcode) {
        switch (errcode) {
            case 0: return "成功";
            case 100: return "请登录";
            case 101: return "已退出登录";
            case 200: return "上传成功";
            case 401: return "账号不存在";
            case 402: return "密码错误";
            case 403: return "没有权限";
            case 1000: return "错误";
            case 1001: return "文件为空";
            case 1002: return "文件命名有误";
            case 2000: return "登录失败";
            default: return "未知错误";
        }
    }
}
