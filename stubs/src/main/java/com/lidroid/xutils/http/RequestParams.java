// Stands in for xUtils 2's com.lidroid.xutils.http.RequestParams (not served by any registry).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 请求参数。只有文字参数时 POST 以表单（UTF-8）发送；有文件时以 multipart/form-data 发送。
 */
public class RequestParams {

    final List<String[]> bodyParams = new ArrayList<String[]>();
    final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

    public RequestParams() {
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String key, File file) {
        fileParams.put(key, file);
    }
}
