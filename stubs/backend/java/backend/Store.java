// Part of the stand-in for the app's backend server: in-memory state loaded from seed.json, plus shared views and rules.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static backend.BackendServer.Fail;
import static backend.BackendServer.put;

final class Store {
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Post id of ordinary customers: MeFragment hides the 管理 entry for it. */
    static final String CUSTOMER_POST = "4bb36f0073ce409485bf632a4c8ba868";
    private static final Pattern REL = Pattern.compile("^@([+-]?\\d+)d(.*)$");
    final String base;
    final Map<String, List<JsonObject>> t = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Random rnd = new Random();
    private int seq = 10000;

    Store(String base) {
        this.base = base;
        JsonObject seed = (JsonObject) resolve(readSeed());
        for (String k : seed.keySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray(k)) rows.add(e.getAsJsonObject());
            t.put(k, rows);
        }
        for (JsonObject u : list("users"))
            for (String k : new String[]{"userSex", "userCard", "userShortImg", "userPostId", "userPostName", "unitId", "merchantId", "otoUnitId"})
                if (!u.has(k)) u.addProperty(k, "");
        for (JsonObject u : list("users")) {
            if (!u.has("userTel")) u.addProperty("userTel", s(u, "userLogin"));
            if (!u.has("userJifen")) u.addProperty("userJifen", "0");
            if (!u.has("userJingyan")) u.addProperty("userJingyan", "0");
            if (s(u, "userShortImg").isEmpty()) u.addProperty("userShortImg", base + "upload/avatar_" + s(u, "userId") + ".png");
        }
        List<JsonObject> parents = list("orders"), subs = list("subOrders");
        for (JsonObject o : parents) {
            boolean paid = !"待付款".equals(s(o, "pay_status"));
            if (paid) o.addProperty("pay_time", s(o, "prepay_time"));
            for (JsonElement e : o.remove("subs").getAsJsonArray()) {
                JsonObject so = e.getAsJsonObject();
                JsonArray lines = new JsonArray();
                for (JsonElement l : so.remove("lines").getAsJsonArray())
                    lines.add(put(new JsonObject(), "goods_id", l.getAsJsonArray().get(0).getAsString(), "goods_number", l.getAsJsonArray().get(1).getAsString()));
                JsonObject u = find("users", "userId", s(o, "consumer_id"));
                put(so, "out_trade_no", s(o, "out_trade_no"), "consumer_id", s(o, "consumer_id"), "goodsList", lines,
                        "create_time", s(o, "prepay_time"), "pay_time", paid ? s(o, "prepay_time") : "", "pay_way", s(o, "pay_way"));
                for (String k : new String[]{"order_type:1", "pickup_status:", "express_company:", "express_no:", "order_remark:", "merchant_coupon_id:"}) {
                    String[] kv = k.split(":", 2);
                    if (!so.has(kv[0])) so.addProperty(kv[0], kv[1]);
                }
                fillContact(so, u);
                price(so, false);
                subs.add(so);
            }
            totals(o);
        }
    }

    private static JsonElement readSeed() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in != null) try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { return JsonParser.parseReader(r); }
            return JsonParser.parseString(Files.readString(Path.of("stubs/backend/seed.json")));
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found on the class path", e);
        }
    }

    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(resolve(x.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = e.getAsString();
            Matcher m = REL.matcher(v);
            if (m.matches()) return new JsonPrimitive(LocalDate.now().plusDays(Long.parseLong(m.group(1))) + m.group(2));
            if (v.startsWith("upload/")) return new JsonPrimitive(base + v);
        }
        return e;
    }

    List<JsonObject> list(String name) { return t.computeIfAbsent(name, k -> new ArrayList<>()); }
    List<JsonObject> where(String name, Predicate<JsonObject> p) { return list(name).stream().filter(p).collect(Collectors.toList()); }
    JsonObject find(String name, String key, String val) {
        if (val == null || val.isEmpty()) return null;
        for (JsonObject o : list(name)) if (val.equals(s(o, key))) return o;
        return null;
    }
    JsonObject get(String name, String key, String val, String msg) {
        JsonObject o = find(name, key, val);
        if (o == null) throw new Fail(msg);
        return o;
    }
    String id(String prefix) { return prefix + (++seq); }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    static double d(String v) { try { return Double.parseDouble(v.trim()); } catch (RuntimeException e) { return 0; } }
    static int i(String v) { try { return (int) Math.floor(Double.parseDouble(v.trim())); } catch (RuntimeException e) { return 0; } }
    static String m2(double v) { return String.format("%.2f", v); }
    static String now() { return LocalDateTime.now().format(TS); }
    static boolean like(String text, String kw) { return kw.isEmpty() || text.contains(kw); }
    static <T> List<T> sorted(List<T> l, Comparator<T> c) { l.sort(c); return l; }

    static String dist(String lng, String lat, String toLng, String toLat) {
        double k = km(lng, lat, toLng, toLat);
        return k < 0 ? "0" : String.format("%.2f", k);
    }
    static double km(String lng, String lat, String toLng, String toLat) {
        try {
            double a1 = Math.toRadians(Double.parseDouble(lat)), a2 = Math.toRadians(Double.parseDouble(toLat));
            double dl = Math.toRadians(Double.parseDouble(toLng) - Double.parseDouble(lng));
            double h = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dl / 2), 2);
            return 6371.0088 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    String img(String b64) {
        String data = b64.replaceFirst("^data:[^,]*,", "").trim();
        if (data.isEmpty()) return null;
        byte[] bytes;
        try { bytes = Base64.getMimeDecoder().decode(data); } catch (IllegalArgumentException e) { throw new Fail("图片格式错误"); }
        if (bytes.length == 0) throw new Fail("图片格式错误");
        String rel = "upload/up" + (++seq) + (bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' ? ".png" : ".jpg");
        uploads.put(rel, bytes);
        return base + rel;
    }
    List<String> imgs(String multi) {
        List<String> out = new ArrayList<>();
        for (String part : multi.replaceAll("data:[^,;]*;base64,", "").split(",")) {
            String u = img(part);
            if (u != null) out.add(u);
        }
        return out;
    }

    String issueCode(String phone, String type) {
        String c = String.format("%06d", rnd.nextInt(1000000));
        codes.put(phone + "|" + type, c + "|" + (System.currentTimeMillis() + 600_000));
        return c;
    }
    void checkCode(String phone, String type, String code) {
        String v = codes.get(phone + "|" + type);
        BackendServer.need(v != null && Long.parseLong(v.split("\\|")[1]) > System.currentTimeMillis(), "请先获取验证码");
        BackendServer.need(v.split("\\|")[0].equals(code), "验证码错误");
        codes.remove(phone + "|" + type);
    }

    JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("userPassword");
        put(v, "unitName", s(find("units", "unitId", s(u, "unitId")), "unitName"),
                "merchantName", s(find("merchants", "merchantId", s(u, "merchantId")), "merchantName"), "huiyuanName", level(u));
        return v;
    }
    static String level(JsonObject u) {
        int jy = i(s(u, "userJingyan"));
        return jy < 100 ? "大众会员" : jy < 500 ? "黄金会员" : jy < 2000 ? "铂金会员" : "钻石会员";
    }
    void addPoints(JsonObject u, int delta, String label) {
        u.addProperty("userJifen", String.valueOf(Math.max(0, i(s(u, "userJifen")) + delta)));
        list("ledger").add(put(new JsonObject(), "consumer_id", s(u, "userId"), "type", delta >= 0 ? "1" : "2", "change_type", label,
                "integral_num", (delta >= 0 ? "+" : "") + delta, "change_time", now()));
    }

    JsonObject merchantView(JsonObject m, String lng, String lat, boolean preview) {
        JsonObject v = m.deepCopy();
        put(v, "unitName", s(find("units", "unitId", s(m, "unitId")), "unitName"), "distance", dist(lng, lat, s(m, "merchantLongitude"), s(m, "merchantLatitude")));
        if (preview) {
            List<JsonElement> gs = new ArrayList<>();
            for (JsonObject g : onSale(s(m, "merchantId"))) if (gs.size() < 3) gs.add(goodsView(g, lng, lat));
            put(v, "goodsDetailsList", gs);
        }
        return v;
    }
    List<JsonObject> onSale(String merchantId) {
        return where("goods", g -> "1".equals(s(g, "goodsStatus")) && (merchantId.isEmpty() || merchantId.equals(s(g, "merchantId"))));
    }
    JsonObject goodsView(JsonObject g, String lng, String lat) {
        JsonObject v = g.deepCopy(), m = find("merchants", "merchantId", s(g, "merchantId"));
        v.remove("mallCategoryId");
        List<JsonObject> evs = where("evaluations", e -> s(g, "goodsId").equals(s(e, "goodsId")));
        put(v, "goodsCategoryName", List.of(s(g, "goodsCategoryId").split(",")).stream().map(id -> s(find("categories", "goodsCategoryId", id), "goodsCategoryName"))
                        .filter(n -> !n.isEmpty()).collect(Collectors.joining(",")),
                "merchantName", s(m, "merchantName"), "merchantAddress", s(m, "merchantAddress"), "contactTel", s(m, "contactTel"),
                "merchantType", s(m, "merchantType"), "unitId", s(m, "unitId"), "xiaoliang", s(g, "soldStock"),
                "pingjia", String.valueOf(evs.stream().filter(e -> d(s(e, "evaluateScore")) >= 4).count()),
                "distance", dist(lng, lat, s(m, "merchantLongitude"), s(m, "merchantLatitude")), "seckillState", "0");
        JsonObject sk = seckillOf(s(g, "goodsId"));
        if (sk != null) {
            JsonObject slot = find("seckillTypes", "seckillTypeId", s(sk, "seckillTypeId"));
            String day = LocalDate.now() + " ";
            put(v, "seckillState", "1", "goodsNewPrice", s(sk, "seckilPrice"), "seckilPrice", s(sk, "seckilPrice"), "limitNum", s(sk, "limitNum"), "seckilStock", s(sk, "seckilStock"),
                    "seckilSold", s(sk, "seckilSold"), "seckillBeginTime", day + s(slot, "startTime"), "seckillEndTime", day + s(slot, "endTime"));
        }
        return v;
    }
    JsonObject currentSlot() {
        String hm = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        JsonObject cur = null;
        for (JsonObject sl : list("seckillTypes")) if (s(sl, "startTime").compareTo(hm) <= 0 && (cur == null || s(sl, "startTime").compareTo(s(cur, "startTime")) > 0)) cur = sl;
        return cur != null ? cur : list("seckillTypes").isEmpty() ? null : list("seckillTypes").get(0);
    }
    JsonObject seckillOf(String goodsId) {
        JsonObject slot = currentSlot();
        if (slot == null) return null;
        for (JsonObject sk : list("seckillGoods"))
            if (s(sk, "seckillTypeId").equals(s(slot, "seckillTypeId")) && s(sk, "goodsId").equals(goodsId) && i(s(sk, "seckilSold")) < i(s(sk, "seckilStock"))) return sk;
        return null;
    }

    JsonObject couponRecord(JsonObject rec) {
        JsonObject c = find("coupons", "couponId", s(rec, "couponId")), v = c == null ? new JsonObject() : c.deepCopy();
        for (Map.Entry<String, JsonElement> e : rec.entrySet()) v.add(e.getKey(), e.getValue());
        if ("0".equals(s(rec, "couponStatus")) && s(rec, "couponEndTime").compareTo(now()) < 0) v.addProperty("couponStatus", "2");
        put(v, "merchantName", s(find("merchants", "merchantId", s(c, "merchantId")), "merchantName"));
        return v;
    }
    List<JsonObject> usableCoupons(String userId, String type, String merchantId, double amount) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rec : where("consumerCoupons", r -> userId.equals(s(r, "consumerId")))) {
            JsonObject v = couponRecord(rec);
            if ("0".equals(s(v, "couponStatus")) && type.equals(s(v, "couponType")) && (merchantId == null || merchantId.equals(s(v, "merchantId")))
                    && (amount < 0 || d(s(v, "conponDesc")) <= amount + 1e-9)) out.add(v);
        }
        return out;
    }

    void fillContact(JsonObject so, JsonObject u) {
        if ("邮寄".equals(s(so, "pick_way")) && !so.has("user_address")) {
            List<JsonObject> as = sorted(where("addresses", a -> s(a, "userId").equals(s(u, "userId"))), Comparator.comparing((JsonObject a) -> s(a, "createTime")).reversed());
            JsonObject a = as.isEmpty() ? null : as.get(0);
            put(so, "user_name", a == null ? s(u, "userName") : s(a, "name"), "user_phone", a == null ? s(u, "userLogin") : s(a, "phone"),
                    "user_address", a == null ? "" : s(a, "addressProvince") + s(a, "addressCity") + s(a, "addressArea") + s(a, "address"));
        }
        if (!so.has("user_name")) put(so, "user_name", s(u, "userName"), "user_phone", s(u, "userLogin"), "user_address", "");
    }

    void price(JsonObject so, boolean seckill) {
        boolean points = "2".equals(s(so, "order_type"));
        boolean paid = !"待付款".equals(s(so, "order_status"));
        double sum = 0;
        int n = 0;
        for (JsonElement e : so.getAsJsonArray("goodsList")) {
            JsonObject l = e.getAsJsonObject(), g = get("goods", "goodsId", s(l, "goods_id"), "商品不存在");
            JsonObject sk = seckill ? seckillOf(s(g, "goodsId")) : null;
            double p = points ? d(s(g, "spendIntegralPer")) : sk != null ? d(s(sk, "seckilPrice")) : d(s(g, "goodsNewPrice"));
            int cnt = i(s(l, "goods_number"));
            sum += p * cnt;
            n += cnt;
            put(l, "goods_name", s(g, "goodsName"), "goods_short_name", s(g, "goodsShortName"), "goods_short_img", s(g, "goodsShortImg"),
                    "goods_price", points ? String.valueOf((int) p) : m2(p), "goods_total_amount", points ? String.valueOf((int) (p * cnt)) : m2(p * cnt));
        }
        so.addProperty("all_goods_num", String.valueOf(n));
        if (points) {
            put(so, "total_integral", String.valueOf((int) sum), "spend_integral", String.valueOf((int) sum), "goods_fee", "0.00", "total_fee", "0.00",
                    "freight_fee", "0.00", "coupon_fee", "0.00", "platform_coupon_fee", "0.00", "activity_fee", "0", "sub_total", "0.00",
                    "final_total_fee", "0.00", "cash_fee", "0.00", "integral_number", "0", "refund_fee", "0.00", "refund_integral", "已退款".equals(s(so, "order_status")) ? String.valueOf((int) sum) : "0");
            return;
        }
        JsonObject m = get("merchants", "merchantId", s(so, "merchant_id"), "商户不存在");
        double freight = 0;
        if ("邮寄".equals(s(so, "pick_way")))
            freight = sum < d(s(m, "jine1")) ? d(s(m, "youfei1")) : sum < d(s(m, "jine2")) ? d(s(m, "youfei2")) : d(s(m, "youfei3"));
        JsonObject rec = find("consumerCoupons", "recordId", s(so, "merchant_coupon_id"));
        double coupon = rec == null ? 0 : d(s(find("coupons", "couponId", s(rec, "couponId")), "orderRequire"));
        double platform = d(s(so, "platform_coupon_fee"));
        double fin = Math.max(0, sum + freight - coupon - platform);
        put(so, "goods_fee", m2(sum), "total_fee", m2(sum), "freight_fee", m2(freight), "coupon_fee", m2(coupon), "merchant_coupon_fee", m2(coupon),
                "platform_coupon_fee", m2(platform), "activity_fee", "0", "sub_total", m2(sum + freight), "final_total_fee", m2(fin),
                "cash_fee", paid ? m2(fin) : "0.00", "integral_number", paid ? String.valueOf((int) fin) : "0",
                "refund_fee", "已退款".equals(s(so, "order_status")) ? m2(fin) : "0.00");
        if (!so.has("pickup_code")) so.addProperty("pickup_code", "自提".equals(s(so, "pick_way")) ? String.format("%08d", Math.abs(s(so, "pay_id").hashCode()) % 100000000) : "");
    }

    void totals(JsonObject o) {
        double total = 0, fin = 0, plat = 0;
        for (JsonObject so : subsOf(s(o, "out_trade_no"))) {
            total += d(s(so, "sub_total"));
            fin += d(s(so, "final_total_fee"));
            plat += d(s(so, "platform_coupon_fee"));
        }
        put(o, "order_total_fee", m2(total), "platform_coupon_fee", m2(plat), "final_total_fee", m2(fin));
        if (!o.has("platform_coupon_id")) o.addProperty("platform_coupon_id", "");
        if (!o.has("pay_time")) o.addProperty("pay_time", "");
    }
    List<JsonObject> subsOf(String outTradeNo) { return where("subOrders", so -> outTradeNo.equals(s(so, "out_trade_no"))); }
}
