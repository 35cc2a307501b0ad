package com.evlarix.bsbdj;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlarix.bsbdj.fragement.MyPreviewItemFragment;

import java.util.ArrayList;

/**
 * Full-screen preview of a post's pictures ("imgs"), opened at "position" (0 by default). Each
 * picture can be zoomed and saved; the counter shows which one is on screen.
 */
public class ForumPreviewActivity extends BaseFragmentActivity {
    private ArrayList<String> images;
    private TextView indexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_preview);
        images = getIntent().getStringArrayListExtra("imgs");
        if (images == null) {
            images = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("position", 0);
        if (position < 0 || position >= images.size()) {
            position = 0;
        }
        indexView = (TextView) findViewById(R.id.tv_index);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return MyPreviewItemFragment.newInstance(images.get(i));
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                showIndex(i);
            }
        });
        pager.setCurrentItem(position, false);
        showIndex(position);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    private void showIndex(int position) {
        indexView.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
    }
}
