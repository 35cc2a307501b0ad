/*
 * Shows a list of rated reviews in a RecyclerView, each row with the author's avatar and nickname,
 * a star rating, date, content, an optional reply and a row of hashtag labels. The adapter keeps
 * its own copy of the items: setItems replaces them and appendItems extends them, and both redraw
 * everything. The reply button starts AccMarkReplyActivity for a result with request code 10.
 * handleMarkReply takes that result, writes the returned reply into the matching item and redraws,
 * so the host activity must pass its onActivityResult arguments to it.
 */
package com.evlarix.bsbdj.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.AccMarkReplyActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.AccompanyMarkData;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.view.ColoredRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AccompanyMarkAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own list: callers' lists are copied in with addAll, so later changes to a
     * caller's list don't reach the adapter.
     */
    private List<AccompanyMarkData.AccompanyMark> items = new ArrayList<>();
    private Activity activity;

    public AccompanyMarkAdapter(Activity activity, List<AccompanyMarkData.AccompanyMark> items) {
        this.activity = activity;
        this.items.clear();
        // The constructor's list must not be null, since addAll throws on null; appendItems
        // instead ignores null or empty input.
        this.items.addAll(items);
    }

    public void setItems(List<AccompanyMarkData.AccompanyMark> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<AccompanyMarkData.AccompanyMark> items) {
        // Returns early on null or empty input, so no full redraw happens when nothing is added.
        if (items == null || items.size() == 0) return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public MarkViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.accompany_marl_item, null);
        MarkViewHolder holder = new MarkViewHolder(view);
        return holder;
    }

    /**
     * Binds one review row by reading items.get(position) for each field. The tag labels are built
     * last, because the early return for missing tags skips only them.
     */
    public void bindHolder(MarkViewHolder holder, int position) {
        if (items == null) {
            return;
        }
        com.evlarix.bsbdj.entity.AccompanyItem.User user = items.get(position).getUser();
        // The user checks keep a review with no user from throwing here.
        Glide.with(activity).load(user == null ? null : user.getAvatar()).centerCrop().dontAnimate().into(holder.avatar);
        holder.nameText.setText(user == null ? null : user.getNickname());
        // The star count and the rating both take the score, so all shown stars are filled; for
        // example, a score of 4 draws four filled stars.
        holder.ratingBar.setNumStars(items.get(position).getScore());
        holder.ratingBar.setRating(items.get(position).getScore());
        // Clears the tags left from a recycled row before any early return, so a review without
        // tags never shows another review's labels.
        holder.marksLayout.removeAllViews();

        holder.dateText.setText(items.get(position).getDate());
        holder.contentText.setVisibility(TextUtils.isEmpty(items.get(position).getContent()) ? View.GONE : View.VISIBLE);
        holder.replyContentText.setVisibility(TextUtils.isEmpty(items.get(position).getReplyContent()) ? View.GONE : View.VISIBLE);
        // The button shows only when replying is allowed and no reply exists yet; for example,
        // canReply true with the reply "Thanks" hides it.
        holder.replyButton.setVisibility(
            !items.get(position).canReply() || !TextUtils.isEmpty(items.get(position).getReplyContent()) ? View.GONE : View.VISIBLE);
        holder.contentText.setText(items.get(position).getContent());
        // The reply text is parsed as HTML, and its view is hidden above when the reply is empty.
        holder.replyContentText.setText(Html.fromHtml("" + items.get(position).getReplyContent()));
        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(activity, AccMarkReplyActivity.class);
                intent.putExtra("markId", items.get(position).getId());
                // Request code 10 must match the check in handleMarkReply, or the reply never
                // reaches the list.
                activity.startActivityForResult(intent, 10);
            }
        });
        if (items.get(position).getTags() == null) {
            return;
        }
        for (int i = 0; i < items.get(position).getTags().size(); i++) {
            TextView textView = new TextView(activity);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            // Each tag is a wrap-content label with a 10 dp right margin, 60% alpha, red, 12 sp
            // text, which the FlexboxLayout places in order.
            layoutParams.rightMargin = AppUtils.dpToPx(activity, 10f);
            textView.setLayoutParams(layoutParams);
            textView.setAlpha(0.6f);
            textView.setTextColor(activity.getResources().getColor(R.color.red));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // A null tag still adds an empty label, so the label count always equals the tag
            // list's size.
            if (items.get(position).getTags().get(i) != null) {
                textView.setText("#" + items.get(position).getTags().get(i));
            }
            holder.marksLayout.addView(textView);
        }
    }

    /**
     * Acts only on an OK result for request code 10 that carries data. The result must include
     * markId. Only the first item with that id gets the reply, and the search stops there.
     */
    public void handleMarkReply(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 10 && data != null) {
            String markId = data.getStringExtra("markId");
            String markContent = data.getStringExtra("markContent");
            for (AccompanyMarkData.AccompanyMark item : items) {
                if (markId.equals(item.getId())) {
                    item.setReplyContent(markContent);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MarkViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Looks up each row view once, when the holder is created, so binding doesn't search the view
     * tree again.
     */
    class MarkViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nameText;
        private ColoredRatingBar ratingBar;
        private TextView dateText;
        private FlexboxLayout marksLayout;
        private TextView contentText;
        private TextView replyButton;
        private TextView replyContentText;

        public MarkViewHolder(View containerView) {
            super(containerView);
            bindViews(containerView);
        }

        private void bindViews(View rootView) {
            avatar = (CircleImageView) rootView.findViewById(R.id.civ_head);
            nameText = (TextView) rootView.findViewById(com.netease.nim.uikit.R.id.tv_name);
            ratingBar = (ColoredRatingBar) rootView.findViewById(R.id.ll_star);
            dateText = (TextView) rootView.findViewById(R.id.tv_date);
            marksLayout = (FlexboxLayout) rootView.findViewById(R.id.rcv_marks);
            contentText = (TextView) rootView.findViewById(R.id.tv_content);
            replyButton = (TextView) rootView.findViewById(R.id.tv_reply);
            replyContentText = (TextView) rootView.findViewById(R.id.tv_replyContent);
        }
    }
}
