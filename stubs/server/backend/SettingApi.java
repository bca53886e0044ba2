package backend;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Settings: phone change, real-name and password checks, withdraw password, closing the account,
 * emergency contacts, feedback and version notes (bindings and the user guide's answers are UserApi's).
 * Its data lives here, one set per backend, guarded by the state's lock.
 * Platform staff act through the public static methods (publishVersion, setRealName); tests read advices.
 */
public class SettingApi {

    /** An emergency contact of a worker; relationType 1 好友 2 夫妻 3 亲人. */
    public static class Contact {
        public String id, ownerId, relationName, relationPhone, relationType;
    }

    /** A feedback row (fileId "" = no photo). */
    public static class Advice {
        public String workerId, content, fileId;
    }

    private static final Map<State, SettingApi> BY_STATE = new WeakHashMap<>();

    private final List<Contact> contacts = new ArrayList<>();
    private final List<Advice> advices = new ArrayList<>();
    private final Map<String, String> versions = new LinkedHashMap<>();   // "application/version" -> notes
    private final Set<String> realnameChecked = new HashSet<>();  // workers who passed checkRealname
    private final Set<String> cashChecked = new HashSet<>();      // workers who entered their withdraw password

    private static synchronized SettingApi of(Backend b) {
        return BY_STATE.get(b.state());
    }

    static void register(final Backend b) {
        final State s = b.state();
        final SettingApi api = new SettingApi();
        synchronized (SettingApi.class) {
            BY_STATE.put(s, api);
        }

        // ---- phone, real name, passwords

        // {captcha, phoneNumber, userId}: the code sent to the new phone, after the old phone or the ID was checked
        b.route("/api/setup/changeMobile", true, r -> {
            State.Worker me = r.worker();
            String phone = r.str("phoneNumber");
            if (!me.id.equals(r.str("userId"))) throw fail("1", "参数错误");
            if (!LoginApi.isMobile(phone)) throw fail("1", "请输入正确的手机号");
            if (phone.equals(me.phone)) throw fail("1", "新手机号不能与原手机号相同");
            if (s.byPhone(phone) != null) throw fail("1", "该手机号已被其他账号使用");
            if (!s.verifiedPhones.contains(me.phone) && !api.realnameChecked.contains(me.id)) {
                throw fail("1", "请先验证身份");
            }
            if (!s.checkCode(phone, r.str("captcha"), true)) throw fail("1", "验证码错误");
            s.verifiedPhones.remove(me.phone);
            api.realnameChecked.remove(me.id);
            me.phone = phone;
            return ok(obj("token", s.issueToken(me)), "修改成功");
        });

        // {idCard, name} -> {result}: compared with the worker's real-name record
        b.route("/api/worker/checkRealname", true, r -> {
            State.Worker me = r.worker();
            if (!"1".equals(me.realnameAuth)) throw fail("1", "您还未实名认证");
            boolean good = me.userName.equals(r.str("name").trim())
                    && UserApi.mine(me).idCard.equalsIgnoreCase(r.str("idCard").trim());
            if (good) api.realnameChecked.add(me.id);
            return obj("result", good);
        });

        // {password, type}: type 1 login password, 2 withdraw password -> data true/false
        b.route("/api/setup/password/checkOriginalPassword", true, r -> {
            State.Worker me = r.worker();
            String type = r.str("type"), password = r.str("password");
            if (!type.equals("1") && !type.equals("2")) throw fail("1", "参数错误");
            String stored = type.equals("1") ? me.password : me.cashPassword;
            boolean good = !stored.isEmpty() && stored.equals(password);
            if (good && type.equals("2")) api.cashChecked.add(me.id);
            return good;
        });

        // {cashPassword}: the first one freely; a new one after the old one or the ID and phone were checked
        b.route("/api/setup/password/saveCashPassword", true, r -> {
            State.Worker me = r.worker();
            String password = r.str("cashPassword");
            if (!password.matches("\\d{6}")) throw fail("1", "提现密码必须为6位数字");
            boolean proven = api.cashChecked.contains(me.id)
                    || api.realnameChecked.contains(me.id) && s.verifiedPhones.contains(me.phone);
            if (!me.cashPassword.isEmpty() && !proven) throw fail("1", "请先验证身份");
            me.cashPassword = password;
            api.cashChecked.remove(me.id);
            api.realnameChecked.remove(me.id);
            s.verifiedPhones.remove(me.phone);
            return ok(null, "提现密码设置成功");
        });

        // {}: after checkCaptchaWithMobile for the worker's phone; the account is removed
        b.route("/api/setup/closeAccount", true, r -> {
            State.Worker me = r.worker();
            if (me.phone.isEmpty() || !s.verifiedPhones.contains(me.phone)) throw fail("1", "请先验证手机号");
            s.verifiedPhones.remove(me.phone);
            api.contacts.removeIf(c -> c.ownerId.equals(me.id));
            s.removeWorker(me);
            return ok(null, "账号已注销");
        });

        // ---- emergency contacts

        b.route("/api/worker/findEmergencyContactListNoPage", true, r -> {
            JsonArray list = new JsonArray();
            for (Contact c : api.contacts) {
                if (c.ownerId.equals(r.worker().id)) {
                    list.add(obj("id", c.id, "relationName", c.relationName, "relationPhone", c.relationPhone,
                            "relationType", c.relationType));
                }
            }
            return list;
        });

        // {id: the worker's own id, relationName, relationPhone, relationType}
        b.route("/api/worker/emergencyContactAdd", true, r -> {
            State.Worker me = r.worker();
            if (!me.id.equals(r.str("id"))) throw fail("1", "参数错误");
            Contact c = new Contact();
            c.id = "C" + s.nextId();
            c.ownerId = me.id;
            fill(c, r);
            api.contacts.add(c);
            return ok(null, "添加成功");
        });

        // {id: the contact's id, relationName, relationPhone, relationType}
        b.route("/api/worker/emergencyContactUpdate", true, r -> {
            Contact c = api.contact(r.str("id"), r.worker());
            Contact edited = new Contact();
            fill(edited, r);
            c.relationName = edited.relationName;
            c.relationPhone = edited.relationPhone;
            c.relationType = edited.relationType;
            return ok(null, "修改成功");
        });

        // ?contactId=
        b.route("/api/worker/emergencyContactDel", true, r -> {
            api.contacts.remove(api.contact(r.param("contactId"), r.worker()));
            return ok(null, "删除成功");
        });

        // ---- feedback, version

        // {content, fileId}: fileId "" or a file uploaded before
        b.route("/api/worker/advice/addAdvice", true, r -> {
            String content = r.str("content").trim(), fileId = r.str("fileId");
            if (content.isEmpty()) throw fail("1", "请输入您的意见");
            if (!fileId.isEmpty() && !s.files.containsKey(fileId)) throw fail("1", "图片不存在");
            Advice a = new Advice();
            a.workerId = r.worker().id;
            a.content = content;
            a.fileId = fileId;
            api.advices.add(a);
            return ok(null, "提交成功");
        });

        // ?application=AZSF&versionNumber=
        b.route("/api/system/selectByVersionNumber", false, r -> {
            String notes = api.versions.get(r.param("application") + "/" + r.param("versionNumber"));
            if (notes == null) throw fail("1", "暂无该版本的介绍");
            return obj("application", r.param("application"), "versionNumber", r.param("versionNumber"),
                    "versionIntroduce", notes);
        });
    }

    private static void fill(Contact c, Req r) {
        c.relationName = r.str("relationName").trim();
        c.relationPhone = r.str("relationPhone").trim();
        c.relationType = r.str("relationType");
        if (c.relationName.isEmpty() || c.relationName.length() > 12) throw fail("1", "请输入正确姓名");
        if (!LoginApi.isMobile(c.relationPhone)) throw fail("1", "请填写正确手机号");
        if (!c.relationType.matches("[123]")) throw fail("1", "请选择与联系人的关系");
    }

    private Contact contact(String id, State.Worker owner) {
        for (Contact c : contacts) if (c.id.equals(id) && c.ownerId.equals(owner.id)) return c;
        throw fail("1", "联系人不存在");
    }

    // ---------------------------------------------------------------- own calls (tests, platform staff)

    /** A worker who passed real-name verification earlier: the name and ID card on record (UserApi's record). */
    public static void setRealName(Backend b, String workerId, String userName, String idCard) {
        synchronized (b.state()) {
            State.Worker w = b.state().workers.get(workerId);
            if (w == null) throw new IllegalArgumentException("no worker " + workerId);
            w.userName = userName;
            w.realnameAuth = "1";
            UserApi.mine(w).idCard = idCard;
        }
    }

    /** Platform staff publish the notes of a release (application AZSF = the worker app). */
    public static void publishVersion(Backend b, String application, String versionNumber, String notes) {
        synchronized (b.state()) {
            of(b).versions.put(application + "/" + versionNumber, notes);
        }
    }

    /** The feedback the worker sent, oldest first. */
    public static List<Advice> advices(Backend b, String workerId) {
        synchronized (b.state()) {
            List<Advice> out = new ArrayList<>();
            for (Advice a : of(b).advices) if (a.workerId.equals(workerId)) out.add(a);
            return out;
        }
    }
}
