package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.imageio.ImageIO;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;

/**
 * Captchas, SMS codes, signing in (phone or a third-party account), sessions, finding an account
 * back. An SMS code is made per phone and lives 10 minutes; the second SMS within a minute needs
 * an image captcha (429), and after five SMS in a day only a voice code is sent (428).
 */
final class AccountRoutes extends Area {
    static final int CODE_SECONDS = 600, RESEND_SECONDS = 60, SMS_PER_DAY = 5;

    AccountRoutes(StubServer s) {
        super(s);
    }

    @Override
    void register() {
        s.route("GET /captcha", this::captcha);
        s.route("POST /captcha/check", this::checkCaptcha);
        s.route("POST /sms/code", r -> sendCode(r, false));
        s.route("POST /sms/voice", r -> sendCode(r, true));
        s.route("POST /user/login/phone", this::loginByPhone);
        s.route("POST /user/login/sns", this::loginBySns);
        s.route("POST /user/login/sns/verify", this::bindSnsAndLogin);
        s.route("GET /user/detail", r -> login(me(r), r.auth(), false));
        s.route("POST /user/sns", this::connectSns);
        s.route("DELETE /user/sns", this::disconnectSns);
        s.route("GET /sns/weixin/token", this::weixinToken);
        s.route("GET /sns/weixin/userinfo", this::weixinUser);
        s.route("GET /sns/weixin/status", r -> obj("subscribe", me(r).optInt("wx_subscribe")));
        s.route("PUT /user/phone", this::changePhone);
        s.route("DELETE /user/session", this::logout);
        s.route("POST /user/password/forgot", this::forgotPassword);
        s.route("POST /user/email/verify", this::verifyEmail);
        s.route("POST /user/password/reset", this::resetByPhone);
        s.route("GET /user/findback/account", this::findAccount);
        s.route("POST /user/findback/nick", r -> findbackCheck(r, "nickname"));
        s.route("POST /user/findback/birth", r -> findbackCheck(r, "birth"));
        s.route("POST /user/findback/items", this::findbackItems);
        s.route("POST /user/findback/password", this::findbackPassword);
    }

    // ---------------------------------------------------------------- image captcha

    /** A new image captcha for the device: {"ticket", "img" (base64 png), "length"}. */
    private Object captcha(Req r) {
        String text = st.digits(4);
        String ticket = st.token(16);
        st.table("captcha").put(r.udid(), obj("id", r.udid(), "ticket", ticket, "text", text, "passed", 0));
        return obj("ticket", ticket, "img", png(text), "length", text.length());
    }

    /** Checks the device's last captcha; a passed one lets the next SMS through. */
    private Object checkCaptcha(Req r) throws Fail {
        JSONObject c = st.get("captcha", r.udid());
        if (c == null || !c.getString("text").equalsIgnoreCase(r.need("code"))) throw new Fail(400, "图形验证码不正确");
        c.put("passed", 1);
        return ok("验证通过");
    }

    /** The digits 0-9 as 3x5 pixel glyphs, row by row. */
    private static final String[] GLYPHS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111"};

    /** The captcha picture: the digits drawn 4 pixels per dot, with noise dots (no fonts needed). */
    private String png(String digits) {
        int scale = 4, w = (digits.length() * 4 + 1) * scale, h = 7 * scale;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, st.random.nextInt(12) == 0 ? 0x999999 : 0xFFFFFF);
        for (int i = 0; i < digits.length(); i++) {
            String g = GLYPHS[digits.charAt(i) - '0'];
            for (int dot = 0; dot < 15; dot++) {
                if (g.charAt(dot) != '1') continue;
                int x0 = (1 + i * 4 + dot % 3) * scale, y0 = (1 + dot / 3) * scale;
                for (int x = x0; x < x0 + scale; x++) for (int y = y0; y < y0 + scale; y++) img.setRGB(x, y, 0x333333);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    // ---------------------------------------------------------------- SMS and voice codes

    private Object sendCode(Req r, boolean voice) throws Fail {
        String phone = phone(r.need("phone"));
        JSONObject c = st.get("sms", phone);
        if (c == null || !c.optString("day").equals(st.today().toString())) {
            c = obj("id", phone, "day", st.today().toString(), "sms_count", 0, "sms_at", 0, "voice_at", 0);
            st.table("sms").put(phone, c);
        }
        long now = st.now();
        if (voice) {
            if (now - c.getLong("voice_at") < RESEND_SECONDS) throw new Fail(400, "语音验证码已发出，请稍后再试");
            c.put("voice_at", now);
        } else {
            String captcha = r.get("captcha"), ticket = r.get("captcha_ticket");
            boolean passed = (ticket != null && !ticket.isEmpty()) && captchaPassed(r, captcha, ticket);
            if (ticket != null && !ticket.isEmpty() && !passed) throw new Fail(400, "图形验证码不正确");
            if (c.getInt("sms_count") >= SMS_PER_DAY) throw new Fail(428, "今天的短信验证码已达上限，我们将通过电话告诉您验证码");
            if (!passed && now - c.getLong("sms_at") < RESEND_SECONDS) throw new Fail(429, "发送太频繁，请输入图形验证码");
            c.put("sms_at", now).put("sms_count", c.getInt("sms_count") + 1);
        }
        String ticket = st.token(16);
        c.put("code", st.digits(5)).put("ticket", ticket).put("sent_at", now).put("wrong", 0);
        return obj("ticket", ticket, "status", "0");
    }

    static String phone(String p) throws Fail {
        if (!p.matches("\\d{5,15}")) throw new Fail(400, "手机号不正确");
        return p;
    }

    void checkCode(String phone, String code, String ticket) throws Fail {
        checkCode(phone, code, ticket, true);
    }

    /** Checks (and uses up) the code sent to a phone; the ticket must be the one the send answered. */
    void checkCode(String phone, String code, String ticket, boolean useUp) throws Fail {
        JSONObject c = st.get("sms", phone);
        if (c == null || !c.has("code")) throw new Fail(400, "请先获取验证码");
        if (st.now() - c.getLong("sent_at") > CODE_SECONDS || c.getInt("wrong") >= 5) throw new Fail(400, "验证码已失效，请重新获取");
        boolean ticketOk = ticket == null || ticket.isEmpty() || ticket.equals(c.getString("ticket"));
        if (!ticketOk || !c.getString("code").equals(code)) {
            c.put("wrong", c.getInt("wrong") + 1);
            throw new Fail(400, "验证码不正确");
        }
        if (useUp) c.remove("code");
    }

    // ---------------------------------------------------------------- signing in

    private Object loginByPhone(Req r) throws Fail {
        String phone = phone(r.need("phone"));
        checkCode(phone, r.need("code"), r.get("ticket"));
        JSONObject u = st.userByPhone(phone);
        boolean created = u == null;
        if (created) u = st.createUser(phone);
        if (r.get("area_code") != null) u.put("area_code", r.get("area_code"));
        return login(u, st.openSession(u), created);
    }

    /** Signs in with a bound third-party account; a 401 means it is bound to no phone yet. */
    private Object loginBySns(Req r) throws Fail {
        // with a phone and its code (CompleteActivity) it is the binding sign-in
        if (r.get("login") != null && r.get("code") != null) return bindSnsAndLogin(r);
        int type = r.getInt("sns_type", -1);
        String id = r.need("sns_id");
        checkSnsToken(type, id, r.need("access_token"));
        JSONObject u = snsOwner(type, id);
        if (u == null) throw new Fail(401, "请绑定手机号");
        return login(u, st.openSession(u), false);
    }

    /** Binds a third-party account to a phone (by SMS code) and signs in; 409 when a binding would move. */
    private Object bindSnsAndLogin(Req r) throws Fail {
        int type = r.getInt("sns_type", -1);
        String id = r.need("sns_id"), token = r.need("access_token");
        String phone = phone(r.need("login"));
        checkSnsToken(type, id, token);
        JSONObject owner = snsOwner(type, id), u = st.userByPhone(phone);
        boolean force = "1".equals(r.get("force_connect"));
        boolean moves = u != null && ((owner != null && owner != u) || otherSns(u, type, id));
        // the code stays good for the retry that confirms the move
        checkCode(phone, r.need("code"), r.get("ticket"), force || !moves);
        if (moves && !force) throw new Fail(409, "该手机号已绑定其他账号，是否改为绑定当前账号？");
        boolean created = u == null;
        if (created) u = st.createUser(phone);
        bind(u, type, id, token);
        return login(u, st.openSession(u), created);
    }

    private Object connectSns(Req r) throws Fail {
        JSONObject me = me(r);
        int type = r.getInt("sns_type", -1);
        String id = r.need("sns_id"), token = r.need("access_token");
        checkSnsToken(type, id, token);
        JSONObject owner = snsOwner(type, id);
        if (owner != null && owner != me && r.getInt("force", 0) != 1) throw new Fail(409, "该账号已绑定其他用户，是否继续绑定？");
        bind(me, type, id, token);
        return ok("绑定成功");
    }

    private Object disconnectSns(Req r) throws Fail {
        JSONObject me = me(r);
        int type = r.getInt("sns_type", -1);
        if (me.optString("phone").isEmpty() && sns(me).length() <= 1) throw new Fail(400, "请先绑定手机号，再解除绑定");
        JSONArray kept = new JSONArray(), all = sns(me);
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (a.getInt("sns_type") != type || !a.getString("sns_id").equals(r.get("sns_id", a.getString("sns_id")))) kept.put(a);
        }
        me.put("sns", kept);
        return ok("已解除绑定");
    }

    private static JSONArray sns(JSONObject u) {
        JSONArray a = u.optJSONArray("sns");
        if (a == null) u.put("sns", a = new JSONArray());
        return a;
    }

    private JSONObject snsOwner(int type, String id) {
        for (JSONObject u : st.table("users").values()) {
            JSONArray a = sns(u);
            for (int i = 0; i < a.length(); i++) {
                if (a.getJSONObject(i).getInt("sns_type") == type && a.getJSONObject(i).getString("sns_id").equals(id)) return u;
            }
        }
        return null;
    }

    private boolean otherSns(JSONObject u, int type, String id) {
        JSONArray a = sns(u);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getInt("sns_type") == type && !a.getJSONObject(i).getString("sns_id").equals(id)) return true;
        }
        return false;
    }

    /** Binds the account to the user only (taking it from any other user, and replacing one of the same type). */
    private void bind(JSONObject u, int type, String id, String token) {
        for (JSONObject other : st.table("users").values()) {
            JSONArray kept = new JSONArray(), a = sns(other);
            for (int i = 0; i < a.length(); i++) {
                JSONObject x = a.getJSONObject(i);
                boolean same = x.getInt("sns_type") == type && (x.getString("sns_id").equals(id) || other == u);
                if (!same) kept.put(x);
            }
            other.put("sns", kept);
        }
        JSONObject wx = st.get("wx_tokens", token);
        sns(u).put(obj("sns_type", type, "sns_id", id, "token", token, "nickname", wx == null ? "" : wx.optString("nickname"),
                "unionId", wx == null ? "" : wx.optString("unionid")));
    }

    /** A WeChat token must be one that /sns/weixin/token gave for that openid (or unionid); other platforms are trusted. */
    private void checkSnsToken(int type, String id, String token) throws Fail {
        if (type < 0 || type > 2) throw new Fail(400, "不支持的登录方式");
        if (type == 1) {
            JSONObject t = st.get("wx_tokens", token);
            if (t == null || !(t.getString("openid").equals(id) || t.getString("unionid").equals(id))) throw new Fail(400, "微信授权已失效，请重新登录");
        }
    }

    /** The sign-in answer (LoginResultParser): the account, its token and profile. */
    JSONObject login(JSONObject u, String token, boolean created) {
        JSONArray snsInfo = new JSONArray(), a = sns(u);
        for (int i = 0; i < a.length(); i++) snsInfo.put(a.getJSONObject(i));
        JSONObject o = obj("is_register", created ? 1 : 0, "tok", token, "uid", Integer.parseInt(uid(u)),
                "phone", u.optString("phone"), "phone_verified", u.optString("phone").isEmpty() ? 0 : 1,
                "email", u.optString("email"), "email_verified", u.optInt("email_verified"),
                "name", u.optString("name"), "nickname", u.optString("nickname"), "avatar", url(u.optString("avatar")),
                "birth_y", u.optInt("birth_y"), "birth_m", u.optInt("birth_m"), "birth_d", u.optInt("birth_d"),
                "birth_is_lunar", u.optInt("birth_is_lunar"), "birth_t", u.optInt("birth_t"),
                "address", u.optString("address"), "has_square_info", u.optInt("birth_m") > 0 ? 1 : 0, "sns_info", snsInfo);
        if (u.has("gender") && u.optInt("gender", -1) >= 0) o.put("gender", u.getInt("gender"));
        return o;
    }

    // ---------------------------------------------------------------- WeChat (the server's side of WeChat OAuth)

    /** Trades a one-time WeChat code (from the WeChat stand-in) for a token of the openid it stands for. */
    private Object weixinToken(Req r) throws Fail {
        String code = r.need("code");
        if (st.get("wx_codes", code) != null) throw new Fail(400, "微信授权码已使用，请重新授权");
        st.table("wx_codes").put(code, obj("id", code));
        String openid = "o" + sha1(code).substring(0, 20);
        String token = st.token(32);
        JSONObject t = obj("id", token, "openid", openid, "unionid", "u" + openid.substring(1),
                "nickname", "微信用户" + openid.substring(openid.length() - 4));
        st.table("wx_tokens").put(token, t);
        return obj("access_token", token, "openid", openid, "unionid", t.getString("unionid"), "expires_in", 7200);
    }

    private Object weixinUser(Req r) throws Fail {
        JSONObject t = st.get("wx_tokens", r.need("access_token"));
        if (t == null || !t.getString("openid").equals(r.get("openid"))) throw new Fail(401, "微信授权已失效");
        return obj("openid", t.getString("openid"), "unionid", t.getString("unionid"), "nickname", t.getString("nickname"),
                "sex", 0, "province", "", "city", "", "country", "CN", "headimgurl", "");
    }

    static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- phone, session, password

    private Object changePhone(Req r) throws Fail {
        JSONObject me = me(r);
        String phone = phone(r.need("phone"));
        JSONObject other = st.userByPhone(phone);
        if (other != null && other != me) throw new Fail(409, "该手机号已被其他账号使用");
        checkCode(phone, r.need("code"), r.get("ticket"));
        me.put("phone", phone);
        return ok("手机号已更换");
    }

    private Object logout(Req r) {
        st.table("sessions").remove(r.auth());
        return ok("已退出");
    }

    private Object forgotPassword(Req r) throws Fail {
        String email = r.need("email");
        JSONObject u = byEmail(email);
        if (u == null) throw new Fail(404, "该邮箱还没有注册");
        st.insert("mails", obj("to", email, "uid", uid(u), "subject", "重置密码", "token", findbackToken(u)));
        return ok("重置密码的邮件已发送");
    }

    private Object verifyEmail(Req r) throws Fail {
        JSONObject me = me(r);
        String email = r.need("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "邮箱格式不正确");
        JSONObject other = byEmail(email);
        if (other != null && other != me) throw new Fail(409, "该邮箱已被其他账号使用");
        me.put("email", email).put("email_verified", 0);
        st.insert("mails", obj("to", email, "uid", uid(me), "subject", "验证邮箱", "token", st.token(16)));
        return ok("验证邮件已发送");
    }

    private JSONObject byEmail(String email) {
        for (JSONObject u : st.table("users").values()) if (email.equalsIgnoreCase(u.optString("email"))) return u;
        return null;
    }

    /** Resetting the password by phone: the code proves the phone; the new password is set (or the answer's token sets it). */
    private Object resetByPhone(Req r) throws Fail {
        String phone = phone(r.need("phone"));
        JSONObject u = st.userByPhone(phone);
        if (u == null) throw new Fail(404, "该手机号还没有注册");
        String password = r.get("password");
        if (password != null && (password.length() < 6 || password.length() > 18)) throw new Fail(400, "密码需为6-18位");
        checkCode(phone, r.need("code"), r.get("ticket"));
        if (password != null) u.put("password", sha1(password));
        return ok("验证通过").put("uid", uid(u)).put("token", findbackToken(u)).put("redirect", r.get("redirect", ""));
    }

    // ---------------------------------------------------------------- finding an account back

    private Object findAccount(Req r) throws Fail {
        String account = r.need("account");
        JSONObject u = account.contains("@") ? byEmail(account) : st.userByPhone(account);
        if (u == null && st.user(account) != null) u = st.user(account);
        if (u == null) throw new Fail(400, "没有找到这个账号");
        return obj("userId", uid(u));
    }

    /** One step of finding back: the nickname, or the birthday, must be the account's. */
    private Object findbackCheck(Req r, String what) throws Fail {
        JSONObject u = user(r.need("uid"));
        boolean ok = what.equals("nickname")
                ? u.optString("nickname").equals(r.get("nickname"))
                : u.optInt("birth_y") == r.getInt("y", -1) && u.optInt("birth_m") == r.getInt("m", -1)
                && u.optInt("birth_d") == r.getInt("d", -1) && u.optInt("birth_is_lunar") == r.getInt("type", 0);
        if (!ok) throw new Fail(400, what.equals("nickname") ? "昵称不对" : "生日不对");
        return ok("验证通过");
    }

    /** The names of birthdays saved in the account (all of them, or none when items is absent) earn a token. */
    private Object findbackItems(Req r) throws Fail {
        JSONObject u = user(r.need("uid"));
        java.util.Set<String> saved = new java.util.TreeSet<>();
        for (JSONObject b : st.rows("birthdays", b -> uid(u).equals(b.optString("uid")))) saved.add(b.optString("name"));
        java.util.Set<String> given = new java.util.TreeSet<>(list(strings(r.get("items"))));
        if (!saved.equals(given)) throw new Fail(400, "生日记录不对");
        return obj("token", findbackToken(u));
    }

    private String findbackToken(JSONObject u) {
        String token = st.token(20);
        st.insert("findback", obj("id", token, "uid", uid(u)));
        return token;
    }

    private Object findbackPassword(Req r) throws Fail {
        JSONObject t = st.get("findback", r.need("token"));
        if (t == null || !t.getString("uid").equals(r.get("uid")) || st.now() - t.getLong("created_at") > CODE_SECONDS) {
            throw new Fail(400, "验证已过期，请重新找回");
        }
        String password = r.need("password");
        if (password.length() < 6) throw new Fail(400, "密码至少6位");
        st.user(t.getString("uid")).put("password", sha1(password));
        st.table("findback").remove(t.getString("id"));
        return ok("密码已重置");
    }
}
