/*
 * Hosts a live room: the launch intent or a JSON payload becomes a LiveEntity, which is saved and
 * handed to a two-page pager holding a chat page and the channel page. The channel fragment
 * reports player events through a VideoPlayerCallback. These events hide the waiting layout, feed
 * the chat, load a background image and move the player's SurfaceView into videoLayout.
 * Background-image loading shows a retry view on failure, and the Back and volume keys are routed
 * to the channel fragment. parseIntent must run before initView, because initView builds the pages
 * from liveEntity and pageSource.
 */
package com.evlarix.bsbdj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.api.VideoPlayerCallback;
import com.evlarix.bsbdj.entity.LiveEntity;
import com.evlarix.bsbdj.entity.UserInfo;
import com.evlarix.bsbdj.fragement.LiveBarrageFragment;
import com.evlarix.bsbdj.fragement.LiveChannelFragment;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.UserPrefs;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Needs the views bound by ButterKnife before any of its setup runs, since every step after
 * binding touches them.
 */
public class LiveRoomActivity extends BaseFragmentActivity {

    @BindView(R.id.videoLayout)
    FrameLayout videoLayout;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(2131298230)
    ViewPager pager;
    @BindView(R.id.waitLayout)
    LinearLayout waitLayout;
    @BindView(R.id.iv_liveBack)
    ImageView ivLiveBack;
    @BindView(R.id.tv_load)
    TextView tvLoad;
    @BindView(R.id.tv_error_bg)
    TextView tvErrorBg;
    /**
     * Pager page list: index 0 is the chat fragment and index 1 is the channel fragment. The
     * adapter reads it directly, so it must be filled before setAdapter.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private boolean fromOpen;  //是否开播
    private LiveEntity liveEntity;
    private LiveBarrageFragment barrageFragment;        //弹幕
    private LiveChannelFragment channelFragment;
    private String pageSource = "livepage";   //标记直播页面来源
    /**
     * Value last passed to onUrl, kept so a retry can reload the same background; null is stored
     * as "".
     */
    private String channelId = "";
    /**
     * Volume level sent to the channel fragment. It starts at 100, moves in steps of 25 and is
     * clamped to the range 0 to 400.
     */
    private int volume = 100;

    /**
     * Callback that receives the volume level computed in onKeyDown.
     */
    public interface VolumeController {
        void setVollume(int vollume);
    }

    /**
     * Always marks the launch as isFromOpen=true; parseIntent reads that flag into fromOpen, and
     * initView passes it on to the channel fragment.
     */
    public static void launch(Context context, LiveEntity entity) {
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra("liveEntity", entity);
        intent.putExtra("isFromOpen", true);
        context.startActivity(intent);
    }

    /**
     * Shared listener that hides the navigation bar of whatever activity it is given.
     */
    public static AppUtils.HideBottomUiListener immersiveCallback = LiveRoomActivity::applyImmersive;

    /**
     * A null activity is ignored, so callers may pass one that is already gone.
     */
    private static void applyImmersive(Activity activity) {
        if (activity == null) {
            return;
        }
        AppUtils.hideNavigationBar(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room);
        ButterKnife.bind(this);
        // The intent must be parsed first because initView reads liveEntity and
        // pageSource. Both calls also need the views bound above.
        parseIntent();
        initView();

        // After a recreation the placeholder background is hidden straight away instead of being
        // shown again until a surface arrives.
        if (savedInstanceState != null) {
            ivBg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-hides the navigation bar on every resume, since the system can show it again while
        // the activity is in the background.
        AppUtils.hideNavigationBar(this);
    }

    private void parseIntent() {
        // Serialized entity from launch; the JSON branch below replaces it when a payload is
        // present.
        liveEntity = (LiveEntity) getIntent().getSerializableExtra("liveEntity");
        fromOpen = getIntent().getBooleanExtra("isFromOpen", false);
        // Returns the payload from the base class, or null when none is present, in which case the
        // serialized extra is kept as is.
        JSONObject info = getIntentJson();
        // An intent extra "r" adds a prefix, so "r"="a" gives "a_livepage".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            pageSource = getIntent().getStringExtra("r") + "_" + pageSource;
        }

        // Missing keys fall back to optString's "" and optInt's 0, so a sparse payload still
        // yields a full entity with role 0.
        if (info != null) {
            liveEntity = new LiveEntity();
            liveEntity.setChannel(info.optString("channel"));
            liveEntity.setChannelNotice(info.optString("channelNotice"));
            liveEntity.setChannelViewerNotice(info.optString("channelViewerNotice"));
            liveEntity.setToken(info.optString("token"));
            liveEntity.setRole(info.optInt("role"));
            liveEntity.setBroadcasterUid(info.optInt("broadcasterUid"));
            liveEntity.setLiveMode(info.optInt("liveMode"));
            // Without a JSON "r" the deep link's "r" query value is used as the prefix. An intent
            // r of "a" plus a JSON r of "b" yields "b_a_livepage".
            if (TextUtils.isEmpty(info.optString("r"))) {
                Uri url = getIntent().getData();
                if (url != null && url.getQueryParameter("r") != null) {
                    pageSource = url.getQueryParameter("r") + "_" + pageSource;
                }
            } else {
                pageSource = info.optString("r") + "_" + pageSource;
            }
        }

        // Persists whichever entity won, so other screens can read the current room.
        if (liveEntity != null) {
            UserPrefs.saveLiveEntity(liveEntity);
        }
    }

    private void initView() {
        // Without an entity nothing is set up: the pager gets no adapter and the callbacks below
        // are never installed.
        if (liveEntity == null) {
            return;
        }

        // On API 21 and later, translucent status is swapped for a transparent status-bar colour
        // so the video can draw behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }

        Glide.with(this).load("https://static.example/uploads/live/live_bg.png").centerCrop().into(ivBg);

        // Role 1 is treated as the broadcaster, who sees "starting the live show"; any other role
        // sees "entering the live show".
        if (liveEntity.getRole() == 1) {
            tvLoad.setText("正在开启直播...");
        } else {
            tvLoad.setText("正在进入直播...");
        }
        // Cleared so a second call cannot append duplicate pages.
        fragmentList.clear();
        // After recreation, FragmentManager already holds the pager's fragments under its own
        // tags. Reusing them keeps the callbacks below attached to the fragments that are actually
        // shown.
        Fragment restoredBarrage = findPagerFragment(0);
        Fragment restoredChannel = findPagerFragment(1);
        barrageFragment = restoredBarrage instanceof LiveBarrageFragment
                ? (LiveBarrageFragment) restoredBarrage : LiveBarrageFragment.newInstance();
        channelFragment = restoredChannel instanceof LiveChannelFragment
                ? (LiveChannelFragment) restoredChannel : LiveChannelFragment.newInstance(liveEntity, pageSource);
        // Set on reused fragments too, because the value comes from this launch's intent.
        channelFragment.setFromOpen(fromOpen);

        fragmentList.add(barrageFragment);
        fragmentList.add(channelFragment);
        // Two pages, so getCount returns 2, and the pager opens on page 1, the channel.
        pager.setAdapter(new LivePagerAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(1);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The back arrow is shown only on the chat page, where it offers a way back to the
                // channel.
                ivLiveBack.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Routes the arrow through onBackClick, which moves the pager back to page 1.
        ivLiveBack.setOnClickListener(this::onBackClick);
        channelFragment.setVideoCallback(new VideoPlayerCallback() {
            @Override
            public void onVideoInfo(UserInfo userInfo) {
                // Player info lines are added to the chat page as messages.
                if (barrageFragment != null) {
                    barrageFragment.addMessage(userInfo, true);
                }
            }

            @Override
            public void onProgress(String url, int progress) {
                // The first progress event means playback is running, so the waiting layout goes
                // and the app-wide in-room flag is set.
                waitLayout.setVisibility(View.GONE);
                MyApplication.inLiveRoom = true;
            }

            @Override
            public void onError(String url) {
                waitLayout.setVisibility(View.GONE);
            }

            @Override
            public void onUrl(String url) {
                // The reported value is both stored for retries and used as the background image
                // source.
                channelId = url;
                if (channelId == null) {
                    channelId = "";
                }
                loadBackground(channelId);
            }

            @Override
            public void onSurfaceReady(SurfaceView view) {
                ivBg.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                // Clears any earlier surface before adding the new one, so only one video view
                // fills the layout.
                videoLayout.removeAllViews();
                // A View can have just one parent, and addView throws if the surface is still
                // attached elsewhere.
                detachVideoView(view);
                videoLayout.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    private void onBackClick(View view) {
        VdsAgent.lambdaOnClick(view);
        // Page 1 is the channel page.
        pager.setCurrentItem(1);
    }

    private Fragment findPagerFragment(int position) {
        // Rebuilds the tag that FragmentPagerAdapter gives its fragments, "android:switcher:<pager
        // id>:<position>", to look up a restored page.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    /**
     * Serves pages straight from fragmentList, so list order is page order; titles are always
     * empty.
     */
    public class LivePagerAdapter extends FragmentPagerAdapter {

        public LivePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ("");
        }
    }

    /**
     * Loads the image into ivBg with no crossfade. Both listener paths return false, so Glide
     * still sets the image or error on the view, and each path also closes the progress dialog.
     */
    private void loadBackground(String url) {
        Glide.with(this)
                .load(url)
                .fitCenter()
                .dontAnimate()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                                                   Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        // Once the activity is finishing, the dialog is left alone.
                        if (isFinishing()) {
                            return false;
                        }
                        runOnUiThread(() -> onLoadSuccess());
                        return false;
                    }

                    private void onLoadSuccess() {
                        dismissProgressDialog();
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                               boolean isFirstResource) {
                        // A failed load closes the dialog and shows the tappable error view, which
                        // starts a retry.
                        runOnUiThread(() -> onLoadFailed());
                        showLoadError();
                        return false;
                    }

                    private void onLoadFailed() {
                        dismissProgressDialog();
                    }
                })
                .into(ivBg);
    }

    private void showLoadError() {
        // The retry listener is set each time an error is shown, which replaces the previous one.
        tvErrorBg.setOnClickListener(this::onRetryClick);
        runOnUiThread(this::showErrorView);
    }

    private void onRetryClick(View view) {
        VdsAgent.lambdaOnClick(view);
        // Retry hides the error view and shows a progress dialog; the next load result closes that
        // dialog again.
        tvErrorBg.setVisibility(View.GONE);
        showDefaultProgressDialog();
        loadBackground(channelId);
    }

    private void showErrorView() {
        tvErrorBg.setVisibility(View.VISIBLE);
    }

    public void detachVideoView(SurfaceView videoView) {
        // The parent must be a FrameLayout, or the cast below throws ClassCastException.
        ViewParent viewParent = videoView.getParent();
        if (viewParent != null) {
            ((FrameLayout) viewParent).removeView(videoView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, and closing is left to the channel fragment's handleBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (channelFragment != null) {   //直播页面
                channelFragment.handleBack();
            }
            return true;
        }
        // Volume keys only change the level while the channel fragment exists; otherwise they go
        // to the system.
        if (channelFragment != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // From 375, up gives 400; at the cap the key is also passed to super, so the
                    // system volume changes too.
                    volume = volume + 25;
                    if (volume >= 400) {
                        volume = 400;
                    }
                    // The toast appears only when a listener takes the new level; the stored level
                    // changes either way.
                    if (channelFragment.anchorListener != null) {
                        channelFragment.anchorListener.setVollume(volume);
                        showToast("已调大音量：" + volume);
                    }
                    if (volume >= 400) {
                        return super.onKeyDown(keyCode, event);
                    }
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    // From 25, down gives 0, and at 0 the key also falls through to the system
                    // handler.
                    volume = volume - 25;
                    if (volume <= 0) {
                        volume = 0;
                    }
                    if (channelFragment.anchorListener != null) {
                        channelFragment.anchorListener.setVollume(volume);
                        showToast("已调小音量：" + volume);
                    }
                    if (volume <= 0) {
                        return super.onKeyDown(keyCode, event);
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
