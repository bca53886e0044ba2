/*
 * Reads the device's phone contacts once both contact permissions are granted, sends their numbers
 * to the server, and copies each returned status onto the matching contact before listing them.
 * doBusiness creates the layout manager and asks for permissions, and getContact loads and uploads
 * the numbers. Its response callback fills the adapter and wires the letter index bar. The search
 * box filters phoneDtos into phoneResult on every edit and swaps in a new adapter. The field
 * adapter always refers to whichever list is currently shown, and both the index bar and the
 * scroll button depend on state set up in doBusiness.
 */
package cn.priririo.workerclient.DIANDIAN.Contact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Adapter.MoblieContactAdapter;
import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.PhoneDto;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.MyQuickIndexBar;
import cn.priririo.workerclient.Util.PhoneUtil;

import com.lzy.okgo.callback.StringCallback;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机通讯录
 */
public class DMobileContactActivity extends BaseActivity {

    private RecyclerView contactList;
    private LinearLayoutManager layoutManager;
    private MyQuickIndexBar letterView;
    MoblieContactAdapter adapter;
    /**
     * Every contact read by PhoneUtil; getContact replaces this list and then writes server
     * statuses into its items.
     */
    private List<PhoneDto> phoneDtos = new ArrayList<>();
    /**
     * Reused for search matches: it is cleared at the start of each non-empty query, so it only
     * ever holds the latest result.
     */
    private List<PhoneDto> phoneResult = new ArrayList<>();
    ImageView iv_back, iv_arrow;
    LinearLayout ll_nodata;
    EditText et_search;


    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        iv_arrow = (ImageView) $(R.id.iv_arrow);
        contactList = (RecyclerView) $(R.id.contactList);
        letterView = (MyQuickIndexBar) $(R.id.letter_view);
        et_search = (EditText) $(R.id.et_search);
        ll_nodata = (LinearLayout) $(R.id.ll_nodata);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(iv_back);
                finish();
            }
        });
        // layoutManager is only assigned in doBusiness, so this jump to the first row depends on
        // that having run first.
        iv_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //滚动到顶部
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit rebuilds the list. A non-empty query gets a new adapter over the
                // matches, while an empty query gets a new adapter over the full phoneDtos.
                if (EmptyUtils.isNotEmpty(et_search.getText().toString())) {
                    phoneResult.clear();
                    // Pattern.quote makes the query literal, so "+" or "." match themselves.
                    // find() succeeds when the query appears anywhere, case-sensitively, in the
                    // name or the number; for example, "12" matches the number "3125".
                    Pattern pattern = Pattern.compile(Pattern.quote(et_search.getText().toString()));
                    for (int i = 0; i < phoneDtos.size(); i++) {
                        Matcher matcher = pattern.matcher(phoneDtos.get(i).getName());
                        Matcher matcher1 = pattern.matcher(phoneDtos.get(i).getUPhone());
                        if (matcher.find()||matcher1.find()){
                            phoneResult.add(phoneDtos.get(i));
                        }
                    }
                    // Replacing the adapter field means the letter index listener, which reads
                    // this field at touch time, looks positions up in the filtered list.
                    adapter = new MoblieContactAdapter(getApplicationContext(), phoneResult);
                    contactList.setAdapter(adapter);
                } else {
                    adapter = new MoblieContactAdapter(getApplicationContext(), phoneDtos);
                    contactList.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void doBusiness(Context mContext) {
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        contactList.setLayoutManager(layoutManager);
        // Contacts are read only when Acp reports both permissions granted. On denial only a toast
        // is shown and the list stays empty.
        Acp.getInstance(this).request(new AcpOptions.Builder()
                .setPermissions(Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS).build(), new AcpListener() {
            @Override
            public void onGranted() {
                getContact();
            }

            @Override
            public void onDenied(List<String> permissions) {

                showToast("请开启读取手机通讯录权限");
            }
        });
    }

    /**
     * Numbers sent to the server. This list is appended to and never cleared, so each getContact
     * call adds to what earlier calls left.
     */
    private List<String> contactNums = new ArrayList<>();
    private List<String> contactstatus = new ArrayList<>();

    /**
     * Shows the progress dialog, reads contacts synchronously through PhoneUtil, then posts every
     * number to confirmRegisterStatus. The list is only shown from the callback.
     */
    public void getContact() {
        showProgressDialog();
        PhoneUtil mPhoneUtil = new PhoneUtil(DMobileContactActivity.this);
        phoneDtos = mPhoneUtil.getPhone();
        for (int i = 0; i < phoneDtos.size(); i++) {
            contactNums.add(phoneDtos.get(i).getUPhone());
        }
        Log.e("okgo", "getContact: " + GsonUtil.parseListToJson(contactNums));
        // The request body is built by concatenation as {"phoneNumberList": [...]}, with the array
        // produced by GsonUtil from contactNums.
        AppApi.getInstance().confirmRegisterStatus("{\"phoneNumberList\": " + GsonUtil.parseListToJson(contactNums) + "}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    // The data object is parsed by hand. For example, {"123":"1","456":"0"} loses
                    // its braces, is split on commas into "123":"1" and "456":"0", and each piece
                    // is then split on the colon.
                    data = data.replace("{","").replace("}","");
                    if(EmptyUtils.isNotEmpty(data)){
                        contactstatus = Arrays.asList(data.split(","));
                        for (int i = 0; i < contactstatus.size(); i++) {
                            String[] databeis = contactstatus.get(i).split(":");
                            // Pieces without a colon are skipped. The key is stripped of quotes
                            // and trimmed, but databeis[1] is stored as is, so in the example
                            // above the status is "1" with its quotes.
                            if (EmptyUtils.isNotEmpty(databeis) && databeis.length > 1) {
                                String key = databeis[0].replace("\"", "").trim();
                                // Every contact whose number equals the key receives the status,
                                // so duplicate numbers are all updated.
                                for (int j = 0; j < phoneDtos.size(); j++) {
                                    if (key.equals(phoneDtos.get(j).getUPhone())) {
                                        phoneDtos.get(j).setStatus(databeis[1]);
                                    }
                                }
                            }
                        }
                        if (EmptyUtils.isNotEmpty(phoneDtos) && phoneDtos.size() > 0) {
                            ll_nodata.setVisibility(View.GONE);
                            adapter = new MoblieContactAdapter(getApplicationContext(), phoneDtos);
                            contactList.setAdapter(adapter);
                            // The index bar is only wired after a successful, non-empty load.
                            // Before that, touching it does nothing from this screen.
                            letterView.setOnTouchIndexListener(new MyQuickIndexBar.onTouchIndexListener() {
                                @Override
                                public void onTouchIndex(String index) {
                                    //滚动到对应的分类项
                                    layoutManager.scrollToPositionWithOffset(adapter.getScrollPosition(index), 0);
                                }
                            });
                        }else{
                            ll_nodata.setVisibility(View.VISIBLE);
                        }
                    }else{
                        ll_nodata.setVisibility(View.VISIBLE);
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // The dialog is dismissed after every branch of a successful response; onError
                // dismisses it as well.
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_mobile_contact;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg user) {
        PopupNoticeWindowMana(user, iv_back);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity routes through this overload, so every launch from this screen
        // passes the CheckDoubleUtil gate. An intent the gate rejects is dropped without notice.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
