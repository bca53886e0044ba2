/*
 * Mutable holder for a store application: text fields for the store, contact and location, plus
 * three collections of attached files. Every scalar is kept as a String, longitude and latitude
 * included, so numeric parsing and validation happen outside this class. The collection setters
 * store the caller's own list or map rather than a copy, and the getters hand back that same
 * object. Editing a returned list therefore edits the draft itself.
 */
package cn.priririo.workerclient.Bean;

import java.util.List;
import java.util.Map;

/**
 * 开店申请：草稿与 submitStoreApply 的请求体（字段名即请求的键）
 */
public class Shop {
    private String address;
    /**
     * Stored separately from address, and nothing here keeps the two in step; setting one leaves
     * the other unchanged.
     */
    private String addressUpload;
    private String storeName;
    private String storeTypeId;
    private String storeTypeName;
    private String contactsName;
    private String contactsPhone;
    /**
     * Coordinates stay strings; a null or empty value is accepted without complaint.
     */
    private String longitude;
    private String latitude;
    private String storeLabel;
    private String logoFileId;
    /**
     * Null until setCert is called, like the other collections, so readers that iterate it need a
     * null check.
     */
    private List<Cert> cert;
    private List<String> storeFileList;
    /**
     * Each string key maps to its own list of strings; a key mapped to an empty list is kept as it
     * is, not removed.
     */
    private Map<String, List<String>> aptitudeFileMap;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressUpload() {
        return addressUpload;
    }

    public void setAddressUpload(String addressUpload) {
        this.addressUpload = addressUpload;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreTypeId() {
        return storeTypeId;
    }

    public void setStoreTypeId(String storeTypeId) {
        this.storeTypeId = storeTypeId;
    }

    public String getStoreTypeName() {
        return storeTypeName;
    }

    public void setStoreTypeName(String storeTypeName) {
        this.storeTypeName = storeTypeName;
    }

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public void setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getStoreLabel() {
        return storeLabel;
    }

    public void setStoreLabel(String storeLabel) {
        this.storeLabel = storeLabel;
    }

    public String getLogoFileId() {
        return logoFileId;
    }

    public void setLogoFileId(String logoFileId) {
        this.logoFileId = logoFileId;
    }

    public List<Cert> getCert() {
        return cert;
    }

    public void setCert(List<Cert> cert) {
        this.cert = cert;
    }

    public List<String> getStoreFileList() {
        return storeFileList;
    }

    public void setStoreFileList(List<String> storeFileList) {
        this.storeFileList = storeFileList;
    }

    public Map<String, List<String>> getAptitudeFileMap() {
        return aptitudeFileMap;
    }

    public void setAptitudeFileMap(Map<String, List<String>> aptitudeFileMap) {
        this.aptitudeFileMap = aptitudeFileMap;
    }
}
