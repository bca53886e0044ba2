package backend;

import static backend.Backend.displayName;
import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The merchant's store orders (see {@link StoreOrders}): the lists, accepting and rejecting, cancel
 * requests, detail and timeline, in-store verification, the merchant's evaluation; also the rider's
 * position, the area's service phone and privacy calls, which other areas call too.
 */
class ShopOrderApi {

    /** The tags a merchant may give the customer: {id, name}. */
    static final String[][] TAGS = {{"T1", "准时取餐"}, {"T2", "沟通顺畅"}, {"T3", "礼貌友善"}, {"T4", "信息准确"}};

    static void register(final Backend b) {
        final State s = b.state();
        final StoreOrders so = s.storeOrders;

        // {status}: "1" awaiting acceptance, "127" in progress (2, 3, 4); the caller's store, newest first
        b.route("/api/store/order/storeOrderListWithoutMonth", true, r -> {
            so.expire();
            List<String> wanted = r.str("status").equals("127") ? Arrays.asList("2", "3", "4")
                    : Arrays.asList(r.str("status"));
            JsonArray list = new JsonArray();
            List<StoreOrders.Order> all = new ArrayList<>(so.orders.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                StoreOrders.Order o = all.get(i);
                if (!o.merchantId.equals(r.worker().id) || !wanted.contains(o.status)) continue;
                JsonArray logos = new JsonArray();
                for (StoreOrders.Goods g : o.goods) logos.add(g.goodsLogo);
                list.add(obj("id", o.id, "orderNo", o.orderNo, "status", o.status, "deliveryType", o.deliveryType,
                        "totalPrice", o.totalPrice, "goodsLogoList", logos, "payTime", o.payTime,
                        "cancelType", o.cancelType, "cancelApplyStatus", o.cancelApplyStatus));
            }
            return obj("list", list);
        });

        // {id, ifAccept, rejectReason}
        b.route("/api/store/order/acceptStoreOrder", true, r -> {
            StoreOrders.Order o = mine(so, r, r.str("id"));
            if (o.status.equals("6") && (o.cancelType.equals("1") || o.cancelType.equals("2"))) {
                throw fail("501", "该笔订单用户已取消");
            }
            if (o.status.equals("6") && o.cancelType.equals("3")) throw fail("1", "订单已超时自动取消");
            if (!o.status.equals("1")) throw fail("1", "订单已处理，请勿重复操作");
            boolean accept = r.str("ifAccept").equals("true");
            String reason = r.str("rejectReason").trim();
            if (!accept && reason.isEmpty()) throw fail("1", "请填写拒单原因");
            so.accept(o, accept, reason);
            return ok(null, accept ? "接单成功" : "已拒单");
        });

        // {id, ifAccept}: answers the user's pending cancel request
        b.route("/api/store/order/acceptStoreOrderCancelApply", true, r -> {
            StoreOrders.Order o = mine(so, r, r.str("id"));
            if (!o.cancelType.equals("5") || o.lastApply() == null) throw fail("1", "该订单没有取消申请");
            if (o.cancelApplyStatus.equals("3")) throw fail("1", "取消申请已失效，订单已在配送或已完成");
            if (!o.cancelApplyStatus.equals("0")) throw fail("1", "该取消申请已处理");
            boolean agree = r.str("ifAccept").equals("true");
            so.answerApply(o, agree);
            return ok(null, agree ? "已同意取消订单" : "已拒绝取消申请");
        });

        // {id}
        b.route("/api/store/order/storeOrderDetails", true, r -> detail(s, mine(so, r, r.str("id"))));

        // {id}: the latest cancel request of the order
        b.route("/api/store/order/getLastCancelApplyDetails", true, r -> {
            StoreOrders.Order o = mine(so, r, r.str("id"));
            StoreOrders.CancelApply a = o.lastApply();
            if (a == null) throw fail("1", "该订单没有取消申请");
            return obj("reason", a.reason, "instruction", a.instruction, "applyTime", a.applyTime,
                    "status", a.status, "disposeTime", a.disposeTime, "packageCharge", o.packageCharge,
                    "totalPrice", o.totalPrice, "goodsItemList", goods(o));
        });

        // {storeOrderId}: the timeline, oldest first
        b.route("/api/store/order/node/getStoreOrderNodeList", true, r -> {
            StoreOrders.Order o = mine(so, r, r.str("storeOrderId"));
            JsonArray list = new JsonArray();
            for (StoreOrders.Node n : o.nodes) list.add(obj("nodeCode", n.nodeCode, "nodeContent", n.nodeContent, "nodeTime", n.nodeTime));
            return obj("list", list);
        });

        // body = the scanned QR JSON {key:"002", id, code}: the in-store order is done
        b.route("/api/store/order/verifyStoreOrder", true, r -> {
            StoreOrders.Order o = so.orders.get(r.str("id"));
            if (o == null || !o.merchantId.equals(r.worker().id)) throw fail("1", "不是本店的订单");
            if (!r.str("key").equals("002") || !r.str("code").equals(o.verifyCode)) throw fail("1", "二维码无效");
            if (o.deliveryType.equals("0")) throw fail("1", "配送订单无需到店校验");
            if (o.status.equals("5")) throw fail("1", "该订单已校验");
            if (!o.status.equals("2")) throw fail("1", "订单当前状态不能校验");
            so.verify(o);
            return ok(null, "校验成功");
        });

        // {workerId}: the worker's last position
        b.route("/api/worker/getWorkerPoint", true, r -> {
            State.Worker w = s.workers.get(r.str("workerId"));
            if (w == null) throw fail("1", "用户不存在");
            if (w.lat == null) throw fail("1", "暂未获取到位置");
            return obj("latitude", String.valueOf(w.lat), "longitude", String.valueOf(w.lon));
        });

        // {storeOrderId} or {latitude, longitude}: the platform's service phone (the rider's orders too)
        b.route("/api/proxyer/getServicePhone", true, r -> {
            String orderId = r.str("storeOrderId");
            if (!orderId.isEmpty() && so.orders.get(orderId) == null) {
                throw fail("1", "订单不存在");
            }
            return obj("servicePhone", RiderApi.SERVICE_PHONE);
        });

        // {callerId, calleePhone, orderId}: a privacy number connecting the caller to the other party of an
        // order not finished: calleePhone, else the store order's customer (for its merchant or rider), else
        // its merchant (for its rider)
        b.route("/api/worker/calling/addCallingNew", true, r -> {
            String callee = r.str("calleePhone");
            StoreOrders.Order o = so.orders.get(r.str("orderId"));
            if (o == null) throw fail("1", "订单不存在");
            if (o.status.equals("5") || o.status.equals("6")) throw fail("1", "订单已结束，无法拨打");
            if (callee.isEmpty()) {
                State.Worker merchant = s.workers.get(o.merchantId);
                if (o.merchantId.equals(r.worker().id)) callee = o.customerPhone;
                else if (o.riderId.equals(r.worker().id) && merchant != null) callee = merchant.phone;
            }
            if (callee.isEmpty()) throw fail("1", "暂时无法联系对方");
            StoreOrders.Calling c = new StoreOrders.Calling();
            c.id = "C" + s.nextId();
            c.callerId = r.worker().id;
            c.calleePhone = callee;
            c.orderId = r.str("orderId");
            c.privatePhone = "170" + s.randomCode("0123456789", 8);
            so.callings.add(c);
            return obj("id", c.id, "privatePhone", c.privatePhone);
        });

        // ?storeOrderId: the tags and the customer the merchant rates
        b.route("/api/store/comment/findSysCommentTagsListForMerchant", true, r -> {
            StoreOrders.Order o = mine(so, r, r.param("storeOrderId"));
            JsonArray tags = new JsonArray();
            for (String[] t : TAGS) tags.add(obj("id", t[0], "name", t[1]));
            return obj("userCommentTagsVOList", tags, "userInfo", customer(o));
        });

        // {commentTagsList:[{commentTagsId, commentTagsName}], rankScore, storeOrderId}
        b.route("/api/store/comment/submitStoreOrderComment", true, r -> {
            StoreOrders.Order o = mine(so, r, r.str("storeOrderId"));
            if (!o.status.equals("5")) throw fail("1", "订单完成后才能评价");
            if (o.merchantComment != null) throw fail("1", "该订单已评价");
            int score;
            try {
                score = Integer.parseInt(r.str("rankScore"));
            } catch (NumberFormatException e) {
                score = 0;
            }
            if (score < 1 || score > 5) throw fail("1", "请选择评分");
            StoreOrders.Comment c = new StoreOrders.Comment();
            c.rankScore = score;
            JsonElement list = r.json().get("commentTagsList");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    String id = e.getAsJsonObject().has("commentTagsId") ? e.getAsJsonObject().get("commentTagsId").getAsString() : "";
                    String name = tagName(id);
                    if (name == null) throw fail("1", "评价标签不存在");
                    c.tagNames.add(name);
                }
            }
            c.createTime = so.time();
            o.merchantComment = c;
            return ok(null, "评价成功");
        });

        // ?storeOrderId: the merchant's evaluation of the order
        b.route("/api/store/comment/storeOrderCommentDetail", true, r -> {
            StoreOrders.Order o = mine(so, r, r.param("storeOrderId"));
            StoreOrders.Comment c = o.merchantComment;
            if (c == null) throw fail("1", "该订单暂无评价");
            JsonArray labels = new JsonArray();
            for (String n : c.tagNames) labels.add(obj("name", n));
            return obj("rankScore", String.valueOf(c.rankScore), "isAuto", String.valueOf(c.isAuto),
                    "labelList", labels, "userVO", customer(o), "createTime", c.createTime);
        });
    }

    static String tagName(String id) {
        for (String[] t : TAGS) if (t[0].equals(id)) return t[1];
        return null;
    }

    /** The caller's store order, after the timeout check. */
    static StoreOrders.Order mine(StoreOrders so, Req r, String id) {
        so.expire();
        StoreOrders.Order o = so.orders.get(id);
        if (o == null || !o.merchantId.equals(r.worker().id)) throw fail("1", "订单不存在");
        return o;
    }

    static JsonObject customer(StoreOrders.Order o) {
        return obj("avatarId", o.customerAvatarId, "nickName", o.customerName);
    }

    static JsonArray goods(StoreOrders.Order o) {
        JsonArray a = new JsonArray();
        for (StoreOrders.Goods g : o.goods) {
            a.add(obj("goodsName", g.goodsName, "goodsLogo", g.goodsLogo, "presentPrice", g.presentPrice,
                    "oldPrice", g.oldPrice, "goodsCount", g.goodsCount));
        }
        return a;
    }

    /** What storeOrderDetails answers (the rider's and the worker's screens read the same). */
    static JsonObject detail(State s, StoreOrders.Order o) {
        State.Worker rider = s.workers.get(o.riderId);
        JsonObject riderInfo = rider == null ? null
                : obj("id", rider.id, "phoneNumber", rider.phone, "userName", displayName(rider));
        State.Worker merchant = s.workers.get(o.merchantId);
        return obj("id", o.id, "orderNo", o.orderNo, "status", o.status, "workerRiderId", o.riderId,
                "storeWorkerId", o.merchantId, "storePhone", merchant == null ? "" : merchant.phone,
                "goodsItemList", goods(o), "placeTime", o.placeTime, "payTime", o.payTime,
                "arrivalTime", o.arrivalTime, "completeTime", o.completeTime,
                "predictDuration", String.valueOf(o.predictDuration), "deliveryType", o.deliveryType,
                "cancelType", o.cancelType, "cancelApplyStatus", o.cancelApplyStatus, "rejectReason", o.rejectReason,
                "riderWorkerInfo", riderInfo, "isWorkerEvaluate", String.valueOf(o.merchantComment != null),
                "actualPrice", o.actualPrice(), "riderTips", o.riderTips.equals("0") ? "" : o.riderTips,
                "totalPrice", o.totalPrice, "packageCharge", o.packageCharge, "reducePrice", o.reducePrice,
                "contactAddress", o.contactAddress, "contactHouse", o.contactHouse, "remark", o.remark,
                "customerName", o.customerName);
    }
}
