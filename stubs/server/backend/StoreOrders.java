package backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The store orders (customers buy a store's goods; delivered by a rider or fetched in the store):
 * their states, timeline nodes, cancel requests and the merchant's evaluations. The customers
 * and riders act through the own calls below (tests call them); the routes of the merchant,
 * the rider and the worker's home read and change the same orders.
 *
 * <p>status 0 not paid yet, 1 awaiting acceptance (cancelled with cancelType 3 five minutes after
 * payment), 2 accepted / awaiting in-store verification, 3 a rider took it, 4 delivering, 5 done,
 * 6 cancelled. cancelType 0 none, 1 the user before paying, 2 the user after paying, 3 timeout,
 * 4 rejected by the merchant, 5 the user's cancel request. cancelApplyStatus "" none, 0 pending,
 * 1 agreed, 2 refused, 3 failed (the rider was already delivering, or the order was done).
 */
public class StoreOrders {

    public static final long ACCEPT_MILLIS = 5 * 60 * 1000;

    public static class Goods {
        public String goodsName, goodsLogo = "", presentPrice, oldPrice = "0", goodsCount;
    }

    public static class Node {
        public String nodeCode, nodeContent, nodeTime;
    }

    public static class CancelApply {
        public String reason, instruction = "", applyTime, status = "0", disposeTime = "";
    }

    /** The merchant's evaluation of the customer of a finished order. */
    public static class Comment {
        public int rankScore;
        public boolean isAuto;
        public final List<String> tagNames = new ArrayList<>();
        public String createTime;
    }

    public static class Order {
        public String id, orderNo, merchantId;         // merchantId: the worker who owns the store
        public String customerName = "", customerPhone = "", customerAvatarId = "";
        public String status = "0", deliveryType = "0", cancelType = "0", cancelApplyStatus = "", rejectReason = "";
        public String placeTime = "", payTime = "", arrivalTime = "", completeTime = "";
        public long payMillis;
        public int predictDuration = 30;
        public String totalPrice = "0", packageCharge = "0", reducePrice = "0", riderTips = "0";
        public String contactAddress = "", contactHouse = "", remark = "";
        public double shipLat, shipLon;                  // the customer's position (the rider delivers there)
        public String deliveryCharge = "0";              // what the rider earns (配送费)
        public String riderId = "";                      // the rider who took it ("" = none)
        public String verifyCode;                        // secret part of the in-store QR code
        public final List<Goods> goods = new ArrayList<>();
        public final List<Node> nodes = new ArrayList<>();
        public final List<CancelApply> applies = new ArrayList<>();
        public Comment merchantComment;

        public CancelApply lastApply() {
            return applies.isEmpty() ? null : applies.get(applies.size() - 1);
        }

        /** The merchant's income: the goods, packaging and reduction, less the 10% service fee. */
        public String actualPrice() {
            return new java.math.BigDecimal(totalPrice).multiply(new java.math.BigDecimal("0.9"))
                    .setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        }
    }

    /** A privacy call: the caller dials privatePhone, the platform connects it to calleePhone. */
    public static class Calling {
        public String id, callerId, calleePhone, orderId, privatePhone;
    }

    private final State state;
    public final List<Calling> callings = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    private long offsetMillis;

    StoreOrders(State state) {
        this.state = state;
    }

    // ---------------------------------------------------------------- time

    public long now() {
        return System.currentTimeMillis() + offsetMillis;
    }

    public String time() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now()));
    }

    /** The stand-in's clock moves on (or back, to date a step in the past); unaccepted orders time out by it. */
    public void pass(long millis) {
        synchronized (state) {
            offsetMillis += millis;
            expire();
        }
    }

    /** Orders paid more than five minutes ago and still not accepted are cancelled (cancelType 3). */
    public void expire() {
        for (Order o : orders.values()) {
            if (o.status.equals("1") && now() >= o.payMillis + ACCEPT_MILLIS) {
                cancel(o, "3", "商家超时未接单，订单已取消");
            }
        }
    }

    // ---------------------------------------------------------------- own calls: customers and riders

    /**
     * A customer places an order at merchantId's store; goods are {name, price, count} triples.
     * deliveryType "0" delivery, "1" fetched in the store. Returns the order id (not paid yet).
     */
    public String place(String merchantId, String customerName, String customerPhone, String deliveryType,
                        String... goods) {
        synchronized (state) {
            if (!state.workers.containsKey(merchantId)) throw new IllegalArgumentException("no worker " + merchantId);
            Order o = new Order();
            o.id = "S" + state.nextId();
            o.orderNo = "SO" + new SimpleDateFormat("yyyyMMdd").format(new Date(now())) + o.id.substring(1);
            o.merchantId = merchantId;
            o.customerName = customerName;
            o.customerPhone = customerPhone;
            o.deliveryType = deliveryType;
            o.verifyCode = state.randomCode("0123456789ABCDEF", 12);
            java.math.BigDecimal total = java.math.BigDecimal.ZERO;
            for (int i = 0; i + 2 < goods.length; i += 3) {
                Goods g = new Goods();
                g.goodsName = goods[i];
                g.presentPrice = goods[i + 1];
                g.goodsCount = goods[i + 2];
                o.goods.add(g);
                total = total.add(new java.math.BigDecimal(g.presentPrice).multiply(new java.math.BigDecimal(g.goodsCount)));
            }
            o.totalPrice = total.toPlainString();
            o.contactAddress = deliveryType.equals("0") ? "上海市浦东新区世纪大道100号" : "";
            o.contactHouse = deliveryType.equals("0") ? "2号楼301" : "";
            o.placeTime = time();
            orders.put(o.id, o);
            node(o, "0", "用户已下单");
            return o.id;
        }
    }

    /** The customer pays: the order waits five minutes for the merchant. */
    public void pay(String orderId) {
        synchronized (state) {
            Order o = order(orderId);
            if (!o.status.equals("0")) throw new IllegalStateException("order " + orderId + " is " + o.status);
            o.status = "1";
            o.payMillis = now();
            o.payTime = time();
            node(o, "1", "用户已支付，等待商家接单");
        }
    }

    /**
     * The customer cancels: before acceptance at once (cancelType 1 unpaid, 2 paid); once accepted
     * it becomes a cancel request (cancelType 5) the merchant agrees to or refuses.
     */
    public void cancel(String orderId, String reason, String instruction) {
        synchronized (state) {
            expire();
            Order o = order(orderId);
            if (o.status.equals("0") || o.status.equals("1")) {
                cancel(o, o.status.equals("0") ? "1" : "2", "用户取消了订单");
            } else if (o.status.equals("2") || o.status.equals("3")) {
                if ("0".equals(o.cancelApplyStatus)) throw new IllegalStateException("a request is pending");
                CancelApply a = new CancelApply();
                a.reason = reason;
                a.instruction = instruction == null ? "" : instruction;
                a.applyTime = time();
                o.applies.add(a);
                o.cancelType = "5";
                o.cancelApplyStatus = "0";
                node(o, "7", "用户申请取消订单");
            } else {
                throw new IllegalStateException("order " + orderId + " can't be cancelled in status " + o.status);
            }
        }
    }

    /** A rider takes an accepted delivery order. */
    public void riderTake(String orderId, String riderId) {
        synchronized (state) {
            Order o = order(orderId);
            if (!o.status.equals("2") || !o.deliveryType.equals("0") || !o.riderId.isEmpty()) {
                throw new IllegalStateException("order " + orderId + " can't be taken");
            }
            if (!state.workers.containsKey(riderId)) throw new IllegalArgumentException("no worker " + riderId);
            o.riderId = riderId;
            o.status = "3";
            node(o, "3", "骑手已接单");
        }
    }

    /** The rider fetched the goods and delivers them: a pending cancel request fails. */
    public void riderDeliver(String orderId) {
        synchronized (state) {
            Order o = order(orderId);
            if (!o.status.equals("3")) throw new IllegalStateException("order " + orderId + " is " + o.status);
            o.status = "4";
            failApply(o);
            node(o, "4", "骑手配送中");
        }
    }

    /** The rider handed the goods to the customer. */
    public void riderArrive(String orderId) {
        synchronized (state) {
            Order o = order(orderId);
            if (!o.status.equals("4")) throw new IllegalStateException("order " + orderId + " is " + o.status);
            o.arrivalTime = time();
            complete(o, "订单已送达");
        }
    }

    /** The text of the in-store QR code the customer shows (Base64 of {"key":"002","id","code"}). */
    public String qrCode(String orderId) {
        synchronized (state) {
            Order o = order(orderId);
            String json = Backend.GSON.toJson(Backend.obj("key", "002", "id", o.id, "code", o.verifyCode));
            return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    public Order get(String orderId) {
        synchronized (state) {
            return orders.get(orderId);
        }
    }

    // ---------------------------------------------------------------- changes the routes share

    /** The merchant accepts (1 → 2) or rejects (→ 6, cancelType 4) an order awaiting acceptance (acceptStoreOrder). */
    public void accept(String orderId, boolean ifAccept, String rejectReason) {
        synchronized (state) {
            accept(order(orderId), ifAccept, rejectReason);
        }
    }

    void accept(Order o, boolean ifAccept, String rejectReason) {
        if (ifAccept) {
            o.status = "2";
            node(o, "2", o.deliveryType.equals("0") ? "商家已接单" : "商家已接单，等待到店校验");
        } else {
            o.rejectReason = rejectReason;
            cancel(o, "4", "商家拒绝了订单，原因为：" + rejectReason);
        }
    }

    /** The merchant answers the pending cancel request. */
    void answerApply(Order o, boolean agree) {
        CancelApply a = o.lastApply();
        a.status = agree ? "1" : "2";
        a.disposeTime = time();
        o.cancelApplyStatus = a.status;
        if (agree) {
            o.status = "6";
            node(o, "6", "商家同意取消订单，订单已取消");
        } else {
            node(o, "8", "商家拒绝了取消订单申请");
        }
    }

    /** The in-store order is verified with its QR code: done. */
    void verify(Order o) {
        complete(o, "订单已到店校验");
    }

    void complete(Order o, String content) {
        o.status = "5";
        o.completeTime = time();
        failApply(o);
        node(o, "5", content + "，订单已完成");
    }

    private void failApply(Order o) {
        if ("0".equals(o.cancelApplyStatus)) {
            CancelApply a = o.lastApply();
            a.status = "3";
            a.disposeTime = time();
            o.cancelApplyStatus = "3";
        }
    }

    private void cancel(Order o, String cancelType, String content) {
        o.status = "6";
        o.cancelType = cancelType;
        node(o, "6", content);
    }

    private void node(Order o, String code, String content) {
        Node n = new Node();
        n.nodeCode = code;
        n.nodeContent = content;
        n.nodeTime = time();
        o.nodes.add(n);
    }

    private Order order(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no store order " + orderId);
        return o;
    }
}
