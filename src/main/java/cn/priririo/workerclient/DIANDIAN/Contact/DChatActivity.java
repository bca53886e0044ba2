/*
 * Shows one chat conversation whose ChatInfo arrives as JSON under "chatStr" in the launch bundle.
 * When the chat ID begins with "U", the rest of the ID is sent as a userId to the server's
 * unfinished-order check. The chat is set up only after that reply, and the input's tv_cant notice
 * is shown or hidden from the answer. Other chats are set up at once, with no check. The cover
 * view hides the screen until one of these paths removes it. Each incoming SocketMsg repeats the
 * check for "U" chats, and onDestroy ends the chat session.
 */
package cn.priririo.workerclient.DIANDIAN.Contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.priririo.workerclient.Base.BaseActivity;
import cn.priririo.workerclient.Bean.SocketMsg;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.AppApi;
import cn.priririo.workerclient.Util.CheckDoubleUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.GsonUtil;
import cn.priririo.workerclient.Util.KeyParams;

import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.callback.StringCallback;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DChatActivity extends BaseActivity {
    /**
     * Raw JSON from the bundle. chatInfo is replaced by its parsed form in initParms, so the empty
     * ChatInfo below only stands until then.
     */
    String chatStr = "";
    ChatInfo chatInfo = new ChatInfo();
    ChatLayout chatLayout;
    ImageView iv_back;
    TextView tv_title;
    /**
     * Hidden once the chat is set up directly, or once the order check has answered or failed.
     */
    View cover;




    @Override
    public int bindLayout() {
        return R.layout.d_ui_chat;
    }

    @Override
    public View bindView() {
        return null;
    }



    @Override
    public void initParms(Bundle parms) {
        // The bundle must be non-null and hold "chatStr". The parsed ChatInfo feeds the title, the
        // "U" check in setListener and initChatStyle.
        chatStr = parms.getString("chatStr");
        chatInfo = GsonUtil.parseJsonToBean(chatStr, ChatInfo.class);
        setSysUiColor(false);
        setSteepStatusBar(false);
        // The light status-bar flag and the status-bar colour apply only on API 23 and above. The
        // ImmersionBar call after this runs on every API level, with keyboard handling enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.parseColor("#57A8FF"));
        }
        ImmersionBar.with(this).keyboardEnable(true).statusBarColor(R.color.custom_ziti_color).init();

    }

    @Override
    public void initView() {
        chatLayout = (ChatLayout) $(R.id.chat_layout);
        iv_back = (ImageView) $(R.id.iv_back);
        tv_title = (TextView) $(R.id.tv_title);
        cover = $(R.id.cover);

    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(iv_back);
                finish();
            }
        });
        Log.e("immmmmmmm", "doBusiness: "+TIMManager.getInstance().getLoginUser() );
        tv_title.setText(chatInfo.getChatName());
        // The ID must be non-empty, since substring(0, 1) throws on an empty string. Example:
        // "U123" calls getCanChat("123"), while "G9" shows the chat at once without a check.
        if (chatInfo.getId().substring(0, 1).equals("U")) {
            getCanChat(chatInfo.getId().substring(1));
        } else {
            cover.setVisibility(View.GONE);
            initChatStyle();
        }

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * 初始化聊天界面
     */
    public void initChatStyle() {
        // initDefault runs before the token and ChatInfo are handed over, so the layout is built
        // before they are set.
        chatLayout.initDefault();
        chatLayout.getInputLayout().token=getSharedPreferences("token");
        chatLayout.setChatInfo(chatInfo);
        // This drawable draws nothing, so the chat time labels get no visible bubble behind them.
        Drawable chatBg = new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {

            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
        chatLayout.getMessageLayout().setAvatarRadius(50);
        chatLayout.getMessageLayout().setAvatarSize(new int[]{48, 48});
        chatLayout.getMessageLayout().setChatTimeBubble(chatBg);
        chatLayout.getMessageLayout().setAvatar(R.mipmap.dicon_logo);
        chatLayout.getMessageLayout().setChatTimeFontColor(Color.parseColor("#999999"));
        // Received (left) messages use white text and sent (right) messages use dark grey.
        chatLayout.getMessageLayout().setLeftChatContentFontColor(Color.parseColor("#ffffff"));
        chatLayout.getMessageLayout().setRightChatContentFontColor(Color.parseColor("#333333"));

        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                //长按时弹出消息的默认菜单
                chatLayout.getMessageLayout().showItemPopMenu(position, messageInfo, view);
            }

            // Taps on an avatar are ignored.
            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {

            }
        });

    }

    /**
     * The uid is put into the JSON body as-is, so "123" gives {"userId": "123"}. On code "0" the
     * chat is set up, and tv_cant is shown only when hasNotCompleteOrder is exactly "false". Any
     * other value hides it, and an empty "data" leaves tv_cant untouched.
     */
    public void getCanChat(String uid) {
        AppApi.getInstance().hasNotCompleteOrder("{\"userId\": \"" + uid + "\"}", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                String code = GsonUtil.getFieldValue(s, "code");
                if (code.equals("0")) {
                    initChatStyle();

                    String data = GsonUtil.getFieldValue(s, "data");
                    if (EmptyUtils.isNotEmpty(data)) {
                        String hasNotCompleteOrder = GsonUtil.getFieldValue(data, "hasNotCompleteOrder");
                        if (hasNotCompleteOrder.equals("false")) {
                            //不可以
                            chatLayout.getInputLayout().tv_cant.setVisibility(View.VISIBLE);
                        } else {
                            //可以
                            chatLayout.getInputLayout().tv_cant.setVisibility(View.GONE);
                        }
                    }

                } else if (code.equals(AppApi.tokenDespire)) {//token过期就直接退出登录
                    // An expired token ends the login instead of opening the chat.
                    ExitLogin();
                } else if (EmptyUtils.isNotEmpty(GsonUtil.getFieldValue(s, "msg"))) {
                    showToast(GsonUtil.getFieldValue(s, "msg"));
                }
                // Runs after every success branch, error codes included, so the cover goes away
                // even when the chat was not set up.
                cover.setVisibility(View.GONE);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(KeyParams.NotWork);
                // A network failure still shows the chat, but with tv_cant visible, the same as a
                // "false" answer.
                initChatStyle();
                chatLayout.getInputLayout().tv_cant.setVisibility(View.VISIBLE);
                cover.setVisibility(View.GONE);

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(SocketMsg msbMsg) {
        PopupNoticeWindowMana(msbMsg,iv_back);//处理 一些 消息
        // Every socket message repeats the server check for "U" chats. Each successful reply calls
        // initChatStyle again.
        if (chatInfo.getId().substring(0, 1).equals("U")) {
            getCanChat(chatInfo.getId().substring(1));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the chat session in chatLayout after the base class has run its own teardown.
        chatLayout.exitChat();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Activity.startActivity goes through this method, so plain launches are also dropped
        // whenever checkDoubleClick returns false.
        if (CheckDoubleUtil.getInstance().checkDoubleClick(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }

    }

    @Override
    public void widgetClick(View v) {

    }
}
