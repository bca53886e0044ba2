/*
 * Lets a worker upload one certificate: type, number, validity dates and a photo. initParms reads
 * the certificate and worker ids from the launch bundle, and setListener wires two date pickers, a
 * gallery/camera picker and a submit button. The submit button checks every input, then uploadPic
 * sends the image file first. It takes the first returned fileId and passes it, with the form
 * values, to uploadCert as a JSON string. The view fields and the picked dates and file live on
 * the activity and are shared by the listeners and both network callbacks.
 */
package cn.priririo.workerclient.DIANDIAN.LabelCert;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.FileRecords;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.pop.PopRelatedLabel;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

// 上传证书
public class DUploadCertActivity extends BaseActivity {
    @Override
    public int bindLayout() {
        // The screen is inflated from this layout resource, which is why bindView below returns
        // null.
        return R.layout.d_ui_uploadcert;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle params) {
        // All three values come from the launching Intent's bundle. certificateId and workerId are
        // later written unescaped into the submitted JSON.
        certificateId = params.getString("certificateId");
        workerId = params.getString("workerId");
        certificateName = params.getString("certificateName");
    }

    ImageView iv_back, iv_camera;
    TextView tv_title, tv_finish, tv_notice, tv_start, tv_end, tv_select;
    EditText ed_type, ed_certno;
    /**
     * Identifies which certificate is being uploaded. It goes to the related-label popup and into
     * the request body.
     */
    String certificateId;
    String workerId;
    RelativeLayout rl_start, rl_end;
    /**
     * Set only when a picture is chosen in onActivityResult. Submission is refused while it is
     * unset.
     */
    File fileImg;
    TimePickerView pvStartTime, pvEndTime;

    /**
     * Shown as the screen title and embedded in the notice text.
     */
    String certificateName = "";

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_finish = (TextView) $(R.id.tv_finish);
        tv_notice = (TextView) $(R.id.tv_notice);
        tv_title = (TextView) $(R.id.tv_title);
        tv_start = (TextView) $(R.id.tv_start);
        tv_end = (TextView) $(R.id.tv_end);
        tv_select = (TextView) $(R.id.tv_select);
        ed_type = (EditText) $(R.id.ed_type);
        ed_certno = (EditText) $(R.id.ed_certno);
        rl_start = (RelativeLayout) $(R.id.rl_start);
        rl_end = (RelativeLayout) $(R.id.rl_end);
        iv_camera = (ImageView) $(R.id.iv_camera);


        tv_title.setText(certificateName);

        tv_notice.setText("您所选部分标签需要上传" + certificateName + "进行认证，认证通过后才可以进行相关工作。");
    }

    /**
     * The two picked dates are held as yyyy-MM-dd strings. The start date stays null and the end
     * date stays empty until chosen, so the submit check rejects both until then.
     */
    String pickStartDate;
    String pickEndDate = "";

    @Override
    public void setListener() {
        // These three calendars bound the pickers. startDate and endDate are fixed outer limits,
        // and currentDate is the boundary the two ranges share.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Calendar currentDate = Calendar.getInstance();

        // Calendar months are zero-based, so month index 1 here is February in both limits.
        startDate.set(1919, 1, 1);
        endDate.set(2059, 1, 1);

        // The start picker shows year, month and day only and opens on today. Its range ends at
        // today, so a start date can never lie in the future.
        pvStartTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                pickStartDate = getTime(date);
                tv_start.setText(pickStartDate);
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, false, false, false})
                .setDate(currentDate)
                .setTitleText("请选择开始日期")
                .setRangDate(startDate, currentDate)
                .isCenterLabel(true)
                .build();


        // The end picker's range starts at today, so an end date can never lie in the past. Both
        // pickers open on the same currentDate.
        pvEndTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                pickEndDate = getTime(date);
                tv_end.setText(pickEndDate);
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, false, false, false})
                .setDate(currentDate)
                .setTitleText("请选择结束日期")
                .setRangDate(currentDate, endDate)
                .isCenterLabel(true)
                .build();

        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the popup of labels tied to this certificate, anchored under the select
                // text.
                PopRelatedLabel PopRelatedLabel = new PopRelatedLabel(DUploadCertActivity.this, certificateId);
                PopRelatedLabel.show(tv_select);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(tv_finish);
                finish();
            }
        });


        // The keyboard is hidden first so the picker is not covered by the soft input.
        rl_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                pvStartTime.show();
            }
        });


        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClickFast guards against repeated taps. The icon is also disabled while the
                // permission request is made.
                if (isClickFast()) {
                    iv_camera.setEnabled(false);
                    RxPermissions permissions = new RxPermissions(DUploadCertActivity.this);


                    // Storage read and write permission is requested before the gallery opens. If
                    // it is denied, nothing happens.
                    permissions
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    , Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                if (granted) {
                                    // Opens a single-image picker with a camera entry and
                                    // compression on. Request code 188 is matched in
                                    // onActivityResult.
                                    PictureSelector.create(DUploadCertActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .selectionMode(PictureConfig.SINGLE)
                                            .isCamera(true)
                                            .compress(true)
                                            .forResult(188);
                                }
                            });
                    // This runs right after the subscription is made, not inside the grant
                    // callback.
                    iv_camera.setEnabled(true);
                }
            }
        });

        rl_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                pvEndTime.show();


            }
        });

        // The inputs are checked in a fixed order: type, certificate number, start date, end date,
        // image. Only the first missing item is reported as a toast.
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EmptyUtils.isNotEmpty(ed_type.getText().toString())) {


                    if (EmptyUtils.isNotEmpty(ed_certno.getText().toString())) {

                        if (EmptyUtils.isNotEmpty(pickStartDate)) {
                            if (EmptyUtils.isNotEmpty(pickEndDate)) {

                                if (EmptyUtils.isNotEmpty(fileImg)) {
                                    // Disabling the button before uploading prevents duplicate
                                    // submissions. The error paths and uploadCert re-enable it.
                                    tv_finish.setEnabled(false);
                                    uploadPic();
                                } else {
                                    showToast("请上传证书图片");
                                }
                            } else {
                                showToast("请选择结束日期");
                            }
                        } else {
                            showToast("请选择开始日期");
                        }
                    } else {
                        showToast("请输入证书编号");
                    }
                } else {
                    showToast("请输入作业类别");
                }
                // 获得当前的 作业类别、证书编号、开始时间、结束时间
            }
        });
    }

    // 先文件上传
    public void uploadPic() {
        // Sends the single certificate image through the batch upload API. Only a code of "0"
        // continues to the certificate request.
        List<File> aFiles = new ArrayList<>();
        aFiles.add(fileImg);

        AppApi.getInstance().batchUpload(aFiles, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {

                        // The response nests data.fileRecords, parsed into FileRecords objects.
                        // The first record's fileId links the image to the certificate.
                        String fileRecords = GsonUtil.getFieldValue(data, "fileRecords");

                        List<FileRecords> newsListPic = new ArrayList<>();
                        List<FileRecords> listpic = GsonUtil.jsonToArrayList(fileRecords, FileRecords.class);
                        newsListPic.addAll(listpic);

                        if (EmptyUtils.isNotEmpty(newsListPic)) {
                            // 用户输入需转义后再拼入 JSON
                            uploadCert("{\"formBeanList\": [" +
                                    "{" +
                                    "\"beginTime\": \"" + pickStartDate + "\"," +
                                    "\"certificateId\": \"" + certificateId + "\"," +
                                    "\"certificateMode\": " + JSONObject.quote(ed_type.getText().toString()) + "," +
                                    "\"certificateNo\": " + JSONObject.quote(ed_certno.getText().toString()) + "," +
                                    "\"endTime\": \"" + pickEndDate + "\"," +
                                    "\"filedId\":\"" + newsListPic.get(0).getFileId() + "\"," +
                                    "\"workerId\": \"" + workerId + "\"" +
                                    "}]}");
                        }


                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    // When the server reports an expired token, the user is logged out instead of
                    // shown an error.
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        // For other failure codes, the button is re-enabled only together with a
                        // non-empty server message.
                        tv_finish.setEnabled(true);
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }


                // Runs for every success callback, whatever the code, and closes the dialog shown
                // during upload progress.
                dismissProgressDialog();
                hideSoftInput(tv_finish);
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                long l = currentSize * 100 / totalSize;
                // Every progress callback calls showProgressDialog, so the dialog is up during the
                // whole transfer.
                showProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissProgressDialog();
                // On a network failure, the button is re-enabled and a generic network message is
                // shown so the user can retry.
                tv_finish.setEnabled(true);

                Toast.makeText(DUploadCertActivity.this, KeyParams.NotWork, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {


    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void uploadCert(String str) {
        // A progress dialog covers the second request. The success and error callbacks both
        // dismiss it and re-enable the submit button.
        showProgressDialog();
        AppApi.getInstance().addWorkerCertificate(str, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                // Success means the certificate is pending review. The activity finishes after the
                // toast.
                if (code.equals("0")) {
                    showToast("上传成功，我们将会尽快完成审核");
                    finish();
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        Toast.makeText(DUploadCertActivity.this, GsonUtil.getFieldValue(s, "msg"), Toast.LENGTH_LONG).show();
                    }
                }

                dismissProgressDialog();
                tv_finish.setEnabled(true);

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissProgressDialog();
                tv_finish.setEnabled(true);

                Toast.makeText(DUploadCertActivity.this, KeyParams.NotWork, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Formats with month and day padded to two digits, so the ninth of March gives a string ending
     * in -03-09. A new formatter is made per call.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {

        // Socket messages arrive on the main thread through EventBus. They are handed to the
        // shared notice popup, anchored on the back button.
        PopupNoticeWindowMana(msg, iv_back);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored, so fileImg keeps any earlier selection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 188:
                    // 图片选择
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    if (EmptyUtils.isNotEmpty(result)) {
                        LocalMedia localMedia = result.get(0);
                        // The compressed file is used because compression was turned on when the
                        // picker opened. Only the first item counts, as single selection was
                        // requested.
                        fileImg = new File(localMedia.getCompressPath());

                        // The chosen image replaces the camera icon as a preview.
                        Glide.with(DUploadCertActivity.this).load(fileImg).into(iv_camera);

                    }
                    break;

            }
        }

    }


    /**
     * The keyboard is hidden through ed_type's window token. Focus is then cleared from both text
     * fields so the cursor does not stay active behind a picker.
     */
    public void hideSoftInput() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ed_type.getWindowToken(), 0);
        ed_type.clearFocus();
        ed_certno.clearFocus();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Every activity launch made through this method is gated by CheckDoubleUtil. A launch it
        // reports as a repeat is dropped.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

}
