/*
 * Lets the worker rate a user for one order and attach selectable comment labels, then submit
 * them. initParms reads the order id, user id, avatar file id and user name from the launch
 * Bundle, and initView uses the name and avatar. doBusiness binds the label list and calls getData
 * to load all labels from the server. Tapping labels toggles their ids in checkLable, and the star
 * listener snaps the rating to an even score from 2 to 10. comment() sends the selected label ids,
 * the order id and half the score, and on success opens DCommentSuccessActivity.
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.CommentLabel;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.User.DHelpActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.FlowLayoutManager;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.StarRatingView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DCommentActivity extends BaseActivity {


    TextView tv_comment;
    StarRatingView srv_ratable;
    TextView tv_des;
    ImageView iv_back;
    ImageView profile_image;
    TextView tv_username;
    /**
     * Backs the label adapter; getData appends the server labels to this initially empty list, so
     * one call fills it.
     */
    List<CommentLabel> Labels = new ArrayList<>();
    RecyclerView rv_mylabel;

    String userId;

    CommonAdapter<CommentLabel> adapterSelectlabel;
    /**
     * Ids of the labels the user has selected; each tap toggles an id in or out, so an id appears
     * at most once. It is sent as labelIdList.
     */
    List<String> checkLable = new ArrayList<>();
    String orderId;//订单Id
    /**
     * Even score from 2 to 10, kept in step with the star view; it starts at 10 to match
     * setRate(10) in initView and is halved when submitted.
     */
    int score = 10;
    String userImg,userName;

    private ImageView iv_help;

    @Override
    public void initParms(Bundle parms) {
        // A key missing from the Bundle leaves its field null; a null or empty userImg skips the
        // avatar load in initView.
        orderId = parms.getString("orderId");
        userId = parms.getString("userId");
        userImg = parms.getString("userImg");
        userName = parms.getString("userName");

    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_comment_user;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketMsg) {
        PopupNoticeWindowMana(socketMsg, iv_back);
    }


    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) this.$(R.id.iv_back);
        profile_image = (ImageView) $(R.id.profile_image);
        tv_username = (TextView) $(R.id.tv_username);
        tv_des = (TextView) this.$(R.id.tv_des);
        srv_ratable = (StarRatingView) $(R.id.srv_ratable);
        rv_mylabel = (RecyclerView) $(R.id.rv_mylabel);
        tv_comment = (TextView)this.$(R.id.tv_comment);
        iv_help = (ImageView)this.$(R.id.iv_help);
        tv_username.setText(userName);
        if (EmptyUtils.isNotEmpty(userImg)){
            // The avatar URL is AppApi.url plus the image endpoint, with the file id passed as
            // fileId.
            Glide.with(DCommentActivity.this).load(AppApi.url + "/common/getImage?fileId=" + userImg).into(profile_image);
        }
        // Starts at the top rating so the stars, the text and the default score of 10 agree before
        // the user touches anything.
        srv_ratable.setRate(10);
        tv_des.setText("非常满意");
    }

    @Override
    public void setListener() {

        // Maps the raw rate to even steps: an odd value is pushed up with setRate, for example num
        // 7 becomes rate 8, score 8 and "比较满意". Both 0 and 1 become 2, so the lowest score that
        // can be sent is 2.
        srv_ratable.setOnRateChangeListener(new StarRatingView.OnRateChangeListener() {
            @Override
            public void onRateChange(int num) {
                switch (num){
                    case 0:
                        tv_des.setText("非常不满意");
                        srv_ratable.setRate(2);
                        score = 2;
                        break;
                    case 1:
                        tv_des.setText("非常不满意");
                        srv_ratable.setRate(2);
                        score = 2;
                        break;
                    case 2:
                        tv_des.setText("非常不满意");
                        score = 2;
                        break;
                    case 3:
                        tv_des.setText("不太满意");
                        srv_ratable.setRate(4);
                        score = 4;
                        break;
                    case 4:
                        tv_des.setText("不太满意");
                        score = 4;
                        break;
                    case 5:
                        tv_des.setText("一般");
                        srv_ratable.setRate(6);
                        score = 6;
                    case 6:
                        tv_des.setText("一般");
                        score = 6;
                        break;
                    case 7:
                        tv_des.setText("比较满意");
                        srv_ratable.setRate(8);
                        score = 8;
                        break;
                    case 8:
                        tv_des.setText("比较满意");
                        score = 8;
                        break;
                    case 9:
                        tv_des.setText("非常满意");
                        srv_ratable.setRate(10);
                        score = 10;
                        break;
                    case 10:
                        tv_des.setText("非常满意");
                        score = 10;
                        break;

                }
            }
        });

        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DHelpActivity.class);
            }
        });

        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_comment.setEnabled(false);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before the request blocks repeated submits; both comment
                // callbacks enable it again.
                tv_comment.setEnabled(false);
                comment();
            }
        });

    }

    @Override
    public void doBusiness(Context mContext) {
        // Labels wrap onto new rows as space runs out; the adapter is set before getData so the
        // later notifyDataSetChanged has a list to refresh.
        rv_mylabel.setLayoutManager(new FlowLayoutManager(this, false));
        adapterSelectlabel = new CommonAdapter<CommentLabel>(this, R.layout.d_order_label_listitem, Labels) {
            @Override
            protected void convert(ViewHolder holder, CommentLabel results, final int position) {
                holder.setText(R.id.tv_label, results.getLabelName());
                // The highlight is computed from checkLable on every bind, so after a toggle,
                // notifyDataSetChanged is enough to redraw each label's colours.
                if (checkLable.contains(results.getId())){
                    holder.setBackgroundRes(R.id.tv_label, R.drawable.dbg_yellow_37px);
                    holder.setTextColor(R.id.tv_label, Color.parseColor("#ffffff"));
                } else {
                    holder.setBackgroundRes(R.id.tv_label,R.drawable.dbg_gray_white_37);
                    holder.setTextColor(R.id.tv_label, Color.parseColor("#666666"));
                }
                holder.setOnClickListener(R.id.tv_label, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles this label's id: a second tap on a selected label removes it
                        // again.
                        if (checkLable.contains(results.getId())){
                            checkLable.remove(results.getId());
                        } else {
                            checkLable.add(results.getId());
                        }
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Scales the new item view with AutoUtils before the base adapter handles it.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_mylabel.setAdapter(adapterSelectlabel);
        getData();
    }

    public void getData(){
        showProgressDialog();
        // Fetches the full label list with an empty labelName filter. A code of "0" means success,
        // AppApi.tokenDespire logs the user out, and any other code shows the server's msg if it
        // has one.
        AppApi.getInstance().findAllCommentLabelListNoPage("{\"labelName\": \"\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s,"code");
                if (code.equals("0")){
                    String data = GsonUtil.getFieldValue(s,"data");
                    if (EmptyUtils.isNotEmpty(data)){
                        String list = GsonUtil.getFieldValue(data,"list");
                        if (EmptyUtils.isNotEmpty(list)){
                            Labels.addAll(GsonUtil.jsonToArrayList(list,CommentLabel.class));
                            adapterSelectlabel.notifyDataSetChanged();
                        }
                    }
                } else if(code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if(EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))) {
                        showToast(GsonUtil.getFieldValue(s,"msg"));
                    }
                }
                // Runs for every code, so the submit button is enabled once the label request has
                // finished.
                tv_comment.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissProgressDialog();
                tv_comment.setEnabled(true);
                // On a network failure the button and dialog are restored and the
                // KeyParams.NotWork message is shown.
                showToast(KeyParams.NotWork);
            }
        });
    }

    public void comment(){
        showProgressDialog();
        // The JSON body is built by hand. orderScore is score/2, so the even 2–10 score becomes
        // 1–5; for example, score 8 is sent as "4". Because score is always even, the integer
        // division loses nothing.
        AppApi.getInstance().addComment("{\"labelIdList\": " + GsonUtil.parseListToJson(checkLable) + ",\"orderId\": \"" + orderId + "\",\"orderScore\": \"" + (score/2) + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s,"code");
                if (code.equals("0")){
                    //提交成功
                    finish();
                    Intent intent = new Intent(getApplicationContext(), DCommentSuccessActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                }else if(code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                }else {
                    if(EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))) {
                        showToast(GsonUtil.getFieldValue(s,"msg"));
                    }
                }
                tv_comment.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A failed submit restores the button so the user can try again, then shows the
                // network message.
                tv_comment.setEnabled(true);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Activity.startActivity goes through this method, so every launch from this screen, including
     * the help button, is dropped whenever checkDoubleClick returns false for the intent.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
