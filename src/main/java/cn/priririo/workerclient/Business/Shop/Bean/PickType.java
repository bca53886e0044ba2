/*
 * Holds pick ids and pick names as two separate string lists.
 */
package cn.priririo.workerclient.Business.Shop.Bean;

import java.util.List;

public class PickType {
    List<String> pickId;
    List<String> pickName;

    public List<String> getPickId() {
        return pickId;
    }

    public void setPickId(List<String> pickId) {
        this.pickId = pickId;
    }

    public List<String> getPickName() {
        return pickName;
    }

    public void setPickName(List<String> pickName) {
        this.pickName = pickName;
    }

    /**
     * This is the only constructor, so both lists must be supplied when the object is created. It
     * stores the given references without copying them and without checking for null or for
     * matching lengths.
     */
    public PickType(List<String> pickId, List<String> pickName) {
        this.pickId = pickId;
        this.pickName = pickName;
    }
}
