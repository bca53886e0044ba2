/*
 * Confirmation screen shown once an evaluation is complete. On start, doBusiness posts the refresh
 * event so any screen subscribed to it reloads the order detail. The back arrow and the
 * detail-list button both just close this screen, while the home button opens ShopActivity in a
 * cleared task. Socket notices pop up anchored to the back arrow.
 */
package cn.priririo.workerclient.Business.Shop.ShopOrder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Shop.ShopActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.CheckDoubleUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FinishEvaluateActivity extends BaseActivity {

	private ImageView img_title_return;
	private TextView tv_title_name;
	private TextView tv_detail_list;
	private TextView tv_return_home;

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SocketMsg socketMsg) {
		PopupNoticeWindowMana(socketMsg, img_title_return);
	}

	@Override
	public void initParms(Bundle parms) {

	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		return R.layout.finish_evaluate_aty;
	}

	@Override
	public void initView() {
		img_title_return = (ImageView) $(R.id.img_title_return);
		tv_title_name = (TextView) $(R.id.tv_title_name);
		tv_title_name.setText("评价完成");
		tv_detail_list = (TextView) $(R.id.tv_detail_list);
		tv_return_home = (TextView) $(R.id.tv_return_home);
	}

	@Override
	public void setListener() {
		img_title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_detail_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_return_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isClickFast guards against repeated taps. The clear-task and new-task flags
				// leave ShopActivity as the only activity in the task, so pressing back does not
				// return to the order screens.
				if (isClickFast()){
					Intent intent = new Intent(FinishEvaluateActivity.this, ShopActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void doBusiness(Context mContext) {
		// Posted once at start so that an open order detail page reloads its data.
		EventBus.getDefault().post("refreshShopOrderDetail");
	}


	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
			super.startActivityForResult(intent, requestCode, options);
		}
	}

}
