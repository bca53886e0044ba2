package cn.priririo.workerclient.DIANDIAN.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import org.junit.Test;

public class UserCentreTest extends UserAreaTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileFromHomeAndSignatureEdit() {
        String phone = newPhone();
        backend.addWorker(phone, "abc123", "张三");
        Activity home = home(phone, "abc123");
        click(home, R.id.tv_user);
        Activity centre = Host.next();
        assertTrue(centre instanceof DUserCenterActivity);
        Host.waitFor(() -> text(centre, R.id.tv_username).equals("张三"));
        assertEquals("暂无个性签名", text(centre, R.id.tv_sig));
        assertEquals("未认证", text(centre, R.id.tv_realname));

        click(centre, R.id.tv_edit);
        Activity edit = Host.next();
        Host.waitFor(() -> text(edit, R.id.tv_name).equals("张三"));
        type(edit, R.id.ed_sig, "认真负责，准时上门");
        click(edit, R.id.tv_finish);
        waitToast("编辑成功");
        assertTrue(edit.isFinishing());
        Activity again = Host.open(DUserCenterActivity.class);
        Host.waitFor(() -> text(again, R.id.tv_sig).equals("认真负责，准时上门"));
    }
}
