/*
 * Groups goods under one classification name. A Food carries the name and a list of goodsVOList
 * entries, each a flat set of string fields for one item's stock, prices, status and sales. Both
 * levels are plain mutable holders with accessors and no logic, and every value, numeric or not,
 * is a String.
 */
package cn.priririo.workerclient.Business.Shop.Bean;

import java.util.List;

public class Food {
    String classifyName;
    /**
     * Inside Food the simple name goodsVOList refers to the inner class, so this field and its
     * element type share one name. The accessors below spell the type as Food.goodsVOList.
     */
    List<goodsVOList> goodsVOList;

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public List<Food.goodsVOList> getGoodsVOList() {
        return goodsVOList;
    }

    public void setGoodsVOList(List<Food.goodsVOList> goodsVOList) {
        this.goodsVOList = goodsVOList;
    }

    /**
     * Declared without static, so each instance belongs to an enclosing Food. Code outside Food
     * must create one with an outer instance, as in new Food().new goodsVOList().
     */
    public class goodsVOList{
        /**
         * currentDayStock and dayStock are kept side by side, and nothing here relates them or
         * keeps one within the other.
         */
        String currentDayStock;
        String dayStock;
        String goodsLogo;
        String goodsMetering;
        String goodsName;
        String goodsStatus;
        String id;
        String leadTime;
        String meteringMethodName;
        String oldPrice;
        String presentPrice;
        /**
         * goodsCount and totalSalesVolume are strings as well, so the caller must parse them
         * before summing and must handle a null or non-numeric value.
         */
        String goodsCount;
        String totalSalesVolume;

        public String getTotalSalesVolume() {
            return totalSalesVolume;
        }

        public void setTotalSalesVolume(String totalSalesVolume) {
            this.totalSalesVolume = totalSalesVolume;
        }

        public String getGoodsCount() {
            return goodsCount;
        }

        public void setGoodsCount(String goodsCount) {
            this.goodsCount = goodsCount;
        }

        public String getCurrentDayStock() {
            return currentDayStock;
        }

        public void setCurrentDayStock(String currentDayStock) {
            this.currentDayStock = currentDayStock;
        }

        public String getDayStock() {
            return dayStock;
        }

        public void setDayStock(String dayStock) {
            this.dayStock = dayStock;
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

        public String getGoodsStatus() {
            return goodsStatus;
        }

        public void setGoodsStatus(String goodsStatus) {
            this.goodsStatus = goodsStatus;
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

        public String getPresentPrice() {
            return presentPrice;
        }

        public void setPresentPrice(String presentPrice) {
            this.presentPrice = presentPrice;
        }
    }
}
