/*
 * Holds one label name, with no other fields or checks.
 */
package cn.priririo.workerclient.Business.Shop.Bean;

/**
 * 评价里的标签
 */
public class LabelList {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
