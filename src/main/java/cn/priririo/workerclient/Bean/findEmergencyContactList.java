/*
 * Read-only contact record of an id, a name, a phone number and a relation code, all strings.
 * Nothing here checks that relationType is one of the listed codes.
 */
package cn.priririo.workerclient.Bean;

/**
 * 紧急联系人；relationType：1 好友关系，2 夫妻关系，3 亲人关系
 */
public class findEmergencyContactList {
    private String id;
    private String relationName;
    private String relationPhone;
    private String relationType;

    public String getId() {
        return id;
    }

    public String getRelationName() {
        return relationName;
    }

    public String getRelationPhone() {
        return relationPhone;
    }

    public String getRelationType() {
        return relationType;
    }
}
