/*
 * Bean for one certificate record, with every value as a string: ids, name, mode, number, validity
 * range, image reference and audit state. The editable fields have setters. id, workerId,
 * certificateName and auditStatus have only getters, so they keep whatever a parser or reflection
 * puts in them.
 */
package cn.priririo.workerclient.Bean;

/**
 * 证书：上传时 filedId 先放本地图片路径，上传后换成文件 id；auditStatus 为审核状态
 */
public class Certificate {
    private String id;
    private String workerId;
    private String certificateId;
    private String certificateName;
    private String certificateMode;
    private String certificateNo;
    /**
     * Start and end of validity are plain strings, and nothing here checks their order or format.
     */
    private String beginTime;
    private String endTime;
    private String filedId;
    /**
     * There is no setter, so the client cannot change the audit state on this object.
     */
    private String auditStatus;

    public String getId() {
        return id;
    }

    public String getWorkerId() {
        return workerId;
    }

    public String getCertificateId() {
        return certificateId;
    }

    public void setCertificateId(String certificateId) {
        this.certificateId = certificateId;
    }

    public String getCertificateName() {
        return certificateName;
    }

    public String getCertificateMode() {
        return certificateMode;
    }

    public void setCertificateMode(String certificateMode) {
        this.certificateMode = certificateMode;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFiledId() {
        return filedId;
    }

    public void setFiledId(String filedId) {
        this.filedId = filedId;
    }

    public String getAuditStatus() {
        return auditStatus;
    }
}
