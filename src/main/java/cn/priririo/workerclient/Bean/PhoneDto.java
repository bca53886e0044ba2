/*
 * Row for the phone contacts list, either a letter header or a number entry, told apart by the int
 * type. Only status is mutable, so a row's state can change in place without rebuilding the list.
 */
package cn.priririo.workerclient.Bean;

/**
 * 手机通讯录中的一个号码（或列表里的字母标题）
 * status：0 未注册（邀请），1 已注册（添加），2 已是好友（已添加）
 */
public class PhoneDto {
    private String name;
    private int type;
    private String uPhone;
    private String status;

    public PhoneDto(String name, int type, String uPhone, String status) {
        this.name = name;
        this.type = type;
        this.uPhone = uPhone;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUPhone() {
        return uPhone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
