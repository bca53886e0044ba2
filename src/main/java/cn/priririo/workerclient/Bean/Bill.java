/*
 * Mutable bean for one wallet statement row. It has string fields for id, name, date, direction,
 * amount, business type, detail number, remark and linked object, and each field has a getter and
 * a setter. Amounts and dates stay as text, so callers must parse them.
 */
package cn.priririo.workerclient.Bean;

/**
 * description: 钱包账单的一行
 * operationType "1" 为收入；transactionType 为业务类型（orderpay、cash、cashservice 等）；
 * objectId 为关联对象（提现时为提现申请的 id）
 */
public class Bill {
    private String id;
    private String name;
    private String createDate;
    /**
     * Kept as text, so checks must compare strings such as "1", not numbers.
     */
    private String operationType;
    /**
     * Amount as a string with no numeric type, so sign and formatting are left to the caller.
     */
    private String moneyTotal;
    /**
     * Business type codes are plain strings, so matching them with equals is case-sensitive.
     */
    private String transactionType;
    private String detailNo;
    private String remark;
    private String objectId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getMoneyTotal() {
        return moneyTotal;
    }

    public void setMoneyTotal(String moneyTotal) {
        this.moneyTotal = moneyTotal;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getDetailNo() {
        return detailNo;
    }

    public void setDetailNo(String detailNo) {
        this.detailNo = detailNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
