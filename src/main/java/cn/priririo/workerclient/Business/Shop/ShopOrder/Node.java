package cn.priririo.workerclient.Business.Shop.ShopOrder;

/**
 * Plain data holder for one node entry: a code, content text and a time, each stored as a String
 * with a getter and setter and no checks or conversion.
 */
public class Node {

    
    String nodeCode;

    String nodeContent;

    String nodeTime;



    public String getNodeCode() {
        return this.nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public String getNodeContent() {
        return this.nodeContent;
    }

    public void setNodeContent(String nodeContent) {
        this.nodeContent = nodeContent;
    }

    public String getNodeTime() {
        return this.nodeTime;
    }

    public void setNodeTime(String nodeTime) {
        this.nodeTime = nodeTime;
    }

}
