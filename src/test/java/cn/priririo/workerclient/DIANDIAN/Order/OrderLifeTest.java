/*
 * Walks one labour order from accepted to rated through the real screens. Starting without a
 * picture is refused; then start and finish photos are uploaded, and the photo page shows one of
 * each. After the backend marks payment, the worker rates the customer with four stars and two
 * labels. addPicture answers the picture pick by hand: it takes the request the upload page
 * started for a result and returns a temporary PNG file's URI. nextScreen skips started intents
 * without a component, such as the system picker, and opens the first explicit one. At the end the
 * backend is checked for the stored rating and the commented status.
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.StatusUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** 一单劳务从已接单到评价：开工照片、完工照片、查看照片、评价顾客、回到首页 */
public class OrderLifeTest extends OrderAppTest {

    /** 在上传页点"添加图片"，系统选图交回一张图片 */
    private static void addPicture(Activity upload) {
        RecyclerView pics = upload.findViewById(R.id.rv_img);
        // The add tile is the adapter's last item, so it is bound by position, and its click runs
        // the adapter's listener.
        View add = row(pics, pics.getAdapter().getItemCount() - 1);
        later();
        add.findViewById(R.id.iv_cover).performClick();
        Host.idle();
        ShadowActivity shadow = shadowOf(upload);
        // Waits until the click has actually started an activity for result, then takes that
        // request so the reply can be matched to it.
        Host.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        try {
            File file = File.createTempFile("work", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Writes the decoded bytes of the inline string to a temporary .png file, giving
                // the upload page a real file to read.
                out.write(Base64.getDecoder().decode(
                        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
            }
            // Replying to the request's own intent delivers RESULT_OK, with the file URI as data,
            // to the page that asked.
            shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Host.idle();
    }

    /** 应用要打开的下一个界面（跳过交给系统的隐式 Intent，如系统选图） */
    private static Activity nextScreen() {
        while (true) {
            Intent next = Host.nextIntent();
            // Implicit intents have no component, so the loop keeps taking intents until one names
            // an activity class.
            if (next.getComponent() != null) {
                return Host.open(next);
            }
        }
    }

    /** 上传开工（"0"）或完工（"1"）照片，回到订单详情 */
    private static void uploadPhotos(Activity detail, int button, String title) {
        tap(detail, button);
        Activity upload = nextScreen();
        assertTrue(upload instanceof DUploadPhotoActivity);
        assertEquals(title, ((TextView) upload.findViewById(R.id.tv_title)).getText().toString());
        // The count label must contain 1 before any picture is added.
        assertTrue(((TextView) upload.findViewById(R.id.tv_num)).getText().toString().contains("1"));
        addPicture(upload);
        tap(upload, R.id.tv_upload);
        // A successful upload finishes the page, so waiting for isFinishing confirms the upload
        // went through.
        Host.waitFor(upload::isFinishing);
    }

    @Test
    public void labourOrderFromAcceptedToRated() {
        // Storage and camera permissions are granted up front so the picture flow does not stop at
        // a permission request.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        String phone = newPhone();
        String me = backend.addWorker(phone, "abc123", "孙师傅");
        String order = backend.createOrder(me, "家电维修", "幸福路6号", 30.27, 120.15);
        DStartWorkActivity home = home(phone);
        waitText(home, R.id.tv_servicing, "您有1个订单正在服务中，点击查看");
        tap(home, R.id.tv_servicing);
        Activity detail = nextScreen();
        waitText(detail, R.id.tv_status, "已接单");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_start).getVisibility());

        // 没选图片不能开工
        tap(detail, R.id.tv_start);
        Activity upload = nextScreen();
        tap(upload, R.id.tv_upload);
        // With no picture chosen, upload must only toast, so the page is closed by hand before the
        // real attempt.
        waitToast("请选择至少一张图片");
        upload.finish();

        uploadPhotos(detail, R.id.tv_start, "上传开工图片");
        waitText(detail, R.id.tv_status, "进行中");
        uploadPhotos(detail, R.id.tv_end, "上传完工图片");
        waitText(detail, R.id.tv_status, "待付款");

        // 开工、完工照片
        tap(detail, R.id.tv_photo);
        Activity photos = nextScreen();
        assertTrue(photos instanceof DCheckPhotoActivity);
        RecyclerView begin = photos.findViewById(R.id.rv_work);
        RecyclerView end = photos.findViewById(R.id.rv_finish);
        Host.waitFor(() -> begin.getAdapter().getItemCount() == 1 && end.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, photos.findViewById(R.id.rl_finish).getVisibility());

        // 顾客付款后评价顾客：四星、两个标签
        orders().pay(order);
        tap(detail, R.id.tv_comment);
        Activity comment = nextScreen();
        assertTrue(comment instanceof DCommentActivity);
        RecyclerView labels = comment.findViewById(R.id.rv_mylabel);
        Host.waitFor(() -> labels.getAdapter().getItemCount() == 4);
        View stars = comment.findViewById(R.id.srv_ratable);
        // Each star is taken as 20 dp wide. x = 3.5 × width − 1 px falls inside the fourth star;
        // at density 1 that is 69 px. The rating then reads as 4, as the stored rating shows.
        float star = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, comment.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        // A single DOWN event is enough for the rating view to update the description checked on
        // the next line.
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, star * 3.5f - 1, 5, 0));
        assertEquals("比较满意", ((TextView) comment.findViewById(R.id.tv_des)).getText().toString());
        row(labels, 0).findViewById(R.id.tv_label).performClick();
        // Labels at positions 0 and 2 are selected; they are stored as L1 and L3.
        row(labels, 2).findViewById(R.id.tv_label).performClick();
        tap(comment, R.id.tv_comment);
        Activity success = nextScreen();
        assertTrue(success instanceof DCommentSuccessActivity);
        // The stored rating lists the star count first, then the selected label ids in order.
        assertEquals(Arrays.asList("4", "L1", "L3"), orders().rating(order));
        synchronized (backend.state()) {
            assertEquals(StatusUtil.COMMENTED, backend.state().orders.get(order).status);
        }

        // 回到首页
        tap(success, R.id.tv_backtohome);
        // Back-to-home must start the labour home screen by its explicit class.
        assertEquals(DStartWorkActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
    }
}
