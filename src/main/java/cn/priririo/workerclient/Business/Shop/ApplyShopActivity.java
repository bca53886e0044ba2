/*
 * Runs a three-step shop-opening application: step 1 is real-name identity, step 2 is shop details
 * and photos, and step 3 is qualification photos, with the string field step selecting the panel
 * that initStep shows. initParms uses shopStatus to decide whether this is a rejected application
 * (isError). A rejected application reloads the server's last submission with per-field error
 * markers; otherwise the local draft that saveShare wrote to shared preferences is restored. The
 * next button validates the current step: step 1 may upload identity images and call real-name
 * auth, step 2 fetches store types and posts the matching ShopType over EventBus, and step 3
 * batch-uploads images and submits. Uploaded file ids are matched back to fields purely by their
 * position in the upload batch, and picker results return through onActivityResult keyed by
 * request code.
 */
package cn.priririo.workerclient.Business.Shop;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.Address;
import cn.priririo.workerclient.Bean.Cert;
import cn.priririo.workerclient.Bean.FileRecords;
import cn.priririo.workerclient.Bean.RealName;
import cn.priririo.workerclient.Bean.Shop;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.Business.Shop.Bean.ShopType;
import cn.priririo.workerclient.Business.Shop.ZCB.SubmitMapActivity;
import cn.priririo.workerclient.DIANDIAN.Order.DPhotoDetailActivity;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AccountValidatorUtil;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.DisplayUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;
import cn.priririo.workerclient.Util.ToastDialogAlone;
import cn.priririo.workerclient.Util.ToastUtil;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开店申请
 **/
public class ApplyShopActivity extends BaseActivity {

    //申请的进度 0 未开始申请    1 上传实名信息   2上传店铺资料 3上传 资质照片，
    String step = "0";
    /**
     * The et_ and iv_error_ fields pair up by suffix; getShopApplyErorr fills each input from the
     * server value and shows the matching marker when that field's ifError is "true".
     */
    EditText et_name;  //名称
    EditText et_contact;  //联系人
    EditText et_mobile;  //手机
    TextView et_type;  //店铺类别
    EditText et_label;  //店铺标签
    TextView et_address; //地址
    RelativeLayout rl_address; //地址
    RelativeLayout rl_type; //店铺类别
    ImageView iv_shop_logo;  //店铺logo
    TextView tv_change_logo;
    ImageView iv_error_logo;  //标识店铺logo是否错误

    ImageView iv_error_shop_pic;  //标识店铺图片是否错误
    ImageView iv_error_name;  //标识店铺得名称是否错误
    ImageView iv_error_type;  //标识店铺得类型是否错误
    ImageView iv_error_contact;  //标识店铺得联系人是否错误
    ImageView iv_error_mobile;  //标识店铺得电话是否错误
    ImageView iv_error_address;  //标识店铺得地址是否错误
    ImageView iv_error_label;  //标识店铺得标签是否错误

    /**
     * Grid of shop photos backed by selectList; initShopPhoto gives it a 3-column
     * GridLayoutManager.
     */
    RecyclerView rv_shop_pic;  //店铺照片

    RelativeLayout rl_kefu;
    RelativeLayout rl_close;
    //顶部三个标题
    LinearLayout ll_faren, ll_mendian; //法人信息  店铺信息
    /**
     * initStep swaps these progress icons and tints tv_step2, tv_step3 and iv_line according to
     * step.
     */
    ImageView iv_step1, iv_step2, iv_step3; //进度图片   文字
    TextView tv_step2, tv_step3;
    ImageView iv_line; //中间的竖线
    TextView tv_next; //下一步按钮
    RelativeLayout rl_back;//返回上一步
    ImageView userImg;  //用户头像照片
    ImageView iv_idcard, iv_idcardback; //身份证  正面 反面照片
    EditText ed_name, ed_idcard; //实名信息
    TextView tv_zheng, tv_fan;
    /**
     * Holds the typed name and ID number plus the local compressed-file paths of the three
     * identity images, which onActivityResult stores in its selfie and ID-card "id" setters.
     * saveShare serialises it to the "realname" preference and initShare reads it back, so these
     * values are device paths, not server file ids.
     */
    RealName realName = new RealName();
    /**
     * Set to true only by ShopApply after the server accepts the application; onDestroy then wipes
     * the saved draft instead of saving it again.
     */
    boolean isApply = false;  //标识是否已提交了开店申请

    //每次进来先判断是否被打回  显示错误  实名信息不再编辑   填写方式和添加照片方式不一样
    boolean isError = true;
    //判断是否上传过实名信息
    boolean isRealName = false;

    /**
     * Copied from the launch bundle in initParms; only the exact value "无" switches the screen out
     * of rejected mode.
     */
    String shopStatus = "";

    /**
     * Draft holder that saveShare fills and persists and initShare restores; picking a logo stores
     * its path here. uploadShopPic and uploadShopPicError each build their own local Shop from the
     * inputs, and that local object is what gets submitted.
     */
    Shop shop = new Shop(); //定义保存的值

    /**
     * Backing list of the shop-photo grid; it holds picked images or server image URLs, followed
     * by the shared media item as an add tile while isMax is false, for at most six real photos.
     */
    List<LocalMedia> selectList = new ArrayList<>();
    CommonAdapter<LocalMedia> adapter; //店铺照片数据
    /**
     * One shared instance reused as the add tile; the CHOOSE_REQUEST branch of onActivityResult
     * removes it by identity, so the same object must be the one appended everywhere.
     */
    LocalMedia media = new LocalMedia();
    /**
     * True when selectList holds six real photos and no add tile. Each place that strips the last
     * element of selectList checks this first, so it must stay in step with whether the tile is
     * present.
     */
    boolean isMax = false;

    /**
     * Files built from picker results or restored draft paths; step 1 validation and
     * uploadRealName read the three identity files, and shoplogo is the first upload in
     * uploadShopPic.
     */
    File imgMine;
    File imgIdcard;
    File imgIdcardBack;
    File shoplogo;

    /**
     * Coordinates kept as strings; they are filled by the Address event, the rejected
     * application's data, or the draft, and copied unchanged into the submitted Shop.
     */
    String shopLat = "";
    String shopLong = "";
    /**
     * Selected store type id, set by the ShopType event, the server's storeTypeId value, or the
     * draft; step 2 refuses to continue while it is empty and then passes it to getCertError.
     */
    String shopTypeId = "";
    RecyclerView rv_cert;
    /**
     * Adapter for zizhiList. Each Cert carries a title, an id, a pic (either a local file path or
     * a server image URL) and an error flag kept as the string "true" or "false".
     */
    CommonAdapter<Cert> adapterCert;
    /**
     * Full address string as chosen on the map screen, possibly containing "&"; only the displayed
     * text drops that part, while submission sends this value as-is.
     */
    String addressUpload = "";
    //选择一级资质后   展示在列表里

    List<Cert> zizhiList = new ArrayList<>();

    //当前选择的index
    int pickIndex = -1;

    /**
     * Server file id of the logo from the rejected application; uploadShopPicError reuses it when
     * no new logo file was picked.
     */
    String errorlogoImgId = "";

    @Override
    public void initParms(Bundle parms) {
        // isError starts as true and changes only here, so a launch without a bundle stays in
        // rejected mode. For example, shopStatus "无" sets it to false and any other string keeps
        // it true.
        if (EmptyUtils.isNotEmpty(parms)) {
            shopStatus = parms.getString("shopStatus");
            if (shopStatus.equals("无")) {
                isError = false;
            } else {
                isError = true;
            }
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.d_ui_applyshop;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void doBusiness(Context mContext) {

        // Both adapters must exist before either loader runs, because getShopApplyErorr calls
        // notifyDataSetChanged on adapter and adapterCert, and both loaders append to the lists
        // the adapters are bound to.
        initShopPhoto();

        // The identity inputs start locked; getRealNameInfo's response unlocks them only when the
        // server has no real-name record.
        ed_name.setEnabled(false);
        ed_idcard.setEnabled(false);
        userImg.setEnabled(false);
        iv_idcardback.setEnabled(false);
        iv_idcard.setEnabled(false);
        tv_zheng.setEnabled(false);
        tv_fan.setEnabled(false);

        // This request is asynchronous, so it runs alongside getShopApplyErorr or after initShare;
        // neither path waits for it.
        getRealNameInfo();
        // Rejected mode always starts on step 1 and loads the server copy. Draft mode lets
        // initShare choose the step from preferences.
        if (isError) {
            step = "1";
            initStep();
            getShopApplyErorr();
        } else {
            //判断进来要初始化分享步骤  还有未提交的值
            initShare();
        }
    }

    //获取实名信息
    public void getRealNameInfo() {
        // Non-empty data means the worker is already verified: isRealName is set, the name, ID
        // number and three images are shown from server file ids, and the inputs stay locked,
        // which lets step 1's next button skip the upload. Empty data unlocks everything so the
        // user can enter identity details.
        showProgressDialog();
        AppApi.getInstance().findRealNameAuth(new StringCallback() {
            @Override
            public void onSuccess(String state, Call call, Response response) {
                // The response code is compared as a string. "0" means success,
                // AppApi.tokenDespire leads to ExitLogin, and any other code shows the server msg
                // only when one is present.
                String code = GsonUtil.getFieldValue(state, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(state, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        isRealName = true;
                        ed_idcard.setText(GsonUtil.getFieldValue(data, "idCard"));
                        DisplayUtil.noSpecial(ed_name);
                        ed_name.setText(GsonUtil.getFieldValue(data, "workerName"));
                        String selfieId = GsonUtil.getFieldValue(data, "selfieId");
                        String idCardBackId = GsonUtil.getFieldValue(data, "idCardBackId");
                        String idCardPositiveId = GsonUtil.getFieldValue(data, "idCardPositiveId");
                        if (EmptyUtils.isNotEmpty(selfieId)) {
                            // Server images are fetched through AppApi.url plus
                            // "/common/getImage?fileId="; uploadShopPicError later uses this same
                            // prefix to tell server-hosted pictures from local files.
                            Glide.with(ApplyShopActivity.this).load(AppApi.url + "/common/getImage?fileId=" + selfieId).into(userImg);
                        }
                        if (EmptyUtils.isNotEmpty(idCardPositiveId)) {
                            Glide.with(ApplyShopActivity.this).load(AppApi.url + "/common/getImage?fileId=" + idCardPositiveId).into(iv_idcard);
                        }
                        if (EmptyUtils.isNotEmpty(idCardBackId)) {
                            Glide.with(ApplyShopActivity.this).load(AppApi.url + "/common/getImage?fileId=" + idCardBackId).into(iv_idcardback);
                        }
                        ed_name.setEnabled(false);
                        ed_idcard.setEnabled(false);
                        userImg.setEnabled(false);
                        iv_idcardback.setEnabled(false);
                        iv_idcard.setEnabled(false);
                        tv_zheng.setEnabled(false);
                        tv_fan.setEnabled(false);
                    } else {

                        ed_name.setEnabled(true);
                        ed_idcard.setEnabled(true);
                        userImg.setEnabled(true);
                        iv_idcardback.setEnabled(true);
                        iv_idcard.setEnabled(true);
                        tv_zheng.setEnabled(true);
                        tv_fan.setEnabled(true);
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    dismissProgressDialog();
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(state, "msg"))) {
                        dismissProgressDialog();
                        showToast(GsonUtil.getFieldValue(state, "msg"));
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }

    private void getShopApplyErorr() {
        // Each field under data is an object with "value" and "ifError", plus "extraInfo" for the
        // store type. A field whose ifError is the string "true" shows its red marker, and a
        // missing field leaves both the input and its marker untouched.
        showProgressDialog();
        AppApi.getInstance().getStoreApplyInfo(new StringCallback() {
            @Override
            public void onSuccess(String state, Call call, Response response) {
                String code = GsonUtil.getFieldValue(state, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(state, "data");
                    if (EmptyUtils.isNotEmpty(data)) {

                        //地址
                        String address = GsonUtil.getFieldValue(data, "address");
                        if (EmptyUtils.isNotEmpty(address)) {
                            // addressUpload keeps the whole value for resubmission, while the text
                            // shows only what comes before the first "&". For example, a value
                            // "X&Y" displays "X" but "X&Y" is sent back.
                            addressUpload = GsonUtil.getFieldValue(address, "value");
                            String str = addressUpload;
                            if (addressUpload.contains("&")) {
                                str = addressUpload.substring(0, addressUpload.indexOf("&"));
                            }
                            et_address.setText(str);
                            if (GsonUtil.getFieldValue(address, "ifError").equals("true")) {
                                iv_error_address.setVisibility(View.VISIBLE);
                            } else {
                                iv_error_address.setVisibility(View.GONE);
                            }
                        }
                        //联系人
                        String contactsName = GsonUtil.getFieldValue(data, "contactsName");
                        if (EmptyUtils.isNotEmpty(contactsName)) {
                            et_contact.setText(GsonUtil.getFieldValue(contactsName, "value"));
                            if (GsonUtil.getFieldValue(contactsName, "ifError").equals("true")) {
                                iv_error_contact.setVisibility(View.VISIBLE);
                            } else {
                                iv_error_contact.setVisibility(View.GONE);
                            }
                        }
                        //标签
                        String storeLabel = GsonUtil.getFieldValue(data, "storeLabel");
                        if (EmptyUtils.isNotEmpty(storeLabel)) {
                            et_label.setText(GsonUtil.getFieldValue(storeLabel, "value"));
                            if (GsonUtil.getFieldValue(storeLabel, "ifError").equals("true")) {
                                iv_error_label.setVisibility(View.VISIBLE);
                            } else {
                                iv_error_label.setVisibility(View.GONE);
                            }
                        }

                        //联系电话
                        String contactsPhone = GsonUtil.getFieldValue(data, "contactsPhone");
                        if (EmptyUtils.isNotEmpty(contactsPhone)) {
                            et_mobile.setText(GsonUtil.getFieldValue(contactsPhone, "value"));
                            if (GsonUtil.getFieldValue(contactsPhone, "ifError").equals("true")) {
                                iv_error_mobile.setVisibility(View.VISIBLE);
                            } else {
                                iv_error_mobile.setVisibility(View.GONE);
                            }
                        }
                        //店铺名称
                        String storeName = GsonUtil.getFieldValue(data, "storeName");
                        if (EmptyUtils.isNotEmpty(storeName)) {
                            et_name.setText(GsonUtil.getFieldValue(storeName, "value"));
                            if (GsonUtil.getFieldValue(storeName, "ifError").equals("true")) {
                                iv_error_name.setVisibility(View.VISIBLE);
                            } else {
                                iv_error_name.setVisibility(View.GONE);
                            }
                        }
                        //logo
                        String logoFileId = GsonUtil.getFieldValue(data, "logoFileId");
                        if (EmptyUtils.isNotEmpty(logoFileId)) {
                            tv_change_logo.setVisibility(View.VISIBLE);
                            // The logo id is remembered in errorlogoImgId, so a resubmission
                            // without a new logo can reuse it; tv_change_logo appears because a
                            // logo already exists.
                            errorlogoImgId = GsonUtil.getFieldValue(logoFileId, "value");
                            Glide.with(ApplyShopActivity.this).load(AppApi.url + "/common/getImage?fileId=" + errorlogoImgId).into(iv_shop_logo);
                            if (GsonUtil.getFieldValue(logoFileId, "ifError").equals("true")) {
                                iv_error_logo.setVisibility(View.VISIBLE);
                            } else {
                                iv_error_logo.setVisibility(View.GONE);
                            }
                        }
                        String storeTypeId = GsonUtil.getFieldValue(data, "storeTypeId");
                        if (EmptyUtils.isNotEmpty(storeTypeId)) {
                            // The value carries the type id used for submission and for
                            // getCertError, while the visible name comes from extraInfo.name.
                            shopTypeId = GsonUtil.getFieldValue(storeTypeId, "value");
                            String extraInfo = GsonUtil.getFieldValue(storeTypeId, "extraInfo");
                            et_type.setText(GsonUtil.getFieldValue(extraInfo, "name"));
                            if (GsonUtil.getFieldValue(storeTypeId, "ifError").equals("true")) {
                                iv_error_type.setVisibility(View.VISIBLE);
                            } else {
                                iv_error_type.setVisibility(View.GONE);
                            }
                        }

                        shopLong = GsonUtil.getFieldValue(data, "longitude");
                        shopLat = GsonUtil.getFieldValue(data, "latitude");

                        // Each entry becomes one Cert built from its extraInfo name and id, the
                        // URL of only its first file id (or "" when value is empty), and its
                        // ifError string. zizhiList is cleared first, so reloading never
                        // duplicates rows.
                        String aptitudeFileIdList = GsonUtil.getFieldValue(data, "aptitudeFileIdList");
                        if (EmptyUtils.isNotEmpty(aptitudeFileIdList)) {
                            List<AptitudeFileIdList> fileIdLists = new ArrayList<>();
                            fileIdLists.addAll(GsonUtil.jsonToArrayList(aptitudeFileIdList, AptitudeFileIdList.class));
                            zizhiList.clear();
                            //不去找缓存了 已缓存的先删除吧
                            for (int i = 0; i < fileIdLists.size(); i++) {
                                zizhiList.add(new Cert(fileIdLists.get(i).getExtraInfo().getName(), fileIdLists.get(i).getExtraInfo().getId(),
                                        EmptyUtils.isNotEmpty(fileIdLists.get(i).getValue()) ? AppApi.url + "/common/getImage?fileId=" + fileIdLists.get(i).getValue().get(0) : ""
                                        , fileIdLists.get(i).getIfError()));
                            }
                            adapterCert.notifyDataSetChanged();
                        }
                        String storeFileIdList = GsonUtil.getFieldValue(data, "storeFileIdList");
                        if (EmptyUtils.isNotEmpty(storeFileIdList)) {
                            String value = GsonUtil.getFieldValue(storeFileIdList, "value");
                            if (EmptyUtils.isNotEmpty(value)) {
                                List<String> list = new ArrayList<>();
                                // The value arrives as a JSON array in string form; brackets and
                                // quotes are stripped and the rest split on commas. For example,
                                // ["a","b"] becomes a and b, giving two image URLs.
                                String replace = value.replace("[", "").replace("]", "").replace("\"", "");
                                String[] vls = replace.split(",");
                                for (int i = 0; i < vls.length; i++) {
                                    list.add(AppApi.url + "/common/getImage?fileId=" + vls[i]);
                                }
                                for (int i = 0; i < list.size(); i++) {
                                    LocalMedia localMedia = new LocalMedia();
                                    localMedia.setPath(list.get(i));
                                    Log.e("LocalMedia", "onSuccess: " + list.get(i));
                                    selectList.add(localMedia);
                                }
                                // Fewer than six photos get the add tile appended and isMax false;
                                // six or more set isMax and leave no tile. For example, 4 photos
                                // give 5 grid items, and 6 give 6.
                                if (selectList.size() < 6) {
                                    media.setPath("11111");
                                    selectList.add(media);
                                    isMax = false;
                                } else {
                                    isMax = true;
                                }
                            } else {
                                // Even with no photo ids the grid needs the add tile, or the user
                                // could not add photos.
                                media.setPath("11111");
                                selectList.add(media);
                            }
                            if (GsonUtil.getFieldValue(storeFileIdList, "ifError").equals("true")) {
                                iv_error_shop_pic.setVisibility(View.VISIBLE);
                            } else {
                                iv_error_shop_pic.setVisibility(View.GONE);
                            }
                        } else {
                            // A response without storeFileIdList still appends the add tile.
                            media.setPath("11111");
                            selectList.add(media);
                        }
                        // A single refresh after all fields are applied; the cert list was
                        // refreshed separately above.
                        adapter.notifyDataSetChanged();
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    dismissProgressDialog();
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(state, "msg"))) {
                        dismissProgressDialog();
                        showToast(GsonUtil.getFieldValue(state, "msg"));
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissProgressDialog();
                showToast(KeyParams.NotWork);
            }
        });
    }

    @Override
    public void initView() {
        iv_error_name = (ImageView) $(R.id.iv_error_name);
        iv_error_address = (ImageView) $(R.id.iv_error_address);
        iv_error_contact = (ImageView) $(R.id.iv_error_contact);
        iv_error_logo = (ImageView) $(R.id.iv_error_logo);
        iv_error_shop_pic = (ImageView) $(R.id.iv_error_shop_pic);
        iv_error_mobile = (ImageView) $(R.id.iv_error_mobile);
        iv_error_type = (ImageView) $(R.id.iv_error_type);
        rl_back = (RelativeLayout) $(R.id.rl_back);
        tv_next = (TextView) $(R.id.tv_next);
        tv_step2 = (TextView) $(R.id.tv_step2);
        tv_step3 = (TextView) $(R.id.tv_step3);
        rl_close = (RelativeLayout) $(R.id.rl_close);
        ll_faren = (LinearLayout) $(R.id.ll_faren);
        ll_mendian = (LinearLayout) $(R.id.ll_mendian);
        rv_cert = (RecyclerView) $(R.id.rv_cert);
        iv_step1 = (ImageView) $(R.id.iv_step1);
        iv_step2 = (ImageView) $(R.id.iv_step2);
        iv_step3 = (ImageView) $(R.id.iv_step3);
        iv_line = (ImageView) $(R.id.iv_line);
        et_name = (EditText) $(R.id.et_name);
        et_contact = (EditText) $(R.id.et_contact);
        et_mobile = (EditText) $(R.id.et_mobile);
        et_type = (TextView) $(R.id.et_type);
        et_address = (TextView) $(R.id.et_address);
        rl_address = (RelativeLayout) $(R.id.rl_address);
        rl_type = (RelativeLayout) $(R.id.rl_type);
        iv_shop_logo = (ImageView) $(R.id.iv_shop_logo);
        rv_shop_pic = (RecyclerView) $(R.id.rv_shop_pic);
        rl_kefu = (RelativeLayout) $(R.id.rl_kefu);
        userImg = (ImageView) $(R.id.userImg);
        iv_idcard = (ImageView) $(R.id.iv_idcard);
        iv_idcardback = (ImageView) $(R.id.iv_idcardback);
        tv_next = (TextView) $(R.id.tv_next);
        ed_name = (EditText) $(R.id.ed_name);
        ed_idcard = (EditText) $(R.id.ed_idcard);
        et_label = (EditText) $(R.id.et_label);
        iv_error_label = (ImageView) $(R.id.iv_error_label);

        // DisplayUtil attaches its input filters once here; et_label is passed a limit argument of
        // 8.
        DisplayUtil.noSpecial30(et_name);
        DisplayUtil.onlyChinese(et_contact);
        DisplayUtil.onlyChinese(ed_name);
        DisplayUtil.noSpecial(et_label, 8);

        tv_change_logo = (TextView) $(R.id.tv_change_logo);

        tv_zheng = (TextView) $(R.id.tv_zheng);
        tv_fan = (TextView) $(R.id.tv_fan);

        // In rejected mode the identity inputs are locked before any network reply, since step 1
        // is not re-entered for a rejected application.
        if (isError) {
            ed_name.setEnabled(false);
            ed_idcard.setEnabled(false);
            userImg.setEnabled(false);
            iv_idcardback.setEnabled(false);
            iv_idcard.setEnabled(false);
            tv_zheng.setEnabled(false);
            tv_fan.setEnabled(false);
        }

    }

    @Override
    public void setListener() {
        rl_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isClickFast gates every click handler in this method, so quick repeat taps are
                // ignored.
                if (isClickFast()) {
                    callKefu();
                }
            }
        });

        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickFast()) {
                    finish();
                    hideSoftInput(rl_close);
                }
            }
        });

        rl_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickFast()) {
                    // rl_type is disabled only while show() runs and is re-enabled right after, so
                    // the popup itself must guard against reopening.
                    rl_type.setEnabled(false);
                    //店铺类别弹窗
                    popShopType popShopType = new popShopType(ApplyShopActivity.this);
                    popShopType.show(rl_type);
                    rl_type.setEnabled(true);
                }
            }
        });
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickFast()) {
                    // Back moves down one step; on step 1 there is nothing to return to, and
                    // initStep hides rl_back there.
                    if (step.equals("2")) {
                        step = "1";
                        initStep();
                    } else if (step.equals("3")) {
                        step = "2";
                        initStep();
                    }
                }
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickFast()) {
                    // Step 1 runs validation and upload only for a worker who has no real-name
                    // record and is not in rejected mode; everyone else goes straight to step 2.
                    if (step.equals("1")) {
                        //实名信息
                        //上传实名信息
                        if (!isRealName && !isError) {
                            // Checks run in order and stop at the first failure: a name of at
                            // least 2 characters, an ID number accepted by AccountValidatorUtil,
                            // then the selfie, front and back files. Only after all pass does a
                            // confirmation dialog lead to uploadRealName.
                            if (!(EmptyUtils.isNotEmpty(ed_name.getText().toString()) && ed_name.getText().toString().length() > 1)) {
                                showToast("法人姓名应为2-6位汉字");
                            } else if (!AccountValidatorUtil.isIDCard(ed_idcard.getText().toString())) {
                                showToast("身份证号格式错误");
                            } else if (!EmptyUtils.isNotEmpty(imgMine)) {
                                showToast("请选择头像照片");
                            } else if (!EmptyUtils.isNotEmpty(imgIdcard)) {
                                showToast("请选择身份证正面照片");
                            } else if (!EmptyUtils.isNotEmpty(imgIdcardBack)) {
                                showToast("请选择身份证背面照片");
                            } else {
                                ToastDialogAlone.OkListener okListener = new ToastDialogAlone.OkListener() {
                                    @Override
                                    public void onClick2(View view) {
                                        uploadRealName();
                                    }
                                };
                                new ToastDialogAlone(ApplyShopActivity.this, "实名提示",
                                        "1、该页面为实名验证页面，验证通过后实名信息及头像不可修改，请确认无误后提交；\n" +
                                                "2、24小时内实名仅能验证两次，请谨慎操作。", "提交", okListener, true).show();
                            }
                        } else {
                            // Verified or rejected workers advance without any request, and the
                            // keyboard is hidden as the panel changes.
                            step = "2";
                            initStep();
                            hideSoftInput(tv_next);
                        }
                    } else if (step.equals("2")) {
                        //店铺信息
                        //判断4个信息是否填写
                        if (!EmptyUtils.isNotEmpty(et_name.getText().toString()) || !(EmptyUtils.isNotEmpty(et_name.getText().toString()) && et_name.getText().toString().length() > 1)) {
                            // Step 2 checks, in order: a name of at least 2 characters, a label of
                            // at least 2 characters, a type id, a non-empty address, a contact of
                            // at least 2 characters, an 11-character phone, and a logo file unless
                            // in rejected mode, where the server logo id can stand in.
                            showToast("请输入门店名称（2--30个字）");
                        } else if (!EmptyUtils.isNotEmpty(et_label.getText().toString()) || !(EmptyUtils.isNotEmpty(et_label.getText().toString()) && et_label.getText().toString().length() > 1)) {
                            showToast("请输入门店标签");
                        } else if (!EmptyUtils.isNotEmpty(shopTypeId)) {
                            showToast("请选择门店类别");
                        } else if (!EmptyUtils.isNotEmpty(et_address.getText().toString())) {
                            showToast("请选择门店地址");
                        } else if (!EmptyUtils.isNotEmpty(et_contact.getText().toString()) || !(EmptyUtils.isNotEmpty(et_contact.getText().toString()) && et_contact.getText().toString().length() > 1)) {
                            showToast("联系人名称应为2-6位汉字");
                        } else if (!EmptyUtils.isNotEmpty(et_mobile.getText().toString()) || !(EmptyUtils.isNotEmpty(et_mobile.getText().toString()) && et_mobile.getText().toString().length() == 11)) {
                            showToast("请输入正确的联系电话");
                        } else if (!EmptyUtils.isNotEmpty(shoplogo) && !isError) {
                            showToast("请选择门店logo");
                        } else {
                            //门店照片
                            List<LocalMedia> list = new ArrayList<>();
                            // A copy is taken and the add tile removed when isMax is false, so
                            // only real photos are counted. For example, [p1, tile] becomes [p1],
                            // while [tile] becomes empty and triggers the photo toast.
                            list.addAll(selectList);
                            if (!isMax) {
                                list.remove(list.size() - 1);
                            }
                            if (EmptyUtils.isNotEmpty(list)) {
                                // The move to step 3 happens inside getCertError's response, after
                                // the qualification list has been rebuilt for the chosen type.
                                getCertError(shopTypeId);
                            } else {
                                showToast("请选择门店照片");
                            }
                        }
                    } else if (step.equals("3")) {
                        //判断资质是否填写完整
                        if (EmptyUtils.isNotEmpty(zizhiList)) {
                            //判断资质是否都有照片
                            boolean flag = false;
                            // flag ends true only if every Cert has a non-empty pic; the loop
                            // stops at the first row without one.
                            for (int i = 0; i < zizhiList.size(); i++) {
                                if (EmptyUtils.isNotEmpty(zizhiList.get(i).getPic()) && !zizhiList.get(i).getPic().equals("")) {
                                    flag = true;
                                } else {
                                    flag = false;
                                    break;
                                }
                            }
                            if (flag) {
                                // Rejected mode resends server ids where it can and uploads only
                                // new files, while a fresh application uploads every image.
                                if (isError) {
                                    uploadShopPicError();
                                }else {
                                    uploadShopPic();
                                }
                            } else {
                                showToast("您的营业资质信息不完整，请完善后在操作");
                            }
                        } else {
                            showToast("请完善营业资质图片");

                        }
                    }
                }

            }

        });

        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickFast()) {
                    // The view is re-enabled as soon as subscribe returns, so the disable lasts
                    // only for this call. Permission denial does nothing, and the selfie result
                    // returns under request code 6666.
                    userImg.setEnabled(false);


                    RxPermissions rxPermission = new RxPermissions(ApplyShopActivity.this);
                    rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                        if (granted) {
                            // Single image with camera allowed, compressed and cropped to a 1:1
                            // square; onActivityResult reads its compress path.
                            PictureSelector.create(ApplyShopActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .selectionMode(PictureConfig.SINGLE)
                                    .isCamera(true)
                                    .compress(true)
                                    .enableCrop(true)
                                    .withAspectRatio(1, 1)
                                    .forResult(6666);
                        }
                    });

                    userImg.setEnabled(true);
                }
            }
        });

        //身份证正面
        tv_zheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickFast()) {
                    tv_zheng.setEnabled(false);
                    iv_idcard.setEnabled(false);
                    // Front of the ID card: same permission gate, single compressed image without
                    // cropping, returned under 7777. iv_idcard below repeats this exact flow.
                    RxPermissions rxPermission = new RxPermissions(ApplyShopActivity.this);
                    rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                        if (granted) {
                            PictureSelector.create(ApplyShopActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .selectionMode(PictureConfig.SINGLE)
                                    .isCamera(true)
                                    .compress(true)
                                    .forResult(7777);
                        }
                    });
                    tv_zheng.setEnabled(true);
                    iv_idcard.setEnabled(true);
                }

            }
        });

        //身份证反面
        tv_fan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickFast()) {
                    tv_fan.setEnabled(false);
                    iv_idcardback.setEnabled(false);
                    RxPermissions rxPermission = new RxPermissions(ApplyShopActivity.this);
                    // Back of the ID card, returned under 8888; iv_idcardback below repeats the
                    // flow.
                    rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                        if (granted) {
                            PictureSelector.create(ApplyShopActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .selectionMode(PictureConfig.SINGLE)
                                    .isCamera(true)
                                    .compress(true)
                                    .forResult(8888);
                        }
                    });
                    iv_idcardback.setEnabled(true);
                    tv_fan.setEnabled(true);
                }

            }
        });

        //身份证正面
        iv_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickFast()) {
                    tv_zheng.setEnabled(false);
                    iv_idcard.setEnabled(false);
                    RxPermissions rxPermission = new RxPermissions(ApplyShopActivity.this);
                    // Same request as the tv_zheng handler, so tapping either the label or the
                    // image replaces the front ID picture.
                    rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                        if (granted) {
                            PictureSelector.create(ApplyShopActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .selectionMode(PictureConfig.SINGLE)
                                    .isCamera(true)
                                    .compress(true)
                                    .forResult(7777);
                        }
                    });
                    tv_zheng.setEnabled(true);
                    iv_idcard.setEnabled(true);
                }

            }
        });

        //身份证反面
        iv_idcardback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickFast()) {
                    iv_idcardback.setEnabled(false);
                    RxPermissions rxPermission = new RxPermissions(ApplyShopActivity.this);
                    // Same request as tv_fan, but this handler toggles only iv_idcardback.
                    rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                        if (granted) {
                            PictureSelector.create(ApplyShopActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .selectionMode(PictureConfig.SINGLE)
                                    .isCamera(true)
                                    .compress(true)
                                    .forResult(8888);
                        }
                    });
                    iv_idcardback.setEnabled(true);
                }

            }
        });

        //店铺logo
        iv_shop_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickFast()) {

                    iv_shop_logo.setEnabled(false);
                    tv_change_logo.setEnabled(false);
                    RxPermissions rxPermission = new RxPermissions(ApplyShopActivity.this);
                    // Logo picker: a square crop with compression, returned under 9999;
                    // tv_change_logo starts the identical request.
                    rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                        if (granted) {
                            PictureSelector.create(ApplyShopActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .selectionMode(PictureConfig.SINGLE)
                                    .isCamera(true)
                                    .compress(true)
                                    .enableCrop(true)
                                    .withAspectRatio(1, 1)
                                    .forResult(9999);
                        }
                    });

                    iv_shop_logo.setEnabled(true);
                    tv_change_logo.setEnabled(true);
                }

            }
        });

        tv_change_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickFast()) {

                    iv_shop_logo.setEnabled(false);
                    tv_change_logo.setEnabled(false);
                    RxPermissions rxPermission = new RxPermissions(ApplyShopActivity.this);
                    rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                        if (granted) {
                            PictureSelector.create(ApplyShopActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .selectionMode(PictureConfig.SINGLE)
                                    .isCamera(true)
                                    .enableCrop(true)
                                    .withAspectRatio(1, 1)
                                    .compress(true)
                                    .forResult(9999);
                        }
                    });

                    iv_shop_logo.setEnabled(true);
                    tv_change_logo.setEnabled(true);
                }

            }
        });


        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickFast()) {

                    // The map screen receives the current full address; the chosen place comes
                    // back as an Address event handled at the end of this class, not through
                    // onActivityResult.
                    Intent intent = new Intent(ApplyShopActivity.this, SubmitMapActivity.class);
                    intent.putExtra("SubmitUpdateAddress", addressUpload);
                    startActivity(intent);
                }
            }
        });

    }

    public void saveShare() {
        // Saves the step together with the typed identity text and image paths, so a later visit
        // resumes at the same step with the same inputs.
        putSharedPreferences("ShopStep", step);
        realName.setIdCard(ed_idcard.getText().toString());
        realName.setUserName(ed_name.getText().toString());
        putSharedPreferences("realname", GsonUtil.parseBeanToJson(realName));

        // The draft keeps both addressUpload (full, for submission) and the displayed address
        // text, so initShare can restore each separately.
        shop.setAddressUpload(addressUpload);
        shop.setStoreName(et_name.getText().toString());
        shop.setStoreTypeId(shopTypeId);
        shop.setStoreTypeName(et_type.getText().toString());
        shop.setAddress(et_address.getText().toString());
        shop.setContactsName(et_contact.getText().toString());
        shop.setContactsPhone(et_mobile.getText().toString());
        shop.setLongitude(shopLong);
        shop.setLatitude(shopLat);
        shop.setCert(zizhiList);
        shop.setStoreLabel(et_label.getText().toString());
        List<LocalMedia> list = new ArrayList<>();
        list.addAll(selectList);
        // The trailing add tile is dropped before saving; the size check keeps an empty list from
        // being trimmed.
        if (!isMax && list.size() > 0) {
            list.remove(list.size() - 1);
        }
        // Photo paths are saved as-is, so local file paths and server image URLs can both appear;
        // null is stored when there are no photos, and restoring then appends only the add tile.
        if (EmptyUtils.isNotEmpty(list)) {
            List<String> list2 = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                list2.add(list.get(i).getPath());
            }
            shop.setStoreFileList(list2);
        } else {
            shop.setStoreFileList(null);
        }
        putSharedPreferences("shop", GsonUtil.parseBeanToJson(shop));
    }

    public void initShare() {
        // The saved step decides the starting panel; a missing value starts at step 1. ShopApply
        // sets step to "1" before onDestroy stores it, so a finished application also restarts at
        // step 1.
        step = getSharedPreferences("ShopStep");
        if (EmptyUtils.isEmpty(step)) {
            step = "1";
        }

        initStep();
        //获取实名信息
        realName = new RealName();
        String shareRealName = getSharedPreferences("realname");
        if (EmptyUtils.isNotEmpty(shareRealName)) {
            //已经设置过实名信息
            realName = GsonUtil.parseJsonToBean(shareRealName, RealName.class);
            if (EmptyUtils.isNotEmpty(realName)) {
                ed_idcard.setText(realName.getIdCard());
                ed_name.setText(realName.getUserName());
                if (EmptyUtils.isNotEmpty(realName.getSelfieId())) {
                    imgMine = new File(realName.getSelfieId());
                    Glide.with(this).load(imgMine).into(userImg);
                }
                if (EmptyUtils.isNotEmpty(realName.getIdCardPositiveId())) {
                    imgIdcard = new File(realName.getIdCardPositiveId());
                    Glide.with(this).load(imgIdcard).into(iv_idcard);
                }
                if (EmptyUtils.isNotEmpty(realName.getIdCardBackId())) {
                    imgIdcardBack = new File(realName.getIdCardBackId());
                    Glide.with(this).load(imgIdcardBack).into(iv_idcardback);
                }

            }

        }

        String shareShop = getSharedPreferences("shop");
        if (EmptyUtils.isNotEmpty(shareShop)) {
            // Each draft field is written back into its input, and the two hidden values
            // addressUpload and shopTypeId are restored alongside the visible text.
            shop = GsonUtil.parseJsonToBean(shareShop, Shop.class);
            if (EmptyUtils.isNotEmpty(shop)) {
                shopLong = shop.getLongitude();
                shopLat = shop.getLatitude();
                et_name.setText(shop.getStoreName());
                et_type.setText(shop.getStoreTypeName());
                et_address.setText(shop.getAddress());
                et_contact.setText(shop.getContactsName());
                et_mobile.setText(shop.getContactsPhone());
                et_label.setText(shop.getStoreLabel());
                addressUpload = shop.getAddressUpload();
                shopTypeId = shop.getStoreTypeId();

                if (EmptyUtils.isNotEmpty(shop.getCert())) {
                    // zizhiList is still empty on this path, since only the rejected-mode loader
                    // fills it otherwise, so addAll cannot duplicate rows.
                    zizhiList.addAll(shop.getCert());

                }
                if (EmptyUtils.isNotEmpty(shop.getLogoFileId())) {
                    // The logo path was stored in the shop draft when it was picked, which is how
                    // it survives here.
                    shoplogo = new File(shop.getLogoFileId());
                    Glide.with(this).load(shoplogo).into(iv_shop_logo);
                    tv_change_logo.setVisibility(View.VISIBLE);
                } else {
                    tv_change_logo.setVisibility(View.GONE);
                }

                if (EmptyUtils.isNotEmpty(shop.getStoreFileList())) {
                    List<String> list = new ArrayList<>();
                    list.addAll(shop.getStoreFileList());
                    for (int i = 0; i < list.size(); i++) {
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(list.get(i));
                        selectList.add(localMedia);
                    }
                    // As in the server loader, fewer than six restored photos get the add tile,
                    // otherwise isMax is set.
                    if (selectList.size() < 6) {

                        media.setPath("11111");
                        selectList.add(media);

                        isMax = false;
                    } else {
                        isMax = true;
                    }

                } else {
                    media.setPath("11111");
                    selectList.add(media);
                }

            } else {
                // Each path that finds no usable draft still ends with the add tile.
                media.setPath("11111");
                selectList.add(media);
            }

        } else {
            media.setPath("11111");
            selectList.add(media);
        }

    }

    public void initStep() {
        // Maps step to its panel, icons and colours: "1" shows identity, "2" shows shop details
        // with back enabled, and "3" shows the cert list with the button labelled as finish. Any
        // other value leaves the views as they are.
        if (step.equals("1")) {
            rl_back.setVisibility(View.GONE);
            iv_line.setBackgroundColor(Color.parseColor("#BBBBBB"));
            iv_step1.setImageResource(R.mipmap.dicon_shopstep1_blue);
            iv_step2.setImageResource(R.mipmap.dicon_shopstep2_gray);
            iv_step3.setImageResource(R.mipmap.dicon_shopstep3_gray);
            tv_next.setText("下一步");
            ll_faren.setVisibility(View.VISIBLE);
            ll_mendian.setVisibility(View.GONE);
            rv_cert.setVisibility(View.GONE);

            tv_step2.setTextColor(Color.parseColor("#BBBBBB"));
            tv_step3.setTextColor(Color.parseColor("#BBBBBB"));

        } else if (step.equals("2")) {
            rl_back.setVisibility(View.VISIBLE);
            iv_line.setBackgroundColor(Color.parseColor("#BBBBBB"));
            iv_step1.setImageResource(R.mipmap.dicon_shopstep_finish);
            iv_step2.setImageResource(R.mipmap.dicon_shopstep2_blue);
            iv_step3.setImageResource(R.mipmap.dicon_shopstep3_gray);
            tv_next.setText("下一步");
            ll_faren.setVisibility(View.GONE);
            ll_mendian.setVisibility(View.VISIBLE);
            rv_cert.setVisibility(View.GONE);

            tv_step2.setTextColor(Color.parseColor("#57A8FF"));
            tv_step3.setTextColor(Color.parseColor("#BBBBBB"));

        } else if (step.equals("3")) {
            rl_back.setVisibility(View.VISIBLE);
            iv_line.setBackgroundColor(Color.parseColor("#57A8FF"));
            iv_step1.setImageResource(R.mipmap.dicon_shopstep_finish);
            iv_step2.setImageResource(R.mipmap.dicon_shopstep_finish);
            iv_step3.setImageResource(R.mipmap.dicon_shopstep3_blue);
            tv_next.setText("完成");
            ll_faren.setVisibility(View.GONE);
            ll_mendian.setVisibility(View.GONE);
            rv_cert.setVisibility(View.VISIBLE);

            tv_step2.setTextColor(Color.parseColor("#57A8FF"));
            tv_step3.setTextColor(Color.parseColor("#57A8FF"));

        }

    }

    @Override
    public void widgetClick(View v) {
    }

    //eventbus 接收消息
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsg msg) {
        // Incoming socket messages go to the base class popup, anchored on tv_next.
        PopupNoticeWindowMana(msg, tv_next);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShopType event) {
        // Rebuilds the qualification list for the chosen type. Rows whose id already exists in
        // zizhiList keep their old Cert and picture, and new rows start with an empty pic and
        // "false". For example, old [A with pic, B with pic] and a type needing [B, C] give [B
        // with pic, C empty].
        et_type.setText(event.getName());
        shopTypeId = event.getId();
        //可以修改类型  此时需要把之前编辑的改为新编辑的    temp temp1
        List<Cert> temp = new ArrayList<>();
        List<ShopType.AptitudeVOList> temp1 = new ArrayList<>();
        temp1.addAll(event.getAptitudeVOList());

        if (EmptyUtils.isNotEmpty(zizhiList)) {
            for (int i = 0; i < temp1.size(); i++) {
                temp.add(new Cert(temp1.get(i).getAptitudeName(), temp1.get(i).getAptitudeId(), "", "false"));
            }
            for (int i = 0; i < zizhiList.size(); i++) {
                for (int j = 0; j < temp.size(); j++) {
                    // Replacing at index j keeps the new type's order while carrying over the
                    // earlier Cert object, including its error flag.
                    if (temp.get(j).getId().equals(zizhiList.get(i).getId())) {
                        temp.remove(j);
                        temp.add(j, zizhiList.get(i));
                    }
                }
            }

        } else {

            for (int i = 0; i < temp1.size(); i++) {
                temp.add(new Cert(temp1.get(i).getAptitudeName(), temp1.get(i).getAptitudeId(), "", "false"));
            }
        }
        // zizhiList is cleared and refilled, not reassigned, because adapterCert holds this same
        // list instance.
        zizhiList.clear();
        zizhiList.addAll(temp);
        adapterCert.notifyDataSetChanged();
    }

    public void initShopPhoto() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rv_shop_pic.setLayoutManager(gridLayoutManager);

        //添加商品图片
        adapter = new CommonAdapter<LocalMedia>(this, R.layout.d_shop_photo_listitem, selectList) {
            @Override
            protected void convert(ViewHolder holder, LocalMedia localMedia, int position) {
                // The last cell is the add tile only while isMax is false: its delete icon is
                // hidden, the add icon is shown, and a tap opens the multi-picker.
                if (position == selectList.size() - 1 && !isMax) {
                    holder.setVisible(R.id.iv_delete, false);
                    ImageView ivCover = (ImageView) holder.getView(R.id.iv_cover);
                    ivCover.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(ApplyShopActivity.this).load(R.mipmap.dicon_add_pic_btn)
                            .into(ivCover);
                    holder.setOnClickListener(R.id.iv_cover, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RxPermissions rxPermission = new RxPermissions(ApplyShopActivity.this);
                            rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                                if (granted) {
                                    // The tile, which sits at this position, is removed from a
                                    // copy so the picker preselects only real photos, and the
                                    // picker allows 6 in total. The CHOOSE_REQUEST result then
                                    // replaces all of selectList.
                                    List<LocalMedia> selectListTemp = new ArrayList<>();
                                    selectListTemp.addAll(selectList);
                                    selectListTemp.remove(position);
                                    PictureSelector.create(ApplyShopActivity.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .selectionMode(PictureConfig.MULTIPLE)
                                            .maxSelectNum(6)// 最大图片选择数量 int
                                            .synOrAsy(false)//同步true或异步false 压缩 默认同步
                                            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                                            .minimumCompressSize(300)// 小于300kb的图片不压缩
                                            .compress(true)
                                            .previewImage(true)
                                            .isCamera(true)
                                            .selectionMedia(selectListTemp)// 是否传入已选图片
                                            .cropCompressQuality(60)
                                            .forResult(188);
                                }
                            });

                        }
                    });
                } else {
                    // Real photo cells load their path, which may be a local file or a server
                    // image URL.
                    Glide.with(ApplyShopActivity.this).load(localMedia.getPath())
                            .into((ImageView) holder.getView(R.id.iv_cover));
                    //点击图片  预览   参数 当前点击的是第几张, 选择的图片的路径集合
                    holder.setOnClickListener(R.id.iv_cover, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The preview gets the list without the add tile; because the tile is
                            // always last, the clicked position still indexes the same photo.
                            List<LocalMedia> list = new ArrayList<>();
                            list.addAll(selectList);
                            if (!isMax) {
                                list.remove(list.size() - 1);
                            }
                            externalPicturePreview(position, list);
                        }
                    });

                    holder.setVisible(R.id.iv_delete, true);
                    //点击删除
                    holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deleting from a full grid puts the add tile back and clears isMax.
                            // For example, 6 photos become 5 photos plus the tile, while a
                            // non-full grid just loses the photo.
                            if (selectList.size() == 6 && isMax) {
                                selectList.remove(position);
                                selectList.add(media);
                                isMax = false;
                            } else {
                                selectList.remove(position);
                            }

                            // A full refresh is used, so each cell rebinds with its new position
                            // before the next click uses it.
                            notifyDataSetChanged();
                        }
                    });

                }
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                // Each item view is scaled by AutoUtils before the base adapter sets up the
                // holder.
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_shop_pic.setAdapter(adapter);

        rv_cert.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterCert = new CommonAdapter<Cert>(this, R.layout.d_ui_zizhi_listitem, zizhiList) {
            @Override
            protected void convert(ViewHolder holder, Cert certs, int position) {
                holder.setText(R.id.tv_zizhi, certs.getTitle());

                // The server's ifError string controls the per-row red marker; new rows created by
                // the ShopType event use "false".
                if (certs.getError().equals("true")) {
                    holder.setVisible(R.id.iv_cert_error, true);
                } else {
                    holder.setVisible(R.id.iv_cert_error, false);
                }
                holder.setOnClickListener(R.id.iv_cert, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //选择照片
                        hideSoftInput(rv_cert);
                        // The row index is stored before the picker opens; the 1234 result writes
                        // into zizhiList at pickIndex. The image and the change-text share this
                        // flow.
                        pickIndex = position;
                        RxPermissions rxPermission = new RxPermissions(ApplyShopActivity.this);
                        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                            if (granted) {
                                PictureSelector.create(ApplyShopActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .selectionMode(PictureConfig.SINGLE)
                                        .isCamera(true)
                                        .compress(true)
                                        .forResult(1234);
                            }
                        });
                    }
                });

                holder.setOnClickListener(R.id.tv_change_cert, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //选择照片
                        hideSoftInput(rv_cert);
                        pickIndex = position;
                        RxPermissions rxPermission = new RxPermissions(ApplyShopActivity.this);
                        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                            if (granted) {
                                PictureSelector.create(ApplyShopActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .selectionMode(PictureConfig.SINGLE)
                                        .isCamera(true)
                                        .compress(true)
                                        .forResult(1234);
                            }
                        });
                    }
                });
                //有值  加载并且显示  text
                // 没有值  显示加号   隐藏text
                if (EmptyUtils.isNotEmpty(certs.getPic())) {
                    // A non-empty pic shows the image and its change text; otherwise the add icon
                    // stands in and the change text is hidden.
                    Glide.with(ApplyShopActivity.this).load(certs.getPic())
                            .into((ImageView) holder.getView(R.id.iv_cert));
                    holder.setVisible(R.id.tv_change_cert, true);
                } else {
                    Glide.with(ApplyShopActivity.this).load(R.mipmap.dicon_add_pic_btn)
                            .into((ImageView) holder.getView(R.id.iv_cert));
                    holder.setVisible(R.id.tv_change_cert, false);
                }
            }

            @Override
            public void onViewHolderCreated(ViewHolder holder, View itemView) {
                AutoUtils.autoSize(itemView);
                super.onViewHolderCreated(holder, itemView);
            }
        };
        rv_cert.setAdapter(adapterCert);
    }


    public void externalPicturePreview(int position, List<LocalMedia> list) {
        // The list is passed as Serializable under PictureSelector's preview key, along with the
        // tapped position.
        Intent intent = new Intent(this, DPhotoDetailActivity.class);
        intent.putExtra(PictureConfig.EXTRA_PREVIEW_SELECT_LIST, (Serializable) list);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    public void uploadRealName() {
        // Upload order is selfie, front, back, and the response's fileRecords are read in that
        // same order as list2 indexes 0, 1 and 2.
        List<File> files = new ArrayList<File>();
        files.add(imgMine);//1    个人中心头像
        files.add(imgIdcard);//2    身份证正面
        files.add(imgIdcardBack);//3  身份证反面

        AppApi.getInstance().batchUpload(files, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        String temp = GsonUtil.getFieldValue(data, "fileRecords");
                        List<FileRecords> list = new ArrayList<>();
                        list.addAll(GsonUtil.jsonToArrayList(temp, FileRecords.class));
                        List<String> list2 = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            list2.add(list.get(i).getFileId());
                        }

                        String idCard = ed_idcard.getText().toString();
                        // The request JSON is built by string concatenation, with a lowercase x in
                        // the ID number turned into X. For example, an ID ending "123x" is sent
                        // ending "123X".
                        String param = "{\"selfieId\": \"" + list2.get(0) + "\"," +
                                "\"idCardPositiveId\": \"" + list2.get(1) + "\"," +
                                "\"idCardBackId\": \"" + list2.get(2) + "\"," +
                                "\"idCard\": \"" + idCard.replace("x", "X") + "\"," +
                                "\"workerName\": \"" + ed_name.getText().toString() + "\"," +
                                "\"workerId\": \"" + getUser_2().getUserId() + "\"}";
                        realName(param);
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        tv_next.setEnabled(true);
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                long progressInt = (currentSize * 100) / totalSize;
                // The progress dialog is shown from the progress callback, and onSuccess or
                // onError dismisses it.
                showProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_next.setEnabled(true);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });


    }

    public void realName(String param) {
        // Code "0" locks the identity inputs, marks the worker verified and moves to step 2. Code
        // "1" shows the mismatch reasons dialog, AppApi.tokenDespire leads to ExitLogin, and "500"
        // shows msg. Any reply re-enables tv_next and closes the progress dialog.
        AppApi.getInstance().realNameAuthNew(param, new StringCallback() {
            @Override
            public void onSuccess(String state, Call call, Response response) {
                String code = GsonUtil.getFieldValue(state, "code");
                if (code.equals("0")) {
                    ed_name.setEnabled(false);
                    ed_idcard.setEnabled(false);
                    userImg.setEnabled(false);
                    iv_idcardback.setEnabled(false);
                    iv_idcard.setEnabled(false);
                    tv_zheng.setEnabled(false);
                    tv_fan.setEnabled(false);
                    step = "2";
                    isRealName = true;
                    initStep();
                } else if (code.equals("1")) {
                    ToastDialogAlone.OkListener okListener = new ToastDialogAlone.OkListener() {
                        @Override
                        public void onClick2(View view) {
                        }
                    };
                    new ToastDialogAlone(ApplyShopActivity.this, "您的实名信息有误，请修改后重试",
                            "可能原因如下：\n" +
                                    "1、姓名与身份证号不符；\n" +
                                    "2、身份证照片与姓名身份证号不符；\n" +
                                    "3、身份证照片模糊。\n" +
                                    "4、身份证照片或头像模糊。", "确定", okListener, false).show();
                    //第一步里边调用的   接口里直接返回; 显示 这些东西就行
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else if (code.equals("500")) {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(state, "msg"))) {
                        showToast(GsonUtil.getFieldValue(state, "msg"));
                    }

                }
                tv_next.setEnabled(true);
                dismissProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissProgressDialog();
                tv_next.setEnabled(true);
                showToast(KeyParams.NotWork);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After a successful application the draft is cleared and the step kept. Otherwise the
        // draft is saved only outside rejected mode, so server-loaded data is not cached as a
        // local draft.
        if (isApply) {
            putSharedPreferences("ShopStep", step);
            putSharedPreferences("realname", "");
            putSharedPreferences("shop", "");
        } else {
            if (!isError) {
                saveShare();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker leaves every field as it was. Single-image
        // cases use the compress path of the first result.
        if (resultCode == RESULT_OK) {
            // 图片、视频、音频选择结果回调
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            // 例如 LocalMedia 里面返回三种path
            // 1.media.getPath(); 为原图path
            // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
            // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
            // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    //本地店铺照片
                    List<LocalMedia> selectList2 = PictureSelector.obtainMultipleResult(data);

                    // The picker was preselected with the current photos, so its result replaces
                    // the whole list. The tile is then appended, and 7 items means 6 photos, so
                    // the tile is removed and isMax set. For example, 3 picks give [3 photos,
                    // tile].
                    selectList.clear();
                    selectList.addAll(selectList2);

                    selectList.add(media);
                    if (selectList.size() == 7) {
                        selectList.remove(media);
                        isMax = true;
                    } else {
                        isMax = false;
                    }

                    adapter.notifyDataSetChanged();
                    break;

                case 6666:
                    //个人中心头像
                    if (EmptyUtils.isNotEmpty(list)) {
                        // The selfie path is kept both as a File for upload and in realName, so
                        // saveShare can restore it later.
                        imgMine = new File(list.get(0).getCompressPath());
                        if (EmptyUtils.isNotEmpty(imgMine)) {
                            Glide.with(this).load(imgMine).into(userImg);
                            realName.setSelfieId(list.get(0).getCompressPath());
                        }
                    }
                    break;
                case 7777:
                    //身份证 正
                    if (EmptyUtils.isNotEmpty(list)) {
                        imgIdcard = new File(list.get(0).getCompressPath());
                        if (EmptyUtils.isNotEmpty(imgIdcard)) {
                            Glide.with(this).load(imgIdcard).into(iv_idcard);
                            realName.setIdCardPositiveId(list.get(0).getCompressPath());
                        }
                    }
                    break;
                case 8888:
                    //身份证 反
                    if (EmptyUtils.isNotEmpty(list)) {
                        imgIdcardBack = new File(list.get(0).getCompressPath());
                        if (EmptyUtils.isNotEmpty(imgIdcardBack)) {
                            Glide.with(this).load(imgIdcardBack).into(iv_idcardback);
                            realName.setIdCardBackId(list.get(0).getCompressPath());
                        }
                    }
                    break;
                case 9999:
                    //店铺logo
                    if (EmptyUtils.isNotEmpty(list)) {
                        shoplogo = new File(list.get(0).getCompressPath());
                        if (EmptyUtils.isNotEmpty(shoplogo)) {
                            Glide.with(this).load(shoplogo).into(iv_shop_logo);
                            // The logo path goes into the shop draft as well as shoplogo, and the
                            // change-logo text becomes visible.
                            shop.setLogoFileId(list.get(0).getCompressPath());
                            tv_change_logo.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case 1234:
                    //资质照片
                    if (EmptyUtils.isNotEmpty(list)) {
                        // The picture is written into the row chosen before the picker opened; a
                        // later ShopType event keeps it as long as that row's id survives.
                        zizhiList.get(pickIndex).setPic(list.get(0).getCompressPath());
                        adapterCert.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // CheckDoubleUtil decides per intent whether to launch; Activity routes its other
        // startActivity and startActivityForResult overloads through this one, so repeated
        // launches are filtered everywhere.
        boolean b = CheckDoubleUtil.getInstance().checkDoubleClick(intent);
        if (b) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    //打回重写  修改了  有些不用再传照片了
    public void uploadShopPicError() {

        // A local Shop is built here and used by the callback below in place of the field. Files
        // to upload are queued in order: a new logo if one was picked, then new shop photos, then
        // new qualification pictures.
        Shop shop = new Shop();
        shop.setAddress(addressUpload);
        shop.setContactsName(et_contact.getText().toString());
        shop.setContactsPhone(et_mobile.getText().toString());
        shop.setLatitude(shopLat);
        shop.setLongitude(shopLong);
        shop.setStoreName(et_name.getText().toString());
        shop.setStoreTypeId(shopTypeId);
        shop.setStoreLabel(et_label.getText().toString());


        Map<String, List<String>> map2 = new HashMap<>();
        List<File> files = new ArrayList<File>();

        // With no new logo file, the server id from the rejected application is sent instead of
        // uploading anything.
        if (EmptyUtils.isNotEmpty(shoplogo)) {
            files.add(shoplogo);
        } else {
            shop.setLogoFileId(errorlogoImgId);
        }


        List<String> list6 = new ArrayList<>();
        int uploadShopImgNum = 0;
        List<LocalMedia> list = new ArrayList<>();
        list.addAll(selectList);
        if (!isMax) {
            list.remove(list.size() - 1);
        }
        if (EmptyUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                String path = "";
                if (EmptyUtils.isNotEmpty(list.get(i).getCompressPath())) {
                    path = list.get(i).getCompressPath();
                } else {
                    path = list.get(i).getPath();
                }
                // A photo whose path starts with the server image prefix already exists on the
                // server, so its id is extracted directly; every other photo is counted and queued
                // for upload.
                if (path.contains(AppApi.url + "/common/getImage?fileId=")) {
                    list6.add(path.replace(AppApi.url + "/common/getImage?fileId=", ""));
                } else {
                    uploadShopImgNum++;
                    files.add(new File(path));
                }
            }
        }

        // indexList records, in order, which Cert rows need uploading, so their ids can be matched
        // to the returned file ids afterwards.
        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < zizhiList.size(); i++) {
            String pic = zizhiList.get(i).getPic();
            if (pic.contains(AppApi.url + "/common/getImage?fileId=")) {
                map2.put(zizhiList.get(i).getId(), new ArrayList<String>(Arrays.asList(pic.replace(AppApi.url + "/common/getImage?fileId=", ""))));
            } else {
                //资质上传成功的   编号和数据
                indexList.add(i);
                files.add(new File(pic));
            }
        }
        // When nothing new was picked the application is submitted directly, without calling
        // batchUpload.
        if (files.size() > 0) {
            int finalUploadShopImgNum = uploadShopImgNum;
            AppApi.getInstance().batchUpload(files, new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    String code = GsonUtil.getFieldValue(s, "code");
                    if (code.equals("0")) {
                        String data = GsonUtil.getFieldValue(s, "data");
                        if (EmptyUtils.isNotEmpty(data)) {
                            String temp = GsonUtil.getFieldValue(data, "fileRecords");
                            List<FileRecords> list = new ArrayList<>();
                            list.addAll(GsonUtil.jsonToArrayList(temp, FileRecords.class));
                            List<String> list2 = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                list2.add(list.get(i).getFileId());
                            }
                            //返回的list来分组   对应给值
                            if (EmptyUtils.isNotEmpty(shoplogo)) {
                                String logoImg = list2.get(0);
                                shop.setLogoFileId(logoImg);
                                for (int i = 0; i < finalUploadShopImgNum; i++) {
                                    list6.add(list2.get(i + 1));
                                }
                                for (int i = 0; i < indexList.size(); i++) {
                                    map2.put(zizhiList.get(indexList.get(i)).getId(), new ArrayList<String>(Arrays.asList
                                            (list2.get(finalUploadShopImgNum + i + 1))));
                                }

                            } else {

                                // Without a new logo everything shifts down by one: photos are at
                                // 0..n-1 and cert i is at n+i.
                                for (int i = 0; i < finalUploadShopImgNum; i++) {
                                    list6.add(list2.get(i));
                                }
                                for (int i = 0; i < indexList.size(); i++) {
                                    map2.put(zizhiList.get(indexList.get(i)).getId(), new ArrayList<String>(Arrays.asList
                                            (list2.get(finalUploadShopImgNum + i))));
                                }

                            }

                            // Server-kept and newly uploaded photo ids both end up in list6, with
                            // kept ones first, in their grid order.
                            shop.setStoreFileList(list6);
                            shop.setAptitudeFileMap(map2);
                            Log.e("setStoreFileList", "onSuccess: " + GsonUtil.parseBeanToJson(shop));
                            ShopApply(GsonUtil.parseBeanToJson(shop));
                        }
                    } else if (code.equals(AppApi.tokenDespire)) {
                        ExitLogin();
                    } else {
                        if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                            tv_next.setEnabled(true);
                            showToast(GsonUtil.getFieldValue(s, "msg"));
                        }
                    }
                    dismissProgressDialog();
                }

                @Override
                public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    long progressInt = (currentSize * 100) / totalSize;
                    showProgressDialog();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    tv_next.setEnabled(true);
                    showToast(KeyParams.NotWork);
                    dismissProgressDialog();
                }
            });

        } else {
            shop.setStoreFileList(list6);
            shop.setAptitudeFileMap(map2);
            Log.e("setStoreFileList", "onSuccess: " + GsonUtil.parseBeanToJson(shop));
            ShopApply(GsonUtil.parseBeanToJson(shop));
        }


    }

    public void uploadShopPic() {
        // Every image is uploaded in a fixed order: the logo first, then the shop photos without
        // the add tile, then every qualification picture in row order.
        List<File> files = new ArrayList<File>();
        files.add(shoplogo);//    店铺logo

        List<LocalMedia> list = new ArrayList<>();
        list.addAll(selectList);
        if (!isMax) {
            list.remove(list.size() - 1);
        }
        if (EmptyUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                // The compressed path is used when the picker produced one; draft-restored items
                // carry only a plain path.
                if (EmptyUtils.isNotEmpty(list.get(i).getCompressPath())) {
                    files.add(new File(list.get(i).getCompressPath()));
                } else {
                    files.add(new File(list.get(i).getPath()));
                }
            }
        }
        for (int i = 0; i < zizhiList.size(); i++) {
            files.add(new File(zizhiList.get(i).getPic()));
        }
        AppApi.getInstance().batchUpload(files, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        String temp = GsonUtil.getFieldValue(data, "fileRecords");
                        List<FileRecords> fileRecords = new ArrayList<>();
                        fileRecords.addAll(GsonUtil.jsonToArrayList(temp, FileRecords.class));
                        List<String> list2 = new ArrayList<>();
                        for (int i = 0; i < fileRecords.size(); i++) {
                            list2.add(fileRecords.get(i).getFileId());
                        }
                        //返回的list来分组   对应给值
                        String imgLogo = list2.get(0);
                        List<String> list3 = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            list3.add(list2.get(i + 1));
                        }
                        Map<String, List<String>> map2 = new HashMap<>();
                        for (int i = 0; i < zizhiList.size(); i++) {
                            map2.put(zizhiList.get(i).getId(), new ArrayList<String>(Arrays.asList(list2.get(list.size() + 1 + i))));
                            Log.e("setAptitudeFileMap", "onList: " + GsonUtil.parseBeanToJson(map2.get(zizhiList.get(i).getId())));
                        }

                        // The submitted Shop is built fresh from the inputs; its address is
                        // addressUpload, not the displayed text.
                        Shop shop = new Shop();
                        shop.setAddress(addressUpload);
                        shop.setContactsName(et_contact.getText().toString());
                        shop.setContactsPhone(et_mobile.getText().toString());
                        shop.setLatitude(shopLat);
                        shop.setLongitude(shopLong);
                        shop.setLogoFileId(imgLogo);
                        shop.setStoreName(et_name.getText().toString());
                        shop.setStoreTypeId(shopTypeId);
                        shop.setStoreFileList(list3);
                        shop.setAptitudeFileMap(map2);
                        shop.setStoreLabel(et_label.getText().toString());
                        ShopApply(GsonUtil.parseBeanToJson(shop));
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        tv_next.setEnabled(true);
                        showToast(GsonUtil.getFieldValue(s, "msg"));
                    }
                }

                dismissProgressDialog();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                long progressInt = (currentSize * 100) / totalSize;
                showProgressDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                tv_next.setEnabled(true);
                showToast(KeyParams.NotWork);
                dismissProgressDialog();
            }
        });
    }

    public void ShopApply(String param) {
        AppApi.getInstance().submitStoreApply(param, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");

                // Success resets step to "1" and sets isApply, so onDestroy clears the draft. The
                // success screen opens only when data is present, but the activity finishes either
                // way.
                if (code.equals("0")) {
                    step = "1";
                    isApply = true;
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        String servicePhone = GsonUtil.getFieldValue(data, "servicePhone");
                        Intent intent = new Intent(ApplyShopActivity.this, ApplyShopSuccessActivity.class);
                        intent.putExtra("servicePhone", servicePhone);
                        startActivity(intent);
                    }
                    finish();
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
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissProgressDialog();
                tv_next.setEnabled(true);
                showToast(KeyParams.NotWork);
            }
        });
    }

    public void callKefu() {
        // Coordinates come from shared preferences under these keys and are sent as strings in a
        // hand-built JSON body.
        String longtitude = getSharedPreferences("mLongtitude");//经度
        String latitude = getSharedPreferences("mLatitude");//维度
        String params = "{\"latitude\": \"" + latitude + "\"," +
                "\"longitude\": \"" + longtitude + "\"}";
        AppApi.getInstance().getServicePhone(params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // code and msg are read with the GsonUtil from the imported UI kit package, while
                // data and servicePhone use the app's own GsonUtil; the phone number is shown in a
                // dialog.
                String code = com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        String servicePhone = GsonUtil.getFieldValue(data, "servicePhone");
                        ToastDialogAlone.OkListener okListener = new ToastDialogAlone.OkListener() {
                            @Override
                            public void onClick2(View view) {
                            }
                        };
                        new ToastDialogAlone(ApplyShopActivity.this, "客服电话", "如有问题，请致电" + servicePhone, "确定", okListener, false).show();
                    }
                } else if (EmptyUtils.isNotEmpty(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s, "msg"))) {
                    ToastUtil.showToastShort(com.tencent.qcloud.tim.uikit.utils.GsonUtil.getFieldValue(s, "msg"));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });

    }


    public void getCertError(String typeId) {
        // Fetches every store type, posts the one whose id equals typeId so onEvent(ShopType) can
        // rebuild zizhiList, and then moves to step 3. If no id matches, zizhiList keeps its
        // earlier rows and the step still changes.
        AppApi.getInstance().findStoreTypeList(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        List<ShopType> list = new ArrayList<>();

                        list.addAll(GsonUtil.jsonToArrayList(data, ShopType.class));
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getId().equals(typeId)) {
                                EventBus.getDefault().post(list.get(i));
                            }
                        }
                        step = "3";
                        initStep();
                        hideSoftInput(tv_next);
                    }
                } else if (code.equals(AppApi.tokenDespire)) {
                    ExitLogin();
                } else {
                    if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                        ToastUtil.showToastShort(GsonUtil.getFieldValue(s, "msg"));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtil.showToastShort(KeyParams.NotWork);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Address event) {
        // The full address is kept for submission, and the displayed text has every "&" removed.
        // For example, "A&B" displays as "AB" here, whereas the server loader shows only "A".
        addressUpload = event.getAddress();
        et_address.setText(addressUpload.replace("&", ""));
        shopLat = event.getLatitude();
        shopLong = event.getLongitude();
    }
}
