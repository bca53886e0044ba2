package backend;

import static backend.Backend.displayName;
import static backend.Backend.fail;
import static backend.Backend.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** Files, protocol pages and the first forms of the homes (store, rider, labour order). */
class CommonApi {

    /** selectProtocol positionId -> page title. */
    static final Map<String, String> PROTOCOLS = new LinkedHashMap<>();

    static {
        PROTOCOLS.put("107", "服务协议");
        PROTOCOLS.put("119", "用户服务协议");
        PROTOCOLS.put("120", "软件使用法律声明");
        PROTOCOLS.put("121", "个人隐私及保护");
        PROTOCOLS.put("122", "点师傅计价规则");
        PROTOCOLS.put("125", "添加银行卡安全协议");
    }

    static void register(final Backend b) {
        final State s = b.state();

        // multipart, parts "file" -> fileRecords in upload order
        b.route("/common/batchUpload", true, r -> {
            List<Req.Part> parts = r.files("file");
            if (parts.isEmpty()) throw fail("1", "请选择要上传的文件");
            JsonArray records = new JsonArray();
            for (Req.Part p : parts) {
                State.StoredFile f = s.storeFile(p.fileName == null ? "file" : p.fileName, p.contentType, p.bytes);
                records.add(obj("fileId", f.id, "fileName", f.name, "fileUrl", b.url() + "/common/getImage?fileId=" + f.id));
            }
            return obj("fileRecords", records);
        });

        // ?fileId=[&width=] -> the bytes (Glide loads it without token)
        b.route("/common/getImage", false, r -> {
            State.StoredFile f = s.files.get(r.param("fileId"));
            if (f == null) return new MockResponse().setResponseCode(404).setBody("Not Found");
            return new MockResponse().setHeader("Content-Type", f.contentType).setBody(new Buffer().write(f.bytes));
        });

        // ?positionId= -> data.url of the page
        b.route("/api/system/selectProtocol", false, r -> {
            String id = r.param("positionId");
            if (id.isEmpty()) throw fail("1", "参数错误");
            return obj("positionId", id, "title", protocolTitle(id), "url", b.url() + "/h5/protocol/" + id + ".html");
        });

        b.route("/h5/protocol/*", false, r -> {
            String id = r.rest().replaceFirst("\\.html$", "");
            String title = protocolTitle(id);
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                    + "<body><h1>" + title + "</h1><p>欢迎使用点师傅。请您仔细阅读本《" + title + "》的全部条款，"
                    + "在您同意并接受全部条款后开始使用我们的服务。</p></body></html>";
            return new MockResponse().setHeader("Content-Type", "text/html;charset=utf-8")
                    .setBody(new Buffer().write(html.getBytes(StandardCharsets.UTF_8)));
        });

        // rider home: 0 未申请 1 审核中 2 审核失败 3 待接单 4 接单中
        b.route("/api/rider/getRiderHomePage", true, r -> obj("riderStatus", r.worker().riderStatus));

        // {orderId} -> the labour order with its team
        b.route("/api/order/getOrderDetail", true, r -> {
            State.Order o = s.orders.get(r.str("orderId"));
            if (o == null) throw fail("1", "订单不存在");
            return order(b, s, o);
        });

        // the caller's orders being served (已接单/进行中/暂停), data an array (empty if none)
        b.route("/api/order/getServicingOrder", true, r -> {
            JsonArray list = new JsonArray();
            for (State.Order o : s.orders.values()) {
                if (o.team.contains(r.worker().id) && (o.status.startsWith("02") || o.status.startsWith("03"))) list.add(order(b, s, o));
            }
            return list;
        });
    }

    static String protocolTitle(String positionId) {
        String t = PROTOCOLS.get(positionId);
        return t == null ? "协议" : t;
    }

    static JsonObject order(Backend b, State s, State.Order o) {
        JsonArray team = new JsonArray();
        for (String id : o.team) {
            State.Worker w = s.workers.get(id);
            if (w == null) continue;
            team.add(obj("workerUserId", w.id, "userName", displayName(w), "avatarId", w.avatarId,
                    "isLeader", String.valueOf(id.equals(o.leaderId))));
        }
        JsonObject out = obj("orderId", o.id, "id", o.id, "status", o.status, "categoryName", o.categoryName,
                "address", o.address, "latitude", String.valueOf(o.latitude), "longitude", String.valueOf(o.longitude),
                "leaderId", o.leaderId, "workerList", team);
        OrderApi.of(b).detail(o, out);
        return out;
    }
}
