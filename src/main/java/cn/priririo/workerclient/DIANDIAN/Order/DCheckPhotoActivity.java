/*
 * Shows an order's start-of-work and end-of-work photos in two four-column grids and opens a
 * preview screen when one is tapped. The order id comes from initParms, the views from initView,
 * and doBusiness builds both adapters before calling getData, whose callback fills the lists those
 * adapters are bound to. For each photo list getData also builds a parallel list of LocalMedia
 * holding the image address, and a tap passes its grid position and that list to
 * DPhotoDetailActivity. The end-of-work section is hidden when the response has no end photos.
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Photo;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.User.DHelpActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DCheckPhotoActivity extends BaseActivity {
    ImageView iv_back;
    RecyclerView rv_work;//上岗图片列表
    RecyclerView rv_finish;//收工图片列表
    RelativeLayout rl_finish;
    CommonAdapter<Photo> adapterWork;
    CommonAdapter<Photo> adapterfinish;
    List<Photo> workList = new ArrayList<>();
    List<Photo> finishList = new ArrayList<>();
    String orderId;

    /**
     * Parallel to workList and finishList: index i in each holds the image address of the Photo at
     * index i, which is what lets a grid position pick the matching preview entry.
     */
    List<LocalMedia> detailWork = new ArrayList<>();
    List<LocalMedia> detailFinish = new ArrayList<>();
    private ImageView iv_help;

    @Override
    public void initParms(Bundle parms) {
        // orderId is read once here and later placed into the JSON body of getData; a missing key
        // leaves it null.
        orderId = parms.getString("orderId");

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_check_photo;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        rv_work = (RecyclerView) $(R.id.rv_work);
        rv_finish = (RecyclerView) $(R.id.rv_finish);
        rl_finish = (RelativeLayout) $(R.id.rl_finish);
        iv_help=(ImageView) $(R.id.iv_help);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // Socket messages are handed to PopupNoticeWindowMana on the main thread, with the back
        // button as the view it uses.
        PopupNoticeWindowMana(msg, iv_back);
    }

    @Override
    public void setListener() {
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DHelpActivity.class);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        rv_work.setLayoutManager(new GridLayoutManager(this, 4));
        // Both adapters are given the field lists that getData later appends to before calling
        // notifyDataSetChanged.
        adapterWork = new CommonAdapter<Photo>(DCheckPhotoActivity.this, R.layout.d_check_photo_listitem, workList) {
            @Override
            protected void convert(ViewHolder holder, Photo photo, int position) {
                // When fileId is empty no image load starts; otherwise the image is fetched from
                // AppApi.url + "/common/getImage?fileId=" + id, with a loading placeholder shown
                // meanwhile.
                if (EmptyUtils.isNotEmpty(photo.getFileId())) {
                    Glide.with(DCheckPhotoActivity.this).load(AppApi.url + "/common/getImage?fileId=" + photo.getFileId())
                            .apply(new RequestOptions().placeholder(R.mipmap.dicon_img_loading)).into((ImageView) holder.getView(R.id.iv_cover));
                }
                holder.setOnClickListener(R.id.iv_cover, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the grid index and is sent along with detailWork; for
                        // example, tapping the third cover sends position 2 together with the
                        // whole list.
                        externalPicturePreview(position, detailWork);
                    }
                });
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_work.setAdapter(adapterWork);

        rv_finish.setLayoutManager(new GridLayoutManager(this, 4));
        adapterfinish = new CommonAdapter<Photo>(DCheckPhotoActivity.this, R.layout.d_check_photo_listitem, finishList) {
            @Override
            protected void convert(ViewHolder holder, Photo photo, int position) {
                if (EmptyUtils.isNotEmpty(photo.getFileId())) {
                    Glide.with(DCheckPhotoActivity.this).load(AppApi.url + "/common/getImage?fileId=" + photo.getFileId())
                            .apply(new RequestOptions().placeholder(R.mipmap.dicon_img_loading)).into((ImageView) holder.getView(R.id.iv_cover));
                }
                holder.setOnClickListener(R.id.iv_cover, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same as the work grid, but previews use detailFinish, so positions index
                        // the end-of-work list.
                        externalPicturePreview(position, detailFinish);
                    }
                });
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);

            }
        };
        rv_finish.setAdapter(adapterfinish);
        // Called last so that both adapters exist before the response callback notifies them.
        getData();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity(Intent) goes through this overload, so the preview launch is also
        // started only when checkDoubleClick returns true for the intent; otherwise the call is
        // dropped without any message.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * 预览
     */
    public void externalPicturePreview(int position, List<LocalMedia> selectList) {
        Intent intent = new Intent(this, DPhotoDetailActivity.class);
        // The cast holds because the list passed in is one of the ArrayList fields, and ArrayList
        // implements Serializable.
        intent.putExtra("previewSelectList", (Serializable) selectList);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    public void getData() {

        // The request body is built by string concatenation; for example, orderId 42 gives
        // {"orderId": "42"}.
        AppApi.getInstance().getOrderImgListByWorkerIdNOPage("{\"orderId\": \"" + orderId + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        //上岗图片
                        String begin = GsonUtil.getFieldValue(data, "begin");
                        if (EmptyUtils.isNotEmpty(begin)) {
                            workList.addAll(GsonUtil.jsonToArrayList(begin, Photo.class));
                            adapterWork.notifyDataSetChanged();
                            for (int i = 0; i < workList.size(); i++) {
                                LocalMedia localMedia = new LocalMedia();
                                localMedia.setPath(AppApi.url + "/common/getImage?fileId=" + workList.get(i).getFileId());
                                detailWork.add(localMedia);
                            }
                        }
                        //收工图片
                        String end = GsonUtil.getFieldValue(data, "end");
                        if (EmptyUtils.isNotEmpty(end)) {
                            // The end section is shown only when end is non-empty and hidden
                            // otherwise, including when the response carries no end photos.
                            rl_finish.setVisibility(View.VISIBLE);
                            finishList.addAll(GsonUtil.jsonToArrayList(end, Photo.class));
                            adapterfinish.notifyDataSetChanged();
                            for (int i = 0; i < finishList.size(); i++) {
                                LocalMedia localMedia = new LocalMedia();
                                localMedia.setPath(AppApi.url + "/common/getImage?fileId=" + finishList.get(i).getFileId());
                                detailFinish.add(localMedia);
                            }
                        } else {
                            rl_finish.setVisibility(View.GONE);
                        }


                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network or HTTP failures show KeyParams.NotWork and leave both grids as they
                // were.
                showToast(KeyParams.NotWork);

            }
        });
    }
}
