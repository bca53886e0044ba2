/*
 * Read-mostly order row with identifiers, price, pay time, cancellation codes and goods image
 * strings. Only status has a setter, so a list can update a row after an action without reloading.
 * Prices and times stay strings. goodsLogoList may be null and is returned as the same list
 * object.
 */
package cn.priririo.workerclient.Business.Shop.Bean;

import java.util.List;

/**
 * 店铺订单（列表的一行）：deliveryType "0" 配送、"1" 到店；cancelType、cancelApplyStatus 为取消的类型和申请状态
 */
public class ShopOrder {
    private String id;
    private String status;
    private String deliveryType;
    private String totalPrice;
    private String payTime;
    private String cancelType;
    private String cancelApplyStatus;
    private List<String> goodsLogoList;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getCancelType() {
        return cancelType;
    }

    public String getCancelApplyStatus() {
        return cancelApplyStatus;
    }

    public List<String> getGoodsLogoList() {
        return goodsLogoList;
    }
}
