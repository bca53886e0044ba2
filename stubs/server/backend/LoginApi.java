package backend;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.Backend.user;

import com.google.gson.JsonObject;

/** Sign-in: SMS codes, the login endpoints, phone binding, password, protocol consent, invitation code. */
class LoginApi {

    static final String ALIPAY_APP_ID = "2021000000000001";

    static void register(final Backend b) {
        final State s = b.state();

        // {c, n, t}: a fresh 6-digit code for phone n (the SMS gateway can't be had: printed)
        b.route("/api/sms/receiveNCT", false, r -> {
            String phone = r.str("n");
            if (!isMobile(phone)) throw fail("1", "请输入正确的手机号");
            String code = s.sendCode(phone);
            System.out.println("[SMS] " + phone + " " + code);
            return ok(null, "验证码发送成功");
        });

        // {captcha, phoneNumber} -> {result}; a matching code lets savePassword change that phone's password
        b.route("/api/sms/checkCaptchaWithMobile", false, r -> {
            String phone = r.str("phoneNumber");
            boolean good = s.checkCode(phone, r.str("captcha"), false);
            if (good) s.verifiedPhones.add(phone);
            return obj("result", String.valueOf(good));
        });

        // {captcha, phoneNumber}: finds or registers the worker of that phone
        b.route("/api/worker/userLogin", false, r -> {
            String phone = r.str("phoneNumber");
            if (!isMobile(phone)) throw fail("1", "请输入正确的手机号");
            if (!s.checkCode(phone, r.str("captcha"), true)) throw fail("1", "验证码错误");
            State.Worker w = s.byPhone(phone);
            if (w == null) w = s.newWorker(phone);
            return ok(b.signIn(w), "登录成功");
        });

        // {password, phoneNumber}
        b.route("/api/worker/passwordLogin", false, r -> {
            State.Worker w = s.byPhone(r.str("phoneNumber"));
            if (w != null && w.password.isEmpty()) throw fail("1", "您还未设置登录密码，请使用验证码登录");
            if (w == null || !w.password.equals(r.str("password"))) throw fail("1", "用户不存在/密码错误");
            return ok(b.signIn(w), "登录成功");
        });

        // {password, phoneNumber}: after checkCaptchaWithMobile for that phone, or by its signed-in worker
        b.route("/api/setup/password/savePassword", false, r -> {
            String phone = r.str("phoneNumber"), password = r.str("password");
            State.Worker w = s.byPhone(phone);
            boolean own = r.worker() != null && r.worker() == w;
            if (!own && !s.verifiedPhones.contains(phone)) throw fail("1", "请先验证手机号");
            if (w == null) throw fail("1", "该手机号尚未注册");
            if (!password.matches("[A-Za-z0-9]{6,16}")) throw fail("1", "密码必须为6-16位数字或字母组成");
            w.password = password;
            s.verifiedPhones.remove(phone);
            return ok(null, "密码设置成功");
        });

        // {code}: WeChat's servers can't be had; the code handed in is taken as the WeChat account id
        b.route("/api/worker/wechatLogin", false, r -> {
            String id = r.str("code");
            if (id.isEmpty()) throw fail("1", "微信授权失败");
            State.Worker w = s.byWechat(id);
            if (w == null) (w = s.newWorker("")).wechatId = id;
            return ok(b.signIn(w), "登录成功");
        });

        // {authCode}: likewise, taken as the Alipay user id
        b.route("/api/worker/aliLogin", false, r -> {
            String id = r.str("authCode");
            if (id.isEmpty()) throw fail("1", "支付宝授权失败");
            State.Worker w = s.byAli(id);
            if (w == null) (w = s.newWorker("")).aliId = id;
            return ok(b.signIn(w), "登录成功");
        });

        // the string the Alipay SDK's AuthTask is started with
        b.route("/api/worker/alipayAuthInfo", false, r -> obj("authInfo",
                "apiname=com.alipay.account.auth&app_id=" + ALIPAY_APP_ID + "&app_name=mc&auth_type=AUTHACCOUNT"
                        + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=" + ALIPAY_APP_ID
                        + "&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2"
                        + "&target_id=" + s.randomCode("0123456789abcdef", 32)));

        // {captcha, phoneNumber} by a worker without phone (third-party sign-in)
        b.route("/api/worker/bindMobile", true, r -> {
            State.Worker me = r.worker();
            String phone = r.str("phoneNumber");
            if (!isMobile(phone)) throw fail("1", "请输入正确的手机号");
            if (!me.phone.isEmpty()) throw fail("1", "您已绑定手机号");
            if (!s.checkCode(phone, r.str("captcha"), true)) throw fail("1", "验证码错误");
            State.Worker owner = s.byPhone(phone);
            if (owner == null) {
                me.phone = phone;
                return ok(user(me), "绑定成功");
            }
            // the phone has an account already: the third-party account joins it
            if (!me.wechatId.isEmpty() && !owner.wechatId.isEmpty() || !me.aliId.isEmpty() && !owner.aliId.isEmpty()) {
                throw fail("1", "该手机号已绑定其他第三方账号");
            }
            if (!me.wechatId.isEmpty()) owner.wechatId = me.wechatId;
            if (!me.aliId.isEmpty()) owner.aliId = me.aliId;
            s.removeWorker(me);
            return ok(b.signIn(owner), "绑定成功");
        });

        b.route("/api/worker/workerDetail", true, r -> detail(r.worker()));

        // {result: "true"|"false"}
        b.route("/api/worker/saveProtocolResult", true, r -> {
            String result = r.str("result");
            if (!result.equals("true") && !result.equals("false")) throw fail("1", "参数错误");
            r.worker().ifAgreeProtocol = result;
            return null;
        });

        // {invitedCode}: the code of another worker
        b.route("/api/worker/bindInvitedCode", true, r -> {
            State.Worker me = r.worker();
            String code = r.str("invitedCode").trim();
            if (code.isEmpty()) throw fail("1", "请填写邀请码");
            if (!me.inviterId.isEmpty()) throw fail("1", "您已绑定过邀请码");
            State.Worker inviter = s.byInvitedCode(code);
            if (inviter == null) throw fail("1", "邀请码不存在");
            if (inviter == me) throw fail("1", "不能填写自己的邀请码");
            me.inviterId = inviter.id;
            return ok(null, "绑定成功");
        });
    }

    /** workerDetail: the signed-in worker's profile. */
    static JsonObject detail(State.Worker w) {
        JsonObject o = user(w);
        o.remove("token");
        o.addProperty("ifBindWechat", String.valueOf(!w.wechatId.isEmpty()));
        o.addProperty("ifBindAli", String.valueOf(!w.aliId.isEmpty()));
        UserApi.detail(w, o);
        o.addProperty("workStatus", w.workStatus);
        return o;
    }

    static boolean isMobile(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
