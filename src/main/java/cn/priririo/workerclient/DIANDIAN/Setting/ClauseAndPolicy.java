/*
 * Lists legal and privacy documents and opens the chosen one in WebAty. Each of the four rows
 * calls getData with a fixed protocol id and the title to show. getData asks the server through
 * selectProtocol for that id, reads url from the response's data object, and starts WebAty with
 * url and title as extras. An expired-token code logs the user out, any other server error shows
 * the server's msg, and a network failure shows KeyParams.NotWork.
 */
package cn.priririo.workerclient.DIANDIAN.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.Order.WebAty;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClauseAndPolicy extends BaseActivity {
    private ImageView img_title_return;
    private TextView tv_title_name;
    private RelativeLayout rl_clause_item_name1, rl_clause_item_name2, rl_clause_item_name3, rl_clause_item_name4;
    /**
     * Each response overwrites url before the intent is built, so the field only ever holds the
     * most recently fetched address.
     */
    private String url;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.clause_policy_activity;
    }

    @Override
    public void initView() {
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("法律条款与隐私政策");
        img_title_return = (ImageView) $(R.id.img_title_return);
        rl_clause_item_name1 = (RelativeLayout) $(R.id.rl_clause_item_name1);
        rl_clause_item_name2 = (RelativeLayout) $(R.id.rl_clause_item_name2);
        rl_clause_item_name3 = (RelativeLayout) $(R.id.rl_clause_item_name3);
        rl_clause_item_name4 = (RelativeLayout) $(R.id.rl_clause_item_name4);
    }

    @Override
    public void setListener() {
        // The id string goes to the server unchanged. The title is never sent and only becomes
        // WebAty's title extra, so a row's id and title must be changed together.
        rl_clause_item_name1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData("119", "用户服务协议");
            }
        });
        rl_clause_item_name2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData("120", "软件使用法律声明");
            }
        });
        rl_clause_item_name3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData("121", "个人隐私及保护");
            }
        });
        rl_clause_item_name4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData("122", "点师傅计价规则");
            }
        });
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClauseAndPolicy.this.finish();
            }
        });

    }

    /**
     * Each tap sends its own request, and nothing here disables the rows while a request is
     * running. The launch goes through startActivity(Intent), which Activity routes through
     * startActivityForResult, so it passes the CheckDoubleUtil filter below.
     */
    private void getData(String id, String title) {
        AppApi.getInstance().selectProtocol(id, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    url = GsonUtil.getFieldValue(data, "url");
                    // When url is empty, nothing opens and no message is shown.
                    if (EmptyUtils.isNotEmpty(url)) {
                        Intent intent = new Intent(ClauseAndPolicy.this, WebAty.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    }
                } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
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
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // Socket messages are handed to PopupNoticeWindowMana together with the back arrow view.
        PopupNoticeWindowMana(msg, img_title_return);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The WebAty launch is handed to super only when checkDoubleClick returns true for the
        // intent. Otherwise it is dropped without any message.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
