/*
 * Lists the worker's friends, with a search box, a letter index bar and a badge for friend
 * invitations still waiting for an answer. getData sends two separate requests: one fills
 * contactNames and the adapter, the other sets the tv_num badge. Pull-to-refresh and a
 * "RefreshFriendList" EventBus string both run getData again. Each onResume reloads the real-name
 * status into isRealName, and the add-friend button checks that flag. Searching builds searchData
 * from contactNames and swaps in a new adapter. Both the arrow and the index bar scroll through
 * the layoutManager created in doBusiness.
 */
package cn.priririo.workerclient.DIANDIAN.Contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.priririo.workerclient.Adapter.FriendAdapter;
import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Friend;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.MyQuickIndexBar;

import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DContactActivity extends BaseActivity {
    ImageView iv_back, iv_arrow, iv_contact;
    private RecyclerView contactList;
    /**
     * The full list from the server. getData clears and refills it, and searches only read from
     * it.
     */
    private List<Friend> contactNames = new ArrayList(); // 用于展示的联系人
    /**
     * Rebuilt on every non-empty search text and shown through a new adapter.
     */
    private List<Friend> searchData = new ArrayList(); // 搜索的数据
    private LinearLayoutManager layoutManager;
    private MyQuickIndexBar letterView;
    FriendAdapter adapter;
    SwipeRefreshLayout id_sw;
    TextView tv_num;
    RelativeLayout rl_new;
    EditText et_search;
    LinearLayout ll_nodata;
    /**
     * Starts as true, so adding friends is allowed until workerDetail reports otherwise.
     */
    boolean isRealName = true;

    @Override
    public int bindLayout() {
        return R.layout.d_ui_contact;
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
        iv_arrow = (ImageView) $(R.id.iv_arrow);
        contactList = (RecyclerView) $(R.id.contactList);
        letterView = (MyQuickIndexBar) $(R.id.letter_view);
        iv_contact = (ImageView) $(R.id.iv_contact);
        id_sw = (SwipeRefreshLayout) $(R.id.id_sw);
        tv_num = (TextView) $(R.id.tv_num);
        rl_new = (RelativeLayout) $(R.id.rl_new);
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

        iv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is re-enabled in this same handler, so the disable lasts only while
                // the handler runs.
                iv_contact.setEnabled(false);
                if (isRealName) {
                    startActivity(DAddFriendActivity.class);
                } else {
                    showToast("实名认证成功之后才能添加好友");
                }
                iv_contact.setEnabled(true);

            }
        });
        rl_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_new.setEnabled(false);
                //邀请列表
                startActivity(DNewFriendRequestActivity.class);
                rl_new.setEnabled(true);
            }
        });
        iv_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the list back to its first item.
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        });
        id_sw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts both requests in getData. Either reply stops the spinner.
                getData();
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

                // Any non-empty text keeps the contacts whose nickname contains it as a literal,
                // case-sensitive substring. Pattern.quote makes characters such as "." or "*"
                // match literally. Example: "Li" keeps "Lily" but not "lily".
                if (EmptyUtils.isNotEmpty(et_search.getText().toString())) {
                    searchData.clear();
                    Pattern pt = Pattern.compile(Pattern.quote(et_search.getText().toString()));
                    for (int i = 0; i < contactNames.size(); i++) {
                        if (pt.matcher(contactNames.get(i).getNickname()).find()) {
                            searchData.add(contactNames.get(i));
                        }
                    }
                    //重新加载adapter，传入searchData
                    adapter = new FriendAdapter(getApplicationContext(), searchData);
                    contactList.setAdapter(adapter);
                } else {
                    // Empty text puts back an adapter over the full contactNames list.
                    adapter = new FriendAdapter(getApplicationContext(), contactNames);
                    contactList.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // The layout manager is created here, and the arrow button and index bar use it to scroll.
        layoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        contactList.setLayoutManager(layoutManager);
        getData();

    }

    public void getData() {
        AppApi.getInstance().getWorkerFriendList(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        String list = GsonUtil.getFieldValue(data, "list");
                        // Clearing before addAll makes a reload replace the list instead of adding
                        // to it. If "data" is empty, the list and views are left as they were.
                        if (EmptyUtils.isNotEmpty(contactNames)) {
                            contactNames.clear();
                        }
                        if (EmptyUtils.isNotEmpty(list)) {
                            contactNames.addAll(GsonUtil.jsonToArrayList(list, Friend.class));
                        }
                        // A non-empty list gets a new adapter over all contacts, even while the
                        // search box holds text; the next edit filters again. An empty list shows
                        // ll_nodata and keeps the old adapter.
                        if (EmptyUtils.isNotEmpty(contactNames)&& contactNames.size()>0) {
                            ll_nodata.setVisibility(View.GONE);
                            adapter = new FriendAdapter(getApplicationContext(), contactNames);
                            contactList.setAdapter(adapter);
                            letterView.setOnTouchIndexListener(new MyQuickIndexBar.onTouchIndexListener() {
                                @Override
                                public void onTouchIndex(String index) {
                                    // Reads the adapter field when the letter is touched, so after
                                    // a search it scrolls to a position within the filtered list.
                                    layoutManager.scrollToPositionWithOffset(adapter.getScrollPosition(index), 0);
                                }
                            });
                        }else {
                            ll_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                // Stops the spinner after every reply code, not only after code "0".
                id_sw.setRefreshing(false);


            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                id_sw.setRefreshing(false);
                showToast(KeyParams.NotWork);

            }
        });
        AppApi.getInstance().getInviteList(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    // "data" is read without an emptiness check. A count of "3" shows the badge
                    // with 3, while "0" or an empty value hides it.
                    String waitConfirmCount = GsonUtil.getFieldValue(data, "waitConfirmCount");

                    if (EmptyUtils.isNotEmpty(waitConfirmCount) && !waitConfirmCount.equals("0")) {
                        tv_num.setText(waitConfirmCount);
                        tv_num.setVisibility(View.VISIBLE);
                    }else {
                        tv_num.setVisibility(View.GONE);
                    }


                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                id_sw.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                id_sw.setRefreshing(false);
                showToast(KeyParams.NotWork);

            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String strData) {
        // Only the exact string "RefreshFriendList" reloads the list. Other string events are
        // ignored.
        if (strData.equals("RefreshFriendList")) {//刷新 用户列表
            getData();
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a change in verification made on another screen takes effect
        // when the user comes back here.
        getUserInfo();
    }

    public void getUserInfo() {
        AppApi.getInstance().workerDetail(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        String realname = GsonUtil.getFieldValue(data, "realnameAuth");//实名
                        // Only "1" counts as verified, and any other value blocks adding friends.
                        // An empty "data", another code or a network error keeps the previous
                        // value.
                        if (!realname.equals("1")) {
                            isRealName = false;
                        } else {
                            isRealName = true;
                        }
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(SocketMsg msbMsg) {
        // Socket messages are only passed to the base popup handling. Unlike the chat screen, this
        // screen does not reload anything here.
        PopupNoticeWindowMana(msbMsg, iv_back);//处理 一些 消息
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Launches that go through startActivityForResult, including plain startActivity calls,
        // are dropped when checkDoubleClick returns false.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }

    }
}
