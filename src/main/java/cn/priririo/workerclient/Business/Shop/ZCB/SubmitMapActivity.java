/*
 * Lets the user pick a store address by panning a map. Whenever the camera stops, its centre is
 * reverse-geocoded, and the resulting address fills the labels and the address field. Launch
 * extras decide the mode: a non-empty value shows the second bottom panel, and confirm then sends
 * the address and coordinates to the server; otherwise confirm posts an Address event on EventBus
 * and closes. In both modes a typed detail is appended after an '&', the same separator initView
 * splits when showing a saved address. init runs on every resume to recentre on the stored
 * location and wire the camera listener, and each MapView lifecycle call is forwarded.
 */
package cn.priririo.workerclient.Business.Shop.ZCB;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Address;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Shop.ApplyBlockSuccessActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.AppUtils;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogNoInfo;
import cn.priririo.workerclient.Util.ToastDialogNoTitle;
import cn.priririo.workerclient.Util.ToastUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implementing the geocode listener is what routes the asynchronous result of getFromLocationAsyn
 * back into onRegeocodeSearched.
 */
public class SubmitMapActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {
    public boolean isCurrentActivit = false;
    private TextView tv_show_logo;
    private MapView mapView;
    private TextView tv_title_name;
    private TextView tv_title_right;
    private ImageView iv_positon_map;
    private ImageView img_title_return;
    private EditText et_detail;
    private EditText et_detail2;
    private FrameLayout rl_bottom;
    private GeocodeSearch geocoderSearch;
    private TextView tv_showmap_location;
    private TextView tv_showmap_location2;
    /**
     * Map centre coordinates. They are seeded from stored preferences in init, overwritten each
     * time the camera stops, and sent with whatever address is confirmed.
     */
    private double Longitude;
    private double Latitude;
    /**
     * Formatted address from the latest successful reverse geocode. It stays null until one
     * arrives, and confirm refuses to proceed while it is empty.
     */
    private String address;
    /**
     * A non-empty value selects upload mode (second panel, server call) instead of EventBus mode.
     */
    private String value = "";
    private String UpdateAddress = "";
    private String UpdateAddressDetail = "";
    /**
     * Saved address in the 'address&detail' form that initView splits for display.
     */
    private String SubmitUpdateAddress = "";
    private ImageView iv_positon_map2;
    private FrameLayout rl_bottom2;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg event) {
        PopupNoticeWindowMana(event, tv_title_name);
    }

    /**
     * Obtained lazily in init, which runs in onResume before the map buttons can be tapped; the
     * click handlers rely on that.
     */
    AMap aMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewById can only find the map once the layout is in place, so this lookup follows
        // super.onCreate.
        super.onCreate(savedInstanceState);

        mapView = findViewById(R.id.map);
        // MapView needs its own onCreate with the saved state; its other lifecycle calls are
        // forwarded in onResume, onPause, onDestroy and onSaveInstanceState.
        mapView.onCreate(savedInstanceState);

    }

    @Override
    public int bindLayout() {
        return R.layout.submit_show_map_aty;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // With a bundle present, any missing key makes getString return null and replace the empty
        // default. That is why initView checks every one of these with EmptyUtils.
        if (EmptyUtils.isNotEmpty(parms)) {
            value = parms.getString("value");
            SubmitUpdateAddress = parms.getString("SubmitUpdateAddress");
            UpdateAddress = parms.getString("UpdateAddress");
            UpdateAddressDetail = parms.getString("UpdateAddressDetail");
        }
    }

    @Override
    public void initView() {
        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_title_right = (TextView) $(R.id.tv_title_right);

        iv_positon_map = (ImageView) $(R.id.iv_positon_map);
        tv_showmap_location = (TextView) $(R.id.tv_showmap_location);
        tv_showmap_location2 = (TextView) $(R.id.tv_showmap_location2);
        img_title_return = (ImageView) $(R.id.img_title_return);
        et_detail = (EditText) $(R.id.et_detail);
        et_detail2 = (EditText) $(R.id.et_detail2);
        rl_bottom = (FrameLayout) $(R.id.rl_bottom);
        tv_title_name.setText("选择门店地址");
        tv_title_right.setText("确定");
        tv_title_right.setTextColor(Color.parseColor("#57A8FF"));

        iv_positon_map2 = (ImageView) $(R.id.iv_positon_map2);
        rl_bottom2 = (FrameLayout) $(R.id.rl_bottom2);

        if (EmptyUtils.isNotEmpty(SubmitUpdateAddress)) {
            // Rebuilds the display text from the 'address&detail' form produced by the confirm
            // button.
            if (SubmitUpdateAddress.contains("&")) {
                if (SubmitUpdateAddress.endsWith("&")) {
                    // replace removes every '&', so "A&" shows "A".
                    SubmitUpdateAddress = SubmitUpdateAddress.replace("&", "");
                    tv_showmap_location.setText(SubmitUpdateAddress);

                } else {
                    // "A&B" splits into ["A","B"] and shows "AB"; with "A&B&C" only the first two
                    // parts, "AB", are shown.
                    String[] split = SubmitUpdateAddress.split("&");
                    if (EmptyUtils.isNotEmpty(split[0]) && EmptyUtils.isNotEmpty(split[1])) {
                        tv_showmap_location.setText(split[0] + split[1]);
                    } else if (EmptyUtils.isNotEmpty(split[0])) {
                        tv_showmap_location.setText(split[0]);
                    }

                }

            } else {
                tv_showmap_location.setText(SubmitUpdateAddress);
            }
        }
        if (EmptyUtils.isNotEmpty(UpdateAddress) ) {
            tv_showmap_location2.setText(UpdateAddress);
        }

        if (EmptyUtils.isNotEmpty(UpdateAddressDetail)) {
            et_detail2.setText(UpdateAddressDetail);
        }


        // Exactly one button/panel pair is visible, and confirm later tests rl_bottom2's
        // visibility to pick its mode.
        if (EmptyUtils.isNotEmpty(value)) {
            iv_positon_map2.setVisibility(View.VISIBLE);
            rl_bottom2.setVisibility(View.VISIBLE);
            iv_positon_map.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.GONE);
        } else {
            iv_positon_map.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.VISIBLE);
            iv_positon_map2.setVisibility(View.GONE);
            rl_bottom2.setVisibility(View.GONE);
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void setListener() {
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                hideSoftInput(img_title_return);
            }
        });
        iv_positon_map2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCurrentActivit = true;
                // Recentres on the stored location rather than a fresh fix; both stored strings
                // must parse as doubles or parseDouble throws. The camera move then triggers a
                // reverse geocode through the listener set in init.
                if (EmptyUtils.isNotEmpty(Double.parseDouble(getSharedPreferences("mLatitude")))) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(getSharedPreferences("mLatitude")), Double.parseDouble(getSharedPreferences("mLongtitude")))));
                }
            }
        });
        iv_positon_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCurrentActivit = true;
                // Same recentring as the second button, for the EventBus-mode layout.
                if (EmptyUtils.isNotEmpty(Double.parseDouble(getSharedPreferences("mLatitude")))) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(getSharedPreferences("mLatitude")), Double.parseDouble(getSharedPreferences("mLongtitude")))));
                }
            }
        });
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Proceeds only when isClickFast() returns true.
                if (isClickFast()) {
                    // address is null until the first reverse geocode succeeds.
                    if (EmptyUtils.isNotEmpty(address)) {
                        if (rl_bottom2.getVisibility() == View.VISIBLE) {


                            if (EmptyUtils.isNotEmpty(et_detail2.getText().toString().trim())) {
                                // For example, "Road 1" with detail "Room 2" is sent as "Road
                                // 1&Room 2".
                                uploadAddress(address + "&" + et_detail2.getText().toString().trim());
                            } else {
                                uploadAddress(address);
                            }


                        } else {

                            if (EmptyUtils.isNotEmpty(et_detail.getText().toString().trim())) {
                                // Latitude + "" turns each double into its string form, e.g. 31.2
                                // becomes "31.2". The coordinates are those of the last camera
                                // stop.
                                EventBus.getDefault().post(new Address(address + "&" + et_detail.getText().toString().trim(), Latitude + "", Longitude + ""));
                            } else {
                                EventBus.getDefault().post(new Address(address, Latitude + "", Longitude + ""));
                            }
                            // Only this branch finishes right away. The upload branch finishes in
                            // onSuccess on code "0", so any other result leaves the screen open to
                            // try again.
                            finish();
                        }
                        hideSoftInput(tv_title_right);
                    } else {
                        showToast("“请设置定位地址");
                    }
                }
            }
        });
    }


    /**
     * Sends the address with the current Latitude and Longitude as a hand-built JSON body. The
     * coordinates are written as quoted strings, e.g. "latitude": "31.2".
     */
    private void uploadAddress(String address) {
        // 地址需转义，避免引号破坏 JSON
        AppApi.getInstance().editStoreAddress("  {\"address\": " + JSONObject.quote(address) + ", \"latitude\": \"" + Latitude + "\" ,\"longitude\": \"" + Longitude + "\" } ", new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Code "0" shows the server message, opens the success screen and closes; "503"
                // explains the address is outside the allowed region; "502" says it was already
                // submitted. Any other code does nothing.
                if (GsonUtil.getFieldValue(s, "code").equals("0")) {
                    ToastUtil.showToastLong(GsonUtil.getFieldValue(s, "msg"));
                    startActivity(ApplyBlockSuccessActivity.class);
                    finish();
                } else if (GsonUtil.getFieldValue(s, "code").equals("503")) {
                    try {
                        ToastDialogNoTitle toastDialogNoInfo = new ToastDialogNoTitle(SubmitMapActivity.this, "平台暂不支持跨区域更改地址，新地址超出了当前所在区域不能更改。", "我知道了", new ToastDialogNoTitle.OkListener() {
                            @Override
                            public void onClick2(View v) {
                            }
                        });
                        toastDialogNoInfo.show();
                    } catch (Exception e) {

                    }
                } else if (GsonUtil.getFieldValue(s, "code").equals("502")) {
                    showToast("您已提交");

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Transport failures only show the KeyParams.NotWork text; the screen stays open.
                ToastUtil.showToastLong(KeyParams.NotWork);
            }
        });

    }


    @Override
    public void doBusiness(Context mContext) {

        // Asks for fine location only when it is not yet granted. The map opens either way,
        // centred on the stored coordinates.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);

        }
        isLocationEnabled();


    }

    /**
     * Runs on every onResume, so each return to this screen recentres on the stored location and
     * resets the zoom.
     */
    private void init() {
        // The AMap instance is fetched once and reused across resumes.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Seeding Latitude/Longitude here lets a confirm work with the stored position even before
        // the camera first moves.
        if (EmptyUtils.isNotEmpty(Double.parseDouble(getSharedPreferences("mLatitude")))) {
            Latitude = Double.parseDouble(getSharedPreferences("mLatitude"));
            Longitude = Double.parseDouble(getSharedPreferences("mLongtitude"));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Latitude, Longitude)));
        }
        // Zoom 14 is applied after recentring, so the zoom the user chose is lost on resume.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        aMap.getUiSettings().setZoomControlsEnabled(false);


        aMap.getUiSettings().setZoomGesturesEnabled(true);
        // Setting the listener again on each resume replaces the previous one, so only one is
        // active.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Saves the centre for onCameraChangeFinish and shows the placeholder while the
                // map is moving.
                target = cameraPosition.target;
                tv_showmap_location.setText("定位中...");
                tv_showmap_location2.setText("定位中...");

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (EmptyUtils.isNotEmpty(aMap)) {
                    // Removes previous overlays before the new lookup.
                    aMap.clear();
                }//清除之前的覆盖物
                // The geocoder is created on the first camera stop and reused after that.
                if (EmptyUtils.isEmpty(geocoderSearch)) {
                    geocoderSearch = new GeocodeSearch(SubmitMapActivity.this);
                }
                geocoderSearch.setOnGeocodeSearchListener(SubmitMapActivity.this);

                Latitude = target.latitude;
                Longitude = target.longitude;
                // Searches within 200 metres of the centre using AMap coordinates. The answer
                // arrives asynchronously in onRegeocodeSearched.
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(Latitude, Longitude), 200, GeocodeSearch.AMAP);
                geocoderSearch.getFromLocationAsyn(query);

            }
        });

        try {
            // Style files are copied out of the assets by AppUtils. Any failure is only printed,
            // and the map keeps its default look.
            aMap.setCustomMapStyle(new CustomMapStyleOptions()
                    .setEnable(true)
                            .setStyleDataPath(
                                    AppUtils.copyAssetAndWrite(getApplicationContext(), "style.data"))
                            .setStyleExtraPath(
                                    AppUtils.copyAssetAndWrite(getApplicationContext(),
                                            "style_extra.data")));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {

        // Activity.startActivity also routes through this method, so every launch from here is
        // filtered by checkDoubleClick and proceeds only when it returns true.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent))
            super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Reports whether system location is on. From KitKat the location mode is read; older versions
     * check the list of allowed providers.
     */
    public boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                // A missing setting counts as disabled and returns false.
                locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                return false;
            } else {
                return true;
            }
        } else {
            String locationProviders = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Any non-empty provider list, e.g. "gps", counts as enabled.
            if (!TextUtils.isEmpty(locationProviders)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Two-button prompt: the left button only dismisses, the right one opens the system location
     * settings.
     */
    private void showDialog() {
        ToastDialogNoInfo toastDialogNoInfo = new ToastDialogNoInfo(this, "定位服务尚未开启", "取消", "去设置", new ToastDialogNoInfo.LeftListener() {
            @Override
            public void onClick1(View v) {

            }
        }, new ToastDialogNoInfo.RightListener() {
            @Override
            public void onClick2(View v) {
                Intent intent = new Intent();
                // Opens the system location-source settings screen.
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        toastDialogNoInfo.show();
    }

    LatLng target;

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Failures are silent: the labels keep the placeholder text, and address keeps its
        // previous value, which confirm would still use.
        if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getRegeocodeAddress() == null) {
            return;
        }

        // Both labels get the same text because only one panel is visible at a time.
        address = result.getRegeocodeAddress().getFormatAddress();//获取地图中心点的地址
        tv_showmap_location.setText(address);
        tv_showmap_location2.setText(address);

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        isCurrentActivit = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCurrentActivit = true;
        // The map is resumed before init so its camera calls act on a live view.
        mapView.onResume();
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isCurrentActivit = false;
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isCurrentActivit = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map's state so mapView.onCreate can restore it after recreation.
        mapView.onSaveInstanceState(outState);
    }
}
