/*
 * Covers the settings menu screen by screen, for a worker signed in through openSettings. It
 * checks the cache size and version shown on the menu and that clearing the cache empties it. It
 * checks that logging out clears the token and user data but keeps the guide and consent flags. It
 * also checks the user guide, legal pages, feedback with and without a photo, version notes, and
 * adding, editing and deleting an emergency contact. Where a screen reloads on resume, the test
 * resumes it and polls for the new state.
 */
package cn.priririo.workerclient.DIANDIAN.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.SettingApi;
import cn.priririo.workerclient.DIANDIAN.Login.DLoginActivity;
import cn.priririo.workerclient.DIANDIAN.Order.WebAty;
import cn.priririo.workerclient.DIANDIAN.Setting.Emergency.AddEmergency_Activity;
import cn.priririo.workerclient.DIANDIAN.Setting.Emergency.EmergencyContact_Activity;
import cn.priririo.workerclient.DIANDIAN.Setting.Emergency.Redact_Emergen_Activity;
import cn.priririo.workerclient.DIANDIAN.User.DHelpDetailActivity;
import cn.priririo.workerclient.Host;
import cn.priririo.workerclient.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** 设置菜单：缓存、版本、退出登录、用户指南、法律条款、意见反馈、紧急联系人 */
public class SettingTest extends SettingTestBase {

    @Test
    public void menuShowsCacheSizeAndVersionAndClearsCache() throws Exception {
        // The file goes under the cache directory before settings opens, so the size shown on the
        // menu includes it.
        File cache = new File(Host.app().getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        Files.write(new File(cache, "picture.0").toPath(), new byte[2048]);

        Activity settings = openSettings(newPhone());
        assertEquals("设置", text(settings, R.id.tv_title_name));
        // 2048 bytes show as "2.00KB", which is 2048 / 1024 with two decimals.
        assertEquals("2.00KB", text(settings, R.id.tv_cler_number));
        assertEquals("1.0", text(settings, R.id.tv_version_info));

        click(settings, R.id.rl_cler);
        confirm();
        waitToast("清除成功");
        assertEquals("0B", text(settings, R.id.tv_cler_number));
        // After clearing, the image cache directory may be gone or empty; either case counts as
        // zero files.
        assertEquals(0, cache.exists() ? cache.listFiles().length : 0);
    }

    @Test
    public void logOutGoesToSignInKeepingTheGuide() {
        // The guide flag is written before logout to prove that logout keeps it.
        Host.app().getSharedPreferences("load_cache", Context.MODE_PRIVATE).edit().putString("guide", "true").commit();
        Activity settings = openSettings(newPhone());
        click(settings, R.id.btn_exit_login);
        confirm();
        assertTrue(Host.next() instanceof DLoginActivity);
        assertEquals("", pref("token"));
        // Logout clears the token and the user entry but keeps the guide and "AgreeYinsi" flags.
        assertEquals("", pref("User"));
        assertEquals("true", pref("guide"));
        assertEquals("true", pref("AgreeYinsi"));
    }

    @Test
    public void userGuideOpensAnAnswer() {
        Activity settings = openSettings(newPhone());
        click(settings, R.id.rl_user_guide);
        Activity guide = Host.next();
        RecyclerView list = guide.findViewById(R.id.rv_userguide_list);
        // The list fills only after loading, so the test waits for at least one adapter item
        // before reading row 0.
        Host.waitFor(() -> rows(list) > 0);
        View item = row(list, 0);
        assertEquals("新手指南", ((TextView) item.findViewById(R.id.tv_user_item_name)).getText().toString());

        item.findViewById(R.id.rl_user_guide_item).performClick();
        Activity detail = Host.next();
        assertTrue(detail instanceof DHelpDetailActivity);
        // The answer text reaches the detail screen through the "helpStr" extra.
        assertTrue(detail.getIntent().getStringExtra("helpStr").contains("完成实名认证并选择工作标签后即可开始接单。"));
    }

    @Test
    public void legalClausesOpenTheirPages() {
        Activity settings = openSettings(newPhone());
        click(settings, R.id.rl_clause_policy);
        Activity clauses = Host.next();
        // The third clause opens a web page whose title and URL come as intent extras.
        click(clauses, R.id.rl_clause_item_name3);
        Activity web = Host.next();
        assertTrue(web instanceof WebAty);
        assertEquals("个人隐私及保护", web.getIntent().getStringExtra("title"));
        assertTrue(web.getIntent().getStringExtra("url").endsWith("/h5/protocol/121.html"));
    }

    @Test
    public void feedbackWithoutPhotoAfterEmptyTextIsRefused() {
        String phone = newPhone();
        Activity settings = openSettings(phone);
        click(settings, R.id.rl_fankui);
        Activity reback = Host.next();
        click(reback, R.id.tv_confirm);
        // An empty submit is refused before anything is sent, so the toast can be read without
        // waiting.
        assertEquals("请输入您的意见", toast());
        assertTrue(reback.findViewById(R.id.et_content).isFocusableInTouchMode());

        type(reback, R.id.et_content, "希望增加夜间模式");
        click(reback, R.id.tv_confirm);
        waitToast("意见反馈成功");
        assertTrue(reback.isFinishing());
        List<SettingApi.Advice> sent = SettingApi.advices(backend, backend.workerId(phone));
        assertEquals("希望增加夜间模式", sent.get(0).content);
        // With no photo chosen, the feedback is stored with an empty fileId.
        assertEquals("", sent.get(0).fileId);
    }

    @Test
    public void feedbackWithPhotoUploadsItFirst() throws Exception {
        String phone = newPhone();
        Activity settings = openSettings(phone);
        click(settings, R.id.rl_fankui);
        Activity reback = Host.next();
        // Storage permissions are granted before the photo is tapped, so the tap goes on to start
        // the picker.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(reback, R.id.iv_photo);
        // The picker's intent is taken from the shadow, and the result is later fed back against
        // that same intent.
        Intent pick = shadowOf(reback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(Host.app().getFilesDir(), "screen.png");
        byte[] bytes = "a picture of the problem".getBytes("UTF-8");
        Files.write(photo.toPath(), bytes);
        // Returns a file URI as if the user picked this file from the picker.
        shadowOf(reback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        type(reback, R.id.et_content, "订单页面显示不全");
        click(reback, R.id.tv_confirm);
        waitToast("意见反馈成功");
        SettingApi.Advice sent = SettingApi.advices(backend, backend.workerId(phone)).get(0);
        assertEquals("订单页面显示不全", sent.content);
        synchronized (backend.state()) {
            // The fileId stored with the feedback must point to an uploaded file whose bytes match
            // the picked file.
            assertEquals("a picture of the problem", new String(backend.state().files.get(sent.fileId).bytes, "UTF-8"));
        }
    }

    @Test
    public void versionInfoShowsTheNotesOfThisVersion() {
        // The notes are published for version "1.0", the same version the menu shows.
        SettingApi.publishVersion(backend, "AZSF", "1.0", "新增紧急联系人；修复了已知问题");
        Activity settings = openSettings(newPhone());
        click(settings, R.id.rl_version_info);
        Activity version = Host.next();
        assertEquals("当前版本：V1.0", text(version, R.id.tv_version_info));
        click(version, R.id.rl_version_jieshao);
        // The notes appear in a dialog, so the test polls for one that is showing and contains the
        // note text.
        Host.waitFor(() -> Host.dialog() != null && Host.dialog().isShowing()
                && Host.texts(Host.dialog().getWindow().getDecorView()).contains("新增紧急联系人；修复了已知问题"));
    }

    @Test
    public void emergencyContactIsAddedEditedAndDeleted() throws Exception {
        Activity settings = openSettings(newPhone());
        click(settings, R.id.rl_emergency);
        Activity contacts = Host.next();
        assertTrue(contacts instanceof EmergencyContact_Activity);
        Host.waitFor(() -> contacts.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);

        click(contacts, R.id.tv_title_right);
        Activity add = Host.next();
        assertTrue(add instanceof AddEmergency_Activity);
        type(add, R.id.edt_emergency_name, "李四");
        // Ten digits are refused as a phone number; the retry uses eleven.
        type(add, R.id.edt_emergency_call_number, "1390000000");
        click(add, R.id.tv_title_right);
        assertEquals("请填写正确手机号", toast());
        type(add, R.id.edt_emergency_call_number, "13900000001");
        click(add, R.id.tv_guanxi_name);
        // Index 1 of the relationship list is "夫妻关系"; index 2, used when editing, is "亲人关系".
        pick(1);
        assertEquals("夫妻关系", text(add, R.id.tv_guanxi_name));
        click(add, R.id.tv_title_right);
        waitToast("添加成功");
        assertTrue(add.isFinishing());

        // The contact list reloads on resume, so it is resumed after each add, edit and delete.
        resume(contacts);
        RecyclerView list = contacts.findViewById(R.id.rv_emergency_list);
        Host.waitFor(() -> rows(list) == 1);
        View item = row(list, 0);
        assertEquals("夫妻关系", ((TextView) item.findViewById(R.id.tv_guanxi_trpe)).getText().toString());
        assertEquals("13900000001", ((TextView) item.findViewById(R.id.tv_rv_phone_number)).getText().toString());

        item.findViewById(R.id.rl_emergency_layout).performClick();
        Activity edit = Host.next();
        assertTrue(edit instanceof Redact_Emergen_Activity);
        assertEquals("夫妻关系", text(edit, R.id.tv_redact_guanxi_name));
        type(edit, R.id.edt_redact_name, "李小四");
        click(edit, R.id.tv_redact_guanxi_name);
        pick(2);
        click(edit, R.id.tv_title_right);
        waitToast("修改成功");

        resume(contacts);
        Host.waitFor(() -> rows(list) == 1 && "亲人关系".equals(
                ((TextView) row(list, 0).findViewById(R.id.tv_guanxi_trpe)).getText().toString()));
        // The name field may hold extra spacing, so it is trimmed before comparing.
        assertEquals("李小四", ((TextView) row(list, 0).findViewById(R.id.tv_name_andphone_number)).getText().toString().trim());

        // The next tap opens the same edit screen again, within 500 ms of the last one.
        sameScreenAgain();
        row(list, 0).findViewById(R.id.rl_emergency_layout).performClick();
        Activity delete = Host.next();
        // Deletion is done on the edit screen that the row tap opens.
        click(delete, R.id.tv_delet);
        waitToast("删除成功");
        resume(contacts);
        Host.waitFor(() -> rows(list) == 0 && contacts.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
    }
}
