/*
 * Mutable id and name pair for a goods unit. The empty constructor leaves both fields null, and
 * the two-argument one sets both at once.
 */
package cn.priririo.workerclient.Business.Shop.Bean;

/**
 * 商品单位
 */
public class Unit {
    private String id;
    private String unitName;

    public Unit() {
    }

    public Unit(String id, String unitName) {
        this.id = id;
        this.unitName = unitName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
