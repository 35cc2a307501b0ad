package com.evlarix.bsbdj;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import com.evlarix.bsbdj.entity.StrategyInfo;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.Constants;
import com.evlarix.bsbdj.utils.HashUtil;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.WeChatShareHelper;
import com.evlarix.bsbdj.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages and their JS bridge, feedback, about/more/support, apps, update, gallery. */
public class WebTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A web page opened the way the app opens any http link. */
    private WebBrowserActivity openPage(String path) {
        AppUtils.openUrl(app, server.url() + path);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WebBrowserActivity.class, next).setup().get();
    }

    /** What the app answered the page last: oibridge.<callback>('{...}'). */
    private JSONObject answer(WebBrowserActivity web, String callback) throws Exception {
        String js = shadowOf(web.webView).getLastLoadedUrl();
        String prefix = "javascript:oibridge." + callback + "('";
        assertTrue("page got " + js, js != null && js.startsWith(prefix));
        return new JSONObject(js.substring(prefix.length(), js.length() - 2).replace("\\'", "'").replace("\\\\", "\\"));
    }

    @Test
    public void pageToolsAnswerFromTheDevice() throws Exception {
        WebBrowserActivity web = openPage("/h5/tools");
        web.clip("{\"params\":{\"content\":\"GIFT-2027\",\"toast\":\"已复制\"},\"callback\":\"onClip\"}");
        assertEquals(0, answer(web, "onClip").getInt("errCode"));
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2027", cm.getPrimaryClip().getItemAt(0).getText().toString());

        web.setNoticeSwitch("{\"params\":{\"promotion\":0}}");
        web.getNoticeSwitch("{}");
        assertEquals(0, answer(web, "getNoticeSwitchRet").getInt("promotion"));

        web.setAlarm("{\"params\":{\"id\":\"a1\",\"title\":\"生日\",\"time\":\"2027-01-01 08:00\"}}");
        web.checkAlarm("{\"params\":[\"a1\",\"b2\"]}");
        JSONObject alarms = answer(web, "checkAlarmRet");
        assertEquals(1, alarms.getInt("a1"));
        assertEquals(0, alarms.getInt("b2"));
        web.delAlarm("{\"params\":[\"a1\"]}");
        assertEquals(1, answer(web, "delAlarmRet").getInt("a1"));
        assertFalse(UserPrefs.hasAlarm(app, "a1"));

        web.checkApi("{\"params\":[\"payOrder\",\"setTitle\",\"teleport\"]}");
        JSONObject api = answer(web, "checkApiRet");
        assertEquals(1, api.getInt("payOrder"));
        assertEquals(1, api.getInt("setTitle"));
        assertEquals(0, api.getInt("teleport"));

        web.clip("not json");
        assertEquals("a call the app can't read is answered as an error", 1, answer(web, "onClip").getInt("errCode"));
    }

    @Test
    public void accountCommandsUseTheSignedInUser() throws Exception {
        JSONObject user = signIn("13900000001");
        WebBrowserActivity web = openPage("/h5/account");
        web.getUser("{}");
        JSONObject me = answer(web, "getUserRet");
        assertEquals(user.getString("uid"), me.getString("uid"));
        String token = MyApplication.getInstance().getAccount().getToken();
        assertEquals(HashUtil.hash(user.getString("uid") + token), me.getString("tok"));

        JSONObject other = server.store.createUser("13900000002");
        String tok = server.store.openSession(other);
        web.login("{\"params\":{\"uid\":\"" + other.getString("uid") + "\",\"tok\":\"" + tok + "\"}}");
        waitFor("the login answer", () -> {
            String js = shadowOf(web.webView).getLastLoadedUrl();
            return js != null && js.startsWith("javascript:oibridge.loginRet");
        });
        assertEquals(0, answer(web, "loginRet").getInt("errCode"));
        assertEquals(other.getInt("uid"), MyApplication.getInstance().getAccount().getUid());

        web.signOut("{}");
        assertEquals(GuideForNew.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MyApplication.getInstance().isLoggedIn());
    }

    @Test
    public void birthdayCommandsKeepTheDay() throws Exception {
        WebBrowserActivity web = openPage("/h5/birthday");
        web.addBirth("{\"params\":{\"localId\":7001,\"name\":\"小林\",\"gender\":1,\"year\":1995,\"month\":6,\"day\":18,\"isLunar\":0,\"phone\":[\"13700000000\"]}}");
        waitFor("the add answer", () -> shadowOf(web.webView).getLastLoadedUrl().startsWith("javascript:oibridge.addBirthRet"));
        assertEquals(0, answer(web, "addBirthRet").getInt("code"));
        web.queryByLocalId("{\"params\":{\"id\":7001}}");
        JSONObject found = answer(web, "queryByLocalIdRet");
        assertEquals(0, found.getInt("code"));
        assertEquals("小林", found.getJSONObject("data").getString("name"));
        assertEquals(18, found.getJSONObject("data").getInt("day"));
        web.addBirth("{\"params\":{\"localId\":7001,\"name\":\"小林\"}}");
        assertEquals(1, answer(web, "addBirthRet").getInt("code"));
    }

    @Test
    public void payCommandsOpenThePayScreensAndReportUnpaid() throws Exception {
        signIn("13900000003");
        WebBrowserActivity web = openPage("/h5/shop");
        web.payOrder("{\"params\":{\"orderId\":\"88\",\"type\":\"walletPay\",\"totalFee\":19.9,\"params\":{}}}");
        Intent wallet = shadowOf(web).getNextStartedActivity();
        assertEquals(WalletPayActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("88", wallet.getStringExtra("orderId"));
        web.payView("{\"params\":{\"orderId\":\"89\",\"totalFee\":\"9.90\",\"goodsName\":\"手链\"}}");
        Intent store = shadowOf(web).getNextStartedActivity();
        assertEquals(StorePayActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("9.90", store.getStringExtra("price"));
        web.payOrder("{\"params\":{\"orderId\":\"90\",\"type\":\"Alipay\",\"params\":{\"param\":\"trade=90\"}}}");
        waitFor("the pay answer", () -> shadowOf(web.webView).getLastLoadedUrl().startsWith("javascript:oibridge.payOrderRet"));
        JSONObject paid = answer(web, "payOrderRet");
        assertEquals(-1, paid.getInt("payRet"));
        assertEquals("90", paid.getString("orderId"));
    }

    @Test
    public void browserCommandsChangeTheScreen() throws Exception {
        WebBrowserActivity web = openPage("/h5/page");
        web.setTitle("{\"params\":{\"title\":\"礼物中心\"}}");
        assertEquals("礼物中心", ((TextView) web.findViewById(R.id.titleTv)).getText().toString());
        web.setMenu("{\"params\":[{\"label\":\"规则\",\"javascript\":\"showRules()\"}]}");
        settle(100);
        assertEquals("规则", ((TextView) web.findViewById(R.id.actionLayoutWord)).getText().toString());
        web.findViewById(R.id.actionLayout).performClick();
        assertEquals("javascript:oibridge.showRules()", shadowOf(web.webView).getLastLoadedUrl());
        web.fullScreen("{\"params\":{\"mode\":1}}");
        settle(100);
        assertEquals(View.GONE, web.findViewById(R.id.titleLayout).getVisibility());
        assertEquals(1, answer(web, "fullScreenRet").getInt("mode"));
        web.closeWeb("{}");
        assertTrue(web.isFinishing());
    }

    @Test
    public void smsShareCarriesThePagePicture() {
        WebBrowserActivity web = openPage("/h5/page");
        web.doShare("{\"params\":{\"type\":\"sms\",\"text\":\"来测测\",\"pic_url\":\"" + server.url() + "/files/banner/live1.jpg\"}}");
        waitFor("the SMS screen", () -> shadowOf(web).peekNextStartedActivity() != null);
        Intent sms = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(new java.io.File(((Uri) sms.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
    }

    @Test
    public void plainWebViewFollowsTheTappedLink() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("url", server.url() + "/h5/help")).setup().get();
        assertEquals(server.url() + "/h5/help", shadowOf(web.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web.webView, request(server.url() + "/h5/help/2")));
        assertEquals(server.url() + "/h5/help/2", shadowOf(web.webView).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web.webView, request("interlocution://main?intent=%7B%22position%22%3A3%7D"));
        Intent out = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("interlocution", out.getData().getScheme());
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    @Test
    public void feedbackIsSentAndListed() throws Exception {
        signIn("13900000004");
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        touch(((android.view.ViewGroup) settings.findViewById(R.id.feedback)).getChildAt(0)); // the row's word
        FeedbackActivity feedback = follow(settings, FeedbackActivity.class);
        feedback.findViewById(R.id.send).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("写点内容吧", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.input)).setText("占卜结果页打不开");
        feedback.findViewById(R.id.send).performClick();
        ShadowLooper.idleMainLooper();
        waitFor("the sent feedback", () -> "发送成功，感谢您的意见".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) feedback.findViewById(R.id.input)).getText().toString());
        assertEquals(1, server.requests("POST /feedback"));

        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.recyclerview);
        waitFor("the kept feedback", () -> again.adapter.getItemCount() == 1);
        assertTrue(texts(list).contains("占卜结果页打不开"));
    }

    @Test
    public void aboutMoreAndSupportRows() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith(app.getString(R.string.app_name)));

        SupportUsActivity support = Robolectric.buildActivity(SupportUsActivity.class).setup().get();
        support.findViewById(R.id.about).performClick();
        MoreActivity more = follow(support, MoreActivity.class);
        more.findViewById(R.id.checkupdate).performClick();
        waitFor("the up-to-date answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("给我们评分"));
        ShadowDialog.getLatestDialog().dismiss();

        server.store.data.getJSONObject("version").put("ver", 2).put("changes", "新增礼物");
        more.findViewById(R.id.checkupdate).performClick();
        waitFor("the update screen", () -> shadowOf(more).peekNextStartedActivity() != null);
        Intent update = shadowOf(more).getNextStartedActivity();
        assertEquals(AppUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("新增礼物", update.getStringExtra("updateChanges"));

        support.findViewById(R.id.netTest).performClick();
        NetTestActivity net = follow(support, NetTestActivity.class);
        waitFor("the net test", () -> ((TextView) net.findViewById(R.id.net_result)).getText().toString().startsWith("网络正常"));
    }

    @Test
    public void recommendedAppIsDownloadedAndInstalled() throws Exception {
        SupportUsActivity support = Robolectric.buildActivity(SupportUsActivity.class).setup().get();
        support.findViewById(R.id.app).performClick();
        AppRecommendActivity apps = follow(support, AppRecommendActivity.class);
        ListView list = apps.findViewById(R.id.lv);
        waitFor("the apps", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).contains("星座日历"));
        row.findViewById(R.id.button_layout).performClick();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续下载").performClick(); // not on wifi
        }
        waitFor("the install screen", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        java.io.File apk = new java.io.File(shadowOf(app).getNextStartedActivity().getData().getPath());
        assertEquals("APK com.example.astrocalendar", new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertEquals("安装", ((TextView) row.findViewById(R.id.button)).getText().toString());
    }

    @Test
    public void updateIsDownloadedWithItsProgressAndInstalled() throws Exception {
        server.store.data.getJSONObject("version").put("ver", 2).put("changes", "修复问题");
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        waitFor("the update offer", () -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(AppUpdateActivity.class.getName());
        });
        AppUpdateActivity update = follow(main, AppUpdateActivity.class);
        update.findViewById(R.id.upgrade).performClick();
        waitFor("the install screen", () -> update.isFinishing());
        assertEquals(100, AppUpdateActivity.progress);
        assertEquals("100%", ((TextView) update.findViewById(R.id.tv)).getText().toString());
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue("kept in the app's own folder", new java.io.File(update.getFilesDir(), "topappBsbdj.apk").exists());
    }

    @Test
    public void galleryPagesThroughItsImages() {
        ArrayList<String> urls = new ArrayList<>(java.util.Arrays.asList(server.url() + "/files/a.jpg", server.url() + "/files/b.jpg",
                server.url() + "/files/c.jpg", server.url() + "/files/d.jpg"));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, new Intent(app, GalleryActivity.class)
                .putStringArrayListExtra("urls", urls).putExtra("position", 2).putExtra("suffix", "")
                .putExtra("scales", new int[]{200, 200}).putExtra("locations", new int[]{0, 0})).setup().get();
        ViewPager pager = gallery.findViewById(R.id.pager);
        TextView label = gallery.findViewById(R.id.savepic);
        assertEquals("3/4", label.getText().toString());
        waitFor("the pages", () -> pager.getAdapter() != null);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertEquals("4/4", label.getText().toString());
    }

    @Test
    public void promoCardOpensItsLinkOrClosesByItself() {
        StrategyInfo promo = new StrategyInfo();
        promo.setTitle("塔罗周末特惠");
        promo.setDesc("本周占卜八折");
        promo.setIcon(server.url() + "/files/promo.png");
        promo.setUri("interlocution://main?intent=%7B%22position%22%3A4%7D");
        StrategyFloatingActivity card = Robolectric.buildActivity(StrategyFloatingActivity.class,
                new Intent(app, StrategyFloatingActivity.class).putExtra("mainTopAction", promo)).setup().get();
        assertEquals("本周占卜八折", ((TextView) card.findViewById(R.id.tv_desc)).getText().toString());
        card.findViewById(R.id.ll_strategy).performClick();
        assertEquals(promo.getUri(), shadowOf(card).getNextStartedActivity().getData().toString());
        assertTrue(card.isFinishing());

        StrategyFloatingActivity idle = Robolectric.buildActivity(StrategyFloatingActivity.class,
                new Intent(app, StrategyFloatingActivity.class).putExtra("mainTopAction", promo)).setup().get();
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(idle.isFinishing());
    }

    @Test
    public void birthdayFromWeChatMessageIsAdded() throws Exception {
        UserProfile friend = new UserProfile(); // on the friend's phone
        friend.setName("阿杰");
        friend.setBirthYear(1996);
        friend.setBirthMonth(3);
        friend.setBirthDay(9);
        UserPrefs.saveUserProfile(app, friend, false);
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(new WXAppExtendObject(
                WeChatShareHelper.getInstance(app, true).buildBirthdayInfoJson(1), (String) null));
        req.message.title = "百思不得解";
        Bundle b = new Bundle(); // WeChat hands the shown message to the app's entry screen
        req.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendreq?appid=" + Constants.WX_APP_ID;
        args.bundle = b;
        MMessageActV2.send(app, args);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShowFromWXActivity show = follow(entry, ShowFromWXActivity.class);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("你的好友阿杰已告诉Ta的生日，是否添加？"));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意").performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(show.isFinishing());
        boolean kept = false;
        for (UserProfile p : com.evlarix.bsbdj.dao.BirthdayDao.getInstance().getAllProfiles()) {
            kept |= "阿杰".equals(p.getName()) && p.getBirthDay() == 9;
        }
        assertTrue(kept);
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }
}
