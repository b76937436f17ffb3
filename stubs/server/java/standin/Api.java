// Stand-in for the app's backend API: the endpoints (mobile/... and the video-room .php posts), the
// in-memory state they read and change, and the JSON shapes the app's parsers read. See ApiServer.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Api {

    /** A refused request: answered with ret "1" and this message. */
    static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    private static final String H5 = "http://h5.live-service.example/liveEducation/";
    private static final String UPLOAD = "http://" + ApiServer.API_HOST + "/upload/";

    private final List<JsonObject> categories, subjects, focus, users, agencies, teachers, services, lives, gifts,
            diamonds, orders, giftRecords = new ArrayList<>(), messages = new ArrayList<>();
    private final JsonObject version;
    /** "uid|category|to_uid": category "0" follows a user, "1" an agency (or an agency user). */
    private final Set<String> follows = new LinkedHashSet<>();
    /** "uid|agency_service_id". */
    private final Set<String> collections = new LinkedHashSet<>();
    /** live id → uids in the room now, and → everyone who entered it. */
    private final Map<String, Set<String>> inRoom = new HashMap<>(), entered = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Function<ApiServer.Req, JsonElement>> routes = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1;

    Api(JsonObject seed) {
        categories = table(seed, "categories");
        subjects = table(seed, "subjects");
        focus = table(seed, "focus_img");
        users = table(seed, "users");
        agencies = table(seed, "agencies");
        teachers = table(seed, "teachers");
        services = table(seed, "services");
        lives = table(seed, "lives");
        gifts = table(seed, "gifts");
        diamonds = table(seed, "diamonds");
        orders = table(seed, "orders");
        version = seed.getAsJsonObject("version");
        for (JsonObject f : table(seed, "follows")) follows.add(s(f, "uid") + "|" + s(f, "category") + "|" + s(f, "to_uid"));
        registerRoutes();
    }

    private static List<JsonObject> table(JsonObject seed, String name) {
        List<JsonObject> l = new ArrayList<>();
        JsonArray a = seed.getAsJsonArray(name);
        if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    synchronized JsonObject publishVersion(JsonObject fields) {
        JsonObject old = version.deepCopy();
        for (String k : fields.keySet()) version.add(k, fields.get(k));
        return old;
    }

    // ------------------------------------------------------------------ dispatch

    synchronized String call(ApiServer.Req r) {
        if (r.path.equals("mobile/order/pay")) return pay(r);
        Function<ApiServer.Req, JsonElement> h = routes.get(r.path);
        if (h == null) return null;
        try {
            JsonObject env = o("ret", "0", "msg", "ok");
            env.add("data", h.apply(r));
            return env.toString();
        } catch (Fail f) {
            JsonObject env = o("ret", "1", "msg", f.getMessage());
            env.add("data", new JsonObject());
            return env.toString();
        }
    }

    private void registerRoutes() {
        // users
        routes.put("mobile/sendcode", this::sendCode);
        routes.put("mobile/user/login", this::login);
        routes.put("mobile/user/getProfile", this::profile);
        routes.put("mobile/user/updateProfile", this::updateProfile);
        routes.put("mobile/user/search", r -> {
            String text = r.p("search_content").trim();
            if (text.isEmpty()) throw new Fail("搜索内容不能为空");
            JsonObject v = viewer(r);
            return page(filter(users, u -> s(u, "user_name").contains(text) || s(u, "mobile").contains(text)), r, 10,
                    u -> userBean(u, v));
        });
        routes.put("mobile/user/userFollow", this::follow);
        routes.put("mobile/user/myUserFollow", r -> {
            JsonObject me = me(r);
            return page(filter(users, u -> followsUser(me, u)), r, 10, u -> tarento(u, me));
        });
        routes.put("mobile/user/myUserFans", r -> {
            JsonObject me = me(r);
            return page(filter(users, u -> followsUser(u, me)), r, 15, u -> userBean(u, me));
        });
        routes.put("mobile/user/master", r -> {
            JsonObject v = viewer(r);
            return page(newest(filter(users, u -> "v".equals(s(u, "role")))), r, 10, u -> tarento(u, v));
        });
        // home
        routes.put("mobile", this::main);
        routes.put("mobile/upVersion", r -> version.deepCopy());
        routes.put("mobile/live/rec", r -> {
            JsonObject v = viewer(r);
            List<JsonObject> l = newest(filter(lives, this::visible));
            l.sort(Comparator.comparing((JsonObject x) -> !isOpen(x)).thenComparing(x -> !"1".equals(s(x, "is_rec"))));
            return page(l, r, 10, x -> liveBean(x, v));
        });
        routes.put("mobile/live/followLive", r -> {
            JsonObject me = me(r);
            return page(newest(filter(lives, l -> visible(l) && (followsUser(me, user(s(l, "uid")))
                    || followed(me, "1", s(l, "agency_id"))))), r, 10, x -> liveBean(x, me));
        });
        routes.put("mobile/newest", r -> {
            JsonObject v = viewer(r);
            JsonObject d = new JsonObject();
            d.add("agency_list", page(newest(agencies), r, 10, a -> agencyBean(a, v)));
            d.add("user_list", page(newest(filter(users, u -> "t".equals(s(u, "role")) || "v".equals(s(u, "role")))),
                    r, 10, u -> userBean(u, v)));
            d.add("live_list", page(newest(filter(lives, this::visible)), r, 10, l -> liveBean(l, v)));
            // A non-empty chip strip ends with an id "0" entry: the app opens the full list for it.
            if (d.getAsJsonArray("agency_list").size() > 0) d.getAsJsonArray("agency_list").add(o("id", "0", "name", "更多机构"));
            if (d.getAsJsonArray("user_list").size() > 0) d.getAsJsonArray("user_list").add(o("id", "0", "user_name", "更多达人"));
            return d;
        });
        routes.put("mobile/live", this::categoryLives);
        routes.put("mobile/category", r -> arr(categories, this::categoryBean));
        routes.put("mobile/category/course", r -> {
            String cat = r.p("category_id");
            return arr(filter(subjects, x -> s(x, "category_id").equals(cat)), this::subjectBean);
        });
        // live
        routes.put("mobile/live/canLive", r -> {
            JsonObject me = me(r);
            boolean can = !s(me, "role").isEmpty() && !"u".equals(s(me, "role"));
            return o("is_can_live", can ? "1" : "0", "message", can ? "" : "请先完成认证后再开直播",
                    "web_url", can ? "" : H5 + "authentication/enterprisecertification.html?type=1&uid=" + s(me, "id"));
        });
        routes.put("mobile/live/openLive", this::openLive);
        routes.put("mobile/live/updateLiveGroup", r -> {
            JsonObject l = ownLive(r);
            l.addProperty("group_id", r.p("group_id"));
            return o("live_id", s(l, "id"), "group_id", s(l, "group_id"));
        });
        routes.put("mobile/live/detail", this::liveDetail);
        routes.put("mobile/live/enter_room", r -> {
            JsonObject me = me(r), l = need(lives, r.p("live_id"), "直播不存在");
            if (!isOpen(l)) throw new Fail("直播已结束");
            enter(l, s(me, "id"));
            return liveBean(l, me);
        });
        routes.put("mobile/live/quit", r -> {
            JsonObject l = ownLive(r);
            closeLive(l);
            return liveBean(l, user(s(l, "uid")));
        });
        routes.put("mobile/live/exit_room", r -> {
            JsonObject me = me(r), l = need(lives, r.p("live_id"), "直播不存在");
            Set<String> in = inRoom.get(s(l, "id"));
            if (in != null) in.remove(s(me, "id"));
            return liveBean(l, me);
        });
        routes.put("mobile/live/updateVid", r -> {
            JsonObject l = need(lives, r.p("live_id"), "直播不存在");
            if (r.p("vid").isEmpty()) throw new Fail("缺少vid");
            l.addProperty("vid", r.p("vid"));
            l.addProperty("video_url", "http://" + ApiServer.API_HOST + "/video/" + r.p("vid") + ".mp4");
            if (!isOpen(l)) l.addProperty("type", "v");
            return liveBean(l, viewer(r));
        });
        routes.put("mobile/live/onlineUserCount", r -> {
            JsonObject l = need(lives, r.p("live_id"), "直播不存在");
            return o("online_count", String.valueOf(inRoom.getOrDefault(s(l, "id"), Set.of()).size()));
        });
        routes.put("mobile/live/onlineUser", r -> {
            JsonObject v = viewer(r), l = need(lives, r.p("live_id"), "直播不存在");
            JsonArray a = new JsonArray();
            for (String id : inRoom.getOrDefault(s(l, "id"), Set.of())) a.add(userBean(user(id), v));
            return a;
        });
        routes.put("mobile/live/update_heart", r -> {
            JsonObject l = need(lives, r.p("live_id"), "直播不存在");
            l.addProperty("like_count", String.valueOf(num(s(l, "like_count"), 0) + 1));
            return o("live_id", s(l, "id"), "like_count", s(l, "like_count"));
        });
        routes.put("mobile/user/mobileToAvatar", r -> {
            JsonObject v = viewer(r);
            JsonArray a = new JsonArray();
            for (String m : r.p("mobile_str").split(",")) {
                JsonObject u = byMobile(m.trim());
                if (u != null) a.add(userBean(u, v));
            }
            return a;
        });
        // gifts and diamonds
        routes.put("mobile/gift/list", r -> {
            JsonObject v = viewer(r);
            JsonObject d = o("study_score", v == null ? "0" : s(v, "study_score"));
            d.add("list", page(gifts, r, 10, g -> o("id", s(g, "id"), "gift_id", s(g, "id"), "name", s(g, "name"),
                    "gift_name", s(g, "name"), "total_amount", s(g, "total_amount"), "money", s(g, "total_amount"),
                    "pic_url", s(g, "pic_url"))));
            return d;
        });
        routes.put("mobile/Diamonds", r -> {
            JsonObject me = me(r);
            JsonObject d = o("study_score", s(me, "study_score"));
            d.add("list", page(diamonds, r, 10, x -> o("id", s(x, "id"), "name", s(x, "name"),
                    "total_amount", s(x, "total_amount"), "money", s(x, "money"), "pic_url", s(x, "pic_url"))));
            return d;
        });
        routes.put("mobile/gift/send", this::sendGift);
        routes.put("mobile/giftList", r -> {
            String liveId = need(lives, r.p("live_id"), "直播不存在").get("id").getAsString();
            List<JsonObject> l = filter(giftRecords, g -> s(g, "live_id").equals(liveId));
            java.util.Collections.reverse(l);
            return page(l, r, 10, this::giftRecordBean);
        });
        routes.put("mobile/order/submit", r -> {
            JsonObject me = me(r), d = need(diamonds, r.p("diamonds_id"), "钻石套餐不存在");
            JsonObject ord = o("order_no", orderNo(), "uid", s(me, "id"), "kind", "diamond", "diamonds_id", s(d, "id"),
                    "total_amount", s(d, "total_amount"), "status", "0", "user_name", s(me, "user_name"),
                    "mobile", s(me, "mobile"), "created_at", now());
            orders.add(ord);
            return orderBean(ord, me);
        });
        // agencies
        routes.put("mobile/agency/list", r -> {
            JsonObject v = viewer(r);
            return page(newest(agencies), r, 12, a -> agencyBean(a, v));
        });
        routes.put("mobile/agency/search", r -> {
            JsonObject v = viewer(r);
            String text = !r.p("search_content").isEmpty() ? r.p("search_content") : r.p("name");
            return page(filter(agencies, a -> s(a, "name").contains(text)), r, 10, a -> agencyBean(a, v));
        });
        routes.put("mobile/agency/info", r -> {
            JsonObject a = need(agencies, r.p("agency_id"), "机构不存在"), ab = agencyBean(a, viewer(r));
            JsonArray tags = new JsonArray();
            for (String t : s(a, "tags").split(",")) {
                if (t.isEmpty()) continue;
                String tid = tagId(t);
                JsonObject tag = o("id", tid, "tag_name", t);
                tag.add("pivot", o("agency_id", s(a, "id"), "tag_id", tid));
                tags.add(tag);
            }
            ab.add("tags", tags);
            return ab;
        });
        routes.put("mobile/agency/lives", r -> {
            JsonObject a = need(agencies, r.p("agency_id"), "机构不存在"), v = viewer(r);
            JsonObject d = new JsonObject();
            d.add("lives", page(newest(filter(lives, l -> visible(l) && s(l, "agency_id").equals(s(a, "id")))), r, 10,
                    l -> liveBean(l, v)));
            return d;
        });
        routes.put("mobile/agency/add", this::addAgency);
        routes.put("mobile/agency/addTeacher", this::addTeacher);
        routes.put("mobile/agency/delTeacher", r -> {
            JsonObject t = need(teachers, r.p("id"), "老师记录不存在");
            teachers.remove(t);
            return o("id", s(t, "id"));
        });
        routes.put("mobile/agency/del", r -> {
            JsonObject a = need(agencies, r.p("agency_id"), "机构不存在"), v = viewer(r);
            if (v != null && !s(a, "uid").equals(s(v, "id"))) throw new Fail("只有机构管理员可以删除机构");
            agencies.remove(a);
            teachers.removeIf(t -> s(t, "agency_id").equals(s(a, "id")));
            return o("agency_id", s(a, "id"));
        });
        routes.put("mobile/agency/live/del", r -> {
            JsonObject sv = need(services, r.p("agency_service_id"), "课程不存在");
            if (!s(sv, "agency_id").equals(r.p("agency_id"))) throw new Fail("课程不属于该机构");
            sv.addProperty("is_del", "1");
            return o("agency_service_id", s(sv, "id"));
        });
        routes.put("mobile/agency/checkIsVerify", r -> {
            JsonObject a = need(agencies, r.p("agency_id"), "机构不存在");
            if (!"1".equals(s(a, "is_verify"))) throw new Fail("机构未认证");
            return o("agency_id", s(a, "id"), "is_verify", "1");
        });
        routes.put("mobile/agency/service/myService", r -> {
            JsonObject me = me(r), d = new JsonObject();
            d.add("sujection", arr(filter(teachers, t -> s(t, "uid").equals(s(me, "id")) && agency(s(t, "agency_id")) != null),
                    t -> teacherAsAgency(t, me)));
            d.add("administrator", arr(filter(agencies, a -> s(a, "uid").equals(s(me, "id"))), a -> agencyBean(a, me)));
            return d;
        });
        routes.put("mobile/agency/service/getSubjectionAgency", r -> {
            JsonObject me = me(r);
            String id = s(me, "id");
            return page(filter(agencies, a -> s(a, "uid").equals(id) || !filter(teachers, t -> s(t, "uid").equals(id)
                    && s(t, "agency_id").equals(s(a, "id")) && "1".equals(s(t, "is_auth"))).isEmpty()), r, 10,
                    a -> agencyBean(a, me));
        });
        routes.put("mobile/service/getTeacher", r -> {
            JsonObject a = need(agencies, r.p("agency_id"), "机构不存在"), v = viewer(r);
            return page(filter(teachers, t -> s(t, "agency_id").equals(s(a, "id")) && user(s(t, "uid")) != null), r, 10,
                    t -> teacherAsUser(t, v));
        });
        routes.put("mobile/service/passOrRefuse", r -> {
            JsonObject t = need(teachers, r.p("teacher_id"), "老师记录不存在");
            String auth = r.p("is_auth");
            if (!auth.equals("1") && !auth.equals("2")) throw new Fail("is_auth 只能是1或2");
            JsonObject v = viewer(r), a = agency(s(t, "agency_id"));
            if (v != null && a != null && !s(a, "uid").equals(s(v, "id"))) throw new Fail("只有机构管理员可以审核老师");
            t.addProperty("is_auth", auth);
            return o("teacher_id", s(t, "id"), "is_auth", auth);
        });
        // services (courses)
        routes.put("mobile/agency/service/mylive", this::one2one);
        routes.put("mobile/service/list", r -> {
            JsonObject a = need(agencies, r.p("agency_id"), "机构不存在"), v = viewer(r);
            return page(newest(filter(services, sv -> alive(sv) && s(sv, "agency_id").equals(s(a, "id")))), r, 10,
                    sv -> serviceBean(sv, v, false));
        });
        routes.put("mobile/agency/service/detail", r -> {
            JsonObject sv = service(r.p("agency_service_id")), v = viewer(r);
            JsonObject b = serviceBean(sv, v, true);
            JsonArray teacherInfo = new JsonArray();
            for (JsonObject t : teachersOf(sv)) {
                JsonObject u = userBean(t, v);
                u.addProperty("agency_id", s(sv, "agency_id"));
                teacherInfo.add(u);
            }
            b.add("teacher_info", teacherInfo);
            return b;
        });
        routes.put("mobile/service/checkStatus", r -> serviceBean(service(r.p("agency_service_id")), me(r), false));
        routes.put("mobile/agency/service/collection", r -> {
            JsonObject me = me(r), sv = service(r.p("agency_service_id"));
            String k = s(me, "id") + "|" + s(sv, "id");
            boolean collected = !collections.remove(k);
            if (collected) collections.add(k);
            return o("agency_service_id", s(sv, "id"), "is_collection", collected ? "1" : "0");
        });
        routes.put("mobile/agency/service/mycollection", r -> {
            JsonObject me = me(r);
            List<JsonObject> l = new ArrayList<>();
            for (String k : collections) {
                String[] p = k.split("\\|");
                JsonObject sv = find(services, p[1]);
                if (p[0].equals(s(me, "id")) && sv != null && alive(sv)) l.add(sv);
            }
            java.util.Collections.reverse(l);
            return page(l, r, 10, sv -> serviceBean(sv, me, false));
        });
        routes.put("mobile/agency/service/mySendService", r -> {
            JsonObject u = me(r);
            return page(newest(filter(services, sv -> alive(sv) && s(sv, "uid").equals(s(u, "id")))), r, 10,
                    sv -> serviceBean(sv, u, false));
        });
        routes.put("mobile/service/publish", this::publish);
        routes.put("mobile/service/del", r -> {
            JsonObject sv = service(r.p("id")), v = viewer(r);
            if (v != null && !s(sv, "uid").equals(s(v, "id"))) throw new Fail("只能删除自己发布的课程");
            sv.addProperty("is_del", "1");
            return o("id", s(sv, "id"));
        });
        routes.put("mobile/service/addMessage", r -> {
            JsonObject sv = service(r.p("service_id"));
            if (r.p("mobile").isEmpty()) throw new Fail("请输入手机号");
            JsonObject v = viewer(r);
            if (v == null) v = byMobile(r.p("mobile"));
            messages.add(o("uid", v == null ? "" : s(v, "id"), "mobile", r.p("mobile"), "message", r.p("message"),
                    "service_id", s(sv, "id"), "created_at", now()));
            return o("service_id", s(sv, "id"));
        });
        // orders
        routes.put("mobile/service/order/cat", r -> {
            JsonObject sv = service(r.p("agency_service_id")), b = serviceBean(sv, viewer(r), false);
            JsonObject d = o("total_amount", s(sv, "total_amount"), "name", s(sv, "name"),
                    "status_text", s(b, "status_text"), "type_text", s(b, "type_text"));
            List<JsonObject> ts = teachersOf(sv);
            if (!ts.isEmpty()) d.add("teacher_info", userBean(ts.get(0), viewer(r)));
            return d;
        });
        routes.put("mobile/agency/service/submitOrder", this::submitOrder);
        routes.put("mobile/order/cat", r -> {
            JsonObject ord = find(orders, "order_no", r.p("order_no"));
            if (ord == null) throw new Fail("订单不存在");
            return orderBean(ord, viewer(r));
        });
        routes.put("mobile/service/order/list", r -> {
            JsonObject me = me(r);
            List<JsonObject> l = filter(orders, x -> s(x, "uid").equals(s(me, "id")) && "service".equals(s(x, "kind")));
            java.util.Collections.reverse(l);
            return page(l, r, 10, x -> orderBean(x, me));
        });
    }

    // ------------------------------------------------------------------ users

    private JsonElement sendCode(ApiServer.Req r) {
        String mobile = r.p("mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        // This stub only prints the code and keeps it for smsCode, while a real backend sends it
        // to the phone by SMS.
        System.out.println("SMS to " + mobile + " (" + r.p("type") + "): verification code " + code);
        return o("mobile", mobile);
    }

    private JsonElement login(ApiServer.Req r) {
        String mobile = r.p("mobile"), code = r.p("verify_code");
        if (mobile.isEmpty()) throw new Fail("请输入手机号");
        if (code.isEmpty() || !code.equals(codes.get(mobile))) throw new Fail("验证码错误");
        codes.remove(mobile);
        JsonObject u = byMobile(mobile);
        if (u == null) {
            u = o("id", nextId(users), "mobile", mobile, "user_name", "", "role", "u", "sex", "", "school", "",
                    "signature", "", "avatar", "", "is_verify", "0", "study_score", "0", "created_at", now());
            users.add(u);
        }
        u.addProperty("sig", "sig-" + s(u, "id") + "-" + Long.toHexString(random.nextLong() & 0xffffffffL));
        // The login screen opens the "完善信息" profile form when is_exists is "true", so it is "true"
        // while the profile still lacks a name (a new user).
        return o("uid", s(u, "id"), "sig", s(u, "sig"), "is_exists", s(u, "user_name").isEmpty() ? "true" : "false",
                "username", s(u, "user_name"), "headimagepath", s(u, "avatar"), "userphone", mobile);
    }

    private JsonElement profile(ApiServer.Req r) {
        JsonObject v = viewer(r);
        String id = !r.p("to_uid").isEmpty() ? r.p("to_uid") : r.p("uid");
        JsonObject u = user(id);
        if (u == null) throw new Fail("用户不存在");
        return userBean(u, v);
    }

    private JsonElement updateProfile(ApiServer.Req r) {
        JsonObject u = viewer(r);
        if (u == null) u = byMobile(r.p("mobile"));
        if (u == null) throw new Fail("用户不存在");
        if (r.p("user_name").trim().isEmpty()) throw new Fail("请输入姓名");
        String role = r.p("role");
        if (!role.isEmpty() && !role.matches("[utjv]")) throw new Fail("角色不正确");
        u.addProperty("user_name", r.p("user_name").trim());
        if (!r.p("sex").isEmpty()) u.addProperty("sex", r.p("sex"));
        if (!role.isEmpty()) u.addProperty("role", role);
        String pic = store(r, "avatar");
        if (pic != null) u.addProperty("avatar", pic);
        u.addProperty("updated_at", now());
        return userBean(u, u);
    }

    private JsonElement follow(ApiServer.Req r) {
        JsonObject me = me(r);
        String to = r.p("to_uid"), cat = "1".equals(r.p("category")) ? "1" : "0";
        boolean known = user(to) != null || ("1".equals(cat) && agency(to) != null);
        if (!known) throw new Fail("关注对象不存在");
        if (to.equals(s(me, "id"))) throw new Fail("不能关注自己");
        String k = s(me, "id") + "|" + cat + "|" + to;
        boolean following = !follows.remove(k);
        if (following) follows.add(k);
        return o("to_uid", to, "category", cat, "is_follow", following ? "1" : "0");
    }

    // ------------------------------------------------------------------ home

    private JsonElement main(ApiServer.Req r) {
        JsonObject v = viewer(r);
        String cat = r.p("category_id"), sex = r.p("sex"), role = r.p("role");
        JsonObject d = new JsonObject();
        d.add("category", arr(categories, this::categoryBean));
        List<JsonObject> f = filter(focus, x -> s(x, "category_id").equals(cat));
        d.add("focus_img", arr(f.isEmpty() ? focus : f, x -> o("id", s(x, "id"), "pic_url", s(x, "pic_url"),
                "title", s(x, "title"), "type", s(x, "type"), "web_url", s(x, "web_url"))));
        d.add("course", arr(filter(subjects, x -> s(x, "category_id").equals(cat)), x -> {
            JsonObject c = subjectBean(x);
            c.addProperty("name", s(x, "course_name"));
            return c;
        }));
        List<JsonObject> hot = newest(filter(lives, l -> visible(l) && (cat.isEmpty() || s(l, "category_id").equals(cat))
                && (role.isEmpty() || role.equals(s(user(s(l, "uid")), "role")))
                && (sex.isEmpty() || sex.equals(s(user(s(l, "uid")), "sex")))));
        hot.sort(Comparator.comparing((JsonObject x) -> !isOpen(x)));
        d.add("hot_live", page(hot, r, 20, l -> liveBean(l, v)));
        return d;
    }

    private JsonElement categoryLives(ApiServer.Req r) {
        JsonObject v = viewer(r);
        String cat = r.p("category_id"), course = r.p("course_id"), role = r.p("role");
        JsonObject d = new JsonObject();
        d.add("course", arr(filter(subjects, x -> s(x, "category_id").equals(cat)), x -> {
            JsonObject c = categoryBean(category(cat));
            c.addProperty("id", s(x, "id"));
            c.addProperty("course_name", s(x, "course_name"));
            c.addProperty("short_course_name", s(x, "short_course_name"));
            return c;
        }));
        d.add("list", page(newest(filter(lives, l -> visible(l) && s(l, "category_id").equals(cat)
                && (course.isEmpty() || s(l, "course_id").equals(course))
                && (role.isEmpty() || role.equals(s(user(s(l, "uid")), "role"))))), r, 10, l -> liveAsCourse(l, v)));
        return d;
    }

    // ------------------------------------------------------------------ live

    private JsonElement openLive(ApiServer.Req r) {
        JsonObject me = me(r);
        String title = ApiServer.decodeAgain(r.p("live_title")).trim();
        if (title.isEmpty()) throw new Fail("请输入直播标题");
        if ("u".equals(s(me, "role"))) throw new Fail("请先完成认证后再开直播");
        JsonObject sv = null;
        if (!r.p("agency_service_live_id").isEmpty()) sv = service(r.p("agency_service_live_id"));
        for (JsonObject l : lives)
            if (s(l, "uid").equals(s(me, "id")) && isOpen(l)) closeLive(l);
        String id = nextId(lives);
        String cover = store(r, "live");
        JsonObject l = o("id", id, "title", title, "uid", s(me, "id"), "type", "l", "status", "1",
                "room_id", String.valueOf(10000 + Integer.parseInt(id)), "group_id", "",
                "category_id", sv != null ? s(sv, "category_id") : r.p("category_id"),
                "course_id", sv != null ? s(sv, "course_id") : r.p("course_id"),
                "agency_id", sv != null ? s(sv, "agency_id") : "", "agency_service_id", sv != null ? s(sv, "id") : "",
                "is_rec", "0", "cover_pic", cover != null ? cover : s(me, "avatar"), "like_count", "0",
                "can_record_video", "1", "created_at", now());
        lives.add(l);
        if (sv != null) {
            JsonArray ls = lessons(sv);
            ls.add(o("id", String.valueOf(maxLessonId() + 1), "live_id", id, "position", String.valueOf(ls.size() + 1),
                    "live_name", title, "status", "1"));
        }
        return liveBean(l, me);
    }

    private JsonElement liveDetail(ApiServer.Req r) {
        JsonObject v = viewer(r);
        String id = r.p("live_id");
        JsonObject l = find(lives, id), a = agency(id);
        if (l == null && a == null) throw new Fail("直播不存在");
        if (l == null) {
            String aid = s(a, "id");
            List<JsonObject> open = newest(filter(lives, x -> isOpen(x) && s(x, "agency_id").equals(aid)));
            l = open.isEmpty() ? null : open.get(0);
        } else {
            a = agency(s(l, "agency_id"));
        }
        JsonObject d = new JsonObject();
        d.add("agency_info", a == null ? new JsonObject() : agencyBean(a, v));
        d.add("live_info", l == null ? new JsonObject() : liveBean(l, v));
        return d;
    }

    private JsonObject ownLive(ApiServer.Req r) {
        JsonObject me = me(r), l = need(lives, r.p("live_id"), "直播不存在");
        if (!s(l, "uid").equals(s(me, "id"))) throw new Fail("不是你的直播");
        return l;
    }

    private void closeLive(JsonObject l) {
        l.addProperty("status", "2");
        if (!s(l, "vid").isEmpty()) l.addProperty("type", "v");   // its recording arrived first
        inRoom.remove(s(l, "id"));
        for (JsonObject sv : services)
            for (JsonElement e : lessons(sv))
                if (s(e.getAsJsonObject(), "live_id").equals(s(l, "id"))) e.getAsJsonObject().addProperty("status", "2");
    }

    private void enter(JsonObject live, String uid) {
        inRoom.computeIfAbsent(s(live, "id"), k -> new LinkedHashSet<>()).add(uid);
        entered.computeIfAbsent(s(live, "id"), k -> new LinkedHashSet<>()).add(uid);
    }

    // ------------------------------------------------------------------ gifts

    private JsonElement sendGift(ApiServer.Req r) {
        JsonObject me = me(r), g = need(gifts, r.p("gift_id"), "礼物不存在"), l = need(lives, r.p("live_id"), "直播不存在");
        String to = r.p("to_uid").isEmpty() ? s(l, "uid") : r.p("to_uid");
        if (user(to) == null) throw new Fail("收礼用户不存在");
        int price = num(s(g, "total_amount"), 0), balance = num(s(me, "study_score"), 0);
        if (balance < price) throw new Fail("钻石余额不足");
        me.addProperty("study_score", String.valueOf(balance - price));
        JsonObject rec = o("id", nextId(giftRecords), "gift_id", s(g, "id"), "live_id", s(l, "id"), "send_uid", s(me, "id"),
                "to_uid", to, "gift_num", "1", "created_at", now());
        giftRecords.add(rec);
        return giftRecordBean(rec);
    }

    private JsonObject giftRecordBean(JsonObject rec) {
        JsonObject g = find(gifts, s(rec, "gift_id")), u = user(s(rec, "send_uid"));
        return o("id", s(rec, "id"), "gift_id", s(rec, "gift_id"), "name", s(g, "name"), "gift_name", s(g, "name"),
                "total_amount", s(g, "total_amount"), "money", s(g, "total_amount"), "pic_url", s(g, "pic_url"),
                "send_uid", s(rec, "send_uid"), "send_user_name", s(u, "user_name"), "send_user_avatar", s(u, "avatar"),
                "gift_num", s(rec, "gift_num"), "live_id", s(rec, "live_id"), "created_at", s(rec, "created_at"),
                "updated_at", s(rec, "created_at"));
    }

    // ------------------------------------------------------------------ agencies

    private JsonElement addAgency(ApiServer.Req r) {
        JsonObject me = viewer(r);
        String name = r.p("name").trim();
        if (name.isEmpty()) throw new Fail("请输入机构名称");
        JsonObject a;
        if (!r.p("agency_id").isEmpty()) {
            a = need(agencies, r.p("agency_id"), "机构不存在");
            if (me != null && !s(a, "uid").equals(s(me, "id"))) throw new Fail("只有机构管理员可以修改机构");
        } else {
            if (me == null) throw new Fail("请先登录");
            a = o("id", nextId(agencies, 101), "uid", s(me, "id"), "is_verify", "0", "is_corporate", "1",
                    "corporate_name", "", "pic", s(me, "avatar"), "created_at", now());
            agencies.add(a);
        }
        a.addProperty("name", name);
        a.addProperty("desc", r.p("desc"));
        a.addProperty("address", r.p("address"));
        a.addProperty("signature", r.p("signature"));
        a.addProperty("tags", ApiServer.decodeAgain(r.p("tag")).replace('，', ','));
        String pic = store(r, "agency_pic");
        if (pic != null) a.addProperty("pic", pic);
        String ver = store(r, "verify_pic");
        if (ver != null) {
            a.addProperty("verify_pic", ver);
            a.addProperty("is_corporate", "2");
        }
        return o("agency_id", s(a, "id"));
    }

    private JsonElement addTeacher(ApiServer.Req r) {
        JsonObject me = me(r), a = need(agencies, r.p("agency_id"), "机构不存在");
        JsonObject t;
        if (!r.p("id").isEmpty()) {
            t = need(teachers, r.p("id"), "老师记录不存在");
        } else {
            t = find(teachers, x -> s(x, "uid").equals(s(me, "id")) && s(x, "agency_id").equals(s(a, "id")));
            if (t == null) {
                t = o("id", nextId(teachers), "uid", s(me, "id"), "is_auth", "0");
                teachers.add(t);
            }
        }
        t.addProperty("agency_id", s(a, "id"));
        t.addProperty("position", r.p("position"));
        t.addProperty("start_time", r.p("start_time"));
        t.addProperty("end_time", r.p("end_time"));
        t.addProperty("desc", r.p("desc"));
        return o("id", s(t, "id"));
    }

    // ------------------------------------------------------------------ services

    private JsonElement one2one(ApiServer.Req r) {
        JsonObject v = viewer(r);
        List<JsonObject> l;
        if ("1".equals(r.p("tab"))) {
            String type = r.p("type"), cat = r.p("category_id"), course = r.p("course_id");
            l = filter(services, sv -> alive(sv) && (type.isEmpty() || s(sv, "type").equals(type))
                    && (cat.isEmpty() || s(sv, "category_id").equals(cat)) && (course.isEmpty() || s(sv, "course_id").equals(course)));
            l.sort(Comparator.comparing((JsonObject x) -> s(x, "created_at")));
            if (!"1".equals(r.p("sort"))) java.util.Collections.reverse(l);
        } else {
            JsonObject me = me(r);
            l = newest(filter(services, sv -> alive(sv) && (teaches(me, sv) || order(me, sv) != null)));
        }
        return page(l, r, 10, sv -> serviceBean(sv, v, false));
    }

    private JsonElement publish(ApiServer.Req r) {
        JsonObject me = me(r);
        String[] required = {"name", "type", "category_id", "course_id", "status", "content"};
        String[] whenMissing = {"请填写课程名字", "请选择课程类型", "请选择课程所属年级", "请选择课程所属学科", "请选择课程状态", "请填写课程内容"};
        for (int i = 0; i < required.length; i++) if (r.p(required[i]).trim().isEmpty()) throw new Fail(whenMissing[i]);
        if (category(r.p("category_id")) == null) throw new Fail("年级不存在");
        if (find(subjects, r.p("course_id")) == null) throw new Fail("学科不存在");
        String agencyId = r.p("agency_id");
        if (!agencyId.isEmpty() && agency(agencyId) == null) throw new Fail("机构不存在");
        JsonObject sv;
        if (!r.p("id").isEmpty()) {
            sv = service(r.p("id"));
            if (!s(sv, "uid").equals(s(me, "id"))) throw new Fail("只能修改自己发布的课程");
        } else {
            sv = o("id", nextId(services, 201), "uid", s(me, "id"), "teacher_ids", s(me, "id"), "created_at", now(),
                    "service_start_time", now().substring(0, 10), "service_end_time", "");
            sv.add("lessons", new JsonArray());
            services.add(sv);
        }
        for (String k : new String[]{"name", "type", "category_id", "course_id", "status", "content", "agency_id"})
            sv.addProperty(k, ApiServer.decodeAgain(r.p(k)).trim()); // name and content come URL-encoded
        sv.addProperty("total_amount", r.p("total_amount").isEmpty() ? "0" : r.p("total_amount"));
        if (!r.p("publish_type").isEmpty()) sv.addProperty("publish_type", r.p("publish_type"));
        else if (s(sv, "publish_type").isEmpty()) sv.addProperty("publish_type", agencyId.isEmpty() ? "2" : "1");
        String pic = store(r, "pic");
        if (pic != null) sv.addProperty("pic", pic);
        return o("id", s(sv, "id"));
    }

    // ------------------------------------------------------------------ orders and payment

    private JsonElement submitOrder(ApiServer.Req r) {
        JsonObject me = me(r), sv = service(r.p("agency_service_id"));
        if (teaches(me, sv)) throw new Fail("不能购买自己的课程");
        JsonObject old = order(me, sv);
        if (old != null && "1".equals(s(old, "status"))) throw new Fail("您已购买该课程");
        String name = r.p("user_name").isEmpty() ? s(me, "user_name") : r.p("user_name");
        String mobile = r.p("mobile").isEmpty() ? s(me, "mobile") : r.p("mobile");
        JsonObject ord = o("order_no", orderNo(), "uid", s(me, "id"), "kind", "service", "agency_service_id", s(sv, "id"),
                "agency_id", s(sv, "agency_id"), "total_amount", s(sv, "total_amount"), "status", "0",
                "user_name", name, "mobile", mobile, "is_myself", r.p("is_myself"), "created_at", now());
        if (old != null) orders.remove(old);
        orders.add(ord);
        return orderBean(ord, me);
    }

    /** mobile/order/pay answers the bare Ping++ charge object, not the usual envelope. */
    private String pay(ApiServer.Req r) {
        JsonObject ord = find(orders, "order_no", r.p("order_no"));
        if (ord == null) return o("ret", "1", "msg", "订单不存在").toString();
        String ch = r.p("channel");
        if (ch.isEmpty()) return o("ret", "1", "msg", "请选择支付方式").toString();
        if ("1".equals(s(ord, "status"))) return o("ret", "1", "msg", "订单已支付").toString();
        long cents;
        try {
            cents = Math.round(Double.parseDouble(r.p("amount")) * 100);
        } catch (NumberFormatException e) {
            cents = Math.round(num(s(ord, "total_amount"), 0) * 100.0);
        }
        String chargeId = "ch_" + Long.toHexString(System.currentTimeMillis()) + (seq++);
        ord.addProperty("charge_id", chargeId);
        ord.addProperty("channel", ch);
        // This stub builds the charge itself, unpaid and not in live mode, whereas with Ping++ the
        // charge comes from the Ping++ server.
        JsonObject c = new JsonObject();
        c.addProperty("id", chargeId);
        c.addProperty("object", "charge");
        c.addProperty("created", System.currentTimeMillis() / 1000);
        c.addProperty("livemode", false);
        c.addProperty("paid", false);
        c.addProperty("refunded", false);
        c.addProperty("app", "app_k12_standin");
        c.addProperty("channel", ch);
        c.addProperty("order_no", s(ord, "order_no"));
        c.addProperty("client_ip", r.p("client_ip").isEmpty() ? "127.0.0.1" : r.p("client_ip"));
        c.addProperty("amount", cents);
        c.addProperty("currency", "cny");
        c.addProperty("subject", r.p("body").isEmpty() ? "K12" : r.p("body"));
        c.addProperty("body", r.p("body"));
        c.addProperty("time_expire", System.currentTimeMillis() / 1000 + 7200);
        JsonObject cred = new JsonObject();
        cred.addProperty("object", "credential");
        cred.add(ch, o("order_no", s(ord, "order_no")));
        c.add("credential", cred);
        c.add("extra", new JsonObject());
        c.add("metadata", new JsonObject());
        return c.toString();
    }

    private JsonObject orderBean(JsonObject ord, JsonObject v) {
        JsonObject b = o("order_no", s(ord, "order_no"), "uid", s(ord, "uid"), "total_amount", s(ord, "total_amount"),
                "status", s(ord, "status"), "status_text", "1".equals(s(ord, "status")) ? "已支付" : "待支付",
                "created_at", s(ord, "created_at"));
        if ("diamond".equals(s(ord, "kind"))) {
            JsonObject d = find(diamonds, s(ord, "diamonds_id"));
            b.addProperty("id", s(d, "id"));
            b.addProperty("name", s(d, "name"));
            b.addProperty("title", s(d, "name"));
            b.addProperty("pic", s(d, "pic_url"));
            b.addProperty("type", "diamond");
            b.addProperty("type_text", "钻石");
            return b;
        }
        JsonObject sv = find(services, s(ord, "agency_service_id"));
        JsonObject c = serviceBean(sv, v, false);
        for (String k : new String[]{"agency_id", "agency_service_id", "type", "type_text", "name", "title", "is_from", "pic",
                "pic1", "course_id", "category_id", "group_id", "room_id", "live_id", "live_uid", "live_own", "avatar",
                "cover_pic", "category_name", "course_name", "teacher_name", "teacher_school", "is_buyer", "mobile",
                "service_start_time", "service_end_time"})
            b.addProperty(k, s(c, k));
        b.addProperty("id", s(sv, "id"));
        b.addProperty("service_pic", s(sv, "pic"));
        b.addProperty("service_title", s(sv, "name"));
        b.addProperty("service_teacher", s(c, "teacher_name"));
        b.addProperty("service_teacher_id", s(c, "teacher_id"));
        return b;
    }

    // ------------------------------------------------------------------ video-room server (.php)

    synchronized String video(ApiServer.Req r) {
        String p = r.path;
        if (p.equals("enter_room.php") || p.equals("live_infoget.php")) {
            JsonObject in;
            try {
                in = JsonParser.parseString(r.p(p.startsWith("enter") ? "viewerdata" : "liveinfo")).getAsJsonObject();
            } catch (RuntimeException e) {
                return "{\"code\":400,\"msg\":\"bad request\",\"data\":{}}";
            }
            String room = s(in, "roomnum");
            JsonObject l = find(lives, "room_id", room);
            if (l == null) return "{\"code\":404,\"msg\":\"房间不存在\",\"data\":{}}";
            JsonObject d = new JsonObject();
            if (p.startsWith("enter")) {
                // Only acknowledges the room: viewers are counted by mobile/live/enter_room.
                d.addProperty("roomnum", num(room, 0));
            } else {
                Set<String> all = entered.get(s(l, "id"));
                d.addProperty("totalnum", all == null ? 0 : all.size());
                d.addProperty("praisenum", num(s(l, "like_count"), 0));
            }
            JsonObject env = new JsonObject();
            env.addProperty("code", 200);
            env.add("data", d);
            return env.toString();
        }
        return null;
    }

    // ------------------------------------------------------------------ beans

    private JsonObject userBean(JsonObject u, JsonObject v) {
        String id = s(u, "id");
        JsonObject own = find(agencies, a -> s(a, "uid").equals(id));
        JsonObject t = find(teachers, x -> s(x, "uid").equals(id) && "1".equals(s(x, "is_auth")));
        JsonObject ag = own != null ? own : t == null ? null : agency(s(t, "agency_id"));
        String fs = followStatus(v, u);
        return o("id", id, "uid", id, "user_name", s(u, "user_name"), "username", s(u, "user_name"),
                "name", own == null ? "" : s(own, "name"), "avatar", s(u, "avatar"), "headimagepath", s(u, "avatar"),
                "mobile", s(u, "mobile"), "school", s(u, "school"), "signature", s(u, "signature"), "sex", s(u, "sex"),
                "role", s(u, "role"), "sign_key", "", "expire_time", "", "created_at", s(u, "created_at"),
                "updated_at", s(u, "updated_at").isEmpty() ? s(u, "created_at") : s(u, "updated_at"),
                "my_fans_count", String.valueOf(filter(users, x -> followsUser(x, u)).size()),
                "my_follow_count", String.valueOf(follows.stream().filter(k -> k.startsWith(id + "|")).count()),
                "is_verify", s(u, "is_verify"), "live_status", openLiveOf(id) != null ? "1" : "0",
                "follow_status", fs, "is_follow", fs, "agency_id", ag == null ? "" : s(ag, "id"),
                "agency_name", ag == null ? "" : s(ag, "name"), "is_manager", own != null ? "1" : "0", "is_auth", "",
                "desc", s(u, "signature"), "intro", s(u, "signature"), "teacher_id", "", "teacher_name", s(u, "user_name"),
                "total_amount", s(u, "study_score"), "start_time", "", "end_time", "", "position", "",
                "degree", "", "is_exists", s(u, "user_name").isEmpty() ? "true" : "false");
    }

    private JsonObject tarento(JsonObject u, JsonObject v) {
        return o("id", s(u, "id"), "user_name", s(u, "user_name"), "avatar", s(u, "avatar"), "school", s(u, "school"),
                "live_status", openLiveOf(s(u, "id")) != null ? "1" : "0", "follow_status", followStatus(v, u));
    }

    private JsonObject teacherAsUser(JsonObject t, JsonObject v) {
        JsonObject b = userBean(user(s(t, "uid")), v), a = agency(s(t, "agency_id"));
        b.addProperty("teacher_id", s(t, "id"));
        b.addProperty("agency_id", s(t, "agency_id"));
        b.addProperty("agency_name", s(a, "name"));
        for (String k : new String[]{"position", "start_time", "end_time", "is_auth"}) b.addProperty(k, s(t, k));
        b.addProperty("intro", s(t, "desc"));
        b.addProperty("desc", s(t, "desc"));
        return b;
    }

    private JsonObject agencyBean(JsonObject a, JsonObject v) {
        String id = s(a, "id");
        boolean mine = v != null && s(v, "id").equals(s(a, "uid"));
        return o("id", id, "agency_id", id, "name", s(a, "name"), "agency_name", s(a, "name"), "uid", s(a, "uid"),
                "own_uid", s(a, "uid"), "pic", s(a, "pic"), "avatar", s(a, "pic"), "is_verify", s(a, "is_verify"),
                "fans_count", String.valueOf(follows.stream().filter(k -> k.endsWith("|1|" + id)).count()),
                "follow_count", String.valueOf(follows.stream().filter(k -> k.startsWith(s(a, "uid") + "|")).count()),
                "is_follow", followed(v, "1", id) ? "1" : "0", "is_manager", mine ? "1" : "0", "is_show", mine ? "1" : "0",
                "is_auth", "", "service_id", "", "intro", s(a, "desc"), "desc", s(a, "desc"), "start_time", "",
                "end_time", "", "position", "", "address", s(a, "address"), "is_corporate", s(a, "is_corporate"),
                "corporate_name", s(a, "corporate_name"), "signature", s(a, "signature"));
    }

    private JsonObject teacherAsAgency(JsonObject t, JsonObject v) {
        JsonObject b = agencyBean(agency(s(t, "agency_id")), v);
        b.addProperty("id", s(t, "id"));
        for (String k : new String[]{"position", "start_time", "end_time", "is_auth"}) b.addProperty(k, s(t, k));
        b.addProperty("intro", s(t, "desc"));
        b.addProperty("avatar", s(user(s(t, "uid")), "avatar"));   // the teacher's own avatar beside the agency's pic
        return b;
    }

    private JsonObject liveBean(JsonObject l, JsonObject v) {
        JsonObject u = user(s(l, "uid")), cat = category(s(l, "category_id")), sub = find(subjects, s(l, "course_id"));
        JsonObject b = o("id", s(l, "id"), "live_id", s(l, "id"), "title", s(l, "title"), "uid", s(l, "uid"),
                "live_own", s(u, "user_name"), "course_id", s(l, "course_id"), "category_id", s(l, "category_id"),
                "user_count", String.valueOf(inRoom.getOrDefault(s(l, "id"), Set.of()).size()), "type", s(l, "type"),
                "role", s(u, "role"), "video_url", s(l, "video_url"),
                "live_url", isOpen(l) ? "rtmp://" + ApiServer.API_HOST + "/live/" + s(l, "room_id") : "",
                "cover_pic", s(l, "cover_pic"), "category_name", s(cat, "category_name"),
                "course_name", s(sub, "course_name"), "province_id", "", "school", s(u, "school"),
                "user_name", s(u, "user_name"), "avatar", s(u, "avatar"), "room_id", s(l, "room_id"),
                "group_id", s(l, "group_id"), "mobile", s(u, "mobile"), "is_rec", s(l, "is_rec"),
                "status_text", isOpen(l) ? "直播中" : "回放", "like_count", s(l, "like_count"),
                "can_record_video", s(l, "can_record_video").isEmpty() ? "0" : s(l, "can_record_video"),
                "is_can_see", canSee(l, v) ? "1" : "0", "agency_service_id", s(l, "agency_service_id"));
        b.add("pivot", o("category_id", s(l, "category_id"), "live_id", s(l, "id")));
        return b;
    }

    /** A live or recorded video as a CourseLiveBean row (category lists). */
    private JsonObject liveAsCourse(JsonObject l, JsonObject v) {
        JsonObject lb = liveBean(l, v);
        JsonObject b = o("name", s(l, "title"), "pic", s(l, "cover_pic"), "live_uid", s(l, "uid"),
                "teacher_name", s(lb, "user_name"), "teacher_school", s(lb, "school"), "is_del", "0",
                "short_course_name", s(find(subjects, s(l, "course_id")), "short_course_name"));
        for (String k : new String[]{"id", "live_id", "title", "uid", "live_own", "user_count", "role", "video_url",
                "live_url", "cover_pic", "type", "category_id", "category_name", "course_id", "course_name", "avatar",
                "mobile", "room_id", "group_id", "is_can_see", "agency_service_id", "status_text"})
            b.addProperty(k, s(lb, k));
        return b;
    }

    /** A service (course) as the superset of CourseLiveBean and ClassBean. */
    private JsonObject serviceBean(JsonObject sv, JsonObject v, boolean collectionAsBoolean) {
        String id = s(sv, "id");
        JsonObject owner = user(s(sv, "uid")), ag = agency(s(sv, "agency_id"));
        List<JsonObject> ts = teachersOf(sv);
        JsonObject teacher = ts.isEmpty() ? owner : ts.get(0);
        JsonObject cat = category(s(sv, "category_id")), sub = find(subjects, s(sv, "course_id"));
        List<JsonObject> ls = newest(filter(lives, l -> s(l, "agency_service_id").equals(id) && visible(l)));
        ls.sort(Comparator.comparing((JsonObject x) -> !isOpen(x)));
        JsonObject live = ls.isEmpty() ? null : ls.get(0);
        JsonObject ord = order(v, sv);
        boolean bought = ord != null && "1".equals(s(ord, "status"));
        boolean coll = v != null && collections.contains(s(v, "id") + "|" + id);
        boolean consult = v != null && !filter(messages, m -> s(m, "uid").equals(s(v, "id")) && s(m, "service_id").equals(id)).isEmpty();
        long paid = orders.stream().filter(x -> s(x, "agency_service_id").equals(id) && "1".equals(s(x, "status"))).count();
        String buyer = v == null ? "4" : teaches(v, sv) ? "5" : bought ? (live != null && isOpen(live) ? "1" : "2")
                : ord != null ? "3" : "4";
        String status = s(sv, "status");
        JsonObject b = o("id", id, "agency_service_id", id, "service_id", id, "name", s(sv, "name"), "title", s(sv, "name"),
                "total_amount", s(sv, "total_amount"), "type", s(sv, "type"), "type_text", "0".equals(s(sv, "type")) ? "1对1" : "小班课",
                "pic", s(sv, "pic"), "pic1", s(sv, "pic"), "pic2", s(sv, "pic"), "cover_pic", s(sv, "pic"),
                "course_count", String.valueOf(lessons(sv).size()), "category_id", s(sv, "category_id"),
                "category_name", s(cat, "category_name"), "course_id", s(sv, "course_id"), "course_name", s(sub, "course_name"),
                "short_course_name", s(sub, "short_course_name"), "agency_id", s(sv, "agency_id"), "agency_name", s(ag, "name"),
                "join_count", String.valueOf(paid), "joined_count", String.valueOf(paid),
                "order_count", String.valueOf(orders.stream().filter(x -> s(x, "agency_service_id").equals(id)).count()),
                "service_start_time", s(sv, "service_start_time"), "service_end_time", s(sv, "service_end_time"),
                "content", s(sv, "content"), "status", status,
                "status_text", "1".equals(status) ? "报名中" : "2".equals(status) ? "已结束" : "未开始",
                "from_alias", ag != null ? "机构" : "个人", "is_from", s(sv, "publish_type"), "uid", s(sv, "uid"),
                "live_own", s(owner, "user_name"), "role", s(owner, "role"), "teacher_id", s(teacher, "id"),
                "teacher_name", s(teacher, "user_name"), "teacher_school", s(teacher, "school"), "avatar", s(teacher, "avatar"),
                "mobile", live != null ? s(user(s(live, "uid")), "mobile") : s(teacher, "mobile"),
                "user_count", live == null ? "0" : String.valueOf(inRoom.getOrDefault(s(live, "id"), Set.of()).size()),
                "review_percent", "100%", "review_count", "0",
                "is_collection", collectionAsBoolean ? String.valueOf(coll) : coll ? "1" : "0",
                "is_buyer", buyer, "is_buy", bought ? "1" : "0", "is_consultation", consult ? "1" : "0",
                "is_can_see", bought || teaches(v, sv) || num(s(sv, "total_amount"), 0) == 0 ? "1" : "0", "is_del", "0",
                "live_id", live == null ? "" : s(live, "id"), "room_id", live == null ? "" : s(live, "room_id"),
                "group_id", live == null ? "" : s(live, "group_id"), "live_uid", live == null ? "" : s(live, "uid"),
                "video_url", live == null ? "" : s(live, "video_url"),
                "live_url", live != null && isOpen(live) ? "rtmp://" + ApiServer.API_HOST + "/live/" + s(live, "room_id") : "");
        JsonArray courseList = new JsonArray();
        for (JsonElement e : lessons(sv)) {
            JsonObject x = e.getAsJsonObject();
            courseList.add(o("id", s(x, "id"), "live_id", s(x, "live_id"), "agency_id", s(sv, "agency_id"), "service_id", id,
                    "position", s(x, "position"), "live_name", s(x, "live_name"), "name", s(x, "live_name"),
                    "status", s(x, "status"), "course_name", s(sub, "course_name"), "teacher_id", s(teacher, "id"),
                    "uid", s(sv, "uid"), "category_id", s(sv, "category_id"), "course_id", s(sv, "course_id")));
        }
        b.add("course_list", courseList);
        return b;
    }

    private JsonObject categoryBean(JsonObject c) {
        return o("id", s(c, "id"), "category_name", s(c, "category_name"), "short_course_name", "", "course_name", "");
    }

    private JsonObject subjectBean(JsonObject x) {
        return o("id", s(x, "id"), "course_id", s(x, "id"), "course_name", s(x, "course_name"),
                "short_course_name", s(x, "short_course_name"), "category_id", s(x, "category_id"),
                "category_name", s(category(s(x, "category_id")), "category_name"));
    }

    // ------------------------------------------------------------------ state helpers

    private JsonObject viewer(ApiServer.Req r) {
        return user(r.p("uid"));
    }

    private JsonObject me(ApiServer.Req r) {
        JsonObject u = viewer(r);
        if (u == null) throw new Fail(r.p("uid").isEmpty() ? "请先登录" : "用户不存在");
        return u;
    }

    private JsonObject user(String id) {
        return find(users, id);
    }

    private JsonObject byMobile(String m) {
        return m.isEmpty() ? null : find(users, "mobile", m);
    }

    private JsonObject agency(String id) {
        return find(agencies, id);
    }

    private JsonObject category(String id) {
        return find(categories, id);
    }

    private JsonObject service(String id) {
        JsonObject sv = find(services, id);
        if (sv == null || !alive(sv)) throw new Fail("课程不存在");
        return sv;
    }

    private boolean alive(JsonObject sv) {
        return !"1".equals(s(sv, "is_del"));
    }

    private JsonArray lessons(JsonObject sv) {
        if (!sv.has("lessons")) sv.add("lessons", new JsonArray());
        return sv.getAsJsonArray("lessons");
    }

    private int maxLessonId() {
        int m = 0;
        for (JsonObject sv : services) for (JsonElement e : lessons(sv)) m = Math.max(m, num(s(e.getAsJsonObject(), "id"), 0));
        return m;
    }

    private List<JsonObject> teachersOf(JsonObject sv) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : s(sv, "teacher_ids").split(",")) if (user(id) != null) l.add(user(id));
        return l;
    }

    private boolean teaches(JsonObject v, JsonObject sv) {
        if (v == null) return false;
        String id = s(v, "id");
        return s(sv, "uid").equals(id) || ("," + s(sv, "teacher_ids") + ",").contains("," + id + ",");
    }

    private JsonObject order(JsonObject v, JsonObject sv) {
        if (v == null) return null;
        JsonObject best = null;
        for (JsonObject x : orders)
            if (s(x, "uid").equals(s(v, "id")) && s(x, "agency_service_id").equals(s(sv, "id")) && "service".equals(s(x, "kind"))
                    && (best == null || "1".equals(s(x, "status")))) best = x;
        return best;
    }

    private boolean isOpen(JsonObject l) {
        return "l".equals(s(l, "type")) && "1".equals(s(l, "status"));
    }

    /** Lists show open lives and recorded videos; ended lives without a video are not shown. */
    private boolean visible(JsonObject l) {
        return isOpen(l) || "v".equals(s(l, "type"));
    }

    private JsonObject openLiveOf(String uid) {
        return find(lives, l -> s(l, "uid").equals(uid) && isOpen(l));
    }

    private boolean canSee(JsonObject l, JsonObject v) {
        JsonObject sv = find(services, s(l, "agency_service_id"));
        if (sv == null || num(s(sv, "total_amount"), 0) == 0) return true;
        if (v == null) return false;
        JsonObject ord = order(v, sv);
        return s(l, "uid").equals(s(v, "id")) || teaches(v, sv) || (ord != null && "1".equals(s(ord, "status")));
    }

    private boolean followed(JsonObject u, String cat, String to) {
        return u != null && follows.contains(s(u, "id") + "|" + cat + "|" + to);
    }

    private boolean followsUser(JsonObject from, JsonObject to) {
        return from != null && to != null && (followed(from, "0", s(to, "id")) || ("j".equals(s(to, "role")) && followed(from, "1", s(to, "id"))));
    }

    private String followStatus(JsonObject v, JsonObject u) {
        if (!followsUser(v, u)) return "0";
        return followsUser(u, v) ? "2" : "1";
    }

    private String tagId(String name) {
        List<String> all = new ArrayList<>();
        for (JsonObject a : agencies)
            for (String t : s(a, "tags").split(",")) if (!t.isEmpty() && !all.contains(t)) all.add(t);
        return String.valueOf(all.indexOf(name) + 1);
    }

    /** Keeps an uploaded file by a new name and answers its URL, or null when the field has no file. */
    private String store(ApiServer.Req r, String field) {
        byte[] b = r.files.get(field);
        if (b == null) return null;
        String fn = r.p(field + "@filename").replaceAll("[^A-Za-z0-9._-]", "");
        String name = (seq++) + "_" + (fn.isEmpty() ? field : fn);
        uploads.put(name, b);
        return UPLOAD + name;
    }

    private String orderNo() {
        return "K12" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", seq++ % 10000);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String nextId(List<JsonObject> t) {
        return nextId(t, 1);
    }

    private static String nextId(List<JsonObject> t, int first) {
        int m = first - 1;
        for (JsonObject x : t) m = Math.max(m, num(s(x, "id"), 0));
        return String.valueOf(m + 1);
    }

    private static JsonObject need(List<JsonObject> t, String id, String msg) {
        JsonObject x = find(t, id);
        if (x == null) throw new Fail(msg);
        return x;
    }

    private static JsonObject find(List<JsonObject> t, String id) {
        return find(t, "id", id);
    }

    private static JsonObject find(List<JsonObject> t, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        return find(t, x -> value.equals(s(x, key)));
    }

    private static JsonObject find(List<JsonObject> t, Predicate<JsonObject> p) {
        for (JsonObject x : t) if (p.test(x)) return x;
        return null;
    }

    private static List<JsonObject> filter(List<JsonObject> t, Predicate<JsonObject> p) {
        return t.stream().filter(p).collect(Collectors.toCollection(ArrayList::new));
    }

    /** Newest first, by created_at then by numeric id. */
    private static List<JsonObject> newest(List<JsonObject> t) {
        List<JsonObject> l = new ArrayList<>(t);
        l.sort(Comparator.comparing((JsonObject x) -> s(x, "created_at")).thenComparing(x -> num(s(x, "id"), 0)).reversed());
        return l;
    }

    private static JsonArray arr(List<JsonObject> t, Function<JsonObject, JsonObject> f) {
        JsonArray a = new JsonArray();
        for (JsonObject x : t) a.add(f.apply(x));
        return a;
    }

    /** page_index is 1-based; page_size defaults per list. */
    private static JsonArray page(List<JsonObject> t, ApiServer.Req r, int defSize, Function<JsonObject, JsonObject> f) {
        int index = Math.max(1, num(r.p("page_index"), 1)), size = num(r.p("page_size"), defSize);
        if (size < 1) size = defSize;
        int from = Math.min(t.size(), (index - 1) * size), to = Math.min(t.size(), from + size);
        return arr(t.subList(from, to), f);
    }

    static int num(String s, int def) {
        try {
            return (int) Math.round(Double.parseDouble(s.trim()));
        } catch (RuntimeException e) {
            return def;
        }
    }

    static String s(JsonObject o, String k) {
        if (o == null) return "";
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A JSON object from key/value pairs; values are sent as strings (null as ""), JSON values as they are. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) j.add((String) kv[i], (JsonElement) v);
            else j.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
        }
        return j;
    }
}
