/*
 * Keeps each backend state's merchant stores and reviews in memory and serves the store routes
 * over them. submitStoreApply validates an application and keeps it as the store's Apply. Only
 * approveApply, which seedStore also calls, copies those fields into the Store and marks it
 * approved, and only then does openStore let the business, category, goods and review routes act
 * on it. Changes to the name, logo, contact phone, label, address, photos or qualifications become
 * EditRequests that take effect only when reviewEdit approves them, and canEdit refuses a field
 * while a request for it is pending or under 30 days old. Store types, units and the three service
 * regions are fixed tables, and a position with no region within 100 km gets the national service
 * number.
 */
package backend;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The merchant's store: the application to open one (with the legal person's real name), the store home,
 * the store's information and its reviewed change requests, goods and their categories, reviews and replies.
 * Platform staff review applications and change requests, and customers write reviews, only through the
 * public static calls at the end (tests use them).
 */
public class ShopApi {

    static final long DAY = 24L * 3600 * 1000;

    /** A store type and the qualifications it needs. */
    static class StoreType {
        final String id, name;
        final String[][] aptitudes; // {id, name}

        StoreType(String id, String name, String[][] aptitudes) {
            this.id = id;
            this.name = name;
            this.aptitudes = aptitudes;
        }
    }

    static final List<StoreType> TYPES = new ArrayList<>();
    static final String[][] UNITS = {{"u1", "份"}, {"u2", "个"}, {"u3", "斤"}, {"u4", "杯"}, {"u5", "盒"}, {"u6", "瓶"}};

    static {
        TYPES.add(new StoreType("t1", "餐饮美食", new String[][]{{"a1", "营业执照"}, {"a2", "食品经营许可证"}}));
        TYPES.add(new StoreType("t2", "超市便利", new String[][]{{"a1", "营业执照"}}));
        TYPES.add(new StoreType("t3", "鲜花绿植", new String[][]{{"a1", "营业执照"}}));
    }

    /** The application's fields, as submitStoreApply sends them. */
    static class Apply {
        String storeName = "", storeLabel = "", storeTypeId = "", address = "", latitude = "", longitude = "",
                contactsName = "", contactsPhone = "", logoFileId = "";
        List<String> storeFileList = new ArrayList<>();
        Map<String, List<String>> aptitudeFileMap = new LinkedHashMap<>();
        /** field names (and aptitude ids) marked wrong by the review */
        List<String> errors = new ArrayList<>();
        String state = "1"; // 1 审核中 2 审核失败 3 通过
    }

    /** One qualification of an open store. */
    static class Aptitude {
        String id, name;
        List<String> fileList = new ArrayList<>();
    }

    /** A change request waiting for (or past) the platform's review. */
    static class EditRequest {
        String id, storeId, editType, editName, field, editContent = "", editContentOld = "", applyTime,
                auditStatus = "0", auditTime = "", rejectRemark = "", aptitudeId = "",
                latitude = "", longitude = "", latitudeOld = "", longitudeOld = "";
        long time;
    }

    static class Category {
        String id, classifyName, createTime;
    }

    static class Goods {
        String id, goodsName, goodsLogo, presentPrice, oldPrice = "0", meteringMethodName, goodsMetering, dayStock,
                currentDayStock, packFee = "", leadTime, goodsStatus = "1";
        int totalSalesVolume;
        List<String> classifyIds = new ArrayList<>();
    }

    /** A customer's review of a store (or of a rider: owner is then the rider). */
    static class Comment {
        String id, ownerId, evaluator, storeOrderId, rankScore, createTime, commentContent = "", replyCommentContent = "";
        boolean auto;
        List<String> files = new ArrayList<>();
        List<String> tags = new ArrayList<>(); // tag names
    }

    /** A worker's store: the application while it is reviewed, then the open store. */
    static class Store {
        String id, workerId;
        Apply apply;
        boolean approved;
        String storeName = "", storeLabel = "", storeTypeId = "", address = "", latitude = "", longitude = "",
                contactsName = "", contactsPhone = "", logoFileId = "", faceFileId = "", busyTimeBegin = "09:00",
                busyTimeEnd = "21:00", packageType = "0", packageCharge = "", deliveryType = "", storeStatus = "0";
        List<String> storeFileList = new ArrayList<>();
        List<Aptitude> aptitudes = new ArrayList<>();
        final List<EditRequest> requests = new ArrayList<>();
        final List<Category> categories = new ArrayList<>();
        final List<Goods> goods = new ArrayList<>();
        int salesCount;
    }

    static final Map<State, Map<String, Store>> STORES = new java.util.WeakHashMap<>();     // worker id -> store
    static final Map<State, Map<String, Comment>> COMMENTS = new java.util.WeakHashMap<>(); // id -> comment

    static Map<String, Store> stores(State s) {
        return STORES.computeIfAbsent(s, k -> new LinkedHashMap<>());
    }

    static Map<String, Comment> comments(State s) {
        return COMMENTS.computeIfAbsent(s, k -> new LinkedHashMap<>());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static StoreType type(String id) {
        for (StoreType t : TYPES) if (t.id.equals(id)) return t;
        return null;
    }

    /** The caller's open (approved) store, else a refusal. */
    static Store openStore(State s, Req r) {
        Store st = stores(s).get(r.worker().id);
        if (st == null || !st.approved) throw fail("1", "店铺尚未开通");
        return st;
    }

    static void register(final Backend b) {
        final State s = b.state();

        // ---------------------------------------------------------------- the application

        b.route("/api/store/store/findStoreTypeList", true, r -> {
            JsonArray out = new JsonArray();
            for (StoreType t : TYPES) {
                JsonArray apt = new JsonArray();
                for (String[] a : t.aptitudes) apt.add(obj("aptitudeId", a[0], "aptitudeName", a[1]));
                out.add(obj("id", t.id, "name", t.name, "aptitudeVOList", apt));
            }
            return out;
        });

        // the Shop bean: storeName, storeLabel, storeTypeId, address, latitude, longitude, contactsName,
        // contactsPhone, logoFileId, storeFileList [ids], aptitudeFileMap {aptitudeId: [ids]}
        b.route("/api/store/apply/submitStoreApply", true, r -> {
            State.Worker w = r.worker();
            if (!"1".equals(w.realnameAuth)) throw fail("1", "请先完成法人实名认证");
            Store st = stores(s).get(w.id);
            if (st != null && st.approved) throw fail("1", "您的店铺已开通");
            if (st != null && st.apply != null && st.apply.state.equals("1")) throw fail("1", "您的申请正在审核中");
            Apply a = new Apply();
            a.storeName = r.str("storeName");
            a.storeLabel = r.str("storeLabel");
            a.storeTypeId = r.str("storeTypeId");
            a.address = r.str("address");
            a.latitude = r.str("latitude");
            a.longitude = r.str("longitude");
            a.contactsName = r.str("contactsName");
            a.contactsPhone = r.str("contactsPhone");
            a.logoFileId = r.str("logoFileId");
            a.storeFileList = r.list("storeFileList");
            StoreType t = type(a.storeTypeId);
            if (a.storeName.length() < 2 || a.storeName.length() > 30) throw fail("1", "请输入门店名称（2--30个字）");
            if (a.storeLabel.length() < 2) throw fail("1", "请输入门店标签");
            if (t == null) throw fail("1", "请选择门店类别");
            if (a.address.isEmpty() || a.latitude.isEmpty() || a.longitude.isEmpty()) throw fail("1", "请选择门店地址");
            if (!a.contactsName.matches("[\\u4e00-\\u9fa5]{2,6}")) throw fail("1", "联系人名称应为2-6位汉字");
            if (!a.contactsPhone.matches("1\\d{10}")) throw fail("1", "请输入正确的联系电话");
            if (!s.files.containsKey(a.logoFileId)) throw fail("1", "请选择门店logo");
            if (a.storeFileList.isEmpty() || a.storeFileList.size() > 6) throw fail("1", "请选择门店照片");
            for (String f : a.storeFileList) if (!s.files.containsKey(f)) throw fail("1", "请选择门店照片");
            JsonElement map = r.json().get("aptitudeFileMap");
            for (String[] apt : t.aptitudes) {
                List<String> files = new ArrayList<>();
                if (map != null && map.isJsonObject() && map.getAsJsonObject().has(apt[0])) {
                    for (JsonElement e : map.getAsJsonObject().getAsJsonArray(apt[0])) files.add(e.getAsString());
                }
                if (files.isEmpty() || !s.files.containsKey(files.get(0))) throw fail("1", "请上传" + apt[1]);
                a.aptitudeFileMap.put(apt[0], files);
            }
            if (st == null) {
                st = new Store();
                st.id = "S" + s.nextId();
                st.workerId = w.id;
                stores(s).put(w.id, st);
            }
            st.apply = a;
            w.shopStatus = "1";
            return obj("servicePhone", servicePhone(a.latitude, a.longitude));
        });

        // the caller's last application with each field's review result
        b.route("/api/store/apply/getStoreApplyInfo", true, r -> {
            Store st = stores(s).get(r.worker().id);
            if (st == null || st.apply == null) return null;
            Apply a = st.apply;
            StoreType t = type(a.storeTypeId);
            JsonArray apts = new JsonArray();
            if (t != null) {
                for (String[] apt : t.aptitudes) {
                    List<String> files = a.aptitudeFileMap.get(apt[0]);
                    apts.add(obj("value", files == null ? new ArrayList<String>() : files,
                            "ifError", String.valueOf(a.errors.contains(apt[0])), "extraInfo", obj("id", apt[0], "name", apt[1])));
                }
            }
            return obj("storeName", field(a, "storeName", a.storeName), "storeLabel", field(a, "storeLabel", a.storeLabel),
                    "address", field(a, "address", a.address), "contactsName", field(a, "contactsName", a.contactsName),
                    "contactsPhone", field(a, "contactsPhone", a.contactsPhone), "logoFileId", field(a, "logoFileId", a.logoFileId),
                    "storeTypeId", obj("value", a.storeTypeId, "ifError", String.valueOf(a.errors.contains("storeTypeId")),
                            "extraInfo", obj("name", t == null ? "" : t.name)),
                    "longitude", a.longitude, "latitude", a.latitude, "aptitudeFileIdList", apts,
                    "storeFileIdList", obj("value", a.storeFileList, "ifError", String.valueOf(a.errors.contains("storeFileList"))));
        });

        // {latitude, longitude}: the service phone of the region; {storeOrderId}: the order areas' own answer
        final Backend.Handler orderPhone = b.handler("/api/proxyer/getServicePhone");
        b.route("/api/proxyer/getServicePhone", true, r -> {
            if (!r.str("storeOrderId").isEmpty() && orderPhone != null) return orderPhone.handle(r);
            return obj("servicePhone", servicePhone(r.str("latitude"), r.str("longitude")));
        });

        // ---------------------------------------------------------------- the store home

        // shopStatus: 无 no application, 1 under review, 2 rejected, 3 open store (storeStatus 1 营业 / 0 休息)
        b.route("/api/store/store/getStoreHomePage", true, r -> {
            State.Worker w = r.worker();
            Store st = stores(s).get(w.id);
            JsonObject o = obj("shopStatus", w.shopStatus);
            if (st != null && st.approved) {
                o = obj("shopStatus", w.shopStatus, "storeId", st.id, "storeName", st.storeName, "logoFileId", st.logoFileId,
                        "storeStatus", st.storeStatus, "deliveryType", st.deliveryType);
            } else if (st != null && st.apply != null && st.apply.state.equals("2")) {
                o = obj("shopStatus", w.shopStatus, "rejectReason", "申请信息有误，请修改后重新提交");
            }
            return o;
        });

        b.route("/api/store/store/openStore", true, r -> {
            openStore(s, r).storeStatus = "1";
            return ok(null, "店铺已开始营业");
        });

        b.route("/api/store/store/closeStore", true, r -> {
            openStore(s, r).storeStatus = "0";
            return ok(null, "店铺已休息");
        });

        // {status}: how many of the store's orders are in that state
        b.route("/api/store/order/countStoreOrderByStatus", true, r -> {
            Store st = openStore(s, r);
            String status = r.str("status").isEmpty() ? "1" : r.str("status");
            int n = 0;
            for (StoreOrders.Order o : s.storeOrders.orders.values()) if (o.merchantId.equals(r.worker().id) && o.status.equals(status)) n++;
            return obj("count", n);
        });

        // ---------------------------------------------------------------- the store's information

        b.route("/api/store/store/getStoreInfo", true, r -> {
            Store st = stores(s).get(r.worker().id);
            if (st == null) throw fail("1", "您还没有店铺");
            return storeInfo(s, st);
        });

        // a partial update: business hours, cover, packaging and delivery apply at once;
        // name, logo, contact phone and label become change requests
        b.route("/api/store/store/editStore", true, r -> {
            Store st = openStore(s, r);
            JsonObject j = r.json();
            if (j.has("busyTimeBegin") || j.has("busyTimeEnd")) {
                String begin = r.str("busyTimeBegin"), end = r.str("busyTimeEnd");
                if (!begin.matches("([01]\\d|2[0-3]):[0-5]\\d") || !end.matches("([01]\\d|2[0-3]):[0-5]\\d")) {
                    throw fail("1", "营业时间格式错误");
                }
                st.busyTimeBegin = begin;
                st.busyTimeEnd = end;
                return ok(null, "营业时间修改成功");
            }
            if (j.has("faceFileId")) {
                if (!s.files.containsKey(r.str("faceFileId"))) throw fail("1", "图片不存在");
                st.faceFileId = r.str("faceFileId");
                return ok(null, "封面更换成功");
            }
            if (j.has("packageType")) {
                String type = r.str("packageType"), charge = r.str("packageCharge");
                if (type.equals("2")) {
                    if (!charge.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(charge) > 50000) throw fail("1", "包装费格式错误");
                } else if (!type.equals("1")) {
                    throw fail("1", "请选择包装费计算方式");
                }
                st.packageType = type;
                st.packageCharge = type.equals("2") ? charge : "";
                return ok(null, "包装费设置成功");
            }
            if (j.has("deliveryType")) {
                String d = r.str("deliveryType").replace(" ", "");
                if (!d.equals("arrival") && !d.equals("delivery") && !d.equals("arrival,delivery")) {
                    throw fail("1", "请选择至少一种发货方式");
                }
                st.deliveryType = d;
                return ok(null, "配送方式设置成功");
            }
            String[][] audited = {{"storeName", "1", "店铺名称"}, {"logoFileId", "2", "店铺logo"},
                    {"contactsPhone", "4", "联系方式"}, {"storeLabel", "7", "门店标签"}};
            for (String[] f : audited) {
                if (!j.has(f[0])) continue;
                String v = r.str(f[0]);
                if (f[0].equals("storeName") && (v.length() < 2 || v.length() > 30)) throw fail("1", "店铺名称应为2-30个字");
                if (f[0].equals("storeLabel") && (v.length() < 2 || v.length() > 8)) throw fail("1", "店铺标签应为2-8个字");
                if (f[0].equals("contactsPhone") && !v.matches("1\\d{10}")) throw fail("1", "请输入正确的联系电话");
                if (f[0].equals("logoFileId") && !s.files.containsKey(v)) throw fail("1", "图片不存在");
                EditRequest e = request(s, st, f[0], "", f[1], f[2]);
                e.editContent = v;
                e.editContentOld = current(st, f[0]);
                return ok(null, "提交成功，请等待平台审核");
            }
            throw fail("1", "没有要修改的内容");
        });

        // {fieldName[, aptitudeId]} -> ifEditField: false while a change of it is pending or was asked for within 30 days
        b.route("/api/store/store/ifEditField", true, r -> {
            Store st = openStore(s, r);
            return obj("ifEditField", String.valueOf(canEdit(st, r.str("fieldName"), r.str("aptitudeId"))));
        });

        // {address "a&detail", latitude, longitude}
        b.route("/api/store/store/editStoreAddress", true, r -> {
            Store st = openStore(s, r);
            String address = r.str("address");
            if (address.replace("&", "").trim().isEmpty()) throw fail("1", "请设置定位地址");
            double lat, lng;
            try {
                lat = Double.parseDouble(r.str("latitude"));
                lng = Double.parseDouble(r.str("longitude"));
            } catch (NumberFormatException e) {
                throw fail("1", "请设置定位地址");
            }
            if (!canEdit(st, "address", "")) throw fail("502", "您已提交");
            if (!region(lat, lng).equals(region(Double.parseDouble(st.latitude), Double.parseDouble(st.longitude)))) {
                throw fail("503", "新地址超出了当前所在区域");
            }
            EditRequest e = request(s, st, "address", "", "3", "门店地址");
            e.editContent = address;
            e.editContentOld = st.address;
            e.latitude = r.str("latitude");
            e.longitude = r.str("longitude");
            e.latitudeOld = st.latitude;
            e.longitudeOld = st.longitude;
            return ok(null, "提交成功，请等待平台审核");
        });

        // {fileList [ids], id aptitudeId}
        b.route("/api/store/store/editStoreAptitude", true, r -> {
            Store st = openStore(s, r);
            Aptitude apt = null;
            for (Aptitude a : st.aptitudes) if (a.id.equals(r.str("id"))) apt = a;
            if (apt == null) throw fail("1", "资质不存在");
            List<String> files = r.list("fileList");
            if (files.isEmpty()) throw fail("1", "请选择资质图片");
            for (String f : files) if (!s.files.containsKey(f)) throw fail("1", "图片不存在");
            if (!canEdit(st, "aptitudeItemList", apt.id)) throw fail("1", "该信息30天内仅能修改一次");
            EditRequest e = request(s, st, "aptitudeItemList", apt.id, "6", apt.name);
            e.editContent = String.join(",", files);
            e.editContentOld = String.join(",", apt.fileList);
            return ok(null, "提交成功，请等待平台审核");
        });

        // {storeFileList [ids]}
        b.route("/api/store/store/editStoreFile", true, r -> {
            Store st = openStore(s, r);
            List<String> files = r.list("storeFileList");
            if (files.isEmpty() || files.size() > 6) throw fail("1", "请选择1-6张门店照片");
            for (String f : files) if (!s.files.containsKey(f)) throw fail("1", "图片不存在");
            if (!canEdit(st, "storeFileList", "")) throw fail("1", "该信息30天内仅能修改一次");
            EditRequest e = request(s, st, "storeFileList", "", "5", "门店照片");
            e.editContent = String.join(",", files);
            e.editContentOld = String.join(",", st.storeFileList);
            return ok(null, "提交成功，请等待平台审核");
        });

        // {pageNum, pageSize}: the change requests, newest first
        b.route("/api/store/store/editApplyPage", true, r -> {
            Store st = openStore(s, r);
            int size = Math.max(1, parseInt(r.str("pageSize"), 10)), page = Math.max(1, parseInt(r.str("pageNum"), 1));
            List<EditRequest> all = new ArrayList<>(st.requests);
            java.util.Collections.reverse(all);
            int totalPage = Math.max(1, (all.size() + size - 1) / size);
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                EditRequest e = all.get(i);
                list.add(obj("id", e.id, "storeId", e.storeId, "editType", e.editType, "editName", e.editName,
                        "editContent", e.editContent, "editContentOld", e.editContentOld, "applyTime", e.applyTime,
                        "auditStatus", e.auditStatus, "auditTime", e.auditTime, "rejectRemark", e.rejectRemark,
                        "aptitudeId", e.aptitudeId, "latitude", e.latitude, "longitude", e.longitude,
                        "latitudeOld", e.latitudeOld, "longitudeOld", e.longitudeOld));
            }
            return obj("totalPage", totalPage, "page", page, "list", list);
        });

        // ---------------------------------------------------------------- goods categories

        b.route("/api/store/goodsClassify/findGoodsClassifyList", true, r -> {
            Store st = openStore(s, r);
            JsonArray out = new JsonArray();
            for (Category c : st.categories) {
                out.add(obj("id", c.id, "classifyName", c.classifyName, "storeId", st.id, "createTime", c.createTime,
                        "updateTime", c.createTime, "isDelete", false));
            }
            return out;
        });

        b.route("/api/store/goodsClassify/addGoodsClassify", true, r -> {
            Store st = openStore(s, r);
            String name = checkName(r.str("classifyName"));
            if (st.categories.size() >= 20) throw fail("1", "最多可添加20个分类");
            for (Category c : st.categories) if (c.classifyName.equals(name)) throw fail("1", "分类名称已存在");
            Category c = new Category();
            c.id = "C" + s.nextId();
            c.classifyName = name;
            c.createTime = now();
            st.categories.add(c);
            return ok(null, "添加成功");
        });

        b.route("/api/store/goodsClassify/editGoodsClassify", true, r -> {
            Store st = openStore(s, r);
            Category c = category(st, r.str("classifyId"));
            String name = checkName(r.str("classifyName"));
            for (Category o : st.categories) if (o != c && o.classifyName.equals(name)) throw fail("1", "分类名称已存在");
            c.classifyName = name;
            return ok(null, "修改成功");
        });

        b.route("/api/store/goodsClassify/delGoodsClassify", true, r -> {
            Store st = openStore(s, r);
            Category c = category(st, r.str("classifyId"));
            for (Goods g : st.goods) if (g.classifyIds.contains(c.id)) throw fail("1", "该分类下有商品，不能删除");
            st.categories.remove(c);
            return ok(null, "删除成功");
        });

        // one section per category, in the categories' order
        b.route("/api/store/goodsClassify/findGoodsListForClassify", true, r -> {
            Store st = openStore(s, r);
            JsonArray sections = new JsonArray();
            for (Category c : st.categories) {
                JsonArray goods = new JsonArray();
                for (Goods g : st.goods) if (g.classifyIds.contains(c.id)) goods.add(goodsRow(g));
                sections.add(obj("id", c.id, "classifyName", c.classifyName, "goodsVOList", goods));
            }
            return obj("goodsNumForStore", String.valueOf(st.goods.size()), "storeGoodsClassifyDetailVOList", sections);
        });

        // ---------------------------------------------------------------- goods

        b.route("/api/store/goods/getStoreWorkerUnitList", true, r -> {
            JsonArray out = new JsonArray();
            for (String[] u : UNITS) out.add(obj("id", u[0], "unitName", u[1]));
            return out;
        });

        b.route("/api/store/goods/submitStoreGoods", true, r -> {
            Store st = openStore(s, r);
            if (st.packageType.equals("0")) throw fail("1", "请先设置包装费计算方式");
            if (st.goods.size() >= 999) throw fail("1", "店铺商品数量不得超过999");
            Goods g = new Goods();
            g.id = "G" + s.nextId();
            fill(st, g, r);
            st.goods.add(g);
            return ok(null, "商品添加成功");
        });

        // operate 1 edit (the AddFood fields), 2 delete, 3 take down, 4 put up
        b.route("/api/store/goods/editStoreGoods", true, r -> {
            Store st = openStore(s, r);
            Goods g = null;
            for (Goods x : st.goods) if (x.id.equals(r.str("id"))) g = x;
            if (g == null) throw fail("1", "商品不存在");
            switch (r.str("operate")) {
                case "1":
                    fill(st, g, r);
                    return ok(null, "商品信息修改成功");
                case "2":
                    st.goods.remove(g);
                    return ok(null, "删除成功");
                case "3":
                    if (!g.goodsStatus.equals("1")) throw fail("1", "该商品已下架");
                    g.goodsStatus = "2";
                    return ok(null, "下架成功");
                case "4":
                    if (!g.goodsStatus.equals("2")) throw fail("1", "该商品已上架");
                    g.goodsStatus = "1";
                    return ok(null, "上架成功");
                default:
                    throw fail("1", "参数错误");
            }
        });

        b.route("/api/store/goods/goodsDetail", true, r -> {
            Store st = openStore(s, r);
            for (Goods g : st.goods) {
                if (!g.id.equals(r.param("goodsId"))) continue;
                JsonArray cats = new JsonArray();
                for (Category c : st.categories) {
                    if (g.classifyIds.contains(c.id)) cats.add(obj("id", c.id, "classifyName", c.classifyName, "storeId", st.id));
                }
                JsonObject o = goodsRow(g);
                o.addProperty("packFee", g.packFee);
                o.add("goodsClassifyList", cats);
                return o;
            }
            throw fail("1", "商品不存在");
        });

        // ---------------------------------------------------------------- reviews

        // ?pageSize&pageNum (from 1): the customers' reviews of the caller's store
        b.route("/api/store/comment/findstoreOrderCommentListForMerchant", true, r -> {
            Store st = openStore(s, r);
            List<Comment> all = new ArrayList<>();
            for (Comment c : comments(s).values()) if (c.ownerId.equals(st.workerId) && c.evaluator.equals("merchant")) all.add(c);
            java.util.Collections.reverse(all);
            int size = Math.max(1, parseInt(r.param("pageSize"), 10)), page = Math.max(1, parseInt(r.param("pageNum"), 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(commentRow(all.get(i)));
            Map<String, Integer> tags = new LinkedHashMap<>();
            double sum = 0;
            for (Comment c : all) {
                sum += Double.parseDouble(c.rankScore);
                for (String t : c.tags) tags.merge(t, 1, Integer::sum);
            }
            JsonArray stats = new JsonArray();
            int i = 0;
            for (Map.Entry<String, Integer> e : tags.entrySet()) {
                stats.add(obj("commentTagsId", "T" + (++i), "commentTagsName", e.getKey(), "storeId", st.id, "type", "1",
                        "value", String.valueOf(e.getValue())));
            }
            String avg = all.isEmpty() ? "5.0" : String.format(Locale.US, "%.1f", Math.round(sum / all.size() * 2) / 2.0);
            return obj("totalPage", (all.size() + size - 1) / size, "page", page, "list", list,
                    "statisticVOList", stats, "merchantAvgScore", avg);
        });

        // {commentContent, evaluator "merchant"|"rider", storeOrderCommentId, storeOrderId}: the reply of the reviewed
        // party; a rider's reply to a review the rider area keeps goes to its own handler
        final Backend.Handler riderReply = b.handler("/api/store/comment/submitStoreOrderReplyComment");
        b.route("/api/store/comment/submitStoreOrderReplyComment", true, r -> {
            if (!comments(s).containsKey(r.str("storeOrderCommentId")) && riderReply != null) return riderReply.handle(r);
            Comment c = comments(s).get(r.str("storeOrderCommentId"));
            if (c == null || !c.ownerId.equals(r.worker().id) || !c.evaluator.equals(r.str("evaluator"))) {
                throw fail("1", "评价不存在");
            }
            String text = r.str("commentContent").trim();
            if (text.isEmpty()) throw fail("1", "内容为空");
            if (text.length() > 200) throw fail("1", "回复最多200字");
            if (!c.replyCommentContent.isEmpty()) throw fail("1", "您已回复过该评价");
            c.replyCommentContent = text;
            return ok(null, "回复成功");
        });
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject field(Apply a, String name, String value) {
        return obj("value", value, "ifError", String.valueOf(a.errors.contains(name)));
    }

    static JsonObject storeInfo(State s, Store st) {
        JsonArray apts = new JsonArray();
        for (Aptitude a : st.aptitudes) apts.add(obj("id", a.id, "name", a.name, "fileList", a.fileList));
        StoreType t = type(st.storeTypeId);
        int comments = 0;
        for (Comment c : comments(s).values()) if (c.ownerId.equals(st.workerId) && c.evaluator.equals("merchant")) comments++;
        return obj("id", st.id, "status", st.approved ? "1" : "0", "storeName", st.storeName, "storeLabel", st.storeLabel,
                "storeTypeId", st.storeTypeId, "storeTypeName", t == null ? "" : t.name, "address", st.address,
                "latitude", st.latitude, "longitude", st.longitude, "contactsName", st.contactsName,
                "contactsPhone", st.contactsPhone, "logoFileId", st.logoFileId, "faceFileId", st.faceFileId,
                "storeFileList", st.storeFileList, "aptitudeItemList", apts, "busyTimeBegin", st.busyTimeBegin,
                "busyTimeEnd", st.busyTimeEnd, "packageType", st.packageType, "packageCharge", st.packageCharge,
                "deliveryType", st.deliveryType, "salesCount", st.salesCount, "storeCommentNum", comments,
                "storeStatus", st.storeStatus);
    }

    static String current(Store st, String field) {
        switch (field) {
            case "storeName":
                return st.storeName;
            case "logoFileId":
                return st.logoFileId;
            case "contactsPhone":
                return st.contactsPhone;
            case "storeLabel":
                return st.storeLabel;
            default:
                return "";
        }
    }

    static EditRequest request(State s, Store st, String field, String aptitudeId, String type, String name) {
        if (!canEdit(st, field, aptitudeId)) throw fail("1", "该信息30天内仅能修改一次");
        EditRequest e = new EditRequest();
        e.id = "E" + s.nextId();
        e.storeId = st.id;
        e.field = field;
        e.aptitudeId = aptitudeId;
        e.editType = type;
        e.editName = name;
        e.applyTime = now();
        e.time = System.currentTimeMillis();
        st.requests.add(e);
        return e;
    }

    /** A field may be changed unless a change of it is pending or was asked for within the last 30 days. */
    static boolean canEdit(Store st, String field, String aptitudeId) {
        for (EditRequest e : st.requests) {
            if (!e.field.equals(field) || !e.aptitudeId.equals(aptitudeId == null ? "" : aptitudeId)) continue;
            if (e.auditStatus.equals("0") || System.currentTimeMillis() - e.time < 30 * DAY) return false;
        }
        return true;
    }

    static Category category(Store st, String id) {
        for (Category c : st.categories) if (c.id.equals(id)) return c;
        throw fail("1", "分类不存在");
    }

    static String checkName(String name) {
        name = name.trim();
        if (name.isEmpty()) throw fail("1", "请输入分类名称");
        if (name.length() > 20) throw fail("1", "分类名称最多20个字");
        return name;
    }

    static boolean price(String v, boolean optional) {
        if (optional && v.isEmpty()) return true;
        return v.matches("\\d+(\\.\\d{1,2})?") && Double.parseDouble(v) <= 50000;
    }

    /** The AddFood body: checks every field and applies it to g. */
    static void fill(Store st, Goods g, Req r) {
        String name = r.str("goodsName").trim(), present = r.str("presentPrice"), old = r.str("oldPrice"),
                unit = r.str("meteringMethodName").trim(), metering = r.str("goodsMetering"), day = r.str("dayStock"),
                pack = r.str("packFee"), lead = r.str("leadTime"), logo = r.str("goodsLogo");
        List<String> cats = r.list("goodsClassifyList");
        if (name.isEmpty() || unit.isEmpty() || metering.isEmpty() || logo.isEmpty() || cats.isEmpty()) {
            throw fail("1", "商品信息不完整，请完善后再操作");
        }
        if (name.length() > 20) throw fail("1", "商品名称最多20个字");
        if (!price(present, false) || Double.parseDouble(present) <= 0) throw fail("1", "商品价格最多可设50000");
        if (!price(old, true) || (!old.isEmpty() && Double.parseDouble(old) == 0)) throw fail("1", "商品原价不能为0且最多可设50000");
        if (st.packageType.equals("1") && !price(pack, false)) throw fail("1", "包装费最多可设50000");
        if (!day.matches("\\d+") || Long.parseLong(day) > 100000 || Long.parseLong(day) == 0) throw fail("1", "库存最多可设置100000");
        if (!lead.matches("\\d+") || Integer.parseInt(lead) < 1) throw fail("1", "备货时间最少为1分钟");
        for (String c : cats) category(st, c);
        g.goodsName = name;
        g.presentPrice = present;
        g.oldPrice = old.isEmpty() ? "0" : old;
        g.meteringMethodName = unit;
        g.goodsMetering = metering;
        if (!day.equals(g.dayStock)) g.currentDayStock = day;
        g.dayStock = day;
        g.packFee = st.packageType.equals("1") ? pack : "";
        g.leadTime = lead;
        g.goodsLogo = logo;
        g.classifyIds = new ArrayList<>(cats);
    }

    static JsonObject goodsRow(Goods g) {
        return obj("id", g.id, "goodsName", g.goodsName, "goodsLogo", g.goodsLogo, "presentPrice", g.presentPrice,
                "oldPrice", g.oldPrice, "dayStock", g.dayStock, "currentDayStock", g.currentDayStock,
                "totalSalesVolume", String.valueOf(g.totalSalesVolume), "goodsMetering", g.goodsMetering,
                "meteringMethodName", g.meteringMethodName, "goodsStatus", g.goodsStatus, "leadTime", g.leadTime,
                "goodsCount", "0");
    }

    static JsonObject commentRow(Comment c) {
        JsonArray files = new JsonArray();
        for (String f : c.files) files.add(obj("fileId", f));
        return obj("id", c.id, "storeOrderId", c.storeOrderId, "auto", c.auto, "rankScore", c.rankScore,
                "createTime", c.createTime, "commentContent", c.commentContent,
                "replyCommentContent", c.replyCommentContent, "fileList", files);
    }

    static int parseInt(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Regions served by the platform: {name, lon, lat, service phone}; a point belongs to the nearest within 100 km. */
    static final String[][] REGIONS = {
            {"杭州", "120.15", "30.27", "0571-88886666"},
            {"上海", "121.47", "31.23", "021-66668888"},
            {"北京", "116.40", "39.90", "010-88889999"}};

    static String region(double lat, double lng) {
        String best = "";
        double bestD = 100;
        for (String[] g : REGIONS) {
            double dLat = (lat - Double.parseDouble(g[2])) * 111, dLng = (lng - Double.parseDouble(g[1])) * 111 * Math.cos(Math.toRadians(lat));
            double d = Math.sqrt(dLat * dLat + dLng * dLng);
            if (d < bestD) {
                bestD = d;
                best = g[0];
            }
        }
        return best;
    }

    static String servicePhone(String lat, String lng) {
        try {
            String name = region(Double.parseDouble(lat), Double.parseDouble(lng));
            for (String[] g : REGIONS) if (g[0].equals(name)) return g[3];
        } catch (NumberFormatException | NullPointerException ignored) {
            // no position: the national number
        }
        return "400-800-6666";
    }

    // ---------------------------------------------------------------- own calls (platform staff, customers)

    static Store storeOf(State s, String workerId) {
        Store st = stores(s).get(workerId);
        if (st == null) throw new IllegalArgumentException("no store of " + workerId);
        return st;
    }

    /** The staff approve the worker's pending application: the store opens (resting until the merchant opens it). */
    public static void approveApply(Backend b, String workerId) {
        synchronized (b.state()) {
            State s = b.state();
            Store st = storeOf(s, workerId);
            Apply a = st.apply;
            if (a == null || !a.state.equals("1")) throw new IllegalStateException("no pending application");
            a.state = "3";
            st.approved = true;
            st.storeName = a.storeName;
            st.storeLabel = a.storeLabel;
            st.storeTypeId = a.storeTypeId;
            st.address = a.address;
            st.latitude = a.latitude;
            st.longitude = a.longitude;
            st.contactsName = a.contactsName;
            st.contactsPhone = a.contactsPhone;
            st.logoFileId = a.logoFileId;
            st.storeFileList = new ArrayList<>(a.storeFileList);
            st.aptitudes.clear();
            for (String[] t : type(a.storeTypeId).aptitudes) {
                Aptitude apt = new Aptitude();
                apt.id = t[0];
                apt.name = t[1];
                apt.fileList = new ArrayList<>(a.aptitudeFileMap.get(t[0]));
                st.aptitudes.add(apt);
            }
            s.workers.get(workerId).shopStatus = "3";
        }
    }

    /**
     * As if the worker had verified the real name, applied for a store of type t1 (餐饮美食) in 杭州 and been
     * approved earlier: the store is open for business settings, resting, with no goods yet.
     */
    public static void seedStore(Backend b, String workerId, String storeName) {
        synchronized (b.state()) {
            seedApply(b, workerId, storeName);
            approveApply(b, workerId);
        }
    }

    /** As if the worker had verified the real name and applied for a store of type t1 in 杭州 earlier: under review. */
    public static void seedApply(Backend b, String workerId, String storeName) {
        synchronized (b.state()) {
            State s = b.state();
            State.Worker w = s.workers.get(workerId);
            byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
            w.realnameAuth = "1";
            Store st = new Store();
            st.id = "S" + s.nextId();
            st.workerId = workerId;
            Apply a = new Apply();
            a.storeName = storeName;
            a.storeLabel = "家常菜";
            a.storeTypeId = "t1";
            a.address = "杭州市西湖区文三路1号&3楼";
            a.latitude = "30.27";
            a.longitude = "120.15";
            a.contactsName = "王五";
            a.contactsPhone = "13800000000";
            a.logoFileId = s.storeFile("logo.png", "image/png", png).id;
            a.storeFileList.add(s.storeFile("shop.png", "image/png", png).id);
            for (String[] apt : type("t1").aptitudes) {
                a.aptitudeFileMap.put(apt[0], new ArrayList<>(java.util.Collections.singletonList(s.storeFile(apt[0] + ".png", "image/png", png).id)));
            }
            st.apply = a;
            stores(s).put(workerId, st);
            w.shopStatus = "1";
        }
    }

    /** The application as the stand-in keeps it (field → value; aptitudeFileMap and errors included) for assertions. */
    public static JsonObject application(Backend b, String workerId) {
        synchronized (b.state()) {
            Apply a = storeOf(b.state(), workerId).apply;
            return obj("state", a.state, "storeName", a.storeName, "storeLabel", a.storeLabel, "logoFileId", a.logoFileId,
                    "storeFileList", a.storeFileList, "aptitudeFileMap", a.aptitudeFileMap, "errors", a.errors);
        }
    }

    /** The staff reject the pending application, marking the wrong fields (field names or aptitude ids). */
    public static void rejectApply(Backend b, String workerId, String... wrongFields) {
        synchronized (b.state()) {
            Store st = storeOf(b.state(), workerId);
            if (st.apply == null || !st.apply.state.equals("1")) throw new IllegalStateException("no pending application");
            st.apply.state = "2";
            st.apply.errors = new ArrayList<>(java.util.Arrays.asList(wrongFields));
            b.state().workers.get(workerId).shopStatus = "2";
        }
    }

    /** The staff decide on the store's pending change request of that editType; the change applies if approved. */
    public static void reviewEdit(Backend b, String workerId, String editType, boolean approve, String remark) {
        synchronized (b.state()) {
            Store st = storeOf(b.state(), workerId);
            for (EditRequest e : st.requests) {
                if (!e.editType.equals(editType) || !e.auditStatus.equals("0")) continue;
                e.auditStatus = approve ? "1" : "2";
                e.auditTime = now();
                e.rejectRemark = approve ? "" : remark;
                if (approve) apply(st, e);
                return;
            }
            throw new IllegalStateException("no pending request of type " + editType);
        }
    }

    static void apply(Store st, EditRequest e) {
        switch (e.field) {
            case "storeName":
                st.storeName = e.editContent;
                break;
            case "logoFileId":
                st.logoFileId = e.editContent;
                break;
            case "contactsPhone":
                st.contactsPhone = e.editContent;
                break;
            case "storeLabel":
                st.storeLabel = e.editContent;
                break;
            case "address":
                st.address = e.editContent;
                st.latitude = e.latitude;
                st.longitude = e.longitude;
                break;
            case "storeFileList":
                st.storeFileList = new ArrayList<>(java.util.Arrays.asList(e.editContent.split(",")));
                break;
            case "aptitudeItemList":
                for (Aptitude a : st.aptitudes) {
                    if (a.id.equals(e.aptitudeId)) a.fileList = new ArrayList<>(java.util.Arrays.asList(e.editContent.split(",")));
                }
                break;
            default:
                break;
        }
    }

    /** Moves the store's change requests back by days (as if made earlier): the 30-day rule then counts from there. */
    public static void ageRequests(Backend b, String workerId, int days) {
        synchronized (b.state()) {
            for (EditRequest e : storeOf(b.state(), workerId).requests) e.time -= days * DAY;
        }
    }

    /**
     * A customer reviews an order of the worker's store (evaluator "merchant") or a rider's delivery
     * (evaluator "rider"): rank 1-5, tags, text, pictures (file ids); auto = the platform's automatic review.
     * Returns the review's id.
     */
    public static String addComment(Backend b, String workerId, String evaluator, String storeOrderId, int rank,
                                    boolean auto, String content, List<String> tags, List<String> files) {
        synchronized (b.state()) {
            Comment c = new Comment();
            c.id = "M" + b.state().nextId();
            c.ownerId = workerId;
            c.evaluator = evaluator;
            c.storeOrderId = storeOrderId;
            c.rankScore = String.valueOf(Math.max(1, Math.min(5, rank)));
            c.auto = auto;
            c.commentContent = auto ? "" : content;
            c.tags = tags == null ? new ArrayList<String>() : new ArrayList<>(tags);
            c.files = files == null ? new ArrayList<String>() : new ArrayList<>(files);
            c.createTime = now();
            comments(b.state()).put(c.id, c);
            return c.id;
        }
    }

    /** The reply written to a review ("" if none). */
    public static String reply(Backend b, String commentId) {
        synchronized (b.state()) {
            Comment c = comments(b.state()).get(commentId);
            return c == null ? "" : c.replyCommentContent;
        }
    }

    /** A customer has paid an order at the worker's store: it awaits the merchant's acceptance. Returns its id. */
    public static String placeStoreOrder(Backend b, String workerId) {
        String id = b.state().storeOrders.place(workerId, "顾客", "13800000000", "0", "招牌面", "18", "1");
        b.state().storeOrders.pay(id);
        return id;
    }

    /** A view of the worker's store for assertions: getStoreInfo's answer. */
    public static JsonObject store(Backend b, String workerId) {
        synchronized (b.state()) {
            return storeInfo(b.state(), storeOf(b.state(), workerId));
        }
    }
}
