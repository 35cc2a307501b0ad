package com.evlarix.bsbdj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.bsbdj.fragement.DivineFragment;
import com.evlarix.bsbdj.utils.UserPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tarot, spreads, dice, numerology, tools and the garden. */
public class FortuneTest extends AppTestBase {

    // ---------------------------------------------------------------- helpers

    private JSONObject login() throws Exception {
        return signIn("13800138000");
    }

    /** Runs the main looper's clock forward (the screens' animations and delays). */
    private static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Like waitFor, with the looper's clock running (animations, postDelayed). */
    private void waitRunning(String what, BooleanSupplier done) {
        waitFor(what, () -> {
            advance(100);
            return done.getAsBoolean();
        });
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row that holds a view. */
    private static View rowOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JSONObject drawOf(JSONObject user, LocalDate day) throws Exception {
        return server.store.get("tarot_draws", user.getString("uid") + "@" + day);
    }

    private String cardName(JSONObject draw) throws Exception {
        return server.store.find("tarot", draw.optString("card")).getString("name");
    }

    /** Waits until the app starts the given screen (from any screen or service); its intent. */
    private Intent waitForStart(Class<?> screen) {
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Plays the daily card game through shuffle, cut, deal and the pick of one card. */
    private void playTarotGame(TarotGameActivity game) {
        pickTarotCard(game);
        waitRunning("the drawn card", () -> game.findViewById(R.id.iv_tarot).getVisibility() == View.VISIBLE);
    }

    /** Shuffles, cuts and deals the daily card game, then picks one card. */
    private void pickTarotCard(TarotGameActivity game) {
        View action = game.findViewById(R.id.actionLayout);
        ViewGroup cards = game.findViewById(R.id.cardLayout);
        waitRunning("the shuffle button", () -> action.getVisibility() == View.VISIBLE);
        action.performClick();
        waitRunning("the cut button", () -> action.getVisibility() == View.VISIBLE);
        action.performClick();
        waitRunning("the dealt fan", () -> cards.getChildCount() == 22);
        cards.getChildAt(7).performClick();
    }

    /** Draws today's card from the daily sign: its button opens the game, whose result comes back. */
    private void drawFromTheSign(TarotSignActivity sign) {
        sign.findViewById(R.id.tvGetTarot).performClick();
        Intent toGame = shadowOf(sign).peekNextStartedActivity();
        TarotGameActivity game = follow(sign, TarotGameActivity.class);
        playTarotGame(game);
        game.findViewById(R.id.actionLayout).performClick();
        shadowOf(sign).receiveResult(toGame, shadowOf(game).getResultCode(), shadowOf(game).getResultIntent());
    }

    // ---------------------------------------------------------------- the daily card

    @Test
    public void dailyCardGameShowsTheServersCard() throws Exception {
        JSONObject me = login();
        TarotGameActivity game = Robolectric.buildActivity(TarotGameActivity.class).setup().get();
        pickTarotCard(game);
        ((ViewGroup) game.findViewById(R.id.cardLayout)).getChildAt(8).performClick(); // a second card while the first one turns
        waitRunning("the drawn card", () -> game.findViewById(R.id.iv_tarot).getVisibility() == View.VISIBLE);
        settle(300);
        assertEquals("one draw for the two taps", 1, server.requests("GET /tarot/daily"));
        JSONObject draw = drawOf(me, server.store.today());
        assertNotNull("the server drew today's card", draw);
        assertEquals(cardName(draw), text(game, R.id.tv_title));
        game.findViewById(R.id.actionLayout).performClick();
        follow(game, TarotDetailActivity.class);
        assertTrue(game.isFinishing());
        assertTrue(shadowOf(game).getResultIntent().getBooleanExtra("isSign", false));
    }

    @Test
    public void dailyCardGameTellsWhenTheDrawFails() throws Exception {
        login();
        server.route("GET /tarot/daily", r -> {
            throw new stubserver.StubServer.Fail(500, "抽牌失败");
        });
        pickTarotCard(Robolectric.buildActivity(TarotGameActivity.class).setup().get());
        waitRunning("the error shown", () -> "抽牌失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(qualifiers = "w360dp-h700dp-xxhdpi") // a phone's screen, for the share picture's drawing cache
    public void todaysCardDetailShareAndReminderOffer() throws Exception {
        JSONObject me = login();
        TarotDetailActivity detail = Robolectric.buildActivity(TarotDetailActivity.class).setup().get();
        waitFor("the card", () -> text(detail, R.id.name2).length() > 0);
        JSONObject draw = drawOf(me, server.store.today());
        assertEquals(cardName(draw), text(detail, R.id.name2));
        assertEquals(server.store.find("tarot", draw.optString("card")).getString("good"), ((com.evlarix.bsbdj.view.TalorTextView) detail.findViewById(R.id.yi)).getText().toString());
        assertEquals(String.valueOf(server.store.today().getDayOfMonth()), text(detail, R.id.day));
        shadowOf(detail.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.shareLayout).performClick();
        java.io.File picture = new java.io.File(detail.getCacheDir(), "share_" + draw.optInt("card") + ".jpg");
        waitRunning("the share picture", picture::exists);
        detail.findViewById(R.id.close).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(texts(offer.getWindow().getDecorView()).contains("是否订阅日签提醒？"));
        findText(offer.getWindow().getDecorView(), "订阅").performClick();
        assertTrue(UserPrefs.isDailySignSubscribed(detail));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void seventhDayOfTheStreakGivesTheCoupon() throws Exception {
        JSONObject me = login();
        LocalDate today = server.store.today();
        for (int i = 1; i <= 6; i++) {
            server.store.insert("tarot_draws", new JSONObject().put("id", me.getString("uid") + "@" + today.minusDays(i))
                    .put("uid", me.getString("uid")).put("day", today.minusDays(i).toString()).put("card", i).put("position", 1));
        }
        Intent banner = new Intent(RuntimeEnvironment.getApplication(), TarotSignActivity.class).putExtra("isSign", false).putExtra("signDay", 6);
        TarotSignActivity sign = Robolectric.buildActivity(TarotSignActivity.class, banner).setup().get();
        waitFor("the streak", () -> text(sign, R.id.tvSignDay).contains("抽取6天"));
        drawFromTheSign(sign);
        waitFor("the seventh day", () -> text(sign, R.id.tvSignDay).contains("抽取7天"));
        assertEquals(com.evlarix.bsbdj.utils.strings.ChineseConverter.convert("牌面：" + cardName(drawOf(me, today)) + "    方位："), text(sign, R.id.tvInfo));
        assertNotNull("the coupon dialog", ShadowDialog.getLatestDialog().findViewById(R.id.btnAsk));
        assertEquals(1, server.store.rows("coupons", c -> me.optString("uid").equals(c.optString("uid"))).size());
    }

    @Test
    @Config(qualifiers = "w360dp-h700dp-xxhdpi") // a phone's screen, for the share picture's drawing cache
    public void drawnSignIsSavedAndOfferedToEveryChannel() throws Exception {
        JSONObject me = login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent banner = new Intent(RuntimeEnvironment.getApplication(), TarotSignActivity.class).putExtra("isSign", false);
        TarotSignActivity sign = Robolectric.buildActivity(TarotSignActivity.class, banner).setup().get();
        waitFor("the sign", () -> text(sign, R.id.tvSignDay).contains("抽取0天"));
        drawFromTheSign(sign);
        waitRunning("the drawn card", () -> sign.findViewById(R.id.ivTarotCard).getHeight() > 0);
        sign.findViewById(R.id.ivShare).performClick();
        java.io.File picture = new java.io.File(sign.getCacheDir(), "share_" + drawOf(me, server.store.today()).optInt("card") + ".jpg");
        waitRunning("the share picture", picture::exists);
        assertEquals(java.util.List.of("分享", "微信好友", "朋友圈", "QQ", "QQ空间", "微博", "短信"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void streakCountsOnlyDaysInARow() throws Exception {
        JSONObject me = login();
        LocalDate today = server.store.today();
        for (int i : new int[]{1, 2, 4}) { // yesterday, the day before, and one before a missed day
            server.store.insert("tarot_draws", new JSONObject().put("id", me.getString("uid") + "@" + today.minusDays(i))
                    .put("uid", me.getString("uid")).put("day", today.minusDays(i).toString()).put("card", i).put("position", 2));
        }
        Intent banner = new Intent(RuntimeEnvironment.getApplication(), TarotSignActivity.class).putExtra("isSign", false);
        TarotSignActivity sign = Robolectric.buildActivity(TarotSignActivity.class, banner).setup().get();
        waitFor("the streak", () -> text(sign, R.id.tvSignDay).contains("抽取2天"));
        assertEquals(View.VISIBLE, sign.findViewById(R.id.tvGetTarot).getVisibility());
    }

    @Test
    public void signRowShowsTheDaysInARow() throws Exception {
        JSONObject me = login();
        for (int i = 1; i <= 6; i++) {
            server.store.insert("tarot_draws", new JSONObject().put("id", me.getString("uid") + "@" + server.store.today().minusDays(i))
                    .put("uid", me.getString("uid")).put("day", server.store.today().minusDays(i).toString()).put("card", i).put("position", 1));
        }
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        main.findViewById(R.id.bottom_gift_layout).performClick();
        ShadowLooper.idleMainLooper();
        TextView days = main.discoverFragment.getView().findViewById(R.id.tvDay);
        waitFor("the days in a row", () -> days.getText().toString().equals("6"));
    }

    // ---------------------------------------------------------------- share for a coupon

    @Test
    public void sharingTodaysCardEarnsTheDailyCoupon() throws Exception {
        JSONObject me = login();
        org.robolectric.android.controller.ActivityController<MainFrameActivity> main = Robolectric.buildActivity(MainFrameActivity.class).setup();
        Intent listener = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (listener != null && !listener.getComponent().getClassName().equals(com.evlarix.bsbdj.service.MainActionService.class.getName())) {
            listener = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertTrue("the share listener started", listener != null);
        Robolectric.buildService(com.evlarix.bsbdj.service.MainActionService.class, listener).create().startCommand(0, 1);
        org.robolectric.android.controller.ActivityController<TarotDetailActivity> detail = Robolectric.buildActivity(TarotDetailActivity.class).setup();
        main.pause().stop();
        waitFor("the card", () -> text(detail.get(), R.id.name2).length() > 0);
        detail.get().findViewById(R.id.share).performClick();
        ShadowLooper.idleMainLooper();
        detail.pause().stop(); // off to the share target
        detail.restart().resume(); // and back
        Intent result = waitForStart(FreeCouponResultActivity.class);
        assertTrue(result.getBooleanExtra("isSuc", false));
        assertEquals(1, server.store.rows("coupons", c -> me.optString("uid").equals(c.optString("uid")) && "rush".equals(c.optString("kind"))).size());
    }

    // ---------------------------------------------------------------- spreads

    @Test
    public void spreadsFromTheDivineTabToTheDetail() throws Exception {
        login();
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        main.findViewById(R.id.bottom_divine_layout).performClick();
        ShadowLooper.idleMainLooper();
        JSONObject spread = server.store.list("spreads").get(0);
        DivineFragment[] tab = new DivineFragment[1];
        waitFor("the spread list", () -> {
            for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof DivineFragment && f.getView() != null) tab[0] = (DivineFragment) f;
            }
            return tab[0] != null && findText(tab[0].getView(), spread.optString("title")) != null;
        });
        rowOf(findText(tab[0].getView(), spread.getString("title"))).performClick();
        DivineDetailActivity detail = follow(main, DivineDetailActivity.class);
        waitFor("the spread detail", () -> text(detail, R.id.tvContent).length() > 0);
        assertEquals(spread.getString("title"), text(detail, R.id.tvTitle));
        assertEquals(spread.getString("content"), text(detail, R.id.tvContent));
    }

    // ---------------------------------------------------------------- play a spread

    @Test
    @Config(qualifiers = "w360dp-h700dp-xxhdpi") // a phone's screen: the saved picture is drawn 1080 px wide
    public void playASpreadSaveTheImageAndAskAMaster() throws Exception {
        JSONObject me = login();
        JSONObject spread = server.store.find("spreads", "2");
        TarotDivineGameActivity game = shuffledSpreadGame().get();
        ViewGroup fan = game.findViewById(R.id.cardLayout);
        ViewGroup slots = game.findViewById(R.id.rl_root);
        int count = spread.getJSONArray("cards").length();
        for (int i = 0; i < count; i++) {
            View name = slots.findViewWithTag("tv_name_" + i);
            fan.getChildAt(i).performClick();
            waitRunning("card " + i + " in its slot", () -> name.getVisibility() == View.VISIBLE);
        }
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_bottom).getVisibility());
        JSONObject area = spread.getJSONArray("cards").getJSONObject(0); // slots laid out by the spread's ratios
        int screen = com.evlarix.bsbdj.utils.AppUtils.getScreenWidth(game), slotWidth = (int) Math.round(area.getDouble("width_screen_ratio") / 100 * screen);
        View firstName = slots.findViewWithTag("tv_name_0");
        assertEquals(slotWidth, firstName.getLayoutParams().width);
        assertEquals(Math.round(slotWidth / (area.getDouble("aspect_ratio") / 100)),
                Math.round(firstName.getY() - area.getDouble("y") / 100 * screen - com.evlarix.bsbdj.utils.AppUtils.dipToPx(game, 3)));
        org.json.JSONArray drawn = server.store.rows("tarot_divinations", d -> me.optString("uid").equals(d.optString("uid"))).get(0).getJSONArray("cards");
        for (int i = 0; i < count; i++) {
            int index = spread.getJSONArray("cards").getJSONObject(i).getInt("index");
            assertEquals(cardName(drawn.getJSONObject(index - 1)), ((TextView) slots.findViewWithTag("tv_name_" + i)).getText().toString());
        }
        shadowOf(game.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game.findViewById(R.id.btn_screen).performClick();
        java.io.File camera = new java.io.File(android.os.Environment.getExternalStorageDirectory(), android.os.Environment.DIRECTORY_DCIM + "/Camera");
        waitRunning("the saved image", () -> camera.list() != null && camera.list().length == 1);
        game.findViewById(R.id.btn_ask).performClick();
        listsTheMastersOf(2, follow(game, DivineMasterListActivity.class));
    }

    /** The game that spread 2's detail page starts, shuffled until its fan and its slots show. */
    private org.robolectric.android.controller.ActivityController<TarotDivineGameActivity> shuffledSpreadGame() {
        Intent fromList = new Intent(RuntimeEnvironment.getApplication(), DivineDetailActivity.class).putExtra("id", 2).putExtra("r", "paizhenTab");
        DivineDetailActivity detail = Robolectric.buildActivity(DivineDetailActivity.class, fromList).setup().get();
        waitFor("the spread detail", () -> text(detail, R.id.tvContent).length() > 0);
        detail.findViewById(R.id.btn_cece).performClick();
        Intent toGame = shadowOf(detail).getNextStartedActivity();
        assertEquals(TarotDivineGameActivity.class.getName(), toGame.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<TarotDivineGameActivity> controller =
                Robolectric.buildActivity(TarotDivineGameActivity.class, toGame).setup();
        TarotDivineGameActivity game = controller.get();
        View action = game.findViewById(R.id.actionLayout);
        ViewGroup fan = game.findViewById(R.id.cardLayout);
        ViewGroup slots = game.findViewById(R.id.rl_root);
        waitRunning("the shuffle button", () -> action.getVisibility() == View.VISIBLE);
        action.performClick();
        waitRunning("the fan", () -> fan.getVisibility() == View.VISIBLE && slots.findViewWithTag("tv_name_0") != null);
        return controller;
    }

    /** The masters list shows every master who reads the spread. */
    private void listsTheMastersOf(int spread, DivineMasterListActivity masters) throws Exception {
        int teaching = 0;
        for (JSONObject m : server.store.list("masters")) {
            for (int j = 0; j < m.getJSONArray("spreads").length(); j++) if (m.getJSONArray("spreads").getInt(j) == spread) teaching++;
        }
        waitFor("the masters", () -> ((android.widget.ListView) masters.findViewById(R.id.listMaster)).getAdapter() != null);
        assertEquals(teaching, ((android.widget.ListView) masters.findViewById(R.id.listMaster)).getAdapter().getCount());
    }

    @Test
    public void leavingTheSpreadWhileACardFliesDoesNotCrash() throws Exception {
        login();
        org.robolectric.android.controller.ActivityController<TarotDivineGameActivity> controller = shuffledSpreadGame();
        TarotDivineGameActivity game = controller.get();
        View name = game.findViewById(R.id.rl_root).findViewWithTag("tv_name_0");
        ((ViewGroup) game.findViewById(R.id.cardLayout)).getChildAt(0).performClick();
        controller.pause().stop().destroy(); // back while the card flies
        waitRunning("the flight's end", () -> name.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCardsLatePictureIsNotTheNextCards() throws Exception {
        login();
        TarotDivineGameActivity game = shuffledSpreadGame().get();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(60, 100, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        java.util.concurrent.atomic.AtomicInteger served = new java.util.concurrent.atomic.AtomicInteger();
        server.route("GET /files/tarot/", r -> { // a slow network: each card's picture takes two seconds
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                throw new stubserver.StubServer.Fail(503, "stopped");
            }
            served.incrementAndGet();
            return out.toByteArray();
        });
        ViewGroup fan = game.findViewById(R.id.cardLayout);
        android.widget.ImageView card = game.findViewById(R.id.iv_tarot);
        fan.getChildAt(0).performClick();
        game.pickTimedOut = true; // the five seconds' wait for the first card's picture are over
        advance(4000); // it turns once, stops waiting and goes to its slot while its picture is on its way
        assertEquals(View.VISIBLE, game.findViewById(R.id.rl_root).findViewWithTag("tv_name_0").getVisibility());
        waitFor("the first card's late picture", () -> served.get() >= 1);
        settle(500);
        fan.getChildAt(1).performClick();
        advance(2000); // the second card flies in and turns once, its own picture still on its way
        assertFalse("the second card shows no other card's picture", card.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    // ---------------------------------------------------------------- three-card tarot

    @Test
    public void threeCardTarotShowsTheDrawnCardsAndTheirMasters() throws Exception {
        JSONObject me = login();
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), TarotDisabuseActivity.class).putExtra("r", "home");
        TarotDisabuseActivity tarot = Robolectric.buildActivity(TarotDisabuseActivity.class, fromHome).setup().get();
        tarot.findViewById(R.id.actionLayout).performClick();
        waitFor("the three cards", () -> tarot.findViewById(R.id.resultLayout).getVisibility() == View.VISIBLE);
        org.json.JSONArray drawn = server.store.rows("tarot_divinations", d -> me.optString("uid").equals(d.optString("uid"))).get(0).getJSONArray("cards");
        assertEquals(3, drawn.length());
        int[] names = {R.id.tv_cardName1, R.id.tv_cardName2, R.id.tv_cardName3};
        for (int i = 0; i < 3; i++) assertEquals(cardName(drawn.getJSONObject(i)), text(tarot, names[i]));
        tarot.findViewById(R.id.tv_chat).performClick();
        DivineMasterListActivity masters = follow(tarot, DivineMasterListActivity.class);
        assertEquals("home", masters.getIntent().getStringExtra("r"));
        int spread = masters.getIntent().getIntExtra("id", 0); // "ask a master": those who read a three-card spread
        assertEquals(3, server.store.find("spreads", String.valueOf(spread)).getJSONArray("cards").length());
        listsTheMastersOf(spread, masters);
    }

    // ---------------------------------------------------------------- numerology

    private static com.evlarix.bsbdj.entity.UserProfile person(String nickname, int y, int m, int d) {
        com.evlarix.bsbdj.entity.UserProfile p = new com.evlarix.bsbdj.entity.UserProfile();
        p.setNickname(nickname);
        p.setYear(y);
        p.setMonth(m);
        p.setDay(d);
        return p;
    }

    @Test
    public void numerologyMatchShowsTheReadingAndBanners() throws Exception {
        login();
        com.evlarix.bsbdj.entity.UserProfile self = person("小林", 1990, 8, 15), friend = person("阿青", 1992, 3, 8);
        com.evlarix.bsbdj.entity.NumerologyInfo[] reading = new com.evlarix.bsbdj.entity.NumerologyInfo[1];
        com.evlarix.bsbdj.api.ApiClient.queryRelationClient(self, friend, new com.evlarix.bsbdj.api.ResultCallback2<com.evlarix.bsbdj.entity.NumerologyInfo>() {
            public void onSuccess(int state, com.evlarix.bsbdj.entity.NumerologyInfo result) {
                reading[0] = result;
            }

            public void onError(com.evlarix.bsbdj.api.ApiException error) {
            }

            public void onStart() {
            }
        });
        waitFor("the reading", () -> reading[0] != null);
        Intent fromBirthday = new Intent(RuntimeEnvironment.getApplication(), NumerologyInfoActivity.class)
                .putExtra("NumerologyInfo", reading[0]).putExtra("user", self).putExtra("contact", friend);
        NumerologyInfoActivity screen = Robolectric.buildActivity(NumerologyInfoActivity.class, fromBirthday).setup().get();
        assertTrue(text(screen, R.id.tv_title).startsWith("阿青对你的命理影响: 正影响" + reading[0].getScore() + "星"));
        assertEquals(server.store.list("relations").get(reading[0].getScore() - 1).getString("descn"), text(screen, R.id.tv_relationDesc));
        int banners = server.store.data.getJSONObject("entrances").getJSONArray("life").length();
        ViewGroup container = screen.findViewById(R.id.ll_container);
        waitFor("the banners", () -> container.getChildCount() == banners);
    }

    // ---------------------------------------------------------------- astro dice

    @Test
    public void astroDiceAnswerAndConsult() throws Exception {
        JSONObject me = login();
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), DiceGameActivity.class).putExtra("r", "home");
        DiceGameActivity dice = Robolectric.buildActivity(DiceGameActivity.class, fromHome).setup().get();
        dice.findViewById(R.id.ask).performClick();
        ShadowLooper.idleMainLooper();
        dice.findViewById(R.id.edit_content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_answer).performClick();
        Intent toAsk = shadowOf(dice).peekNextStartedActivity();
        DiceGameNewAskActivity ask = follow(dice, DiceGameNewAskActivity.class);
        ((TextView) ask.findViewById(R.id.et_content)).setText("今年换工作顺利吗");
        ask.findViewById(R.id.tv_done).performClick();
        shadowOf(dice).receiveResult(toAsk, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
        assertEquals("今年换工作顺利吗", text(dice, R.id.edit_content));
        dice.findViewById(R.id.btn_dice).performClick();
        ShadowLooper.idleMainLooper();
        waitRunning("the explanations", () -> dice.findViewById(R.id.explain_layout).getVisibility() == View.VISIBLE);
        JSONObject thrown = server.store.rows("dice_throws", t -> me.optString("uid").equals(t.optString("uid"))).get(0);
        android.widget.ListAdapter explained = ((android.widget.ListView) dice.findViewById(R.id.list_exp)).getAdapter();
        assertEquals(3, explained.getCount());
        java.util.List<String> shown = texts(explained.getView(0, null, (ViewGroup) dice.findViewById(R.id.list_exp)));
        assertEquals(thrown.getString("planet"), shown.get(0));
        dice.findViewById(R.id.btn_consult).performClick();
        waitFor("the consult screen", () -> shadowOf(dice).peekNextStartedActivity() != null);
        assertEquals(FreeCouponDialogActivity.class.getName(), shadowOf(dice).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void diceCatalogueComesFromTheAsset() throws Exception {
        login();
        DiceGameActivity dice = Robolectric.buildActivity(DiceGameActivity.class).setup().get();
        org.json.JSONArray dices = new JSONObject(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("../src/main/assets/dices.json")), "UTF-8")).getJSONArray("dices");
        ViewGroup cloud = dice.findViewById(R.id.sv);
        assertEquals(dices.length(), cloud.getChildCount());
        assertNotNull(findText(cloud, dices.getJSONObject(0).getString("dice_name")));
    }

    // ---------------------------------------------------------------- tools

    @Test
    public void toolsHubOpensTheSignAndZodiacTools() {
        FateTestActivity hub = Robolectric.buildActivity(FateTestActivity.class).setup().get();
        hub.findViewById(R.id.xingzuo).performClick();
        ShadowLooper.idleMainLooper();
        XingZuoActivity sign = follow(hub, XingZuoActivity.class);
        ((android.widget.DatePicker) sign.findViewById(R.id.datePicker)).updateDate(1990, 7, 15);
        assertTrue(text(sign, R.id.tvResult).contains("狮子"));
        hub.findViewById(R.id.shengxiao).performClick();
        ShadowLooper.idleMainLooper();
        ShengxiaoActivity animal = follow(hub, ShengxiaoActivity.class);
        android.widget.DatePicker picker = animal.findViewById(R.id.datePicker);
        picker.updateDate(1990, 1, 1);
        assertEquals("属马", text(animal, R.id.tvResult));
        picker.updateDate(1990, 0, 20); // before the lunar new year of 1990: still the year of the snake
        assertEquals("属蛇", text(animal, R.id.tvResult));
        hub.findViewById(R.id.chaxun).performClick();
        ShadowLooper.idleMainLooper();
        follow(hub, SeeZodiacActivity.class);
        hub.findViewById(R.id.bazi).performClick();
        ShadowLooper.idleMainLooper();
        follow(hub, DivinerActivity.class);
    }

    // ---------------------------------------------------------------- garden

    @Test
    public void gardenShowsLuckPointsAndTakesAction() throws Exception {
        JSONObject me = login();
        server.store.insert("gardens", new JSONObject().put("id", me.getString("uid")).put("energy", 0).put("clovers", 3));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tabc).performClick(); // the old home's garden tab
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.Fragment garden = home.getSupportFragmentManager().getFragments().get(2);
        while (shadowOf(home).getNextStartedActivity() != null) ; // the birth info screen it asks first
        JSONObject data = server.store.data.getJSONObject("garden");
        TextView score = garden.getView().findViewById(R.id.gardenScore);
        waitFor("the garden", () -> data.optString("name").equals(((TextView) garden.getView().findViewById(R.id.gardenName)).getText().toString()));
        assertEquals("幸运值：0", score.getText().toString());
        assertEquals("3", ((TextView) garden.getView().findViewById(R.id.cloverStr)).getText().toString());
        garden.getView().findViewById(R.id.action).performClick();
        ShadowLooper.idleMainLooper();
        JSONObject fertilize = data.getJSONArray("actions").getJSONObject(1);
        int watered = data.getJSONArray("actions").getJSONObject(0).getInt("value"), both = watered + fertilize.getInt("value");
        waitRunning("the luck points", () -> score.getText().toString().equals("幸运值：" + watered));
        waitFor("the action again", () -> garden.getView().findViewById(R.id.action).getVisibility() == View.VISIBLE);
        garden.getView().findViewById(R.id.action).performClick(); // watered today: 施肥 is offered
        ShadowLooper.idleMainLooper();
        waitRunning("the fertilizing stored", () -> score.getText().toString().equals("幸运值：" + both));
        score.performClick();
        ShadowLooper.idleMainLooper();
        GardenHistoryActivity history = follow(home, GardenHistoryActivity.class);
        waitFor("the records", () -> text(history, R.id.luckyValue).equals(String.valueOf(both)));
        assertTrue(texts(history.findViewById(R.id.container)).get(0).startsWith(fertilize.getString("name")));
        history.findViewById(R.id.help).performClick();
        ShadowLooper.idleMainLooper();
        follow(history, GardenRulesActivity.class);
    }
}
