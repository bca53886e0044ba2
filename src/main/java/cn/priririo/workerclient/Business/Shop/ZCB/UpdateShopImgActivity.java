/*
 * Lets the user edit a shop's set of up to six photos and save it to the server. initParms turns
 * the incoming storeFileList text into image URLs held in selectList, the one list that the grid
 * adapter, the picker result and the upload all share. While fewer than six photos are present,
 * selectList ends with the shared placeholder entry media, which the adapter draws as an add tile,
 * and isMax is false. At six photos the placeholder is gone and isMax is true. Saving first
 * uploads any new local files, then sends every file id together through editPhoto.
 */
package cn.priririo.workerclient.Business.Shop.ZCB;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.FileRecords;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Shop.ApplyBlockSuccessActivity;
import cn.priririo.workerclient.DIANDIAN.Order.DPhotoDetailActivity;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateShopImgActivity extends BaseActivity {
    private CommonAdapter<LocalMedia> adapter;
    private RecyclerView rv_change_img;
    private TextView tv_title_name, tv_change_upload;
    private ImageView img_title_return;
    /**
     * Backs the grid directly, so every change must keep one rule: the last element is media
     * exactly when isMax is false.
     */
    List<LocalMedia> selectList = new ArrayList<>();
    /**
     * A single shared placeholder instance, so it can be removed by identity in onActivityResult
     * and re-appended after a delete.
     */
    LocalMedia media = new LocalMedia();
    /**
     * True only when six photos fill the list and no placeholder is present.
     */
    boolean isMax = false;
    private String storeFileList;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // Socket notices are shown as a popup anchored at the upload button.
        PopupNoticeWindowMana(msg, tv_change_upload);
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_change_photo;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        if (EmptyUtils.isNotEmpty(parms)) {
            storeFileList = parms.getString("storeFileList");
            if (EmptyUtils.isNotEmpty(storeFileList)) {
                List<String> list = new ArrayList();
                // Strips the JSON array brackets and quotes instead of parsing, then splits on
                // commas; for example ["a","b"] yields a and b, each turned into a getImage URL so
                // Glide can load it and uploadPic can later recognise it as already stored.
                String[] split = storeFileList.replace("[", "").replace("]", "").replace("\"", "").split(",");
                for (int i = 0; i < split.length; i++) {
                    // Blank pieces are skipped, so an empty array yields no photos.
                    if (split[i].trim().isEmpty()) continue;
                    list.add(AppApi.url + "/common/getImage?fileId=" + split[i]);
                }
                for (int i = 0; i < list.size(); i++) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(list.get(i));
                    Log.e("LocalMedia", "onSuccess: " + list.get(i));
                    selectList.add(localMedia);
                }
                // With five ids the list holds five URLs plus the placeholder; with six or more,
                // no placeholder is added and the add tile does not appear.
                if (selectList.size() < 6) {
                    media.setPath("11111");
                    selectList.add(media);
                    isMax = false;
                } else {
                    isMax = true;
                }
            } else {
                // No stored photos, so the grid starts with only the add tile, and isMax keeps its
                // false default.
                media.setPath("11111");
                selectList.add(media);
            }
        }
    }

    @Override
    public void initView() {
        rv_change_img = (RecyclerView) $(R.id.rv_change_img);
        tv_change_upload = (TextView) $(R.id.tv_change_upload);
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("修改门店照片");
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void setListener() {
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_change_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upload only goes ahead when isClickFast() returns true.
                if (!isClickFast()) {
                    return;
                }
                uploadPic();
            }
        });
    }

    /**
     * Splits the current photos into ids already on the server and new local files, then hands the
     * combined id list to editPhoto.
     */
    public void uploadPic() {
        List<File> list = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        List<LocalMedia> mediaList = new ArrayList<>();
        mediaList.addAll(selectList);
        // Works on a copy without the trailing placeholder, so the grid itself is untouched.
        if (!isMax) mediaList.remove(mediaList.size() - 1);
        if (EmptyUtils.isNotEmpty(mediaList)) {
            for (int i = 0; i < mediaList.size(); i++) {
                String img;
                // A compressed copy from the picker is preferred over the original path.
                if (EmptyUtils.isNotEmpty(mediaList.get(i).getCompressPath()))
                    img = mediaList.get(i).getCompressPath();
                else
                    img = mediaList.get(i).getPath();
                // Entries built from server ids in initParms carry the getImage URL prefix, and
                // removing it recovers the bare file id; anything else is treated as a local file
                // path.
                if (img.contains(AppApi.url + "/common/getImage?fileId=")) {
                    stringList.add(img.replace(AppApi.url + "/common/getImage?fileId=", ""));
                } else {
                    list.add(new File(img));
                }
            }
            // batchUpload is called only when there are new files; otherwise the kept ids are
            // saved directly.
            if (list.size() > 0) {
                AppApi.getInstance().batchUpload(list, new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                            String data = GsonUtil.getFieldValue(s, "data");
                            if (EmptyUtils.isNotEmpty(data)) {
                                String fileRecords = GsonUtil.getFieldValue(data, "fileRecords");
                                List<FileRecords> list = new ArrayList<>();
                                list.addAll(GsonUtil.jsonToArrayList(fileRecords, FileRecords.class));
                                for (int i = 0; i < list.size(); i++) {
                                    // New ids are appended after the kept ones, so with kept ids A
                                    // and B and one new upload returning C, the saved order is A,
                                    // B, C even if the new photo sat earlier in the grid.
                                    stringList.add(list.get(i).getFileId());
                                }
                            }
                            // Runs even when data is empty, in which case only the kept ids are
                            // saved.
                            editPhoto(GsonUtil.parseListToJson(stringList));
                        } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                            ExitLogin();
                        } else {
                            if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                                Toast.makeText(UpdateShopImgActivity.this, GsonUtil.getFieldValue(s, "msg"), Toast.LENGTH_LONG).show();
                            }
                        }
                        // The dialog is dismissed for every response code, after any editPhoto
                        // request has been started.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dismissProgressDialog();
                        Toast.makeText(UpdateShopImgActivity.this, KeyParams.NotWork, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        // Called on each progress update, so the dialog appears once the upload
                        // starts sending.
                        showProgressDialog();
                    }
                });
            } else {
                editPhoto(GsonUtil.parseListToJson(stringList));
            }
        } else {
            // Reached when the copy is empty after the placeholder is dropped.
            showToast("请选择至少一张图片");
        }
    }

    /**
     * Saves the id list as the shop's photos; the JSON text from parseListToJson is spliced
     * unchanged into a body such as {"storeFileList": ["A","C"]}. On code 0 it shows the server
     * message, opens ApplyBlockSuccessActivity and closes this screen; the token-expired code logs
     * out, and a missing code does nothing.
     */
    public void editPhoto(String list) {
        AppApi.getInstance().editStoreFile(" {\"storeFileList\": " + list + "} ", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (EmptyUtils.isNotEmpty(code)) {
                    if (code.equals("0")) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                        startActivity(ApplyBlockSuccessActivity.class);
                        finish();
                    } else if (code.equals(AppApi.tokenDespire)) {
                        ExitLogin();
                    } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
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
    public void doBusiness(Context mContext) {
        // Five columns per row, so a full set of six photos wraps onto a second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        rv_change_img.setLayoutManager(gridLayoutManager);
        adapter = new CommonAdapter<LocalMedia>(this, R.layout.d_shop_photo_listitem, selectList) {
            @Override
            protected void convert(ViewHolder holder, LocalMedia localMedia, int position) {
                // The last cell is the add tile only while isMax is false; otherwise every cell is
                // a photo.
                if (position == selectList.size() - 1 && !isMax) {
                    holder.setVisible(R.id.iv_delete, false);
                    ImageView imageView = (ImageView) holder.getView(R.id.iv_cover);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(UpdateShopImgActivity.this).load(R.mipmap.dicon_add_pic_btn).into(imageView);
                    holder.setOnClickListener(R.id.iv_cover, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RxPermissions rxPermissions = new RxPermissions(UpdateShopImgActivity.this);
                            // The picker opens only if both storage permissions are granted.
                            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                                if (aBoolean) {
                                    List<LocalMedia> list = new ArrayList<>();
                                    list.addAll(selectList);
                                    // Here position is the last index, so this removes the
                                    // placeholder and passes only real photos as the picker's
                                    // preselection.
                                    list.remove(position);
                                    // Results come back through onActivityResult with request code
                                    // 188, and the cap of six matches the size at which isMax is
                                    // set.
                                    PictureSelector.create(UpdateShopImgActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .selectionMode(PictureConfig.MULTIPLE)
                                            .maxSelectNum(6)// 最大图片选择数量
                                            .synOrAsy(false) //是否异步压缩 true异步 false 同步
                                            .sizeMultiplier(0.5f) // 图片压缩比例
                                            .minimumCompressSize(300)// 图片压缩限制值（KB）
                                            .compress(true)// 是否压缩图片
                                            .previewImage(true)// 是否预览图片
                                            .isCamera(true)// 是否显示拍照按钮
                                            .selectionMedia(list)// 传入已选图片
                                            .cropCompressQuality(60)// 裁剪压缩质量
                                            .forResult(188);
                                }
                            });
                        }
                    });
                } else {
                    Glide.with(UpdateShopImgActivity.this).load(localMedia.getPath()).into((ImageView) holder.getView(R.id.iv_cover));
                    holder.setOnClickListener(R.id.iv_cover, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<LocalMedia> list = new ArrayList<>();
                            list.addAll(selectList);
                            if (!isMax) {
                                // The placeholder is left out of the preview; because it is always
                                // last, position still points at the tapped photo.
                                list.remove(list.size() - 1);
                            }
                            externalPicturePreview(position, list);
                        }
                    });
                    holder.setVisible(R.id.iv_delete, true);
                    holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deleting from a full set puts the placeholder back at the end and
                            // clears isMax so the add tile returns; otherwise the placeholder is
                            // already last and stays there.
                            if (selectList.size() == 6 && isMax) {
                                selectList.remove(position);
                                selectList.add(media);
                                isMax = false;
                            } else {
                                selectList.remove(position);
                            }
                            // Rebinds every cell so the position values captured in the click
                            // listeners match the shortened list.
                            notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);//自动适配尺寸
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_change_img.setAdapter(adapter);
    }

    /**
     * 外部预览图片
     */
    public void externalPicturePreview(int position, List<LocalMedia> pictures) {
        Intent intent = new Intent(this, DPhotoDetailActivity.class);
        // The photo list travels as a Serializable extra under previewSelectList, with the start
        // index under position.
        intent.putExtra("previewSelectList", (Serializable) pictures);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 188) {
            // 图片选择结果回调
            List<LocalMedia> photos = PictureSelector.obtainMultipleResult(data);
            // The picker result replaces the whole list, since the previous photos were passed in
            // as its preselection.
            selectList.clear();
            selectList.addAll(photos);
            selectList.add(media);
            // Seven entries means six photos plus the placeholder, so the placeholder is removed
            // by identity and isMax is set; four picked photos, for example, give five entries and
            // keep the add tile.
            if (selectList.size() == 7) {
                selectList.remove(media);
                isMax = true;
            } else {
                isMax = false;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity routes startActivity through this overload, so ordinary launches from this
        // screen only go ahead when checkDoubleClick approves the intent.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
