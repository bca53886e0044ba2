/*
 * Read-only holder for one activity notice: title, summary, release time, image id and protocol
 * URL. It has no setters, so fields stay null unless filled by reflection.
 */
package cn.priririo.workerclient.Bean;

/**
 * 活动消息
 */
public class Act {
    private String title;
    private String summary;
    private String releaseTime;
    private String imgId;
    private String protocolUrl;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getImgId() {
        return imgId;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }
}
