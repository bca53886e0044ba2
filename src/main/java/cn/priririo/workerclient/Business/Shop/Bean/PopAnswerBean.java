/*
 * Carries a single text string; empty or null text is passed on unchecked.
 */
package cn.priririo.workerclient.Business.Shop.Bean;

/**
 * 回复评价时输入的内容（PopAnswer 发出的 EventBus 事件）
 */
public class PopAnswerBean {
    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
