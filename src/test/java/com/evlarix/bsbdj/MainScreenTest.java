package com.evlarix.bsbdj;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.evlarix.bsbdj.fragement.CenterFragment;
import com.evlarix.bsbdj.fragement.ChatFragment;
import com.evlarix.bsbdj.fragement.DivineFragment;
import com.evlarix.bsbdj.fragement.QuestionListFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** S2: the main screen's tabs and its deep-link routing. */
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
}
