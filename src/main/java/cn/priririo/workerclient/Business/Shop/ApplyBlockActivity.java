/*
 * Screen where the user types the text of a block request; the confirm view is enabled only while
 * there is text. setListener closes the screen from the back icon. It also attaches a TextWatcher
 * that, after each edit, enables or disables tv_confirm, swaps its background and text color, and
 * updates a count label. Socket messages arriving on the main thread go to the base class's notice
 * popup, and activity launches pass through a double-click check.
 */
package cn.priririo.workerclient.Business.Shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.CheckDoubleUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplyBlockActivity extends BaseActivity {
    ImageView iv_back;
    TextView tv_confirm,tv_num;
    EditText et_content;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg mes) {
        // Each SocketMsg is passed to the base class's PopupNoticeWindowMana, with iv_back as the
        // view argument.
        PopupNoticeWindowMana(mes, iv_back);
    }
    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_apply_block;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        et_content = (EditText) $(R.id.et_content);
        tv_num = (TextView) $(R.id.tv_num);
        tv_confirm=(TextView) $(R.id.tv_confirm);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                hideSoftInput(iv_back);
            }
        });
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing "hello" leaves length 5, so tv_confirm is enabled with the blue
                // background and white text, and tv_num reads "5/200". Deleting back to empty
                // disables it with the gray style and shows "0/200".
                if(editable.length()>0){
                    tv_confirm.setEnabled(true);
                    tv_confirm.setBackgroundResource(R.drawable.dbg_btn_blue);
                    tv_confirm.setTextColor(Color.parseColor("#ffffff"));
                }else{
                    tv_confirm.setEnabled(false);
                    tv_confirm.setBackgroundResource(R.drawable.d_bg_gray_btn);
                    tv_confirm.setTextColor(Color.parseColor("#999999"));
                }
                tv_num.setText(editable.length()+"/200");
            }
        };
        et_content.addTextChangedListener(textWatcher);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity also routes through this method, so any launch from this screen
        // is dropped unless checkDoubleClick returns true for the intent.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
