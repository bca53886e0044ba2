/*
 * Mutable id and name strings with setters for both; nothing here ties a name to its id or checks
 * either value.
 */
package cn.priririo.workerclient.Business.Shop.Bean;

/**
 * 可选的评价标签
 */
public class userCommentTagsVOList {
    private String id;
    private String name;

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
}
