// 替身：PictureSelector 2.x 的 LocalMedia（com.luck.picture.lib.entity）。一张选中或要预览的图片。
// 调用方把 List<LocalMedia> 以 (Serializable) 放进 Intent，所以它是 Serializable。
// path 可以是本地文件路径，也可以是网络地址（预览服务器上的图片时）。
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;          // 原图
    private String compressPath;  // 压缩后的图
    private String cutPath;       // 裁剪后的图

    public LocalMedia() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }
}
