/*
 * Lets the user rename their shop. The current name comes from the launch bundle's "titleName"
 * (read in initParms) and is shown in the edit field that initView sets up. A text watcher keeps
 * an "n/30" counter and cuts input back to 30 characters. Submitting a name of at least 2
 * characters sends it through AppApi.editStore. On success the activity opens
 * ApplyBlockSuccessActivity, posts the string "okokok" on the default EventBus and finishes.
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
import cn.priririo.workerclient.Util.ToastDialogNoTitle;
import cn.priririo.workerclient.Util.ToastUtil;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateShopNameActivity extends BaseActivity {

    @Override
    public int bindLayout() {
        return R.layout.update_shop_name_aty;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // With no bundle, titleName stays null, so initView leaves the field empty.
        if (EmptyUtils.isNotEmpty(parms)) {
            titleName = parms.getString("titleName");
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    private EditText edt_update_name;
    private TextView tv_update_name_number;
    private TextView tv_submit_shop_name;
    private ImageView img_title_return;
    private TextView tv_title_name;
    private String titleName;

    /**
     * Socket messages are delivered on the main thread and passed to the base class popup,
     * anchored on the title view.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        PopupNoticeWindowMana(msg, tv_title_name);
    }

    @Override
    public void initView() {
        edt_update_name = (EditText) $(R.id.edt_update_name);
        tv_update_name_number = (TextView) $(R.id.tv_update_name_number);
        tv_submit_shop_name = (TextView) $(R.id.tv_submit_shop_name);
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("修改店铺名");
        if (EmptyUtils.isNotEmpty(titleName)) {
            edt_update_name.setText(titleName);
        }
        DisplayUtil.noSpecial30(edt_update_name);
        // The counter starts from any prefilled text, so a 5-character name shows "5/30" before
        // the user types.
        tv_update_name_number.setText(edt_update_name.getText().toString().length() + "/30");
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void setListener() {
        tv_submit_shop_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names shorter than 2 characters are rejected with a toast before any request is
                // made.
                if (edt_update_name.getText().length() < 2) {
                    showToast("店铺名称不能少于2个字");
                } else {
                    // isClickFast gates repeated taps so one burst of clicks sends a single
                    // upload; the keyboard is hidden either way.
                    if (isClickFast()) {
                        uploadStorName();
                    }
                    hideSoftInput(tv_submit_shop_name);
                }

            }
        });
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                hideSoftInput(img_title_return);
            }
        });
        edt_update_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the current text so afterTextChanged can compare its length with num.
                temp = s;
            }


            @Override
            public void afterTextChanged(Editable s) {
                // The counter is refreshed on every change from the Editable's length.
                tv_update_name_number.setText(s.length() + "/30");
                selectionStart = edt_update_name.getSelectionStart();
                selectionEnd = edt_update_name.getSelectionEnd();
                // Drop the last typed character once the text exceeds the limit
                if (temp.length() > num) {
                    // Removes the character just before the cursor through the selection end. For
                    // example, typing a 31st character at the end deletes the range 30 to 31.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    edt_update_name.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * Last text seen by onTextChanged; afterTextChanged reads it for the length check.
     */
    private CharSequence temp;

    private void ifEditField() {
        // The body asks the server whether the storeName field may be edited.
        String requestUrl = "   {\"fieldName\": \"storeName\"} ";
        AppApi.getInstance().ifEditField(requestUrl, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                // Only code "0" is handled; any other code or a failed lookup gives no feedback.
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    String ifEditField = GsonUtil.getFieldValue(data, "ifEditField");
                    // Any value other than the literal "true" shows the 30-day-limit dialog, whose
                    // button does nothing beyond closing it.
                    if (!ifEditField.equals("true")) {
                        ToastDialogNoTitle toastDialogNoTitle = new ToastDialogNoTitle(UpdateShopNameActivity.this,
                                "该信息30天内仅能修改一次，您已修改一次了，请距上次操作过30天后再操作",
                                "我知道了", new ToastDialogNoTitle.OkListener() {
                            @Override
                            public void onClick2(View v) {
                            }
                        });
                        toastDialogNoTitle.show();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showToastLong(KeyParams.NotWork);
            }
        });
    }

    private int selectionStart;
    private int selectionEnd;
    private int startNumber;
    /**
     * Maximum name length enforced by the text watcher, matching the "/30" counter.
     */
    private int num = 30;

    private void uploadStorName() {
        showProgressDialog();
        // The name is trimmed before it is placed in the JSON body, so surrounding spaces are not
        // sent.
        String requestUrl = "   {\"storeName\": \"" + edt_update_name.getText().toString().trim() + "\"}";
        AppApi.getInstance().editStore(requestUrl, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String msg = GsonUtil.getFieldValue(s, "msg");
                    showToast(msg);
                    startActivity(ApplyBlockSuccessActivity.class);
                    // Other EventBus subscribers can react to the rename through this plain string
                    // event before this screen closes.
                    EventBus.getDefault().post("okokok");
                    finish();

                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));

                }
                // Reached for every code branch, so the progress dialog opened in uploadStorName
                // is always closed after a response.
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
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
