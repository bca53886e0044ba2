// 替身：OkGo 2.x 的 HttpParams（com.lzy.okgo.model，Maven Central 上没有）。请求里存放普通参数和文件参数。
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;

public class HttpParams {
    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key == null || value == null) return;   // 与 OkGo 一样，空值不放
        List<String> values = urlParamsMap.get(key);
        if (values == null) urlParamsMap.put(key, values = new ArrayList<>());
        values.add(value);
    }

    public void putFileWrapperParams(String key, List<FileWrapper> files) {
        if (key == null || files == null || files.isEmpty()) return;
        List<FileWrapper> list = fileParamsMap.get(key);
        if (list == null) fileParamsMap.put(key, list = new ArrayList<>());
        list.addAll(files);
    }

    /** 一个要上传的文件：文件本身、上传时用的文件名和类型。 */
    public static class FileWrapper {
        public File file;
        public String fileName;
        public MediaType contentType;

        public FileWrapper(File file, String fileName, MediaType contentType) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }
}
