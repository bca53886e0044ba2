/*
 * A WebSocket client whose open, message, close and error callbacks only write error-level log
 * lines under one tag; the service subclasses it anonymously to handle messages.
 */
package cn.priririo.workerclient.Util;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * 长连接客户端
 */
public class JWebSocketClient extends WebSocketClient {

    public JWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e("JWebSocketClient", "onOpen()");
    }

    @Override
    public void onMessage(String message) {
        Log.e("JWebSocketClient", "onMessage()");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e("JWebSocketClient", "onClose()");
    }

    @Override
    public void onError(Exception ex) {
        // Concatenation logs the exception's toString, not its stack trace.
        Log.e("JWebSocketClient", "onError()" + ex);
    }
}
