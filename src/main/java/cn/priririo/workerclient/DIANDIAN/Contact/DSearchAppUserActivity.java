/*
 * Screen that looks up one worker by an 11-digit phone number and opens the add-friend flow for
 * them. Typing drives it: when the field reaches 11 characters the field is locked and search()
 * asks the server, whose reply fills the result row and the fields phoneNumber, userName, avatarId
 * and realnameAuth. Tapping the result row reads those fields and moves on only when realnameAuth
 * is "1". A posted "AddFriendSuccess" string closes the screen, and socket messages pop up
 * anchored to the cancel button.
 */
package cn.priririo.workerclient.DIANDIAN.Contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import cn.priririo.workerclient.Util.ToastDialogAlone;

import com.bumptech.glide.Glide;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  通过手机号搜索用户
 */
public class DSearchAppUserActivity extends BaseActivity {
    TextView tv_cancle;
    RelativeLayout rl_result;
    EditText et_search;
    ImageView profile_image;
    TextView contact_name;
    TextView tv_moblie;
    RelativeLayout rl_click;
    TextView tv_sear_result;
    /**
     * Starts as an empty string so the equals("1") check in the result-row click cannot throw
     * before any search has finished.
     */
    String realnameAuth="";
    /**
     * phoneNumber, userName and avatarId stay null until a search finds a user, and are then
     * overwritten by each later hit.
     */
    String phoneNumber ;
    String userName ;
    String avatarId;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_search;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView() {
        tv_cancle = (TextView) $(R.id.tv_cancle);
        rl_result = (RelativeLayout) $(R.id.rl_result);
        et_search = (EditText) $(R.id.et_search);
        profile_image = (ImageView) $(R.id.profile_image);
        contact_name = (TextView) $(R.id.contact_name);
        tv_moblie = (TextView) $(R.id.tv_moblie);
        rl_click = (RelativeLayout) $(R.id.rl_click);
        tv_sear_result = (TextView) $(R.id.tv_sear_result);
    }

    @Override
    public void setListener() {
       tv_cancle.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The keyboard is hidden before finishing, because the search field may still hold
               // focus.
               hideSoftInput(tv_cancle);
               finish();
           }
       });

        rl_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a user whose realnameAuth is "1" can be opened. Any other value, including
                // the initial empty string, shows a toast saying the user has no verified real
                // name.
                if (realnameAuth.equals("1")){
                // The row is disabled only while the launch call runs. Repeated launches are also
                // filtered by the startActivityForResult override, since Activity routes
                // startActivity through it.
                rl_result.setEnabled(false);
                Intent intent=new Intent(getApplicationContext(),DAddFriendInfoActivity.class);
                intent.putExtra("phoneNumber",phoneNumber);
                intent.putExtra("userName",userName);
                intent.putExtra("avatarId",avatarId);
                intent.putExtra("from","1");
                startActivity(intent);
                rl_result.setEnabled(true);}
                else {
                    showToast("该用户暂未实名认证成功，无法添加好友");
                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Searches only at exactly 11 characters. Typing the 11th digit fires one request,
                // and deleting or adding a digit (10 or 12 characters) hides the old result.
                if (EmptyUtils.isNotEmpty(et_search.getText().toString())&&et_search.getText().toString().length()==11){
                    if (EmptyUtils.isNotEmpty(et_search.getText().toString())) {
                        // Locking the field stops the text from changing while the request is in
                        // flight. Both callbacks unlock it again.
                        et_search.setEnabled(false);
                        rl_click.setVisibility(View.VISIBLE);
                        search();
                    }else{
                        rl_result.setVisibility(View.GONE);
                    }

                } else {
                    rl_result.setVisibility(View.GONE);     //号码改动后不再是完整的11位：隐藏上一次的结果
                }

            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {

        // A launch goes ahead only if CheckDoubleUtil accepts this intent. Otherwise it is dropped
        // silently.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    //通过手机号精确搜索好友
    public void search(){

        AppApi.getInstance().getWorkerListByPhoneNoPage(et_search.getText().toString(),new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                // A code of "0" means success and AppApi.tokenDespire forces a logout. Any other
                // code shows the server's msg, if it sent one.
                String code = GsonUtil.getFieldValue(s, "code");
                //0：请求成功
                if (code.equals("0")) {
                    String data=GsonUtil.getFieldValue(s,"data");
                    if (EmptyUtils.isNotEmpty(data)){
                    String list=GsonUtil.getFieldValue(data,"list");

                        // Stripping the brackets turns a one-element array like [{...}] into a
                        // bare object that getFieldValue can read. An empty array "[]" becomes "",
                        // which takes the not-found branch below.
                        list=list.replaceAll("\\[","");
                        list=list.replaceAll("\\]","");
                        if (EmptyUtils.isNotEmpty(list)) {
                            rl_result.setVisibility(View.VISIBLE);
                            tv_sear_result.setVisibility(View.VISIBLE);
                        phoneNumber = GsonUtil.getFieldValue(list, "phoneNumber");
                            userName = GsonUtil.getFieldValue(list, "userName");
                             avatarId = GsonUtil.getFieldValue(list, "avatarId");
                        realnameAuth = GsonUtil.getFieldValue(list, "realnameAuth");
                        tv_moblie.setText(phoneNumber);
                       // An unverified user is shown by nickName and a verified one by userName.
                       if (!realnameAuth.equals("1")){
                            contact_name.setText(GsonUtil.getFieldValue(list,"nickName"));
                        }else{
                            contact_name.setText(userName);
                        }


                            // The avatar is fetched from the server's getImage endpoint by file
                            // id. Without an id, the bundled default photo is shown.
                            if (EmptyUtils.isNotEmpty(avatarId)) {
                                Glide.with(DSearchAppUserActivity.this).load(AppApi.url + "/common/getImage?fileId=" + avatarId).into(profile_image);
                            }else{
                                Glide.with(DSearchAppUserActivity.this).load(R.mipmap.worker_defult_photo).into(profile_image);

                            }

                    }else{
                            // No match: the result views and rl_click are hidden, and a one-button
                            // dialog opens whose OK does nothing beyond closing.
                            rl_result.setVisibility(View.GONE);
                            tv_sear_result.setVisibility(View.GONE);
                            rl_click.setVisibility(View.GONE);
                        new ToastDialogAlone(DSearchAppUserActivity.this,"未搜索到相关用户", "没有搜到该用户，请检查手机号是否正确","确定", new ToastDialogAlone.OkListener() {

                           @Override
                           public void onClick2(View v) {

                           }
                       }, false).show();

                        }
                    }

                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                // The field is unlocked for every server reply, including logout and error codes,
                // so the number can be edited again.
                et_search.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network failure also unlocks the field before the generic network toast is
                // shown.
                et_search.setEnabled(true);
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String mss) {
        // Closes the search screen once the add-friend flow reports success through this string
        // event.
        if (mss.equals("AddFriendSuccess")) {
            finish();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        PopupNoticeWindowMana(msg, tv_cancle);
    }
}
