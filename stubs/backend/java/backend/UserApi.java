// Part of the stand-in for the app's backend server: accounts, profile, addresses, points balance, footprints, survey, feedback, version.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static backend.BackendServer.Req;
import static backend.BackendServer.err;
import static backend.BackendServer.need;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.put;
import static backend.Store.d;
import static backend.Store.i;
import static backend.Store.m2;
import static backend.Store.now;
import static backend.Store.s;

final class UserApi {
    private final Store st;
    private final Set<String> weixinCodes = new HashSet<>();
    private final Map<String, String> weixinTokens = new HashMap<>(); // access_token → openid

    UserApi(BackendServer srv) {
        st = srv.st;
        srv.on("CVS/login.do", this::login);
        srv.onWeixin("oauth2/access_token", this::weixinToken);
        srv.onWeixin("userinfo", this::weixinUser);
        srv.on("CVS/code.do", this::code);
        srv.on("CVS/addUser.do", this::register);
        srv.on("CVS/zhaohuiUserPassword.do", this::resetPassword);
        srv.on("CVS/editUser.do", this::editUser);
        srv.on("CVS/find_userAddressList_by_userId.do", this::addresses);
        srv.on("CVS/addUserAddress.do", r -> saveAddress(r, false));
        srv.on("CVS/editUserAddress.do", r -> saveAddress(r, true));
        srv.on("CVS/del_userAddress_by_id.do", this::deleteAddress);
        srv.on("CVS/find_jifen.do", this::points);
        srv.on("CVS/appClientIntegralChangeList.do", this::ledger);
        srv.on("CVS/add_clockRecord.do", this::clock);
        srv.on("CVS/geren_zuji.do", this::footprints);
        srv.on("CVS/find_questionnaire.do", this::questionnaire);
        srv.on("CVS/add_surveyResult.do", this::survey);
        srv.on("CVS/addAppCallbackManage.do", this::feedback);
        srv.on("CVS/APPEditionUpdate.do", this::version);
        srv.on("CVS/addPageVisitRrcord.do", this::pageVisit);
    }

    private JsonObject user(String id) { return st.get("users", "userId", id, "用户不存在"); }
    private static boolean phoneOk(String p) { return p.matches("1\\d{10}"); }
    private static boolean passwordOk(String p) { return p.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,20}"); }

    private JsonObject login(Req r) {
        JsonObject u = st.find("users", "userLogin", r.s("userLogin"));
        if (u == null || !s(u, "userPassword").equals(r.s("userPassword"))) return err("账号或密码错误");
        return put(ok("登录成功"), "user", st.userView(u), "huiyuanName", Store.level(u));
    }

    private JsonObject code(Req r) {
        String phone = r.s("userLogin"), type = r.s("type");
        need(phoneOk(phone), "请输入正确手机号");
        need(type.equals("注册") || type.equals("修改") || type.equals("忘记"), "验证码类型错误");
        boolean exists = st.find("users", "userLogin", phone) != null;
        need(!type.equals("注册") || !exists, "该手机号已注册");
        need(type.equals("注册") || exists, "该手机号未注册");
        return put(ok("验证码已发送"), "code", st.issueCode(phone, type));
    }

    private JsonObject register(Req r) {
        String phone = r.s("userLogin"), pwd = r.s("userPassword");
        need(phoneOk(phone), "请输入正确手机号");
        need(st.find("users", "userLogin", phone) == null, "该手机号已注册");
        need(passwordOk(pwd), "请输入6至20位字母和数字组合密码");
        st.checkCode(phone, "注册", r.s("code"));
        String id = st.id("c");
        st.list("users").add(put(new JsonObject(), "userId", id, "userLogin", phone, "userPassword", pwd, "userName", "用户" + phone.substring(7),
                "userSex", "", "userCard", "", "userShortImg", st.base + "upload/avatar_" + id + ".png", "userTel", phone, "userJifen", "0", "userJingyan", "0", "userPostId", Store.CUSTOMER_POST,
                "userPostName", "", "unitId", "", "merchantId", "", "otoUnitId", "", "createTime", now()));
        return ok("注册成功");
    }

    private JsonObject resetPassword(Req r) {
        String phone = r.s("userTel"), pwd = r.s("userPassword");
        JsonObject u = st.find("users", "userLogin", phone);
        need(u != null, "该手机号未注册");
        need(passwordOk(pwd), "请输入6至20位字母和数字组合密码");
        st.checkCode(phone, "忘记", r.s("code"));
        u.addProperty("userPassword", pwd);
        return ok("密码重置成功");
    }

    private JsonObject editUser(Req r) {
        JsonObject p = r.json(), u = user(s(p, "userId"));
        String pwd = s(p, "userPassword");
        if (!pwd.isEmpty()) {
            need(passwordOk(pwd), "请输入6至20位字母和数字组合密码");
            String key = s(u, "userLogin") + "|修改";
            need(st.codes.containsKey(key), "请先获取验证码");
            if (p.has("code")) st.checkCode(s(u, "userLogin"), "修改", s(p, "code")); else st.codes.remove(key);
            u.addProperty("userPassword", pwd);
        }
        for (String k : new String[]{"userName", "userSex", "userCard"}) if (!s(p, k).isEmpty()) u.addProperty(k, s(p, k));
        need(s(p, "userSex").isEmpty() || s(p, "userSex").matches("[01]"), "性别参数错误");
        if (!s(p, "userShortImg").isEmpty() && !s(p, "userShortImg").startsWith("http")) u.addProperty("userShortImg", st.img(s(p, "userShortImg")));
        return put(ok(pwd.isEmpty() ? "修改成功" : "密码修改成功，请重新登录"), "user", st.userView(u), "huiyuanName", Store.level(u));
    }

    private JsonObject addresses(Req r) {
        List<JsonObject> l = st.where("addresses", a -> r.s("userId").equals(s(a, "userId")));
        l.sort(Comparator.comparing((JsonObject a) -> s(a, "createTime")).reversed());
        return put(ok("查询成功"), "userAddressList", l);
    }

    private JsonObject saveAddress(Req r, boolean edit) {
        JsonObject u = user(r.s("userId"));
        need(!r.s("receiptName").isEmpty(), "请输入收货人");
        need(phoneOk(r.s("phone")), "请输入正确手机号");
        need(!r.s("address").isEmpty() && !r.s("addressProvince").isEmpty(), "请完善收货地址");
        JsonObject a = edit ? st.get("addresses", "id", r.s("id"), "地址不存在") : put(new JsonObject(), "id", st.id("a"), "userId", s(u, "userId"));
        need(s(a, "userId").equals(s(u, "userId")), "地址不存在");
        put(a, "name", r.s("receiptName"), "phone", r.s("phone"), "address", r.s("address"), "addressProvince", r.s("addressProvince"),
                "addressCity", r.s("addressCity"), "addressArea", r.s("addressArea"), "updateTime", now());
        if (!edit) st.list("addresses").add(put(a, "createTime", now()));
        return ok(edit ? "修改成功" : "添加成功");
    }

    private JsonObject deleteAddress(Req r) {
        need(st.list("addresses").remove(st.get("addresses", "id", r.s("id"), "地址不存在")), "删除失败");
        return ok("删除成功");
    }

    private JsonObject points(Req r) {
        return put(ok("查询成功"), "jifen", s(user(r.s("userId")), "userJifen"));
    }

    private JsonObject ledger(Req r) {
        List<JsonObject> l = st.where("ledger", x -> r.s("consumer_id").equals(s(x, "consumer_id")) && (r.s("change_type").isEmpty() || r.s("change_type").equals(s(x, "type"))));
        l.sort(Comparator.comparing((JsonObject x) -> s(x, "change_time")).reversed());
        return put(ok("查询成功"), "order_list", page(l, r.s("pageIndex"), r.s("pageSize")));
    }

    private JsonObject clock(Req r) {
        JsonObject p = r.json(), u = user(s(p, "userId"));
        JsonObject unit = st.get("units", "unitId", s(p, "landmarkId"), "服务区不存在");
        String today = now().substring(0, 10);
        need(st.where("clocks", c -> s(c, "userId").equals(s(u, "userId")) && s(c, "landmarkId").equals(s(unit, "unitId")) && s(c, "time").startsWith(today)).isEmpty(), "今日已在该服务区打卡");
        st.list("clocks").add(put(new JsonObject(), "userId", s(u, "userId"), "landmarkId", s(unit, "unitId"), "landmarkName", s(unit, "unitName"),
                "landmarkType", s(p, "landmarkType").isEmpty() ? "0" : s(p, "landmarkType"), "longitude", s(p, "longitude"), "latitude", s(p, "latitude"), "time", now()));
        u.addProperty("userJingyan", String.valueOf(i(s(u, "userJingyan")) + 10));
        return ok("打卡成功，经验值+10");
    }

    private JsonObject footprints(Req r) {
        String uid = user(r.s("userId")).get("userId").getAsString();
        Map<String, double[]> per = new LinkedHashMap<>();
        int clocks = 0, orders = 0;
        double money = 0;
        for (JsonObject c : st.where("clocks", c -> uid.equals(s(c, "userId")))) { per.computeIfAbsent(s(c, "landmarkId"), k -> new double[3])[0]++; clocks++; }
        for (JsonObject so : st.where("subOrders", so -> uid.equals(s(so, "consumer_id")) && "1".equals(s(so, "order_type")) && List.of("付款成功", "退款中").contains(s(so, "order_status")))) {
            String unit = s(st.find("merchants", "merchantId", s(so, "merchant_id")), "unitId");
            double[] v = per.computeIfAbsent(unit, k -> new double[3]);
            v[1]++;
            v[2] += d(s(so, "cash_fee"));
            orders++;
            money += d(s(so, "cash_fee"));
        }
        List<JsonElement> list = new ArrayList<>();
        per.forEach((id, v) -> {
            JsonObject unit = st.find("units", "unitId", id);
            if (unit != null) list.add(put(new JsonObject(), "unitId", id, "unitName", s(unit, "unitName"), "serviceareaLongitude", s(unit, "serviceareaLongitude"),
                    "serviceareaLatitude", s(unit, "serviceareaLatitude"), "zujiCount", String.valueOf((int) v[0]), "ordreCount", String.valueOf((int) v[1]), "moneySum", m2(v[2])));
        });
        return put(ok("查询成功"), "fuwuqu_count", String.valueOf(list.size()), "zuji_count", String.valueOf(clocks), "dingdan_count", String.valueOf(orders),
                "money_sum", m2(money), "fuwuqu_ditu_zuji_count", list);
    }

    private JsonObject questionnaire(Req r) {
        List<JsonObject> qs = st.list("questionnaires");
        need(!qs.isEmpty(), "暂无问卷");
        return put(ok("查询成功"), "questionnaire_map", qs.get(qs.size() - 1));
    }

    private JsonObject survey(Req r) {
        JsonObject p = r.json();
        st.get("questionnaires", "quenaireId", s(p, "quenaireId"), "问卷不存在");
        String uid = s(p, "userId");
        if (!uid.isEmpty()) user(uid);
        need(uid.isEmpty() || st.where("surveyResults", x -> uid.equals(s(x, "userId")) && s(p, "quenaireId").equals(s(x, "quenaireId"))).isEmpty(), "您已提交过该问卷");
        for (int k = 1; k <= 10; k++) need(s(p, "options" + k).matches("[ABCD]"), "请完成第" + k + "题");
        JsonObject row = p.deepCopy();
        row.addProperty("createTime", now());
        st.list("surveyResults").add(row);
        return ok("提交成功，感谢您的评价");
    }

    private JsonObject feedback(Req r) {
        user(r.s("userId"));
        need(r.s("qestionType").matches("[1-4]"), "请选择问题类型");
        need(!r.s("qestionDesc").isEmpty(), "请输入问题描述");
        st.list("feedback").add(put(new JsonObject(), "id", st.id("fb"), "userId", r.s("userId"), "qestionType", r.s("qestionType"),
                "qestionDesc", r.s("qestionDesc"), "createTime", now()));
        return ok("提交成功，感谢您的反馈");
    }

    private JsonObject version(Req r) {
        JsonObject v = st.list("versions").stream().max(Comparator.comparingInt((JsonObject x) -> i(s(x, "appVersion")))).orElse(null);
        if (v == null) return err("暂无版本信息");
        return put(ok("查询成功"), "appVersion", s(v, "appVersion"), "updateUrl", s(v, "updateUrl"), "versionName", s(v, "versionName"), "updateDesc", s(v, "updateDesc"));
    }

    private JsonObject pageVisit(Req r) {
        need(!r.s("pageId").isEmpty(), "缺少页面编号");
        st.list("pageVisits").add(put(new JsonObject(), "clientId", r.s("clientId"), "pageId", r.s("pageId"), "time", now()));
        return ok("记录成功");
    }

    // WeChat's OAuth server (a sign-in service): a code is good once; token and openid are made from it.
    private JsonObject weixinToken(Req r) {
        String code = r.s("code");
        // Unlike WeChat's token endpoint, this one never checks appid or secret, and codes never
        // expire. On WeChat a code lapses after about five minutes.
        if (code.isEmpty() || !"authorization_code".equals(r.s("grant_type")) || !weixinCodes.add(code))
            return put(new JsonObject(), "errcode", 40029, "errmsg", "invalid code");
        // The openid is derived from the code, so each new code gives a new openid. WeChat gives
        // the same user the same openid for one app every time they sign in.
        String openid = "o" + UUID.nameUUIDFromBytes(("openid:" + code).getBytes()).toString().replace("-", "");
        String token = UUID.nameUUIDFromBytes(("token:" + code).getBytes()).toString().replace("-", "");
        weixinTokens.put(token, openid);
        // WeChat's reply also carries a refresh_token, but this one does not. The expires_in value
        // is only reported; tokens stored in weixinTokens stay valid for as long as the server
        // runs.
        return put(new JsonObject(), "access_token", token, "expires_in", 7200, "openid", openid, "scope", "snsapi_userinfo");
    }

    private JsonObject weixinUser(Req r) {
        String openid = weixinTokens.get(r.s("access_token"));
        if (openid == null || !openid.equals(r.s("openid"))) return put(new JsonObject(), "errcode", 40001, "errmsg", "invalid access_token");
        // WeChat's userinfo reply also carries profile fields such as sex, province, city, country
        // and privilege. This one returns only the openid, a nickname built from the openid's
        // characters at positions one to six, and an empty headimgurl.
        return put(new JsonObject(), "openid", openid, "nickname", "微信用户" + openid.substring(1, 7), "headimgurl", "");
    }
}
