// Part of the stand-in for the app's backend server: merchants, goods, mall, seckill, coupons, staff goods management, goods codes, stock transfers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static backend.BackendServer.Req;
import static backend.BackendServer.need;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.put;
import static backend.Store.TS;
import static backend.Store.d;
import static backend.Store.i;
import static backend.Store.like;
import static backend.Store.now;
import static backend.Store.s;

/**
 * Registers request handlers on the BackendServer for merchant and goods listings, mall, member
 * and points goods, search, seckill slots, cart checks, adding, editing and reviewing goods,
 * goods-code lookup, coupons and stock transfers. Every handler works on the shared Store tables
 * taken from the server at construction. Handlers read parameters from Req, filter rows with where
 * or find, sort with order(), page with page() and wrap the result with ok and put. Writes change
 * the stored JsonObjects in place. saveGoods leaves goodsStatus at "0" or "2" and review sets "1"
 * or "2". approveTransfer checks every line's stock in one loop before a second loop moves any.
 */
final class ShopApi {
    private static final String[] GOODS_FIELDS = {"goodsCategoryId", "goodsShortName", "goodsObtainWay", "importStock", "goodsUnit", "soldStock", "goodsStock",
            "goodsNewPrice", "goodsOldPrice", "enableIntegralExchange", "levelId", "spendIntegralPer", "vipPrice", "goodsName", "goodsStandards", "shortDes", "by2", "by3", "by4"};
    private static final Map<String, String> LEVELS = Map.of("大众会员", "1", "黄金会员", "2", "铂金会员", "3", "钻石会员", "4");
    private final Store st;

    ShopApi(BackendServer srv) {
        st = srv.st;
        srv.on("CVS/find_merchantList_by_distance.do", r -> merchants(r, r.s("page"), ""));
        srv.on("CVS/findMerchantList.do", r -> merchants(r, r.s("page"), r.s("pageSize")));
        srv.on("CVS/find_merchantList_by_unitId.do", this::unitMerchants);
        srv.on("CVS/find_merchant_goodsList_by_Id.do", this::merchantDetail);
        srv.on("CVS/find_goodsDetailsList_by_id.do", this::goodsDetail);
        srv.on("CVS/find_goodsDetailsList_by_type.do", this::mall);
        srv.on("CVS/find_huiyuan_goodsDetailsList.do", this::memberGoods);
        srv.on("CVS/find_jifen_goodsDetailsList.do", this::pointsGoods);
        srv.on("CVS/diannei_sousuo.do", r -> search(r, g -> "1".equals(s(g, "goodsStatus")), "merchantId", false));
        // the staff's all-goods lists give each goods' own stored price, not a running flash sale's
        srv.on("CVS/diannei_sousuo_quanbu.do", r -> search(r, g -> true, "merchantId", true));
        srv.on("CVS/fuwuqu_sousuo_quanbu.do", r -> search(r, g -> true, "unitId", true));
        srv.on("CVS/find_seckillList.do", this::seckill);
        srv.on("CVS/find_skillAndtuijian_goodsList.do", this::homeGoods);
        srv.on("CVS/gouwucheGoodState.do", this::cartCheck);
        srv.on("CVS/find_goodsCategoryList_by_merchantId.do", r -> put(ok("查询成功"), "goodsCategoryList",
                st.where("categories", c -> r.s("merchantId").equals(s(c, "merchantId")))));
        srv.on("CVS/addGoodsDetails.do", r -> saveGoods(r, false));
        srv.on("CVS/editGoodsDetails.do", r -> saveGoods(r, true));
        srv.on("CVS/shenheGoodsDetails.do", this::review);
        srv.on2("oto/find_good_by_fitemNo.acion", this::goodsCode);
        srv.on("CVS/find_tongyong_couponList.do", this::couponCentre);
        srv.on("CVS/find_my_couponList.do", this::myCoupons);
        srv.on("CVS/addConsumerConpon.do", this::claim);
        srv.on("CVS/find_merchantCouponCountList.do", this::couponCounts);
        srv.on("CVS/find_quanchangquanList.do", r -> put(ok("查询成功"), "couponList_yes", st.usableCoupons(r.s("userId"), "0", null, d(r.s("conponDesc")))));
        srv.on("CVS/find_ConsumerConponList_by_conponDesc.do", this::orderCoupons);
        srv.on("CVS/find_merchantCouponCountList_by_merchantId.do", r -> put(ok("查询成功"), "list",
                st.usableCoupons(r.s("userId"), "1", r.s("merchantId"), d(r.s("conponDesc")))));
        srv.on("CVS/addDiaoBo.do", this::addTransfer);
        srv.on("CVS/find_diaoBoList_by_unitId.do", this::transfers);
        srv.on("CVS/find_diaoBoList_xiangqing.do", this::transfer);
        srv.on("CVS/editDiaoBo.do", this::approveTransfer);
        srv.on("CVS/del_diaoBo.do", r -> { st.list("diaobo").remove(st.get("diaobo", "id", r.s("id"), "调配单不存在")); return ok("删除成功"); });
    }

    private List<JsonElement> views(List<JsonObject> goods, Req r) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject g : goods) out.add(st.goodsView(g, r.s("longitude"), r.s("latitude")));
        return out;
    }

    private static Comparator<JsonObject> order(String orderby) {
        Comparator<JsonObject> byId = Comparator.comparingInt(g -> i(s(g, "goodsId").replaceAll("\\D", "")));
        if ("1".equals(orderby)) return Comparator.comparingInt((JsonObject g) -> -i(s(g, "soldStock"))).thenComparing(byId);
        return Comparator.comparing((JsonObject g) -> !"1".equals(s(g, "by2"))).thenComparing(byId);
    }

    private JsonObject merchants(Req r, String index, String size) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : st.where("merchants", m -> (r.s("merchantType").isEmpty() || r.s("merchantType").equals(s(m, "merchantType"))) && like(s(m, "merchantName"), r.s("merchantName"))))
            l.add(st.merchantView(m, r.s("longitude"), r.s("latitude"), true));
        if (Store.km(r.s("longitude"), r.s("latitude"), r.s("longitude"), r.s("latitude")) >= 0) l.sort(Comparator.comparingDouble(m -> d(s(m, "distance"))));
        return put(ok("查询成功"), "merchantList", page(l, index.isEmpty() ? "1" : index, size));
    }

    private JsonObject unitMerchants(Req r) {
        st.get("units", "unitId", r.s("unitId"), "服务区不存在");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : st.where("merchants", m -> r.s("unitId").equals(s(m, "unitId")))) l.add(st.merchantView(m, "", "", false));
        return put(ok("查询成功"), "merchantList", l);
    }

    private List<JsonObject> couponsOf(String merchantId, String userId) {
        String now = now();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.where("coupons", c -> (merchantId == null || merchantId.equals(s(c, "merchantId"))) && s(c, "conponEndTime").compareTo(now) >= 0)) {
            String status = "";
            List<JsonObject> mine = st.where("consumerCoupons", x -> userId.equals(s(x, "consumerId")) && s(c, "couponId").equals(s(x, "couponId")));
            if (!mine.isEmpty() && i(s(c, "receiveLimit")) > 0 && mine.size() >= i(s(c, "receiveLimit")))
                status = s(st.couponRecord(mine.get(mine.size() - 1)), "couponStatus");
            out.add(put(c.deepCopy(), "couponStatus", status, "merchantName", s(st.find("merchants", "merchantId", s(c, "merchantId")), "merchantName")));
        }
        return out;
    }

    private JsonObject merchantDetail(Req r) {
        JsonObject m = st.get("merchants", "merchantId", r.s("merchantId"), "商户不存在");
        List<JsonElement> groups = new ArrayList<>();
        for (JsonObject c : st.where("categories", c -> s(c, "merchantId").equals(s(m, "merchantId")))) {
            List<JsonObject> gs = st.where("goods", g -> "1".equals(s(g, "goodsStatus")) && List.of(s(g, "goodsCategoryId").split(",")).contains(s(c, "goodsCategoryId")));
            if (!gs.isEmpty()) groups.add(put(new JsonObject(), "name", s(c, "goodsCategoryName"), "goodsCategoryId", s(c, "goodsCategoryId"),
                    "goodsCategoryName", s(c, "goodsCategoryName"), "goodsDetailsList", views(gs, r)));
        }
        return put(ok("查询成功"), "merchan", st.merchantView(m, r.s("longitude"), r.s("latitude"), false), "goodsDetailsList", groups,
                "couponList", couponsOf(s(m, "merchantId"), r.s("consumerId")));
    }

    private JsonObject goodsDetail(Req r) {
        JsonObject g = st.get("goods", "goodsId", r.s("goodsId"), "商品不存在");
        need("1".equals(s(g, "goodsStatus")), "商品已下架");
        List<JsonObject> others = st.onSale(s(g, "merchantId"));
        others.removeIf(x -> s(x, "goodsId").equals(s(g, "goodsId")));
        return put(ok("查询成功"), "goodsDetails", st.goodsView(g, r.s("longitude"), r.s("latitude")),
                "dapei_goodsDetailsList", views(others.subList(0, Math.min(4, others.size())), r), "couponList", couponsOf(s(g, "merchantId"), r.s("consumerId")));
    }

    private List<JsonObject> mallGoods(Predicate<JsonObject> p) {
        return st.where("goods", g -> "1".equals(s(g, "goodsStatus")) && "0".equals(s(st.find("merchants", "merchantId", s(g, "merchantId")), "merchantType")) && p.test(g));
    }

    private JsonObject mall(Req r) {
        String type = r.s("type");
        List<JsonObject> l = mallGoods(g -> type.isEmpty() || type.equals("1") && "1".equals(s(g, "by2")) || type.equals(s(g, "mallCategoryId")));
        l.sort(order(r.s("orderby")));
        return put(ok("查询成功"), "goodsDetailsList", views(page(l, r.s("pageIndex"), r.s("pageSize")), r));
    }

    private JsonObject memberGoods(Req r) {
        String level = LEVELS.getOrDefault(r.s("huiyuan"), r.s("huiyuan"));
        List<JsonObject> l = st.where("goods", g -> "1".equals(s(g, "goodsStatus")) && !"0".equals(s(g, "levelId")) && !s(g, "levelId").isEmpty()
                && (level.isEmpty() || level.equals("0") || i(s(g, "levelId")) <= i(level)));
        l.sort(order(r.s("orderby")));
        return put(ok("查询成功"), "goodsDetailsList", views(page(l, r.s("pageIndex"), r.s("pageSize")), r));
    }

    private JsonObject pointsGoods(Req r) {
        String cat = r.s("goodsCategoryId");
        List<JsonObject> l = st.where("goods", g -> "1".equals(s(g, "goodsStatus")) && "0".equals(s(g, "enableIntegralExchange"))
                && (cat.isEmpty() || cat.equals("1003") || cat.equals(s(g, "mallCategoryId"))));
        l.sort(order(r.s("orderby")));
        return put(ok("查询成功"), "goodsDetailsList", views(page(l, r.s("pageIndex"), r.s("pageSize")), r));
    }

    private JsonObject search(Req r, Predicate<JsonObject> status, String scope, boolean ownPrice) {
        String id = r.s(scope), kw = r.s("goodsShortName");
        if (!id.isEmpty()) st.get(scope.equals("unitId") ? "units" : "merchants", scope, id, scope.equals("unitId") ? "服务区不存在" : "商户不存在");
        List<JsonObject> l = st.where("goods", g -> status.test(g) && (like(s(g, "goodsShortName"), kw) || like(s(g, "goodsName"), kw))
                && (id.isEmpty() || id.equals(scope.equals("unitId") ? s(st.find("merchants", "merchantId", s(g, "merchantId")), "unitId") : s(g, "merchantId"))));
        l.sort(Comparator.comparing((JsonObject g) -> !"0".equals(s(g, "goodsStatus"))).thenComparing(order("")));
        List<JsonObject> shown = page(l, r.s("pageIndex"), r.s("pageSize"));
        List<JsonElement> out = views(shown, r);
        if (ownPrice) for (int k = 0; k < shown.size(); k++) put(out.get(k).getAsJsonObject(), "goodsNewPrice", s(shown.get(k), "goodsNewPrice"));
        return put(ok("查询成功"), "goodsDetailsList", out);
    }

    private JsonObject seckill(Req r) {
        JsonObject cur = st.currentSlot();
        List<JsonObject> slots = st.list("seckillTypes");
        List<JsonElement> ordered = new ArrayList<>();
        int at = Math.max(0, slots.indexOf(cur));
        for (int k = 0; k < slots.size(); k++) {
            JsonObject sl = slots.get((at + k) % slots.size());
            ordered.add(put(new JsonObject(), "seckillTypeId", s(sl, "seckillTypeId"), "startTime", s(sl, "startTime"), "endTime", s(sl, "endTime")));
        }
        String slotId = r.s("seckillTypeId").isEmpty() ? s(cur, "seckillTypeId") : r.s("seckillTypeId");
        JsonObject slot = st.get("seckillTypes", "seckillTypeId", slotId, "秒杀场次不存在");
        List<JsonElement> goods = new ArrayList<>();
        for (JsonObject sk : page(st.where("seckillGoods", x -> slotId.equals(s(x, "seckillTypeId"))), r.s("pageIndex"), r.s("pageSize"))) {
            JsonObject g = st.find("goods", "goodsId", s(sk, "goodsId"));
            if (g == null || !"1".equals(s(g, "goodsStatus"))) continue;
            JsonObject m = st.find("merchants", "merchantId", s(g, "merchantId"));
            goods.add(put(sk.deepCopy(), "goodsShortName", s(g, "goodsShortName"), "goodsStandards", s(g, "goodsStandards"), "goodsShortImg", s(g, "goodsShortImg"),
                    "goodsOldPrice", s(g, "goodsOldPrice"), "seckilLeft", String.valueOf(Math.max(0, i(s(sk, "seckilStock")) - i(s(sk, "seckilSold")))),
                    "merchantId", s(m, "merchantId"), "merchantName", s(m, "merchantName"), "contactTel", s(m, "contactTel"),
                    "startTime", s(slot, "startTime"), "endTime", s(slot, "endTime")));
        }
        return put(ok("查询成功"), "findTime", now(), "seckillTypeList", ordered, "seckillGoodsList", goods);
    }

    private JsonObject homeGoods(Req r) {
        List<JsonObject> sk = st.where("goods", g -> "1".equals(s(g, "goodsStatus")) && st.seckillOf(s(g, "goodsId")) != null);
        List<JsonObject> rec = st.where("goods", g -> "1".equals(s(g, "goodsStatus")) && "1".equals(s(g, "by2")));
        return put(ok("查询成功"), "skillGoodsList", views(sk.subList(0, Math.min(2, sk.size())), r), "tuijianGoodsList", views(rec.subList(0, Math.min(2, rec.size())), r));
    }

    private JsonObject cartCheck(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : r.s("goodsIds").split(",")) {
            JsonObject g = st.find("goods", "goodsId", id.trim());
            if (g != null && "1".equals(s(g, "goodsStatus")) && !l.contains(g)) l.add(g);
        }
        return put(ok("查询成功"), "goodsDetailsList", views(l, r));
    }

    private JsonObject saveGoods(Req r, boolean edit) {
        JsonObject p = r.json();
        JsonObject g = edit ? st.get("goods", "goodsId", s(p, "goodsId"), "商品不存在") : new JsonObject();
        JsonObject m = st.get("merchants", "merchantId", edit ? s(g, "merchantId") : s(p, "merchantId"), "商户不存在");
        if (!s(p, "userId").isEmpty()) st.get("users", "userId", s(p, "userId"), "用户不存在");
        for (String k : GOODS_FIELDS) if (!s(p, k).isEmpty() || !edit && !g.has(k)) g.addProperty(k, s(p, k));
        need(!s(g, "goodsShortName").isEmpty(), "请输入商品简称");
        if (s(g, "goodsName").isEmpty()) g.addProperty("goodsName", s(g, "goodsShortName"));
        g.addProperty("goodsCategoryId", s(g, "goodsCategoryId").replaceAll("^,+|,+$", "")); // the category picker is multi-select and sends "id1,id2,"
        need(!s(g, "goodsCategoryId").isEmpty() && List.of(s(g, "goodsCategoryId").split(",")).stream().allMatch(id -> st.where("categories",
                c -> s(c, "goodsCategoryId").equals(id) && s(c, "merchantId").equals(s(m, "merchantId"))).size() == 1), "请选择商品类型");
        need(d(s(g, "goodsNewPrice")) > 0, "请输入正确的商品现价");
        need(s(g, "goodsStock").matches("\\d+"), "请输入正确的库存");
        need(s(g, "goodsObtainWay").matches("[012]"), "请选择获取方式");
        need(!"0".equals(s(g, "enableIntegralExchange")) || i(s(g, "spendIntegralPer")) > 0, "请输入兑换所需积分");
        for (String k : new String[]{"importStock", "soldStock", "spendIntegralPer"}) if (!s(g, k).matches("\\d+")) g.addProperty(k, "0");
        for (String[] kv : new String[][]{{"goodsOldPrice", s(g, "goodsNewPrice")}, {"vipPrice", s(g, "goodsNewPrice")}, {"enableIntegralExchange", "1"}, {"levelId", "0"}, {"by2", "2"}})
            if (s(g, kv[0]).isEmpty()) g.addProperty(kv[0], kv[1]);
        if (!edit) put(g, "goodsId", st.id("g"), "merchantId", s(m, "merchantId"), "goodsStatus", "0", "mallCategoryId", "", "imgList", new JsonArray(), "createTime", now());
        else {
            String status = s(p, "goodsStatus");
            need(status.isEmpty() || status.equals("0") || status.equals("2"), "商品状态错误");
            g.addProperty("goodsStatus", status.isEmpty() ? "0" : status);
            List<String> keep = List.of(s(p, "notdeltImgIdList").split(","));
            JsonArray kept = new JsonArray();
            for (JsonElement e : g.getAsJsonArray("imgList")) if (keep.contains(s(e.getAsJsonObject(), "imgId"))) kept.add(e);
            g.add("imgList", kept);
        }
        String thumb = s(p, "goodsShortImg");
        if (!thumb.isEmpty() && !thumb.startsWith("http")) g.addProperty("goodsShortImg", st.img(thumb));
        for (String url : st.imgs(s(p, "tupianList"))) g.getAsJsonArray("imgList").add(put(new JsonObject(), "imgId", st.id("i"), "goodsId", s(g, "goodsId"), "imgPath", url));
        if (s(g, "goodsShortImg").isEmpty()) g.addProperty("goodsShortImg", st.base + "upload/" + s(g, "goodsId") + ".png");
        g.addProperty("updateTime", now());
        if (!edit) st.list("goods").add(g);
        return put(ok(edit ? "修改成功，等待审核" : "添加成功，等待审核"), "goodsId", s(g, "goodsId"));
    }

    private JsonObject review(Req r) {
        JsonObject g = st.get("goods", "goodsId", r.s("goodsId"), "商品不存在");
        st.get("users", "userId", r.s("userId"), "审核人不存在");
        need(r.s("goodsStatus").equals("1") || r.s("goodsStatus").equals("2"), "审核状态错误");
        put(g, "goodsStatus", r.s("goodsStatus"), "shenheUserId", r.s("userId"), "shenheTime", now());
        return ok(r.s("goodsStatus").equals("1") ? "审核通过" : "已驳回");
    }

    private JsonObject goodsCode(Req r) {
        List<JsonObject> l = st.where("fitems", f -> !r.s("fitem_no").isEmpty() && (r.s("fitem_no").equals(s(f, "fitemNo")) || r.s("fitem_no").equals(s(f, "fitemSubno"))));
        need(!l.isEmpty(), "未查询到该商品编码");
        return put(new JsonObject(), "resCode", "0", "resMsg", "查询成功", "hnjtappEtaBiMaster", l);
    }

    private JsonObject couponCentre(Req r) {
        return put(ok("查询成功"), "couponList", couponsOf(null, r.s("userId")));
    }

    private JsonObject myCoupons(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject rec : st.where("consumerCoupons", x -> r.s("consumerId").equals(s(x, "consumerId")))) {
            JsonObject v = st.couponRecord(rec);
            if (r.s("couponStatus").isEmpty() || r.s("couponStatus").equals(s(v, "couponStatus"))) l.add(v);
        }
        l.sort(Comparator.comparing((JsonObject x) -> s(x, "couponStartTime")).reversed());
        return put(ok("查询成功"), "couponList", l);
    }

    private JsonObject claim(Req r) {
        JsonObject c = st.get("coupons", "couponId", r.s("couponId"), "优惠券不存在");
        JsonObject u = st.get("users", "userId", r.s("consumerId"), "请先登录");
        String now = now();
        need(s(c, "conponStartTime").compareTo(now) <= 0, "领取尚未开始");
        need(s(c, "conponEndTime").compareTo(now) >= 0, "优惠券已过领取时间");
        int mine = st.where("consumerCoupons", x -> s(x, "couponId").equals(s(c, "couponId")) && s(x, "consumerId").equals(s(u, "userId"))).size();
        need(i(s(c, "receiveLimit")) <= 0 || mine < i(s(c, "receiveLimit")), "已达领取上限");
        need(i(s(c, "sendLimit")) <= 0 || st.where("consumerCoupons", x -> s(x, "couponId").equals(s(c, "couponId"))).size() < i(s(c, "sendLimit")), "优惠券已领完");
        int days = i(s(c, "validTime")) > 0 ? i(s(c, "validTime")) : Math.max(1, i(r.s("validTime")));
        st.list("consumerCoupons").add(put(new JsonObject(), "recordId", st.id("rc"), "couponId", s(c, "couponId"), "consumerId", s(u, "userId"),
                "couponStatus", "0", "couponStartTime", now, "couponEndTime", LocalDateTime.now().plusDays(days).format(TS)));
        return ok("领取成功");
    }

    private JsonObject couponCounts(Req r) {
        JsonObject p = r.json();
        List<JsonElement> out = new ArrayList<>();
        JsonArray ms = p.has("merchantList") && p.get("merchantList").isJsonArray() ? p.getAsJsonArray("merchantList") : new JsonArray();
        for (JsonElement e : ms) {
            JsonObject m = e.getAsJsonObject();
            out.add(put(new JsonObject(), "id", s(m, "merchantId"), "count",
                    String.valueOf(st.usableCoupons(s(p, "userId"), "1", s(m, "merchantId"), d(s(m, "conponDesc"))).size())));
        }
        return put(ok("查询成功"), "list", out);
    }

    private JsonObject orderCoupons(Req r) {
        List<JsonObject> all = new ArrayList<>(st.usableCoupons(r.s("consumerId"), "0", null, -1));
        all.addAll(st.usableCoupons(r.s("consumerId"), "1", null, -1));
        List<JsonObject> yes = new ArrayList<>(), no = new ArrayList<>();
        for (JsonObject c : all) (d(s(c, "conponDesc")) <= d(r.s("conponDesc")) + 1e-9 ? yes : no).add(c);
        return put(ok("查询成功"), "couponList_yes", yes, "couponList_no", no);
    }

    private JsonObject transferView(JsonObject t) {
        return put(t.deepCopy(), "diaochuMerchantName", s(st.find("merchants", "merchantId", s(t, "diaochuMerchantId")), "merchantName"),
                "diaoruMerchantName", s(st.find("merchants", "merchantId", s(t, "diaoruMerchantId")), "merchantName"),
                "shenqingUserName", s(st.find("users", "userId", s(t, "shenqingUserId")), "userName"),
                "shenheUserName", s(st.find("users", "userId", s(t, "shenheUserId")), "userName"));
    }

    private JsonObject addTransfer(Req r) {
        JsonObject p = r.json();
        String id = s(p, "id").isEmpty() ? st.id("d") : s(p, "id");
        need(st.find("diaobo", "id", id) == null, "调配单已存在");
        st.get("users", "userId", s(p, "shenqingUserId"), "申请人不存在");
        JsonObject from = st.get("merchants", "merchantId", s(p, "diaochuMerchantId"), "请选择调出店铺");
        JsonObject to = st.get("merchants", "merchantId", s(p, "diaoruMerchantId"), "请选择调入店铺");
        need(from != to, "调出和调入店铺不能相同");
        need(p.has("list") && p.get("list").isJsonArray() && p.getAsJsonArray("list").size() > 0, "请选择调配商品");
        JsonArray lines = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("list")) {
            JsonObject l = e.getAsJsonObject(), g = st.get("goods", "goodsId", s(l, "goodsId"), "商品不存在");
            need(s(g, "merchantId").equals(s(from, "merchantId")), "商品不属于调出店铺");
            need(i(s(l, "count")) > 0 && i(s(l, "count")) <= i(s(g, "goodsStock")), s(g, "goodsShortName") + " 库存不足");
            lines.add(put(new JsonObject(), "id", s(l, "id").isEmpty() ? st.id("dl") : s(l, "id"), "goodsId", s(g, "goodsId"), "count", String.valueOf(i(s(l, "count")))));
        }
        st.list("diaobo").add(put(new JsonObject(), "id", id, "shenqingUserId", s(p, "shenqingUserId"), "diaochuMerchantId", s(from, "merchantId"),
                "diaoruMerchantId", s(to, "merchantId"), "unitId", s(from, "unitId"), "diaoboState", s(p, "diaoboState").isEmpty() ? "2" : s(p, "diaoboState"),
                "shenheUserId", "", "shenheState", "1", "createTime", now(), "list", lines));
        return put(ok("提交成功"), "id", id);
    }

    private JsonObject transfers(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : st.list("diaobo")) {
            String unit = s(st.find("merchants", "merchantId", s(t, "diaochuMerchantId")), "unitId");
            if (r.s("unitId").isEmpty() || r.s("unitId").equals(unit) || r.s("unitId").equals(s(st.find("merchants", "merchantId", s(t, "diaoruMerchantId")), "unitId")))
                l.add(transferView(t));
        }
        l.sort(Comparator.comparing((JsonObject t) -> s(t, "createTime")).reversed());
        return put(ok("查询成功"), "DiaoBoList", page(l, r.s("pageIndex"), r.s("pageSize")));
    }

    private JsonObject transfer(Req r) {
        JsonObject t = transferView(st.get("diaobo", "id", r.s("id"), "调配单不存在"));
        List<JsonElement> goods = new ArrayList<>();
        for (JsonElement e : t.getAsJsonArray("list")) {
            JsonObject g = st.find("goods", "goodsId", s(e.getAsJsonObject(), "goodsId"));
            if (g != null) goods.add(put(st.goodsView(g, "", ""), "count", s(e.getAsJsonObject(), "count")));
        }
        JsonObject out = put(ok("查询成功"), "diaoBo", t, "goodsDetailsList", goods);
        for (String k : new String[]{"diaoruMerchantName", "diaochuMerchantName", "shenheUserName", "shenqingUserName", "shenheState", "createTime"}) out.addProperty(k, s(t, k));
        return out;
    }

    private JsonObject approveTransfer(Req r) {
        JsonObject t = st.get("diaobo", "id", r.s("id"), "调配单不存在");
        need("1".equals(s(t, "shenheState")), "该调配单已审核");
        need(r.s("shenheState").equals("2") || r.s("shenheState").equals("3"), "审核状态错误");
        st.get("users", "userId", r.s("shenheUserId"), "审核人不存在");
        if (r.s("shenheState").equals("2")) {
            for (JsonElement e : t.getAsJsonArray("list")) {
                JsonObject g = st.get("goods", "goodsId", s(e.getAsJsonObject(), "goodsId"), "商品不存在");
                need(i(s(g, "goodsStock")) >= i(s(e.getAsJsonObject(), "count")), s(g, "goodsShortName") + " 库存不足，无法通过");
            }
            for (JsonElement e : t.getAsJsonArray("list")) move(st.get("goods", "goodsId", s(e.getAsJsonObject(), "goodsId"), ""), s(t, "diaoruMerchantId"), i(s(e.getAsJsonObject(), "count")));
        }
        put(t, "shenheState", r.s("shenheState"), "shenheUserId", r.s("shenheUserId"), "shenheTime", now());
        return ok(r.s("shenheState").equals("2") ? "审批通过" : "已驳回");
    }

    private void move(JsonObject g, String toMerchant, int n) {
        g.addProperty("goodsStock", String.valueOf(i(s(g, "goodsStock")) - n));
        JsonObject same = null;
        for (JsonObject x : st.where("goods", x -> toMerchant.equals(s(x, "merchantId"))))
            if (!s(g, "by3").isEmpty() ? s(g, "by3").equals(s(x, "by3")) : s(g, "goodsName").equals(s(x, "goodsName"))) same = x;
        if (same == null) {
            List<JsonObject> cats = st.where("categories", c -> toMerchant.equals(s(c, "merchantId")));
            same = put(g.deepCopy(), "goodsId", st.id("g"), "merchantId", toMerchant, "goodsStock", "0", "soldStock", "0", "importStock", "0",
                    "goodsCategoryId", cats.isEmpty() ? "" : s(cats.get(0), "goodsCategoryId"));
            st.list("goods").add(same);
        }
        same.addProperty("goodsStock", String.valueOf(i(s(same, "goodsStock")) + n));
        same.addProperty("importStock", String.valueOf(i(s(same, "importStock")) + n));
    }
}
