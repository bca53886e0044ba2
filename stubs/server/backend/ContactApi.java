package backend;

import static backend.Backend.displayName;
import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Contacts: friends and friend requests, the phone-book check, notices and activity messages written by the
 * platform, the customer's evaluations, chat quick replies, and whether a customer may still be chatted with.
 * The platform and the customers act through the public static calls below (tests use them).
 */
public class ContactApi {

    static class Invite {
        String id, fromId, toId, message, from, status = "0"; // 0 pending, 1 accepted, 2 ignored
    }

    static class Notice {
        String id, workerId, title, content, noticeType, orderId, createTime;
    }

    static class Act {
        String id, title, summary, imgId = "", releaseTime;
    }

    static class Evaluation {
        String orderId, workerId, userName, content, createTime;
        int orderScore;
    }

    static class Word {
        String id, workerId, chatContent;
    }

    private final Map<String, Set<String>> friends = new LinkedHashMap<>();  // worker id -> friend ids
    private final List<Invite> invites = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Act> acts = new ArrayList<>();
    private final List<Evaluation> evaluations = new ArrayList<>();
    private final List<Word> words = new ArrayList<>();

    private static final Map<Backend, ContactApi> OF = new WeakHashMap<>();

    static void register(final Backend b) {
        final State s = b.state();
        final ContactApi c = new ContactApi();
        synchronized (OF) {
            OF.put(b, c);
        }

        // ?pageSize= -> the caller's friends
        b.route("/api/worker/friend/getWorkerFriendList", true, r -> {
            JsonArray list = new JsonArray();
            for (String id : c.friendsOf(r.worker().id)) {
                State.Worker f = s.workers.get(id);
                if (f != null) list.add(obj("userId", f.id, "nickname", displayName(f), "avatarId", f.avatarId,
                        "messageAccount", f.messageAccount, "phoneNumber", f.phone));
            }
            return obj("list", list, "total", list.size());
        });

        // the requests the caller received, newest first; waitConfirmCount = the pending ones
        b.route("/api/worker/friend/getInviteList", true, r -> {
            JsonArray list = new JsonArray();
            int wait = 0;
            for (int i = c.invites.size() - 1; i >= 0; i--) {
                Invite in = c.invites.get(i);
                State.Worker from = s.workers.get(in.fromId);
                if (!in.toId.equals(r.worker().id) || from == null) continue;
                if (in.status.equals("0")) wait++;
                list.add(obj("id", in.id, "userName", displayName(from), "message", in.message,
                        "avatarId", from.avatarId, "status", in.status));
            }
            return obj("list", list, "waitConfirmCount", wait);
        });

        // ?phoneKeyWord= an exact phone number -> at most one worker
        b.route("/api/worker/getWorkerListByPhoneNoPage", true, r -> {
            JsonArray list = new JsonArray();
            State.Worker w = s.byPhone(r.param("phoneKeyWord").trim());
            if (w != null) list.add(obj("id", w.id, "phoneNumber", w.phone, "userName", w.userName,
                    "nickName", w.nickName, "avatarId", w.avatarId, "realnameAuth", w.realnameAuth));
            return obj("list", list);
        });

        // {from, message, phoneNumber}: a pending request to the owner of phoneNumber
        b.route("/api/worker/friend/addWorkerFriend", true, r -> {
            State.Worker me = r.worker(), to = s.byPhone(r.str("phoneNumber"));
            if (!me.realnameAuth.equals("1")) throw fail("1", "实名认证成功之后才能添加好友");
            if (to == null) throw fail("1", "该用户不存在");
            if (to == me) throw fail("1", "不能添加自己为好友");
            if (c.friendsOf(me.id).contains(to.id)) throw fail("1", "对方已经是您的好友");
            if (!to.realnameAuth.equals("1")) throw fail("1", "该用户暂未实名认证成功，无法添加好友");
            Invite in = null;
            for (Invite x : c.invites) if (x.fromId.equals(me.id) && x.toId.equals(to.id) && x.status.equals("0")) in = x;
            if (in == null) {
                in = new Invite();
                in.id = "I" + s.nextId();
                in.fromId = me.id;
                in.toId = to.id;
                c.invites.add(in);
            }
            in.message = r.str("message");
            in.from = r.str("from");
            return ok(null, "好友申请发送成功");
        });

        // {id, status}: the receiver accepts (1: both become friends) or ignores (2) a pending request
        b.route("/api/worker/friend/saveInviteStatus", true, r -> {
            String status = r.str("status");
            if (!status.equals("1") && !status.equals("2")) throw fail("1", "参数错误");
            for (Invite in : c.invites) {
                if (!in.id.equals(r.str("id")) || !in.toId.equals(r.worker().id)) continue;
                if (!in.status.equals("0")) throw fail("1", "该申请已处理");
                in.status = status;
                if (status.equals("1")) {
                    c.friendsOf(in.fromId).add(in.toId);
                    c.friendsOf(in.toId).add(in.fromId);
                }
                return null;
            }
            throw fail("1", "好友申请不存在");
        });

        // {phoneNumberList}: one entry per number in request order, 0 not registered, 1 registered, 2 a friend
        b.route("/api/worker/friend/confirmRegisterStatus", true, r -> {
            JsonObject data = new JsonObject();
            for (String phone : r.list("phoneNumberList")) {
                State.Worker w = s.byPhone(phone);
                data.addProperty(phone, w == null ? 0 : c.friendsOf(r.worker().id).contains(w.id) ? 2 : 1);
            }
            return data;
        });

        // {userId}: whether the caller and that customer share an order not finished yet
        // hasNotCompleteOrder 在 OrderApi

        // ?pageSize=&pageNum= (from 1) -> the caller's notices, newest first
        b.route("/api/comment/findNoticeList", true, r -> {
            List<JsonObject> all = new ArrayList<>();
            for (Notice n : c.notices) {
                if (n.workerId.equals(r.worker().id)) all.add(obj("id", n.id, "title", n.title, "content", n.content,
                        "createTime", n.createTime, "isRead", "false", "noticeType", n.noticeType, "orderId", n.orderId));
            }
            Collections.reverse(all);
            return page(all, r);
        });

        // ?title=&pageSize=&pageNum= -> activity messages, newest first, title filter
        b.route("/api/system/getActivityMessageList", true, r -> {
            List<JsonObject> all = new ArrayList<>();
            for (Act a : c.acts) {
                if (!a.title.contains(r.param("title"))) continue;
                all.add(obj("id", a.id, "title", a.title, "summary", a.summary, "releaseTime", a.releaseTime,
                        "imgId", a.imgId, "protocolUrl", b.url() + "/h5/activity/" + a.id + ".html"));
            }
            Collections.reverse(all);
            return page(all, r);
        });

        b.route("/h5/activity/*", false, r -> {
            for (Act a : c.acts) {
                if (!r.rest().equals(a.id + ".html")) continue;
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.title + "</title></head>"
                        + "<body><h1>" + a.title + "</h1><p>" + a.summary + "</p></body></html>";
                return new MockResponse().setHeader("Content-Type", "text/html;charset=utf-8")
                        .setBody(new Buffer().write(html.getBytes(StandardCharsets.UTF_8)));
            }
            return new MockResponse().setResponseCode(404).setBody("Not Found");
        });

        // ?orderId= -> the customer's evaluations of the caller in that order
        b.route("/api/comment/selectCommentByOrderIdForWorker", true, r -> {
            JsonArray list = new JsonArray();
            for (Evaluation e : c.evaluations) {
                if (e.orderId.equals(r.param("orderId")) && e.workerId.equals(r.worker().id)) {
                    list.add(obj("userName", e.userName, "orderScore", String.valueOf(e.orderScore),
                            "content", e.content, "createTime", e.createTime));
                }
            }
            return obj("list", list);
        });

        // chat quick replies (the chat module's AppApiTim), each worker's own
        b.route("/api/chat/language/getChatLanguageList", true, r -> {
            JsonArray list = new JsonArray();
            for (Word w : c.words) if (w.workerId.equals(r.worker().id)) list.add(obj("id", w.id, "chatContent", w.chatContent));
            return obj("list", list);
        });

        b.route("/api/chat/language/addChatLanguage", true, r -> {
            Word w = new Word();
            w.id = "L" + s.nextId();
            w.workerId = r.worker().id;
            w.chatContent = content(r);
            c.words.add(w);
            return obj("id", w.id);
        });

        b.route("/api/chat/language/updChatLanguage", true, r -> {
            c.word(r).chatContent = content(r);
            return null;
        });

        b.route("/api/chat/language/delChatLanguage", true, r -> {
            c.words.remove(c.word(r));
            return null;
        });
    }

    private Set<String> friendsOf(String workerId) {
        Set<String> f = friends.get(workerId);
        if (f == null) friends.put(workerId, f = new LinkedHashSet<>());
        return f;
    }

    private Word word(Req r) {
        String id = r.str("id").isEmpty() ? r.param("id") : r.str("id");
        for (Word w : words) if (w.id.equals(id) && w.workerId.equals(r.worker().id)) return w;
        throw fail("1", "常用语不存在");
    }

    private static String content(Req r) {
        String text = r.str("chatContent").trim();
        if (text.isEmpty()) throw fail("1", "请输入自定义常用语内容");
        return text;
    }

    /** One page (pageNum from 1) with totalPage and page as integers. */
    private static JsonObject page(List<JsonObject> all, Req r) {
        int size = Math.max(1, parse(r.param("pageSize"), 10)), num = Math.max(1, parse(r.param("pageNum"), 1));
        JsonArray list = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) list.add(all.get(i));
        return obj("list", list, "total", all.size(), "totalPage", (all.size() + size - 1) / size, "page", num);
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static ContactApi of(Backend b) {
        synchronized (OF) {
            return OF.get(b);
        }
    }

    // ---------------------------------------------------------------- own calls (the platform, customers)

    /** Another worker asks toId to be friends (a pending request); returns its id. */
    public static String askFriend(Backend b, String fromId, String toId, String message) {
        synchronized (b.state()) {
            Invite in = new Invite();
            in.id = "I" + b.state().nextId();
            in.fromId = fromId;
            in.toId = toId;
            in.message = message;
            of(b).invites.add(in);
            return in.id;
        }
    }

    /** Two workers who became friends earlier. */
    public static void makeFriends(Backend b, String id1, String id2) {
        synchronized (b.state()) {
            of(b).friendsOf(id1).add(id2);
            of(b).friendsOf(id2).add(id1);
        }
    }

    /** The platform sends a worker a notice (noticeType "3" = an evaluation, orderId its order); returns its id. */
    public static String addNotice(Backend b, String workerId, String title, String content, String noticeType, String orderId) {
        synchronized (b.state()) {
            Notice n = new Notice();
            n.id = "N" + b.state().nextId();
            n.workerId = workerId;
            n.title = title;
            n.content = content;
            n.noticeType = noticeType;
            n.orderId = orderId;
            n.createTime = now();
            of(b).notices.add(n);
            return n.id;
        }
    }

    /** The platform publishes an activity message to every worker; returns its id. */
    public static String addActivity(Backend b, String title, String summary) {
        synchronized (b.state()) {
            Act a = new Act();
            a.id = "A" + b.state().nextId();
            a.title = title;
            a.summary = summary;
            a.releaseTime = now();
            of(b).acts.add(a);
            return a.id;
        }
    }

    /** The order's customer evaluates a worker of its team (score 1-5); the platform sends the worker a notice "3". */
    public static void evaluate(Backend b, String orderId, String workerId, String customerName, int score, String content) {
        synchronized (b.state()) {
            State.Order o = b.state().orders.get(orderId);
            if (o == null || !o.team.contains(workerId)) throw new IllegalArgumentException("not in order " + orderId);
            Evaluation e = new Evaluation();
            e.orderId = orderId;
            e.workerId = workerId;
            e.userName = customerName;
            e.orderScore = score;
            e.content = content;
            e.createTime = now();
            of(b).evaluations.add(e);
            addNotice(b, workerId, "您收到一条新的评价", customerName + "评价了您的服务", "3", orderId);
        }
    }
}
