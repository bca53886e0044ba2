/*
 * Shows the signed-in worker's profile page. onResume calls getUserInfo every time the screen
 * comes to the front, so details edited on other screens show up on return. getUserInfo sends two
 * separate requests. The first fills the name, avatar, age and sex, signature, real-name status,
 * score and order count. The second keeps the worker's category list as a raw string. Every screen
 * launch passes through the startActivityForResult override, which drops a launch when
 * CheckDoubleUtil rejects it as a repeat.
 */
package cn.priririo.workerclient.DIANDIAN.User;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.Login.DRealNameForMoney;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.bumptech.glide.Glide;
import com.lzy.okgo.callback.StringCallback;

import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DUserCenterActivity extends BaseActivity {
    ImageView iv_back,userImg,iv_sex,iv_qrcode,iv_yes;
    TextView tv_username,tv_sig,tv_score,tv_ordernum,tv_level,tv_age,tv_edit,tv_realname;
    RelativeLayout rl_label;
    private RelativeLayout rl_bg_ageandsex;
    /**
     * Starts empty and is replaced only when the category request returns a non-empty data string,
     * so a failed or empty reply keeps the last value.
     */
    String mylabelGson="";
    /**
     * EventBus calls this on the main thread and passes each socket message to the base class's
     * PopupNoticeWindowMana, with iv_back as the view argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(SocketMsg socketMsg) {
        PopupNoticeWindowMana(socketMsg,iv_back);
    }

    /**
     * These fields stay null until this runs, and setListener and getUserInfo dereference them.
     */
    @Override
    public void initView() {
        iv_back = (ImageView)$(R.id.iv_back);
        userImg = (ImageView)$(R.id.userImg);
        iv_sex = (ImageView)$(R.id.iv_sex);
        tv_username = (TextView)$(R.id.tv_username);
        tv_age = (TextView)$(R.id.tv_age);
        tv_sig = (TextView)$(R.id.tv_sig);
        tv_score = (TextView)$(R.id.tv_score);
        tv_ordernum = (TextView)$(R.id.tv_ordernum);
        tv_level = (TextView)$(R.id.tv_level);
        iv_qrcode = (ImageView)$(R.id.iv_qrcode);
        rl_label = (RelativeLayout) $(R.id.rl_label);
        iv_yes = (ImageView)$(R.id.iv_yes);
        tv_edit = (TextView)$(R.id.tv_edit);
        tv_realname = (TextView)$(R.id.tv_realname);
        rl_bg_ageandsex = (RelativeLayout)$(R.id.rl_bg_ageandsex);
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_usercenter;
    }

    @Override
    public View bindView() {
        // Returns null, so only the layout id from bindLayout describes this screen.
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rl_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view is enabled again as soon as startActivity returns, so repeated taps are
                // actually stopped by the check in startActivityForResult.
                rl_label.setEnabled(false);
                DUserCenterActivity.this.startActivity(DMylabelActivity.class);
                rl_label.setEnabled(true);
            }
        });
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转简历编辑
                tv_edit.setEnabled(false);
                DUserCenterActivity.this.startActivity(DEditInfoActivity.class);
                tv_edit.setEnabled(true);
            }
        });
        iv_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转二维码
                iv_qrcode.setEnabled(false);
                DUserCenterActivity.this.startActivity(DMyQrCodeActivity.class);
                iv_qrcode.setEnabled(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just on the first creation, so the profile reloads after
        // returning from the edit, label or QR screens.
        getUserInfo();
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
    }
    public void getUserInfo() {
        //获取登录用户信息
        AppApi.getInstance().workerDetail(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code= GsonUtil.getFieldValue(s,"code");
                // A code of "0" means success, the token-expiry code logs the user out, and any
                // other code shows the server's msg if it has one.
                if(code.equals("0")){
                    String data=GsonUtil.getFieldValue(s,"data");
                    if(EmptyUtils.isNotEmpty(data)){
                        String orderCount=GsonUtil.getFieldValue(data,"completeOrderCount");
                        if(EmptyUtils.isNotEmpty(orderCount)){
                            tv_ordernum.setText(orderCount);
                        }else {
                            tv_ordernum.setText("0");
                        }
                        String userImage=GsonUtil.getFieldValue(data,"avatarId");
                        // With no avatarId, userImg keeps whatever image it already had; the
                        // request asks the server for a version 150 wide.
                        if(EmptyUtils.isNotEmpty(userImage)){
                            Glide.with(DUserCenterActivity.this).load(AppApi.url+"/common/getImage?fileId="+userImage+"&width=150").into(userImg);
                        }
                        String userName=GsonUtil.getFieldValue(data,"userName");
                        if(EmptyUtils.isNotEmpty(userName)){
                            tv_username.setText(GsonUtil.getFieldValue(data,"userName"));
                        }else {
                            // Masks the phone number: the first 3 digits, four asterisks, then the
                            // last 4, so "13812345678" becomes "138****5678". Numbers of 5 or
                            // fewer characters leave the name unchanged.
                            String phoneNumber=GsonUtil.getFieldValue(data,"phoneNumber");
                            if(phoneNumber.length()>5){
                                tv_username.setText(phoneNumber.substring(0,3)+"****"+phoneNumber.substring(phoneNumber.length()-4,phoneNumber.length()));
                            }
                        }
                        String sex=GsonUtil.getFieldValue(data,"sex");
                        String age=GsonUtil.getFieldValue(data,"age");
                        // The age and sex badge appears only when sex is present and age is not
                        // "0". Sex "1" shows the boy icon, "2" shows the girl icon, and any other
                        // value hides the icon but still shows the age text.
                        if(EmptyUtils.isNotEmpty(sex)&&!age.equals("0")){
                            rl_bg_ageandsex.setVisibility(View.VISIBLE);
                            if(sex.equals("1")){
                                iv_sex.setImageResource(R.mipmap.dicon_boy);
                            }else if(sex.equals("2")){
                                iv_sex.setImageResource(R.mipmap.dicon_girl);
                            }else {
                                iv_sex.setVisibility(View.GONE);
                            }
                            tv_age.setText(age);
                        }else {
                            rl_bg_ageandsex.setVisibility(View.GONE);
                        }
                        if(EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(data,"signature"))){
                            tv_sig.setText(GsonUtil.getFieldValue(data,"signature"));
                        }else {
                            // Placeholder text shown when the signature is empty.
                            tv_sig.setText("暂无个性签名");
                        }
                        String realnameAuth=GsonUtil.getFieldValue(data,"realnameAuth");
                        // Real-name status: "0" is unverified and "1" is verified. "2" and "3"
                        // both count as failed. In the unverified and failed cases, tapping the
                        // label opens DRealNameForMoney. Any other value leaves the label and icon
                        // as they were.
                        if(realnameAuth.equals("0")){
                            tv_realname.setText("未认证");
                            iv_yes.setImageResource(R.mipmap.per_center_icon_hint);
                            tv_realname.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //去实名认证
                                    startActivity(DRealNameForMoney.class);
                                }
                            });
                        }
                        if(realnameAuth.equals("1")){
                            tv_realname.setText("已认证");
                            iv_yes.setImageResource(R.mipmap.dicon_namerealed);
                        }
                        if(realnameAuth.equals("2") ||realnameAuth.equals("3")){
                            tv_realname.setText("认证失败");
                            iv_yes.setImageResource(R.mipmap.per_center_icon_hint);
                            tv_realname.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //去实名认证
                                    startActivity(DRealNameForMoney.class);
                                }
                            });
                        }
                        String rankScore=GsonUtil.getFieldValue(data,"rankScore");
                        if(EmptyUtils.isNotEmpty(rankScore)){
                            double d=Double.parseDouble(GsonUtil.getFieldValue(data,"rankScore"));
                            // "#.0" always keeps exactly one decimal and drops a leading zero, so
                            // 5 becomes "5.0", 4.56 becomes "4.6" and 0.5 becomes ".5".
                            DecimalFormat df = new DecimalFormat("#.0"); String p =df.format(d);
                            tv_score.setText(p);
                        }else {
                            tv_score.setText("0");
                        }
                    }
                }else if(code.equals(AppApi.tokenDespire)){
                    ExitLogin();
                }else {
                    if(EmptyUtils.isNotEmpty( GsonUtil.getFieldValue(s,"msg"))){
                        showToast( GsonUtil.getFieldValue(s,"msg"));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On a network or HTTP failure the fields keep their old values and only the
                // KeyParams.NotWork toast is shown.
                showToast(KeyParams.NotWork);
            }
        });
        AppApi.getInstance().getCategoryListByWorkerIdNOPage(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code=GsonUtil.getFieldValue(s,"code");
                if(code.equals("0")){
                    String data=GsonUtil.getFieldValue(s,"data");
                    if(EmptyUtils.isNotEmpty(data)){
                        // Holds the raw JSON text of the data field, not parsed objects.
                        mylabelGson=data;
                    }
                }else if(code.equals(AppApi.tokenDespire)){
                    ExitLogin();
                }else {
                    if(EmptyUtils.isNotEmpty( GsonUtil.getFieldValue(s,"msg"))){
                        showToast( GsonUtil.getFieldValue(s,"msg"));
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
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {

        // Activity.startActivity(Intent) sends its launches through this method, so those launches
        // pass this check too. When checkDoubleClick returns false, the launch is dropped with no
        // feedback.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            //防止重复点击
            super.startActivityForResult(intent, requestCode, options);
        }


    }
}
