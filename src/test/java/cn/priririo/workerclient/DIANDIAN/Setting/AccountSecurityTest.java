/*
 * Walks each account and security flow end to end against the test backend: binding and unbinding
 * WeChat and Alipay, changing the phone number either by SMS to the old number or by an ID check,
 * setting the login password, and setting, changing or recovering the withdrawal password on the
 * digit keypad. It also covers cancelling the account, closing or backing out of a multi-screen
 * flow partway, and a withdrawal check made after the account logs in elsewhere. Most tests start
 * from accountSecurity, which creates a worker with the password "abc123" and waits until the
 * screen shows that worker's phone. smsCode then reads whatever code the backend recorded for a
 * number. Tests read and write backend fields directly to preset or verify stored values, mostly
 * inside blocks synchronized on the backend state object.
 */
package cn.priririo.workerclient.DIANDIAN.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import backend.SettingApi;
import cn.priririo.workerclient.Base.BaseApplication;
import cn.priririo.workerclient.Business.Shop.ZCB.ChooiseTypeActivity;
import cn.priririo.workerclient.DIANDIAN.Login.DLoginActivity;
import cn.priririo.workerclient.DIANDIAN.Setting.Destory.Destory_Account_Activity;
import cn.priririo.workerclient.DIANDIAN.Setting.Destory.Destory_Number_Activity;
import cn.priririo.workerclient.DIANDIAN.Setting.Payment.AginPassWord_Activity;
import cn.priririo.workerclient.DIANDIAN.Setting.Payment.ForgetPassWord_Activity;
import cn.priririo.workerclient.DIANDIAN.Setting.Payment.NewPayment_Activity;
import cn.priririo.workerclient.DIANDIAN.Setting.Payment.OldPayment_Activity;
import cn.priririo.workerclient.DIANDIAN.Setting.Payment.VerificationPhone_Activity;
import cn.priririo.workerclient.DIANDIAN.Setting.Payment.Verification_Status_Activity;
import cn.priririo.workerclient.DIANDIAN.Setting.Setting_PassWord.Setting_AginPassWord_Activity;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.wxapi.WXEntryActivity;

import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** 账户与安全：第三方绑定、更换手机号、登录密码、提现密码、注销账号 */
public class AccountSecurityTest extends SettingTestBase {

    /**
     * Registered as the real-name ID by setRealName before each ID-check flow; the mismatch case
     * types a value that differs only in its last digit.
     */
    private static final String ID_CARD = "110101199001011234";

    /** 登录后打开 设置 → 账户与安全 */
    private Activity accountSecurity(String phone) {
        // openSettings also creates the worker with the password "abc123", which later sign-ins in
        // these tests rely on.
        Activity settings = openSettings(phone);
        click(settings, R.id.rl_setting_account_security);
        Activity security = Host.next();
        assertTrue(security instanceof Account_Security_Activity);
        // Waiting until the screen shows the worker's phone means its account data has loaded
        // before the test clicks anything.
        Host.waitFor(() -> phone.equals(text(security, R.id.tv_account_phone)));
        return security;
    }

    private String cashPassword(String phone) {
        // Reads under the lock of the backend state object, the same object the other synchronized
        // blocks in these tests lock on.
        synchronized (backend.state()) {
            return backend.state().byPhone(phone).cashPassword;
        }
    }

    private void setCashPassword(String phone, String password) {
        // Writes the stored withdrawal password directly, so a test can start with a password
        // already set without going through the keypad.
        synchronized (backend.state()) {
            backend.state().byPhone(phone).cashPassword = password;
        }
    }

    /** 在数字键盘上依次点这些数字 */
    private static void keypad(Activity payment, String digits) {
        // The array is indexed by digit, so keys[n] is the button for n.
        int[] keys = {R.id.tv_payment_0, R.id.tv_payment_1, R.id.tv_payment_2, R.id.tv_payment_3, R.id.tv_payment_4,
                R.id.tv_payment_5, R.id.tv_payment_6, R.id.tv_payment_7, R.id.tv_payment_8, R.id.tv_payment_9};
        for (char c : digits.toCharArray()) {
            // Each character maps to an index by subtracting '0', for example '7' gives 7 and
            // tv_payment_7. Any non-digit gives an index outside 0..9 and throws.
            click(payment, keys[c - '0']);
        }
    }

    /** 点"获取验证码"，等短信到达这个手机号，填进输入框 */
    private void smsCode(Activity activity, int send, String phone, int input) {
        click(activity, send);
        // Polls until the backend has a code recorded for this number, then types that exact code
        // into the given field.
        Host.waitFor(() -> backend.smsCode(phone) != null);
        type(activity, input, backend.smsCode(phone));
    }

    @Test
    public void wechatAndAlipayAreBoundAndUnbound() throws Exception {
        String phone = newPhone();
        // The empty password means this worker signs in with an SMS code, not with a password.
        backend.addWorker(phone, "", "张三");
        Activity login = Host.open(DLoginActivity.class);
        type(login, R.id.et_mobile, phone);
        click(login, R.id.tv_next);
        Activity yzm = Host.next();
        Host.waitFor(() -> backend.smsCode(phone) != null);
        type(yzm, R.id.et_yzm, backend.smsCode(phone));
        click(yzm, R.id.tv_confirm);
        // After the code is confirmed, the next screen is the role chooser that settingsOf starts
        // from.
        click(settingsOf(Host.next()), R.id.rl_setting_account_security);
        click(Host.next(), R.id.rl_three_binding);
        Activity bindings = Host.next();
        // "去绑定" on the WeChat row shows the account starts unbound; the row's text is the binding
        // state checked throughout.
        Host.waitFor(() -> "去绑定".equals(text(bindings, R.id.tv_wechat)));

        // Registers a package named com.tencent.mm with the shadow package manager before the row
        // is tapped, so a lookup for that package finds it.
        install("com.tencent.mm");
        click(bindings, R.id.rl_wechat);
        // nanoTime makes the code unique per run, so the wechatId assertion cannot match a value
        // left by an earlier test.
        String wechat = "wx-" + System.nanoTime();
        wechatAnswers(wechat);
        waitToast("微信绑定成功");
        waitText(bindings, R.id.tv_wechat, "解绑");
        synchronized (backend.state()) {
            // The code handed back through WXEntryActivity must end up stored as the worker's
            // wechatId.
            assertEquals(wechat, backend.state().byPhone(phone).wechatId);
        }
        click(bindings, R.id.rl_wechat);
        // Unbinding needs the confirmation dialog's right-hand button.
        confirm();
        waitToast("微信解绑成功");
        waitText(bindings, R.id.tv_wechat, "去绑定");

        install("com.eg.android.AlipayGphone");
        String ali = "ali" + System.nanoTime();
        // The code is set before the row is tapped; the test then expects this same value stored
        // as aliId.
        AuthTask.setNextAuthCode(ali);
        click(bindings, R.id.rl_alipy);
        waitToast("支付宝绑定成功");
        waitText(bindings, R.id.tv_ali, "解绑");
        synchronized (backend.state()) {
            assertEquals(ali, backend.state().byPhone(phone).aliId);
        }
        click(bindings, R.id.rl_alipy);
        confirm();
        waitToast("支付宝解绑成功");
        waitText(bindings, R.id.tv_ali, "去绑定");
    }

    @Test
    public void phoneIsChangedBySmsToTheOldPhone() {
        // phone is the account under test, taken already belongs to another worker, and fresh is
        // unused, so the three cover refusal and success.
        String phone = newPhone(), taken = newPhone(), fresh = newPhone();
        backend.addWorker(taken, "", "李四");
        Activity security = accountSecurity(phone);
        // The token is kept so the test can check that a successful change replaces it.
        String oldToken = pref("token");
        click(security, R.id.rl_change_phone);
        Activity change = Host.next();
        waitText(change, R.id.tv_phone_number, "当前绑定手机号：" + phone);
        click(change, R.id.btn_change_phone);
        Activity verify = Host.next();
        waitText(verify, R.id.tv_send_number, "点击发送6位数验证码至+86" + phone);
        smsCode(verify, R.id.tv_yzm, phone, R.id.edt_verifcation_number);
        click(verify, R.id.btn_verification_phone_next);

        Activity newPhone = Host.next();
        assertTrue(newPhone instanceof Finish_Verification_Activity);
        // A number registered to another worker passes the SMS step but is refused when the change
        // is submitted.
        type(newPhone, R.id.edt_new_phonenumber, taken);
        smsCode(newPhone, R.id.tv_yancheng_code, taken, R.id.edt_yanzheng_code);
        click(newPhone, R.id.btn_finish_next);
        waitToast("该手机号已被其他账号使用");

        Host.settle(); // 第一次发送的应答到了，倒计时才开始
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS); // 重新发送验证码要等 60 秒倒计时
        // Only after the countdown is idled away can a code be sent to the second number.
        type(newPhone, R.id.edt_new_phonenumber, fresh);
        click(newPhone, R.id.tv_yancheng_code);
        Host.waitFor(() -> backend.smsCode(fresh) != null);
        type(newPhone, R.id.edt_yanzheng_code, backend.smsCode(fresh));
        click(newPhone, R.id.btn_finish_next);
        waitToast("修改成功");
        // Success must close both the new-number screen and the change screen beneath it.
        assertTrue(newPhone.isFinishing() && change.isFinishing());
        assertNotEquals(oldToken, pref("token"));

        // The new number signs in with the unchanged password "abc123" and reaches the role
        // chooser.
        assertTrue(signIn(fresh, "abc123") instanceof ChooiseTypeActivity);
    }

    @Test
    public void phoneIsChangedByIdCheckWhenTheOldPhoneIsLost() {
        String phone = newPhone(), fresh = newPhone();
        Activity security = accountSecurity(phone);
        // The real name must be on record before the ID check, or no input could match it.
        SettingApi.setRealName(backend, backend.workerId(phone), "张三", ID_CARD);
        click(security, R.id.rl_change_phone);
        Activity change = Host.next();
        click(change, R.id.btn_change_phone);
        Activity verify = Host.next();
        // This link replaces the SMS to the old number with a check of name and ID number.
        click(verify, R.id.tv_verification);
        Activity idCheck = Host.next();
        assertTrue(idCheck instanceof ForgetPassWord_Activity);
        type(idCheck, R.id.edt_status_name_forget, "张三");
        // Differs from ID_CARD in the last digit only, so the check fails on the number and not on
        // the name.
        type(idCheck, R.id.edt_status_card_forget, "110101199001011235");
        click(idCheck, R.id.btn_verification_next_forget);
        waitToast("身份证信息不匹配");
        type(idCheck, R.id.edt_status_card_forget, ID_CARD);
        click(idCheck, R.id.btn_verification_next_forget);

        Activity newPhone = Host.next();
        assertTrue(newPhone instanceof Finish_Verification_Activity);
        type(newPhone, R.id.edt_new_phonenumber, fresh);
        smsCode(newPhone, R.id.tv_yancheng_code, fresh, R.id.edt_yanzheng_code);
        click(newPhone, R.id.btn_finish_next);
        waitToast("修改成功");
        // All three screens opened on the way finish together once the change succeeds.
        assertTrue(idCheck.isFinishing() && verify.isFinishing() && change.isFinishing());
        // The security screen is resumed so it reloads and shows the new number.
        resume(security);
        waitText(security, R.id.tv_account_phone, fresh);
        assertTrue(signIn(fresh, "abc123") instanceof ChooiseTypeActivity);
    }

    @Test
    public void loginPasswordIsSetBySms() {
        String phone = newPhone();
        Activity security = accountSecurity(phone);
        click(security, R.id.rl_login_password);
        Activity verify = Host.next();
        // The verify screen fills in the worker's own phone, so only the code has to be typed.
        waitText(verify, R.id.edt_setting_phone, phone);
        smsCode(verify, R.id.tv_setting_yancheng_code, phone, R.id.edt_code);
        click(verify, R.id.btn_password_next);

        Activity password = Host.next();
        assertTrue(password instanceof Setting_AginPassWord_Activity);
        Host.settle(); // 界面先取到登录手机号
        type(password, R.id.edt_setting_login_pw, "new123");
        type(password, R.id.edt_setting_login_pw_agin, "new124");
        click(password, R.id.btn_agin_password_next);
        // The toast is read at once, without waiting, so the mismatch is expected to be caught
        // before any backend call completes.
        assertEquals("两次密码不一致", toast());
        type(password, R.id.edt_setting_login_pw_agin, "new123");
        click(password, R.id.btn_agin_password_next);
        waitToast("密码设置成功");
        assertTrue(password.isFinishing());
        assertTrue(signIn(phone, "new123") instanceof ChooiseTypeActivity);
    }

    @Test
    public void withdrawPasswordIsSetTheFirstTime() {
        String phone = newPhone();
        Activity security = accountSecurity(phone);
        click(security, R.id.rl_cash_password);
        Activity first = Host.next();
        assertTrue(first instanceof NewPayment_Activity);
        // Six digits on the keypad move to the next screen with no confirm button; the test takes
        // that screen straight after.
        keypad(first, "135790");
        Activity again = Host.next();
        assertTrue(again instanceof AginPassWord_Activity);
        keypad(again, "135791");
        // A second entry that differs is refused with a toast, and the same screen stays open for
        // the retry below.
        assertEquals("密码不一致", toast());
        keypad(again, "135790");
        waitToast("提现密码设置成功");
        // The backend must hold exactly the six digits entered, "135790".
        assertEquals("135790", cashPassword(phone));
    }

    @Test
    public void withdrawPasswordIsChangedKnowingTheOldOne() {
        String phone = newPhone();
        Activity security = accountSecurity(phone);
        // A preset password makes the flow open the old-password screen instead of the
        // new-password one.
        setCashPassword(phone, "246802");
        click(security, R.id.rl_cash_password);
        Activity old = Host.next();
        assertTrue(old instanceof OldPayment_Activity);
        keypad(old, "111111");
        waitToast("密码错误");
        keypad(old, "246802");
        Activity fresh = Host.next();
        assertTrue(fresh instanceof NewPayment_Activity);
        // Re-entering the old password as the new one is refused.
        keypad(fresh, "246802");
        assertEquals("新旧密码不能一致", toast());
        keypad(fresh, "975310");
        Activity again = Host.next();
        keypad(again, "975310");
        waitToast("提现密码设置成功");
        // Finishing the change also closes the old-password screen.
        assertTrue(old.isFinishing());
        assertEquals("975310", cashPassword(phone));
    }

    @Test
    public void withdrawPasswordIsRecoveredByIdCheckAndSms() {
        String phone = newPhone();
        Activity security = accountSecurity(phone);
        SettingApi.setRealName(backend, backend.workerId(phone), "张三", ID_CARD);
        setCashPassword(phone, "246802");
        click(security, R.id.rl_cash_password);
        Activity old = Host.next();
        // The top-right button on the old-password screen starts the forgotten-password route
        // through the ID check.
        click(old, R.id.topRightbtn);
        Activity idCheck = Host.next();
        assertTrue(idCheck instanceof Verification_Status_Activity);
        type(idCheck, R.id.edt_status_name, "张三");
        type(idCheck, R.id.edt_status_card, ID_CARD);
        click(idCheck, R.id.btn_verification_next);
        Activity sms = Host.next();
        assertTrue(sms instanceof VerificationPhone_Activity);
        // Waits until the SMS screen shows the worker's number at the end of its text before
        // sending a code.
        Host.waitFor(() -> text(sms, R.id.tv_verification_phone_number).endsWith(phone));
        smsCode(sms, R.id.tv_verification_code, phone, R.id.edt_verifcationphone_number);
        click(sms, R.id.btn_verification_next);
        Activity fresh = Host.next();
        assertTrue(fresh instanceof NewPayment_Activity);
        keypad(fresh, "864200");
        Activity again = Host.next();
        keypad(again, "864200");
        waitToast("提现密码设置成功");
        // Setting the new password closes the old-password and ID-check screens opened earlier in
        // this flow.
        assertTrue(old.isFinishing() && idCheck.isFinishing());
        assertEquals("864200", cashPassword(phone));
    }

    @Test
    public void accountIsCancelledAndCanNoLongerSignIn() {
        String phone = newPhone();
        Activity security = accountSecurity(phone);
        click(security, R.id.rl_destory_account);
        Activity sms = Host.next();
        assertTrue(sms instanceof Destory_Number_Activity);
        Host.waitFor(() -> text(sms, R.id.tv_phone_number).endsWith(phone));
        smsCode(sms, R.id.tv_destory_code, phone, R.id.edt_destory_number);
        // The correct code is read back from the field so it can be typed again after a wrong one.
        String code = text(sms, R.id.edt_destory_number);
        // Picks a wrong code that can't equal the real one: if the real code is "000000" the wrong
        // one is "111111", otherwise it is "000000".
        type(sms, R.id.edt_destory_number, code.equals("000000") ? "111111" : "000000");
        click(sms, R.id.btn_destory_number_next);
        waitToast("验证码错误");
        type(sms, R.id.edt_destory_number, code);
        click(sms, R.id.btn_destory_number_next);

        Activity confirmPage = Host.next();
        assertTrue(confirmPage instanceof Destory_Account_Activity);
        click(confirmPage, R.id.btn_destory_account);
        confirm();
        // Confirming the cancellation lands on the login screen with a "账号已注销" toast.
        assertTrue(Host.next() instanceof DLoginActivity);
        assertEquals("账号已注销", toast());
        assertTrue(sms.isFinishing());
        assertEquals("", pref("token"));
        // After cancelling, the worker is gone from the backend and the stored token is empty.
        assertEquals(null, backend.workerId(phone));

        Activity login = Host.open(DLoginActivity.class);
        type(login, R.id.et_mobile, phone);
        // Tries the password route with the old password "abc123", which must now fail as an
        // unknown user.
        click(login, R.id.tv_pwdlogin);
        Activity pwd = Host.next();
        type(pwd, R.id.et_pwd, "abc123");
        click(pwd, R.id.tv_login);
        waitToast("用户不存在/密码错误");
    }

    // ---------------------------------------------------------------- faults in the flows

    @Test
    public void closingTheNewPhoneStepClosesTheIdCheckStepToo() {
        String phone = newPhone();
        Activity security = accountSecurity(phone);
        SettingApi.setRealName(backend, backend.workerId(phone), "张三", ID_CARD);
        click(security, R.id.rl_change_phone);
        Activity change = Host.next();
        click(change, R.id.btn_change_phone);
        click(Host.next(), R.id.tv_verification);
        Activity idCheck = Host.next();
        type(idCheck, R.id.edt_status_name_forget, "张三");
        type(idCheck, R.id.edt_status_card_forget, ID_CARD);
        click(idCheck, R.id.btn_verification_next_forget);
        Activity newPhone = Host.next();
        // Closing the new-number step must finish the ID check and change screens as well, leaving
        // the security screen open.
        click(newPhone, R.id.img_finish_colse);
        assertTrue(newPhone.isFinishing() && idCheck.isFinishing() && change.isFinishing());
        assertFalse(security.isFinishing());
    }

    @Test
    public void backingOutOfTheCancelConfirmationKeepsTheAccount() {
        String phone = newPhone();
        Activity security = accountSecurity(phone);
        click(security, R.id.rl_destory_account);
        Activity sms = Host.next();
        Host.waitFor(() -> text(sms, R.id.tv_phone_number).endsWith(phone));
        smsCode(sms, R.id.tv_destory_code, phone, R.id.edt_destory_number);
        click(sms, R.id.btn_destory_number_next);
        Activity confirmPage = Host.next();
        // Leaving the confirmation page closes it and the SMS step, and the stored token must
        // still belong to the same phone.
        click(confirmPage, R.id.img_title_return);
        assertTrue(confirmPage.isFinishing() && sms.isFinishing());
        assertFalse(security.isFinishing());
        assertEquals(phone, backend.state().byToken(pref("token")).phone);
    }

    @Test
    public void withdrawPasswordCheckWithAnExpiredTokenLogsOut() throws Exception {
        String phone = newPhone();
        Activity security = accountSecurity(phone);
        setCashPassword(phone, "246802");
        click(security, R.id.rl_cash_password);
        Activity old = Host.next();
        assertTrue(old instanceof OldPayment_Activity);

        // Logs the same worker in a second time through the HTTP API, outside the app; the
        // response is closed unread.
        String body = "{\"password\":\"abc123\",\"phoneNumber\":\"" + phone + "\"}";
        new OkHttpClient().newCall(new Request.Builder().url(backend.url() + "/api/worker/passwordLogin")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().close();
        // After that login, entering the right old password is expected to send the app to the
        // login screen and clear its stored token.
        keypad(old, "246802");
        assertTrue(Host.next() instanceof DLoginActivity);
        assertEquals("", pref("token"));
    }

    private static void install(String packageName) {
        // A bare package entry with the given name and one signature is enough to be found by name
        // through the package manager.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature("00")};
        shadowOf(Host.app().getPackageManager()).installPackage(info);
    }

    /** 微信客户端授权后回到应用：按 OpenSDK 的协议打开 WXEntryActivity（同 SignInTest） */
    private static void wechatAnswers(String code) {
        // errCode 0 together with the code is the success response that WXEntryActivity receives.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(Host.app(), WXEntryActivity.class);
        intent.putExtras(bundle);
        // The content carries the app's own WXAPPID, and the same string is passed to the call on
        // the checksum line.
        String content = "weixin://sendresp?appid=" + BaseApplication.WXAPPID;
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        // The same number is passed again to the checksum call below, so the two have to be kept
        // equal.
        intent.putExtra("_mmessage_sdkVersion", 0x27000D00);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The result goes into the checksum extra and is built from the same content, number and
        // package as the extras above.
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
        intent.putExtra("_wxapi_command_type", 1);
        Host.open(intent);
    }
}
