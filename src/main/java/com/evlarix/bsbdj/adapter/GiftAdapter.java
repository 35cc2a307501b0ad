package com.evlarix.bsbdj.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.mvp.liveGift.model.GiftItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts a master received, shown in a horizontal row on their homepage: picture, name and how
 * many were given.
 */
public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {
    private final Activity activity;
    private final List<GiftItem> items = new ArrayList<>();

    public GiftAdapter(Activity activity, List<GiftItem> items) {
        this.activity = activity;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_homepage_gift, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {
        GiftItem item = items.get(position);
        Glide.with(activity).load(item.getImageUrl()).into(holder.image);
        holder.name.setText(item.getName());
        holder.count.setText("x" + item.getCount());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class GiftViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView count;

        GiftViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_gift);
            name = itemView.findViewById(R.id.tv_gift_name);
            count = itemView.findViewById(R.id.tv_gift_count);
        }
    }
}
