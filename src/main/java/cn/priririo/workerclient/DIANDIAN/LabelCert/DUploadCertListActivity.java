/*
 * Collects the details of a list of worker certificates passed in as JSON. The user fills in each
 * row's job category, certificate number, start and end dates and photo, and the rows are then
 * submitted in two requests. Rows live in a RecyclerView whose inputs write straight back into the
 * shared certs list. The date pickers and the gallery result find their row through pickIndex,
 * which is set when that row's control is tapped. Next checks every row, uploads all local photos
 * in one batch, puts the returned file ids into a JSON copy of the list and posts it as the
 * certificate form.
 */
package cn.priririo.workerclient.DIANDIAN.LabelCert;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Certificate;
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
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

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

/**
 * Screen built on BaseActivity's lifecycle hooks: initParms, initView, setListener and doBusiness
 * prepare the data, views, pickers and adapter, and bindLayout supplies the content layout.
 */
public class DUploadCertListActivity extends BaseActivity {
    TextView tv_last;
    TimePickerView pvStartTime, pvEndTime;
    TextView tv_back, tv_next;
    CommonAdapter<Certificate> adapterOrder;
    RecyclerView rv_cert;
    /**
     * Row whose date or photo is being picked. The picker callbacks and onActivityResult read it
     * instead of receiving a position.
     */
    int pickIndex = 0;
    String data = "";
    /**
     * Single source of truth for every row. The adapter, validation, upload and form JSON all
     * index this same list.
     */
    List<Certificate> certs = new ArrayList<>();

    @Override
    public void initParms(Bundle parms) {
        // Expects a "data" extra holding a JSON array of Certificate objects. A missing key leaves
        // data null before it is parsed.
        data = parms.getString("data");
        certs = GsonUtil.jsonToArrayList(data, Certificate.class);
    }

    @Override
    public void initView() {
        tv_last = (TextView) $(R.id.tv_last);
        tv_back = (TextView) $(R.id.tv_back);
        tv_next = (TextView) $(R.id.tv_next);
        rv_cert = (RecyclerView) $(R.id.rv_cert);
    }

    @Override
    public void setListener() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Lower bound for the start-date picker. Calendar months are zero-based, so 1 here is
        // February.
        startDate.set(1919, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2059, 1, 1);
        //起始时间
        pvStartTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Stores the chosen day as yyyy-MM-dd on the row that opened the picker, then
                // redraws so the row's tv_start shows it.
                certs.get(pickIndex).setBeginTime(getTime(date));
                adapterOrder.notifyDataSetChanged();
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setDate(selectedDate)
                .setTitleText("请选择开始日期")
                .setRangDate(startDate, selectedDate)
                .isCenterLabel(true)
                .build();
        //结束时间
        pvEndTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                certs.get(pickIndex).setEndTime(getTime(date));
                adapterOrder.notifyDataSetChanged();
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setDate(selectedDate)
                .setTitleText("请选择结束日期")
                .setRangDate(selectedDate, endDate)
                .isCenterLabel(true)
                .build();
        //返回
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before closing so it does not linger over the previous
                // screen.
                hideSoftInput(rv_cert);
                finish();
            }
        });
        tv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(rv_cert);
                finish();
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks rows in order and, within a row, in this field order: category, number,
                // start date, end date, photo. The first gap shows a toast naming that certificate
                // and stops the whole check. The upload starts only when the last row passes,
                // which means every row passed. With an empty list nothing happens.
                for (int i = 0; i < certs.size(); i++) {
                    if (EmptyUtils.isNotEmpty(certs.get(i).getCertificateMode())) {
                        if (EmptyUtils.isNotEmpty(certs.get(i).getCertificateNo())) {
                            if (EmptyUtils.isNotEmpty(certs.get(i).getBeginTime())) {
                                if (EmptyUtils.isNotEmpty(certs.get(i).getEndTime())) {
                                    if (EmptyUtils.isNotEmpty(certs.get(i).getFiledId())) {
                                        if (i == certs.size() - 1) {
                                            // Disabled so repeated taps cannot start a second
                                            // upload while one is running.
                                            tv_next.setEnabled(false);
                                            uploadPic();
                                        }
                                    } else {
                                        showToast("请选择" + certs.get(i).getCertificateName() + "的证书图片");
                                        return;
                                    }
                                } else {
                                    showToast("请选择" + certs.get(i).getCertificateName() + "的结束日期");
                                    return;
                                }
                            } else {
                                showToast("请选择" + certs.get(i).getCertificateName() + "的开始日期");
                                return;
                            }
                        } else {
                            showToast("请输入" + certs.get(i).getCertificateName() + "的证书标号");
                            return;
                        }
                    } else {
                        showToast("请输入" + certs.get(i).getCertificateName() + "的作业类别");
                        return;
                    }
                }
            }
        });
    }

    /**
     * First of two requests: sends every row's photo in one batch, in list order. The server's
     * fileRecords are matched back to rows by position.
     */
    public void uploadPic() {
        List<File> list = new ArrayList<>();
        for (int i = 0; i < certs.size(); i++) {
            // At this point each getFiledId is a local compressed image path set by
            // onActivityResult, not a server id.
            list.add(new File(certs.get(i).getFiledId()));
            // Copies the row's id into certificateId so the submitted form carries it under that
            // field.
            certs.get(i).setCertificateId(certs.get(i).getId());
        }
        AppApi.getInstance().batchUpload(list, new StringCallback() {
            @Override
            public void onSuccess(String s, final Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                // A response code of "0" means success. The token-expiry code logs the user out,
                // and any other code re-enables Next only when the server sent a msg to show.
                if (!code.equals("0")) {
                    if (code.equals(AppApi.tokenDespire)) {
                        ExitLogin();
                    } else {
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                            tv_next.setEnabled(true);
                            showToast(GsonUtil.getFieldValue(s, "msg"));
                        }
                    }
                } else {
                    String info = GsonUtil.getFieldValue(s, "data");
                    String datas = "";
                    List<FileRecords> files = new ArrayList<>();
                    if (EmptyUtils.isNotEmpty(info)) {
                        datas = GsonUtil.getFieldValue(info, "fileRecords");
                        files.addAll(GsonUtil.jsonToArrayList(datas, FileRecords.class));
                        // Temporarily swaps local paths for server file ids so the form JSON
                        // carries the ids. For example, paths /a.jpg and /b.jpg with returned ids
                        // F1 and F2 serialize as F1 and F2.
                        if (EmptyUtils.isNotEmpty(files)) {
                            List<String> localPaths = new ArrayList<>();
                            for (int i = 0; i < files.size(); i++) {
                                localPaths.add(certs.get(i).getFiledId());
                                certs.get(i).setFiledId(files.get(i).getFileId());
                            }
                            String certJson = GsonUtil.parseListToJson(certs);
                            // Restores the local paths after serializing. Thumbnails keep loading
                            // from disk, and a retry re-uploads the same files rather than sending
                            // ids as paths.
                            for (int i = 0; i < localPaths.size(); i++) {
                                certs.get(i).setFiledId(localPaths.get(i));
                            }
                            uploadCert(certJson);
                        }
                    }
                }
                // Runs on every success-callback outcome, so the dialog opened during progress is
                // always closed here.
                dismissProgressDialog();
                hideSoftInput(rv_cert);
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                long result1 = (long) (currentSize * 100L / totalSize);
                // Called on each progress tick. Shows the dialog while the batch is uploading.
                showProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network failure re-enables Next so the user can try again.
                tv_next.setEnabled(true);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });
    }

    /**
     * 上传证书信息
     */
    public void uploadCert(String data) {
        // Wraps the certificate array as the formBeanList field, e.g. [{...}] becomes
        // {"formBeanList": [{...}]}.
        String json = "{\"formBeanList\": " + data + "}";
        AppApi.getInstance().addWorkerCertificate(json, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                // On success the screen closes. On other codes it stays open with the entered data
                // intact.
                if (code.equals("0")) { // 请求成功
                    showToast("上传成功，我们将会尽快完成审核");
                    finish();
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // Re-enabled after every answer, including success, just before the closing screen
                // goes away.
                tv_next.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                tv_next.setEnabled(true);
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        rv_cert.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Backed directly by certs, so notifyDataSetChanged after any edit to the list redraws the
        // changed rows.
        adapterOrder = new CommonAdapter<Certificate>(this, R.layout.d_ui_uploadcert_listitem, certs) {
            @Override
            protected void convert(ViewHolder holder, final Certificate results, final int position) {
                holder.setText(R.id.tv_certName, results.getCertificateName());
                holder.setOnClickListener(R.id.tv_certLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the related-label popup for this row's certificate id, anchored to
                        // the list.
                        new PopRelatedLabel(DUploadCertListActivity.this, results.getId()).show(rv_cert);
                    }
                });
                holder.setText(R.id.tv_start, results.getBeginTime());
                holder.setText(R.id.tv_end, results.getEndTime());
                holder.setOnClickListener(R.id.tv_start, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the row before showing the shared picker, because the picker
                        // callback only knows pickIndex.
                        pickIndex = position;
                        hideSoftInput(rv_cert);
                        pvStartTime.show();
                    }
                });
                holder.setOnClickListener(R.id.tv_end, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickIndex = position;
                        hideSoftInput(rv_cert);
                        pvEndTime.show();
                    }
                });
                holder.setOnClickListener(R.id.iv_camera, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSoftInput(rv_cert);
                        pickIndex = position;
                        RxPermissions rxPermissions = new RxPermissions(DUploadCertListActivity.this);
                        // Asks for storage read and write access first. If either is denied, the
                        // tap does nothing.
                        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                            if (granted) {
                                PictureSelector.create(DUploadCertListActivity.this)
                                        .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                        .selectionMode(1) //单选or多选
                                        .isCamera(true) //是否显示拍照按钮
                                        .compress(true)
                                        .forResult(position);
                            }
                        });
                    }
                });
                // Shows the chosen local image once a path exists, otherwise the camera
                // placeholder icon.
                if (EmptyUtils.isNotEmpty(results.getFiledId())) {
                    Glide.with(mContext).load(results.getFiledId()).into((ImageView) holder.getView(R.id.iv_camera));
                } else {
                    Glide.with(mContext).load(R.mipmap.dicon_camera).into((ImageView) holder.getView(R.id.iv_camera));
                }
                final EditText ed_type = holder.getView(R.id.ed_type);
                // Recycled views still hold the watcher from their previous row. Removing it
                // through the view tag stops typing here from also writing into that other row's
                // certificate.
                if (ed_type.getTag(R.id.ed_type) instanceof TextWatcher) {
                    ed_type.removeTextChangedListener((TextWatcher) ed_type.getTag(R.id.ed_type));
                }
                TextWatcher typeWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Writes each keystroke into the row's certificate, so validation and
                        // upload see the text without reading the views.
                        certs.get(position).setCertificateMode(ed_type.getText().toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                ed_type.addTextChangedListener(typeWatcher);
                ed_type.setTag(R.id.ed_type, typeWatcher);
                final EditText ed_certno = holder.getView(R.id.ed_certno);
                if (ed_certno.getTag(R.id.ed_certno) instanceof TextWatcher) {
                    ed_certno.removeTextChangedListener((TextWatcher) ed_certno.getTag(R.id.ed_certno));
                }
                TextWatcher certnoWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        certs.get(position).setCertificateNo(ed_certno.getText().toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                ed_certno.addTextChangedListener(certnoWatcher);
                ed_certno.setTag(R.id.ed_certno, certnoWatcher);
                // Filling the fields after the watchers are attached fires onTextChanged, which
                // writes the same values back to the row and leaves the data unchanged.
                holder.setText(R.id.ed_type, results.getCertificateMode());
                holder.setText(R.id.ed_certno, results.getCertificateNo());
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Scales the item layout with AutoUtils before the base adapter finishes creating
                // the holder.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }

            @Override
            public long getItemId(int position) {
                // Position serves as the stable id, so each row keeps one id while the list length
                // stays fixed.
                return position;
            }
        };
        adapterOrder.setHasStableIds(true);
        rv_cert.setAdapter(adapterOrder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only the first selected item is used, and its compressed path becomes the row's
            // image.
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            if (EmptyUtils.isNotEmpty(list)) {
                certs.get(pickIndex).setFiledId(list.get(0).getCompressPath()); // 此处使用本地地址，待提交时转为地址id
                adapterOrder.notifyDataSetChanged();
            }
        }
    }

    private String getTime(Date date) {
        // Date-only format, matching the pickers, which show year, month and day only.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public View bindView() {
        // Returns no view, since the content comes from bindLayout.
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_upload_cert_list;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // Socket messages arrive on the main thread and are shown as a notice popup anchored to
        // tv_last.
        PopupNoticeWindowMana(msg, tv_last);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Launches for a result only when checkDoubleClick accepts the intent. This covers the
        // gallery opened from the camera icon.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
