/*
 * Serializable bean for one request to edit store information. It pairs each new value with its
 * previous one: editContent with editContentOld, and latitude and longitude with latitudeOld and
 * longitudeOld. It also carries the store and qualification ids, the apply and audit times, the
 * audit status and the reject note. All are strings with getters and setters.
 */
package cn.priririo.workerclient.Bean;

import java.io.Serializable;

/**
 * 一条店铺信息修改申请（editApplyPage 列表的一行）
 */
public class EditApplyPage implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and any field
     * change alters it.
     */
    private String id;
    private String storeId;
    private String editType;
    private String editName;
    private String editContent;
    /**
     * Value before the edit, kept beside editContent.
     */
    private String editContentOld;
    private String applyTime;
    private String auditStatus;
    private String auditTime;
    /**
     * Reason text that goes with a rejected auditStatus.
     */
    private String rejectRemark;
    private String aptitudeId;
    /**
     * New coordinates as strings; the Old pair below holds the location before the edit.
     */
    private String latitude;
    private String longitude;
    private String latitudeOld;
    private String longitudeOld;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getEditType() {
        return editType;
    }

    public void setEditType(String editType) {
        this.editType = editType;
    }

    public String getEditName() {
        return editName;
    }

    public void setEditName(String editName) {
        this.editName = editName;
    }

    public String getEditContent() {
        return editContent;
    }

    public void setEditContent(String editContent) {
        this.editContent = editContent;
    }

    public String getEditContentOld() {
        return editContentOld;
    }

    public void setEditContentOld(String editContentOld) {
        this.editContentOld = editContentOld;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public String getRejectRemark() {
        return rejectRemark;
    }

    public void setRejectRemark(String rejectRemark) {
        this.rejectRemark = rejectRemark;
    }

    public String getAptitudeId() {
        return aptitudeId;
    }

    public void setAptitudeId(String aptitudeId) {
        this.aptitudeId = aptitudeId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitudeOld() {
        return latitudeOld;
    }

    public void setLatitudeOld(String latitudeOld) {
        this.latitudeOld = latitudeOld;
    }

    public String getLongitudeOld() {
        return longitudeOld;
    }

    public void setLongitudeOld(String longitudeOld) {
        this.longitudeOld = longitudeOld;
    }
}
