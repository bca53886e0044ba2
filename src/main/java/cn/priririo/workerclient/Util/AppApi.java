/*
 * Wraps the backend HTTP API in one shared object. Each instance method builds an OkGo GET or POST
 * from url plus a fixed path, adds the token and UNIQUE-KEY headers, tags the request with this
 * object and passes the caller's StringCallback to execute, which runs the request asynchronously.
 * The token is kept in a static field that getInstance reloads from the load_cache
 * SharedPreferences, so a request only carries the latest stored token if getInstance was called
 * after that token was saved. POST methods take a JSON string and send it unchanged as the body,
 * while GET methods add their arguments as query parameters. The static imLogin stands apart: it
 * signs in to the TUIKit messaging SDK and forwards incoming messages to EventBus subscribers.
 */
package cn.priririo.workerclient.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.priririo.workerclient.Base.BaseApplication;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Every field is static, so the single instance holds no request state of its own. It serves as
 * the object the request methods are called on and as the OkGo tag that groups their requests.
 */
public class AppApi {
    /**
     * Created lazily by getInstance while the class lock is held. It is never reset, so one
     * instance serves the whole process.
     */
    private static AppApi appApi;

    /**
     * Read by every request method as the token header value. It starts empty, and in this class
     * only getInstance overwrites it, from the stored "token" preference. Because the field is
     * public and static, other code can also assign it directly.
     */
    public static String token = "";
    public static String tokenDespire = "300";
    /**
     * Base address that every endpoint path is appended to, as in url + "/api/worker/userLogin".
     * Reassigning this public static field changes the address of every request built afterwards.
     * Requests already handed to execute keep the address they were built with.
     */
    public static String url = "https://api.example";

    /**
     * Created when the class is first loaded, so BaseApplication.instance() must already return
     * the application at that moment. getInstance reads the token from it, and
     * findRiderOrderAcceptList reads the stored coordinates from it.
     */
    private static SharedPreferences sp = BaseApplication.instance().getSharedPreferences("load_cache", Context.MODE_PRIVATE);

    /**
     * Generated once when the class loads. It stays the same for every request during one process
     * run and changes after the process restarts. It is sent as the UNIQUE-KEY header on every
     * HTTP request here.
     */
    public static String UNIQUE = UUID.randomUUID().toString();

    /**
     * Synchronized so that two threads cannot both see null and each create an instance.
     */
    public static synchronized AppApi getInstance() {
        if (appApi == null) {
            appApi = new AppApi();
        }
        // Runs on every call, not only when the instance is first created, so a token saved to
        // preferences after login reaches later requests. A missing preference loads the empty
        // string, which is then sent as an empty token header. Code that keeps the returned
        // instance uses whatever token the most recent getInstance call loaded.
        token = sp.getString("token", "");
        return appApi;
    }

    // 是否有服务单
    public void getServicingOrder(StringCallback callback) {
        // Every request method below follows this shape: build the request, add headers, tag it,
        // execute it. An exception thrown while building or enqueueing is only printed, and the
        // callback hears nothing about it. Network and HTTP failures arrive later through the
        // callback, from OkGo.
        try {
            // A GET with no query parameters, so the token header is the only caller-specific
            // input.
            GetRequest request = OkGo.<String>get(url + "/api/order/getServicingOrder")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);

            // execute returns immediately. OkGo calls the StringCallback later with the response
            // body as a String.
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取订单信息
    public void riderOrderNode(String id,StringCallback callback) {
        try {
            // The id argument becomes the query parameter id, so an id of "42" gives an address
            // ending in /riderOrderNode?id=42.
            GetRequest request = OkGo.<String>get(url + "/api/rider/order/riderOrderNode")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("id", id)
                    .tag(this);

            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getStoreOrderNodeList(String jsonString,StringCallback callback) {
        try {
            // A POST whose body is jsonString exactly as given. upJson sends it as
            // application/json without checking it, so callers must pass text that is already
            // serialized JSON.
            PostRequest request = OkGo.<String>post(url + "/api/store/order/node/getStoreOrderNodeList")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);

            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // /api/rider/order/riderOrderDetail
    public void riderOrderDetail(String id,StringCallback callback) {
        try {
            // Builder order does not matter here: both headers and the id parameter are set before
            // execute, whatever order the calls appear in.
            GetRequest request = OkGo.<String>get(url + "/api/rider/order/riderOrderDetail")
                    .headers("token", token)
                    .params("id", id)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 查看取消详情
    public void getLastCancelApplyDetails(String jsonString,StringCallback callback) {
        try {
            // The cancel details are selected only by whatever the caller puts in the JSON body.
            // This method adds no field of its own.
            PostRequest request = OkGo.<String>post(url + "/api/store/order/getLastCancelApplyDetails")
                    .headers("token", token)
                    .upJson(jsonString)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 详情
    // /api/store/order/storeOrderDetails
    public void storeOrderDetails(String jsonString,StringCallback callback) {
        try {
            // The JSON body from the caller is the only thing that selects which store order is
            // returned.
            PostRequest request = OkGo.<String>post(url + "/api/store/order/storeOrderDetails")
                    .headers("token", token)
                    .upJson(jsonString)
                    .headers("UNIQUE-KEY", UNIQUE)

                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//    提现

    public void cashApplyAdd(String jsonString,StringCallback callback) {
        try {
            // This endpoint is separate from the cashApply method further down, which posts to
            // /wallet/cashApply. Both take a JSON body built by the caller.
            PostRequest request = OkGo.<String>post(url + "/api/worker/wallet/cashApplyAdd")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 商家门店信息
    // /api/store/store/getStoreInfo
    public void getStoreInfo(StringCallback callback) {
        try {
            // A POST with no body, so only the headers tell the server who is asking.
            PostRequest request = OkGo.<String>post(url + "/api/store/store/getStoreInfo")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * A GET with no parameters. In contrast, getCategoryListNOPage posts a JSON filter to a
     * different category path.
     */
    public void getRootCategoryList(StringCallback callback){
        try {
            GetRequest request=OkGo.<String>get(url + "/api/category/getRootCategoryList")
                    .headers("token",token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the same request as selectBeforeCash: same GET path, same headers, no parameters.
     */
    public void selectWithdraw(StringCallback callback){
        try {
            GetRequest request=OkGo.<String>get(url + "/api/worker/wallet/selectBeforeCash")
                    .headers("token",token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //获取所有一级分类或下级分类
    public void getCategoryListNOPage(String json, StringCallback callback){
        try {
            // Whether top-level or child categories are returned depends on the JSON the caller
            // passes. This method adds nothing to that body.
            PostRequest request = OkGo.<String>post(url + "/api/category/getCategoryListNOPage")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(json)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no worker id argument; the token header is the only per-user input it sends.
     */
    public void getCategoryListByWorkerIdNOPage(StringCallback callback) {
        try {
            GetRequest request = OkGo.<String>get(url + "/api/category/getCategoryListByWorkerIdNOPage")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The caller's JSON body is posted unchanged, so it must already list the categories to add.
     */
    public void addWorkerCategoryList(String jsonString,StringCallback callback){
        try {
            PostRequest request = OkGo.<String>post(url + "/api/category/addWorkerCategoryList")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * A POST with a caller-built JSON body. Any filtering or paging has to be expressed inside
     * that JSON.
     */
    public void findAllCommentLabelListNoPage(String jsonString,StringCallback callback){
        try {
            PostRequest request = OkGo.<String>post(url + "/api/commentLabel/findAllCommentLabelListNoPage")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order id and user id named by the path travel only inside the JSON body. No query
     * parameters are added.
     */
    public void selectCommentByOrderIdAndUserId(String jsonString,StringCallback callback){
        try {
            PostRequest request = OkGo.<String>post(url + "/api/comment/selectCommentByOrderIdAndUserId")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    用户登录
    public void userLogin(String jsonString,StringCallback callback) {
        try {
            // Sent with whatever token is currently loaded, which is the empty string when none
            // has been stored yet, for example on first launch. This class does not keep any token
            // the response returns. Another part of the app must save it to the "token" preference
            // and then call getInstance before later requests carry it.
            PostRequest request = OkGo.<String>post(url + "/api/worker/userLogin")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape as userLogin; only the path differs.
     */
    public void wechatLogin(String jsonString,StringCallback callback) {
        try {
            PostRequest request = OkGo.<String>post(url + "/api/worker/wechatLogin")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the caller's JSON body. Like the login methods, it sends the currently loaded token
     * with it.
     */
    public void bindWechat(String jsonString,StringCallback callback) {
        try {
            PostRequest request = OkGo.<String>post(url + "/api/worker/bindWechat")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    /api/worker/bindAli
    public void bindAli(String jsonString,StringCallback callback) {
        // Same shape as bindWechat, on the bindAli path.
        try {
            PostRequest request = OkGo.<String>post(url + "/api/worker/bindAli")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A POST without a body. Which binding to remove is given by the path, and the user only by
     * the headers.
     */
    public void unbindWechat(StringCallback callback) {
        try {
            PostRequest request = OkGo.<String>post(url + "/api/worker/unbindWechat")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The counterpart to unbindWechat: it also has no body, and only the path differs.
     */
    public void unbindAli(StringCallback callback) {
        try {
            PostRequest request = OkGo.<String>post(url + "/api/worker/unbindAli")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same request shape as userLogin and wechatLogin, on the aliLogin path.
     */
    public void aliLogin(String jsonString,StringCallback callback) {
        try {
            PostRequest request = OkGo.<String>post(url + "/api/worker/aliLogin")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Behaves like the other JSON posts; only the callback parameter has a different name.
     */
    public void saveProtocolResult(String jsonString, StringCallback stringCallback) {
        try {
            PostRequest request = OkGo.<String>post(url + "/api/worker/saveProtocolResult")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(stringCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A GET with no parameters, so the token header is the only input.
     */
    public void alipayAuthInfo(StringCallback callback) {
        try {
            GetRequest request = OkGo.<String>get(url + "/api/worker/alipayAuthInfo")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // /api/comment/addComment
    public void addComment(String jsonString, StringCallback callback) {
        try {
            // Posts the caller's JSON unchanged. Fields such as the order and the rating must
            // already be inside it.
            PostRequest request = OkGo.<String>post(url + "/api/comment/addComment")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    忘记 设置登录密码
    public void savePassword(String jsonString,StringCallback callback) {
        try {
            // Posts the JSON body with the current token, which may be empty when no token has
            // been stored yet.
            PostRequest request = OkGo.<String>post(url + "/api/setup/password/savePassword")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    获取所有订单
    public void getWorkerOrder(String jsonObject, StringCallback callback) {
        // The parameter is named jsonObject but is a String, and it is posted unchanged as the
        // JSON body.
        try {
            PostRequest request = OkGo.<String>post(url + "/api/order/getWorkerOrder")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonObject)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    获取订单详情信息
    public void getOrderDetail(String jsonString,StringCallback callback) {
        try {
            // The order is identified only through the caller's JSON body.
            PostRequest request = OkGo.<String>post(url + "/api/order/getOrderDetail")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // /api/setup/logout
    public void logout(String jsonString,StringCallback callback) {
        try {
            // This class does not clear the token field or the stored preference after logging
            // out. The old value stays in token until the preference changes and getInstance runs
            // again.
            PostRequest request = OkGo.<String>post(url + "/api/setup/logout")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //    开始接单
    public void startReceive(StringCallback callback) {
        try {
            // A POST with no body, under /api/worker. The rider versions, startReceiveOrder and
            // endReceiveOrder, use /api/rider paths instead.
            PostRequest request = OkGo.<String>post(url + "/api/worker/startReceive")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    继续接单
    public void continueReceive(StringCallback callback) {
        try {
            // Same shape as startReceive, with no body; only the path differs.
            PostRequest request = OkGo.<String>post(url + "/api/worker/continueReceive")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    // /api/order/workerRobOrder
    public void workerRobOrder(String jsonString,StringCallback callback) {
        try {
            // Posts the caller's JSON, which must name the order being taken, because nothing else
            // here identifies it.
            PostRequest request = OkGo.<String>post(url + "/api/order/workerRobOrder")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void confirmRegisterStatus(String jsonString,StringCallback callback) {
        try {
            // Lives under the friend paths next to addWorkerFriend and saveInviteStatus, and posts
            // the caller's JSON the same way.
            PostRequest request = OkGo.<String>post(url + "/api/worker/friend/confirmRegisterStatus")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends exactly the same request as selectWithdraw.
     */
    public void selectBeforeCash(StringCallback callback) {
        try {
            GetRequest request = OkGo.<String>get(url + "/api/worker/wallet/selectBeforeCash")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A GET with no parameters, sent to the wallet info path.
     */
    public void info(StringCallback callback) {
        try {
            GetRequest request = OkGo.<String>get(url + "/api/worker/wallet/info")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void findRealNameAuth(StringCallback callback) {
        try {
            // A POST with no body. The realNameAuth and realNameAuthNew methods post JSON to their
            // own paths instead.
            PostRequest request = OkGo.<String>post(url + "/api/worker/findRealNameAuth")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getApplyRider(StringCallback callback) {
        try {
            // A GET with no parameters. applyRider, further down, posts to the neighbouring
            // applyRider path.
            GetRequest request = OkGo.<String>get(url + "/api/rider/getApplyRider")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查询志愿者是否有积分
    public void getWorkerPoint(String jsonString,StringCallback callback) {
        try {
            // The JSON body from the caller is the only input besides the headers.
            PostRequest request = OkGo.<String>post(url + "/api/worker/getWorkerPoint")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // /api/rider/getRiderHomePage
    // 骑手首页
    public void getRiderHomePage(StringCallback callback) {
        try {
            // A GET with no parameters, so the token header is the only caller-specific input.
            GetRequest request = OkGo.<String>get(url + "/api/rider/getRiderHomePage")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // /api/store/store/getStoreHomePage
    public void getStoreHomePage(StringCallback callback) {
        try {
            // Same shape as getRiderHomePage, on the store home path.
            GetRequest request = OkGo.<String>get(url + "/api/store/store/getStoreHomePage")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // /api/store/apply/getStoreApplyInfo
    public void getStoreApplyInfo(StringCallback callback) {
        try {
            // A POST with no body, unlike submitStoreApply, which posts the application JSON.
            PostRequest request = OkGo.<String>post(url + "/api/store/apply/getStoreApplyInfo")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 统计订单数量
    // countStoreOrderByStatus
    // 固定按状态 "1" 统计
    public void countStoreOrderByStatus(StringCallback callback) {
        try {
            PostRequest request = OkGo.<String>post(url + "/api/store/order/countStoreOrderByStatus")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson("{\"status\": \"1\"}")
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A POST with no body, so the token header alone identifies the worker.
     */
    public void workerDetail(StringCallback callback) {
        try {
            PostRequest request = OkGo.<String>post(url + "/api/worker/workerDetail")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //    /api/dic/bank/getBankNameByCardNo
    public void getBankNameByCardNo(String bankCardNo, StringCallback callback) {
        try {
            // The card number is added as the bankCardNo query parameter, and OkGo places it in
            // the request URL.
            GetRequest request = OkGo.<String>get(url + "/api/dic/bank/getBankNameByCardNo")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("bankCardNo", bankCardNo)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //   密码登录
    public void passwordLogin(String jsonString,StringCallback callback) {
        try {
            // Same shape as userLogin; only the path and the expected JSON fields differ.
            PostRequest request = OkGo.<String>post(url + "/api/worker/passwordLogin")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    添加银行卡
    public void addBankCard(String jsonString,StringCallback callback) {
        try {
            // Card details go in the caller's JSON body. removeBankCard, further down, deletes a
            // card by a cardId query parameter.
            PostRequest request = OkGo.<String>post(url + "/api/worker/wallet/addBankCard")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    验证登录验证码
    public void checkCaptchaWithMobile(String jsonString,StringCallback callback) {
        try {
            // Posts the caller's JSON, which must carry both the mobile number and the code to
            // check.
            PostRequest request = OkGo.<String>post(url + "/api/sms/checkCaptchaWithMobile")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    bindMobile
    public void bindMobile(String jsonString,StringCallback callback) {
        try {
            // Same JSON-body shape as the other bind methods, on the bindMobile path.
            PostRequest request = OkGo.<String>post(url + "/api/worker/bindMobile")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts to a path beside /api/sms/receive, which receive() uses. Both send the caller's JSON
     * unchanged.
     */
    public void receiveNCT(String jsonString,StringCallback callback){
        try {
            PostRequest request = OkGo.<String>post(url + "/api/sms/receiveNCT")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //    上传工单语音
    public void addCalling(String jsonString,StringCallback callback) {
        try {
            // Posts a JSON body. addCallingNew, further down, uses the separate addCallingNew
            // path.
            PostRequest request = OkGo.<String>post(url + "/api/worker/calling/addCalling")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * path is appended after a literal "?" without encoding, so it must already be a finished
     * query string. For path "a=1&b=2" the address ends in /stopCalling?a=1&b=2, and an empty path
     * leaves a bare "?" at the end.
     */
    public void stopCalling(String path, StringCallback callback) {
        try {
            GetRequest request = OkGo.<String>get(url + "/api/worker/calling/stopCalling?" + path)
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    志愿者订单开始（status 为 "0"）或结束
    public void addOrderStart(String jsonString, String status, StringCallback callback) {
        // equals is called on status, so a null status throws inside the try. The exception is
        // printed, and no request is sent.
        try {
            String url0 = "";
            // Only the exact string "0" selects the start path. Any other value, such as "1" or
            // "", sends the request to /api/order/addOrderEnd.
            if (status.equals("0")) {
                url0 = "/api/order/addOrderStart";
            } else {
                url0 = "/api/order/addOrderEnd";

            }
            // url0 is always set by one of the two branches before this line, so its empty
            // starting value is never sent.
            PostRequest request = OkGo.<String>post(url + url0)
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //    意见反馈
    public void addAdvice(String jsonString,StringCallback callback) {
        try {
            // Feedback content travels only in the caller's JSON body.
            PostRequest request = OkGo.<String>post(url + "/api/worker/advice/addAdvice")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //    添加证书
    public void addWorkerCertificate(String jsonString,StringCallback callback){
        try {
            // The certificate data is sent as JSON. If it refers to files, they must be uploaded
            // first, for example through batchUpload.
            PostRequest request = OkGo.<String>post(url + "/api/certificate/addWorkerCertificate")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A multipart POST. Every File in the list is attached under the same form field name, "file",
     * so the server receives one repeated field.
     */
    public void batchUpload(List<File> file, StringCallback callback){
        try {
            PostRequest request = OkGo.<String>post(url + "/common/batchUpload")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .addFileParams("file", file)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same path and field name as batchUpload, but it takes OkGo FileWrapper entries. Each entry
     * carries its own file name and content type along with the file.
     */
    public void batchUploadNew(List<HttpParams.FileWrapper> file, StringCallback callback){
        try {
            PostRequest request = OkGo.<String>post(url + "/common/batchUpload")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .addFileWrapperParams("file", file)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same multipart "file" field as batchUpload, on the avatar path. It takes a list,
     * even when there is only one picture.
     */
    public void updateAvatar(List<File> file, StringCallback callback) {
        try {
            PostRequest request = OkGo.<String>post(url + "/api/worker/updateAvatar")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .addFileParams("file", file)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getOrderList(String status, String orderType, String searchTime, StringCallback callback) {
        try {
            // All three filters become query parameters. For example, status "1", orderType "2"
            // and searchTime "x" give ?status=1&orderType=2&searchTime=x.
            GetRequest request = OkGo.<String>get(url + "/api/order/getOrderList")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("status", status)
                    .params("orderType", orderType)
                    .params("searchTime", searchTime)
                    .tag(this);

            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //   查询提现申请
    public void selectCash(String cashId,StringCallback callback){
        try {
            // cashId is the only query parameter, sent next to the two headers.
            GetRequest request = OkGo.<String>get(url + "/api/worker/wallet/selectCash")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("cashId", cashId)
                    .tag(this);

            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    查询余额详情
    public void detailInfo(String detailId, StringCallback callback) {
        try {
            // Same shape as selectCash, keyed by detailId instead.
            GetRequest request = OkGo.<String>get(url + "/api/worker/wallet/detailInfo")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("detailId", detailId)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void findNewNotice(StringCallback callback) {
        try {
            // A GET with no parameters, so the token header is the only input.
            GetRequest request = OkGo.<String>get(url + "/api/comment/findNewNotice")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void selectNewestActivity(StringCallback callback) {
        try {
            // A GET with no parameters, sent to the newest-activity path.
            GetRequest request = OkGo.<String>get(url + "/api/worker/activity/selectNewestActivity")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void getBankCardListNoPage(StringCallback callback) {
        try {
            // A GET with no parameters. Cards are added with addBankCard and removed with
            // removeBankCard.
            GetRequest request = OkGo.<String>get(url + "/api/worker/wallet/getBankCardListNoPage")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 银行列表
    public void list(StringCallback callback) {
        try {
            // A GET with no parameters on the bank dictionary path. getBankNameByCardNo, on the
            // same dictionary, sends a card number instead.
            GetRequest request = OkGo.<String>get(url + "/api/dic/bank/list")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    获取业务消息通知
    public void getActivityMessageList(String pageNum, StringCallback callback) {
        try {
            // Page size is fixed at 10 and title is always empty, so only pageNum varies. A
            // pageNum of "3" produces ?title=&pageSize=10&pageNum=3.
            GetRequest request = OkGo.<String>get(url + "/api/system/getActivityMessageList")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("title", "")
                    .params("pageSize", "10")
                    .params("pageNum", pageNum)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    获取公告
    public void findNoticeList(String pageNum, StringCallback callback) {
        try {
            // Same paging as getActivityMessageList, but without the title parameter.
            GetRequest request = OkGo.<String>get(url + "/api/comment/findNoticeList")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("pageSize", "10")
                    .params("pageNum", pageNum)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    app钱包明细
    public void detailListNew(String pageNum, String operationType, String detailType, StringCallback callback) {
        try {
            // pageSize is fixed at 10. pageNum, operationType and detailType come from the caller
            // and are added unchanged.
            GetRequest request = OkGo.<String>get(url + "/api/worker/wallet/detailListNew")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("pageSize", "10")
                    .params("pageNum", pageNum)
                    .params("operationType", operationType)
                    .params("detailType", detailType)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    获取常见问题
    public void getQueryAnswerListForCommon(String jsonString ,StringCallback callback) {
        try {
            // pageSize is set here as the fixed value "200", while the rest of the query comes
            // from the caller's JSON body.
            PostRequest request = OkGo.<String>post(url + "/api/system/getQueryAnswerListForCommon")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("pageSize", "200")
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    通过订单id获取订单更新时间列表
    public void selectOrderLogTimeByOrderId(String jsonString,StringCallback callback) {
        try {
            // The order is chosen only through the JSON body; no orderId parameter is added here.
            PostRequest request = OkGo.<String>post(url + "/api/order/log/selectOrderLogTimeByOrderId")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 店铺申请模块
     */

    // /api/store/apply/submitStoreApply
    public void submitStoreApply(String jsonString,StringCallback callback) {
        try {
            // Posts the whole application as the caller's JSON. getStoreApplyInfo reads back from
            // a separate path.
            PostRequest request = OkGo.<String>post(url + "/api/store/apply/submitStoreApply")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    申请成为骑手
    public void applyRider(StringCallback callback){
        try {
            // A POST without a body. getApplyRider is the GET on the neighbouring path.
            PostRequest request=OkGo.<String>post(url + "/api/rider/applyRider")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新店铺资格证
    // /api/store/store/editStoreAptitude      editStoreAptitude
    public void editStoreAptitude(String jsonString,StringCallback callback) {
        try {
            // The store edit methods from here on differ only in their paths. Each one posts the
            // caller's JSON body unchanged, and none checks the fields here.
            PostRequest request = OkGo.<String>post(url + "/api/store/store/editStoreAptitude")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // /api/store/store/editApplyPage
    public void editApplyPage(String jsonString,StringCallback callback) {
        try {
            // Same shape as editStoreAptitude, on the editApplyPage path.
            PostRequest request = OkGo.<String>post(url + "/api/store/store/editApplyPage")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // /api/store/store/editStoreAddress
    public void editStoreAddress(String jsonString,StringCallback callback) {
        try {
            // Address fields come entirely from the caller's JSON.
            PostRequest request = OkGo.<String>post(url + "/api/store/store/editStoreAddress")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // /api/store/store/ifEditField
    public void ifEditField(String jsonString,StringCallback callback) {
        try {
            // Posts JSON to the ifEditField path, using the same shape as the edit methods around
            // it.
            PostRequest request = OkGo.<String>post(url + "/api/store/store/ifEditField")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    开启门店

    public void openStore(StringCallback callback) {
        try {
            // A POST with no body. openStore and closeStore are told apart only by their paths.
            PostRequest request = OkGo.<String>post(url + "/api/store/store/openStore")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    闭店

    public void closeStore(StringCallback callback) {
        try {
            // The counterpart to openStore: it also has no body.
            PostRequest request = OkGo.<String>post(url + "/api/store/store/closeStore")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // /api/store/store/editStoreFile store 商家
    public void editStoreFile(String jsonString,StringCallback callback) {
        try {
            // Posts the caller's JSON to the editStoreFile path.
            PostRequest request = OkGo.<String>post(url + "/api/store/store/editStoreFile")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // /api/store/store/editStore //店铺资料
    public void editStore(String jsonString,StringCallback callback) {
        try {
            // Posts the store profile JSON, which is separate from the aptitude, address and file
            // edits above.
            PostRequest request = OkGo.<String>post(url + "/api/store/store/editStore")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 骑手Rider模块
     */

    //    可接单骑手信息
    public void getRiderInfo(StringCallback callback){
        try {
            // The no-argument form. An overload taking pageNum and workerId, further down, targets
            // the same path.
            GetRequest request=OkGo.<String>get(url+"/api/rider/getRiderInfo")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    骑手开始接单
    public void startReceiveOrder(StringCallback callback){
        try {
            // A POST with no body under /api/rider, separate from the worker-side startReceive.
            PostRequest request=OkGo.<String>post(url+"/api/rider/startReceiveOrder")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    骑手结束接单
    public void endReceiveOrder(StringCallback callback){
        try {
            // The pair to startReceiveOrder: it also has no body, and only the path differs.
            PostRequest request=OkGo.<String>post(url+"/api/rider/endReceiveOrder")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //   /api/worker/realNameAuthNew 实名认证（新接口）
    public void realNameAuthNew(String jsonString,StringCallback callback){
        try {
            // Posts to realNameAuthNew, which is separate from the realNameAuth path used by the
            // next method. Both take a JSON body.
            PostRequest request=OkGo.<String>post(url+"/api/worker/realNameAuthNew")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void realNameAuth(String jsonString, StringCallback callback){
        try {
            // Same shape as realNameAuthNew, on the older realNameAuth path.
            PostRequest request=OkGo.<String>post(url+"/api/worker/realNameAuth")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //    判断服务人员是否有未完结订单
    public void hasNotCompleteOrder(String jsonString, StringCallback callback) {
        try {
            // The order or worker being checked is given only inside the JSON body.
            PostRequest request=OkGo.<String>post(url+"/api/order/hasNotCompleteOrder")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    添加志愿者好友
    public void addWorkerFriend(String jsonString, StringCallback callback) {
        try {
            // Posts the friend request as JSON under the friend paths.
            PostRequest request=OkGo.<String>post(url+"/api/worker/friend/addWorkerFriend")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void answerPraiseAdd(String jsonString, StringCallback callback) {
        try {
            // The POST counterpart to answerPraiseSelect, which queries by answerId with a GET.
            PostRequest request=OkGo.<String>post(url+"/api/worker/answerPraiseAdd")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    根据工单id查询图片和描述信息
    public void getOrderImgListByWorkerIdNOPage(String jsonString,StringCallback callback){
        try {
            // The order id named in the path's meaning travels only inside the JSON body.
            PostRequest request=OkGo.<String>post(url+"/api/order/getOrderImgListByWorkerIdNOPage")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //    解绑银行卡
    public void removeBankCard(String cardId,StringCallback callback){
        try {
            // A GET that carries cardId as a query parameter, so the id appears in the request
            // URL.
            GetRequest request=OkGo.<String>get(url+"/api/worker/wallet/removeBankCard")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("cardId", cardId)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void answerPraiseSelect(String answerId,StringCallback callback){
        try {
            // answerId is the only query parameter.
            GetRequest request=OkGo.<String>get(url+"/api/worker/answerPraiseSelect")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("answerId",answerId)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    服务端统一获取数据单位
    public void getStoreUnitList(StringCallback callback) {
        try {
            // The method name and the path differ: it posts to getStoreWorkerUnitList with no
            // body.
            PostRequest request=OkGo.<String>post(url+"/api/store/goods/getStoreWorkerUnitList")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //    根据订单id查询工单备注信息
    public void getOrderNoteListByOrderId(String orderId, StringCallback callback) {
        try {
            // The path ends in NOPage although the method name does not. orderId is the only query
            // parameter.
            GetRequest request=OkGo.<String>get(url+"/api/order/getOrderNoteListByOrderIdNOPage")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("orderId", orderId)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 商品管理
     * */


    //    商品分类查询
    public void findGoodsListForClassify( StringCallback callback){
        try {
            // A GET with no parameters. Goods are grouped by classification on the server side of
            // this path.
            GetRequest request=OkGo.<String>get(url+"/api/store/goodsClassify/findGoodsListForClassify")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    商家接单
    public void acceptStoreOrder(String jsonString,StringCallback callback){
        try {
            // Posts the caller's JSON, which must identify the store order being accepted.
            PostRequest request=OkGo.<String>post(url+"/api/store/order/acceptStoreOrder")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    同意或拒绝用户发起的取消
    public void acceptStoreOrderCancelApply(String jsonString,StringCallback callback){
        try {
            // The same JSON carries both the order and whether the cancel is approved, because
            // there is no separate argument for either.
            PostRequest request=OkGo.<String>post(url+"/api/store/order/acceptStoreOrderCancelApply")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    骑手认领
    public void riderClaim(String jsonString,StringCallback callback){
        try {
            // The rider order actions (claim, arrival and accept) all post a caller-built JSON
            // body under /api/rider/order, with no argument checks here.
            PostRequest request=OkGo.<String>post(url+"/api/rider/order/riderClaim")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void riderArrival(String jsonString,StringCallback callback){
        try {
            // Same shape as riderClaim, on the arrival path.
            PostRequest request=OkGo.<String>post(url+"/api/rider/order/riderArrival")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void riderAcceptOrder(String jsonString,StringCallback callback){
        try {
            // Same shape as riderClaim, on the accept path.
            PostRequest request=OkGo.<String>post(url+"/api/rider/order/riderAcceptOrder")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    添加或编辑商品
    public void editStoreGoods(String jsonString,StringCallback callback){
        try {
            // Whether a product is added or edited is decided by the caller's JSON.
            // submitStoreGoods posts to its own path.
            PostRequest request=OkGo.<String>post(url+"/api/store/goods/editStoreGoods")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    商品分类列表
    public void findGoodsClassifyList( StringCallback callback){
        try {
            // A GET with no parameters. findGoodsListForClassify uses a different path under the
            // same goodsClassify prefix.
            GetRequest request=OkGo.<String>get(url+"/api/store/goodsClassify/findGoodsClassifyList")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    店铺行业类型
    public void findStoreTypeList(StringCallback callback){
        try {
            // A GET with no parameters, sent to the store type list path.
            GetRequest request=OkGo.<String>get(url+"/api/store/store/findStoreTypeList")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    根据证书id获取分类
    public void getCategoryListByCertifid(String certificateId,StringCallback callback){
        try {
            // certificateId is the only query parameter.
            GetRequest request=OkGo.<String>get(url+"/api/category/getCategoryListByCertifid")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("certificateId", certificateId)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectUserInfoByUserId(String jsonString,StringCallback callback){
        try {
            // The user id is sent only inside the JSON body.
            PostRequest request=OkGo.<String>post(url+"/api/user/selectUserInfoByUserId")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void editGoodsClassify(String jsonString,StringCallback callback){
        try {
            // Editing has its own path, separate from addGoodsClassify and delGoodsClassify. All
            // three post JSON.
            PostRequest request=OkGo.<String>post(url+"/api/store/goodsClassify/editGoodsClassify")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//    骑手开始接单，进行中订单
    public void findRiderOrderStartingList(StringCallback callback){
        try {
            // A GET with no parameters, unlike findRiderOrderList, which posts a status filter as
            // JSON.
            GetRequest request=OkGo.<String>get(url+"/api/rider/order/findRiderOrderStartingList")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    根据状态获取骑手所有订单
    public void findRiderOrderList(String jsonString,StringCallback callback){
        try {
            // The status filter is given entirely inside the caller's JSON.
            PostRequest request=OkGo.<String>post(url+"/api/rider/order/findRiderOrderList")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void findRiderOrderAcceptList(StringCallback callback){
        try {
            GetRequest request=OkGo.<String>get(url+"/api/rider/order/findRiderOrderAcceptList")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("lat",sp.getString("mLatitude",""))
                    .params("lon",sp.getString("mLongtitude",""))
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


//    根据商家id和状态获取商家订单
    public void storeOrderListWithoutMonth(String jsonString,StringCallback callback){
        try {
            // Posts a JSON filter that carries the store and status. storeOrderList, below, uses a
            // separate path.
            PostRequest request=OkGo.<String>post(url+"/api/store/order/storeOrderListWithoutMonth")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void storeOrderList(String jsonString,StringCallback callback){
        try {
            // Same shape as storeOrderListWithoutMonth, on the storeOrderList path.
            PostRequest request=OkGo.<String>post(url+"/api/store/order/storeOrderList")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    删除商品分类
    public void delGoodsClassify(String jsonString,StringCallback callback){
        try {
            // The classification to delete is named only in the JSON body.
            PostRequest request=OkGo.<String>post(url+"/api/store/goodsClassify/delGoodsClassify")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    商品详情
    public void goodsDetail(String goodsId,StringCallback callback){
        try {
            // goodsId is the only query parameter.
            GetRequest request=OkGo.<String>get(url+"/api/store/goods/goodsDetail")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("goodsId",goodsId)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //   提交商品
    // /api/store/goods/submitStoreGoods
    public void submitStoreGoods(String jsonString , StringCallback callback) {
        try {
            // Uses a separate path from editStoreGoods. Both post the caller's JSON.
            PostRequest request=OkGo.<String>post(url+"/api/store/goods/submitStoreGoods")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    添加商品类型
    public void addGoodsClassify(String jsonString,StringCallback callback){
        try {
            // Posts the new classification as JSON.
            PostRequest request=OkGo.<String>post(url+"/api/store/goodsClassify/addGoodsClassify")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void findAllOrderLogListNOPage(String jsonString,StringCallback callback){
        try {
            // The order is chosen only through the JSON body, the same as
            // selectOrderLogTimeByOrderId.
            PostRequest request=OkGo.<String>post(url+"/api/order/log/findAllOrderLogListNOPage")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *        team 团办模块
     * */

    public void teamMemberRefuse(String jsonString,StringCallback callback){
        try {
            // The team methods below each post a caller-built JSON body. No team or member id is
            // added here.
            PostRequest request=OkGo.<String>post(url+"/api/worker/team/teamMemberRefuse")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//    团队负责人请求分单
    public void updateApply(String jsonString,StringCallback callback){
        try {
            // Posts to /api/apply, not to the /api/worker/team paths the other team methods use.
            PostRequest request=OkGo.<String>post(url+"/api/apply/updateApply")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //    解散团队
    public void releaseTeam(String jsonString,StringCallback callback){
        try {
            // Posts the caller's JSON, which must identify the team.
            PostRequest request=OkGo.<String>post(url+"/api/worker/team/releaseTeam   ")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void teamMemberAgree(String jsonString,StringCallback callback){
        try {
            // Same shape as teamMemberRefuse, on the agree path.
            PostRequest request=OkGo.<String>post(url+"/api/worker/team/teamMemberAgree")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void teamMemberConfirm(String jsonString,StringCallback callback){
        try {
            // Same shape as teamMemberAgree, on the confirm path.
            PostRequest request=OkGo.<String>post(url+"/api/worker/team/teamMemberConfirm")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void remindPay(String jsonString,StringCallback callback){
        try {
            // The order to remind about is named only in the JSON body.
            PostRequest request=OkGo.<String>post(url+"/api/order/remindPay")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void editUserInfo(String jsonString,StringCallback callback){
        try {
            // Profile fields come entirely from the caller's JSON. Avatar changes go through
            // updateAvatar instead.
            PostRequest request=OkGo.<String>post(url+"/api/worker/editUserInfo")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createGroup(String jsonString,StringCallback callback){
        try {
            // Posts under /api/order/group, with the group details taken from the caller's JSON.
            PostRequest request=OkGo.<String>post(url+"/api/order/group/createGroup")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    保存用户邀请状态
    public void saveInviteStatus(String jsonString,StringCallback callback){
        try {
            // Lives with the other friend paths, and the status is sent in the JSON body.
            PostRequest request=OkGo.<String>post(url+"/api/worker/friend/saveInviteStatus")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void getCategoryManage(StringCallback callback){
        try {
            // A GET with no parameters, sent to the category manage path.
            GetRequest request=OkGo.<String>get(url+"/api/category/getCategoryManage")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    证书管理
    public void getCertificateManagerNOPage(StringCallback callback){
        try {
            // A GET with no parameters, so the token header alone selects whose certificates are
            // returned.
            GetRequest request=OkGo.<String>get(url+"/api/certificate/getCertificateManagerNOPage")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    通过订单查询志愿者好友  生成团办订单
    public void getWorkerFriendListNoPage(String orderId,StringCallback callback){
        try {
            // orderId is the only query parameter.
            GetRequest request=OkGo.<String>get(url+"/api/worker/friend/getWorkerFriendListNoPage")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("orderId",orderId)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //    查询志愿者好友
    public void getWorkerFriendList(StringCallback callback){
        try {
            // pageSize is fixed at "1000" and no page number is sent.
            GetRequest request=OkGo.<String>get(url+"/api/worker/friend/getWorkerFriendList")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("pageSize","1000")
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    查询邀请列表
    public void getInviteList(StringCallback callback){
        try {
            // A GET with no parameters, sent to the invite list path.
            GetRequest request=OkGo.<String>get(url+"/api/worker/friend/getInviteList")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //    验证商家订单
    public void verifyStoreOrder(String jsonString,StringCallback callback) {
        try {
            // The store order and the value to verify both travel inside the JSON body.
            PostRequest request=OkGo.<String>post(url+"/api/store/order/verifyStoreOrder")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    getWorkerListByPhoneNoPage  生成订单 团队协助
    //    通过手机号关键字查询服务人员
    public void getWorkerListByPhoneNoPage(String phoneKeyWord,StringCallback callback){

        try {
            // phoneKeyWord is added to the query string as given. Any partial-match rules belong
            // to the server.
            GetRequest request=OkGo.<String>get(url+"/api/worker/getWorkerListByPhoneNoPage")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("phoneKeyWord",phoneKeyWord)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    /**
     * 紧急联系人模块
     * */

    //    添加紧急联系人
    public void emergencyContactAdd(String jsonString,StringCallback callback){

        try {
            // The contact data is posted as JSON. Update and delete use the separate methods
            // further down.
            PostRequest request=OkGo.<String>post(url+"/api/worker/emergencyContactAdd")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //    更换手机号
    public void changeMobile(String jsonString,StringCallback callback){
        try {
            // Posts the new number and any check code only inside the JSON body.
            PostRequest request=OkGo.<String>post(url+"/api/setup/changeMobile")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    获取紧急联系人
    public void findEmergencyContactListNoPage(StringCallback callback){
        try {
            // A GET with no parameters, so the token header alone selects whose contacts are
            // listed.
            GetRequest request=OkGo.<String>get(url+"/api/worker/findEmergencyContactListNoPage")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    删除联系人
    public void emergencyContactDel(String contactId,StringCallback callback){
        try {
            // A GET that removes a contact, with contactId as its only query parameter.
            GetRequest request=OkGo.<String>get(url+"/api/worker/emergencyContactDel")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("contactId",contactId)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    编辑联系人
    public void emergencyContactUpdate(String jsonString,StringCallback callback){
        try {
            // Posts the edited contact as JSON. The contact's id must be inside that body.
            PostRequest request=OkGo.<String>post(url+"/api/worker/emergencyContactUpdate")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //    发起提现
    public void cashApply(String jsonString,StringCallback callback){
        try {
            // This path is separate from cashApplyAdd's /wallet/cashApplyAdd. Both take JSON from
            // the caller.
            PostRequest request=OkGo.<String>post(url+"/api/worker/wallet/cashApply")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    保存提现密码
    public void saveCashPassword(String jsonString, StringCallback callback){
        try {
            // Uses the same password prefix as savePassword and checkOriginalPassword, on its own
            // path.
            PostRequest request=OkGo.<String>post(url+"/api/setup/password/saveCashPassword")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //    注销
    public void closeAccount(String jsonString,StringCallback callback){
        try {
            // Like logout, it does not touch the stored token. That is left to whatever handles
            // the callback.
            PostRequest request=OkGo.<String>post(url+"/api/setup/closeAccount")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void receive(String jsonString,StringCallback callback){
        try {
            // The sms receive path sits next to receiveNCT, with the same JSON-body shape.
            PostRequest request=OkGo.<String>post(url+"/api/sms/receive")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    检查实名认证是否已存在
    public void checkRealname(String jsonString,StringCallback callback){
        try {
            // Posts the identity data as JSON so the server can check it before realNameAuth or
            // realNameAuthNew is called.
            PostRequest request=OkGo.<String>post(url+"/api/worker/checkRealname")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //    验证原密码
    public void checkOriginalPassword(String jsonString,StringCallback callback){
        try {
            // Posts the current password inside the JSON body.
            PostRequest request=OkGo.<String>post(url+"/api/setup/password/checkOriginalPassword")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }





    /**
     * Static, so it can be called without getInstance. It uses neither url nor the HTTP token.
     */
    public static void imLogin(String name) {
        // userSig 为用户登录凭证，由 GenerateTestUserSig 在本地生成
        String userSig = GenerateTestUserSig.genTestUserSig(name);
        // Logs only that a signature was produced, not its value.
        Log.e("immmmmmmmmm", "userSig generated");
        // The login is asynchronous. The push setting and the message listener below are applied
        // only inside onSuccess.
        TUIKit.login(name, userSig, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.e("immmmmmmmmm", "IM登陆成功");
                // Offline push is enabled through the SDK manager as soon as login succeeds.
                TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
                settings.setEnabled(true);
                TIMManager.getInstance().setOfflinePushSettings(settings);
                // The listener turns SDK message callbacks into EventBus events for any
                // subscribers in the app.
                TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
                    @Override
                    public boolean onNewMessages(List<TIMMessage> list) {
                        // Subscribers receive two posts per batch, in this order: the marker
                        // string "hasNewImMsg", then the first message in the list. The other
                        // messages in the same batch are not posted one by one.
                        EventBus.getDefault().post("hasNewImMsg");
                        EventBus.getDefault().post(list.get(0));

                        // Returning false leaves the messages unconsumed, so other message
                        // listeners registered with the SDK still receive them.
                        return false;
                    }
                });
            }

            // On failure nothing is logged or posted to EventBus, so no subscriber hears about it.
            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }

    //    获取联系我们
    public void selectNewest(String positionId,StringCallback callback){
        try {
            // positionId is the only query parameter. selectProtocol, below, sends the same
            // parameter to a different path.
            GetRequest request=OkGo.<String>get(url+"/api/system/selectNewest")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("positionId",positionId)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    获取用户协议
    public void selectProtocol(String positionId,StringCallback callback){
        try {
            // Same parameter as selectNewest, on the protocol path.
            GetRequest request=OkGo.<String>get(url+"/api/system/selectProtocol")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("positionId",positionId)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    填写邀请码
    public void bindInvitedCode(String jsonString,StringCallback callback){
        try {
            // The invite code is sent inside the JSON body.
            PostRequest request=OkGo.<String>post(url+"/api/worker/bindInvitedCode")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void getAdvertList(String jsonString,StringCallback callback){
        try {
            // Which adverts are returned is decided by the caller's JSON body.
            PostRequest request=OkGo.<String>post(url+"/api/system/getAdvertList")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //   图片id 获取url
    public void getImage(String fileId,StringCallback callback){
        try {
            // fileId is the only query parameter, and the response arrives as a string through the
            // callback.
            GetRequest request=OkGo.<String>get(url+"/common/getImage")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("fileId",fileId)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectByVersionNumber(String versionNumber,StringCallback callback){
        try {
            // application is a fixed literal, while versionNumber comes from the caller. Both are
            // added to the query string.
            GetRequest request=OkGo.<String>get(url+"/api/system/selectByVersionNumber")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("application","AZSF")
                    .params("versionNumber",versionNumber)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    查询所有工单评论
    public void selectCommentByOrderIdForWorker(String orderId,StringCallback callback){
        try {
            // orderId is the only query parameter.
            GetRequest request=OkGo.<String>get(url+"/api/comment/selectCommentByOrderIdForWorker")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("orderId",orderId)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // /api/store/comment/findstoreOrderCommentListForRider
    public void findstoreOrderCommentListForRider(int pageNum,String workerId, StringCallback callback) {
        try {
            // pageNum is an int here, added through OkGo's int overload of params. pageSize is
            // fixed at "1000", and workerId is added unchanged.
            GetRequest request=OkGo.<String>get(url+"/api/store/comment/findstoreOrderCommentListForRider")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("pageNum",pageNum)
                    .params("pageSize","1000")
                    .params("workerId",workerId)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An overload of getRiderInfo that requests the same path.
     */
    public void getRiderInfo(int pageNum,String workerId, StringCallback callback) {
        try {
            GetRequest request=OkGo.<String>get(url+"/api/rider/getRiderInfo")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    /api/store/comment/findstoreOrderCommentListForMerchant
    public void findstoreOrderCommentListForMerchant(int pageNum, StringCallback callback) {
        try {
            // Unlike the rider version above, pageSize here is 10, so pageNum steps through pages
            // of ten.
            GetRequest request=OkGo.<String>get(url+"/api/store/comment/findstoreOrderCommentListForMerchant")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("pageSize","10")
                    .params("pageNum",pageNum)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getServicePhone(String jsonString, StringCallback callback) {
        try {
            // Posts under /api/proxyer, with the caller's JSON as the only input besides the
            // headers.
            PostRequest request=OkGo.<String>post(url+"/api/proxyer/getServicePhone")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addCallingNew(String jsonString, StringCallback callback) {
        try {
            // Separate from addCalling's path, with the same JSON-body shape.
            PostRequest request=OkGo.<String>post(url+"/api/worker/calling/addCallingNew")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    店铺回复评论
    public void submitStoreOrderReplyComment(String jsonString,StringCallback callback){
        try {
            // The reply text and the target comment travel inside the JSON body.
            PostRequest request=OkGo.<String>post(url+"/api/store/comment/submitStoreOrderReplyComment")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    findSysCommentTagsListForMerchant
    public void findSysCommentTagsListForMerchant(String storeOrderId,StringCallback callback){
        try {
            // storeOrderId is the only query parameter.
            GetRequest request=OkGo.<String>get(url+"/api/store/comment/findSysCommentTagsListForMerchant")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("storeOrderId",storeOrderId)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //    用户评价
    public void submitStoreOrderComment(String jsonString,StringCallback callback){
        try {
            // Posts the rating JSON for a store order. submitStoreOrderReplyComment, above, uses
            // its own path.
            PostRequest request=OkGo.<String>post(url+"/api/store/comment/submitStoreOrderComment")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .upJson(jsonString)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    评论详情
    public void storeOrderCommentDetail(String storeOrderId,StringCallback callback){
        try {
            // storeOrderId is the only query parameter, the same as
            // findSysCommentTagsListForMerchant.
            GetRequest request=OkGo.<String>get(url+"/api/store/comment/storeOrderCommentDetail")
                    .headers("token", token)
                    .headers("UNIQUE-KEY", UNIQUE)
                    .params("storeOrderId",storeOrderId)
                    .tag(this);
            request.execute(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
