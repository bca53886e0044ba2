/*
 * Registers a worker's order routes on a Backend and keeps per-backend privacy-call bindings, with
 * labour orders themselves held in the shared State. Start and end photos move an order from
 * accepted to working to awaiting payment, add time-log entries, and append a progress note via
 * setStatus. workedMillis sums the spans from each "1" or "3" log entry to the next other entry
 * (or to now). price adds hourPrice per started hour past categoryDuration: 60 minutes allowed and
 * 150 worked bills two extra hours. Public instance methods, all locking the State, let tests act
 * as customers; of(b) returns null until register(b) runs.
 */
package backend;

import static backend.Backend.fail;
import static backend.Backend.obj;

import cn.priririo.workerclient.Util.StatusUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The worker's home and orders: receiving work, the labour order's life (start and end photos, time log
 * and price, notes, rating the customer), team and pause answers, privacy calls, and the deliveries listed
 * in "my orders" (RiderApi's rider orders). Customers act through the public methods below.
 */
public class OrderApi {

    /** A privacy-number binding. */
    static class Calling {
        String id, callerId, calleeId, orderId, privatePhone;
        boolean active = true;
    }

    static final Map<String, String> LABELS = new LinkedHashMap<>();

    static {
        LABELS.put("L1", "沟通顺畅");
        LABELS.put("L2", "准时付款");
        LABELS.put("L3", "热情友好");
        LABELS.put("L4", "要求明确");
    }

    private static final Map<Backend, OrderApi> APIS = new WeakHashMap<>();

    final Backend b;
    final State s;
    final Map<String, Calling> callings = new LinkedHashMap<>();

    private OrderApi(Backend b) {
        this.b = b;
        this.s = b.state();
    }

    /** The order routes of that backend (tests use its own calls). */
    public static synchronized OrderApi of(Backend b) {
        return APIS.get(b);
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    static String month(String time) {
        return time.length() >= 7 ? time.substring(0, 7) : time;
    }

    static void register(final Backend b) {
        final OrderApi api = new OrderApi(b);
        synchronized (OrderApi.class) {
            APIS.put(b, api);
        }
        final State s = b.state();

        // ---------------------------------------------------------------- receiving work

        b.route("/api/worker/startReceive", true, r -> {
            r.worker().workStatus = "1";
            return obj("workStatus", "1");
        });

        // PopStopWork: stops receiving
        b.route("/api/worker/continueReceive", true, r -> {
            r.worker().workStatus = "0";
            return obj("workStatus", "0");
        });

        // ---------------------------------------------------------------- labour orders

        // ?status=&orderType=&searchTime= (a month, "" = this month): one month of the caller's orders
        b.route("/api/order/getOrderList", true, r -> {
            String me = r.worker().id;
            String month = r.param("searchTime").isEmpty() ? month(now()) : month(r.param("searchTime"));
            String group = StatusUtil.groupOf(r.param("status"));
            String type = r.param("orderType");
            String lastTime = "";
            JsonArray list = new JsonArray();
            for (State.Order o : s.orders.values()) {
                if (!o.team.contains(me)) continue;
                if (lastTime.isEmpty() || o.createTime.compareTo(lastTime) < 0) lastTime = o.createTime;
                if (!month(o.createTime).equals(month) || !o.status.startsWith(group)) continue;
                if (!type.isEmpty() && !type.equals(o.orderType)) continue;
                list.add(api.row(o));
            }
            return obj("searchTime", month, "lastTime", lastTime, "list", list);
        });

        // {orderId} -> begin[], end[] photos
        b.route("/api/order/getOrderImgListByWorkerIdNOPage", true, r -> {
            State.Order o = api.mine(r);
            return obj("begin", photos(o.beginPhotos), "end", photos(o.endPhotos));
        });

        // {fileId[], orderId}: start photos, the order starts (log 1)
        b.route("/api/order/addOrderStart", true, r -> {
            State.Order o = api.mine(r);
            if (!o.status.equals(StatusUtil.ACCEPTED)) throw fail("1", "订单当前不能开工");
            List<String> files = api.files(r);
            o.beginPhotos.addAll(files);
            api.log(o, "1");
            api.setStatus(o, StatusUtil.WORKING);
            return null;
        });

        // {fileId[], orderId}: end photos, the order ends (log 4), the price is fixed
        b.route("/api/order/addOrderEnd", true, r -> {
            State.Order o = api.mine(r);
            if (!o.status.equals(StatusUtil.WORKING) && !o.status.equals(StatusUtil.PAUSED)) throw fail("1", "订单当前不能完工");
            List<String> files = api.files(r);
            o.endPhotos.addAll(files);
            api.log(o, "4");
            api.setStatus(o, StatusUtil.TO_PAY);
            return null;
        });

        // {labelName}: the label dictionary
        b.route("/api/commentLabel/findAllCommentLabelListNoPage", true, r -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> e : LABELS.entrySet()) {
                if (e.getValue().contains(r.str("labelName"))) list.add(obj("id", e.getKey(), "labelName", e.getValue()));
            }
            return obj("list", list);
        });

        // {labelIdList[], orderId, orderScore 1-5}: the worker rates the order's customer once
        b.route("/api/comment/addComment", true, r -> {
            State.Order o = api.mine(r);
            if (o.commented) throw fail("1", "您已评价过该订单");
            if (!o.status.startsWith("05") && !o.status.startsWith("06")) throw fail("1", "订单完工后才能评价");
            int score;
            try {
                score = Integer.parseInt(r.str("orderScore"));
            } catch (NumberFormatException e) {
                score = 0;
            }
            if (score < 1 || score > 5) throw fail("1", "请选择评分");
            for (String id : r.list("labelIdList")) if (!LABELS.containsKey(id)) throw fail("1", "标签不存在");
            o.commented = true;
            o.score = String.valueOf(score);
            o.labelIds.addAll(r.list("labelIdList"));
            if (o.status.startsWith("06")) api.setStatus(o, StatusUtil.COMMENTED);
            else o.notes.add(new String[]{StatusUtil.COMMENTED, now()});
            return null;
        });

        // {orderId}: the time log
        b.route("/api/order/log/findAllOrderLogListNOPage", true, r -> {
            State.Order o = api.mine(r);
            JsonArray list = new JsonArray();
            for (String[] l : o.logs) list.add(obj("logStatus", l[0], "logTime", l[1]));
            return obj("list", list);
        });

        // {orderId}: the price from the logged time
        b.route("/api/order/log/selectOrderLogTimeByOrderId", true, r -> {
            State.Order o = api.mine(r);
            long total = api.workedMillis(o);
            return obj("totalTime", String.valueOf(total), "totalSalary", money(api.price(o, total)),
                    "categoryPrice", money(o.categoryPrice), "categoryDuration", String.valueOf(o.categoryDuration));
        });

        // ?orderId=: the order's progress notes, data an array
        b.route("/api/order/getOrderNoteListByOrderIdNOPage", true, r -> {
            State.Order o = s.orders.get(r.param("orderId"));
            if (o == null || !o.team.contains(r.worker().id)) throw fail("1", "订单不存在");
            JsonArray list = new JsonArray();
            for (String[] n : o.notes) list.add(obj("noteContent", n[0], "createTime", n[1]));
            return list;
        });

        // {userId}: whether the caller and that customer share an unfinished order
        b.route("/api/order/hasNotCompleteOrder", true, r -> {
            boolean open = false;
            for (State.Order o : s.orders.values()) {
                if (o.team.contains(r.worker().id) && o.userId.equals(r.str("userId")) && api.unfinished(o)) open = true;
            }
            return obj("hasNotCompleteOrder", open);
        });

        // ---------------------------------------------------------------- team and pause answers

        b.route("/api/worker/team/teamMemberAgree", true, r -> {
            State.Order o = api.invitation(r);
            o.invited.remove(r.worker().id);
            o.team.add(r.worker().id);
            return null;
        });

        b.route("/api/worker/team/teamMemberRefuse", true, r -> {
            State.Order o = api.invitation(r);
            o.invited.remove(r.worker().id);
            return null;
        });

        // {applyType "3", auditResult "1" refuse / "2" agree, orderId}: the customer's pause request
        b.route("/api/apply/updateApply", true, r -> {
            State.Order o = s.orders.get(r.str("orderId"));
            if (o == null || !o.pauseAsked.contains(r.worker().id)) throw fail("1", "暂停申请已失效");
            String result = r.str("auditResult");
            if (!result.equals("1") && !result.equals("2")) throw fail("1", "参数错误");
            o.pauseAsked.remove(r.worker().id);
            if (result.equals("2") && o.status.equals(StatusUtil.WORKING)) {
                api.log(o, "2");
                api.setStatus(o, StatusUtil.PAUSED);
            }
            return null;
        });

        // ---------------------------------------------------------------- privacy calls

        // {callerId, calleeId, orderId} -> privatePhone, id
        b.route("/api/worker/calling/addCalling", true, r -> {
            State.Order o = s.orders.get(r.str("orderId"));
            if (o == null || !o.team.contains(r.worker().id)) throw fail("1", "订单不存在");
            if (!r.str("callerId").equals(r.worker().id)) throw fail("1", "主叫号码有误");
            String callee = r.str("calleeId");
            if (!callee.equals(o.userId) && !o.team.contains(callee)) throw fail("1", "被叫号码有误");
            Calling c = new Calling();
            c.id = "C" + s.nextId();
            c.callerId = r.worker().id;
            c.calleeId = callee;
            c.orderId = o.id;
            c.privatePhone = "170" + s.randomCode("0123456789", 8);
            api.callings.put(c.id, c);
            return obj("id", c.id, "privatePhone", c.privatePhone);
        });

        // ?<callingId> (the id is the whole query)
        b.route("/api/worker/calling/stopCalling", true, r -> {
            Calling c = null;
            for (Calling x : api.callings.values()) {
                if (x.id.equals(r.param("callingId")) || r.hasParam(x.id)) c = x;
            }
            if (c == null || !c.callerId.equals(r.worker().id)) throw fail("1", "通话不存在");
            c.active = false;
            return null;
        });

        // ---------------------------------------------------------------- deliveries (my orders)

        // {pageNum, pageSize, searchTime}: the rider's deliveries (RiderApi's rider orders) of a month, paged
        b.route("/api/rider/order/findRiderOrderList", true, r -> {
            RiderApi rider = RiderApi.of(b);
            List<JsonObject> rows = new ArrayList<>();
            String lastTime = "";
            String month = r.str("searchTime").isEmpty() ? month(now()) : month(r.str("searchTime"));
            for (RiderApi.RiderOrder o : rider.riderOrders.values()) {
                if (!o.riderId.equals(r.worker().id)) continue;
                if (lastTime.isEmpty() || o.takeTime.compareTo(lastTime) < 0) lastTime = o.takeTime;
                if (!month(o.takeTime).equals(month)) continue;
                rows.add(0, rider.riderOrderJson(o));
            }
            return page(rows, r.str("pageNum"), r.str("pageSize"), month, lastTime);
        });

        // ---------------------------------------------------------------- store orders (my orders)

        // {deliveryType, pageNum, pageSize, searchTime, status}: the merchant's store orders (StoreOrders) of a month,
        // newest first; accepting and cancel requests are ShopOrderApi's
        b.route("/api/store/order/storeOrderList", true, r -> {
            StoreOrders so = s.storeOrders;
            so.expire();
            List<JsonObject> rows = new ArrayList<>();
            String lastTime = "";
            String month = r.str("searchTime").isEmpty() ? month(so.time()) : month(r.str("searchTime"));
            List<StoreOrders.Order> all = new ArrayList<>(so.orders.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                StoreOrders.Order o = all.get(i);
                if (!o.merchantId.equals(r.worker().id)) continue;
                if (lastTime.isEmpty() || o.placeTime.compareTo(lastTime) < 0) lastTime = o.placeTime;
                if (!month(o.placeTime).equals(month)) continue;
                if (!r.str("status").isEmpty() && !r.str("status").equals(o.status)) continue;
                if (!r.str("deliveryType").isEmpty() && !r.str("deliveryType").equals(o.deliveryType)) continue;
                JsonArray logos = new JsonArray();
                for (StoreOrders.Goods g : o.goods) logos.add(g.goodsLogo);
                rows.add(obj("id", o.id, "status", o.status, "deliveryType", o.deliveryType, "totalPrice", o.totalPrice,
                        "payTime", o.payTime, "cancelType", o.cancelType, "cancelApplyStatus", o.cancelApplyStatus,
                        "goodsLogoList", logos));
            }
            return page(rows, r.str("pageNum"), r.str("pageSize"), month, lastTime);
        });
    }

    // ---------------------------------------------------------------- helpers

    JsonObject row(State.Order o) {
        long worked = workedMillis(o);
        boolean done = !o.status.equals(StatusUtil.ACCEPTED) && !o.status.equals(StatusUtil.WAIT) && !o.logs.isEmpty();
        return obj("id", o.id, "status", o.status, "orderType", o.orderType, "categoryName", o.categoryName,
                "address", o.address, "startTime", o.startTime, "startPrice", money(o.categoryPrice),
                "totalPrice", done ? money(price(o, worked)) : "", "duringTime", done ? String.valueOf(worked) : "");
    }

    /** What getOrderDetail adds to the order (CommonApi.order). */
    void detail(State.Order o, JsonObject out) {
        JsonObject row = row(o);
        for (String k : row.keySet()) if (!out.has(k)) out.add(k, row.get(k));
        out.addProperty("userId", o.userId);
        out.addProperty("userName", o.userName);
        out.addProperty("userImg", o.userImg);
        out.addProperty("createTime", o.createTime);
        out.addProperty("isComment", String.valueOf(o.commented));
        out.addProperty("teamNum", String.valueOf(o.team.size()));
        out.addProperty("modeName", o.status.startsWith("06") || o.status.startsWith("07") ? "在线支付" : "");
    }

    boolean unfinished(State.Order o) {
        return o.status.startsWith("01") || o.status.startsWith("02") || o.status.startsWith("03");
    }

    State.Order mine(Req r) {
        State.Order o = s.orders.get(r.str("orderId"));
        if (o == null || !o.team.contains(r.worker().id)) throw fail("1", "订单不存在");
        return o;
    }

    State.Order invitation(Req r) {
        State.Order o = s.orders.get(r.str("orderId"));
        if (!r.str("workerId").equals(r.worker().id)) throw fail("1", "参数错误");
        if (o == null || !o.invited.contains(r.worker().id)) throw fail("1", "邀请已失效");
        return o;
    }

    List<String> files(Req r) {
        List<String> files = r.list("fileId");
        if (files.isEmpty()) throw fail("1", "请上传图片");
        for (String f : files) if (!s.files.containsKey(f)) throw fail("1", "图片不存在");
        return files;
    }

    void setStatus(State.Order o, String status) {
        o.status = status;
        o.notes.add(new String[]{status, now()});
    }

    void log(State.Order o, String logStatus) {
        long t = System.currentTimeMillis();
        o.logs.add(new String[]{logStatus, time(t), String.valueOf(t)});
    }

    /** Running time: from each start/continue to the next pause/end (or now). */
    long workedMillis(State.Order o) {
        long total = 0, from = -1;
        for (String[] l : o.logs) {
            long t = Long.parseLong(l[2]);
            if (l[0].equals("1") || l[0].equals("3")) from = t;
            else if (from >= 0) {
                total += t - from;
                from = -1;
            }
        }
        if (from >= 0) total += System.currentTimeMillis() - from;
        return total;
    }

    /** The start price covers categoryDuration minutes; each started hour beyond costs hourPrice. */
    double price(State.Order o, long millis) {
        long over = millis - o.categoryDuration * 60000L;
        if (over <= 0) return o.categoryPrice;
        return o.categoryPrice + Math.ceil(over / 3600000.0) * o.hourPrice;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static JsonArray photos(List<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) a.add(obj("fileId", id));
        return a;
    }

    static JsonObject page(List<JsonObject> rows, String pageNum, String pageSize, String month, String lastTime) {
        int num = parse(pageNum, 1), size = parse(pageSize, 10);
        int totalPage = Math.max(1, (rows.size() + size - 1) / size);
        JsonArray list = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(rows.size(), num * size); i++) if (i >= 0) list.add(rows.get(i));
        return obj("searchTime", month, "lastTime", lastTime, "totalPage", totalPage, "page", num, "list", list);
    }

    static int parse(String v, int dflt) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ---------------------------------------------------------------- own calls (customers, riders, tests)

    /** The order's time log moves back by minutes, as if that much time had passed since each entry. */
    public void passTime(String orderId, int minutes) {
        synchronized (s) {
            State.Order o = s.orders.get(orderId);
            for (String[] l : o.logs) {
                long t = Long.parseLong(l[2]) - minutes * 60000L;
                l[1] = time(t);
                l[2] = String.valueOf(t);
            }
        }
    }

    /** The order was placed at that time ("yyyy-MM-dd HH:mm:ss"), e.g. in an earlier month; orderType "0"/"1". */
    public void placedAt(String orderId, String time, String orderType) {
        synchronized (s) {
            State.Order o = s.orders.get(orderId);
            o.createTime = time;
            o.orderType = orderType;
            if (orderType.equals("1")) o.startTime = time;
            if (!o.notes.isEmpty()) o.notes.get(0)[1] = time;
        }
    }

    /** The customer pays for a finished order (待付款 -> 待评价, or 已评价 if the worker already rated). */
    public void pay(String orderId) {
        synchronized (s) {
            State.Order o = s.orders.get(orderId);
            if (!o.status.equals(StatusUtil.TO_PAY)) throw new IllegalStateException("not awaiting payment: " + o.status);
            setStatus(o, o.commented ? StatusUtil.COMMENTED : StatusUtil.TO_COMMENT);
        }
    }

    /** The customer lets a paused order go on (log 3). */
    public void resume(String orderId) {
        synchronized (s) {
            State.Order o = s.orders.get(orderId);
            if (!o.status.equals(StatusUtil.PAUSED)) throw new IllegalStateException("not paused");
            log(o, "3");
            setStatus(o, StatusUtil.WORKING);
            o.notes.get(o.notes.size() - 1)[0] = "0303";
        }
    }

    /** The leader withdraws an unanswered invitation: push 8888, which closes the invitation pop. */
    public void withdrawInvitation(String orderId, String workerId) {
        synchronized (s) {
            State.Order o = s.orders.get(orderId);
            if (!o.invited.remove(workerId)) throw new IllegalStateException("not invited");
            b.push(workerId, "8888", "");
        }
    }

    /** The rating the worker gave the order's customer: {score, label ids...}, or null. */
    public List<String> rating(String orderId) {
        synchronized (s) {
            State.Order o = s.orders.get(orderId);
            if (!o.commented) return null;
            List<String> out = new ArrayList<>();
            out.add(o.score);
            out.addAll(o.labelIds);
            return out;
        }
    }

    /** Whether the privacy call with that id is still bound. */
    public boolean callingActive(String callingId) {
        synchronized (s) {
            Calling c = callings.get(callingId);
            return c != null && c.active;
        }
    }

    /** Sets up a new order's customer and first note (Backend.createOrder). */
    static void placed(State s, State.Order o) {
        o.createTime = now();
        o.userId = s.nextId();
        o.userName = "李先生";
        o.notes.add(new String[]{StatusUtil.WAIT, o.createTime});
        o.notes.add(new String[]{o.status, o.createTime});
    }

}
