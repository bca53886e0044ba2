/*
 * Shows one help answer and lets the user mark it helpful or unhelpful. initParms rebuilds the
 * Help from the helpStr JSON extra, and doBusiness fills the title and answer from it and then
 * calls getZan to load the current vote. The isPraise field holds the vote state from the server
 * and is written only by getZan; the two vote buttons read it to decide what to send. A vote goes
 * through zan, which disables the clicked button and shows a progress dialog. On success zan calls
 * getZan, whose callback repaints both buttons, re-enables them and closes the dialog.
 */
package cn.priririo.workerclient.DIANDIAN.User;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Help;
import cn.priririo.workerclient.Bean.SocketMsg;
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

/**
 * 描述：帮助中心-常见问题详情
 */
public class DHelpDetailActivity extends BaseActivity {
    ImageView iv_back, iv_good, iv_bad;
    TextView tv_title, tv_answer, tv_good, tv_bad;
    LinearLayout ll_good, ll_bad;

    String helpStr = "";//当前问题的JSON
    String isPraise = ""; //点赞状态：0未点赞，1赞同，2不赞同
    /**
     * Replaced in initParms by the parsed extra; its id keys both the vote request and the vote
     * lookup.
     */
    Help help = new Help();

    @Override
    public int bindLayout() {
        return R.layout.d_ui_help_detail;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // The list screens write this extra from a Help serialised with GsonUtil.parseBeanToJson.
        helpStr = parms.getString("helpStr");
        help = GsonUtil.parseJsonToBean(helpStr, Help.class);
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        iv_good = (ImageView) $(R.id.iv_good);
        iv_bad = (ImageView) $(R.id.iv_bad);
        tv_title = (TextView) $(R.id.tv_title);
        tv_answer = (TextView) $(R.id.tv_answer);
        ll_good = (LinearLayout) $(R.id.ll_good);
        ll_bad = (LinearLayout) $(R.id.ll_bad);
        tv_good = (TextView) $(R.id.tv_good);
        tv_bad = (TextView) $(R.id.tv_bad);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping agree toggles the vote: when the stored state is already 1 it sends 0 to
                // clear it, otherwise it sends 1, so from state 2 one tap switches straight to
                // agree. Until getZan first answers, isPraise is empty and a tap sends 1.
                if (isPraise.equals("1")) {
                    ll_good.setEnabled(false);
                    zan("0");
                } else {
                    ll_good.setEnabled(false);
                    zan("1");
                }
            }
        });
        ll_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disagree uses the same toggle: state 2 sends 0, and any other state sends 2.
                if (isPraise.equals("2")) {
                    ll_bad.setEnabled(false);
                    zan("0");
                } else {
                    ll_bad.setEnabled(false);
                    zan("2");
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        tv_title.setText(help.getName());
        tv_answer.setText(help.getAnswer());
        getZan();
    }

    /**
     * 点赞-踩
     */
    public void zan(String isPraise) {
        // The dialog and the disabled button stay in place until a callback ends the request. On
        // success both are handed over to getZan; on failure they are restored here.
        showProgressDialog();
        // isPraise is written unquoted, as a JSON number, while answerId is quoted; for example id
        // 12 and vote 1 give {"answerId": "12","isPraise": 1}. The parameter shadows the field, so
        // zan never changes the stored state itself.
        String jsonStr = "{\"answerId\": \"" + help.getId() + "\",\"isPraise\": " + isPraise + "}";
        AppApi.getInstance().answerPraiseAdd(jsonStr, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    // Refetching here, rather than setting isPraise locally, keeps the buttons on
                    // the vote the server has recorded.
                    getZan();
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ll_good.setEnabled(true);
                        ll_bad.setEnabled(true);
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                        dismissProgressDialog();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ll_good.setEnabled(true);
                ll_bad.setEnabled(true);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }

    /**
     * 获取点赞-踩
     */
    public void getZan() {
        // Also called from doBusiness before any vote, when no dialog is showing.
        AppApi.getInstance().answerPraiseSelect(help.getId(), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        // The field is overwritten with the server value, which the click handlers
                        // compare on the next tap.
                        isPraise = GsonUtil.getFieldValue(data, "isPraise");
                        // The selected side gets the check icon and #57A8FF text, and the other
                        // side stays normal with #333333 text. A value other than 0, 1 or 2 leaves
                        // the views as they were.
                        if (isPraise.equals("0")) {
                            iv_good.setImageResource(R.mipmap.diocn_good_normal);
                            iv_bad.setImageResource(R.mipmap.diocn_bad_normal);
                            tv_good.setTextColor(Color.parseColor("#333333"));
                            tv_bad.setTextColor(Color.parseColor("#333333"));
                        } else if (isPraise.equals("1")) {
                            iv_good.setImageResource(R.mipmap.diocn_good_check);
                            iv_bad.setImageResource(R.mipmap.diocn_bad_normal);
                            tv_good.setTextColor(Color.parseColor("#57A8FF"));
                            tv_bad.setTextColor(Color.parseColor("#333333"));
                        } else if (isPraise.equals("2")) {
                            iv_good.setImageResource(R.mipmap.diocn_good_normal);
                            iv_bad.setImageResource(R.mipmap.diocn_bad_check);
                            tv_good.setTextColor(Color.parseColor("#333333"));
                            tv_bad.setTextColor(Color.parseColor("#57A8FF"));
                        }
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // Runs after every onSuccess branch, including logout and error codes, so both
                // buttons come back and the dialog closes whatever the vote state.
                ll_good.setEnabled(true);
                ll_bad.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ll_good.setEnabled(true);
                ll_bad.setEnabled(true);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketMsg) {
        // Socket messages arrive on the main thread and go to the base class's
        // PopupNoticeWindowMana along with iv_back.
        PopupNoticeWindowMana(socketMsg, iv_back);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Launches from this screen proceed only when checkDoubleClick accepts the intent.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
