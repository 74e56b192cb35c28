// Stands in for the app's backend server, which can't be had: the "xiaozhi" HTTP API that
// com.sydavo.live.smallai.api.web.XiaoZhiApiDemo calls (accounts, groups, talk scripts, replies,
// live rooms, voices, music, live assistance, OCR keyword replies, AI real-time lists, reports,
// app config and update). It keeps its state in memory and serves http://localhost:PORT; every
// answer is a Result envelope {"code":200,"data":...,"errorCode":null,"errorMessage":null}.
// Media (speech, music, uploads, the update APK) is served by Media.
//
// Run alone: java -cp <fastjson.jar>:<classes> backend.BackendServer [port]   (default 18080)
// In tests:  BackendServer s = BackendServer.start(0); ... s.port(); s.stop();
// Admin (tests): setConfig, setLatestAppVersion, setUserVipType, setRoomVipType, setAiRtOpen,
// setAiDailyLimit, createUser, smsCode, feedback, hits — or GET /stub-admin?op=... (see admin()).
package backend;

import backend.Model.AiVersion;
import backend.Model.AssistConfig;
import backend.Model.AssistResult;
import backend.Model.Group;
import backend.Model.Music;
import backend.Model.OcrResult;
import backend.Model.Reply;
import backend.Model.Room;
import backend.Model.Talk;
import backend.Model.User;
import backend.Model.Voice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final String WELCOME_NAME = "｛用户名｝", TIME_NAME = "｛当前时间｝";
    private static final List<String> EVENTS = List.of("开播次数", "关键词回复次数", "新人欢迎次数", "时间播报次数",
            "话术播放次数", "录音上传次数", "意见反馈次数");
    private static final Map<Integer, List<String>> DEFAULT_PHRASES = Map.of(
            100, List.of("欢迎" + WELCOME_NAME + "来到直播间，喜欢主播的点点关注", "欢迎" + WELCOME_NAME + "，新来的朋友点个关注不迷路",
                    WELCOME_NAME + "你好，欢迎光临直播间"),
            200, List.of("现在是北京时间" + TIME_NAME + "，感谢大家的陪伴", "整点报时，现在是" + TIME_NAME));

    private interface Api {
        Object call(Req r) throws Exception;
    }

    /** A refusal: becomes a Result with this code and errorMessage (and data, when set). */
    static final class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(int code, String message) {
            this(code, message, null);
        }

        Fail(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final Media media;
    private final Map<String, Api> routes = new HashMap<>();
    private final Random random = new Random();

    private long nextId = 1000;
    private int aiSeq;
    private int aiDailyLimit = 24;
    private String latestAppVersion;
    private byte[] apk;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** phone -> {code, expiry millis} */
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final Map<Long, Talk> talks = new LinkedHashMap<>();
    private final Map<Long, Reply> replies = new LinkedHashMap<>();
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    private final List<Voice> voices = new ArrayList<>();
    private final List<Music> music = new ArrayList<>();
    private final List<AssistResult> assistResults = new ArrayList<>();
    private final List<OcrResult> ocrResults = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, String> config = new LinkedHashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + http.getAddress().getPort();
        media = new Media(base);
        seed();
        routes();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("xiaozhi.port", 18080));
        System.out.println("[backend] serving " + s.baseUrl() + " (create an account: POST " + s.baseUrl()
                + "/xiaozhi/backend/manager/adduser {\"account\":..,\"phone\":..,\"password\":..})");
    }

    // ------------------------------------------------------------------ admin (for tests)

    public synchronized void setConfig(String key, String value) {
        config.put(key, value);
    }

    /** The version getlatestapp reports; its APK is generated and its MD5 goes to xiaozhi_app_update_md5. */
    public synchronized void setLatestAppVersion(String version) {
        latestAppVersion = version;
        apk = Media.apk(version);
        config.put("xiaozhi_app_update_md5", Media.md5(apk));
    }

    /** Sets the account's vipType; its rooms (existing and new) take it. */
    public synchronized void setUserVipType(String account, int vipType) {
        User u = users.get(account);
        u.vipType = vipType;
        for (Room m : rooms.values()) {
            if (m.owner.equals(account)) {
                m.vipType = vipType;
            }
        }
    }

    public synchronized void setRoomVipType(String account, String roomName, int vipType) {
        for (Room m : rooms.values()) {
            if (m.owner.equals(account) && m.name.equals(roomName)) {
                m.vipType = vipType;
            }
        }
    }

    /** userAssistConfigVo.isAiRtOpen of queryUserInfo. */
    public synchronized void setAiRtOpen(String account, boolean open) {
        users.get(account).aiRtOpen = open;
    }

    /** How many AI real-time versions a room gets per day (default 24). */
    public synchronized void setAiDailyLimit(int versionsPerRoom) {
        aiDailyLimit = versionsPerRoom;
    }

    public synchronized void createUser(String account, String phone, String password, int liveMethod) {
        JSONObject p = obj("account", account, "phone", phone, "password", password, "liveMethod", liveMethod);
        addUser(p);
    }

    /** The last SMS code sent to this phone (also printed to the log), or null. */
    public synchronized String smsCode(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null ? null : c[0];
    }

    /** The feedback this account sent, as "type:problem", oldest first. */
    public synchronized List<String> feedback(String account) {
        List<String> out = new ArrayList<>();
        for (JSONObject f : feedback) {
            if (account.equals(f.get("account"))) {
                out.add(f.get("type") + ":" + f.get("problem"));
            }
        }
        return out;
    }

    /** How many requests reached this path. */
    public synchronized int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    private Object admin(Req r) {
        String op = r.s("op");
        switch (op == null ? "" : op) {
            case "config":
                setConfig(r.s("key"), r.s("value"));
                return "200";
            case "appversion":
                setLatestAppVersion(r.s("version"));
                return "200";
            case "viptype":
                if (r.s("roomName") != null) {
                    setRoomVipType(r.s("account"), r.s("roomName"), r.need("vipType").intValue());
                } else {
                    setUserVipType(r.s("account"), r.need("vipType").intValue());
                }
                return "200";
            case "airt":
                setAiRtOpen(r.s("account"), "1".equals(r.s("open")) || "true".equals(r.s("open")));
                return "200";
            case "ailimit":
                setAiDailyLimit(r.need("n").intValue());
                return "200";
            case "smscode":
                return smsCode(r.s("phone"));
            case "adduser":
                return addUser(r.json());
            case "hits":
                return hits(r.s("path"));
            default:
                throw new Fail(400, "unknown op: " + op);
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /** Query parameters and the JSON body (or raw bytes of a multipart body) of one request. */
    static final class Req {
        final Map<String, String> q = new HashMap<>();
        JSONObject body;
        byte[] raw;
        String contentType, token;

        Req(HttpExchange ex) throws IOException {
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String kv : query.split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) {
                        q.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
                    }
                }
            }
            token = ex.getRequestHeaders().getFirst("xiaozhi_user_token");
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            raw = ex.getRequestBody().readAllBytes();
            if (raw.length > 0 && (contentType == null || !contentType.contains("multipart"))) {
                try {
                    body = JSON.parseObject(new String(raw, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    throw new Fail(400, "请求体不是JSON");
                }
            }
        }

        private static String dec(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        JSONObject json() {
            JSONObject all = new JSONObject();
            all.putAll(q);
            if (body != null) {
                all.putAll(body);
            }
            return all;
        }

        String s(String k) {
            String v = q.get(k);
            if (v == null && body != null && body.get(k) != null) {
                v = body.get(k).toString();
            }
            return v;
        }

        Long l(String k) {
            String v = s(k);
            if (v == null || v.isBlank() || "null".equals(v)) {
                return null;
            }
            try {
                return Long.valueOf(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数错误: " + k);
            }
        }

        Integer i(String k) {
            Long v = l(k);
            return v == null ? null : v.intValue();
        }

        Long need(String k) {
            Long v = l(k);
            if (v == null) {
                throw new Fail(400, "缺少参数: " + k);
            }
            return v;
        }

        List<String> list(String k) {
            List<String> out = new ArrayList<>();
            Object v = body == null ? null : body.get(k);
            if (v instanceof JSONArray) {
                for (Object o : (JSONArray) v) {
                    if (o != null && !o.toString().isBlank()) {
                        out.add(o.toString().trim());
                    }
                }
            }
            return out;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            synchronized (this) {
                hits.merge(path, 1, Integer::sum);
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (!name.matches("[A-Za-z0-9._-]*")) {
                name = "";
            }
            if (path.startsWith("/media/")) {
                media.serveMedia(ex, name);
                return;
            }
            if (path.startsWith("/upload/")) {
                media.serveFile(ex, new File(media.uploadDir, name), name.endsWith(".jpg") ? "image/jpeg" : "audio/mpeg");
                return;
            }
            if (path.startsWith("/app/")) {
                byte[] body;
                synchronized (this) {
                    body = ("xiaozhi" + latestAppVersion + ".apk").equals(name) ? apk : null;
                }
                if (body == null) {
                    Media.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    Media.send(ex, 200, "application/vnd.android.package-archive", body);
                }
                return;
            }
            Api api = routes.get(path);
            JSONObject out;
            if (api == null) {
                out = result(404, null, "接口不存在: " + path);
            } else {
                try {
                    Req r = new Req(ex);
                    synchronized (this) {
                        out = result(200, api.call(r), null);
                    }
                } catch (Fail f) {
                    out = result(f.code, f.data, f.getMessage());
                }
            }
            System.out.println("[backend] " + ex.getRequestMethod() + " " + path + " -> " + out.get("code")
                    + (out.get("errorMessage") != null ? " " + out.get("errorMessage") : ""));
            Media.send(ex, 200, "application/json; charset=utf-8",
                    JSON.toJSONString(out, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            Media.send(ex, 200, "application/json; charset=utf-8",
                    JSON.toJSONString(result(500, null, "服务异常: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JSONObject result(int code, Object data, String message) {
        return obj("code", code, "data", data, "errorCode", code == 200 ? null : String.valueOf(code), "errorMessage", message);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private void on(String path, Api api) {
        routes.put(path, api);
    }

    private void routes() {
        String u = "/xiaozhi/api/user/", g = "/xiaozhi/api/group/", t = "/xiaozhi/api/talk/", p = "/xiaozhi/api/reply/";
        String l = "/xiaozhi/api/liveroom/", a = "/xiaozhi/api/liveassist/", app = "/xiaozhi/backend/app/";
        on("/stub-admin", this::admin);
        on("/xiaozhi/backend/manager/adduser", r -> addUser(r.json()));
        on(app + "getlatestapp", r -> obj("latestAppVersion", latestAppVersion,
                "latestAppDownloadUrl", base + "/app/xiaozhi" + latestAppVersion + ".apk"));
        on(app + "getcustomconfiginfo", this::configInfo);
        on(app + "getconfiginfo", r -> configList(config.keySet()));
        // user
        on(u + "login", this::login);
        on(u + "logout", r -> {
            tokens.remove(r.token);
            return "200";
        });
        on(u + "queryUserInfo", this::userInfo);
        on(u + "sendsmscode", this::sendSms);
        on(u + "resetpassword", this::resetPassword);
        on(u + "feedback", this::feedback);
        on(u + "quryUserStaticInfos", this::stats);
        on(u + "uploadFile", r -> upload(r, me(r)));
        // groups, talk scripts, replies
        on(g + "addGroup", this::addGroup);
        on(g + "updateGroup", this::updateGroup);
        on(g + "queryByGroupId", r -> groupJson(group(me(r), r.l("groupId"))));
        on(g + "deleteGroup", this::deleteGroup);
        on(g + "queryList", this::groupList);
        on(t + "addtemplate", r -> saveTalk(r, new Talk()));
        on(t + "updateTemplate", r -> saveTalk(r, talk(me(r), r.l("id"))));
        on(t + "updateTemplateWithAiExpand", r -> saveTalk(r, talk(me(r), r.l("id"))));
        on(t + "queryByTemplateId", r -> talkJson(talk(me(r), r.l("templateId")), null, 0));
        on(t + "deleteTalkTemplate", r -> dropTalk(talk(me(r), r.l("templateId"))));
        on(t + "queryList", this::talkList);
        on(p + "addReply", r -> saveReply(r, new Reply()));
        on(p + "updateReply", r -> saveReply(r, reply(me(r), r.l("id"))));
        on(p + "queryById", r -> replyJson(reply(me(r), r.l("replyId")), null));
        on(p + "deleteReply", r -> dropReply(reply(me(r), r.l("replyId"))));
        on(p + "queryList", this::replyList);
        // voices and music
        on(l + "queryVoiceTemplates", this::voiceList);
        on(l + "queryallmusicvoice", r -> musicList(me(r), false));
        on(a + "queryMusicConfigs", r -> musicConfig(me(r)));
        // live rooms
        on(l + "addliveroom", this::addRoom);
        on(l + "updateLiveRoomName", this::renameRoom);
        on(l + "editorLiveRoom", this::editRoom);
        on(l + "queryLiveRoom", r -> roomJson(room(me(r), r.l("liveRoomId")), fills(r)));
        on(l + "deleteLiveRoom", r -> {
            rooms.remove(room(me(r), r.l("liveRoomId")).id);
            return "200";
        });
        on(l + "queryList", this::roomList);
        on(l + "queryListForAiRt", this::aiRoomList);
        on(l + "generateCustomTalkVoice", this::regenerate);
        on(l + "addrecording", this::addRecording);
        on(l + "switchvoicepriority", this::switchPriority);
        on(l + "startLive", this::startLive);
        on(l + "stopLive", this::stopLive);
        on(l + "talkVoicePlayReport", this::playReport);
        on(l + "updateReplyPlayFinish", this::replyPlayed);
        on("/xiaozhi/airt/reportlog", r -> countOnly(me(r)));
        // live assistance
        on(a + "querylist", this::assistList);
        on(a + "queryDefaultResultList", r -> {
            me(r);
            return obj("100", DEFAULT_PHRASES.get(100), "200", DEFAULT_PHRASES.get(200));
        });
        on(a + "startstopassist", this::startStopAssist);
        on(a + "addconfig", this::addAssistConfig);
        on(a + "deleteassistconfig", this::deleteAssistConfig);
        on(a + "reportuseraction", this::userAction);
        on(a + "queryreportresult", this::assistResults);
        on(a + "updateresultplaystatus", this::assistPlayed);
        // OCR keyword replies, heartbeats and data reports
        on(l + "queryOcrKeyWords", this::ocrKeyWords);
        on(l + "reportOcrResult", this::ocrReport);
        on(l + "queryOcrKeyWordsResult", this::ocrResults);
        on("/xiaozhi/ocrapi/log/reportocrlog", r -> countOnly(me(r)));
        on("/xiaozhi/ocrapi/log/heartbeat", r -> countOnly(me(r)));
        on("/xiaozhi/datareport/ocr/reportallquestion", r -> "200");
        on("/xiaozhi/datareport/ocr/reportimage", r -> "200");
        on("/xiaozhi/datareport/common/uploadimage", r -> upload(r, null));
    }

    // ------------------------------------------------------------------ catalogue and config

    private void seed() {
        voices.add(new Voice(1, "小美", "青年", "女", 0, "cmn+f2", 60, 165));
        voices.add(new Voice(2, "小刚", "青年", "男", 0, "cmn+m3", 50, 170));
        voices.add(new Voice(3, "晓燕", "中年", "女", 0, "cmn+f4", 45, 155));
        voices.add(new Voice(4, "阿强", "中年", "男", 0, "cmn+m1", 40, 160));
        voices.add(new Voice(5, "王奶奶", "老年", "女", 0, "cmn+f5", 55, 135));
        voices.add(new Voice(6, "老张", "老年", "男", 0, "cmn+m7", 30, 140));
        voices.add(new Voice(7, "甜甜", "青年", "女", 1, "cmn+f3", 70, 175));
        voices.add(new Voice(8, "磁性男声", "中年", "男", 1, "cmn+m2", 35, 150));
        music.add(new Music(101, "欢快节奏"));
        music.add(new Music(102, "轻松午后"));
        music.add(new Music(103, "动感舞曲"));
        music.add(new Music(104, "温柔钢琴"));
        config.put("app_ocr_interval", "3000");
        config.put("app_ocr_heart_beat_interval", "60000");
        config.put("app_ocr_text_heart_beat_interval", "60000");
        config.put("open_ocr_image_report", "0");
        config.put("ocr_image_report_interval", "300000");
        config.put("ocr_report_user_accounts", "");
        config.put("app_ocr_report_url", base);
        config.put("open_ocr_data_report", "0");
        config.put("xiaozhi_app_update_des", "<p>1. 修复已知问题</p><p>2. 优化直播体验</p>");
        config.put("user_single_and_double", "");
        config.put("user_go_exployer_music", "");
        config.put("user_not_open_bg", "");
        config.put("xiaozhi_app_need_force_update", "");
        setLatestAppVersion("2.9.8");
    }

    /** POST {configKeyList:[...]}: the configured ones of those keys. */
    private Object configInfo(Req r) {
        return configList(r.list("configKeyList"));
    }

    private List<Object> configList(Iterable<String> keys) {
        List<Object> out = new ArrayList<>();
        for (String k : keys) {
            if (config.containsKey(k)) {
                out.add(obj("key", k, "value", config.get(k)));
            }
        }
        return out;
    }

    private long nextId() {
        return ++nextId;
    }

    private static String required(Req r, String key, String message) {
        String v = r.s(key);
        if (v == null || v.isBlank()) {
            throw new Fail(400, message);
        }
        return v.trim();
    }

    private static Set<Integer> fills(Req r) {
        Set<Integer> out = new HashSet<>();
        String f = r.s("fillTypes");
        if (f != null) {
            for (String s : f.split(",")) {
                if (!s.isBlank()) {
                    out.add(Integer.parseInt(s.trim()));
                }
            }
        }
        return out;
    }

    private static int limit(Req r) {
        Integer n = r.i("pageNum");
        return n == null || n <= 0 ? Integer.MAX_VALUE : n;
    }

    private static String fmt(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    // ------------------------------------------------------------------ accounts

    private Object addUser(JSONObject p) {
        String account = p.getString("account"), password = p.getString("password");
        if (account == null || account.isBlank() || password == null || password.isEmpty()) {
            throw new Fail(400, "账号和密码不能为空");
        }
        if (users.containsKey(account)) {
            throw new Fail(400, "账号已存在");
        }
        User u = new User();
        u.account = account;
        u.password = password;
        u.phone = p.getString("phone");
        u.liveMethod = p.getInteger("liveMethod") == null ? 1 : p.getInteger("liveMethod");
        u.expireTime = p.getLong("expireTime");
        users.put(account, u);
        System.out.println("[backend] account created: " + account);
        return "200";
    }

    private User me(Req r) {
        String account = r.token == null ? null : tokens.get(r.token);
        if (account == null || !users.containsKey(account)) {
            throw new Fail(401, "登录已失效，请重新登录");
        }
        return users.get(account);
    }

    private Object login(Req r) {
        User u = users.get(r.s("account"));
        if (u == null || !u.password.equals(r.s("password"))) {
            throw new Fail(400, "账号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.account);
        return token;
    }

    private Object userInfo(Req r) {
        User u = me(r);
        return obj("account", u.account, "phone", u.phone, "liveMethod", u.liveMethod,
                "userAssistConfigVo", obj("aiRtOpen", u.aiRtOpen));
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        throw new Fail(400, "该手机号未注册");
    }

    /** Keeps a code per phone for 5 minutes and prints it: the SMS gateway's part. */
    private Object sendSms(Req r) {
        String phone = required(r, "phone", "手机号不能为空");
        byPhone(phone);
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + 5 * 60_000)});
        System.out.println("[backend sms] 验证码 " + code + " 已发送到 " + phone);
        return "200";
    }

    private Object resetPassword(Req r) {
        String phone = required(r, "phone", "手机号不能为空");
        String code = required(r, "smsCode", "验证码不能为空");
        String password = required(r, "newPassword", "新密码不能为空");
        String[] sent = smsCodes.get(phone);
        if (sent == null || !sent[0].equals(code) || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            throw new Fail(400, "验证码错误或已过期");
        }
        byPhone(phone).password = password;
        smsCodes.remove(phone);
        return "200";
    }

    private Object feedback(Req r) {
        User u = me(r);
        String problem = required(r, "problem", "反馈详情不能为空");
        feedback.add(obj("account", u.account, "type", r.i("type"), "problem", problem, "time", System.currentTimeMillis()));
        u.count("意见反馈次数");
        System.out.println("[backend] feedback from " + u.account + ": " + problem);
        return "200";
    }

    private Object stats(Req r) {
        User u = me(r);
        List<Object> out = new ArrayList<>();
        out.add(obj("staticInfo", "直播间数量", "count", rooms.values().stream().filter(m -> m.owner.equals(u.account)).count()));
        out.add(obj("staticInfo", "话术数量", "count", talks.values().stream().filter(t -> t.owner.equals(u.account)).count()));
        out.add(obj("staticInfo", "智能回复数量", "count", replies.values().stream().filter(p -> p.owner.equals(u.account)).count()));
        for (String e : EVENTS) {
            out.add(obj("staticInfo", e, "count", u.stats.getOrDefault(e, 0)));
        }
        return out;
    }

    /** Multipart upload: kept on disk and served back from /upload/. */
    private Object upload(Req r, User u) throws IOException {
        Object[] part = Media.firstFilePart(r.raw, r.contentType);
        if (part == null) {
            throw new Fail(400, "未收到文件");
        }
        String original = (String) part[0];
        String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "") : "";
        String name = nextId() + ext;
        File f = new File(media.uploadDir, name);
        Files.write(f.toPath(), (byte[]) part[1]);
        return obj("fileSavePath", f.getAbsolutePath(), "fileVisitUrlAll", base + "/upload/" + name,
                "fileVisitUrlNoHost", "/upload/" + name);
    }

    private Object countOnly(User u) {
        return "200";
    }

    // ------------------------------------------------------------------ groups

    private Group group(User u, Long id) {
        Group g = id == null ? null : groups.get(id);
        if (g == null || !g.owner.equals(u.account)) {
            throw new Fail(404, "分组不存在");
        }
        return g;
    }

    private String groupName(long id) {
        Group g = groups.get(id);
        return g == null ? null : g.name;
    }

    private static JSONObject groupJson(Group g) {
        return obj("id", g.id, "groupName", g.name, "groupType", g.type, "createTime", g.createTime);
    }

    private Object addGroup(Req r) {
        User u = me(r);
        Group g = new Group();
        g.name = required(r, "groupName", "分组名称不能为空");
        Integer type = r.i("groupType");
        if (type == null || (type != 1 && type != 2)) {
            throw new Fail(400, "分组类型错误");
        }
        g.id = nextId();
        g.owner = u.account;
        g.type = type;
        g.createTime = System.currentTimeMillis();
        groups.put(g.id, g);
        return String.valueOf(g.id);
    }

    private Object updateGroup(Req r) {
        Group g = group(me(r), r.l("id"));
        g.name = required(r, "groupName", "分组名称不能为空");
        return "200";
    }

    /** Deletes the group with its scripts or replies. */
    private Object deleteGroup(Req r) {
        Group g = group(me(r), r.l("groupId"));
        for (Talk t : new ArrayList<>(talks.values())) {
            if (t.groupId == g.id) {
                dropTalk(t);
            }
        }
        for (Reply p : new ArrayList<>(replies.values())) {
            if (p.groupId == g.id) {
                dropReply(p);
            }
        }
        groups.remove(g.id);
        return "200";
    }

    private Object groupList(Req r) {
        User u = me(r);
        Integer type = r.i("groupType");
        List<Object> out = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.owner.equals(u.account) && (type == null || g.type == type) && out.size() < limit(r)) {
                out.add(groupJson(g));
            }
        }
        return obj("groups", out);
    }

    // ------------------------------------------------------------------ talk scripts and replies

    private Talk talk(User u, Long id) {
        Talk t = id == null ? null : talks.get(id);
        if (t == null || !t.owner.equals(u.account)) {
            throw new Fail(404, "话术不存在");
        }
        return t;
    }

    private Reply reply(User u, Long id) {
        Reply p = id == null ? null : replies.get(id);
        if (p == null || !p.owner.equals(u.account)) {
            throw new Fail(404, "回复不存在");
        }
        return p;
    }

    /** addtemplate (new Talk), updateTemplate and updateTemplateWithAiExpand (its variants). */
    private Object saveTalk(Req r, Talk t) {
        User u = me(r);
        String title = required(r, "talkTitle", "话术标题不能为空");
        String content = required(r, "talkContent", "话术内容不能为空");
        if (t.id == 0) {
            t.groupId = group(u, r.l("groupId")).id;
            t.id = nextId();
            t.owner = u.account;
            t.createTime = System.currentTimeMillis();
            talks.put(t.id, t);
        }
        t.title = title;
        t.content = content;
        t.contentType = r.i("contentType") == null ? 1 : r.i("contentType");
        t.assistType = r.i("assistType") == null ? 0 : r.i("assistType");
        if (r.body != null && r.body.containsKey("aiExpandTalkContentList")) {
            List<String> ai = r.list("aiExpandTalkContentList");
            t.aiList = new ArrayList<>(ai.subList(0, Math.min(5, ai.size())));
        }
        touchRooms(m -> m.talks.stream().anyMatch(x -> x[0] == t.id));
        return String.valueOf(t.id);
    }

    private Object dropTalk(Talk t) {
        talks.remove(t.id);
        touchRooms(m -> m.talks.removeIf(x -> x[0] == t.id));
        return "200";
    }

    private Object saveReply(Req r, Reply p) {
        User u = me(r);
        String keyWords = required(r, "keyWords", "关键字不能为空");
        String content = required(r, "replyContent", "回复内容不能为空");
        if (p.id == 0) {
            p.groupId = group(u, r.l("groupId")).id;
            p.id = nextId();
            p.owner = u.account;
            p.createTime = System.currentTimeMillis();
            replies.put(p.id, p);
        }
        p.keyWords = keyWords;
        p.content = content;
        p.contentType = r.i("contentType") == null ? 1 : r.i("contentType");
        touchRooms(m -> m.replyIds.contains(p.id));
        return String.valueOf(p.id);
    }

    private Object dropReply(Reply p) {
        replies.remove(p.id);
        touchRooms(m -> m.replyIds.remove(p.id));
        return "200";
    }

    /** A room whose scripts or replies changed gets a new version, so the app fetches its voices again. */
    private void touchRooms(java.util.function.Predicate<Room> changed) {
        for (Room m : rooms.values()) {
            if (changed.test(m)) {
                bump(m);
            }
        }
    }

    private static void bump(Room m) {
        m.version++;
        m.ai.clear();
        m.aiConsumed.clear();
    }

    private Object talkList(Req r) {
        Group g = group(me(r), r.l("groupId"));
        String title = r.s("talkTitle");
        List<Object> out = new ArrayList<>();
        for (Talk t : talks.values()) {
            if (t.groupId == g.id && (title == null || t.title.contains(title)) && out.size() < limit(r)) {
                out.add(talkJson(t, null, 0));
            }
        }
        return obj("templates", out);
    }

    private Object replyList(Req r) {
        Group g = group(me(r), r.l("groupId"));
        String key = r.s("keyWords");
        List<Object> out = new ArrayList<>();
        for (Reply p : replies.values()) {
            if (p.groupId == g.id && (key == null || p.keyWords.contains(key)) && out.size() < limit(r)) {
                out.add(replyJson(p, null));
            }
        }
        return obj("replyList", out);
    }

    /**
     * A script as CTalkTemplate. In a room it also carries the room's random mark, recording and
     * voice priority, and allVoiceUrlList: one list per variant (the content, then each AI variant,
     * as allTalkContentList), each holding one clip per segment — plain text in the main voice,
     * {N#text} in assist voice N. The app saves clip j of variant a as <id>_<j+1>_<a>.mp3.
     */
    private JSONObject talkJson(Talk t, Room room, int mark) {
        JSONObject o = obj("id", t.id, "talkTitle", t.title, "talkContent", t.content, "contentType", t.contentType,
                "assistType", t.assistType, "groupId", t.groupId, "groupName", groupName(t.groupId),
                "createTime", t.createTime, "allTalkContentList", t.allContents());
        if (room != null) {
            int gen = room.regen.getOrDefault(t.id, 0);
            List<List<String>> urls = new ArrayList<>();
            for (String text : t.allContents()) {
                urls.add(voiceUrls(room, text, gen));
            }
            String rec = room.talkRecording.get(t.id);
            o.put("canRandomMark", mark);
            o.put("voicePriority", room.talkPriority.getOrDefault(t.id, 0));
            o.put("recordingUrlList", rec == null ? List.of() : List.of(rec));
            o.put("allVoiceUrlList", urls);
        }
        return o;
    }

    private JSONObject replyJson(Reply p, Room room) {
        JSONObject o = obj("id", p.id, "keyWords", p.keyWords, "replyContent", p.content, "contentType", p.contentType,
                "groupId", p.groupId, "groupName", groupName(p.groupId), "createTime", p.createTime);
        if (room != null) {
            String rec = room.replyRecording.get(p.id);
            o.put("voicePriority", room.replyPriority.getOrDefault(p.id, 0));
            o.put("recordingUrlList", rec == null ? List.of() : List.of(rec));
            o.put("voiceUrlList", voiceUrls(room, p.content, 0));
        }
        return o;
    }

    private static final Pattern ASSIST = Pattern.compile("\\{\\s*([1-9])\\s*#([^{}]*)}");

    /** One speech URL per segment of the text, in the voice of its slot. */
    private List<String> voiceUrls(Room room, String text, int gen) {
        String s = text.replace('｛', '{').replace('｝', '}').replace('＃', '#');
        List<String> urls = new ArrayList<>();
        Matcher mt = ASSIST.matcher(s);
        int at = 0;
        while (mt.find()) {
            addSegment(urls, s.substring(at, mt.start()), voiceFor(room, null), gen);
            addSegment(urls, mt.group(2), voiceFor(room, mt.group(1)), gen);
            at = mt.end();
        }
        addSegment(urls, s.substring(at), voiceFor(room, null), gen);
        return urls;
    }

    private void addSegment(List<String> urls, String text, Voice v, int gen) {
        if (!text.isBlank()) {
            urls.add(media.speech(text.trim(), v, gen));
        }
    }

    private Voice voiceFor(Room room, String slot) {
        Long id = slot == null ? null : room.assistVoiceIds.get(slot);
        if (id == null) {
            id = room.voiceId;
        }
        Voice v = id == null ? null : voice(id);
        return v != null ? v : voices.get(0);
    }

    // ------------------------------------------------------------------ voices and music

    private Voice voice(long id) {
        for (Voice v : voices) {
            if (v.id == id) {
                return v;
            }
        }
        return null;
    }

    private JSONObject voiceJson(Voice v) {
        return obj("id", v.id, "templateTitle", v.title, "age", v.age, "gender", v.gender, "vipType", v.vipType,
                "templateVoiceUrl", media.speech("大家好，我是" + v.title + "，欢迎来到直播间", v, 0));
    }

    /** age, gender as sent (青年/中年/老年, 男/女); vipType, when sent, picks that VIP level's voices. */
    private Object voiceList(Req r) {
        me(r);
        String age = r.s("age"), gender = r.s("gender");
        Integer vip = r.i("vipType");
        List<Object> out = new ArrayList<>();
        for (Voice v : voices) {
            if ((age == null || age.equals(v.age)) && (gender == null || gender.equals(v.gender))
                    && (vip == null || vip == v.vipType) && out.size() < limit(r)) {
                out.add(voiceJson(v));
            }
        }
        return obj("voiceTemplates", out, "totalCount", out.size());
    }

    private List<Object> musicList(User u, boolean withConfig) {
        AssistConfig c = u.assist.get(600);
        List<Object> out = new ArrayList<>();
        for (Music m : music) {
            JSONObject o = obj("id", m.id, "templateTitle", m.title, "templateVoiceUrl", media.tone(m.id, 8));
            if (withConfig) {
                o.put("configed", c != null && c.contentList.contains(String.valueOf(m.id)));
            }
            out.add(o);
        }
        return out;
    }

    /** Type 600 config with the whole music list, the chosen tracks marked configed. */
    private Object musicConfig(User u) {
        AssistConfig c = u.assist.get(600);
        return obj("id", c == null ? null : c.id, "type", 600, "status", c == null ? 2 : c.status,
                "musicInterval", 10, "contentList", c == null ? List.of() : c.contentList, "musicList", musicList(u, true));
    }

    // ------------------------------------------------------------------ live rooms

    private Room room(User u, Long id) {
        Room m = id == null ? null : rooms.get(id);
        if (m == null || !m.owner.equals(u.account)) {
            throw new Fail(404, "直播间不存在");
        }
        return m;
    }

    private JSONObject roomJson(Room m, Set<Integer> fill) {
        boolean live = m.liveId > 0;
        JSONObject o = obj("id", m.id, "liveRoomName", m.name, "version", String.valueOf(m.version), "vipType", m.vipType,
                "editorStatus", m.editorStatus, "liveStatus", live ? 10 : 0, "liveStatusText", live ? "直播中" : "未开播",
                "liveBeginTime", m.liveBeginTime, "liveId", m.liveId, "createTime", m.createTime);
        // The AI versions made for the room's current version (bump clears them): 0 until the first
        // is made; each is made whole, so all made are done.
        o.put("downloadStatus", m.ai.size());
        o.put("totalNum", m.ai.size());
        if (fill.contains(1)) {
            Voice main = m.voiceId == null ? null : voice(m.voiceId);
            Map<String, Object> assist = new LinkedHashMap<>();
            m.assistVoiceIds.forEach((slot, id) -> assist.put(slot, voiceJson(voice(id))));
            o.put("voiceTemplate", main == null ? null : voiceJson(main));
            o.put("assistVoiceTemplate", assist);
        }
        if (fill.contains(2)) {
            List<Object> list = new ArrayList<>();
            for (long[] tm : m.talks) {
                list.add(talkJson(talks.get(tm[0]), m, (int) tm[1]));
            }
            o.put("talkTemplateList", list);
        }
        if (fill.contains(3)) {
            List<Object> list = new ArrayList<>();
            for (Long id : m.replyIds) {
                list.add(replyJson(replies.get(id), m));
            }
            o.put("replyTemplateList", list);
        }
        return o;
    }

    private Object addRoom(Req r) {
        User u = me(r);
        Room m = new Room();
        m.name = required(r, "liveRoomName", "直播间名称不能为空");
        m.id = nextId();
        m.owner = u.account;
        m.vipType = u.vipType;
        m.createTime = System.currentTimeMillis();
        rooms.put(m.id, m);
        return String.valueOf(m.id);
    }

    private Object renameRoom(Req r) {
        Room m = room(me(r), r.l("id"));
        m.name = required(r, "liveRoomName", "直播间名称不能为空");
        return "200";
    }

    /** Stores scripts ("id:canRandomMark,..."), replies ("id,..."), main and assist voices; new version. */
    private Object editRoom(Req r) {
        User u = me(r);
        Room m = room(u, r.l("id"));
        List<long[]> newTalks = new ArrayList<>();
        for (String item : required(r, "talkTemplateIds", "话术不能为空").split(",")) {
            if (item.isBlank()) {
                continue;
            }
            String[] idMark = item.trim().split(":");
            long id = talk(u, Long.valueOf(idMark[0])).id;
            newTalks.add(new long[]{id, idMark.length > 1 ? Long.parseLong(idMark[1]) : 0});
        }
        List<Long> newReplies = new ArrayList<>();
        String replyIds = r.s("agentReplyIds");
        if (replyIds != null) {
            for (String id : replyIds.split(",")) {
                if (!id.isBlank()) {
                    newReplies.add(reply(u, Long.valueOf(id.trim())).id);
                }
            }
        }
        Long voiceId = r.need("voiceTemplateId");
        if (voice(voiceId) == null) {
            throw new Fail(400, "主播配音不存在");
        }
        Map<String, Long> assist = new LinkedHashMap<>();
        JSONObject map = r.body == null ? null : r.body.getJSONObject("assistVoiceTemplateIdMap");
        if (map != null) {
            for (String slot : map.keySet()) {
                Long id = map.getLong(slot);
                if (id == null || voice(id) == null) {
                    throw new Fail(400, "助播" + slot + " 配音不存在");
                }
                if (!"0".equals(slot)) {
                    assist.put(slot, id);
                }
            }
        }
        String name = r.s("liveRoomName");
        if (name != null && !name.isBlank()) {
            m.name = name.trim();
        }
        m.talks = newTalks;
        m.replyIds = newReplies;
        m.voiceId = voiceId;
        m.assistVoiceIds = assist;
        m.editorStatus = 3;
        bump(m);
        return "200";
    }

    private Object roomList(Req r) {
        User u = me(r);
        List<Object> out = new ArrayList<>();
        for (Room m : matchingRooms(u, r)) {
            if (out.size() < limit(r)) {
                out.add(roomJson(m, fills(r)));
            }
        }
        return obj("liveRooms", out);
    }

    private List<Room> matchingRooms(User u, Req r) {
        String name = r.s("liveRoomName");
        Integer editorStatus = r.i("editorStatus"), liveStatus = r.i("liveStatus");
        Long only = r.l("liveRoomId");
        List<Room> out = new ArrayList<>();
        for (Room m : rooms.values()) {
            if (m.owner.equals(u.account) && (name == null || m.name.contains(name))
                    && (editorStatus == null || m.editorStatus == editorStatus)
                    && (liveStatus == null || (m.liveId > 0 ? 10 : 0) == liveStatus)
                    && (only == null || m.id == only)) {
                out.add(m);
            }
        }
        return out;
    }

    /**
     * VIP rooms with the AI versions the app doesn't hold yet (roomExistedVersionsMap: room id ->
     * versions held). Each room keeps poolNum (default 2) unplayed versions ready, making new ones
     * up to the daily limit; a version counts as played once talkVoicePlayReport names it.
     */
    private Object aiRoomList(Req r) {
        User u = me(r);
        String heldJson = r.s("roomExistedVersionsMap");
        JSONObject held = heldJson == null || heldJson.isBlank() ? new JSONObject() : JSON.parseObject(heldJson);
        int pool = r.i("poolNum") == null ? 2 : r.i("poolNum");
        List<Object> out = new ArrayList<>();
        for (Room m : matchingRooms(u, r)) {
            if (m.vipType <= 0) {
                continue;
            }
            Set<String> have = new HashSet<>();
            JSONArray arr = held.getJSONArray(String.valueOf(m.id));
            if (arr != null) {
                arr.forEach(v -> have.add(String.valueOf(v)));
            }
            JSONObject o = roomJson(m, fills(r));
            o.put("aiRtTalkTemplateList", newAiVersions(m, have, pool));
            out.add(o);
        }
        return obj("liveRooms", out);
    }

    private List<Object> newAiVersions(Room m, Set<String> have, int pool) {
        String today = fmt("yyyyMMdd", System.currentTimeMillis());
        if (!today.equals(m.aiDay)) {
            m.aiDay = today;
            m.aiMadeToday = 0;
        }
        long open = m.ai.stream().filter(v -> !m.aiConsumed.contains(v.version)).count();
        while (open < pool && m.aiMadeToday < aiDailyLimit && !m.talks.isEmpty()) {
            m.ai.add(makeAiVersion(m));
            m.aiMadeToday++;
            open++;
        }
        List<Object> out = new ArrayList<>();
        for (AiVersion v : m.ai) {
            if (!m.aiConsumed.contains(v.version) && !have.contains(v.version)) {
                out.add(obj("version", v.version, "talkTemplateList", v.templates));
            }
        }
        return out;
    }

    /**
     * One AI pass over the room's scripts: a script without variants gets them (aiVariants, kept as its
     * variants); version n speaks variant n of each (rotating; the text itself when it has none), one clip list each.
     */
    private AiVersion makeAiVersion(Room m) {
        AiVersion v = new AiVersion();
        int n = ++aiSeq;
        v.version = "ai" + n;
        for (long[] tm : m.talks) {
            Talk t = talks.get(tm[0]);
            if (t.aiList.isEmpty()) {
                t.aiList = aiVariants(t.content);
            }
            List<String> all = t.aiList.isEmpty() ? t.allContents() : t.aiList;
            String text = all.get(n % all.size());
            System.out.println("[backend ai] " + m.name + " " + v.version + " " + t.title + ": " + text);
            v.templates.add(obj("id", nextId(), "talkTitle", t.title, "talkContent", text, "contentType", t.contentType,
                    "assistType", t.assistType, "groupId", t.groupId, "groupName", groupName(t.groupId),
                    "createTime", System.currentTimeMillis(), "canRandomMark", (int) tm[1],
                    "allTalkContentList", List.of(text), "allVoiceUrlList", List.of(voiceUrls(m, text, 0))));
        }
        return v;
    }

    private static final Pattern CLAUSE = Pattern.compile("((?:[{｛][^}｝]*[}｝]|[^，。！？；,.!?;])+)([，。！？；,.!?;]*)");

    /**
     * The AI writer's stand-in: the text's clauses (split at ，。！？；,.!?; outside {N#...}) rotated and
     * reversed, each punctuation mark kept in its place; the distinct texts that gives, at most 5.
     */
    private static List<String> aiVariants(String text) {
        List<String> clauses = new ArrayList<>(), marks = new ArrayList<>();
        Matcher mt = CLAUSE.matcher(text);
        while (mt.find()) {
            clauses.add(mt.group(1));
            marks.add(mt.group(2));
        }
        int n = clauses.size();
        Set<String> out = new LinkedHashSet<>();
        for (int r = 1; r < 2 * n; r++) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < n; i++) {
                int k = (i + r) % n;
                sb.append(clauses.get(r < n ? k : n - 1 - k)).append(marks.get(i));
            }
            out.add(sb.toString());
        }
        out.remove(text);
        return new ArrayList<>(out.stream().limit(5).toList());
    }

    /** Renders that script's voice again: its URLs change, the old files stay behind. */
    private Object regenerate(Req r) {
        Room m = room(me(r), r.l("liveRoomId"));
        Long talkId = r.l("talkId");
        if (talkId == null || m.talks.stream().noneMatch(x -> x[0] == talkId)) {
            throw new Fail(404, "直播间中没有该话术", "直播间中没有该话术");
        }
        m.regen.merge(talkId, 1, Integer::sum);
        return "200";
    }

    private Object addRecording(Req r) {
        User u = me(r);
        Room m = room(u, r.l("liveRoomId"));
        String url = required(r, "recordingVisitUrl", "录音地址不能为空");
        if (Integer.valueOf(2).equals(r.i("type"))) {
            m.replyRecording.put(reply(u, r.l("replyId")).id, url);
        } else {
            m.talkRecording.put(talk(u, r.l("talkId")).id, url);
        }
        u.count("录音上传次数");
        return "200";
    }

    private Object switchPriority(Req r) {
        User u = me(r);
        Room m = room(u, r.l("liveRoomId"));
        int priority = r.i("priority") == null ? 0 : r.i("priority");
        if (Integer.valueOf(2).equals(r.i("type"))) {
            m.replyPriority.put(reply(u, r.l("replyId")).id, priority);
        } else {
            m.talkPriority.put(talk(u, r.l("talkId")).id, priority);
        }
        return "200";
    }

    // ------------------------------------------------------------------ running a live

    private Object startLive(Req r) {
        User u = me(r);
        Room m = room(u, r.l("liveRoomId"));
        if (m.voiceId == null) {
            throw new Fail(400, "直播间还没有设置主播配音，请先完成直播间配置");
        }
        m.liveId = nextId();
        m.liveBeginTime = System.currentTimeMillis();
        u.count("开播次数");
        return m.liveId;
    }

    private Object stopLive(Req r) {
        Room m = room(me(r), r.l("liveRoomId"));
        m.liveId = 0;
        m.liveBeginTime = null;
        return "200";
    }

    /** The room of this account that went live last, or null. */
    private Room liveRoom(User u) {
        Room best = null;
        for (Room m : rooms.values()) {
            if (m.owner.equals(u.account) && m.liveId > 0 && (best == null || m.liveBeginTime > best.liveBeginTime)) {
                best = m;
            }
        }
        return best;
    }

    private Object playReport(Req r) {
        User u = me(r);
        Room m = room(u, r.l("liveRoomId"));
        String version = r.s("version");
        if (version != null && m.ai.stream().anyMatch(v -> v.version.equals(version))) {
            m.aiConsumed.add(version);
        }
        u.count("话术播放次数");
        return "200";
    }

    private Object replyPlayed(Req r) {
        User u = me(r);
        Long id = r.need("id");
        for (OcrResult o : ocrResults) {
            if (o.id == id && rooms.containsKey(o.roomId) && rooms.get(o.roomId).owner.equals(u.account)) {
                o.played = true;
                return true;
            }
        }
        throw new Fail(404, "记录不存在");
    }

    // ------------------------------------------------------------------ live assistance

    private JSONObject configJson(AssistConfig c) {
        return obj("id", c.id, "type", c.type, "status", c.status, "timeInterval", c.timeInterval, "contentList", c.contentList);
    }

    private Object assistList(Req r) {
        User u = me(r);
        Map<String, Object> map = new LinkedHashMap<>();
        for (int type : new int[]{100, 200, 600}) {
            AssistConfig c = u.assist.get(type);
            if (c != null) {
                map.put(String.valueOf(type), type == 600 ? musicConfig(u) : configJson(c));
            }
        }
        return obj("liveAssistTypeConfigListMap", map);
    }

    private AssistConfig assistConfig(User u, Integer type) {
        if (type == null || (type != 100 && type != 200 && type != 600)) {
            throw new Fail(400, "辅助类型错误");
        }
        return u.assist.computeIfAbsent(type, t -> {
            AssistConfig c = new AssistConfig();
            c.id = nextId();
            c.type = t;
            if (t == 100) {
                c.timeInterval = 5;
                c.contentList = new ArrayList<>(DEFAULT_PHRASES.get(100));
            } else if (t == 200) {
                c.timeInterval = 10;
                c.contentList = new ArrayList<>(DEFAULT_PHRASES.get(200).subList(0, 1));
            }
            return c;
        });
    }

    /** status 1 starts, 2 stops that assistance. */
    private Object startStopAssist(Req r) {
        Integer status = r.i("status");
        if (status == null || (status != 1 && status != 2)) {
            throw new Fail(400, "状态错误");
        }
        assistConfig(me(r), r.i("assistType")).status = status;
        return "200";
    }

    /** addconfig (the app's add and update both post here): type, contentList, timeInterval. */
    private Object addAssistConfig(Req r) {
        AssistConfig c = assistConfig(me(r), r.i("type"));
        c.contentList = r.list("contentList");
        if (r.i("timeInterval") != null) {
            c.timeInterval = r.i("timeInterval");
        }
        return "200";
    }

    private Object deleteAssistConfig(Req r) {
        User u = me(r);
        Long id = r.l("id");
        Integer type = r.i("type");
        u.assist.values().removeIf(c -> (id != null && c.id == id) || (type != null && c.type == type));
        return "200";
    }

    private AssistResult newResult(Room m, int type, String content, String flag) {
        AssistResult a = new AssistResult();
        a.id = nextId();
        a.roomId = m.id;
        a.liveId = m.liveId;
        a.type = type;
        a.content = content;
        a.flag = flag;
        a.createTime = System.currentTimeMillis();
        a.voiceUrl = media.speech(content, voiceFor(m, null), 0);
        assistResults.add(a);
        return a;
    }

    /** actionType 100 (a viewer came in): a welcome from the type 100 phrases for the live room. */
    private Object userAction(Req r) {
        User u = me(r);
        Long roomId = r.l("liveRoomId");
        Room m = roomId != null ? room(u, roomId) : liveRoom(u);
        AssistConfig c = u.assist.get(100);
        if (!Integer.valueOf(100).equals(r.i("actionType")) || m == null || m.liveId == 0 || c == null
                || c.status != 1 || c.contentList.isEmpty()) {
            return "200";
        }
        String name = r.s("userName") != null ? r.s("userName") : r.s("nickName") != null ? r.s("nickName") : "新来的朋友";
        String phrase = c.contentList.get(u.stats.getOrDefault("新人欢迎次数", 0) % c.contentList.size());
        newResult(m, 100, phrase.replace(WELCOME_NAME, name).replace("{用户名}", name), null);
        u.count("新人欢迎次数");
        return "200";
    }

    /**
     * Unplayed welcome and time announcements of the live. Time announcements fall from the live's
     * start minute every timeInterval minutes (flag yyyyMMddHHmm), each made a minute ahead.
     */
    private Object assistResults(Req r) {
        User u = me(r);
        Room m = room(u, r.l("liveRoomId"));
        Long liveId = r.l("liveId");
        long live = liveId != null && liveId > 0 ? liveId : m.liveId;
        long now = System.currentTimeMillis(), nowMin = now / 60_000;
        AssistConfig c = u.assist.get(200);
        if (m.liveId > 0 && m.liveId == live && c != null && c.status == 1 && !c.contentList.isEmpty()) {
            int every = c.timeInterval == null || c.timeInterval < 1 ? 10 : c.timeInterval;
            long startMin = m.liveBeginTime / 60_000;
            for (long min = nowMin; min <= nowMin + 1; min++) {
                String flag = fmt("yyyyMMddHHmm", min * 60_000);
                if ((min - startMin) % every != 0
                        || assistResults.stream().anyMatch(a -> a.liveId == live && a.type == 200 && flag.equals(a.flag))) {
                    continue;
                }
                String time = fmt("HH点mm分", min * 60_000);
                newResult(m, 200, c.contentList.get(0).replace(TIME_NAME, time).replace("{当前时间}", time), flag);
                u.count("时间播报次数");
            }
        }
        String oldest = fmt("yyyyMMddHHmm", (nowMin - 1) * 60_000);
        List<Object> out = new ArrayList<>();
        for (AssistResult a : assistResults) {
            boolean fresh = a.type == 200 ? a.flag.compareTo(oldest) >= 0 : now - a.createTime < 10 * 60_000;
            if (a.roomId == m.id && a.liveId == live && !a.played && fresh) {
                out.add(obj("id", a.id, "liveRoomId", a.roomId, "type", a.type, "content", a.content, "flag", a.flag,
                        "voiceUrl", a.voiceUrl, "createTime", a.createTime));
            }
        }
        return out;
    }

    private Object assistPlayed(Req r) {
        User u = me(r);
        Long id = r.need("id");
        for (AssistResult a : assistResults) {
            if (a.id == id && rooms.containsKey(a.roomId) && rooms.get(a.roomId).owner.equals(u.account)) {
                a.played = true;
                return true;
            }
        }
        throw new Fail(404, "记录不存在");
    }

    // ------------------------------------------------------------------ OCR keyword replies

    /** The room that is live for this account, with its replies' keywords; null when none is live. */
    private Object ocrKeyWords(Req r) {
        Room m = liveRoom(me(r));
        if (m == null) {
            return null;
        }
        List<Object> list = new ArrayList<>();
        for (Long id : m.replyIds) {
            Reply p = replies.get(id);
            list.add(obj("id", p.id, "keyWords", p.keyWords, "replyContent", p.content));
        }
        return obj("liveRoomId", m.id, "version", String.valueOf(m.version), "liveId", m.liveId, "replyTemplates", list);
    }

    /**
     * A report of screen text: with replyId, that reply of the room; without, every reply of the
     * room with a keyword (split on , ， 、 ; and spaces) found in keyWords. Each becomes a result.
     */
    private Object ocrReport(Req r) {
        User u = me(r);
        Long roomId = r.l("liveRoomId");
        Room m = roomId != null ? room(u, roomId) : liveRoom(u);
        if (m == null || m.liveId == 0) {
            throw new Fail(400, "直播间未在直播中");
        }
        String text = r.s("keyWords") == null ? "" : r.s("keyWords");
        Long replyId = r.l("replyId");
        List<Reply> matched = new ArrayList<>();
        for (Long id : m.replyIds) {
            Reply p = replies.get(id);
            boolean hit = replyId != null ? p.id == replyId
                    : Arrays.stream(p.keyWords.split("[,，、;；\\s]+")).anyMatch(k -> !k.isEmpty() && text.contains(k));
            if (hit) {
                matched.add(p);
            }
        }
        if (replyId != null && matched.isEmpty()) {
            throw new Fail(404, "回复不在该直播间");
        }
        for (Reply p : matched) {
            OcrResult o = new OcrResult();
            o.id = nextId();
            o.roomId = m.id;
            o.liveId = m.liveId;
            o.replyId = p.id;
            o.keyWords = text.isBlank() ? p.keyWords : text;
            o.content = p.content;
            List<String> urls = voiceUrls(m, p.content, 0);
            o.voiceUrl = urls.isEmpty() ? null : urls.get(0);
            o.createTime = System.currentTimeMillis();
            ocrResults.add(o);
            u.count("关键词回复次数");
        }
        return "200";
    }

    /** Unplayed keyword-match results of the room's current live from the last 5 minutes. */
    private Object ocrResults(Req r) {
        Room m = room(me(r), r.l("liveRoomId"));
        long now = System.currentTimeMillis();
        List<Object> out = new ArrayList<>();
        for (OcrResult o : ocrResults) {
            if (o.roomId == m.id && m.liveId > 0 && o.liveId == m.liveId && !o.played && now - o.createTime < 5 * 60_000) {
                out.add(obj("id", o.id, "agentReplyId", o.replyId, "keyWords", o.keyWords, "content", o.content,
                        "voiceUrl", o.voiceUrl, "liveRoomId", o.roomId, "liveId", o.liveId, "createTime", o.createTime));
            }
        }
        return out;
    }
}
