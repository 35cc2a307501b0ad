package com.evlarix.bsbdj.mvp.FansContributionList.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.bsbdj.BaseActivity;
import com.evlarix.bsbdj.HomepageActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResult;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.mvp.FansContributionList.Model.FansRewardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The fans of the user "uid" ranked by the gifts they gave, highest first. A row opens the fan's
 * homepage.
 */
public class FansRewardListActivity extends BaseActivity {
    private static final int PAGE_SIZE = 50;

    private final List<FansRewardItem> items = new ArrayList<>();
    private RankAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_reward_list);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.tv_empty);
        RecyclerView list = (RecyclerView) findViewById(R.id.list_rank);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RankAdapter();
        list.setAdapter(adapter);
        String uid = getIntent().getStringExtra("uid");
        ApiClient.getFansRewardList(uid, 0, PAGE_SIZE, new ResultCallback2<ApiResult<FansRewardItem>>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResult<FansRewardItem> result) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                items.clear();
                if (result != null && result.getItems() != null) {
                    items.addAll(result.getItems());
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showShortToast(error.getMessage());
            }
        });
    }

    private class RankAdapter extends RecyclerView.Adapter<RankHolder> {
        @Override
        public RankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(FansRewardListActivity.this).inflate(R.layout.item_fans_reward, parent, false);
            return new RankHolder(view);
        }

        @Override
        public void onBindViewHolder(RankHolder holder, int position) {
            final FansRewardItem item = items.get(position);
            holder.rank.setText(String.valueOf(position + 1));
            holder.name.setText(item.getNickname());
            holder.reward.setText(item.getReward() + "\uD83D\uDC8E");
            Glide.with(FansRewardListActivity.this).load(item.getAvatar()).into(holder.avatar);
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(FansRewardListActivity.this, HomepageActivity.class);
                intent.putExtra("uid", String.valueOf(item.getUid()));
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class RankHolder extends RecyclerView.ViewHolder {
        final TextView rank;
        final ImageView avatar;
        final TextView name;
        final TextView reward;

        RankHolder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.tv_rank);
            avatar = itemView.findViewById(R.id.iv_avatar);
            name = itemView.findViewById(R.id.tv_name);
            reward = itemView.findViewById(R.id.tv_reward);
        }
    }
}
