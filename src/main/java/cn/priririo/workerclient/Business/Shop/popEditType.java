/*
 * Shows a full-screen popup, anchored at the bottom, for naming a goods category: it either
 * renames an existing category or creates a new one. The constructor stores the index, name and
 * id, then builds the view at once. A non-negative index selects rename mode and fills in the
 * current name; any negative index selects create mode. Confirm checks that the text is not empty,
 * disables itself, and sends either an edit request with the stored id or an add request. On
 * response code "0" it posts the string event "refreshEditType" and closes, and every outcome
 * re-enables confirm.
 */
package cn.priririo.workerclient.Business.Shop;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastUtil;

import com.lzy.okgo.callback.StringCallback;
import com.zhy.autolayout.utils.AutoUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class popEditType {
    PopupWindow mPopupWindow;
    Context mContext;
    View view;
    TextView tv_title, tv_cancle, tv_confirm;
    ImageView iv_dissmiss;
    LinearLayout ll_bg;
    EditText et_type;
    /**
     * Defaults to -1. Only its sign is used: zero or more means rename, and below zero means
     * create.
     */
    int index = -1;
    String name = "", id = "";
    public popEditType(Context mContext, int index, String name, String id) {
        this.mContext = mContext;
        this.index = index;
        this.name = name;
        this.id = id;
        initPop();
    }

    public void initPop() {
        view = LayoutInflater.from(mContext).inflate(R.layout.d_pop_edittype, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        // The popup must be focusable for the EditText inside it to receive soft-keyboard input.
        mPopupWindow.setFocusable(true);
        AutoUtils.auto(view);
        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        // An empty listener still makes the panel clickable, so taps on it are consumed here and
        // do not fall through to the views behind it.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        iv_dissmiss = (ImageView) view.findViewById(R.id.iv_dissmiss);
        et_type = (EditText) view.findViewById(R.id.et_type);
        et_type.setFocusable(true);
        et_type.setFocusableInTouchMode(true);
        et_type.requestFocus();
        // The filters are installed before the name is filled in below, and setText also passes
        // through them, so a stored name longer than 20 characters is shown cut to 20.
        noSpecial(et_type);
        if (index >= 0) {
            tv_title.setText("修改分类名");
            et_type.setText(name);
        } else {
            tv_title.setText("新增分类");
            et_type.setHint("请输入分类名称");
        }
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        iv_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index >= 0) {
                    if (EmptyUtils.isNotEmpty(et_type.getText().toString())) {
                        // Confirm is disabled before the request so repeat taps cannot send
                        // duplicates; both callbacks turn it back on.
                        tv_confirm.setEnabled(false);
                        updateType();
                    } else {
                        ToastUtil.showToastLong("请输入分类名称");
                    }
                } else {
                    if (EmptyUtils.isNotEmpty(et_type.getText().toString())) {
                        tv_confirm.setEnabled(false);
                        createType();
                    } else {
                        ToastUtil.showToastLong("请输入分类名称");
                    }
                }
            }
        });

    }

    public void createType() {
        // JSONObject.quote escapes the name and wraps it in quotes, so a name such as a"b is sent
        // as {"classifyName": "a\"b"}.
        AppApi.getInstance().addGoodsClassify("{\"classifyName\": "+JSONObject.quote(et_type.getText().toString())+"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Code "0" counts as success: the string event tells other screens to refresh,
                // then the popup closes. Any other code leaves the popup open and shows the
                // server's msg if there is one.
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    EventBus.getDefault().post("refreshEditType");
                    dissMiss();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // This runs after both branches, so confirm is usable again whether the popup
                // closed or the server refused the name.
                tv_confirm.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_confirm.setEnabled(true);
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });
    }

    public void updateType() {
        // The id is placed between literal quotes exactly as given, while the name goes through
        // JSONObject.quote. With id 12 and name Tea the body is {"classifyId":
        // "12","classifyName": "Tea"}.
        AppApi.getInstance().editGoodsClassify("{\"classifyId\": \""+id+"\",\"classifyName\": "+JSONObject.quote(et_type.getText().toString())+"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    EventBus.getDefault().post("refreshEditType");
                    dissMiss();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                tv_confirm.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_confirm.setEnabled(true);
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });
    }

    public void dissMiss() {
        // Hides the soft keyboard that was opened for the EditText, using the popup view's window
        // token, before closing the window.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        mPopupWindow.dismiss();
    }

    public void show(View parent) {
        // Anchors the popup at the bottom of the parent's window with no offset. Because the popup
        // is MATCH_PARENT in both directions, it covers the whole window.
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    // Rejects spaces and line breaks and limits the input to 20 characters
    public static void  noSpecial(EditText ev_){
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Returning "" drops the inserted text, and returning null keeps it as typed. Only
                // an insertion whose whole text is a single space or a single newline is dropped.
                if (source.equals(" ") || source.toString().contentEquals("\n"))
                    return "";
                return null;
            }
        };


        // The filters run in array order, and then LengthFilter(20) caps the total length. For
        // example, with 18 characters present, pasting five more keeps only the first two.
        ev_.setFilters(new InputFilter[]{inputFilter,new InputFilter.LengthFilter(20)});

    }

}
