package com.evlarix.bsbdj;

import android.app.Dialog;

import com.evlarix.bsbdj.utils.UserPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start from the launcher, new and logged in. */
public class StartTest extends AppTestBase {

    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return splash;
    }

    @Test
    public void newUserAgreesAndLooksAroundFirst() {
        GuideForNew guide = follow(launch(), GuideForNew.class);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull("privacy consent is asked", privacy);
        privacy.findViewById(R.id.tv_agree).performClick();
        assertTrue(UserPrefs.isPrivacyAgreed());
        assertFalse(privacy.isShowing());
        guide.findViewById(R.id.tv_enter).performClick();
        MainFrameActivity main = follow(guide, MainFrameActivity.class);
        assertTrue(guide.isFinishing());
        assertFalse(UserPrefs.shouldShowGuide(main));
    }

    @Test
    public void declinedPrivacyLeavesTheGuide() {
        GuideForNew guide = follow(launch(), GuideForNew.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(UserPrefs.isPrivacyAgreed());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void splashCountDownCountsToItsEnd() {
        com.evlarix.bsbdj.view.CountDownForSplash count =
                new com.evlarix.bsbdj.view.CountDownForSplash(RuntimeEnvironment.getApplication(), null);
        boolean[] finished = new boolean[1];
        count.setOnCountDownListener(() -> finished[0] = true);
        assertEquals("3", count.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2", count.getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(finished[0]);
    }

    @Test
    public void loggedInStartGoesStraightToMain() throws Exception {
        signIn("13800138000");
        follow(launch(), MainFrameActivity.class);
    }
}
