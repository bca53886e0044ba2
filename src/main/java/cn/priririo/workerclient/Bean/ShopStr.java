/*
 * Wraps one raw string so it can be passed around as a typed object; the string is neither parsed
 * nor checked.
 */
package cn.priririo.workerclient.Bean;

/**
 * 店铺详情（getStoreInfo 的 data）转给我的店铺各页
 */
public class ShopStr {
    private String data;

    public ShopStr(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
