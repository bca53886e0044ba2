/*
 * Shows one shop-address change application, received as a serializable EditApplyPage under the
 * "ApplyData" extra. It displays the old and new addresses, the submit time, the audit status, the
 * rejection remark and the audit time. Tapping either address row opens ShowApplistMapActivity,
 * with type "2" and the old coordinates or type "1" and the new ones. Launches go through an
 * overridden startActivityForResult that lets an intent through only when CheckDoubleUtil approves
 * it.
 */
package cn.priririo.workerclient.Business.Shop.ZCB;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.EditApplyPage;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowShopAddressActivity extends BaseActivity {

    private TextView tv_title_name, tv_shop_address, tv_address_statu, tv_address_submit_time, tv_address_return,
            tv_shenhe_time,tv_old_address_info;
    private ImageView img_title_return;
    /**
     * Assigned in doBusiness from the "ApplyData" extra. Both row click listeners read it at tap
     * time rather than when they are created.
     */
    private EditApplyPage applyPage;
    private RelativeLayout rl_shop_address_return,rl_shop_address_time,rl_old_shop_address;
    private RelativeLayout rl_shop_address;


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketMsg) {
        PopupNoticeWindowMana(socketMsg, tv_title_name);

    }


    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.show_shop_address_aty;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView() {
        rl_shop_address = (RelativeLayout) $(R.id.rl_shop_address);
        rl_old_shop_address = (RelativeLayout) $(R.id.rl_old_shop_address);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_name.setText("修改门店地址");
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_shop_address = (TextView) $(R.id.tv_shop_address);
        tv_old_address_info = (TextView) $(R.id.tv_old_address_info);
        tv_address_submit_time = (TextView) $(R.id.tv_address_submit_time);
        tv_address_statu = (TextView) $(R.id.tv_address_statu);
        tv_shenhe_time = (TextView) $(R.id.tv_shenhe_time);
        tv_address_return = (TextView) $(R.id.tv_address_return);
        rl_shop_address_return = (RelativeLayout) $(R.id.rl_shop_address_return);
        rl_shop_address_time = (RelativeLayout) $(R.id.rl_shop_address_time);
    }

    @Override
    public void setListener() {
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rl_old_shop_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old row sends type "2" with the latitudeOld and longitudeOld keys, and the
                // new row sends type "1" with Latitude and Longitude. These key names must match
                // what ShowApplistMapActivity.initParms reads for each type.
                Intent intent = new Intent(ShowShopAddressActivity.this,ShowApplistMapActivity.class);
                intent.putExtra("submitAddress",applyPage.getEditContentOld());
                intent.putExtra("latitudeOld",applyPage.getLatitudeOld());
                intent.putExtra("longitudeOld", applyPage.getLongitudeOld());
                intent.putExtra("EditName",applyPage.getEditName());
                intent.putExtra("type","2");
                startActivity(intent);
            }
        });
        rl_shop_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowShopAddressActivity.this,ShowApplistMapActivity.class);
                intent.putExtra("submitAddress",applyPage.getEditContent());
                intent.putExtra("Latitude",applyPage.getLatitude());
                intent.putExtra("Longitude", applyPage.getLongitude());
                intent.putExtra("EditName",applyPage.getEditName());
                intent.putExtra("type","1");
                startActivity(intent);
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

        // The extra is cast straight to EditApplyPage. Everything below reads its getters.
        applyPage = (EditApplyPage) getIntent().getSerializableExtra("ApplyData");

        String editContentOld = applyPage.getEditContentOld();
        if (EmptyUtils.isNotEmpty(editContentOld)) {
            // "A&B" shows "AB". "A&" has every "&" removed and shows "A". Text without "&" is
            // shown as is. For "&B", split gives ["", "B"], so neither branch sets text and the
            // view keeps its layout text.
            if(editContentOld.contains("&")){
                if(editContentOld.endsWith("&")){
                    String replace = editContentOld.replace("&", "");
                    tv_old_address_info.setText(replace);
                }else{
                    String[] split1 = editContentOld.split("&");
                    if(EmptyUtils.isNotEmpty(split1[0]) && EmptyUtils.isNotEmpty(split1[1])){
                        tv_old_address_info.setText(split1[0] + split1[1]);
                    }else if(EmptyUtils.isNotEmpty(split1[0])){
                        tv_old_address_info.setText(split1[0]);
                    }
                }
            }else{
                tv_old_address_info.setText(editContentOld);
            }
        }
        // The new address uses the same formatting as the old one, so change both blocks together.
        String editContent = applyPage.getEditContent();
        if (EmptyUtils.isNotEmpty(editContent)) {
            if(editContent.contains("&")){
               if(editContent.endsWith("&")){
                   String replace = editContent.replace("&", "");
                   tv_shop_address.setText(replace);
               }else{
                   String[] split = editContent.split("&");
                   if(EmptyUtils.isNotEmpty(split[0]) && EmptyUtils.isNotEmpty(split[1])){
                       tv_shop_address.setText(split[0] + split[1]);
                   }else if(EmptyUtils.isNotEmpty(split[0])){
                       tv_shop_address.setText(split[0]);
                   }
               }
            }else{
                tv_shop_address.setText(editContent);
            }
        }
        tv_address_submit_time.setText(applyPage.getApplyTime());
        // Statuses "0" and "1" hide the rejection-remark row. Only "2" fills it with
        // getRejectRemark. Any other status leaves the status text unset and the row visible.
        if (applyPage.getAuditStatus().equals("0")) {
            tv_address_statu.setText("待审核");
            rl_shop_address_return.setVisibility(View.GONE);
        } else if (applyPage.getAuditStatus().equals("2")) {
            tv_address_statu.setText("已驳回");
            tv_address_return.setText(applyPage.getRejectRemark());
        } else if (applyPage.getAuditStatus().equals("1")) {
            tv_address_statu.setText("审核通过");
            rl_shop_address_return.setVisibility(View.GONE);
        }
        // The audit-time row appears only when getAuditTime is non-empty, and it is removed from
        // the layout otherwise.
        if(EmptyUtils.isNotEmpty(applyPage.getAuditTime())){
            rl_shop_address_time.setVisibility(View.VISIBLE);
            tv_shenhe_time.setText(applyPage.getAuditTime());
        }else{
            rl_shop_address_time.setVisibility(View.GONE);
        }


    }

    @Override
    public void widgetClick(View v) {


    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity routes through this method, so both map launches must pass
        // checkDoubleClick. A launch is dropped when the check returns false.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)){
            super.startActivityForResult(intent, requestCode, options);
        }
    }

}
