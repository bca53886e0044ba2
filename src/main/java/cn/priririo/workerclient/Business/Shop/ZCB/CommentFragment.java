/*
 * Shows a merchant's customer reviews in three parts: tag statistics in a flow layout, a paged
 * vertical list of reviews, and an average star score with its number. onActivityCreated registers
 * for EventBus, binds views, builds both adapters and then requests page 1, in that order, because
 * getData's callback uses views and the wrapper built earlier. A scroll listener on the
 * NestedScrollView asks for the next page when the bottom is reached, and page, totalPage and
 * isLoading are shared between that listener and the response callback. Tapping reply opens
 * PopAnswer and records the row; a PopAnswerBean event then updates that row and posts the reply
 * to the server.
 */
package cn.priririo.workerclient.Business.Shop.ZCB;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.priririo.workerclient.Base.BaseFragment;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Bean.findstoreOrderCommentListForMerchant;
import cn.priririo.workerclient.Business.Bean.statisticVOList;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CommentFragment extends BaseFragment {

    private View view;
    private RecyclerView rv_commnet_list, rv_comment_listinfo;
    /**
     * Binds listVO, the tag statistics, into rv_commnet_list.
     */
    CommonAdapter<statisticVOList> mAdapter;
    /**
     * Binds listInfo; rows are only appended here, one server page at a time, and never cleared.
     */
    CommonAdapter<findstoreOrderCommentListForMerchant> mAdapter_info;
    private ArrayList<findstoreOrderCommentListForMerchant> listInfo = new ArrayList<>();
    /**
     * Wraps mAdapter_info with a footer view after the rows; it is the adapter actually set on the
     * list, so row notifications go through it.
     */
    private LoadMoreWrapper mLoadMoreWrapper;
    int checkIndex = 0;
    /**
     * Page count from the latest response, 0 until the first one arrives.
     */
    private int totalPage = 0;
    /**
     * Next page to request, starting at 1 and then taken from the server's reply.
     */
    private int page = 1;
    /**
     * True while a request is in flight so the scroll listener does not start a second one.
     */
    private boolean isLoading = false;
    private LinearLayoutManager linearLayoutManager;
    private NestedScrollView ns_scroll;
    private List<statisticVOList> listVO = new ArrayList<>();
    private TextView tv_score;
    private LinearLayout ll_comment_fgm_noinfo;
    /**
     * Reused buffer for the image preview, rebuilt on each image tap.
     */
    List<LocalMedia> ListLocalImg = new ArrayList<>();
    /**
     * Position of the row whose reply popup was opened last; it starts at 0.
     */
    private int rv_item;
    /**
     * Header star view for the average score, not the per-row view of the same name bound in
     * convert.
     */
    private StarRatingView start_comment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        view = inflater.inflate(R.layout.ui_commet_fragment, container,false);
        AutoUtils.auto(view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration is paired with unregister in onDestroy; the three calls after it must keep
        // this order.
        EventBus.getDefault().register(this);
        initView();
        initData();
        getData();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg object) {
        // Socket messages are shown through the inherited notice helper, anchored to the scroll
        // view.
        PopupNoticeWindowMana(object, ns_scroll);
    }

    private void initData() {
        // Tag chips wrap across lines instead of scrolling.
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager(getActivity(), false);
        rv_commnet_list.setLayoutManager(flowLayoutManager);
        mAdapter = new CommonAdapter<statisticVOList>(getActivity(),R.layout.rv_comment_item,listVO) {

            @Override
            protected void convert(ViewHolder holder, statisticVOList s, int position) {
                // Name and value are joined with no separator, so a name "X" with value "3" shows
                // as "X3".
                holder.setText(R.id.tv_item_info,s.getCommentTagsName()+s.getValue());
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_commnet_list.setAdapter(mAdapter);

        // Nested scrolling is turned off in initView, so the outer NestedScrollView scrolls and
        // this list lays out every row.
        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv_comment_listinfo.setLayoutManager(linearLayoutManager);
        mAdapter_info = new CommonAdapter<findstoreOrderCommentListForMerchant>(getActivity(), R.layout.rv_comment_item_list, listInfo) {
            @Override
            protected void convert(ViewHolder holder, findstoreOrderCommentListForMerchant s, int position) {
                // The listener is set again on every bind; the popup opens only when isClickFast
                // returns true, and rv_item keeps this bind-time position for the later
                // PopAnswerBean event.
                holder.setOnClickListener(R.id.tv_comment_huifu, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isClickFast()) {
                            new PopAnswer(getActivity(), s.getId(), s.getStoreOrderId(), "merchant").show(rv_comment_listinfo);
                            rv_item=position;
                        }
                    }
                });
                // Auto reviews hide text, images, reply and reply button, but the content, reply
                // and image checks below run for every row and set those views again from the
                // data.
                if (s.isAuto()) {
                    holder.setText(R.id.tv_comment, "自动评价");
                    holder.setVisible(R.id.tv_ment_item_edt, false);
                    holder.setVisible(R.id.rv_ment_list_data, false);
                    holder.setVisible(R.id.edt_comment_item_edt, false);
                    holder.setVisible(R.id.tv_comment_huifu, false);
                } else {
                    holder.setText(R.id.tv_comment, "用户评价");
                    holder.setVisible(R.id.tv_ment_item_edt, true);
                    holder.setVisible(R.id.rv_ment_list_data, true);
                    holder.setVisible(R.id.edt_comment_item_edt, true);
                    holder.setVisible(R.id.tv_comment_huifu, true);
                }

                String rankScore = s.getRankScore();

                StarRatingView start_comment = holder.getView(R.id.start_comment);

                // The score string is doubled into half-star units, so "4.5" gives 9;
                // Double.parseDouble throws on null or non-numeric text.
                start_comment.setRate((int) (Double.parseDouble(rankScore)*2));
                //设置评论时间
                holder.setText(R.id.tv_comment_time,s.getCreateTime());
                //评论内容
                if (EmptyUtils.isNotEmpty(s.getCommentContent())) {
                    // Visibility is set in both branches because recycled holders keep the state
                    // of the row they showed before.
                    holder.setVisible(R.id.tv_ment_item_edt, true);
                    ExpandableTextView expTv2 =  holder.getView(R.id.tv_ment_item_edt);
                    expTv2.setTextColor(Color.parseColor("#333333"));
                    expTv2.setContent(s.getCommentContent());
                } else {
                    holder.setVisible(R.id.tv_ment_item_edt, false);
                }
                //评论回复
                if (EmptyUtils.isNotEmpty(s.getReplyCommentContent())) {
                    holder.setVisible(R.id.edt_comment_item_edt, true);
                    holder.setVisible(R.id.tv_comment_huifu, false);
                    ExpandableTextView expTv3 = holder.getView(R.id.edt_comment_item_edt);
                    expTv3.setBackgroundResource(R.mipmap.pingjia_bgqp2x);
                    expTv3.setTextColor(Color.parseColor("#666666"));
                    expTv3.setContent("商家回复："+s.getReplyCommentContent());
                } else {
                    holder.setVisible(R.id.tv_comment_huifu, true);
                    holder.setVisible(R.id.edt_comment_item_edt, false);
                }
                //显示图片展示
                if (EmptyUtils.isNotEmpty(listInfo.get(position).getFileList())) {
                    holder.setVisible(R.id.rv_ment_list_data, true);
                    RecyclerView rv_ment_list_data = holder.getView(R.id.rv_ment_list_data);
                    rv_ment_list_data.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                    // A new horizontal adapter is built on each bind over this row's file list.
                    CommonAdapter<findstoreOrderCommentListForMerchant.fileList> adapter1 = new CommonAdapter<findstoreOrderCommentListForMerchant.fileList>(getActivity(), R.layout.rv_comment_fgm_item,listInfo.get(position).getFileList()) {
                        @Override
                        protected void convert(ViewHolder holder, findstoreOrderCommentListForMerchant.fileList s1, int index) {
                            holder.setOnClickListener(R.id.img_rv_ment_item, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The whole row's files are turned into preview items so the
                                    // preview can page through them, opening at the tapped index.
                                    if (EmptyUtils.isNotEmpty(ListLocalImg)) {
                                        ListLocalImg.clear();
                                    }
                                    for (findstoreOrderCommentListForMerchant.fileList localMedia : listInfo.get(position).getFileList()) {
                                        LocalMedia localMedia1 = new LocalMedia();
                                        // The preview URL has no width parameter, while the
                                        // thumbnail below asks for width 362.
                                        localMedia1.setPath(AppApi.url + "/common/getImage?fileId=" + localMedia.getFileId());
                                        ListLocalImg.add(localMedia1);
                                    }
                                    externalPicturePreview(index, ListLocalImg);
                                }
                            });
                            if (EmptyUtils.isNotEmpty(s1.getFileId())) {
                                // RoundedCorners(14) rounds the thumbnail corners with a 14 pixel
                                // radius.
                                RequestOptions options = new RequestOptions().transform(new RoundedCorners(14));
                                Glide.with(getActivity()).load(AppApi.url + "/common/getImage?fileId=" + s1.getFileId()+"&width="+ "362").apply(options).into((ImageView) holder.getView(R.id.img_rv_ment_item));
                            }
                        }
                    };
                    // The strip scrolls only sideways and leaves vertical scrolling to the outer
                    // view.
                    rv_ment_list_data.setNestedScrollingEnabled(false);
                    rv_ment_list_data.setAdapter(adapter1);
                } else {
                    holder.setVisible(R.id.rv_ment_list_data, false);
                }
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }

            @Override
            public long getItemId(int position) {
                // An item id is simply its adapter position.
                return position;
            }
        };
        mLoadMoreWrapper = new LoadMoreWrapper(mAdapter_info);
        // The footer layout appears after the last row; getData removes it when there is nothing
        // to show.
        mLoadMoreWrapper.setLoadMoreView(R.layout.d_ui_nomore_data);
        rv_comment_listinfo.setAdapter(mLoadMoreWrapper);
    }

    /**
     * 外部预览
     * @param position
     * @param list
     */
    private void externalPicturePreview(int position, List<LocalMedia> list) {
        // Opens the photo viewer with the list, cast to Serializable for the extra, and the start
        // index.
        Intent intent = new Intent(getActivity(), DPhotoDetailActivity.class);
        intent.putExtra("previewSelectList", (Serializable) list);
        intent.putExtra("position", position);
        startActivity(intent);
    }
    private void initView() {
        rv_commnet_list = view.findViewById(R.id.rv_commnet_list);
        rv_commnet_list.setNestedScrollingEnabled(false);
        rv_comment_listinfo = view.findViewById(R.id.rv_comment_listinfo);
        rv_comment_listinfo.setNestedScrollingEnabled(false);
        ll_comment_fgm_noinfo = view.findViewById(R.id.ll_comment_fgm_noinfo);
        start_comment = view.findViewById(R.id.start_comment);
        tv_score = view.findViewById(R.id.tv_score);
        ns_scroll = view.findViewById(R.id.ns_scroll);
        // Fires on every scroll change of the outer view, not only near the end.
        ns_scroll.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // d is the gap between the bottom of the last child and the bottom of the
                        // visible window; for example, bottom 2400, height 1800 and scrollY 600
                        // give 0, the exact end.
                        View childAt = ns_scroll.getChildAt(ns_scroll.getChildCount() - 1);
                        int d = childAt.getBottom();
                        d -= (ns_scroll.getHeight() + ns_scroll.getScrollY());
                        if (d == 0) {
                            // Loads only while pages remain and no request is running; the first
                            // request is already running from onActivityCreated, so totalPage 0
                            // does not stop it.
                            if (page <= totalPage && !isLoading) {
                                getData();
                            }
                        }
                    }
                });

    }

    private void getData() {
        // Set before the request and cleared in both success and error, so a failed load can be
        // tried again by scrolling.
        isLoading = true;
        AppApi.getInstance().findstoreOrderCommentListForMerchant(page, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                isLoading = false;
                String code = GsonUtil.getFieldValue(s, "code");
                // Only code "0" is handled; any other code leaves the view unchanged with no
                // message.
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        // totalPage is refreshed on every response.
                        totalPage = Integer.parseInt(GsonUtil.getFieldValue(data, "totalPage"));
                        if (page <= totalPage) {
                            String list = GsonUtil.getFieldValue(data, "list");
                            // The raw JSON text is checked, so an empty array string counts as no
                            // rows.
                            if (EmptyUtils.isNotEmpty(list) && !list.equals("[]")) {
                                ArrayList<findstoreOrderCommentListForMerchant> tmpOrder_info = GsonUtil.jsonToArrayList(list, findstoreOrderCommentListForMerchant.class);
                                listInfo.addAll(tmpOrder_info);
                                // The wrapper is notified, not mAdapter_info, since the wrapper is
                                // what the list shows.
                                mLoadMoreWrapper.notifyDataSetChanged();
                                if (EmptyUtils.isEmpty(listInfo) || listInfo.equals("[]")) {
                                    mLoadMoreWrapper.setLoadMoreView(null);
                                    rv_comment_listinfo.setVisibility(View.GONE);
                                    ll_comment_fgm_noinfo.setVisibility(View.VISIBLE);
                                } else {
                                    rv_comment_listinfo.setVisibility(View.VISIBLE);
                                    ll_comment_fgm_noinfo.setVisibility(View.GONE);
                                }
                                // The next page comes from the server's page plus one, so a reply
                                // for page 2 makes the next request page 3.
                                page = Integer.parseInt(GsonUtil.getFieldValue(data, "page")) + 1;
                            } else {
                                // A page inside range with no rows hides the list and shows the
                                // empty-state layout.
                                rv_comment_listinfo.setVisibility(View.GONE);
                                ll_comment_fgm_noinfo.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // When the requested page is past totalPage, the empty state appears
                            // only if nothing was loaded; on a first reply with totalPage 0, page
                            // 1 is past 0 and the empty state shows.
                            if (EmptyUtils.isEmpty(listInfo) || listInfo.equals("[]") || listInfo.equals("[ ]")) {
                                mLoadMoreWrapper.setLoadMoreView(null);
                                rv_comment_listinfo.setVisibility(View.GONE);
                                ll_comment_fgm_noinfo.setVisibility(View.VISIBLE);
                            }
                        }
                        // Tags are refreshed with every page: the old ones are cleared and
                        // reloaded, so pages do not duplicate them; an empty array leaves the old
                        // tags in place.
                        String statisticVOList = GsonUtil.getFieldValue(data, "statisticVOList");
                        if (EmptyUtils.isNotEmpty(statisticVOList)) {
                            rv_commnet_list.setVisibility(View.VISIBLE);
                            if (EmptyUtils.isNotEmpty(listVO)&&!statisticVOList.equals("[]")) {
                                listVO.clear();
                            }
                            listVO.addAll(GsonUtil.jsonToArrayList(statisticVOList, statisticVOList.class));
                            mAdapter.notifyDataSetChanged();
                        } else {
                            rv_commnet_list.setVisibility(View.GONE);
                        }
                    }
                    // The average score is turned into half-star units for the header stars, and
                    // the raw string is shown as the number.
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(data, "merchantAvgScore"))) {
                        String merchantAvgScore = GsonUtil.getFieldValue(data, "merchantAvgScore");
                        // Whole scores are doubled directly, so "4.0" gives 8.
                        if (merchantAvgScore.equals("1.0") || merchantAvgScore.equals("2.0") || merchantAvgScore.equals("3.0") || merchantAvgScore.equals("4.0") || merchantAvgScore.equals("5.0")) {
                            start_comment.setRate((int) (Double.parseDouble(merchantAvgScore)*2));
                        } else {
                            // Other scores go through DisplayUtil.star_Number, and only its four
                            // half values are mapped; any other result leaves the stars as they
                            // were.
                            String number = DisplayUtil.star_Number(merchantAvgScore);
                            switch (number) {
                                case "1.5":
                                    start_comment.setRate(3);
                                    break;
                                case "2.5":
                                    start_comment.setRate(5);
                                    break;
                                case "3.5":
                                    start_comment.setRate(7);
                                    break;
                                case "4.5":
                                    start_comment.setRate(9);
                                    break;
                            }
                        }
                        tv_score.setText(merchantAvgScore);
                    }

                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                // Clears isLoading so scrolling can trigger the request again, then shows the
                // network-error toast.
                super.onError(call, response, e);
                isLoading = false;
                ToastUtil.showToastLong(KeyParams.NotWork);
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent (PopAnswerBean popAnswerBean){
        // The reply is applied locally first so the row shows it at once, then sent to the server.
        if (EmptyUtils.isNotEmpty(rv_item)) {
            listInfo.get(rv_item).setReplyCommentContent(popAnswerBean.getInfo());
            if (EmptyUtils.isNotEmpty(mLoadMoreWrapper) && EmptyUtils.isNotEmpty(rv_item)) {
                mLoadMoreWrapper.notifyItemChanged(rv_item);
            }
            ((SimpleItemAnimator) rv_comment_listinfo.getItemAnimator()).setSupportsChangeAnimations(false);
            // the reply text is user input, so it is escaped as a JSON string
            AppApi.getInstance().submitStoreOrderReplyComment(" {\"commentContent\": " + JSONObject.quote(popAnswerBean.getInfo()) + ",\"evaluator\": \"merchant\",\"storeOrderCommentId\": \"" +listInfo.get(rv_item).getId() + "\",\"storeOrderId\": \"" + listInfo.get(rv_item).getStoreOrderId() + "\"}  ", new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // Shows the server's msg field on success; failures use the callback's default
                    // handling.
                    ToastUtil.showToastLong(GsonUtil.getFieldValue(s, "msg"));
                }
            });
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy, matching the registration made in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }
}
