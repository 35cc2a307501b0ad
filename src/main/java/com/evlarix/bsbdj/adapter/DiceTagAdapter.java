package com.evlarix.bsbdj.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evlarix.bsbdj.entity.DiceItem;
import com.evlarix.bsbdj.view.ThreeDTagCloud.TagCloudView;
import com.evlarix.bsbdj.view.ThreeDTagCloud.TagsAdapter;

import java.util.List;

/**
 * The astro dice faces as tags of the turning cloud: each shows its name; while tags are
 * clickable, a tap shows the face's meaning.
 */
public class DiceTagAdapter extends TagsAdapter {
    private final Activity activity;
    private final List<DiceItem> items;
    private final TagCloudView cloud;
    private boolean itemClickable = true;

    public DiceTagAdapter(Activity activity, List<DiceItem> items, TagCloudView cloud) {
        this.activity = activity;
        this.items = items;
        this.cloud = cloud;
    }

    public void setItemClickable(boolean itemClickable) {
        this.itemClickable = itemClickable;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(Context context, int position, ViewGroup parent) {
        final DiceItem item = items.get(position);
        TextView tag = new TextView(context);
        tag.setText(item.getName());
        tag.setTextColor(Color.WHITE);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tag.setGravity(Gravity.CENTER);
        tag.setOnClickListener(v -> {
            if (!itemClickable || activity.isFinishing()) {
                return;
            }
            Toast.makeText(activity, item.getName() + "：" + item.getDesc(), Toast.LENGTH_LONG).show();
        });
        return tag;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
}
