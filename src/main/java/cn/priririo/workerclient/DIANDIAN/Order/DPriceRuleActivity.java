/*
 * Shows the pricing-rule page. The title is set locally, then doBusiness asks the server for
 * protocol "122" and, on success, loads the returned address into the WebView. A failed reply or
 * an empty address leaves the page blank, apart from any toast.
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 点师傅计价规则（协议位置 122）
 */
public class DPriceRuleActivity extends BaseActivity {

    ImageView iv_back;
    TextView tv_title;
    WebView myWebview;

    @Override
    public int bindLayout() {
        return R.layout.d_ui_web;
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
        // Views come from the shared d_ui_web layout, the same one WebAty uses.
        iv_back = (ImageView) $(R.id.iv_back);
        tv_title = (TextView) $(R.id.tv_title);
        myWebview = (WebView) $(R.id.myWebview);
        tv_title.setText("点师傅计价规则");
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // Code "0" with a non-empty data.url loads the page. Code "0" with an empty url does
        // nothing at all. Any other code shows msg, but only when msg is present.
        AppApi.getInstance().selectProtocol("122", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    String url = GsonUtil.getFieldValue(GsonUtil.getFieldValue(s, "data"), "url");
                    if (EmptyUtils.isNotEmpty(url)) {
                        WebSettings webSettings = myWebview.getSettings();
                        webSettings.setDefaultTextEncodingName("utf-8");
                        // A plain WebViewClient keeps link navigation inside this WebView instead
                        // of handing it to an external browser.
                        myWebview.setWebViewClient(new WebViewClient());
                        myWebview.loadUrl(url);
                    }
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // Socket messages go to the base class, with the title view as the anchor for any notice
        // popup.
        PopupNoticeWindowMana(msg, tv_title);
    }
}
