package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The stand-in for the app's backend: HTTP routes answering {"code","msg","data"} and the
 * push WebSocket at /websocket/&lt;token&gt;. Areas add their routes in a file of their own
 * (see LoginApi, CommonApi) registered in {@link #start()}.
 *
 * <p>All state lives in {@link #state()}; routes, socket callbacks and own calls run while
 * holding its lock. A test touching the state directly does {@code synchronized (b.state())}.
 */
public class Backend {

    /** A route: returns the data of a code-"0" answer, an {@link Answer}, or a raw MockResponse; throws {@link Fail}. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A complete answer (use for a success msg other than the default, or a non-0 code with data). */
    public static class Answer {
        final String code, msg;
        final Object data;

        public Answer(String code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    /** Thrown by a handler: answers {code, msg, data:null}. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static Answer ok(Object data, String msg) {
        return new Answer("0", msg, data);
    }

    public static Fail fail(String code, String msg) {
        return new Fail(code, msg);
    }

    /** A JSON object from key/value pairs; values: String, Number, Boolean, JsonElement, null or a bean. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        return GSON.toJsonTree(v);
    }

    public static final String TOKEN_EXPIRED = "300"; // the app's AppApi.tokenDespire

    private static class Route {
        final boolean needsToken;
        final Handler handler;

        Route(boolean needsToken, Handler handler) {
            this.needsToken = needsToken;
            this.handler = handler;
        }
    }

    /** One open push socket, opened with {@code token}. */
    private static class Sock {
        final String token;
        final WebSocket ws;

        Sock(String token, WebSocket ws) {
            this.token = token;
            this.ws = ws;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final State state = new State();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
    private final Map<String, List<Sock>> sockets = new LinkedHashMap<>(); // worker id -> open sockets

    private Backend() {
    }

    /** Starts a backend on 127.0.0.1 on a free port, with every area's routes. */
    public static Backend start() {
        Backend b = new Backend();
        b.route("/websocket/*", false, new Handler() {
            @Override
            public Object handle(Req r) {
                return b.upgrade(r.rest());
            }
        });
        LoginApi.register(b);
        CommonApi.register(b);
        ContactApi.register(b);
        SettingApi.register(b);
        RiderApi.register(b);
        UserApi.register(b);
        OrderApi.register(b);
        ShopOrderApi.register(b);
        ShopApi.register(b);
        b.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return b.dispatch(request);
            }
        });
        try {
            b.server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend did not start", e);
        }
        return b;
    }

    /** "http://127.0.0.1:PORT" (the value for AppApi.url). */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void shutdown() {
        synchronized (state) {
            for (List<Sock> l : sockets.values()) for (Sock s : l) s.ws.close(1001, "shutdown");
            sockets.clear();
        }
        try {
            server.shutdown();
        } catch (IOException ignored) {
            // already down
        }
    }

    public State state() {
        return state;
    }

    /** Registers a route by path; a path ending in "/*" matches every path under it (see Req.rest()). */
    public void route(String path, boolean needsToken, Handler h) {
        if (path.endsWith("/*")) prefixRoutes.put(path.substring(0, path.length() - 1), new Route(needsToken, h));
        else routes.put(path, new Route(needsToken, h));
    }

    /** The handler registered for an exact path, or null (a later route for the same path can hand requests on to it). */
    public Handler handler(String path) {
        Route r = routes.get(path);
        return r == null ? null : r.handler;
    }

    private MockResponse dispatch(RecordedRequest rr) throws InterruptedException {
        while (server.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
            // MockWebServer keeps every request; drop them, nobody reads them
        }
        String path = rr.getRequestUrl() == null ? "" : "/" + String.join("/", rr.getRequestUrl().pathSegments());
        Route route = routes.get(path);
        String rest = "";
        if (route == null) {
            for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    route = e.getValue();
                    rest = path.substring(e.getKey().length());
                    break;
                }
            }
        }
        if (route == null) return new MockResponse().setResponseCode(404).setBody("Not Found");
        synchronized (state) {
            Req req = new Req(rr, rest, state);
            try {
                if (route.needsToken && req.worker() == null) {
                    String t = req.token();
                    throw fail(TOKEN_EXPIRED, t.isEmpty() ? "缺少TOKEN" : state.retiredTokens.contains(t) ? "TOKEN过期" : "TOKEN错误");
                }
                Object out = route.handler.handle(req);
                if (out instanceof MockResponse) return (MockResponse) out;
                return json(out instanceof Answer ? (Answer) out : ok(out, "操作成功"));
            } catch (Fail f) {
                return json(new Answer(f.code, f.getMessage(), null));
            } catch (Exception e) {
                e.printStackTrace();
                return json(new Answer("500", "服务器开小差了，请稍后再试", null));
            }
        }
    }

    private static MockResponse json(Answer a) {
        JsonObject o = obj("code", a.code, "msg", a.msg, "data", a.data);
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(GSON.toJson(o));
    }

    // ---------------------------------------------------------------- shared answers

    /** The app's User (pref "User"): what every sign-in answers. */
    public static JsonObject user(State.Worker w) {
        return obj("userId", w.id, "token", w.token, "phoneNumber", w.phone, "messageAccount", w.messageAccount,
                "ifAgreeProtocol", w.ifAgreeProtocol, "realnameAuth", w.realnameAuth, "userName", w.userName,
                "nickName", w.nickName, "avatarId", w.avatarId, "invitedCode", w.invitedCode);
    }

    /** A display name: the real name once known, else the nickname. */
    public static String displayName(State.Worker w) {
        return w.userName.isEmpty() ? w.nickName : w.userName;
    }

    /** Signs w in: a new token (the old one stops working), 9999 to the sockets opened with older tokens. */
    JsonObject signIn(State.Worker w) {
        state.issueToken(w);
        for (Sock s : socketsOf(w.id)) if (!s.token.equals(w.token)) send(s, "9999", "");
        return user(w);
    }

    // ---------------------------------------------------------------- push socket

    private MockResponse upgrade(final String token) {
        final State.Worker w = state.byToken(token);
        if (w == null) {
            return json(new Answer(TOKEN_EXPIRED, state.retiredTokens.contains(token) ? "TOKEN过期" : "TOKEN错误", null))
                    .setResponseCode(403);
        }
        final String workerId = w.id;
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            Sock sock;

            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (state) {
                    sock = new Sock(token, ws);
                    List<Sock> l = sockets.get(workerId);
                    if (l == null) sockets.put(workerId, l = new ArrayList<>());
                    l.add(sock);
                }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                synchronized (state) {
                    State.Worker me = state.workers.get(workerId);
                    if (me == null) return;
                    try {
                        JsonObject m = new JsonParser().parse(text).getAsJsonObject();
                        if ("position".equals(m.has("type") ? m.get("type").getAsString() : "")) {
                            JsonObject d = m.getAsJsonObject("data");
                            me.lon = d.get("x").getAsDouble();
                            me.lat = d.get("y").getAsDouble();
                        }
                    } catch (RuntimeException ignored) {
                        // not a message we know (heartbeat etc.)
                    }
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                drop();
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                drop();
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                drop();
            }

            private void drop() {
                synchronized (state) {
                    List<Sock> l = sockets.get(workerId);
                    if (l != null) l.remove(sock);
                }
            }
        });
    }

    private List<Sock> socketsOf(String workerId) {
        List<Sock> l = sockets.get(workerId);
        return l == null ? new ArrayList<Sock>() : new ArrayList<>(l);
    }

    private static void send(Sock s, String code, String data) {
        s.ws.send(GSON.toJson(obj("code", code, "data", data)));
    }

    // ---------------------------------------------------------------- own calls (tests, platform staff)

    /** Pushes {"code":code,"data":data} to every open socket of the worker (data is a string). */
    public void push(String workerId, String code, String data) {
        synchronized (state) {
            for (Sock s : socketsOf(workerId)) send(s, code, data == null ? "" : data);
        }
    }

    /** How many push sockets the worker has open (a test waits for &gt; 0 before pushing). */
    public int connections(String workerId) {
        synchronized (state) {
            return socketsOf(workerId).size();
        }
    }

    /** The last SMS code sent to phone and not used yet, or null. */
    public String smsCode(String phone) {
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    /** Creates a worker (as if registered earlier); returns its id. */
    public String addWorker(String phone, String password, String userName) {
        synchronized (state) {
            State.Worker w = state.newWorker(phone);
            w.password = password == null ? "" : password;
            w.userName = userName == null ? "" : userName;
            w.ifAgreeProtocol = "true";
            UserApi.mine(w).labels.add("11"); //早先注册的师傅已选过工作标签（日常保洁）
            return w.id;
        }
    }

    /** The id of the worker with that phone, or null. */
    public String workerId(String phone) {
        synchronized (state) {
            State.Worker w = state.byPhone(phone);
            return w == null ? null : w.id;
        }
    }

    /** The worker's last position sent over the socket, {lon, lat}, or null. */
    public double[] position(String workerId) {
        synchronized (state) {
            State.Worker w = state.workers.get(workerId);
            return w == null || w.lon == null ? null : new double[]{w.lon, w.lat};
        }
    }

    /** A labour order led by leaderId (who is its first team member); returns the order id. */
    public String createOrder(String leaderId, String categoryName, String address, double latitude, double longitude) {
        synchronized (state) {
            if (!state.workers.containsKey(leaderId)) throw new IllegalArgumentException("no worker " + leaderId);
            State.Order o = new State.Order();
            o.id = "O" + state.nextId();
            o.leaderId = leaderId;
            o.categoryName = categoryName;
            o.address = address;
            o.latitude = latitude;
            o.longitude = longitude;
            o.team.add(leaderId);
            OrderApi.placed(state, o);
            state.orders.put(o.id, o);
            return o.id;
        }
    }

    /** The order's leader invites workerId into the team: push 4401 (PopInviteWork). */
    public void inviteToTeam(String orderId, String workerId) {
        synchronized (state) {
            State.Order o = order(orderId);
            State.Worker leader = state.workers.get(o.leaderId);
            o.invited.add(workerId);
            push(workerId, "4401", GSON.toJson(obj("orderId", o.id, "userName", displayName(leader),
                    "avatarId", leader.avatarId, "categoryName", o.categoryName, "address", o.address,
                    "latitude", String.valueOf(o.latitude), "longitude", String.valueOf(o.longitude))));
        }
    }

    /** The customer asks to pause the order's service; workerId must answer: push 3403 (PopPause). */
    public void askPause(String orderId, String workerId) {
        synchronized (state) {
            State.Order o = order(orderId);
            o.pauseAsked.add(workerId);
            push(workerId, "3403", GSON.toJson(obj("orderId", o.id, "applyType", "3")));
        }
    }

    private State.Order order(String orderId) {
        State.Order o = state.orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        return o;
    }
}
