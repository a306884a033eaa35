/*
 * Stand-in for the app's JSON backend at TenantRes.BASE_URL (http://www.roomshare.example), which exists
 * nowhere here. A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver). The app reaches it through the
 * JVM proxy properties http.proxyHost/http.proxyPort, so requests arrive with the absolute URL; only the
 * path is matched. Parameters: commonParams, bizParams (JSON text, read leniently by fastjson) and page, from
 * the query (GET) or the form body (POST). Replies: {"rtnStatus":{"code","message"},"data":...}.
 *
 * Reference data and a few sample users with their rooms (with guests' reviews of them, and closed days
 * counted in days from the start) are loaded at start from data.json beside this
 * file (path "stubs/com/roomshare/backend/data.json" from the working directory, or the system property
 * roomshare.data). Everything else is held in memory and computed from what the app sent before.
 * Pictures: GET /pic/<name> from ${java.io.tmpdir}/roomshare-pictures (the upload stand-in), else from the
 * pictures/ folder beside the data file. Pages: /h5/share.html?spaceId=N is made from the room; other /h5/
 * pages come from the h5/ folder beside the data file.
 *
 * Test hooks: smsCode(phone) reads the last code sent to a phone; markPaid(chargeId or orderId) makes
 * /cash/isPaid.do answer paid (billing answers unpaid otherwise); setClock(ms)/getClock() move the
 * stand-in's clock (a stay is over, status 99, once its check-out is past); feedbacks() reads the feedback
 * received, as the operator would. The order list's last message (the last text that is words, not an
 * order-status text) of each order is read from the LeanCloud stand-in (AVIMHub) in this process, as the real server asks LeanCloud.
 */
package com.roomshare.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMHub;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avoscloud.leanchatlib.activity.ChatActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    static final int PAGE = 10;
    /** A reply without data: e.g. "no order yet", which OrderEntity reads as status -1. */
    private static final Object NONE = new Object();

    private final HttpServer server;
    private final File dataDir;
    private final Random random = new Random();
    private long clockOffset;

    // reference data (data file)
    private JSONArray provinces, cities, professions, banners, couponCodes;
    private JSONObject activity;
    // state
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> rooms = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> orders = new LinkedHashMap<>();
    private final List<JSONObject> reviews = new ArrayList<>();
    private final List<JSONObject> withdrawals = new ArrayList<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final Map<String, JSONObject> charges = new HashMap<>();
    private final Set<String> paidKeys = new HashSet<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();     // phone -> code
    private final Map<String, String> authCodes = new HashMap<>();    // authCode -> phone of a new user
    private int nextId = 1000;

    /** A reply other than 200; data is sent as the parser of the path needs it. */
    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String message) { super(message); this.code = code; }
    }

    private BackendServer(int port) throws IOException {
        File data = new File(System.getProperty("roomshare.data", "stubs/com/roomshare/backend/data.json"));
        dataDir = data.getAbsoluteFile().getParentFile();
        load(JSON.parseObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() { return server.getAddress().getPort(); }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in on 127.0.0.1:" + s.getPort());
    }

    // ---- test hooks ----

    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }

    public synchronized void markPaid(String chargeIdOrOrderNo) { paidKeys.add(chargeIdOrOrderNo); }

    public synchronized void setClock(long millis) { clockOffset = millis - System.currentTimeMillis(); }

    public synchronized long getClock() { return System.currentTimeMillis() + clockOffset; }

    /** The feedback received so far ({userId, feedback, picture, createTime}), as the operator reads it. */
    public synchronized List<JSONObject> feedbacks() { return new ArrayList<>(feedbacks); }

    // ---- loading ----

    private void load(JSONObject d) {
        provinces = d.getJSONArray("provinces");
        cities = d.getJSONArray("cities");
        professions = d.getJSONArray("professions");
        banners = d.getJSONArray("banners");
        couponCodes = d.getJSONArray("couponCodes");
        activity = d.getJSONObject("activity");
        for (Object uo : d.getJSONArray("users")) {
            JSONObject u = (JSONObject) uo;
            JSONArray rs = (JSONArray) u.remove("rooms");
            u.put("coupons", new JSONArray());
            u.put("favourites", new JSONArray());
            users.put(u.getIntValue("id"), u);
            nextId = Math.max(nextId, u.getIntValue("id") + 1);
            for (Object ro : rs) {
                JSONObject r = (JSONObject) ro;
                r.put("id", nextId++);
                r.put("ownerId", u.getIntValue("id"));
                r.put("cityName", city(r.getIntValue("cityId")).getString("cityNameCh"));
                r.put("price", r.getDoubleValue("price"));
                r.put("status", 1);
                r.put("closed", new JSONArray());
                r.put("createTime", System.currentTimeMillis());
                JSONArray rv = (JSONArray) r.remove("reviews");
                for (Object vo : rv == null ? new JSONArray() : rv) {
                    JSONObject v = (JSONObject) vo;
                    reviews.add(obj("orderId", 0, "spaceId", r.getIntValue("id"), "fromUserId", v.getIntValue("fromUserId"), "toUserId", u.getIntValue("id"),
                            "byGuest", true, "content", v.getString("content"), "score", v.getIntValue("score"), "createTime", v.getLongValue("createTime")));
                }
                // sample closed days, counted in days from the stand-in's start
                LocalDate today = LocalDate.now();
                JSONArray cd = (JSONArray) r.remove("closedInDays");
                for (Object n : cd == null ? new JSONArray() : cd) r.getJSONArray("closed").add(today.plusDays(((Number) n).longValue()).toString());
                rooms.put(r.getIntValue("id"), r);
            }
        }
    }

    // ---- transport ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/pic/")) {
                String name = new File(path.substring(5)).getName();
                File f = new File(new File(System.getProperty("java.io.tmpdir"), "roomshare-pictures"), name);
                if (!f.isFile()) f = new File(new File(dataDir, "pictures"), name);
                send(ex, f.isFile() ? 200 : 404, contentType(name), f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
                return;
            }
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            if (path.startsWith("/h5/")) {
                String html = page(path.substring(4), p);
                send(ex, html == null ? 404 : 200, "text/html;charset=UTF-8", html == null ? new byte[0] : html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String bp = p.get("bizParams");
            JSONObject biz = bp == null || bp.trim().isEmpty() ? new JSONObject() : JSON.parseObject(bp);
            if (biz == null) biz = new JSONObject();
            JSONObject reply = new JSONObject();
            JSONObject status = new JSONObject();
            reply.put("rtnStatus", status);
            try {
                Object data;
                synchronized (this) {
                    data = dispatch(path, p, biz);
                }
                status.put("code", "200");
                status.put("message", "成功");
                if (data != NONE) reply.put("data", data == null ? new JSONObject() : data);
            } catch (Fail f) {
                status.put("code", f.code);
                status.put("message", f.getMessage());
                if (!path.startsWith("/space/getUserSharedSpace") && !path.startsWith("/space/getSharedSpaceInfo")
                        && !path.startsWith("/space/publish") && !path.startsWith("/space/update")) {
                    JSONObject d = new JSONObject();
                    if (path.equals("/cash/isPaid.do") || path.equals("/review/publishReview.do")) d.put("activityDto", "");
                    reply.put("data", d);
                }
            }
            send(ex, 200, "application/json;charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) continue;
            try {
                p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif" : "image/jpeg";
    }

    private String page(String name, Map<String, String> p) throws IOException {
        if (name.equals("share.html") && p.containsKey("spaceId")) {
            JSONObject r = rooms.get(parseInt(p.get("spaceId"), 0));
            if (r == null) return null;
            JSONArray pics = r.getJSONArray("pictureList");
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + r.getString("title") + "</title></head><body><h3>"
                    + r.getString("title") + "</h3>" + (pics.isEmpty() ? "" : "<img src=\"" + pics.getString(0) + "\">")
                    + "<p>" + r.getString("cityName") + " ¥" + r.getDoubleValue("price") + "</p><p>" + r.getString("description") + "</p></body></html>";
        }
        File f = new File(new File(dataDir, "h5"), new File(name).getName());
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
    }

    // ---- requests ----

    private Object dispatch(String path, Map<String, String> p, JSONObject b) {
        int page = Math.max(1, parseInt(p.get("page"), 1));
        switch (path) {
            case "/endUser/getSmsCode.do": return getSmsCode(b);
            case "/endUser/verifySmsCode.do": return verifySmsCode(b);
            case "/endUser/create.do": return createUser(b);
            case "/endUser/updateEndUserInfo.do": case "/endUser/completeEndUserInfo.do": return updateUser(need(b), b);
            case "/endUser/loginOut.do": need(b); tokens.remove(b.getString("userToken")); return null;
            case "/endUser/queryEndUserByUt.do": return person(need(b));
            case "/endUser/queryEndUserById.do": return person(user(b.getIntValue("userId")));
            case "/endUser/getUserIdentificationStatus.do": return obj("status", need(b).getIntValue("userIdentificationStatus"));
            case "/endUser/addUserIdentification.do": return addIdentification(need(b), b);
            case "/city/getPublishedCity.do": return publishedCities();
            case "/city/getCitySearchList.do": return obj("currentPage", 1, "result", cityList(cities));
            case "/city/searchCity.do": return searchCity(b.getString("key"));
            case "/city/getProvinceList.do": return provinces;
            case "/city/getCityListByProvince.do": return citiesOf(b.getLongValue("provinceId"));
            case "/index/getIndexInfo.do": return indexInfo();
            case "/others/getProfession.do": return professions;
            case "/space/getSharedSpaceByCity.do": return spacesByCity(b, page);
            case "/space/getUserCollectedSpaceList.do": return collected(need(b), page);
            case "/space/getSharedSpaceInfo.do": return space(room(b.getIntValue("spaceId")), me(b));
            case "/space/getUserSharedSpace.do": return userSpace(need(b));
            case "/space/publishSharedSpace.do": return publish(need(b), b, null);
            case "/space/updateSharedSpace.do": return publish(need(b), b, room(b.getIntValue("id")));
            case "/space/addCollection.do": return collect(need(b), room(b.getIntValue("spaceId")), true);
            case "/space/cancelCollection.do": return collect(need(b), room(b.getIntValue("spaceId")), false);
            case "/calendar/queryClosedDate.do": return closedDates(room(b.getIntValue("spaceId")));
            case "/calendar/updateClosedDate.do": return updateClosedDates(need(b), room(b.getIntValue("spaceId")), b.getString("closedDate"));
            case "/order/getLatestSpaceOrder.do": return latestOrder(need(b), b.getIntValue("spaceId"));
            case "/order/getOrderById.do": { JSONObject u = need(b); return order(mine(u, b.getIntValue("orderId")), u, false); }
            case "/order/createOrder.do": return createOrder(need(b), b);
            case "/order/updateOrderInfo.do": return updateOrderInfo(need(b), b);
            case "/order/updateOrderStatus.do": return updateOrderStatus(need(b), b);
            case "/order/updateOrderReplyStatus.do": mine(need(b), b.getIntValue("orderId")).put("replyFlag", 1); return null;
            case "/msg/getOrderMsgList.do": return orderList(need(b), page);
            case "/cash/charge.do": return charge(need(b), b);
            case "/cash/isPaid.do": return isPaid(need(b), b);
            case "/cash/getClientRefundInfo.do": { JSONObject u = need(b); return refundInfo(mine(u, b.getIntValue("orderId")), b.getIntValue("userType")); }
            case "/review/publishReview.do": return publishReview(need(b), b);
            case "/review/queryUserReview.do": return reviewPage(reviewsTo(user(b.getIntValue("userId")).getIntValue("id")), page);
            case "/review/queryMyReview.do": return reviewPage(reviewsTo(need(b).getIntValue("id")), page);
            case "/review/querySpaceReview.do": return reviewPage(reviewsOfSpace(room(b.getIntValue("spaceId")).getIntValue("id")), page);
            case "/coupon/queryUserCoupon.do": return couponPage(need(b), b.getIntValue("startId"));
            case "/coupon/exchangeCoupon.do": return exchangeCoupon(need(b), b.getString("code"));
            case "/account/getUserAccount.do": return account(need(b));
            case "/account/queryUserAccountLog.do": return accountLog(need(b), b.getIntValue("startId"));
            case "/account/addUserAccountNumber.do": { JSONObject u = need(b); u.put("accountNumber", b.getString("accountNumber")); u.put("accountName", b.getString("realName")); return null; }
            case "/account/applyWithdraw.do": return withdraw(need(b), b.getIntValue("amount"));
            case "/feedback/createFeedback.do": feedbacks.add(obj("userId", need(b).getIntValue("id"), "feedback", b.getString("feedback"), "picture", b.getJSONArray("picture"), "createTime", getClock())); return null;
            case "/picture/getAppSign.do": return appSign(b.getString("userId"));
            default: throw new Fail("404", "no such request: " + path);
        }
    }

    // ---- users ----

    private JSONObject getSmsCode(JSONObject b) {
        String phone = b.getString("phone");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("500", "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return new JSONObject();
    }

    private JSONObject verifySmsCode(JSONObject b) {
        String phone = b.getString("phone"), code = b.getString("smsCode");
        if (code == null || !code.equals(smsCodes.get(phone))) throw new Fail("500", "验证码错误");
        smsCodes.remove(phone);
        for (JSONObject u : users.values()) {
            if (phone.equals(u.getString("phone"))) {
                return obj("isNewUser", 0, "userInfo", userInfo(u, newToken(u)));
            }
        }
        String auth = token();
        authCodes.put(auth, phone);
        return obj("isNewUser", 1, "authCode", auth);
    }

    private JSONObject createUser(JSONObject b) {
        String auth = b.getString("authCode");
        JSONObject u = tokens.containsKey(auth) ? users.get(tokens.get(auth)) : null;
        if (u == null) {
            String phone = authCodes.remove(auth);
            if (phone == null) throw new Fail("301", "登录已失效，请重新登录");
            u = obj("id", nextId++, "phone", phone, "userIdentificationStatus", 0, "coupons", new JSONArray(), "favourites", new JSONArray());
            users.put(u.getIntValue("id"), u);
            tokens.put(auth, u.getIntValue("id"));
        }
        updateUser(u, b);
        if (b.containsKey("deviceToken")) u.put("deviceToken", b.getString("deviceToken"));
        return userInfo(u, auth);
    }

    private Object updateUser(JSONObject u, JSONObject b) {
        for (String k : new String[]{"name", "avatar", "school", "description"}) {
            if (b.containsKey(k)) u.put(k, b.getString(k));
        }
        for (String k : new String[]{"sex", "cityId", "majorId"}) {
            if (b.containsKey(k)) u.put(k, b.getIntValue(k));
        }
        if (b.containsKey("birthday")) u.put("birthday", b.getLongValue("birthday"));
        return null;
    }

    private JSONObject userInfo(JSONObject u, String token) {
        return obj("userToken", token, "avatar", u.getString("avatar"), "birthday", u.getLongValue("birthday"), "id", u.getIntValue("id"),
                "name", u.getString("name"), "school", u.getString("school"), "sex", u.getIntValue("sex"), "userType", 1);
    }

    private String newToken(JSONObject u) {
        String t = token();
        tokens.put(t, u.getIntValue("id"));
        return t;
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private JSONObject me(JSONObject b) {
        Integer id = tokens.get(b.getString("userToken"));
        return id == null ? null : users.get(id);
    }

    private JSONObject need(JSONObject b) {
        JSONObject u = me(b);
        if (u == null) throw new Fail("301", "登录已失效，请重新登录");
        return u;
    }

    private JSONObject user(int id) {
        JSONObject u = users.get(id);
        if (u == null) throw new Fail("500", "用户不存在");
        return u;
    }

    private JSONObject person(JSONObject u) {
        int id = u.getIntValue("id");
        JSONObject major = major(u.getIntValue("majorId"));
        JSONObject c = city(u.getIntValue("cityId"));
        List<JSONObject> rs = reviewsTo(id);
        JSONObject d = obj("id", id, "name", u.getString("name"), "avatar", u.getString("avatar"), "birthday", u.getLongValue("birthday"),
                "sex", u.getIntValue("sex"), "school", u.getString("school"), "description", u.getString("description"), "userType", 1,
                "city", c == null ? "" : c.getString("cityNameCh"), "cityId", c == null ? -1 : c.getIntValue("id"),
                "major", major == null ? "" : major.getString("majorName"), "majorId", major == null ? -1 : major.getIntValue("id"),
                "profession", major == null ? "" : major.getString("profName"),
                "userIdentificationStatus", u.getIntValue("userIdentificationStatus"), "couponCount", usableCoupons(u).size(),
                "reviewAmount", rs.size(), "reviewScore", (int) score(rs));
        for (JSONObject r : rooms.values()) {
            if (r.getIntValue("ownerId") == id) d.put("spaceId", r.getIntValue("id"));
        }
        if (!rs.isEmpty()) d.put("review", review(rs.get(0)));
        return d;
    }

    /** 2 = verified when the ID number is a well-formed 18-digit resident ID (GB 11643 check digit), else 3 = rejected. */
    private Object addIdentification(JSONObject u, JSONObject b) {
        String id = b.getString("idNumber") == null ? "" : b.getString("idNumber").trim().toUpperCase();
        u.put("idNumber", id);
        u.put("realName", b.getString("realName"));
        u.put("idPicture", b.getString("idPicture"));
        boolean ok = false;
        if (id.matches("\\d{17}[\\dX]")) {
            int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
            ok = "10X98765432".charAt(sum % 11) == id.charAt(17);
        }
        u.put("userIdentificationStatus", ok ? 2 : 3);
        return null;
    }

    // ---- cities ----

    private JSONObject city(int id) {
        for (Object o : cities) if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        return null;
    }

    private JSONObject cityByName(String name) {
        if (name == null) return null;
        String n = name.trim().replaceAll("市$", "");
        for (Object o : cities) {
            JSONObject c = (JSONObject) o;
            if (c.getString("cityNameCh").equals(n) || c.getString("id").equals(n) || c.getString("cityNameEn").equalsIgnoreCase(n)) return c;
        }
        return null;
    }

    private JSONObject major(int id) {
        for (Object po : professions) {
            for (Object mo : ((JSONObject) po).getJSONArray("majorList")) {
                JSONObject m = (JSONObject) mo;
                if (m.getIntValue("id") == id) return obj("id", id, "majorName", m.getString("majorName"), "profName", ((JSONObject) po).getString("profName"));
            }
        }
        return null;
    }

    private JSONArray cityList(List<Object> cs) {
        JSONArray a = new JSONArray();
        for (Object o : cs) a.add(obj("id", ((JSONObject) o).getIntValue("id"), "cityNameCh", ((JSONObject) o).getString("cityNameCh")));
        return a;
    }

    /** Cities that have at least one published room. */
    private JSONArray publishedCities() {
        JSONArray a = new JSONArray();
        for (Object o : cities) {
            JSONObject c = (JSONObject) o;
            for (JSONObject r : rooms.values()) {
                if (r.getIntValue("cityId") == c.getIntValue("id") && r.getIntValue("status") == 1) {
                    a.add(obj("id", c.getIntValue("id"), "mainPic", c.getString("mainPic"), "cityNameCh", c.getString("cityNameCh"), "cityNameEn", c.getString("cityNameEn")));
                    break;
                }
            }
        }
        return a;
    }

    private JSONObject indexInfo() {
        JSONArray hot = new JSONArray();
        Map<String, JSONArray> letters = new TreeMap<>();
        for (Object o : cities) {
            JSONObject c = (JSONObject) o;
            if (c.getBooleanValue("hot")) hot.add(obj("id", c.getIntValue("id"), "cityNameCh", c.getString("cityNameCh"), "cityNameEn", c.getString("cityNameEn")));
            letters.computeIfAbsent(c.getString("pinyin"), k -> new JSONArray()).add(obj("id", c.getIntValue("id"), "cityNameCh", c.getString("cityNameCh")));
        }
        JSONArray search = new JSONArray();
        for (Map.Entry<String, JSONArray> e : letters.entrySet()) search.add(obj("letter", e.getKey(), "city", e.getValue()));
        return obj("topBanner", banners, "recommendCity", publishedCities(), "hotCity", hot, "searchCity", search);
    }

    private JSONArray searchCity(String key) {
        List<Object> found = new ArrayList<>();
        String k = key == null ? "" : key.trim();
        for (Object o : cities) {
            JSONObject c = (JSONObject) o;
            if (!k.isEmpty() && (c.getString("cityNameCh").contains(k) || c.getString("cityNameEn").toLowerCase().startsWith(k.toLowerCase())
                    || c.getString("pinyin").equalsIgnoreCase(k))) found.add(c);
        }
        return cityList(found);
    }

    private JSONArray citiesOf(long provinceId) {
        List<Object> found = new ArrayList<>();
        for (Object o : cities) if (((JSONObject) o).getLongValue("provinceId") == provinceId) found.add(o);
        return cityList(found);
    }

    // ---- rooms ----

    private JSONObject room(int id) {
        JSONObject r = rooms.get(id);
        if (r == null) throw new Fail("500", "空间不存在");
        return r;
    }

    private JSONObject space(JSONObject r, JSONObject viewer) {
        JSONObject o = users.get(r.getIntValue("ownerId"));
        JSONObject major = major(o.getIntValue("majorId"));
        List<JSONObject> rs = reviewsOfSpace(r.getIntValue("id"));
        boolean fav = viewer != null && viewer.getJSONArray("favourites").contains(r.getIntValue("id"));
        JSONObject d = obj("id", r.getIntValue("id"), "title", r.getString("title"), "cityId", r.getIntValue("cityId"), "cityName", r.getString("cityName"),
                "spaceType", r.getIntValue("spaceType"), "couchType", r.getIntValue("couchType"), "amenity", r.getString("amenity"),
                "location", r.getJSONObject("location"), "address", r.getString("address"), "pictureList", r.getJSONArray("pictureList"),
                "description", r.getString("description"), "trafficInfo", r.getString("trafficInfo"), "price", r.getDoubleValue("price"),
                "sexLimit", r.getIntValue("sexLimit"), "limitGuestsNum", r.getIntValue("limitGuestsNum"), "limitNightsNum", r.getIntValue("limitNightsNum"),
                "status", r.getIntValue("status"), "collectionStatus", fav ? 1 : 0,
                "ownerId", o.getIntValue("id"), "ownerName", o.getString("name"), "ownerPic", o.getString("avatar"), "sex", o.getIntValue("sex"),
                "age", o.getLongValue("birthday") == 0 ? 0 : Period.between(day(o.getLongValue("birthday")), day(getClock())).getYears(),
                "major", major == null ? "" : major.getString("majorName"), "profession", major == null ? "" : major.getString("profName"),
                "userIdentificationStatus", o.getIntValue("userIdentificationStatus"),
                "reviewAmount", rs.size(), "reviewScore", score(rs));
        if (!rs.isEmpty()) d.put("review", review(rs.get(0)));
        return d;
    }

    private Object userSpace(JSONObject u) {
        JSONObject last = null;
        for (JSONObject r : rooms.values()) if (r.getIntValue("ownerId") == u.getIntValue("id")) last = r;
        return last == null ? NONE : space(last, u);
    }

    private JSONObject spacesByCity(JSONObject b, int page) {
        JSONObject viewer = me(b);
        int cityId = b.getIntValue("cityId");
        long in = b.getLongValue("checkInDate"), out = b.getLongValue("checkOutDate");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : rooms.values()) {
            if (r.getIntValue("cityId") != cityId || r.getIntValue("status") != 1) continue;
            if (in > 0 && out > in && !free(r, in, out, null)) continue;
            found.add(space(r, viewer));
        }
        return pageOf(found, page);
    }

    private JSONObject collected(JSONObject u, int page) {
        List<JSONObject> found = new ArrayList<>();
        for (Object id : u.getJSONArray("favourites")) {
            JSONObject r = rooms.get((Integer) id);
            if (r != null) found.add(space(r, u));
        }
        Collections.reverse(found);
        return pageOf(found, page);
    }

    private JSONObject publish(JSONObject u, JSONObject b, JSONObject r) {
        if (r == null) {
            r = obj("id", nextId++, "ownerId", u.getIntValue("id"), "status", 1, "closed", new JSONArray(), "createTime", getClock(),
                    "title", "", "amenity", "", "address", "", "description", "", "trafficInfo", "", "sexLimit", 0, "limitGuestsNum", 0, "limitNightsNum", 0);
        } else if (r.getIntValue("ownerId") != u.getIntValue("id")) {
            throw new Fail("500", "只能编辑自己的空间");
        }
        if (b.containsKey("cityName")) {
            JSONObject c = cityByName(b.getString("cityName"));
            r.put("cityId", c == null ? 0 : c.getIntValue("id"));
            r.put("cityName", c == null ? b.getString("cityName") : c.getString("cityNameCh"));
        }
        for (String k : new String[]{"title", "amenity", "address", "description", "trafficInfo"}) {
            if (b.containsKey(k)) r.put(k, b.getString(k) == null ? "" : b.getString(k));
        }
        for (String k : new String[]{"couchType", "sexLimit", "limitGuestsNum", "limitNightsNum"}) {
            if (b.containsKey(k)) r.put(k, b.getIntValue(k));
        }
        r.put("spaceType", b.getIntValue("spaceType") > 0 ? b.getIntValue("spaceType") : Math.max(1, r.getIntValue("spaceType")));
        if (b.containsKey("picture")) r.put("pictureList", b.getJSONArray("picture") == null ? new JSONArray() : b.getJSONArray("picture"));
        if (b.containsKey("price")) {
            Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(String.valueOf(b.get("price")));
            r.put("price", m.find() ? Double.parseDouble(m.group()) : 0d);
        }
        JSONObject loc = b.getJSONObject("location");
        if (loc != null && loc.containsKey("lat")) {
            r.put("location", obj("lat", loc.getDoubleValue("lat"), "lng", loc.getDoubleValue("lng")));
        } else if (!r.containsKey("location")) {
            r.put("location", obj("lat", -1d, "lng", -1d));
        }
        if (!r.containsKey("pictureList")) r.put("pictureList", new JSONArray());
        boolean created = !rooms.containsKey(r.getIntValue("id"));
        rooms.put(r.getIntValue("id"), r);
        JSONObject d = space(r, u);
        if (created) d.put("activityDto", activity == null ? "" : activity);
        return d;
    }

    private JSONObject collect(JSONObject u, JSONObject r, boolean add) {
        JSONArray fav = u.getJSONArray("favourites");
        Integer id = r.getIntValue("id");
        if (fav.contains(id) == add) throw new Fail("500", add ? "已收藏" : "未收藏");
        if (add) fav.add(id); else fav.remove(id);
        return null;
    }

    // ---- calendar ----

    private static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** Nights taken by paid bookings of a room (status 20, 30, 99), other than the given order. */
    private Set<LocalDate> booked(JSONObject r, JSONObject except) {
        Set<LocalDate> s = new TreeSet<>();
        for (JSONObject o : orders.values()) {
            if (o == except || o.getIntValue("spaceId") != r.getIntValue("id")) continue;
            int st = st(o);
            if (st != 20 && st != 30 && st != 99) continue;
            for (LocalDate d = day(o.getLongValue("checkInDate")); d.isBefore(day(o.getLongValue("checkOutDate"))); d = d.plusDays(1)) s.add(d);
        }
        return s;
    }

    private Set<LocalDate> closed(JSONObject r) {
        Set<LocalDate> s = new TreeSet<>();
        for (Object o : r.getJSONArray("closed")) s.add(LocalDate.parse((String) o));
        return s;
    }

    private boolean free(JSONObject r, long in, long out, JSONObject except) {
        Set<LocalDate> taken = booked(r, except);
        taken.addAll(closed(r));
        for (LocalDate d = day(in); d.isBefore(day(out)); d = d.plusDays(1)) if (taken.contains(d)) return false;
        return true;
    }

    private static JSONObject months(Set<LocalDate> days) {
        JSONObject m = new JSONObject(new TreeMap<String, Object>());
        for (LocalDate d : days) {
            String k = String.format("%04d-%02d", d.getYear(), d.getMonthValue());
            if (!m.containsKey(k)) m.put(k, new JSONArray());
            m.getJSONArray(k).add(d.getDayOfMonth());
        }
        return m;
    }

    private JSONObject closedDates(JSONObject r) {
        return obj("acceptedDate", months(booked(r, null)), "closedDate", months(closed(r)));
    }

    /** closedDate: JSON text {"yyyy-MM":[days]}, the room's whole set of closed days. */
    private Object updateClosedDates(JSONObject u, JSONObject r, String closedDate) {
        if (r.getIntValue("ownerId") != u.getIntValue("id")) throw new Fail("500", "只能管理自己的空间");
        JSONObject m = closedDate == null || closedDate.trim().isEmpty() ? new JSONObject() : JSON.parseObject(closedDate);
        JSONArray days = new JSONArray();
        for (Map.Entry<String, Object> e : m.entrySet()) {
            for (Object d : (JSONArray) e.getValue()) {
                days.add(LocalDate.parse(e.getKey() + "-01").withDayOfMonth(Integer.parseInt(d.toString().trim())).toString());
            }
        }
        r.put("closed", days);
        return null;
    }

    // ---- orders ----

    /** The order's state; a booked stay (20, 30) is over (99) once its check-out is past on the clock. */
    private int st(JSONObject o) {
        int s = o.getIntValue("status");
        if ((s == 20 || s == 30) && o.getLongValue("checkOutDate") <= getClock()) {
            o.put("status", 99);
            return 99;
        }
        return s;
    }

    private JSONObject mine(JSONObject u, int orderId) {
        JSONObject o = orders.get(orderId);
        int id = u.getIntValue("id");
        if (o == null || (o.getIntValue("guestId") != id && o.getIntValue("ownerId") != id)) throw new Fail("500", "订单不存在");
        return o;
    }

    private JSONObject other(JSONObject o, JSONObject u) {
        return users.get(o.getIntValue(o.getIntValue("guestId") == u.getIntValue("id") ? "ownerId" : "guestId"));
    }

    /** Nested layout; "owner" is the other party of the order for the user who asks. */
    private JSONObject order(JSONObject o, JSONObject u, boolean withActivity) {
        JSONObject other = other(o, u);
        return obj("orderId", o.getIntValue("id"), "status", st(o), "convId", o.getString("convId"), "amount", o.getDoubleValue("amount"),
                "actualPaidAmount", o.getDoubleValue("actualPaidAmount"), "activityFlag", 0, "cancelType", o.getIntValue("cancelType"),
                "checkInDate", o.getLongValue("checkInDate"), "checkOutDate", o.getLongValue("checkOutDate"), "createTime", o.getLongValue("createTime"),
                "endUserId", o.getIntValue("guestId"), "guestNum", o.getIntValue("guestNum"), "spaceId", o.getIntValue("spaceId"),
                "ownerId", o.getIntValue("ownerId"), "replyFlag", o.getIntValue("replyFlag"),
                "owner", obj("id", other.getIntValue("id"), "name", other.getString("name"), "avatar", other.getString("avatar"),
                        "userIdentificationStatus", other.getIntValue("userIdentificationStatus")),
                "activityDto", withActivity && activity != null ? activity : "");
    }

    private Object latestOrder(JSONObject u, int spaceId) {
        JSONObject last = null;
        for (JSONObject o : orders.values()) {
            if (o.getIntValue("spaceId") == spaceId && o.getIntValue("guestId") == u.getIntValue("id")) last = o;
        }
        return last == null ? NONE : order(last, u, false);
    }

    private JSONObject createOrder(JSONObject u, JSONObject b) {
        JSONObject r = room(b.getIntValue("spaceId"));
        if (r.getIntValue("ownerId") == u.getIntValue("id")) throw new Fail("500", "不能预订自己的空间");
        JSONObject o = obj("id", nextId++, "spaceId", r.getIntValue("id"), "guestId", u.getIntValue("id"), "ownerId", r.getIntValue("ownerId"),
                "convId", b.getString("convId"), "createTime", getClock(), "replyFlag", 0, "status", 10);
        book(u, o, b, b.getIntValue("status") == 20);
        orders.put(o.getIntValue("id"), o);
        return order(o, u, false);
    }

    private JSONObject updateOrderInfo(JSONObject u, JSONObject b) {
        JSONObject o = mine(u, b.getIntValue("orderId"));
        if (o.getIntValue("guestId") != u.getIntValue("id") || st(o) != 10) throw new Fail("500", "订单状态已变更");
        book(u, o, b, true);
        return order(o, u, false);
    }

    /** Dates, guests and coupon of an order; amounts in yuan. A booking that leaves nothing to pay is booked (20) at once. */
    private void book(JSONObject u, JSONObject o, JSONObject b, boolean booking) {
        JSONObject r = rooms.get(o.getIntValue("spaceId"));
        long in = b.getLongValue("checkInDate"), out = b.getLongValue("checkOutDate");
        long nights = day(in).until(day(out), java.time.temporal.ChronoUnit.DAYS);
        if (nights <= 0) throw new Fail("500", "请选择入住和离开日期");
        if (booking && !free(r, in, out, o)) throw new Fail("500", "所选日期已被预订或关闭");
        double amount = nights * r.getDoubleValue("price");
        for (Object co : u.getJSONArray("coupons")) {
            JSONObject c = (JSONObject) co;
            if (c.getIntValue("orderId") == o.getIntValue("id")) c.put("orderId", 0);
        }
        double discount = 0;
        long cp = b.getLongValue("cpDetailId");
        if (cp > 0) {
            JSONObject c = null;
            for (JSONObject x : usableCoupons(u)) if (x.getLongValue("cpDetailId") == cp) c = x;
            if (c == null) throw new Fail("500", "优惠券不可用");
            c.put("orderId", o.getIntValue("id"));
            discount = c.getIntValue("amount") / 100.0;
        }
        o.put("checkInDate", in);
        o.put("checkOutDate", out);
        o.put("guestNum", b.getIntValue("guestNum"));
        o.put("amount", amount);
        o.put("actualPaidAmount", Math.max(0, amount - discount));
        if (booking && amount - discount <= 0) o.put("status", 20);
    }

    private JSONObject updateOrderStatus(JSONObject u, JSONObject b) {
        JSONObject o = mine(u, b.getIntValue("orderId"));
        int s = b.getIntValue("status");
        if (s != 30 && s != 40 && s != 50 && s != 60) throw new Fail("500", "无效的订单状态");
        int now = st(o);
        if (now == 99 || now == 40 || now == 50 || now == 60 || (s == 30 && now != 20)) throw new Fail("500", "订单状态已变更");
        if (s != 30 && o.getIntValue("paid") > 0) {
            o.put("refund", refundInfo(o, o.getIntValue("ownerId") == u.getIntValue("id") ? 2 : 1).getIntValue("refundAmount"));
        }
        if (s != 30) {
            for (Object co : users.get(o.getIntValue("guestId")).getJSONArray("coupons")) {
                if (((JSONObject) co).getIntValue("orderId") == o.getIntValue("id") && o.getIntValue("paid") == 0) ((JSONObject) co).put("orderId", 0);
            }
        }
        o.put("status", s);
        o.put("updateTime", getClock());
        return order(o, u, s == 30);
    }

    /** Flat layout of the order list; USER* is the other party. */
    private JSONObject orderList(JSONObject u, int page) {
        int id = u.getIntValue("id");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (o.getIntValue("guestId") != id && o.getIntValue("ownerId") != id) continue;
            AVIMTypedMessage last = null;
            for (AVIMMessage m : AVIMHub.history(o.getString("convId"))) {
                String t = ((AVIMTypedMessage) m).getText();
                if (t != null && !t.startsWith(ChatActivity.ORDER_STATUS_PREFIX)) last = (AVIMTypedMessage) m;
            }
            o.put("msg", last == null ? "" : last.getText());
            o.put("msgTime", last == null ? 0 : last.getTimestamp());
            mine.add(o);
        }
        mine.sort(Comparator.comparingLong((JSONObject o) -> Math.max(o.getLongValue("msgTime"), o.getLongValue("createTime"))).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : mine) {
            JSONObject other = other(o, u);
            boolean reviewed = false;
            for (JSONObject r : reviews) reviewed |= r.getIntValue("orderId") == o.getIntValue("id") && r.getIntValue("fromUserId") == id;
            rows.add(obj("ORDERID", o.getIntValue("id"), "ORDERSTATUS", st(o), "OWNERID", o.getIntValue("ownerId"), "SPACEID", o.getIntValue("spaceId"),
                    "USERID", other.getIntValue("id"), "USERNAME", other.getString("name"), "USERPIC", other.getString("avatar"),
                    "USERIDENTIFY", other.getIntValue("userIdentificationStatus"), "CHECKINDATE", o.getLongValue("checkInDate"),
                    "CHECKOUTDATE", o.getLongValue("checkOutDate"), "GUESTNUM", o.getIntValue("guestNum"), "AMOUNT", o.getDoubleValue("amount"),
                    "ACTUALPAIDAMOUNT", o.getDoubleValue("actualPaidAmount"), "ACTIVITYFLAG", 0, "CONVID", o.getString("convId"),
                    "CREATETIME", o.getLongValue("createTime"), "MSG", o.getString("msg"),
                    "MSGTIMESTAMP", o.getLongValue("msgTime"), "REVIEWFLAG", reviewed ? 1 : 0, "REPLYFLAG", o.getIntValue("replyFlag")));
        }
        return pageOf(rows, page);
    }

    // ---- payment ----

    private JSONObject charge(JSONObject u, JSONObject b) {
        JSONObject o = mine(u, b.getIntValue("orderNo"));
        // This is shaped like a Ping++ charge, but unlike a real one its credential is an empty
        // object, so no payment channel receives payment parameters. Here livemode is false, and
        // paid turns true only when isPaid finds a test mark.
        JSONObject c = obj("id", "ch_" + token().substring(0, 24), "object", "charge", "created", getClock() / 1000, "livemode", false, "paid", false,
                "app", "app_roomshare", "channel", b.getString("channel"), "order_no", String.valueOf(o.getIntValue("id")), "client_ip", "127.0.0.1",
                "amount", b.getIntValue("amount"), "currency", b.getString("currency"), "subject", b.getString("subject"),
                "body", b.getString("body"), "description", b.getString("description"), "credential", new JSONObject());
        charges.put(c.getString("id"), c);
        return c;
    }

    /** Not paid unless a test marked the charge (or its order) paid; then the order is booked (20). */
    private JSONObject isPaid(JSONObject u, JSONObject b) {
        JSONObject o = mine(u, b.getIntValue("orderId"));
        JSONObject c = charges.get(b.getString("chargeId"));
        boolean paid = c != null && c.getString("order_no").equals(String.valueOf(o.getIntValue("id")))
                && (paidKeys.contains(c.getString("id")) || paidKeys.contains(c.getString("order_no")));
        if (!paid) return obj("isPaid", false, "activityDto", "");
        c.put("paid", true);
        if (st(o) == 10) {
            o.put("status", 20);
            o.put("paid", c.getIntValue("amount"));
        }
        return obj("isPaid", true, "activityDto", activity == null ? "" : activity);
    }

    /** Refund figures in cents. userType 1 = the guest cancels (one night kept when within a day of check-in), 2 = the host. */
    private JSONObject refundInfo(JSONObject o, int userType) {
        JSONObject r = rooms.get(o.getIntValue("spaceId"));
        JSONObject g = users.get(o.getIntValue("guestId")), h = users.get(o.getIntValue("ownerId"));
        int price = (int) Math.round(r.getDoubleValue("price") * 100);
        int nights = (int) day(o.getLongValue("checkInDate")).until(day(o.getLongValue("checkOutDate")), java.time.temporal.ChronoUnit.DAYS);
        int lived = (int) Math.max(0, Math.min(nights, day(o.getLongValue("checkInDate")).until(day(getClock()), java.time.temporal.ChronoUnit.DAYS)));
        int paid = o.getIntValue("paid");
        int consumption = Math.min(paid, lived * price);
        int deductible = userType == 1 && o.getLongValue("checkInDate") - getClock() < 24L * 3600 * 1000 ? Math.min(price, paid - consumption) : 0;
        return obj("endUserId", g.getIntValue("id"), "userName", g.getString("name"), "ownerId", h.getIntValue("id"), "ownerName", h.getString("name"),
                "notLiveDays", nights - lived, "actualPaidAmount", paid, "spacePrice", price, "consumptionAmount", consumption,
                "deductibleAmount", deductible, "refundAmount", paid - consumption - deductible);
    }

    // ---- reviews ----

    private Object publishReview(JSONObject u, JSONObject b) {
        JSONObject o = mine(u, b.getIntValue("orderId"));
        if (st(o) != 99) throw new Fail("500", "入住结束后才能评价");
        for (JSONObject r : reviews) {
            if (r.getIntValue("orderId") == o.getIntValue("id") && r.getIntValue("fromUserId") == u.getIntValue("id")) throw new Fail("500", "已评价过该订单");
        }
        boolean byGuest = o.getIntValue("guestId") == u.getIntValue("id");
        reviews.add(0, obj("orderId", o.getIntValue("id"), "spaceId", o.getIntValue("spaceId"), "fromUserId", u.getIntValue("id"),
                "toUserId", o.getIntValue(byGuest ? "ownerId" : "guestId"), "byGuest", byGuest, "content", b.getString("content"),
                "score", b.getIntValue("score"), "createTime", getClock()));
        return obj("activityDto", activity == null ? "" : activity);
    }

    private List<JSONObject> reviewsTo(int userId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : reviews) if (r.getIntValue("toUserId") == userId) l.add(r);
        return l;
    }

    private List<JSONObject> reviewsOfSpace(int spaceId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : reviews) if (r.getIntValue("spaceId") == spaceId && r.getBooleanValue("byGuest")) l.add(r);
        return l;
    }

    /** Mean of the star scores given (host reviews carry none). */
    private static double score(List<JSONObject> rs) {
        int n = 0, sum = 0;
        for (JSONObject r : rs) if (r.getIntValue("score") > 0) { n++; sum += r.getIntValue("score"); }
        return n == 0 ? 0 : (double) sum / n;
    }

    private JSONObject review(JSONObject r) {
        JSONObject from = users.get(r.getIntValue("fromUserId"));
        return obj("content", r.getString("content"), "createTime", r.getLongValue("createTime"), "fromUserName", from.getString("name"),
                "fromUserAvatar", from.getString("avatar"), "orderId", r.getIntValue("orderId"), "spaceId", r.getIntValue("spaceId"));
    }

    private JSONObject reviewPage(List<JSONObject> rs, int page) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : rs) l.add(review(r));
        JSONObject d = pageOf(l, page);
        d.put("pageSize", PAGE);
        d.put("totalNum", l.size());
        d.put("totalPageNum", (l.size() + PAGE - 1) / PAGE);
        return d;
    }

    // ---- coupons ----

    private List<JSONObject> usableCoupons(JSONObject u) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : u.getJSONArray("coupons")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("orderId") == 0 && c.getLongValue("endTime") > getClock()) l.add(c);
        }
        Collections.reverse(l);
        return l;
    }

    /** startId is the offset of the next page; -1 when there is none. */
    private JSONObject couponPage(JSONObject u, int startId) {
        List<JSONObject> l = usableCoupons(u);
        int from = Math.min(Math.max(0, startId), l.size()), to = Math.min(from + PAGE, l.size());
        JSONArray a = new JSONArray();
        for (JSONObject c : l.subList(from, to)) a.add(obj("cpDetailId", c.getLongValue("cpDetailId"), "amount", c.getIntValue("amount"),
                "startTime", c.getLongValue("startTime"), "endTime", c.getLongValue("endTime"), "desc", c.getString("desc")));
        return obj("startId", to < l.size() ? to : -1, "result", a);
    }

    private JSONObject exchangeCoupon(JSONObject u, String code) {
        JSONObject def = null;
        for (Object o : couponCodes) if (((JSONObject) o).getString("code").equalsIgnoreCase(code == null ? "" : code.trim())) def = (JSONObject) o;
        if (def == null) throw new Fail("500", "兑换码无效");
        for (Object o : u.getJSONArray("coupons")) {
            if (((JSONObject) o).getString("code").equals(def.getString("code"))) throw new Fail("500", "该兑换码已使用");
        }
        long now = getClock();
        u.getJSONArray("coupons").add(obj("cpDetailId", nextId++, "code", def.getString("code"), "amount", def.getIntValue("amount"), "desc", def.getString("desc"),
                "startTime", now, "endTime", now + def.getLongValue("validDays") * 24 * 3600 * 1000, "orderId", 0));
        return couponPage(u, 0);
    }

    // ---- account (cents) ----

    /** The host's account entries: income of finished stays, the kept part of cancelled paid orders, withdrawals. */
    private List<JSONObject> accountLog(JSONObject u) {
        int id = u.getIntValue("id");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (o.getIntValue("ownerId") != id || o.getIntValue("paid") <= 0) continue;
            int st = st(o);
            String title = rooms.get(o.getIntValue("spaceId")).getString("title");
            if (st == 99) l.add(obj("amount", o.getIntValue("paid"), "createTime", o.getLongValue("checkOutDate"), "desc", "房费收入 " + title, "incomeFlag", 1));
            if ((st == 40 || st == 50 || st == 60) && o.getIntValue("paid") > o.getIntValue("refund")) {
                l.add(obj("amount", o.getIntValue("paid") - o.getIntValue("refund"), "createTime", o.getLongValue("updateTime"), "desc", "退订扣款 " + title, "incomeFlag", 1));
            }
        }
        for (JSONObject w : withdrawals) if (w.getIntValue("userId") == id) l.add(obj("amount", w.getIntValue("amount"), "createTime", w.getLongValue("createTime"), "desc", "提现", "incomeFlag", 0));
        l.sort(Comparator.comparingLong((JSONObject e) -> e.getLongValue("createTime")).reversed());
        return l;
    }

    private JSONObject account(JSONObject u) {
        int id = u.getIntValue("id"), income = 0, withdrawn = 0, forthcoming = 0, refund = 0;
        for (JSONObject e : accountLog(u)) {
            if (e.getIntValue("incomeFlag") == 1) income += e.getIntValue("amount"); else withdrawn += e.getIntValue("amount");
        }
        for (JSONObject o : orders.values()) {
            int st = st(o);
            if (o.getIntValue("ownerId") == id && (st == 20 || st == 30)) forthcoming += o.getIntValue("paid");
            if (o.getIntValue("guestId") == id) refund += o.getIntValue("refund");
        }
        return obj("endUserId", id, "accountNumber", u.getString("accountNumber") == null ? "" : u.getString("accountNumber"),
                "realName", u.getString("accountName") == null ? "" : u.getString("accountName"), "canWithdrawAmount", income - withdrawn,
                "remainingAmount", income - withdrawn, "withdrawAmount", withdrawn, "forthcomingAmount", forthcoming, "tradingAmount", forthcoming,
                "frozenAmount", 0, "refundAmount", refund);
    }

    private JSONObject accountLog(JSONObject u, int startId) {
        List<JSONObject> l = accountLog(u);
        int from = Math.min(Math.max(0, startId), l.size()), to = Math.min(from + PAGE, l.size());
        return obj("startId", to < l.size() ? to : -1, "result", new JSONArray(new ArrayList<Object>(l.subList(from, to))));
    }

    private Object withdraw(JSONObject u, int amount) {
        if (u.getString("accountNumber") == null || u.getString("accountNumber").isEmpty()) throw new Fail("500", "请先添加提现账号");
        if (amount <= 0 || amount > account(u).getIntValue("canWithdrawAmount")) throw new Fail("500", "提现金额超出可提现余额");
        withdrawals.add(obj("userId", u.getIntValue("id"), "amount", amount, "createTime", getClock()));
        return null;
    }

    // ---- pictures ----

    /** A Tencent-cloud-style upload sign made from the user and the time. */
    private String appSign(String userId) {
        long t = getClock() / 1000;
        // A Tencent COS upload sign Base64-encodes an HMAC-SHA1 of this text, keyed by the secret
        // key, followed by the text itself. This one encodes the text alone and leaves the key
        // field k empty.
        String plain = "a=roomshare&b=pictures&k=&e=" + (t + 3600) + "&t=" + t + "&r=" + random.nextInt(1000000000) + "&u=" + userId + "&f=";
        return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    private static JSONObject pageOf(List<JSONObject> all, int page) {
        int from = Math.min((page - 1) * PAGE, all.size()), to = Math.min(from + PAGE, all.size());
        return obj("currentPage", page, "result", new JSONArray(new ArrayList<Object>(all.subList(from, to))));
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static int parseInt(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
