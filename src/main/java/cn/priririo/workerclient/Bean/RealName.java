/*
 * Mutable holder of real-name verification data: a person's name, an ID number and three image
 * references for the selfie and both ID card sides. Every field is a plain string with a getter
 * and a setter, and no value is checked here. Rules on the ID number format or on whether an image
 * reference is present must therefore be enforced by whoever fills or submits the object.
 */
package cn.priririo.workerclient.Bean;

/**
 * 实名信息；草稿缓存在 SharedPreferences 的 "realname"，此时三个 *Id 为本地图片路径
 */
public class RealName {
    private String userName;
    private String idCard;
    private String selfieId;
    private String idCardPositiveId;
    private String idCardBackId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getSelfieId() {
        return selfieId;
    }

    public void setSelfieId(String selfieId) {
        this.selfieId = selfieId;
    }

    public String getIdCardPositiveId() {
        return idCardPositiveId;
    }

    public void setIdCardPositiveId(String idCardPositiveId) {
        this.idCardPositiveId = idCardPositiveId;
    }

    public String getIdCardBackId() {
        return idCardBackId;
    }

    public void setIdCardBackId(String idCardBackId) {
        this.idCardBackId = idCardBackId;
    }
}
