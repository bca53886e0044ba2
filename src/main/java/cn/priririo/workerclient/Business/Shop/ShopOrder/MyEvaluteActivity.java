/*
 * Shows, read-only, the evaluation already left for one order. doBusiness first binds mAdapter to
 * ListLable and then calls getData, so the response only has to refill that list and notify.
 * getData requests storeOrderCommentDetail for orderId. From the "data" object it fills the score
 * text and star view, then either the label chips or the tv_my text depending on "isAuto", then
 * the avatar and nickname from "userVO". A progress dialog is shown before the request and
 * dismissed in both callbacks.
 */
package cn.priririo.workerclient.Business.Shop.ShopOrder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Business.Shop.Bean.LabelList;
import cn.priririo.workerclient.Business.Shop.Bean.UserVO;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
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

import okhttp3.Call;
import okhttp3.Response;

public class MyEvaluteActivity extends BaseActivity {
    private ImageView img_title_return;
    private TextView tv_title_name;
    private RecyclerView rv_el_lable;
    CommonAdapter<LabelList> mAdapter;
    private ImageView img_order_photo;
    private TextView tv_my_name;
    private TextView tv_my_star, tv_my;
    private StarRatingView my_srv_ratable;
    /**
     * Shared with mAdapter by reference, so it is refilled in place with clear and addAll rather
     * than replaced.
     */
    private ArrayList<LabelList> ListLable = new ArrayList<>();
    /**
     * Null when no bundle arrives; it is sent as-is to the detail request.
     */
    private String orderId;

    @Override
    public void initParms(Bundle parms) {
        if (EmptyUtils.isNotEmpty(parms)) {
            orderId = parms.getString("orderId");
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.my_evalute_aty;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView() {
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("我的评价");
        rv_el_lable = (RecyclerView) $(R.id.rv_el_lable);

        img_order_photo = (ImageView) $(R.id.img_order_photo);
        tv_my_name = (TextView) $(R.id.tv_my_name);
        tv_my_star = (TextView) $(R.id.tv_my_star);
        my_srv_ratable = (StarRatingView) $(R.id.my_srv_ratable);
        tv_my = (TextView) $(R.id.tv_my);
    }

    @Override
    public void setListener() {
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        //添加标签
        rv_el_lable.setLayoutManager(new FlowLayoutManager(this, false));
        mAdapter = new CommonAdapter<LabelList>(this, R.layout.rv_comment_item, ListLable) {
            @Override
            protected void convert(ViewHolder holder, LabelList results, int position) {
                holder.setText(R.id.tv_item_info, results.getName());
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Scales the inflated item for the screen before the base class finishes creating
                // the holder.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_el_lable.setAdapter(mAdapter);


        getData();


    }

    private void getData() {
        showProgressDialog();
        AppApi.getInstance().storeOrderCommentDetail(orderId, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Only code "0" fills the screen; any other code just dismisses the dialog with no
                // message.
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(data, "rankScore"))) {
                            // A whole-number score gets ".0" appended, so "4" is shown as "4.0".
                            tv_my_star.setText(GsonUtil.getFieldValue(data, "rankScore") + ".0");
                            // The star view counts half stars, so the score is doubled: "4" gives
                            // rate 8, and 5 stars gives 10.
                            my_srv_ratable.setRate((int) (Double.parseDouble(GsonUtil.getFieldValue(data, "rankScore")) * 2));
                        }
                        // Boolean.parseBoolean is true only for "true" (any case), so a missing
                        // field counts as false and the label path is taken.
                        if (Boolean.parseBoolean(GsonUtil.getFieldValue(data, "isAuto"))) {
                            // An auto evaluation hides the chips and shows the tv_my text instead.
                            rv_el_lable.setVisibility(View.GONE);
                            tv_my.setVisibility(View.VISIBLE);
                        } else {
                            // With an empty or missing labelList, nothing changes, and the list
                            // and views keep their layout defaults.
                            if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(data, "labelList"))) {
                                String labelList = GsonUtil.getFieldValue(data, "labelList");
                                if (EmptyUtils.isNotEmpty(labelList)) {
                                    if (EmptyUtils.isNotEmpty(ListLable)) {
                                        ListLable.clear();
                                    }
                                    tv_my.setVisibility(View.GONE);
                                    rv_el_lable.setVisibility(View.VISIBLE);
                                    ListLable.addAll(GsonUtil.jsonToArrayList(labelList, LabelList.class));
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(data, "userVO"))) {
                            // The avatar and nickname are each set only when present, so a missing
                            // one leaves the view's layout content.
                            UserVO vo = GsonUtil.parseJsonToBean(GsonUtil.getFieldValue(data, "userVO"), UserVO.class);
                            if (EmptyUtils.isNotEmpty(vo.getAvatarId())) {
                                // The avatar is fetched through the server's image endpoint using
                                // its file id.
                                Glide.with(MyEvaluteActivity.this).load(AppApi.url + "/common/getImage?fileId=" + vo.getAvatarId()).into(img_order_photo);
                            }
                            if (EmptyUtils.isNotEmpty(vo.getNickName())) {
                                tv_my_name.setText(vo.getNickName());
                            }
                        }
                    }
                }
                // Runs after every success outcome, including a non-"0" code.
                dismissProgressDialog();

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A transport failure shows the shared network-error text.
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }
}
