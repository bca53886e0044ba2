/*
 * Mutable bean for one store qualification: id, name and a list of image references. The list is
 * stored and returned as given, without copying, so the setter's caller and getter callers share
 * one list.
 */
package cn.priririo.workerclient.Bean;

import java.util.List;

/**
 * 店铺的一项营业资质：资质id、名称与图片
 */
public class Business {
    private String id;
    private String name;
    private List<String> fileList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getFileList() {
        return fileList;
    }

    public void setFileList(List<String> fileList) {
        this.fileList = fileList;
    }
}
