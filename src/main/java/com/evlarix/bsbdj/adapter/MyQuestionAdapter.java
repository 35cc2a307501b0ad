package com.evlarix.bsbdj.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.bsbdj.QuestionDetailActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.Question;
import com.evlarix.bsbdj.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's questions (or the questions they answered), in the same rows as the Q&A feed: cover,
 * title, author, category, answer count and price. A tap opens the question; the adapter's title
 * (for example "我的解答") goes along as the "from" extra.
 */
public class MyQuestionAdapter extends RecyclerView.Adapter<MyQuestionAdapter.QuestionViewHolder> {
    private final Activity activity;
    private final List<Question> items = new ArrayList<>();
    private String title = "";

    public MyQuestionAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void addItems(List<Question> questions) {
        if (questions == null || questions.isEmpty()) {
            return;
        }
        items.addAll(questions);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<Question> getItems() {
        return items;
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(activity, R.layout.item_question_game, null);
        return new QuestionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        final Question question = items.get(position);
        Glide.with(activity).load(question.getImage()).placeholder(R.drawable.icon_dice).into(holder.coverImage);
        holder.titleView.setText(question.getTitle());
        holder.authorView.setText(question.getAuthor());
        holder.categoryView.setText(question.getCategory());
        holder.answerCountView.setText(question.getAnswerCount() + "人回答");
        holder.answerCountView.setTextColor(activity.getResources().getColor(
                question.getAnswerCount() > 0 ? R.color.glod_answer : R.color.grey_main));
        holder.priceView.setText(AppUtils.formatOptionalDecimals((double) question.getPrice() / 100));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, QuestionDetailActivity.class);
                intent.putExtra("postId", question.getPostId());
                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra("from", title);
                }
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class QuestionViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView titleView;
        TextView answerCountView;
        TextView priceView;
        TextView authorView;
        TextView categoryView;

        QuestionViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_title);
            titleView = itemView.findViewById(R.id.tv_title);
            answerCountView = itemView.findViewById(R.id.tv_answerr_num);
            priceView = itemView.findViewById(R.id.tv_price);
            authorView = itemView.findViewById(R.id.author_name);
            categoryView = itemView.findViewById(R.id.tv_category);
        }
    }
}
