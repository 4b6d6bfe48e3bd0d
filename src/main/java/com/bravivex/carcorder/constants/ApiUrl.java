/*
 * Builds request addresses: paths starting with "http" pass through unchanged, any other path gets
 * BASE_URL prepended.
 */
package com.bravivex.carcorder.constants;

public class ApiUrl {
    public static final String BASE_URL = "http://000.000.000.000:8080/xxx";

    public static String buildUrl(String path) {
        if (path.startsWith("http")) {
            return path; // 已是完整地址，直接用
        } else {
            return BASE_URL + path; // 相对路径，加上 baseUrl
        }
    }

}
