// 替身：应用改过的 TUIKit 输入栏 InputLayout（com.tencent.qcloud.tim.uikit.modules.chat.layout.input，这里拿不到）。
// 一行输入框、“发送”与“常用语”；公有的 token（调常用语接口用）和 tv_cant（盖住输入栏：不能发消息）是应用改版加的。
// 常用语面板列出 AppApiTim 取回的常用语：点一条填进输入框，“编辑 / 删除 / 添加常用语”打开同包的三个弹窗，确定后重新加载。
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.qcloud.tim.uikit.utils.AppApiTim;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;

import okhttp3.Call;
import okhttp3.Response;

public class InputLayout extends LinearLayout {
    public String token = "";
    public TextView tv_cant;
    public EditText chat_message_input;
    public TextView send_btn, words_btn;
    public LinearLayout words_panel;
    private OnSendListener onSendListener;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        FrameLayout bar = new FrameLayout(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        words_btn = text("常用语");
        chat_message_input = new EditText(context);
        chat_message_input.setHint("请输入消息");
        send_btn = text("发送");
        row.addView(words_btn);
        row.addView(chat_message_input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(send_btn);
        bar.addView(row);
        tv_cant = text("没有进行中的订单，暂时无法发送消息");
        tv_cant.setGravity(Gravity.CENTER);
        tv_cant.setBackgroundColor(Color.parseColor("#EEEEEE"));
        tv_cant.setClickable(true);
        tv_cant.setVisibility(GONE);
        bar.addView(tv_cant, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(bar);
        words_panel = new LinearLayout(context);
        words_panel.setOrientation(VERTICAL);
        words_panel.setVisibility(GONE);
        addView(words_panel);

        send_btn.setOnClickListener(v -> send());
        words_btn.setOnClickListener(v -> {
            if (words_panel.getVisibility() == VISIBLE) {
                words_panel.setVisibility(GONE);
            } else {
                words_panel.setVisibility(VISIBLE);
                loadWords();
            }
        });
    }

    private TextView text(String s) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setPadding(24, 16, 24, 16);
        return tv;
    }

    public void setOnSendListener(OnSendListener listener) {
        onSendListener = listener;
    }

    private void send() {
        if (tv_cant.getVisibility() == VISIBLE) {
            return;     // 被盖住，发不了
        }
        String msg = chat_message_input.getText().toString().trim();
        if (msg.isEmpty() || onSendListener == null) {
            return;
        }
        onSendListener.onSend(msg);
        chat_message_input.setText("");
    }

    /** 取回常用语，重建面板 */
    public void loadWords() {
        AppApiTim.getInstance().getChatLanguageList(token, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (!GsonUtil.getFieldValue(s, "code").equals("0")) {
                    Toast.makeText(getContext(), GsonUtil.getFieldValue(s, "msg"), Toast.LENGTH_LONG).show();
                    return;
                }
                words_panel.removeAllViews();
                String list = GsonUtil.getFieldValue(GsonUtil.getFieldValue(s, "data"), "list");
                if (!list.isEmpty()) {
                    for (JsonElement e : JsonParser.parseString(list).getAsJsonArray()) {
                        addWordRow(e.getAsJsonObject());
                    }
                }
                TextView add = text("+ 添加常用语");
                add.setOnClickListener(v -> {
                    PopAddHotWord pop = new PopAddHotWord(getContext(), token);
                    pop.setOnKeyBoardHideListener(InputLayout.this::loadWords);
                    pop.show(InputLayout.this);
                });
                words_panel.addView(add);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(getContext(), "网络不太顺畅，请检查网络连接", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void addWordRow(JsonObject word) {
        final String id = word.get("id").getAsString();
        final String content = word.get("chatContent").getAsString();
        LinearLayout row = new LinearLayout(getContext());
        TextView tv = text(content);
        tv.setOnClickListener(v -> chat_message_input.setText(content));
        TextView edit = text("编辑");
        edit.setOnClickListener(v -> {
            PopEditHotWord pop = new PopEditHotWord(getContext(), token, content, id);
            pop.setOnKeyBoardHideListener(InputLayout.this::loadWords);
            pop.show(InputLayout.this);
        });
        TextView delete = text("删除");
        delete.setOnClickListener(v -> {
            PopDeleteHotWord pop = new PopDeleteHotWord(getContext(), token, id);
            pop.setOnKeyBoardHideListener(InputLayout.this::loadWords);
            pop.show(InputLayout.this);
        });
        row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(edit);
        row.addView(delete);
        words_panel.addView(row);
    }

    public interface OnSendListener {
        void onSend(String text);
    }
}
