/*
 * Read-only delivery order row holding its identifiers, expected arrival time and both addresses.
 * Only status has a setter, so a list can change a row's state locally. The status string is not
 * checked against the listed codes.
 */
package cn.priririo.workerclient.Bean;

/**
 * 配送订单（我的订单里配送的一行）：status 0 已接单、1 配送中、2/3 已完成、4 已取消
 */
public class findRiderOrderList {
    private String id;
    private String status;
    private String orderNo;
    private String expectArrivalTime;
    private String pickUpAddress;
    private String shipAddress;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getExpectArrivalTime() {
        return expectArrivalTime;
    }

    public String getPickUpAddress() {
        return pickUpAddress;
    }

    public String getShipAddress() {
        return shipAddress;
    }
}
