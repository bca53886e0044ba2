/*
 * Two failure paths. First, a team invitation is pushed over the socket connection, and while its
 * popup is up the worker is removed from the order's invited set in the backend. Tapping agree
 * must then toast that the invitation expired, close the popup, start no activity and leave the
 * team without the worker. Second, two rating pages are opened for an order waiting for its
 * rating. The first submission succeeds; the second is refused with a toast while its page stays
 * open, and the stored rating stays the first one.
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.StatusUtil;

import org.junit.Test;

/** 订单规则的错误分支：失效的邀请、只能评价一次 */
public class OrderRulesTest extends OrderAppTest {

    @Test
    public void invitationNoLongerOpenIsRefusedAndOpensNothing() {
        String leader = backend.addWorker(newPhone(), "abc123", "王队长");
        String phone = newPhone();
        String me = backend.addWorker(phone, "abc123", "张师傅");
        home(phone);
        Host.socketService();
        // The invitation is sent only after the backend counts a connection for this worker, so
        // the push has a receiver.
        Host.waitFor(() -> backend.connections(me) > 0);
        String order = backend.createOrder(leader, "搬家", "幸福路8号", 30.27, 120.15);
        backend.inviteToTeam(order, me);
        // The showing popup must contain the agree button, which tells the invitation popup apart
        // from any other.
        Host.waitFor(() -> Host.popup() != null && Host.popup().isShowing()
                && Host.popup().getContentView().findViewById(R.id.tv_agree) != null);
        PopupWindow pop = Host.popup();
        synchronized (backend.state()) {
            backend.state().orders.get(order).invited.remove(me);   // 队长已另找了人
        }
        tap(pop.getContentView(), R.id.tv_agree);
        waitToast("邀请已失效");
        assertFalse(pop.isShowing());
        // A null peek means the refused invitation started no activity at all.
        assertNull(shadowOf(Host.app()).peekNextStartedActivity());
        synchronized (backend.state()) {
            assertFalse(backend.state().orders.get(order).team.contains(me));
        }
    }

    @Test
    public void customerIsRatedOnlyOnce() {
        String phone = newPhone();
        String me = backend.addWorker(phone, "abc123", "孙师傅");
        String order = backend.createOrder(me, "家电维修", "幸福路6号", 30.27, 120.15);
        synchronized (backend.state()) {
            // TO_COMMENT makes the detail screen offer the comment button checked below.
            backend.state().orders.get(order).status = StatusUtil.TO_COMMENT;
        }
        // 从我的订单里打开
        DStartWorkActivity home = home(phone);
        RecyclerView list = home.findViewById(R.id.rv_order);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 1);
        later();
        row(list, 0).performClick();
        Activity detail = Host.next();
        Activity page = detail;
        Host.waitFor(() -> page.findViewById(R.id.tv_comment).isShown());

        // 两个评价页（如点了两次）：先交的算，后交的被拒
        tap(detail, R.id.tv_comment);
        Activity first = Host.next();
        tap(detail, R.id.tv_comment);
        Activity second = Host.next();
        RecyclerView labels = second.findViewById(R.id.rv_mylabel);
        // The second page's labels are awaited so that page is fully loaded before the first one
        // submits.
        Host.waitFor(() -> labels.getAdapter().getItemCount() == 4);
        tap(first, R.id.tv_comment);
        assertTrue(Host.next() instanceof DCommentSuccessActivity);
        tap(second, R.id.tv_comment);
        waitToast("您已评价过该订单");
        assertFalse(second.isFinishing());
        // The first page was sent without touching the stars, and its "5" is what stays stored.
        assertEquals("5", orders().rating(order).get(0));
    }
}
