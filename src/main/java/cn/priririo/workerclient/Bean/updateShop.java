/*
 * Carries one status string with a setter; nothing validates the value.
 */
package cn.priririo.workerclient.Bean;

/**
 * 店铺订单状态变了（店铺订单详情关闭时发出的 EventBus 事件）
 */
public class updateShop {
    private String statu;

    public String getStatu() {
        return statu;
    }

    public void setStatu(String statu) {
        this.statu = statu;
    }
}
