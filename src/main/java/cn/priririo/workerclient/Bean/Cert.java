/*
 * Mutable row for one qualification, built with all four string values at once. Every field also
 * has a setter, so a row can be updated in place, for example by swapping pic for a newly chosen
 * image.
 */
package cn.priririo.workerclient.Bean;

/**
 * 一项营业资质：名称、资质id、图片（本地路径或图片地址）、是否被驳回
 */
public class Cert {
    private String title;
    private String id;
    private String pic;
    private String error;

    public Cert(String title, String id, String pic, String error) {
        this.title = title;
        this.id = id;
        this.pic = pic;
        this.error = error;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
