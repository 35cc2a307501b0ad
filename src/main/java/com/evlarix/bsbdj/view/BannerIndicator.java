package com.evlarix.bsbdj.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * The dots under a banner pager: one per page, the current page's dot long and highlighted (as
 * the home banners draw them), following the pager as it turns.
 */
public class BannerIndicator {
    private static final BannerIndicator INSTANCE = new BannerIndicator();

    private final WeakHashMap<ViewPager, WeakReference<ViewPager.OnPageChangeListener>> listeners = new WeakHashMap<>();

    public static BannerIndicator getInstance() {
        return INSTANCE;
    }

    public void setup(final Context context, ViewPager pager, LinearLayout layout, int count) {
        final ArrayList<View> dots = new ArrayList<>();
        layout.removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            layout.addView(dot);
            dots.add(dot);
        }
        layout.setVisibility(count <= 1 ? View.GONE : View.VISIBLE);
        select(context, dots, pager.getCurrentItem());
        WeakReference<ViewPager.OnPageChangeListener> oldRef = listeners.get(pager);
        ViewPager.OnPageChangeListener old = oldRef == null ? null : oldRef.get();
        if (old != null) {
            pager.removeOnPageChangeListener(old);
        }
        ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(context, dots, position);
            }
        };
        pager.addOnPageChangeListener(listener);
        listeners.put(pager, new WeakReference<>(listener));
    }

    private static void select(Context context, ArrayList<View> dots, int current) {
        for (int i = 0; i < dots.size(); i++) {
            View dot = dots.get(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dot.getLayoutParams();
            params.leftMargin = AppUtils.dipToPx(context, 3);
            params.rightMargin = AppUtils.dipToPx(context, 3);
            params.height = AppUtils.dipToPx(context, 3);
            params.width = AppUtils.dipToPx(context, i == current ? 20 : 3);
            dot.setLayoutParams(params);
            dot.setBackgroundResource(i == current ? R.drawable.circle_indicator_pink : R.drawable.circle_indicator_normal);
        }
    }
}
