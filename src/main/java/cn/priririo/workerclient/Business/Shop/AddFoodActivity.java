/*
 * Lets a shop worker create a new goods item or edit an existing one. The form collects name,
 * current and original price, packing fee, unit, metering, daily stock, category chips, lead time
 * and a square logo image. A non-empty FoodId extra selects edit mode, where doBusiness loads the
 * item through getFoodInfo; without it, initShare restores a draft kept in shared preferences
 * under "addFood", and onDestroy saves or clears that draft. On submit the click handler validates
 * the fields and setFOOD copies them into the shared AddFood payload. uploadCover then sends any
 * newly picked image and chains to AddFoodU or update with the returned file id.
 */
package cn.priririo.workerclient.Business.Shop;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.FileRecords;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Shop.Bean.AddFood;
import cn.priririo.workerclient.Business.Shop.Bean.GoodsClassifyList;
import cn.priririo.workerclient.Business.Shop.Bean.PickType;
import cn.priririo.workerclient.Business.Shop.Bean.Unit;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.DisplayUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.FlowLayoutManager;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogAlone;
import cn.priririo.workerclient.Util.ToastDialogNoTitle;
import cn.priririo.workerclient.Util.ToastUtil;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.callback.StringCallback;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * initView reads isSetBZ, so it relies on initParms having run first. onEvent(PickType) uses
 * typeAdapter, which only exists once doBusiness has built it.
 */
public class AddFoodActivity extends BaseActivity {
    ImageView iv_back, iv_shop_logo, iv_notice;
    TextView tv_title, tv_change_logo, tv_finish, tv_picked_unit, tv_pick_unit;
    EditText et_name, et_unit, et_price, et_packing, et_daystock, et_price_before, et_goodmetering;
    private RelativeLayout rl_bz, rl_stock_time;
    private TextView tv_add_food;
    RecyclerView rv_type;
    CommonAdapter<String> typeAdapter;
    /**
     * Locally picked logo image. When it is non-null on submit, the image must be uploaded before
     * the goods request is sent.
     */
    File foodLogo;
    /**
     * Server file id of the existing logo, filled only by getFoodInfo in edit mode. It lets an
     * edit be submitted without picking a new image.
     */
    String fooLogoId = "";
    /**
     * Category ids and display names are kept as parallel lists, so index i in typeId belongs to
     * index i in typeName. typeName also ends with the 添加 placeholder entry, which has no id.
     */
    List<String> typeId = new ArrayList<>();
    List<String> typeName = new ArrayList<>();
    /**
     * Lead time in minutes, built as hours*60+minutes. Submit is refused while it is 0.
     */
    int upmins = 0;
    /**
     * An empty value means add mode; a non-empty value means edit mode and is sent as the goods
     * id.
     */
    String FoodId = "";
    /**
     * The value "2" hides the packing fee row and drops the packing fee from validation.
     */
    String isSetBZ = "";
    AddFood addFood;//传参对象
    /**
     * Hour strings "00".."23" and minute strings "00".."59" feed the lead-time wheels. Both are
     * built in doBusiness.
     */
    private ArrayList<String> listHous2;
    private ArrayList<String> listMin;
    private WheelView hourWheelView;
    private WheelView minuteWheelView;
    /**
     * Stays true until a server reply arrives in AddFoodU or update. While true, onDestroy in add
     * mode saves the form as a draft; once false, it clears the draft.
     */
    boolean isEdit = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PickType pickType) {
        // Both lists are rebuilt from the picker result rather than merged. A repeated pick
        // therefore replaces the old selection instead of duplicating it.
        typeName.clear();
        typeId.clear();
        typeId.addAll(pickType.getPickId());
        typeName.addAll(pickType.getPickName());
        // The placeholder is appended last so every real chip keeps the same index as its id in
        // typeId.
        typeName.add("添加");
        typeAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Unit msg) {
        // Setting the text fires the et_unit watcher, which also copies the unit into
        // tv_picked_unit.
        et_unit.setText(msg.getUnitName());
    }

    /**
     * 订阅事件
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg message) {
        // Hands socket messages to the base class popup, anchored on the back button.
        PopupNoticeWindowMana(message, iv_back);
    }


    @Override
    public void widgetClick(View v) {

    }

    @Override
    public int bindLayout() {

        return R.layout.d_ui_addfood;
    }

    @Override
    public View bindView() {

        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // With no extras, FoodId and isSetBZ keep "", which means add mode with the packing fee
        // row visible.
        if (EmptyUtils.isNotEmpty(parms)) {
            FoodId = parms.getString("FoodId");
            isSetBZ = parms.getString("isSetBZ");

        }
    }

    @Override
    public void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        iv_shop_logo = (ImageView) $(R.id.iv_shop_logo);
        tv_change_logo = (TextView) $(R.id.tv_change_logo);
        et_packing = (EditText) $(R.id.et_packing);
        et_price = (EditText) $(R.id.et_price);
        et_price_before = (EditText) $(R.id.et_price_before);
        rv_type = (RecyclerView) $(R.id.rv_type);
        tv_picked_unit = (TextView) $(R.id.tv_picked_unit);
        et_name = (EditText) $(R.id.et_name);
        et_unit = (EditText) $(R.id.et_unit);
        tv_title = (TextView) $(R.id.tv_title);
        DisplayUtil.noSpecial20(et_name);
        DisplayUtil.noSpecial6(et_unit);
        // Mirrors the unit text into tv_picked_unit on every edit and blanks the label when the
        // field is empty.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    tv_picked_unit.setText(s.toString());
                } else {
                    tv_picked_unit.setText("");
                }
            }
        };
        et_unit.addTextChangedListener(watcher);
        iv_notice = (ImageView) $(R.id.iv_notice);
        rl_stock_time = (RelativeLayout) $(R.id.rl_stock_time);
        tv_add_food = (TextView) $(R.id.tv_add_food);
        et_daystock = (EditText) $(R.id.et_daystock);
        et_goodmetering = (EditText) $(R.id.et_goodmetering);
        tv_finish = (TextView) $(R.id.tv_finish);
        rl_bz = (RelativeLayout) $(R.id.rl_bz);
        tv_pick_unit = (TextView) $(R.id.tv_pick_unit);
        // Hiding the row here pairs with the isSetBZ check in the submit handler, which then skips
        // the packing fee requirement.
        if (isSetBZ.equals("2")) {
            rl_bz.setVisibility(View.GONE);

        }
    }

    @Override
    public void setListener() {
        // Both logo views get this same handler. It disables them, requests storage permissions,
        // and on grant opens a single-image picker with camera, compression and 1:1 crop. The
        // request code 6666 is the one onActivityResult checks.
        tv_change_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    iv_shop_logo.setEnabled(false);
                    tv_change_logo.setEnabled(false);
                    RxPermissions permissions = new RxPermissions(AddFoodActivity.this);
                    permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe((Boolean granted) -> {
                        if (granted) {

                            PictureSelector.create(AddFoodActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .selectionMode(PictureConfig.SINGLE)
                                    .isCamera(true)
                                    .compress(true)
                                    .enableCrop(true)
                                    .withAspectRatio(1, 1)
                                    .forResult(6666);
                        }
                    });
                    // Both views are re-enabled in this click handler itself, outside the
                    // permission callback.
                    iv_shop_logo.setEnabled(true);
                    tv_change_logo.setEnabled(true);
                }
            }
        });
        // Same flow as the change-logo text, so tapping the image itself also picks a new logo.
        iv_shop_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    iv_shop_logo.setEnabled(false);
                    tv_change_logo.setEnabled(false);
                    RxPermissions permissions = new RxPermissions(AddFoodActivity.this);
                    permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe((Boolean granted) -> {
                        if (granted) {

                            PictureSelector.create(AddFoodActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .selectionMode(PictureConfig.SINGLE)
                                    .isCamera(true)
                                    .compress(true)
                                    .enableCrop(true)
                                    .withAspectRatio(1, 1)
                                    .forResult(6666);
                        }
                    });
                    iv_shop_logo.setEnabled(true);
                    tv_change_logo.setEnabled(true);
                }
            }
        });
        rl_stock_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh dialog and fresh wheels over listHous2 and listMin.
                initTimePicker();
            }
        });
        tv_pick_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new popUnit(AddFoodActivity.this).show(tv_pick_unit);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing. In add mode, finishing leads onDestroy
                // to store the current form as a draft.
                hideSoftInput(iv_back);
                finish();
            }
        });
        iv_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Informational dialog about how daily stock resets and when stock edits take
                // effect; its OK listener does nothing.
                new ToastDialogAlone(AddFoodActivity.this, "库存说明", "1、每日商品销售数量达到每日库存后，商品变为已售完状态，第二天的04:00:00会恢复库存，用户可下单；" + " \n" + "2、编辑商品时修改库存，修改后第二天04:00:00生效，当天依旧为当日的库存。", "我知道了", new ToastDialogAlone.OkListener() {
                    @Override
                    public void onClick2(View view) {

                    }
                }, true).show();

            }
        });
        // Keeps the price at no more than two decimals and warns above 50000. It only warns and
        // does not cut the value; the submit handler enforces the limit.
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String conpy = s.toString();
                int a = conpy.indexOf(".");
                // A leading dot clears the field. For example ".5" becomes "", and because a is
                // still 0 the method then returns early.
                if (a == 0) {
                    s.clear();
                    conpy = s.toString();
                }
                if(EmptyUtils.isNotEmpty(conpy)) {
                    // An empty field is skipped, since parsing "" would throw.
                    if (Double.valueOf(Double.parseDouble(conpy)) > 50000) {
                        showToast("商品价格最多可设50000");
                    }
                }
                // Without a dot (a == -1) there is nothing to trim.
                if (a <= 0) {
                    return;
                }
                // Counts digits after the dot and removes the third one. For "12.345", a=2 and
                // 6-2-1=3, so delete(5,6) leaves "12.34". Editing s re-enters this watcher, which
                // then finds two decimals and stops.
                if ((conpy.length() - a - 1) > 2) {
                    s.delete(a + 1 + 2, a + 1 + 3);
                }
            }
        });
        et_daystock.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Daily stock is only warned about above 100000; there is no decimal trimming.
                String conpy = s.toString();
                if(EmptyUtils.isNotEmpty(conpy)) {
                    if (Double.valueOf(Double.parseDouble(conpy)) > 100000) {
                        showToast("商品库存最多可设100000");
                    }
                }

            }
        });
        // Same trimming rules as the price field. It additionally warns when the original price
        // parses to 0.
        et_price_before.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String conpy = s.toString();
                int a = conpy.indexOf(".");
                if (a == 0) {
                    s.clear();
                    conpy = s.toString();
                }
                if(EmptyUtils.isNotEmpty(conpy)){
                    Double aDouble=Double.parseDouble(conpy);
                    if (aDouble > 50000) {
                        showToast("商品原价最多可设50000");
                    }
                    // A value such as "0" or "0.00" triggers this warning while typing. The submit
                    // handler blocks the same case.
                    if (aDouble ==0) {
                        showToast("商品原价不能为0");
                    }
                }

                if (a <= 0) {
                    return;
                }

                if ((conpy.length() - a - 1) > 2) {
                    s.delete(a + 1 + 2, a + 1 + 3);
                }
            }
        });
        // Same trimming and 50000 warning as the price, applied to the packing fee.
        et_packing.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String conpy = s.toString();
                int a = conpy.indexOf(".");
                if (a == 0) {
                    s.clear();
                    conpy = s.toString();
                }
                if(EmptyUtils.isNotEmpty(conpy)) {
                    if (Double.valueOf(Double.parseDouble(conpy)) > 50000) {
                        showToast("包装费最多可设50000");
                    }
                }
                if (a <= 0) {
                    return;
                }

                if ((conpy.length() - a - 1) > 2) {
                    s.delete(a + 1 + 2, a + 1 + 3);
                }
            }
        });
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field must be non-empty: name, price, unit, metering and daily stock. So
                // must the lead time label, and the packing fee unless the row is hidden. At least
                // one category id is needed and upmins must be positive.
                if (EmptyUtils.isNotEmpty(et_name.getText().toString())
                        && EmptyUtils.isNotEmpty(et_price.getText().toString())
                        && EmptyUtils.isNotEmpty(et_unit.getText().toString())
                        && EmptyUtils.isNotEmpty(et_goodmetering.getText().toString())
                        && EmptyUtils.isNotEmpty(et_daystock.getText().toString())
                        && EmptyUtils.isNotEmpty(tv_add_food.getText().toString())
                        && (isSetBZ.equals("2") || EmptyUtils.isNotEmpty(et_packing.getText().toString()))
                        && EmptyUtils.isNotEmpty(typeId)
                        && upmins > 0) {
                    // A logo is required, either a newly picked file or an existing server file id
                    // from edit mode.
                    if (EmptyUtils.isNotEmpty(foodLogo)
                            || EmptyUtils.isNotEmpty(fooLogoId)) {
                      double dprice =   Double.parseDouble(et_price.getText().toString());
                        if (dprice <=50000) {
                            // The original price is optional. When filled, it must be non-zero and
                            // at most 50000, and the toast names whichever rule failed.
                            if (!EmptyUtils.isEmpty(et_price_before.getText().toString())&&(!(Double.parseDouble(et_price_before.getText().toString()) <= 50000)||Double.parseDouble(et_price_before.getText().toString())==0)){
                                if (Double.parseDouble(et_price_before.getText().toString())==0){
                                    showToast("商品原价不能为0");
                                }else {
                                    showToast("商品原价最多可设50000");
                                }
                            } else if( !isSetBZ.equals("2")&&!(Double.parseDouble(et_packing.getText().toString()) <= 50000)){
                                showToast("包装费最多可设50000");
                            }else if(Double.parseDouble(et_daystock.getText().toString()) <= 100000){
                              // The request proceeds only when isClickFast() returns true.
                              if(  isClickFast()){
                                  // The button stays disabled until a network callback re-enables
                                  // it.
                                  tv_finish.setEnabled(false);
                                  setFOOD();
                                  // Edit mode uploads only when a new local image was picked;
                                  // otherwise it sends update with the existing fooLogoId. Add
                                  // mode always uploads first, because foodLogo is the only logo
                                  // source there.
                                  if (EmptyUtils.isNotEmpty(FoodId)) {
                                      if (EmptyUtils.isNotEmpty(foodLogo)) {

                                          uploadCover();
                                      } else {
                                          update();
                                      }
                                  } else {
                                      uploadCover();
                                  }
                              }

                            }else {
                                showToast("库存最多可设置100000");
                            }
                        } else {
                            showToast("商品价格最多可设50000");
                        }
                    } else {
                        // The same incomplete-form dialog appears for a missing logo as for
                        // missing fields.
                        new ToastDialogNoTitle(AddFoodActivity.this, "商品信息不完整，请完善后再操作", "确定", new ToastDialogNoTitle.OkListener() {
                            @Override
                            public void onClick2(View view) {

                            }
                        }).show();
                    }
                } else {
                    new ToastDialogNoTitle(AddFoodActivity.this, "商品信息不完整，请完善后再操作", "确定", new ToastDialogNoTitle.OkListener() {
                        @Override
                        public void onClick2(View view) {

                        }
                    }).show();
                }
            }
        });
    }


    @Override
    public void doBusiness(Context mContext) {
        // Edit mode fills the form asynchronously from the server. Add mode fills it synchronously
        // from the draft, before the adapter below exists.
        if (EmptyUtils.isNotEmpty(FoodId)) {
            tv_title.setText("编辑商品");
            getFoodInfo();
        } else {
            tv_title.setText("新增商品");
            initShare();
        }
        // The wheel data lists must exist before initTimePicker runs, and it can only be opened
        // after this point.
        createHours2();
        createMinutes();
        rv_type.setLayoutManager(new FlowLayoutManager(this, false));
        // The adapter is backed directly by typeName, so mutating that list and calling
        // notifyDataSetChanged redraws the chips.
        typeAdapter = new CommonAdapter<String>(AddFoodActivity.this, R.layout.ui_type_pick_listitem, typeName) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_type, s);
                // The placeholder chip is styled as an add button and opens the category picker
                // instead of removing anything.
                if (s.equals("添加")) {
                    holder.setBackgroundRes(R.id.rl_bg, R.drawable.d_bg_blue_12dp);
                    holder.setTextColor(R.id.tv_type, Color.parseColor("#57A8FF"));
                    holder.setVisible(R.id.iv_check, false);
                    holder.setOnClickListener(R.id.rl_bg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picker gets a copy of the names without the placeholder, plus
                            // the live typeId list.
                            List<String> nameList = new ArrayList<>();
                            nameList.addAll(typeName);
                            nameList.remove("添加");
                            new popPickType(typeId, nameList, AddFoodActivity.this).show(rv_type);
                            hideSoftInput(iv_back);
                        }
                    });
                } else {
                    holder.setBackgroundRes(R.id.rl_bg, R.drawable.d_bg_gray_12dp);
                    holder.setTextColor(R.id.tv_type, Color.parseColor("#333333"));
                    holder.setVisible(R.id.iv_check, true);
                    holder.setOnClickListener(R.id.rl_bg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing the same index from both lists works because the
                            // placeholder is always last. For example, names [A, B, 添加] with ids
                            // [1, 2]: tapping B removes index 1 and leaves [A, 添加] and [1].
                            typeName.remove(position);
                            typeId.remove(position);
                            notifyDataSetChanged();
                            hideSoftInput(iv_back);
                        }
                    });
                }
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Scales each chip's views with AutoUtils before the base class handles the new
                // holder.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_type.setAdapter(typeAdapter);
    }


    /**
     * 备货时间选择器
     */
    private void initTimePicker() {

        // The dialog is shown before its window is configured. The custom layout is installed
        // after show(), so the AlertDialog's own content setup does not replace it.
        final AlertDialog     dialog=new AlertDialog.Builder(this, R.style.mydialog2).create();
        dialog.setCancelable(true);
        if (!dialog.isShowing()){
            dialog.show();
        }

        Window window = dialog.getWindow();


        // Full width and bottom gravity make the dialog appear as a bottom sheet.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        window.setContentView(R.layout.addfood_wheel_item);
        hourWheelView = (WheelView) dialog.findViewById(R.id.start_hour_wheelview);
        hourWheelView.setWheelAdapter(new ArrayWheelAdapter(this));
        hourWheelView.setSkin(WheelView.Skin.Holo);
        hourWheelView.setWheelData(listHous2);
        // Five rows are visible and both wheels loop. Only the hour wheel is explicitly reset to
        // "00"; a style object is shared by both wheels.
        hourWheelView.setWheelSize(5);
        hourWheelView.setLoop(true);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#000000");
        style.textColor = Color.BLACK;
        style.selectedTextSize = 18;
        style.holoBorderColor = Color.parseColor("#EEEEEE");
        hourWheelView.setSelection(0);
        hourWheelView.setStyle(style);
        hourWheelView.setExtraText("小时", Color.parseColor("#000000"), DisplayUtil.sp2px(this, 13.0F), 92);
        minuteWheelView = (WheelView) dialog.findViewById(R.id.start_minute_wheelview);
        minuteWheelView.setWheelAdapter(new ArrayWheelAdapter(this));
        minuteWheelView.setSkin(WheelView.Skin.Holo);
        minuteWheelView.setWheelData(listMin);
        minuteWheelView.setWheelSize(5);
        minuteWheelView.setStyle(style);
        minuteWheelView.setLoop(true);
        minuteWheelView.setExtraText("分钟", Color.parseColor("#000000"), DisplayUtil.sp2px(this, 13.0F), 92);
        TextView tv_wheel_cancel = (TextView) dialog.findViewById(R.id.tv_wheel_cancel);
        TextView tv_title_right = (TextView) dialog.findViewById(R.id.tv_title_right);
        tv_wheel_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EmptyUtils.isNotEmpty(dialog)) {
                    dialog.dismiss();
                }
            }
        });
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wheel items are zero-padded strings, so parseInt("08") gives 8. For example,
                // hour "01" and minute "30" give 60*1+30 = 90 minutes.
                int upDate = 60 * Integer.parseInt(hourWheelView.getSelectionItem().toString()) + Integer.parseInt(minuteWheelView.getSelectionItem().toString());
                // Choosing 00:00 keeps the previous upmins and only shows a toast.
                if (upDate > 0) {
                    upmins = upDate;
                    String text = "";
                    // Builds the label from whole hours and leftover minutes, omitting zero parts.
                    // 90 gives "1小时30分钟", 60 gives "1小时", and 45 gives "45分钟".
                    if (upmins / 60 > 0) {
                        text = upmins / 60 + "小时";
                    }
                    if (upmins % 60 > 0) {
                        text += upmins % 60 + "分钟";
                    }
                    tv_add_food.setText(text);
                    // Any exception from dismiss is swallowed so that confirming never crashes the
                    // screen.
                    if (EmptyUtils.isNotEmpty(dialog) || dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                    }
                } else {
                    showToast("备货时间最少为1分钟");
                }
            }
        });

    }


    /*小时集合*/
    private ArrayList<String> createHours2() {
        listHous2 = new ArrayList<>();

        // Values below 10 get a leading zero, so the list runs "00".."23".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                listHous2.add("0" + i);
            } else {
                listHous2.add("" + i);
            }
        }
        return listHous2;
    }

    /*分钟集合*/
    private ArrayList<String> createMinutes() {
        listMin = new ArrayList<>();

        // Same zero padding for "00".."59".
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                listMin.add("0" + i);
            } else {
                listMin.add("" + i);
            }
        }
        return listMin;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Every activity launched from here through startActivityForResult, including the image
        // picker, is passed on only when CheckDoubleUtil.checkDoubleClick(intent) returns true.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);

        }
    }


    /**
     * Copies the form into the shared AddFood payload just before a request. goodsLogo is set from
     * fooLogoId only when no local file was picked. With a local file, it keeps the path written
     * by onActivityResult until uploadCover replaces it with the uploaded file id. Edit mode adds
     * the id and operate "1".
     */
    public void setFOOD() {
        if (EmptyUtils.isEmpty(addFood)) {
            addFood = new AddFood();
        }
        addFood.setGoodsName(et_name.getText().toString());
        addFood.setPresentPrice(et_price.getText().toString());
        addFood.setOldPrice(et_price_before.getText().toString());
        addFood.setMeteringMethodName(et_unit.getText().toString());
        addFood.setGoodsMetering(et_goodmetering.getText().toString());
        addFood.setDayStock(et_daystock.getText().toString());
        addFood.setPackFee(et_packing.getText().toString());
        // The live category lists are handed to the payload, which is serialised right after. That
        // keeps the placeholder name in the type list.
        addFood.setGoodsClassifyList(typeId);
        addFood.setGoodTpeyList(typeName);
        addFood.setLeadTime(upmins + "");
        if (EmptyUtils.isEmpty(foodLogo)) {
            addFood.setGoodsLogo(fooLogoId);
        }
        if (EmptyUtils.isNotEmpty(FoodId)) {
            addFood.setId(FoodId);
            addFood.setOperate("1");
        }
    }


    /**
     * 暂存数据
     */
    public void saveShare() {
        // Builds the payload exactly as setFOOD does, then stores it as JSON under "addFood". A
        // picked image stays as its local path in goodsLogo, so initShare can reload it.
        if (EmptyUtils.isEmpty(addFood)) {
            addFood = new AddFood();
        }
        addFood.setGoodsName(et_name.getText().toString());
        addFood.setPresentPrice(et_price.getText().toString());
        addFood.setOldPrice(et_price_before.getText().toString());
        addFood.setMeteringMethodName(et_unit.getText().toString());
        addFood.setGoodsMetering(et_goodmetering.getText().toString());
        addFood.setDayStock(et_daystock.getText().toString());
        addFood.setPackFee(et_packing.getText().toString());
        addFood.setGoodsClassifyList(typeId);
        addFood.setGoodTpeyList(typeName);
        addFood.setLeadTime(upmins + "");
        if (EmptyUtils.isEmpty(foodLogo)) {
            addFood.setGoodsLogo(fooLogoId);
        }
        if (EmptyUtils.isNotEmpty(FoodId)) {
            addFood.setId(FoodId);
            addFood.setOperate("1");
        }
        putSharedPreferences("addFood", GsonUtil.parseBeanToJson(addFood));
    }

    /**
     * 取缓存数据
     */
    public void initShare() {
        // Starts from an empty payload so later setters have an object even when no draft exists.
        addFood = new AddFood();
        String json = getSharedPreferences("addFood");
        if (EmptyUtils.isNotEmpty(json)) {
            addFood = GsonUtil.parseJsonToBean(json, AddFood.class);
            if (EmptyUtils.isNotEmpty(addFood.getGoodsLogo())) {
                // A draft's goodsLogo is treated as a local file path, so the restored draft still
                // counts as having a picked image at submit.
                foodLogo = new File(addFood.getGoodsLogo());
                Glide.with(this).load(foodLogo).into(iv_shop_logo);
                tv_change_logo.setVisibility(View.VISIBLE);
            } else {
                tv_change_logo.setVisibility(View.GONE);
            }
            et_name.setText(addFood.getGoodsName());
            et_price.setText(addFood.getPresentPrice());
            et_price_before.setText(addFood.getOldPrice());
            et_unit.setText(addFood.getMeteringMethodName());
            et_goodmetering.setText(addFood.getGoodsMetering());
            et_daystock.setText(addFood.getDayStock());
            et_packing.setText(addFood.getPackFee());
            String text = "";
            // leadTime was saved as upmins+"", so a draft without a chosen time restores "0" and
            // an empty label.
            upmins = Integer.parseInt(addFood.getLeadTime());
            if (upmins / 60 > 0) {
                text = upmins / 60 + "小时";
            }
            if (upmins % 60 > 0) {
                text += upmins % 60 + "分钟";
            }
            tv_add_food.setText(text);
            // A saved type list already ends with the placeholder, because saveShare stored
            // typeName including it. The placeholder is added here only when no names were saved.
            if (EmptyUtils.isEmpty(addFood.getGoodTpeyList())) {
                typeName.add("添加");
            } else {
                typeName.addAll(addFood.getGoodTpeyList());
            }
            typeId.addAll(addFood.getGoodsClassifyList());

        } else {
            // Without a draft the chip list holds just the placeholder.
            typeName.add("添加");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drafts exist only in add mode. After any server reply (isEdit false) the stored draft is
        // blanked; otherwise the current form is saved.
        if (EmptyUtils.isEmpty(FoodId)) {
            if (!isEdit) {
                putSharedPreferences("addFood", "");
            } else {
                saveShare();
            }
        }
    }

    /**
     * 上传图片
     */
    public void uploadCover() {
        // Uploads just the one logo file, and the response's first file record supplies the id.
        List<File> files = new ArrayList<>();
        files.add(foodLogo);
        AppApi.getInstance().batchUpload(files, new StringCallback() {


            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A "code" of "0" marks success.
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String dataMsg = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(dataMsg)) {
                        String fileRecords = GsonUtil.getFieldValue(dataMsg, "fileRecords");
                        List<FileRecords> list = new ArrayList<>();
                        list.addAll(GsonUtil.jsonToArrayList(fileRecords, FileRecords.class));
                        // The file id replaces the local path in the payload before the goods
                        // request chains to update or AddFoodU.
                        addFood.setGoodsLogo(list.get(0).getFileId());
                        if (EmptyUtils.isNotEmpty(FoodId)) {
                            update();
                        } else {
                            AddFoodU();
                        }
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        // The finish button is re-enabled in this branch only when the server sent
                        // a msg.
                        tv_finish.setEnabled(true);
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                long progress1 = currentSize * 100 / totalSize;
                // The progress dialog is requested on every progress callback and closed in
                // onSuccess or onError.
                showProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network failure re-enables submit and shows the generic network toast.
                tv_finish.setEnabled(true);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }

    /**
     * 新增商品
     */
    public void AddFoodU() {
        // Sends the whole payload as JSON to create the goods.
        AppApi.getInstance().submitStoreGoods(GsonUtil.parseBeanToJson(addFood), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    showToast("商品添加成功");
                    // Posts the plain string "refreshFoodList" on EventBus for list screens to
                    // refresh, then closes this screen.
                    EventBus.getDefault().post("refreshFoodList");
                    hideSoftInput(iv_back);
                    finish();
                } else if (code.equals(AppApi.tokenDespire)) {
                    dismissProgressDialog();
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                tv_finish.setEnabled(true);
                // Every onSuccess, whatever the code, sets isEdit false, so onDestroy then clears
                // the draft.
                isEdit = false;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_finish.setEnabled(true);
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });
    }


    /**
     * 编辑商品
     */
    private void update() {
        // Same reply handling as AddFoodU, but for the edit request. In edit mode onDestroy keeps
        // no draft regardless of isEdit.
        AppApi.getInstance().editStoreGoods(GsonUtil.parseBeanToJson(addFood), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    showToast("商品信息修改成功");
                    EventBus.getDefault().post("refreshFoodList");
                    hideSoftInput(iv_back);
                    finish();
                } else if (code.equals(AppApi.tokenDespire)) {
                    dismissProgressDialog();
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                isEdit = false;
                tv_finish.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_finish.setEnabled(true);
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });
    }

    private void getFoodInfo() {
        // Loads the goods detail for FoodId and fills every form field, the lead time and the
        // category lists.
        AppApi.getInstance().goodsDetail(FoodId, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String dataMsg = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(dataMsg)) {
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(dataMsg, "goodsLogo"))) {
                            // Keeping the server file id lets an edit be submitted without picking
                            // a new image. The preview is fetched from the getImage endpoint at
                            // width 150.
                            fooLogoId = GsonUtil.getFieldValue(dataMsg, "goodsLogo");
                            Glide.with(AddFoodActivity.this).load(AppApi.url + "/common/getImage?fileId=" + fooLogoId + "&width=150").into(iv_shop_logo);
                            tv_change_logo.setVisibility(View.VISIBLE);
                        } else {
                            tv_change_logo.setVisibility(View.GONE);
                        }
                        et_name.setText(GsonUtil.getFieldValue(dataMsg, "goodsName"));
                        et_price.setText(DisplayUtil.NumFormat(GsonUtil.getFieldValue(dataMsg, "presentPrice")));
                        // An original price of 0 is shown as an empty field, so the non-zero rule
                        // at submit does not block an unchanged edit.
                        double oldPrice = Double.parseDouble(GsonUtil.getFieldValue(dataMsg, "oldPrice"));
                        if (oldPrice == 0) {
                            et_price_before.setText("");
                        } else {
                            et_price_before.setText(DisplayUtil.NumFormat(GsonUtil.getFieldValue(dataMsg, "oldPrice")));
                        }

                        et_unit.setText(GsonUtil.getFieldValue(dataMsg, "meteringMethodName"));
                        et_goodmetering.setText(GsonUtil.getFieldValue(dataMsg, "goodsMetering"));
                        et_daystock.setText(GsonUtil.getFieldValue(dataMsg, "dayStock"));
                        et_packing.setText(DisplayUtil.NumFormat(GsonUtil.getFieldValue(dataMsg, "packFee")));
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(dataMsg, "leadTime"))) {
                            // Lead time uses the same hour/minute label format as the picker.
                            upmins = Integer.parseInt(GsonUtil.getFieldValue(dataMsg, "leadTime"));
                            String text = "";
                            if (upmins / 60 > 0) {
                                text = upmins / 60 + "小时";
                            }
                            if (upmins % 60 > 0) {
                                text += upmins % 60 + "分钟";
                            }
                            tv_add_food.setText(text);
                        }
                        String goodsClassifyList = GsonUtil.getFieldValue(dataMsg, "goodsClassifyList");
                        if (EmptyUtils.isNotEmpty(goodsClassifyList)) {
                            List<GoodsClassifyList> list = new ArrayList<>();
                            list.addAll(GsonUtil.jsonToArrayList(goodsClassifyList, GoodsClassifyList.class));
                            // Fills the parallel name and id lists in server order, then adds the
                            // placeholder last to keep the indices aligned.
                            for (int i = 0; i < list.size(); i++) {
                                typeName.add(list.get(i).getClassifyName());
                                typeId.add(list.get(i).getId());
                            }
                            typeName.add("添加");
                            typeAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    dismissProgressDialog();
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // Re-enables submit after the detail reply, whatever its code.
                tv_finish.setEnabled(true);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_finish.setEnabled(true);
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果回调
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // 6666 is the request code both logo handlers pass to PictureSelector.
            if (requestCode == 6666) {
                if (EmptyUtils.isNotEmpty(selectList)) {
                    // The compressed path is used because the picker was configured with
                    // compress(true).
                    foodLogo = new File(selectList.get(0).getCompressPath());
                    if (EmptyUtils.isNotEmpty(foodLogo)) {
                        Glide.with(this).load(foodLogo).into(iv_shop_logo);
                        if (EmptyUtils.isEmpty(addFood)) {
                            addFood = new AddFood();
                        }
                        // The local path is stored in the payload so a draft saved in onDestroy
                        // remembers the picked image.
                        addFood.setGoodsLogo(selectList.get(0).getCompressPath());
                        tv_change_logo.setVisibility(View.VISIBLE);
                    }
                }


            }
        }
    }
}
