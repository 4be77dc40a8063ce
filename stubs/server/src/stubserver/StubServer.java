/*
 * Stand-in for the app's server (a stub, not app code; the real server can't be had). A small HTTP server
 * (JDK com.sun.net.httpserver + Gson) on 127.0.0.1 with an ephemeral port. It answers every path both
 * versions of the app call, keeps its state in memory and seeds it from the files in stubs/server/data
 * (users, news categories and items, version, cities; images, videos and the APK under data/files).
 * It sends no SMS: it logs the code it would send and checks it on register or reset.
 * Tests: StubServer.start() gives the base URL; received(), lastRequest(path) and lastSmsCode() tell what
 * it got. Standalone: main() prints the base URL and serves until killed.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class StubServer {

    /** One request as the server received it: query and form/multipart fields merged into params. */
    public static final class Received {
        public final String method, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<String>> headers = new LinkedHashMap<>();
        /** multipart file parts: field name -> file name */
        public final Map<String, String> files = new LinkedHashMap<>();
        final Map<String, byte[]> fileData = new HashMap<>();

        Received(String method, String path) { this.method = method; this.path = path; }

        public String param(String k) { return params.getOrDefault(k, ""); }

        public String header(String k) {
            List<String> v = headers.get(k.toLowerCase(Locale.ROOT));
            return v == null || v.isEmpty() ? null : v.get(v.size() - 1);
        }

        @Override public String toString() { return method + " " + path + " " + params; }
    }

    static final class User { int id; String phone = "", pwd = "", name = "", path = "", qq = "", wechat = ""; boolean disabled; }

    static final class News {
        String newsid, categoryid, characters, title, author, source, time, category, titleimg, txt, content;
        String pic1 = "", pic2 = "", pic3 = "", videoimg = "", videourl;
        int praise, collectioncount, reviewcount, counts;
        boolean hot;
    }

    static final class City { String name; double lat, lon, alt, tjan, tjul, hum, pm; }

    static final class Conf { Map<String, String> conditions; List<String> winds; List<Map<String, String>> air; }

    private static final Object LOCK = new Object();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;
    private static String base;
    private static File dataDir;

    // ---- state (reset() reloads it from the data files) ----
    private static List<Map<String, String>> categories;
    private static List<News> news;
    private static List<City> cities;
    private static Conf conf;
    private static Map<String, String> version;
    private static List<User> users;
    private static int nextUserId;
    private static final Map<String, Integer> tokens = new HashMap<>();
    private static final Map<String, String[]> smsCodes = new HashMap<>();   // phone -> {code, type}
    private static String lastSmsCode;
    private static final Map<String, Set<String>> praisers = new HashMap<>(); // newsid -> device ids / "user:<id>"
    private static final Map<Integer, LinkedHashSet<String>> collections = new HashMap<>(); // user id -> newsids
    private static final Map<String, List<Map<String, String>>> comments = new HashMap<>();
    private static final Map<String, Integer> advertCounts = new HashMap<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final List<String[]> feedback = new ArrayList<>();
    private static final List<Received> received = new ArrayList<>();

    private StubServer() {}

    // ================================ API for tests and main ================================

    /** Starts the server once per JVM (later calls return the same URL); returns e.g. "http://127.0.0.1:PORT/". */
    public static String start() {
        synchronized (LOCK) {
            if (server != null) return base;
            try {
                dataDir = findDataDir();
                reset();
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", StubServer::handle);
                server.start();
                base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
                return base;
            } catch (IOException e) {
                throw new IllegalStateException("stub server failed to start", e);
            }
        }
    }

    public static void stop() {
        synchronized (LOCK) {
            if (server != null) server.stop(0);
            server = null;
            base = null;
        }
    }

    /** The base URL, or null when not started. */
    public static String baseUrl() { synchronized (LOCK) { return base; } }

    /** Forgets everything learnt at run time (users, tokens, codes, praise, collections, requests) and reloads the data files. */
    public static void reset() {
        synchronized (LOCK) {
            if (dataDir == null) dataDir = findDataDir();
            categories = read("categories.json", new TypeToken<List<Map<String, String>>>() {});
            news = read("news.json", new TypeToken<List<News>>() {});
            cities = read("cities.json", new TypeToken<List<City>>() {});
            conf = read("weather.json", new TypeToken<Conf>() {});
            version = read("version.json", new TypeToken<Map<String, String>>() {});
            users = read("users.json", new TypeToken<List<User>>() {});
            nextUserId = users.stream().mapToInt(u -> u.id).max().orElse(0) + 1;
            for (Map<?, ?> m : List.of(tokens, smsCodes, praisers, collections, comments, advertCounts, uploads)) m.clear();
            feedback.clear();
            received.clear();
            lastSmsCode = null;
        }
    }

    /** Every request received since start/reset, oldest first. */
    public static List<Received> received() { synchronized (LOCK) { return new ArrayList<>(received); } }

    /** The last request to the given path (e.g. "doLoginUsers", "newsContr/collection"), or null. */
    public static Received lastRequest(String path) {
        synchronized (LOCK) {
            for (int i = received.size() - 1; i >= 0; i--) if (received.get(i).path.equals(path)) return received.get(i);
            return null;
        }
    }

    /** The last SMS code the server would have sent (to any phone), or null. */
    public static String lastSmsCode() { synchronized (LOCK) { return lastSmsCode; } }

    /** The pending SMS code for a phone, or null. */
    public static String lastSmsCode(String phone) {
        synchronized (LOCK) {
            String[] c = smsCodes.get(phone);
            return c == null ? null : c[0];
        }
    }

    /** Makes every issued token stale, as when the server's sessions lapse (the next call answers 401). */
    public static void expireTokens() { synchronized (LOCK) { tokens.clear(); } }

    public static void main(String[] args) {
        System.out.println(start());
    }

    // ======================================== dispatch ========================================

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Received r = parse(ex);
            Object reply;
            synchronized (LOCK) {
                received.add(r);
                reply = route(r);
            }
            if (reply instanceof byte[] bytes) send(ex, 200, contentType(r.path), bytes);
            else if (reply instanceof Page p) send(ex, p.status, p.type, p.body.getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private record Page(int status, String type, String body) {}

    private static Object route(Received r) {
        String p = r.path;
        for (String pre : new String[]{"info/like/", "info/check/", "info/collect/", "info/discollect/"})
            if (p.startsWith(pre)) return info(pre, p.substring(pre.length()), r);
        switch (p) {
            // current version (kohttp POST forms; code 0 = ok, 401 = token missing or stale, 3 = third-party account not registered)
            case "getListCate": return getListCate();
            case "newsList": return newsList(r);
            case "hotNews": return hotNews(r);
            case "newsListDetail": return newsListDetail(r);
            case "addPraise": return addPraise(r);
            case "addCollection": return addCollection(r);
            case "myCollection": return myCollection(r);
            case "getUserInfo": return getUserInfo(r);
            case "checkUpdate": return ok(map("versionnum", version.get("versionnum"), "versionurl", version.get("versionurl")));
            case "logout": return logout(r);
            case "upload/0": return upload(r);
            case "doUpdateUsername": return updateUsername(r);
            case "doUpdatePwd": return updatePwd(r);
            case "sendMessageCode": return sendMessageCode(r);
            case "doRegister": return doRegister(r);
            case "doForgetPwd": return doForgetPwd(r);
            case "doLoginUsers": return doLogin(r);
            case "thirdLogin": return thirdLogin(r);
            case "thirdRegist": return thirdRegist(r);
            case "addGuestBook": return addGuestBook(r);
            case "getWeather": return getWeather(r);
            // current version, OpenURL paths (TApp.API_*; resultCode "200", "121" = log in first)
            case "index": return apiIndex(r);
            case "news/list": return apiNewsList(r);
            // older version (parameters mostly in the query string; code 0 = ok)
            case "admins/login": return oldLogin(r);
            case "admins/getCode": return oldCode(r, "1");
            case "admins/forgetCode": return oldCode(r, "0");
            case "admins/register": return oldRegist(r);
            case "admins/forgetPwd": return oldForgetPwd(r);
            case "admins/updateName": return oldUpdateName(r);
            case "admins/updatePwd": return oldUpdatePwd(r);
            case "admins/weChatUserLogin": return oldThirdLogin(r);
            case "admins/uploadImg": return oldUploadImg(r);
            case "newsContr/informationlist": return oldNewsList(r);
            case "newsContr/selectCollectionNew": return oldMyCollection(r);
            case "newsContr/collection": return oldCollection(r);
            case "newsContr/insertComment": return oldComment(r);
            case "newsContr/addNewsCounts": return oldCounts(r, false);
            case "newsContr/addAdvertCounts": return oldCounts(r, true);
            case "news/preview": return preview(r);
            case "version/android": return map("version", version.get("versionnum"), "url", base + version.get("versionurl"));
            case "cms/guestbook/add": return oldFeedback(r);
            case "weather/index": return juheWeather(r);
            default:
        }
        if (p.startsWith("share/")) return sharePage(r);
        Object file = staticFile(p);
        return file != null ? file : new Page(404, "text/plain;charset=utf-8", "not found: " + p);
    }

    // ===================================== current version =====================================

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = map("code", 0, "message", "成功");
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> done(String message) { return fail(0, message); }

    private static Map<String, Object> fail(int code, String message) { return map("code", code, "message", message); }

    private static Map<String, Object> unauthorized() { return fail(401, "登录已过期，请重新登录"); }

    /** The user the request's token belongs to; like a server reading one header value, only the first token header counts. */
    private static User tokenUser(Received r) {
        List<String> values = new ArrayList<>(r.headers.getOrDefault("token", List.of()).stream().limit(1).toList());
        values.add(r.param("token"));
        values.add(r.param("cookie"));
        for (String c : r.headers.getOrDefault("cookie", List.of()))
            for (String part : c.split(";")) { values.add(part.trim()); values.add(part.substring(part.indexOf('=') + 1).trim()); }
        User found = null;
        for (String v : values) if (tokens.containsKey(v)) found = userById(tokens.get(v));
        return found;
    }

    private static Object getListCate() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> c : categories) {
            long n = news.stream().filter(x -> x.categoryid.equals(c.get("categoryid"))).count();
            list.add(map("id", c.get("categoryid"), "categoryid", c.get("categoryid"), "name", c.get("name"),
                    "zangName", c.get("zangName"), "counts", String.valueOf(n)));
        }
        return ok(list);
    }

    /** Language filter: the characters parameter ("1" Chinese, "0" Tibetan), else the lanType header, else none. */
    private static Predicate<News> language(Received r) {
        String c = r.param("characters");
        if (c.isEmpty() && r.header("lanType") != null) c = r.header("lanType");
        String lang = c;
        return n -> lang.isEmpty() || n.characters.equals(lang);
    }

    private static List<News> sortedNews(Predicate<News> filter) {
        return news.stream().filter(filter).sorted(Comparator.comparing((News n) -> n.time).reversed()).collect(Collectors.toList());
    }

    private static <T> List<T> page(List<T> all, String pageNo, String size, int defSize) {
        int p = Math.max(1, toInt(pageNo, 1)), s = Math.max(1, toInt(size, defSize));
        int from = Math.min(all.size(), (p - 1) * s);
        return all.subList(from, Math.min(all.size(), from + s));
    }

    private static Object newsList(Received r) {
        String cat = r.param("categoryid"), title = r.param("title").trim().toLowerCase(Locale.ROOT);
        List<News> all = sortedNews(language(r).and(n -> cat.isEmpty() || n.categoryid.equals(cat))
                .and(n -> title.isEmpty() || n.title.toLowerCase(Locale.ROOT).contains(title)));
        User u = tokenUser(r);
        return ok(page(all, r.param("pageNo"), r.param("pageSize"), 10).stream()
                .map(n -> newsData(n, r.param("deviceId"), u)).collect(Collectors.toList()));
    }

    private static Object hotNews(Received r) {
        String cat = r.param("categoryid");
        List<News> inCat = sortedNews(language(r).and(n -> n.categoryid.equals(cat)));
        User u = tokenUser(r);
        String device = r.param("deviceId");
        List<Object> hot = inCat.stream().filter(n -> n.hot).map(n -> newsData(n, device, u)).collect(Collectors.toList());
        List<News> pool = !inCat.isEmpty() ? inCat : sortedNews(language(r));
        if (pool.isEmpty()) pool = news;
        News most = pool.stream().max(Comparator.comparingInt(n -> n.counts)).orElse(null);
        return ok(map("hotNewsList", hot, "readMostNews", most == null ? null : newsData(most, device, u)));
    }

    private static Object newsListDetail(Received r) {
        News n = newsById(r.param("newsId"));
        if (n == null) return fail(404, "新闻不存在");
        n.counts++;
        User u = userById(toInt(r.param("adminId"), -1));
        if (u == null) u = tokenUser(r);
        Map<String, Object> m = done("成功");
        m.putAll(map("newsid", n.newsid, "title", n.title, "author", n.author, "time", String.valueOf(epoch(n.time)),
                "source", n.source, "url", base + "news/preview?newsId=" + n.newsid, "pic1", n.pic1, "pic2", n.pic2,
                "pic3", n.pic3, "category", n.category, "categoryid", n.categoryid, "characters", n.characters,
                "counts", String.valueOf(n.counts), "reviewcount", String.valueOf(reviews(n)),
                "collectioncount", String.valueOf(collected(n)), "praise", String.valueOf(praises(n)),
                "isPraise", flag(praisedBy(n, r.param("deviceId"))), "like", flag(u != null && isCollected(u, n)),
                "videourl", n.videourl == null ? "" : n.videourl, "videoimg", n.videoimg,
                "includevideo", flag(n.videourl != null), "content", n.content, "txt", n.txt));
        return m;
    }

    private static Object addPraise(Received r) {
        News n = newsById(r.param("newid"));
        if (n == null) return fail(404, "新闻不存在");
        String device = r.param("deviceId");
        if (device.isEmpty()) return fail(400, "缺少设备号");
        // type is the praise flag before the tap: "0" praises, "1" takes it back
        Set<String> s = praisers.computeIfAbsent(n.newsid, k -> new HashSet<>());
        if ("1".equals(r.param("type"))) s.remove(device); else s.add(device);
        return done("成功");
    }

    private static Object addCollection(Received r) {
        User u = tokenUser(r);
        if (u == null) return unauthorized();
        News n = newsById(r.param("newid"));
        if (n == null) return fail(404, "新闻不存在");
        // type is the collected flag before the tap: "0" collects, "1" removes
        setCollected(u, n, !"1".equals(r.param("type")));
        return done("1".equals(r.param("type")) ? "已取消收藏" : "收藏成功");
    }

    private static Object myCollection(Received r) {
        User u = tokenUser(r);
        if (u == null) return unauthorized();
        return ok(page(collectedNews(u), r.param("pageNo"), r.param("pageSize"), 10).stream()
                .map(n -> newsData(n, r.param("deviceId"), u)).collect(Collectors.toList()));
    }

    private static Object getUserInfo(Received r) {
        User u = tokenUser(r);
        if (u == null) return unauthorized();
        return ok(map("id", String.valueOf(u.id), "userName", u.name, "path", u.path, "userPhone", u.phone));
    }

    private static Object logout(Received r) {
        User u = tokenUser(r);
        if (u == null) return unauthorized();
        tokens.values().removeIf(id -> id == u.id);
        return done("已退出登录");
    }

    private static Object upload(Received r) {
        User u = tokenUser(r);
        if (u == null) return unauthorized();
        String path = storePortrait(r, "backImageFile", u, "upload/");
        return path == null ? fail(400, "请选择图片") : ok(path);
    }

    /** Stores the file part field as u's portrait under dir, named by user and upload count; its path, or null without a file. */
    private static String storePortrait(Received r, String field, User u, String dir) {
        byte[] bytes = r.fileData.get(field);
        if (bytes == null || bytes.length == 0) return null;
        String name = r.files.get(field);
        u.path = dir + u.id + "-" + (uploads.size() + 1) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png");
        uploads.put(u.path, bytes);
        return u.path;
    }

    private static Object updateUsername(Received r) {
        User u = tokenUser(r);
        if (u == null) return unauthorized();
        String name = r.param("userName").trim();
        if (name.isEmpty()) return fail(400, "昵称不能为空");
        u.name = name;
        return done("修改成功");
    }

    private static Object updatePwd(Received r) {
        User u = tokenUser(r);
        if (u == null) return unauthorized();
        if (!u.pwd.equals(r.param("oldPassword"))) return fail(400, "原密码错误");
        if (r.param("userPwd").isEmpty()) return fail(400, "新密码不能为空");
        u.pwd = r.param("userPwd");
        // other sessions of this user lapse; the one that changed the password stays
        List<String> keep = new ArrayList<>(r.headers.getOrDefault("token", List.of()));
        tokens.entrySet().removeIf(e -> e.getValue() == u.id && !keep.contains(e.getKey()));
        return done("修改成功");
    }

    private static boolean validPhone(String phone) { return phone.matches("1\\d{10}"); }

    private static String issueCode(String phone, String type) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        smsCodes.put(phone, new String[]{code, type});
        lastSmsCode = code;
        System.err.println("[stub server] SMS to " + phone + " (" + ("1".equals(type) ? "register" : "reset password") + "): " + code);
        return code;
    }

    /** True when the phone holds this code for this purpose; the code is used up. */
    private static boolean takeCode(String phone, String type, String code) {
        String[] c = smsCodes.get(phone);
        if (c == null || !c[1].equals(type) || !c[0].equals(code)) return false;
        smsCodes.remove(phone);
        return true;
    }

    private static Object sendMessageCode(Received r) {
        String phone = r.param("userPhone"), type = r.param("type").isEmpty() ? "1" : r.param("type");
        if (!validPhone(phone)) return fail(400, "手机号格式不正确");
        boolean exists = userByPhone(phone) != null;
        if ("1".equals(type) && exists) return fail(400, "该手机号已注册");
        if (!"1".equals(type) && !exists) return fail(400, "该手机号未注册");
        issueCode(phone, "1".equals(type) ? "1" : "0");
        return done("验证码已发送");
    }

    private static Object doRegister(Received r) {
        String phone = r.param("userPhone"), pwd = r.param("userPwd");
        if (!validPhone(phone) || pwd.isEmpty()) return fail(400, "手机号或密码不正确");
        if (userByPhone(phone) != null) return fail(400, "该手机号已注册");
        if (!takeCode(phone, "1", r.param("MessageCode"))) return fail(400, "验证码错误");
        User u = newUser();
        u.phone = phone;
        u.pwd = pwd;
        return done("注册成功");
    }

    private static Object doForgetPwd(Received r) {
        String phone = r.param("userPhone"), pwd = r.param("userPwd");
        User u = userByPhone(phone);
        if (u == null) return fail(400, "该手机号未注册");
        if (pwd.isEmpty()) return fail(400, "密码不能为空");
        if (!takeCode(phone, "0", r.param("MessageCode"))) return fail(400, "验证码错误");
        u.pwd = pwd;
        tokens.values().removeIf(id -> id == u.id);
        return done("密码已重置");
    }

    private static Object doLogin(Received r) {
        User u = userByPhone(r.param("userPhone"));
        if (u == null) return fail(400, "该手机号未注册");
        if (!u.pwd.equals(r.param("userPwd"))) return fail(400, "密码错误");
        if (u.disabled) return fail(403, "用户被禁用");
        return ok(newToken(u));
    }

    private static User thirdUser(String wechat, String qq) {
        for (User u : users)
            if (!wechat.isEmpty() && wechat.equals(u.wechat) || !qq.isEmpty() && qq.equals(u.qq)) return u;
        return null;
    }

    private static Object thirdLogin(Received r) {
        String wechat = r.param("wechat"), qq = r.param("userQq");
        if (wechat.isEmpty() && qq.isEmpty()) return fail(400, "缺少第三方账号");
        User u = thirdUser(wechat, qq);
        if (u == null) return fail(3, "该账号未注册");
        return ok(newToken(u));
    }

    private static Object thirdRegist(Received r) {
        String wechat = r.param("wechat"), qq = r.param("userQq");
        if (wechat.isEmpty() && qq.isEmpty()) return fail(400, "缺少第三方账号");
        if (thirdUser(wechat, qq) != null) return fail(400, "该账号已注册");
        User u = newUser();
        u.wechat = wechat;
        u.qq = qq;
        u.name = r.param("userName");
        u.path = r.param("path");
        return done("注册成功");
    }

    private static Object addGuestBook(Received r) {
        if (r.param("content").trim().isEmpty()) return fail(400, "请输入反馈内容");
        feedback.add(new String[]{r.param("email"), r.param("content")});
        return done("感谢您的反馈");
    }

    // ---------------------------- OpenURL paths (TApp.API_*) ----------------------------

    private static Map<String, Object> result(String code, Object... kv) {
        Map<String, Object> m = map("resultCode", code);
        m.putAll(map(kv));
        return m;
    }

    private static Object info(String kind, String id, Received r) {
        User u = tokenUser(r);
        if (u == null) return result("121", "message", "请先登录");
        News n = newsById(id);
        if (n == null) return result("404", "message", "新闻不存在");
        String key = "user:" + u.id;
        Set<String> s = praisers.computeIfAbsent(n.newsid, k -> new HashSet<>());
        switch (kind) {
            case "info/like/":
                if (!s.remove(key)) s.add(key);
                return result("200", "isSuccess", flag(s.contains(key)), "praise", String.valueOf(praises(n)));
            case "info/check/":
                return result("200", "isCollect", flag(isCollected(u, n)), "isSuccess", flag(s.contains(key)));
            default:
                setCollected(u, n, kind.equals("info/collect/"));
                return result("200", "isCollect", flag(isCollected(u, n)), "collectioncount", String.valueOf(collected(n)));
        }
    }

    private static Object apiIndex(Received r) {
        String cat = r.param("categoryid");
        List<Object> banners = sortedNews(language(r).and(n -> n.hot && n.categoryid.equals(cat))).stream()
                .limit(Math.max(1, toInt(r.param("limit"), 6)))
                .map(n -> map("id", n.newsid, "title", n.title, "pic1", n.titleimg)).collect(Collectors.toList());
        return result("200", "rows", map("banners", banners));
    }

    private static Object apiNewsList(Received r) {
        String cat = r.param("id");
        List<News> all = sortedNews(language(r).and(n -> cat.isEmpty() || n.categoryid.equals(cat)));
        User u = tokenUser(r);
        List<Object> lst = page(all, r.param("page"), r.param("limit"), 10).stream()
                .map(n -> newsData(n, u == null ? "" : "user:" + u.id, u)).collect(Collectors.toList());
        return result("200", "rows", map("lst", lst, "total", all.size()));
    }

    // ====================================== older version ======================================

    private static Map<String, Object> code(int code, Object... kv) {
        Map<String, Object> m = map("code", code);
        m.putAll(map(kv));
        return m;
    }

    private static Map<String, Object> adminData(User u, boolean lowerCase) {
        return map("id", String.valueOf(u.id), lowerCase ? "adminphone" : "adminPhone", u.phone,
                lowerCase ? "adminname" : "adminName", u.name, lowerCase ? "adminqq" : "adminQQ", u.qq,
                "wechat", u.wechat, "path", u.path);
    }

    private static String tel(Received r) { return r.param("tel"); }

    private static Object oldLogin(Received r) {
        User u = userByPhone(tel(r));
        if (u == null) return code(2, "msg", "用户不存在");
        if (!u.pwd.equals(r.param("pwd"))) return code(1, "msg", "密码错误");
        if (u.disabled) return code(3, "msg", "用户被禁用");
        return code(0, "data", adminData(u, false));
    }

    /** The code is only logged, as if sent by SMS; register and reset check it. */
    private static Object oldCode(Received r, String type) {
        String phone = tel(r);
        if (!validPhone(phone)) return code(1, "msg", "手机号格式不正确");
        boolean exists = userByPhone(phone) != null;
        if ("1".equals(type) && exists) return code(2, "msg", "该手机号已注册");
        if ("0".equals(type) && !exists) return code(2, "msg", "该手机号未注册");
        issueCode(phone, type);
        return code(0, "msg", "验证码已发送");
    }

    private static Object oldRegist(Received r) {
        String phone = tel(r), pwd = r.param("pwd");
        if (!validPhone(phone) || pwd.isEmpty()) return code(1, "msg", "注册失败");
        if (userByPhone(phone) != null) return code(3, "msg", "该手机号已注册");
        if (!takeCode(phone, "1", r.param("cod"))) return code(2, "msg", "验证码错误");
        User u = newUser();
        u.phone = phone;
        u.pwd = pwd;
        return code(0, "data", adminData(u, true));
    }

    /** The reset carries the code sent to that phone; it is used up. */
    private static Object oldForgetPwd(Received r) {
        User u = userByPhone(tel(r));
        if (u == null) return code(2, "msg", "用户不存在");
        if (r.param("pwd").isEmpty() || !takeCode(u.phone, "0", r.param("cod"))) return code(1, "msg", "修改失败");
        u.pwd = r.param("pwd");
        tokens.values().removeIf(id -> id == u.id);
        return code(0, "msg", "修改成功");
    }

    private static Object oldUpdateName(Received r) {
        User u = userById(toInt(r.param("adminId"), -1));
        if (u == null || r.param("adminName").trim().isEmpty()) return code(1, "msg", "修改失败");
        u.name = r.param("adminName").trim();
        return code(0, "msg", "修改成功");
    }

    private static Object oldUpdatePwd(Received r) {
        User u = userById(toInt(r.param("adminId"), -1));
        if (u == null) return code(3, "msg", "用户不存在");
        String oldPwd = r.param("oldPwd"), newPwd = r.param("newPwd");
        if (!u.pwd.equals(oldPwd)) return code(2, "msg", "原密码错误");
        if (newPwd.isEmpty()) return code(1, "msg", "修改失败");
        if (newPwd.equals(oldPwd)) return code(4, "msg", "新密码不能与原密码相同");
        u.pwd = newPwd;
        return code(0, "msg", "修改成功");
    }

    /** The portrait cropped on the older screen: stored under uploadFiles/ as the user's path, which is answered. */
    private static Object oldUploadImg(Received r) {
        User u = userById(toInt(r.param("adminId"), -1));
        String path = u == null ? null : storePortrait(r, "file", u, "uploadFiles/");
        return path == null ? code(1, "msg", "上传失败") : code(0, "data", path);
    }

    private static Object oldThirdLogin(Received r) {
        String wechat = r.param("wechat"), qq = r.param("adminqq");
        if (wechat.isEmpty() && qq.isEmpty()) return code(1, "msg", "缺少第三方账号");
        User u = thirdUser(wechat, qq);
        if (u == null) {
            u = newUser();
            u.wechat = wechat;
            u.qq = qq;
        }
        if (!r.param("adminname").isEmpty()) u.name = r.param("adminname");
        if (!r.param("imagePath").isEmpty()) u.path = r.param("imagePath");
        if (u.disabled) return code(3, "msg", "用户被禁用");
        return code(0, "data", adminData(u, false));
    }

    private static Map<String, Object> oldNews(News n, User u) {
        return map("newsId", n.newsid, "title", n.title, "time", n.time, "like", u != null && isCollected(u, n) ? 1 : 0,
                "includevideo", n.videourl != null ? 1 : 0, "videourl", n.videourl == null ? "" : base + n.videourl,
                "titleImg", "/" + n.titleimg, "txt", n.txt, "content", n.content, "author", n.author,
                "source", n.source, "url", base + "news/preview?newsId=" + n.newsid,
                "reviewCount", reviews(n), "collectionCount", collected(n), "counts", n.counts,
                "categoryId", toInt(n.categoryid, 0), "characters", toInt(n.characters, 0));
    }

    private static Object oldNewsList(Received r) {
        String type = r.param("type"), key = r.param("keyWord").trim();
        List<News> all = sortedNews(n -> (type.isEmpty() || n.characters.equals(type))
                && (key.isEmpty() || n.title.contains(key) || n.txt.contains(key)));
        User u = userById(toInt(r.param("adminId"), -1));
        return code(0, "msg", "成功", "data", page(all, r.param("pageNo"), "15", 15).stream()
                .map(n -> oldNews(n, u)).collect(Collectors.toList()));
    }

    private static Object oldMyCollection(Received r) {
        User u = userById(toInt(r.param("adminId"), -1));
        if (u == null) return code(1, "msg", "用户不存在", "data", List.of());
        return code(0, "msg", "成功", "data", collectedNews(u).stream().map(n -> oldNews(n, u)).collect(Collectors.toList()));
    }

    /** type 0 collects, 1 removes (as the list, the adapter and the collection screen send it). */
    private static Object oldCollection(Received r) {
        User u = userById(toInt(r.param("adminId"), -1));
        News n = newsById(r.param("newId"));
        if (u == null || n == null) return code(1, "msg", "操作失败");
        setCollected(u, n, !"1".equals(r.param("type")));
        return code(0, "msg", "成功");
    }

    private static Object oldComment(Received r) {
        News n = newsById(r.param("newId"));
        if (n == null || r.param("reviewsText").trim().isEmpty()) return code(1, "msg", "评论失败");
        User u = userById(toInt(r.param("adminId"), -1));
        comments.computeIfAbsent(n.newsid, k -> new ArrayList<>()).add(Map.of(
                "adminName", u != null && !u.name.isEmpty() ? u.name : r.param("adminName"),
                "text", r.param("reviewsText").trim(),
                "time", LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
        return code(0, "msg", "评论成功");
    }

    /** The query is one URL-encoded JSON object {"newid": ...}, under any key or none. */
    private static Object oldCounts(Received r, boolean advert) {
        String json = r.params.isEmpty() ? "" : r.params.values().iterator().next();
        if (!json.trim().startsWith("{") && !r.params.isEmpty()) json = r.params.keySet().iterator().next();
        News n;
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            n = newsById(o.get("newid").getAsString());
        } catch (RuntimeException e) {
            n = null;
        }
        if (n == null) return code(1, "msg", "新闻不存在");
        if (advert) advertCounts.merge(n.newsid, 1, Integer::sum); else n.counts++;
        return code(0, "msg", "成功");
    }

    private static Object oldFeedback(Received r) {
        if (r.param("content").trim().isEmpty()) return new Page(200, "text/plain;charset=utf-8", "0");
        feedback.add(new String[]{r.param("email"), r.param("content")});
        return new Page(200, "text/plain;charset=utf-8", "1");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Object preview(Received r) {
        News n = newsById(r.param("newsId"));
        if (n == null) return new Page(404, "text/html;charset=utf-8", "<html><body>新闻不存在</body></html>");
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(n.title)).append("</title></head><body><h2>").append(esc(n.title)).append("</h2><p>")
                .append(esc(n.author)).append(" ").append(esc(n.time)).append("</p><img src=\"/").append(esc(n.titleimg))
                .append("\"><p>").append(esc(n.content)).append("</p><h3>评论 (").append(reviews(n)).append(")</h3><ul>");
        for (Map<String, String> c : comments.getOrDefault(n.newsid, List.of()))
            b.append("<li>").append(esc(c.get("adminName"))).append(": ").append(esc(c.get("text"))).append("</li>");
        return new Page(200, "text/html;charset=utf-8", b.append("</ul></body></html>").toString());
    }

    private static Object sharePage(Received r) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>分享</title></head><body><ul>");
        r.params.forEach((k, v) -> b.append("<li>").append(esc(k)).append(": ").append(esc(v)).append("</li>"));
        return new Page(200, "text/html;charset=utf-8", b.append("</ul></body></html>").toString());
    }

    // ========================================= weather =========================================

    private static City city(String name) {
        String n = name == null ? "" : name.trim();
        if (n.endsWith("市")) n = n.substring(0, n.length() - 1);
        for (City c : cities) if (c.name.equals(n)) return c;
        return null;
    }

    /** One day's weather for a city, the same on every call for that city and date. */
    private static final class Day {
        int hi, lo, img, hum, wind, level;
        double speed;
        boolean wet;
        Random rnd;
    }

    private static Day day(City c, LocalDate d) {
        Day w = new Day();
        Random r = w.rnd = new Random((c.name + d).hashCode());
        boolean summer = d.getMonthValue() >= 5 && d.getMonthValue() <= 9;
        double mean = (c.tjan + c.tjul) / 2 + (c.tjul - c.tjan) / 2 * Math.cos(2 * Math.PI * (d.getDayOfYear() - 196) / 365.0)
                + r.nextGaussian() * 2.5;
        double range = 6 + (100 - c.hum) / 7.0;       // dry highland air swings more between day and night
        w.wet = r.nextDouble() < c.hum / 200.0 + (summer ? 0.25 : 0);
        if (w.wet) { range *= 0.6; mean -= 1.5; }
        w.hi = (int) Math.round(mean + range / 2);
        w.lo = (int) Math.round(mean - range / 2);
        double s = r.nextDouble();
        if (w.wet) {
            if (w.hi < 1) w.img = s < 0.3 ? 14 : 13;
            else if (w.lo < 0 && w.hi < 6) w.img = s < 0.5 ? 6 : 12;
            else if (summer && w.hi > 20) w.img = s < 0.35 ? 4 : 3;
            else w.img = summer && s < 0.2 ? 8 : 7;
        } else if (c.hum >= 65 && !summer && s < 0.08) w.img = 17;
        else if (c.hum <= 35 && d.getMonthValue() >= 3 && d.getMonthValue() <= 5 && s < 0.08) w.img = 28;
        else w.img = s < 0.6 - c.hum / 250 ? 0 : s < 0.88 - c.hum / 700 ? 1 : 2;
        w.hum = (int) Math.max(8, Math.min(98, Math.round(c.hum + (w.wet ? 25 : 0) + r.nextGaussian() * 6)));
        w.wind = r.nextDouble() < 0.1 ? 8 : r.nextDouble() < 0.03 ? 9 : r.nextInt(8);
        w.level = 1 + r.nextInt(c.alt > 3000 ? 4 : 3);
        w.speed = Math.round((w.level * 1.6 + r.nextDouble() * 1.5) * 10) / 10.0;
        return w;
    }

    private static String weatherText(int img) { return conf.conditions.getOrDefault(String.valueOf(img), "未知"); }

    /** Temperature at this hour: lowest near 05:00, highest near 14:00. */
    private static int tempNow(Day w, int hour) {
        double f = hour >= 5 && hour < 14 ? (1 - Math.cos(Math.PI * (hour - 5) / 9.0)) / 2
                : (1 + Math.cos(Math.PI * ((hour - 14 + 24) % 24) / 15.0)) / 2;
        return (int) Math.round(w.lo + (w.hi - w.lo) * f);
    }

    /** Sunrise or sunset in Beijing time, "HH:mm" (NOAA solar equations). */
    private static String sun(City c, LocalDate d, boolean rise) {
        double g = 2 * Math.PI / 365 * (d.getDayOfYear() - 1);
        double eq = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g) - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        double lat = Math.toRadians(c.lat);
        double ha = Math.toDegrees(Math.acos(Math.cos(Math.toRadians(90.833)) / (Math.cos(lat) * Math.cos(decl)) - Math.tan(lat) * Math.tan(decl)));
        int min = (int) Math.round(720 - 4 * (c.lon + (rise ? ha : -ha)) - eq + 480);
        return String.format("%02d:%02d", min / 60, min % 60);
    }

    private static String uv(City c, LocalDate d, Day w) {
        double u = (2 + c.alt / 600 + (d.getMonthValue() >= 4 && d.getMonthValue() <= 9 ? 3 : 0)) * (w.img == 0 ? 1 : w.img == 1 ? 0.7 : 0.4);
        return u >= 7 ? "强" : u >= 4 ? "中等" : u >= 2 ? "弱" : "最弱";
    }

    private static String week(LocalDate d) { return "星期" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1); }

    private static Object getWeather(Received r) {
        City c = city(r.param("city"));
        if (c == null) return fail(404, "暂无该城市的天气");
        LocalDateTime now = LocalDateTime.now(ZONE);
        LocalDate d = now.toLocalDate();
        Day w = day(c, d);
        Random r2 = w.rnd;
        boolean winter = d.getMonthValue() <= 2 || d.getMonthValue() == 12;
        double pm = c.pm * (winter ? 1.4 : 0.8) * (0.6 + r2.nextDouble() * 0.8) * (w.wet ? 0.6 : 1);
        double[][] bp = {{0, 35, 0, 50}, {35, 75, 50, 100}, {75, 115, 100, 150}, {115, 150, 150, 200}, {150, 250, 200, 300}, {250, 500, 300, 500}};
        int aqi = 500;
        for (double[] b : bp) if (pm <= b[1]) { aqi = (int) Math.round(b[2] + (pm - b[0]) * (b[3] - b[2]) / (b[1] - b[0])); break; }
        Map<String, String> air = conf.air.get(conf.air.size() - 1);
        for (Map<String, String> a : conf.air) if (aqi <= Integer.parseInt(a.get("upTo"))) { air = a; break; }
        int temp = tempNow(w, now.getHour());
        int comfort = (int) Math.max(0, Math.min(100, 100 - Math.abs(temp - 22) * 3 - Math.abs(w.hum - 50) * 0.6 - w.level * 3));
        String feel = temp < 0 ? "寒冷" : temp < 10 ? "较冷" : temp < 18 ? "凉爽" : temp <= 26 ? "舒适" : temp <= 30 ? "较热" : "炎热";
        int pressure = (int) Math.round(1013.25 * Math.pow(1 - 2.25577e-5 * c.alt, 5.25588) + r2.nextGaussian() * 3);
        List<Object> daily = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            LocalDate di = d.plusDays(i);
            Day wi = day(c, di);
            daily.add(map("date", di.toString(), "week", i == 1 ? "明天" : week(di), "day_img", String.valueOf(wi.img),
                    "day_weather", weatherText(wi.img), "day_templow", String.valueOf(wi.lo), "day_temphigh", String.valueOf(wi.hi)));
        }
        return ok(map("city", c.name, "date", d.toString(), "week", week(d), "temp", String.valueOf(temp),
                "templow", String.valueOf(w.lo), "temphigh", String.valueOf(w.hi), "img", String.valueOf(w.img),
                "weather", weatherText(w.img), "winddirect", conf.winds.get(w.wind),
                "windspeed", w.speed + "m/s", "windspower", w.level + "级", "pressure", pressure + "hPa",
                "humidity", w.hum + "%", "ultraviolet_rays", uv(c, d, w),
                "pm2_5", String.valueOf(Math.round(pm)), "iso2", String.valueOf(Math.round(3 + pm * 0.1 + r2.nextDouble() * 8)),
                "ino2", String.valueOf(Math.round(8 + pm * 0.4 + r2.nextDouble() * 10)),
                "ico", String.format("%.1f", 0.3 + pm / 100 + r2.nextDouble() * 0.3),
                "io3", String.valueOf(Math.round(40 + r2.nextDouble() * 50 + (d.getMonthValue() >= 5 && d.getMonthValue() <= 9 ? 30 : 0) + c.alt / 100)),
                "quality", air.get("quality"), "quality_rate", String.valueOf(Math.max(0, 100 - aqi / 3)),
                "affect", air.get("affect"), "measure", air.get("measure"),
                "body_comfort", feel, "body_comfort_rate", String.valueOf(comfort),
                "sunrise", sun(c, d, true), "sunset", sun(c, d, false), "daily", daily));
    }

    /** The older version's weather query, in the juhe.cn format=2 shape its screens read. */
    private static Object juheWeather(Received r) {
        City c = city(r.param("cityname"));
        if (c == null) return map("resultcode", "202", "reason", "查询不到该城市的信息", "result", null, "error_code", 203902);
        LocalDateTime now = LocalDateTime.now(ZONE);
        LocalDate d = now.toLocalDate();
        Day w = day(c, d);
        List<Object> future = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LocalDate di = d.plusDays(i);
            Day wi = day(c, di);
            future.add(map("temperature", wi.lo + "℃~" + wi.hi + "℃", "weather", weatherText(wi.img),
                    "weather_id", map("fa", String.format("%02d", wi.img), "fb", String.format("%02d", wi.img)),
                    "wind", conf.winds.get(wi.wind) + wi.level + "级", "week", week(di),
                    "date", di.format(DateTimeFormatter.BASIC_ISO_DATE)));
        }
        // The juhe.cn today object also carries dressing, comfort, wash, travel, exercise and
        // drying indexes, which this stub leaves out; here fa and fb always repeat one code, as in
        // each future day, where juhe gives a day code and a night code.
        Map<String, Object> today = map("temperature", w.lo + "℃~" + w.hi + "℃", "weather", weatherText(w.img),
                "weather_id", map("fa", String.format("%02d", w.img), "fb", String.format("%02d", w.img)),
                "wind", conf.winds.get(w.wind) + w.level + "级", "week", week(d), "city", c.name,
                "date_y", d.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), "uv_index", uv(c, d, w));
        Map<String, Object> sk = map("temp", String.valueOf(tempNow(w, now.getHour())), "wind_direction", conf.winds.get(w.wind),
                "wind_strength", w.level + "级", "humidity", String.valueOf(w.hum), "time", now.format(DateTimeFormatter.ofPattern("HH:mm")));
        return map("resultcode", "200", "reason", "successed!", "result", map("sk", sk, "today", today, "future", future), "error_code", 0);
    }

    // ========================================= helpers =========================================

    private static User userById(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    private static User userByPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User u : users) if (phone.equals(u.phone)) return u;
        return null;
    }

    private static User newUser() {
        User u = new User();
        u.id = nextUserId++;
        u.path = "img/avatar.png";
        users.add(u);
        return u;
    }

    private static String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    private static News newsById(String id) {
        for (News n : news) if (n.newsid.equals(id)) return n;
        return null;
    }

    private static boolean praisedBy(News n, String key) { return !key.isEmpty() && praisers.getOrDefault(n.newsid, Set.of()).contains(key); }

    private static int praises(News n) { return n.praise + praisers.getOrDefault(n.newsid, Set.of()).size(); }

    private static int reviews(News n) { return n.reviewcount + comments.getOrDefault(n.newsid, List.of()).size(); }

    private static boolean isCollected(User u, News n) { return collections.getOrDefault(u.id, new LinkedHashSet<>()).contains(n.newsid); }

    private static int collected(News n) {
        return n.collectioncount + (int) collections.values().stream().filter(s -> s.contains(n.newsid)).count();
    }

    private static void setCollected(User u, News n, boolean on) {
        LinkedHashSet<String> s = collections.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        s.remove(n.newsid);
        if (on) s.add(n.newsid);
    }

    /** The user's collected news, the latest collected first. */
    private static List<News> collectedNews(User u) {
        List<News> l = new ArrayList<>();
        for (String id : collections.getOrDefault(u.id, new LinkedHashSet<>())) l.add(0, newsById(id));
        return l;
    }

    private static String flag(boolean b) { return b ? "1" : "0"; }

    private static long epoch(String time) {
        return LocalDateTime.parse(time, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")).atZone(ZONE).toInstant().toEpochMilli();
    }

    /** A news item in the current version's NewsData shape; praise is looked up by device id. */
    private static Map<String, Object> newsData(News n, String device, User u) {
        return map("newsid", n.newsid, "id", n.newsid, "title", n.title, "time", String.valueOf(epoch(n.time)),
                "titleimg", n.titleimg, "category", n.category, "categoryid", n.categoryid,
                "reviewcount", String.valueOf(reviews(n)), "collectioncount", String.valueOf(collected(n)),
                "praise", String.valueOf(praises(n)), "isPraise", flag(praisedBy(n, device)),
                "like", flag(u != null && isCollected(u, n)), "videoimg", n.videoimg, "videourl", n.videourl,
                "pic1", n.pic1, "pic2", n.pic2, "pic3", n.pic3);
    }

    private static int toInt(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return def; }
    }

    /** An insertion-ordered map from alternating keys and values; null values are left out of the JSON by Gson. */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ------------------------------------ files and HTTP ------------------------------------

    private static File findDataDir() {
        String prop = System.getProperty("stubserver.data");
        if (prop != null) return new File(prop);
        File f = new File("stubs/server/data");
        if (f.isDirectory()) return f.getAbsoluteFile();
        try {   // from the compiled classes (e.g. target-x/test-classes) up to the project folder
            File d = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; d != null; d = d.getParentFile())
                if (new File(d, "stubs/server/data").isDirectory()) return new File(d, "stubs/server/data");
        } catch (URISyntaxException | RuntimeException ignored) {
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dstubserver.data=<folder>");
    }

    private static <T> T read(String name, TypeToken<T> type) {
        try {
            return GSON.fromJson(Files.readString(new File(dataDir, name).toPath()), type.getType());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }

    /** A file by path under data/files (or data/yearfile/...), or an uploaded avatar; a leading folder the app adds ("uploadFiles/", "admins/") is dropped. */
    private static Object staticFile(String path) {
        String p = path;
        while (!p.isEmpty()) {
            if (uploads.containsKey(p)) return uploads.get(p);
            File f = p.startsWith("yearfile/") ? new File(dataDir, p) : new File(dataDir, "files/" + p);
            if (p.matches("yearfile/\\d{4}(zhongwen|zangwen)\\.txt") && !f.isFile()) return yearFile(p);
            try {
                if (f.isFile() && f.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) return Files.readAllBytes(f.toPath());
            } catch (IOException e) {
                return null;
            }
            int slash = p.indexOf('/');
            p = slash < 0 ? "" : p.substring(slash + 1);
        }
        return null;
    }

    /** A year with no file of its own gets the newest seeded file of that language, with its year put in. */
    private static byte[] yearFile(String p) {
        String year = p.substring(9, 13), lang = p.substring(13);
        File[] seeded = new File(dataDir, "yearfile").listFiles((d, n) -> n.endsWith(lang));
        if (seeded == null || seeded.length == 0) return null;
        Arrays.sort(seeded);
        File last = seeded[seeded.length - 1];
        try {
            String old = last.getName().substring(0, 4);
            JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(last.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            o.addProperty("year", Integer.parseInt(year));
            o.addProperty("meassage", o.get("meassage").getAsString().replace(old, year));
            return o.toString().getBytes(StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (path.endsWith(".txt")) return "text/plain;charset=utf-8";
        String t = URLConnection.guessContentTypeFromName(path);
        return t != null ? t : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static Received parse(HttpExchange ex) throws IOException {
        // "//img/a.png" (a base URL ending in "/" plus a path starting with "/") is a path here, not an authority
        String raw = ex.getRequestURI().getRawSchemeSpecificPart().replaceFirst("\\?.*", "");
        String path = decode(raw).replaceAll("/+", "/").replaceFirst("^/", "");
        Received r = new Received(ex.getRequestMethod(), path);
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(Locale.ROOT), new ArrayList<>(v)));
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        if (type.startsWith("multipart/form-data")) parseMultipart(body, type, r);
        else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8).trim(), r.params);
        return r;
    }

    private static void parseMultipart(byte[] body, String type, Received r) {
        String boundary = type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;   // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = head.replaceFirst("(?is).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.matches("(?is).*filename=\"[^\"]*\".*")) {
                r.files.put(name, head.replaceFirst("(?is).*filename=\"([^\"]*)\".*", "$1"));
                r.fileData.put(name, content);
            } else {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
