/*
 * Holds one comment tag as an id and a display name, both strings with plain accessors, no
 * validation, and null until set.
 */
package cn.priririo.workerclient.Business.Shop.Bean;

public class Comment {

    private String commentTagsId;
    private String commentTagsName;

    public String getCommentTagsId() {
        return commentTagsId;
    }

    public void setCommentTagsId(String commentTagsId) {
        this.commentTagsId = commentTagsId;
    }

    public String getCommentTagsName() {
        return commentTagsName;
    }

    public void setCommentTagsName(String commentTagsName) {
        this.commentTagsName = commentTagsName;
    }
}
