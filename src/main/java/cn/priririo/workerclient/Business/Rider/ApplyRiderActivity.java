/*
 * Runs the rider sign-up screen: a real-name form (name, ID number, selfie, and front and back ID
 * card photos) followed by the rider application. On start the screen asks the server for existing
 * real-name data. If data exists, the form is filled in and locked, and "next" goes straight to
 * the application. Otherwise the user fills the form, and submitting uploads the three images,
 * sends the returned file ids with the typed fields for verification, and applies only after
 * verification succeeds. A draft of the typed fields and picked image paths is kept in shared
 * preferences between visits and cleared once the application succeeds.
 */
package cn.priririo.workerclient.Business.Rider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.FileRecords;
import cn.priririo.workerclient.Bean.RealName;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AccountValidatorUtil;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.DisplayUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogAlone;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplyRiderActivity extends BaseActivity {
    RelativeLayout rl_close;
    /**
     * Local draft of the form. Text fields are copied in by saveShare, and the picked images'
     * compressed local paths are stored in its selfie and ID-card id fields by onActivityResult.
     */
    RealName realName;
    /**
     * Set to true only when getRealNameInfo gets non-empty data back. It then makes the "next"
     * button skip validation and upload and call ApplyRider directly.
     */
    boolean isRealname = false;
    TextView tv_next;
    EditText ed_name;
    EditText ed_idcard;
    ImageView userImg;
    ImageView iv_idcard;
    ImageView iv_idcardback;
    /**
     * Images picked in this session or restored from the draft, in upload order: selfie, ID front,
     * ID back.
     */
    File imgMine, imgIdcard, imgIdcardBack;
    TextView tv_zheng;
    TextView tv_fan;
    /**
     * Set to true only by a successful ApplyRider. onDestroy uses it to choose between clearing
     * the draft and saving it.
     */
    boolean isApply = false;

    /**
     * Closes the screen when any String event equal to "BackToRiderHomePage" is delivered on the
     * main thread. Other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (event.equals("BackToRiderHomePage")) {
            finish();
        }
    }

    /**
     * Serializes the draft to JSON under the "realname" preference key. Image paths already in
     * realName are kept, and name and ID are refreshed from the inputs.
     */
    public void saveShare() {
        realName.setIdCard(ed_idcard.getText().toString());
        realName.setUserName(ed_name.getText().toString());
        putSharedPreferences("realname", GsonUtil.parseBeanToJson(realName));
    }


    /**
     * Starts from an empty RealName and replaces it with the parsed "realname" draft when one is
     * stored. It then restores the text and reloads any image whose stored path is non-empty from
     * that local file.
     */
    public void initShare() {
        realName = new RealName();
        String realnameShare = getSharedPreferences("realname");
        if (EmptyUtils.isNotEmpty(realnameShare)) {
            realName = GsonUtil.parseJsonToBean(realnameShare, RealName.class);
            if (EmptyUtils.isNotEmpty(realName)) {
                ed_idcard.setText(realName.getIdCard());
                ed_name.setText(realName.getUserName());
                // Each image is restored independently, so a draft holding only a selfie path
                // restores only the selfie.
                if (EmptyUtils.isNotEmpty(realName.getSelfieId())) {
                    imgMine = new File(realName.getSelfieId());
                    Glide.with(this).load(imgMine).into(userImg);
                }
                if (EmptyUtils.isNotEmpty(realName.getIdCardPositiveId())) {
                    imgIdcard = new File(realName.getIdCardPositiveId());
                    Glide.with(this).load(imgIdcard).into(iv_idcard);
                }
                if (EmptyUtils.isNotEmpty(realName.getIdCardBackId())) {
                    imgIdcardBack = new File(realName.getIdCardBackId());
                    Glide.with(this).load(imgIdcardBack).into(iv_idcardback);
                }
            }
        }

    }


    /**
     * 初始化View的代码写在这个方法中
     */
    @Override
    public void initView() {
        userImg = (ImageView) $(R.id.userImg);
        iv_idcard = (ImageView) $(R.id.iv_idcard);
        iv_idcardback = (ImageView) $(R.id.iv_idcardback);
        tv_next = (TextView) $(R.id.tv_next);
        ed_name = (EditText) $(R.id.ed_name);
        ed_idcard = (EditText) $(R.id.ed_idcard);
        rl_close = (RelativeLayout) $(R.id.rl_close);
        tv_zheng = (TextView) $(R.id.tv_zheng);
        tv_fan = (TextView) $(R.id.tv_fan);
        // Applies DisplayUtil.onlyChinese to the name field. getRealNameInfo later applies
        // DisplayUtil.noSpecial to the same field when server data arrives.
        DisplayUtil.onlyChinese(ed_name);
    }

    /**
     * 初始化事件监听器的代码写在这个方法中
     */
    @Override
    public void setListener() {
        // Every input starts disabled. Only getRealNameInfo's callback unlocks them, and only when
        // the server returns no real-name data.
        ed_name.setEnabled(false);
        ed_idcard.setEnabled(false);
        userImg.setEnabled(false);
        iv_idcardback.setEnabled(false);
        iv_idcard.setEnabled(false);
        tv_zheng.setEnabled(false);
        tv_fan.setEnabled(false);
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button acts only when isClickFast() returns true. The same gate wraps
                // every click handler below.
                if (isClickFast()) {
                    finish();
                    hideSoftInput(rl_close);
                }
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    // Already verified users apply directly. Everyone else must pass the local
                    // checks, confirm the dialog, and go through uploadRealName, realName and then
                    // ApplyRider.
                    if (isRealname) {
                        ApplyRider();
                    } else {
                        // Rejects an empty name or one of a single character, so any name of at
                        // least two characters passes here.
                        if (!EmptyUtils.isNotEmpty(ed_name.getText().toString())
                                || ed_name.getText().toString().length() <= 1) {
                            showToast("法人姓名应为2-6位汉字");
                            return;
                        }

                        if (!AccountValidatorUtil.isIDCard(ed_idcard.getText().toString())) {
                            showToast("身份证号格式错误");
                            return;
                        }
                        // All three images must be present before the confirmation dialog is
                        // shown. Each missing one is reported separately, in selfie, front, back
                        // order.
                        if (!EmptyUtils.isNotEmpty(imgMine)) {
                            showToast("请选择头像照片");
                            return;
                        }
                        if (!EmptyUtils.isNotEmpty(imgIdcard)) {
                            showToast("请选择身份证正面照片");
                            return;
                        }
                        if (!EmptyUtils.isNotEmpty(imgIdcardBack)) {
                            showToast("请选择身份证背面照片");
                            return;
                        }
                        // The dialog warns that verified data cannot be changed and that
                        // verification is limited per day. Only its submit button starts
                        // uploadRealName.
                        new ToastDialogAlone(ApplyRiderActivity.this,
                                "实名提示",
                                "1、该页面为实名验证页面，验证通过后实名信息及头像不可修改，请确认无误后提交；\n" +
                                        "2、24小时内实名仅能验证两次，请谨慎操作。",
                                "提交",
                                new ToastDialogAlone.OkListener() {
                                    @Override
                                    public void onClick2(View v) {
                                        uploadRealName();
                                    }
                                }, true)
                                .show();

                    }
                }
            }
        });
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    // Disables the selfie view while storage permissions are requested. If they
                    // are granted, a single-image picker with camera opens, with compression and a
                    // 1:1 crop, under request code 6666.
                    userImg.setEnabled(false);
                    new RxPermissions(ApplyRiderActivity.this).request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").subscribe(granted -> {
                        if (granted) {
                            PictureSelector.create(ApplyRiderActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .selectionMode(1)
                                    .isCamera(true)
                                    .compress(true)
                                    .enableCrop(true)
                                    .withAspectRatio(1, 1)
                                    .forResult(6666);
                        }
                    });
                    // The view is re-enabled as soon as the request call returns, not when the
                    // picker result arrives.
                    userImg.setEnabled(true);
                }
            }
        });
        // The front-photo label and the front image both open the same picker, without cropping,
        // under request code 7777. Both views are disabled and re-enabled together.
        tv_zheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    tv_zheng.setEnabled(false);
                    iv_idcard.setEnabled(false);
                    new RxPermissions(ApplyRiderActivity.this).request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").subscribe(granted -> {
                        if (granted) {
                            PictureSelector.create(ApplyRiderActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .selectionMode(1)
                                    .isCamera(true)
                                    .compress(true)
                                    .forResult(7777);
                        }
                    });
                    tv_zheng.setEnabled(true);
                    iv_idcard.setEnabled(true);
                }

            }
        });

        // The back-photo label opens the back picker under request code 8888. This handler
        // disables and re-enables both back-photo views.
        tv_fan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    tv_fan.setEnabled(false);
                    iv_idcardback.setEnabled(false);
                    new RxPermissions(ApplyRiderActivity.this).request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").subscribe(granted -> {
                        if (granted) {
                            PictureSelector.create(ApplyRiderActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .selectionMode(1)
                                    .isCamera(true)
                                    .compress(true)
                                    .forResult(8888);
                        }
                    });
                    iv_idcardback.setEnabled(true);
                    tv_fan.setEnabled(true);
                }
            }
        });

        iv_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    tv_zheng.setEnabled(false);
                    iv_idcard.setEnabled(false);
                    new RxPermissions(ApplyRiderActivity.this).request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").subscribe(granted -> {
                        if (granted) {
                            PictureSelector.create(ApplyRiderActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .selectionMode(1)
                                    .isCamera(true)
                                    .compress(true)
                                    .forResult(7777);
                        }
                    });
                    tv_zheng.setEnabled(true);
                    iv_idcard.setEnabled(true);
                }
            }
        });

        // Same picker as tv_fan under 8888, but this handler toggles only iv_idcardback.
        iv_idcardback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    iv_idcardback.setEnabled(false);
                    new RxPermissions(ApplyRiderActivity.this).request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").subscribe(granted -> {
                        if (granted) {
                            PictureSelector.create(ApplyRiderActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .selectionMode(1)
                                    .isCamera(true)
                                    .compress(true)
                                    .forResult(8888);
                        }
                    });
                    iv_idcardback.setEnabled(true);
                }
            }
        });
    }

    /**
     * 执行具体的业务操作
     */
    @Override
    public void doBusiness(Context mContext) {
        // The lookup returns through a callback, so initShare fills the form from the local draft
        // first. When the server has data, that callback overwrites the fields and images with
        // server values and locks them.
        getRealNameInfo();
        initShare();
    }

    /**
     * 对被点击了的控件进行事件处理，不需要处理的可以不管
     */
    @Override
    public void widgetClick(View view) {

    }


    /**
     * 一般从其他界面传值的时候需要用到
     */
    @Override
    public void initParms(Bundle parms) {

    }

    /**
     * 返回要加载的布局
     */
    @Override
    public int bindLayout() {
        return R.layout.d_ui_applyrider;
    }

    @Override
    public View bindView() {
        return null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After a successful application the draft is cleared by storing an empty string, which
        // initShare treats as no draft. Any other exit saves the current inputs for the next
        // visit.
        if (isApply) {
            putSharedPreferences("realname", "");
        } else {
            saveShare();
        }
    }

    /**
     * Asks the server for stored real-name data. The "code" field of the response decides the
     * outcome: "0" with data fills and locks the form, "0" with empty data unlocks it, the
     * token-expiry code logs out, and any other code shows the server message.
     */
    public void getRealNameInfo() {
        showProgressDialog();
        AppApi.getInstance().findRealNameAuth(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        isRealname = true;
                        // The ID number and worker name come from the server's data object,
                        // replacing anything the draft restored.
                        ed_idcard.setText(GsonUtil.getFieldValue(data, "idCard"));
                        DisplayUtil.noSpecial(ed_name);
                        ed_name.setText(GsonUtil.getFieldValue(data, "workerName"));
                        String userImgId = GsonUtil.getFieldValue(data, "selfieId");
                        String idcardbackImgId = GsonUtil.getFieldValue(data, "idCardBackId");
                        String idCardImgId = GsonUtil.getFieldValue(data, "idCardPositiveId");
                        // Server images are loaded by file id through the common image endpoint on
                        // AppApi.url. Any id that is empty is skipped, so that view keeps its
                        // current content.
                        if (EmptyUtils.isNotEmpty(userImgId)) {
                            Glide.with(ApplyRiderActivity.this)
                                    .load(AppApi.url + "/common/getImage?fileId=" + userImgId)
                                    .into(userImg);
                        }
                        if (EmptyUtils.isNotEmpty(idCardImgId)) {
                            Glide.with(ApplyRiderActivity.this)
                                    .load(AppApi.url + "/common/getImage?fileId=" + idCardImgId)
                                    .into(iv_idcard);
                        }
                        if (EmptyUtils.isNotEmpty(idcardbackImgId)) {
                            Glide.with(ApplyRiderActivity.this)
                                    .load(AppApi.url + "/common/getImage?fileId=" + idcardbackImgId)
                                    .into(iv_idcardback);
                        }
                        ed_name.setEnabled(false);
                        ed_idcard.setEnabled(false);
                        userImg.setEnabled(false);
                        iv_idcardback.setEnabled(false);
                        iv_idcard.setEnabled(false);
                        tv_zheng.setEnabled(false);
                        tv_fan.setEnabled(false);
                    } else {
                        // No real-name data on the server: every input is unlocked so the user can
                        // fill the form.
                        ed_name.setEnabled(true);
                        ed_idcard.setEnabled(true);
                        userImg.setEnabled(true);
                        iv_idcardback.setEnabled(true);
                        iv_idcard.setEnabled(true);
                        tv_zheng.setEnabled(true);
                        tv_fan.setEnabled(true);
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        dismissProgressDialog();
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // The progress dialog is dismissed after every successful response, whatever its
                // code.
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

    /**
     * Uploads the three images in one batch, in the fixed order selfie, ID front, ID back. That
     * order is what the index-based mapping below depends on.
     */
    public void uploadRealName() {
        List<File> params = new ArrayList<>();
        params.add(imgMine);
        params.add(imgIdcard);
        params.add(imgIdcardBack);
        AppApi.getInstance().batchUpload(params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        // The file records under data.fileRecords are collected into a list of
                        // file ids. An absent array leaves the list empty.
                        String json = GsonUtil.getFieldValue(data, "fileRecords");
                        List<FileRecords> records = new ArrayList<>();
                        if (EmptyUtils.isNotEmpty(json)) {
                            records.addAll(GsonUtil.jsonToArrayList(json, FileRecords.class));
                        }
                        List<String> fileIds = new ArrayList<>();
                        for (int i = 0; i < records.size(); i++) {
                            fileIds.add(records.get(i).getFileId());
                        }
                        String i = ed_idcard.getText().toString();
                        // Maps ids by position: index 0 is the selfie, 1 is the front and 2 is the
                        // back. Only a lowercase "x" in the ID number is uppercased, so an ID
                        // ending in "123x" is sent ending in "123X". The worker id comes from
                        // getUser_2().
                        String realNameJson = "{\"selfieId\": \"" + fileIds.get(0)
                                + "\",\"idCardPositiveId\": \"" + fileIds.get(1)
                                + "\",\"idCardBackId\": \"" + fileIds.get(2)
                                + "\",\"idCard\": \"" + i.replace("x", "X")
                                + "\",\"workerName\": \"" + ed_name.getText().toString()
                                + "\",\"workerId\": \"" + getUser_2().getUserId() + "\"}";
                        //通过接口来进行实名认证
                        realName(realNameJson);
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        // On a failure code with a message, the "next" button is re-enabled and
                        // the server message is shown.
                        tv_next.setEnabled(true);
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                // Each progress callback shows the progress dialog. The percentage is computed as
                // currentSize*100/totalSize, so 512 of 2048 bytes gives 25.
                final long percent = currentSize * 100 / totalSize;
                showProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_next.setEnabled(true);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Submits the rider application. On code "0" it marks isApply so onDestroy clears the draft,
     * opens ApplyRiderSuccessActivity and closes this screen.
     */
    public void ApplyRider() {
        AppApi.getInstance().applyRider(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    isApply = true;
                    startActivity(ApplyRiderSuccessActivity.class);
                    finish();
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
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
                tv_next.setEnabled(true);
                showToast(KeyParams.NotWork);
            }
        });
    }

    /**
     * Sends the prepared real-name JSON for verification. Code "0" chains into ApplyRider, "1"
     * shows a dialog listing likely mismatch reasons, token expiry logs out, and "500" shows the
     * server message.
     */
    public void realName(String json) {

        AppApi.getInstance().realNameAuthNew(json, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    //code==0时才去调用报名接口
                    ApplyRider();
                } else if (code.equals("1")) {
                    //弹出实名信息有误提示
                    new ToastDialogAlone(ApplyRiderActivity.this,
                            "您的实名信息有误，请修改后重试",
                            "可能原因如下：\n" +
                                    "1、姓名与身份证号不符；\n" +
                                    "2、身份证照片与姓名身份证号不符；\n" +
                                    "3、身份证照片模糊。\n" +
                                    "4、身份证照片或头像模糊。",
                            "确定",
                            new ToastDialogAlone.OkListener() {
                                // The dialog's OK handler is empty, so dismissing it just leaves
                                // the user on the form to correct it.
                                @Override
                                public void onClick2(View v) {
                                }
                            }, false)
                            .show();
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (code.equals("500")) {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // The "next" button is re-enabled for every successful response, including
                // success, whose ApplyRider call then runs.
                tv_next.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissProgressDialog();
                tv_next.setEnabled(true);
                showToast(KeyParams.NotWork);
            }
        });
    }

    /**
     * Handles picker results only when the result is RESULT_OK. Request codes 6666, 7777 and 8888
     * map to the selfie, ID front and ID back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            List<LocalMedia> selectListOne = PictureSelector.obtainMultipleResult(data);
            switch (requestCode) {
                case 6666:
                    if (EmptyUtils.isNotEmpty(selectListOne)) {
                        // Only the first selected item's compressed path is used. The same path is
                        // stored in the draft, so initShare can reload it from disk next time.
                        imgMine = new File(selectListOne.get(0).getCompressPath());
                        if (EmptyUtils.isNotEmpty(imgMine)) {
                            Glide.with(this).load(imgMine).into(userImg);
                            realName.setSelfieId(selectListOne.get(0).getCompressPath());
                        }
                    }
                    break;
                case 7777:
                    if (EmptyUtils.isNotEmpty(selectListOne)) {
                        imgIdcard = new File(selectListOne.get(0).getCompressPath());
                        if (EmptyUtils.isNotEmpty(imgIdcard)) {
                            Glide.with(this).load(imgIdcard).into(iv_idcard);
                            realName.setIdCardPositiveId(selectListOne.get(0).getCompressPath());
                        }
                    }
                    break;
                case 8888:
                    if (EmptyUtils.isNotEmpty(selectListOne)) {
                        imgIdcardBack = new File(selectListOne.get(0).getCompressPath());
                        if (EmptyUtils.isNotEmpty(imgIdcardBack)) {
                            Glide.with(this).load(imgIdcardBack).into(iv_idcardback);
                            realName.setIdCardBackId(selectListOne.get(0).getCompressPath());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Every result-based launch, including the picker's, is forwarded only when
     * CheckDoubleUtil.checkDoubleClick returns true for the intent. Otherwise the launch is
     * dropped silently.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
