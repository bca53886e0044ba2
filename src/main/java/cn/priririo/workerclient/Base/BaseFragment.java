/*
 * Base fragment giving fragments the same helpers as the base activity: access to the host
 * activity's "load_cache" preferences, a progress dialog, a click throttle, a login check, logout
 * and the socket notice handler. onCreate must run first, since it creates the preferences editor
 * and dialog every helper uses. isCurrentActivit follows onResume/onPause and gates the popups in
 * PopupNoticeWindowMana, which stores a notice under "notShowPop" and clears it only once it has
 * been acted on. User JSON is parsed with the IM UI kit's GsonUtil, while notices are serialized
 * with the app's own GsonUtil.
 */
package cn.priririo.workerclient.Base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Bean.User;
import cn.priririo.workerclient.DIANDIAN.Login.DLoginActivity;
import cn.priririo.workerclient.DIANDIAN.pop.PopInviteWork;
import cn.priririo.workerclient.DIANDIAN.pop.PopPause;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.ToastUtil;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    //保存界面跳转临时数据
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * True between onResume and onPause; popups are shown only while it is true.
     */
    public boolean isCurrentActivit = false;
    PopInviteWork popInviteWork;
    PopPause popPause;

    @SuppressLint("WrongThread")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化设置

        sp = getActivity().getSharedPreferences("load_cache", Context.MODE_PRIVATE);
        editor = sp.edit();
        if (EmptyUtils.isEmpty(mDialog)) {
            // The dialog belongs to the host activity.
            mDialog = new ProgressDialog(getActivity(), R.style.mydialog2);
            mDialog.setCancelable(false);
            mDialog.setOwnerActivity(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isCurrentActivit = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isCurrentActivit = false;
    }

    /**
     * Throttle window for isClickFast: 800 ms here.
     */
    private final int MIN_CLICK_DELAY_TIME = 800;//防止多次点击
    private long lastClickTime;
    //获取缓存信息
    public String getSharedPreferences(String key) {
        return sp.getString(key, "");
    }
    //保存缓存信息
    public void putSharedPreferences(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public User getUser() {
        // Parsed on every call from the cached "User" JSON.
        return GsonUtil.parseJsonToBean(getSharedPreferences("User"), User.class);
    }

    /**
     * Returns true when at least 800 ms passed since the previous call, else false; every call
     * resets the timestamp, so calls at 0, 500 and 1000 ms return true, false, false.
     */
    public boolean isClickFast() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        lastClickTime = currentClickTime;
        if (elapsedTime >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }


    private ProgressDialog mDialog;
    public void showProgressDialog() {
        // Unlike the activity version, no owner-activity check is made and the default content is
        // kept; exceptions from show are ignored.
        if (EmptyUtils.isNotEmpty(mDialog) && !mDialog.isShowing()) {
            try
            {
                mDialog.show();
            }
            catch (Exception ex)
            {

            }
        }
    }

    public void dismissProgressDialog() {
        if (EmptyUtils.isNotEmpty(mDialog) || mDialog.isShowing()) {
            try
            {
                mDialog.dismiss();
            }
            catch (Exception ex)
            {

            }
        }
    }

    /**
     * Logged in only when canLogin is "1"; any other state wipes the cached "User" and "session".
     */
    public boolean isLogin() {
        if (EmptyUtils.isNotEmpty(getUser()) && EmptyUtils.isNotEmpty(getUser().getCanLogin()) &&
                getUser().getCanLogin().equals("1")) {
            return true;
        } else {
            putSharedPreferences("User", "");
            putSharedPreferences("session", "");
            return false;
        }
    }

    /**
     * Same logout as the activity's ExitLogin, except "AgreeYinsi" is not rewritten, so it is lost
     * in the wipe.
     */
    public void ExitLogin() {
        dismissProgressDialog();
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.e("immmmmmmmmm", s + "logout fair" + i);
            }

            @Override
            public void onSuccess() {
                Log.e("immmmmmmmmm", "logout success");
            }
        });
        // "guide" is read before the wipe so it can be written back.
        String guide = getSharedPreferences("guide");
        editor.clear();
        editor.commit();
        putSharedPreferences("guide", guide);
        EventBus.getDefault().post("logout");
        clearPush();
        // FLAG_ACTIVITY_CLEAR_TASK drops the existing task so back cannot return to the logged-out
        // screens.
        Intent intent = new Intent(getActivity(), DLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 删除别名
     */
    public void clearPush() {
        JPushInterface.deleteAlias(getContext(), 0);
    }

    /**
     * Handles the same codes as the base activity: 4401 shows an invite popup, 3403 a pause popup
     * for the data's "orderId", 9999 logs out, 8888 closes both popups; the notice stays saved
     * under "notShowPop" until a branch acts on it.
     */
    public void PopupNoticeWindowMana(SocketMsg socketMsg, View v) {
        if (socketMsg.getCode().equals("4401") || socketMsg.getCode().equals("3403") || socketMsg.getCode().equals("9999") || socketMsg.getCode().equals("8888")) {
            putSharedPreferences("notShowPop", cn.priririo.workerclient.Util.GsonUtil.parseBeanToJson(socketMsg));
        }
        if (socketMsg.getCode().equals("4401")) {
            if (isCurrentActivit) {
                popInviteWork = new PopInviteWork(getActivity(), socketMsg.getData());
                popInviteWork.show(v);
                putSharedPreferences("notShowPop", "");
            }
        } else if (socketMsg.getCode().equals("3403")) {
            if (isCurrentActivit) {
                // getFieldValue here comes from the IM UI kit's GsonUtil import.
                popPause = new PopPause(getActivity(), GsonUtil.getFieldValue(socketMsg.getData(), "orderId"));
                popPause.show(v);
                putSharedPreferences("notShowPop", "");
            }
        } else if (socketMsg.getCode().equals("9999")) {
            EventBus.getDefault().post("logout");
            String guide = getSharedPreferences("guide");
            editor.clear();
            editor.commit();
            putSharedPreferences("guide", guide);
            clearPush();
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onSuccess() {
                    Log.e("immmmmmmmmm", "logout success");
                }

                @Override
                public void onError(int i, String s) {

                }
            });
            // The login screen opens only while this fragment is resumed and the app process is in
            // the foreground.
            if (isCurrentActivit) {
                if (isTopActivity()) {
                    Intent intent = new Intent(getActivity(), DLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    ToastUtil.showToastLong("登录已失效，请重新登录");
                    putSharedPreferences("notShowPop", "");
                    putSharedPreferences("session", "");
                }
            }
        } else if (socketMsg.getCode().equals("8888")) {
            if (EmptyUtils.isNotEmpty(popPause)) {
                popPause.dissMiss();
            }
            if (EmptyUtils.isNotEmpty(popInviteWork)) {
                popInviteWork.dissMiss();
            }
            putSharedPreferences("notShowPop", "");
        }
    }

    /**
     * Checks process importance through getContext, so it needs the fragment to be attached; a
     * null process list gives false.
     */
    private boolean isTopActivity() {
        ActivityManager mActivityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = mActivityManager.getRunningAppProcesses();
        if (appProcessInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
            if (appProcess.processName.equals(getContext().getPackageName())
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // 前台运行
                return true;
            }
        }
        return false;
    }

}
