// Stand-in for the app's HTTP backend, for tests and the local start; not the real server.
// Plain JDK HttpServer + Gson. All state lives in memory; every answer is computed from that
// state by the rules below (no canned replies). One server also carries WeChatStub's paths.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubBackend {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RND = new SecureRandom();
    private static final String GOLD = "2001", CASH = "2002";
    // Task definitions: id, type, title, num, gold reward.
    private static final String[][] TASKS = {
            {"1", "1", "看视频领金币", "5", "100"}, {"2", "2", "试玩广告", "3", "200"},
            {"3", "3", "看小视频", "10", "50"}, {"4", "9", "每日签到", "1", "50"}};
    private static final int[] SIGN_GOLD = {10, 20, 30, 40, 50, 60, 100};
    private static final int[] CUP_GOLD = {10, 20, 30, 40, 50, 60, 70, 80};
    private static final int ENVELOPES_PER_DAY = 10;

    private static final class User {
        String id, token, phone = "", openid = "", nickname = "", headImg = "", code;
        long gold;
        BigDecimal money = money(BigDecimal.ZERO);
        boolean newRewardTaken, boundInvitation;
        String alipayId, alipayName;
        final List<User> apprentices = new ArrayList<>();
        final List<Msg> messages = new ArrayList<>();   // newest first
        final List<JsonObject> cash = new ArrayList<>(); // withdrawal records, newest first
        JsonArray lastReward;                            // what doubleReward would credit again
        int signStreak;
        LocalDate lastSign;
        // Daily counters, reset by roll() when the day changes.
        LocalDate day;
        int cupsLeft, envelopesTaken;
        final Map<String, int[]> tasks = new HashMap<>();      // task id -> {finish_num, received}
    }

    private static final class Msg {
        final String title, content, addtime = String.valueOf(System.currentTimeMillis() / 1000);
        boolean read;
        Msg(String title, String content) { this.title = title; this.content = content; }
    }

    /** A refused request: answered with this status and message and data null. */
    private static final class Refused extends RuntimeException {
        final int status;
        Refused(int status, String msg) { super(msg, null, false, false); this.status = status; }
    }

    private interface Open { JsonElement run(Map<String, String> form, String token); }
    private interface Act { JsonElement run(User u, Map<String, String> form); }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Open> openActions = new HashMap<>();
    private final Map<String, Act> userActions = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, User> touristOfDevice = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>(), lastSmsCode = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private int nextId = 1;

    private StubBackend(HttpServer server) {
        this.server = server;
        openActions.put("MemberNew/tourist_login", this::touristLogin);
        openActions.put("MemberNew/telsvcode", (f, t) -> sendSmsCode(f.getOrDefault("phone", "")));
        openActions.put("MemberNew/phone_login", this::phoneLogin);
        openActions.put("MemberNew/wechat_login", this::wechatLogin);
        openActions.put("SignNew/SignList", (f, t) -> signList());
        openActions.put("DrinkNew/drinkList", (f, t) -> drinkList());
        userActions.put("MemberNew/getUserInfo", (u, f) -> json(u));
        userActions.put("MemberNew/bindingSuperior", this::bindSuperior);
        userActions.put("MemberNew/doubleReward", (u, f) -> doubleReward(u));
        userActions.put("MemberNew/Aopinfo", (u, f) -> alipayInfo(u));
        userActions.put("MemberNew/bindingAop", this::bindAlipay);
        userActions.put("MemberNew/NexusList", (u, f) -> page(apprentices(u), f));
        userActions.put("CashNew/apply", this::applyCash);
        userActions.put("CashNew/getList", (u, f) -> page(u.cash, f));
        userActions.put("CashNew/exchange", this::exchange);
        userActions.put("MsgNew/messageList", this::messageList);
        userActions.put("TaskNew/get_task_list", (u, f) -> taskList(u));
        userActions.put("TaskNew/Callback", this::taskCallback);
        userActions.put("TaskNew/receive", this::taskReceive);
        userActions.put("TaskNew/Reporting", this::report);
        userActions.put("TaskNew/getEnvelopes", (u, f) -> envelope(u));
        userActions.put("TaskNew/new_reward_receive", (u, f) -> newUserReward(u));
        // sign_day: index of the last signed day of the streak (-1: none), the cell the grid ticks last.
        userActions.put("SignNew/UserSign", (u, f) -> obj("sign_day", streak(u) - 1, "today", signedToday(u) ? 1 : 0));
        userActions.put("SignNew/SignIn", (u, f) -> signIn(u));
        userActions.put("DrinkNew/drink", (u, f) -> obj("surplus", u.cupsLeft));
        userActions.put("DrinkNew/receive", (u, f) -> drink(u));
        server.createContext("/media.php", this::handle);
        WeChatStub.register(server);
        server.setExecutor(pool);
        server.start();
    }

    // ---- public API ----

    /** Starts a fresh backend (and the WeChat stand-in) on 127.0.0.1, on a free port. */
    public static StubBackend start() throws IOException {
        return new StubBackend(HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0));
    }

    /** Base URL, e.g. "http://127.0.0.1:40123/"; serves /media.php and WeChat's /sns/ paths. */
    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    /** The text message stand-in: the last code sent to this phone (kept after it was used), or null. */
    public synchronized String codeFor(String phone) { return lastSmsCode.get(phone); }

    /** Credits cash (yuan, e.g. "150") to the user with this id, as the operator's side would. */
    public synchronized void credit(String userId, String yuan) {
        User u = find(x -> x.id.equals(userId));
        u.money = money(u.money.add(new BigDecimal(yuan)));
    }

    /** How many times this action (e.g. "MemberNew/tourist_login") was answered, refusals included. */
    public synchronized int hits(String action) { return hits.getOrDefault(action, 0); }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
        Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), UTF_8));
        String action = query.getOrDefault("s", ""), token = ex.getRequestHeaders().getFirst("token");
        JsonObject out;
        synchronized (this) {
            hits.merge(action, 1, Integer::sum);
            try {
                JsonElement data = dispatch(action, form, token == null ? "" : token);
                out = obj("status", 200, "msg", "ok", "data", data == null ? new JsonObject() : data);
            } catch (Refused r) {
                out = obj("status", r.status, "msg", r.getMessage(), "data", JsonNull.INSTANCE);
            }
        }
        send(ex, out);
    }

    private JsonElement dispatch(String action, Map<String, String> form, String token) {
        Open open = openActions.get(action);
        if (open != null) return open.run(form, token);
        Act act = userActions.get(action);
        if (act == null) throw new Refused(404, "接口不存在: " + action);
        User u = byToken.get(token);
        if (u == null) throw new Refused(503, "登录已过期");
        roll(u);
        return act.run(u, form);
    }

    static void send(HttpExchange ex, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** Parses "a=1&b=2" (form body or query string), URL-decoding as UTF-8. */
    static Map<String, String> parse(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    // ---- accounts ----

    private JsonElement touristLogin(Map<String, String> f, String token) {
        User u = byToken.get(token);
        if (u != null) return json(u);
        String device = f.getOrDefault("device", "");
        u = touristOfDevice.get(device);
        if (u == null || !u.phone.isEmpty() || !u.openid.isEmpty()) {
            u = newUser();
            u.nickname = "游客" + u.id;
            touristOfDevice.put(device, u);
        }
        return json(u);
    }

    private JsonElement sendSmsCode(String phone) {
        if (phone.isEmpty()) throw no("请输入手机号");
        if (!phone.matches("1\\d{10}")) throw no("手机号格式错误");
        // Six digits, sent to the phone by text message (codeFor) and never in the answer.
        String code = String.valueOf(100_000 + RND.nextInt(900_000));
        smsCodes.put(phone, code);
        lastSmsCode.put(phone, code);
        return new JsonPrimitive("");
    }

    private JsonElement phoneLogin(Map<String, String> f, String token) {
        String phone = f.getOrDefault("phone", ""), code = f.getOrDefault("code", "");
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) throw no("验证码错误");
        smsCodes.remove(phone);
        User u = find(x -> x.phone.equals(phone));
        if (u == null) {
            // A tourist gets the phone; a signed-in user moves to it (changing the bound phone).
            User current = byToken.get(token);
            u = current != null ? current : newUser();
            u.phone = phone;
        }
        if (u.nickname.isEmpty()) u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        return json(u);
    }

    private JsonElement wechatLogin(Map<String, String> f, String token) {
        String openid = f.getOrDefault("openid", ""), nick = f.getOrDefault("nickname", ""),
                head = f.getOrDefault("head_img", "");
        if (openid.isEmpty()) throw no("微信授权失败");
        User u = find(x -> x.openid.equals(openid));
        if (u == null) {
            User current = byToken.get(token);
            u = current != null && current.openid.isEmpty() ? current : newUser();
            u.openid = openid;
        }
        if (!nick.isEmpty()) u.nickname = nick;
        if (!head.isEmpty()) u.headImg = head;
        return json(u);
    }

    private User newUser() {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.token = randomString("0123456789abcdef", 32);
        do u.code = randomString("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
        while (find(x -> x.code.equals(u.code)) != null);
        users.add(u);
        byToken.put(u.token, u);
        return u;
    }

    private JsonElement bindSuperior(User u, Map<String, String> f) {
        String code = f.getOrDefault("code", "").trim();
        if (code.equals(u.code)) throw no("不能绑定自己的邀请码");
        User master = find(x -> x.code.equals(code));
        if (master == null) throw no("邀请码不存在");
        if (u.boundInvitation) throw no("已绑定过邀请码");
        u.boundInvitation = true;
        master.apprentices.add(u);
        message(u, "绑定邀请码成功", "<p>您已成功绑定邀请码 <b>" + code + "</b>，师傅是 " + master.nickname + "。</p>");
        message(master, "新徒弟加入", "<p><b>" + u.nickname + "</b> 填写了您的邀请码，成为了您的徒弟。</p>");
        return null;
    }

    private List<JsonObject> apprentices(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (User a : u.apprentices) list.add(obj("nickname", a.nickname, "money", a.money.toPlainString(), "gold", String.valueOf(a.gold)));
        return list;
    }

    // ---- money ----

    private JsonElement alipayInfo(User u) {
        if (u.alipayId == null) throw no("未绑定支付宝");
        return obj("alipay_id", u.alipayId, "name", u.alipayName);
    }

    private JsonElement bindAlipay(User u, Map<String, String> f) {
        String id = f.getOrDefault("alipay_id", ""), name = f.getOrDefault("name", "");
        if (id.isEmpty() || name.isEmpty()) throw no("请填写支付宝账号和姓名");
        u.alipayId = id;
        u.alipayName = name;
        return null;
    }

    private JsonElement applyCash(User u, Map<String, String> f) {
        if (u.alipayId == null) throw no("请先绑定支付宝");
        BigDecimal amount;
        try { amount = money(new BigDecimal(f.getOrDefault("money", "0").trim())); } catch (NumberFormatException e) { amount = BigDecimal.ZERO; }
        if (amount.signum() <= 0 || amount.compareTo(u.money) > 0) throw no("余额不足");
        u.money = u.money.subtract(amount);
        String text = "<p>您申请提现 <b>" + amount + "</b> 元到支付宝账号 " + u.alipayId + "（" + u.alipayName + "），正在审核中。</p>";
        u.cash.add(0, obj("title", "提现 " + amount + " 元", "content", text, "addtime", String.valueOf(System.currentTimeMillis() / 1000),
                "is_read", 0, "status", "1", "type", "2", "money", amount.toPlainString(), "finishtime", ""));
        message(u, "提现申请已提交", text);
        return null;
    }

    private JsonElement exchange(User u, Map<String, String> f) {
        long g = integer(f.get("gold"));
        if (g < 1000) throw no("金币不足1000");
        if (g > u.gold) throw no("金币不足");
        u.gold -= g;
        u.money = money(u.money.add(BigDecimal.valueOf(g).divide(BigDecimal.valueOf(1000), 2, RoundingMode.DOWN)));
        return null;
    }

    private JsonElement messageList(User u, Map<String, String> f) {
        List<JsonObject> all = new ArrayList<>();
        for (Msg m : u.messages) all.add(obj("title", m.title, "content", m.content, "addtime", m.addtime, "is_read", m.read ? 1 : 0));
        JsonArray shown = page(all, f);
        int from = (int) Math.max(0, (integer(f.getOrDefault("page", "1")) - 1) * pageSize(f));
        for (int i = from; i < from + shown.size(); i++) u.messages.get(i).read = true;
        return shown;
    }

    // ---- rewards, tasks, envelopes ----

    private JsonArray credit(User u, JsonArray rewards, boolean remember) {
        for (JsonElement e : rewards) {
            JsonObject r = e.getAsJsonObject();
            long n = Long.parseLong(r.get("number").getAsString());
            if (GOLD.equals(r.get("reward_type").getAsString())) u.gold += n;
            else u.money = money(u.money.add(BigDecimal.valueOf(n)));
        }
        if (remember) u.lastReward = rewards;
        return rewards;
    }

    private JsonElement doubleReward(User u) {
        if (u.lastReward == null) throw no("没有可翻倍的奖励");
        JsonArray r = u.lastReward;
        u.lastReward = null;
        return credit(u, r, false);
    }

    private JsonElement newUserReward(User u) {
        if (u.newRewardTaken) throw no("新人红包已领取");
        u.newRewardTaken = true;
        return credit(u, reward(CASH, 1), true);
    }

    private JsonArray taskList(User u) {
        JsonArray list = new JsonArray();
        for (String[] t : TASKS) {
            int[] p = progress(u, t[0]);
            list.add(obj("id", t[0], "type", t[1], "title", t[2], "num", t[3], "finish_num", p[0],
                    "is_finish", flag(p[0] >= Integer.parseInt(t[3])), "is_receive", flag(p[1] == 1),
                    "reward", reward(GOLD, Long.parseLong(t[4]))));
        }
        return list;
    }

    /** The task named by task_id (or, if that is empty, by type). */
    private static String[] task(Map<String, String> f) {
        String id = f.getOrDefault("task_id", ""), type = f.getOrDefault("type", "");
        for (String[] t : TASKS) if (id.isEmpty() ? t[1].equals(type) : t[0].equals(id)) return t;
        throw no("任务不存在");
    }

    private JsonElement taskCallback(User u, Map<String, String> f) {
        String[] t = task(f);
        int[] p = progress(u, t[0]);
        if (p[0] >= Integer.parseInt(t[3])) throw no("任务已完成");
        p[0]++;
        return reward(GOLD, Long.parseLong(t[4]));
    }

    private JsonElement taskReceive(User u, Map<String, String> f) {
        String[] t = task(f);
        int[] p = progress(u, t[0]);
        if (p[0] < Integer.parseInt(t[3])) throw no("任务未完成");
        if (p[1] == 1) throw no("奖励已领取");
        p[1] = 1;
        return obj("id", t[0], "type", t[1], "reward", credit(u, reward(GOLD, Long.parseLong(t[4])), true));
    }

    private JsonElement report(User u, Map<String, String> f) {
        String type = f.getOrDefault("type", "");
        if (!"2".equals(type)) {
            // Type "1" is one short video watched: one step of the type-3 task, up to its num.
            for (String[] t : TASKS) {
                if ("1".equals(type) && t[1].equals("3")) {
                    int[] p = progress(u, t[0]);
                    p[0] = Math.min(p[0] + 1, Integer.parseInt(t[3]));
                }
            }
            return new JsonArray();
        }
        if (u.envelopesTaken >= ENVELOPES_PER_DAY) throw no("今日红包已领完");
        int box = u.envelopesTaken + 1;
        if (!String.valueOf(box).equals(f.get("box"))) throw no("红包已领取");
        u.envelopesTaken++;
        return credit(u, envelopeReward(box), true);
    }

    private JsonElement envelope(User u) {
        if (u.envelopesTaken >= ENVELOPES_PER_DAY) throw no("今日红包已领完");
        String box = String.valueOf(u.envelopesTaken + 1);
        return obj("id", box, "type", "envelope", "box", box, "count_down", "30", "reward", envelopeReward(u.envelopesTaken + 1));
    }

    private static JsonArray envelopeReward(int box) { return reward(GOLD, Math.min(10L * box, 100)); }

    // ---- sign-in and drinking ----

    private static JsonArray signList() {
        JsonArray days = new JsonArray();
        for (int g : SIGN_GOLD) days.add(obj("reward", reward(GOLD, g)));
        return days;
    }

    private static boolean signedToday(User u) { return LocalDate.now().equals(u.lastSign); }

    /** Days signed in the current streak (0..7). */
    private static int streak(User u) {
        if (u.lastSign == null || u.lastSign.isBefore(LocalDate.now().minusDays(1))) return 0;
        return signedToday(u) || u.signStreak < SIGN_GOLD.length ? u.signStreak : 0;
    }

    private JsonElement signIn(User u) {
        if (signedToday(u)) throw no("今天已签到");
        int day = streak(u);
        JsonArray r = credit(u, reward(GOLD, SIGN_GOLD[day]), true);
        u.signStreak = day + 1;
        u.lastSign = LocalDate.now();
        for (String[] t : TASKS) if (t[1].equals("9")) progress(u, t[0])[0] = Integer.parseInt(t[3]);
        return r;
    }

    private static JsonArray drinkList() {
        JsonArray cups = new JsonArray();
        for (int g : CUP_GOLD) cups.add(obj("currency", String.valueOf(g)));
        return cups;
    }

    private JsonElement drink(User u) {
        if (u.cupsLeft == 0) throw no("今天的水已经喝完了");
        JsonArray r = credit(u, reward(GOLD, CUP_GOLD[CUP_GOLD.length - u.cupsLeft]), true);
        u.cupsLeft--;
        return r;
    }

    // ---- helpers ----

    /** Starts a new day for the user's daily counters (cups, envelopes, task progress). */
    private static void roll(User u) {
        LocalDate today = LocalDate.now();
        if (today.equals(u.day)) return;
        u.day = today;
        u.cupsLeft = CUP_GOLD.length;
        u.envelopesTaken = 0;
        u.tasks.clear();
    }

    private static int[] progress(User u, String taskId) { return u.tasks.computeIfAbsent(taskId, k -> new int[2]); }

    private static void message(User u, String title, String html) { u.messages.add(0, new Msg(title, html)); }

    private User find(Predicate<User> p) {
        for (User u : users) if (p.test(u)) return u;
        return null;
    }

    private static JsonObject json(User u) {
        return obj("id", u.id, "token", u.token, "phone", u.phone, "openid", u.openid, "nickname", u.nickname,
                "head_img", u.headImg, "code", u.code, "gold", String.valueOf(u.gold), "money", u.money.toPlainString(),
                "sub_money", u.apprentices.stream().map(a -> a.money).reduce(money(BigDecimal.ZERO), BigDecimal::add).toPlainString(),
                "is_new_reward", flag(u.newRewardTaken), "is_bind_invitation", flag(u.boundInvitation));
    }

    private static JsonArray reward(String type, long number) {
        JsonArray a = new JsonArray();
        a.add(obj("reward_type", type, "number", String.valueOf(number)));
        return a;
    }

    /** One page (page from 1, page_num items, default 10) of the list. */
    private static JsonArray page(List<JsonObject> all, Map<String, String> f) {
        JsonArray out = new JsonArray();
        long from = Math.max(0, (integer(f.getOrDefault("page", "1")) - 1) * pageSize(f));
        for (long i = from; i < Math.min(all.size(), from + pageSize(f)); i++) out.add(all.get((int) i));
        return out;
    }

    private static long pageSize(Map<String, String> f) { long n = integer(f.get("page_num")); return n > 0 ? n : 10; }

    /** Builds a JsonObject from key/value pairs; values are JsonElements, Numbers or strings. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], (String) v);
        }
        return o;
    }

    private static String flag(boolean b) { return b ? "1" : "0"; }

    private static BigDecimal money(BigDecimal v) { return v.setScale(2, RoundingMode.DOWN); }

    private static long integer(String s) {
        try { return s == null ? 0 : Long.parseLong(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static String randomString(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(RND.nextInt(alphabet.length())));
        return sb.toString();
    }

    private static Refused no(String msg) { return new Refused(400, msg); }
}
