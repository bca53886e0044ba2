/*
 * Bean for one labor order row. status, totalPrice and duringTime have setters so a row can be
 * updated in place. id, type, category, address, start time and start price have only getters.
 */
package cn.priririo.workerclient.Bean;

/**
 * 劳务订单（我的订单列表的一行）：status 为 StatusUtil 里的订单状态码，orderType "0" 即时单、"1" 预约单；duringTime 服务时长（毫秒）
 */
public class Order {
    private String id;
    private String status;
    private String orderType;
    private String categoryName;
    private String address;
    private String startTime;
    private String startPrice;
    private String totalPrice;
    /**
     * Milliseconds as text, so 5400000 is 90 minutes once parsed; display code must convert it.
     */
    private String duringTime;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getAddress() {
        return address;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStartPrice() {
        return startPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getDuringTime() {
        return duringTime;
    }

    public void setDuringTime(String duringTime) {
        this.duringTime = duringTime;
    }
}
