/*
 * A generic web page that loads the url passed in the extras and shows the passed title. With no
 * extras, both stay empty strings, so the title is blank and an empty url is loaded.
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
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.EmptyUtils;

/**
 * description: 网页（协议、活动等），参数 url、title
 */
public class WebAty extends BaseActivity {

    ImageView iv_back;
    TextView tv_title;
    WebView myWebview;
    String url = "";
    String title = "";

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
        // Missing keys default to "" rather than null, so the later setText and loadUrl calls
        // always get a string.
        if (EmptyUtils.isNotEmpty(parms)) {
            url = parms.getString("url", "");
            title = parms.getString("title", "");
        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_title = (TextView) $(R.id.tv_title);
        myWebview = (WebView) $(R.id.myWebview);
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
        tv_title.setText(title);
        WebSettings settings = myWebview.getSettings();
        // JavaScript is switched on here, unlike the pricing page. The WebViewClient keeps
        // navigation inside this WebView.
        settings.setJavaScriptEnabled(true);
        myWebview.setWebViewClient(new WebViewClient());
        myWebview.loadUrl(url);
    }

    @Override
    public void widgetClick(View v) {

    }
}
