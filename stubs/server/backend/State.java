package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The backend's in-memory data. Not thread-safe by itself: every caller holds the
 * lock of this object (Backend does it for the routes, the socket callbacks and the own calls).
 */
public class State {

    /** A worker account (the app's user). */
    public static class Worker {
        public String id;
        public String phone = "";
        public String password = "";          // "" = none set
        public String cashPassword = "";      // withdraw password, "" = none set
        public String wechatId = "";          // third-party account ids ("" = not bound)
        public String aliId = "";
        public String token = "";             // the one valid token ("" = never signed in)
        public String messageAccount;         // IM account
        public String ifAgreeProtocol = "false";
        public String realnameAuth = "0";     // "1" = verified
        public String userName = "";          // real name (set by real-name verification)
        public String nickName = "";
        public String avatarId = "";          // a file id ("" = none)
        public String invitedCode;            // this worker's own invitation code
        public String inviterId = "";         // who invited this worker (bindInvitedCode)
        public String riderStatus = "0";      // 0 未申请 1 审核中 2 审核失败 3 待接单 4 接单中
        public String shopStatus = "无";       // "无" = no store application yet
        public Double lon, lat;               // last position sent over the socket
        public String workStatus = "0";       // labour orders: "1" 接单中, "0" 未接单
    }

    /** An uploaded file. */
    public static class StoredFile {
        public String id, name, contentType;
        public byte[] bytes;
    }

    /** A labour order with its team; status is a code of the app's StatusUtil. */
    public static class Order {
        public String id, categoryName, address, status = cn.priririo.workerclient.Util.StatusUtil.ACCEPTED;
        public String orderType = "0", startTime = "", createTime = "";   // "0" 即时单, "1" 预约单
        public String userId = "", userName = "", userImg = "";          // the customer who placed it
        public double categoryPrice = 50, hourPrice = 30;                 // 起步价 (categoryDuration minutes), then per hour
        public int categoryDuration = 60;
        public boolean commented;                                        // the worker rated the customer
        public String score = "";
        public final List<String> labelIds = new ArrayList<>();
        public final List<String> beginPhotos = new ArrayList<>(), endPhotos = new ArrayList<>();
        public final List<String[]> logs = new ArrayList<>();      // {logStatus 1-4, logTime "yyyy-MM-dd HH:mm:ss", millis}
        public final List<String[]> notes = new ArrayList<>();     // {noteContent (status code), createTime}
        public double latitude, longitude;
        public String leaderId;
        public final List<String> team = new ArrayList<>();     // worker ids, leader first
        public final Set<String> invited = new HashSet<>();     // invited, not answered yet
        public final Set<String> pauseAsked = new HashSet<>();  // workers asked to accept a pause
    }

    public final Map<String, Worker> workers = new LinkedHashMap<>();
    public final Map<String, String> tokens = new LinkedHashMap<>();     // token -> worker id
    public final Set<String> retiredTokens = new HashSet<>();            // replaced by a newer sign-in
    public final Map<String, String> smsCodes = new LinkedHashMap<>();   // phone -> last code sent
    public final Set<String> verifiedPhones = new HashSet<>();           // passed checkCaptchaWithMobile
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final StoreOrders storeOrders = new StoreOrders(this);         // the store orders (area of the merchant)

    private final SecureRandom random = new SecureRandom();
    private int seq = 1000;

    public String nextId() {
        return String.valueOf(++seq);
    }

    // ---- workers

    public Worker newWorker(String phone) {
        Worker w = new Worker();
        w.id = nextId();
        w.phone = phone == null ? "" : phone;
        w.messageAccount = "W" + w.id;
        w.nickName = "师傅" + (w.phone.length() >= 4 ? w.phone.substring(w.phone.length() - 4) : w.id);
        do {
            w.invitedCode = randomCode("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
        } while (byInvitedCode(w.invitedCode) != null);
        workers.put(w.id, w);
        return w;
    }

    public Worker byPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (Worker w : workers.values()) if (phone.equals(w.phone)) return w;
        return null;
    }

    public Worker byWechat(String wechatId) {
        for (Worker w : workers.values()) if (!w.wechatId.isEmpty() && w.wechatId.equals(wechatId)) return w;
        return null;
    }

    public Worker byAli(String aliId) {
        for (Worker w : workers.values()) if (!w.aliId.isEmpty() && w.aliId.equals(aliId)) return w;
        return null;
    }

    public Worker byInvitedCode(String code) {
        for (Worker w : workers.values()) if (w.invitedCode != null && w.invitedCode.equalsIgnoreCase(code)) return w;
        return null;
    }

    public Worker byToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : workers.get(id);
    }

    /** A new token for w; its previous token stops working. */
    public String issueToken(Worker w) {
        if (!w.token.isEmpty()) {
            tokens.remove(w.token);
            retiredTokens.add(w.token);
        }
        w.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(w.token, w.id);
        return w.token;
    }

    /** Removes a worker whose account was merged into another one. */
    public void removeWorker(Worker w) {
        workers.remove(w.id);
        if (!w.token.isEmpty()) {
            tokens.remove(w.token);
            retiredTokens.add(w.token);
        }
    }

    // ---- sms codes

    public String sendCode(String phone) {
        String code = randomCode("0123456789", 6);
        smsCodes.put(phone, code);
        return code;
    }

    /** Whether code is the last one sent to phone; a matching code is used up if consume. */
    public boolean checkCode(String phone, String code, boolean consume) {
        String sent = smsCodes.get(phone);
        boolean ok = sent != null && sent.equals(code);
        if (ok && consume) smsCodes.remove(phone);
        return ok;
    }

    // ---- files

    public StoredFile storeFile(String name, String contentType, byte[] bytes) {
        StoredFile f = new StoredFile();
        f.id = "F" + nextId();
        f.name = name;
        f.contentType = contentType;
        f.bytes = bytes;
        files.put(f.id, f);
        return f;
    }

    public String randomCode(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }
}
