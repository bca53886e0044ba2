/*
 * Shows one worker certificate passed in as JSON, lets the user preview its image, list its
 * related labels and start replacing it. initParms parses the certificate. setListener fills the
 * title, mode, number, date range, audit status and image from it and wires the clicks. doBusiness
 * registers for EventBus events. When the update is confirmed through a posted string event, the
 * screen opens DUploadCertActivity with this certificate's ids and name and closes itself; socket
 * messages are shown as notices over the back button.
 */
package cn.priririo.workerclient.DIANDIAN.LabelCert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Certificate;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.Order.DPhotoDetailActivity;
import cn.priririo.workerclient.DIANDIAN.pop.PopRelatedLabel;
import cn.priririo.workerclient.DIANDIAN.pop.PopUpdateCert;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 修改标签 证书
public class DUpdateCertActivity extends BaseActivity {
    @Override
    public int bindLayout() {
        return R.layout.d_ui_update_cert;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle params) {
        // The "CertGson" extra holds the certificate serialized as JSON, and setListener and
        // onEvent read its fields directly from the certificate field.
        certificate = GsonUtil.parseJsonToBean(params.getString("CertGson"), Certificate.class);
    }

    Certificate certificate;

    ImageView iv_back, iv_img;

    TextView tv_title, tv_update, tv_status, tv_name, tv_no, tv_date, tv_label;

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        iv_img = (ImageView) $(R.id.iv_img);
        tv_title = (TextView) $(R.id.tv_title);
        tv_update = (TextView) $(R.id.tv_update);
        tv_status = (TextView) $(R.id.tv_status);
        tv_name = (TextView) $(R.id.tv_name);
        tv_no = (TextView) $(R.id.tv_no);
        tv_date = (TextView) $(R.id.tv_date);
        tv_label = (TextView) $(R.id.tv_label);


    }

    @Override
    public void setListener() {


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Audit status codes map to labels: "1" in review, "2" failed, "3" succeeded; any other
        // value leaves tv_status with its layout text.
        String w = certificate.getAuditStatus();

        if (w.equals("1")) {
            tv_status.setText("审核中");
        } else if (w.equals("2")) {
            tv_status.setText("审核失败");
        } else if (w.equals("3")) {
            tv_status.setText("审核成功");
        }
        tv_title.setText(certificate.getCertificateName());

        tv_name.setText(certificate.getCertificateMode());
        tv_no.setText(certificate.getCertificateNo());
        // The validity period is shown as the begin and end times joined by a long dash, exactly
        // as received.
        tv_date.setText(certificate.getBeginTime() + "——" + certificate.getEndTime());
        // The image is fetched from the server's getImage endpoint by file id, with a loading
        // placeholder until it arrives; without a file id, iv_img keeps its layout content.
        if (EmptyUtils.isNotEmpty(certificate.getFiledId())) {
            Glide.with(DUpdateCertActivity.this).load(AppApi.url + "/common/getImage?fileId=" + certificate.getFiledId()).apply(new RequestOptions()
                    .placeholder(R.mipmap.dicon_img_loading)).into(iv_img);
        }

        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is disabled during the click so a second tap can't build another
                // preview; it is enabled again right after the launch call returns.
                iv_img.setEnabled(false);

                // The preview screen takes a list plus a start position, so the single remote
                // image is wrapped as a one-item list and shown from index 0.
                List<LocalMedia> selectList = new ArrayList<>();
                LocalMedia media = new LocalMedia();
                media.setPath(AppApi.url + "/common/getImage?fileId=" + certificate.getFiledId());
                selectList.add(media);
                externalPicturePreview(0, selectList);
                iv_img.setEnabled(true);
            }
        });

        tv_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查询相应的标签接口
                PopRelatedLabel PopRelatedLabel = new PopRelatedLabel(DUpdateCertActivity.this, certificate.getCertificateId());
                PopRelatedLabel.show(tv_label);
            }
        });
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopUpdateCert popUpdateCert = new PopUpdateCert(DUpdateCertActivity.this);
                popUpdateCert.show(tv_update);
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        // The isRegistered check avoids registering twice if doBusiness runs again; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {

        // Only the "ConfirmUpdateCert" string acts. The extras use the same keys that
        // DUploadCertActivity reads in its initParms, and finish() removes this screen so that
        // going back skips it.
        if (msg.equals("ConfirmUpdateCert")) {
            Intent intent = new Intent(getApplicationContext(), DUploadCertActivity.class);
            // 跳转上传证书页面
            intent.putExtra("certificateId", certificate.getCertificateId());
            intent.putExtra("workerId", certificate.getWorkerId());
            intent.putExtra("certificateName", certificate.getCertificateName());
            startActivity(intent);
            finish();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        Intent mIntent = new Intent(DUpdateCertActivity.this, DPhotoDetailActivity.class);
        mIntent.putExtra("previewSelectList", (Serializable) medias);
        mIntent.putExtra("position", position);
        DUpdateCertActivity.this.startActivity(mIntent);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {

        PopupNoticeWindowMana(msg, iv_back);

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity goes through this method, so every launch from this screen,
        // including the preview and upload screens, goes ahead only when CheckDoubleUtil accepts
        // the intent.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
