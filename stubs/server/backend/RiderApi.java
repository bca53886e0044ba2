/*
 * Registers rider routes and keeps applications, rider orders and comments per Backend, layered on
 * the StoreOrders in the shared State. A worker's riderStatus drives the flow: applying sets "1",
 * review sets "3" or "2", and receiving toggles "3" and "4". Only "4" may list or grab waiting
 * orders, which are status "2", deliveryType "0" and without a rider. A RiderOrder stores no
 * status; status() maps the store order's 3, 4 and 5 to 0, 1 and 2, and anything else to 4, so
 * claim and arrive advance the store order and read the result back.
 */
package backend;

import static backend.Backend.displayName;
import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The rider: application and its review, receiving, the store orders waiting for a rider (the
 * merchants' orders of {@link StoreOrders}: accepted, for delivery, not taken), grabbing, pick-up and
 * delivery (the store order moves on and gets its nodes), the rider's profile, reviews and replies.
 *
 * <p>Platform staff (reviewing an application), customers (placing, cancelling, reviewing an
 * order) and other riders act through the public methods of {@link #of(Backend)}.
 */
public class RiderApi {

    /** 平台客服电话（getServicePhone） */
    static final String SERVICE_PHONE = "400-100-2020";

    // ---------------------------------------------------------------- state

    /** A rider application (getApplyRider). */
    static class Application {
        String applyTime = "", auditTime = "", auditRemark = "";
    }

    /**
     * A rider's order on a store order of {@link StoreOrders} (the one the merchant sees). Its status follows the
     * store order's: 3 → 0 待取货, 4 → 1 配送中, 5 → 2 已完成, 6 → 4 已取消.
     */
    static class RiderOrder {
        String id, storeOrderId, riderId, takeTime, claimTime = "", actualArrivalTime = "";
    }

    /** A customer's review of the delivery (findstoreOrderCommentListForRider). */
    static class Comment {
        String id, storeOrderId, riderId, rankScore, createTime, commentContent, replyCommentContent = "";
        List<String> tags = new ArrayList<>();
        List<String> fileIds = new ArrayList<>();
    }

    private static final Map<Backend, RiderApi> BY_BACKEND = Collections.synchronizedMap(new IdentityHashMap<>());

    private final Backend b;
    private final State s;
    final Map<String, Application> applications = new LinkedHashMap<>();  // worker id ->
    final Map<String, RiderOrder> riderOrders = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();

    private RiderApi(Backend b) {
        this.b = b;
        this.s = b.state();
    }

    /** The rider part of a running backend (tests call its public methods). */
    public static RiderApi of(Backend b) {
        return BY_BACKEND.get(b);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    // ---------------------------------------------------------------- routes

    static void register(final Backend b) {
        final RiderApi a = new RiderApi(b);
        BY_BACKEND.put(b, a);
        final State s = b.state();

        // ---- the application (getRiderHomePage is in CommonApi: riderStatus)

        b.route("/api/rider/applyRider", true, r -> {
            State.Worker w = r.worker();
            if (!"1".equals(w.realnameAuth)) throw fail("1", "请先完成实名认证");
            if (w.riderStatus.equals("1")) throw fail("1", "您的申请正在审核中");
            if (!w.riderStatus.equals("0") && !w.riderStatus.equals("2")) throw fail("1", "您已是骑手");
            Application ap = new Application();
            ap.applyTime = now();
            a.applications.put(w.id, ap);
            w.riderStatus = "1";
            return ok(null, "申请已提交");
        });

        b.route("/api/rider/getApplyRider", true, r -> {
            State.Worker w = r.worker();
            Application ap = a.applications.get(w.id);
            if (ap == null) return null;
            return obj("riderStatus", w.riderStatus, "applyTime", ap.applyTime, "auditTime", ap.auditTime,
                    "auditRemark", ap.auditRemark, "userName", displayName(w));
        });

        b.route("/api/rider/startReceiveOrder", true, r -> {
            State.Worker w = r.worker();
            if (w.riderStatus.equals("4")) throw fail("1", "您已在接单中");
            if (!w.riderStatus.equals("3")) throw fail("1", "您还不是骑手，不能接单");
            w.riderStatus = "4";
            return ok(null, "已开始接单");
        });

        b.route("/api/rider/endReceiveOrder", true, r -> {
            State.Worker w = r.worker();
            if (!w.riderStatus.equals("4")) throw fail("1", "您当前没有在接单");
            w.riderStatus = "3";
            return ok(null, "已停止接单");
        });

        b.route("/api/rider/getRiderInfo", true, r -> {
            State.Worker w = r.worker();
            if (!w.riderStatus.equals("3") && !w.riderStatus.equals("4")) throw fail("1", "您还不是骑手");
            return obj("id", w.id, "userName", displayName(w), "phoneNumber", w.phone, "avatarId", w.avatarId,
                    "receiveNum", String.valueOf(a.receiveNum(w.id)));
        });

        // 实名信息：findRealNameAuth / realNameAuthNew 在 UserApi

        // ---- orders waiting for a rider

        // ?lat=&lon= (the phone's position; else the last one sent over the socket)
        b.route("/api/rider/order/findRiderOrderAcceptList", true, r -> {
            State.Worker w = r.worker();
            if (!w.riderStatus.equals("4")) throw fail("1", "开始接单后才能查看接单列表");
            Double lat = number(r.param("lat"), w.lat), lon = number(r.param("lon"), w.lon);
            s.storeOrders.expire();
            List<JsonObject> waiting = new ArrayList<>();
            for (StoreOrders.Order o : s.storeOrders.orders.values()) {
                if (o.status.equals("2") && o.deliveryType.equals("0") && o.riderId.isEmpty()) {
                    JsonObject j = a.storeOrderJson(o);
                    j.addProperty("distance", lat == null || lon == null ? "" : String.valueOf(Math.round(distance(lat, lon,
                            Double.parseDouble(j.get("pickUpLat").getAsString()), Double.parseDouble(j.get("pickUpLon").getAsString())))));
                    waiting.add(j);
                }
            }
            if (lat != null && lon != null) {
                waiting.sort((x, y) -> Long.compare(Long.parseLong(x.get("distance").getAsString()),
                        Long.parseLong(y.get("distance").getAsString())));
            }
            JsonArray out = new JsonArray();
            for (JsonObject j : waiting) out.add(j);
            return out;
        });

        // {storeOrderId}: "3" another rider took it, "6" cancelled
        b.route("/api/rider/order/riderAcceptOrder", true, r -> {
            RiderOrder ro = a.accept(r.worker(), r.str("storeOrderId"));
            return ok(obj("id", ro.id), "接单成功");
        });

        b.route("/api/rider/order/findRiderOrderStartingList", true, r -> {
            JsonArray out = new JsonArray();
            for (RiderOrder ro : a.riderOrders.values()) {
                if (ro.riderId.equals(r.worker().id) && (a.status(ro).equals("0") || a.status(ro).equals("1"))) {
                    out.add(a.riderOrderJson(ro));
                }
            }
            return out;
        });

        b.route("/api/rider/order/riderOrderDetail", true, r -> a.riderOrderJson(a.own(r.worker(), r.param("id"))));

        b.route("/api/rider/order/riderOrderNode", true, r -> {
            RiderOrder ro = a.own(r.worker(), r.param("id"));
            JsonArray out = new JsonArray();
            for (StoreOrders.Node n : s.storeOrders.get(ro.storeOrderId).nodes) {
                out.add(obj("nodeCode", n.nodeCode, "nodeContent", n.nodeContent, "nodeTime", n.nodeTime));
            }
            return out;
        });

        // {id}: 待取货 -> 配送中
        b.route("/api/rider/order/riderClaim", true, r -> {
            a.claim(a.own(r.worker(), r.str("id")));
            return ok(null, "取货成功");
        });

        // {id}: 配送中 -> 已完成
        b.route("/api/rider/order/riderArrival", true, r -> {
            a.arrive(a.own(r.worker(), r.str("id")));
            return ok(null, "送达成功");
        });

        // getServicePhone 与 addCallingNew（隐私号）在 ShopOrderApi：骑手的订单就是 StoreOrders 的店铺订单

        // ---- reviews

        // ?pageNum=&pageSize=&workerId=
        b.route("/api/store/comment/findstoreOrderCommentListForRider", true, r -> {
            State.Worker rider = s.workers.get(r.param("workerId"));
            if (rider == null) throw fail("1", "骑手不存在");
            int page = Math.max(1, parseInt(r.param("pageNum"), 1));
            int size = Math.max(1, parseInt(r.param("pageSize"), 10));
            List<Comment> all = new ArrayList<>();
            for (Comment c : a.comments.values()) if (c.riderId.equals(rider.id)) all.add(c);
            Collections.reverse(all); // newest first
            Map<String, Integer> tagCounts = new LinkedHashMap<>();
            double sum = 0;
            for (Comment c : all) {
                sum += Double.parseDouble(c.rankScore);
                for (String t : c.tags) tagCounts.merge(t, 1, Integer::sum);
            }
            JsonArray vo = new JsonArray();
            int tagNo = 0;
            for (Map.Entry<String, Integer> e : tagCounts.entrySet()) {
                vo.add(obj("commentTagsId", "T" + (++tagNo), "commentTagsName", e.getKey(), "workerRiderId", rider.id,
                        "type", "rider", "value", String.valueOf(e.getValue())));
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                Comment c = all.get(i);
                JsonArray files = new JsonArray();
                for (String f : c.fileIds) files.add(obj("fileId", f));
                list.add(obj("id", c.id, "storeOrderId", c.storeOrderId, "rankScore", c.rankScore,
                        "createTime", c.createTime, "commentContent", c.commentContent,
                        "replyCommentContent", c.replyCommentContent, "fileList", files));
            }
            String avg = all.isEmpty() ? "5.0" : String.format(Locale.ROOT, "%.1f", sum / all.size());
            JsonObject wr = obj("id", rider.id, "tips", "", "avatarId", rider.avatarId, "phoneNumber", rider.phone,
                    "receiveNum", String.valueOf(a.receiveNum(rider.id)), "userName", displayName(rider),
                    "riderAvgScore", avg);
            return obj("statisticVOList", vo, "workerRider", wr, "list", list, "page", page,
                    "totalPage", (all.size() + size - 1) / size);
        });

        // {commentContent, evaluator "rider", storeOrderCommentId, storeOrderId}: the rider's reply
        // 与商家回复（ShopApi，evaluator "merchant"）是同一路径，合并时按 evaluator 分开
        b.route("/api/store/comment/submitStoreOrderReplyComment", true, r -> {
            Comment c = a.comments.get(r.str("storeOrderCommentId"));
            if (!"rider".equals(r.str("evaluator"))) throw fail("1", "参数错误");
            if (c == null || !c.storeOrderId.equals(r.str("storeOrderId"))) throw fail("1", "评价不存在");
            if (!c.riderId.equals(r.worker().id)) throw fail("1", "只能回复对自己的评价");
            if (!c.replyCommentContent.isEmpty()) throw fail("1", "该评价已回复");
            String text = r.str("commentContent").trim();
            if (text.isEmpty()) throw fail("1", "请输入回复内容");
            c.replyCommentContent = text;
            return ok(null, "回复成功");
        });
    }

    // ---------------------------------------------------------------- rules

    RiderOrder accept(State.Worker rider, String storeOrderId) {
        s.storeOrders.expire();
        StoreOrders.Order o = s.storeOrders.get(storeOrderId);
        if (o == null || !o.deliveryType.equals("0")) throw fail("1", "订单不存在");
        if (!rider.riderStatus.equals("4")) throw fail("1", "开始接单后才能抢单");
        if (o.status.equals("6")) throw fail("6", "订单已取消");
        if (!o.riderId.isEmpty()) throw fail("3", "订单已被其他骑手抢走");
        if (!o.status.equals("2")) throw fail("1", "商家尚未接单");
        s.storeOrders.riderTake(o.id, rider.id);
        RiderOrder ro = new RiderOrder();
        ro.id = "R" + s.nextId();
        ro.storeOrderId = o.id;
        ro.riderId = rider.id;
        ro.takeTime = now();
        riderOrders.put(ro.id, ro);
        return ro;
    }

    /** The rider order's status from its store order's. */
    String status(RiderOrder ro) {
        switch (s.storeOrders.get(ro.storeOrderId).status) {
            case "3":
                return "0";
            case "4":
                return "1";
            case "5":
                return "2";
            default:
                return "4";
        }
    }

    void claim(RiderOrder ro) {
        String status = status(ro);
        if (status.equals("4")) throw fail("1", "订单已取消");
        if (!status.equals("0")) throw fail("1", "该订单已取货");
        s.storeOrders.riderDeliver(ro.storeOrderId);
        ro.claimTime = now();
    }

    void arrive(RiderOrder ro) {
        String status = status(ro);
        if (status.equals("4")) throw fail("1", "订单已取消");
        if (status.equals("0")) throw fail("1", "请先取货");
        if (!status.equals("1")) throw fail("1", "该订单已送达");
        s.storeOrders.riderArrive(ro.storeOrderId);
        ro.actualArrivalTime = now();
    }

    RiderOrder own(State.Worker rider, String id) {
        RiderOrder ro = riderOrders.get(id);
        if (ro == null || !ro.riderId.equals(rider.id)) throw fail("1", "订单不存在");
        return ro;
    }

    int receiveNum(String riderId) {
        int n = 0;
        for (RiderOrder ro : riderOrders.values()) if (ro.riderId.equals(riderId) && !status(ro).equals("4")) n++;
        return n;
    }

    /** A store order as the rider's screens read it: picked up at the merchant's store, delivered to the customer. */
    JsonObject storeOrderJson(StoreOrders.Order o) {
        ShopApi.Store st = ShopApi.stores(s).get(o.merchantId);
        String shipAddress = o.contactAddress + o.contactHouse;
        return obj("storeOrderId", o.id, "orderNo", o.orderNo, "expectArrivalTime",
                time(o.payMillis + o.predictDuration * 60000L), "deliveryCharge", o.deliveryCharge,
                "pickUpAddress", st == null ? "" : st.address, "shipAddress", shipAddress,
                "pickUpLat", st == null ? "0" : st.latitude, "pickUpLon", st == null ? "0" : st.longitude,
                "shipLat", String.valueOf(o.shipLat), "shipLon", String.valueOf(o.shipLon));
    }

    JsonObject riderOrderJson(RiderOrder ro) {
        StoreOrders.Order o = s.storeOrders.get(ro.storeOrderId);
        JsonObject j = storeOrderJson(o);
        j.addProperty("id", ro.id);
        j.addProperty("status", status(ro));
        j.addProperty("takeTime", ro.takeTime);
        j.addProperty("claimTime", ro.claimTime);
        j.addProperty("actualArrivalTime", ro.actualArrivalTime);
        j.addProperty("shipContactPhone", o.customerPhone);
        j.addProperty("remark", o.remark);
        j.addProperty("placeTime", o.placeTime);
        return j;
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static Double number(String text, Double fallback) {
        try {
            return text.isEmpty() ? fallback : Double.valueOf(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- own calls (staff, customers, riders)

    /** Platform staff review a rider application: approved -> 3 待接单, refused -> 2 审核失败 with the remark. */
    public void review(String workerId, boolean approved, String remark) {
        synchronized (s) {
            State.Worker w = s.workers.get(workerId);
            if (w == null || !w.riderStatus.equals("1")) throw new IllegalStateException("no application of " + workerId);
            Application ap = applications.get(workerId);
            ap.auditTime = now();
            ap.auditRemark = remark == null ? "" : remark;
            w.riderStatus = approved ? "3" : "2";
        }
    }

    /**
     * A customer orders from merchantId's store (which must exist, see ShopApi.seedStore) for delivery to the
     * address at (lat, lon), pays, and the merchant accepts it (status 2): it waits for a rider. Returns its id.
     */
    public String placeStoreOrder(String merchantId, String address, double lat, double lon, String customerPhone,
                                  String deliveryCharge, String remark) {
        synchronized (s) {
            String id = s.storeOrders.place(merchantId, "顾客", customerPhone, "0", "招牌面", "18", "1");
            StoreOrders.Order o = s.storeOrders.get(id);
            o.contactAddress = address;
            o.contactHouse = "";
            o.shipLat = lat;
            o.shipLon = lon;
            o.deliveryCharge = deliveryCharge;
            o.remark = remark == null ? "" : remark;
            s.storeOrders.pay(id);
            s.storeOrders.accept(id, true, "");
            return id;
        }
    }

    /** Another rider grabs the order (as its riderAcceptOrder would). */
    public void grabByRider(String riderWorkerId, String storeOrderId) {
        synchronized (s) {
            accept(s.workers.get(riderWorkerId), storeOrderId);
        }
    }

    /** The customer cancels the accepted order and the merchant agrees: status 6 (the rider order 4 已取消). */
    public void cancelStoreOrder(String storeOrderId) {
        synchronized (s) {
            s.storeOrders.cancel(storeOrderId, "不想要了", "");
            StoreOrders.Order o = s.storeOrders.get(storeOrderId);
            if ("0".equals(o.cancelApplyStatus)) s.storeOrders.answerApply(o, true);
        }
    }

    /** The customer reviews a delivered order's rider; returns the comment id. */
    public String reviewRider(String storeOrderId, String rankScore, String content, List<String> tags,
                              List<String> fileIds) {
        synchronized (s) {
            StoreOrders.Order o = s.storeOrders.get(storeOrderId);
            if (o == null || !o.status.equals("5") || o.riderId.isEmpty()) throw new IllegalStateException("not delivered");
            Comment c = new Comment();
            c.id = "M" + s.nextId();
            c.storeOrderId = o.id;
            c.riderId = o.riderId;
            c.rankScore = rankScore;
            c.createTime = now();
            c.commentContent = content;
            if (tags != null) c.tags.addAll(tags);
            if (fileIds != null) c.fileIds.addAll(fileIds);
            comments.put(c.id, c);
            return c.id;
        }
    }

    /** A store file (a customer's review photo), as an upload would store it; returns its id. */
    public String storeFile(String name, byte[] bytes) {
        synchronized (s) {
            return s.storeFile(name, "image/png", bytes).id;
        }
    }

    /** The reply a rider gave to a comment ("" if none). */
    public String reply(String commentId) {
        synchronized (s) {
            return comments.get(commentId).replyCommentContent;
        }
    }

    /** The store order's status. */
    public String storeOrderStatus(String storeOrderId) {
        synchronized (s) {
            return s.storeOrders.get(storeOrderId).status;
        }
    }

    /** The worker's riderStatus. */
    public String riderStatus(String workerId) {
        synchronized (s) {
            return s.workers.get(workerId).riderStatus;
        }
    }

    /** A worker who verified the real name and applied earlier: the application is under review (1). */
    public void applied(String workerId) {
        synchronized (s) {
            State.Worker w = s.workers.get(workerId);
            UserApi.Mine rn = UserApi.mine(w);
            rn.idCard = "11010519491231002X";
            rn.selfieId = s.storeFile("selfie.png", "image/png", new byte[]{1}).id;
            rn.idCardPositiveId = s.storeFile("front.png", "image/png", new byte[]{2}).id;
            rn.idCardBackId = s.storeFile("back.png", "image/png", new byte[]{3}).id;
            w.realnameAuth = "1";
            w.userName = w.userName.isEmpty() ? "王骑手" : w.userName;
            Application ap = new Application();
            ap.applyTime = now();
            applications.put(workerId, ap);
            w.riderStatus = "1";
        }
    }

    /** Makes a worker an approved rider (applied and approved earlier): 3 待接单, or 4 接单中 if receiving. */
    public void makeRider(String workerId, boolean receiving) {
        synchronized (s) {
            applied(workerId);
            review(workerId, true, "");
            s.workers.get(workerId).riderStatus = receiving ? "4" : "3";
        }
    }

    /** The rider takes, picks up and delivers the order (as the rider's app does it). */
    public void deliverByRider(String riderWorkerId, String storeOrderId) {
        synchronized (s) {
            RiderOrder ro = accept(s.workers.get(riderWorkerId), storeOrderId);
            claim(ro);
            arrive(ro);
        }
    }

    /** Every order still waiting for a rider is cancelled by its customer (a test starts with an empty list). */
    public void cancelWaitingOrders() {
        synchronized (s) {
            for (StoreOrders.Order o : new ArrayList<>(s.storeOrders.orders.values())) {
                if (o.status.equals("2") && o.deliveryType.equals("0") && o.riderId.isEmpty()) cancelStoreOrder(o.id);
            }
        }
    }
}
