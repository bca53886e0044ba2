/*
 * Shows one location, either a merchant's or a customer's, on an AMap view and offers to hand it
 * to an installed navigation app. initParms reads the address, the coordinates (as strings) and a
 * title flag from the Bundle. initView picks the title. Each onResume calls init to center, style,
 * zoom and mark the map. Tapping tv_show_map checks which of three navigation packages are
 * installed and opens a PopLocation with those flags, the coordinates and the address. MapView
 * lifecycle calls are forwarded from the matching activity callbacks.
 */
package cn.priririo.workerclient.Business.Rider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Pop.PopLocation;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppUtils;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RiderMapActivity extends BaseActivity {
    /**
     * Fetched from mapView lazily in init and reused afterwards.
     */
    AMap aMap;
    private MapView mapView;
    private ImageView img_title_return;
    private TextView tv_title_name, tv_show_map;
    /**
     * Defaults apply when the Bundle lacks a key: empty strings here, and 0.0 for the coordinates
     * below.
     */
    private String address = "", startAddress = "";
    private double Latitude, Longitude;
    private boolean isBaidu, isGaode, isTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapView must receive onCreate with the saved state before the onResume, onPause,
        // onSaveInstanceState and onDestroy calls forwarded below.
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
    }


    /**
     * SocketMsg events are handled on the main thread and anchored on img_title_return, which is
     * set only once initView has run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(SocketMsg event) {
        PopupNoticeWindowMana(event, img_title_return);

    }

    @Override
    public int bindLayout() {
        return R.layout.rider_map_aty;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // Coordinates arrive as strings and are parsed; for example, "30.5" becomes 30.5. A
        // non-numeric value makes Double.parseDouble throw NumberFormatException.
        if (EmptyUtils.isNotEmpty(parms)) {
            if (EmptyUtils.isNotEmpty(parms.getString("address"))) {
                address = parms.getString("address");
            }
            if (EmptyUtils.isNotEmpty(parms.getString("Latitude"))) {
                Latitude = Double.parseDouble(parms.getString("Latitude"));
            }
            if (EmptyUtils.isNotEmpty(parms.getString("Longitude"))) {
                Longitude = Double.parseDouble(parms.getString("Longitude"));
            }
            if (EmptyUtils.isNotEmpty(parms.getString("startAddress"))) {
                startAddress = parms.getString("startAddress");
            }
        }
    }

    @Override
    public void initView() {
        img_title_return = (ImageView) $(R.id.img_title_return);
        tv_title_name = (TextView) $(R.id.tv_title_name);
        // startAddress acts as a flag: only the literal value "startAddress" gives the
        // merchant-address title, and any other value or none gives the user-address title.
        if (EmptyUtils.isNotEmpty(startAddress) && startAddress.equals("startAddress")) {
            tv_title_name.setText("查看商家地址");
        } else {
            tv_title_name.setText("查看用户地址");
        }
        tv_show_map = (TextView) $(R.id.tv_show_map);
    }

    @Override
    public void setListener() {
        tv_show_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断系统是否安装百度、高德、腾讯地图
                isBaidu = isAvilible(RiderMapActivity.this, "com.baidu.BaiduMap");
                // The checks run again on every tap, so an app installed while this screen is open
                // is picked up on the next tap.
                isGaode = isAvilible(RiderMapActivity.this, "com.autonavi.minimap");
                isTx = isAvilible(RiderMapActivity.this, "com.tencent.map");
                // 弹出列表形式的导航设置
                // 可供选择的导航设置都显示（baidu,gaode,tx）
                if (isBaidu && isGaode && isTx) {
                    // The three booleans tell PopLocation which apps to offer, in the order
                    // checked above; for example, only the second and third installed gives false,
                    // true, true.
                    PopLocation mLocationPop = new PopLocation(RiderMapActivity.this, true, true, true, Latitude, Longitude, address);
                    mLocationPop.show(tv_show_map);
                }
                // 百度&腾讯
                else if (isBaidu && !isGaode && isTx) {
                    PopLocation mLocationPop = new PopLocation(RiderMapActivity.this, true, false, true, Latitude, Longitude, address);
                    mLocationPop.show(tv_show_map);
                }
                // 百度
                else if (isBaidu && !isGaode && !isTx) {
                    PopLocation mLocationPop = new PopLocation(RiderMapActivity.this, true, false, false, Latitude, Longitude, address);
                    mLocationPop.show(tv_show_map);
                }
                // 百度&高德
                else if (isBaidu && isGaode && !isTx) {
                    PopLocation mLocationPop = new PopLocation(RiderMapActivity.this, true, true, false, Latitude, Longitude, address);
                    mLocationPop.show(tv_show_map);
                }
                // 高德&腾讯
                else if (!isBaidu && isGaode && isTx) {
                    PopLocation mLocationPop = new PopLocation(RiderMapActivity.this, false, true, true, Latitude, Longitude, address);
                    mLocationPop.show(tv_show_map);
                }
                // 高德
                else if (!isBaidu && isGaode && !isTx) {
                    PopLocation mLocationPop = new PopLocation(RiderMapActivity.this, false, true, false, Latitude, Longitude, address);
                    mLocationPop.show(tv_show_map);
                }
                // 百度&高德
                else if (isBaidu && isGaode && !isTx) {
                    PopLocation mLocationPop = new PopLocation(RiderMapActivity.this, true, true, true, Latitude, Longitude, address);
                    mLocationPop.show(tv_show_map);
                }
                // 腾讯
                else if (!isBaidu && !isGaode && isTx) {
                    PopLocation mLocationPop = new PopLocation(RiderMapActivity.this, false, false, true, Latitude, Longitude, address);
                    mLocationPop.show(tv_show_map);
                }
                // 高德&腾讯
                else if (!isBaidu && isGaode && isTx) {
                    PopLocation mLocationPop = new PopLocation(RiderMapActivity.this, false, true, true, Latitude, Longitude, address);
                    mLocationPop.show(tv_show_map);
                }
                // 百度&腾讯
                else if (isBaidu && !isGaode && isTx) {
                    PopLocation mLocationPop = new PopLocation(RiderMapActivity.this, true, false, true, Latitude, Longitude, address);
                    mLocationPop.show(tv_show_map);
                } else {
                    // Reached only when none of the three packages is installed.
                    showToast("请安装第三方地图！");
                }

            }
        });
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RiderMapActivity.this.finish();
            }
        });
    }

    /**
     * 判断手机是否安装了指定包名的应用
     *
     * @param ctx
     * @param name 包名
     * @return 已安装返回true
     */
    private boolean isAvilible(Context ctx, String name) {
        // Collects every installed package name and then tests membership, so the name must match
        // exactly.
        PackageManager pm = ctx.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        // 收集所有已安装应用的包名
        List<String> pName = new ArrayList<String>();
        // A null list leaves pName empty, which makes the result false.
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(name);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void startActivityForResult(Intent intent, int code, Bundle options) {
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, code, options);
        }
    }

    private void init() {
        // The map object is fetched once and reused on later resumes.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Centering and the custom style are applied only when EmptyUtils accepts both
        // coordinates.
        if (EmptyUtils.isNotEmpty(Latitude) && EmptyUtils.isNotEmpty(Longitude)) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Latitude, Longitude)));
            try {

                // copyAssetAndWrite supplies the file paths for the two asset style files; any
                // exception is printed and the map keeps its default style.
                aMap.setCustomMapStyle(new CustomMapStyleOptions()
                        .setEnable(true)
                        .setStyleDataPath(AppUtils.copyAssetAndWrite(getApplicationContext(), "style.data"))// 样式文件
                        .setStyleExtraPath(AppUtils.copyAssetAndWrite(getApplicationContext(), "style_extra.data"))); // 样式扩展文件

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Zoom level 14 is applied after any centering, and on-screen zoom buttons are hidden
        // while pinch zoom stays enabled.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        // Passing mapView as the parent with attach set to false gives the marker view layout
        // parameters without adding it to the map view.
        View view = LayoutInflater.from(this).inflate(R.layout.d_ui_worker_lacation, mapView, false);

        // The marker uses the stored coordinates even when the centering branch above was skipped,
        // so absent values put it at 0.0, 0.0.
        LatLng poslating = new LatLng(Latitude, Longitude);
        aMap.addMarker(new MarkerOptions().position(poslating).icon(BitmapDescriptorFactory.fromView(view)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // init runs after mapView.onResume on every resume, so its camera moves and addMarker call
        // repeat each time the screen returns.
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map save its own state, which comes back through mapView.onCreate in onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
