/*
 * Plain data holder for one rider delivery order. Every field is a String with a matching getter
 * and setter. Nothing is validated, parsed or converted on the way in or out, so the object keeps
 * whatever text it is given, including null.
 */
package cn.priririo.workerclient.Business.Rider.RiderOrder;

public class RiderOrder {
    /**
     * The record carries three separate identifiers: id, orderNo and storeOrderId. Nothing in this
     * class links them or checks that they agree.
     */
    private String id ;
    private String orderNo;
    private String status;
    private String pickUpAddress;
    private String shipAddress;
    /**
     * expectArrivalTime and takeTime are kept as text. Callers must parse them before comparing or
     * sorting by time.
     */
    private String expectArrivalTime;
    /**
     * deliveryCharge and distance are text as well, so any arithmetic or number formatting needs
     * an explicit parse by the caller.
     */
    private String deliveryCharge;
    private String distance;
    /**
     * Each coordinate is a separate string. A pickup or ship point is usable only when both its
     * latitude and its longitude have been set.
     */
    private String pickUpLat;
    private String pickUpLon;
    private String shipLat;
    private String shipLon;
    private String storeOrderId;
    private String takeTime;

    public String getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeliveryCharge() {
        return deliveryCharge;
    }

    public void setDeliveryCharge(String deliveryCharge) {
        this.deliveryCharge = deliveryCharge;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getExpectArrivalTime() {
        return expectArrivalTime;
    }

    public void setExpectArrivalTime(String expectArrivalTime) {
        this.expectArrivalTime = expectArrivalTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPickUpAddress() {
        return pickUpAddress;
    }

    public void setPickUpAddress(String pickUpAddress) {
        this.pickUpAddress = pickUpAddress;
    }

    public String getPickUpLat() {
        return pickUpLat;
    }

    public void setPickUpLat(String pickUpLat) {
        this.pickUpLat = pickUpLat;
    }

    public String getPickUpLon() {
        return pickUpLon;
    }

    public void setPickUpLon(String pickUpLon) {
        this.pickUpLon = pickUpLon;
    }

    public String getShipAddress() {
        return shipAddress;
    }

    public void setShipAddress(String shipAddress) {
        this.shipAddress = shipAddress;
    }

    public String getShipLat() {
        return shipLat;
    }

    public void setShipLat(String shipLat) {
        this.shipLat = shipLat;
    }

    public String getShipLon() {
        return shipLon;
    }

    public void setShipLon(String shipLon) {
        this.shipLon = shipLon;
    }

    public String getStoreOrderId() {
        return storeOrderId;
    }

    public void setStoreOrderId(String storeOrderId) {
        this.storeOrderId = storeOrderId;
    }
}
