/*
 * Shows the merchant's own store: a header with cover, logo, name, sales and delivery modes, above
 * a four-page tabbed pager. doBusiness builds the pages and calls getData. getData loads the store
 * info, fills the header and stores packageType and logoFileId in fields that the click handlers
 * read later. It also posts the raw store JSON as a sticky ShopStr event and labels the tabs. A
 * cover change runs as a chain: gallery pick, onActivityResult, uploadCover, then updateCover. A
 * logo or name change first asks the server through ifEditField whether that field may be edited,
 * and only then opens the editing screen.
 */
package cn.priririo.workerclient.Business.Shop;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.priririo.workerclient.Adapter.AdapterFragment;
import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.FileRecords;
import cn.priririo.workerclient.Bean.ShopStr;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Shop.ZCB.ApplyListActivity;
import cn.priririo.workerclient.Business.Shop.ZCB.CommentFragment;
import cn.priririo.workerclient.Business.Shop.ZCB.MerchantFgm;
import cn.priririo.workerclient.Business.Shop.ZCB.PackingFgm;
import cn.priririo.workerclient.Business.Shop.ZCB.UpdateImageViewActivity;
import cn.priririo.workerclient.Business.Shop.ZCB.UpdateShopNameActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogNoTitle;
import cn.priririo.workerclient.Util.ToastUtil;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyShopActivity extends BaseActivity {
    ImageView iv_shop_logo, iv_shop_img, iv_back, iv_back_top, iv_add_food, img_shopname;
    private SlidingTabLayout mSl;
    ViewPager viewpager;
    TextView tv_shopname, tv_change_logo, tv_sales, tv_edit, tv_change_cover, tv_shopname_two;
    private TextView tv_applylist;
    /**
     * Compressed image file set in onActivityResult and read by uploadCover, so it must be
     * assigned before uploadCover runs.
     */
    File shop_cover;
    /**
     * File records parsed from the upload response; only the first record's fileId is used, as the
     * new cover id.
     */
    List<FileRecords> datas;
    /**
     * Packaging type copied from the store info; it stays "0" until getData reads a non-empty
     * packageType, and "0" blocks the add-food button.
     */
    String isSetBZ = "0";
    /**
     * Store status from the last getData; "0" switches the header to its placeholder state.
     */
    private String statu = "", shopid = "";


    @Override
    public void widgetClick(View v) {

    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_myshop;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }


    @Override
    public void initView() {
        viewpager = (ViewPager) $(R.id.viewpager);

        //设置头像和店铺logo
        iv_shop_img = (ImageView) $(R.id.iv_face);
        iv_shop_logo = (ImageView) $(R.id.iv_shop_logo);
        iv_back = (ImageView) $(R.id.iv_back);
        mSl = (SlidingTabLayout) findViewById(R.id.stl);
        iv_back_top = (ImageView) $(R.id.iv_back_top);
        iv_add_food = (ImageView) $(R.id.iv_add_food);
        tv_shopname = (TextView) $(R.id.tv_shopname);
        tv_applylist = (TextView) $(R.id.tv_applylist);
        tv_sales = (TextView) $(R.id.tv_sales);
        tv_edit = (TextView) $(R.id.tv_edit);
        tv_change_cover = (TextView) $(R.id.tv_change_cover);
        img_shopname = (ImageView) $(R.id.img_shopname);
        tv_shopname_two = (TextView) $(R.id.tv_shopname_two);
        tv_change_logo = (TextView) $(R.id.tv_change_logo);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg event) {
        // Hands the socket message and the back-button view to the base class's notice handler, on
        // the main thread.
        PopupNoticeWindowMana(event, iv_back);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (event.equals("okokok")) {
            getData();
        }
    }

    /**
     * File id of the current logo, taken from getData and passed to the logo editor; it is null
     * until the first successful load.
     */
    private String logoFileId;

    @Override
    public void setListener() {
        iv_shop_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    // A logo tap does not open the editor directly; ifEditField asks the server
                    // first whether the logo may still be changed.
                    ifEditField("logoFileId");
                }
            }
        });
        tv_applylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    startActivity(ApplyListActivity.class);
                }
            }
        });

        img_shopname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    // The name icon and the name text both lead to the same permission check for
                    // storeName.
                    ifEditField("storeName");
                }
            }
        });

        tv_shopname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    ifEditField("storeName");
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_change_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    RxPermissions rp = new RxPermissions(MyShopActivity.this);
                    // RxPermissions emits true only when every requested permission is granted, so
                    // the picker never opens if either storage permission is denied.
                    rp.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                if (granted) {
                                    // Single picture, camera allowed, compressed and not cropped;
                                    // onActivityResult reads the compressed path and matches
                                    // request code 6666.
                                    PictureSelector.create(MyShopActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .selectionMode(1)
                                            .isCamera(true)
                                            .compress(true)
                                            .enableCrop(false)
                                            .withAspectRatio(1, 1)
                                            .forResult(6666);
                                }
                            });


                }
            }
        });


        iv_add_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickFast()) {
                    // Adding goods needs a packaging type first; the current type goes to
                    // AddFoodActivity as a string extra.
                    if (!isSetBZ.equals("0")) {
                        Intent intent = new Intent(MyShopActivity.this, AddFoodActivity.class);
                        intent.putExtra("isSetBZ", "" + isSetBZ);
                        startActivity(intent);
                    } else {
                        showToast("请先设置包装方式");
                    }

                }
            }
        });
        initViewPaper();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The order of the fragments must match the four tab titles built in getData and the positions
     * handled in onPageSelected; an offscreen limit of 4 keeps every page alive when switching.
     */
    private void initViewPaper() {
        List<Fragment> list = new ArrayList<>();
        list.add(new FoodFragment());
        list.add(new CommentFragment());
        list.add(new MerchantFgm());
        list.add(new PackingFgm());
        FragmentManager fm = getSupportFragmentManager();
        AdapterFragment adapterFragment = new AdapterFragment(fm, list);
        viewpager.setAdapter(adapterFragment);
        viewpager.setOffscreenPageLimit(4);
        //通过反射调大viewpager识别滑动的阈值
        try {
            // Raises ViewPager's private touch slop to 50dp through reflection, so a horizontal
            // drag must travel farther before it turns the page; if the field is missing or not
            // accessible, the default slop stays.
            Field mTouchSlop = ViewPager.class.getDeclaredField("mTouchSlop");
            mTouchSlop.setAccessible(true);
            mTouchSlop.setInt(viewpager, dp2px(50));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The add-food button and the edit text are shown only on page 0, the goods page;
                // every other page hides them.
                switch (position) {
                    case 0:
                        iv_add_food.setVisibility(View.VISIBLE);
                        tv_edit.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        iv_add_food.setVisibility(View.GONE);
                        tv_edit.setVisibility(View.GONE);
                        break;
                    case 2:
                        iv_add_food.setVisibility(View.GONE);
                        tv_edit.setVisibility(View.GONE);
                        break;
                    case 3:
                        iv_add_food.setVisibility(View.GONE);
                        tv_edit.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public int dp2px(float dpValue) {
        // Converts dp to pixels using the screen density, truncated to an int; for example, 50dp
        // at density 3.0 gives 150px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    @Override
    public void doBusiness(Context mContext) {
        // The adapter is set before getData, so the later mSl.setViewPager call in the callback
        // has pages to bind titles to.
        initViewPaper();
        getData();
    }

    public void getData() {
        // The dialog is dismissed at the end of onSuccess or in onError.
        showProgressDialog();
        AppApi.getInstance().getStoreInfo(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                // Code "0" means success, AppApi.tokenDespire logs the user out, and any other
                // code shows the server's msg when it has one.
                if (code.equals("0")) {
                    String string = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(string)) {
                        tv_shopname.setText(GsonUtil.getFieldValue(string, "storeName"));
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(string, "faceFileId"))) {
                            Glide.with(MyShopActivity.this)
                                    .load(AppApi.url + "/common/getImage?fileId=" + GsonUtil.getFieldValue(string, "faceFileId"))
                                    .into(iv_shop_img);
                        }
                        // The logo is loaded whether or not logoFileId is empty, with width=150 in
                        // the request, while the face image above is loaded only when its id is
                        // non-empty.
                        Glide.with(MyShopActivity.this)
                                .load(AppApi.url + "/common/getImage?fileId=" + GsonUtil.getFieldValue(string, "logoFileId") + "&width=150")
                                .into(iv_shop_logo);
                        logoFileId = GsonUtil.getFieldValue(string, "logoFileId");
                        //判断是否设置了包装费
                        String temp_isSetBZ = GsonUtil.getFieldValue(string, "packageType");
                        if (EmptyUtils.isNotEmpty(temp_isSetBZ)) {
                            isSetBZ = temp_isSetBZ;
                        }
                        //发送通知给其他页面获取有关店铺信息
                        EventBus.getDefault().postSticky(new ShopStr(string));//店铺详情信息
                        //拿配送方式用
                        String deliveryType = GsonUtil.getFieldValue(string, "deliveryType").replace("[", "").replace("]", "");
                        List<String> list2 = new ArrayList<>();
                        if (EmptyUtils.isNotEmpty(deliveryType)) {
                            String[] str = deliveryType.split(",");
                            for (int i = 0; i < str.length; i++) {
                                //获取数组的元素
                                list2.add(str[i]);
                            }
                        }
                        if (EmptyUtils.isEmpty(list2)) {
                        }
                        String text_ssfs = "";
                        // The label depends on the element count: two gives both modes, one is
                        // checked for "arrival", and zero or more than two leaves the text empty.
                        if (list2.size() == 2) {
                            text_ssfs = "支持配送 | 支持到店";
                        }
                        if (list2.size() == 1) {
                            //直接进店
                            if (list2.get(0).contains("arrival")) {
                                text_ssfs = "支持到店";
                                //商家配送
                            } else {
                                text_ssfs = "支持配送";
                            }
                        }
                        // An empty count shows as 0. Above 9999 it is shown in ten-thousands with
                        // one decimal and "w": 12345 becomes "1.2w" and 15000 becomes "1.5w",
                        // while 9999 stays "9999".
                        String salesCount = GsonUtil.getFieldValue(string, "salesCount");
                        if (EmptyUtils.isEmpty(salesCount)) {
                            salesCount = "0";
                        }

                        double aDouble = Double.parseDouble(salesCount);
                        if (aDouble > 9999) {
                            DecimalFormat df = new DecimalFormat("#.0");
                            salesCount = df.format(aDouble / 10000.0) + "w";
                        }
                        tv_sales.setText("销量" + salesCount + "    " + text_ssfs);

                        statu = GsonUtil.getFieldValue(string, "status");
                        String storeCommentNum = GsonUtil.getFieldValue(string, "storeCommentNum");

                        // The comment tab shows its count only when the count is positive, so 12
                        // gives "评价12" and 0 gives "评价"; the titles follow the fragment order from
                        // initViewPaper.
                        String[] temp = {"商品", "评价" + (EmptyUtils.isNotEmpty(storeCommentNum) && Double.parseDouble(storeCommentNum) > 0 ? storeCommentNum : ""), "商家", "包装费设置"};
                        mSl.setViewPager(viewpager, temp);

                        // Runs after the normal fill and overrides it with a placeholder name, the
                        // default logo and zero sales. setClickable(false) holds here because the
                        // listeners were set earlier; setting a listener again would make the view
                        // clickable again.
                        if (statu.equals("0")) {
                            tv_shopname.setText("店铺名");
                            tv_shopname_two.setVisibility(View.VISIBLE);
                            img_shopname.setVisibility(View.GONE);
                            tv_change_logo.setVisibility(View.GONE);
                            Glide.with(MyShopActivity.this).load(R.mipmap.logo_mr).into(iv_shop_logo);
                            tv_sales.setText("销量0" + "    " + text_ssfs);
                            iv_shop_logo.setClickable(false);
                            tv_applylist.setClickable(false);
                            tv_shopname.setClickable(false);
                        }
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                // Reached only if nothing above throws.
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; the selection is parsed before the request code is
        // checked.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (requestCode == 6666) {
                if (EmptyUtils.isNotEmpty(selectList)) {
                    // The compressed path is used because the picker was opened with
                    // compress(true); the preview is shown at once, before the upload finishes.
                    shop_cover = new File(selectList.get(0).getCompressPath());
                    if (EmptyUtils.isNotEmpty(shop_cover)) {
                        Glide.with(this)
                                .load(selectList.get(0).getCompressPath())
                                .into(iv_shop_img);
                        uploadCover();
                    }
                }


            }

        }
    }

    public void uploadCover() {
        // batchUpload takes a list, so the single cover file is wrapped in one.
        List<File> urls = new ArrayList<>();
        urls.add(shop_cover);                                                 //需要上传的图片的路径
        AppApi.getInstance().batchUpload(urls, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        String fileRecords = GsonUtil.getFieldValue(data, "fileRecords");
                        datas = new ArrayList<>();
                        datas.addAll(GsonUtil.jsonToArrayList(fileRecords, FileRecords.class));
                        // Builds the body {"faceFileId": "<id>"} from the first uploaded record
                        // and chains into updateCover, which saves it on the store.
                        updateCover("{\"faceFileId\": \"" + datas.get(0).getFileId() + "\"}");
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                long fen = 100L * currentSize / totalSize;
                // The progress dialog is shown from the progress callback, so it appears once the
                // upload reports progress and is dismissed in onSuccess or onError.
                showProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Sends the prepared JSON body to editStore as it is; here code is checked for emptiness
     * before it is compared.
     */
    public void updateCover(String faceFileId) {
        AppApi.getInstance().editStore(faceFileId, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (EmptyUtils.isNotEmpty(code) && code.equals("0")) {
                    showToast("封面更换成功");
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });
    }

    /**
     * Sends {"fieldName": ...} and reads data.ifEditField. "true" opens the editor for logoFileId
     * or storeName, "false" shows the 30-day notice, and any other value does nothing. No progress
     * dialog is shown.
     */
    private void ifEditField(String fieldName) {
        String data = "   {\"fieldName\": \"" + fieldName + "\"} ";
        AppApi.getInstance().ifEditField(data, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data1 = GsonUtil.getFieldValue(s, "data");
                    String ifEditField = GsonUtil.getFieldValue(data1, "ifEditField");
                    if (ifEditField.equals("true")) {
                        if (fieldName.equals("logoFileId")) {//修改店铺logo
                            Intent intent = new Intent(MyShopActivity.this, UpdateImageViewActivity.class);
                            intent.putExtra("title", "MyShopAty");
                            // Passes the logo id from the last getData, with the "MyShopAty" title
                            // as the caller marker.
                            intent.putExtra("imgUrl", logoFileId);
                            startActivity(intent);
                        } else if (fieldName.equals("storeName")) {//修改店铺名称
                            Intent intent = new Intent(MyShopActivity.this, UpdateShopNameActivity.class);
                            // The editor starts from the name currently shown, trimmed.
                            intent.putExtra("titleName", tv_shopname.getText().toString().trim());
                            startActivity(intent);
                        }
                    } else if (ifEditField.equals("false")) {
                        // Tells the user that this information can be changed only once in 30
                        // days.
                        String msg = "该信息30天内仅能修改一次，您已修改一次了，请距上次操作过30天后再操作";
                        // The OK listener does nothing extra; the dialog only informs.
                        new ToastDialogNoTitle(MyShopActivity.this, msg, "我知道了", new ToastDialogNoTitle.OkListener() {
                            @Override
                            public void onClick2(View view) {
                            }
                        }).show();
                    }
                } else if (GsonUtil.getFieldValue(s, "code").equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        showToast(GsonUtil.getFieldValue(s, "msg"));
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


    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity.startActivity goes through this overload, as does the picker's forResult, so
        // each launch from this screen is first checked by CheckDoubleUtil for the given intent,
        // and a launch that fails the check is dropped.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
