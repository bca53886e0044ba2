/*
 * Shows the worker's labels and certificates: enabled labels and labels awaiting review in two
 * flow-laid lists, and certificates in a vertical list whose rows open the upload or update screen
 * depending on audit status. onResume calls getData, which fires two independent requests. Each
 * success callback clears and refills the shared lists read by the adapters built in doBusiness,
 * notifies the adapter and sets section visibility. The certificate callback also reads
 * waitingLabels, so its visibility choice depends on whatever the label request has put there by
 * the time it returns. The edit button serialises both label lists for the edit screen, and every
 * launch passes through the startActivityForResult gate.
 */
package cn.priririo.workerclient.DIANDIAN.User;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Certificate;
import cn.priririo.workerclient.Bean.Profession;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.LabelCert.DEditLabelActivity;
import cn.priririo.workerclient.DIANDIAN.LabelCert.DUpdateCertActivity;
import cn.priririo.workerclient.DIANDIAN.LabelCert.DUploadCertActivity;
import cn.priririo.workerclient.DIANDIAN.pop.PopNotice;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.FlowLayoutManager;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:标签我的界面
 */
public class DMylabelActivity extends BaseActivity {

    RecyclerView rv_enablelabel;
    RecyclerView rv_waitinglabel;
    RecyclerView rv_cart;
    RelativeLayout rl_waiting;
    RelativeLayout rl_edit;
    RelativeLayout rl_mylabel;
    ImageView iv_back;
    ImageView iv_help;
    private View line_certificate;
    private RelativeLayout rl_certificate;
    private View view_online;

    /**
     * The adapters are built over these exact list objects, so getData clears and refills them in
     * place; assigning a new list to a field would leave its adapter showing the old one.
     */
    List<Profession> enableLabels = new ArrayList<>();
    List<Profession> waitingLabels = new ArrayList<>();
    List<Certificate> Certificates = new ArrayList<>();
    CommonAdapter<Profession> adapterEnableLabel;
    CommonAdapter<Profession> adapterWaitingLabel;
    CommonAdapter<Certificate> adapterCertificate;
    /**
     * Holds the raw JSON text of the last "useList" field read from a successful label response;
     * it is parsed into enableLabels right after being stored.
     */
    String enableGsonStr = "";

    /**
     * Socket messages arrive through EventBus on the main thread and go to the base class with
     * iv_back as the view argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(SocketMsg msg) {
        PopupNoticeWindowMana(msg, iv_back);
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_mylabel;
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
        rv_enablelabel = (RecyclerView) $(R.id.rv_enablelabel);
        rv_waitinglabel = (RecyclerView) $(R.id.rv_waitinglabel);
        rv_cart = (RecyclerView) $(R.id.rv_cart);
        rl_waiting = (RelativeLayout) $(R.id.rl_waiting);
        rl_edit = (RelativeLayout) $(R.id.rl_edit);
        rl_mylabel = (RelativeLayout) $(R.id.rl_mylabel);
        iv_help = (ImageView) $(R.id.iv_help);
        line_certificate = $(R.id.line_certificate);
        rl_certificate = (RelativeLayout) $(R.id.rl_certificate);
        view_online = $(R.id.view_online);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {//返回按钮
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_help.setOnClickListener(new View.OnClickListener() { //帮助
            @Override
            public void onClick(View v) {
                // The button is disabled only while the popup is built and shown, and is
                // re-enabled within the same click call.
                iv_help.setEnabled(false);
                new PopNotice(DMylabelActivity.this, "待审核标签与证书相关联，请检查您所选标签是否已上传相应证书，如您已上传证书，我们将会在3个工作内完成审核。").show(rv_cart);
                iv_help.setEnabled(true);
            }
        });
        rl_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_edit.setEnabled(false);
                // Enabled labels go first and waiting labels after them, in one new list, so the
                // edit screen gets the full current selection as a single JSON array under
                // "mylabelGson"; the source lists are not changed.
                List<Profession> lists = new ArrayList<>();
                lists.addAll(enableLabels);
                lists.addAll(waitingLabels);
                Intent intent = new Intent(getApplicationContext(), DEditLabelActivity.class);
                intent.putExtra("mylabelGson", GsonUtil.parseListToJson(lists));
                startActivity(intent);
                rl_edit.setEnabled(true);
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        /***
         * 已启用标签*/
        rv_enablelabel.setLayoutManager(new FlowLayoutManager(this, false));
        // Both label adapters use the same item layout and bind only the category name; autoSize
        // scales each new item view before the holder is used.
        adapterEnableLabel = new CommonAdapter<Profession>(this, R.layout.d_order_label_listitem, enableLabels) {
            @Override
            protected void convert(ViewHolder holder, Profession s, int position) {
                holder.setText(R.id.tv_label, s.getCategoryName());
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_enablelabel.setAdapter(adapterEnableLabel);
        /***
         * 待审核标签
         */
        rv_waitinglabel.setLayoutManager(new FlowLayoutManager(this, false));
        adapterWaitingLabel = new CommonAdapter<Profession>(this, R.layout.d_order_label_listitem, waitingLabels) {
            @Override
            protected void convert(ViewHolder holder, Profession s, int position) {
                holder.setText(R.id.tv_label, s.getCategoryName());
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_waitinglabel.setAdapter(adapterWaitingLabel);
        /***
         * 我的证书*/
        rv_cart.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        adapterCertificate = new CommonAdapter<Certificate>(this, R.layout.d_ui_cert_listitem, Certificates) {
            @Override
            protected void convert(ViewHolder holder, Certificate results, int position) {
                //证书名称
                holder.setText(R.id.tv_certname, results.getCertificateName());
                //证书状态
                String auditStatus = results.getAuditStatus();
                //待上传/待审核/审核失败/审核成功
                if (auditStatus.equals("0")) {//待上传
                    holder.setOnClickListener(R.id.rl_click, new View.OnClickListener() {//条目点击
                        @Override
                        public void onClick(View v) {
                            Intent intent2 = new Intent(getApplicationContext(), DUploadCertActivity.class);
                            intent2.putExtra("certificateId", results.getCertificateId());
                            intent2.putExtra("workerId", results.getWorkerId());
                            intent2.putExtra("certificateName", results.getCertificateName());
                            startActivity(intent2);
                        }
                    });
                    holder.setText(R.id.tv_status, "待上传");
                } else if (auditStatus.equals("1")) {//待审核
                    holder.setOnClickListener(R.id.rl_click, new View.OnClickListener() {//条目点击
                        @Override
                        public void onClick(View v) {
                            Intent intent2 = new Intent(getApplicationContext(), DUpdateCertActivity.class);
                            intent2.putExtra("CertGson", GsonUtil.parseBeanToJson(results));
                            startActivity(intent2);
                        }
                    });
                    holder.setText(R.id.tv_status, "待审核");
                } else if (auditStatus.equals("2")) {//审核失败
                    holder.setOnClickListener(R.id.rl_click, new View.OnClickListener() {//条目点击
                        @Override
                        public void onClick(View v) {
                            Intent intent2 = new Intent(getApplicationContext(), DUpdateCertActivity.class);
                            intent2.putExtra("CertGson", GsonUtil.parseBeanToJson(results));
                            startActivity(intent2);
                        }
                    });
                    holder.setText(R.id.tv_status, "审核失败");
                } else if (auditStatus.equals("3")) {//审核成功
                    holder.setOnClickListener(R.id.rl_click, new View.OnClickListener() {//条目点击
                        @Override
                        public void onClick(View v) {
                            Intent intent2 = new Intent(getApplicationContext(), DUpdateCertActivity.class);
                            intent2.putExtra("CertGson", GsonUtil.parseBeanToJson(results));
                            startActivity(intent2);
                        }
                    });
                    holder.setText(R.id.tv_status, "审核成功");
                }
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_cart.setAdapter(adapterCertificate);

    }

    @Override
    protected void onResume() {
        // Refreshing here means that returning from the edit, upload or update screens reloads
        // both lists without any result callback.
        super.onResume();
        getData();
    }

    /**
     * Both requests start back to back, and their callbacks can complete in either order. Each
     * callback reads its own "code": "0" means success, AppApi.tokenDespire logs the user out, and
     * any other code shows the server's "msg" when that is non-empty.
     */
    public void getData() {
        //获取我的标签
        AppApi.getInstance().getCategoryManage(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        //待审核标签
                        String waiting = GsonUtil.getFieldValue(data, "applyList");
                        //已启用标签
                        enableGsonStr = GsonUtil.getFieldValue(data, "useList");
                        // Example: an applyList holding two labels leaves waitingLabels at size 2
                        // and shows rl_waiting. When EmptyUtils reports the applyList text empty,
                        // rl_waiting is hidden but waitingLabels keeps its previous contents.
                        if (EmptyUtils.isNotEmpty(waiting)) {
                            rl_mylabel.setVisibility(View.VISIBLE);
                            // Clearing before addAll stops repeated resumes from appending a
                            // second copy of the same labels.
                            if (EmptyUtils.isNotEmpty(waitingLabels)) {
                                waitingLabels.clear();
                            }
                            waitingLabels.addAll(GsonUtil.jsonToArrayList(waiting, Profession.class));
                            if (waitingLabels.size() > 0) {
                                rl_waiting.setVisibility(View.VISIBLE);
                            } else if (waitingLabels.size() == 0) {
                                rl_waiting.setVisibility(View.GONE);
                            }
                            adapterWaitingLabel.notifyDataSetChanged();
                        } else {
                            rl_waiting.setVisibility(View.GONE);
                        }
                        // Whatever the waiting branch set, rl_mylabel ends up visible only when
                        // the enabled list parses to at least one label. For "[]" the list is
                        // emptied and the section is hidden.
                        if (EmptyUtils.isNotEmpty(enableGsonStr)) {
                            rl_mylabel.setVisibility(View.VISIBLE);
                            if (EmptyUtils.isNotEmpty(enableLabels)) {
                                enableLabels.clear();
                            }
                            enableLabels.addAll(GsonUtil.jsonToArrayList(enableGsonStr, Profession.class));
                            if (enableLabels.size() > 0) {
                                rl_mylabel.setVisibility(View.VISIBLE);
                            } else {
                                rl_mylabel.setVisibility(View.GONE);
                            }
                            adapterEnableLabel.notifyDataSetChanged();
                        } else {
                            rl_mylabel.setVisibility(View.GONE);
                        }
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    // On an expired token the callback only logs out; lists and views are left as
                    // they were.
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network failures show the fixed KeyParams.NotWork toast and leave the current
                // lists and visibility unchanged.
                showToast(KeyParams.NotWork);
            }
        });
        AppApi.getInstance().getCertificateManagerNOPage(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        //证书
                        String certificate = GsonUtil.getFieldValue(data, "list");
                        // The list is cleared before the response text is checked, so empty list
                        // text leaves Certificates empty. The adapter is notified only when new
                        // items are added.
                        if (EmptyUtils.isNotEmpty(Certificates)) {
                            Certificates.clear();
                        }
                        if (EmptyUtils.isNotEmpty(certificate)) {
                            Certificates.addAll(GsonUtil.jsonToArrayList(certificate, Certificate.class));
                            adapterCertificate.notifyDataSetChanged();
                        }
                        // An empty JSON array hides the certificate divider, header and list at
                        // once; the four-way check below then sets the final state anyway.
                        if (certificate.equals("[]")) {
                            line_certificate.setVisibility(View.GONE);
                            rl_certificate.setVisibility(View.GONE);
                            rv_cart.setVisibility(View.GONE);
                        }
                        //判断显示
                        if (EmptyUtils.isNotEmpty(waitingLabels) && EmptyUtils.isNotEmpty(Certificates)) {
                            line_certificate.setVisibility(View.VISIBLE);
                            rv_cart.setVisibility(View.VISIBLE);
                            rl_certificate.setVisibility(View.VISIBLE);
                            rl_waiting.setVisibility(View.VISIBLE);
                        } else if (EmptyUtils.isEmpty(waitingLabels) && EmptyUtils.isNotEmpty(Certificates)) {
                            line_certificate.setVisibility(View.VISIBLE);
                            rv_cart.setVisibility(View.VISIBLE);
                            rl_certificate.setVisibility(View.VISIBLE);
                            rl_waiting.setVisibility(View.GONE);
                        } else if (EmptyUtils.isNotEmpty(waitingLabels) && EmptyUtils.isEmpty(Certificates)) {
                            line_certificate.setVisibility(View.GONE);
                            rv_cart.setVisibility(View.GONE);
                            rl_certificate.setVisibility(View.GONE);
                            rl_waiting.setVisibility(View.VISIBLE);
                        } else {
                            line_certificate.setVisibility(View.GONE);
                            rv_cart.setVisibility(View.GONE);
                            rl_certificate.setVisibility(View.GONE);
                            rl_waiting.setVisibility(View.GONE);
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
                showToast(KeyParams.NotWork);
            }
        });

    }

    /**
     * startActivity routes through this method, so every launch from this screen, including those
     * from list rows, starts only when CheckDoubleUtil accepts the intent. A rejected call starts
     * nothing and reports nothing.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
