/*
 * Holds the values of one goods entry as plain mutable fields, with a getter and setter for each
 * and no logic of its own. Every scalar is kept as a String, including prices, stock and lead
 * time, so any numeric checking or conversion is left to the code that fills or reads it.
 */
package cn.priririo.workerclient.Business.Shop.Bean;

import java.util.List;

public class AddFood {
    /**
     * Fields are package-private, so classes in this package can read and write them directly
     * without going through the accessors.
     */
    String dayStock;
    String dayStockUpdate;
    String goodsLogo;
    String goodsMetering;
    String goodsName;
    String id;
    String leadTime;
    String meteringMethodName;
    /**
     * The prices and the pack fee are strings with no format enforced, so a value such as "12.50"
     * is stored exactly as received and stays null until set.
     */
    String oldPrice;
    String packFee;
    String presentPrice;
    /**
     * The list accessors pass the same list reference in and out without copying, so changes made
     * through a returned list show up in this object. Both lists are null until set.
     */
    List<String> goodTpeyList;
    List<String> goodsClassifyList;
    String operate;
    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getDayStock() {
        return dayStock;
    }
    public void setDayStock(String dayStock) {
        this.dayStock = dayStock;
    }

    public String getDayStockUpdate() {
        return dayStockUpdate;
    }

    public void setDayStockUpdate(String dayStockUpdate) {
        this.dayStockUpdate = dayStockUpdate;
    }

    public String getGoodsLogo() {
        return goodsLogo;
    }

    public void setGoodsLogo(String goodsLogo) {
        this.goodsLogo = goodsLogo;
    }

    public String getGoodsMetering() {
        return goodsMetering;
    }

    public void setGoodsMetering(String goodsMetering) {
        this.goodsMetering = goodsMetering;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLeadTime() {
        return leadTime;
    }

    public void setLeadTime(String leadTime) {
        this.leadTime = leadTime;
    }

    public String getMeteringMethodName() {
        return meteringMethodName;
    }

    public void setMeteringMethodName(String meteringMethodName) {
        this.meteringMethodName = meteringMethodName;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getPackFee() {
        return packFee;
    }

    public void setPackFee(String packFee) {
        this.packFee = packFee;
    }

    public String getPresentPrice() {
        return presentPrice;
    }

    public void setPresentPrice(String presentPrice) {
        this.presentPrice = presentPrice;
    }

    public List<String> getGoodsClassifyList() {
        return goodsClassifyList;
    }

    public void setGoodsClassifyList(List<String> goodsClassifyList) {
        this.goodsClassifyList = goodsClassifyList;
    }

    public List<String> getGoodTpeyList() {
        return goodTpeyList;
    }

    public void setGoodTpeyList(List<String> goodTpeyList) {
        this.goodTpeyList = goodTpeyList;
    }
}
