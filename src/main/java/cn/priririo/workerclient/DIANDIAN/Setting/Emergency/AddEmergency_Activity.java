/*
 * Collects an emergency contact's name, phone number and relationship and saves them through the
 * emergencyContactAdd API. The title-bar save label checks the two text fields, disables itself
 * and calls getData. getData maps the relationship label from the picker to a number and sends a
 * JSON body with the user's id. The callback re-enables the label and closes the screen on
 * success. The picker is rebuilt on each tap from typeList and writes the chosen label into
 * tv_guanxi_name, which getData reads later.
 */
package cn.priririo.workerclient.DIANDIAN.Setting.Emergency;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastUtil;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AddEmergency_Activity extends BaseActivity {
    private ImageView img_title_return;
    private TextView tv_title_name;
    private TextView tv_title_right;
    private EditText edt_emergency_call_number;
    private EditText edt_emergency_name;
    private RelativeLayout rl_relationship;
    /**
     * Picker options in index order; getData matches the chosen label by substring, so the text of
     * these entries decides the relationType sent.
     */
    List<String> typeList = new ArrayList<>(Arrays.asList("好友关系", "夫妻关系", "亲人关系"));
    OptionsPickerView typePick;

    private TextView tv_guanxi_name;
    private int relationType = 1;
    private WheelView wl_wheelview;
    /**
     * Set by the picker from the chosen index: index 0 or 1 is stored as that digit, and index 2
     * as a blank string.
     */
    private String type = "";

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(SocketMsg msg) {
        // Shows the incoming socket notice as a popup anchored on the relationship label.
        this.PopupNoticeWindowMana(msg, this.tv_guanxi_name);
    }


    public int bindLayout() {
        return R.layout.addemergency_activity;
    }

    public View bindView() {
        return null;
    }

    public void initParms(Bundle parms) {

    }

    public void initView() {
        tv_title_right = (TextView) $(R.id.tv_title_right);
        tv_title_right.setText("保存");
        tv_title_right.setTextColor(Color.parseColor("#57A8FF"));
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("新增紧急联系人");
        img_title_return = (ImageView) $(R.id.img_title_return);
        this.edt_emergency_call_number = (EditText) this.$(R.id.edt_emergency_call_number);
        this.edt_emergency_name = (EditText) this.$(R.id.edt_emergency_name);
        this.rl_relationship = (RelativeLayout) this.$(R.id.rl_relationship);
        this.tv_guanxi_name = (TextView) this.$(R.id.tv_guanxi_name);
    }

    public void setListener() {
        this.img_title_return.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideSoftInput(img_title_return);
                finish();
            }
        });
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(edt_emergency_name.getText().toString().equals("")){
                    ToastUtil.showToastShort("请填写姓名");
                    return;
                }
                if(edt_emergency_call_number.getText().toString().equals("")){
                    ToastUtil.showToastShort("请填写手机号");
                    return;
                }
                // The phone must be exactly 11 characters long; for example, a 10-character entry
                // stops here with a toast.
                if(edt_emergency_call_number.getText().toString().length()!=11){
                    ToastUtil.showToastShort("请填写正确手机号");
                    return;
                }
                // Names of 1 to 12 characters pass; a 13-character name is rejected here even
                // after the phone checks succeed.
                if(edt_emergency_name.getText().toString().length()>12||edt_emergency_name.getText().toString().length()<1){
                    showToast("请输入正确姓名");
                    return;
                }

                hideSoftInput(tv_title_right);
                // Disabled so that only one save is in flight; both request callbacks enable it
                // again.
                tv_title_right.setEnabled(false);

                getData();
            }
        });
        tv_guanxi_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(tv_guanxi_name);
                // A new picker is built on each tap, and its listener writes both the type field
                // and the visible label.
                typePick = new OptionsPickerBuilder(AddEmergency_Activity.this,
                        new OnOptionsSelectListener() {

                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                // Index 2 gets a blank type and indexes 0 and 1 get their digit,
                                // while the label always comes from typeList at the same index.
                                if (options1 == 2) {
                                    type = "";
                                } else {
                                    type = options1 + "";
                                }
                                tv_guanxi_name.setText(typeList.get(options1));
                            }
                        }).build();
                typePick.setPicker(typeList);
                typePick.show();

            }
        });
    }

    public void doBusiness(Context mContext) {
    }

    public void widgetClick(View v) {
    }

    private void getData() {
        showProgressDialog();
        // The value is taken from the label text, not the picker index: 好友 gives 1, 夫妻 gives 2, 亲人
        // gives 3, and an untouched or unmatched label leaves 0. For example, picking the third
        // option shows 亲人关系, so 3 is sent, as a quoted string next to the user id from getUser_2.
        int relationType=0;
        if (!tv_guanxi_name.getText().toString().equals("")) {
            if (tv_guanxi_name.getText().toString().contains("好友")) {
                relationType= 1;
            } else if (tv_guanxi_name.getText().toString().contains("夫妻")) {
                relationType= 2;
            } else if (tv_guanxi_name.getText().toString().contains("亲人")) {
                relationType= 3;
            }
        }
        // typed values are quoted so that they cannot break out of their JSON strings
        AppApi.getInstance().emergencyContactAdd("{\n" +
                "\t\"id\": \"" + getUser_2().getUserId() + "\",\n" +
                "\t\"relationName\": " + JSONObject.quote(edt_emergency_name.getText().toString()) + ",\n" +
                "\t\"relationPhone\": " + JSONObject.quote(edt_emergency_call_number.getText().toString()) + ",\n" +
                "\t\"relationType\": \"" + relationType + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String msg, Call call, Response response) {
                String code = GsonUtil.getFieldValue(msg, "code");
                // On code "0" the server's msg text is shown as the confirmation and the screen
                // closes.
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(msg, "msg");
                    showToast(data);
                    finish();
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(msg, "msg"))) {
                        showToast(GsonUtil.getFieldValue(msg, "msg"));

                    }
                }
                // Runs after every success response, so a rejected save leaves the form open with
                // the save label usable again.
                tv_title_right.setEnabled(true);

                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                tv_title_right.setEnabled(true);

                dismissProgressDialog();
            }
        });
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Forwards the launch only when CheckDoubleUtil's checkDoubleClick returns true for the
        // intent.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
