package com.evlarix.bsbdj;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.evlarix.bsbdj.fragement.CenterFragment;
import com.evlarix.bsbdj.fragement.ChatFragment;
import com.evlarix.bsbdj.fragement.DivineFragment;
import com.evlarix.bsbdj.fragement.QuestionListFragment;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.google.android.material.tabs.TabLayout;
import com.netease.nimlib.sdk.LocalNim;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** The main screen's tabs and its deep-link routing. */
public class MainScreenTest extends AppTestBase {

    private Fragment shown(MainFrameActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) return f;
        }
        return null;
    }

    /** Taps a bottom tab and lets the tap's frame end, as ButterKnife's debounce expects. */
    private void tap(MainFrameActivity main, int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tabsSwitchAndShowWhatTheyLoad() {
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        assertTrue(shown(main) instanceof QuestionListFragment);
        tap(main, R.id.bottom_gift_layout);
        assertEquals(2, main.currentPosition);
        assertTrue(shown(main) instanceof ChatFragment);
        tap(main, R.id.bottom_center_layout);
        assertTrue(shown(main) instanceof CenterFragment);
        tap(main, R.id.bottom_divine_layout);
        DivineFragment divine = (DivineFragment) shown(main);
        int categories = server.store.list("divine_categories").size();
        TabLayout tabs = divine.getView().findViewById(R.id.tabType);
        waitFor("spread categories", () -> tabs.getTabCount() == categories);
        tap(main, R.id.bottom_home_layout);
        assertTrue(shown(main) instanceof QuestionListFragment);
    }

    private static int colour(ImageView icon) {
        return ((GradientDrawable) icon.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void aTouchOnATabsIconShowsItsTabAndMarksItSelected() {
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        ImageView home = main.findViewById(R.id.bottom_home_icon);
        ImageView mine = main.findViewById(R.id.bottom_center_icon);
        int unselected = colour(mine);
        assertNotEquals(unselected, colour(home));
        touch(mine);
        assertTrue(shown(main) instanceof CenterFragment);
        assertNotEquals(unselected, colour(mine));
        assertEquals(unselected, colour(home));
        touch(main.findViewById(R.id.settingLayout));
        follow(main, MySettingActivity.class);
        touch(home);
        assertTrue(shown(main) instanceof QuestionListFragment);
        touch(main.findViewById(R.id.bottom_divine_icon));
        assertTrue(shown(main) instanceof DivineFragment);
        touch(home);
        assertTrue(shown(main) instanceof QuestionListFragment);
    }

    @Test
    public void aTouchOnTheHomeHeadersDiceEntryOpensTheDiceGame() {
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        waitFor("the home header", () -> main.findViewById(R.id.diceImg) != null);
        touch(main.findViewById(R.id.diceImg));
        follow(main, DiceGameActivity.class);
    }

    @Test
    public void startScreenShowsNoEnglishPlaceholderWords() {
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        settle(3000);
        for (String text : texts(main.getWindow().getDecorView())) {
            assertFalse(text, text.matches("[A-Za-z].*") && !text.equals(main.getString(R.string.app_name)));
        }
    }

    @Test
    public void deepLinkIntentPicksTheTab() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("interlocution://main?intent=" + Uri.encode("{\"position\":3}")));
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class, link).setup().get();
        assertTrue(shown(main) instanceof CenterFragment);
        Intent outOfRange = new Intent(Intent.ACTION_VIEW,
                Uri.parse("interlocution://main?intent=" + Uri.encode("{\"position\":7}")));
        main = Robolectric.buildActivity(MainFrameActivity.class, outOfRange).setup().get();
        assertEquals(0, main.currentPosition);
    }

    @Test
    public void createdAtMessagesTabWhileImLoggedIn() {
        AuthService auth = NIMClient.getService(AuthService.class);
        auth.login(new LoginInfo("100", "token"));
        MyApplication.getInstance().currentSessionId = "200";
        try {
            MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class,
                    new Intent().putExtra("position", 2)).setup().get();
            ChatFragment chat = (ChatFragment) shown(main);
            assertEquals(android.view.View.VISIBLE, chat.requireView().findViewById(R.id.rl_tarot_xiaomi).getVisibility());
        } finally {
            MyApplication.getInstance().currentSessionId = "";
            auth.logout();
        }
    }

    @Test
    public void newerVersionIsOfferedOncePerDay() throws Exception {
        server.store.data.getJSONObject("version").put("ver", 2).put("changes", "修复问题");
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        waitFor("the update screen", () -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(AppUpdateActivity.class.getName());
        });
        assertEquals("修复问题", shadowOf(main).getNextStartedActivity().getStringExtra("updateChanges"));
        MainFrameActivity again = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        waitFor("the version answer", () -> server.requests("GET /app/version") == 2);
        settle(300);
        for (Intent next; (next = shadowOf(again).getNextStartedActivity()) != null; ) {
            assertNotEquals(AppUpdateActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void dailyAdShowsOncePerDay() throws Exception {
        Robolectric.buildActivity(MainFrameActivity.class).setup(); // the seeded ad
        waitFor("the ad dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_img) != null);
        ShadowDialog.getLatestDialog().dismiss();
        Robolectric.buildActivity(MainFrameActivity.class).setup();
        waitFor("the second splash answer", () -> server.requests("GET /app/splash") == 2);
        settle(300);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /** A signed-in user's main screen, once it is signed in to IM (after 3 s) and hears the system account. */
    private MainFrameActivity mainInIm(String phone) throws Exception {
        signIn(phone);
        LocalNim.setStatus(StatusCode.UNLOGIN);
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        waitFor("the IM login", () -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return NIMClient.getStatus() == StatusCode.LOGINED;
        });
        return main;
    }

    /** A notice of the system account reaches the app over IM. */
    private static void notice(String content) {
        CustomNotification notice = new CustomNotification();
        notice.setFromAccount("test-sys-01");
        notice.setContent(content);
        LocalNim.receiveNotification(notice);
        ShadowLooper.idleMainLooper();
    }

    /** The system account's notices are kept, and the mine tab's consult dot lights. */
    @Test
    public void systemNoticesAreKeptAndLightTheConsultDot() throws Exception {
        MainFrameActivity main = mainInIm("13800000021");
        notice("{\"title\":\"提问回复\",\"msg\":\"你的提问已被回答\"}");
        notice("{\"title\":\"获赠连麦时长\",\"msg\":\"明心 送了你10分钟连麦时长\"}");
        String kept = UserPrefs.getSystemMessages();
        assertTrue(kept, kept.contains("你的提问已被回答") && kept.contains("明心 送了你10分钟连麦时长"));
        tap(main, R.id.bottom_center_layout);
        assertEquals(View.VISIBLE, shown(main).getView().findViewById(R.id.askDot).getVisibility());
    }

    /** An answer to the user's question hints "my questions" in the old home's mine tab at the next dot update; opening them clears it. */
    @Test
    public void answeredQuestionHintsMyQuestionsOnTheOldHome() throws Exception {
        mainInIm("13800000022");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).getNextStartedActivity(); // the birth info screen it opens first
        home.findViewById(R.id.tabd).performClick();
        View mine = home.getSupportFragmentManager().getFragments().get(3).getView();
        notice("{\"interlocutionPush\":{\"beAnswered\":1}}");
        notice("{\"interlocutionPush\":{\"hasTicket\":1}}");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_myask_hint).getVisibility());
        mine.findViewById(R.id.myask).performClick();
        assertEquals(UserQuestionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        notice("{\"interlocutionPush\":{\"hasTicket\":1}}");
        assertEquals(View.GONE, mine.findViewById(R.id.tv_myask_hint).getVisibility());
    }
}
