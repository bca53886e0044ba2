/*
 * Shows a full-screen invitation popup that asks the worker to join a team order. Its details come
 * from a JSON string whose fields are read by name: avatar, inviter name, category, address,
 * coordinates and order id. The straight-line distance from the worker's cached position is shown
 * in kilometres. Refuse and agree each send one request with the order id and the cached user's
 * id. Every response posts refresh events on EventBus and closes the popup, and a successful agree
 * also opens the order detail. Building the popup happens entirely in the constructor, so `show`
 * can be called right after it.
 */
package cn.priririo.workerclient.DIANDIAN.pop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Bean.User;
import cn.priririo.workerclient.DIANDIAN.Order.DPrepareOrderDetailActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastUtil;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class PopInviteWork {
    TextView tv_confus,tv_agree,tv_workname,tv_address,tv_username,tv_distance;
    Context mContext;
    PopupWindow mPopupWindow;
    ImageView profile_image;
    LinearLayout ll_bg,ll_click;
    View view;
    /**
     * Raw invite payload. Fields are pulled from it by name each time they are needed, not parsed
     * once into an object.
     */
    String gson="";
    User user;
    public PopInviteWork(Context context, String gson) {
        this.mContext = context;
        this.gson=gson;
        initPop();
    }

    private SharedPreferences sp;
    public void initPop() {
        sp = mContext.getSharedPreferences("load_cache", Context.MODE_PRIVATE);
        // The logged-in user is read from the "load_cache" preferences under "User". Its id
        // becomes the workerId in both refuse and agree requests.
        user=GsonUtil.parseJsonToBean(sp.getString("User",""),User.class);
        view = LayoutInflater.from(mContext).inflate(R.layout.d_pop_invite, null);
        AutoUtils.auto(view);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        // The content view must be focusable in touch mode, or the key listener below never
        // receives key events.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // the back key is swallowed without closing the popup
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        ll_bg=view.findViewById(R.id.ll_bg);
        profile_image=view.findViewById(R.id.profile_image);
        tv_username=view.findViewById(R.id.tv_username);
        tv_workname=view.findViewById(R.id.tv_workname);
        tv_distance=view.findViewById(R.id.tv_distance);
        tv_address=view.findViewById(R.id.tv_address);
        tv_confus=view.findViewById(R.id.tv_confus);
        tv_agree=view.findViewById(R.id.tv_agree);
        ll_click=view.findViewById(R.id.ll_click);
        // An empty listener still makes the background clickable, so taps on it are consumed and
        // do nothing instead of falling through.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The avatar is loaded only when an id is present; otherwise the layout's own image stays.
        if(EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(gson,"avatarId"))){
            Glide.with(mContext).load(AppApi.url+"/common/getImage?fileId=" + GsonUtil.getFieldValue(gson,"avatarId")).into(profile_image);
        }
        tv_username.setText(GsonUtil.getFieldValue(gson,"userName")+"邀您加入团队服务");
        tv_workname.setText(GsonUtil.getFieldValue(gson,"categoryName"));
        tv_address.setText(GsonUtil.getFieldValue(gson,"address"));
        // The payload must carry numeric latitude and longitude. A missing or non-numeric value
        // makes parseDouble throw, and the constructor fails.
        double tlatitude= Double.parseDouble(GsonUtil.getFieldValue(gson,"latitude"));
        double tlongitude = Double.parseDouble(GsonUtil.getFieldValue(gson,"longitude"));
        LatLng workLatlng = new LatLng(tlatitude, tlongitude);
        // The worker's own position comes from cached preference strings that default to "0".
        // Without a cached fix, the distance is measured from 0,0.
        LatLng selfLatlng =new LatLng(Double.parseDouble(sp.getString("mLatitude","0")),Double.parseDouble(sp.getString("mLongtitude","0")));
        // This is straight-line distance in metres, not route distance.
        float distance = (AMapUtils.calculateLineDistance(selfLatlng, workLatlng)) ;
        float result;
        result = distance / 1000;
        // The "#.00" pattern drops the leading zero below one kilometre, which the next branch
        // restores. For example, 500 m gives 0.5, formatted ".50", shown as "0.50km"; 2340 m gives
        // "2.34km".
        String itemDistance = new DecimalFormat("#.00").format(result);
        if (result < 1) {
            itemDistance = "0" + itemDistance;
        }
        tv_distance.setText(itemDistance+"km");
        tv_confus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while its request is in flight, so repeated taps do
                // not send duplicates. Both callbacks re-enable it.
                tv_confus.setEnabled(false);
                confus();
            }
        });
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_agree.setEnabled(false);
                confirm();
            }
        });
        ll_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_click.setEnabled(false);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing detail screen in the task, clearing
                // the activities above it, rather than stacking a new one.
                Intent toDetail = new Intent(mContext, DPrepareOrderDetailActivity.class);
                toDetail.putExtra("orderId",GsonUtil.getFieldValue(gson,"orderId"));
                toDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(toDetail);
                ll_click.setEnabled(true);
                dissMiss();
            }
        });
    }

    /**
     * Reports true only while the popup is on screen.
     */
    public  boolean  isShowing(){
        return mPopupWindow.isShowing()&&EmptyUtils.isNotEmpty(mPopupWindow);
    }
    public void dissMiss() {
        mPopupWindow.dismiss();
    }
    public void show(View v) {
        // The anchor view only supplies the window. Because width and height are MATCH_PARENT, the
        // popup covers the whole window.
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    public void confus() {
        // The request body is a hand-built JSON string holding the order id from the payload and
        // the cached user id.
        AppApi.getInstance().teamMemberRefuse("{\"orderId\": \""+GsonUtil.getFieldValue(gson,"orderId")+"\",\"workerId\": \""+user.getUserId()+"\"}", new StringCallback() {
            @Override
            public void onSuccess(String t, Call call, Response response) {
                // Code "0" means success. Any other code shows the server's msg when it is
                // non-empty.
                if (GsonUtil.getFieldValue(t, "code").equals("0")) {
                    Toast.makeText(mContext,"已拒绝",Toast.LENGTH_LONG).show();
                }else{
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(t, "msg")))
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(t, "msg"));
                }
                tv_confus.setEnabled(true);
                // Both refresh events are posted after any response that reaches onSuccess,
                // whether or not the code was "0".
                SocketMsg msg = new SocketMsg();
                msg.setCode("88888");
                EventBus.getDefault().post(msg);
                SocketMsg msgTwo = new SocketMsg();
                msgTwo.setCode("8888");
                EventBus.getDefault().post(msgTwo);
                dissMiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On a network or HTTP error the popup stays open with the button re-enabled, so
                // the worker can retry.
                tv_confus.setEnabled(true);
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });
    }

    public void confirm() {
        AppApi.getInstance().teamMemberAgree("{\"orderId\": \""+GsonUtil.getFieldValue(gson,"orderId")+"\",\"workerId\": \""+user.getUserId()+"\"}", new StringCallback() {
            @Override
            public void onSuccess(String t, Call call, Response response) {
                if (GsonUtil.getFieldValue(t, "code").equals("0")) {
                    Toast.makeText(mContext,"已同意",Toast.LENGTH_LONG).show();
                    // The "AgreeGroupOrder" event and the jump to the order detail happen only on
                    // success.
                    EventBus.getDefault().post("AgreeGroupOrder");
                    Intent intent = new Intent(mContext, DPrepareOrderDetailActivity.class);
                    intent.putExtra("orderId", GsonUtil.getFieldValue(gson,"orderId"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(t, "msg")))
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(t, "msg"));
                }
                // The popup closes whatever code the server returned.
                dissMiss();
                tv_agree.setEnabled(true);
                SocketMsg msg = new SocketMsg();
                msg.setCode("88888");
                EventBus.getDefault().post(msg);
                SocketMsg msgTwo = new SocketMsg();
                msgTwo.setCode("8888");
                EventBus.getDefault().post(msgTwo);
                dissMiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_agree.setEnabled(true);
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });
    }
}
