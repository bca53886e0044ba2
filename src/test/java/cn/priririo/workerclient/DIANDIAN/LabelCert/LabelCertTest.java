/*
 * Covers work labels and their certificates in the labour app: a new phone number registers by SMS
 * code, picks its first label and fills the certificate list; a worker replaces a certificate
 * after the platform rejects it; and a worker edits labels and is asked for new certificates. The
 * private helpers wrap the date dialog, the nested category and label lists, and the
 * single-certificate upload form. UserApi.reviewCertificate stands in for the platform's decision,
 * and results are read back either through the screens or by posting to the category manage
 * endpoint.
 */
package cn.priririo.workerclient.DIANDIAN.LabelCert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.UserApi;
import cn.priririo.workerclient.DIANDIAN.Login.DFirstLabelActivity;
import cn.priririo.workerclient.DIANDIAN.Login.DLoginActivity;
import cn.priririo.workerclient.DIANDIAN.User.DMylabelActivity;
import cn.priririo.workerclient.DIANDIAN.User.UserAreaTest;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import org.junit.Test;

public class LabelCertTest extends UserAreaTest {

    /**
     * Reads the text of view id inside the row at position of list listId; the cast fails at once
     * if that view is not a TextView.
     */
    private static String text(Activity a, int listId, int position, int id) {
        return ((TextView) row(a, listId, position, id)).getText().toString();
    }

    /** 选择日期的对话框点“确定”（默认今天） */
    private static void pickToday() {
        ((DatePickerDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the chosen date reach the form before the caller goes on.
        Host.idle();
    }

    /** 展开第 category 个类别，点其中第 label 个标签 */
    private static void tapLabel(Activity a, int category, int label) {
        // The category row must be expanded before its inner label list exists; that list fills in
        // asynchronously, so the wait on the view holder at label comes before clicking rl_bg.
        // Positions start at zero: tapLabel(first, 1, 0) picks the first label of the second
        // category.
        row(a, R.id.rv_label, category, R.id.iv_more_click).performClick();
        RecyclerView inner = (RecyclerView) row(a, R.id.rv_label, category, R.id.rv_mylabel);
        Host.waitFor(() -> inner.findViewHolderForAdapterPosition(label) != null);
        inner.findViewHolderForAdapterPosition(label).itemView.findViewById(R.id.rl_bg).performClick();
        Host.idle();
    }

    /** 单个证书上传页：填写作业类别、编号、日期和图片后完成 */
    private static void uploadOne(Activity upload) {
        type(upload, R.id.ed_type, "低压电工作业");
        type(upload, R.id.ed_certno, "T110105194912310021");
        click(upload, R.id.rl_start);
        pickToday();
        click(upload, R.id.rl_end);
        pickToday();
        click(upload, R.id.iv_camera);
        click(upload, R.id.iv_camera); // 连点的第二下不算，证书图片之后仍可再选
        pickImage(upload);
        assertTrue(upload.findViewById(R.id.iv_camera).isEnabled());
        click(upload, R.id.tv_finish);
        // The upload activity finishes asynchronously, so the success toast is read only after
        // isFinishing turns true.
        Host.waitFor(upload::isFinishing);
        assertEquals("上传成功，我们将会尽快完成审核", toast());
    }

    @Test
    public void newWorkerChoosesLabelsThenUploadsTheCertificatesTheyNeed() {
        // 新手机号用验证码登录即注册，跳过邀请码、同意协议后进入劳务首页
        String phone = newPhone();
        grantStorageAndCamera();
        Activity login = Host.open(DLoginActivity.class);
        type(login, R.id.et_mobile, phone);
        click(login, R.id.tv_next);
        Activity yzm = Host.next();
        // The code only exists once the app has asked the backend for it, so the test waits for it
        // before typing.
        Host.waitFor(() -> backend.smsCode(phone) != null);
        type(yzm, R.id.et_yzm, backend.smsCode(phone));
        click(yzm, R.id.tv_confirm);
        click(Host.next(), R.id.btn_bangding_jupe);
        click(Host.next(), R.id.tv_agree);
        click(Host.next(), R.id.rl_labour);
        // One activity opened after choosing the labour entry is passed over; the one after it is
        // the first-label chooser.
        Host.next();
        Activity first = Host.next();
        assertTrue(first instanceof DFirstLabelActivity);
        // Four categories must load before Next is tried; with no label chosen it only shows a
        // toast.
        Host.waitFor(() -> rows(first, R.id.rv_label) == 4);
        click(first, R.id.tv_next);
        assertEquals("请选择至少一个工作标签", toast());
        tapLabel(first, 1, 0);
        // Tapping one label puts exactly 1 entry in the chosen list rv_mylabel.
        assertEquals(1, rows(first, R.id.rv_mylabel));
        click(first, R.id.tv_next);

        Activity certs = Host.next();
        assertTrue(certs instanceof DUploadCertListActivity);
        assertEquals("电工证", text(certs, R.id.rv_cert, 0, R.id.tv_certName));
        // The certificate list checks one thing per click of Next, in order: job type, then start
        // date, then image, each time naming the certificate in the toast.
        click(certs, R.id.tv_next);
        assertEquals("请输入电工证的作业类别", toast());
        ((EditText) row(certs, R.id.rv_cert, 0, R.id.ed_type)).setText("低压电工作业");
        ((EditText) row(certs, R.id.rv_cert, 0, R.id.ed_certno)).setText("T110105194912310021");
        click(certs, R.id.tv_next);
        assertEquals("请选择电工证的开始日期", toast());
        // Both dates go through the same dialog, accepted at its default of today.
        row(certs, R.id.rv_cert, 0, R.id.tv_start).performClick();
        pickToday();
        row(certs, R.id.rv_cert, 0, R.id.tv_end).performClick();
        pickToday();
        click(certs, R.id.tv_next);
        assertEquals("请选择电工证的证书图片", toast());
        row(certs, R.id.rv_cert, 0, R.id.iv_camera).performClick();
        pickImage(certs);
        click(certs, R.id.tv_next);
        waitToast("上传成功，我们将会尽快完成审核");
        assertTrue(certs.isFinishing());
        // 审核通过前，标签在待审核中；平台审核通过后可以使用
        assertTrue(post("/api/category/getCategoryManage", "").contains("\"applyList\":[{\"categoryId\":\"21\""));
        // Approving certificate C1 moves category 21 from applyList to useList in the manage
        // response.
        UserApi.reviewCertificate(backend, backend.workerId(phone), "C1", true);
        assertTrue(post("/api/category/getCategoryManage", "").contains("\"useList\":[{\"categoryId\":\"21\""));
    }

    @Test
    public void myLabelsAndCertificateReplacedAfterRejection() {
        String phone = newPhone();
        // The worker is created directly in the backend and logged in with the password;
        // categories 11 and 21 are then attached through the API as that worker.
        String id = backend.addWorker(phone, "abc123", "吴九");
        grantStorageAndCamera();
        Activity home = home(phone, "abc123");
        post("/api/category/addWorkerCategoryList", "{\"categoryIdFormBeanList\":[\"11\",\"21\"]}");
        click(home, R.id.tv_user);
        Activity centre = Host.next();
        click(centre, R.id.rl_label);
        Activity mine = Host.next();
        assertTrue(mine instanceof DMylabelActivity);
        // With categories 11 and 21, the first shows as enabled and the second waits for a
        // certificate, so the certificate list has one row still to upload.
        Host.waitFor(() -> rows(mine, R.id.rv_cart) == 1);
        assertEquals("日常保洁", text(mine, R.id.rv_enablelabel, 0, R.id.tv_label));
        assertEquals("电工", text(mine, R.id.rv_waitinglabel, 0, R.id.tv_label));
        assertEquals("待上传", text(mine, R.id.rv_cart, 0, R.id.tv_status));

        row(mine, R.id.rv_cart, 0, R.id.rl_click).performClick();
        Activity upload = Host.next();
        assertTrue(upload instanceof DUploadCertActivity);
        // Finishing the empty form stops at the first field checked, the job type.
        click(upload, R.id.tv_finish);
        assertEquals("请输入作业类别", toast());
        uploadOne(upload);

        UserApi.reviewCertificate(backend, id, "C1", false);
        // The rejection is made on the backend; reopening the label screen from the centre
        // activity reloads the status as a failed review.
        click(centre, R.id.rl_label);
        Activity again = Host.next();
        Host.waitFor(() -> rows(again, R.id.rv_cart) == 1);
        assertEquals("审核失败", text(again, R.id.rv_cart, 0, R.id.tv_status));
        row(again, R.id.rv_cart, 0, R.id.rl_click).performClick();
        Activity view = Host.next();
        assertTrue(view instanceof DUpdateCertActivity);
        assertEquals("审核失败", ((TextView) view.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("T110105194912310021", ((TextView) view.findViewById(R.id.tv_no)).getText().toString());
        click(view, R.id.tv_label);
        RecyclerView related = Host.popup().getContentView().findViewById(R.id.rv_label);
        // The related-labels popup loads two labels for this certificate; it is dismissed before
        // the update popup is opened.
        Host.waitFor(() -> related.getAdapter() != null && related.getAdapter().getItemCount() == 2);
        Host.popup().dismiss();
        click(view, R.id.tv_update);
        Host.popup().getContentView().findViewById(R.id.tv_confirm).performClick();
        Host.idle();
        // Confirming the update popup opens a fresh DUploadCertActivity for the replacement
        // certificate.
        Activity replace = Host.next();
        assertTrue(replace instanceof DUploadCertActivity);
        uploadOne(replace);

        UserApi.reviewCertificate(backend, id, "C1", true);
        click(centre, R.id.rl_label);
        Activity approved = Host.next();
        // After the second review passes, both labels are enabled.
        Host.waitFor(() -> rows(approved, R.id.rv_enablelabel) == 2);
        assertEquals("审核成功", text(approved, R.id.rv_cart, 0, R.id.tv_status));
    }

    @Test
    public void editLabelsKeepsTheChosenOnesAndAsksForNewCertificates() {
        String phone = newPhone();
        backend.addWorker(phone, "abc123", "郑十");
        Activity home = home(phone, "abc123");
        post("/api/category/addWorkerCategoryList", "{\"categoryIdFormBeanList\":[\"11\"]}");
        click(home, R.id.tv_user);
        click(Host.next(), R.id.rl_label);
        Activity mine = Host.next();
        Host.waitFor(() -> rows(mine, R.id.rv_enablelabel) == 1);
        click(mine, R.id.rl_edit);
        Activity edit = Host.next();
        assertTrue(edit instanceof DEditLabelActivity);
        assertEquals("日常保洁", text(edit, R.id.rv_mylabel, 0, R.id.tv_label));
        Host.waitFor(() -> rows(edit, R.id.rv_label) == 4);
        // 没有子标签的类别展开后是空的
        row(edit, R.id.rv_label, 3, R.id.iv_more_click).performClick();
        RecyclerView empty = (RecyclerView) row(edit, R.id.rv_label, 3, R.id.rv_mylabel);
        // The inner adapter appears only after expansion, so the count is read once it is
        // non-null; category 3 gives 0.
        Host.waitFor(() -> empty.getAdapter() != null);
        assertEquals(0, empty.getAdapter().getItemCount());

        tapLabel(edit, 2, 1);
        // Adding label 1 of category 2 keeps the existing label, giving 2 chosen.
        assertEquals(2, rows(edit, R.id.rv_mylabel));
        click(edit, R.id.tv_next);
        Activity certs = Host.next();
        assertTrue(certs instanceof DUploadCertListActivity);
        assertEquals("电工证", text(certs, R.id.rv_cert, 0, R.id.tv_certName));
        String manage = post("/api/category/getCategoryManage", "");
        // The manage response already lists the old label and the newly chosen one; the whole
        // response is the failure message so a mismatch shows what came back.
        assertTrue(manage, manage.contains("日常保洁") && manage.contains("灯具安装"));
    }
}
