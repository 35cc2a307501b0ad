package com.evlarix.bsbdj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.MessageEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The feedback conversation, oldest first: the user's messages on the right, the service's
 * replies on the left. Messages are kept in id order without duplicates, so pages loaded before or
 * after the shown ones merge in place.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.MessageViewHolder> {
    private static final int TYPE_MINE = 0;
    private static final int TYPE_RESPONSE = 1;

    private final Context context;
    private final List<MessageEntry> items = new ArrayList<>();

    public FeedbackAdapter(Context context) {
        this.context = context;
    }

    /**
     * Id of the oldest message shown, 0 when there is none.
     */
    public int getFirstId() {
        return items.isEmpty() ? 0 : items.get(0).getId();
    }

    /**
     * Id of the newest message shown, 0 when there is none.
     */
    public int getLastId() {
        return items.isEmpty() ? 0 : items.get(items.size() - 1).getId();
    }

    public void add(MessageEntry message) {
        if (message == null) {
            return;
        }
        merge(message);
        sort();
        notifyDataSetChanged();
    }

    public void addAll(List<MessageEntry> messages) {
        if (messages == null) {
            return;
        }
        for (MessageEntry message : messages) {
            if (message != null) {
                merge(message);
            }
        }
        sort();
        notifyDataSetChanged();
    }

    private void merge(MessageEntry message) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == message.getId() && message.getId() != 0) {
                items.set(i, message);
                return;
            }
        }
        items.add(message);
    }

    private void sort() {
        Collections.sort(items, new Comparator<MessageEntry>() {
            @Override
            public int compare(MessageEntry a, MessageEntry b) {
                return Integer.compare(a.getId(), b.getId());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isResponse() ? TYPE_RESPONSE : TYPE_MINE;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_RESPONSE ? R.layout.item_feedback_left : R.layout.item_feedback_right;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        MessageEntry message = items.get(position);
        holder.content.setText(message.getContent());
        holder.time.setText(message.getAddOn());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView content;
        TextView time;

        MessageViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_content);
            time = itemView.findViewById(R.id.tv_time);
        }
    }
}
