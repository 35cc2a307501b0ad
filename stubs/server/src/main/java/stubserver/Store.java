package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The server's data, in memory: named tables of JSON records (users, sessions, codes, posts,
 * orders, wallet records, ...). The fixed catalogue (cards, spreads, masters, goods, gifts, ...)
 * comes from data.json. Money is kept in hundredths (fen) and moves only through
 * {@link #confirmPayment}.
 */
public class Store {
    private final AtomicLong ids = new AtomicLong(1000);
    public final JSONObject data = load();
    public final SecureRandom random = new SecureRandom();
    /** The server's clock; a test may set another one (e.g. to move to the next day). */
    public volatile Clock clock = Clock.systemDefaultZone();

    public Store() {
        for (JSONObject m : list("masters")) {
            JSONObject u = new JSONObject(m, names(m));
            u.put("role", "master");
            table("users").put(u.getString("uid"), u);
        }
        for (JSONObject p : list("posts")) insert("posts", new JSONObject(p, names(p)));
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** Named tables of records, created on first use. */
    private final Map<String, Map<String, JSONObject>> tables = new ConcurrentHashMap<>();

    /** Uploaded files by key (served under /files/). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public Map<String, JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    /** Adds a record under a new "id" (kept if given), stamped with "created_at" (epoch s). */
    public JSONObject insert(String table, JSONObject row) {
        long seq = nextId();
        if (!row.has("id")) row.put("id", String.valueOf(seq));
        if (!row.has("created_at")) row.put("created_at", now());
        row.put("seq", seq);
        table(table).put(row.getString("id"), row);
        return row;
    }

    /** The records of a table that match, newest (last inserted) first. */
    public List<JSONObject> rows(String table, Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : table(table).values()) if (filter.test(o)) out.add(o);
        out.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("seq", o.optLong("id"))).reversed());
        return out;
    }

    public JSONObject get(String table, String id) {
        return id == null ? null : table(table).get(id);
    }

    // ---------------------------------------------------------------- time

    public long now() {
        return clock.millis() / 1000;
    }

    public LocalDate today() {
        return LocalDate.now(clock);
    }

    // ---------------------------------------------------------------- catalogue (data.json)

    /** The catalogue list under a key, as records. */
    public List<JSONObject> list(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = data.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /** The catalogue record under a key whose "id" (or "uid") is the given one. */
    public JSONObject find(String key, String id) {
        for (JSONObject o : list(key)) {
            if (o.optString("id", o.optString("uid")).equals(id)) return o;
        }
        return null;
    }

    public static String[] names(JSONObject o) {
        JSONArray n = o.names();
        String[] out = new String[n == null ? 0 : n.length()];
        for (int i = 0; i < out.length; i++) out[i] = n.getString(i);
        return out;
    }

    // ---------------------------------------------------------------- users and sessions

    public JSONObject user(String uid) {
        return get("users", uid);
    }

    public JSONObject userByPhone(String phone) {
        for (JSONObject u : table("users").values()) if (phone.equals(u.optString("phone"))) return u;
        return null;
    }

    /** A new account for a phone (or none); its nickname is the default one until changed. */
    public JSONObject createUser(String phone) {
        String uid = String.valueOf(nextId());
        String tail = phone == null || phone.length() < 4 ? uid : phone.substring(phone.length() - 4);
        JSONObject u = StubServer.obj("uid", uid, "phone", phone == null ? "" : phone, "nickname", "用户" + tail,
                "is_default_nickname", 1, "role", "user", "balance", 0, "created_at", now());
        table("users").put(uid, u);
        return u;
    }

    /** Opens a session: the token the app sends back as OI-AUTH. */
    public String openSession(JSONObject user) {
        String token = token(24);
        table("sessions").put(token, StubServer.obj("id", token, "uid", user.getString("uid"), "created_at", now()));
        return token;
    }

    /** The user of a session token, or null. */
    public JSONObject sessionUser(String token) {
        JSONObject s = token == null || token.isEmpty() ? null : get("sessions", token);
        return s == null ? null : user(s.getString("uid"));
    }

    public String token(int length) {
        String abc = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(abc.charAt(random.nextInt(abc.length())));
        return sb.toString();
    }

    public String digits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    // ---------------------------------------------------------------- codes

    public String lastSmsCode(String phone) {
        JSONObject c = get("sms", phone);
        return c == null ? null : c.optString("code", null);
    }

    public String lastCaptcha(String udid) {
        JSONObject c = get("captcha", udid);
        return c == null ? null : c.optString("text", null);
    }

    // ---------------------------------------------------------------- money

    /** A user's notice in their message box (thread: sys, reply, follow, order, birthday). */
    public JSONObject notify(String uid, String thread, String title, String content, String url) {
        return insert("notices", StubServer.obj("uid", uid, "thread", thread, "title", title,
                "content", content, "url", url == null ? "" : url, "read", 0));
    }

    /** Moves money in or out of a user's wallet, with its record (amount in fen, + in, - out). */
    public void wallet(JSONObject user, long amount, String subject, String desc) {
        synchronized (user) {
            user.put("balance", user.optLong("balance") + amount);
        }
        insert("wallet_records", StubServer.obj("uid", user.getString("uid"), "subject", subject,
                "desc", desc, "amount", amount));
    }

    /** A new unpaid order (status 1; above 4 is paid, 0 cancelled) of a kind, price in fen. */
    public JSONObject newOrder(JSONObject user, String kind, long price, String title) {
        return insert("orders", StubServer.obj("uid", user.getString("uid"), "kind", kind, "price", price,
                "title", title, "status", 1));
    }

    /** What paying an order of a kind does (registered by the route areas). */
    private final Map<String, Consumer<JSONObject>> onPaid = new ConcurrentHashMap<>();

    public void onPaid(String kind, Consumer<JSONObject> effect) {
        onPaid.put(kind, effect);
    }

    /**
     * The payment of an order is confirmed ("external" by a payment provider, "wallet" from the
     * balance): the order turns paid and its effect runs, once. A cancelled order stays cancelled.
     */
    public boolean confirmPayment(String orderId, String via) {
        JSONObject o = get("orders", orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        synchronized (o) {
            if (o.optInt("status") > 4 || o.optInt("status") == 0) return false;
            o.put("status", 5).put("paid_via", via).put("paid_at", now());
        }
        Consumer<JSONObject> effect = onPaid.get(o.getString("kind"));
        if (effect != null) effect.accept(o);
        return true;
    }

    private static JSONObject load() {
        try (InputStream in = Store.class.getResourceAsStream("/data.json")) {
            return in == null ? new JSONObject() : new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
