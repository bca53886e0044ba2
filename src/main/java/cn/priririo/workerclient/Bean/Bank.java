/*
 * Read-only bank card or bank entry with id, bank name, icon, card number and phone; there are no
 * setters, so unset fields stay null.
 */
package cn.priririo.workerclient.Bean;

/**
 * 银行卡（或可绑定的银行）
 */
public class Bank {
    private String id;
    private String bankName;
    private String bankIcon;
    private String cardNo;
    private String phone;

    public String getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankIcon() {
        return bankIcon;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getPhone() {
        return phone;
    }
}
