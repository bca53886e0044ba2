/*
 * Read-mostly comment row in which only the reply text can be changed, so a screen can show a new
 * reply without fetching the row again. Score and time stay strings. The nested fileList type
 * holds one file id per attached image.
 */
package cn.priririo.workerclient.Business.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺订单的评价（商家与骑手看到的评价列表的一行）：rankScore 为 0–5 分，auto 为系统自动好评，
 * replyCommentContent 为回复（空 = 还没回复），fileList 为评价附的图片
 */
public class findstoreOrderCommentListForMerchant {
    private String id;
    private String storeOrderId;
    private String rankScore;
    private String createTime;
    private String commentContent;
    private String replyCommentContent;
    private boolean auto;
    /**
     * Starts as an empty ArrayList; the getter still checks for null to cover the field being set
     * to null from outside the class.
     */
    private List<fileList> fileList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getStoreOrderId() {
        return storeOrderId;
    }

    public String getRankScore() {
        return rankScore;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getReplyCommentContent() {
        return replyCommentContent;
    }

    public void setReplyCommentContent(String replyCommentContent) {
        this.replyCommentContent = replyCommentContent;
    }

    public boolean isAuto() {
        return auto;
    }

    /** 不为 null（服务器没给时为空列表） */
    public List<fileList> getFileList() {
        // A null field yields a new empty list on each call, so items added to that result are not
        // stored in this object.
        return fileList == null ? new ArrayList<>() : fileList;
    }

    /**
     * Static, so instances are created without an enclosing comment object.
     */
    public static class fileList {
        private String fileId;

        public String getFileId() {
            return fileId;
        }
    }
}
