/*
 * Base activity that fixes a start-up order for every screen: onCreate opens the "load_cache"
 * preferences, registers the activity with the application list and with EventBus, then calls the
 * subclass hooks initParms, initView, setListener and doBusiness in that order, and onDestroy
 * undoes those registrations. The same preferences file holds the cached User JSON, "session",
 * "guide" and a pending socket notice under "notShowPop", and most helpers here go through
 * getSharedPreferences and putSharedPreferences. PopupNoticeWindowMana turns socket codes 4401,
 * 3403, 9999 and 8888 into popups, dismissals or a forced logout. It shows popups only while
 * isCurrentActivit, which the lifecycle callbacks keep up to date, and a notice left stored under
 * "notShowPop" is re-posted by onResume.
 */
package cn.priririo.workerclient.Base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import cn.jpush.android.api.JPushInterface;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Bean.User;
import cn.priririo.workerclient.DIANDIAN.Login.DLoginActivity;
import cn.priririo.workerclient.DIANDIAN.pop.PopInviteWork;
import cn.priririo.workerclient.DIANDIAN.pop.PopPause;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Receiver.ThirdPushTokenMgr;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialog;

import com.gyf.barlibrary.ImmersionBar;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AutoLayoutActivity implements View.OnClickListener {

    public static final int PERMISSIONS_REQUEST_CODE = 1002;//权限请求码

    /**
     * Read once in onCreate, so a subclass must call setSteepStatusBar before super.onCreate for
     * it to matter.
     */
    private boolean isSetStatusBar = true;  //是否使用沉浸式状态栏
    private boolean mAllowFullScreen = true;  //是否使用全屏模式
    private boolean isAllowScreenRoate = true;  //是否允许屏幕旋转

    protected final String TAG = this.getClass().getSimpleName();

    //保存界面跳转临时数据
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Read in onCreate, where true applies a light status bar with dark icons on API 23 and above;
     * it must be changed before super.onCreate.
     */
    private boolean sysUiColor = true;
    /**
     * True from onStart/onRestart/onResume until onPause/onStop/onDestroy; PopupNoticeWindowMana
     * shows popups only while it is true.
     */
    public boolean isCurrentActivit = false;
    /**
     * True between onStart and onStop.
     */
    public boolean canShow = false;
    /**
     * Kept so that code 8888 and the back key can reach the last invite popup shown.
     */
    PopInviteWork popInviteWork;
    PopPause popPause;

    private IntentFilter intentFilter;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Listens for connectivity broadcasts registered in onCreate and toasts KeyParams.NotWork
     * whenever there is no active network or it is not available.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Both conditions are checked so an absent NetworkInfo short-circuits before
            // isAvailable is called.
            if (!EmptyUtils.isNotEmpty(networkInfo) || !networkInfo.isAvailable()) {
                showToast(KeyParams.NotWork);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application keeps this activity in its list of open activities.
        BaseApplication.getInstance().addActivity(this);//将Activity加入到管理器中
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        setContentView(bindLayout());
        Log.d(TAG, "BaseActivity-->onCreate()");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // sp and editor must exist before the subclass hooks below run, since every preference
        // helper dereferences them.
        sp = getSharedPreferences("load_cache", MODE_PRIVATE);
        editor = sp.edit();
        // EventBus throws if the same subscriber registers twice, so registration is guarded; it
        // is paired with unregister in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        showProgressDialog();
        initParms(bundle);//初始化参数
        if (isSetStatusBar) steepStatusBar();//设置状态栏透明
        init();//初始化导航栏颜色
        //设置状态栏和导航栏颜色
        if (sysUiColor && Build.VERSION.SDK_INT >= 23)
        {
            // LAYOUT_FULLSCREEN lets content draw under the status bar and LIGHT_STATUS_BAR makes
            // its icons dark; the light flag exists only from API 23, hence the version check.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        initView();//初始化控件
        setListener();//注册监听
        doBusiness(this);//商务逻辑

        //网络监听
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(networkChangeReceiver, intentFilter);

        // The dialog is owned by this activity; showProgressDialog and dismissProgressDialog use
        // the owner to skip finishing activities.
        if (EmptyUtils.isEmpty(mDialog)) {
            mDialog = new ProgressDialog(this, R.style.mydialog2);
            mDialog.setCancelable(false);
            mDialog.setOwnerActivity(this);
        }
    }

    private ProgressDialog mDialog;
    private Activity activity;
    /**
     * 检测imLogin
     */
    public void checkIMLogin() {
        if (EmptyUtils.isNotEmpty(getUser_2())
                && EmptyUtils.isNotEmpty(getUser_2().getMessageAccount())
                && "1".equals(getUser_2().getCanLogin())) {
            if (EmptyUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                AppApi.imLogin(getUser_2().getMessageAccount());
            }
        }
    }

    /**
     * When notifications are off, asks the user and on confirm opens this app's notification
     * settings page.
     */
    public void checkNotifySetting() {
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            new ToastDialog(this,
                    "通知权限",
                    "尚未开启通知权限，请开启",
                    "取消",
                    "确认",
                    new ToastDialog.LeftListener() {
                        @Override
                        public void onClick1(View v) {
                        }
                    },
                    new ToastDialog.RightListener() {
                        @Override
                        public void onClick2(View v) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                                // Both the standard Settings extras and the
                                // "app_package"/"app_uid" extras are set so one intent carries the
                                // package under either naming.
                                intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
                                intent.putExtra("app_package", getPackageName());
                                intent.putExtra("app_uid", getApplicationInfo().uid);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // 出现异常则跳转到应用设置界面
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * The four handled codes are first saved as JSON under "notShowPop"; each branch clears it
     * once acted on, so a notice that could not be shown because the activity was not current
     * stays stored for onResume to post again.
     */
    public void PopupNoticeWindowMana(SocketMsg socketMsg, View v) {
        if (socketMsg.getCode().equals("4401") || socketMsg.getCode().equals("3403") || socketMsg.getCode().equals("9999") || socketMsg.getCode().equals("8888")) {
            putSharedPreferences("notShowPop", GsonUtil.parseBeanToJson(socketMsg));
        }

        if (socketMsg.getCode().equals("4401")) {
            if (isCurrentActivit) {
                // Code 4401 shows an invite popup built from the message data, anchored to v.
                popInviteWork = new PopInviteWork(BaseActivity.this, socketMsg.getData());
                popInviteWork.show(v);
                putSharedPreferences("notShowPop", "");
            }
        } else if (socketMsg.getCode().equals("3403")) {
            if (isCurrentActivit) {
                // Code 3403 shows a pause popup for the "orderId" field taken out of the message
                // data.
                popPause = new PopPause(BaseActivity.this, GsonUtil.getFieldValue(socketMsg.getData(), "orderId"));
                popPause.show(v);
                putSharedPreferences("notShowPop", "");
            }
        } else if (socketMsg.getCode().equals("9999")) {
            // Code 9999 ends the session: it announces "logout" on EventBus, wipes every cached
            // preference except "guide", removes the push alias and logs out of IM.
            EventBus.getDefault().post("logout");
            // "guide" is read before editor.clear so it can be written back and survive the wipe.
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
            if (isCurrentActivit) {
                // The login screen is opened only if this activity is current and the app process
                // is in the foreground; FLAG_ACTIVITY_CLEAR_TASK drops every activity in the task
                // so back cannot return to them.
                if (isTopActivity()) {
                    Intent intent = new Intent(BaseActivity.this, DLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    showToast("登录已失效，请重新登录");
                    putSharedPreferences("notShowPop", "");
                    putSharedPreferences("session", "");
                }
            }
        } else if (socketMsg.getCode().equals("8888")) {
            // Code 8888 closes whichever invite or pause popup this activity last opened and
            // clears the pending notice.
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
     *  设置状态栏透明
     *  API>=19
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void steepStatusBar() {
        // FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION exist from API 19, so older
        // devices are left unchanged.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }


    /**
     * 获取控件并转换成指定类型
     * @param id
     */
    protected <T extends View> T $(int id) {
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) (super.findViewById(id));
    }


    /**
     * 实现安卓点击事件方法
     * 放实现点击事件的 case 方法
     */
    public abstract void widgetClick(View v);

    /**
     * 活动与相应的XML布局文件建立对应关系
     * @return
     */
    public abstract int bindLayout();

    /**
     * 把控件的绑定放到View里面，适用于其他的布局，例如视图ViewPager，GridView等等
     * @return
     */
    public abstract View bindView();

    /**
     * 1:获取活动传入的参数
     * 2:请求访问网络
     * 3:初始化数据
     */
    public abstract void initParms(Bundle parms);

    /**
     * 定义显示数据
     */

    public abstract void initView();

    /**
     * 定义数据展示的显示规则
     */
    public abstract void doBusiness(Context mContext);

    /**
     * 设置事件监听，在Android中定义了各种各样的监听器接口，重写接口完成事件的监听
     * 一般格式如下：
     * 按钮.setOnClickListener(new View.OnClickListener() {
     *
     * @Override public void onClick(View v) {
     * <p>
     * }
     * });
     */

    public abstract void setListener();

    /**
     * Starts clazz with no extras.
     */
    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        // A null bundle is allowed and simply adds no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    //获取缓存信息
    public String getSharedPreferences(String key) {
        // Returns "" for a key that is absent, so callers test with emptiness rather than null.
        return sp.getString(key, "");
    }
    //保存缓存信息
    public void putSharedPreferences(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously, so a following read sees the new value.
        editor.commit();
    }

    public User getUser_2() {
        // Parses the "User" JSON cached in preferences on each call; nothing is held in memory.
        return GsonUtil.parseJsonToBean(getSharedPreferences("User"), User.class);
    }

    /**
     * Sets canLogin to "1" on the cached user and writes the whole user back as JSON.
     */
    public void setCanlogin() {
        User user = getUser_2();
        user.setCanLogin("1");
        putSharedPreferences("User", GsonUtil.parseBeanToJson(user));
    }


    /**
     * 判断用户是否登录
     */
    public boolean isLogin() {
        // A user counts as logged in only when canLogin is exactly "1"; in any other case the
        // cached "User" and "session" are wiped, so this check also logs the user out locally.
        if (EmptyUtils.isNotEmpty(getUser_2()) && EmptyUtils.isNotEmpty(getUser_2().getCanLogin()) &&
                getUser_2().getCanLogin().equals("1")) {
            // Called only on the logged-in path.
            ThirdPushTokenMgr.getIsSet();
            return true;
        } else {
            putSharedPreferences("User", "");
            putSharedPreferences("session", "");
            return false;
        }
    }

    //界面跳转，有回调
    public void startActivityForResult(Class<?> clazz, Bundle bundle,int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        isCurrentActivit = true;
        Log.d(TAG, "onRestart()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        isCurrentActivit = true;
        canShow = true;
        Log.d(TAG, "onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCurrentActivit = true;
        Log.d(TAG, "onResume()");
        // Posts the notice saved by PopupNoticeWindowMana as a SocketMsg event and clears it, so
        // it is re-delivered once now that the activity is current.
        if (EmptyUtils.isNotEmpty(getSharedPreferences("notShowPop")) && isCurrentActivit) {
            SocketMsg socketMsg = GsonUtil.parseJsonToBean(getSharedPreferences("notShowPop"), SocketMsg.class);
            EventBus.getDefault().post(socketMsg);
            putSharedPreferences("notShowPop", "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isCurrentActivit = false;
        dismissProgressDialog();
        Log.d(TAG, "onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        isCurrentActivit = false;
        dismissProgressDialog();
        canShow = false;
        Log.d(TAG, "onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCurrentActivit = false;
        dismissProgressDialog();
        // Matches the registration in onCreate; ImmersionBar's state for this activity is released
        // as well.
        EventBus.getDefault().unregister(this);
        ImmersionBar.with(this).destroy();
        Log.d(TAG, "onDestroy()");
        unregisterReceiver(networkChangeReceiver);
    }

    /**
     * 控件点击规范，在onClick方法里面实现各种控件的点击方法
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Every click routed here is handed to the subclass's widgetClick.
        widgetClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TIMMessage timMessage) {
        Log.e("TIMMessage", "onEvent: " + timMessage.getSender());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg ss) {
    }



    /**
     * Toast普通Toast
     *
     * 封装好的Tosat适用于全部运用
     */
    protected void showToast(String str) {
        // These three token error texts are replaced with one fixed message; any other text is
        // shown unchanged.
        if (str.equals("缺少TOKEN") || str.equals("TOKEN错误") || str.equals("TOKEN过期")) {
            // The toast is created with an empty text and filled by setText.
            Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            toast.setText("该账号已在其他手机登录");
            toast.show();
        } else {
            Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            toast.setText(str);
            toast.show();
        }
    }

    /**
     * 设置屏幕是否可以旋转，默认允许旋转。
     *
     * @param isroate true(允许旋转)；false(禁止旋转)
     */
    public void setScreenRoate(boolean isroate) {
        this.isAllowScreenRoate = isroate;
    }
    /**
     * 设置是否为全屏
     *
     * @param allowFullScreen true(全屏)；false(非全屏)
     */
    public void setAllowFullScreen(boolean allowFullScreen) {
        this.mAllowFullScreen = allowFullScreen;
    }

    /**
     * 是否使用沉浸式状态栏设置
     *
     * @param isSetStatusBar true(使用)；false(不使用)
     */
    public void setSteepStatusBar(boolean isSetStatusBar) {
        this.isSetStatusBar = isSetStatusBar;
    }
    /**
     * 设置系统栏颜色
     *
     * @param sysUiColor true(黑色)；false(自定义)
     */
    public void setSysUiColor(boolean sysUiColor) {
        this.sysUiColor = sysUiColor;
    }


    /**
     * Configures the bars through ImmersionBar with dark status-bar text and keyboard-aware
     * layout.
     */
    private void init() {
        ImmersionBar.with(this).keyboardEnable(true)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * 添加别名
     */
    public void addPush() {
        // Binds this device's push alias to the cached user's id, sequence 0; clearPush removes it
        // again.
        JPushInterface.setAlias(this,0, getUser_2().getUserId());
        Log.e("MobPushLog", "Alias: "+getUser_2().getUserId());
    }

    /**
     * 删除别名
     */
    public void clearPush() {
        JPushInterface.deleteAlias(this, 0);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * 防止多次点击
     * @return
     */
    private final int MIN_CLICK_DELAY_TIME = 500;//防止多次点击
    private long lastClickTime;
    /**
     * Returns true when at least MIN_CLICK_DELAY_TIME ms have passed since the previous call, so
     * true means accept the click. The timestamp is updated on every call, even rejected ones;
     * calls at 1000 ms and 1300 ms give elapsed 300, so the second returns false. The first call
     * compares against 0 and returns true.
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

    /**
     * IM logout runs asynchronously and only logs its result; the rest continues at once.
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
        // All preferences are wiped except "guide", which is restored, and "AgreeYinsi", which is
        // set to "true".
        String guide = getSharedPreferences("guide");
        editor.clear();
        editor.commit();
        putSharedPreferences("guide", guide);
        putSharedPreferences("AgreeYinsi", "true");
        EventBus.getDefault().post("logout");
        clearPush();
        // Opens login in a cleared task so no earlier screen stays on the back stack.
        Intent intent = new Intent(this, DLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Rounds a star rating text up to a half step by its first character: "3.2" starts with 3 and
     * is not "3", so it returns "3.5", while "4" stays "4" and "5.5" stays "5.5" because only 1 to
     * 4 are handled. number must be non-empty, since substring(0,1) throws otherwise.
     */
    public String star_Number(String number) {
        String SubString = number.substring(0,1);
        if (SubString.contains("1") && !number.equals("1")) {
            number = "1.5";
        } else if (SubString.contains("2") && !number.equals("2")) {
            number = "2.5";
        } else if (SubString.contains("3") && !number.equals("3")) {
            number = "3.5";
        } else if (SubString.contains("4") && !number.equals("4")) {
            number = "4.5";
        }
        return number;
    }
    public void showProgressDialog() {
        // Shows only when the dialog exists, is not already showing, and its owner activity is not
        // finishing; exceptions from show are ignored.
        if (EmptyUtils.isNotEmpty(mDialog) && !mDialog.isShowing()) {
            activity = mDialog.getOwnerActivity();
            Log.e("为什么", "当前处于ACtivity :::" + activity);
            if (EmptyUtils.isNotEmpty(activity) && !activity.isFinishing()) {
                try
                {
                    mDialog.show();
                    // The custom layout replaces the dialog content after show.
                    mDialog.setContentView(R.layout.public_dialog);
                }
                catch (Exception ex)
                {
                }
            }
        }
    }

    public void dismissProgressDialog() {
        if (EmptyUtils.isNotEmpty(mDialog) || mDialog.isShowing()) {
            activity = mDialog.getOwnerActivity();
            // Dismisses only while the owner activity is not finishing; exceptions are ignored.
            if (EmptyUtils.isNotEmpty(activity) && !activity.isFinishing()) {
                try
                {
                    mDialog.dismiss();
                }
                catch (Exception ex)
                {
                }
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the invite popup exists and is showing, back is consumed by returning true;
        // otherwise the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (EmptyUtils.isNotEmpty(popInviteWork)) {
                boolean isShowing = popInviteWork.isShowing();
                if (!isShowing) {
                    return super.onKeyDown(keyCode, event);
                }
                return isShowing;
            } else if (EmptyUtils.isEmpty(popInviteWork)) {
            } else {
                return super.onKeyDown(keyCode, event);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports whether this app's process is at foreground importance; it checks the process, not
     * this particular activity, and returns false when the process list is null.
     */
    private boolean isTopActivity() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = mActivityManager.getRunningAppProcesses();
        if (appProcessInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
            if (appProcess.processName.equals(getPackageName())
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // 前台运行
                return true;
            }
        }
        return false;
    }

}
