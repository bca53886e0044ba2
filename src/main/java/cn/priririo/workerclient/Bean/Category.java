/*
 * Read-only id and name pair; fields stay null when unset.
 */
package cn.priririo.workerclient.Bean;

/**
 * 工作分类（标签的上一级）
 */
public class Category {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
