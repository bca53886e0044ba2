/*
 * Hub screen where a user picks the store, delivery or labour section, opens a share popup, and
 * from which location updates and the push socket are started. doBusiness starts location first,
 * and for a logged-in user builds the service connection in initSocket before bindService uses it.
 * It then reopens whichever section a click handler last saved under "session". Each location fix
 * is written into JWebSocketClientService.message, saved to shared preferences and reposted on
 * EventBus. Logout events and onDestroy stop location and unbind the service.
 */
package cn.priririo.workerclient.Business.Shop.ZCB;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Rider.RiderActivity;
import cn.priririo.workerclient.Business.Shop.ShopActivity;
import cn.priririo.workerclient.DIANDIAN.Login.DLoginActivity;
import cn.priririo.workerclient.DIANDIAN.Order.DStartWorkActivity;
import cn.priririo.workerclient.DIANDIAN.pop.PopShare;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Receiver.ThirdPushTokenMgr;
import cn.priririo.workerclient.Receiver.XiaomiMsgReceiver;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.JWebSocketClient;
import cn.priririo.workerclient.Util.JWebSocketClientService;
import cn.priririo.workerclient.Util.ToastDialogNoInfo;
import cn.priririo.workerclient.Util.ToastDialogNoTitle;
import cn.priririo.workerclient.Util.permission.FloatWindowManager;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.MyLocationStyle;
import com.tencent.imsdk.utils.IMFunc;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooiseTypeActivity extends BaseActivity implements AMapLocationListener {

    /**
     * Read from the start bundle when one is supplied; stays false otherwise.
     */
    private boolean flag;
    private RelativeLayout rl_service;
    private RelativeLayout rl_kaidian;
    private RelativeLayout rl_peisong;
    private RelativeLayout rl_labour;
    /**
     * Time of the last back press that showed the exit hint; 0 until then.
     */
    long mExitTime;
    private JWebSocketClientService jWebSClientService;
    private JWebSocketClientService.JWebSocketClientBinder binder;
    private JWebSocketClient client;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private ServiceConnection serviceConnection;
    MyLocationStyle myLocationStyle;

    @Override
    public int bindLayout() {
        return R.layout.chooise_type_aty;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        if (EmptyUtils.isNotEmpty(parms)) {
            flag = parms.getBoolean("flag");
        }
    }

    /*绑定推送服务*/
    private void bindService() {
        // The token is copied into AppApi before binding so the service and the position message
        // built in onLocationChanged can use it.
        if (isLogin()) {
            AppApi.token = getUser_2().getToken();
        }

        Intent bindIntent = new Intent(this, JWebSocketClientService.class);
        // Requires initSocket to have created serviceConnection first; doBusiness calls them in
        // that order.
        this.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /*解绑推送服务*/
    public void unBindService() {
        // Nulling the connection after unbinding makes a second call, as when a logout event is
        // followed by onDestroy, do nothing.
        if (EmptyUtils.isNotEmpty(serviceConnection)) {
            this.unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    public void initMap() {
        myLocationStyle = new MyLocationStyle();
        // The style's 10 s interval is set on this object only; the client's interval comes from
        // mLocationOption below.
        myLocationStyle.interval(10 * 1000L);
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener((AMapLocationListener) this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(10 * 1000L);//设置定位间隔
        mlocationClient.setLocationOption(mLocationOption);
        // Fixes are delivered to onLocationChanged every 10 000 ms in high-accuracy mode until
        // stopLocation is called.
        mlocationClient.startLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        if (msg.equals("logout")) {
            // mlocationClient is always created by initMap at the start of doBusiness, before
            // logout events can arrive here.
            mlocationClient.stopLocation();
            unBindService();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindService();
        mlocationClient.stopLocation();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg Msg) {
        PopupNoticeWindowMana(Msg, rl_service);
        // Besides the normal notice popup, messages with this particular code also open the share
        // popup anchored on the share tile.
        if (Msg.getCode().equals("55555")) {
            PopShare popShare = new PopShare(this);
            popShare.show(rl_service);
        }
    }

    @Override
    public void initView() {
        rl_service = (RelativeLayout) $(R.id.rl_service_fenxiang);
        rl_labour = (RelativeLayout) $(R.id.rl_labour);
        rl_kaidian = (RelativeLayout) $(R.id.rl_kaidian);
        rl_peisong = (RelativeLayout) $(R.id.rl_peisong);
    }

    @Override
    public void setListener() {
        rl_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs both a logged-in user and a valid WeChat client according to
                // ShareSDK; otherwise it shows a dialog or sends the user to login.
                if (isLogin()) {
                    boolean isValid = ShareSDK.getPlatform(Wechat.NAME).isClientValid();     //判断微信客户端是否有效
                    if (isValid) {
                        PopShare popShare = new PopShare(ChooiseTypeActivity.this);
                        popShare.show(rl_service);
                    } else {
                        new ToastDialogNoTitle(ChooiseTypeActivity.this, "检测到您未安装“微信”", "知道了", new ToastDialogNoTitle.OkListener() {
                            @Override
                            public void onClick2(View v) {

                            }
                        }).show();
                    }
                } else {
                    showToast("请先登录");
                    startActivity(DLoginActivity.class);
                }

            }
        });
        rl_kaidian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // The chosen section is saved under "session" so doBusiness can reopen it the
                    // next time this screen starts.
                    putSharedPreferences("session", "kaidian");
                    startActivity(ShopActivity.class);
                } else {
                    showToast("请先登录");
                    startActivity(DLoginActivity.class);
                }
            }
        });
        rl_peisong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    putSharedPreferences("session", "peisong");
                    startActivity(RiderActivity.class);
                } else {
                    showToast("请先登录");
                    startActivity(DLoginActivity.class);
                }
            }
        });
        rl_labour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    putSharedPreferences("session", "laowu");
                    startActivity(DStartWorkActivity.class);
                } else {
                    showToast("请先登录");
                    startActivity(DLoginActivity.class);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void doBusiness(Context mContext) {
        initMap();
        if (isLogin()) {
            // The socket, IM and push setup all depend on the login token, so they run only for a
            // logged-in user.
            initSocket();
            bindService();
            checkIMLogin();
            initOfflinePush();
        }

        FloatWindowManager.getInstance().applyOrShowFloatWindow(this);
        checkNotifySetting();
        isLocationEnabled();

        String session = (String) getSharedPreferences("session");
        if (EmptyUtils.isNotEmpty(session)) {
            // Reopens the section saved by the click handlers; an empty or unrecognised value
            // keeps the user on this screen.
            switch (session) {
                case "kaidian":
                    startActivity(ShopActivity.class);
                    break;
                case "peisong":
                    startActivity(RiderActivity.class);
                    break;
                case "laowu":
                    startActivity(DStartWorkActivity.class);
                    break;

            }
        }
    }

    /**
     * Offers a button that opens the system location settings; the cancel button does nothing.
     */
    private void showDialog() {
        new ToastDialogNoInfo(this, "定位服务尚未开启", "取消", "去设置", new ToastDialogNoInfo.LeftListener() {
            @Override
            public void onClick1(View v) {
            }
        }, new ToastDialogNoInfo.RightListener() {
            @Override
            public void onClick2(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        }).show();
    }

    /*
     * 定位服务是否开启
     * */
    public boolean isLocationEnabled() {

        // On API 19 and above the LOCATION_MODE setting decides, and a missing setting counts as
        // disabled. Below that, any non-empty allowed-providers string counts as enabled.
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // The back key never reaches the superclass handler, so the default back behaviour
            // does not run; exit decides what happens.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //连续点击两次退出
    public void exit() {
        // mExitTime starts at 0, so the first press always shows the hint. For example, a press at
        // t=10 000 records it, and a second press at t=11 500 (1 500 ms later) sends the user home
        // and ends the process.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            showToast("再按一次退出程序");
            mExitTime = System.currentTimeMillis();
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            // System.exit runs after the HOME intent is sent, ending the process rather than just
            // finishing this activity.
            System.exit(0);
        }
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Every startActivity call from this screen also passes through here; an intent is started
        // only when the check returns true.
        boolean isFastClick = CheckDoubleUtil.getInstance().checkDoubleClick(intent);
        if (isFastClick) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (null != location) {
            // Error code 0 marks a successful fix; any other code is only logged, and nothing is
            // stored or posted.
            if (location.getErrorCode() == 0) {
                // Builds the position message held in the static JWebSocketClientService.message
                // field, with x as longitude and y as latitude. For longitude 116.4 and latitude
                // 39.9 it reads {"type":"position","token":"<token>"
                // ,"data":{"x":116.4,"y":39.9}}.
                JWebSocketClientService.message = "{\"type\":\"position\",\"token\":\"" + AppApi.token + "\" ," +
                        "\"data\":{" +
                        "\"x\":" + location.getLongitude() + "," +
                        "\"y\":" + location.getLatitude() + "}}";

                // Coordinates and address parts are stored as strings; a null address part is
                // written as the text "null" by the + "" concatenation.
                putSharedPreferences("mLongtitude", location.getLongitude() + "");
                putSharedPreferences("mLatitude", location.getLatitude() + "");
                putSharedPreferences("mAddress", location.getAoiName() + ""); //定位结果中的AOI名称
                putSharedPreferences("Address", location.getProvince() + "" + location.getCity() + "" + location.getDistrict() + "" + location.getStreet() + "" + location.getAoiName() + "");//定位结果中的详细地址
                // Reposts the fix on EventBus so any subscriber to AMapLocation receives each
                // successful update.
                EventBus.getDefault().post(location);
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
            }
        }
    }


    public void initSocket() {
        // Creates the connection only; binding happens in bindService, after which this callback
        // takes the client from the service.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (JWebSocketClientService.JWebSocketClientBinder) service;
                jWebSClientService = binder.getService();
                client = jWebSClientService.client;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Drops the reference after closing so later code does not reuse a client whose
                // service has gone.
                client.close();
                client = null;
            }

            @Override
            public void onBindingDied(ComponentName name) {
            }

            @Override
            public void onNullBinding(ComponentName name) {
            }
        };
    }

    /*初始化离线推送*/
    public void initOfflinePush() {
        // On the XiaoMi brand, a background thread with its own Looper waits 3000 ms before
        // reading XiaomiMsgReceiver.mRegId. It then hands that id to ThirdPushTokenMgr and sends
        // it to the IM SDK. Looper.loop keeps that thread running afterwards.
        if (IMFunc.isBrandXiaoMi()) {
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    super.run();
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ThirdPushTokenMgr.getInstance().setThirdPushToken(XiaomiMsgReceiver.mRegId);
                    ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                    Looper.loop();
                }
            }.start();
        }
        IMFunc.isBrandOppo();

    }

}
