/*
 * Keeps one WebSocket connection to the server while the service lives. onCreate builds the client
 * from the saved login token and starts a ten-second main-thread timer. Each tick reconnects a
 * closed client on a worker thread or, when the client is open, sends the static message string.
 * Incoming frames become SocketMsg objects posted to EventBus from the main thread. onDestroy
 * stops the timer before closing, then nulls client, which the timer checks before using it.
 */
package cn.priririo.workerclient.Util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import cn.priririo.workerclient.Bean.SocketMsg;

import java.net.URI;

import org.greenrobot.eventbus.EventBus;

/**
 * 长连接服务：用登录 token 连接服务器，把推送转成 SocketMsg 发到 EventBus，
 * 并定时发送 message（定位上报）
 */
public class JWebSocketClientService extends Service {

    private static final long HEART_BEAT_RATE = 10 * 1000;//心跳间隔
    /**
     * Shared by all code in the process; a non-empty value is sent again on every tick while the
     * connection is open, until something replaces it.
     */
    public static String message = "";//待发送的消息

    public JWebSocketClient client;
    private JWebSocketClientBinder mBinder = new JWebSocketClientBinder();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public class JWebSocketClientBinder extends Binder {
        public JWebSocketClientService getService() {
            return JWebSocketClientService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initSocketClient();
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(heartBeatRunnable);
        closeConnect();
        super.onDestroy();
    }

    private void initSocketClient() {
        String token = getSharedPreferences("load_cache", Context.MODE_PRIVATE).getString("token", "");
        URI uri = URI.create(AppApi.url.replaceFirst("^http", "ws") + "/websocket/" + token);
        client = new JWebSocketClient(uri) {
            @Override
            public void onMessage(final String msg) {
                Log.e("JWebSocketClientService", "收到的消息：" + msg);
                final SocketMsg socketMsg = new SocketMsg();
                socketMsg.setCode(GsonUtil.getFieldValue(msg, "code"));
                socketMsg.setData(GsonUtil.getFieldValue(msg, "data"));
                // onMessage runs on the socket library's own thread; posting through the
                // main-looper handler makes the EventBus.post call happen on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(socketMsg);
                    }
                });
            }
        };
        client.connect();
    }

    private void closeConnect() {
        try {
            if (client != null) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client = null;
        }
    }

    //心跳：断开则重连，有消息则发送
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (client != null) {
                if (client.isClosed()) {
                    // reconnectBlocking waits for the handshake, so it runs on a new thread rather
                    // than blocking the main looper.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                client.reconnectBlocking();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else if (client.isOpen() && EmptyUtils.isNotEmpty(message)) {
                    client.send(message);
                }
            }
            // Rescheduled on every tick whatever the state; only removeCallbacks in onDestroy ends
            // the loop.
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };
}
