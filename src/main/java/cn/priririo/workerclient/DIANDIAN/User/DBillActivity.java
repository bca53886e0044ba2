/*
 * Lists the worker's bill entries page by page, filtered by a tab choice (type) and a picker
 * choice (bii_type), and opens a detail screen for a tapped entry. Tab clicks and picker
 * selections set page to 1, clear the shared orderList and call getData; the LoadMoreWrapper's
 * load-more callback increments page and calls getData to append further entries. getData sends
 * page, type and bii_type, appends what the server returns and takes the server's page number. The
 * canSwitch flag is cleared by tab clicks and scrolling and set again by idle scrolling and both
 * getData callbacks, so tabs act only when the list is still.
 */
package cn.priririo.workerclient.DIANDIAN.User;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Bill;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DBillActivity extends BaseActivity {

    ImageView iv_back;
    RecyclerView rv_bill;
    CommonAdapter<Bill> adapterOrder;
    /**
     * Tab clicks act only while true; cleared by a tab click and by a scroll with nonzero dy,
     * restored when scrolling goes idle, on a zero-dy scroll callback, and at the end of either
     * getData callback.
     */
    boolean canSwitch = true;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    View view1;
    View view2;
    View view3;
    /**
     * Tab filter sent to the server: "0", "1" and "2" for tv1, tv2 and tv3.
     */
    String type = "0";
    LoadMoreWrapper mLoadMoreWrapper;
    LinearLayout ll_nodata;
    private TextView tv_all_type;
    OptionsPickerView shop_type_pick;
    /**
     * Picker labels; initParms turns the selected index into bii_type.
     */
    List<String> shop_type_list = new ArrayList<>(Arrays.asList("全部类型", "店铺账单", "劳务账单", "骑手账单", "其他"));
    String bii_type = "0";
    /**
     * Starts at 0, so the load-more callback's increment makes the first request ask for page 1;
     * tab and picker selections set 1 directly.
     */
    int page = 0;
    /**
     * Shared with adapterOrder; getData only appends to it, and callers clear it first when
     * results must replace the list.
     */
    List<Bill> orderList = new ArrayList<>();

    @Override
    public void initParms(Bundle parms) {
        shop_type_pick = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The index becomes bii_type with 3 and 4 swapped: picking index 3 sends "4",
                // index 4 sends "3", and indices 0 to 2 send themselves.
                bii_type = options1 + "";
                if (options1 == 3) {
                    bii_type = 4 + "";
                } else if (options1 == 4) {
                    bii_type = 3 + "";
                }
                tv_all_type.setText(shop_type_list.get(options1));

                // The list is cleared and page reset before the fetch, so the new filter's results
                // replace the old entries.
                if (EmptyUtils.isNotEmpty(orderList)) {
                    orderList.clear();
                }
                page = 1;
                getData();
            }
        }).build();
        shop_type_pick.setPicker(shop_type_list);

    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        rv_bill = (RecyclerView) $(R.id.rv_bill);
        tv1 = (TextView) $(R.id.tv1);
        tv2 = (TextView) $(R.id.tv2);
        tv3 = (TextView) $(R.id.tv3);
        view1 = $(R.id.view1);
        view2 = $(R.id.view2);
        view3 = $(R.id.view3);
        // The first tab starts selected, matching the initial type "0".
        setChecked(tv1, view1);
        setCheck(tv2, view2);
        setCheck(tv3, view3);
        ll_nodata = (LinearLayout) $(R.id.ll_nodata);
        tv_all_type = (TextView) $(R.id.tv_all_type);
    }

    public void enable() {
        tv1.setEnabled(true);
        tv2.setEnabled(true);
        tv3.setEnabled(true);
    }

    /**
     * Disables all three tabs while a tab-triggered request runs; enable() in both getData
     * callbacks undoes it.
     */
    public void enableFalse() {
        tv1.setEnabled(false);
        tv2.setEnabled(false);
        tv3.setEnabled(false);
    }

    /**
     * Unselected style: grey normal text with the underline view hidden; setChecked applies black
     * bold text with the underline shown.
     */
    public void setCheck(TextView textView1, View view1) {
        textView1.setTextColor(Color.parseColor("#999999"));
        textView1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        view1.setVisibility(View.GONE);

    }

    public void setChecked(TextView textView1, View view1) {
        textView1.setTextColor(Color.parseColor("#000000"));
        textView1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        view1.setVisibility(View.VISIBLE);
    }

    @Override
    public void setListener() {
        tv_all_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClickFast from the base class gates opening the picker.
                if (isClickFast()) {
                    shop_type_pick.show();
                }
            }
        });
        //返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab handler runs the same order: block further switches, set type, reset
                // page to 1 and clear the list before getData, so the response fills an empty list
                // starting at page 1.
                if (canSwitch) {
                    canSwitch = false;
                    enableFalse();
                    type = "0";
                    page = 1;
                    if (EmptyUtils.isNotEmpty(orderList)) {
                        orderList.clear();
                    }
                    setChecked(tv1, view1);
                    setCheck(tv2, view2);
                    setCheck(tv3, view3);
                    getData();
                }
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canSwitch) {
                    canSwitch = false;
                    enableFalse();
                    type = "1";
                    page = 1;
                    if (EmptyUtils.isNotEmpty(orderList)) {
                        orderList.clear();
                    }
                    setCheck(tv1, view1);
                    setChecked(tv2, view2);
                    setCheck(tv3, view3);
                    getData();
                }
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canSwitch) {
                    canSwitch = false;
                    enableFalse();
                    type = "2";
                    page = 1;
                    if (EmptyUtils.isNotEmpty(orderList)) {
                        orderList.clear();
                    }
                    setCheck(tv1, view1);
                    setCheck(tv2, view2);
                    setChecked(tv3, view3);
                    getData();
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

        rv_bill.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterOrder = new CommonAdapter<Bill>(this, R.layout.d_ui_bill_listitem, orderList) {
            @Override
            protected void convert(ViewHolder holder, Bill results, int position) {
                holder.setText(R.id.tv_type, results.getName());
                holder.setText(R.id.tv_time, results.getCreateDate());
                // operationType "1" prefixes "+" and any other value "-"; moneyTotal 12.50 with
                // operationType "2" shows "-12.50".
                if (results.getOperationType().equals("1")) {
                    holder.setText(R.id.tv_num, "+" + results.getMoneyTotal());
                } else {
                    holder.setText(R.id.tv_num, "-" + results.getMoneyTotal());
                }


                holder.setOnClickListener(R.id.rl_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), DBillDetailActivity.class);
                        // The whole bill goes to the detail screen as JSON under the extra "bill".
                        intent.putExtra("bill", GsonUtil.parseBeanToJson(results));
                        startActivity(intent);
                    }
                });

            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };

        // rv_bill is given this wrapper, not adapterOrder, so data changes are notified through
        // mLoadMoreWrapper; its footer uses d_ui_nomore_data.
        mLoadMoreWrapper = new LoadMoreWrapper<>(adapterOrder);
        mLoadMoreWrapper.setLoadMoreView(R.layout.d_ui_nomore_data);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is incremented before the fetch; if it passes totalPage, getData appends
                // nothing.
                page++;
                getData();
            }
        });
        rv_bill.setAdapter(mLoadMoreWrapper);
        rv_bill.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // tabs may only be switched while the list is not scrolling
                if (dy == 0) {
                    canSwitch = true;
                } else {
                    canSwitch = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reaching the idle state lets the tabs switch again even without a zero-dy scroll
                // callback.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    canSwitch = true;
                }
            }
        });
    }

    public void getData() {
        AppApi.getInstance().detailListNew(page + "", type, bii_type, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        // totalPage must be a numeric string, since it is parsed with
                        // Integer.parseInt.
                        int totalPage = Integer.parseInt(GsonUtil.getFieldValue(data, "totalPage"));
                        // A page beyond totalPage appends nothing and leaves page unchanged; with
                        // totalPage 2, a load-more that raised page to 3 leaves the list as it
                        // was.
                        if (page <= totalPage) {
                            String list = GsonUtil.getFieldValue(data, "list");
                            if (EmptyUtils.isNotEmpty(list)) {
                                orderList.addAll(GsonUtil.jsonToArrayList(list, Bill.class));
                                mLoadMoreWrapper.notifyDataSetChanged();
                                // The next load-more increment starts from the page number the
                                // server reports.
                                page = Integer.parseInt(GsonUtil.getFieldValue(data, "page"));
                            }
                        }
                    }
                    if (orderList.size() > 0) {
                        ll_nodata.setVisibility(View.GONE);
                    } else {
                        ll_nodata.setVisibility(View.VISIBLE);
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg")))
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                // On page 1 the list is redrawn even when nothing was appended, so a list cleared
                // by a tab or picker change shows empty.
                if (page == 1) {
                    mLoadMoreWrapper.notifyDataSetChanged();
                }
                // Tabs and canSwitch are restored whatever code the server returned.
                enable();
                canSwitch = true;

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The failure path restores the tabs and canSwitch the same way as success, then
                // shows the network toast.
                enable();
                if (page == 1) {
                    mLoadMoreWrapper.notifyDataSetChanged();
                }
                showToast(KeyParams.NotWork);
                canSwitch = true;
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // Socket messages go to the base class's notice popup, anchored at the back button.
        PopupNoticeWindowMana(msg, iv_back);
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_bill;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity routes through here, so opening a bill detail goes ahead only
        // when CheckDoubleUtil accepts the intent.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
