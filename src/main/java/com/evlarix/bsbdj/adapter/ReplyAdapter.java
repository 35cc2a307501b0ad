package com.evlarix.bsbdj.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.bsbdj.PostsDetailActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.ReplyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's replies on their homepage: what they wrote, under which post, and when. A
 * tap opens the post.
 */
public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {
    private final Activity activity;
    private final List<ReplyItem> items = new ArrayList<>();

    public ReplyAdapter(Activity activity) {
        this.activity = activity;
    }

    public void addItems(List<ReplyItem> replies) {
        if (replies == null || replies.isEmpty()) {
            return;
        }
        items.addAll(replies);
        notifyDataSetChanged();
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_homepage_reply, parent, false);
        return new ReplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        final ReplyItem item = items.get(position);
        holder.content.setText(item.getContent());
        holder.title.setText(item.getTitle());
        holder.time.setText(item.getCreatedAtHm());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(item.getPostId())) {
                    return;
                }
                Intent intent = new Intent(activity, PostsDetailActivity.class);
                intent.putExtra("postId", item.getPostId());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ReplyViewHolder extends RecyclerView.ViewHolder {
        TextView content;
        TextView title;
        TextView time;

        ReplyViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_content);
            title = itemView.findViewById(R.id.tv_title);
            time = itemView.findViewById(R.id.tv_time);
        }
    }
}
