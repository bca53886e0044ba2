/*
 * Shows a full-screen popup with a consent sentence in which two bracketed titles are tappable
 * links, plus agree and cancel buttons. The constructor inflates and wires everything through
 * initPop, so show can be called right after construction. Either button posts a plain string
 * event on the default EventBus and closes the popup, leaving the reaction to subscribers. A
 * tapped link calls getData with its own type id and title, which fetches a document address from
 * the server and opens it in WebAty.
 */
package cn.priririo.workerclient.DIANDIAN.Login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.priririo.workerclient.DIANDIAN.Order.WebAty;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastUtil;

import com.lzy.okgo.callback.StringCallback;
import com.zhy.autolayout.utils.AutoUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class PopYinSi {
    TextView tv_content;
    TextView tv_confirm;
    TextView tv_cancle;
    LinearLayout ll_bg;
    PopupWindow mPopupWindow;
    View view;
    Context mContext;
    private String  url;

    public PopYinSi(Context context) {
        mContext = context;
        initPop();
    }

    public void initPop() {
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.d_pop_yinsi, null);
        mPopupWindow=new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        AutoUtils.auto(view);
        ll_bg=view.findViewById(R.id.ll_bg);
        // The empty listener makes the background layout clickable, so taps on it are consumed
        // here and do nothing.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_cancle=view.findViewById(R.id.tv_cancle);
        tv_confirm=view.findViewById(R.id.tv_confirm);
        tv_content=view.findViewById(R.id.tv_content);

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribers receive the literal strings "DisAgreeYinSi" or "AgreeYinSi", and the
                // popup is dismissed right after posting in either case.
                EventBus.getDefault().post("DisAgreeYinSi");
                dissMiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("AgreeYinSi");
                dissMiss();
            }
        });

        // A transparent highlight hides the colored block the TextView would otherwise draw behind
        // a link while it is pressed.
        tv_content.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
        SpannableStringBuilder builder = new SpannableStringBuilder("您可以阅读《用户协议》和《个人隐私及保护》了解详细信息。在您同意并接受全部条款后，可点击“同意”开始接受我们的服务。");
        //设置部分文字点击事件
        ClickableSpan Xieyi = new XieYiClick();
        ClickableSpan yinsi = new YinSiClick();
        // Span ends are exclusive, so 5–10 covers characters 5 to 9 and 12–20 covers 12 to 19:
        // each opening bracket and title but not its closing bracket. The offsets are tied to this
        // exact sentence and must be recounted if its text changes.
        builder.setSpan(Xieyi, 5, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(yinsi, 12, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpans and neither
        // link's onClick would run.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setText(builder);

    }




    public void dissMiss() {
        mPopupWindow.dismiss();
    }

    /**
     * The parent view supplies the window to attach to; with the full-window size, Gravity.BOTTOM
     * and zero offsets, the popup covers the screen.
     */
    public void show(View parent) {
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * typeId selects the document the server returns and tital becomes the WebAty title. On code
     * "0" the url inside data is stored in the field and, if non-empty, WebAty is started with it;
     * an empty url does nothing. Other codes show the server msg if present, and a failed request
     * shows KeyParams.NotWork.
     */
    private void getData(String typeId, String tital) {
        AppApi.getInstance().selectProtocol(typeId, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                   url = GsonUtil.getFieldValue(data, "url");
                    if (EmptyUtils.isNotEmpty(url)) {
                        Intent intent = new Intent(mContext, WebAty.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", tital);
                        mContext.startActivity(intent);
                    }
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    ToastUtil.showToastLong(GsonUtil.getFieldValue(s, "msg"));

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showToastLong(KeyParams.NotWork);
            }
        });
    }
    private class YinSiClick extends ClickableSpan {


        @Override
        public void onClick(View widget) {
            getData("121","个人隐私及保护");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the text color is set, and super.updateDrawState is not called, so the link is
            // drawn without an underline.
            ds.setColor(Color.parseColor("#57A8FF"));//设置文字颜色

        }
    }

    private class XieYiClick extends ClickableSpan {


        @Override
        public void onClick(View widget) {
            getData("119","用户服务协议");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#57A8FF"));
        }
    }
}
