package com.evlarix.bsbdj;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.bsbdj.entity.Countdown;

import java.util.ArrayList;

/**
 * The countdown cards of a person, one per page, opened at the tapped one: "cards" (the list) and
 * "position" (the tapped card). A card shows its detail's big picture when it has one.
 */
public class CountDownCardActivity extends BaseActivity {
    private ArrayList<Countdown> cards = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown_card);
        ArrayList<Countdown> given = (ArrayList<Countdown>) getIntent().getSerializableExtra("cards");
        if (given == null || given.isEmpty()) {
            finish();
            return;
        }
        cards = given;
        int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), cards.size() - 1));
        RecyclerView pager = findViewById(R.id.list_card);
        pager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new CardAdapter());
        pager.scrollToPosition(position);
    }

    private class CardAdapter extends RecyclerView.Adapter<CardHolder> {
        @Override
        public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CountDownCardActivity.this)
                    .inflate(R.layout.item_countdown_card, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new CardHolder(view);
        }

        @Override
        public void onBindViewHolder(CardHolder holder, int position) {
            Countdown card = cards.get(position);
            try {
                holder.bg.setBackgroundColor(Color.parseColor(card.getColor()));
            } catch (RuntimeException ignored) {
                // no or bad color: the picture alone
            }
            String picture = card.getDetail() != null && !TextUtils.isEmpty(card.getDetail().getBig())
                    ? card.getDetail().getBig() : card.getImageUrl();
            Glide.with(CountDownCardActivity.this).load(picture).centerCrop().into(holder.bg);
            holder.title.setText(card.getTitle());
            holder.lunar.setVisibility(card.getLunarFlag() == 1 ? View.VISIBLE : View.GONE);
            holder.days.setText(card.getDays());
            holder.unit.setText(card.getUnit());
            holder.unit.setVisibility(TextUtils.isEmpty(card.getUnit()) ? View.GONE : View.VISIBLE);
            holder.date.setText(card.getDate() + " " + card.getWeekday());
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }

    private static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView bg;
        final TextView title, lunar, days, unit, date;

        CardHolder(View itemView) {
            super(itemView);
            bg = itemView.findViewById(R.id.iv_bg);
            title = itemView.findViewById(R.id.tv_title);
            lunar = itemView.findViewById(R.id.tv_lunar);
            days = itemView.findViewById(R.id.tv_days);
            unit = itemView.findViewById(R.id.tv_unit);
            date = itemView.findViewById(R.id.tv_date);
        }
    }
}
