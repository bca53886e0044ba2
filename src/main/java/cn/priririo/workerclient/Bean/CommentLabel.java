/*
 * Read-only pair of id and display text; fields stay null when unset.
 */
package cn.priririo.workerclient.Bean;

/**
 * 评价顾客时可选的标签
 */
public class CommentLabel {
    private String id;
    private String labelName;

    public String getId() {
        return id;
    }

    public String getLabelName() {
        return labelName;
    }
}
