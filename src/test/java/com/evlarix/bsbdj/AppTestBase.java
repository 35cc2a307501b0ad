package com.evlarix.bsbdj;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlarix.bsbdj.network.NetworkManager;
import com.evlarix.bsbdj.utils.Constants;
import com.evlarix.bsbdj.utils.UserPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against a fresh stub server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Static state that an earlier test's app left: the prefs' context, ButterKnife's click guard and the IM messages.
        UserPrefs.init();
        com.netease.nimlib.sdk.LocalNim.clearMessages();
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        server = new StubServer(0).start();
        Constants.API_HOST = server.url();
    }

    @After
    public void stopServer() {
        // Answers still on their way belong to this test's screens: they must not reach the next test.
        NetworkManager.getInstance().cancelAll();
        server.stop();
    }

    /** Signs the user in the way the app's login stores it, past the first-start guide. */
    protected JSONObject signIn(JSONObject user) throws Exception {
        UserPrefs.saveLoginToken(RuntimeEnvironment.getApplication(), server.store.openSession(user), user.getString("uid"));
        UserPrefs.setGuideShown(RuntimeEnvironment.getApplication());
        return user;
    }

    /** A new user of this phone, signed in. */
    protected JSONObject signIn(String phone) throws Exception {
        return signIn(server.store.createUser(phone));
    }

    /** Lets the main looper and the app's network threads run until the condition holds. */
    protected void waitFor(String what, BooleanSupplier done) {
        assertTrue("timed out waiting for " + what, runLooper(15000, done));
    }

    /** Lets answers already on their way reach the app. */
    protected void settle(long millis) {
        runLooper(millis, () -> false);
    }

    /** Idles the main looper until the condition holds or the time is up; tells which. */
    private static boolean runLooper(long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) return false;
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return true;
    }

    /** Starts the activity that the given one started last, as the system would. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from, next != null);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The gift panel that the intent opens, its first gift sent, once it has started the pay screen. */
    protected com.evlarix.bsbdj.mvp.liveGift.View.LiveGiftBottomActivity sendGift(Intent panel) {
        com.evlarix.bsbdj.mvp.liveGift.View.LiveGiftBottomActivity gifts =
                Robolectric.buildActivity(com.evlarix.bsbdj.mvp.liveGift.View.LiveGiftBottomActivity.class, panel).setup().get();
        waitFor("the gift list", () -> server.requests("GET /ask/live/gift/list") == 1);
        settle(300);
        gifts.findViewById(R.id.tv_gift_do).performClick();
        waitFor("the pay screen", () -> shadowOf(gifts).peekNextStartedActivityForResult() != null);
        return gifts;
    }

    /** A finger's tap on the middle of the view as its window lays it out, dispatched from the window's root. */
    protected static void touch(View v) {
        View window = v.getRootView();
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        assertTrue("shown at a size above zero: " + v, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        assertTrue("inside the window: " + v, x < window.getWidth() && y < window.getHeight());
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The texts that the visible views show, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
