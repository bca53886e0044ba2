/*
 * Builds the settings screen: initView binds the rows of setting_activity and fills in the current
 * cache size and the version name, and setListener wires each row to open another screen, to
 * confirm logout, or to confirm and run a cache clear. The cache clear runs in a background
 * AsyncTask. Its completion handler then refreshes the size label on the main thread. Activity
 * launches from this screen pass through the overridden startActivityForResult, which drops rapid
 * repeat launches. Socket messages from the event bus are handled on the main thread and handed to
 * the inherited notice popup.
 */
package cn.priririo.workerclient.DIANDIAN.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.Setting.Emergency.EmergencyContact_Activity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppUtils;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.GlideCacheUtil;
import cn.priririo.workerclient.Util.ToastDialogNoInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {
    private ImageView img_title_return;
    RelativeLayout rl_account_security;
    private TextView tv_title_name;
    private RelativeLayout rl_user_guide;
    private RelativeLayout rl_clause_policy;
    private RelativeLayout rl_fankui;
    private Button btn_exit_login;
    private RelativeLayout rl_cler;
    private RelativeLayout rl_emergency;
    /**
     * Holds the cache size text, set once in initView and set again after each successful clear.
     */
    private TextView tv_cler_number;
    private RelativeLayout rl_version_info;
    private TextView tv_version_info;

    /**
     * @return 当前页面的布局文件id
     */
    @Override
    public int bindLayout() {
        return R.layout.setting_activity;
    }

    /**
     * @return 绑定的子控件
     */
    @Override
    public View bindView() {
        return null;
    }

    /**
     * 初始化参数
     *
     * @param bundle
     */
    @Override
    public void initParms(Bundle bundle) {

    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {

        img_title_return = (ImageView) $(R.id.img_title_return);
        rl_account_security = (RelativeLayout) $(R.id.rl_setting_account_security);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("设置");
        rl_emergency = (RelativeLayout) $(R.id.rl_emergency);
        rl_cler = (RelativeLayout) $(R.id.rl_cler);
        tv_cler_number = (TextView) $(R.id.tv_cler_number);
        // The size is read only here and in clearCache.onPostExecute, so the label stays the same
        // until a clear finishes or the screen is rebuilt.
        String cacheSize = GlideCacheUtil.getInstance().getCacheSize(this);
        tv_cler_number.setText(cacheSize);
        rl_version_info = (RelativeLayout) $(R.id.rl_version_info);
        btn_exit_login = (Button) $(R.id.btn_exit_login);
        tv_version_info = (TextView) $(R.id.tv_version_info);
        tv_version_info.setText(AppUtils.getVersionName(this));
        rl_fankui = (RelativeLayout) $(R.id.rl_fankui);
        rl_clause_policy = (RelativeLayout) $(R.id.rl_clause_policy);
        rl_user_guide = (RelativeLayout) $(R.id.rl_user_guide);

    }

    /**
     * @param v 控件点击事件
     */
    @Override
    public void widgetClick(View v) {

    }

    /**
     * 各控件点击事件
     */
    @Override
    public void setListener() {

        // Every listener dereferences a field assigned in initView, so initView must run before
        // this method or these calls throw a NullPointerException.
        rl_user_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(UserGuide_Activity.class);
            }
        });

        //点击服务条款。
        rl_clause_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(ClauseAndPolicy.class);

            }
        });
        //点击意见反馈
        rl_fankui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(DRebackActivity.class);
            }
        });
        //退出当前账号
        btn_exit_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logout happens only through the right-hand button; the left listener has an
                // empty body.
                new ToastDialogNoInfo(SettingActivity.this, "确定退出登录？", "取消", "确定", new ToastDialogNoInfo.LeftListener() {
                    @Override
                    public void onClick1(View view) {

                    }
                }, new ToastDialogNoInfo.RightListener() {
                    @Override
                    public void onClick2(View view) {

                        ExitLogin();

                    }
                }).show();

            }
        });
        //版本信息
        rl_version_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(Version_Info_Activity.class);

            }
        });
        //清除缓存
        rl_cler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ToastDialogNoInfo(SettingActivity.this, "确认清除所有缓存？", "取消", "确认", new ToastDialogNoInfo.LeftListener() {
                    @Override
                    public void onClick1(View view) {

                    }
                }, new ToastDialogNoInfo.RightListener() {
                    @Override
                    public void onClick2(View view) {
                        // A new task object is made on each confirmation because an AsyncTask
                        // instance can be executed only once.
                        new clearCache().execute();

                    }
                }).show();

            }
        });
        //紧急联系人
        rl_emergency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(EmergencyContact_Activity.class);

            }
        });
        //点击return
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whatever activity launched it.
                finish();
            }
        });

        //点击账户与安全
        rl_account_security.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Account_Security_Activity.class);
            }
        });
    }

    //防止快速点击
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Android's Activity.startActivity methods route through this method, so every launch here
        // is checked first. When checkDoubleClick returns false, the launch is dropped silently.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * 执行任务
     *
     * @param mContext
     */
    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * Clears the disk cache off the UI thread, then reports the result and refreshes the size
     * label once the work is done.
     */
    public class clearCache extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // doInBackground runs on a worker thread, so the disk deletion does not block the UI.
            GlideCacheUtil.getInstance().clearImageDiskCache(SettingActivity.this);
            return "ojbk";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // onPostExecute runs on the main thread, so the toast and the label update are made
            // from the UI thread. The size is read again after the clear rather than assumed to be
            // zero.
            showToast("清除成功");
            String cacheSize = GlideCacheUtil.getInstance().getCacheSize(SettingActivity.this);
            tv_cler_number.setText(cacheSize);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {

        // The account-security row is passed as the view argument for the inherited popup handler.
        PopupNoticeWindowMana(msg, rl_account_security);
    }
}
