/*
 * Carries one order's review: the store order id, an integer rank score and a list of selected
 * comment tags, all with plain accessors.
 */
package cn.priririo.workerclient.Business.Shop.Bean;

import java.util.List;

public class OrderComment {

    /**
     * Inside this class the simple name Comment resolves to the nested OrderComment.Comment, not
     * the package-level Comment, so the two types cannot be used in place of each other in this
     * list.
     */
    private List<Comment> commentTagsList;
    /**
     * An int, so it is 0 until set; no range is checked here.
     */
    private int rankScore;
    private String storeOrderId;

    public void setCommentTagsList(List<Comment> commentTagsList) {
        this.commentTagsList = commentTagsList;
    }

    public List<Comment> getCommentTagsList() {
        return commentTagsList;
    }

    public void setRankScore(int rankScore) {
        this.rankScore = rankScore;
    }

    public int getRankScore() {
        return rankScore;
    }

    public void setStoreOrderId(String storeOrderId) {
        this.storeOrderId = storeOrderId;
    }

    public String getStoreOrderId() {
        return storeOrderId;
    }

    public static class Comment {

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
}
