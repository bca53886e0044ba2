/*
 * Wallet tests for the labour app: withdrawing to bank cards added on the way, the balance and
 * ledger with tab and type filters, withdrawing to Alipay and WeChat with amount and password
 * checks, card management that first asks for real-name and a cash password, and the
 * one-withdrawal-a-day rule with a failed payout refunded. readyWorker prepares a worker directly
 * in backend state. The flows then go through the app's activities, popups and dialogs, while
 * UserApi calls stand in for platform-side events such as crediting income or finishing a cash
 * request. Several steps sleep 600 ms before a repeated tap because the app ignores taps on the
 * same screen or button within 500 ms.
 */
package cn.priririo.workerclient.DIANDIAN.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.State;
import backend.UserApi;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import com.alipay.sdk.app.AuthTask;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class WalletTest extends UserAreaTest {

    /**
     * Local text reader for any view id in an activity; the TextView cast also covers the EditText
     * fields.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 已实名、设过提现密码 123456、平台付过 100 元劳务收入的师傅 */
    private String readyWorker(String phone, String name) {
        // Fields are set while holding the state's monitor; the 100 credited as orderpay is the
        // starting balance every withdrawal below is computed from.
        String id = backend.addWorker(phone, "abc123", name);
        synchronized (backend.state()) {
            State.Worker w = backend.state().workers.get(id);
            w.realnameAuth = "1";
            w.cashPassword = "123456";
        }
        UserApi.credit(backend, id, "100", "orderpay", "劳务订单收入");
        return id;
    }

    /** 在提现密码框里输入六位 */
    private static void payPassword(Dialog pay, String digits) {
        ((EditText) pay.findViewById(R.id.et_pwd)).setText(digits);
        // The tests rely on the dialog acting on a full six-digit entry without a button press;
        // idling runs that handling.
        Host.idle();
    }

    /** 添加银行卡页：先查出开户行，再确认 */
    private static void addCard(Activity add, String cardNo) {
        type(add, R.id.ed_bankno, cardNo);
        // Advancing the main looper by 800 ms runs the delayed work posted after typing the
        // number, after which the bank name appears in tv_bank.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> text(add, R.id.tv_bank).length() > 0);
        type(add, R.id.ed_bank, "北京朝阳支行");
        click(add, R.id.tv_confirm);
        Host.waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
    }

    @Test
    public void withdrawToAPickedBankCardAddedOnTheWay() throws Exception {
        String phone = newPhone();
        String id = readyWorker(phone, "钱七");
        Activity home = home(phone, "abc123");
        click(home, R.id.tv_withdraw);
        Activity withdraw = Host.next();
        assertTrue(withdraw instanceof DWithdrawActivity);
        // This page shows the balance with one decimal, so 100 reads as 100.0.
        Host.waitFor(() -> text(withdraw, R.id.tv_balance).equals("钱包余额100.0元"));
        type(withdraw, R.id.et_money, ".");
        click(withdraw, R.id.tv_withdrew);
        // A lone dot counts as no amount; a valid amount with no card chosen then asks for a card.
        assertEquals("请输入提现金额", toast());
        type(withdraw, R.id.et_money, "50");
        click(withdraw, R.id.tv_withdrew);
        assertEquals("请选择银行卡", toast());

        // Two cards are added through the picker popup; only the one starting 622202 also visits
        // the bank list, whose four rows load before the first row's phone text is checked.
        for (String cardNo : new String[]{"6222021234567890123", "6217001234567890456"}) {
            Thread.sleep(600); // CheckDoubleUtil：同一界面 500 毫秒内不再打开
            click(withdraw, R.id.rl_bank);
            Host.popup().getContentView().findViewById(R.id.rl_addcard).performClick();
            Activity add = Host.next();
            assertTrue(add instanceof DAddBankCardActivity);
            Host.waitFor(() -> text(add, R.id.tv_name).equals("钱七"));
            if (cardNo.startsWith("622202")) {
                click(add, R.id.tv_applybank);
                Activity banks = Host.next();
                Host.waitFor(() -> rows(banks, R.id.rv_bank) == 4);
                assertEquals("95588", ((TextView) row(banks, R.id.rv_bank, 0, R.id.tv_phone)).getText().toString());
            }
            type(add, R.id.ed_bankno, "62220212345");
            click(add, R.id.tv_confirm);
            // A short 11-digit number is refused on the same page before the full number is added.
            assertEquals("请输入正确的银行卡号", toast());
            addCard(add, cardNo);
        }
        // After both additions the page shows the first card, ending 0123, not the one added last.
        Host.waitFor(() -> text(withdraw, R.id.tv_bank).equals("中国工商银行(0123)"));

        click(withdraw, R.id.rl_bank);
        PopupWindow pick = Host.popup();
        RecyclerView cards = pick.getContentView().findViewById(R.id.rv_rate);
        Host.waitFor(() -> cards.findViewHolderForAdapterPosition(1) != null);
        // Position 1 in the picker is the second card, so choosing it switches the page to the
        // card ending 0456.
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_click).performClick();
        Host.waitFor(() -> text(withdraw, R.id.tv_bank).equals("中国建设银行(0456)"));

        click(withdraw, R.id.tv_withdrew);
        // Waiting for a showing popup other than the card picker makes sure the fee notice is the
        // one read.
        Host.waitFor(() -> Host.popup().isShowing() && Host.popup() != pick);
        assertEquals("本次提现为当月第一次操作，本次提现免除提现服务费",
                ((TextView) Host.popup().getContentView().findViewById(R.id.tv_nptice)).getText().toString());
        Host.popup().getContentView().findViewById(R.id.tv_confirm).performClick();
        Host.idle();
        Dialog pay = Host.dialog();
        payPassword(pay, "654321");
        // A wrong password gives a toast and the same dialog takes a second entry.
        waitToast("提现密码错误");
        payPassword(pay, "123456");
        // Success starts Withdraw_Activity by intent and closes the dialog; the test opens that
        // intent itself to check the progress page.
        Intent progress = Host.nextIntent();
        assertEquals(Withdraw_Activity.class.getName(), progress.getComponent().getClassName());
        assertFalse(pay.isShowing());
        Activity done = Host.open(progress);
        Host.waitFor(() -> text(done, R.id.tv_withdrew_back).equals("中国建设银行(6217001234567890456)"));
        assertEquals("￥ 50.00", text(done, R.id.tv_withdrew_money));
        // 100 minus the 50 withdrawn leaves 50.00 on the backend.
        assertEquals("50.00", UserApi.balance(backend, id));
    }

    @Test
    public void walletBalanceLedgerByTabAndTypeAndAWithdrawalsProgress() {
        String phone = newPhone();
        String id = readyWorker(phone, "冯一");
        UserApi.credit(backend, id, "30", "storepay", "店铺订单收入");
        Activity home = home(phone, "abc123");
        post("/api/worker/bindWechat", "{\"code\":\"wx-feng\"}");
        post("/api/worker/wallet/cashApplyAdd", "{\"freezeTotal\": 20,\"modeChannel\":\"wechat\",\"payPassword\":\"123456\"}");
        // The only cash request, 20 to WeChat, is finished as paid, so the balance is 100 + 30 -
        // 20 = 110.00.
        UserApi.finishCash(backend, id, UserApi.cashIds(backend, id).get(0), true);

        click(home, R.id.tv_money);
        Activity money = Host.next();
        assertTrue(money instanceof DMoneyActivity);
        Host.waitFor(() -> text(money, R.id.tv_balance).equals("110.00"));
        click(money, R.id.tv_recharge);
        assertEquals("功能待开发，敬请期待", toast());

        click(money, R.id.tv_bill);
        Activity bill = Host.next();
        // The ledger lists newest first, so the 20 withdrawal is row 0 as -20.00.
        Host.waitFor(() -> rows(bill, R.id.rv_bill) == 4);
        assertEquals("-20.00", ((TextView) row(bill, R.id.rv_bill, 0, R.id.tv_num)).getText().toString());
        row(bill, R.id.rv_bill, 0, R.id.rl_click).performClick();
        Activity detail = Host.next();
        assertEquals("提现", text(detail, R.id.tv_name));
        Host.waitFor(() -> text(detail, R.id.tv_status).equals("到账成功"));
        assertEquals("微信(wx-feng)", text(detail, R.id.tv_in));
        click(detail, R.id.rl_status);
        Activity progress = Host.next();
        Host.waitFor(() -> text(progress, R.id.tv_withdrew_money).equals("￥ 20.00"));
        assertEquals(View.VISIBLE, progress.findViewById(R.id.img_succeed).getVisibility());
        assertEquals(View.GONE, progress.findViewById(R.id.tv_with_dian).getVisibility());
        answered();
        // Tab tv2 narrows the list to 3 rows, with the +30.00 credit on top.
        click(bill, R.id.tv2);
        Host.waitFor(() -> rows(bill, R.id.rv_bill) == 3);
        assertEquals("+30.00", ((TextView) row(bill, R.id.rv_bill, 0, R.id.tv_num)).getText().toString());
        answered();
        click(bill, R.id.tv_all_type);
        ((android.app.AlertDialog) Host.dialog()).getListView().performItemClick(null, 2, 2);
        Host.waitFor(() -> rows(bill, R.id.rv_bill) == 2);
        assertEquals("劳务订单收入", ((TextView) row(bill, R.id.rv_bill, 0, R.id.tv_type)).getText().toString());
        answered();
        click(bill, R.id.tv3);
        // Tab tv3 leaves no bills and shows ll_nodata.
        Host.waitFor(() -> bill.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        Host.idle();
        assertEquals(1, ((RecyclerView) bill.findViewById(R.id.rv_bill)).getChildCount()); // 只剩末行，没有上一类的账单
    }

    @Test
    public void withdrawToAlipayChecksTheAmountAndThePassword() {
        String phone = newPhone();
        String id = readyWorker(phone, "陈二");
        install("com.eg.android.AlipayGphone");
        Activity home = home(phone, "abc123");
        click(home, R.id.tv_money);
        Activity money = Host.next();
        Host.waitFor(() -> text(money, R.id.tv_balance).equals("100.00"));
        click(money, R.id.iv_withdraw);
        Activity three = Host.next();
        assertTrue(three instanceof cn.priririo.workerclient.DIANDIAN.User.Withdraw.DWithdrawThreeActivity);
        Host.waitFor(() -> text(three, R.id.tv_topup).equals("100.00"));

        // Sets the code the next AuthTask returns, which the binding stores as the worker's aliId.
        AuthTask.setNextAuthCode("ali-chen");
        click(three, R.id.rl_ali);
        assertEquals("绑定支付宝提示", ((TextView) Host.dialog().findViewById(R.id.tv_title)).getText().toString());
        Host.dialog().findViewById(R.id.tv_right).performClick();
        waitToast("支付宝绑定成功");
        // The aliId is read under the state's monitor, the same lock the backend state is changed
        // under.
        Host.waitFor(() -> {
            synchronized (backend.state()) {
                return backend.state().workers.get(id).aliId.equals("ali-chen");
            }
        });
        answered();
        click(three, R.id.rl_ali);
        Activity amount = Host.next();
        Host.waitFor(() -> text(amount, R.id.tv_balance).contains("100"));
        assertEquals("提现到支付宝", text(amount, R.id.tv_title));
        click(amount, R.id.tv_limit);
        Activity limit = Host.next();
        assertEquals("提现到支付宝限额如下：", text(limit, R.id.tv_notice));
        Host.waitFor(() -> text(limit, R.id.tv_min).equals("￥ 10") && text(limit, R.id.tv_max).equals("￥ 5000"));
        type(amount, R.id.et_money, "5");
        click(amount, R.id.tv_withdrew);
        // Limits are 10 and 5000: 5 is under the minimum and 200 is over the 100 balance, while 60
        // passes both.
        assertEquals("提现金额低于最低提现金额", toast());
        type(amount, R.id.et_money, "200");
        click(amount, R.id.tv_withdrew);
        assertEquals("提现金额超出可提现余额", toast());
        type(amount, R.id.et_money, "60");
        click(amount, R.id.tv_withdrew);
        Dialog pay = Host.dialog();
        payPassword(pay, "000000");
        waitToast("提现密码错误");
        // A wrong password also clears the amount, so 60 is typed again.
        assertEquals("", text(amount, R.id.et_money));
        type(amount, R.id.et_money, "60");
        click(amount, R.id.tv_withdrew);
        payPassword(Host.dialog(), "123456");
        assertEquals(Withdraw_Activity.class.getName(), Host.nextIntent().getComponent().getClassName());
        // 100 minus 60 leaves 40.00.
        assertEquals("40.00", UserApi.balance(backend, id));
    }

    @Test
    public void withdrawAccountBindsWechatThroughItsAnswerAndUnbinds() throws Exception {
        String phone = newPhone();
        readyWorker(phone, "褚三");
        install("com.tencent.mm");
        Activity home = home(phone, "abc123");
        click(home, R.id.tv_money);
        Activity money = Host.next();
        click(money, R.id.rl_bank);
        Activity setting = Host.next();
        Host.waitFor(() -> text(setting, R.id.tv_action_wechat).equals("去绑定"));
        click(setting, R.id.rl_wechat);
        wechatAnswers("wx-chu");
        // wechatAnswers supplies the code the binding uses, so the account then shows as wx-chu
        // with the manage action.
        Host.waitFor(() -> text(setting, R.id.tv_action_wechat).equals("去管理"));
        assertEquals("微信账号(wx-chu)", text(setting, R.id.tv_wechat));

        Thread.sleep(600); // isClickFast：同一按钮 500 毫秒内只认一次
        click(setting, R.id.rl_wechat);
        Activity mana = Host.next();
        assertEquals("解绑微信账号", text(mana, R.id.tv_mana));
        click(mana, R.id.rl_mana);
        Host.dialog().findViewById(R.id.tv_right).performClick();
        waitToast("微信解绑成功");
        Host.waitFor(() -> text(setting, R.id.tv_action_wechat).equals("去绑定"));
    }

    @Test
    public void bankCardPageAddsAndRemovesACardOnlyForAVerifiedWorker() throws Exception {
        String phone = newPhone();
        String id = backend.addWorker(phone, "abc123", "卫四");
        Activity home = home(phone, "abc123");
        click(home, R.id.tv_bankcard);
        Activity cards = Host.next();
        // With no cards ll_nodata shows, and adding one first brings a real-name prompt because
        // this worker is not verified.
        Host.waitFor(() -> cards.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        click(cards, R.id.tv_add);
        assertEquals("实名认证提示", ((TextView) Host.dialog().findViewById(R.id.tv_title)).getText().toString());

        // 钱包页的提现与银行卡设置：先提示实名，实名后提示设提现密码，提示之后不留下后台线程
        click(home, R.id.tv_money);
        Activity money = Host.next();
        click(money, R.id.iv_withdraw);
        Host.waitFor(() -> Host.popup() != null && Host.popup().isShowing());
        assertTrue(Host.texts(Host.popup().getContentView()).contains("您还没有实名认证"));
        Host.popup().getContentView().findViewById(R.id.tv_cancle).performClick();
        synchronized (backend.state()) {
            // Only real-name is set here, so the next prompt is for the cash password.
            backend.state().workers.get(id).realnameAuth = "1";
        }
        Thread.sleep(600); // 防连点：同一界面 500 毫秒内只认一下
        click(money, R.id.rl_bank);
        Host.waitFor(() -> Host.popup().isShowing());
        assertTrue(Host.texts(Host.popup().getContentView()).contains("您还没有设置提现密码"));
        // Passes only when no live thread has a frame from DMoneyActivity or any class whose name
        // starts with it, such as its inner classes.
        Host.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(DMoneyActivity.class.getName()))));
        Host.popup().getContentView().findViewById(R.id.tv_cancle).performClick();

        synchronized (backend.state()) {
            State.Worker w = backend.state().workers.get(id);
            w.realnameAuth = "1";
            w.cashPassword = "123456";
        }
        // Real-name and cash password are both set, so adding a card now opens
        // DAddBankCardActivity.
        Thread.sleep(600); // CheckDoubleUtil：同一界面 500 毫秒内不再打开
        click(home, R.id.tv_bankcard);
        Activity again = Host.next();
        answered();
        click(again, R.id.tv_add);
        Activity add = Host.next();
        assertTrue(add instanceof DAddBankCardActivity);
        addCard(add, "6228481234567890789");
        click(home, R.id.tv_bankcard);
        Activity listed = Host.next();
        Host.waitFor(() -> rows(listed, R.id.rv_bankcard) == 1);
        assertEquals("中国农业银行", ((TextView) row(listed, R.id.rv_bankcard, 0, R.id.tv_bankname)).getText().toString());
        // The card list masks all but the last four digits, 0789.
        assertEquals("****  ****  ****  0789", ((TextView) row(listed, R.id.rv_bankcard, 0, R.id.tv_cardno)).getText().toString());

        row(listed, R.id.rv_bankcard, 0, R.id.rl_click).performClick();
        Host.popup().getContentView().findViewById(R.id.tv_confirm).performClick();
        waitToast("解除绑定成功");
        Host.waitFor(() -> listed.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void oneWithdrawalADayAndAFailedOneComesBackToTheBalance() throws Exception {
        String phone = newPhone();
        String id = readyWorker(phone, "蒋五");
        Activity home = home(phone, "abc123");
        post("/api/worker/bindWechat", "{\"code\":\"wx-jiang\"}");
        click(home, R.id.tv_money);
        Activity money = Host.next();
        click(money, R.id.iv_withdraw);
        Activity three = Host.next();
        answered();
        click(three, R.id.rl_wechat);
        Activity amount = Host.next();
        Host.waitFor(() -> text(amount, R.id.tv_balance).contains("100"));
        assertEquals("提现到微信", text(amount, R.id.tv_title));
        type(amount, R.id.et_money, "30");
        click(amount, R.id.tv_withdrew);
        payPassword(Host.dialog(), "123456");
        Host.waitFor(amount::isFinishing);
        Activity progress = Host.open(Host.nextIntent());
        Host.waitFor(() -> text(progress, R.id.tv_withdrew_money).equals("￥ 30.00"));
        // A withdrawal still in progress shows tv_with_dian, which the finished one in the ledger
        // test hides.
        assertEquals(View.VISIBLE, progress.findViewById(R.id.tv_with_dian).getVisibility());

        click(three, R.id.iv_back);
        Thread.sleep(600); // isClickFast：同一按钮 500 毫秒内只认一次
        click(money, R.id.iv_withdraw);
        Activity again = Host.next();
        answered();
        click(again, R.id.rl_wechat);
        Activity second = Host.next();
        answered();
        type(second, R.id.et_money, "20");
        click(second, R.id.tv_withdrew);
        // The second withdrawal on the same day is refused at the amount page.
        assertEquals("每日仅可提现一次哦", toast());

        // 平台打款失败：钱回到余额，账单里多一笔退回
        UserApi.finishCash(backend, id, UserApi.cashIds(backend, id).get(0), false);
        click(money, R.id.tv_bill);
        Activity bill = Host.next();
        // The refund of +30.00 is the newest row 0 and the failed withdrawal sits at row 1.
        Host.waitFor(() -> rows(bill, R.id.rv_bill) == 4);
        assertEquals("提现金额退回", ((TextView) row(bill, R.id.rv_bill, 0, R.id.tv_type)).getText().toString());
        assertEquals("+30.00", ((TextView) row(bill, R.id.rv_bill, 0, R.id.tv_num)).getText().toString());
        row(bill, R.id.rv_bill, 1, R.id.rl_click).performClick();
        Activity detail = Host.next();
        Host.waitFor(() -> text(detail, R.id.tv_status).equals("到账失败"));
        click(detail, R.id.rl_status);
        Activity failed = Host.next();
        Host.waitFor(() -> text(failed, R.id.tv_withdraw_succse).equals("提现失败，提现金额已返回至余额"));
        // 100 - 30 + 30 brings the balance back to 100.00.
        assertEquals("100.00", UserApi.balance(backend, id));
    }
}
