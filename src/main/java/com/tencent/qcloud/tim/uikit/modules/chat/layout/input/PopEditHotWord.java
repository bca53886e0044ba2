/*
 * Popup for editing an existing custom reply. It reuses the add layout, pre-fills the text field
 * with the current content, and sends the edited text together with the entry's id. Confirm
 * rejects empty text with a toast; otherwise update() posts a JSON body with the token through
 * AppApiTim.updChatLanguage. A "0" response code notifies the listener and closes the popup, while
 * other codes show the server's msg and network errors show a generic toast, leaving it open.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.callback.StringCallback;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.utils.AppApiTim;
import com.tencent.qcloud.tim.uikit.utils.EmptyUtils;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;
import com.zhy.autolayout.utils.AutoUtils;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

//修改自定义常用语
public class PopEditHotWord {
    Context mContext;
    PopupWindow mPopupWindow;
    View view;
    TextView tv_confirm, tv_cancle;
    PopAddHotWord.OnConfirmListener onConfirmListener;
    /**
     * edit is the text shown when the popup opens; languageId names the entry to change and goes
     * into the request body.
     */
    String token, edit, languageId;
    EditText et_content;

    public PopEditHotWord(Context mContext, String token, String edit, String languageId) {
        this.mContext = mContext;
        this.token = token;
        this.edit = edit;
        this.languageId = languageId;
        initPop();
    }

    public void initPop() {
        // Same layout as PopAddHotWord, so it must provide et_content as well as the two buttons.
        view = LayoutInflater.from(mContext).inflate(R.layout.ui_pop_add, null);
        AutoUtils.auto(view);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_cancle = view.findViewById(R.id.tv_cancle);
        et_content = view.findViewById(R.id.et_content);
        // Pre-filled before the listeners are attached; if the user clears the text, confirm
        // refuses to send.
        et_content.setText(edit);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty text reaches update(); empty text gets the same prompt toast as
                // the add popup.
                if (EmptyUtils.isNotEmpty(et_content.getText().toString()))
                    update();
                else {
                    Toast.makeText(mContext, "请输入自定义常用语内容", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    public void update() {
        // Example: text a"b with languageId 7 gives {"chatContent": "a\"b","id": "7"}, with the
        // content escaped by JSONObject.quote.
        AppApiTim.getInstance().updChatLanguage("{\"chatContent\": " + JSONObject.quote(et_content.getText().toString()) + ",\"id\": \"" + languageId + "\"}", token, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Success depends only on the value read for "code" being "0".
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
                    // Invoked without a null check, so the listener must be registered before a
                    // successful response arrives.
                    onConfirmListener.OnConfirmListener();
                    dissMiss();
                } else {
                    Toast.makeText(mContext, GsonUtil.getFieldValue(s, "msg"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A network failure keeps the popup open with the edited text, so the user can
                // retry.
                super.onError(call, response, e);
                Toast.makeText(mContext, "网络不太顺畅，请检查网络连接", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void dissMiss() {
        mPopupWindow.dismiss();
    }

    public void show(View view) {
        // Anchored at the bottom of the given view's window; MATCH_PARENT sizing makes it cover
        // that window.
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Stores the callback that runs after a successful update; the add and delete popups use this
     * same type.
     */
    public void setOnKeyBoardHideListener(PopAddHotWord.OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void OnConfirmListener();
    }
}
