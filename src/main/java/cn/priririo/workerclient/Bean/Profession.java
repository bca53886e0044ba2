/*
 * Read-only category id and name; nothing in the class assigns either field.
 */
package cn.priririo.workerclient.Bean;

/**
 * 师傅已有的工作标签
 */
public class Profession {
    private String categoryId;
    private String categoryName;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
