/*
 * Edits or deletes one emergency contact whose name, phone, relation code and id arrive from the
 * list screen. initParms stores those values, and initView fills the form and turns the relation
 * code into its label; a picker lets the user choose another label from typeList. Saving checks
 * that the name is 1 to 12 characters and the phone is exactly 11 characters. SaveInfo then turns
 * the label back into a code and sends a JSON body built by hand through emergencyContactUpdate.
 * Deleting reads the id extra and calls emergencyContactDel. Each request disables its button
 * until a callback enables it again, and success finishes the screen, so the list screen's
 * onResume reloads.
 */
package cn.priririo.workerclient.DIANDIAN.Setting.Emergency;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Redact_Emergen_Activity extends BaseActivity {

    private EditText edt_redact_name, edt_tell_pnumber;
    private TextView tv_title_right, tv_title_name,   tv_redact_guanxi_name ;
    private ImageView img_title_return;
    /**
     * Built anew on every tap of the relation field rather than kept between taps.
     */
    OptionsPickerView  typePick ;
    /**
     * Labels are in the order of codes 1, 2 and 3, but SaveInfo maps the chosen label back by
     * substring, not by index.
     */
    List<String> typeList = new ArrayList<>(Arrays.asList("好友关系", "夫妻关系", "亲人关系"));
    private TextView tv_delet;
    private String type= "";
    //传到编辑页面有值
    private String name,guanxi,phone,id;

    @Override
    public void initParms(Bundle parms) {
        // An empty or missing bundle skips all four reads.
        if ( EmptyUtils.isNotEmpty(parms)){
            name = parms.getString("name");
            guanxi= parms.getString("guanxi");
            phone= parms.getString("phone");
            id = parms.getString("id");
        }
    }


    @Override
    public int bindLayout() {
        return R.layout.redact_emergen_activity;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView() {
        tv_title_right = (TextView) $(R.id.tv_title_right);
        tv_title_right.setText("保存");
        tv_title_right .setTextColor(Color.parseColor("#57A8FF"));
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("编辑紧急联系人");
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_delet = (TextView) $(R.id.tv_delet);
        tv_redact_guanxi_name = (TextView) $(R.id.tv_redact_guanxi_name);
        edt_redact_name = (EditText) $(R.id.edt_redact_name);
        edt_tell_pnumber = (EditText) $(R.id.edt_tell_pnumber);
         //关系
        if (EmptyUtils.isNotEmpty(guanxi)){
            switch (guanxi){//1朋友，2配偶，3亲人
                case "1":
                    tv_redact_guanxi_name.setText("好友关系");
                    break;
                case "2":
                    tv_redact_guanxi_name.setText("夫妻关系");
                    break;
                case "3":
                    tv_redact_guanxi_name.setText("亲人关系" );
                    break;
            }
        }
        // Null or empty values are skipped so the EditText keeps its layout default.
        if (EmptyUtils.isNotEmpty(name))
        edt_redact_name .setText(name);
        if (EmptyUtils.isNotEmpty(phone))
        edt_tell_pnumber.setText(phone);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }
    /**
     * 接收消息的方法
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg event) {
        // Main-thread EventBus delivery forwards the message, with the title view, to the base
        // popup handling.
        PopupNoticeWindowMana( event ,tv_title_name  );

    }

    @Override
    public void setListener() {
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: a 5-character name passes, while an empty or 13-character name shows a
                // toast and nothing is sent.
                if ( edt_redact_name.getText().toString().length()>12 || edt_redact_name.getText().toString().length()<1){
                    showToast("请输入正确姓名");
                }else {
                    // Only the length is checked, so a 10-digit entry is rejected while any 11
                    // characters pass.
                    if (edt_tell_pnumber.getText().toString().length()!= 11){
                        ToastUtil.showToastShort("请填写正确手机号");
                    }else {
                        hideSoftInput(tv_title_right);
                        if (!edt_redact_name.getText().toString().equals("") && !edt_tell_pnumber.getText().toString().equals("")) {
                            // Disabling the save button before the request blocks a second submit;
                            // both callbacks of SaveInfo enable it again.
                            tv_title_right.setEnabled(false);
                            SaveInfo(edt_redact_name.getText().toString(),edt_tell_pnumber.getText().toString(),id);
                        }
                    }
                }
            }
        });
        tv_delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read again from the intent's "id" extra; when it is empty no request
                // is made and the button stays enabled.
                id = getIntent().getStringExtra("id");
                if (EmptyUtils.isNotEmpty(id)){
                    tv_delet.setEnabled(false);
                    DeletInfo(id);
                }
            }
        });
        //选择关系，与新增联系人相同
        tv_redact_guanxi_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(tv_redact_guanxi_name);
                // options1 indexes typeList, so choosing the second entry shows the second label.
                typePick = new OptionsPickerBuilder(Redact_Emergen_Activity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        tv_redact_guanxi_name.setText(typeList.get(options1));
                    }
                }).build();
                typePick.setPicker(typeList);
                typePick.show();
            }
        });
         img_title_return.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 hideSoftInput(img_title_return);
                 finish();
             }
         });
    }

    //删除紧急人信息接口
    private void DeletInfo(String id) {
        showProgressDialog();
        AppApi.getInstance().emergencyContactDel(id, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                    // On code "0" the server message is shown and the screen closes; the
                    // token-expired code logs out instead.
                    if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                        finish();
                    } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                        ExitLogin();
                    }else {
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
                            showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                // Runs for every code, even after finish, so the delete button can be used again
                // after a failure.
                dismissProgressDialog();
                tv_delet.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                tv_delet.setEnabled(true);
                dismissProgressDialog();
            }
        });
    }

    //保存修改的紧急人信息接口
    private void SaveInfo(String name,  String phone,String id) {
        showProgressDialog();
        // Local code stays 0 when the label is empty or matches none of the three substrings;
        // checks run in order and the first match wins, e.g. a label containing the spouse text
        // gives 2.
        int type = 0;
        if (!tv_redact_guanxi_name.getText().toString().equals("") ) {
            if (tv_redact_guanxi_name.getText().toString().contains("好友")) {
                type =1;
            } else if (tv_redact_guanxi_name.getText().toString().contains("夫妻")) {
                type =2;
            } else if (tv_redact_guanxi_name.getText().toString().contains("亲人")) {
                type =3;
            }
        }
        // Each string value passes through escapeJson before being placed inside quotes; the int
        // code is also written quoted, e.g. "relationType": "2".
        String str = "{\n" +
                "\t\"id\": \""+escapeJson(id)+"\",\n" +
                "\t\"relationName\": \""+escapeJson(name)+"\",\n" +
                "\t\"relationPhone\": \""+escapeJson(phone)+"\",\n" +
                "\t\"relationType\":  \""+type+"\"" +
                "}";
        AppApi.getInstance().emergencyContactUpdate(str, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                     if (GsonUtil.getFieldValue(s, "code").equals("0")){
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                        hideSoftInput(edt_tell_pnumber);
                        // Only the clickable flag is set here; the enabled state is restored below
                        // for every code.
                        tv_title_right.setClickable(true);
                        finish();
                    }else if (GsonUtil.getFieldValue(s, "code").equals(  AppApi.tokenDespire)) {
                        ExitLogin();
                    }else {
                         if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
                             showToast(GsonUtil.getFieldValue(s, "msg"));
                     }
                dismissProgressDialog();
                 // Runs after every branch, so a rejected save can be retried.
                 tv_title_right.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork );
                dismissProgressDialog();
                 tv_title_right.setEnabled(true);
            }
        });
    }

    //转义 JSON 字符串中的引号、反斜杠和控制字符
    private static String escapeJson(String value) {
        // A null value yields the four letters null, which the caller then wraps in quotes.
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    //----------------以下是防连续点击----------
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Any activity launched from this screen goes through this gate and starts only when
        // checkDoubleClick returns true.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent))
            super.startActivityForResult(intent, requestCode, options);
    }
}
