package com.evlarix.bsbdj.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.bsbdj.PostsDetailActivity;
import com.evlarix.bsbdj.QuestionDetailActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.PostItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's posts (TYPE_POST) or answered questions (TYPE_ANSWER) on their homepage: title, text,
 * first picture, time and the view, like and comment counts. A tap opens the post, or the question
 * for an answer.
 */
public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.PostViewHolder> {
    public static final int TYPE_POST = 0;
    public static final int TYPE_ANSWER = 1;

    private final Activity activity;
    private final int type;
    private final List<PostItem> items = new ArrayList<>();
    private String playTag;

    public AnswerAdapter(Activity activity) {
        this(activity, TYPE_POST);
    }

    public AnswerAdapter(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    /**
     * Tag of the list the video previews of these rows belong to.
     */
    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void addItems(List<PostItem> posts) {
        if (posts == null || posts.isEmpty()) {
            return;
        }
        items.addAll(posts);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds one to the comment count of the post with this id (and post type).
     */
    public void increaseCount(int postType, String postId) {
        changeCount(postType, postId, 1);
    }

    /**
     * Takes one from the comment count of the post with this id (and post type), not below 0.
     */
    public void decreaseCount(int postType, String postId) {
        changeCount(postType, postId, -1);
    }

    private void changeCount(int postType, String postId, int delta) {
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            PostItem item = items.get(i);
            if (postId.equals(idOf(item)) && (postType == PostItem.TYPE_DEFAULT || postType == item.getType())) {
                item.setCommentCount(Math.max(0, item.getCommentCount() + delta));
                notifyItemChanged(i);
            }
        }
    }

    private static String idOf(PostItem item) {
        return !TextUtils.isEmpty(item.getPostId()) ? item.getPostId() : item.getId();
    }

    private static String firstImage(PostItem item) {
        JSONArray images = item.getImages();
        if (images == null || images.length() == 0) {
            return null;
        }
        Object first = images.opt(0);
        if (first instanceof JSONObject) {
            return ((JSONObject) first).optString("url");
        }
        return first == null ? null : first.toString();
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_homepage_post, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        final PostItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.title.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
        holder.content.setText(item.getContent());
        holder.time.setText(item.getCreatedAtHm());
        holder.viewCount.setText(String.valueOf(item.getViewCount()));
        holder.likeCount.setText(String.valueOf(item.getLikeCount()));
        holder.commentCount.setText(String.valueOf(item.getCommentCount()));
        String image = firstImage(item);
        if (TextUtils.isEmpty(image)) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(activity).load(image).into(holder.image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,
                        type == TYPE_ANSWER ? QuestionDetailActivity.class : PostsDetailActivity.class);
                intent.putExtra("postId", idOf(item));
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PostViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        ImageView image;
        TextView time;
        TextView viewCount;
        TextView likeCount;
        TextView commentCount;

        PostViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            image = itemView.findViewById(R.id.iv_image);
            time = itemView.findViewById(R.id.tv_time);
            viewCount = itemView.findViewById(R.id.tv_view_count);
            likeCount = itemView.findViewById(R.id.tv_like_count);
            commentCount = itemView.findViewById(R.id.tv_comment_count);
        }
    }
}
