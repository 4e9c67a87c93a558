// Stand-in for the app's server: answers the app's form POSTs from lscs-data.json and keeps users and progress in memory.
package com.lz.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Binds 127.0.0.1 on a free port and answers every path and action the app posts to, whatever
 * host the app named (the path is normalised, so "//x" and "/x" are the same). Answers are JSON
 * with "status" (0 = success, 2 = log in again, 100 = every level passed, other = error with
 * "msg"); texts the app URL-decodes are sent URL-encoded. GET /img/NAME.png serves a placeholder
 * image (a light coloured disc, so the text laid over it stays readable; names ending in "_s", the
 * locked icons, are pale grey).
 */
public class LscsServer {
    /** Items per page of queryLsrwList / queryLssjList. */
    static final int LIST_PAGE = 5;
    /** Cards per page of queryLsrwCardPage / queryZskCardPage: fewer than AD_MAX_CARDS, so free cards span pages. */
    static final int CARD_PAGE = 2;
    /** Cards of each person class / course a new user can see; each ad unlock adds AD_CARDS. */
    static final int FREE_CARDS = 3;
    static final int AD_CARDS = 2;
    /** Ads unlock cards up to this count; the cards past it need VIP (nextpage_locktype "2"). */
    static final int AD_MAX_CARDS = 5;
    /** Quiz levels open to a new user in each question set; addUnlockLevels opens more. */
    static final int FREE_LEVELS = 3;

    private static final String LSCS = "/miniapp/lscs/lscs.ashx";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, User> users = new HashMap<>();
    private final List<Map<String, String>> adActions = new ArrayList<>();
    private final List<String> actions = new ArrayList<>();
    private int nextUserId = 10001;

    private static class User {
        String userid;
        String token;
        boolean wx;
        String nickname = "";
        String head = "";
        final Map<String, Integer> cards = new HashMap<>();       // "lsrw_1" -> unlocked cards
        final Map<String, Integer> levels = new HashMap<>();      // cid -> user level (total + 1 when all passed)
        final Map<String, Integer> openLevels = new HashMap<>();  // cid -> highest playable level
    }

    /** A refused request: its status and message become the answer. */
    private static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private LscsServer() throws IOException {
        try (Reader reader = new InputStreamReader(LscsServer.class.getResourceAsStream("/lscs-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "lscs-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static LscsServer start() {
        try {
            LscsServer s = new LscsServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the server stand-in", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The submitAdAction posts received so far, each as its form fields. */
    public synchronized List<Map<String, String>> adActions() {
        return new ArrayList<>(adActions);
    }

    /** How many posts with this action were received so far. */
    public synchronized long requests(String action) {
        return actions.stream().filter(action::equals).count();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            // A request line "POST //a/b.ashx" parses as authority "a" and path "/b.ashx": join them again.
            URI uri = ex.getRequestURI();
            String path = (uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "") + uri.getRawPath();
            path = path.replaceAll("/+", "/").toLowerCase(Locale.ROOT);
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                String name = path.substring(5, path.length() - 4);
                send(ex, 200, "image/png", png(name.endsWith("_s") ? 0xeceae6 : PALETTE[Math.abs(name.hashCode() % PALETTE.length)], 96));
                return;
            }
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            JsonObject answer;
            synchronized (this) {
                actions.add(p.get("action"));
                try {
                    answer = route(path, p);
                } catch (Fail f) {
                    answer = status(f.status, f.getMessage());
                }
            }
            int code = answer == null ? 404 : 200;
            if (answer == null) {
                answer = status(1, "未知的接口: " + path);
            }
            send(ex, code, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(status(1, "服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!k.isEmpty()) {
                into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** The answer for a path and its form, or null for an unknown path. */
    private JsonObject route(String path, Map<String, String> p) {
        switch (path) {
            case "/webservice/base/userreg.ashx":
                return account(newUser());
            case "/webservice/base/autologin.ashx": {
                User u = users.get(req(p, "userid"));
                if (u == null || !u.token.equals(req(p, "token"))) {
                    throw new Fail(2, "登录已失效，请重新登录");
                }
                return account(u);
            }
            case "/webservice/account/loginout.ashx": {
                User u = optionalUser(p);
                if (u != null) {
                    u.wx = false;
                }
                return ok();
            }
            case "/webservice/config/appconfig.ashx":
            case "/webservice/config/sceneconfig.ashx":
            case "/webservice/account/account.ashx":
            case "/webservice/account/userinfo.ashx":
            case "/miniapp/com/vip/vip.ashx":
            case "/miniapp/lscs/lscs.ashx":
                break;
            default:
                return null;
        }
        String action = req(p, "action");
        switch (path + "#" + action) {
            case "/webservice/config/appconfig.ashx#getAppConfig":
                return appConfig();
            case "/webservice/config/appconfig.ashx#getAppVersion":
                return ok("version", data.get("version").getAsString());
            case "/webservice/config/appconfig.ashx#submitAdAction":
                req(p, "scene");
                adActions.add(new LinkedHashMap<>(p));
                return ok();
            case "/webservice/config/sceneconfig.ashx#queryScenesConfig": {
                JsonObject a = ok();
                a.add("items", data.get("scenes").deepCopy());
                return a;
            }
            case "/webservice/account/account.ashx#WxLogin":
                return wxLogin(p);
            case "/webservice/account/account.ashx#WriteOff":
                users.remove(user(p).userid);
                return ok();
            case "/webservice/account/userinfo.ashx#getUserInfo": {
                User u = user(p);
                return ok("headurl", u.head.isEmpty() ? "" : img(u.head), "nickname", enc(u.nickname));
            }
            case "/miniapp/com/vip/vip.ashx#getUserVipInfo":
                user(p);
                return ok("isvip", "0", "expire_date", "");
            case LSCS + "#queryLstodayIndex": {
                Calendar now = Calendar.getInstance();
                JsonObject a = ok("month", "" + (now.get(Calendar.MONTH) + 1), "day", "" + now.get(Calendar.DATE));
                copy(eventItem(eventsOn(now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE)).get(0)), a);
                return a;
            }
            case LSCS + "#queryLstodayList": {
                JsonArray items = new JsonArray();
                for (JsonObject e : eventsOn(intParam(p, "month", 1, 12), intParam(p, "day", 1, 31))) {
                    items.add(eventItem(e));
                }
                return withItems(ok(), items);
            }
            case LSCS + "#queryLstodayInfo": {
                JsonObject e = event(req(p, "sjid"));
                JsonObject a = ok("event", enc(str(e, "event")));
                copy(eventItem(e), a);
                return a;
            }
            case LSCS + "#queryLsrwClass":
                return classList("rw_classes", "rwc_");
            case LSCS + "#queryLssjClass":
                return classList("sj_classes", "sjc_");
            case LSCS + "#queryLsrwCardIndex":
                return lsrwIndex(optionalUser(p));
            case LSCS + "#queryLsrwTotal": {
                int n = find("rw_classes", req(p, "cid")).getAsJsonArray("persons").size();
                return ok("total_page", "" + (n + LIST_PAGE - 1) / LIST_PAGE, "total_cnt", "" + n);
            }
            case LSCS + "#queryLsrwList":
                return lsrwList(p);
            case LSCS + "#queryLssjList":
                return lssjList(p);
            case LSCS + "#queryLsrwNameList": {
                JsonObject c = find("rw_classes", req(p, "cid"));
                JsonArray persons = c.getAsJsonArray("persons");
                JsonArray items = new JsonArray();
                for (int i = 0; i < persons.size(); i++) {
                    JsonObject item = new JsonObject();
                    item.addProperty("cardxh", "" + (i + 1));
                    item.addProperty("name", enc(str(persons.get(i).getAsJsonObject(), "name")));
                    items.add(item);
                }
                return withItems(ok("cname", enc(str(c, "cname")), "total_cnt", "" + persons.size()), items);
            }
            case LSCS + "#queryLsrwCardPage":
                return cardPage(p, "lsrw");
            case LSCS + "#queryZskCardPage":
                return cardPage(p, "zsk");
            case LSCS + "#addUnlockCardCnt": {
                User u = user(p);
                String mtype = req(p, "mtype");
                if (!"lsrw".equals(mtype) && !"zsk".equals(mtype)) {
                    throw new Fail(1, "参数错误: mtype");
                }
                String cid = req(p, "cid");
                int total = cards(mtype, cid).size();
                int before = cardUnlock(u, mtype, cid, total);
                int now = Math.min(Math.max(before, Math.min(total, AD_MAX_CARDS)), before + intParam(p, "unlock_cnt", 0, 10000));
                u.cards.put(mtype + "_" + cid, now);
                return ok("unlock_cnt", "" + now, "total_cnt", "" + total);
            }
            case LSCS + "#queryZxxlClass": {
                JsonArray items = new JsonArray();
                for (JsonElement el : data.getAsJsonArray("courses")) {
                    JsonObject c = el.getAsJsonObject();
                    String cid = str(c, "cid");
                    if (!"0".equals(cid)) {
                        JsonObject item = classItem(c, "kc_");
                        item.addProperty("title", enc(str(c, "title")));
                        item.addProperty("des", enc(str(c, "des")));
                        items.add(item);
                    }
                }
                return withItems(ok(), items);
            }
            case LSCS + "#queryZhlxLevel":
                return level(p, "0");
            case LSCS + "#queryZxlxLevel":
                return level(p, req(p, "cid"));
            case LSCS + "#updateUserLevel":
                return updateLevel(p);
            case LSCS + "#addUnlockLevels": {
                User u = user(p);
                String cid = req(p, "cid");
                int total = questions(cid).size();
                int open = Math.min(total, Math.max(openLevels(u, cid), userLevel(u, cid)) + intParam(p, "unlock_cnt", 0, 10000));
                u.openLevels.put(cid, open);
                return ok("unlock_level", "" + open);
            }
            case LSCS + "#queryCtlxNext":
                return ctlxNext(p);
            default:
                throw new Fail(1, "未知的action: " + action);
        }
    }

    // ------------------------------------------------------------------ users

    private User newUser() {
        User u = new User();
        u.userid = "" + nextUserId++;
        u.token = UUID.randomUUID().toString().replace("-", "");
        users.put(u.userid, u);
        return u;
    }

    private JsonObject account(User u) {
        return ok("userid", u.userid, "token", u.token);
    }

    /** The user the request's userid and token name, or null when they name none. */
    private User optionalUser(Map<String, String> p) {
        User u = users.get(p.get("userid"));
        return u != null && u.token.equals(p.get("token")) ? u : null;
    }

    private User user(Map<String, String> p) {
        User u = optionalUser(p);
        if (u == null) {
            throw new Fail(2, "登录已失效，请重新登录");
        }
        return u;
    }

    /** A WeChat code logs the request's user in with WeChat, or a new user when the request names none. */
    private JsonObject wxLogin(Map<String, String> p) {
        String code = req(p, "code");
        User u = optionalUser(p);
        if (u == null) {
            u = newUser();
        }
        u.wx = true;
        u.nickname = "微信用户" + Integer.toHexString(code.hashCode() & 0xffff);
        u.head = "head_" + u.userid;
        JsonObject a = account(u);
        a.addProperty("nickname", enc(u.nickname));
        a.addProperty("headurl", img(u.head));
        return a;
    }

    // ------------------------------------------------------------------ content

    private JsonObject appConfig() {
        JsonObject a = ok();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("config").entrySet()) {
            String k = e.getKey();
            JsonElement v = e.getValue().deepCopy();
            if (k.endsWith("_plat_cfg")) {
                a.addProperty(k, enc(v.toString()));
            } else if (k.equals("share_text") || k.equals("oaid_cert")) {
                a.addProperty(k, enc(v.getAsString()));
            } else {
                if (k.equals("tj_points")) {
                    for (JsonElement tj : v.getAsJsonArray()) {
                        tj.getAsJsonObject().addProperty("tjpath", enc(str(tj.getAsJsonObject(), "tjpath")));
                    }
                }
                a.add(k, v);
            }
        }
        return a;
    }

    /**
     * The events of a month and day, oldest first. A day with no event of its own gets one of the
     * undated events in turn, so every day, today included, has one.
     */
    private List<JsonObject> eventsOn(int month, int day) {
        List<JsonObject> dated = new ArrayList<>();
        List<JsonObject> undated = new ArrayList<>();
        for (JsonElement el : data.getAsJsonArray("events")) {
            JsonObject e = el.getAsJsonObject();
            if (!e.has("month")) {
                undated.add(e);
            } else if (e.get("month").getAsInt() == month && e.get("day").getAsInt() == day) {
                dated.add(e);
            }
        }
        if (dated.isEmpty()) {
            return Collections.singletonList(undated.get((month * 31 + day) % undated.size()));
        }
        dated.sort((a, b) -> Integer.compare(signedYear(a), signedYear(b)));
        return dated;
    }

    private static int signedYear(JsonObject e) {
        int y = Integer.parseInt(str(e, "year"));
        return "-1".equals(str(e, "gytype")) ? -y : y;
    }

    private JsonObject event(String sjid) {
        for (JsonElement el : data.getAsJsonArray("events")) {
            if (sjid.equals(str(el.getAsJsonObject(), "sjid"))) {
                return el.getAsJsonObject();
            }
        }
        throw new Fail(1, "事件不存在: " + sjid);
    }

    /** An event as the 那年今日 list, the index card and the detail read it. */
    private static JsonObject eventItem(JsonObject e) {
        JsonObject item = new JsonObject();
        item.addProperty("sjid", str(e, "sjid"));
        item.addProperty("year", str(e, "year"));
        item.addProperty("gytype", str(e, "gytype"));
        item.addProperty("title", enc(str(e, "title")));
        item.addProperty("intro", enc(str(e, "intro")));
        return item;
    }

    private JsonObject classList(String key, String iconPrefix) {
        JsonArray items = new JsonArray();
        for (JsonElement el : data.getAsJsonArray(key)) {
            JsonObject c = el.getAsJsonObject();
            JsonObject item = classItem(c, iconPrefix);
            item.addProperty("shili", enc(str(c, "shili")));
            items.add(item);
        }
        return withItems(ok(), items);
    }

    private JsonObject classItem(JsonObject c, String iconPrefix) {
        String cid = str(c, "cid");
        JsonObject item = new JsonObject();
        item.addProperty("cid", cid);
        item.addProperty("cname", enc(str(c, "cname")));
        item.addProperty("locktype", str(c, "locktype"));
        item.addProperty("icon", img(iconPrefix + cid));
        item.addProperty("icon_s", img(iconPrefix + cid + "_s"));
        return item;
    }

    /** The entry of a list in the data file with this cid. */
    private JsonObject find(String key, String cid) {
        for (JsonElement el : data.getAsJsonArray(key)) {
            if (cid.equals(str(el.getAsJsonObject(), "cid"))) {
                return el.getAsJsonObject();
            }
        }
        throw new Fail(1, "分类不存在: " + cid);
    }

    private JsonObject person(String cid, int xh, JsonObject p) {
        JsonObject item = new JsonObject();
        item.addProperty("cid", cid);
        item.addProperty("cardxh", "" + xh);
        item.addProperty("name", enc(str(p, "name")));
        item.addProperty("des", enc(str(p, "des")));
        item.addProperty("intro", enc(str(p, "intro")));
        item.addProperty("headurl", img("rw_" + cid + "_" + xh));
        return item;
    }

    /** Up to five persons from the open person classes, each within the cards the user can see. */
    private JsonObject lsrwIndex(User u) {
        JsonArray items = new JsonArray();
        for (JsonElement el : data.getAsJsonArray("rw_classes")) {
            JsonObject c = el.getAsJsonObject();
            String cid = str(c, "cid");
            JsonArray persons = c.getAsJsonArray("persons");
            int visible = u == null ? Math.min(FREE_CARDS, persons.size()) : cardUnlock(u, "lsrw", cid, persons.size());
            for (int i = 0; "0".equals(str(c, "locktype")) && i < visible && items.size() < 5; i++) {
                items.add(person(cid, i + 1, persons.get(i).getAsJsonObject()));
            }
        }
        return withItems(ok(), items);
    }

    private JsonObject lsrwList(Map<String, String> p) {
        String cid = req(p, "cid");
        JsonArray persons = find("rw_classes", cid).getAsJsonArray("persons");
        int from = (intParam(p, "pageno", 1, 100000) - 1) * LIST_PAGE;
        JsonArray items = new JsonArray();
        for (int i = from; i < persons.size() && i < from + LIST_PAGE; i++) {
            items.add(person(cid, i + 1, persons.get(i).getAsJsonObject()));
        }
        return withItems(ok(), items);
    }

    private JsonObject lssjList(Map<String, String> p) {
        JsonArray sjids = find("sj_classes", req(p, "cid")).getAsJsonArray("events");
        int from = (intParam(p, "pageno", 1, 100000) - 1) * LIST_PAGE;
        JsonArray items = new JsonArray();
        for (int i = from; i < sjids.size() && i < from + LIST_PAGE; i++) {
            JsonObject e = event(sjids.get(i).getAsString());
            JsonObject item = eventItem(e);
            String year = str(e, "year") + "年";
            item.addProperty("sjtime", enc(e.has("sjtime") ? str(e, "sjtime") : "-1".equals(str(e, "gytype")) ? "公元前" + year : year));
            item.addProperty("sjname", enc(str(e, "title")));
            item.addProperty("sjcon", enc(str(e, "event")));
            items.add(item);
        }
        return withItems(ok(), items);
    }

    // ------------------------------------------------------------------ cards

    /** The persons of a person class (lsrw) or the study cards of a course, cid "0" being 综合 (zsk). */
    private JsonArray cards(String mtype, String cid) {
        return "lsrw".equals(mtype) ? find("rw_classes", cid).getAsJsonArray("persons") : find("courses", cid).getAsJsonArray("cards");
    }

    private static int cardUnlock(User u, String mtype, String cid, int total) {
        Integer n = u.cards.get(mtype + "_" + cid);
        return n != null ? n : Math.min(FREE_CARDS, total);
    }

    /**
     * The page of CARD_PAGE cards holding cardxh, cut at the user's unlocked count. nextpage_locktype
     * is "1" when the page ends at the unlocked count with cards still locked, or when cardxh itself
     * is locked (then items is empty), "2" instead once ads have unlocked all they may; it is "0"
     * otherwise, also for cardxh below 1 or past the end.
     */
    private JsonObject cardPage(Map<String, String> p, String mtype) {
        User u = user(p);
        String cid = req(p, "cid");
        int xh = intParam(p, "cardxh", Integer.MIN_VALUE, Integer.MAX_VALUE);
        JsonArray cards = cards(mtype, cid);
        int total = cards.size();
        int unlock = cardUnlock(u, mtype, cid, total);
        JsonArray items = new JsonArray();
        boolean locked = unlock < total && xh > unlock && xh <= total;
        if (xh >= 1 && xh <= unlock) {
            int from = (xh - 1) / CARD_PAGE * CARD_PAGE + 1;
            int to = Math.min(from + CARD_PAGE - 1, unlock);
            for (int i = from; i <= to; i++) {
                JsonObject c = cards.get(i - 1).getAsJsonObject();
                JsonObject item;
                if ("lsrw".equals(mtype)) {
                    item = person(cid, i, c);
                } else {
                    item = new JsonObject();
                    item.addProperty("cardxh", "" + i);
                    item.addProperty("timu", enc(str(c, "timu")));
                    item.addProperty("answer", enc(str(c, "answer")));
                }
                items.add(item);
            }
            locked = to == unlock && unlock < total;
        }
        JsonObject a = ok("total_cnt", "" + total, "unlock_cnt", "" + unlock,
                "ad_unlock_cnt", "" + Math.max(0, Math.min(AD_CARDS, AD_MAX_CARDS - unlock)),
                "nextpage_locktype", !locked ? "0" : unlock < AD_MAX_CARDS ? "1" : "2");
        if ("zsk".equals(mtype)) {
            a.addProperty("class_icon", img("kc_" + cid));
        }
        return withItems(a, items);
    }

    // ------------------------------------------------------------------ quiz

    /** The questions of a course; cid "0" is 综合 (queryZhlxLevel). */
    private JsonArray questions(String cid) {
        return find("courses", cid).getAsJsonArray("questions");
    }

    private static int userLevel(User u, String cid) {
        Integer n = u.levels.get(cid);
        return n != null ? n : 1;
    }

    private int openLevels(User u, String cid) {
        Integer n = u.openLevels.get(cid);
        return n != null ? n : Math.min(FREE_LEVELS, questions(cid).size());
    }

    /** Level "0" is the user's current level; a level past the last answers status 100. */
    private JsonObject level(Map<String, String> p, String cid) {
        User u = user(p);
        JsonArray qs = questions(cid);
        int total = qs.size();
        int lv = intParam(p, "level", 0, 100000);
        int ul = userLevel(u, cid);
        if (lv == 0) {
            lv = ul;
        }
        if (lv > total) {
            JsonObject a = status(100, "恭喜你，已经全部通关啦");
            a.addProperty("lv", "" + total);
            a.addProperty("user_level", "" + Math.min(ul, total));
            a.addProperty("total_lv", "" + total);
            return a;
        }
        if (lv > ul) {
            throw new Fail(3, "请先通过第" + ul + "关");
        }
        return question(u, cid, lv);
    }

    private JsonObject question(User u, String cid, int lv) {
        JsonArray qs = questions(cid);
        JsonObject a = ok();
        for (Map.Entry<String, JsonElement> e : qs.get(lv - 1).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive()) {
                a.addProperty(e.getKey(), enc(v.getAsString()));
            } else {
                a.add(e.getKey(), v.deepCopy());
            }
        }
        int total = qs.size();
        a.addProperty("lv", "" + lv);
        a.addProperty("user_level", "" + Math.min(userLevel(u, cid), total));
        a.addProperty("total_lv", "" + total);
        a.addProperty("next_level_must_vip", "0");
        a.addProperty("next_level_need_unlock", lv < total && lv + 1 > openLevels(u, cid) ? "1" : "0");
        return a;
    }

    /** Passing the user's own level raises it by one, if the next level is open; earlier levels change nothing. */
    private JsonObject updateLevel(Map<String, String> p) {
        User u = user(p);
        String cid = req(p, "cid");
        int total = questions(cid).size();
        int lv = intParam(p, "level", 1, total);
        int ul = userLevel(u, cid);
        if (lv > ul) {
            throw new Fail(3, "请先通过第" + ul + "关");
        }
        if (lv == ul) {
            if (lv + 1 <= total && lv + 1 > openLevels(u, cid)) {
                throw new Fail(4, "第" + (lv + 1) + "关尚未解锁");
            }
            u.levels.put(cid, lv + 1);
        }
        return ok("user_level", "" + Math.min(userLevel(u, cid), total));
    }

    /** The question with this tid again (the mistake book), with its level in its set. */
    private JsonObject ctlxNext(Map<String, String> p) {
        User u = user(p);
        String tid = req(p, "tid");
        String tmtype = p.get("tmtype");
        for (JsonElement el : data.getAsJsonArray("courses")) {
            JsonArray qs = el.getAsJsonObject().getAsJsonArray("questions");
            for (int i = 0; i < qs.size(); i++) {
                JsonObject q = qs.get(i).getAsJsonObject();
                if (tid.equals(str(q, "tid")) && (tmtype == null || tmtype.isEmpty() || tmtype.equals(str(q, "tmtype")))) {
                    return question(u, str(el.getAsJsonObject(), "cid"), i + 1);
                }
            }
        }
        throw new Fail(1, "题目不存在: " + tid);
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject status(int status, String msg) {
        JsonObject a = new JsonObject();
        a.addProperty("status", status);
        if (msg != null) {
            a.addProperty("msg", msg);
        }
        return a;
    }

    /** Status 0 with the given name, value pairs. */
    private static JsonObject ok(String... kv) {
        JsonObject a = status(0, null);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            a.addProperty(kv[i], kv[i + 1]);
        }
        return a;
    }

    private static JsonObject withItems(JsonObject a, JsonArray items) {
        a.add("items", items);
        return a;
    }

    private static void copy(JsonObject from, JsonObject to) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            to.add(e.getKey(), e.getValue());
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String req(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) {
            throw new Fail(1, "缺少参数: " + key);
        }
        return v;
    }

    private static int intParam(Map<String, String> p, String key, int min, int max) {
        String v = req(p, key);
        try {
            int n = Integer.parseInt(v.trim());
            if (n >= min && n <= max) {
                return n;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new Fail(1, "参数错误: " + key + "=" + v);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The URL-encoded address of a placeholder image on this server. */
    private String img(String name) {
        return enc(baseUrl() + "/img/" + name + ".png");
    }

    // ------------------------------------------------------------------ images

    private static final int[] PALETTE = {0xf2d9c4, 0xcfe3dc, 0xd3def2, 0xe6d3e4, 0xf0d0cc, 0xd8e8c8, 0xf3e4bf, 0xc9e6ea};

    /** A size x size PNG: a disc of the colour on a transparent ground. */
    static byte[] png(int rgb, int size) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        double c = (size - 1) / 2.0;
        double r2 = size * size / 4.0;
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
                raw.write((x - c) * (x - c) + (y - c) * (y - c) <= r2 ? 255 : 0);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 6, 0, 0, 0});
        chunk(o, "IHDR", ihdr.toByteArray());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        o.writeInt(body.length);
        o.write(t);
        o.write(body);
        o.writeInt((int) crc.getValue());
    }
}
