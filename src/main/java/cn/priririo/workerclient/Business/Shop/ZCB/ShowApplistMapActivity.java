/*
 * Shows one location on an AMap map with a custom marker and custom map style, plus a title and
 * address text. The Bundle passed to initParms picks the coordinate keys by type: "1" reads
 * Latitude and Longitude, "2" reads latitudeOld and longitudeOld. initView sets the title from the
 * type, or from EditName when it is given, and splits submitAddress on "&" into a main line and a
 * detail line. The MapView lifecycle calls are forwarded from the activity, and the map itself is
 * configured in init on every onResume.
 */
package cn.priririo.workerclient.Business.Shop.ZCB;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppUtils;
import cn.priririo.workerclient.Util.EmptyUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowApplistMapActivity extends BaseActivity {

    private ImageView img_title_return;
    private MapView mapView;
    private double longitude;
    private double latitude;
    private AMap aMap;
    private TextView tv_title_name, tv_applist_map, tv_detail_adress;
    private String submitAddress;
    private String EditName;
    /**
     * Either "1" or "2". It chooses both the coordinate keys read in initParms and the default
     * title set in initView.
     */
    private String type ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = findViewById(R.id.map);
        // The lookup comes after super.onCreate, which must already have set the content view for
        // R.id.map to be found. mapView.onCreate gets the saved state before the map is used in
        // onResume.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg socketMsg) {
        PopupNoticeWindowMana(socketMsg, tv_applist_map);
    }

    @Override
    public void initParms(Bundle parms) {
        if (EmptyUtils.isNotEmpty(parms)) {
             type = parms.getString("type");
            // Coordinates arrive as strings and are parsed with Double.parseDouble. A type other
            // than "1" or "2" leaves both at the double default of 0.0.
            if(type.equals("1")){
                latitude = Double.parseDouble(parms.getString("Latitude"));
                longitude = Double.parseDouble(parms.getString("Longitude"));
            }else if(type.equals("2")){
                latitude = Double.parseDouble(parms.getString("latitudeOld"));
                longitude = Double.parseDouble(parms.getString("longitudeOld"));
            }

            EditName = parms.getString("EditName");
            submitAddress = parms.getString("submitAddress");
        }
    }


    @Override
    public int bindLayout() {
        return R.layout.show_applist_map_aty;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView() {

        tv_title_name = (TextView) $(R.id.tv_title_name);
        tv_applist_map = (TextView) $(R.id.tv_applist_map);
        tv_detail_adress = (TextView) $(R.id.tv_detail_adress);
        img_title_return = (ImageView) $(R.id.img_title_return);
        // A non-empty EditName below overrides the title chosen here.
        if(type.equals("1")){
            tv_title_name.setText("门店地址");
        }else if(type.equals("2")){
            tv_title_name.setText("原地址");
        }

        if(EmptyUtils.isNotEmpty(EditName)){
            tv_title_name.setText(EditName);
        }
        if(EmptyUtils.isNotEmpty(submitAddress)){
            if(submitAddress.contains("&")){
                // For example, "Main Rd&Unit 3" puts "Main Rd" on the address line and "Unit 3" on
                // the detail line. Any text after a second "&" is not shown.
                String[] split = submitAddress.split("&");
                tv_applist_map.setText(split[0]);
                // an address ending in "&" has no detail part
                if (split.length > 1) {
                    tv_detail_adress.setText(split[1]);
                }
            }else{
                tv_applist_map.setText(submitAddress);
            }

        }
    }

    @Override
    public void setListener() {
        img_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }
    @Override
    public void widgetClick(View v) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // init runs after mapView.onResume, so the camera, marker and style are applied again each
        // time the activity comes back to the front.
        mapView.onResume();
        init();
    }

    private void init() {
        // The AMap is fetched from the view once and then reused from the field.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        if (EmptyUtils.isNotEmpty(latitude) && EmptyUtils.isNotEmpty(longitude)) {
            // The camera is centred first, then zoomTo(14) sets only the zoom level and keeps that
            // centre.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
        }
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setZoomGesturesEnabled(true);


        //自定义 Marker 点的样式
        View markerView = LayoutInflater.from(this).inflate(R.layout.d_ui_worker_lacation, mapView, false);
        LatLng latLng2 = null;
        if (EmptyUtils.isNotEmpty(latitude) && EmptyUtils.isNotEmpty(longitude)) {
            latLng2 = new LatLng(latitude, longitude);
        }

        // The marker icon is a bitmap rendered from the inflated layout by
        // BitmapDescriptorFactory.fromView.
        MarkerOptions option = new MarkerOptions().position(latLng2).icon(BitmapDescriptorFactory.fromView(markerView));
        aMap.addMarker(option);


        CustomMapStyleOptions customMapStyleOptions = new CustomMapStyleOptions();
        customMapStyleOptions.setEnable(true);
        //加载自定义样式文件
        try {
            // Both style files are copied out of assets by AppUtils.copyAssetAndWrite, and the
            // returned paths are set on the options. If copying or applying throws, the trace is
            // printed and the map keeps its default style.
            customMapStyleOptions.setStyleDataPath(AppUtils.copyAssetAndWrite(getApplicationContext(), "style.data"));
            customMapStyleOptions.setStyleExtraPath(AppUtils.copyAssetAndWrite(getApplicationContext(), "style_extra.data"));
            aMap.setCustomMapStyle(customMapStyleOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }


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
        // Forwarding the saved state lets the MapView restore itself through mapView.onCreate on
        // recreation.
        mapView.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
