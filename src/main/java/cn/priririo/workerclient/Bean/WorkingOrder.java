/*
 * Read-only order summary of an id, a category name and a type code, all kept as strings and none
 * of them checked.
 */
package cn.priririo.workerclient.Bean;

/**
 * 服务中的劳务订单（首页的两单选择）：orderType "0" 即时单、"1" 预约单
 */
public class WorkingOrder {
    private String orderId;
    private String categoryName;
    private String orderType;

    public String getOrderId() {
        return orderId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getOrderType() {
        return orderType;
    }
}
