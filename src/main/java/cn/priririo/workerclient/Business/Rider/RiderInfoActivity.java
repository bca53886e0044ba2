/*
 * Shows a rider's profile and the paged list of customer comments about that rider, and lets the
 * rider reply to a comment. The "value" extra picks which of two header layouts is shown and
 * whether reply buttons appear. Data enters through getData, which fills the header, the tag
 * statistics list and the comment list from one response and advances the page counter. Scrolling
 * the NestedScrollView to its exact bottom calls getData again while pages remain. A reply starts
 * when a row's button records its position in rv_item and opens PopAnswer; onEvent then writes the
 * reply text into that row and posts it to the server.
 */
package cn.priririo.workerclient.Business.Rider;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Business.Bean.findstoreOrderCommentListForMerchant;
import cn.priririo.workerclient.Business.Bean.statisticVOList;
import cn.priririo.workerclient.Business.Bean.workerRider;
import cn.priririo.workerclient.Business.Shop.Bean.PopAnswerBean;
import cn.priririo.workerclient.Business.Shop.Pop.PopAnswer;
import cn.priririo.workerclient.DIANDIAN.Order.DPhotoDetailActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.DisplayUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.FlowLayoutManager;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.StarRatingView;
import cn.priririo.workerclient.Util.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RiderInfoActivity extends BaseActivity {
    private RecyclerView rv_rider_item;
    private RecyclerView rv_rider_list_info;
    private ImageView img_main_photo;
    private ImageView img_main_photo_home;
    private TextView tv_main_name;
    private TextView tv_main_name_home;
    private TextView tv_main_score;
    private TextView tv_main_score_home;
    private StarRatingView main_srv_ratable;
    private StarRatingView main_srv_ratable_home;
    private TextView tv_main_number;
    private TextView tv_main_number_home;
    private ImageView img_main_call_phone;
    private ImageView img_title_return;
    private LinearLayout ll_comment_fgm_noinfo;
    /**
     * Next page to request; getData sets it to the server's returned page plus one after each
     * non-empty page.
     */
    private int page=1;
    /**
     * Comment rows shown in rv_rider_list_info. Pages are appended and never cleared, so an index
     * here equals an adapter position.
     */
    private ArrayList<findstoreOrderCommentListForMerchant> listInfo=new ArrayList<>();
    /**
     * Stays 0 until the first response arrives, so the scroll listener cannot fetch before
     * doBusiness' first getData call returns.
     */
    private int totalPage=0;
    /**
     * Tag statistics shown in rv_rider_item; each response replaces it unless the new array is
     * "[]".
     */
    private List<statisticVOList> listVO=new ArrayList<>();
    private int checkIndex=0;
    /**
     * Filled from workerRider.phoneNumber and used by the call button; stays "" until a response
     * carries a number.
     */
    private String phone="";
    /**
     * Wraps mAdapter_info and adds a footer after the comment rows, so row positions in listInfo
     * line up with wrapper positions.
     */
    private LoadMoreWrapper mLoadMoreWrapper;
    private NestedScrollView ns_rider_info;
    private CommonAdapter<statisticVOList> riderAdapter;
    RelativeLayout rl_rider;
    RelativeLayout rl_rider_home;
    private TextView tv_tip;
    RelativeLayout rl_tip;
    CommonAdapter<findstoreOrderCommentListForMerchant> mAdapter_info;
    private TextView tv_title_name;
    @Override
    public int bindLayout() {
        return R.layout.rider_info_aty;
    }

    @Override
    public View bindView() {
        return null;
    }
    /**
     * Both extras default to "" and keep it when the bundle is empty; a missing key makes
     * getString return null.
     */
    private String workerId="";
    private String value="";
    /**
     * Copies workerId, which getData sends with every page request, and value, which initView and
     * the comment rows check for "Rider" or "OrderDetail".
     */
    @Override
    public void initParms(Bundle parms) {
        if (EmptyUtils.isNotEmpty(parms)){
            workerId=parms.getString("workerId");
            value=parms.getString("value");
        }
    }

    /**
     * Runs on the main thread for each PopAnswerBean and treats bean.getInfo() as the reply to the
     * row whose index the reply button stored in rv_item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PopAnswerBean bean){
        // The reply is shown before the request is sent, so the row shows it whatever the server
        // answers.
        if (EmptyUtils.isNotEmpty(rv_item)) {
            listInfo.get(rv_item).setReplyCommentContent(bean.getInfo());
            if (EmptyUtils.isNotEmpty(mLoadMoreWrapper) && EmptyUtils.isNotEmpty(rv_item)) {
                mLoadMoreWrapper.notifyItemChanged(rv_item);
            }
            ((SimpleItemAnimator) rv_rider_list_info.getItemAnimator()).setSupportsChangeAnimations(false);
            // The body is built by hand. JSONObject.quote escapes the typed text and adds its
            // quotes, and the two ids come from the same listInfo row.
            AppApi.getInstance().submitStoreOrderReplyComment(" {" +
                            "\"commentContent\": " + JSONObject.quote(bean.getInfo()) + "," +
                            "\"evaluator\": \"rider\"," +
                            "\"storeOrderCommentId\": \"" + listInfo.get(rv_item).getId() + "\"," +
                            "\"storeOrderId\": \"" + listInfo.get(rv_item).getStoreOrderId() + "\"" +
                            "}  ",
                    new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                             // Only the server's "msg" field is shown; the local reply set above
                             // stays in place either way.
                             ToastUtil.showToastLong(GsonUtil.getFieldValue(s,"msg"));
                        }
                    });
        }
    }


    /**
     * Binds the views and picks the header. A value containing "Rider" shows rl_rider_home with
     * the rider-page title. One containing "OrderDetail" shows rl_rider with the rider-info title.
     */
    @Override
    public void initView() {
        rv_rider_item=(RecyclerView) $(R.id.rv_rider_item);
        rv_rider_list_info=(RecyclerView) $(R.id.rv_rider_list_info);
        img_main_photo=(ImageView) $(R.id.img_main_photo);
        img_main_photo_home=(ImageView) $(R.id.img_main_photo_home);
        tv_main_name=(TextView) $(R.id.tv_main_name);
        tv_main_name_home=(TextView) $(R.id.tv_main_name_home);
        tv_main_score=(TextView) $(R.id.tv_main_score);
        tv_main_score_home=(TextView) $(R.id.tv_main_score_home);
        main_srv_ratable=(StarRatingView) $(R.id.main_srv_ratable);
        main_srv_ratable_home=(StarRatingView) $(R.id.main_srv_ratable_home);
        tv_main_number=(TextView) $(R.id.tv_main_number);
        tv_main_number_home=(TextView) $(R.id.tv_main_number_home);
        img_main_call_phone=(ImageView) $(R.id.img_main_call_phone);
        img_title_return=(ImageView) $(R.id.img_title_return);
        ll_comment_fgm_noinfo=(LinearLayout) $(R.id.ll_comment_fgm_noinfo);
        tv_tip=(TextView) $(R.id.tv_tip);
        rl_tip=(RelativeLayout) $(R.id.rl_tip);
        rl_rider=(RelativeLayout) $(R.id.rl_rider);
        rl_rider_home=(RelativeLayout) $(R.id.rl_rider_home);
        tv_main_call_home=(TextView) $(R.id.tv_main_call_home);
        ns_rider_info=(NestedScrollView) $(R.id.ns_rider_info);
        tv_title_name=(TextView) $(R.id.tv_title_name);
        // "Rider" is checked first, so a value containing both words gets the home layout.
        if (EmptyUtils.isNotEmpty(value) && value.contains("Rider")){
            rl_rider_home.setVisibility(View.VISIBLE);
            rl_rider.setVisibility(View.GONE);
            tv_title_name.setText("骑手主页");
        }else if (EmptyUtils.isNotEmpty(value) && value.contains("OrderDetail")){
            rl_rider_home.setVisibility(View.GONE);
            rl_rider.setVisibility(View.VISIBLE);
            tv_title_name.setText("骑手信息");
        }else {
            rl_rider_home.setVisibility(View.VISIBLE);
            rl_rider.setVisibility(View.GONE);
        }
    }
    /**
     * Position of the row whose reply button was tapped last. onEvent reads it when the reply text
     * arrives.
     */
    private int rv_item;
    /**
     * Wires the load-more scroll check, the back button and the call button.
     */
    @Override
    public void setListener() {
        ns_rider_info.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The last child holds all the scrolling content. Its bottom minus the visible
                // height plus scrollY is the distance left. For example, a bottom of 2400, a
                // height of 1600 and a scrollY of 800 give 0, which triggers a load.
                View contentView = ns_rider_info.getChildAt(ns_rider_info.getChildCount() - 1);
                int distanceToEndOfScrollView = (contentView.getBottom() - (ns_rider_info.getHeight() + ns_rider_info.getScrollY()));
                if (distanceToEndOfScrollView==0) {
                    // Stops fetching once page passes totalPage. For example, with totalPage 3,
                    // loading page 3 sets page to 4 and further scrolls do nothing.
                    if (page <=totalPage ){
                        getData();
                    }

                }
            }
        });
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_main_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission request and call run only when isClickFast() returns true.
                if (isClickFast()){
                    RxPermissions rxPermissions=new RxPermissions(RiderInfoActivity.this);
                    // RxPermissions emits true only when both CALL_PHONE and READ_PHONE_STATE are
                    // granted; otherwise nothing happens.
                    rxPermissions.request(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE).subscribe(aBoolean -> {
                               if (aBoolean){
                                   // A number containing "*" is treated as a deactivated rider: a
                                   // toast is shown and no call is started.
                                   if (phone.contains("*")){
                                       showToast("骑手已注销");
                                   }else {
                                       Intent intent = new Intent(Intent.ACTION_CALL);
                                       Uri data = Uri.parse("tel:" +phone);
                                       intent.setData(data);
                                       startActivity(intent);
                                   }
                               }
                    });
                }

            }
        });
    }
    private TextView tv_main_call_home;
    /**
     * initRV must run before getData, because the response handler uses riderAdapter and
     * mLoadMoreWrapper.
     */
    @Override
    public void doBusiness(Context mContext) {
       initRV();
       getData();
    }

    /**
     * Builds both lists: a flow layout of tag counts and a vertical list of comments wrapped for a
     * load-more footer. Each comment row has its own horizontal image list.
     */
    private void initRV(){
        //骑手评分类目
        rv_rider_item.setLayoutManager(new FlowLayoutManager(RiderInfoActivity.this, false));
        riderAdapter=new CommonAdapter<statisticVOList>(RiderInfoActivity.this,R.layout.rv_comment_item,listVO) {
            @Override
            protected void convert(ViewHolder holder, statisticVOList statisticVOList, int i) {
                 // The tag name and its count are joined with no separator, e.g. a name "Fast" and
                 // value "12" render as "Fast12".
                 holder.setText(R.id.tv_item_info,statisticVOList.getCommentTagsName()+statisticVOList.getValue());
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_rider_item.setAdapter(riderAdapter);
        //评论里列表item
        rv_rider_list_info.setLayoutManager(new LinearLayoutManager(RiderInfoActivity.this,RecyclerView.VERTICAL,false));
        // Binds each comment row. The reply box and the reply button exclude each other, and
        // images open a full-screen preview.
        mAdapter_info=new CommonAdapter<findstoreOrderCommentListForMerchant>(RiderInfoActivity.this,R.layout.rv_comment_item_list, listInfo) {
            @Override
            protected void convert(ViewHolder holder,findstoreOrderCommentListForMerchant rv_bean, int position) {
                // Opens the reply popup and records this row's position in rv_item, which onEvent
                // later uses to find the row.
                holder.setOnClickListener(R.id.tv_comment_huifu, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClickFast()){
                            new PopAnswer(RiderInfoActivity.this).show(rv_rider_list_info);
                            rv_item=position;
                        }


                    }
                });
                StarRatingView view = holder.getView(R.id.start_comment);
                // The score is doubled before it is passed to setRate, e.g. "4.5" becomes 9. A
                // non-numeric score throws NumberFormatException.
                view.setRate((int) (Double.parseDouble(rv_bean.getRankScore())*2));
                holder.setText(R.id.tv_comment_time,rv_bean.getCreateTime());// 显示发布评论时间
                if (EmptyUtils.isNotEmpty(rv_bean.getCommentContent())){
                    holder.setVisible(R.id.tv_ment_item_edt,true);
                    ExpandableTextView view1= holder.getView(R.id.tv_ment_item_edt);
                    view1.setTextColor(Color.parseColor("#333333"));
                    view1.setContent(rv_bean.getCommentContent());
                }else {
                    holder.setVisible(R.id.tv_ment_item_edt,false);
                }
                // A row with a reply shows the reply box with a label prefix and always hides the
                // reply button.
                if (EmptyUtils.isNotEmpty(rv_bean.getReplyCommentContent())) {
                    holder.setVisible(R.id.edt_comment_item_edt,true);
                    holder.setVisible(R.id.tv_comment_huifu,false);
                    ExpandableTextView view1= holder.getView( R.id.edt_comment_item_edt);
                    view1.setBackgroundResource(R.mipmap.pingjia_bgqp2x);
                    view1.setTextColor(Color.parseColor("#666666"));
                    view1.setContent("骑手回复：" +rv_bean.getReplyCommentContent());
                }else {
                    holder.setVisible(R.id.edt_comment_item_edt,false);
                    // Without a reply, the button shows only when value contains "Rider". With an
                    // empty value, its visibility is left as the recycled view had it.
                    if (EmptyUtils.isNotEmpty(value)){
                        if (value.contains("Rider")){
                            holder.setVisible(R.id.tv_comment_huifu,true);
                        }else {
                            holder.setVisible(R.id.tv_comment_huifu,false);
                        }
                    }

                }
                //显示图片
                if (listInfo.get(position).getFileList().size() >= 0) {
                    holder.setVisible(R.id.rv_ment_list_data, true);
                    RecyclerView view1= holder.getView(R.id.rv_ment_list_data);
                    view1.setLayoutManager(new LinearLayoutManager(RiderInfoActivity.this, RecyclerView.HORIZONTAL, false));
                    // The nested adapter reads the row's own file list, so each comment shows only
                    // its images.
                    List<findstoreOrderCommentListForMerchant.fileList> fileLists = listInfo.get(position).getFileList();
                    CommonAdapter<findstoreOrderCommentListForMerchant.fileList> commonAdapter = new CommonAdapter<findstoreOrderCommentListForMerchant.fileList>(RiderInfoActivity.this, R.layout.rv_comment_fgm_item, fileLists) {
                        @Override
                        protected void convert(ViewHolder holder, findstoreOrderCommentListForMerchant.fileList mentfileList, int position1) {
                            holder.setOnClickListener(R.id.img_rv_ment_item, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isClickFast()){
                                        // ListLocalImg is shared by all rows, so it is cleared and
                                        // rebuilt from the tapped row's full file list. The
                                        // preview then opens at position1 within that comment's
                                        // images.
                                        if (EmptyUtils.isNotEmpty(ListLocalImg)) {
                                            ListLocalImg.clear();
                                        }
                                        List<findstoreOrderCommentListForMerchant.fileList> fileLists1 =  listInfo.get(position).getFileList();
                                        for (findstoreOrderCommentListForMerchant.fileList fileList : fileLists1) {
                                            LocalMedia localMedia = new LocalMedia();
                                            // Each preview path is the image endpoint with the
                                            // file id and no width, unlike the width-limited
                                            // thumbnail loaded below.
                                            localMedia.setPath(AppApi.url + "/common/getImage?fileId=" + fileList.getFileId());// 显示图片路径
                                            ListLocalImg.add(localMedia);
                                        }
                                        externalPicturePreview(position1, ListLocalImg);
                                    }

                                }
                            });
                            // Skips Glide loading once the activity is finishing. Thumbnails use
                            // width 362 with 14-pixel rounded corners.
                            if (!RiderInfoActivity.this.isFinishing()) {
                                // 显示图片设置
                                RequestOptions option = new RequestOptions().transform(new RoundedCorners(14));
                                Glide.with(RiderInfoActivity.this).load(AppApi.url + "/common/getImage?fileId=" + mentfileList.getFileId()+"&width=362").apply(option).into((ImageView) holder.getView(R.id.img_rv_ment_item));
                            }

                        }
                    };
                    // Turning off nested scrolling keeps the horizontal image list from taking
                    // scroll events from the outer NestedScrollView.
                    view1.setNestedScrollingEnabled(false);
                    view1.setAdapter(commonAdapter);
                } else {
                    holder.setVisible(R.id.rv_ment_list_data, false);
                }

            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        // The footer layout is set once here; getData removes it when there are no comments at
        // all.
        mLoadMoreWrapper=new LoadMoreWrapper(mAdapter_info);
        mLoadMoreWrapper.setLoadMoreView(R.layout.d_ui_nomore_data);
        rv_rider_list_info.setAdapter(mLoadMoreWrapper);
    }
    /**
     * Opens DPhotoDetailActivity with the image list and the start index. The list is passed as
     * Serializable, so it must be a serializable list type such as ArrayList.
     */
    private void externalPicturePreview(int position, List<LocalMedia> selectList) {
        Intent intent = new Intent(this, DPhotoDetailActivity.class);
        intent.putExtra("previewSelectList", (Serializable) selectList);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Requests one comment page for workerId with a progress dialog. On success it updates the tag
     * stats, the header and the list, and it hides the dialog in both the success and error
     * callbacks.
     */
    private void getData(){
        showProgressDialog();
        AppApi.getInstance().findstoreOrderCommentListForRider(page, workerId, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                        // Code "0" means success. The token-expiry code logs the user out, and any
                        // other code shows the server's "msg" if there is one.
                        if (GsonUtil.getFieldValue(s,"code").equals("0")){
                            String data = GsonUtil.getFieldValue(s,"data");
                            if (EmptyUtils.isNotEmpty(data)) {
                                // The old tags are cleared only when the new array is not "[]". An
                                // empty array therefore keeps the previous tags and appends
                                // nothing.
                                if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(data,"statisticVOList"))){
                                    //评价标签统计
                                    String listRiderScore = GsonUtil.getFieldValue(data, "statisticVOList");
                                    if (EmptyUtils.isNotEmpty(listVO) && !listRiderScore.equals("[]")) {
                                        listVO.clear();
                                    }
                                    if (EmptyUtils.isNotEmpty(listRiderScore)) {
                                        rv_rider_item.setVisibility(View.VISIBLE);
                                        listVO.addAll(GsonUtil.<statisticVOList>jsonToArrayList(listRiderScore, statisticVOList.class));
                                        riderAdapter.notifyDataSetChanged();
                                    }else {
                                        rv_rider_item.setVisibility(View.GONE);
                                    }
                                }
                                //骑手信息
                               String workerRider = GsonUtil.getFieldValue(data, "workerRider");
                               // Every header field is written to both the home and the
                               // order-detail view, so either layout is filled whichever one
                               // initView showed.
                               if (EmptyUtils.isNotEmpty(workerRider) && !workerRider.equals("[]")){
                                    // A non-empty tips string shows the tip bar; otherwise the bar
                                    // is hidden.
                                    workerRider workerRider1= GsonUtil.parseJsonToBean(workerRider, workerRider.class);
                                    if (EmptyUtils.isNotEmpty(workerRider1.getTips())){
                                        rl_tip.setVisibility(View.VISIBLE);
                                        tv_tip.setText(workerRider1.getTips());
                                    }else {
                                        rl_tip.setVisibility(View.GONE);
                                    }
                                   if (EmptyUtils.isNotEmpty(workerRider1.getAvatarId())){
                                       Glide.with(RiderInfoActivity.this).load(AppApi.url + "/common/getImage?fileId=" + workerRider1.getAvatarId()+"&width=320").into((ImageView) findViewById(R.id.img_main_photo));
                                       Glide.with(RiderInfoActivity.this).load(AppApi.url + "/common/getImage?fileId=" + workerRider1.getAvatarId()+"&width=320").into((ImageView) findViewById(R.id.img_main_photo_home));
                                   }
                                   // Only the home header shows the number. The call button uses
                                   // the stored phone field.
                                   if (EmptyUtils.isNotEmpty(workerRider1.getPhoneNumber())){
                                       phone=workerRider1.getPhoneNumber();
                                       tv_main_call_home.setText("联系电话"+workerRider1.getPhoneNumber());
                                   }
                                   if (EmptyUtils.isNotEmpty(workerRider1.getReceiveNum())){
                                       tv_main_number.setText("接单量"+workerRider1.getReceiveNum());
                                       tv_main_number_home.setText("接单量"+workerRider1.getReceiveNum());
                                   }
                                   if (EmptyUtils.isNotEmpty(workerRider1.getUserName())){
                                       tv_main_name.setText(workerRider1.getUserName());
                                       tv_main_name_home.setText(workerRider1.getUserName());
                                   }
                                   if (EmptyUtils.isNotEmpty(workerRider1.getRiderAvgScore())){
                                       tv_main_score.setText(workerRider1.getRiderAvgScore());
                                       tv_main_score_home.setText(workerRider1.getRiderAvgScore());
                                   }
                                   // Whole scores such as "4.0" set the bar to the doubled value,
                                   // 8. Other scores go through DisplayUtil.star_Number, and only
                                   // the results "1.5", "2.5", "3.5" and "4.5" set a rate of 3, 5,
                                   // 7 or 9. Any other result leaves the bar unchanged.
                                   if (EmptyUtils.isNotEmpty(workerRider1.getRiderAvgScore())){
                                       String rate = workerRider1.getRiderAvgScore();
                                       if (rate.equals("1.0")||rate.equals("2.0")||rate.equals("3.0")||rate.equals("4.0")||rate.equals("5.0")){
                                           main_srv_ratable_home.setRate((int) (Double.parseDouble(rate)*2));
                                       }else {
                                           String star=DisplayUtil.star_Number(rate);
                                           switch (star){
                                               case "1.5":
                                                   main_srv_ratable_home.setRate(3);
                                                   break;

                                               case "2.5":
                                                   main_srv_ratable_home.setRate(5);
                                                   break;
                                               case "3.5":
                                                   main_srv_ratable_home.setRate(7);
                                                   break;
                                               case "4.5":
                                                   main_srv_ratable_home.setRate(9);
                                                   break;
                                           }

                                       }
                                   }
                                   // Same score-to-rate mapping as above, applied to the
                                   // order-detail header's rating bar.
                                   if (EmptyUtils.isNotEmpty(workerRider1.getRiderAvgScore())){
                                       String rate = workerRider1.getRiderAvgScore();
                                       if (rate.equals("1.0")||rate.equals("2.0")||rate.equals("3.0")||rate.equals("4.0")||rate.equals("5.0")){
                                           main_srv_ratable.setRate((int) (Double.parseDouble(rate)*2));
                                       }else {
                                           String star=DisplayUtil.star_Number(rate);
                                           switch (star){
                                               case "1.5":
                                                   main_srv_ratable.setRate(3);
                                                   break;

                                               case "2.5":
                                                   main_srv_ratable.setRate(5);
                                                   break;
                                               case "3.5":
                                                   main_srv_ratable.setRate(7);
                                                   break;
                                               case "4.5":
                                                   main_srv_ratable.setRate(9);
                                                   break;
                                           }

                                       }
                                   }
                               }
                                //骑手评论信息
                            totalPage=Integer.parseInt(GsonUtil.getFieldValue(data,"totalPage"));
                            // totalPage is read from the response before this check. A page within
                            // range with items is appended and advances page, while a page within
                            // range with no items shows the empty-state view.
                            if (page<=totalPage) {
                                ll_comment_fgm_noinfo.setVisibility(View.GONE);
                                String listInfoStr = GsonUtil.getFieldValue(data, "list");
                                if (EmptyUtils.isNotEmpty(listInfoStr) && !listInfoStr.equals("[]")) {
                                    rv_rider_list_info.setVisibility(View.VISIBLE);
                                    listInfo.addAll(GsonUtil.<findstoreOrderCommentListForMerchant>jsonToArrayList(listInfoStr, findstoreOrderCommentListForMerchant.class));
                                    mLoadMoreWrapper.notifyDataSetChanged();
                                    if (EmptyUtils.isNotEmpty(listInfo) && !listInfo.equals("[]")) {
                                        rv_rider_list_info.setVisibility(View.VISIBLE);
                                    } else {
                                        rv_rider_list_info.setVisibility(View.GONE);
                                    }
                                    // The next page comes from the server's echoed page number,
                                    // not the local counter. For example, a response with page 2
                                    // sets page to 3.
                                    page = Integer.parseInt(GsonUtil.getFieldValue(data, "page")) + 1;
                                } else {
                                    rv_rider_list_info.setVisibility(View.GONE);
                                    ll_comment_fgm_noinfo.setVisibility(View.VISIBLE);
                                }
                            }else if (EmptyUtils.isEmpty(listInfo) || listInfo.equals("[]") || listInfo.equals("[ ]")) {
                                // Runs when the requested page is past totalPage and no comments
                                // were ever loaded. For example, totalPage 0 on the first request
                                // removes the footer and shows the empty-state view.
                                mLoadMoreWrapper.setLoadMoreView(null);
                                rv_rider_list_info.setVisibility(View.GONE);
                                ll_comment_fgm_noinfo.setVisibility(View.VISIBLE);
                            }

                        }
                } else if (GsonUtil.getFieldValue(s,"code").equals(AppApi.tokenDespire)){
                    // Token expiry ends the session through BaseActivity.ExitLogin. The progress
                    // dialog is still dismissed below.
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s,"msg"))){
                    showToast(GsonUtil.getFieldValue(s,"msg"));
                }
                // Runs after every code branch, so the dialog from showProgressDialog is always
                // dismissed on success.
                dismissProgressDialog();

            }

            // Network or HTTP failure shows the fixed KeyParams.NotWork message and dismisses the
            // dialog. page is unchanged, so the next scroll to the bottom retries the same page.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });

    }
    /**
     * Preview list reused across image taps and rebuilt on each tap before it is passed to
     * externalPicturePreview.
     */
    List<LocalMedia> ListLocalImg = new ArrayList<>();

    /**
     * Click handling is done by the listeners set in setListener and initRV, so this override does
     * nothing.
     */
    @Override
    public void widgetClick(View v) {

    }
}
