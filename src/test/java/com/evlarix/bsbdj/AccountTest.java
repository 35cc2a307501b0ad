package com.evlarix.bsbdj;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evlarix.bsbdj.utils.Constants;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.view.InputCodeView;
import com.evlarix.bsbdj.wxapi.WXEntryActivity;
import com.geetest.onelogin.OneLoginHelper;
import com.evlarix.bsbdj.service.ActionService;
import com.netease.nimlib.sdk.NIMClient;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.StatusCode;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A: logging in (phone, WeChat, one-tap), registering, passwords, settings, stats, IM. */
public class AccountTest extends AppTestBase {
    private static final String PHONE = "13800138001";

    /** Answers still on their way to an earlier test's screens are dropped (the request queue is static). */
    @Before
    public void dropEarlierRequests() {
        ApiClient.cancelRequests();
        // The stats tracker (whose device id the requests carry) keeps the context it was last
        // given, from an earlier test, whose prefs hold another device id: give it this test's app.
        com.evlarix.stat.StatsAgent.getAppInfo(app());
    }

    /** The text of the image captcha that the server shows the device (one device per test). */
    private String shownCaptcha() {
        for (JSONObject c : server.store.table("captcha").values()) return c.optString("text", null);
        return null;
    }

    /** What the server knows of the captchas, for a failure message. */
    private String captchaState() {
        return server.requests("GET /captcha") + " captcha requests, " + server.requests("POST /captcha/check") + " checks, table "
                + server.store.table("captcha").values() + ", last toast " + ShadowToast.getTextOfLatestToast();
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** From the launcher to the guide, privacy agreed. */
    private GuideForNew guide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        GuideForNew guide = follow(splash, GuideForNew.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        return guide;
    }

    private void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the button with this text in the dialog shown last. */
    private void tapInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", d);
        View button = withText(d.getWindow().getDecorView(), text);
        assertNotNull("button " + text, button);
        click(button);
    }

    /** Taps the right (positive) or left (negative) button of the dialog shown last. */
    private void tapDialogButton(boolean positive) {
        ViewGroup area = ShadowDialog.getLatestDialog().findViewById(R.id.button_area);
        click(area.getChildAt(positive ? area.getChildCount() - 1 : 0));
    }

    private static String sha1(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void type(InputCodeView view, String code) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof EditText) ((EditText) view.getChildAt(i)).setText(code);
        }
    }

    private void waitLoggedIn() {
        try {
            waitFor("logged in", () -> UserPrefs.isLoggedIn(app()));
        } catch (AssertionError e) {
            throw new AssertionError("not logged in; last toast: " + ShadowToast.getTextOfLatestToast(), e);
        }
    }

    private void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The phone screen of the guide's phone login, with a phone typed and the code asked for. */
    private AuthCodeActivity askCode(Activity from, String phone) {
        NewLoginActivity login = follow(from, NewLoginActivity.class);
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        click(login.findViewById(R.id.tvGetCode));
        AuthCodeActivity auth = follow(login, AuthCodeActivity.class);
        waitForToast("验证码发送成功");
        return auth;
    }

    /** Signs in by SMS code on the app's login screen. */
    private void smsLogin(String phone) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        from.startActivity(new Intent(from, NewLoginActivity.class));
        type(askCode(from, phone).findViewById(R.id.inputCode), server.lastSmsCode(phone));
        waitLoggedIn();
    }

    /** WeChat's part: it answers an authorization with a one-time code, to the app's WXEntryActivity. */
    private WXEntryActivity weixinAnswers(String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = state;
        resp.errCode = 0;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp?appid=" + Constants.WX_APP_ID;
        args.bundle = b;
        MMessageActV2.send(app(), args);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void phoneLoginWithSmsCodeLeadsToProfile() throws Exception {
        GuideForNew guide = guide();
        click(guide.findViewById(R.id.tv_login));
        AuthCodeActivity auth = askCode(guide, PHONE);
        type(auth.findViewById(R.id.inputCode), server.lastSmsCode(PHONE));
        waitLoggedIn();
        assertEquals(server.store.userByPhone(PHONE).getString("uid"), String.valueOf(UserPrefs.getUserAccount(app()).getUid()));
        follow(auth, NewPerfectUserActivity.class);
    }

    @Test
    public void emptyPhoneAndWrongCodeAreRefused() throws Exception {
        GuideForNew guide = guide();
        click(guide.findViewById(R.id.tv_login));
        NewLoginActivity login = follow(guide, NewLoginActivity.class);
        login.findViewById(R.id.tvGetCode).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.etPhone)).setText(PHONE);
        click(login.findViewById(R.id.tvGetCode));
        AuthCodeActivity auth = follow(login, AuthCodeActivity.class);
        waitForToast("验证码发送成功");
        String wrong = server.lastSmsCode(PHONE).equals("00000") ? "11111" : "00000";
        type(auth.findViewById(R.id.inputCode), wrong);
        waitForToast("验证码不正确");
        assertFalse(UserPrefs.isLoggedIn(app()));
    }

    @Test
    public void secondCodeWithinAMinuteNeedsTheImageCaptcha() throws Exception {
        GuideForNew guide = guide();
        click(guide.findViewById(R.id.tv_login));
        AuthCodeActivity auth = askCode(guide, PHONE);
        String first = server.lastSmsCode(PHONE);
        click(auth.findViewById(R.id.countDownView));
        tapInDialog("短信验证码");
        waitFor("captcha shown", () -> auth.findViewById(R.id.inputImgCode).getVisibility() == View.VISIBLE
                && ((android.widget.ImageView) auth.findViewById(R.id.imgCode)).getDrawable() != null);
        type(auth.findViewById(R.id.inputImgCode), shownCaptcha());
        try {
            waitFor("a new code", () -> !first.equals(server.lastSmsCode(PHONE)));
        } catch (AssertionError e) {
            throw new AssertionError(captchaState(), e);
        }
        assertEquals(View.VISIBLE, auth.findViewById(R.id.inputCode).getVisibility());
    }

    @Test
    public void weixinLoginOfANewAccountBindsAPhone() throws Exception {
        GuideForNew guide = guide();
        WXEntryActivity wx = weixinAnswers("wx-code-1", "start");
        waitFor("bind-phone screen", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(wx).peekNextStartedActivity() != null;
        });
        NewLoginActivity bind = Robolectric.buildActivity(NewLoginActivity.class, shadowOf(wx).getNextStartedActivity()).setup().get();
        assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.tvTitle)).getText().toString());
        ((EditText) bind.findViewById(R.id.etPhone)).setText(PHONE);
        click(bind.findViewById(R.id.tvGetCode));
        AuthCodeActivity auth = follow(bind, AuthCodeActivity.class);
        waitForToast("验证码发送成功");
        type(auth.findViewById(R.id.inputCode), server.lastSmsCode(PHONE));
        waitLoggedIn();
        assertEquals(1, server.store.userByPhone(PHONE).getJSONArray("sns").getJSONObject(0).getInt("sns_type"));
        assertTrue(guide != null);
    }

    @Test
    public void oneTapLoginWithTheSimsNumber() throws Exception {
        OneLoginHelper.setSimForTest("13700137003", "CM");
        try {
            GuideForNew guide = guide();
            TextView button = guide.findViewById(R.id.tv_login);
            assertEquals("本手机号一键登录", button.getText().toString());
            click(button);
            waitLoggedIn();
            assertEquals(server.store.userByPhone("13700137003").getString("uid"), String.valueOf(UserPrefs.getUserAccount(app()).getUid()));
            follow(guide, MainFrameActivity.class);
        } finally {
            OneLoginHelper.setSimForTest(null, null);
            OneLoginHelper.with().cancel();
        }
    }

    @Test
    public void accountAndPasswordLoginFromTheLoginGate() throws Exception {
        JSONObject user = server.store.createUser(PHONE);
        user.put("password", sha1("secret66"));
        LoginHelperActivity gate = Robolectric.buildActivity(LoginHelperActivity.class).setup().get();
        click(gate.findViewById(R.id.login));
        LoginActivity login = follow(gate, LoginActivity.class);
        click(login.findViewById(R.id.tv_login));
        LoginByAccountActivity byAccount = follow(login, LoginByAccountActivity.class);
        ((EditText) byAccount.findViewById(R.id.et_account)).setText(PHONE);
        ((EditText) byAccount.findViewById(R.id.et_password)).setText("wrong66");
        click(byAccount.findViewById(R.id.iv_agreement));
        click(byAccount.findViewById(R.id.btn_login));
        waitForToast("账号或密码不正确");
        ((EditText) byAccount.findViewById(R.id.et_password)).setText("secret66");
        click(byAccount.findViewById(R.id.btn_login));
        waitLoggedIn();
        assertEquals(user.getString("uid"), String.valueOf(UserPrefs.getUserAccount(app()).getUid()));
        waitFor("account login closes", byAccount::isFinishing);
    }

    @Test
    public void weixinCompletionWithAPhoneOfAnotherWeixinAsksToMoveIt() throws Exception {
        JSONObject user = server.store.createUser(PHONE);
        user.put("sns", new JSONArray().put(new JSONObject().put("sns_type", 1).put("sns_id", "o-earlier").put("token", "")));
        String[] wx = new String[2];
        ApiClient.getWeixinAccessToken("wx-code-4", new ResultCallback2<ApiResponse>() {
            public void onStart() {
            }

            public void onError(ApiException e) {
            }

            public void onSuccess(int code, ApiResponse r) {
                wx[0] = r.getValue("access_token");
                wx[1] = r.getValue("unionid");
            }
        });
        waitFor("WeChat token", () -> wx[1] != null);
        Intent intent = new Intent(app(), CompleteActivity.class).putExtra("unionId", wx[1]).putExtra("token", wx[0]);
        CompleteActivity complete = Robolectric.buildActivity(CompleteActivity.class, intent).setup().get();
        ((EditText) complete.findViewById(R.id.inputPhone)).setText(PHONE);
        click(complete.findViewById(R.id.getCode));
        waitForToast("发送成功！");
        ((EditText) complete.findViewById(R.id.inputCode)).setText(server.lastSmsCode(PHONE));
        click(complete.findViewById(R.id.confirm));
        waitFor("move asked", () -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "绑定") != null);
        tapInDialog("绑定");
        waitLoggedIn();
        assertEquals(wx[1], user.getJSONArray("sns").getJSONObject(0).getString("sns_id"));
        assertTrue(complete.isFinishing());
    }

    @Test
    public void bindAnotherPhoneFromSettings() throws Exception {
        JSONObject user = signIn(PHONE);
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        UserSettingActivity account = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        click(account.findViewById(R.id.btnBindPhone));
        RegisterByPhoneActivity entry = follow(account, RegisterByPhoneActivity.class);
        NewPhoneRegistActivity bind = follow(entry, NewPhoneRegistActivity.class);
        String newPhone = "13900139002";
        ((EditText) bind.findViewById(R.id.inputPhone)).setText(newPhone);
        click(bind.findViewById(R.id.getCode));
        waitForToast("验证码发送成功");
        ((EditText) bind.findViewById(R.id.inputCode)).setText(server.lastSmsCode(newPhone));
        click(bind.findViewById(R.id.action));
        waitFor("phone changed", () -> newPhone.equals(user.optString("phone")));
        waitFor("phone saved in the app", () -> newPhone.equals(UserPrefs.getUserAccount(app()).getPhone()));
        assertTrue(bind.isFinishing());
        assertTrue(main != null);
    }

    @Test
    public void registerByEmailWithTheCaptcha() throws Exception {
        RegisterByEmailActivity register = Robolectric.buildActivity(RegisterByEmailActivity.class).setup().get();
        waitFor("captcha", () -> ((android.widget.ImageView) register.findViewById(R.id.iv_code)).getDrawable() != null);
        ((EditText) register.findViewById(R.id.et_email)).setText("me@example.org");
        ((EditText) register.findViewById(R.id.et_password)).setText("secret66");
        ((EditText) register.findViewById(R.id.et_code)).setText(shownCaptcha().equals("0000") ? "1111" : "0000");
        click(register.findViewById(R.id.btn_register));
        waitForToast("验证码不正确");
        ((EditText) register.findViewById(R.id.et_code)).setText(shownCaptcha());
        click(register.findViewById(R.id.btn_register));
        waitLoggedIn();
        JSONObject user = server.store.user(String.valueOf(UserPrefs.getUserAccount(app()).getUid()));
        assertEquals("me@example.org", user.getString("email"));
        assertEquals(sha1("secret66"), user.getString("password"));
    }

    /** The profile screen opened by the intent, once loaded, with the name, the gender and a birthday filled in. */
    private NewPerfectUserActivity fillProfile(Intent intent, String name, int genderRadio) {
        NewPerfectUserActivity perfect = Robolectric.buildActivity(NewPerfectUserActivity.class, intent).setup().get();
        waitFor("profile loaded", () -> server.requests("GET /user/profile") > 0);
        settle(300);
        ((EditText) perfect.findViewById(R.id.et_name)).setText(name);
        click(perfect.findViewById(genderRadio));
        click(perfect.findViewById(R.id.tv_birth));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.save));
        return perfect;
    }

    @Test
    public void completeTheProfileAfterFirstLogin() throws Exception {
        JSONObject user = signIn(PHONE);
        NewPerfectUserActivity perfect = fillProfile(new Intent(app(), NewPerfectUserActivity.class).putExtra("fromStart", true), "小明", R.id.male_radio);
        click(perfect.findViewById(R.id.avatar));
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        click(choices.getChildAt(0));
        Intent pick = shadowOf(perfect).getNextStartedActivity();
        shadowOf(perfect).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(perfect).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadowOf(perfect).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        click(perfect.findViewById(R.id.tv_save));
        Dialog asked = ShadowDialog.getLatestDialog();
        tapDialogButton(true); // closed without confirming: the next save asks again
        click(perfect.findViewById(R.id.tv_save));
        assertNotSame(asked, ShadowDialog.getLatestDialog());
        assertNotNull("the birthday is to be confirmed again", ShadowDialog.getLatestDialog().findViewById(R.id.button_area));
        tapDialogButton(false);
        waitFor("profile saved", () -> user.optInt("birth_m") > 0 && "小明".equals(user.optString("nickname")));
        assertEquals("小明", user.getString("name"));
        assertEquals(1, user.getInt("gender"));
        assertTrue(user.getString("avatar").startsWith(server.url() + "/files/"));
        assertTrue(server.store.files.containsKey(user.getString("avatar").substring((server.url() + "/files/").length())));
        waitFor("profile screen closes", perfect::isFinishing);
        follow(perfect, MainFrameActivity.class);
    }

    @Test
    public void changeThePasswordWithTheOldOne() throws Exception {
        JSONObject user = signIn(PHONE);
        user.put("password", sha1("oldpass1"));
        NewChangePasswordActivity choose = Robolectric.buildActivity(NewChangePasswordActivity.class).setup().get();
        click(choose.findViewById(R.id.ll_former_change));
        ChangePasswordActivity change = follow(choose, ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.et_old_password)).setText("wrongpass");
        ((EditText) change.findViewById(R.id.et_new_password)).setText("newpass22");
        ((EditText) change.findViewById(R.id.et_confirm_password)).setText("newpass22");
        click(change.findViewById(R.id.btn_commit));
        waitForToast("原密码不正确");
        ((EditText) change.findViewById(R.id.et_old_password)).setText("oldpass1");
        click(change.findViewById(R.id.btn_commit));
        waitForToast("密码修改成功");
        assertEquals(sha1("newpass22"), user.getString("password"));
    }

    @Test
    public void resetThePasswordBySmsToTheBoundPhone() throws Exception {
        JSONObject user = signIn(PHONE);
        UserPrefs.savePhone(app(), PHONE, 1);
        NewChangePasswordActivity choose = Robolectric.buildActivity(NewChangePasswordActivity.class).setup().get();
        click(choose.findViewById(R.id.ll_phone_change));
        FindPasswordActivity reset = follow(choose, FindPasswordActivity.class);
        assertEquals(PHONE, ((EditText) reset.findViewById(R.id.phone)).getText().toString());
        click(reset.findViewById(R.id.getCode));
        waitFor("code sent", () -> server.lastSmsCode(PHONE) != null);
        settle(200);
        ((EditText) reset.findViewById(R.id.code)).setText(server.lastSmsCode(PHONE));
        ((EditText) reset.findViewById(R.id.password)).setText("fresh888");
        click(reset.findViewById(R.id.change));
        waitForToast("密码设置成功！");
        assertEquals(sha1("fresh888"), user.getString("password"));
    }

    @Test
    public void resetThePasswordByMailOnlyToAVerifiedEmail() throws Exception {
        server.store.createUser(PHONE).put("email", "me@example.com").put("email_verified", 1);
        smsLogin(PHONE);
        NewChangePasswordActivity choose = Robolectric.buildActivity(NewChangePasswordActivity.class).setup().get();
        click(choose.findViewById(R.id.ll_email_change));
        FindPasswordByEmailActivity reset = follow(choose, FindPasswordByEmailActivity.class);
        assertEquals("me@example.com", ((EditText) reset.findViewById(R.id.email)).getText().toString());
        click(reset.findViewById(R.id.sendEmail));
        waitFor("the reset mail", () -> server.store.rows("mails", m -> "me@example.com".equals(m.optString("to"))).size() == 1);

        UserPrefs.logout(app());
        server.store.createUser("13800138002").put("email", "new@example.com").put("email_verified", 0);
        smsLogin("13800138002");
        choose = Robolectric.buildActivity(NewChangePasswordActivity.class).setup().get();
        click(choose.findViewById(R.id.ll_email_change));
        assertEquals("您还未绑定邮箱", ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());
    }

    @Test
    public void findBackTheAccountInFourSteps() throws Exception {
        JSONObject user = server.store.createUser(PHONE);
        server.store.createUser("13600136004");
        FindbackUserActivity findback = Robolectric.buildActivity(FindbackUserActivity.class).setup().get();
        ((EditText) findback.findViewById(R.id.et_account)).setText("13500135005");
        click(findback.findViewById(R.id.bt_next));
        waitFor("unknown account", () -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "没有找到这个账号") != null);
        toRecordsStep(findback, user);
        click(findback.findViewById(R.id.bt_nobirth));
        waitFor("reset step", () -> findback.findViewById(R.id.bt_reset) != null);
        ((EditText) findback.findViewById(R.id.et_first)).setText("again777");
        ((EditText) findback.findViewById(R.id.et_again)).setText("again777");
        click(findback.findViewById(R.id.bt_reset));
        waitFor("password reset", () -> user.has("password"));
        assertEquals(sha1("again777"), user.getString("password"));
    }

    /** The account of PHONE, its nickname picked and no birthday given, up to the records step. */
    private void toRecordsStep(FindbackUserActivity findback, JSONObject user) throws Exception {
        ((EditText) findback.findViewById(R.id.et_account)).setText(PHONE);
        click(findback.findViewById(R.id.bt_next));
        waitFor("nicknames", () -> {
            android.widget.ListView list = findback.findViewById(R.id.lv_names);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
        });
        android.widget.ListView names = findback.findViewById(R.id.lv_names);
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            View row = names.getAdapter().getView(i, null, names);
            if (user.getString("nickname").contentEquals(((TextView) row.findViewById(com.netease.nim.uikit.R.id.tv_name)).getText())) {
                click(row.findViewById(R.id.itemView));
            }
        }
        click(findback.findViewById(R.id.bt_next));
        waitFor("birthday step", () -> findback.findViewById(R.id.bt_nobirth) != null);
        click(findback.findViewById(R.id.bt_nobirth));
        waitFor("records step", () -> findback.findViewById(R.id.lv_births) != null);
    }

    @Test
    public void findBackRecordsShowTheSyncedBirthday() throws Exception {
        JSONObject user = server.store.createUser(PHONE);
        // a birthday of the account's book as /birthdays/sync stores it
        server.store.insert("birthdays", new JSONObject().put("uid", user.getString("uid")).put("uuid", "u1").put("name", "阿强")
                .put("y", 1990).put("m", 5).put("d", 20).put("lunar", 0));
        FindbackUserActivity findback = Robolectric.buildActivity(FindbackUserActivity.class).setup().get();
        toRecordsStep(findback, user);
        android.widget.ListView births = findback.findViewById(R.id.lv_births);
        waitFor("the records", () -> births.getAdapter().getCount() > 0);
        View row = births.getAdapter().getView(0, null, births);
        assertEquals("阿强", ((TextView) row.findViewById(com.netease.nim.uikit.R.id.tv_name)).getText().toString());
        assertEquals("1990-5-20", ((TextView) row.findViewById(R.id.tv_birth)).getText().toString());
    }

    @Test
    public void verifyAnEmailAddress() throws Exception {
        JSONObject user = signIn(PHONE);
        VerifyEmailActivity verify = Robolectric.buildActivity(VerifyEmailActivity.class, new Intent().putExtra("type", 0)).setup().get();
        ((EditText) verify.findViewById(R.id.content)).setText("not-an-email");
        verify.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1));
        assertEquals("您输入的邮箱格式不对", ShadowToast.getTextOfLatestToast());
        ((EditText) verify.findViewById(R.id.content)).setText("me@example.org");
        verify.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1));
        waitFor("mail sent", () -> "me@example.org".equals(user.optString("email")));
        assertEquals(1, server.store.rows("mails", m -> "me@example.org".equals(m.optString("to"))).size());
        waitFor("sent dialog", () -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了") != null);
        tapInDialog("知道了");
        assertTrue(verify.isFinishing());
    }

    @Test
    public void verifyAPhoneAtCheckout() throws Exception {
        String[] ticket = new String[1];
        ApiClient.sendSmsCode(PHONE, ApiClient.SmsCodeType.values()[0], new ResultCallback2<ApiResponse>() {
            public void onStart() {
            }

            public void onError(ApiException e) {
            }

            public void onSuccess(int code, ApiResponse r) {
                ticket[0] = r.getValue("ticket");
            }
        });
        waitFor("code sent", () -> ticket[0] != null);
        Intent intent = new Intent(app(), VerifyPhoneActivity.class).putExtra("phone", PHONE).putExtra("ticket", ticket[0]);
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class, intent).setup().get();
        String code = server.lastSmsCode(PHONE);
        ((EditText) verify.findViewById(R.id.input_phone)).setText(code.equals("00000") ? "11111" : "00000");
        click(verify.findViewById(R.id.btn_action));
        waitForToast("验证码不正确");
        ((EditText) verify.findViewById(R.id.input_phone)).setText(code);
        click(verify.findViewById(R.id.btn_action));
        waitFor("verified", () -> UserPrefs.isLoggedIn(app()));
        assertEquals(server.store.userByPhone(PHONE).getString("uid"), String.valueOf(UserPrefs.getUserAccount(app()).getUid()));
        assertTrue(verify.isFinishing());
        String[] answer = new String[1];
        ApiClient.loginWithPassword(PHONE, "111111", new ResultCallback2<com.evlarix.bsbdj.api.DetailResult>() {
            public void onStart() {
            }

            public void onError(ApiException e) {
                answer[0] = "refused";
            }

            public void onSuccess(int c, com.evlarix.bsbdj.api.DetailResult r) {
                answer[0] = "signed in";
            }
        });
        waitFor("password login answered", () -> answer[0] != null);
        assertEquals("no password that every such account shares", "refused", answer[0]);
    }

    @Test
    public void nicknameEditedOutsideTheStartFlowIsSaved() throws Exception {
        JSONObject user = signIn(PHONE);
        // the profile's own request fails: the screen still works with the user's data
        server.route("GET /user/profile", r -> {
            throw new stubserver.StubServer.Fail(500, "网络错误");
        });
        NewPerfectUserActivity perfect = fillProfile(new Intent(app(), NewPerfectUserActivity.class), "小红", R.id.female_radio);
        click(perfect.findViewById(R.id.tv_save));
        waitFor("the nickname request answered", () -> server.requests("PUT /user/nickname") == 1);
        assertEquals("小红", user.optString("nickname"));
    }

    @Test
    public void aCodeCountdownResetMidwayCanStartAgain() {
        com.evlarix.bsbdj.view.CountTextView view = new com.evlarix.bsbdj.view.CountTextView(app(), null);
        int[] starts = new int[1];
        view.startCounting(() -> starts[0]++);
        ShadowLooper.idleMainLooper(); // the first tick
        assertEquals("29", view.getText().toString());
        view.resetText();
        assertTrue(view.isClickable());
        view.startCounting(() -> starts[0]++);
        assertEquals(2, starts[0]);
    }

    @Test
    public void aReusedLoginScreenTakesTheNewIntentsMode() throws Exception {
        org.robolectric.android.controller.ActivityController<NewLoginActivity> c = Robolectric.buildActivity(NewLoginActivity.class,
                new Intent(app(), NewLoginActivity.class).putExtra("fromLogin", true)).setup();
        NewLoginActivity login = c.get();
        c.newIntent(new Intent(app(), NewLoginActivity.class).putExtra("fromBind", true).putExtra("fromStart", true)
                .putExtra("snsType", 1).putExtra("snsId", "o-123").putExtra("token", "tok-1"));
        assertEquals("绑定手机号", ((TextView) login.findViewById(R.id.tvTitle)).getText().toString());
        ((EditText) login.findViewById(R.id.etPhone)).setText(PHONE);
        login.findViewById(R.id.tvGetCode).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("type", -1));
        assertEquals("o-123", next.getStringExtra("snsId"));
        assertEquals("tok-1", next.getStringExtra("token"));
        assertTrue(next.getBooleanExtra("fromStart", false));
    }

    @Test
    public void settingsShowTheAccountAndLogOutToTheGuide() throws Exception {
        JSONObject user = signIn(PHONE);
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        click(main.findViewById(R.id.bottom_center_layout));
        click(main.findViewById(R.id.settingLayout));
        MySettingActivity settings = follow(main, MySettingActivity.class);
        click(settings.findViewById(R.id.userSetting));
        UserSettingActivity account = follow(settings, UserSettingActivity.class);
        assertEquals(user.getString("uid"), ((TextView) account.findViewById(R.id.uid)).getText().toString());
        click(account.findViewById(R.id.btnLogOut));
        tapInDialog("确定");
        assertFalse(UserPrefs.isLoggedIn(app()));
        follow(account, GuideForNew.class);
        assertTrue(account.isFinishing());
    }

    @Test
    public void bindAndUnbindWeixinInSettings() throws Exception {
        JSONObject user = signIn(PHONE);
        UserSettingActivity account = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        click(account.findViewById(R.id.btnBindWX));
        weixinAnswers("wx-code-11", "bond");
        waitFor("shown as bound", () -> account.findViewById(R.id.tvWX).getVisibility() == View.VISIBLE);
        assertEquals(1, user.getJSONArray("sns").length());
        click(account.findViewById(R.id.tvWX));
        tapInDialog("解除绑定");
        waitFor("shown as unbound", () -> account.findViewById(R.id.btnBindWX).getVisibility() == View.VISIBLE);
        assertEquals(0, user.getJSONArray("sns").length());
    }

    /** A WeChat account bound before is seen after an SMS sign-in, in settings and on a friend's personality page. */
    @Test
    public void weixinBoundBeforeIsFoundAfterSigningIn() throws Exception {
        server.store.createUser(PHONE).put("sns", new JSONArray().put(new JSONObject().put("sns_type", 1)
                .put("sns_id", "oBound").put("token", "t").put("nickname", "微信用户").put("unionId", "uBound")));
        smsLogin(PHONE);
        UserSettingActivity account = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        assertEquals("解绑", ((TextView) account.findViewById(R.id.tvWX)).getText().toString());
        assertEquals(View.GONE, account.findViewById(R.id.btnBindWX).getVisibility());

        com.evlarix.bsbdj.entity.BirthdayEntry friend = BirthdayTest.friend("小明", java.time.LocalDate.of(1995, 5, 20));
        friend.setAvatar("");
        Intent open = new Intent(app(), BirthdayDetailActivity.class).putExtra("uuid", friend.getUuid());
        BirthdayDetailActivity page = Robolectric.buildActivity(BirthdayDetailActivity.class, open).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        click(page.findViewById(R.id.rl_character));
        assertSame(before, ShadowDialog.getLatestDialog());
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("&union_id=uBound"));
    }

    @Test
    public void uncertifiedAccountIsSentToCertify() throws Exception {
        JSONObject user = signIn(PHONE);
        BaseFOCActivity gate = Robolectric.buildActivity(BaseFOCActivity.class).setup().get();
        waitFor("certify dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_certify) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_certify));
        UserCertifyActivity certify = follow(gate, UserCertifyActivity.class);
        ((EditText) certify.findViewById(R.id.et_name)).setText("张三");
        ((EditText) certify.findViewById(R.id.et_id_number)).setText("110105194912310021");
        click(certify.findViewById(R.id.btn_commit));
        waitForToast("身份证号不正确");
        ((EditText) certify.findViewById(R.id.et_id_number)).setText("11010519491231002x");
        click(certify.findViewById(R.id.btn_commit));
        waitForToast("认证成功");
        assertEquals(1, user.getInt("certify_state"));
        assertTrue(certify.isFinishing());
    }

    @Test
    public void theAppAddsItsSyncAccount() throws Exception {
        Account[] accounts = AccountManager.get(app()).getAccountsByType(app().getPackageName());
        assertEquals(1, accounts.length);
        assertEquals(1, ContentResolver.getIsSyncable(accounts[0], "com.evlarix.bsbdj.provider"));
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], "com.evlarix.bsbdj.provider"));
        assertEquals(240, ContentResolver.getPeriodicSyncs(accounts[0], "com.evlarix.bsbdj.provider").get(0).period);
    }

    @Test
    public void statsOfTheStartReachTheStatsServer() throws Exception {
        GuideForNew guide = guide();
        click(guide.findViewById(R.id.tv_enter));
        follow(guide, MainFrameActivity.class);
        waitFor("launch stored", () -> !server.store.rows("stats", r -> r.optJSONObject("event") != null && r.optJSONObject("event").optInt("type") == 1).isEmpty());
        JSONObject launch = server.store.rows("stats", r -> r.optJSONObject("event") != null && r.optJSONObject("event").optInt("type") == 1).get(0);
        assertFalse(launch.getJSONObject("event").getJSONObject("data").optString("time").isEmpty());
    }

    @Test
    public void statsAddedWhileTheCacheIsSentStayForTheNextUpload() throws Exception {
        com.evlarix.stat.EventTracker tracker = com.evlarix.stat.EventTracker.getInstance();
        java.io.File cache = new java.io.File(app().getFilesDir(), "octinn_stat_cache.db");
        cache.delete();
        tracker.onEvent(app(), "sent_first");
        server.route("POST /service/report", r -> {
            tracker.onEvent(app(), "added_meanwhile");
            return stubserver.StubServer.obj("status", 0);
        });
        tracker.uploadCachedEvents();
        String left = new String(java.nio.file.Files.readAllBytes(cache.toPath()), "UTF-8");
        assertTrue(left.contains("added_meanwhile"));
        assertFalse(left.contains("sent_first"));
    }

    @Test
    public void tappedUrlPushOpensTheBrowser() throws Exception {
        String url = server.url() + "/files/news.html";
        String custom = new JSONObject().put("type", 2).put("id", 7)
                .put("extra", new JSONObject().put("inter", 1).put("url", url)).toString();
        PushAgent.getInstance(app()).deliverClick(new UMessage("m1", custom, true));
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(ActionService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ActionService.class, service).create().startCommand(0, 1);
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("extra"));
    }

    @Test
    public void messagesTabLogsIntoIm() throws Exception {
        NIMClient.getService(AuthService.class).logout();
        JSONObject user = signIn(PHONE);
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        click(main.findViewById(R.id.bottom_gift_layout));
        waitFor("IM token", () -> !UserPrefs.getNimToken().isEmpty());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals(user.getString("uid"), NIMClient.getCurrentAccount());
        assertEquals(user.getString("im_token"), UserPrefs.getNimToken());
    }

    @Test
    public void imLoginRefreshesAnExpiredTokenEveryTime() throws Exception {
        JSONObject user = signIn(PHONE);
        for (int i = 1; i <= 2; i++) {
            NIMClient.getService(AuthService.class).logout();
            MyApplication.getInstance().loginNim(new com.netease.nimlib.sdk.auth.LoginInfo(user.getString("uid"), ""));
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the login runs 3 s later and is refused (302)
            int round = i;
            waitFor("token refresh " + i, () -> server.requests("POST /im/token") >= round);
            waitFor("IM login " + i, () -> {
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                return NIMClient.getStatus() == StatusCode.LOGINED;
            });
        }
        assertEquals(user.getString("im_token"), UserPrefs.getNimToken());
    }
}
