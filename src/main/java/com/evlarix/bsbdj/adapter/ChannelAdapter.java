package com.evlarix.bsbdj.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.GroupItem;
import com.evlarix.bsbdj.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of a channel page, newest first: title, text, picture. A pull adds newer messages at the
 * top, a load-more adds older ones at the end; getLastTime gives the time of the oldest shown. A
 * tap opens the message's link.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.MessageHolder> {
    private final Activity activity;
    private final List<GroupItem> items = new ArrayList<>();

    public ChannelAdapter(Activity activity) {
        this.activity = activity;
    }

    public void addRefreshItems(List<GroupItem> newer) {
        if (newer != null) {
            items.addAll(0, newer);
        }
    }

    public void addMoreItems(List<GroupItem> older) {
        if (older != null) {
            items.addAll(older);
        }
    }

    /**
     * Time of the oldest message shown, 0 when there is none.
     */
    public long getLastTime() {
        return items.isEmpty() ? 0L : items.get(items.size() - 1).getTime();
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_channel_message, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        final GroupItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getContent());
        if (TextUtils.isEmpty(item.getImage())) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(activity).load(item.getImage()).into(holder.image);
        }
        holder.itemView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(item.getUrl())) {
                AppUtils.openUrl(activity, item.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final ImageView image;

        MessageHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            image = itemView.findViewById(R.id.iv_image);
        }
    }
}
