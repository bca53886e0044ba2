// 替身：高德地图 SDK 的 AMap（com.amap.api.maps，这里拿不到）。地图的状态：镜头和标记。
// 镜头变化（moveCamera）后，像真地图渲染完一样，稍后在主线程通知 OnCameraChangeListener（连续几次移动只通知一次）。
// 自定义样式和手势设置只记下。
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(39.90923, 116.397428), 10);
    private OnCameraChangeListener cameraChangeListener;
    private boolean cameraChangePending;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
        if (!cameraChangePending) {
            cameraChangePending = true;
            mainHandler.post(() -> {
                cameraChangePending = false;
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(camera);
                    cameraChangeListener.onCameraChangeFinish(camera);
                }
            });
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        View view = options.getIcon() == null ? null : options.getIcon().getView();
        if (view != null && view.getParent() == null) {
            mapView.addView(view);
        }
        return marker;
    }

    /** 地图上现有的标记 */
    public List<Marker> getMapScreenMarkers() {
        // Copies every added marker, unlike AMap, which returns only the markers inside the
        // current screen area.
        return new ArrayList<>(markers);
    }

    /** 清除全部标记 */
    public void clear() {
        for (Marker marker : markers) {
            View view = marker.getOptions().getIcon() == null ? null : marker.getOptions().getIcon().getView();
            if (view != null && view.getParent() == mapView) {
                mapView.removeView(view);
            }
        }
        markers.clear();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Empty body in this stub, unlike AMap, which loads the style files and redraws the map with
     * them.
     */
    public void setCustomMapStyle(CustomMapStyleOptions options) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }
}
