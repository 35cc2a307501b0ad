/*
 * Garden home tab. It shows a drifting cloud, a Lottie plant animation picked by level, the garden
 * name and score, a tip bubble and an optional action button. Each startLoading, which
 * incrementLoadCount also triggers, restarts the cloud. For a logged-in user it then fetches
 * HomeInfo, whose action, garden and level parts fill the views; a logged-out user gets the
 * level-1 animation. Tapping the action plays a clip on animationViewB. When that clip ends, the
 * action type goes to the server, and a success refetches HomeInfo. actionInfo links the fetch,
 * the tap and that call, and a login-state event on EventBus also triggers a refetch.
 */
package com.evlarix.bsbdj.fragement;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.GardenHistoryActivity;
import com.evlarix.bsbdj.LoginActivity;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.ActionInfo;
import com.evlarix.bsbdj.entity.GardenInfo;
import com.evlarix.bsbdj.entity.HomeInfo;
import com.evlarix.bsbdj.entity.LevelInfo2;
import com.evlarix.bsbdj.entity.LogStatusEvent;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class ThreeFragment extends BaseHomeFragment {

    @BindView(R.id.toast)
    TextView toastTv;
    @BindView(R.id.clovers)
    ImageView clovers;
    @BindView(R.id.cloverStr)
    TextView cloverStr;
    @BindView(R.id.gardenName)
    TextView gardenName;
    @BindView(R.id.gardenScore)
    TextView gardenScore;
    @BindView(R.id.action)
    ImageView actionImg;
    /**
     * These three views are looked up in onActivityCreated rather than bound by ButterKnife, so
     * they are null until that method runs.
     */
    ImageView floatCloud;
    LottieAnimationView animationView;
    LottieAnimationView animationViewB;
    /**
     * Holds the ActionInfo from the last successful fetch; doAction does nothing while it is null.
     */
    ActionInfo actionInfo;
    /**
     * Kept so that a restart can cancel the running cloud animator before it starts a new one.
     */
    private ObjectAnimator cloudAnimator;

    public static ThreeFragment newInstance() {
        return new ThreeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_three, null);
        // Fills the @BindView fields and wires the @OnClick methods through
        // ThreeFragment_ViewBinding; the views must be inflated first.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        floatCloud = getView().findViewById(R.id.floatCloud);
        animationView = getView().findViewById(R.id.animation_view);
        animationViewB = getView().findViewById(R.id.animation_view_b);
        // Registration is checked first because EventBus throws if the same subscriber registers
        // twice, and onActivityCreated can run again for one instance.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        // The end of the action clip is the only trigger for claimReward; because loop is false,
        // the clip ends once per tap.
        animationViewB.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                claimReward();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void incrementLoadCount() {
        super.incrementLoadCount();
        // Every increment starts a full load here, unlike TwoFragment, which loads only on the
        // first call.
        startLoading();
    }

    @Override
    public void startLoading() {
        super.startLoading();
        startCloudAnimation();
        if (UserPrefs.isLoggedIn(getContext())) {
            loadHomeData();
        } else {
            // A logged-out user sees the level-1 animation with no tip and no server call.
            setupLottie("images_1", "data_1.json");
        }
    }

    @OnClick(R.id.toLog)
    public void toLog() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("three");
        // Re-checked on every resume because login can change while another screen is on top.
        getView().findViewById(R.id.noLogLayout).setVisibility(UserPrefs.isLoggedIn(getContext()) ? View.GONE : View.VISIBLE);
    }

    private void startCloudAnimation() {
        int screenWidth = AppUtils.getScreenWidth(getContext());
        // Cancelling first stops repeated startLoading calls from stacking animators on the same
        // cloud.
        if (cloudAnimator != null) {
            cloudAnimator.cancel();
        }
        // The cloud runs from one screen width right to one screen width left. On a 1080 px screen
        // it goes from +1080 to -1080 over 40 s and repeats forever, so it fully enters and leaves
        // the screen.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatCloud, "translationX", screenWidth, -screenWidth);
        cloudAnimator = objectAnimator;
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setDuration(40000);
        objectAnimator.start();
    }

    private void loadHomeData() {
        ApiClient.getPlantingDetail(new ResultCallback2<HomeInfo>() {
            @Override
            public void onSuccess(int code, HomeInfo data) {
                applyActionInfo(data.getActionInfo());
                applyGardenInfo(data.getGardenInfo());
                applyLevelInfo(data.getLevelInfo());
                // actionInfo is stored after the views update; doAction and claimReward read it
                // later.
                actionInfo = data.getActionInfo();
            }

            @Override
            public void onError(ApiException exc) {
                Toast toast = Toast.makeText(getContext(), exc.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

            @Override
            public void onStart() {

            }
        });
    }

    private void applyLevelInfo(LevelInfo2 levelInfo) {
        if (levelInfo == null) return;
        // buildAssetNames returns the image folder at index 0 and the JSON name at index 1;
        // calling it twice gives the same pair.
        String imgName = buildAssetNames(levelInfo)[0];
        String animatorName = buildAssetNames(levelInfo)[1];
        // The tip and its margin are set even when no animation name comes back, for example at
        // level 0.
        showToast(levelInfo.getTip(), levelInfo.getLevel());
        // An empty name leaves whatever animation was already loaded on screen.
        if (StringUtils.isNotEmpty(imgName)) {
            setupLottie(imgName, animatorName);
        }
    }

    @Override
    @OnClick(R.id.action)
    public void doAction() {
        if (actionInfo == null) return;
        // The button stays hidden until a later fetch brings an image URL to applyActionInfo.
        getView().findViewById(R.id.action).setVisibility(View.GONE);
        setMascotStage(actionInfo.getType());
    }

    private String[] buildAssetNames(LevelInfo2 levelInfo) {
        // Level 3 maps to images_3 and data_3.json. Level -2 maps to images_2a and data_2a.json.
        // Level 0, any level above 6 and any level below -5 all give two empty names.
        int level = levelInfo == null ? 0 : levelInfo.getLevel();
        String[] names = new String[2];
        if (level > 6 || level < -5) {
            names[0] = "";
            names[1] = "";
            return names;
        }
        if (level == 0) {
            names[0] = "";
            names[1] = "";
            return names;
        }
        names[0] = level > 0 ? "images_" + level : "images_" + Math.abs(level) + "a";
        names[1] = level > 0 ? "data_" + level + ".json" : "data_" + Math.abs(level) + "a.json";
        return names;
    }

    private void applyActionInfo(ActionInfo info) {
        // A null ActionInfo or an empty image URL hides the action button.
        if (info == null || StringUtils.isEmpty(info.getImageUrl())) {
            actionImg.setVisibility(View.GONE);
        } else {
            actionImg.setVisibility(View.VISIBLE);
            Glide.with(this.getContext()).load(info.getImageUrl()).into(actionImg);
        }
    }

    private void setMascotStage(int stage) {
        // Types outside 1..3 fall back to 1. Type 1 is water with no image folder, 2 is shovel and
        // 3 is sun. For type 1 the view keeps any image folder that an earlier stage set.
        if (stage > 3 || stage < 1) stage = 1;
        String name0 = "data_sun.json";
        String name1 = "images_sun";
        if (stage == 1) {
            name0 = "data_water.json";
            name1 = "";
        } else if (stage == 2) {
            name0 = "data_shovel.json";
            name1 = "images_shovel";
        } else if (stage == 3) {
            name0 = "data_sun.json";
            name1 = "images_sun";
        }
        animationViewB.setAnimation(name0);
        if (StringUtils.isNotEmpty(name1)) {
            animationViewB.setImageAssetsFolder(name1);
        }
        // Resetting to 0 lets each tap replay from the start, and loop(false) makes the clip end
        // so the listener fires claimReward.
        animationViewB.setProgress(0f);
        animationViewB.loop(false);
        animationViewB.setBaselineAlignBottom(true);
        animationViewB.playAnimation();
        animationViewB.setClickable(true);
        animationViewB.setBackgroundColor(Color.TRANSPARENT);
    }

    private void claimReward() {
        // Sends the type of the stored actionInfo, and on success refetches HomeInfo so the garden
        // and action update.
        ApiClient.sendPlantingAction(actionInfo.getType(), new ResultCallback2<ApiResponse>() {

            @Override
            public void onSuccess(int code, ApiResponse data) {
                loadHomeData();
                JSONObject jsonObject = data.getData();
                // optInt yields 0 when "obtainValue" is absent or not a number, so the toast then
                // reports 0.
                int obtainValue  = jsonObject.optInt("obtainValue");
                Toast toast = Toast.makeText(getContext(), "获得" + obtainValue + "幸运值", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

            @Override
            public void onError(ApiException exc) {
                Toast toast = Toast.makeText(getContext(), exc.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

            @Override
            public void onStart() {

            }
        });
    }

    private void applyGardenInfo(GardenInfo info) {
        if (info == null) return;
        gardenName.setText(info.getName());
        gardenScore.setText("幸运值：" + info.getScore());
        cloverStr.setText(info.getCloverText());
        // With an empty clover image URL the previous clover picture stays.
        if (StringUtils.isNotEmpty(info.getCloverImage())) {
            Glide.with(this.getContext()).load(info.getCloverImage()).into(clovers);
        }

    }

    @org.greenrobot.eventbus.Subscribe
    public void logStatusChanged(LogStatusEvent event) {
        // When logged out only the tip and the action button are hidden; the garden text and
        // animation stay as they were.
        if (UserPrefs.isLoggedIn(MyApplication.getInstance().getApplicationContext())) {
            loadHomeData();
        } else {
            toastTv.setVisibility(View.GONE);
            actionImg.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.gardenName, R.id.gardenScore})
    public void gotoHistory() {
        startActivity(new Intent(getActivity(), GardenHistoryActivity.class));
    }

    private void setupLottie(String imgPath, String animatorName) {
        animationView.setAnimation(animatorName);
        animationView.setImageAssetsFolder(imgPath);
        animationView.loop(false);
        animationView.setBaselineAlignBottom(true);
        animationView.playAnimation();
        animationView.setClickable(true);
        animationView.setBackgroundColor(Color.TRANSPARENT);
        // A tap on the plant replays its animation from the start.
        animationView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                animationView.setProgress(0f);
                animationView.playAnimation();
            }
        });
    }

    private void showToast(String message, int level) {
        if (StringUtils.isEmpty(message)) {
            toastTv.setVisibility(View.GONE);
        } else {
            toastTv.setVisibility(View.VISIBLE);
        }
        // 根据等级调整提示的底部边距
        int height = 0;
        // Levels ±1 to ±5 give 200, 220, 250, 270 and 290 dp, and level 6 gives 310 dp. Any other
        // level, including 0 and -6, keeps 0 dp. For example, level -3 gives a 250 dp bottom
        // margin, which dipToPx converts to pixels.
        if (level == 1||level ==-1) {
            height = 200;
        } else if (level == 2||level ==-2) {
            height = 220;
        } else if (level == 3||level ==-3) {
            height = 250;
        } else if (level == 4 ||level ==-4) {
            height = 270;
        } else if (level == 5 ||level ==-5) {
            height = 290;
        } else if (level == 6 ) {
            height = 310;
        }
        // The cast needs the tip's parent to be a FrameLayout; the right margin is always 60 dp.
        FrameLayout.LayoutParams params =(FrameLayout.LayoutParams) toastTv.getLayoutParams();
        int rightMargin = AppUtils.dipToPx(this.getContext(), 60);
        int bottomMargin = AppUtils.dipToPx(this.getContext(), height);
        params.setMargins(0, 0, rightMargin, bottomMargin);
        toastTv.setLayoutParams(params);
        toastTv.setText(message);
    }

    @OnClick(R.id.toast)
    public void hideToast() {
        toastTv.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onActivityCreated so the bus stops delivering login events
        // to this fragment.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("three");
    }
}
