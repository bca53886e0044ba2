/*
 * Lets the user rate an order with a star score and optional tags, then submits the rating.
 * doBusiness binds mAdapter to listData and calls getDataLable, which fills listData with server
 * tags and shows the rated user's avatar and nickname. Tapping a chip toggles its id in Listlable,
 * and the adapter reads that list to colour each chip. The star listener keeps score in half-star
 * units. The top-right text calls submitData, which sends the selected tags and score as
 * OrderComment JSON and, on success, opens FinishEvaluateActivity.
 */
package cn.priririo.workerclient.Business.Shop.ShopOrder;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Business.Shop.Bean.OrderComment;
import cn.priririo.workerclient.Business.Shop.Bean.userCommentTagsVOList;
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyOrderEvaluteActivity extends BaseActivity {
    private ImageView img_title_return;
    private TextView tv_title_name, tv_title_right;
    private RecyclerView rv_order_lable;
    private CommonAdapter<userCommentTagsVOList> mAdapter;
    private TextView tv_order_name, tv_star;
    private ImageView img_order_photo;
    private StarRatingView order_srv_ratable;
    /**
     * Half-star units from 2 to 10, where 10 means 5 stars; it starts at 10 to match setRate(10)
     * and "5.0" in initView.
     */
    private int score = 10;
    /**
     * Tags from the server, in server order; this is the adapter's backing list.
     */
    private List<userCommentTagsVOList> listData = new ArrayList<>();
    /**
     * Ids of the chips the user has toggled on; each id appears at most once because a click
     * removes an id that is already present.
     */
    private List<String> Listlable = new ArrayList<>();
    private String orderId;

    @Override
    public void initParms(Bundle parms) {
        if (EmptyUtils.isNotEmpty(parms)) {
            orderId = parms.getString("orderId");
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.order_evlute_aty;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView() {
        tv_order_name = (TextView) $(R.id.tv_order_name);
        img_order_photo = (ImageView) $(R.id.img_order_photo);
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("服务评价");
        tv_title_right = (TextView) $(R.id.tv_title_right);
        // This top-right text is the submit control; its click calls submitData.
        tv_title_right.setText("匿名评价");
        tv_title_right.setTextColor(Color.parseColor("#57A8FF"));
        rv_order_lable = (RecyclerView) $(R.id.rv_order_lable);
        tv_star = (TextView) $(R.id.tv_star);
        tv_star.setText("5.0");
        order_srv_ratable = (StarRatingView) $(R.id.order_srv_ratable);
        order_srv_ratable.setRate(10);
    }

    @Override
    public void setListener() {
        order_srv_ratable.setOnRateChangeListener(new StarRatingView.OnRateChangeListener() {
            @Override
            public void onRateChange(int cureentRate) {
                // Odd or zero rates are rounded up to the next even value, so only whole stars are
                // kept: rate 3 becomes setRate(4), score 4 and "2.0", and 0 or 1 becomes 2 so at
                // least one star is kept. Cases 5, 7 and 9 have no break and fall into 6, 8 and
                // 10, which set the same values again.
                switch (cureentRate) {
                    case 0:
                        order_srv_ratable.setRate(2);
                        score = 2;
                        tv_star.setText("1.0");
                        break;
                    case 1:
                        tv_star.setText("1.0");
                        order_srv_ratable.setRate(2);
                        score = 2;
                        break;
                    case 2:
                        score = 2;
                        tv_star.setText("1.0");
                        break;
                    case 3:
                        order_srv_ratable.setRate(4);
                        score = 4;
                        tv_star.setText("2.0");
                        break;
                    case 4:
                        score = 4;
                        tv_star.setText("2.0");
                        break;
                    case 5:
                        order_srv_ratable.setRate(6);
                        tv_star.setText("3.0");
                        score = 6;
                    case 6:
                        score = 6;
                        tv_star.setText("3.0");
                        break;
                    case 7:
                        order_srv_ratable.setRate(8);
                        tv_star.setText("4.0");
                        score = 8;
                    case 8:
                        score = 8;
                        tv_star.setText("4.0");
                        break;
                    case 9:
                        order_srv_ratable.setRate(10);
                        tv_star.setText("5.0");
                        score = 10;
                    case 10:
                        score = 10;
                        tv_star.setText("5.0");
                        break;
                    default:
                        break;
                }
            }
        });
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                submitData();

            }
        });
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void submitData() {
        // Builds a Comment for each server tag whose id is in Listlable, following listData order
        // rather than tap order; with nothing selected, an empty list is sent.
        List<OrderComment.Comment> list = new ArrayList<>();
        OrderComment orderComment = new OrderComment();
        if (EmptyUtils.isNotEmpty(listData)) {
            for (int i = 0; i < listData.size(); i++) {
                if (EmptyUtils.isNotEmpty(Listlable) && Listlable.size() > 0) {
                    for (int j = 0; j < Listlable.size(); j++) {
                        if (listData.get(i).getId().equals(Listlable.get(j))) {
                            OrderComment.Comment comment = new OrderComment.Comment();
                            comment.setCommentTagsId(listData.get(i).getId());
                            comment.setCommentTagsName(listData.get(i).getName());
                            list.add(comment);
                        }
                    }
                }
            }
        }
        orderComment.setCommentTagsList(list);
        if (EmptyUtils.isNotEmpty(score)) {
            // Integer halving turns half-star units into stars; even scores divide exactly, so 8
            // gives 4.
            orderComment.setRankScore(score / 2);
        }
        // The order id comes from the launch bundle and is null when none was passed.
        orderComment.setStoreOrderId(orderId);
        showProgressDialog();
        AppApi.getInstance().submitStoreOrderComment(GsonUtil.parseBeanToJson(orderComment), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // On "0" the server message is toasted and the finish screen replaces this one;
                // any other code only dismisses the dialog.
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                    startActivity(FinishEvaluateActivity.class);
                    finish();
                    dismissProgressDialog();
                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();

            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        rv_order_lable.setLayoutManager(new FlowLayoutManager(this, false));
        // Chips render from listData, and their selection state is looked up in Listlable by id.
        mAdapter = new CommonAdapter<userCommentTagsVOList>(this, R.layout.rv_comment_item, listData) {
            @Override
            protected void convert(ViewHolder holder, userCommentTagsVOList results, int position) {
                holder.setText(R.id.tv_item_info, results.getName());
                // Selected chips get the blue background and text, and the others get the gray
                // style.
                if (Listlable.contains(results.getId())) {
                    holder.setBackgroundRes(R.id.tv_item_info, R.drawable.dbg_gray_blue_43);
                    holder.setTextColor(R.id.tv_item_info, Color.parseColor("#57A8FF"));
                } else {
                    holder.setBackgroundRes(R.id.tv_item_info, R.drawable.dbg_order_label_43);
                    holder.setTextColor(R.id.tv_item_info, Color.parseColor("#999999"));
                }
                holder.setOnClickListener(R.id.ll_comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the id, then redraws every chip so each one's colour matches
                        // Listlable.
                        if (Listlable.contains(results.getId())) {
                            Listlable.remove(results.getId());
                        } else {
                            Listlable.add(results.getId());
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_order_lable.setAdapter(mAdapter);
        getDataLable();


    }

    private void getDataLable() {
        showProgressDialog();
        AppApi.getInstance().findSysCommentTagsListForMerchant(orderId, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The code picks one of three paths: "0" fills the screen, the token-expired code
                // logs out through ExitLogin, and anything else toasts "msg" when one is present.
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        String userCommentTagsVOList = GsonUtil.getFieldValue(data, "userCommentTagsVOList");
                        if (EmptyUtils.isNotEmpty(userCommentTagsVOList)) {
                            // Clearing before addAll stops a repeated load from duplicating chips;
                            // a missing tag list leaves the previous tags in place.
                            if (EmptyUtils.isNotEmpty(listData)) {
                                listData.clear();
                            }
                            listData.addAll(GsonUtil.jsonToArrayList(userCommentTagsVOList, userCommentTagsVOList.class));
                        }
                        // The avatar and nickname are read from the nested userInfo object and set
                        // only when non-empty.
                        String userInfo = GsonUtil.getFieldValue(data, "userInfo");
                        String avatarId = GsonUtil.getFieldValue(userInfo, "avatarId");
                        if (EmptyUtils.isNotEmpty(avatarId)) {
                            Glide.with(MyOrderEvaluteActivity.this).load(AppApi.url + "/common/getImage?fileId=" + avatarId).into(img_order_photo);
                        }
                        String nickName = GsonUtil.getFieldValue(userInfo, "nickName");
                        if (EmptyUtils.isNotEmpty(nickName)) {
                            tv_order_name.setText(GsonUtil.getFieldValue(userInfo, "nickName"));
                        }
                        // Redraws the chips after listData has been refilled.
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                // Dismisses the dialog after every success outcome, including the logout and toast
                // paths.
                dismissProgressDialog();

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();

            }
        });

    }
}
