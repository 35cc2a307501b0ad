/*
 * Builds the cells of an emoji grid: one square TextView per emoji string, plus an ImageView
 * delete button as the final cell. Every cell is itemSize pixels square, with an eighth of that as
 * padding on each side. getView creates a new view on every call and does not reuse convertView.
 */
package com.evlarix.bsbdj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlarix.bsbdj.R;

import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {

    private Context context;
    private List<String> emojis;
    private int itemSize;
    private int spanCount;


    public EmojiGridAdapter(Context context, List<String> emojis, int itemSize, int spanCount) {
        this.context = context;
        this.emojis = emojis;
        this.itemSize = itemSize;
        this.spanCount = spanCount;
    }

    @Override
    public int getCount() {
        return emojis.size() + 1; // 加1项，是删除按钮
    }

    @Override
    public Object getItem(int position) {
        // getEmojiAt only works for positions below emojis.size(). The delete cell sits at
        // position emojis.size() and has no emoji behind it.
        return getEmojiAt(position);
    }

    public String getEmojiAt(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 生成Item视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // getCount is emojis.size() + 1, so this test is true only for the extra delete cell; for
        // example, 20 emojis put the button at position 20.
        if (position == getCount() - 1) { // 最后一个, 为删除按钮
            ImageView iv = new ImageView(context);
            // Integer division drops the remainder: an itemSize of 96 gives 12 pixels of padding
            // per side, and 100 also gives 12.
            int padding = itemSize / 8;
            iv.setPadding(padding, padding, padding, padding);
            iv.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            iv.setImageResource(R.drawable.icon_emoji_del);
            v = iv;
        } else {
            TextView tv = new TextView(context);
            int padding = itemSize / 8;
            tv.setPadding(padding, padding, padding, padding);
            tv.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            tv.setText(emojis.get(position));
            // setTextSize with a single argument uses sp, so the emoji scales with the user's font
            // size, while the cell itself stays itemSize pixels.
            tv.setTextSize(20);
            v = tv;
        }
        return v;
    }
}
