/*
 * Describes one goods classification, with its name, id, owning store id, creation and update
 * times and a deletion flag, all exposed through plain accessors.
 */
package cn.priririo.workerclient.Business.Shop.Bean;

public class GoodsClassifyList {
    private String classifyName;
    private String createTime;
    private String id;
    /**
     * A primitive boolean, so unlike the string fields it reads false until set and is never null.
     * Its accessors are named getIsDelete and setIsDelete rather than the usual isDelete form.
     */
    private boolean isDelete;
    private String storeId;
    private String updateTime;

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
