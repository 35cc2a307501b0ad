package com.evlarix.bsbdj;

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
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResult;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.Circle;
import com.evlarix.bsbdj.entity.ForumEntity;
import com.evlarix.bsbdj.service.PostForumService;
import com.evlarix.bsbdj.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Last step of writing a post without a community: the user picks the community to publish in.
 * The post ("ForumEntity") is then handed to the posting service, and this screen returns
 * RESULT_OK so the editor closes too.
 */
public class ChooseCircleActivity extends BaseActivity {
    private ForumEntity forumEntity;
    private final List<Circle> circles = new ArrayList<>();
    private CircleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_circle);
        forumEntity = (ForumEntity) getIntent().getSerializableExtra("ForumEntity");
        if (forumEntity == null) {
            finish();
            return;
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        RecyclerView list = (RecyclerView) findViewById(R.id.list_circle);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CircleAdapter();
        list.setAdapter(adapter);
        loadCircles();
    }

    private void loadCircles() {
        ApiClient.getCircles(new ResultCallback2<ApiResult<Circle>>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResult<Circle> result) {
                dismissProgressDialog();
                if (isFinishing() || result == null || result.getItems() == null) {
                    return;
                }
                circles.clear();
                circles.addAll(result.getItems());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showShortToast(error.getMessage());
            }
        });
    }

    private void publishTo(Circle circle) {
        if (AppUtils.isRapidRepeat(500)) {
            return;
        }
        forumEntity.setCircleId(circle.getId());
        Intent serviceIntent = new Intent(this, PostForumService.class);
        serviceIntent.putExtra("ForumEntity", forumEntity);
        AppUtils.startServiceCompat(serviceIntent);
        setResult(RESULT_OK);
        finish();
    }

    private class CircleAdapter extends RecyclerView.Adapter<CircleHolder> {
        @Override
        public CircleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ChooseCircleActivity.this).inflate(R.layout.item_choose_circle, parent, false);
            return new CircleHolder(view);
        }

        @Override
        public void onBindViewHolder(CircleHolder holder, int position) {
            final Circle circle = circles.get(position);
            holder.name.setText(circle.getName());
            holder.intro.setText(circle.getIntroduction());
            Glide.with(ChooseCircleActivity.this).load(circle.getLogoUrl()).into(holder.logo);
            holder.itemView.setOnClickListener(v -> publishTo(circle));
        }

        @Override
        public int getItemCount() {
            return circles.size();
        }
    }

    private static class CircleHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;
        final TextView intro;

        CircleHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.iv_logo);
            name = itemView.findViewById(R.id.tv_name);
            intro = itemView.findViewById(R.id.tv_intro);
        }
    }
}
