/*
 * Feeds an AdapterView with one row per DiceExplainItem, showing the item's name, an optional
 * description and its words as hashtags. getView inflates item_dice_explain only when no recycled
 * view is offered. It caches the three TextViews in a DiceViewHolder stored as the view's tag,
 * then fills them from getItemAt. The constructor keeps the caller's list by reference, and each
 * item id is just its position.
 */
package com.evlarix.bsbdj.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.DiceExplainItem;

import java.util.ArrayList;

public class DiceExplainAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<DiceExplainItem> items = new ArrayList<>();


    public DiceExplainAdapter(Activity activity, ArrayList<DiceExplainItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }


    public DiceExplainItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiceViewHolder holder;
        if (convertView == null) {
            holder = new DiceViewHolder();
            convertView = View.inflate(activity, R.layout.item_dice_explain, null);
            // This id comes from the com.netease.nim.uikit R class, so item_dice_explain must
            // contain a view with that library's tv_name id or nameText is null.
            holder.nameText = (TextView) convertView.findViewById(com.netease.nim.uikit.R.id.tv_name);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.wordsText = (TextView) convertView.findViewById(R.id.tv_words);
            convertView.setTag(holder);
        } else {
            holder = (DiceViewHolder) convertView.getTag();
        }

        DiceExplainItem item = getItemAt(position);
        holder.nameText.setText(item.getName());
        holder.descText.setText(item.getDescription());
        // Each word becomes "#" + word + two spaces, so ["a", "b"] gives "#a  #b  " with trailing
        // spaces; an empty word list gives empty text.
        StringBuilder key = new StringBuilder();
        for (String word : item.getWords()) {
            key.append("#" + word + "  ");
        }
        holder.wordsText.setText(key.toString());
        // A null or empty description hides the view with GONE, so the row shrinks instead of
        // leaving a blank line; this is set on every bind for recycled rows.
        holder.descText.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    class DiceViewHolder {
        TextView nameText;
        TextView descText;
        TextView wordsText;
    }
}
