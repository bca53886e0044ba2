/*
 * Read-only id and name pair, the same shape as Category.
 */
package cn.priririo.workerclient.Bean;

/**
 * 工作标签（某个分类下的子项）
 */
public class Label {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
