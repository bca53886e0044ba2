/*
 * Shows a shop's current address and hands off to the map picker to change it. The incoming
 * "address" extra packs a base address and a detail part joined by "&". initParms splits that
 * extra into two fields and initView shows them. The update button forwards both fields, plus the
 * "value" extra "UpdateMap", to SubmitMapActivity and then closes this screen.
 */
package cn.priririo.workerclient.Business.Shop.ZCB;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 门店地址：显示当前地址，"修改地址"在地图上重新选（提交后待平台审核）
 */
public class UpdateMapActivity extends BaseActivity {
    private ImageView img_title_return;
    private TextView tv_title_name, tv_address, tv_update_address;
    /**
     * Both fields default to empty, so the label and the forwarded extras are "" rather than null
     * when no address extra arrives.
     */
    private String address = "", addressDetail = "";

    @Override
    public void initParms(Bundle parms) {
        if (EmptyUtils.isNotEmpty(parms) && EmptyUtils.isNotEmpty(parms.getString("address"))) {
            // The limit of 2 splits only at the first "&". For example, "Road 1&Unit 3&B" gives
            // address "Road 1" and detail "Unit 3&B". An input with no "&" gives a single element,
            // so detail falls back to "".
            String[] split = parms.getString("address").split("&", 2);
            address = split[0];
            addressDetail = split.length > 1 ? split[1] : "";
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.update_map_aty;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView() {
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_address = (TextView) $(R.id.tv_address);
        tv_update_address = (TextView) $(R.id.tv_update_address);
        tv_title_name.setText("门店地址");
        // The two parts are joined with no separator, so "Road 1" and "Unit 3" display as "Road
        // 1Unit 3". This line relies on initParms having filled the fields before initView runs.
        tv_address.setText(address + addressDetail);
    }

    @Override
    public void setListener() {
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_update_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdateMapActivity.this, SubmitMapActivity.class);
                intent.putExtra("value", "UpdateMap");
                intent.putExtra("UpdateAddress", address);
                intent.putExtra("UpdateAddressDetail", addressDetail);
                startActivity(intent);
                // Finishing right after launching the picker takes this screen off the back stack,
                // so leaving the picker does not return to a view of the old address.
                finish();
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
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        PopupNoticeWindowMana(msg, tv_title_name);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity also routes through this overload, so every launch from this
        // screen is dropped when CheckDoubleUtil reports it as a repeat.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
