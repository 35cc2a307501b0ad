/*
 * Pages a ViewPager through a fixed list of prebuilt GridViews, using each GridView itself as the
 * page key. instantiateItem adds the view at that position to the container and returns it, and
 * destroyItem removes it again. isViewFromObject compares by identity, so each GridView must be
 * distinct and must have no other parent when it is added.
 */
package com.evlarix.bsbdj.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GridPagerAdapter extends PagerAdapter {
    private List<GridView> pages;

    public GridPagerAdapter(List<GridView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position)); // 需要向ViewPager添加GridView
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object; // 判断instantiateItem(ViewGroup container, int position)
        // 函数所返回来的Key与一个页面视图是否是同一个
    }
}
