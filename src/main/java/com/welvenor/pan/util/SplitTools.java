/*
 * Splits a stored file name at its last dot and at the first underscore before it.
 */
package com.welvenor.pan.util;

/**
 * 文件名拆分，文件名格式：型号_存放目录.文件类型
 */
public class SplitTools {

    /**
     * 返回 {型号, 文件类型, 存放目录}，文件名缺少的部分为null
     */
    public static String[] fileNameSplit(String fileName) {
        String[] result = new String[3];
        int dot = fileName.lastIndexOf('.');
        String base = dot < 0 ? fileName : fileName.substring(0, dot);
        if (dot >= 0) {
            result[1] = emptyToNull(fileName.substring(dot + 1));
        }
        // The underscore is sought only in the part before the last dot. Example:
        // "X100_manual.pdf" gives base "X100_manual" and type "pdf", then code "X100" and
        // directory "manual". "X100.pdf" leaves the directory null.
        int underscore = base.indexOf('_');
        result[0] = emptyToNull(underscore < 0 ? base : base.substring(0, underscore));
        if (underscore >= 0) {
            result[2] = emptyToNull(base.substring(underscore + 1));
        }
        return result;
    }

    private static String emptyToNull(String s) {
        return s.isEmpty() ? null : s;
    }
}
