/*
 * Read-only item of a returned application: a list of image strings, an error flag and a nested id
 * and name pair. The flag is a string, not a boolean, so callers compare its text.
 */
package cn.priririo.workerclient.Business.Shop;

import java.util.List;

/**
 * 驳回的开店申请中的一项资质：图片、是否有误、资质id与名称
 */
public class AptitudeFileIdList {
    private List<String> value;
    private String ifError;
    private ExtraInfo extraInfo;

    public List<String> getValue() {
        return value;
    }

    public String getIfError() {
        return ifError;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public static class ExtraInfo {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
