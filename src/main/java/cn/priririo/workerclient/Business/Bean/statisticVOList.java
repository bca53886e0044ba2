/*
 * Plain data holder for one comment-tag statistic: a tag id and name, a rider id, a type and a
 * value, all stored as strings behind getters and setters.
 */
package cn.priririo.workerclient.Business.Bean;

public class statisticVOList {
    private String  commentTagsId;

    private String commentTagsName;

    private String workerRiderId;

    private String type;

    private String value;

    public String getCommentTagsId() {
        return this.commentTagsId;
    }

    public void setCommentTagsId(String commentTagsId) {
        this.commentTagsId = commentTagsId;
    }

    public String getCommentTagsName() {
        return this.commentTagsName;
    }

    public void setCommentTagsName(String commentTagsName) {
        this.commentTagsName = commentTagsName;
    }

    /**
     * The store-id accessors read and write the workerRiderId field, so getStoreId returns
     * whatever setStoreId last stored there.
     */
    public String getStoreId() {
        return this.workerRiderId;
    }

    public void setStoreId(String workerRiderId) {
        this.workerRiderId = workerRiderId;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
