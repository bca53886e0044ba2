/*
 * Detects the device's active network and caches a numeric type code in one lazily created
 * instance, along with the SIM operator or the Wi-Fi SSID and BSSID. Nothing is measured until
 * a(Context) runs, so before that the getters return 0 and "UNKNOWN"; each later call refreshes
 * the cache. f classifies the network, b stores the resulting code and uses it to choose which
 * identifiers to fetch, and d() turns the cached code into a label.
 */
package com.taobao.sophix.d.c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.taobao.sophix.b.b;

public class a {

    /**
     * Last code produced by f, read by c() and d(); stays 0 until a(Context) is called.
     */
    private int a_3 = 0;
    /**
     * Holds the SIM operator for codes 2 to 4 and the SSID for code 1; for codes 0 and 255 it
     * keeps its previous value, and a null or empty result is stored as "UNKNOWN".
     */
    private String b_3 = "UNKNOWN";
    /**
     * BSSID, written only when the code is 1 and stored even when the lookup gives null.
     */
    private String c = "UNKNOWN";

    /**
     * Private so that the holder's instance is the only one, and a() always returns it.
     */
    private a() {
    }

    public static a a() {
        return a_2.a;
    }

    public String b() {
        return b_3;
    }

    public int c() {
        return a_3;
    }

    public void a(Context context) {
        b(context);
    }

    public String d() {
        // Reads the shared instance rather than this, which is the same object because the
        // constructor is private; for example, a cached 255 or 0 falls to the last branch and
        // gives "UNKNOWN".
        int networkType = a().c();
        if(networkType == 1) {
            return "WIFI";
        } else if(networkType == 2) {
            return "2G";
        } else if(networkType == 3) {
            return "3G";
        } else if(networkType == 4) {
            return "4G";
        } else {
            return "UNKNOWN";
        }
    }

    private void b(Context context) {
        // The code must be set first because the switch below uses it to choose which identifiers
        // to fetch.
        a_3 = f(context);
        switch(a_3) {
            case 2:
            case 3:
            case 4:
                b_3 = c(context);
                break;
            case 1:
                b_3 = d(context);
                c = e(context);
                break;
        }
        // Catches a null SSID from d(context); c(context) never returns empty because it falls
        // back to "0".
        if(TextUtils.isEmpty(b_3)){
            b_3 = "UNKNOWN";
        }
    }

    private String c(Context context) {
        try {
            // Any failure, such as a null manager causing an exception, is swallowed and ends in
            // the "0" fallback.
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator gives the MCC+MNC digits, or an empty string when they are
            // unavailable, which also leads to "0".
            String carrier = telephonyManager.getSimOperator();
            if(!TextUtils.isEmpty(carrier)) {
                return carrier;
            }
        } catch(Throwable e) {
        }
        return String.valueOf(0);
    }

    private String d(Context context) {
        String wifiSsid = null;
        try {
            WifiManager wifiManager = (WifiManager)b.b.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if(wifiInfo != null) {
                wifiSsid = wifiInfo.getSSID();
            }
        } catch(Throwable e) {
        }
        // Null whenever the lookup throws or there is no connection info.
        return wifiSsid;
    }

    private String e(Context context) {
        String wifiBssid = null;
        try {
            WifiManager wifiManager = (WifiManager)b.b.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if(wifiInfo != null) {
                wifiBssid = wifiInfo.getBSSID();
            }
        } catch(Throwable e) {
        }
        return wifiBssid;
    }

    /**
     * get current active network type.
     *
     * @return 0 no connectivity service or other connected type, 1 wifi, 2/3/4 mobile 2G/3G/4G,
     * 255 no active network, not connected or error
     */
    private int f(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing connectivity service counts as 0, not 255.
            if(cm == null) {
                return 0;
            }
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if(netInfo == null) {
                return 255;
            }

            // A network that is present but not both available and connected skips to the final
            // 255.
            if(netInfo.isAvailable() && netInfo.isConnected()) {
                if(netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 1;
                }
                if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile subtypes map to a generation: an active LTE network returns 4, HSPAP
                    // returns 3, and any unlisted subtype returns 0.
                    switch(netInfo.getSubtype()){
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return 2;

                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return 3;

                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return 4;
                        default:
                            return 0;
                    }
                }
                // A connection that is neither Wi-Fi nor mobile, such as Ethernet, returns 0.
                return 0;
            }

        }catch(Exception e) {
        }

        return 255;
    }

    /**
     * The holder's field is created when a() first touches it, and JVM class initialization
     * guarantees that this happens once, even across threads.
     */
    private static final class a_2 {
        private static final a a = new a();
    }
}
