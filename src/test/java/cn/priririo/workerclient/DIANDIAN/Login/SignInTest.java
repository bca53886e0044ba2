/*
 * Covers starting and signing in: the guide on first launch and stored consent, splash routing,
 * SMS-code sign-in through invitation and agreement, password sign-in and reset, WeChat and Alipay
 * sign-in, the role tiles, and being logged out when the same account signs in elsewhere. Tests
 * drive activities through Host against the test backend. install registers a package so the app
 * finds WeChat or Alipay present, and wechatAnswers opens the WeChat entry activity with an
 * authorisation reply built in the test.
 */
package cn.priririo.workerclient.DIANDIAN.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.priririo.workerclient.AppTest;
import cn.priririo.workerclient.Business.Rider.RiderActivity;
import cn.priririo.workerclient.Business.Shop.ShopActivity;
import cn.priririo.workerclient.Business.Shop.ZCB.ChooiseTypeActivity;
import cn.priririo.workerclient.DIANDIAN.Order.DStartWorkActivity;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.wxapi.WXEntryActivity;

import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class SignInTest extends AppTest {

    @Test
    public void firstLaunchShowsGuideAndRemembersConsent() {
        // On first launch the launcher opens the guide.
        Activity guide = Host.launch();
        assertTrue(guide instanceof DGuideActivity);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // Four pages; the start button shows only on the last, index 3.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        Host.idle();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_start).getVisibility());

        // Moving the main looper on one second lets the delayed consent popup appear.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PopupWindow pop = Host.popup();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_confirm).performClick();
        Host.idle();
        // Confirming stores "true" under "guide".
        assertEquals("true", pref("guide"));

        click(guide, R.id.tv_start);
        assertEquals(DSpalashActivity.class.getName(), Host.nextIntent().getComponent().getClassName());

        Activity again = Host.launch();
        // With consent remembered, a second launch finishes the guide at once.
        assertTrue(again.isFinishing());
    }

    @Test
    public void splashSendsSignedOutUserToLoginAndSignedInUserToRoles() {
        Host.open(DSpalashActivity.class);
        // With no one signed in the splash goes to login.
        assertTrue(Host.next() instanceof DLoginActivity);

        String phone = newPhone();
        backend.addWorker(phone, "abc123", "张三");
        assertTrue(signIn(phone, "abc123") instanceof ChooiseTypeActivity);
        Host.open(DSpalashActivity.class);
        // Once signed in the splash goes to the role chooser.
        assertTrue(Host.next() instanceof ChooiseTypeActivity);
    }

    @Test
    public void newPhoneSignsInWithSmsCodeThroughInvitationAndAgreement() {
        String inviter = newPhone();
        backend.addWorker(inviter, "", "李四");
        String phone = newPhone();

        Activity login = Host.open(DLoginActivity.class);
        // Seven digits are refused before any code is sent.
        type(login, R.id.et_mobile, "1380013");
        click(login, R.id.tv_next);
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.et_mobile, phone);
        click(login, R.id.tv_next);
        Activity yzm = Host.next();
        Host.waitFor(() -> backend.smsCode(phone) != null);
        String code = backend.smsCode(phone);

        // Five digits are refused locally.
        type(yzm, R.id.et_yzm, "12345");
        click(yzm, R.id.tv_confirm);
        assertEquals("请输入六位数验证码", toast());
        // Picks a six-digit code that surely differs from the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        type(yzm, R.id.et_yzm, code.equals("000000") ? "111111" : "000000");
        click(yzm, R.id.tv_confirm);
        // The wrong code is refused by the backend, so the toast is waited for.
        Host.waitFor(() -> toast().contains("验证码"));

        type(yzm, R.id.et_yzm, code);
        click(yzm, R.id.tv_confirm);
        Activity invite = Host.next();
        assertTrue(invite instanceof DBindInvitedActivity);
        String inviteCode;
        // The inviter's code is read while holding the backend state's lock.
        synchronized (backend.state()) {
            inviteCode = backend.state().byPhone(inviter).invitedCode;
        }
        type(invite, R.id.edt_bangding_number, inviteCode);
        click(invite, R.id.btn_bangding_next);
        Activity protocol = Host.next();
        assertTrue(protocol instanceof DProtocolActivity);
        click(protocol, R.id.tv_agree);
        assertTrue(Host.next() instanceof ChooiseTypeActivity);
        // After agreeing, the stored User JSON carries canLogin "1".
        assertTrue(pref("User").contains("\"canLogin\":\"1\""));
    }

    @Test
    public void knownPhoneSignsInWithSmsCode() {
        String phone = newPhone();
        backend.addWorker(phone, "", "王五");
        Activity login = Host.open(DLoginActivity.class);
        type(login, R.id.et_mobile, phone);
        click(login, R.id.tv_next);
        Activity yzm = Host.next();
        Host.waitFor(() -> backend.smsCode(phone) != null);
        type(yzm, R.id.et_yzm, backend.smsCode(phone));
        click(yzm, R.id.tv_confirm);
        // A known phone skips invitation and agreement and lands on the role chooser.
        assertTrue(Host.next() instanceof ChooiseTypeActivity);
    }

    @Test
    public void passwordSignInRefusesWrongPasswordAndClearsIt() {
        String phone = newPhone();
        backend.addWorker(phone, "abc123", "赵六");
        Activity login = Host.open(DLoginActivity.class);
        type(login, R.id.et_mobile, phone);
        click(login, R.id.tv_pwdlogin);
        Activity pwd = Host.next();
        assertEquals(phone, ((EditText) pwd.findViewById(R.id.et_mobile)).getText().toString());
        type(pwd, R.id.et_pwd, "wrong1");
        click(pwd, R.id.tv_login);
        // A refused login clears the password field; the toast is checked once that has happened.
        Host.waitFor(() -> ((EditText) pwd.findViewById(R.id.et_pwd)).getText().length() == 0);
        assertEquals("用户不存在/密码错误", toast());
        type(pwd, R.id.et_pwd, "abc123");
        click(pwd, R.id.tv_login);
        assertTrue(Host.next() instanceof ChooiseTypeActivity);
    }

    @Test
    public void forgottenPasswordIsResetAfterCodeCheck() {
        String phone = newPhone();
        backend.addWorker(phone, "old123", "孙七");
        Activity forget = Host.open(DForgetPwdActivity.class);
        type(forget, R.id.et_mobile, phone);
        click(forget, R.id.tv_yzm);
        Host.waitFor(() -> backend.smsCode(phone) != null);
        type(forget, R.id.et_yzm, backend.smsCode(phone));
        click(forget, R.id.tv_confirm);
        Activity set = Host.next();
        assertTrue(set instanceof DSetPwdActivity);
        type(set, R.id.et_pwd, "new123");
        type(set, R.id.et_npwd, "new124");
        click(set, R.id.tv_confirm);
        // Mismatched passwords are refused before any request.
        assertEquals("两次密码输入不一致", toast());
        type(set, R.id.et_npwd, "new123");
        click(set, R.id.tv_confirm);
        waitToast("密码重置成功");
        // The new password now signs in.
        assertTrue(signIn(phone, "new123") instanceof ChooiseTypeActivity);
    }

    @Test
    public void wechatAccountWithoutPhoneBindsOneThenSignsIn() throws Exception {
        // With WeChat registered, the WeChat button starts authorisation.
        install("com.tencent.mm");
        Activity pwd = Host.open(DPwdLoginActivity.class);
        click(pwd, R.id.iv_wechat);
        // A fresh code from nanoTime makes each run a WeChat account with no phone yet, so binding
        // is asked for.
        wechatAnswers("wx-" + System.nanoTime());
        Activity bind = Host.next();
        assertTrue(bind instanceof DBindPhoneActivity);

        String phone = newPhone();
        type(bind, R.id.et_mobile, phone);
        click(bind, R.id.tv_yzm);
        Host.waitFor(() -> backend.smsCode(phone) != null);
        type(bind, R.id.et_yzm, backend.smsCode(phone));
        click(bind, R.id.tv_confirm);
        Activity invite = Host.next();
        assertTrue(invite instanceof DBindInvitedActivity);
        // The invitation code is skipped.
        click(invite, R.id.btn_bangding_jupe);
        Activity protocol = Host.next();
        click(protocol, R.id.tv_agree);
        assertTrue(Host.next() instanceof ChooiseTypeActivity);
        // The stored token belongs to the account now holding the bound phone.
        assertEquals(phone, backend.state().byToken(pref("token")).phone);
    }

    @Test
    public void alipaySignInNeedsAlipayAndKeepsButtonUsable() throws Exception {
        Activity pwd = Host.open(DPwdLoginActivity.class);
        click(pwd, R.id.iv_ali);
        // Without Alipay present a dialog explains it is missing.
        Host.waitFor(() -> Host.dialog() != null && Host.dialog().isShowing());
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("检测到您未安装“支付宝”"));
        Host.dialog().dismiss();

        install("com.eg.android.AlipayGphone");
        // Sets the code the next authorisation returns, unique per run.
        AuthTask.setNextAuthCode("ali" + System.nanoTime());
        // Real time passes before the second tap, as Thread.sleep does not follow the paused
        // looper.
        Thread.sleep(600);
        click(pwd, R.id.iv_ali);
        assertTrue(Host.next() instanceof DBindPhoneActivity);
        // After the flow the Alipay button stays enabled for another try.
        assertTrue(pwd.findViewById(R.id.iv_ali).isEnabled());
    }

    @Test
    public void roleTilesOpenHomesOnlyWhenSignedIn() throws Exception {
        Activity roles = Host.open(ChooiseTypeActivity.class);
        click(roles, R.id.rl_labour);
        // Signed out, a role tile shows a toast and opens login.
        assertEquals("请先登录", toast());
        assertTrue(Host.next() instanceof DLoginActivity);

        String phone = newPhone();
        backend.addWorker(phone, "abc123", "周八");
        roles = signIn(phone, "abc123");
        click(roles, R.id.rl_labour);
        assertTrue(Host.next() instanceof DStartWorkActivity);
        click(roles, R.id.rl_kaidian);
        Activity shop = Host.next();
        assertTrue(shop instanceof ShopActivity);
        // The shop screen offers to open a shop and the rider screen shows no application, as this
        // new worker has none.
        Host.waitFor(() -> "立即开店".equals(((TextView) shop.findViewById(R.id.tv_apply)).getText().toString()));
        click(roles, R.id.rl_peisong);
        Activity rider = Host.next();
        assertTrue(rider instanceof RiderActivity);
        Host.waitFor(() -> "未申请".equals(((TextView) rider.findViewById(R.id.tv_status)).getText().toString()));
    }

    @Test
    public void secondSignInElsewhereLogsTheFirstAppOut() throws Exception {
        String phone = newPhone();
        String id = backend.addWorker(phone, "abc123", "吴九");
        Activity roles = signIn(phone, "abc123");
        assertTrue(roles instanceof ChooiseTypeActivity);
        Host.socketService();
        // The socket service is started, and the test waits until the backend counts a connection
        // for this worker.
        Host.waitFor(() -> backend.connections(id) > 0);

        String body = "{\"password\":\"abc123\",\"phoneNumber\":\"" + phone + "\"}";
        // The same account signs in again through a separate HTTP client, as another device would.
        new OkHttpClient().newCall(new Request.Builder().url(backend.url() + "/api/worker/passwordLogin")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().close();

        assertTrue(Host.next() instanceof DLoginActivity);
        assertEquals("登录已失效，请重新登录", toast());
        // Being logged out clears the stored User to an empty string.
        assertEquals("", pref("User"));
    }

    private static void install(String packageName) {
        // A package with one signature is added through the shadow package manager.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature("00")};
        shadowOf(Host.app().getPackageManager()).installPackage(info);
    }

    /** 微信客户端授权后回到应用：按 OpenSDK 的协议打开 WXEntryActivity */
    private static void wechatAnswers(String code) {
        // A successful authorisation reply, error code 0, is written into the bundle the activity
        // reads.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(Host.app(), WXEntryActivity.class);
        intent.putExtras(bundle);
        // The message content names the app's WeChat app id; the checksum extra is computed from
        // this content, the same version value and the package name.
        String content = "weixin://sendresp?appid=" + cn.priririo.workerclient.Base.BaseApplication.WXAPPID;
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", 0x27000D00);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
        intent.putExtra("_wxapi_command_type", 1);
        // Opening WXEntryActivity with these extras plays the reply the WeChat client would send
        // back.
        Host.open(intent);
    }
}
