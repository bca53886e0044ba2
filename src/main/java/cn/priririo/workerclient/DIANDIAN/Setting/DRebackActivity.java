/*
 * Runs a feedback screen where the user types an opinion and may attach one picture from the
 * gallery or camera. On confirm, if a picture was picked, uploadPic sends it with batchUpload and,
 * on success, passes the first returned fileId into Upload; otherwise Upload is called at once
 * with an empty fileId. Upload posts the JSON body with addAdvice and finishes the screen when the
 * server answers code "0". The picked file lives in fileImg, set by onActivityResult, and
 * tv_confirm stays disabled while a submission is in flight, being re-enabled on error paths.
 */
package cn.priririo.workerclient.DIANDIAN.Setting;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

//意见反馈
public class DRebackActivity extends BaseActivity {
    ImageView iv_back;
    EditText et_content;
    ImageView iv_photo;
    TextView tv_confirm;
    /**
     * Null until onActivityResult stores the compressed picture; the confirm handler checks it to
     * decide between uploading the picture first or sending text only.
     */
    File fileImg;
    @Override
    public int bindLayout() {
        return R.layout.d_ui_reback;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        et_content = (EditText) $(R.id.et_content);
        iv_photo = (ImageView) $(R.id.iv_photo);
        tv_confirm = (TextView) $(R.id.tv_confirm);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard before finishing, so it is not left open over the previous
                // screen.
                hideSoftInput(iv_back);
                finish();
            }
        });
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_photo.setEnabled(false);
                RxPermissions rxPermissions=new RxPermissions(DRebackActivity.this);
                // The gallery opens only when both storage permissions are granted; a denial does
                // nothing and shows no message.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                    if (granted){
                        //打开相册选择单张图片
                        PictureSelector.create(DRebackActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .selectionMode(PictureConfig.SINGLE)
                                .isCamera(true)
                                .compress(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                    }
                });
                iv_photo.setEnabled(true);
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is empty is rejected with a toast and nothing is sent.
                if (EmptyUtils.isNotEmpty(et_content.getText().toString())){
                    // Freezing the text field and the confirm button keeps the content from
                    // changing, and stops a second submission, while the request runs.
                    et_content.setFocusable(false);
                    et_content.setFocusableInTouchMode(false);
                    tv_confirm.setEnabled(false);
                    if (EmptyUtils.isNotEmpty(fileImg)){
                        hideSoftInput(tv_confirm);
                        // The picture must be uploaded first because the advice body needs the
                        // fileId that the upload returns.
                        uploadPic();
                    }else {
                        // JSONObject.quote wraps the text in quotes and escapes quotes and
                        // newlines, so any typed text yields valid JSON; fileId is sent as an
                        // empty string when no picture is attached.
                        Upload("{\"content\": "+ JSONObject.quote(et_content.getText().toString())+",\"fileId\": \"\"}");
                    }
                }else {
                    showToast("请输入您的意见");
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initParms(Bundle parms) {
    }

    public void uploadPic(){
        List<File> list=new ArrayList<>();
        list.add(fileImg);
        // The single file is wrapped in a list because batchUpload takes a list.
        AppApi.getInstance().batchUpload(list,new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        // The file ids are read from data.fileRecords, which is parsed into
                        // FileRecords objects.
                        String fileRecords = GsonUtil.getFieldValue(data, "fileRecords");
                        List<FileRecords> flist=new ArrayList<>();
                        flist.addAll(GsonUtil.jsonToArrayList(fileRecords,FileRecords.class));
                        if (EmptyUtils.isNotEmpty(flist)){
                            // Only the first record is used, since one picture was sent; for a
                            // response like {"code":"0","data":{"fileRecords":[{"fileId":"a1"}]}}
                            // the advice is sent with fileId "a1".
                            Upload("{\"content\": "+ JSONObject.quote(et_content.getText().toString())+",\"fileId\": \""+flist.get(0).getFileId()+"\"}");
                        }
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    // An expired-token code leads to ExitLogin rather than a message.
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        tv_confirm.setEnabled(true);
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // Runs after every branch, so the dialog opened by upProgress is closed whatever
                // the code was.
                dismissProgressDialog();
            }
            //上传进度
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                long progress_ = currentSize * 100 / totalSize;
                // The dialog is opened from the progress callbacks, because uploadPic itself never
                // shows it before the request starts.
                showProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_confirm.setEnabled(true);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });

    }
    /**
     * Sends the finished advice JSON, shows "意见反馈成功" and closes the screen when the code is "0".
     */
    public void Upload(String json){
        showProgressDialog();
        AppApi.getInstance().addAdvice(json,new StringCallback(){
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    showToast("意见反馈成功");
                    finish();

                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // The button is re-enabled after any server answer.
                tv_confirm.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_confirm.setEnabled(true);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker's own request code is handled; a cancelled pick
        // keeps any earlier fileImg.
        if (resultCode==RESULT_OK&&requestCode==PictureConfig.CHOOSE_REQUEST){
            List<LocalMedia> list=PictureSelector.obtainMultipleResult(data);
            if (EmptyUtils.isNotEmpty(list)){
                // The compressed path is used because the picker was opened with compress(true),
                // and only the first item is taken since selection is single.
                fileImg=new File(list.get(0).getCompressPath());
                Glide.with(this).load(fileImg).into(iv_photo);
            }
        }
    }
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // EventBus delivers socket messages on the main thread; they are shown as a popup anchored
        // to the back button.
        PopupNoticeWindowMana(msg,iv_back);
    }
    //防止重复点击
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Every startActivityForResult from this activity passes through the double-click check;
        // when it returns false the launch is dropped.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
