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
import com.evlarix.bsbdj.QuestionDetailActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.QuestionListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers a master gave to questions asked to them, one row each: the asker's image and alias,
 * the question text, the time, the price and whether the asker has rated it. A tap opens the
 * question.
 */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.AnswerViewHolder> {
    private final Activity activity;
    private List<QuestionListResponse.QuestionGroup.AnswerItem> items = new ArrayList<>();

    public QuestionAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<QuestionListResponse.QuestionGroup.AnswerItem> getItems() {
        return items;
    }

    public void setItems(List<QuestionListResponse.QuestionGroup.AnswerItem> items) {
        this.items = items == null ? new ArrayList<QuestionListResponse.QuestionGroup.AnswerItem>() : items;
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_ask_to_me, parent, false);
        return new AnswerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnswerViewHolder holder, int position) {
        final QuestionListResponse.QuestionGroup.AnswerItem item = items.get(position);
        if (!TextUtils.isEmpty(item.getImage())) {
            Glide.with(activity).load(item.getImage()).into(holder.image);
        } else {
            Glide.clear(holder.image);
            holder.image.setImageResource(R.drawable.default_avator);
        }
        holder.name.setText(item.getAskAlias());
        holder.content.setText(item.getContent());
        holder.time.setText(item.getCreatedAtHm());
        holder.price.setText(item.getPrice() > 0 ? "¥" + (item.getPrice() / 100.0) : "");
        if (item.getIsComment() == 1) {
            holder.state.setText("已评价 " + item.getStar() + "星");
        } else {
            holder.state.setText("待评价");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(item.getPostId())) {
                    return;
                }
                Intent intent = new Intent(activity, QuestionDetailActivity.class);
                intent.putExtra("postId", item.getPostId());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class AnswerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView content;
        TextView time;
        TextView price;
        TextView state;

        AnswerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            name = itemView.findViewById(R.id.tv_name);
            content = itemView.findViewById(R.id.tv_content);
            time = itemView.findViewById(R.id.tv_time);
            price = itemView.findViewById(R.id.tv_price);
            state = itemView.findViewById(R.id.tv_state);
        }
    }
}
