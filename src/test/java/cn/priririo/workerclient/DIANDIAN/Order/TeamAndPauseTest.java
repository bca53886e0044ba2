/*
 * Handles pushes from the socket connection while the home screen is open. Team invitations arrive
 * as popups: agreeing opens the prepare-order detail page with a two-person team and adds the
 * order to the home list. Refusing leaves the worker in neither the team nor the invited set, and
 * an invitation the leader withdraws closes its popup with no tap. A pause request on a working
 * order is confirmed from its popup, and the backend order becomes paused. pushedPop waits until
 * the showing popup holds a given button, which tells these popups apart.
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.State;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.StatusUtil;

import org.junit.Test;

/** 推送来的团队邀请与暂停申请 */
public class TeamAndPauseTest extends OrderAppTest {

    /** 等长连接推来的弹窗（其中有 id 这个按钮） */
    static PopupWindow pushedPop(int id) {
        // Requiring the button id means a popup of another kind, or one still showing from an
        // earlier step, does not satisfy the wait.
        Host.waitFor(() -> Host.popup() != null && Host.popup().isShowing()
                && Host.popup().getContentView().findViewById(id) != null);
        return Host.popup();
    }

    private String connectedWorker(String phone, String name) {
        // This only registers the worker in the backend; the connection itself comes from signing
        // in and starting the socket service.
        return backend.addWorker(phone, "abc123", name);
    }

    @Test
    public void invitationAcceptedShowsTheOrderAndRefusedOneDoesNot() {
        String leader = backend.addWorker(newPhone(), "abc123", "王队长");
        String phone = newPhone();
        String me = connectedWorker(phone, "张师傅");
        DStartWorkActivity home = home(phone);
        Host.socketService();
        Host.waitFor(() -> backend.connections(me) > 0);
        RecyclerView list = home.findViewById(R.id.rv_order);
        // The list is empty before any invitation, so the row checked later can only come from the
        // accepted one.
        assertEquals(0, list.getAdapter().getItemCount());

        String order = backend.createOrder(leader, "搬家", "幸福路8号", 30.27, 120.15);
        backend.inviteToTeam(order, me);
        PopupWindow pop = pushedPop(R.id.tv_agree);
        assertTrue(Host.texts(pop.getContentView()).contains("王队长邀您加入团队服务"));
        tap(pop.getContentView(), R.id.tv_agree);
        Activity detail = Host.next();
        assertEquals(DPrepareOrderDetailActivity.class, detail.getClass());
        // Two members: the leader and this worker.
        waitText(detail, R.id.tv_team, "当前团队共 2 人");
        waitToast("已同意");
        assertFalse(pop.isShowing());
        Host.waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertTrue(Host.texts(row).contains("搬家"));
        later();
        row.performClick();
        // The row click must carry the accepted order's id in the orderId extra.
        assertEquals(order, Host.nextIntent().getStringExtra("orderId"));

        String other = backend.createOrder(leader, "保洁", "幸福路9号", 30.27, 120.15);
        backend.inviteToTeam(other, me);
        pop = pushedPop(R.id.tv_confus);
        tap(pop.getContentView(), R.id.tv_confus);
        waitToast("已拒绝");
        assertFalse(pop.isShowing());
        // Refusal must clear the worker from both the team and the invited set of that order.
        synchronized (backend.state()) {
            State.Order o = backend.state().orders.get(other);
            assertFalse(o.team.contains(me));
            assertFalse(o.invited.contains(me));
        }

        // 队长撤回邀请：8888 关掉弹窗
        String third = backend.createOrder(leader, "维修", "幸福路10号", 30.27, 120.15);
        backend.inviteToTeam(third, me);
        pop = pushedPop(R.id.tv_agree);
        // The withdrawal is made in the backend only; the popup has to close without any tap in
        // the app.
        orders().withdrawInvitation(third, me);
        // pop is reassigned above, so it is copied into a variable that never changes for use in
        // the lambda.
        PopupWindow invite = pop;
        Host.waitFor(() -> !invite.isShowing());
    }

    @Test
    public void pauseRequestAnsweredClosesThePop() {
        String phone = newPhone();
        String me = connectedWorker(phone, "李师傅");
        String order = backend.createOrder(me, "保洁", "幸福路3号", 30.27, 120.15);
        synchronized (backend.state()) {
            // The order is set to working before the app starts; answering the pause request later
            // moves it to PAUSED.
            backend.state().orders.get(order).status = StatusUtil.WORKING;
        }
        home(phone);
        Host.socketService();
        Host.waitFor(() -> backend.connections(me) > 0);

        backend.askPause(order, me);
        PopupWindow pop = pushedPop(R.id.tv_confirm);
        tap(pop.getContentView(), R.id.tv_confirm);
        // Confirming closes the popup, and the backend must then hold the paused status.
        Host.waitFor(() -> !pop.isShowing());
        synchronized (backend.state()) {
            assertEquals(StatusUtil.PAUSED, backend.state().orders.get(order).status);
        }
    }
}
