/*
 * Lets the user replace either the shop logo or one shop qualification image, then submit the
 * change for review. The bundle's title decides the mode: "MyShopAty" means logo mode, and
 * anything else means qualification mode. Tapping the image or its label opens a single-image
 * gallery picker with request code 188 (qualification) or 2222 (logo). onActivityResult keeps the
 * pick in selectList and shows a preview. On submit, uploadLogo uploads that pick through
 * batchUpload, then passes the returned file ids to editStoreAptitude or editStore. If nothing was
 * picked, it resends the ids it was given.
 */
package cn.priririo.workerclient.Business.Shop.ZCB;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.FileRecords;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Shop.ApplyBlockSuccessActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.RoundImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑商铺资质图片
 */

public class UpdateImageViewActivity extends BaseActivity {

    private ImageView img_title_return;
    private TextView tv_update_submit;
    private TextView tv_title_name;
    private RoundImageView rim_update_photo;
    private TextView tv_update_phone;
    /**
     * Only the exact value "MyShopAty" switches the screen, submit and upload into logo mode.
     */
    private String title = "";
    private TextView tv_view_info;
    private TextView tv_update_phone_logo;
    private RoundImageView rim_update_photo_logo;
    /**
     * Holds the current logo's file id, not a full URL: initView places it in the getImage query,
     * and uploadLogo resends it as logoFileId when no new logo was picked.
     */
    private String imgUrl = "";
    /**
     * Existing qualification file ids: the first one drives the preview, and the whole list is
     * resent unchanged when no new image was picked.
     */
    private List<String> fileList;
    /**
     * Record id sent as "id" to editStoreAptitude; in qualification mode submit does nothing while
     * this is empty.
     */
    private String file_id = "";
    /**
     * Label shown after "修改" in the title; logo mode overwrites that title.
     */
    private String updateName = "";


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(SocketMsg event) {
        // Socket messages arrive on the main thread and are shown as a notice anchored to the
        // title view.
        PopupNoticeWindowMana(event, tv_title_name);
    }

    @Override
    public int bindLayout() {
        return R.layout.update_imageview_aty;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // Bundle.getString returns null for a missing key, so these fields can become null instead
        // of keeping their "" defaults; every later read in initView and the submit handler checks
        // them with EmptyUtils first.
        if (EmptyUtils.isNotEmpty(parms)) {
            title = parms.getString("title");
            imgUrl = parms.getString("imgUrl");
            file_id = parms.getString("file_id");
            updateName = parms.getString("updateName");
            // Read from the intent extras rather than from parms, with an unchecked cast, so
            // fileList stays null when the extra is absent.
            fileList = (List<String>) getIntent().getSerializableExtra("fileList");
        }
    }

    @Override
    public void initView() {
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_update_submit = (TextView) $(R.id.tv_update_submit);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        rim_update_photo = (RoundImageView) $(R.id.rim_update_photo);
        tv_update_phone_logo = (TextView) $(R.id.tv_update_phone_logo);
        rim_update_photo_logo = (RoundImageView) $(R.id.rim_update_photo_logo);
        tv_update_phone = (TextView) $(R.id.tv_update_phone);
        tv_view_info = (TextView) $(R.id.tv_view_info);
        // Set first so that logo mode can overwrite it below.
        if (EmptyUtils.isNotEmpty(updateName)) {
            tv_title_name.setText("修改" + updateName);
        }
        // Rounded corners of 12 apply only to server images; local previews in onActivityResult
        // load without these options.
        RequestOptions requestOptions = new RequestOptions().transform(new RoundedCorners(12));
        // Logo mode shows the logo image and label pair and hides the qualification pair, so only
        // the logo views' listeners (code 2222) can be reached.
        if (EmptyUtils.isNotEmpty(title) && title.equals("MyShopAty")) {
            rim_update_photo_logo.setVisibility(View.VISIBLE);
            rim_update_photo.setVisibility(View.GONE);
            tv_title_name.setText("修改店铺logo");
            tv_update_phone.setVisibility(View.GONE);
            tv_update_phone_logo.setVisibility(View.VISIBLE);
            tv_view_info.setText("修改店铺logo需要审核，审核通过前展示当前logo，您可点击店铺右上角“申请列表”查看审核情况。30天内仅能修改一次，请谨慎操作。");
            if (EmptyUtils.isNotEmpty(imgUrl)) {
                // The URL is built as AppApi.url + "/common/getImage?fileId=" + id + "&width=460",
                // e.g. id "abc" gives ".../common/getImage?fileId=abc&width=460".
                Glide.with(this).load(AppApi.url + "/common/getImage?fileId=" + imgUrl + "&width=460").apply(requestOptions).into(rim_update_photo_logo);
            }
        } else {
            // Visibility switches only when fileList has entries; otherwise both view pairs keep
            // the visibility set in the layout. Only the first id is previewed, even when the list
            // holds several.
            if (EmptyUtils.isNotEmpty(fileList)) {
                tv_update_phone.setVisibility(View.VISIBLE);
                rim_update_photo_logo.setVisibility(View.GONE);
                rim_update_photo.setVisibility(View.VISIBLE);
                tv_update_phone_logo.setVisibility(View.GONE);
                Glide.with(this).load(AppApi.url + "/common/getImage?fileId=" + fileList.get(0) + "&width=460").apply(requestOptions).into(rim_update_photo);
            }
        }
    }

    /**
     * Holds the most recent picker result for either request code, so whichever image was picked
     * last is what uploadLogo sends.
     */
    List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Compressed file used only for the qualification preview; the upload rebuilds its files from
     * selectList.
     */
    private File fileImg;
    private File fileImg_rim;

    @Override
    public void setListener() {
        // The four picker listeners differ only in request code: the two qualification views use
        // 188 and the two logo views use 2222.
        tv_update_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when isClickFast returns true.
                if (isClickFast()) {
                    RxPermissions rxPermissions = new RxPermissions(UpdateImageViewActivity.this);
                    // The request emits one combined boolean, so the picker opens only when both
                    // storage permissions are granted; on a denial nothing happens.
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(b -> {
                                if (b) {
                                    // Allows one image with a camera option and compression on.
                                    // Compression supplies the getCompressPath that
                                    // onActivityResult and uploadLogo read.
                                    PictureSelector.create(UpdateImageViewActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                                            .isCamera(true)// 是否显示拍照按钮
                                            .compress(true)// 是否压缩
                                            .enableCrop(false)// 是否裁剪
                                            .withAspectRatio(1, 1)// 裁剪比例
                                            .forResult(188);
                                }
                            });
                }
            }
        });
        rim_update_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    RxPermissions rxPermissions = new RxPermissions(UpdateImageViewActivity.this);
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(b -> {
                                if (b) {
                                    PictureSelector.create(UpdateImageViewActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                                            .isCamera(true)// 是否显示拍照按钮
                                            .compress(true)// 是否压缩
                                            .enableCrop(false)// 是否裁剪
                                            .withAspectRatio(1, 1)// 裁剪比例
                                            .forResult(188);
                                }
                            });
                }
            }
        });
        tv_update_phone_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    RxPermissions rxPermissions = new RxPermissions(UpdateImageViewActivity.this);
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(b -> {
                                if (b) {
                                    PictureSelector.create(UpdateImageViewActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                                            .isCamera(true)// 是否显示拍照按钮
                                            .compress(true)// 是否压缩
                                            .enableCrop(false)// 是否裁剪
                                            .withAspectRatio(1, 1)// 裁剪比例
                                            .forResult(2222);
                                }
                            });
                }
            }
        });
        rim_update_photo_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    RxPermissions rxPermissions = new RxPermissions(UpdateImageViewActivity.this);
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(b -> {
                                if (b) {
                                    PictureSelector.create(UpdateImageViewActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                                            .isCamera(true)// 是否显示拍照按钮
                                            .compress(true)// 是否压缩
                                            .enableCrop(false)// 是否裁剪
                                            .withAspectRatio(1, 1)// 裁剪比例
                                            .forResult(2222);
                                }
                            });
                }
            }
        });
        // Closes the screen without uploading, and any picked image is discarded.
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Logo mode always proceeds. Qualification mode proceeds only with a non-empty file_id;
        // otherwise the tap does nothing.
        tv_update_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EmptyUtils.isNotEmpty(title) && title.equals("MyShopAty")) {
                    uploadLogo("MyShopAty");
                } else {
                    if (EmptyUtils.isNotEmpty(file_id)) {
                        uploadLogo("file_id");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, so the previous selection and preview stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // Replaces selectList rather than appending, so with single selection it holds
                    // at most the one image just picked.
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    selectList.clear();
                    selectList.addAll(result);
                    if (EmptyUtils.isNotEmpty(selectList)) {
                        fileImg = new File(selectList.get(0).getCompressPath());
                        Glide.with(this).load(fileImg).into(rim_update_photo);
                    }
                    break;
                case 2222:
                    // Same handling as code 188, but the preview goes into the logo view and the
                    // file into fileImg_rim.
                    List<LocalMedia> result_logo = PictureSelector.obtainMultipleResult(data);
                    selectList.clear();
                    selectList.addAll(result_logo);
                    if (EmptyUtils.isNotEmpty(selectList)) {
                        fileImg_rim = new File(selectList.get(0).getCompressPath());
                        Glide.with(this).load(fileImg_rim).into(rim_update_photo_logo);
                    }
                    break;
            }
        }
    }

    /**
     * type is "MyShopAty" for a logo change or "file_id" for a qualification change, and picks
     * which request follows the upload.
     */
    private void uploadLogo(String type) {
        List<LocalMedia> selectList_pic = new ArrayList<>();
        // Copies selectList so the loop below works on the selection as it was at submit time.
        selectList_pic.addAll(selectList);
        //文件上传
        if (EmptyUtils.isNotEmpty(selectList_pic)) {
            // This local list of files hides the fileList field inside this branch only; the else
            // branch further down uses the field's existing ids.
            List<File> fileList = new ArrayList<>();
            for (int i = 0; i < selectList_pic.size(); i++) {
                fileList.add(new File(selectList_pic.get(i).getCompressPath()));
            }
            AppApi.getInstance().batchUpload(fileList, new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // A code of "0" means success; any other code falls to the token-expiry check
                    // and then to showing the server's msg.
                    String code = GsonUtil.getFieldValue(s, "code");
                    if (code.equals("0")) {
                        String body = GsonUtil.getFieldValue(s, "data");
                        if (EmptyUtils.isNotEmpty(body)) {
                            // Reads data.fileRecords and maps each FileRecords entry to its file
                            // id, keeping the order of the response.
                            String fieldValue = GsonUtil.getFieldValue(body, "fileRecords");
                            List<FileRecords> listfileBean = new ArrayList<>();
                            listfileBean.addAll(GsonUtil.jsonToArrayList(fieldValue, FileRecords.class));
                            List<String> fileIds = new ArrayList<>();
                            for (int j = 0; j < listfileBean.size(); j++) {
                                fileIds.add(listfileBean.get(j).getFileId());
                            }
                            // The new ids replace the qualification list outright, e.g. one picked
                            // image gives ["newId"] rather than the old ids plus the new one.
                            if (type.equals("file_id")) {
                                uploadImageBus(fileIds);
                            } else if (type.equals("MyShopAty")) {
                                // The JSON is built by concatenation from the first record, e.g.
                                // id "x1" gives {"logoFileId": "x1"}.
                                updateCover("{\"logoFileId\": \"" + listfileBean.get(0).getFileId() + "\"}");
                            }
                        }
                    } else if (code.equals(AppApi.tokenDespire)) {
                        // The token has expired, so the session is ended instead of showing an
                        // error.
                        ExitLogin();
                    } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                    // Runs after every branch, so a failed response closes the progress dialog
                    // too.
                    dismissProgressDialog();
                }

                @Override
                public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    // Called on each progress tick, so showProgressDialog may run many times
                    // during one upload.
                    showProgressDialog();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // A network failure during upload shows KeyParams.NotWork and sends no
                    // follow-up request.
                    showToast(KeyParams.NotWork);
                    dismissProgressDialog();
                }
            });
        } else {
            // No new pick, so the current ids are resubmitted unchanged and a review request is
            // still sent.
            if (type.equals("file_id")) {
                uploadImageBus(fileList);
            } else if (type.equals("MyShopAty")) {
                updateCover("{\"logoFileId\": \"" + imgUrl + "\"}");
            }
        }
    }


    //编辑fileIds
    private void uploadImageBus(List<String> fileIds) {
        // The dialog opens before the request, and both callbacks below close it.
        showProgressDialog();
        // For fileIds ["a","b"] and file_id "7", the body is {"fileList":
        // <GsonUtil.parseListToJson of the list>,"id": "7"}, with the spaces around it kept.
        AppApi.getInstance().editStoreAptitude(" {\"fileList\": " + GsonUtil.parseListToJson(fileIds) + ",\"id\": \"" + file_id + "\"}  ", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    // On success it opens the confirmation screen, closes this one, and posts the
                    // string "okokok" on EventBus for any subscriber listening for it.
                    startActivity(ApplyBlockSuccessActivity.class);
                    finish();
                    EventBus.getDefault().post("okokok");
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissProgressDialog();
            }
        });
    }

    // 修改店铺信息
    public void updateCover(String json) {
        // Sends the given JSON to editStore. Unlike uploadImageBus, there is no token-expiry
        // branch, so an expired token only shows msg.
        AppApi.getInstance().editStore(json, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                // Checks code for emptiness before comparing it, so a response without a code goes
                // to the else branch.
                if (EmptyUtils.isNotEmpty(code) && code.equals("0")) {
                    startActivity(ApplyBlockSuccessActivity.class);
                    finish();
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissProgressDialog();
                // Shown after the dialog closes, as in the upload's error path.
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Every startActivityForResult made from this activity is dropped when CheckDoubleUtil
        // flags the intent as a double click.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
