/*
 * Opens a swipeable full-screen viewer for the image URLs in the "urls" extra, starting at
 * "position". A hint copy of the first image, loaded with Glide from its URL plus suffix and sized
 * from the "scales" extra, slides to the screen centre in 200 ms. Only when that animation ends is
 * the hint hidden and the ViewPager given its ImagePagerAdapter, so the pager stays empty until
 * then. A counter shows the current page as "n/total", and page starts and ends are reported to
 * the Umeng analytics agent under pageName.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evlarix.bsbdj.fragement.ImageDetailFragment;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GalleryActivity extends FragmentActivity {
    ArrayList<String> urls;
    String suffix;
    int position;
    int[] locations;
    int[] scales;
    String watermark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_detail_pager);
        getActionBar().hide();
        Intent intent = getIntent();
        urls = intent.getStringArrayListExtra("urls");
        // Without a URL list there is nothing to show, so the activity closes before reading any
        // other extra.
        if (urls == null) {
            finish();
            return;
        }

        position = intent.getIntExtra("position", 0);
        locations = intent.getIntArrayExtra("locations");
        scales = intent.getIntArrayExtra("scales");
        suffix = intent.getStringExtra("suffix");
        watermark = intent.getStringExtra("watermark");

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int h = dm.heightPixels;
        // Vertical offset, converted from 25 dp to pixels, that lifts the centred hint image.
        int top_gap = AppUtils.dipToPx(getApplicationContext(), 25);


        final ViewPager mPager = findViewById(R.id.pager);
        final ImageView hintImage = findViewById(R.id.hintImg);
        if (urls != null)
            Glide.with(this).load(urls.get(position) + suffix).into(hintImage);
        // The hint image is sized scales[0] wide and scales[1] high, so the "scales" extra must
        // hold at least two entries.
        hintImage.setLayoutParams(new FrameLayout.LayoutParams(scales[0], scales[1]));
        StringUtils.isEmpty(watermark);
        // Animate the hint image to the screen centre, then show the pager
        int finalX = (width - scales[0]) / 2;
        // Example: on a 1080 × 1920 screen with a 540 × 540 hint, finalX = (1080 − 540) / 2 = 270
        // and finalY = (1920 − 540) / 2 − top_gap = 690 − top_gap.
        int finalY = (h - scales[1]) / 2 - top_gap;
        ViewPropertyAnimatorListener listener = new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                // Hiding the hint and only then attaching the adapter means the real page takes
                // its place after the move finishes; the adapter is never attached if the
                // animation never ends.
                hintImage.setAnimation(null);
                hintImage.setVisibility(View.GONE);
                ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), urls, suffix);
                mPager.setAdapter(adapter);
                mPager.setCurrentItem(position);
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        };
        ViewCompat.animate(hintImage).x(finalX).y(finalY).setDuration(200L).setListener(listener);

        // Keeps up to three pages on each side of the current one alive.
        mPager.setOffscreenPageLimit(3);
        final TextView pageText = findViewById(R.id.savepic);
        // The counter is 1-based: position 0 of five URLs shows "1/5".
        pageText.setText(String.format("%d/%d", position + 1, urls.size()));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                pageText.setText(String.format("%d/%d", (i + 1), urls.size()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<String> urls;
       private String suffix;
        /**
         * Holds its own references to the URL list and suffix, but reads watermark from the
         * enclosing activity.
         */
        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> urls, String suffix) {
            super(fm);
            this.suffix = suffix;
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for each page it is asked for; FragmentStatePagerAdapter may
            // destroy distant pages and save their state.
            return ImageDetailFragment.newInstance(urls.get(position), suffix, watermark);
        }
    }

    private String pageName = "GalleryActivity";

    //友盟
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so each visible period is reported as one page view.
        MobclickAgent.onPageStart(pageName);
    }

    //友盟
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
