// Part of the stand-in for the app's backend server: cash and points orders, payment parameters, refunds, shipping, evaluations, freight, revenue.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import static backend.BackendServer.Req;
import static backend.BackendServer.need;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.put;
import static backend.Store.d;
import static backend.Store.i;
import static backend.Store.m2;
import static backend.Store.now;
import static backend.Store.s;

/**
 * Serves the order routes against the in-memory Store: the constructor binds each path to a
 * handler, and every handler checks its input through need, reads or changes shared Store lists
 * such as orders, subOrders, goods and users, and answers with an ok object. A cash order becomes
 * one parent record plus one sub-order per merchant, checked by lines and coupon, priced by
 * st.price and totalled by st.totals before payParams builds the payment answer. Points orders
 * take stock and points at once. Refund puts back stock, points and the merchant coupon, and marks
 * a cash parent refunded once all its sub-orders are. Sub-orders are found by pay_id, falling back
 * to pickup_code.
 */
final class OrderApi {
    private static final String UNPAID = "待付款", PAID = "付款成功", EXCHANGED = "兑换成功", REFUNDING = "退款中", REFUNDED = "已退款";
    private final Store st;

    OrderApi(BackendServer srv) {
        st = srv.st;
        srv.on("CVS/findYouFeiListByMerchantIdArr.do", this::freight);
        srv.on("CVS/multiOrder_create.do", this::create);
        srv.on("CVS/orderSubmitAgain.do", this::payAgain);
        srv.on("CVS/appClientOrderList.do", this::parentList);
        srv.on("CVS/appClientOrderLook.do", this::parentDetail);
        srv.on("CVS/appClientRefundApply.do", this::refundParent);
        srv.on("CVS/clientRefundApply.do", this::requestRefund);
        srv.on("CVS/backStageGoodsOrderList.do", this::subList);
        srv.on("CVS/backStageOrderLook.do", this::subDetail);
        srv.on("CVS/saveOrderDeliveryInfo.do", this::ship);
        srv.on("CVS/subOrderRefundApply.do", this::refundSub);
        srv.on("CVS/integralOrder_create.do", this::createPoints);
        srv.on("CVS/appClientIntegralOrderList.do", this::pointsList);
        srv.on("CVS/addEvaluate.do", this::evaluate);
        srv.on("CVS/findEvaluateListByGoodsId.do", this::evaluations);
        srv.on("CVS/find_sumMoney_jiaoyiCount_by_monthly.do", this::revenue);
    }

    private JsonObject sub(String payId) {
        JsonObject so = st.find("subOrders", "pay_id", payId);
        if (so == null) so = st.find("subOrders", "pickup_code", payId);
        need(so != null, "订单不存在");
        return so;
    }

    private JsonObject subView(JsonObject so) {
        JsonObject v = so.deepCopy(), m = st.find("merchants", "merchantId", s(so, "merchant_id")), o = st.find("orders", "out_trade_no", s(so, "out_trade_no"));
        return put(v, "merchant_name", s(m, "merchantName"), "merchant_type", s(m, "merchantType"), "merchant_address", s(m, "merchantAddress"),
                "contact_tel", s(m, "contactTel"), "merchant_short_img", s(m, "merchantShortImg"), "unit_id", s(m, "unitId"),
                "unit_name", s(st.find("units", "unitId", s(m, "unitId")), "unitName"), "goods_total_num", s(so, "all_goods_num"),
                "pay_status", s(o, "pay_status"), "prepay_time", s(o, "prepay_time"), "platform_coupon_id", s(o, "platform_coupon_id"));
    }

    private JsonObject parentView(JsonObject o) {
        List<JsonObject> subs = st.subsOf(s(o, "out_trade_no"));
        List<JsonElement> rows = new ArrayList<>(), imgs = new ArrayList<>();
        int n = 0;
        for (JsonObject so : subs) {
            rows.add(subView(so));
            n += i(s(so, "all_goods_num"));
            for (JsonElement l : so.getAsJsonArray("goodsList")) imgs.add(l.getAsJsonObject().get("goods_short_img"));
        }
        JsonObject first = subs.isEmpty() ? new JsonObject() : subView(subs.get(0));
        JsonObject v = o.deepCopy();
        for (String k : new String[]{"merchant_name", "merchant_id", "merchant_type", "merchant_short_img", "pick_way", "order_status", "pickup_code", "contact_tel", "merchant_address"})
            v.addProperty(k, s(first, k));
        return put(v, "all_goods_num", String.valueOf(n), "all_goods_img", imgs, "goodsOrderList", rows);
    }

    private JsonObject payParams(JsonObject o) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        long ts = System.currentTimeMillis() / 1000;
        // Unlike real WeChat Pay and Alipay order parameters, neither signature here is computed
        // over the parameters with a merchant key: the WeChat sign is the upper-case hex
        // String.hashCode of the nonce plus the trade number, and the Alipay order string ends in
        // a fixed placeholder sign, so the payment SDKs cannot verify them.
        JsonObject wx = put(new JsonObject(), "appid", "wxstub0000000000", "partnerid", "1900000000", "prepayid", "wx" + ts + s(o, "out_trade_no"),
                "package0", "Sign=WXPay", "package", "Sign=WXPay", "noncestr", nonce, "timestamp", String.valueOf(ts),
                "sign", Integer.toHexString((nonce + s(o, "out_trade_no")).hashCode()).toUpperCase());
        String info = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + now().replace(" ", "+")
                + "&biz_content={\"out_trade_no\":\"" + s(o, "out_trade_no") + "\",\"total_amount\":\"" + s(o, "final_total_fee") + "\",\"subject\":\"服务区订单\"}&sign=stub";
        return put(ok("下单成功，请支付"), "pay_id", s(o, "out_trade_no"), "out_trade_no", s(o, "out_trade_no"), "final_total_fee", s(o, "final_total_fee"),
                "pay_status", s(o, "pay_status"), "data", wx, "orderInfo", info);
    }

    private JsonObject freight(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : r.s("merchantId").split(",")) {
            JsonObject m = st.find("merchants", "merchantId", id.trim());
            if (m == null) continue;
            l.add(put(new JsonObject(), "id", "yf" + s(m, "merchantId"), "merchantId", s(m, "merchantId"), "merchantName", s(m, "merchantName"),
                    "jine1", s(m, "jine1"), "jine2", s(m, "jine2"), "youfei1", s(m, "youfei1"), "youfei2", s(m, "youfei2"), "youfei3", s(m, "youfei3"),
                    "shuoming", "满" + s(m, "jine2") + "元运费" + s(m, "youfei3") + "元"));
        }
        need(!l.isEmpty(), "商户不存在");
        return put(ok("查询成功"), "youfeiList", l);
    }

    private List<JsonObject> lines(JsonObject sub, String merchantId, boolean points) {
        need(sub.has("combine_order_info") && sub.get("combine_order_info").isJsonArray() && sub.getAsJsonArray("combine_order_info").size() > 0, "请选择商品");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : sub.getAsJsonArray("combine_order_info")) {
            JsonObject l = e.getAsJsonObject(), g = st.get("goods", "goodsId", s(l, "goods_id"), "商品不存在");
            int n = i(s(l, "goods_number"));
            need("1".equals(s(g, "goodsStatus")), s(g, "goodsShortName") + " 已下架");
            need(s(g, "merchantId").equals(merchantId), s(g, "goodsShortName") + " 不属于该商户");
            need(n > 0, "商品数量错误");
            need(n <= i(s(g, "goodsStock")), s(g, "goodsShortName") + " 库存不足");
            need(!points || "0".equals(s(g, "enableIntegralExchange")), s(g, "goodsShortName") + " 不支持积分兑换");
            JsonObject sk = points ? null : st.seckillOf(s(g, "goodsId"));
            need(sk == null || i(s(sk, "limitNum")) <= 0 || n <= i(s(sk, "limitNum")), s(g, "goodsShortName") + " 每人限购" + s(sk, "limitNum") + "件");
            out.add(put(new JsonObject(), "goods_id", s(g, "goodsId"), "goods_number", String.valueOf(n)));
        }
        return out;
    }

    private JsonObject coupon(String recordId, String userId, String type) {
        JsonObject rec = st.get("consumerCoupons", "recordId", recordId, "优惠券不存在");
        JsonObject v = st.couponRecord(rec);
        need(userId.equals(s(rec, "consumerId")) && type.equals(s(v, "couponType")), "优惠券不可用");
        need("0".equals(s(v, "couponStatus")), "优惠券已使用或已过期");
        return v;
    }

    private JsonObject newSub(JsonObject parent, JsonObject m, JsonObject p, JsonObject sub, String type, List<JsonObject> lines) {
        JsonObject so = put(new JsonObject(), "pay_id", st.id("P"), "out_trade_no", s(parent, "out_trade_no"), "consumer_id", s(parent, "consumer_id"),
                "merchant_id", s(m, "merchantId"), "order_type", type, "pay_way", s(parent, "pay_way"), "goodsList", lines,
                "pick_way", List.of("邮寄", "自提").contains(s(sub, "pick_way")) ? s(sub, "pick_way") : "0".equals(s(m, "merchantType")) ? "邮寄" : "自提",
                "order_remark", s(sub, "order_remark"), "express_company", "", "express_no", "", "create_time", s(parent, "prepay_time"));
        for (String k : new String[]{"user_name", "user_phone", "user_address"}) if (!s(p, k).isEmpty()) so.addProperty(k, s(p, k));
        st.fillContact(so, st.find("users", "userId", s(parent, "consumer_id")));
        return so;
    }

    private JsonObject create(Req r) {
        JsonObject p = r.json(), u = st.get("users", "userId", s(p, "consumer_id"), "请先登录");
        need(p.has("sub_orders") && p.get("sub_orders").isJsonArray() && p.getAsJsonArray("sub_orders").size() > 0, "请选择商品");
        need(List.of("weixin", "alipay", "unionpay", "").contains(s(p, "pay_way")), "支付方式错误");
        JsonObject o = put(new JsonObject(), "out_trade_no", st.id("T"), "consumer_id", s(u, "userId"), "pay_way", s(p, "pay_way"),
                "prepay_time", now(), "pay_status", UNPAID, "pay_time", "");
        String platformId = s(p, "platform_coupon_id");
        List<JsonObject> subs = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("sub_orders")) {
            JsonObject sub = e.getAsJsonObject(), m = st.get("merchants", "merchantId", s(sub, "merchant_id"), "商户不存在");
            need(subs.stream().noneMatch(x -> s(x, "merchant_id").equals(s(m, "merchantId"))), "同一商户只能有一个子订单");
            if (platformId.isEmpty()) platformId = s(sub, "platform_coupon_id");
            JsonObject so = put(newSub(o, m, p, sub, "1", lines(sub, s(m, "merchantId"), false)), "order_status", UNPAID, "pickup_status", "");
            String rec = s(sub, "merchant_coupon_id");
            if (!rec.isEmpty()) need(s(coupon(rec, s(u, "userId"), "1"), "merchantId").equals(s(m, "merchantId")), "优惠券不适用于该商户");
            so.addProperty("merchant_coupon_id", rec);
            st.price(so, true);
            if (!rec.isEmpty()) need(d(s(so, "goods_fee")) >= d(s(st.couponRecord(st.find("consumerCoupons", "recordId", rec)), "conponDesc")), "未达到优惠券使用门槛");
            subs.add(so);
        }
        if (!platformId.isEmpty()) {
            JsonObject c = coupon(platformId, s(u, "userId"), "0");
            need(subs.stream().mapToDouble(x -> d(s(x, "goods_fee"))).sum() >= d(s(c, "conponDesc")), "未达到优惠券使用门槛");
            subs.get(0).addProperty("platform_coupon_fee", s(c, "orderRequire"));
            st.price(subs.get(0), true);
        }
        o.addProperty("platform_coupon_id", platformId);
        st.list("orders").add(o);
        st.list("subOrders").addAll(subs);
        st.totals(o);
        return payParams(o);
    }

    private JsonObject payAgain(Req r) {
        JsonObject o = st.get("orders", "out_trade_no", r.s("out_trade_no"), "订单不存在");
        need(UNPAID.equals(s(o, "pay_status")), "订单状态已变更，无需支付");
        for (JsonObject so : st.subsOf(s(o, "out_trade_no")))
            for (JsonElement e : so.getAsJsonArray("goodsList")) {
                JsonObject g = st.find("goods", "goodsId", s(e.getAsJsonObject(), "goods_id"));
                need(g != null && "1".equals(s(g, "goodsStatus")) && i(s(g, "goodsStock")) >= i(s(e.getAsJsonObject(), "goods_number")), s(e.getAsJsonObject(), "goods_name") + " 库存不足或已下架");
            }
        return payParams(o);
    }

    private JsonObject parentList(Req r) {
        need(!r.s("consumer_id").isEmpty(), "请先登录");
        List<JsonObject> l = st.where("orders", o -> r.s("consumer_id").equals(s(o, "consumer_id")) && (r.s("pay_status").isEmpty() || r.s("pay_status").equals(s(o, "pay_status"))));
        l.sort(Comparator.comparing((JsonObject o) -> s(o, "prepay_time")).reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject o : page(l, r.s("pageIndex"), r.s("pageSize"))) out.add(parentView(o));
        return put(ok("查询成功"), "order_list", out);
    }

    private JsonObject parentDetail(Req r) {
        return put(ok("查询成功"), "multiMerchantOrder", parentView(st.get("orders", "out_trade_no", r.s("out_trade_no"), "订单不存在")));
    }

    private void refund(JsonObject so) {
        boolean points = "2".equals(s(so, "order_type"));
        JsonObject u = st.find("users", "userId", s(so, "consumer_id"));
        put(so, "order_status", REFUNDED, "refund_fee", s(so, "cash_fee"), "refund_time", now());
        for (JsonElement e : so.getAsJsonArray("goodsList")) {
            JsonObject g = st.find("goods", "goodsId", s(e.getAsJsonObject(), "goods_id"));
            int n = i(s(e.getAsJsonObject(), "goods_number"));
            if (g != null) put(g, "goodsStock", String.valueOf(i(s(g, "goodsStock")) + n), "soldStock", String.valueOf(Math.max(0, i(s(g, "soldStock")) - n)));
        }
        if (u != null && points) {
            st.addPoints(u, i(s(so, "total_integral")), "退款返还");
            so.addProperty("refund_integral", s(so, "total_integral"));
        } else if (u != null && i(s(so, "integral_number")) > 0) st.addPoints(u, -i(s(so, "integral_number")), "退款扣除");
        JsonObject rec = st.find("consumerCoupons", "recordId", s(so, "merchant_coupon_id"));
        if (rec != null && "1".equals(s(rec, "couponStatus"))) rec.addProperty("couponStatus", "0");
        JsonObject o = st.find("orders", "out_trade_no", s(so, "out_trade_no"));
        if (o != null && !points && st.subsOf(s(o, "out_trade_no")).stream().allMatch(x -> REFUNDED.equals(s(x, "order_status")))) o.addProperty("pay_status", REFUNDED);
    }

    private JsonObject refundParent(Req r) {
        JsonObject o = st.get("orders", "out_trade_no", r.s("out_trade_no"), "订单不存在");
        need(!UNPAID.equals(s(o, "pay_status")), "订单未支付");
        List<JsonObject> l = st.where("subOrders", so -> s(so, "out_trade_no").equals(s(o, "out_trade_no")) && "1".equals(s(so, "order_type"))
                && (PAID.equals(s(so, "order_status")) || REFUNDING.equals(s(so, "order_status"))));
        need(!l.isEmpty(), "该订单没有可退款的商品");
        l.forEach(this::refund);
        return ok("退款成功");
    }

    private JsonObject requestRefund(Req r) {
        JsonObject so = sub(r.s("pay_id"));
        need(PAID.equals(s(so, "order_status")) && "待发货".equals(s(so, "pickup_status")), "当前订单状态不可申请退款");
        put(so, "order_status", REFUNDING, "refund_apply_time", now());
        return ok("退款申请已提交");
    }

    private JsonObject refundSub(Req r) {
        JsonObject so = sub(r.s("pay_id"));
        need(!REFUNDED.equals(s(so, "order_status")), "该订单已退款");
        need(List.of(PAID, REFUNDING, EXCHANGED).contains(s(so, "order_status")), "订单未支付，不能退款");
        refund(so);
        return ok("退款成功");
    }

    private JsonObject subList(Req r) {
        String status = r.s("order_status");
        List<JsonObject> l = st.where("subOrders", so -> {
            String os = s(so, "order_status"), ps = s(so, "pickup_status");
            if (!r.s("consumer_id").isEmpty() && !r.s("consumer_id").equals(s(so, "consumer_id"))) return false;
            if (!r.s("merchant_id").isEmpty() && !r.s("merchant_id").equals(s(so, "merchant_id"))) return false;
            if (!r.s("order_type").isEmpty() && !r.s("order_type").equals(s(so, "order_type"))) return false;
            if (!r.s("pickup_status").isEmpty() && !r.s("pickup_status").equals(ps)) return false;
            if (!r.s("user_phone").isEmpty() && !s(so, "user_phone").contains(r.s("user_phone"))) return false;
            switch (status) {
                case "": case "0": return !UNPAID.equals(os);
                case "1": return PAID.equals(os) && "待发货".equals(ps);
                case "2": return PAID.equals(os) && "已发货".equals(ps);
                case "3": return REFUNDING.equals(os) || REFUNDED.equals(os);
                default: return status.equals(os);
            }
        });
        l.sort(Comparator.comparing((JsonObject so) -> s(so, "create_time")).reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject so : page(l, r.s("pageIndex"), r.s("pageSize"))) out.add(subView(so));
        return put(ok("查询成功"), "order_list", out);
    }

    private JsonObject subDetail(Req r) {
        JsonObject v = subView(sub(r.s("pay_id")));
        return put(ok("查询成功"), "order", v, "multiMerchantOrder", v);
    }

    private JsonObject ship(Req r) {
        JsonObject so = sub(r.s("pay_id"));
        need(PAID.equals(s(so, "order_status")) || EXCHANGED.equals(s(so, "order_status")), "当前订单状态不可发货");
        need(!"邮寄".equals(s(so, "pick_way")) || !r.s("express_no").isEmpty(), "请输入快递单号");
        boolean again = "已发货".equals(s(so, "pickup_status"));
        put(so, "pickup_status", "已发货", "express_company", r.s("express_company"), "express_no", r.s("express_no"), "delivery_time", now());
        return ok(again ? "物流信息已更新" : "邮寄".equals(s(so, "pick_way")) ? "发货成功" : "核销成功");
    }

    private JsonObject createPoints(Req r) {
        JsonObject p = r.json(), u = st.get("users", "userId", s(p, "consumer_id"), "请先登录");
        need(p.has("sub_orders") && p.get("sub_orders").isJsonArray() && p.getAsJsonArray("sub_orders").size() > 0, "请选择商品");
        JsonObject o = put(new JsonObject(), "out_trade_no", st.id("T"), "consumer_id", s(u, "userId"), "pay_way", "integral",
                "prepay_time", now(), "pay_status", "积分兑换", "pay_time", now(), "platform_coupon_id", "");
        List<JsonObject> subs = new ArrayList<>();
        int total = 0;
        for (JsonElement e : p.getAsJsonArray("sub_orders")) {
            JsonObject sub = e.getAsJsonObject(), m = st.get("merchants", "merchantId", s(sub, "merchant_id"), "商户不存在");
            JsonObject so = put(newSub(o, m, p, sub, "2", lines(sub, s(m, "merchantId"), true)), "order_status", EXCHANGED, "pickup_status", "待发货", "pay_time", now());
            if (!List.of("邮寄", "自提").contains(s(sub, "pick_way"))) so.addProperty("pick_way", "邮寄");
            st.price(so, false);
            total += i(s(so, "total_integral"));
            subs.add(so);
        }
        need(total <= i(s(u, "userJifen")), "积分不足，当前积分" + s(u, "userJifen"));
        for (JsonObject so : subs)
            for (JsonElement e : so.getAsJsonArray("goodsList")) {
                JsonObject g = st.find("goods", "goodsId", s(e.getAsJsonObject(), "goods_id"));
                int n = i(s(e.getAsJsonObject(), "goods_number"));
                put(g, "goodsStock", String.valueOf(i(s(g, "goodsStock")) - n), "soldStock", String.valueOf(i(s(g, "soldStock")) + n));
            }
        st.addPoints(u, -total, "积分兑换");
        st.list("orders").add(o);
        st.list("subOrders").addAll(subs);
        st.totals(o);
        return put(ok("兑换成功"), "pay_id", s(subs.get(0), "pay_id"), "out_trade_no", s(o, "out_trade_no"), "total_integral", String.valueOf(total), "jifen", s(u, "userJifen"));
    }

    private JsonObject pointsList(Req r) {
        need(!r.s("consumer_id").isEmpty(), "请先登录");
        String type = r.s("order_type").isEmpty() ? "2" : r.s("order_type");
        List<JsonObject> l = st.where("subOrders", so -> r.s("consumer_id").equals(s(so, "consumer_id")) && type.equals(s(so, "order_type"))
                && (r.s("order_status").isEmpty() || r.s("order_status").equals(s(so, "order_status"))));
        l.sort(Comparator.comparing((JsonObject so) -> s(so, "create_time")).reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject so : page(l, r.s("pageIndex"), r.s("pageSize"))) out.add(subView(so));
        return put(ok("查询成功"), "order_list", out);
    }

    private JsonObject evaluate(Req r) {
        JsonObject so = sub(r.s("orderId"));
        need(s(so, "consumer_id").equals(r.s("userId")), "只能评价自己的订单");
        need(PAID.equals(s(so, "order_status")) && "已发货".equals(s(so, "pickup_status")), "订单完成后才能评价");
        need(st.find("evaluations", "orderId", s(so, "pay_id")) == null, "该订单已评价");
        need(d(r.s("evaluateScore")) >= 1 && d(r.s("evaluateScore")) <= 5, "请选择评分");
        for (JsonElement e : so.getAsJsonArray("goodsList"))
            st.list("evaluations").add(put(new JsonObject(), "orderId", s(so, "pay_id"), "userId", r.s("userId"), "goodsId", s(e.getAsJsonObject(), "goods_id"),
                    "evaluateScore", r.s("evaluateScore"), "evaluateLabel", r.s("evaluateLabel"), "evaluateDescribe", r.s("evaluateDescribe"), "evaluateTime", now()));
        return ok("评价成功");
    }

    private JsonObject evaluations(Req r) {
        List<JsonObject> l = st.where("evaluations", e -> r.s("goodsId").equals(s(e, "goodsId")));
        l.sort(Comparator.comparing((JsonObject e) -> s(e, "evaluateTime")).reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject e : page(l, r.s("page"), r.s("pageSize"))) {
            JsonObject u = st.find("users", "userId", s(e, "userId"));
            out.add(put(e.deepCopy(), "userName", s(u, "userName"), "userShortImg", s(u, "userShortImg")));
        }
        return put(ok("查询成功"), "count", String.valueOf(l.size()), "list", out);
    }

    private JsonObject revenue(Req r) {
        String month = PlaceApi.day(r.s("startTime"), now().substring(0, 10)).substring(0, 7), id = r.s("id");
        need(List.of("1", "2", "3", "4").contains(r.s("state")), "统计类型错误");
        double sum = 0;
        int count = 0;
        for (JsonObject so : st.list("subOrders")) {
            JsonObject m = st.find("merchants", "merchantId", s(so, "merchant_id"));
            boolean mine = "1".equals(r.s("state")) ? id.equals(s(m, "merchantId")) : id.isEmpty() || id.equals("0") || id.equals(s(m, "unitId"));
            if (!mine || !"1".equals(s(so, "order_type")) || !List.of(PAID, REFUNDING).contains(s(so, "order_status")) || !s(so, "pay_time").startsWith(month)) continue;
            sum += d(s(so, "cash_fee"));
            count++;
        }
        return put(ok("查询成功"), "map", put(new JsonObject(), "sumMoney", m2(sum), "jiaoyiCount", String.valueOf(count)));
    }
}
