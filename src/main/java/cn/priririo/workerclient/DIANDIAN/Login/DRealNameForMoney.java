/*
 * Collects a worker's real name, ID number, a square-cropped selfie and photos of both sides of an
 * ID card, then submits them for real-name verification in two network steps. Each picture pick
 * first requests storage permissions, then opens the PictureSelector gallery with request code
 * 6666, 7777 or 8888. onActivityResult stores the compressed file in imgMine, imgIdcard or
 * imgIdcardBack and records its path in the realName draft. On submit, the three files are
 * batch-uploaded, and the returned file ids plus the typed fields are sent as JSON to
 * realNameAuthNew. The draft is restored from shared preferences in doBusiness and saved in
 * onDestroy, or cleared there once verification has succeeded.
 */
package cn.priririo.workerclient.DIANDIAN.Login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.FileRecords;
import cn.priririo.workerclient.Bean.RealName;
import cn.priririo.workerclient.DIANDIAN.pop.PopNotice;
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

public class DRealNameForMoney extends BaseActivity {
    ImageView iv_back, userImg, iv_idcard, iv_idcardback;
    TextView tv_next, tv_zheng, tv_fan;
    EditText ed_name, ed_idcard;


    @Override
    public int bindLayout() {
        return R.layout.d_ui_realname;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        userImg = (ImageView) $(R.id.userImg);
        iv_idcard = (ImageView) $(R.id.iv_idcard);
        iv_idcardback = (ImageView) $(R.id.iv_idcardback);
        tv_next = (TextView) $(R.id.tv_next);
        ed_name = (EditText) $(R.id.ed_name);
        ed_idcard = (EditText) $(R.id.ed_idcard);
        DisplayUtil.onlyChinese(ed_name);
        tv_zheng = (TextView) $(R.id.tv_zheng);
        tv_fan = (TextView) $(R.id.tv_fan);
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Compressed picks for the selfie, ID front and ID back; all three must be non-null before
     * tv_next will upload, and they are also rebuilt from stored draft paths in initShare.
     */
    File imgMine, imgIdcard, imgIdcardBack;
    /**
     * Draft that is persisted under the "realname" key; it is created in initShare, which must run
     * before onActivityResult or saveShare touch it.
     */
    RealName realName;
    /**
     * Becomes true only when realNameAuthNew answers code "0", and onDestroy reads it to choose
     * between clearing and saving the draft.
     */
    boolean isApply = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //如果是已经提交成功了的，那就不需要保存本地的信息
        if (isApply) {
            putSharedPreferences("realname", "");
        } else {
            //关闭时，保存未提交的数据
            saveShare();
        }
    }

    /**
     * Gates the selfie picker: false means the next userImg tap only shows the photo notice.
     */
    boolean isNotice = false;

    @Override
    public void setListener() {
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第一次点击时先弹出提示
                if (!isNotice) {
                    // Flips to true and never back, so the notice appears once per activity
                    // instance and every later tap opens the picker.
                    isNotice = !isNotice;
                    new PopNotice(DRealNameForMoney.this, "为了保证您接单顺利，上传图片时请选择您的真实照片").show(userImg);
                } else {
                    userImg.setEnabled(false);
                    // The permission request answers asynchronously; the gallery opens only if
                    // both storage permissions are granted, and a denial simply does nothing, with
                    // no message.
                    RxPermissions permissions = new RxPermissions(DRealNameForMoney.this);
                    permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(grant -> {
                        if (grant) {
                            // Selfie picker: one image, camera allowed, compressed and cropped to
                            // a 1:1 square; the result comes back to onActivityResult under code
                            // 6666.
                            PictureSelector.create(DRealNameForMoney.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .selectionMode(PictureConfig.SINGLE)
                                    .isCamera(true)
                                    .compress(true)
                                    .enableCrop(true)
                                    .withAspectRatio(1, 1)
                                    .forResult(6666);
                        }
                    });
                    userImg.setEnabled(true);
                }

            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard before finishing; onDestroy then saves the unsubmitted
                // draft.
                hideSoftInput(iv_back);
                finish();
            }
        });
        tv_zheng = (TextView) $(R.id.tv_zheng);
        tv_fan = (TextView) $(R.id.tv_fan);

        // The ID front can be picked from tv_zheng or iv_idcard; both launch the same uncropped
        // picker with code 7777, so either one fills imgIdcard.
        tv_zheng.setOnClickListener(view -> {
            tv_zheng.setEnabled(false);
            iv_idcard.setEnabled(false);
            RxPermissions permissions = new RxPermissions(DRealNameForMoney.this);
            permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(grant -> {
                if (grant) {
                    PictureSelector.create(DRealNameForMoney.this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .isCamera(true)
                            .compress(true)
                            .forResult(7777);
                }
            });
            tv_zheng.setEnabled(true);
            iv_idcard.setEnabled(true);
        });
        // The ID back can be picked from tv_fan or iv_idcardback; both use code 8888, which fills
        // imgIdcardBack.
        tv_fan.setOnClickListener(view -> {
            tv_fan.setEnabled(false);
            iv_idcardback.setEnabled(false);
            RxPermissions permissions = new RxPermissions(DRealNameForMoney.this);
            permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(grant -> {
                if (grant) {
                    PictureSelector.create(DRealNameForMoney.this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .isCamera(true)
                            .compress(true)
                            .forResult(8888);
                }
            });
            iv_idcardback.setEnabled(true);
            tv_fan.setEnabled(true);
        });

        iv_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_zheng.setEnabled(false);
                iv_idcard.setEnabled(false);
                RxPermissions permissions = new RxPermissions(DRealNameForMoney.this);
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(grant -> {
                    if (grant) {
                        PictureSelector.create(DRealNameForMoney.this)
                                .openGallery(PictureMimeType.ofImage())
                                .selectionMode(PictureConfig.SINGLE)
                                .isCamera(true)
                                .compress(true)
                                .forResult(7777);
                    }
                });
                tv_zheng.setEnabled(true);
                iv_idcard.setEnabled(true);
            }
        });
        iv_idcardback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_idcardback.setEnabled(false);
                RxPermissions permissions = new RxPermissions(DRealNameForMoney.this);
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(grant -> {
                    if (grant) {
                        PictureSelector.create(DRealNameForMoney.this)
                                .openGallery(PictureMimeType.ofImage())
                                .selectionMode(PictureConfig.SINGLE)
                                .isCamera(true)
                                .compress(true)
                                .forResult(8888);
                    }
                });
                iv_idcardback.setEnabled(true);
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: name, ID number, selfie, front, back. The first
                // failure shows its toast and returns, so the user sees one problem at a time.
                if (!EmptyUtils.isNotEmpty(ed_name.getText().toString())) {
                    showToast("请输入您的真实姓名");
                    return;
                }
                // Lowercase x is accepted here only as far as AccountValidatorUtil allows;
                // uploadRealName later upper-cases it before sending.
                if (!AccountValidatorUtil.isIDCard(ed_idcard.getText().toString())) {
                    showToast("请输入正确的的身份证号");
                    return;
                }
                if (!EmptyUtils.isNotEmpty(imgMine)) {
                    showToast("请上传您的真实照片");
                    return;
                }
                if (!EmptyUtils.isNotEmpty(imgIdcard)) {
                    showToast("请上传您的身份证正面照片");
                    return;
                }
                if (!EmptyUtils.isNotEmpty(imgIdcardBack)) {
                    showToast("请上传您的身份证背面照片");
                    return;
                }

                //提醒
                ToastDialogAlone dialogAlone = new ToastDialogAlone(DRealNameForMoney.this, "实名提示", "1、该页面为实名验证页面，验证通过后实名信息及头像不可修改，请确认无误后提交；\n" +
                        "2、24小时内实名仅能验证两次，请谨慎操作。", "提交", new ToastDialogAlone.OkListener() {
                    @Override
                    public void onClick2(View view) {
                        //上传图片
                        uploadRealName();
                    }
                }, true);
                dialogAlone.show();


            }
        });
    }

    /**
     * Copies the current text fields into the draft before serializing it; the image paths are
     * already in realName from onActivityResult or initShare.
     */
    public void saveShare() {
        realName.setIdCard(ed_idcard.getText().toString());
        realName.setUserName(ed_name.getText().toString());
        putSharedPreferences("realname", GsonUtil.parseBeanToJson(realName));
    }

    /**
     * Starts from an empty draft so realName is never null before the first pick. If stored JSON
     * exists, it replaces the draft and refills the fields, and each image is reloaded only when
     * its stored path is non-empty.
     */
    public void initShare() {
        realName = new RealName();
        String share = getSharedPreferences("realname");
        if (EmptyUtils.isNotEmpty(share)) {
            realName = GsonUtil.parseJsonToBean(share, RealName.class);
            // The parse result is checked, so a stored value that does not yield a bean leaves the
            // fields untouched.
            if (EmptyUtils.isNotEmpty(realName)) {
                ed_idcard.setText(realName.getIdCard());
                ed_name.setText(realName.getUserName());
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

    @Override
    public void doBusiness(Context mContext) {
        //恢复上次未提交的实名信息
        initShare();

        tv_next.setText("完成");
    }

    /**
     * The list order matters: selfie, front, back. The file ids in the response are read back by
     * position, so ids.get(0) becomes selfieId, ids.get(1) idCardPositiveId and ids.get(2)
     * idCardBackId.
     */
    public void uploadRealName() {
        List<File> files = new ArrayList<>();
        files.add(imgMine);
        files.add(imgIdcard);
        files.add(imgIdcardBack);
        AppApi.getInstance().batchUpload(files, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Code "0" goes on to verification, AppApi.tokenDespire logs the user out, and any
                // other code re-enables the button and shows msg, but only when msg is non-empty.
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        String records = GsonUtil.getFieldValue(data, "fileRecords");
                        List<FileRecords> list = new ArrayList<>();
                        // fileRecords is nested inside data, so it is pulled out of the data
                        // string, not from the top-level response.
                        list.addAll(GsonUtil.jsonToArrayList(records, FileRecords.class));
                        List<String> ids = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            ids.add(list.get(i).getFileId());
                        }
                        String idcard = ed_idcard.getText().toString();
                        // The request body is built by string concatenation. The name is inserted
                        // exactly as typed, and every lowercase x in the ID number becomes X, so
                        // "11010119900101123x" is sent as "11010119900101123X". workerId comes
                        // from the logged-in user held by getUser_2.
                        realName("{\"selfieId\": \"" + ids.get(0) + "\"," +
                                "\"idCardPositiveId\": \"" + ids.get(1) + "\"," +
                                "\"idCardBackId\": \"" + ids.get(2) + "\"," +
                                "\"idCard\": \"" + idcard.replace("x", "X") + "\"," +
                                "\"workerName\": \"" + ed_name.getText().toString() + "\"," +
                                "\"workerId\": \"" + getUser_2().getUserId() + "\"}");
                    }

                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        tv_next.setEnabled(true);
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // Runs after every branch of the response handling, so the progress dialog closes
                // whatever the code was.
                dismissProgressDialog();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                // showProgressDialog is called again on every progress callback while the batch
                // upload runs.
                final long total = totalSize;
                long percent = currentSize * 100 / total;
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
     * Sends the verification JSON and handles four codes. "0" means success, "1" shows a dialog of
     * likely causes whose button does nothing more, tokenDespire logs out, and "500" shows the
     * server msg. Any other code gives no message, but the button is re-enabled in every case.
     */
    public void realName(String json) {
        AppApi.getInstance().realNameAuthNew(json, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    showToast("实名认证成功");
                    // Must be set before finish, because finish leads to onDestroy, which clears
                    // the draft only when this flag is true.
                    isApply = true;
                    // Broadcasts the plain string "realNameSuccess" on the default EventBus so
                    // other String subscribers can react.
                    EventBus.getDefault().post("realNameSuccess");
                    finish();
                } else if (code.equals("1")) {
                    ToastDialogAlone dialogAlone = new ToastDialogAlone(DRealNameForMoney.this, "您的实名信息有误，请修改后重试",
                            "可能原因如下：\n1、姓名与身份证号不符；\n" +
                                    "2、身份证照片与姓名身份证号不符；\n" +
                                    "3、身份证照片模糊。\n" +
                                    "4、身份证照片或头像模糊。", "确定", new ToastDialogAlone.OkListener() {
                        @Override
                        public void onClick2(View view) {

                        }
                    }, false);
                    dialogAlone.show();

                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (code.equals("500")) {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // Re-enabled after every response, including the failure dialogs, so the user can
                // correct the data and submit again.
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
     * Runs on the main thread for any String posted to EventBus. Only "dismiss" acts: it opens the
     * same square-cropped selfie picker as a later userImg tap, with code 6666.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String s) {
        if (s.equals("dismiss")) {
            userImg.setEnabled(false);
            RxPermissions permissions = new RxPermissions(this);
            permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(grant -> {
                if (grant) {
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.SINGLE)
                            .isCamera(true)
                            .compress(true)
                            .enableCrop(true)
                            .withAspectRatio(1, 1)
                            .forResult(6666);
                }
            });
            userImg.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns without changing anything, so the previous image and
        // draft path stay as they were.
        if (resultCode == RESULT_OK) {
            // Selection is SINGLE, so only the first entry is read, and its compressed path is
            // used because every picker here sets compress(true).
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            switch (requestCode) {
                case 6666:
                    if (EmptyUtils.isNotEmpty(selectList)) {
                        // The selfie comes from the cropped pick, but the compressed path is what
                        // gets stored and uploaded.
                        imgMine = new File(selectList.get(0).getCompressPath());
                        if (EmptyUtils.isNotEmpty(imgMine)) {
                            Glide.with(this).load(imgMine).into(userImg);
                            //有改变时再赋值
                            realName.setSelfieId(selectList.get(0).getCompressPath());
                        }
                    }
                    break;
                case 7777:
                    if (EmptyUtils.isNotEmpty(selectList)) {
                        imgIdcard = new File(selectList.get(0).getCompressPath());
                        if (EmptyUtils.isNotEmpty(imgIdcard)) {
                            Glide.with(this).load(imgIdcard).into(iv_idcard);
                            // The front path goes into idCardPositiveId of the draft, mirroring
                            // the selfie case.
                            realName.setIdCardPositiveId(selectList.get(0).getCompressPath());
                        }
                    }
                    break;
                case 8888:
                    if (EmptyUtils.isNotEmpty(selectList)) {
                        imgIdcardBack = new File(selectList.get(0).getCompressPath());
                        if (EmptyUtils.isNotEmpty(imgIdcardBack)) {
                            Glide.with(this).load(imgIdcardBack).into(iv_idcardback);
                            // The back path goes into idCardBackId, the last of the three paths
                            // the draft keeps.
                            realName.setIdCardBackId(selectList.get(0).getCompressPath());
                        }
                    }
                    break;

            }
        }

    }

    /**
     * Every launch through this method is forwarded only when CheckDoubleUtil.checkDoubleClick
     * returns true for the intent; otherwise the launch is dropped and no result will arrive.
     */
    @Override
    public void startActivityForResult(Intent intent, int code, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, code, options);
        }
    }
}
