/*
 * Mutable event payload of three strings for status, duration and amount. All are kept as text, so
 * any numeric formatting or parsing of time and money happens in the sender or receiver.
 */
package cn.priririo.workerclient.Bean;

/**
 * 劳务订单详情关闭时发出的 EventBus 事件：订单的状态、服务时长和金额
 */
public class updateData {
    private String statu;
    private String time;
    private String money;

    public String getStatu() {
        return statu;
    }

    public void setStatu(String statu) {
        this.statu = statu;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
