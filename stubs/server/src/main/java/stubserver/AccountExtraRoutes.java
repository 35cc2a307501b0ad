package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;

/**
 * The account area's further routes: one-tap carrier sign-in (the OneLogin token is checked, as
 * the carrier's gateway would, by its signature) and the stats uploads (gzipped JSON arrays of
 * events and sessions, stored in "stats").
 */
final class AccountExtraRoutes extends Area {
    private final AccountRoutes accounts;

    AccountExtraRoutes(StubServer s) {
        super(s);
        accounts = new AccountRoutes(s);
    }

    @Override
    void register() {
        s.route("POST /user/login/onelogin", this::loginWithOneLogin);
        s.route("POST /service/report", this::report);
        s.route("POST /user/register", this::register);
        s.route("POST /user/register/email", this::registerByEmail);
        s.route("POST /user/login/password", this::loginWithPassword);
        s.route("PUT /user/password", this::changePassword);
        s.route("POST /user/certify", this::certify);
        s.route("GET /user/findback/nicks", this::findbackNicks);
        s.route("GET /user/findback/records", this::findbackRecords);
    }

    /** The token is "payload.signature", signed with the app's key; the phone inside signs in. */
    private Object loginWithOneLogin(Req r) throws Fail {
        String token = r.need("token"), processId = r.need("process_id");
        String appId = st.data.optString("onelogin_app_id");
        String[] parts = token.split("\\.");
        JSONObject payload;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(("onelogin:" + appId).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String sign = Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(parts[0].getBytes(StandardCharsets.UTF_8)));
            if (parts.length != 2 || !sign.equals(parts[1])) throw new Fail(400, "一键登录校验失败，请使用其他方式登录");
            payload = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[0]), StandardCharsets.UTF_8));
        } catch (Fail f) {
            throw f;
        } catch (Exception e) {
            throw new Fail(400, "一键登录校验失败，请使用其他方式登录");
        }
        if (!appId.equals(payload.optString("app_id")) || !processId.equals(payload.optString("process_id"))
                || payload.optLong("exp") < st.clock.millis()) {
            throw new Fail(400, "一键登录已过期，请重新登录");
        }
        if (st.get("onelogin_used", processId) != null) throw new Fail(400, "一键登录已过期，请重新登录");
        st.table("onelogin_used").put(processId, obj("id", processId));
        String phone = AccountRoutes.phone(payload.getString("phone").replaceAll("\\D", ""));
        JSONObject u = st.userByPhone(phone);
        boolean created = u == null;
        if (created) u = st.createUser(phone);
        return accounts.login(u, st.openSession(u), created);
    }

    /** A new account by phone: the SMS code proves the phone, which no account may have yet. */
    private Object register(Req r) throws Fail {
        String phone = AccountRoutes.phone(r.need("phone"));
        if (st.userByPhone(phone) != null) throw new Fail(409, "该手机号已注册，请直接登录");
        String password = r.need("password");
        if (password.length() < 6) throw new Fail(400, "密码至少6位");
        accounts.checkCode(phone, r.need("code"), r.get("ticket"));
        JSONObject u = st.createUser(phone);
        u.put("password", AccountRoutes.sha1(password));
        return accounts.login(u, st.openSession(u), true);
    }

    /** A new account by email: the device's image captcha must be typed right; the email must be free. */
    private Object registerByEmail(Req r) throws Fail {
        String email = r.need("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "邮箱格式不对");
        for (JSONObject x : st.table("users").values()) {
            if (email.equalsIgnoreCase(x.optString("email"))) throw new Fail(409, "该邮箱已注册，请直接登录");
        }
        String password = r.need("password");
        if (password.length() < 6) throw new Fail(400, "密码长度最少为6位");
        if (!captchaPassed(r, r.get("captcha"), r.get("ticket"))) throw new Fail(400, "验证码不正确");
        JSONObject u = st.createUser(null);
        u.put("email", email).put("email_verified", 0).put("password", AccountRoutes.sha1(password));
        return accounts.login(u, st.openSession(u), true);
    }

    /** Signs in with a phone, email or uid and the account's password. */
    private Object loginWithPassword(Req r) throws Fail {
        String account = r.need("account");
        JSONObject u = account.contains("@") ? null : st.userByPhone(account);
        if (u == null) {
            for (JSONObject x : st.table("users").values()) if (account.equalsIgnoreCase(x.optString("email"))) u = x;
        }
        if (u == null) u = st.user(account);
        if (u == null || !u.has("password") || !u.getString("password").equals(AccountRoutes.sha1(r.need("password")))) {
            throw new Fail(400, "账号或密码不正确");
        }
        return accounts.login(u, st.openSession(u), false);
    }

    /** A new password; the old one must be given when the account has one. */
    private Object changePassword(Req r) throws Fail {
        JSONObject me = me(r);
        if (me.has("password") && !me.getString("password").equals(AccountRoutes.sha1(r.get("old_password", "")))) {
            throw new Fail(400, "原密码不正确");
        }
        String password = r.need("password");
        if (password.length() < 6 || password.length() > 20) throw new Fail(400, "新密码需为6-20位");
        me.put("password", AccountRoutes.sha1(password));
        return ok("密码修改成功");
    }

    /** Real-name certification: a name and an ID number whose check digit (GB 11643) is right. */
    private Object certify(Req r) throws Fail {
        JSONObject me = me(r);
        String name = r.need("name").trim(), id = r.need("id_number").trim().toUpperCase();
        if (name.isEmpty()) throw new Fail(400, "请输入真实姓名");
        if (!id.matches("\\d{17}[\\dX]") || id.charAt(17) != checkDigit(id)) throw new Fail(400, "身份证号不正确");
        me.put("certify_state", 1).put("certify_name", name).put("certify_id", id);
        return ok("认证成功");
    }

    static char checkDigit(String id) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11);
    }

    /** The account's nickname among other users' (sorted, so its place tells nothing). */
    private Object findbackNicks(Req r) throws Fail {
        JSONObject u = user(r.need("uid"));
        java.util.TreeSet<String> names = new java.util.TreeSet<>();
        names.add(u.optString("nickname"));
        for (JSONObject other : st.table("users").values()) {
            if (names.size() >= 6) break;
            if (!other.optString("nickname").isEmpty()) names.add(other.optString("nickname"));
        }
        JSONArray items = new JSONArray();
        for (String n : names) items.put(obj("name", n, "birth", ""));
        return obj("items", items);
    }

    /** The birthday records saved in the account among other accounts' (sorted by name). */
    private Object findbackRecords(Req r) throws Fail {
        JSONObject u = user(r.need("uid"));
        java.util.TreeMap<String, JSONObject> records = new java.util.TreeMap<>();
        for (JSONObject b : st.rows("birthdays", b -> uid(u).equals(b.optString("uid")))) records.put(b.optString("name"), b);
        int own = records.size();
        for (JSONObject b : st.rows("birthdays", b -> !uid(u).equals(b.optString("uid")))) {
            if (records.size() >= own + 4) break;
            records.putIfAbsent(b.optString("name"), b);
        }
        JSONArray items = new JSONArray();
        for (JSONObject b : records.values()) {
            items.put(obj("name", b.optString("name"), "birth", b.optInt("y") + "-" + b.optInt("m") + "-" + b.optInt("d")));
        }
        return obj("items", items);
    }

    /** A stats upload: the gzipped JSON array of events; each is stored with the device that sent it. */
    private Object report(Req r) throws Fail {
        String text;
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(r.body))) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new Fail(400, "bad stats body");
        }
        JSONArray events = new JSONArray(text);
        for (int i = 0; i < events.length(); i++) st.insert("stats", obj("udid", r.udid(), "event", events.get(i)));
        return ok("").put("count", events.length());
    }
}
