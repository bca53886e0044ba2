/*
 * Pairs a packaging-fee mode choice with a price, both plain strings set together by the
 * constructor and replaceable one at a time by setters.
 */
package cn.priririo.workerclient.Bean;

/**
 * 包装费计算方式的选择（独立/混合）与混合时的价格
 */
public class PopChooise {
    private String chooise;
    private String price;

    public PopChooise(String chooise, String price) {
        this.chooise = chooise;
        this.price = price;
    }

    public String getChooise() {
        return chooise;
    }

    public void setChooise(String chooise) {
        this.chooise = chooise;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
