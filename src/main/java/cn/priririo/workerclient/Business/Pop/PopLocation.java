/*
 * Shows a full-screen popup where the user picks which map app should navigate to one fixed
 * latitude, longitude and address. The constructor stores three app flags and the destination,
 * then calls initPop. initPop inflates the layout, sets up the PopupWindow, shows only the options
 * whose flag is set, and wires each option to NaviUtils.navigateForDestination with its own code.
 * Callers then use show to display it; dissMiss or a tap on the background closes it.
 */
package cn.priririo.workerclient.Business.Pop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.NaviUtils;

import com.zhy.autolayout.utils.AutoUtils;

public class PopLocation {
    Context mContext;
    PopupWindow mPopupWindow;
    LinearLayout ll_bg;
    TextView tv_confirm,tv_nptice;
    private TextView tv_baidu;
    private TextView tv_gaode;
    /**
     * Read only in initPop, to decide which option views are visible.
     */
    boolean isBaidu,isGaode,tengxun;
    private RelativeLayout rl_location_bg;
    private TextView tv_location_tx;
    /**
     * The destination is fixed at construction. The click listeners read these values and pass lat
     * and lon as decimal strings, so 39.9 becomes "39.9".
     */
    private final double lat;
    private final double lon;
    private final String Address;
    View view;

    public PopLocation(Context mContext, boolean isBaidu, boolean isGaode, boolean tengxun, double lat, double lon, String address) {
        this.mContext = mContext;
        this.isBaidu = isBaidu;
        this.isGaode = isGaode;
        this.tengxun = tengxun;
        this.lat = lat;
        this.lon = lon;
        Address = address;
        // Runs last, so the flags and destination are already set when the views are configured.
        initPop();
    }


    public void initPop() {
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_location, null);

        mPopupWindow =new PopupWindow();
        mPopupWindow.setContentView(view);
        // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the popup covers the whole screen and
        // its background region can catch taps.
        mPopupWindow.setWidth(-1);
        mPopupWindow.setHeight(-1);
        mPopupWindow.setBackgroundDrawable(getDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.BottomDialogAnimation);
        mPopupWindow.setFocusable(true);
        //设置可触
        mPopupWindow.setTouchable(true);
        rl_location_bg = (RelativeLayout) view.findViewById(R.id.rl_location_bg);
        tv_baidu = (TextView) view.findViewById(R.id.tv_location_baidu);
        tv_gaode = (TextView) view.findViewById(R.id.tv_location_gaode);
        tv_location_tx = (TextView) view.findViewById(R.id.tv_location_tx);

        // The seven branches cover every combination with at least one flag true, and the option
        // for any app whose flag is false becomes GONE. For example, isBaidu=false, isGaode=true,
        // tengxun=false leaves only the gaode option visible.
        if (isBaidu&&isGaode&&tengxun){
            tv_baidu.setVisibility(View.VISIBLE);
            tv_gaode.setVisibility(View.VISIBLE);
            tv_location_tx.setVisibility(View.VISIBLE);
        }else  if (isBaidu&&isGaode&&!tengxun){
            tv_baidu.setVisibility(View.VISIBLE);
            tv_gaode.setVisibility(View.VISIBLE);
            tv_location_tx.setVisibility(View.GONE);
        }
        else if (isBaidu&&!isGaode&&tengxun){
            tv_baidu.setVisibility(View.VISIBLE);
            tv_gaode.setVisibility(View.GONE);
            tv_location_tx.setVisibility(View.VISIBLE);
        }else if (!isBaidu&&isGaode&&tengxun){
            tv_baidu.setVisibility(View.GONE);
            tv_gaode.setVisibility(View.VISIBLE);
            tv_location_tx.setVisibility(View.VISIBLE);
        }else if(!isBaidu&&!isGaode&&tengxun){
            tv_baidu.setVisibility(View.GONE);
            tv_gaode.setVisibility(View.GONE);
            tv_location_tx.setVisibility(View.VISIBLE);
        }else if (isBaidu&&!isGaode&&!tengxun){
            tv_baidu.setVisibility(View.VISIBLE);
            tv_gaode.setVisibility(View.GONE);
            tv_location_tx.setVisibility(View.GONE);
        }else if(!isBaidu&&isGaode&&!tengxun){
            tv_baidu.setVisibility(View.GONE);
            tv_gaode.setVisibility(View.VISIBLE);
            tv_location_tx.setVisibility(View.GONE);
        }else {
            // Reached only when all three flags are false. A toast asks the user to install a map
            // app, and the three views keep the visibility set in the layout.
            Toast.makeText(mContext,"请安装地图!",Toast.LENGTH_LONG).show();
        }

        // Each option passes the same destination plus its own code: "1" for the tx view, "2" for
        // the baidu view and "3" for the gaode view.
        tv_location_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NaviUtils.navigateForDestination(mContext,String.valueOf(lat),String.valueOf(lon),
                    Address,"1");
            }
        });
        tv_baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NaviUtils.navigateForDestination(mContext,String.valueOf(lat),String.valueOf(lon),
                        Address,"2");
            }
        });
        tv_gaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NaviUtils.navigateForDestination(mContext,String.valueOf(lat),String.valueOf(lon),
                        Address,"3");
            }
        });

        // A tap on the full-screen background closes the popup.
        rl_location_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissMiss();
            }
        });
        // Rescales the inflated view's sizes for the current screen using the AutoLayout library.
        AutoUtils.auto(view);
    }

    /**
     * Builds a fully transparent oval, which gives the popup a non-null background that draws
     * nothing.
     */
    private Drawable getDrawable() {
        ShapeDrawable bgdrawable=new ShapeDrawable(new OvalShape());
        //指定该形状有背景色
        bgdrawable.getPaint().setColor(mContext.getResources().getColor(android.R.color.transparent));
        return bgdrawable;
    }


    public void dissMiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Shows the popup at the bottom of the window that holds the given view, with no offset. The
     * constructor has already built the window.
     */
    public void show(View viewById) {
        mPopupWindow.showAtLocation(viewById, Gravity.BOTTOM, 0, 0);
    }
}
