package backend;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The user centre: profile and signature, real name, wallet and ledger, withdrawals, bank cards,
 * help answers and votes, work labels and certificates, the share page.
 * Platform staff act through the public static methods (credit, finishCash, reviewCertificate).
 */
public class UserApi {

    /** A work label (child category) or a top category; certId = certificate type it needs ("" none). */
    static class Cat {
        final String id, name, parentId, certId;

        Cat(String id, String name, String parentId, String certId) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
            this.certId = certId;
        }
    }

    static final Map<String, Cat> CATS = new LinkedHashMap<>();
    static final Map<String, String> CERT_TYPES = new LinkedHashMap<>(); // certificate type id -> name

    /** A help answer: placeCode, type (1 订单 2 账号 3 安全 4 钱包), isDefault (shown first). */
    static final List<JsonObject> ANSWERS = new ArrayList<>();

    /** BIN prefix -> {bankCode, bankName, phone}. */
    static final String[][] BANKS = {
            {"622202", "ICBC", "中国工商银行", "95588"},
            {"621700", "CCB", "中国建设银行", "95533"},
            {"622848", "ABC", "中国农业银行", "95599"},
            {"621483", "CMB", "招商银行", "95555"},
    };

    static {
        cat("1", "家政保洁", "", "");
        cat("11", "日常保洁", "1", "");
        cat("12", "家电清洗", "1", "");
        cat("2", "水电维修", "", "");
        cat("21", "电工", "2", "C1");
        cat("22", "水管维修", "2", "");
        cat("3", "装修安装", "", "");
        cat("31", "高空作业", "3", "C2");
        cat("32", "灯具安装", "3", "C1");
        cat("4", "其他服务", "", "");
        CERT_TYPES.put("C1", "电工证");
        CERT_TYPES.put("C2", "高处作业证");
        answer("WORKER_KEFU", "1", true, "如何接单？", "在首页开始接单后，平台会把附近的订单推送给您。");
        answer("WORKER_KEFU", "1", false, "订单可以取消吗？", "接单后如需取消，请联系客服处理。");
        answer("WORKER_KEFU", "2", true, "如何修改个性签名？", "在个人中心点击编辑，修改个性签名后点击完成。");
        answer("WORKER_KEFU", "3", false, "账号被他人登录怎么办？", "请立即修改登录密码，并联系客服。");
        answer("WORKER_KEFU", "4", true, "提现多久到账？", "提现申请提交后一般在1-3个工作日内到账。");
        answer("WORKER_KEFU", "4", false, "提现手续费是多少？", "银行卡每月第一次提现免手续费，之后每次收取5元。");
        answer("WORKER_ZHINAN", "", false, "新手指南", "完成实名认证并选择工作标签后即可开始接单。");
    }

    static void cat(String id, String name, String parentId, String certId) {
        CATS.put(id, new Cat(id, name, parentId, certId));
    }

    static void answer(String placeCode, String type, boolean isDefault, String name, String text) {
        ANSWERS.add(obj("id", "A" + (ANSWERS.size() + 1), "placeCode", placeCode, "type", type,
                "isDefault", isDefault ? 1 : 0, "name", name, "answer", text));
    }

    /** A worker's record of one certificate type. */
    static class Cert {
        String certificateId, auditStatus = "0", certificateMode = "", certificateNo = "", beginTime = "",
                endTime = "", filedId = "";
    }

    /** A withdrawal request: status 1/2 处理中, 3 成功, 4/5 失败 (money returned). */
    static class Cash {
        String id, channel, account, bankName, status = "1", createDate, updateDate = "";
        BigDecimal amount, fee = BigDecimal.ZERO;
    }

    /** One worker's part of this area. */
    static class Mine {
        final List<Long> realNameTries = new ArrayList<>();            // realNameAuthNew calls, 2 per 24 h
        String signature = "", sex = "", birthday = "", idCard = "", selfieId = "", idCardPositiveId = "",
                idCardBackId = "";
        BigDecimal balance = BigDecimal.ZERO;
        final List<JsonObject> ledger = new ArrayList<>();             // Bill, newest last
        final Map<String, Cash> cashes = new LinkedHashMap<>();
        final Map<String, JsonObject> cards = new LinkedHashMap<>();   // card id -> Bank
        final Map<String, Integer> votes = new LinkedHashMap<>();      // answer id -> 0/1/2
        final Set<String> labels = new LinkedHashSet<>();               // category ids
        final Map<String, Cert> certs = new LinkedHashMap<>();         // certificate type -> record
    }

    private static final Map<State.Worker, Mine> AREA = new WeakHashMap<>();

    static Mine mine(State.Worker w) {
        Mine x = AREA.get(w);
        if (x == null) AREA.put(w, x = new Mine());
        return x;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static void register(final Backend b) {
        final State s = b.state();

        // ---------------------------------------------------------------- profile
        b.route("/api/worker/editUserInfo", true, r -> {
            String sig = r.str("signature");
            if (sig.length() > 30) throw fail("1", "个性签名不能超过30个字");
            mine(r.worker()).signature = sig;
            return ok(null, "编辑成功");
        });

        // {selfieId, idCardPositiveId, idCardBackId, idCard, workerName, workerId}: "1" when the data are wrong
        b.route("/api/worker/realNameAuthNew", true, r -> {
            State.Worker w = r.worker();
            Mine m = mine(w);
            if ("1".equals(w.realnameAuth)) throw fail("500", "您已完成实名认证");
            String name = r.str("workerName").trim(), idCard = r.str("idCard").trim().toUpperCase();
            for (String f : new String[]{"selfieId", "idCardPositiveId", "idCardBackId"}) {
                if (!s.files.containsKey(r.str(f))) throw fail("500", "请上传完整的实名照片");
            }
            long time = System.currentTimeMillis();
            m.realNameTries.removeIf(t -> time - t > 24 * 3600 * 1000L);
            if (m.realNameTries.size() >= 2) throw fail("500", "24小时内实名仅能验证两次，请明天再试");
            m.realNameTries.add(time);
            if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}") || !isIdCard(idCard)) {
                w.realnameAuth = "2";
                throw fail("1", "实名信息有误");
            }
            w.realnameAuth = "1";
            w.userName = name;
            m.idCard = idCard;
            m.selfieId = r.str("selfieId");
            m.idCardPositiveId = r.str("idCardPositiveId");
            m.idCardBackId = r.str("idCardBackId");
            w.avatarId = m.selfieId;
            int g = idCard.charAt(16) - '0';
            m.sex = g % 2 == 1 ? "1" : "2";
            m.birthday = idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14);
            return ok(null, "实名认证成功");
        });

        // the worker's verified real name, data null if not verified
        b.route("/api/worker/findRealNameAuth", true, r -> {
            State.Worker w = r.worker();
            if (!"1".equals(w.realnameAuth)) return null;
            Mine m = mine(w);
            return obj("workerName", w.userName, "idCard", m.idCard, "selfieId", m.selfieId,
                    "idCardPositiveId", m.idCardPositiveId, "idCardBackId", m.idCardBackId);
        });

        // ---------------------------------------------------------------- wallet
        b.route("/api/worker/wallet/info", true, r -> obj("moneyBalance", money(mine(r.worker()).balance)));

        // pageSize, pageNum, operationType 0 全部/1 收入/2 支出, detailType 0 全部/1 店铺/2 劳务/4 骑手/3 其他
        b.route("/api/worker/wallet/detailListNew", true, r -> {
            Mine m = mine(r.worker());
            String op = r.param("operationType"), dt = r.param("detailType");
            List<JsonObject> hits = new ArrayList<>();
            for (int i = m.ledger.size() - 1; i >= 0; i--) {
                JsonObject bill = m.ledger.get(i);
                if (!op.isEmpty() && !op.equals("0") && !op.equals(bill.get("operationType").getAsString())) continue;
                if (!dt.isEmpty() && !dt.equals("0") && !dt.equals(detailType(bill.get("transactionType").getAsString()))) {
                    continue;
                }
                hits.add(bill);
            }
            int size = Math.max(1, parseInt(r.param("pageSize"), 10));
            int page = Math.max(1, parseInt(r.param("pageNum"), 1));
            int totalPage = (hits.size() + size - 1) / size;
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) list.add(hits.get(i));
            return obj("page", page, "pageSize", size, "totalPage", totalPage, "total", hits.size(), "list", list);
        });

        // detailId -> how a cash (or refund) line went
        b.route("/api/worker/wallet/detailInfo", true, r -> {
            Mine m = mine(r.worker());
            JsonObject bill = null;
            for (JsonObject x : m.ledger) if (x.get("id").getAsString().equals(r.param("detailId"))) bill = x;
            if (bill == null) throw fail("1", "账单不存在");
            Cash c = m.cashes.get(bill.get("objectId").getAsString());
            if (c == null) return obj("transStatus", 1, "modeName", "钱包余额", "bankName", "钱包余额", "bankCardNo", "");
            return obj("transStatus", c.status.equals("3") ? 1 : c.status.compareTo("3") > 0 ? 2 : 0,
                    "modeName", c.bankName, "bankName", c.bankName, "bankCardNo", c.account);
        });

        b.route("/api/worker/wallet/selectCash", true, r -> {
            Cash c = mine(r.worker()).cashes.get(r.param("cashId"));
            if (c == null) throw fail("1", "提现记录不存在");
            return obj("id", c.id, "status", Integer.parseInt(c.status), "createDate", c.createDate,
                    "updateDate", c.updateDate, "freezeTotal", money(c.amount), "depositTotal", money(c.fee),
                    "bankName", c.bankName, "cardNo", c.account);
        });

        // the withdraw state; a channel's limits only when it is bound
        b.route("/api/worker/wallet/selectBeforeCash", true, r -> {
            State.Worker w = r.worker();
            Mine m = mine(w);
            JsonObject o = obj("allowCashMoney", money(m.balance), "premiumMoney", "0.00",
                    "moneyBalance", money(m.balance), "isWeekCash", String.valueOf(cashedToday(m)),
                    "monthCashNum", String.valueOf(cashesThisMonth(m)));
            if (!w.aliId.isEmpty()) {
                o.addProperty("aliPayCashAccount", w.aliId);
                o.addProperty("aliPayMinNorm", MIN);
                o.addProperty("aliPayMaxNorm", MAX);
                o.addProperty("isAliPayCashAccountCertified", "T");
            }
            if (!w.wechatId.isEmpty()) {
                o.addProperty("weixinCashAccount", w.wechatId);
                o.addProperty("weixinMinNorm", MIN);
                o.addProperty("weixinMaxNorm", MAX);
            }
            return o;
        });

        // {freezeTotal, modeChannel alipay|wechat, payPassword}
        b.route("/api/worker/wallet/cashApplyAdd", true, r -> {
            State.Worker w = r.worker();
            String channel = r.str("modeChannel");
            String account = channel.equals("alipay") ? w.aliId : channel.equals("wechat") ? w.wechatId : null;
            if (account == null) throw fail("1", "提现方式错误");
            if (account.isEmpty()) throw fail("1", channel.equals("alipay") ? "请先绑定支付宝" : "请先绑定微信");
            BigDecimal amount = amount(r.str("freezeTotal"));
            if (amount.compareTo(new BigDecimal(MIN)) < 0) throw fail("1", "提现金额低于最低提现金额");
            if (amount.compareTo(new BigDecimal(MAX)) > 0) throw fail("1", "提现金额超出最大限额");
            Cash c = cash(s, w, r.str("payPassword"), amount, BigDecimal.ZERO);
            c.channel = channel;
            c.account = account;
            c.bankName = channel.equals("alipay") ? "支付宝" : "微信";
            return obj("id", c.id);
        });

        // {cardId, freezeTotal, payPassword}: the month's first is free, then 5 yuan a time
        b.route("/api/worker/wallet/cashApply", true, r -> {
            State.Worker w = r.worker();
            JsonObject card = mine(w).cards.get(r.str("cardId"));
            if (card == null) throw fail("1", "请选择银行卡");
            BigDecimal amount = amount(r.str("freezeTotal"));
            BigDecimal fee = cashesThisMonth(mine(w)) == 0 ? BigDecimal.ZERO : new BigDecimal("5");
            Cash c = cash(s, w, r.str("payPassword"), amount, fee);
            c.channel = "bank";
            c.account = card.get("cardNo").getAsString();
            c.bankName = card.get("bankName").getAsString();
            return obj("id", c.id);
        });

        // the withdrawal accounts are the worker's WeChat / Alipay sign-in accounts
        b.route("/api/worker/bindWechat", true, r -> {
            String id = r.str("code");
            if (id.isEmpty()) throw fail("1", "微信授权失败");
            State.Worker other = s.byWechat(id);
            if (other != null && other != r.worker()) throw fail("1", "该微信已绑定其他账号");
            r.worker().wechatId = id;
            return ok(null, "绑定成功");
        });
        b.route("/api/worker/bindAli", true, r -> {
            String id = r.str("authCode");
            if (id.isEmpty()) throw fail("1", "支付宝授权失败");
            State.Worker other = s.byAli(id);
            if (other != null && other != r.worker()) throw fail("1", "该支付宝已绑定其他账号");
            r.worker().aliId = id;
            return ok(null, "绑定成功");
        });
        b.route("/api/worker/unbindWechat", true, r -> {
            if (r.worker().wechatId.isEmpty()) throw fail("1", "您还没有绑定微信");
            r.worker().wechatId = "";
            return ok(null, "解绑成功");
        });
        b.route("/api/worker/unbindAli", true, r -> {
            if (r.worker().aliId.isEmpty()) throw fail("1", "您还没有绑定支付宝");
            r.worker().aliId = "";
            return ok(null, "解绑成功");
        });

        // ---------------------------------------------------------------- bank cards
        b.route("/api/worker/wallet/getBankCardListNoPage", true, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : mine(r.worker()).cards.values()) list.add(c);
            return obj("list", list);
        });

        b.route("/api/dic/bank/getBankNameByCardNo", true, r -> {
            String[] bank = bankOf(r.param("bankCardNo"));
            if (bank == null) throw fail("1", "暂不支持该银行卡");
            return obj("bankName", bank[2], "code", bank[1]);
        });

        // {bankCode, branchBankName, cardNo}: the holder is the verified worker
        b.route("/api/worker/wallet/addBankCard", true, r -> {
            State.Worker w = r.worker();
            Mine m = mine(w);
            if (!"1".equals(w.realnameAuth)) throw fail("1", "请先完成实名认证");
            String no = r.str("cardNo").replace(" ", "");
            if (!no.matches("\\d{13,21}")) throw fail("1", "请输入正确的银行卡号");
            String[] bank = bankOf(no);
            if (bank == null || !bank[1].equals(r.str("bankCode"))) throw fail("1", "暂不支持该银行卡");
            for (JsonObject c : m.cards.values()) {
                if (c.get("cardNo").getAsString().equals(no)) throw fail("1", "该银行卡已绑定");
            }
            String id = s.nextId();
            m.cards.put(id, obj("id", id, "bankName", bank[2], "bankCode", bank[1], "cardNo", no,
                    "branchBankName", r.str("branchBankName"), "holderName", w.userName, "bankIcon", icon(s, bank[1]),
                    "phone", bank[3]));
            return ok(null, "添加成功");
        });

        b.route("/api/worker/wallet/removeBankCard", true, r -> {
            if (mine(r.worker()).cards.remove(r.param("cardId")) == null) throw fail("1", "银行卡不存在");
            return ok(null, "解除绑定成功");
        });

        b.route("/api/dic/bank/list", true, r -> {
            JsonArray list = new JsonArray();
            for (String[] bank : BANKS) list.add(obj("bankName", bank[2], "code", bank[1], "phone", bank[3]));
            return list;
        });

        // ---------------------------------------------------------------- help
        // {placeCode, type, isDefault}: each given condition filters
        b.route("/api/system/getQueryAnswerListForCommon", true, r -> {
            String place = r.str("placeCode"), type = r.str("type"), isDefault = r.str("isDefault");
            JsonArray list = new JsonArray();
            for (JsonObject a : ANSWERS) {
                if (!place.isEmpty() && !place.equals(a.get("placeCode").getAsString())) continue;
                if (!type.isEmpty() && !type.equals(a.get("type").getAsString())) continue;
                if (isDefault.equals("1") && a.get("isDefault").getAsInt() != 1) continue;
                list.add(a);
            }
            return obj("page", 1, "totalPage", list.size() == 0 ? 0 : 1, "total", list.size(), "list", list);
        });

        b.route("/api/worker/answerPraiseSelect", true, r -> {
            String id = knownAnswer(r.param("answerId"));
            Integer v = mine(r.worker()).votes.get(id);
            return obj("answerId", id, "isPraise", String.valueOf(v == null ? 0 : v));
        });

        // {answerId, isPraise 0 none / 1 useful / 2 not useful}
        b.route("/api/worker/answerPraiseAdd", true, r -> {
            String id = knownAnswer(r.str("answerId"));
            int v = parseInt(r.str("isPraise"), -1);
            if (v < 0 || v > 2) throw fail("1", "参数错误");
            mine(r.worker()).votes.put(id, v);
            return ok(null, "操作成功");
        });

        // ---------------------------------------------------------------- labels and certificates
        b.route("/api/category/getRootCategoryList", true, r -> {
            JsonArray list = new JsonArray();
            for (Cat c : CATS.values()) if (c.parentId.isEmpty()) list.add(obj("id", c.id, "name", c.name));
            return list;
        });

        // {name, parentCategoryId}
        b.route("/api/category/getCategoryListNOPage", true, r -> {
            String parent = r.str("parentCategoryId"), name = r.str("name");
            if (!CATS.containsKey(parent)) throw fail("1", "类别不存在");
            JsonArray list = new JsonArray();
            for (Cat c : CATS.values()) {
                if (c.parentId.equals(parent) && c.name.contains(name)) list.add(obj("id", c.id, "name", c.name));
            }
            return obj("list", list);
        });

        b.route("/api/category/getCategoryListByWorkerIdNOPage", true, r -> {
            JsonArray list = new JsonArray();
            for (String id : mine(r.worker()).labels) list.add(obj("id", id, "name", CATS.get(id).name));
            return obj("list", list);
        });

        // applyList: labels waiting for their certificate's approval; useList: labels in use
        b.route("/api/category/getCategoryManage", true, r -> {
            Mine m = mine(r.worker());
            JsonArray apply = new JsonArray(), use = new JsonArray();
            for (String id : m.labels) {
                Cat c = CATS.get(id);
                JsonObject p = obj("categoryId", c.id, "categoryName", c.name);
                boolean ready = c.certId.isEmpty() || m.certs.containsKey(c.certId)
                        && m.certs.get(c.certId).auditStatus.equals("3");
                (ready ? use : apply).add(p);
            }
            return obj("applyList", apply, "useList", use);
        });

        // {categoryIdFormBeanList}: the whole wanted set; answers the certificates still to upload
        b.route("/api/category/addWorkerCategoryList", true, r -> {
            State.Worker w = r.worker();
            Mine m = mine(w);
            List<String> ids = r.list("categoryIdFormBeanList");
            if (ids.isEmpty()) throw fail("1", "请选择至少一个工作标签");
            for (String id : ids) {
                Cat c = CATS.get(id);
                if (c == null || c.parentId.isEmpty()) throw fail("1", "工作标签不存在");
            }
            m.labels.clear();
            m.labels.addAll(ids);
            Set<String> needed = new LinkedHashSet<>();
            for (String id : ids) if (!CATS.get(id).certId.isEmpty()) needed.add(CATS.get(id).certId);
            // records never uploaded go with their labels
            m.certs.values().removeIf(x -> x.auditStatus.equals("0") && !needed.contains(x.certificateId));
            JsonArray todo = new JsonArray();
            for (String certId : needed) {
                Cert x = m.certs.get(certId);
                if (x == null) {
                    x = new Cert();
                    x.certificateId = certId;
                    m.certs.put(certId, x);
                }
                if (x.auditStatus.equals("0") || x.auditStatus.equals("2")) {
                    todo.add(obj("id", certId, "certificateName", CERT_TYPES.get(certId), "workerId", w.id));
                }
            }
            return todo;
        });

        b.route("/api/certificate/getCertificateManagerNOPage", true, r -> {
            State.Worker w = r.worker();
            JsonArray list = new JsonArray();
            for (Cert x : mine(w).certs.values()) list.add(cert(w, x));
            return obj("list", list);
        });

        // {formBeanList:[{certificateId, certificateMode, certificateNo, beginTime, endTime, filedId}]}: to review
        b.route("/api/certificate/addWorkerCertificate", true, r -> {
            Mine m = mine(r.worker());
            JsonElement beans = r.json().get("formBeanList");
            if (beans == null || !beans.isJsonArray() || beans.getAsJsonArray().size() == 0) {
                throw fail("1", "请上传证书");
            }
            List<Cert> checked = new ArrayList<>();
            for (JsonElement e : beans.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String certId = text(o, "certificateId");
                Cert x = m.certs.get(certId);
                if (x == null) throw fail("1", "无需上传该证书");
                String name = CERT_TYPES.get(certId);
                Cert y = new Cert();
                y.certificateId = certId;
                y.certificateMode = need(o, "certificateMode", "请输入" + name + "的作业类别");
                y.certificateNo = need(o, "certificateNo", "请输入" + name + "的证书编号");
                y.beginTime = need(o, "beginTime", "请选择" + name + "的开始日期");
                y.endTime = need(o, "endTime", "请选择" + name + "的结束日期");
                y.filedId = need(o, "filedId", "请上传" + name + "的证书图片");
                if (!s.files.containsKey(y.filedId)) throw fail("1", "请上传" + name + "的证书图片");
                if (y.beginTime.compareTo(y.endTime) > 0) throw fail("1", name + "的开始日期不能晚于结束日期");
                y.auditStatus = "1";
                checked.add(y);
            }
            for (Cert y : checked) m.certs.put(y.certificateId, y);
            return ok(null, "上传成功");
        });

        b.route("/api/category/getCategoryListByCertifid", true, r -> {
            JsonArray list = new JsonArray();
            for (Cat c : CATS.values()) {
                if (c.certId.equals(r.param("certificateId"))) list.add(obj("id", c.id, "name", c.name));
            }
            return obj("list", list);
        });

        // ---------------------------------------------------------------- share page
        b.route("/h5/recommend_award.html", false, r -> {
            State.Worker w = s.byToken(r.param("token"));
            String body;
            if (w == null) {
                body = "<p>登录已失效，请重新登录</p>";
            } else {
                String link = b.url() + "/h5/register.html?invitedCode=" + w.invitedCode;
                body = "<h1>推荐有奖</h1><p>邀请好友注册点师傅，好友完成首单您可获得奖励。我的邀请码：" + w.invitedCode + "</p>"
                        + "<button onclick=\"window.android.shareRecommend('" + link + "')\">立即分享</button>";
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>推荐有奖</title></head><body>"
                    + body + "</body></html>";
            return new MockResponse().setHeader("Content-Type", "text/html;charset=utf-8")
                    .setBody(new Buffer().write(html.getBytes(StandardCharsets.UTF_8)));
        });
    }

    static final String MIN = "10", MAX = "5000";

    static JsonObject cert(State.Worker w, Cert x) {
        return obj("id", x.certificateId, "certificateId", x.certificateId, "workerId", w.id,
                "certificateName", CERT_TYPES.get(x.certificateId), "auditStatus", x.auditStatus,
                "certificateMode", x.certificateMode, "certificateNo", x.certificateNo, "beginTime", x.beginTime,
                "endTime", x.endTime, "filedId", x.filedId);
    }

    /** Checks the password and the balance, takes amount + fee off it, adds the ledger lines. */
    static Cash cash(State s, State.Worker w, String password, BigDecimal amount, BigDecimal fee) {
        Mine m = mine(w);
        if (w.cashPassword.isEmpty()) throw fail("1", "请先设置提现密码");
        if (!w.cashPassword.equals(password)) throw fail("1", "提现密码错误");
        if (cashedToday(m)) throw fail("1", "每日仅可提现一次哦");
        if (amount.add(fee).compareTo(m.balance) > 0) throw fail("1", "提现金额超出可提现余额");
        Cash c = new Cash();
        c.id = s.nextId();
        c.amount = amount;
        c.fee = fee;
        c.createDate = now();
        m.cashes.put(c.id, c);
        m.balance = m.balance.subtract(amount).subtract(fee);
        line(s, m, "提现", "2", amount, "cash", c.id, "");
        if (fee.signum() > 0) line(s, m, "提现服务费", "2", fee, "cashservice", c.id, "");
        return c;
    }

    static JsonObject line(State s, Mine m, String name, String op, BigDecimal amount, String type, String objectId,
                           String remark) {
        String id = s.nextId();
        JsonObject bill = obj("id", id, "name", name, "createDate", now(), "operationType", op,
                "moneyTotal", money(amount), "transactionType", type, "detailNo", "D" + id, "remark", remark,
                "objectId", objectId);
        m.ledger.add(bill);
        return bill;
    }

    static boolean cashedToday(Mine m) {
        String today = now().substring(0, 10);
        for (Cash c : m.cashes.values()) if (c.createDate.startsWith(today)) return true;
        return false;
    }

    static int cashesThisMonth(Mine m) {
        int n = 0;
        for (Cash c : m.cashes.values()) if (c.createDate.startsWith(now().substring(0, 7))) n++;
        return n;
    }

    static String detailType(String transactionType) {
        switch (transactionType) {
            case "storepay":
            case "storepayback":
                return "1";
            case "orderpay":
                return "2";
            case "riderincome":
                return "4";
            default:
                return "3";
        }
    }

    static BigDecimal amount(String text) {
        try {
            BigDecimal v = new BigDecimal(text);
            if (v.signum() <= 0 || v.scale() > 2) throw fail("1", "请输入正确的提现金额");
            return v;
        } catch (NumberFormatException e) {
            throw fail("1", "请输入正确的提现金额");
        }
    }

    static String[] bankOf(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{13,21}")) return null;
        for (String[] bank : BANKS) if (cardNo.startsWith(bank[0])) return bank;
        return null;
    }

    /** The bank's logo as a stored file (a 1x1 PNG), made once. */
    static String icon(State s, String bankCode) {
        for (State.StoredFile f : s.files.values()) if (f.name.equals("bank_" + bankCode + ".png")) return f.id;
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        return s.storeFile("bank_" + bankCode + ".png", "image/png", png).id;
    }

    static String knownAnswer(String id) {
        for (JsonObject a : ANSWERS) if (a.get("id").getAsString().equals(id)) return id;
        throw fail("1", "问题不存在");
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    static String need(JsonObject o, String key, String msg) {
        String v = text(o, key);
        if (v.isEmpty()) throw fail("1", msg);
        return v;
    }

    static int parseInt(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** 18-digit ID number with a valid check digit. */
    static boolean isIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] wt = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * wt[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** workerDetail's fields of this area. */
    static void detail(State.Worker w, JsonObject o) {
        Mine m = mine(w);
        o.addProperty("signature", m.signature);
        o.addProperty("sex", m.sex);
        o.addProperty("birthday", m.birthday);
        int age = 0;
        if (!m.birthday.isEmpty()) {
            age = Integer.parseInt(now().substring(0, 4)) - Integer.parseInt(m.birthday.substring(0, 4));
            if (now().substring(5, 10).compareTo(m.birthday.substring(5)) < 0) age--;
        }
        o.addProperty("age", age);
        o.addProperty("rankScore", 5.0);
        o.addProperty("hasCashPassword", !w.cashPassword.isEmpty());
    }

    // ---------------------------------------------------------------- own calls (the platform)

    /** The platform pays the worker (an order's income etc.): the balance goes up, a ledger line is added. */
    public static void credit(Backend b, String workerId, String amount, String transactionType, String name) {
        synchronized (b.state()) {
            State.Worker w = b.state().workers.get(workerId);
            Mine m = mine(w);
            BigDecimal v = new BigDecimal(amount);
            m.balance = m.balance.add(v);
            line(b.state(), m, name, "1", v, transactionType, "", "");
        }
    }

    /** The platform's staff finish a withdrawal: paid (3), or failed (4) with the money returned. */
    public static void finishCash(Backend b, String workerId, String cashId, boolean paid) {
        synchronized (b.state()) {
            Mine m = mine(b.state().workers.get(workerId));
            Cash c = m.cashes.get(cashId);
            if (c == null || c.status.compareTo("3") >= 0) throw new IllegalStateException("no open cash " + cashId);
            c.status = paid ? "3" : "4";
            c.updateDate = now();
            if (!paid) {
                m.balance = m.balance.add(c.amount);
                line(b.state(), m, "提现金额退回", "1", c.amount, "cashback", c.id, "提现失败，提现金额已返回至余额");
                if (c.fee.signum() > 0) {
                    m.balance = m.balance.add(c.fee);
                    line(b.state(), m, "提现手续费退回", "1", c.fee, "cashserviceback", c.id, "提现失败，手续费已返回至余额");
                }
            }
        }
    }

    /** The platform's staff review a pending certificate: approved (3) or rejected (2). */
    public static void reviewCertificate(Backend b, String workerId, String certificateId, boolean approve) {
        synchronized (b.state()) {
            Cert x = mine(b.state().workers.get(workerId)).certs.get(certificateId);
            if (x == null || !x.auditStatus.equals("1")) throw new IllegalStateException("no pending " + certificateId);
            x.auditStatus = approve ? "3" : "2";
        }
    }

    /** The ids of the worker's withdrawals, oldest first. */
    public static List<String> cashIds(Backend b, String workerId) {
        synchronized (b.state()) {
            return new ArrayList<>(mine(b.state().workers.get(workerId)).cashes.keySet());
        }
    }

    /** The worker's balance as text ("12.50"). */
    public static String balance(Backend b, String workerId) {
        synchronized (b.state()) {
            return money(mine(b.state().workers.get(workerId)).balance);
        }
    }
}
