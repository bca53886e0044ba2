/*
 * Lets a worker pick up to ten photos, upload them, and then report an order's start or completion
 * with the returned file ids. The grid's backing list, selectList, holds the chosen LocalMedia
 * items followed by one shared placeholder item that is drawn as an add button. isMax is true when
 * ten photos fill the list and the placeholder has been dropped. PictureSelector returns picks to
 * onActivityResult, which rebuilds selectList. The upload button runs uploadPic, which sends the
 * compressed files and passes the returned ids to startWork, which closes the screen and posts
 * EventBus notices.
 */
package cn.priririo.workerclient.DIANDIAN.Order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.FileRecords;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DUploadPhotoActivity extends BaseActivity {
    ImageView iv_back;
    RecyclerView rv_img;
    TextView tv_upload;
    TextView tv_title;
    TextView tv_notice;
    TextView tv_num;

    /**
     * Runs on the main thread for each SocketMsg posted on EventBus and hands it to the base class
     * popup, anchored on the back button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(SocketMsg msg) {
        PopupNoticeWindowMana(msg, iv_back);
    }

    /**
     * A type of "0" selects the start-work texts in initView and any other value selects the
     * completion texts; the same value is sent with the request in startWork.
     */
    String type;
    String orderId;
    String num = "";
    @Override
    public void initParms(Bundle parms) {
        type = parms.getString("type");
        orderId = parms.getString("orderId");
        num = parms.getString("num");
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_upload_photo;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        rv_img = (RecyclerView) $(R.id.rv_img);
        tv_upload = (TextView) $(R.id.tv_upload);
        tv_title = (TextView) $(R.id.tv_title);
        tv_notice = (TextView) $(R.id.tv_notice);
        tv_num = (TextView) $(R.id.tv_num);
        if(type.equals("0")){
            tv_title.setText("上传开工图片");
            tv_notice.setText("开工需要上传开工照片，该照片将作为您的服务依据");
        }else{
            tv_title.setText("上传完工图片");
            tv_notice.setText("完工需要上传完工照片，该照片将作为您的服务依据");
        }
        // For example, a num of "3" shows "当前团队共 3 人".
        tv_num.setText("当前团队共 "+num+" 人");
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DUploadPhotoActivity.this.finish();
            }
        });
        tv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before uploading so repeated taps do not start a second batch while one
                // is in flight; each failure path in uploadPic and startWork enables it again.
                tv_upload.setEnabled(false);
                uploadPic();
            }
        });
    }

    private CommonAdapter<LocalMedia> adapter;
    /**
     * Holds the picked photos, followed by the placeholder whenever isMax is false.
     */
    List<LocalMedia> selectList = new ArrayList<>();

    @Override
    public void doBusiness(Context mContext) {
        // placeholder item shown as the "add picture" button
        media.setPath("11111");
        // The grid starts as a single add button, since the placeholder is the only item; rv_img
        // must already be bound by initView.
        selectList.add(media);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        rv_img.setLayoutManager(manager);
        adapter = new CommonAdapter<LocalMedia>(this, R.layout.d_pick_img_listitem, selectList) {
            @Override
            protected void convert(ViewHolder holder, LocalMedia localMedia, int position) {
                // The last row is the add button only while the placeholder is present: three
                // picks give [a, b, c, placeholder], so position 3 draws the icon, while ten picks
                // leave isMax true and every row shows a photo.
                if (position == selectList.size() - 1 && !isMax) {
                    holder.setVisible(R.id.iv_delete, false);
                    ImageView iv_cover = ((ImageView) holder.getView(R.id.iv_cover));
                    iv_cover.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(DUploadPhotoActivity.this).load(R.mipmap.dicon_add_pic_btn).into(iv_cover);
                    holder.setOnClickListener(R.id.iv_cover, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RxPermissions rxPermissions = new RxPermissions(DUploadPhotoActivity.this);
                            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                                if (granted) {
                                    List<LocalMedia> allData = new ArrayList<>();
                                    allData.addAll(selectList);
                                    // position is the last index here, so this drops the
                                    // placeholder and passes only real photos to the selector as
                                    // its preselection.
                                    allData.remove(position);
                                    // Compression is on, so each returned item carries the
                                    // compressed path that uploadPic reads; the picks return to
                                    // onActivityResult under request code 188, and at most ten can
                                    // be chosen.
                                    PictureSelector.create(DUploadPhotoActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .selectionMode(PictureConfig.MULTIPLE)
                                            .maxSelectNum(10)
                                            .synOrAsy(false)
                                            .sizeMultiplier(0.5f)
                                            .minimumCompressSize(300)
                                            .compress(true)
                                            .previewImage(true)
                                            .isCamera(true)
                                            .selectionMedia(allData)
                                            .cropCompressQuality(60)
                                            .forResult(188);
                                }
                            });
                        }
                    });
                } else {
                    Glide.with(DUploadPhotoActivity.this).load(localMedia.getPath()).into(((ImageView) holder.getView(R.id.iv_cover)));
                    holder.setOnClickListener(R.id.iv_cover, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<LocalMedia> allData = new ArrayList<>();
                            allData.addAll(selectList);
                            // The placeholder is removed from the copy before previewing; since it
                            // always sits after every photo, the tapped position still indexes the
                            // same photo.
                            if (!isMax) {
                                allData.remove(allData.size() - 1);
                            }
                            externalPicturePreview(position, allData);
                        }
                    });

                    holder.setVisible(R.id.iv_delete, true);
                    holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Ten items with isMax true means ten photos and no add button, so
                            // deleting one must append the placeholder again: ten photos become
                            // nine plus the add button. Otherwise the placeholder is already last
                            // and only the photo is removed, so [a, b, placeholder] becomes [b,
                            // placeholder].
                            if (selectList.size() == 10 && isMax == true) {
                                //满10张了，最后一张变+了，此时 删除。还要添加+
                                selectList.remove(position);
                                selectList.add(media);
                                isMax = false;
                            } else {
                                selectList.remove(position);
                            }
                            // Rebinds every row rather than only the removed one, so the position
                            // captured by each click listener matches the list again.
                            notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Scales each newly created item view with AutoUtils before the base adapter
                // finishes setting it up.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_img.setAdapter(adapter);
    }

    /**
     * The same placeholder instance is appended and removed each time, so the list never holds
     * more than one add button.
     */
    LocalMedia media = new LocalMedia();
    /**
     * True only while selectList holds exactly ten photos and no placeholder.
     */
    boolean isMax = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 188:
                if (resultCode == RESULT_OK) {
                    // This local result shadows the field, so the field is reached through this.
                    // in the lines below.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    this.selectList.clear();
                    this.selectList.addAll(selectList);
                    this.selectList.add(media);
                    // The selector's picks replace the list, and then the placeholder is appended.
                    // Ten picks plus the placeholder make eleven, so the placeholder is removed
                    // again and isMax set; nine picks give ten items and keep the add button.
                    if (this.selectList.size() == 11) {
                        this.selectList.remove(media);
                        isMax = true;
                    } else {
                        isMax = false;
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void widgetClick(View view) {

    }

    /**
     * 外部预览
     *
     * @param position
     */
    public void externalPicturePreview(int position, List<LocalMedia> allData) {
        Intent intent = new Intent(DUploadPhotoActivity.this, DPhotoDetailActivity.class);
        // The list is passed as a Serializable extra, together with the index of the photo to show
        // first.
        intent.putExtra("previewSelectList", (Serializable) allData);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    public void uploadPic() {
        List<LocalMedia> list = new ArrayList<>();
        list.addAll(selectList);
        // When isMax is false, the last item is the placeholder and is left out of the upload.
        if (!isMax) {
            list.remove(list.size() - 1);
        }
        if (EmptyUtils.isNotEmpty(list)) {
            List<File> files = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // Reads the compressed path, which exists because the selector was opened with
                // compression on.
                files.add(new File(list.get(i).getCompressPath()));
            }
            AppApi.getInstance().batchUpload(files, new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    String code = GsonUtil.getFieldValue(s, "code");
                    if (code.equals("0")) {
                        String data = GsonUtil.getFieldValue(s, "data");
                        if (EmptyUtils.isNotEmpty(data)) {
                            // The file records are read from the data object, and their ids are
                            // kept in upload order.
                            String records = GsonUtil.getFieldValue(data, "fileRecords");
                            List<FileRecords> beans = new ArrayList<>();
                            beans.addAll(GsonUtil.jsonToArrayList(records, FileRecords.class));
                            List<String> fileIds = new ArrayList<>();
                            for (int i = 0; i < beans.size(); i++) {
                                fileIds.add(beans.get(i).getFileId());
                            }
                            String fileId = GsonUtil.parseListToJson(fileIds);
                            // The request body is built by concatenation: fileId is already a JSON
                            // array string, while orderId is placed inside quotes, so ids "a" and
                            // "b" give {"fileId": ["a","b"],"orderId": "<orderId>"}.
                            String paramJson = "{\"fileId\": " + fileId + ",\"orderId\": \"" + orderId + "\"}";
                            startWork(paramJson);
                        } else {
                            // A success code with empty data ends the flow here, so the button is
                            // enabled again.
                            tv_upload.setEnabled(true);
                        }
                    } else if (code.equals(AppApi.tokenDespire)) {
                        tv_upload.setEnabled(true);
                        ExitLogin();
                    } else {
                        tv_upload.setEnabled(true);
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                            Toast.makeText(DUploadPhotoActivity.this, GsonUtil.getFieldValue(s, "msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                    // The progress dialog is dismissed for every response code, after the branch
                    // above has run.
                    dismissProgressDialog();
                }

                @Override
                public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    // Called on each progress report during the upload; the dialog is dismissed in
                    // onSuccess or onError.
                    showProgressDialog();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    tv_upload.setEnabled(true);
                    dismissProgressDialog();
                    Toast.makeText(DUploadPhotoActivity.this, KeyParams.NotWork, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            showToast("请选择至少一张图片");
            tv_upload.setEnabled(true);
        }
    }

    public void startWork(String paramJson) {
        AppApi.getInstance().addOrderStart(paramJson, type, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                // On success, the screen closes and two EventBus events are posted for other
                // subscribers: a SocketMsg with a fixed code and a fixed string.
                if (code.equals("0")) {
                    DUploadPhotoActivity.this.finish();
                    SocketMsg msg = new SocketMsg();
                    msg.setCode("99999");
                    EventBus.getDefault().post(msg);

                    EventBus.getDefault().post("kaigongyet");
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        Toast.makeText(DUploadPhotoActivity.this, GsonUtil.getFieldValue(s, "msg"), Toast.LENGTH_LONG).show();
                    }
                }
                // The button is enabled again whatever code came back, including after a
                // successful finish.
                tv_upload.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_upload.setEnabled(true);
                Toast.makeText(DUploadPhotoActivity.this, KeyParams.NotWork, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The launch is forwarded only when CheckDoubleUtil accepts the intent; a rejected repeat
        // launch is dropped without notice, which also covers the gallery and preview starts.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent) == true) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
