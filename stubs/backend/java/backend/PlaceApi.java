// Part of the stand-in for the app's backend server: service areas, tollgates, expressways, scenic spots, outlets, banners, news, emergencies, station data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static backend.BackendServer.Req;
import static backend.BackendServer.need;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.put;
import static backend.Store.d;
import static backend.Store.i;
import static backend.Store.km;
import static backend.Store.like;
import static backend.Store.m2;
import static backend.Store.now;
import static backend.Store.s;

/**
 * Serves place and content routes from the in-memory Store: the constructor binds each path to a
 * handler that filters a Store list, often passes it through near to copy each row with a distance
 * from the caller's coordinates and possibly sort by it, then pages the result into an ok object.
 * Unit detail also gathers the newest report per area name and the unit's merchants grouped by
 * type. News detail, praise and the sudden-event handlers change Store records in place.
 * stationData sums report money fields between two days, which day turns into yyyy-MM-dd strings,
 * using a fallback when the input has too few parts.
 */
final class PlaceApi {
    private static final List<String> EVENT_TYPES = List.of("自然灾害", "事故灾难", "公共卫生事件", "社会安全事件", "重大活动", "交通高峰时段",
            "交通冲突多发点段", "特勤任务", "恶劣天气", "重点区域日常拥堵", "第三厕所启用");
    private final Store st;

    PlaceApi(BackendServer srv) {
        st = srv.st;
        srv.on("CVS/find_unitList_by_distance.do", this::units);
        srv.on("CVS/find_unit_by_id.do", this::unit);
        srv.on("CVS/find_tollgateList_by_distance.do", this::tollgates);
        srv.on("CVS/find_tollgate_by_tollgateId.do", this::tollgate);
        srv.on("CVS/find_HighSpeed_list.do", r -> put(ok("查询成功"), "list", st.list("highways")));
        srv.on("CVS/findJingQuList.do", this::scenicList);
        srv.on("CVS/findJingQuById.do", this::scenic);
        srv.on("CVS/getBranchList.do", this::branches);
        srv.on("CVS/BrandManageList.do", this::brands);
        srv.on("CVS/find_AppManagementManageList.do", this::banners);
        srv.on("CVS/getHomePageNewsList.do", r -> news(r, "", "3"));
        srv.on("CVS/getAllNewsList.do", r -> news(r, r.s("pageIndex"), r.s("pageSize")));
        srv.on("CVS/newLook.do", this::newsDetail);
        srv.on("CVS/addPraiseRecord.do", this::praise);
        srv.on("CVS/saveSuddenEvent.do", this::saveEvent);
        srv.on("CVS/getSuddenEventList.do", this::events);
        srv.on("CVS/getSuddenEventDetails.do", this::event);
        srv.on("CVS/updataSuddenEventDetails.do", this::updateEvent);
        srv.on("CVS/deleteSuddenEventDetails.do", this::deleteEvent);
        srv.on("CVS/supply_zhan_shuju.do", this::stationData);
        srv.on("CVS/supply_gongsi_shuju.do", this::stationData);
    }

    private List<JsonObject> near(List<JsonObject> rows, String lng, String lat, String lngKey, String latKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) out.add(put(o.deepCopy(), "distance", Store.dist(lng, lat, s(o, lngKey), s(o, latKey))));
        if (km(lng, lat, lng, lat) >= 0) out.sort(Comparator.comparingDouble(o -> d(s(o, "distance"))));
        return out;
    }

    private JsonObject unitView(JsonObject u) {
        return put(u, "expresswayName", s(st.find("highways", "highSpeedId", s(u, "expresswayId")), "highSpeedName"));
    }

    private JsonObject units(Req r) {
        List<JsonObject> l = near(st.where("units", u -> like(s(u, "unitName"), r.s("unitName"))), r.s("longitude"), r.s("latitude"), "serviceareaLongitude", "serviceareaLatitude");
        l.forEach(this::unitView);
        return put(ok("查询成功"), "list", page(l, r.s("pageIndex"), r.s("pageSize")));
    }

    private JsonObject unit(Req r) {
        JsonObject u = st.get("units", "unitId", r.s("unitId"), "服务区不存在");
        JsonObject v = unitView(near(List.of(u), r.s("longitude"), r.s("latitude"), "serviceareaLongitude", "serviceareaLatitude").get(0));
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject rep : Store.sorted(st.where("reports", x -> s(u, "unitId").equals(s(x, "service_area_id"))), Comparator.comparing((JsonObject x) -> s(x, "report_time"))))
            latest.put(s(rep, "area_name"), rep);
        List<JsonObject> reps = new ArrayList<>(latest.values());
        reps.sort(Comparator.comparing((JsonObject x) -> s(x, "area_name")));
        JsonObject out = put(ok("查询成功"), "unit", v, "dataReportRecordList", reps);
        String[][] kinds = {{"0", "merchantList_bianlidian"}, {"1", "merchantList_canyin"}, {"2", "merchantList_zhusu"}, {"3", "merchantList_jingqu"}};
        for (String[] k : kinds) {
            List<JsonElement> ms = new ArrayList<>();
            for (JsonObject m : st.where("merchants", m -> s(m, "unitId").equals(s(u, "unitId")) && k[0].equals(s(m, "merchantType"))))
                ms.add(st.merchantView(m, r.s("longitude"), r.s("latitude"), true));
            out.add(k[1], BackendServer.arr(ms));
        }
        return out;
    }

    private JsonObject tollgates(Req r) {
        List<JsonObject> l = near(st.where("tollgates", x -> like(s(x, "tollgateName"), r.s("tollgateName"))), r.s("longitude"), r.s("latitude"), "tollgateLongitude", "tollgateLatitude");
        return put(ok("查询成功"), "list", page(l, r.s("pageIndex"), r.s("pageSize")));
    }

    private JsonObject tollgate(Req r) {
        JsonObject t = st.get("tollgates", "tollgateId", r.s("tollgateId"), "收费站不存在");
        return put(ok("查询成功"), "tollgate", near(List.of(t), r.s("longitude"), r.s("latitude"), "tollgateLongitude", "tollgateLatitude").get(0));
    }

    private JsonObject scenicList(Req r) {
        String kind = r.s("leiBie");
        List<JsonObject> l = near(st.where("jingqu", j -> like(s(j, "name"), r.s("name"))
                && (kind.isEmpty() || kind.equals(s(j, "leiBie")) || kind.equals("推荐") && "1".equals(s(j, "tuiJian")))), r.s("jingDu"), r.s("weiDu"), "jingDu", "weiDu");
        l.forEach(j -> j.remove("imgList"));
        return put(ok("查询成功"), "JingQuList", page(l, r.s("pageIndex"), r.s("pageSize")));
    }

    private JsonObject scenic(Req r) {
        JsonObject j = st.get("jingqu", "id", r.s("id"), "景区不存在");
        return put(ok("查询成功"), "jingqu", near(List.of(j), r.s("jingDu"), r.s("weiDu"), "jingDu", "weiDu").get(0));
    }

    private JsonObject branches(Req r) {
        String type = r.s("branchType");
        List<JsonObject> l = near(st.where("branches", b -> type.isEmpty() || type.equals(s(b, "branchType"))), r.s("branchLongitude"), r.s("branchLatitude"), "branchLongitude", "branchLatitude");
        return put(ok("查询成功"), "branch_list", page(l, r.s("pageIndex"), r.s("pageSize")));
    }

    private JsonObject brands(Req r) {
        List<JsonObject> l = near(st.where("units", u -> !st.where("brands", b -> s(b, "unitId").equals(s(u, "unitId"))).isEmpty()),
                r.s("longitude"), r.s("latitude"), "serviceareaLongitude", "serviceareaLatitude");
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject u : page(l, r.s("pageIndex"), r.s("pageSize"))) {
            List<JsonElement> bl = new ArrayList<>();
            for (JsonObject b : st.where("brands", b -> s(b, "unitId").equals(s(u, "unitId")))) bl.add(put(b.deepCopy(), "imgPath", s(b, "brandImg")));
            out.add(put(new JsonObject(), "unitId", s(u, "unitId"), "unitName", s(u, "unitName"), "distance", s(u, "distance"), "brandList", bl));
        }
        return put(ok("查询成功"), "list", out);
    }

    private JsonObject banners(Req r) {
        List<JsonObject> l = st.where("banners", b -> {
            for (String k : new String[]{"appManageAezttype", "appManageState", "appManageDatatype", "appManageUrlType"})
                if (!r.s(k).isEmpty() && !r.s(k).equals(s(b, k))) return false;
            return r.s("roleId").isEmpty() || s(b, "roleId").isEmpty() || r.s("roleId").equals(s(b, "roleId"));
        });
        l.sort(Comparator.comparingInt(b -> i(s(b, "dispayOrder"))));
        return put(ok("查询成功"), "list", l);
    }

    private JsonObject news(Req r, String index, String size) {
        List<JsonObject> l = st.where("news", n -> r.s("newsType").isEmpty() || r.s("newsType").equals(s(n, "newsType")));
        l.sort(Comparator.comparing((JsonObject n) -> s(n, "createTime")).reversed());
        return put(ok("查询成功"), "new_list", page(l, index.isEmpty() && !size.isEmpty() ? "1" : index, size));
    }

    private JsonObject newsDetail(Req r) {
        JsonObject n = st.get("news", "newId", r.s("newId"), "资讯不存在");
        n.addProperty("scanCount", String.valueOf(i(s(n, "scanCount")) + 1));
        boolean liked = !st.where("praises", p -> s(p, "newId").equals(s(n, "newId")) && s(p, "clientId").equals(r.s("clientId"))).isEmpty();
        return put(ok("查询成功"), "news", n, "isPraise", liked ? "1" : "0", "praiseNum", s(n, "praiseCount"));
    }

    private JsonObject praise(Req r) {
        JsonObject n = st.get("news", "newId", r.s("objectId"), "资讯不存在");
        need(!r.s("clientId").isEmpty(), "缺少设备标识");
        List<JsonObject> mine = st.where("praises", p -> s(p, "newId").equals(s(n, "newId")) && s(p, "clientId").equals(r.s("clientId")));
        boolean yes = !"cancel".equals(r.s("action_name"));
        need(yes ? mine.isEmpty() : !mine.isEmpty(), yes ? "您已点过赞" : "您还没有点赞");
        if (yes) st.list("praises").add(put(new JsonObject(), "newId", s(n, "newId"), "clientId", r.s("clientId"), "time", now()));
        else st.list("praises").removeAll(mine);
        n.addProperty("praiseCount", String.valueOf(Math.max(0, i(s(n, "praiseCount")) + (yes ? 1 : -1))));
        return put(ok(yes ? "点赞成功" : "已取消点赞"), "praiseNum", s(n, "praiseCount"));
    }

    private JsonObject eventView(JsonObject e) {
        return put(e.deepCopy(), "report_unit_name", s(st.find("units", "unitId", s(e, "report_unit")), "unitName"),
                "report_person_name", s(st.find("users", "userId", s(e, "report_person_id")), "userName"));
    }

    private void checkEvent(JsonObject p) {
        need(p.has("event_grade") && List.of("紧急", "普通").contains(s(p, "event_grade")), "请选择事件等级");
        need(EVENT_TYPES.contains(s(p, "event_type")), "请选择事件类型");
        need(List.of("进行中", "已结束").contains(s(p, "event_status")), "请选择事件状态");
        need(!s(p, "event_desc").isEmpty(), "请输入事件描述");
        st.get("units", "unitId", s(p, "report_unit"), "上报单位不存在");
        st.get("users", "userId", s(p, "report_person_id"), "上报人不存在");
    }

    private JsonObject saveEvent(Req r) {
        JsonObject p = r.json();
        checkEvent(p);
        JsonArray imgs = new JsonArray();
        for (String u : st.imgs(s(p, "file_name"))) imgs.add(put(new JsonObject(), "imgPath", u));
        String no = st.id("SE");
        st.list("events").add(put(new JsonObject(), "event_no", no, "event_grade", s(p, "event_grade"), "event_type", s(p, "event_type"),
                "event_status", s(p, "event_status"), "event_desc", s(p, "event_desc"), "report_unit", s(p, "report_unit"),
                "report_person_id", s(p, "report_person_id"), "report_remark", s(p, "report_remark"), "img_list", imgs, "create_time", now()));
        return put(ok("上报成功"), "event_no", no);
    }

    private JsonObject events(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject e : st.where("events", e -> r.s("report_unit").isEmpty() || r.s("report_unit").equals(s(e, "report_unit")))) l.add(eventView(e));
        l.sort(Comparator.comparing((JsonObject e) -> s(e, "create_time")).reversed());
        return put(ok("查询成功"), "suddenevent_list", page(l, r.s("pageIndex"), r.s("pageSize")));
    }

    private JsonObject event(Req r) {
        return put(ok("查询成功"), "suddenEvent", eventView(st.get("events", "event_no", r.s("event_no"), "事件不存在")));
    }

    private JsonObject updateEvent(Req r) {
        JsonObject p = r.json(), e = st.get("events", "event_no", s(p, "event_no"), "事件不存在");
        checkEvent(p);
        for (String k : new String[]{"event_grade", "event_type", "event_status", "event_desc", "report_unit", "report_person_id", "report_remark"}) e.addProperty(k, s(p, k));
        e.addProperty("update_time", now());
        return ok("修改成功");
    }

    private JsonObject deleteEvent(Req r) {
        st.list("events").remove(st.get("events", "event_no", r.s("event_no"), "事件不存在"));
        return ok("删除成功");
    }

    private JsonObject stationData(Req r) {
        String from = day(r.s("createTime_start"), "0000-01-01"), to = day(r.s("createTime_end"), "9999-12-31");
        Function<JsonObject, Boolean> who = r.p.containsKey("oilCompany") ? x -> r.s("oilCompany").equals(s(x, "gongsi")) : x -> r.s("userId").equals(s(x, "userId"));
        double money = 0;
        int count = 0;
        for (JsonObject x : st.list("reports")) {
            String dday = s(x, "report_time").length() >= 10 ? s(x, "report_time").substring(0, 10) : "";
            if (!who.apply(x) || dday.compareTo(from) < 0 || dday.compareTo(to) > 0) continue;
            for (String k : new String[]{"moneyOil92", "moneyOil95", "moneyDieseloil0", "moneyChargingpile", "moneyNaturalgas"}) money += d(s(x, k));
            count++;
        }
        return put(ok("查询成功"), "map", put(new JsonObject(), "money", m2(money), "count", String.valueOf(count)));
    }

    static String day(String v, String fallback) {
        String[] p = v.trim().split("[-/ ]");
        if (p.length < 3) return p.length == 2 && !v.isEmpty() ? String.format("%04d-%02d-01", i(p[0]), i(p[1])) : fallback;
        return String.format("%04d-%02d-%02d", i(p[0]), i(p[1]), i(p[2]));
    }
}
