/*
 * Read-only store category with its id, its name and the list of qualifications it requires, each
 * an id and name pair. The list is returned as held, so it may be null when no data filled it.
 */
package cn.priririo.workerclient.Business.Shop.Bean;

import java.util.List;

/**
 * 门店类别与它要求的营业资质
 */
public class ShopType {
    private String id;
    private String name;
    private List<AptitudeVOList> aptitudeVOList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<AptitudeVOList> getAptitudeVOList() {
        return aptitudeVOList;
    }

    /**
     * 一项资质
     */
    public static class AptitudeVOList {
        private String aptitudeId;
        private String aptitudeName;

        public String getAptitudeId() {
            return aptitudeId;
        }

        public String getAptitudeName() {
            return aptitudeName;
        }
    }
}
