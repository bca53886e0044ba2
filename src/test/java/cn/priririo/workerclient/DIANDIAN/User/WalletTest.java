package cn.priririo.workerclient.DIANDIAN.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.State;
import backend.UserApi;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class WalletTest extends UserAreaTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 已实名、设过提现密码 123456、平台付过 100 元劳务收入的师傅 */
    private String readyWorker(String phone, String name) {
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
        Host.idle();
    }

    /** 添加银行卡页：先查出开户行，再确认 */
    private static void addCard(Activity add, String cardNo) {
        type(add, R.id.ed_bankno, cardNo);
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        Host.waitFor(() -> text(add, R.id.tv_bank).length() > 0);
        type(add, R.id.ed_bank, "北京朝阳支行");
        click(add, R.id.tv_confirm);
        Host.waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
    }

    @Test
    public void withdrawToAPickedBankCardAddedOnTheWay() {
        String phone = newPhone();
        String id = readyWorker(phone, "钱七");
        Activity home = home(phone, "abc123");
        click(home, R.id.tv_withdraw);
        Activity withdraw = Host.next();
        assertTrue(withdraw instanceof DWithdrawActivity);
        Host.waitFor(() -> text(withdraw, R.id.tv_balance).equals("钱包余额100.0元"));
        type(withdraw, R.id.et_money, "50");
        click(withdraw, R.id.tv_withdrew);
        assertEquals("请选择银行卡", toast());

        for (String cardNo : new String[]{"6222021234567890123", "6217001234567890456"}) {
            click(withdraw, R.id.rl_bank);
            Host.popup().getContentView().findViewById(R.id.rl_addcard).performClick();
            Activity add = Host.next();
            assertTrue(add instanceof DAddBankCardActivity);
            Host.waitFor(() -> text(add, R.id.tv_name).equals("钱七"));
            type(add, R.id.ed_bankno, "62220212345");
            click(add, R.id.tv_confirm);
            assertEquals("请输入正确的银行卡号", toast());
            addCard(add, cardNo);
        }
        Host.waitFor(() -> text(withdraw, R.id.tv_bank).equals("中国工商银行(0123)"));

        click(withdraw, R.id.rl_bank);
        PopupWindow pick = Host.popup();
        RecyclerView cards = pick.getContentView().findViewById(R.id.rv_rate);
        Host.waitFor(() -> cards.findViewHolderForAdapterPosition(1) != null);
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_click).performClick();
        Host.waitFor(() -> text(withdraw, R.id.tv_bank).equals("中国建设银行(0456)"));

        click(withdraw, R.id.tv_withdrew);
        Host.waitFor(() -> Host.popup().isShowing() && Host.popup() != pick);
        assertEquals("本次提现为当月第一次操作，本次提现免除提现服务费",
                ((TextView) Host.popup().getContentView().findViewById(R.id.tv_nptice)).getText().toString());
        Host.popup().getContentView().findViewById(R.id.tv_confirm).performClick();
        Host.idle();
        Dialog pay = Host.dialog();
        payPassword(pay, "654321");
        waitToast("提现密码错误");
        payPassword(pay, "123456");
        Intent progress = Host.nextIntent();
        assertEquals(Withdraw_Activity.class.getName(), progress.getComponent().getClassName());
        Activity done = Host.open(progress);
        Host.waitFor(() -> text(done, R.id.tv_withdrew_back).equals("中国建设银行(6217001234567890456)"));
        assertEquals("￥ 50.00", text(done, R.id.tv_withdrew_money));
        assertEquals("50.00", UserApi.balance(backend, id));
    }
}
