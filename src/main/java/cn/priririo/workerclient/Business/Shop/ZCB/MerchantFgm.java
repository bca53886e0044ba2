/*
 * Shows a merchant's store profile and lets the merchant start edits to it. Store data arrives as
 * a sticky ShopStr EventBus event. Its JSON fields fill the address, label, type, phone, hours and
 * photo strip, and its status picks which panel is visible. Address events later replace the shown
 * address, and SocketMsg events raise a notice popup. Tapping the label, phone or photo-edit
 * control first asks the server through ifEditField whether that field may change; business hours
 * are picked in a wheel popup and sent by uploadTime. Views are bound before EventBus registration
 * so delivered events find them.
 */
package cn.priririo.workerclient.Business.Shop.ZCB;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseFragment;
import cn.priririo.workerclient.Bean.Address;
import cn.priririo.workerclient.Bean.ShopStr;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.DIANDIAN.Order.DPhotoDetailActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogNoTitle;
import cn.priririo.workerclient.Util.ToastUtil;
import cn.priririo.workerclient.Util.WheelView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商户的Fgm
 */
public class MerchantFgm extends BaseFragment {
    private ImageView img_lable;
    /**
     * Filled from the storeLabel field of the shop data, and its trimmed text is handed to the
     * label editor.
     */
    private TextView tv_merchan_woker_lable;//标签
    private LinearLayout ll_merchan_fmg_woker;//左边审核通过
    private LinearLayout ll_merchan_not_woker;//审核中
    private RecyclerView rv_merchan;//图片集合
    private RelativeLayout rl_call_phone;//店铺电话
    private RelativeLayout rl_address_merchan;//跳转到修改地址的列表
    private TextView rl_merchan_woker;//修改店铺内容
    private RelativeLayout rl_zige;//跳转到类型的界面
    private TextView tv_metchan_type;//商铺类型
    private TextView tv_merchan_woker_time;//营业时间
    private TextView tv_merchan_woker_time2;
    private TextView tv_address;//店铺地址
    private TextView tv_merchan_phone;//店铺电话
    private TextView tv_change_woker_lable;//修改标签
    private TextView tv_change_woker_time;//修改营业时间
    private TextView tv_change_woker_time2;
    /**
     * Raw address string from the shop data, possibly holding one '&' between two parts; the map
     * editor only opens when it is non-empty.
     */
    private String address = "";//地址
    /**
     * Shop status from the shop data; "0" selects the under-review layout and any other value
     * selects the approved one.
     */
    private String statu = "";//状态
    private CommonAdapter<LocalMedia> mAdapter;//适配器
    /**
     * Backing list for the photo adapter. It is cleared and refilled in place on each ShopStr
     * event, and the same instance is passed to the picture preview.
     */
    List<LocalMedia> ListLocalShop = new ArrayList<>(); //需要本地的数据
    /**
     * Raw storeFileList JSON text, kept so it can be handed unchanged to the photo editor screen.
     */
    String fileList;//这个是传递过来的fileList
    /**
     * Coordinates from the shop data, stored as strings and passed as the Latitude and Longitude
     * extras of the map editor.
     */
    private String latitude;
    private String longitude;
    /**
     * Root view inflated in onCreateView; used to find child views and as the parent the time
     * picker popup is shown over.
     */
    private View view;

    /**
     * 接收地址事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Address addressaddress) {
        // Replaces the shown address with the one from the event and records its coordinates in
        // shopLat and shopLong; the address and latitude/longitude fields are left as they were.
        if (EmptyUtils.isNotEmpty(addressaddress)) {
            tv_address.setText(addressaddress.getAddress());
            shopLat = addressaddress.getLatitude();
            shopLong = addressaddress.getLongitude();
        }
    }

    /**
     * 收到推送消息，弹出通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketStr) {
        // Hands the pushed message and the under-review panel view to the inherited
        // PopupNoticeWindowMana.
        PopupNoticeWindowMana(socketStr, ll_merchan_not_woker);
    }

    /**
     * 获取到服务的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ShopStr shopStr) {
        if (EmptyUtils.isNotEmpty(shopStr)) {
            // Every field below is read from the data JSON string of the event by name through
            // GsonUtil.getFieldValue.
            fileList = GsonUtil.getFieldValue(shopStr.getData(), "storeFileList");
            if (EmptyUtils.isNotEmpty(ListLocalShop)) {
                ListLocalShop.clear();
            }
            // Turns a JSON array text into plain ids by stripping brackets and quotes, then
            // splitting on commas; for example ["f1","f2"] becomes f1 and f2.
            String[] strings = fileList.replace("[", "").replace("]", "").replace("\"", "").split(",");
            for (int i = 0; i < strings.length; i++) {
                LocalMedia localMedia = new LocalMedia();
                // Each id becomes a server image URL, e.g. AppApi.url +
                // "/common/getImage?fileId=f1", which Glide loads later.
                localMedia.setPath(AppApi.url + "/common/getImage?fileId=" + strings[i]);
                ListLocalShop.add(localMedia);
            }
            address = GsonUtil.getFieldValue(shopStr.getData(), "address");
            if (EmptyUtils.isNotEmpty(address)) {
                // An address may be stored as two parts joined by '&'. "Road A&" shows "Road A";
                // "Road A&Room 5" shows "Road ARoom 5"; "&Room 5" has an empty first part, so the
                // text is left unchanged.
                if (address.contains("&")) {
                    if (address.endsWith("&")) {
                        address = address.replace("&", "");
                        tv_address.setText(address);
                    } else {
                        String[] strings2 = address.split("&");
                        if (EmptyUtils.isNotEmpty(strings2[0]) && EmptyUtils.isNotEmpty(strings2[1])) {
                            tv_address.setText(strings2[0] + strings2[1]);
                        } else if (EmptyUtils.isNotEmpty(strings2[0])) {
                            tv_address.setText(strings2[0]);
                        }
                    }
                } else {
                    tv_address.setText(address);
                }
            }
            if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(shopStr.getData(), "storeLabel"))) {
                tv_merchan_woker_lable.setText(GsonUtil.getFieldValue(shopStr.getData(), "storeLabel"));
            }
            if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(shopStr.getData(), "storeTypeName"))) {
                tv_metchan_type.setText(GsonUtil.getFieldValue(shopStr.getData(), "storeTypeName"));
            }
            if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(shopStr.getData(), "contactsPhone"))) {
                tv_merchan_phone.setText(GsonUtil.getFieldValue(shopStr.getData(), "contactsPhone"));
            }
            String busyTimeBegin = GsonUtil.getFieldValue(shopStr.getData(), "busyTimeBegin");
            String busyTimeEnd = GsonUtil.getFieldValue(shopStr.getData(), "busyTimeEnd");
            // Shows begin and end joined with a dash, e.g. "08:30-21:00", without checking either
            // value for emptiness.
            tv_merchan_woker_time.setText(busyTimeBegin + "-" + busyTimeEnd);
            statu = GsonUtil.getFieldValue(shopStr.getData(), "status");
            // Status "0" shows the under-review panel and hides both the approved panel and the
            // photo-edit control; any other value reverses this.
            if (statu.equals("0")) {
                ll_merchan_not_woker.setVisibility(View.VISIBLE);
                ll_merchan_fmg_woker.setVisibility(View.GONE);
                rl_merchan_woker.setVisibility(View.GONE);//右边信息不见
            } else {
                ll_merchan_fmg_woker.setVisibility(View.VISIBLE);
                ll_merchan_not_woker.setVisibility(View.GONE);
                rl_merchan_woker.setVisibility(View.VISIBLE);
            }
            latitude = GsonUtil.getFieldValue(shopStr.getData(), "latitude");
            longitude = GsonUtil.getFieldValue(shopStr.getData(), "longitude");
        }
        // Runs even when the event is empty, building a new layout manager and adapter over the
        // current ListLocalShop each time.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.merchan_fgm_aty, container, false);
        // Applies AutoUtils scaling to the inflated tree; the same is done for the popup content
        // and each list item.
        AutoUtils.auto(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds views before registering, because registering delivers the sticky ShopStr event at
        // once and its handler writes to these views.
        initView();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        ll_merchan_fmg_woker = (LinearLayout) view.findViewById(R.id.ll_merchan_fmg_woker);
        ll_merchan_not_woker = (LinearLayout) view.findViewById(R.id.ll_merchan_not_woker);
        rv_merchan = (RecyclerView) view.findViewById(R.id.rv_merchan);
        // Turns off nested scrolling for the horizontal photo strip.
        rv_merchan.setNestedScrollingEnabled(false);
        rl_call_phone = (RelativeLayout) view.findViewById(R.id.rl_call_phone);
        rl_address_merchan = (RelativeLayout) view.findViewById(R.id.rl_address_merchan);
        rl_merchan_woker = (TextView) view.findViewById(R.id.rl_merchan_woker);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_change_woker_time = (TextView) view.findViewById(R.id.tv_change_woker_time);
        rl_zige = (RelativeLayout) view.findViewById(R.id.rl_zige);
        tv_merchan_phone = (TextView) view.findViewById(R.id.tv_merchan_phone);
        tv_metchan_type = (TextView) view.findViewById(R.id.tv_metchan_type);
        tv_merchan_woker_lable = (TextView) view.findViewById(R.id.tv_merchan_woker_lable);
        tv_change_woker_lable = (TextView) view.findViewById(R.id.tv_change_woker_lable);
        img_lable = (ImageView) view.findViewById(R.id.img_lable);
        tv_merchan_woker_time = (TextView) view.findViewById(R.id.tv_merchan_woker_time);
        tv_change_woker_time2 = (TextView) view.findViewById(R.id.tv_change_woker_time2);
        tv_merchan_woker_time2 = (TextView) view.findViewById(R.id.tv_merchan_woker_time2);
        rl_zige.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler acts only when the inherited isClickFast() returns true.
                if (isClickFast()) {
                    startActivity(new Intent(getActivity(), BusinessActivity.class));
                }
            }
        });
        rl_address_merchan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //地址不空情况下才能去进入地址
                if (isClickFast()) {
                    // Clicks are ignored until shop data has supplied a non-empty address.
                    if (EmptyUtils.isNotEmpty(address)) {
                        Intent intent = new Intent(getActivity(), UpdateMapActivity.class);
                        intent.putExtra("address", address);
                        intent.putExtra("Latitude", latitude);
                        intent.putExtra("Longitude", longitude);
                        startActivity(intent);
                    }
                }
            }
        });
        tv_change_woker_lable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    // The label, phone and photo editors are not opened directly; ifEditField asks
                    // the server first and opens them only if it answers true.
                    ifEditField("storeLabel");
                }
            }
        });
        rl_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    ifEditField("contactsPhone");
                }
            }
        });
        rl_merchan_woker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    ifEditField("storeFileList");
                }
            }
        });
        tv_change_woker_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    initTimePicker();
                }
            }
        });
        // Both time controls open the same picker, which writes to both time text views on
        // confirm.
        tv_change_woker_time2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    initTimePicker();
                }
            }
        });
    }

    /**
     * Opens the full-screen photo viewer with the whole list and the tapped index; the list is
     * cast to Serializable for the extra.
     */
    private void externalPicturePreview(int position, List<LocalMedia> previewSelectList) {
        Intent intent = new Intent(getActivity(), DPhotoDetailActivity.class);
        intent.putExtra("previewSelectList", (Serializable) previewSelectList);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Lays photos out in one horizontal row.
        rv_merchan.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mAdapter = new CommonAdapter<LocalMedia>(getActivity(), R.layout.rv_merchan_item, ListLocalShop) {
            @Override
            protected void convert(ViewHolder holder, LocalMedia localShop, final int position) {
                // Loads the image URL built in the ShopStr handler, with corners rounded by 12
                // pixels.
                Glide.with(getActivity()).load(localShop.getPath()).apply(new RequestOptions().transform(new RoundedCorners(12))).into((ImageView) holder.getView(R.id.img_merchan_item));
                holder.setOnClickListener(R.id.img_merchan_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the adapter position so the viewer opens on the tapped photo.
                        externalPicturePreview(position, ListLocalShop);
                    }
                });
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Scales each item view with AutoUtils before the adapter's own creation step.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_merchan.setAdapter(mAdapter);
    }

    /**
     * 时间选择器
     */
    private void initTimePicker() {
        // A new popup and set of wheels is built on every call; nothing is kept between openings.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.merchan_wheel_item, null);
        final PopupWindow mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-screen and focusable, so it takes touch and key input while open; outside touches
        // may close it.
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        AutoUtils.auto(contentView);
        final WheelView wheel = (WheelView) contentView.findViewById(R.id.start_hour_wheelview);
        // Each wheel gets offset 2 and a two-digit string list; the hour lists hold "00" to "23"
        // and the minute lists "00" to "59".
        wheel.setOffset(2);
        wheel.setItems(createHours());
        // Passes index 9, which in the hour list is "09"; the end hour below gets index 21, i.e.
        // "21", and both minute wheels get index 0, i.e. "00".
        wheel.setSeletion(9);
        final WheelView whee2 = (WheelView) contentView.findViewById(R.id.start_minute_wheelview);
        whee2.setOffset(2);
        whee2.setItems(createMinutes());
        whee2.setSeletion(0);
        final WheelView whee3 = (WheelView) contentView.findViewById(R.id.end_hours_wheelview);
        whee3.setOffset(2);
        whee3.setItems(createHours());
        whee3.setSeletion(21);
        final WheelView whee4 = (WheelView) contentView.findViewById(R.id.end_minute_wheelview);
        whee4.setOffset(2);
        whee4.setItems(createMinutes());
        whee4.setSeletion(0);
        LinearLayout ll_merchan_wheel_bg = (LinearLayout) contentView.findViewById(R.id.ll_merchan_wheel_bg);
        // Tapping the dimmed background closes the picker without saving.
        ll_merchan_wheel_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EmptyUtils.isNotEmpty(mPopupWindow) || mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        TextView tv_wheel_cancel = (TextView) contentView.findViewById(R.id.tv_wheel_cancel);
        tv_wheel_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EmptyUtils.isNotEmpty(mPopupWindow)) {
                    mPopupWindow.dismiss();
                }
            }
        });
        TextView tv_title_right = (TextView) contentView.findViewById(R.id.tv_title_right);
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //busyTimeBegin格式{"busyTimeBegin": "08:30","busyTimeEnd":"08:30"}
                String mergeTime = wheel.getSeletedItem() + ":" + whee2.getSeletedItem() + "-" + whee3.getSeletedItem() + ":" + whee4.getSeletedItem();
                String busyTimeBegin = wheel.getSeletedItem() + ":" + whee2.getSeletedItem();
                String busyTimeEnd = whee3.getSeletedItem() + ":" + whee4.getSeletedItem();
                // Both time labels are updated before the isClickFast check, so the display
                // changes even when the upload is skipped.
                tv_merchan_woker_time.setText(mergeTime);
                tv_merchan_woker_time2.setText(mergeTime);
                if (isClickFast()) {
                    uploadTime(busyTimeBegin, busyTimeEnd);
                }
                // The popup is closed after confirm whether or not the upload was sent.
                if (EmptyUtils.isNotEmpty(mPopupWindow) || mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 修改营业时间
     */
    public void uploadTime(String busyTimeBegin, String busyTimeEnd) {
        // Builds the request body by string concatenation, e.g.   {"busyTimeBegin":
        // "09:00","busyTimeEnd": "21:00"} , including the surrounding spaces.
        AppApi.getInstance().editStore("  {\"busyTimeBegin\": \"" + busyTimeBegin + "\",\"busyTimeEnd\": \"" + busyTimeEnd + "\"} ", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                // On code "0" the server msg is toasted; on any other code the msg is toasted only
                // when non-empty.
                if (EmptyUtils.isNotEmpty(code) && code.equals("0")) {
                    ToastUtil.showToastLong(GsonUtil.getFieldValue(s, "msg"));
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ToastUtil.showToastLong(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Transport failures show the fixed KeyParams.NotWork text instead of any server
                // message.
                ToastUtil.showToastLong(KeyParams.NotWork);
            }
        });
    }

    /**
     * Returns 24 zero-padded strings, "00" through "23"; padding only applies below 10.
     */
    private ArrayList<String> createHours() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add("" + i);
            }
        }
        return list;
    }

    /**
     * Returns 60 zero-padded strings, "00" through "59".
     */
    private ArrayList<String> createMinutes() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add("" + i);
            }
        }
        return list;
    }

    /**
     * 查询字段是否可编辑
     */
    private void ifEditField(final String typeName) {
        // Sends the field name with an empty aptitudeId, e.g.    {"fieldName":
        // "contactsPhone","aptitudeId": ""} .
        AppApi.getInstance().ifEditField("   {\"fieldName\": \"" + typeName + "\",\"aptitudeId\": \"\"} ", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                // Any code other than "0" ends the callback with no feedback.
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    String ifEditField = GsonUtil.getFieldValue(data, "ifEditField");
                    // ifEditField inside data is compared as text: "true" opens the editor for the
                    // requested field, "false" shows a dialog saying the edit is not allowed now,
                    // and anything else toasts the server msg.
                    if (ifEditField.equals("true")) {
                        if (typeName.equals("storeFileList")) {
                            Intent intent = new Intent(getActivity(), UpdateShopImgActivity.class);
                            // Passes the raw JSON list text saved in onEvent, not the built URLs.
                            intent.putExtra("storeFileList", fileList);
                            startActivity(intent);
                        } else if (typeName.equals("contactsPhone")) {//联系电话
                            Intent intent = new Intent(getActivity(), UpdatePhoneActivity.class);
                            intent.putExtra("phoneNubmer", tv_merchan_phone.getText().toString().trim());
                            startActivity(intent);
                        } else if (typeName.equals("storeLabel")) {//标签
                            Intent intent = new Intent(getActivity(), UpdateShopLableActivity.class);
                            // The LableName extra is only added when the current label text is
                            // non-empty, so the editor gets no extra for a blank label.
                            if (EmptyUtils.isNotEmpty(tv_merchan_woker_lable.getText().toString().trim())) {
                                intent.putExtra("LableName", tv_merchan_woker_lable.getText().toString().trim());
                            }
                            startActivity(intent);
                        }
                    } else if (ifEditField.equals("false")) {
                        // The dialog's OK handler is empty, so it only closes the dialog.
                        new ToastDialogNoTitle(getActivity(), "该信息30天内仅能修改一次，您已修改一次了，请距上次操作过30天后再操作", "我知道了", new ToastDialogNoTitle.OkListener() {
                            @Override
                            public void onClick2(View v) {

                            }
                        }).show();
                    } else {
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                            ToastUtil.showToastLong(GsonUtil.getFieldValue(s, "msg"));
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showToastLong(KeyParams.NotWork);
            }
        });
    }

    /**
     * Written only by the Address event handler; distinct from latitude and longitude, which come
     * from the shop data and feed the map editor.
     */
    String shopLat = "";
    String shopLong = "";

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Forwards the launch only when CheckDoubleUtil approves this intent; otherwise the
        // request is dropped.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated so the bus stops delivering events to
        // this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
