/*
 * Lets the user edit the shop label and send it to the server, with a text watcher capping it at
 * eight characters and the submit button requiring at least two. initParms reads the current
 * label, initView prefills the edit box with it, and setListener wires the length cap, the submit
 * button and back. Submitting posts the trimmed text through editStore, and on success opens
 * ApplyBlockSuccessActivity, posts a string event on the default EventBus and closes this screen.
 */
package cn.priririo.workerclient.Business.Shop.ZCB;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Shop.ApplyBlockSuccessActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.DisplayUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateShopLableActivity extends BaseActivity {
    /**
     * Maximum label length enforced in afterTextChanged.
     */
    private int num = 8;
    private EditText edt_update_name;
    private TextView tv_update_name_number, tv_title_name, tv_submit_shop_lable;
    private String LableName;
    private ImageView img_title_return;

    @Override
    public void initParms(Bundle parms) {
        if (EmptyUtils.isNotEmpty(parms)) {
            LableName = parms.getString("LableName");
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.update_shop_lable_aty;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {//消息体
        // Socket notices pop up anchored at the title text.
        PopupNoticeWindowMana(msg, tv_title_name);
    }

    @Override
    public void initView() {
        edt_update_name = (EditText) $(R.id.edt_update_name);
        tv_update_name_number = (TextView) $(R.id.tv_update_name_number);
        tv_submit_shop_lable = (TextView) $(R.id.tv_submit_shop_lable);
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("修改门店标签");
        if (EmptyUtils.isNotEmpty(LableName)) {
            edt_update_name.setText(LableName);
        }
        DisplayUtil.noSpecial8(edt_update_name);
    }

    @Override
    public void setListener() {
        tv_submit_shop_lable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The minimum counts the untrimmed text, while uploadStorName sends the trimmed
                // text.
                if (edt_update_name.getText().toString().length()<2) {
                    showToast("店铺标签不能少于2个字");
                    return;
                }
                // The request is sent only when isClickFast() returns true; the keyboard is hidden
                // either way.
                if (isClickFast()) {
                    uploadStorName();
                }
                hideSoftInput(tv_submit_shop_lable);
            }
        });
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                hideSoftInput(img_title_return);
            }
        });
        edt_update_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps the current text so afterTextChanged can check its length once the edit
                // has been applied.
                temp = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                selectionStart = edt_update_name.getSelectionStart();
                selectionEnd = edt_update_name.getSelectionEnd();
                // When an edit pushes the text past num, the character just before the cursor is
                // deleted, undoing the last one typed: typing a ninth character at the end leaves
                // the cursor at 9 and deletes the range 8 to 9. That deletion fires this watcher
                // again, which then sees eight characters and does nothing.
                if (temp.length() > num) {
                    editable.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    edt_update_name.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * Shared between the watcher callbacks and only meaningful within one edit cycle.
     */
    private CharSequence temp;
    private int selectionStart, selectionEnd;

    private void uploadStorName() {
        showProgressDialog();
        // The label is concatenated into the JSON body as text, for example {"storeLabel":
        // "Noodles"}.
        AppApi.getInstance().editStore("" +
                "   {\"storeLabel\": \"" + edt_update_name.getText().toString().trim() + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "msg");
                    showToast(data);
                    startActivity(ApplyBlockSuccessActivity.class);
                    // Any EventBus subscriber that takes a String receives this after a successful
                    // save.
                    EventBus.getDefault().post("okokok");
                    finish();
                } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // The dialog is dismissed for every response code.
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Launches go ahead only when checkDoubleClick approves the intent, and Activity's
        // startActivity also passes through this overload.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
