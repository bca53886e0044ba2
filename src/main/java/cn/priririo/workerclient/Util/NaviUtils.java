/*
 * Opens driving directions to a coordinate in one of three map apps, chosen by type. It builds an
 * ACTION_VIEW intent limited to that app's package, using the app's own URI scheme. Coordinates go
 * into the URI as given; only the place name is encoded.
 */
package cn.priririo.workerclient.Util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 调起第三方地图导航到目的地（高德坐标系）
 * type: "1" 腾讯地图，"2" 百度地图，"3" 高德地图
 */
public class NaviUtils {

    public static final String PACKAGE_TENCENT = "com.tencent.map";
    public static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    public static final String PACKAGE_GAODE = "com.autonavi.minimap";

    public static void navigateForDestination(Context context, String lat, String lon, String address, String type) {
        // A null address becomes an empty name; encoding keeps spaces, & and Chinese text from
        // breaking the query string.
        String name = Uri.encode(address == null ? "" : address);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A switch on a null String throws NullPointerException, so type must be set; any value
        // other than "1" or "2" goes to the default app.
        switch (type) {
            case "1":
                intent.setPackage(PACKAGE_TENCENT);
                intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=CurrentLocation&to="
                        + name + "&tocoord=" + lat + "," + lon + "&referer=workerclient"));
                break;
            case "2":
                intent.setPackage(PACKAGE_BAIDU);
                intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:" + lat + "," + lon + "|name:"
                        + name + "&coord_type=gcj02&mode=driving&src=cn.priririo.workerclient"));
                break;
            default:
                intent.setPackage(PACKAGE_GAODE);
                intent.setData(Uri.parse("amapuri://route/plan/?sourceApplication=workerclient&dlat=" + lat
                        + "&dlon=" + lon + "&dname=" + name + "&dev=0&t=0"));
                break;
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "请安装地图!", Toast.LENGTH_LONG).show();
        }
    }
}
