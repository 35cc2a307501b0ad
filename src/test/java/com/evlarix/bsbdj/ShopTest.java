package com.evlarix.bsbdj;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evlarix.bsbdj.entity.Accessories;
import com.evlarix.bsbdj.entity.CardAccessory;
import com.evlarix.bsbdj.entity.Consignee;
import com.evlarix.bsbdj.entity.DigitalCandleAccessory;
import com.evlarix.bsbdj.entity.DeliveryItem;
import com.evlarix.bsbdj.entity.ShopCartItem;
import com.evlarix.bsbdj.entity.ShopHint;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.bsbdj.fragement.NewSearchGoodsFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import com.evlarix.bsbdj.utils.UserPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gift orders, logistics, invoices, cart extras, recommendations, goods search. */
public class ShopTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private JSONObject logIn() throws Exception {
        return signIn("13600000000");
    }

    /** A gift order as the shop's web pages leave it: unpaid, two bracelets. */
    private JSONObject giftOrder(JSONObject user) throws Exception {
        return server.store.newOrder(user, "store", 19800, "紫水晶手链").put("goods_id", "1").put("count", 2);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the button of the dialog on top that shows the text. */
    private static void tapDialog(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        View b = find(d.getWindow().getDecorView(), label);
        assertNotNull("no " + label + " in the dialog", b);
        b.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    private WeixinOrderConfirmActivity openGiftOrder(String orderId) {
        WeixinOrderConfirmActivity a = Robolectric.buildActivity(WeixinOrderConfirmActivity.class,
                new Intent(app, WeixinOrderConfirmActivity.class).putExtra("orderId", orderId)).setup().get();
        waitFor("the order", () -> "紫水晶手链".equals(text(a, R.id.itemName)));
        return a;
    }

    /**
     * WeChat is on the phone: the package manager knows it. Its signer is not Tencent's, so the
     * WeChat SDK sends it no requests (it checks the signature); its answers are played by the tests.
     */
    static void weixinInstalled(Application app) {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.versionCode = 1800;
        wx.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    @Test
    public void giftOrderIsPaidSharedReceivedAndRated() throws Exception {
        JSONObject order = giftOrder(logIn());
        String id = order.getString("id");
        WeixinOrderConfirmActivity a = openGiftOrder(id);
        assertEquals(View.VISIBLE, a.findViewById(R.id.unpayLayout).getVisibility());
        assertEquals("198.00", text(a, R.id.totalCost));
        assertEquals("去支付", text(a, R.id.pay));
        a.findViewById(R.id.pay).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(StorePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(id, pay.getStringExtra("orderId"));

        server.confirmPayment(id); // the payment provider's part
        shadowOf(a).receiveResult(pay, Activity.RESULT_OK, null);
        waitFor("the paid order", () -> "确认收货".equals(text(a, R.id.pay)));
        assertEquals("领取中", text(a, R.id.tv_dole));

        weixinInstalled(app);
        order.put("friends", new JSONArray().put(new JSONObject().put("name", "小红").put("status", 2)
                .put("message", "谢谢你的礼物").put("time", 1790000000)));
        a.findViewById(R.id.cancel).performClick(); // "分享给好友"
        waitFor("the share record", () -> order.optInt("shared") == 1);
        app.sendBroadcast(new Intent("com.octinn.shareresult").putExtra("result", true).putExtra("platform", 256));
        waitFor("the friend who claimed", () -> texts(a.findViewById(R.id.lv)).contains("谢谢你的礼物"));

        a.findViewById(R.id.pay).performClick();
        tapDialog("确定");
        waitFor("the receipt", () -> "评价".equals(text(a, R.id.pay)));
        assertEquals("received", order.getString("step"));
        OrderEvaluteActivity rate = follow(a, OrderEvaluteActivity.class);
        ((RatingBar) rate.findViewById(R.id.evaluate_stars)).setRating(5);
        ((EditText) rate.findViewById(R.id.evaluate_content)).setText("很漂亮");
        rate.findViewById(R.id.evaluate_send).performClick();
        waitFor("the rating", () -> rate.isFinishing());
        assertEquals(5, order.getJSONObject("evaluation").getInt("score"));
    }

    @Test
    public void unpaidGiftOrderIsCancelledAndPaidOneIsNot() throws Exception {
        JSONObject user = logIn();
        JSONObject order = giftOrder(user);
        WeixinOrderConfirmActivity a = openGiftOrder(order.getString("id"));
        a.findViewById(R.id.cancel).performClick();
        tapDialog("确定");
        waitFor("the cancel", () -> a.findViewById(R.id.buttonLayout).getVisibility() == View.GONE);
        assertEquals(0, order.getInt("status"));
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());

        JSONObject paid = giftOrder(user);
        WeixinOrderConfirmActivity b = openGiftOrder(paid.getString("id"));
        server.confirmPayment(paid.getString("id")); // paid on another phone meanwhile
        b.findViewById(R.id.cancel).performClick();
        tapDialog("确定");
        waitFor("the refusal", () -> "已支付的订单不能取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, paid.getInt("status"));
    }

    @Test
    public void giftOrderServiceMenuTakesAMessageAndAQuestion() throws Exception {
        JSONObject order = giftOrder(logIn());
        WeixinOrderConfirmActivity a = openGiftOrder(order.getString("id"));
        a.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(0));
        tapDialog("给商家留言");
        if (findEdit(ShadowDialog.getLatestDialog().getWindow().getDecorView()) == null) {
            tapDialog("留言"); // after 20:30 the shop answers the next day
        }
        Dialog input = ShadowDialog.getLatestDialog();
        EditText text = (EditText) findEdit(input.getWindow().getDecorView());
        text.setText("请在周六送达");
        tapDialog("确定");
        waitFor("the message", () -> "请在周六送达".equals(order.optString("message")));

        a.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(0));
        tapDialog("咨询客服");
        ShopConsultActivity consult = follow(a, ShopConsultActivity.class);
        ((EditText) consult.findViewById(R.id.consult_input)).setText("手链可以刻字吗");
        consult.findViewById(R.id.consult_send).performClick();
        waitFor("the question", () -> consult.isFinishing());
        assertEquals("手链可以刻字吗", server.store.rows("consults", c -> true).get(0).getString("content"));

        a.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(0));
        tapDialog("电话客服"); // the order's own service line
        assertEquals("tel:" + String.format("400%07d", order.getLong("id")), shadowOf(a).getNextStartedActivity().getData().toString());
    }

    /** The texts of the search's rows, each made and bound the way the list shows it. */
    private static java.util.List<String> shown(View root) {
        com.aspsine.irecyclerview.IRecyclerView list = root.findViewById(R.id.list_goods);
        RecyclerView.Adapter adapter = list.getIAdapter(); // the rows, without the list's own header and footer
        java.util.List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            out.addAll(texts(row.itemView));
        }
        return out;
    }

    private static View findEdit(View v) {
        if (v instanceof EditText) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findEdit(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void logisticsShowTheOrdersSteps() throws Exception {
        JSONObject order = giftOrder(logIn());
        server.confirmPayment(order.getString("id"));
        LogisticActivity a = Robolectric.buildActivity(LogisticActivity.class,
                new Intent(app, LogisticActivity.class).putExtra("orderId", order.getString("id"))).setup().get();
        ListView list = a.findViewById(R.id.listView);
        waitFor("the steps", () -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        View current = list.getAdapter().getView(2, null, list);
        assertTrue(texts(current).contains("商品出库"));
        assertTrue(texts(current).contains("仓库正在备货"));
    }

    @Test
    public void logisticsWithoutAnOrderCloses() {
        LogisticActivity a = Robolectric.buildActivity(LogisticActivity.class).setup().get();
        assertTrue(a.isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invoiceIsFilledWithHeaderAndRate() throws Exception {
        logIn();
        CompleteInvoiceActivity a = Robolectric.buildActivity(CompleteInvoiceActivity.class,
                new Intent(app, CompleteInvoiceActivity.class).putExtra("productId", "1").putExtra("unitId", "1")).setup().get();
        waitFor("the invoice kinds", () -> "纸质发票随商品寄出".equals(text(a, R.id.hintTv)));
        assertEquals("普通发票", text(a, R.id.invoiceType));
        ((ToggleButton) a.findViewById(R.id.enableToggle)).setChecked(true);
        ((RadioButton) a.findViewById(R.id.company)).setChecked(true);
        a.findViewById(R.id.ok).performClick();
        assertEquals("抬头为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.input)).setText("某某科技有限公司");
        a.findViewById(R.id.ok).performClick();
        DeliveryItem invoice = (DeliveryItem) shadowOf(a).getResultIntent().getSerializableExtra("data");
        assertEquals("某某科技有限公司", invoice.getHeader());
        assertEquals(1, invoice.getKind());

        a.findViewById(R.id.invoiceType).performClick(); // switch to the electronic one
        assertEquals("电子发票", text(a, R.id.invoiceType));
        assertEquals(View.GONE, a.findViewById(R.id.radiogroup).getVisibility());
    }

    @Test
    public void paperInvoiceSentApartNeedsAPickedAddress() throws Exception {
        JSONObject user = logIn();
        server.store.insert("consignees", new JSONObject().put("id", "31").put("uid", user.getString("uid"))
                .put("name", "王芳").put("phone", "13500000000").put("province", "浙江").put("city", "杭州")
                .put("county", "西湖区").put("address", "文三路1号"));
        DeliveryItem sentApart = new DeliveryItem();
        sentApart.setKind(2);
        sentApart.setType(2);
        sentApart.setConsignee(new Consignee());
        CompleteInvoiceActivity a = Robolectric.buildActivity(CompleteInvoiceActivity.class,
                new Intent(app, CompleteInvoiceActivity.class).putExtra("productId", "1").putExtra("item", sentApart)).setup().get();
        waitFor("the invoice kinds", () -> "纸质发票单独寄送，另收6%税点".equals(text(a, R.id.hintTv)));
        a.findViewById(R.id.chooseAddress).performClick();
        PickConsigneeActivity pick = follow(a, PickConsigneeActivity.class);
        ListView list = pick.findViewById(R.id.consignee_list);
        waitFor("the addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        shadowOf(a).receiveResult(new Intent(app, PickConsigneeActivity.class), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("王芳", text(a, R.id.senderName));
        a.findViewById(R.id.ok).performClick();
        DeliveryItem invoice = (DeliveryItem) shadowOf(a).getResultIntent().getSerializableExtra("data");
        assertEquals(0.06, invoice.getRate(), 1e-9);
        assertEquals(31, invoice.getConsignee().getId());
    }

    private static ShopCartItem cartLine(String goodsId, String name, double price, int quantity) {
        ShopCartItem item = new ShopCartItem();
        item.setGoodsId(goodsId);
        item.setName(name);
        item.setPrice(price);
        item.setQuantity(quantity);
        item.setSpec("标准款");
        item.setType(1);
        return item;
    }

    @Test
    public void cartRemarksAreKeptPerLine() {
        ArrayList<ShopCartItem> cart = new ArrayList<>(Arrays.asList(cartLine("1", "紫水晶手链", 99, 1), cartLine("2", "星空蛋糕", 168.5, 2)));
        ShopHint hint = new ShopHint();
        hint.setHint1("写下想刻的字");
        ShopRemarkActivity remark = Robolectric.buildActivity(ShopRemarkActivity.class,
                new Intent(app, ShopRemarkActivity.class).putExtra("items", cart).putExtra("shopHint", hint)).setup().get();
        ViewGroup lines = remark.findViewById(R.id.container);
        assertEquals(2, lines.getChildCount());
        assertTrue(texts(lines.getChildAt(1)).containsAll(Arrays.asList("星空蛋糕", "x2", "¥168.5")));
        EditText input = lines.getChildAt(1).findViewById(R.id.input);
        assertEquals("写下想刻的字", input.getHint().toString());
        input.setText("生日快乐");
        assertEquals("4/140", text(lines.getChildAt(1), R.id.numLeft));
        remark.findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();
        ArrayList<ShopCartItem> back = (ArrayList<ShopCartItem>) shadowOf(remark).getResultIntent().getSerializableExtra("items");
        assertEquals("生日快乐", back.get(1).getRemark());
        assertEquals(null, back.get(0).getRemark());
    }

    /** A cake with free cutlery and candles, a chocolate plate (¥10 for words), number candles and a card. */
    private static Accessories cakeAccessories() {
        Accessories a = new Accessories();
        a.setType(1);
        a.setNote("冷链盒包装，请2小时内食用");
        com.evlarix.bsbdj.entity.AccessoryItem dishware = new com.evlarix.bsbdj.entity.AccessoryItem();
        dishware.setFreeCount(5);
        a.setDishware(dishware);
        CardAccessory plate = new CardAccessory();
        plate.setUnitPrice(10);
        plate.setMaxWords(6);
        a.setChocolateBrand(plate);
        DigitalCandleAccessory digits = new DigitalCandleAccessory();
        digits.setFreeCount(1);
        digits.setUnitPrice(5);
        a.setDigitalCandle(digits);
        CardAccessory card = new CardAccessory();
        card.setFreeCount(1);
        card.setMaxWords(20);
        a.setCard(card);
        return a;
    }

    @Test
    public void cakeAccessoriesArePickedPerCakeAndPriced() {
        ShopCartItem cake = cartLine("2", "星空蛋糕", 168.5, 2);
        cake.setAccessories(cakeAccessories());
        ShoppingCarAccessoriesActivity a = Robolectric.buildActivity(ShoppingCarAccessoriesActivity.class,
                new Intent(app, ShoppingCarAccessoriesActivity.class).putExtra("items", new ArrayList<>(Arrays.asList(cake)))
                        .putExtra("ticket", "T1")).setup().get();
        ViewGroup rows = a.findViewById(R.id.container);
        assertEquals("two cakes, five rows each", 10, rows.getChildCount());
        assertEquals("¥0.0", text(a, R.id.allPrice));
        ((EditText) rows.getChildAt(2).findViewById(R.id.accessory_input)).setText("生日快乐"); // first cake's plate: ¥10
        ((EditText) rows.getChildAt(3).findViewById(R.id.accessory_input)).setText("愿你每天开心"); // card: free
        ((EditText) rows.getChildAt(4).findViewById(R.id.accessory_input)).setText("18"); // one digit beyond the free one: ¥5
        assertEquals("¥15.0", text(a, R.id.allPrice));
        ((EditText) rows.getChildAt(7).findViewById(R.id.accessory_input)).setText("宝贝生日快乐呀"); // seven words: too long
        assertEquals("¥25.0", text(a, R.id.allPrice));
        a.findViewById(R.id.submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("巧克力牌刻字最多6个字", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
        ((EditText) rows.getChildAt(7).findViewById(R.id.accessory_input)).setText("宝贝快乐");
        a.findViewById(R.id.submit).performClick();
        ShadowLooper.idleMainLooper();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(25.0, result.getDoubleExtra("totalPrice", 0), 1e-9);
        ArrayList<ShopCartItem> units = (ArrayList<ShopCartItem>) result.getSerializableExtra("items");
        assertEquals(2, units.size());
        assertEquals(1, units.get(1).getQuantity());
        assertEquals("宝贝快乐", units.get(1).getPlateText());
        assertEquals("18", units.get(0).getCandleDigits());
        assertEquals(5, units.get(0).getDishwareCount());
        assertEquals("T1", result.getStringExtra("ticket"));
    }

    @Test
    public void cartRecommendationsLeaveOutWhatIsInTheCartAndPage() throws Exception {
        ArrayList<ShopCartItem> cart = new ArrayList<>(Arrays.asList(cartLine("1", "紫水晶手链", 99, 1)));
        ShopcarRecommendActivity rec = Robolectric.buildActivity(ShopcarRecommendActivity.class,
                new Intent(app, ShopcarRecommendActivity.class).putExtra("totalShopList", cart)).setup().get();
        RecyclerView list = rec.findViewById(R.id.rv_recomm);
        waitFor("the recommendations", () -> texts(list).contains("星空蛋糕"));
        // All rows laid out at once, whatever height their pictures give them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        assertFalse(texts(list).contains("紫水晶手链"));
        assertTrue("prices without trailing zeros", texts(list).containsAll(Arrays.asList("\uD83D\uDC8E12.5", "\uD83D\uDC8E168.5")));
        assertEquals(1, server.requests("GET /store/recommend"));
    }

    @Test
    public void productPicturesFillTheDetailPage() {
        String imgs = "[\"" + server.url() + "/files/goods/1.jpg\",\"" + server.url() + "/files/goods/1b.jpg\"]";
        ShopItemDetailImgActivity page = Robolectric.buildActivity(ShopItemDetailImgActivity.class,
                new Intent(app, ShopItemDetailImgActivity.class).putExtra("img", imgs)).setup().get();
        android.webkit.WebView web = page.findViewById(R.id.pics);
        assertEquals("file:///android_asset/www/cakeMain.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/www/cakeMain.html");
        assertEquals("javascript:data=" + imgs, shadowOf(web).getLastLoadedUrl());
        assertEquals("图文详情", page.getTitle().toString());
    }

    @Test
    public void goodsSearchSortsAndFiltersBySpec() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).create();
        NewSearchGoodsFragment search = NewSearchGoodsFragment.newInstance("t1", "search", "蛋糕", 0, "cake", "", "searchBoxProduct");
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
        screen.start().resume().visible();
        View root = search.getView();
        TabLayout sorts = root.findViewById(R.id.tab_filter);
        TabLayout specs = root.findViewById(R.id.tab_spec);
        waitFor("the cakes", () -> shown(root).containsAll(Arrays.asList("星空蛋糕", "月光蛋糕")));
        waitFor("the sort and spec tabs", () -> sorts.getTabCount() == 3 && specs.getTabCount() == 2);
        assertEquals("价格 ↑", sorts.getTabAt(2).getText().toString());
        assertFalse("only cakes", shown(root).contains("紫水晶手链"));

        sorts.getTabAt(1).select(); // by sales
        waitFor("sorted by sales", () -> server.requests("GET /store/search") == 2
                && shown(root).indexOf("星空蛋糕") >= 0 && shown(root).indexOf("星空蛋糕") < shown(root).indexOf("月光蛋糕"));
        sorts.getTabAt(2).select(); // by price, up
        waitFor("sorted by price", () -> server.requests("GET /store/search") == 3);
        settle(1000);
        sorts.getTabAt(2).select(); // again: down
        waitFor("sorted by price down", () -> server.requests("GET /store/search") == 4
                && shown(root).indexOf("月光蛋糕") >= 0 && shown(root).indexOf("月光蛋糕") < shown(root).indexOf("星空蛋糕"));
        assertEquals("价格 ↓", sorts.getTabAt(2).getText().toString());

        specs.getTabAt(1).select(); // 口味: its conditions drop down
        ShadowLooper.idleMainLooper();
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView conditions = popup.getContentView().findViewById(R.id.list_condition);
        RecyclerView.Adapter adapter = conditions.getAdapter();
        assertEquals(2, adapter.getItemCount());
        RecyclerView.ViewHolder mango = adapter.createViewHolder(conditions, 0);
        adapter.bindViewHolder(mango, 1);
        assertEquals("芒果", text(mango.itemView, R.id.tv_condition));
        mango.itemView.performClick();
        popup.getContentView().findViewById(R.id.btn_confirm).performClick();
        waitFor("only the mango cake", () -> server.requests("GET /store/search") == 5
                && shown(root).contains("月光蛋糕") && !shown(root).contains("星空蛋糕"));
    }

    @Test
    public void tappedGoodsItemOpensItsPage() throws Exception {
        org.robolectric.android.controller.ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).create();
        NewSearchGoodsFragment search = NewSearchGoodsFragment.newInstance("t1", "search", "星空", 0, "cake", "", "searchBoxProduct");
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
        screen.start().resume().visible();
        com.aspsine.irecyclerview.IRecyclerView list = search.getView().findViewById(R.id.list_goods);
        waitFor("the cake", () -> list.getIAdapter() != null && list.getIAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = list.getIAdapter().createViewHolder(list, list.getIAdapter().getItemViewType(0));
        list.getIAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        Intent open = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), open.getComponent().getClassName());
        String page;
        try (java.io.InputStream in = new java.net.URL(open.getStringExtra("url")).openStream()) {
            page = new String(in.readAllBytes(), "UTF-8");
        }
        JSONObject goods = new JSONObject(page);
        assertEquals("星空蛋糕", goods.getString("title"));
        assertTrue(goods.getDouble("price") > 0);
    }
}
