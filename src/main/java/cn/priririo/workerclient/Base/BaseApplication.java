/*
 * Keeps itself in a static field during onCreate so other code can reach the application Context,
 * and creates and registers the WeChat open SDK API with the app id.
 */
package cn.priririo.workerclient.Base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;

/**
 * Application：保存全局 Context，管理 Activity，注册微信
 */
public class BaseApplication extends Application {

    public static String WXAPPID = "wx5d0a1c9d7e3b2f41";
    public static IWXAPI api;

    private static BaseApplication application;
    /**
     * Activities are only ever added here; the list holds them for the life of the process.
     */
    private List<Activity> activityList = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        //注册到微信
        api = WXAPIFactory.createWXAPI(this, WXAPPID, true);
        api.registerApp(WXAPPID);
    }

    public static BaseApplication getInstance() {
        return application;
    }

    public static Context instance() {
        return application;
    }

    //添加Activity到容器中
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }
}
