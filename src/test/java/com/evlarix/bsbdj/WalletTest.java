package com.evlarix.bsbdj;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.bsbdj.mvp.FailList.FailRechargeListActivity;
import com.evlarix.bsbdj.utils.GooglePay.BillingRepository;
import com.evlarix.bsbdj.utils.GooglePay.LocalJsonBean;
import com.evlarix.bsbdj.utils.Constants;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.wxapi.WXPayEntryActivity;
import com.evlarix.bsbdj.view.PayPsdInputView;
import com.nearme.game.sdk.GameCenterSDK;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet, recharges, paying from the balance and through the pay stand-ins, coupons. */
public class WalletTest extends AppTestBase {

    /**
     * Earlier test classes in this run may end between a ButterKnife tap and its re-enabling post, and
     * before the start screen binds the prefs to this run's application: start as a fresh app does.
     */
    @Before
    public void freshStart() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        UserPrefs.init();
    }

    @After
    public void unpaidAgain() {
        PayTask.setPaidForTest(false);
        UPPayAssistEx.setPaidForTest(false);
        GameCenterSDK.setPaidForTest(false);
    }

    /** A logged-in user with a balance (fen), stored the way the app's login stores it. */
    private JSONObject login(long balance) throws Exception {
        return signIn(server.store.createUser("13800138000").put("balance", balance));
    }

    /** Sets the user's pay password as the pay-password page would (the server keeps its SHA-1). */
    private static void setPayPassword(JSONObject user, String password) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-1").digest(password.getBytes(StandardCharsets.UTF_8));
        user.put("pay_password", String.format("%040x", new BigInteger(1, d)));
    }

    private void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Starts the activity of the given class that the given one started (skipping others it started). */
    private <T extends Activity> T open(Activity from, Class<T> expected) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(expected.getName())) {
                return Robolectric.buildActivity(expected, next).setup().get();
            }
        }
        throw new AssertionError("no " + expected.getSimpleName() + " started from " + from);
    }

    /** The row of a list whose title (R.id.title) is the given text, as the list's adapter makes it. */
    private View row(ListView list, String title) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            if (title.equals(((TextView) v.findViewById(R.id.title)).getText().toString())) return v;
        }
        throw new AssertionError("no row " + title);
    }

    /** Makes this run a store build under review, as Walle marks the APK ({"review": "1"} in its channel block). */
    private static void reviewBuild() throws Exception {
        byte[] value = "{\"channel\":\"store\",\"review\":\"1\"}".getBytes(StandardCharsets.UTF_8);
        long blockSize = 8 + 4 + value.length + 8 + 16;
        ByteBuffer b = ByteBuffer.allocate((int) (blockSize + 8 + 22)).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(blockSize)
                .putLong(0x20676953204b5041L).putLong(0x3234206b636f6c42L);
        b.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt((int) (blockSize + 8)).putShort((short) 0);
        File apk = File.createTempFile("review", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), b.array());
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
    }

    /** The intent of the activity of the given class that the given one started. */
    private static Intent started(Activity from, Class<?> expected) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(expected.getName())) return next;
        }
        throw new AssertionError("no " + expected.getSimpleName() + " started from " + from);
    }

    /** Taps the visible view under root that shows the text; false when there is none. */
    private static boolean clickText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root.performClick();
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) if (clickText(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The texts the activity shows, after a layout pass (lists make their rows in it). */
    private static List<String> screen(Activity a) {
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 4000);
        return texts(d);
    }

    /** The texts of one row of a list, as the list's adapter makes and binds it. */
    private static List<String> rowTexts(IRecyclerView list, int position) {
        RecyclerView.Adapter a = list.getIAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return texts(h.itemView);
    }

    private boolean listed(ListView list) {
        return list.getAdapter() != null && list.getAdapter().getCount() > 0;
    }

    private WalletActivity wallet() {
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        click(main.findViewById(R.id.bottom_center_layout));
        click(main.findViewById(R.id.walletLayout));
        return open(main, WalletActivity.class);
    }

    private void passwordPanel(WalletPayActivity pay) {
        waitFor("the password panel", () -> pay.findViewById(R.id.payLayout).getVisibility() == View.VISIBLE
                && pay.findViewById(R.id.passLayout).getVisibility() == View.VISIBLE);
    }

    private JSONObject storeOrder(JSONObject user, long price) {
        return server.store.newOrder(user, "store", price, "生日礼物");
    }

    private StorePayActivity storePay(JSONObject order, String price) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StorePayActivity.class)
                .putExtra("orderId", order.getString("id")).putExtra("name", "生日礼物").putExtra("price", price);
        StorePayActivity pay = Robolectric.buildActivity(StorePayActivity.class, i).setup().get();
        waitFor("pay channels", () -> listed(pay.findViewById(R.id.listView)));
        return pay;
    }

    @Test
    public void walletFromMineTabShowsBalance() throws Exception {
        login(1250);
        WalletActivity wallet = wallet();
        TextView balance = wallet.findViewById(R.id.balance);
        waitFor("the balance", () -> balance.getText().length() > 0);
        assertEquals("12.5", balance.getText().toString());
        assertEquals(View.GONE, wallet.findViewById(R.id.tv_fail_list).getVisibility());
    }

    @Test
    public void rechargeWithAlipayRaisesBalance() throws Exception {
        JSONObject user = login(0);
        WalletActivity wallet = wallet();
        click(wallet.findViewById(R.id.recharge));
        RechargeActivity recharge = open(wallet, RechargeActivity.class);
        waitFor("pay channels", () -> listed(recharge.findViewById(R.id.list_pay)));
        click(row(recharge.findViewById(R.id.list_pay), "支付宝"));
        ((TextView) recharge.findViewById(R.id.input)).setText("30");
        PayTask.setPaidForTest(true);
        click(recharge.findViewById(R.id.next));
        waitFor("the paid recharge", recharge::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        assertEquals(3000, server.store.user(user.getString("uid")).getLong("balance"));
    }

    @Test
    public void transactionsAndRedeemCodesAreListed() throws Exception {
        JSONObject user = login(0);
        server.store.wallet(user, 3000, "充值", "充值30.00元");
        server.store.insert("wallet_codes", new JSONObject().put("phone", "13800138000").put("code", "HB2026")
                .put("amount", 520).put("label", "生日红包").put("expires", server.store.now() + 86400));
        WalletActivity wallet = wallet();
        click(wallet.findViewById(R.id.detail));
        WalletDetailActivity detail = open(wallet, WalletDetailActivity.class);
        IRecyclerView records = detail.findViewById(R.id.xlv);
        waitFor("the transactions", () -> records.getIAdapter().getItemCount() == 1);
        assertTrue(rowTexts(records, 0).containsAll(List.of("充值", "充值30.00元", "+30.00")));
        WalletCodeActivity codes = Robolectric.buildActivity(WalletCodeActivity.class).setup().get();
        IRecyclerView list = codes.findViewById(R.id.xlv);
        waitFor("the codes", () -> list.getIAdapter().getItemCount() == 1);
        assertTrue(rowTexts(list, 0).containsAll(List.of("HB2026", "5.2", "生日红包")));
        RecyclerView.Adapter a = list.getIAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(0));
        a.bindViewHolder(h, 0);
        View label = h.itemView.findViewById(R.id.action_bg);
        assertEquals(View.VISIBLE, label.getVisibility());
        label.performClick();
        android.content.ClipboardManager cm = (android.content.ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("HB2026", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void orderPaidFromBalanceWithPayPassword() throws Exception {
        JSONObject user = login(5000);
        setPayPassword(user, "135790");
        JSONObject order = storeOrder(user, 1990);
        StorePayActivity pay = storePay(order, "19.90");
        click(row(pay.findViewById(R.id.listView), "余额支付"));
        click(pay.findViewById(R.id.confirm));
        WalletPayActivity walletPay = open(pay, WalletPayActivity.class);
        passwordPanel(walletPay);
        ((PayPsdInputView) walletPay.findViewById(R.id.input_pwd)).setText("135790");
        waitFor("the offer of password-less pay", () -> walletPay.findViewById(R.id.lessPayLayout).getVisibility() == View.VISIBLE);
        assertEquals(5, order.getInt("status"));
        assertEquals(3010, user.getLong("balance"));
        click(walletPay.findViewById(R.id.tv_open));
        waitFor("the paid result", walletPay::isFinishing);
        assertTrue(shadowOf(walletPay).getResultIntent().getBooleanExtra("payResult", false));
        assertEquals(1, user.getInt("passwordless"));
    }

    @Test
    public void shopOrderPaidWithAlipayAndWebPage() throws Exception {
        JSONObject user = login(0);
        JSONObject order = storeOrder(user, 1990);
        StorePayActivity pay = storePay(order, "¥19.90");
        assertTrue(screen(pay).contains("¥19.9"));
        click(row(pay.findViewById(R.id.listView), "支付宝"));
        PayTask.setPaidForTest(true);
        click(pay.findViewById(R.id.confirm));
        waitFor("the paid order", pay::isFinishing);
        assertEquals(5, order.getInt("status"));
        assertTrue(open(pay, WebBrowserActivity.class).getIntent().getStringExtra("url").endsWith("orderId=" + order.getString("id")));

        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebPayActivity.class)
                .putExtra("targetUrl", server.url() + "/pay/page?order_id=" + order.getString("id"));
        WebPayActivity web = Robolectric.buildActivity(WebPayActivity.class, page).setup().get();
        android.webkit.WebView view = web.findViewById(R.id.webview);
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://api.pay-site.example/payment/wappay_success?order_id=" + order.getString("id"), null);
        assertTrue(web.isFinishing());
        assertEquals(order.getString("id"), shadowOf(web).getResultIntent().getStringExtra("order_id"));
    }

    /** An unpaid order's pay screen asks a WeChat friend to pay it (WeChat needed); the link shared is the order's pay page. */
    @Test
    public void friendAskedToPayGetsTheOrdersPayLink() throws Exception {
        JSONObject order = storeOrder(login(0), 1990);
        StorePayActivity pay = storePay(order, "19.90");
        click(row(pay.findViewById(R.id.listView), "找人代付"));
        click(pay.findViewById(R.id.confirm));
        assertEquals("必须安装了微信才能代付！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(pay).peekNextStartedActivity());
        ShopTest.weixinInstalled(RuntimeEnvironment.getApplication());
        click(pay.findViewById(R.id.confirm));
        ChooseVictimActivity choose = open(pay, ChooseVictimActivity.class);
        waitFor("the link", () -> server.requests("GET /pay/friend") == 1);
        settle(300);
        click(choose.findViewById(R.id.tv_send_weixin));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // to WeChat
        assertEquals(server.url() + "/pay/page?order_id=" + order.getString("id"), sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("生日礼物 ¥19.90", sent.getStringExtra("_wxobject_description"));
    }

    /** A shop order paid with UnionPay starts the UnionPay screen with the order's param; its unpaid answer leaves the order unpaid. */
    @Test
    public void shopOrderUnpaidWithUnionPayStaysUnpaid() throws Exception {
        JSONObject order = storeOrder(login(0), 1990);
        StorePayActivity pay = storePay(order, "19.90");
        click(row(pay.findViewById(R.id.listView), "银联支付"));
        click(pay.findViewById(R.id.confirm));
        waitFor("the UnionPay screen", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent union = started(pay, com.unionpay.uppay.PayActivity.class);
        assertTrue(union.getStringExtra("tn").startsWith("provider=unionpay&out_trade_no=" + order.getString("id") + "&total_fee=19.90&"));
        com.unionpay.uppay.PayActivity unionPay = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, union).setup().get();
        shadowOf(pay).receiveResult(union, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals(1, order.getInt("status"));
    }

    @Test
    public void redPacketPaidFromBalanceBecomesCodes() throws Exception {
        JSONObject user = login(5000);
        setPayPassword(user, "135790");
        JSONObject friend = server.store.createUser("13900139000");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HongBaoPayActivity.class)
                .putExtra("phone", "13900139000").putExtra("price", 20.0);
        HongBaoPayActivity hongbao = Robolectric.buildActivity(HongBaoPayActivity.class, i).setup().get();
        ListView list = hongbao.findViewById(R.id.payList);
        waitFor("pay channels", () -> listed(list));
        View balanceRow = row(list, "余额支付");
        assertEquals("余额：¥50.0", ((TextView) balanceRow.findViewById(R.id.subTitle)).getText().toString());
        click(balanceRow);
        WalletPayActivity walletPay = open(hongbao, WalletPayActivity.class);
        passwordPanel(walletPay);
        ((PayPsdInputView) walletPay.findViewById(R.id.input_pwd)).setText("135790");
        waitFor("the offer of password-less pay", () -> walletPay.findViewById(R.id.lessPayLayout).getVisibility() == View.VISIBLE);
        assertEquals(3000, user.getLong("balance"));
        assertEquals(1, server.store.rows("wallet_codes", c -> c.optString("phone").equals(friend.optString("phone"))).size());
        click(walletPay.findViewById(R.id.tv_cancel));
        shadowOf(hongbao).receiveResult(walletPay.getIntent(), Activity.RESULT_OK, shadowOf(walletPay).getResultIntent());
        assertTrue(hongbao.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    /** WeChat's part: it answers a payment, to the app's WXPayEntryActivity (as AccountTest.weixinAnswers an authorization). */
    private void weixinPays(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        android.os.Bundle b = new android.os.Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = args.targetPkgName + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=" + Constants.WX_APP_ID;
        args.bundle = b;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("declared", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answer, 0) != null);
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
        ShadowLooper.idleMainLooper();
    }

    /** A red packet paid through WeChat ends on WeChat's answer: a cancel fails, a success completes it. */
    @Test
    public void redPacketPaidThroughWeChatEndsOnWeChatsAnswer() throws Exception {
        login(0);
        ShopTest.weixinInstalled(RuntimeEnvironment.getApplication());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HongBaoPayActivity.class)
                .putExtra("phone", "13900139000").putExtra("price", 20.0);
        HongBaoPayActivity hongbao = Robolectric.buildActivity(HongBaoPayActivity.class, i).setup().get();
        ListView list = hongbao.findViewById(R.id.payList);
        waitFor("pay channels", () -> listed(list));
        click(row(list, "微信支付"));
        waitFor("the WeChat payment begun", () -> hongbao.payInProgress);
        weixinPays(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(hongbao.isFinishing());
        weixinPays(BaseResp.ErrCode.ERR_OK);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(hongbao.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hongbao).getResultCode());
    }

    @Test
    public void failedGooglePurchaseIsKeptListedAndDeleted() throws Exception {
        JSONObject user = login(0);
        JSONObject order = server.store.newOrder(user, "recharge", 990, "充值");
        String purchase = new JSONObject().put("orderId", "GPA.3301").put("obfuscatedAccountId", order.getString("id"))
                .put("purchaseState", 2).put("purchaseToken", "tok-3301").put("purchaseTime", 1700000000000L).toString();
        BillingRepository.Companion.getInstance(MyApplication.getInstance()).verifyPurchaseWithServer(purchase, "tok-3301");
        waitFor("the kept record", () -> LitePal.where("token = ?", "tok-3301").find(LocalJsonBean.class).size() == 1);
        assertEquals(2, server.requests("POST /pay/google"));
        assertEquals(1, order.getInt("status"));

        WalletActivity wallet = wallet();
        waitFor("the failed-purchase link", () -> wallet.findViewById(R.id.tv_fail_list).getVisibility() == View.VISIBLE);
        click(wallet.findViewById(R.id.tv_fail_list));
        FailRechargeListActivity failed = open(wallet, FailRechargeListActivity.class);
        IRecyclerView list = failed.findViewById(R.id.recyclerview);
        waitFor("the failed purchase", () -> list.getIAdapter().getItemCount() == 1);
        RecyclerView.Adapter a = list.getIAdapter();
        RecyclerView.ViewHolder row = a.createViewHolder(list, a.getItemViewType(0));
        a.bindViewHolder(row, 0);
        assertTrue(texts(row.itemView).containsAll(List.of("GPA.3301", "tok-3301", "2;未确认")));
        click(row.itemView.findViewById(R.id.btn_delete));
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
        waitFor("the deleted record", () -> list.getIAdapter().getItemCount() == 0);
        assertTrue(LitePal.where("token = ?", "tok-3301").find(LocalJsonBean.class).isEmpty());
    }

    @Test
    public void reviewBuildWalletShowsDiamondsAndBanner() throws Exception {
        reviewBuild();
        login(1250);
        WalletActivity wallet = wallet();
        TextView balance = wallet.findViewById(R.id.balance);
        waitFor("the balance in diamonds", () -> "12".contentEquals(balance.getText()));
        assertEquals("钱包说明", ((TextView) wallet.findViewById(R.id.tv_question)).getText().toString());
        android.widget.GridView diamonds = wallet.findViewById(R.id.gv);
        waitFor("the diamonds", () -> diamonds.getAdapter().getCount() == 2);
        waitFor("the wallet banner", () -> wallet.findViewById(R.id.bannerLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wallet.findViewById(R.id.ll_recharge).getVisibility());
        View first = diamonds.getAdapter().getView(0, null, diamonds);
        assertEquals("x60", ((TextView) first.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("$0.99", ((TextView) first.findViewById(R.id.tv_yuan)).getText().toString());
        first.performClick();
        Intent pay = started(wallet, InterlocutionPayDialogActivity.class);
        assertEquals("wallet", pay.getStringExtra("type"));
        assertEquals(60, pay.getIntExtra("paypal_num", 0));
    }

    @Test
    public void freeCouponClaimedAndListedUnderCoupons() throws Exception {
        login(0);
        FreeCouponDialogActivity dialog = Robolectric.buildActivity(FreeCouponDialogActivity.class).setup().get();
        click(dialog.findViewById(R.id.btn_get));
        waitFor("the coupon", () -> dialog.findViewById(R.id.icd_success).getVisibility() == View.VISIBLE);
        click(dialog.findViewById(R.id.btn_get));
        waitFor("the second answer", () -> ShadowToast.showedToast("你已经领过了"));
        assertEquals(1, server.store.rows("coupons", c -> true).size());

        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        click(main.findViewById(R.id.bottom_center_layout));
        click(main.findViewById(R.id.ll_coupon));
        TaskCouponsActivity coupons = open(main, TaskCouponsActivity.class);
        waitFor("the coupon list", () -> screen(coupons).contains("免费提问券"));
        Intent result = new Intent(RuntimeEnvironment.getApplication(), FreeCouponResultActivity.class).putExtra("isSuc", true);
        FreeCouponResultActivity shown = Robolectric.buildActivity(FreeCouponResultActivity.class, result).setup().get();
        assertTrue(((TextView) shown.findViewById(R.id.tv_result)).getText().toString().startsWith("恭喜获得一张提问券"));
    }

    /** A toggle button inflated from a layout rounds its corners by the layout's radius. */
    @Test
    public void toggleButtonFromALayoutKeepsItsCornerRadius() {
        com.evlarix.bsbdj.view.CustomToggleButton toggle = new com.evlarix.bsbdj.view.CustomToggleButton(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.ctbRadius, "6px").build());
        toggle.setBackground(null);
        toggle.layout(0, 0, 80, 40);
        android.graphics.Canvas canvas = new android.graphics.Canvas();
        toggle.draw(canvas);
        assertEquals(6f, shadowOf(canvas).getDrawnRoundRect(0).rx, 0f);
    }

    @Test
    public void homeModulesSwitchedOnTheServer() throws Exception {
        JSONObject user = login(0);
        SubscriptionManager modules = Robolectric.buildActivity(SubscriptionManager.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = modules.findViewById(R.id.list_moudle);
        waitFor("the modules", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        screen(modules);
        View festival = list.getLayoutManager().findViewByPosition(3);
        assertEquals("节日", ((TextView) festival.findViewById(R.id.title)).getText().toString());
        click(festival.findViewById(R.id.toggle));
        waitFor("the saved modules", () -> user.has("modules"));
        assertEquals(1, user.getJSONArray("modules").getJSONObject(3).getInt("isSubscribe"));
    }

    @Test
    public void homeModulesReorderedByDragInEditMode() throws Exception {
        JSONObject user = login(0);
        SubscriptionManager modules = Robolectric.buildActivity(SubscriptionManager.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = modules.findViewById(R.id.list_moudle);
        waitFor("the modules", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        click(modules.findViewById(R.id.tv_action));
        screen(modules);
        View from = list.getLayoutManager().findViewByPosition(3), to = list.getLayoutManager().findViewByPosition(2);
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        for (float dy = 0; dy <= from.getTop() - to.getTop() + 10; dy += 10) {
            long now = android.os.SystemClock.uptimeMillis();
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, now, android.view.MotionEvent.ACTION_MOVE, x, y - dy, 0));
            screen(modules);
        }
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, now, android.view.MotionEvent.ACTION_UP, x, y - (from.getTop() - to.getTop() + 10), 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        click(modules.findViewById(R.id.tv_action));
        waitFor("the saved order", () -> user.has("modules"));
        assertEquals("festival", user.getJSONArray("modules").getJSONObject(2).getString("key"));
        assertEquals("almanac", user.getJSONArray("modules").getJSONObject(3).getString("key"));
    }

    @Test
    public void debugPayScreenRechargesThroughGameCenter() throws Exception {
        JSONObject user = login(0);
        GameCenterSDK.setPaidForTest(true);
        TestActivity debug = Robolectric.buildActivity(TestActivity.class).setup().get();
        click(debug.findViewById(R.id.clickView));
        waitFor("the paid recharge", () -> user.optLong("balance") == 900);
    }

    // ---------------------------------------------------------------- payment gates

    @Test
    public void shopOrderLinkMarksOnlyWeChatGiftOrders() throws Exception {
        JSONObject user = login(0);
        JSONObject order = storeOrder(user, 1990);
        for (int weixinOrder = 0; weixinOrder <= 1; weixinOrder++) {
            String json = new JSONObject().put("orderId", order.getString("id")).put("weixinOrder", weixinOrder).toString();
            Intent link = new Intent(RuntimeEnvironment.getApplication(), StorePayActivity.class)
                    .setData(android.net.Uri.parse("interlocution://storepay?intent=" + android.net.Uri.encode(json)));
            StorePayActivity pay = Robolectric.buildActivity(StorePayActivity.class, link).setup().get();
            waitFor("pay channels", () -> listed(pay.findViewById(R.id.listView)));
            assertEquals(weixinOrder == 1 ? View.VISIBLE : View.GONE, pay.findViewById(R.id.weixinOrderHeader).getVisibility());
        }
    }

    @Test
    public void unpaidAlipayRechargeLeavesBalance() throws Exception {
        JSONObject user = login(0);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class).putExtra("r", "wallet");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, i).setup().get();
        waitFor("pay channels", () -> listed(recharge.findViewById(R.id.list_pay)));
        ((TextView) recharge.findViewById(R.id.input)).setText("30");
        click(recharge.findViewById(R.id.next));
        waitFor("the cancelled payment", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());
        assertEquals(0, user.getLong("balance"));
        assertEquals(1, server.store.rows("orders", o -> o.optInt("status") == 1).size());
        // the pay page channel opens the new order's pay page
        click(row(recharge.findViewById(R.id.list_pay), "网页支付"));
        click(recharge.findViewById(R.id.next));
        waitFor("the pay page", () -> shadowOf(recharge).peekNextStartedActivity() != null);
        JSONObject order = server.store.rows("orders", o -> o.optInt("status") == 1).get(0); // newest first
        assertEquals(server.url() + "/pay/page?order_id=" + order.getString("id"), started(recharge, WebBrowserActivity.class).getStringExtra("url"));
    }

    @Test
    public void weChatRechargeCountsOnceWeChatConfirms() throws Exception {
        JSONObject user = login(0);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class).putExtra("r", "wallet");
        org.robolectric.android.controller.ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class, i).setup();
        RechargeActivity recharge = c.get();
        waitFor("pay channels", () -> listed(recharge.findViewById(R.id.list_pay)));
        click(row(recharge.findViewById(R.id.list_pay), "微信支付"));
        ((TextView) recharge.findViewById(R.id.input)).setText("30");
        click(recharge.findViewById(R.id.next));
        waitFor("WeChat opened", () -> shadowOf(recharge).peekNextStartedActivity() != null);
        String link = shadowOf(recharge).getNextStartedActivity().getDataString();
        assertTrue(link, link.startsWith("weixin://wxpay/bizpayurl?pr="));
        assertEquals(0, user.getLong("balance"));
        server.confirmPayment(link.substring(link.indexOf("pr=") + 3));
        c.pause().resume();
        assertTrue(recharge.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        assertEquals(3000, user.getLong("balance"));
    }

    @Test
    public void googlePurchaseWithoutAValidSignatureIsNotCredited() throws Exception {
        JSONObject user = login(0);
        JSONObject order = server.store.newOrder(user, "recharge", 990, "充值");
        String purchase = new JSONObject().put("orderId", "GPA.3302").put("obfuscatedAccountId", order.getString("id"))
                .put("purchaseState", 0).put("purchaseToken", "tok-3302").toString();
        BillingRepository.Companion.getInstance(MyApplication.getInstance()).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(new Purchase(purchase, "bm90IGEgc2lnbmF0dXJl")));
        settle(300);
        assertEquals(0, server.requests("POST /pay/google"));
        assertEquals(1, order.getInt("status"));
        assertEquals(0, user.getLong("balance"));
    }

    @Test
    public void walletPayRefusesWrongPasswordAndShortBalance() throws Exception {
        JSONObject user = login(1000);
        JSONObject order = storeOrder(user, 990);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WalletPayActivity.class)
                .putExtra("orderId", order.getString("id")).putExtra("payValue", 9.9);
        WalletPayActivity noPassword = Robolectric.buildActivity(WalletPayActivity.class, i).setup().get();
        waitFor("the pay-password page", () -> shadowOf(noPassword).peekNextStartedActivity() != null);
        assertTrue(shadowOf(noPassword).getNextStartedActivity().getStringExtra("url").endsWith("/account/pay_password"));

        setPayPassword(user, "135790");
        WalletPayActivity pay = Robolectric.buildActivity(WalletPayActivity.class, i).setup().get();
        passwordPanel(pay);
        ((PayPsdInputView) pay.findViewById(R.id.input_pwd)).setText("000000");
        waitFor("the refusal", () -> "支付密码不正确，还可以试4次".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码错误，请重新输入", ((TextView) pay.findViewById(R.id.tv_info)).getText().toString());
        for (int tries = 2; tries <= 4; tries++) {
            ((PayPsdInputView) pay.findViewById(R.id.input_pwd)).setText("000000");
            int left = 5 - tries;
            waitFor("refusal " + tries, () -> ("支付密码不正确，还可以试" + left + "次").equals(ShadowToast.getTextOfLatestToast()));
        }
        ((PayPsdInputView) pay.findViewById(R.id.input_pwd)).setText("000000");
        waitFor("the lock", () -> "支付密码错误次数过多，已锁定".equals(ShadowToast.getTextOfLatestToast()));
        ((PayPsdInputView) pay.findViewById(R.id.input_pwd)).setText("135790");
        waitFor("the locked answer", () -> server.requests("POST /wallet/pay") == 6);
        settle(200);
        assertEquals("支付密码错误次数过多，已锁定", ShadowToast.getTextOfLatestToast());
        assertEquals(1, order.getInt("status"));
        assertEquals(1000, user.getLong("balance"));

        user.put("balance", 500);
        WalletPayActivity shortBalance = Robolectric.buildActivity(WalletPayActivity.class, i).setup().get();
        waitFor("the recharge offer", () -> shortBalance.findViewById(R.id.payLayout).getVisibility() == View.VISIBLE);
        assertEquals("钱包余额不足：5.0元", ((TextView) shortBalance.findViewById(R.id.tv_balance)).getText().toString());
        click(shortBalance.findViewById(R.id.btn_action));
        assertEquals(RechargeActivity.class.getName(), shadowOf(shortBalance).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordlessPayNeedsOnlyTheTap() throws Exception {
        JSONObject user = login(1000).put("passwordless", 1);
        JSONObject order = storeOrder(user, 990);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WalletPayActivity.class)
                .putExtra("orderId", order.getString("id")).putExtra("payValue", 9.9);
        WalletPayActivity pay = Robolectric.buildActivity(WalletPayActivity.class, i).setup().get();
        waitFor("the pay button", () -> pay.findViewById(R.id.btn_action).getVisibility() == View.VISIBLE
                && pay.findViewById(R.id.payLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pay.findViewById(R.id.passLayout).getVisibility());
        click(pay.findViewById(R.id.btn_action));
        waitFor("the paid result", pay::isFinishing);
        assertEquals(5, order.getInt("status"));
        assertEquals(10, user.getLong("balance"));
    }

    @Test
    public void redPacketRefusedWhenBalanceIsShort() throws Exception {
        login(1000);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HongBaoPayActivity.class)
                .putExtra("phone", "13900139000").putExtra("price", 20.0);
        HongBaoPayActivity hongbao = Robolectric.buildActivity(HongBaoPayActivity.class, i).setup().get();
        ListView list = hongbao.findViewById(R.id.payList);
        waitFor("pay channels", () -> listed(list));
        View balanceRow = row(list, "余额支付");
        assertEquals("余额不足：¥10.0", ((TextView) balanceRow.findViewById(R.id.subTitle)).getText().toString());
        click(balanceRow);
        assertEquals("余额不足，请选择其它支付方式。", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(hongbao).getNextStartedActivity());
    }

    @Test
    public void walletHelpOpensTheMessageCenter() throws Exception {
        login(0);
        // as WalletActivity.launch opens it, from a call or the wallet pay screen
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WalletActivity.class).putExtra("type", "internal")).setup().get();
        TextView help = wallet.findViewById(R.id.tv_question);
        waitFor("the help row", () -> help.getText().toString().equals("钱包说明"));
        click(help);
        Intent open = shadowOf(wallet).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0).activityInfo.name);
    }
}
