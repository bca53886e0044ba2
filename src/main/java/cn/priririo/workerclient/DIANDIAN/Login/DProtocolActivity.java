/*
 * Shows a service agreement in a WebView and records the worker's acceptance. doBusiness requests
 * the agreement URL and configures and loads the WebView once it arrives. Tapping agree disables
 * the button and saves a fixed "true" result. On success it fetches the worker's details: without
 * a phone number it opens phone binding, otherwise it marks the stored user as agreed, calls
 * AppApi.imLogin and restarts ChooiseTypeActivity in a cleared task. Every callback treats
 * AppApi.tokenDespire as a signal to call ExitLogin, and startActivityForResult is overridden to
 * pass launches through a double-click check.
 */
package cn.priririo.workerclient.DIANDIAN.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.User;
import cn.priririo.workerclient.Business.Shop.ZCB.ChooiseTypeActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 协议
 */
public class DProtocolActivity extends BaseActivity {
    ImageView iv_back;
    TextView tv_exit, tv_agree;
    /**
     * Filled from data.realnameAuth in the worker-detail response when getData succeeds.
     */
    String realnameAuth;

    private WebView myWebview;
    /**
     * Set from data.url of the protocol response; the onPageFinished parameter of the same name
     * hides this field inside that callback.
     */
    private String url;

    @Override
    public int bindLayout() {
        return R.layout.d_ui_protocol;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_exit = (TextView) $(R.id.tv_exit);
        tv_agree = (TextView) $(R.id.tv_agree);
        myWebview = (WebView) $(R.id.myWebview);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back logs the user out before leaving, while tv_exit below only closes this
                // screen and opens the chooser.
                ExitLogin();
                finish();
                startActivity(ChooiseTypeActivity.class);
            }
        });
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(ChooiseTypeActivity.class);
            }
        });
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the request so repeat taps cannot send a second save; it is
                // re-enabled in agree's onError and in getData's success and error paths.
                tv_agree.setEnabled(false);
                agree();
            }
        });
    }


    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void doBusiness(Context mContext) {
        // Only starts the request; all WebView settings are applied later, inside the success
        // callback.
        getDataUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }


    private void getDataUrl() {
        AppApi.getInstance().selectProtocol("107", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Responses carry code, data and msg fields; code "0" means success and data holds
                // a nested JSON string.
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    url = GsonUtil.getFieldValue(data, "url");
                    // An empty url leaves the WebView blank and shows no message.
                    if (EmptyUtils.isNotEmpty(url)) {
                        WebSettings webSettings = myWebview.getSettings();

                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setDefaultTextEncodingName("utf-8");
                        webSettings.setSupportZoom(true);
                        webSettings.setLoadsImagesAutomatically(true);
                        webSettings.setDomStorageEnabled(true);

                        //加载url
                        myWebview.loadUrl(url);

                        // The client is installed after loadUrl, so the first load has already
                        // started; links the page follows afterwards are routed through it.
                        myWebview.setWebViewClient(new WebViewClient() {


                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                // Loading the target and returning true keeps every followed link
                                // inside this WebView instead of handing it to another app.
                                if (Build.VERSION.SDK_INT >= 21) {
                                    view.loadUrl(request.getUrl().toString());
                                } else {
                                    view.loadUrl(request.toString());
                                }
                                return true;
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);

                            }
                        });
                        // Maps screen density to a default zoom, for example densityDpi 120 (LOW)
                        // gives CLOSE, 160 gives MEDIUM and 240 (HIGH) gives FAR; any other value
                        // such as 320 or 480 keeps the MEDIUM default.
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        int mDensity = metrics.densityDpi;
                        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                        switch (mDensity) {
                            case DisplayMetrics.DENSITY_LOW:
                                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                                break;
                            case DisplayMetrics.DENSITY_MEDIUM:
                                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                                break;
                            case DisplayMetrics.DENSITY_HIGH:
                                zoomDensity = WebSettings.ZoomDensity.FAR;
                                break;
                        }
                        webSettings.setDefaultZoom(zoomDensity);

                        // Together with overview mode below, this scales the page to fit the
                        // screen width.
                        webSettings.setUseWideViewPort(true);

                        webSettings.setLoadWithOverviewMode(true);

                        //设置字体的大小
                        webSettings.setTextZoom(130);

                    }

                } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                    // An expired token logs the user out without showing the server message.
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network failure only shows a toast; the WebView stays empty.
                showToast(KeyParams.NotWork);
            }
        });


    }

    public void agree() {
        showProgressDialog();
        // The request body is a fixed JSON literal with result "true", so this call can only
        // record acceptance.
        AppApi.getInstance().saveProtocolResult("{\"result\": \"true\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    // Only a "0" code continues to getData; the progress dialog is dismissed after
                    // every branch of this callback.
                    getData();
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_agree.setEnabled(true);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });
    }

    /**
     * Reads the worker's profile after acceptance and decides where the user goes next, based on
     * whether a phone number is on record.
     */
    public void getData() {
        AppApi.getInstance().workerDetail(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        realnameAuth = GsonUtil.getFieldValue(data, "realnameAuth");

                        // A missing phone number sends the user to phone binding; on this path the
                        // stored user is not marked as agreed.
                        if (EmptyUtils.isEmpty(GsonUtil.getFieldValue(data, "phoneNumber"))) {
                            startActivity(DBindPhoneActivity.class);
                        } else {
                            {
                                setCanlogin();
                                addPush();

                                // Reads the cached user, sets the agreement flag and writes the
                                // whole user back as JSON under the "User" key, so later reads of
                                // getUser_2 see it.
                                User user = getUser_2();
                                user.setIfAgreeProtocol("true");
                                putSharedPreferences("User", GsonUtil.parseBeanToJson(user));




                                // getUser_2 is read again here, after the write above, to get the
                                // message account.
                                AppApi.imLogin(getUser_2().getMessageAccount());


                                Intent intent = new Intent(DProtocolActivity.this, ChooiseTypeActivity.class);
                                // NEW_TASK with CLEAR_TASK removes this screen and all earlier
                                // ones from the task, so Back cannot return to the agreement.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("flag", true);
                                startActivity(intent);
                            }

                        }
                    }
                    // Runs for every "0" response, including one with empty data, where nothing
                    // else happens.
                    tv_agree.setEnabled(true);
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_agree.setEnabled(true);
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity(Intent) reaches this override, so the launch in getData is
        // checked too; when checkDoubleClick returns false the launch is dropped with no message.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
