/*
 * Carries a single status string; an empty or null value is passed along unchecked.
 */
package cn.priririo.workerclient.Bean;

/**
 * 配送订单状态变了（骑手订单详情关闭时发出的 EventBus 事件）
 */
public class updateRider {
    private String statu;

    public String getStatu() {
        return statu;
    }

    public void setStatu(String statu) {
        this.statu = statu;
    }
}
