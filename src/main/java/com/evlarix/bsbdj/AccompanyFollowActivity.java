/*
 * Shows a paged, pull-to-refresh list of followed accompany asks, fetched from ApiClient ten at a
 * time. onCreate reads the type and builds a source label, wires the list, then loads page 0.
 * Refresh, load-more and an update broadcast all go through loadData, and the page field decides
 * whether results replace or extend the adapter. Playback state lives in player, playingItem,
 * animation and handler. The pause and stop helpers reset the animation, drop pending handler
 * callbacks, set a play state on the entry and redraw the list.
 */
package com.evlarix.bsbdj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.adapter.FollowListAdapter;
import com.evlarix.bsbdj.api.ItemListResult;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.AccompanyRecord;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.view.FavouriteLoadFooterView;
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 陪诊:关注活动页面
 */

public class AccompanyFollowActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.list_follow)
    IRecyclerView listFollow;

    @BindView(2131297427)
    ImageView ivBack;
    private FollowListAdapter adapter;
    /**
     * Zero-based page index sent with each request; 0 means the result replaces the list, anything
     * higher means it is appended.
     */
    private int page = 0;
    /**
     * Taken from the list in initViews; its status gates load-more and shows the end, loading or
     * error state.
     */
    private FavouriteLoadFooterView footerView;
    private AccompanyRecord playingItem;
    private int type;
    /**
     * Label sent with each request and given to the adapter; onCreate prefixes it with a value
     * from the intent and an underscore.
     */
    private String source = "AccompanyFollow";
    private AnimationDrawable animation;
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accompany_follow);
        ButterKnife.bind(this);
        IntentFilter filter = new IntentFilter();
        // Lets another screen make this list reload from the first page; the receiver is
        // unregistered in onDestroy.
        filter.addAction("com.octinn.updateaccompany");
        registerReceiver(updateReceiver, filter);
        type = getIntent().getIntExtra("type", 0);
        source = getIntent().getStringExtra("") + "_" + source;
        // The type extra is read first, and a JSON payload from the intent, when present,
        // overrides it.
        JSONObject jsonObject = getIntentJson();
        if (jsonObject != null) {
            type = jsonObject.optInt("type");
        }
        if (source == null) {
            parseSourceFromUri();
        }
        // Views must be wired before loadData, because its callbacks use the adapter and the
        // footer.
        initViews();
        loadData();
    }

    // 从 Uri 的 intent 参数中读取来源并拼接到 source 前
    private void parseSourceFromUri() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            // The query value is URL-decoded and parsed as JSON; a value in the JSON wins,
            // otherwise a plain query parameter is used, and a decode or parse failure falls back
            // to that same query parameter.
            String json = uri.getQueryParameter("intent");
            try {
                json = URLDecoder.decode(json, "utf-8");
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("")) {
                    source = jsonObject.optString("") + "_" + source;
                } else if (uri.getQueryParameter("") != null) {
                    source = uri.getQueryParameter("") + "_" + source;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (uri.getQueryParameter("") != null) {
                    source = uri.getQueryParameter("") + "_" + source;
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // Any exception from pausing is swallowed, so onPause always completes.
            pausePlayback(playingItem, null);
        } catch (Exception e) {
        }
    }


    private Handler handler = new Handler();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the player and the stop bookkeeping share one try block, so an exception at
        // any step skips the rest of that block.
        try {
            player.stop();
            player.release();
            stopPlayback(playingItem, null);
        } catch (Exception e) {
        }
        try {
            // Kept in its own try block so the receiver is still unregistered when the playback
            // cleanup above threw.
            unregisterReceiver(updateReceiver);
        } catch (Exception e) {

        }
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(1);
        listFollow.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView header = new FavouriteRefreshHeaderView(this);
        // Refresh header is 80dp tall, converted to pixels for this device.
        header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(this, 80)));
        listFollow.setRefreshHeaderView(header);
        // The footer is cast to FavouriteLoadFooterView, so the list must supply a footer of that
        // type or the cast fails.
        footerView = (FavouriteLoadFooterView) listFollow.getLoadMoreFooterView();
        listFollow.setOnRefreshListener(this);
        listFollow.setOnLoadMoreListener(this);
        // The adapter receives the source label built in onCreate, which is why initViews runs
        // after that label is computed.
        adapter = new FollowListAdapter(this, source);
        listFollow.setIAdapter(adapter);
        ivBack.setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        VdsAgent.lambdaOnClick(v);
        finish();
    }

    private void loadData() {
        // Requests ten items for the current page, tagged with source.
        ApiClient.fetchFollowingAsks(source, "", page, 10, new ResultCallback2<ItemListResult>() {

            @Override
            public void onStart() {
                // The progress dialog opened here is dismissed in both onSuccess and onError.
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ItemListResult itemListResult) {
                dismissProgressDialog();
                // Results that arrive after the activity starts finishing are dropped, as is a
                // null result; the dialog is dismissed first in every case.
                if (!isFinishing() && itemListResult != null) {
                    listFollow.setRefreshing(false);
                    if (adapter != null) {
                        // A non-null list hides the footer. Page 0 replaces the adapter contents
                        // and later pages append: a refresh sends page 0 and replaces, while two
                        // load-mores send pages 1 and 2 and append each. A null list sets the
                        // footer to THE_END.
                        if (itemListResult.getItems() != null) {
                            footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                            if (page > 0) {
                                adapter.addItems(itemListResult.getItems());
                            } else {
                                adapter.setItems(itemListResult.getItems());
                            }
                        } else {
                            footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                        }
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                // Stops the refresh spinner and shows the error footer, whether the failed request
                // came from a refresh or a load-more.
                listFollow.setRefreshing(false);
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to the first page makes onSuccess replace the list instead of appending.
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Loading is gated on the footer. It is set to LOADING, then page advances before the
        // request so that the callback sees page > 0 and appends.
        if (footerView.canLoadMore()) {
            footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
            page++;
            loadData();
        }
    }

    /**
     * 暂停当前正在播放的条目
     *
     * @param entity 当前操作对象
     */
    private void pausePlayback(AccompanyRecord entity, ImageView ivMusic) {
        // Nothing is paused unless a player exists and is playing; in that case the entry is left
        // untouched.
        if (player == null || !player.isPlaying()) {
            return;
        }
        //暂停当前播放item
        playingItem = entity;
        player.pause();
        stopAnimation(ivMusic);
        removeCallbacks();
        // Records play state 3 on the entry, then refreshAdapter redraws the list to show it.
        entity.setPlayState(3);
        refreshAdapter();
    }

    private void stopPlayback(AccompanyRecord entity, ImageView ivMusic) {
        // Skipped when the entry already has play state 4, so a repeated stop does not redraw the
        // list.
        if (entity.getPlayState() == 4) {
            return;
        }
        playingItem = entity;
        stopAnimation(ivMusic);
        removeCallbacks();
        entity.setPlayState(4);
        refreshAdapter();
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void stopAnimation(ImageView ivMusic) {
        if (animation != null) {
            // Rewinds to the first frame before stopping, so the icon rests on that frame.
            animation.selectDrawable(0);
            animation.stop();
        }
    }

    private void removeCallbacks() {
        try {
            // A null token removes every pending callback and message posted to this handler.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    // 收到更新广播后从第一页重新加载
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // Any broadcast with the update action reloads from page 0, replacing the whole list.
            if (intent.getAction().equals("com.octinn.updateaccompany")) {
                page = 0;
                loadData();
            }

        }
    };
}
