/*
 * Runs a tarot card-drawing screen. It reads a slot layout and text from the launching intent,
 * requests as many card results as there are slots for the signed-in user, and then plays a
 * scripted sequence of Lottie and property animations. Animation listeners and Handler delays
 * chain the steps: an intro with a title move, a tap to shuffle, then 22 face-down cards fanned in
 * a scroll row. Each tap then sends one card spinning until its image loads or five seconds pass,
 * after which it flies into the next empty slot. The shared fields cardIndex, canPickCard,
 * cardBitmap and pickTimedOut keep picks one at a time and in slot order. When drawing ends,
 * bottom buttons let the user render the spread into a 1080-pixel share image saved to the
 * gallery, or open a list screen that receives the divine type and tracking tag.
 */
package com.evlarix.bsbdj;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.account.LoginManager;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.CardArea;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.PhotoList;
import com.evlarix.bsbdj.api.QiniuUploadResp;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.UserSession;
import com.evlarix.bsbdj.fragement.PreviewItemDivineActivity;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.BitmapSaver;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;
import com.evlarix.common.version.Logger2;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class TarotDivineGameActivity extends BaseActivity {
    /**
     * Every field annotated with BindView is filled by ButterKnife.bind in onCreate, so none of
     * them may be touched before that call.
     */
    @BindView(R.id.actionLayout)
    RelativeLayout actionLayout;
    @BindView(R.id.btn_ask)
    Button btnAsk;
    @BindView(R.id.btn_screen)
    Button btnScreen;
    @BindView(R.id.cardLayout)
    RelativeLayout cardLayout;
    /**
     * Filled once by loadDivineData. getUploadResponses supplies one image URL per draw, read by
     * position cardIndex, while getPhotos supplies slot names looked up by the slot's index;
     * onCardClick and rotateCard fall back to the bottom buttons while it is null.
     */
    PhotoList divineResult;
    @BindView(R.id.anim_action)
    LottieAnimationView animAction;
    @BindView(R.id.anim_card)
    LottieAnimationView animCard;
    @BindView(R.id.explainLayout)
    LinearLayout explainLayout;
    @BindView(R.id.hsv)
    HorizontalScrollView hsv;
    @BindView(R.id.iv_action)
    ImageView ivAction;
    @BindView(R.id.iv_tarot)
    ImageView ivTarot;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_bottom_line)
    View llBottomLine;
    @BindView(R.id.ll_title)
    RelativeLayout llTitle;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.tv_choose)
    TextView tvChoose;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title_top)
    TextView tvTitleTop;
    private String title;
    /**
     * 0 until the title animation ends, then 1; onActionClick dispatches on it and
     * finishWithResult reports isSign only for the value 3.
     */
    private int stage;
    private int divineType;
    /**
     * Slot layouts from the launching intent; its size is the count sent to the server and the
     * number of landings before drawing ends. Never null after onCreate.
     */
    private ArrayList<CardArea> selectedCards;
    /**
     * Count of cards that have landed in a slot, and so the index of the next slot tag, name tag
     * and upload response; only the landing listener in moveCardToSlot increments it.
     */
    private int cardIndex = 0;
    /**
     * Cleared when a fan card is tapped and set again when that card lands, so taps during a
     * flight are ignored and picks stay strictly one at a time.
     */
    private boolean canPickCard = true;
    /**
     * Tracking tag passed to the master list as extra "r"; onCreate may prefix it with a source
     * value and an underscore.
     */
    private String gameTag = "paizhenGame";
    private String content;//占卜说明
    /**
     * Face image of the card in flight, filled asynchronously by Glide after a tap; null means not
     * loaded yet, which keeps rotateCard spinning. Reset to null after each landing.
     */
    private Bitmap cardBitmap = null;
    /**
     * Glide request manager bound to this activity; onDestroy sets it to null, and loadCardImage,
     * flyInResultCard and requestCardImages check for that before loading.
     */
    private RequestManager imageLoader;
    private float cardTranslationX;//卡片的位移
    /**
     * Raised by a Timer thread five seconds after a flip begins and read on the main thread each
     * time a spin ends; rotateCard clears it once it has acted on it.
     */
    boolean pickTimedOut = false;
    /**
     * Running bottom edge in pixels of the content placed in rlRoot: first the lowest slot name,
     * then grown by the title and content rows; used to size rlRoot.
     */
    float layoutHeight = 0;
    /**
     * Bottom of the lowest slot name only, fixed before the title and content rows are added, so
     * the first capture in saveShareImage covers just the slots and names.
     */
    float bitmapHeight = 0;
    /**
     * Path of the saved share image; empty until a save succeeds, after which saveShareImage only
     * shows a toast and onAskClick skips saving.
     */
    private String savedPath;

    /**
     * Reads the spread from the intent, derives gameTag and starts loadDivineData; no animation or
     * listener is set up here, all of that waits for the server reply in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_divine_game);
        // Binding must happen before any bound view is used; the very next line already touches
        // explainLayout.
        ButterKnife.bind(this);
        explainLayout.setVisibility(View.GONE);
        AppUtils.trackEvent(this, "riqian_count");
        // Glide.with(this) scopes requests to this activity; the manager is kept so onDestroy can
        // pause it.
        imageLoader = Glide.with(this);

        if (getIntent() != null) {
            // The "divine" extra is an ArrayList of CardArea slot layouts; an absent extra becomes
            // an empty list further down.
            selectedCards = (ArrayList<CardArea>) getIntent().getSerializableExtra("divine");
            title = getIntent().getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                tvTitleTop.setText(title);
            }
            // cid defaults to 0 and is only forwarded as "id" to the master list screen.
            divineType = getIntent().getIntExtra("cid", 0);
            content = getIntent().getStringExtra("content");
            // Normalized so content is never null when it is later set as the explanation text.
            if (content == null) {
                content = "";
            }
            String extraR = getIntent().getStringExtra("r");
            // With an "r" extra the tag becomes that value, an underscore and "paizhenGame", and
            // the deep-link branch below is skipped.
            if (extraR != null) gameTag = extraR + "_" + gameTag;
            if (extraR == null) {
                // Without "r", a deep-link URI may carry the source: its "intent" query parameter
                // holds URL-encoded JSON.
                Uri uridata = getIntent().getData();
                if (uridata != null) {
                    String paramJson = uridata.getQueryParameter("intent");
                    try {
                        // A missing "intent" parameter makes URLDecoder.decode throw on null,
                        // which lands in the catch and uses the plain query-parameter fallback.
                        String decode = URLDecoder.decode(paramJson, "utf-8");
                        JSONObject jsonObject = new JSONObject(decode);
                        // When the decoded JSON holds the looked-up key its value becomes the
                        // prefix; otherwise the same-named query parameter is used if present, and
                        // with neither the tag stays unprefixed.
                        if (jsonObject.has("")) {
                            gameTag = jsonObject.optString("") + "_" + gameTag;
                        } else {
                            if (uridata.getQueryParameter("") != null)
                                gameTag = uridata.getQueryParameter("") + "_" + gameTag;
                        }
                    } catch (Exception e) {
                        // Any decode or JSON parse failure falls back to the query parameter, so a
                        // malformed link can still yield a prefixed tag.
                        e.printStackTrace();
                        if (uridata.getQueryParameter("") != null)
                            gameTag = uridata.getQueryParameter("") + "_" + gameTag;
                    }
                }
            }
        }
        // Guarantees a list, so the size sent to the server and every later size check work even
        // without the extra.
        if (selectedCards == null) {
            selectedCards = new ArrayList<>();
        }


        loadDivineData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applied on each resume rather than once, so it also holds after returning from the
        // screens this activity starts.
        AppUtils.hideNavigationBar(this);
    }

    @Override
    protected void onDestroy() {
        // Pausing requests and nulling imageLoader lets posted callbacks that run later see null
        // and skip loading; the empty catch keeps teardown from throwing.
        super.onDestroy();
        try {
            imageLoader.pauseRequests();
            imageLoader = null;
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through finishWithResult so the caller receives RESULT_OK;
        // returning true stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();

            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * isSign is added only when stage equals 3; any other stage returns RESULT_OK with an empty
     * intent.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        if (stage == 3) {
            data.putExtra("isSign", true);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Runs only after loadDivineData has stored divineResult, so every later step starts with
     * data; the intro Lottie is loaded here but plays only when the 1000 ms delay ends.
     */
    private void initView() {


        //初始化card动画
        ivBack.setOnClickListener(this::onBackClick);
        animCard.setAnimation("anim_card_introduction.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
        new Handler().postDelayed(this::onCardIntroEnd, 1000);
        actionLayout.setOnClickListener(this::onActionClick);
    }

    /**
     * The on-screen back arrow finishes without calling setResult here, unlike the hardware back
     * key, which goes through finishWithResult.
     */
    private void onBackClick(View v) {
        VdsAgent.lambdaOnClick(v);
        finish();
    }

    /**
     * 延迟后显示标题并播放介绍动画
     */
    private void onCardIntroEnd() {
        // Starts the intro animation and the title move together; moveTitleUp derives its duration
        // from the intro length so both end at the same moment.
        tvTitle.setText(Html.fromHtml(ChineseConverter.convert("")));
        explainLayout.setVisibility(View.GONE);
        animCard.playAnimation();
        moveTitleUp();
    }

    /**
     * Only stages 1 and 2 act; in stage 0, before the title move ends, the switch matches nothing
     * and the tap is ignored.
     */
    private void onActionClick(View v) {
        VdsAgent.lambdaOnClick(v);
        switch (stage) {
            case 1:
                showPrimaryExplain();
                break;
            case 2:
                showSecondaryExplain();
                break;
        }
    }

    /**
     * 标题上移动画，结束后进入洗牌阶段
     */
    private void moveTitleUp() {
        // Builds the move now but starts it 300 ms later; its end listener is what moves the
        // screen to stage 1 and shows the shuffle button.
        float currentY = tvTitle.getTranslationY();
        ObjectAnimator move = ObjectAnimator.ofFloat(tvTitle, "translationY", currentY, tvTitle.getTranslationY() - AppUtils.dipToPx(this, 100));
        move.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                stage = 1;
                actionLayout.setVisibility(View.VISIBLE);
                tvAction.setText("");
                playTarotActions();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        new Handler().postDelayed(() -> playTitleAnimator(move), 300);
    }

    private void playTitleAnimator(ObjectAnimator move) {
        // Duration is the intro length minus the 300 ms start delay, so for a 2000 ms intro the
        // move runs 1700 ms, from 300 ms to 2000 ms. The intro must last longer than 300 ms, since
        // setDuration rejects a negative value.
        move.setDuration(animCard.getDuration() - 300)
                .start();
    }

    /**
     * 播放塔罗手势动画
     */
    private void playTarotActions() {
        // The hand-gesture animation loops until a shuffle tap hides its layout.
        animAction.setAnimation("anim_btn_tarot.json");
        animAction.setImageAssetsFolder("images");
        animAction.loop(true);
        animAction.playAnimation();
        // animCard is switched to the one-shot wash animation but not played; showPrimaryExplain
        // or showSecondaryExplain plays it when the user taps.
        animCard.setAnimation("anim_wash_card.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
    }

    /**
     * 显示第一次说明并播放洗牌动画
     */
    private void showPrimaryExplain() {
        // Hides the button and title, shows the explanation and plays the wash, then waits exactly
        // the wash's duration before laying out the card fan.
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText(ChineseConverter.convert(""));
        animCard.playAnimation();
        new Handler().postDelayed(this::showCardFan, animCard.getDuration());
    }

    /**
     * 显示第二次说明并播放洗牌动画
     */
    private void showSecondaryExplain() {
        // Same steps as showPrimaryExplain, reached by taps in stage 2.
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText(ChineseConverter.convert(""));
        animCard.playAnimation();
        new Handler().postDelayed(this::showCardFan, animCard.getDuration());
    }

    /**
     * 把22张牌缩在一起
     */
    private void showCardFan() {
        // Clears the shuffle step's views and rebuilds the fan from scratch: 22 back-facing 45 by
        // 78 dp cards stacked at one point, which fanOutCards later spreads out.
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.GONE);
        animCard.setVisibility(View.GONE);

        tvTitle.setText(Html.fromHtml(ChineseConverter.convert("")));
        tvTitle.setText(ChineseConverter.convert("" + selectedCards.size() + ""));
        // Emptying the row first means a repeat call still ends with exactly 22 children, whose
        // positions fanOutCards uses.
        cardLayout.removeAllViews();
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) cardLayout.getLayoutParams();
        // The left margin places the stack so one 45 dp card sits centered on screen; onCardClick
        // adds the same offset to turn a card's row position into a screen position.
        frameLayoutParams.leftMargin = (AppUtils.getScreenWidth(this) - AppUtils.dipToPx(this, 45)) / 2;
        //缩在一起的22张牌
        for (int i = 0; i < 22; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setId(i);
            imageView.setImageResource(R.drawable.icon_tarot_card);
            cardLayout.addView(imageView);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = AppUtils.dipToPx(this, 45);
            layoutParams.height = AppUtils.dipToPx(this, 78);
            // Each card widens the row by its width plus 10 dp so the scroll view can reach every
            // fanned card; 22 cards add 22 × 55 = 1210 dp to the starting width.
            frameLayoutParams.width += layoutParams.width + AppUtils.dipToPx(this, 10);
            // All 22 cards share onCardClick; the tapped card decides only where the flight
            // starts, since the image dealt always comes from cardIndex.
            imageView.setOnClickListener(this::onCardClick);
        }
        addCardViews();
    }

    //加载牌动画
    private void addCardViews() {
        // Drops the single ivTarot card from the middle area onto the fan row with a bounce over
        // 1000 ms; its end listener waits 300 ms more, then swaps it for the real fan and builds
        // the slots.
        float startX = (AppUtils.getScreenWidth(this) - AppUtils.dipToPx(this, 45)) / 2f;
        float startY = (AppUtils.getScreenHeight(this) - tvTitle.getX() - AppUtils.dipToPx(this, 78)) / 2f - AppUtils.dipToPx(this, 100);
        ivTarot.setVisibility(View.VISIBLE);
        ivTarot.getLayoutParams().width = AppUtils.dipToPx(this, 45);
        ivTarot.getLayoutParams().height = AppUtils.dipToPx(this, 78);
        ivTarot.setX(startX);
        ivTarot.setY(startY);
        // translationY ends at the scroll view's y, so the card finishes on the row where the fan
        // appears.
        ObjectAnimator moveCard = ObjectAnimator.ofFloat(ivTarot, "translationY", startY, hsv.getY());
        Logger2.log("" + AppUtils.getScreenHeight(this));
        Logger2.log("" + AppUtils.getScreenWidth(this));
        moveCard.setInterpolator(new BounceInterpolator());
        moveCard.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                new Handler().postDelayed(() -> showCards(), 300);
            }

            // Order matters: the fan is shown before fanOutCards animates it, and
            // buildResultLayout creates the tagged slot views that onCardClick looks up on the
            // first pick.
            private void showCards() {
                ivTarot.setVisibility(View.GONE);
                tvChoose.setVisibility(View.VISIBLE);
                cardLayout.setVisibility(View.VISIBLE);
                fanOutCards();
                tvTitle.setVisibility(View.GONE);
                buildResultLayout();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        moveCard.setDuration(1000)
                .start();
    }

    private void buildResultLayout() {
        // Builds nothing when divineResult is null or when cardIndex is outside either the slot
        // list or the response list, so at least one of each is needed for slots to appear.
        if (divineResult != null) {
            if (cardIndex < selectedCards.size() && cardIndex < divineResult.getUploadResponses().size()) {
                for (int i = 0; i < selectedCards.size(); i++) {
                    CardArea cardArea = selectedCards.get(i);
                    ImageView view = new ImageView(this);
                    view.setTag("" + i);
                    // Both coordinates scale by screen width, so the spread keeps its proportions
                    // on any screen; a yRatio of 0.5 on a 1080 px wide screen puts the slot at y =
                    // 540 px.
                    view.setX((float) (cardArea.getXRatio() * AppUtils.getScreenWidth(this)));
                    view.setY((float) (cardArea.getYRatio() * AppUtils.getScreenWidth(this)));
                    //根据比例算出tarotbg的宽高
                    view.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_round_white10_dash_line));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                    // Width comes from the width ratio and height from the aspect ratio:
                    // widthRatio 0.2 at 1080 px gives 216 px, and aspectRatio 0.6 then gives
                    // round(216 / 0.6) = 360 px.
                    layoutParams.width = (int) Math.round(cardArea.getWidthRatio() * AppUtils.getScreenWidth(this));
                    layoutParams.height = (int) Math.round(layoutParams.width / cardArea.getAspectRatio());
                    view.setLayoutParams(layoutParams);
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The slot ImageView is added before the number label that carries the same
                    // tag, so findViewWithTag, which checks children in order, returns the slot.
                    rlRoot.addView(view);

                    TextView numberTv = new TextView(this);
                    numberTv.setTag("" + i);
                    numberTv.setBackground(ContextCompat.getDrawable(this, R.drawable.circle_purple_border));
                    numberTv.setTextColor(ContextCompat.getColor(this, R.color.purple_dark));
                    numberTv.setTextSize(12);
                    RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(AppUtils.dipToPx(this, 20), AppUtils.dipToPx(this, 20));
                    numberTv.setLayoutParams(tvParams);
                    // The 20 dp number circle is centered horizontally on the slot and sits 10 dp
                    // above the slot's bottom edge.
                    numberTv.setX(view.getX() + (layoutParams.width - tvParams.width) / 2f);
                    numberTv.setY(view.getY() + layoutParams.height - tvParams.height - AppUtils.dipToPx(this, 10));
                    // The label shows the slot's index; the name lookup below treats that index as
                    // 1-based, reading element index − 1 of the photo list.
                    numberTv.setText("" + selectedCards.get(i).getIndex());
                    numberTv.setGravity(Gravity.CENTER);
                    rlRoot.addView(numberTv);


                    TextView name = new TextView(this);
                    name.setTag("tv_name_" + i);
                    name.setTextColor(ContextCompat.getColor(this, R.color.white));
                    name.setBackgroundColor(0);
                    // Crowded spreads get smaller text: up to 4 slots use 11 sp, 5 or 6 use 10 sp,
                    // and more use 9 sp.
                    if (selectedCards.size() <= 4)
                        name.setTextSize(11);
                    else if (selectedCards.size() > 4 && selectedCards.size() <= 6)
                        name.setTextSize(10);
                    else
                        name.setTextSize(9);
                    name.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width, -2));
                    name.setX(view.getX());
                    name.setY(view.getY() + layoutParams.height + AppUtils.dipToPx(this, 3));
                    name.setGravity(Gravity.CENTER);
                    try {
                        // A slot index outside the photo list throws here; the exception is
                        // printed and the name stays empty, so one bad slot does not stop the
                        // loop.
                        name.setText(divineResult.getPhotos().get(selectedCards.get(i).getIndex() - 1).getFullToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    rlRoot.addView(name);
                    // The name stays hidden until its card lands; moveCardToSlot finds it by its
                    // tv_name_ tag and shows it.
                    name.setVisibility(View.GONE);
                    //获取所有的布局总高
                    if (name.getY() + name.getLineHeight() > layoutHeight) {
                        // Tracks the lowest name bottom, its y plus one line height, and grows
                        // rlRoot to reach it; bitmapHeight records the same value for the share
                        // capture.
                        layoutHeight = Math.round(name.getY() + name.getLineHeight());
                        bitmapHeight = Math.round(name.getY() + name.getLineHeight());
                        rlRoot.getLayoutParams().height = (int) layoutHeight;
                    }


                }
            }
        }
    }

    //牌展开的动画
    private void fanOutCards() {
        // Returns on an empty row; otherwise child i slides from the stack to i × 45 dp over 1500
        // ms, so the 45 dp cards end edge to edge and card 21 ends 945 dp to the right.
        if (cardLayout.getChildAt(0) == null)
            return;
        float x = AppUtils.dipToPx(this, 45);
        for (int i = 0; i < cardLayout.getChildCount(); i++) {
            ObjectAnimator move = ObjectAnimator.ofFloat(cardLayout.getChildAt(i), "translationX", 0, i * x);
            move.setInterpolator(new AccelerateDecelerateInterpolator());
            move.setDuration(1500).start();
        }


    }


    /**
     * Handles a tap on any fan card: puts the shared ivTarot over the tapped card, hides that
     * card, and flies ivTarot to screen center, scaled to the current slot, while its face image
     * loads; flipCard takes over when the flight ends.
     */
    private void onCardClick(View view) {
        VdsAgent.lambdaOnClick(view);
        // Taps between a pick and its landing are dropped here.
        if (!canPickCard) {
            return;
        }

        //数据未就绪或已抽完所有牌时显示底部按钮
        if (divineResult == null || divineResult.getUploadResponses() == null
                || cardIndex >= selectedCards.size() || cardIndex >= divineResult.getUploadResponses().size()) {
            showBottomButtons();
            return;
        }
        tvTitle.setVisibility(View.GONE);
        tvExplain.setVisibility(View.GONE);
        canPickCard = false;
        ivTarot.getLayoutParams().width = view.getLayoutParams().width;
        ivTarot.getLayoutParams().height = view.getLayoutParams().height;
        // Converts the card's position in the scrolled row to a screen x by subtracting the scroll
        // offset and adding the row's left margin, screenWidth/2 − 22.5 dp. At 1080 px, density 3
        // and no scroll, card 2 at 270 px maps to 270 + 540 − 67.5 = 742.5 px.
        ivTarot.setX(view.getX() - hsv.getScrollX() + AppUtils.getScreenWidth(this) / 2f - AppUtils.dipToPx(this, 45) / 2f);
        Logger2.log("cheese:rl.gettrX()" + rlRoot.getTranslationX());
        Logger2.log("cheese:hsv.gettrX()" + hsv.getTranslationX());
        Logger2.log("cheese:hsv.getscX()" + hsv.getScrollX());
        ivTarot.setY(hsv.getY());
        ivTarot.setVisibility(View.VISIBLE);
        // The tapped card leaves the fan, so it cannot be picked again.
        view.setVisibility(View.GONE);
        cardTranslationX = ivTarot.getTranslationX();
        //展开对应的牌位
        ImageView imageView = (ImageView) rlRoot.findViewWithTag(cardIndex + "");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        TextView tv = (TextView) rlRoot.findViewWithTag("tv_name_" + cardIndex);
        float x = imageView.getX();
        float y = imageView.getY();
        int w = params.width;
        int w2 = ivTarot.getLayoutParams().width;
        int h = params.height;
        int h2 = ivTarot.getLayoutParams().height;
        // Scale factors make ivTarot match the slot: a 216 × 360 px slot and a 135 × 234 px card
        // give 1.6 and about 1.54.
        float x1 = 1f * w / w2;
        float y1 = 1f * h / h2;

        //终点图片的xy
        float moveX = (AppUtils.getScreenWidth(this) - ivTarot.getLayoutParams().width) / 2f;
        float moveY = (AppUtils.getScreenHeight(this) - ivTarot.getLayoutParams().height) / 2f - AppUtils.dipToPx(this, 100);
        ObjectAnimator moveCardX = ObjectAnimator.ofFloat(ivTarot, "translationX", moveX);
        ObjectAnimator moveCardY = ObjectAnimator.ofFloat(ivTarot, "translationY", moveY);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivTarot, "scaleX", 1f, x1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivTarot, "scaleY", 1f, y1);
        if (cardIndex < divineResult.getUploadResponses().size()) {
            // pickedIndex records this pick, so a bitmap that arrives after the card has landed
            // and cardIndex has moved on is dropped instead of becoming the next card's face.
            final int pickedIndex = cardIndex;
            imageLoader
                    .load(divineResult.getUploadResponses().get(cardIndex).getUrl())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            if (pickedIndex == cardIndex)
                                cardBitmap = resource;
                        }
                    });
        }
        // The four animators run together for 1000 ms; the listener is attached after start but
        // still receives onAnimationEnd, which fires when the set finishes.
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(scaleX, scaleY, moveCardX, moveCardY);
        animatorSet.setDuration(1000);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // bringToFront raises ivTarot above its siblings before it starts to flip.
                ivTarot.bringToFront();
                cardTranslationX = ivTarot.getTranslationX();

                flipCard(ivTarot);


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Resets the rotation, starts a five-second Timer whose only job is to raise pickTimedOut, and
     * begins spinning; rotateCard decides at the end of each turn whether to keep waiting.
     */
    private void flipCard(ImageView modelView) {
        float displayWidth = AppUtils.getDisplayWidth(this);
        float cardWidth = AppUtils.dipToPx(this, 45);
        int lineWidth = modelView.getLayoutParams().width;
        ivTarot.setRotationY(0);
        //开启倒计时
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //超时抽牌
                pickTimedOut = true;

            }
        }, 5000);
        rotateCard(modelView, timer);
    }

    /**
     * 转动卡片
     */
    private void rotateCard(final View modelView, Timer timer) {
        // Spins the card half a turn in 600 ms and decides at each end: spin again while the image
        // is missing and time remains, reveal the bitmap once it has arrived, or give up after the
        // timeout and let the slot load the image itself. A bitmap ready 1.4 s after the flip
        // starts is shown when the third turn ends at 1.8 s.
        ObjectAnimator rotateCard = ObjectAnimator
                .ofFloat(modelView, "rotationY", 0, 180);
        rotateCard.setDuration(600);
        rotateCard.setRepeatMode(ValueAnimator.RESTART);
        rotateCard.setInterpolator(new LinearInterpolator());
        rotateCard.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //数据异常时显示底部按钮
                if (divineResult == null ||
                        divineResult.getUploadResponses() == null || cardIndex > selectedCards.size() || cardIndex > divineResult.getUploadResponses().size()) {
                    // Missing data or an out-of-range cardIndex ends drawing and shows the bottom
                    // buttons.
                    showBottomButtons();
                    return;
                }
                //图片未加载完
                if (cardBitmap == null) {
                    Logger2.log("");
                    //超时
                    if (pickTimedOut) {
                        Logger2.log("");
                        //停止倒计时
                        pickTimedOut = false;
                        // The flag is cleared and the timer cancelled before moving on, so the
                        // next pick starts with a fresh timeout.
                        timer.cancel();
                        //开始翻回去
                        ivTarot.setRotationY(0);
                        // After a 500 ms pause the card flies to its slot still showing its back;
                        // loadCardImage then fetches the image into the slot because cardBitmap is
                        // still null.
                        new Handler().postDelayed(() -> moveAfterTimeout(modelView), 500);
                    } else {
                        Logger2.log("");
                        // Each retry builds a new animator but keeps the same timer, so the five
                        // seconds count from the first turn.
                        rotateCard(modelView, timer);
                    }
                } else {
                    Logger2.log("");
                    // The rotation snaps back to 0 before the face is set, so the face is not
                    // drawn mirrored, as it would be at 180 degrees.
                    ivTarot.setRotationY(0);
                    //停止倒计时
                    timer.cancel();
                    ivTarot.setImageBitmap(cardBitmap);
                    new Handler().postDelayed(() -> moveAfterLoaded(modelView), 500);
                }
            }

            private void moveAfterTimeout(View modelView) {
                moveCardToSlot(modelView);
            }

            private void moveAfterLoaded(View modelView) {
                moveCardToSlot(modelView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotateCard.start();
    }

    /**
     * Flies ivTarot from screen center into slot cardIndex, fills the slot image just before
     * arrival, and on landing advances cardIndex, reveals the name and makes the slot open a
     * preview. When the spread has no slots at all, it hands off to flyInResultCard instead.
     */
    private void moveCardToSlot(View modelView) {
        Logger2.log("");
        if (selectedCards.size() == 0) {
            //没有牌位时直接展示结果牌
            flyInResultCard(modelView);
            return;
        }
        //抽完所有牌
        if (cardIndex >= selectedCards.size() || cardIndex >= divineResult.getUploadResponses().size())
            return;
        if (divineResult == null)
            return;
        //飞到指定位置
        QiniuUploadResp uploadResp = divineResult.getUploadResponses().get(cardIndex);

        ImageView imageView = (ImageView) rlRoot.findViewWithTag(cardIndex + "");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        TextView tv = (TextView) rlRoot.findViewWithTag("tv_name_" + cardIndex);
        float x = imageView.getX();
        float y = imageView.getY();
        int w = params.width;
        int w2 = ivTarot.getLayoutParams().width;
        int h = params.height;
        int h2 = ivTarot.getLayoutParams().height;
        // Centers ivTarot's layout box on the slot. Scaling pivots on the view center by default,
        // so the card scaled in onCardClick then covers the slot exactly: a 216 px slot at x 100
        // with a 135 px card gives 100 + 40.5 = 140.5.
        float moveX = x + (params.width - modelView.getLayoutParams().width) / 2f;
        float moveY = y + (params.height - modelView.getLayoutParams().height) / 2f;
        ObjectAnimator moveCardX = ObjectAnimator.ofFloat(modelView, "translationX", moveX);
        ObjectAnimator moveCardY = ObjectAnimator.ofFloat(modelView, "translationY", moveY);

        Logger2.log("cheese:imageView.getX():" + imageView.getX());
        Logger2.log("cheese:imageView.getY():" + imageView.getY());
        Logger2.log("cheese:imageView.getTranslationX():" + imageView.getTranslationX());
        Logger2.log("cheese:imageView.getTranslationY():" + imageView.getTranslationY());
        AnimatorSet animatorSet = new AnimatorSet();


        animatorSet.playTogether(moveCardX, moveCardY);
        animatorSet.setDuration(800);
        QiniuUploadResp finalUploadResp = uploadResp;
        RelativeLayout.LayoutParams finalParams = params;
        // The slot image is filled after 700 ms, 100 ms before the 800 ms flight ends, so it is
        // already in place when ivTarot disappears.
        new Handler().postDelayed(() -> loadCardImage(imageView, finalUploadResp), 700);

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                //翻转背面
                ivTarot.setVisibility(View.GONE);
                // ivTarot is hidden and reset to the back image so the next pick starts face down,
                // and canPickCard reopens taps.
                ivTarot.setImageResource(R.drawable.icon_tarot_back);
                canPickCard = true;
                TextView name = (TextView) rlRoot.findViewWithTag("tv_name_" + cardIndex);
                name.setVisibility(View.VISIBLE);
                // Incremented only after the name lookup above, which still needs this pick's
                // index.
                cardIndex++;

                // Each filled slot opens a preview with its image URL, its name text and its size
                // in pixels.
                imageView.setOnClickListener(view -> openPreview(finalUploadResp, tv, finalParams, view));

                // The last landing ends drawing; equality is enough because cardIndex grows by
                // exactly one per landing.
                if (cardIndex == selectedCards.size()) {
                    //完成抽牌后显示底部按钮
                    showBottomButtons();
                }

                // Cleared so the next pick waits for its own bitmap; a late result for this pick
                // is dropped by the pickedIndex check.
                cardBitmap = null;
            }

            private void openPreview(final QiniuUploadResp uploadResp, final TextView tv, RelativeLayout.LayoutParams params, View v) {
                VdsAgent.lambdaOnClick(v);
                PreviewItemDivineActivity.start(TarotDivineGameActivity.this, uploadResp.getUrl(), tv.getText().toString(), params.width, params.height);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Puts the drawn image into the slot: the bitmap already loaded when the reveal succeeded, or
     * a fresh Glide load of the URL after a timeout. Does nothing once onDestroy has nulled
     * imageLoader.
     */
    private void loadCardImage(ImageView imageView, QiniuUploadResp uploadResp) {
        if (imageLoader == null) return;
        // Glide keeps its request in the view's tag and refuses a view that carries another tag,
        // so the slot's string tag must be cleared before into(imageView).
        imageView.setTag(null);
        if (cardBitmap == null) {
            imageLoader.load(uploadResp.getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } else {
            imageView.setImageBitmap(cardBitmap);
        }

    }

    /**
     * 新建结果牌，并把当前牌移动缩放过去
     */
    private void flyInResultCard(View modelView) {
        // Reached only when the spread has no slots. Creates a centered image view below the
        // title, loads the current response's image into it and animates ivTarot toward it over
        // 800 ms; when that ends the new image replaces ivTarot and the bottom buttons appear.
        if (imageLoader == null) return;
        ImageView imageView = new ImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.width = AppUtils.dipToPx(this, 45);
        params.height = AppUtils.dipToPx(this, 78);
        imageView.setX((AppUtils.getScreenWidth(this) - AppUtils.dipToPx(this, 45)) / 2f);
        imageView.setY(tvTitle.getY() + tvTitle.getLayoutParams().height + AppUtils.dipToPx(this, 20));
        rlRoot.addView(imageView);
        // The response at cardIndex is read without a range check, so at least one upload response
        // must exist here.
        QiniuUploadResp uploadResp = divineResult.getUploadResponses().get(cardIndex);
        imageLoader
                .load(uploadResp.getUrl())
                .centerCrop()
                .into(imageView);
        //平移背面到新建的位置
        ObjectAnimator moveX = ObjectAnimator.ofFloat(modelView, "translationX", imageView.getTranslationX() - params.width);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(modelView, "translationY", imageView.getTranslationY() - params.height);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(modelView, "scaleX", 1f, 1f * params.width / ivTarot.getLayoutParams().width);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(modelView, "scaleY", 1f, 1f * params.height / ivTarot.getLayoutParams().height);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY, scaleX, scaleY);
        set.setDuration(800);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ivTarot.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                canPickCard = true;
                showBottomButtons();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Gets a session, then asks ApiClient for selectedCards.size() card results with the user's
     * uid and token. The first success stores the result and calls initView, so no animation runs
     * before data exists; either error shows a toast and leaves the screen in its initial state.
     */
    private void loadDivineData() {
        LoginManager.getInstance().requestSession(new LoginManager.LoginListener() {
            @Override
            public void onSuccess(UserSession user) {
                // Skips the request when the activity is finishing or no user came back.
                if (isFinishing() || user == null) return;
                ApiClient.getTarotResultLimited(selectedCards.size(), user.getUid(), user.getToken(), new ResultCallback2<PhotoList>() {
                    @Override
                    public void onSuccess(int code, PhotoList photoList) {
                        // A null list is ignored just like a finishing activity, so initView never
                        // runs without data.
                        if (isFinishing() || photoList == null) return;
                        divineResult = photoList;
                        initView();
                    }

                    @Override
                    public void onError(ApiException e) {
                        showShortToast("");
                    }

                    @Override
                    public void onStart() {

                    }
                });
            }

            @Override
            public void onError(ApiException e) {
                showShortToast("");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Ends drawing: hides the prompt and the fan, appends the share title and content rows, then
     * shows the save and ask buttons and wires their clicks.
     */
    private void showBottomButtons() {
        tvChoose.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        //构建解释
        buildShareLayoutPlaceholder();
        llBottom.setVisibility(View.VISIBLE);
        llBottomLine.setVisibility(View.VISIBLE);
        btnScreen.setOnClickListener(this::onSaveClick);
        btnAsk.setOnClickListener(this::onAskClick);
    }

    /**
     * AppUtils.requestPermissions returning true means storage write may proceed now; when it
     * returns false, saving resumes only if onRequestPermissionsResult gets a grant for request
     * code 1.
     */
    private void onSaveClick(View v) {
        VdsAgent.lambdaOnClick(v);
        //权限
        boolean hasPermisson = AppUtils.requestPermissions(this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (hasPermisson) {
            requestCardImages();
        }
    }

    /**
     * When nothing has been saved yet, starts the save request and opens the master list at once
     * without waiting; the save's callbacks stop early if the activity is finishing by then.
     */
    private void onAskClick(View v) {
        VdsAgent.lambdaOnClick(v);
        //先保存
        if (TextUtils.isEmpty(savedPath)) {
            requestCardImages();
        }
        // Passes the divine type as "id" and the tracking tag as "r".
        Intent intent3 = new Intent(this, DivineMasterListActivity.class);
        intent3.putExtra("id", divineType);
        intent3.putExtra("r", gameTag);
        startActivity(intent3);
    }

    /**
     * Adds the title and content rows under the lowest slot name and grows layoutHeight past them.
     * In dp, starting from 300: the title sits at 340 and is 17 tall, raising layoutHeight to 357;
     * the content starts at 367 and is 200 tall, or 250 once layoutHeight exceeds 400;
     * layoutHeight ends at 567.
     */
    private void buildShareLayoutPlaceholder() {
        //title
        TextView textView = new TextView(this);
        textView.setText(ChineseConverter.convert(""));
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        textView.setY(layoutHeight + AppUtils.dipToPx(this, 40));
        // The "title" and "content" tags let saveShareImage hide these rows during its first
        // capture and show them again afterwards.
        textView.setTag("title");
        textView.setLayoutParams(new RelativeLayout.LayoutParams(-1, AppUtils.dipToPx(this, 17)));
        rlRoot.addView(textView);
        layoutHeight += AppUtils.dipToPx(this, 40) + AppUtils.dipToPx(this, 17);
        //content
        TextView contentTv = new TextView(this);
        contentTv.setTextColor(ContextCompat.getColor(this, R.color.white));
        contentTv.setTextSize(12);
        contentTv.setGravity(Gravity.LEFT);
        contentTv.setY(layoutHeight + AppUtils.dipToPx(this, 10));
        int contentH = AppUtils.dipToPx(this, 200);
        Logger2.logWithTag("fffffff", "" + AppUtils.pxToPixels(this, layoutHeight));
        if (layoutHeight > AppUtils.dipToPx(this, 400))
            contentH = AppUtils.dipToPx(this, 250);
        RelativeLayout.LayoutParams paramsContentTv = new RelativeLayout.LayoutParams(-1, contentH);
        paramsContentTv.leftMargin = AppUtils.dipToPx(this, 50);
        paramsContentTv.rightMargin = AppUtils.dipToPx(this, 50);
        contentTv.setLayoutParams(paramsContentTv);
        contentTv.setText(content);
        contentTv.setTag("content");
        rlRoot.addView(contentTv);
        contentTv.requestLayout();
        Logger2.logWithTag("tarotgame", "contentTv:" + contentTv.getLineHeight());
        layoutHeight += AppUtils.dipToPx(this, 10) + contentH;

        // rlRoot now covers the new rows, while bitmapHeight stays at the slot-only height.
        rlRoot.getLayoutParams().height = Math.round(layoutHeight);
    }

    //保存分享图片
    private void requestCardImages() {

        // Asks the server for share data under the "tarot_cards" key; a reply with an "img" value
        // goes to saveShareImage, which loads it into the QR image view.
        ApiClient.bindPresentCards(new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int code, ApiResponse response) {
                // Stops for a finishing activity, a destroyed Glide manager or a reply without
                // "img".
                if (isFinishing() || imageLoader == null || response == null || response.getValue("img") == null) {
                    return;
                }
                saveShareImage(response.getValue("img"));
            }

            @Override
            public void onError(ApiException e) {
                if (isFinishing()) {
                    return;
                }
                showShortToast(e.getMessage());
            }

            @Override
            public void onStart() {

            }
        }, "tarot_cards");
    }

    /**
     * 生成分享图并保存到相册
     */
    private void saveShareImage(String bgUrl) {
        // Builds an off-screen share card 1080 px wide with an optional title, a capture of the
        // slot area, a separator and a QR row. It renders the card, loads the QR image from bgUrl,
        // then writes the drawing cache to DCIM/Camera and registers it with the gallery. Once
        // savedPath is set, it only shows a toast.
        if (StringUtils.isEmpty(savedPath)) {
            RelativeLayout rlTem = new RelativeLayout(this);
            // 1080 px is the fixed output width used in both measure passes below, whatever the
            // screen size.
            rlTem.setLayoutParams(new ViewGroup.LayoutParams(1080, -2));
            rlTem.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_tarot_game));
            LinearLayout main = new LinearLayout(this);
            main.setOrientation(LinearLayout.VERTICAL);
            main.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_gold));
            //高度根据内容自适应，宽度为match-parent
            RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(-1, -2);
            params6.leftMargin = params6.rightMargin = AppUtils.dipToPx(this, 15);
            params6.topMargin = AppUtils.dipToPx(this, 45);
            main.setLayoutParams(params6);
            rlTem.addView(main);
            if (!TextUtils.isEmpty(title)) {
                //title
                TextView tv1 = new TextView(this);
                tv1.setBackgroundColor(ContextCompat.getColor(this, R.color.progress_select));
                tv1.setText(title);
                tv1.setGravity(Gravity.CENTER);
                tv1.setTextColor(ContextCompat.getColor(this, R.color.yellow_gold));
                tv1.setTextSize(20);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, AppUtils.dipToPx(this, 60));
                params2.topMargin = AppUtils.dipToPx(this, 5);
                params2.leftMargin = AppUtils.dipToPx(this, 5);
                params2.rightMargin = AppUtils.dipToPx(this, 5);
                // The negative 50 dp bottom margin pulls the capture below it up so the capture
                // overlaps the 60 dp title bar.
                params2.bottomMargin = AppUtils.dipToPx(this, -50);
                tv1.setLayoutParams(params2);

                main.addView(tv1);
            }
            // The title and content rows are hidden so the capture shows only the slots and names;
            // bitmapHeight already excludes them.
            if (rlRoot.findViewWithTag("title") != null)
                rlRoot.findViewWithTag("title").setVisibility(View.GONE);
            if (rlRoot.findViewWithTag("content") != null)
                rlRoot.findViewWithTag("content").setVisibility(View.GONE);
            //截取rlRoot

            int MeasureSpecWidth = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
            // rlRoot is measured and laid out at exactly 1080 by bitmapHeight pixels, so the
            // capture has that size no matter how it is shown on screen.
            int MeasureSpecHeight = View.MeasureSpec.makeMeasureSpec((int) bitmapHeight, View.MeasureSpec.EXACTLY);
            rlRoot.measure(MeasureSpecWidth, MeasureSpecHeight);
            rlRoot.layout(0, 0, rlRoot.getMeasuredWidth(), rlRoot.getMeasuredHeight());
            rlRoot.buildDrawingCache();
            // getDrawingCache returns the bitmap made by buildDrawingCache; it is shown fit-center
            // in a 400 dp tall image view.
            Bitmap bitmap = rlRoot.getDrawingCache();
            //截图图片显示到main
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            //显示塔罗牌图
            iv.setImageBitmap(bitmap);
            iv.setLayoutParams(new LinearLayout.LayoutParams(-1, AppUtils.dipToPx(this, 400)));
            main.addView(iv);
            //分隔线
            View v = new View(this);
            v.setBackgroundColor(ContextCompat.getColor(this, R.color.progress_select));
            LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(-1, AppUtils.dipToPx(this, 1));
            params7.topMargin = AppUtils.dipToPx(this, 20);
            params7.bottomMargin = AppUtils.dipToPx(this, 20);
            v.setLayoutParams(params7);
            main.addView(v);
            //二维码和提示文字
            final RelativeLayout downloadLayout = new RelativeLayout(this);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-1, AppUtils.dipToPx(this, 70));
            params3.bottomMargin = AppUtils.dipToPx(this, 20);
            downloadLayout.setLayoutParams(params3);
            main.addView(downloadLayout);
            final ImageView QRCodeIv = new ImageView(this);
            QRCodeIv.setImageResource(R.drawable.icon_tarot_erweima);
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(AppUtils.dipToPx(this, 70), AppUtils.dipToPx(this, 70));
            params4.leftMargin = AppUtils.dipToPx(this, 20);
            params4.rightMargin = AppUtils.dipToPx(this, 15);
            QRCodeIv.setLayoutParams(params4);
            downloadLayout.addView(QRCodeIv);
            //appdesc
            LinearLayout appLayout = new LinearLayout(this);
            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(AppUtils.dipToPx(this, 210), AppUtils.dipToPx(this, 40));
            appLayout.setLayoutParams(params5);
            appLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.progress_select));
            appLayout.setGravity(Gravity.CENTER_VERTICAL);
            // The app text block starts right of the QR image, 20 + 70 + 15 = 105 dp from the
            // row's left edge.
            appLayout.setX(params4.leftMargin + params4.rightMargin + params4.width);
            appLayout.setOrientation(LinearLayout.HORIZONTAL);
            downloadLayout.addView(appLayout);
            ImageView imgLeft = new ImageView(this);
            LinearLayout.LayoutParams params6_1 = new LinearLayout.LayoutParams(AppUtils.dipToPx(this, 5), AppUtils.dipToPx(this, 7));
            params6_1.leftMargin = AppUtils.dipToPx(this, 20);
            imgLeft.setLayoutParams(params6_1);
            imgLeft.setImageResource(R.drawable.icon_triangle_yellow);
            imgLeft.setRotation(180);
            appLayout.addView(imgLeft);
            //竖线
            View vLine = new View(this);
            LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(AppUtils.dipToPx(this, 2), AppUtils.dipToPx(this, 9));
            paramsLine.leftMargin = AppUtils.dipToPx(this, 1);
            vLine.setLayoutParams(paramsLine);
            vLine.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_gold));
            appLayout.addView(vLine);
            //提问text
            TextView tv2 = new TextView(this);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-2, -2);
            params1.leftMargin = AppUtils.dipToPx(this, 15);
            tv2.setLayoutParams(params1);
            tv2.setText("来问星阁免费提问");
            tv2.setTextSize(16);
            tv2.setTextColor(ContextCompat.getColor(this, R.color.yellow_gold));
            appLayout.addView(tv2);
            //appname
            TextView appNameTv = new TextView(this);
            appNameTv.setLayoutParams(new RelativeLayout.LayoutParams(AppUtils.dipToPx(this, 210), AppUtils.dipToPx(this, 30)));
            appNameTv.setTextSize(14);
            appNameTv.setText("");
            appNameTv.setGravity(Gravity.CENTER);
            appNameTv.setTextColor(ContextCompat.getColor(this, R.color.progress_select));
            // The app name line sits directly below the 40 dp text block.
            appNameTv.setY(params5.height);
            appNameTv.setX(params4.leftMargin + params4.rightMargin + params4.width);
            downloadLayout.addView(appNameTv);

            // rlRoot goes back to its full height including the title and content rows, and those
            // rows are shown again on screen.
            rlRoot.getLayoutParams().height = (int) layoutHeight;
            rlRoot.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            if (rlRoot.findViewWithTag("title") != null)
                rlRoot.findViewWithTag("title").setVisibility(View.VISIBLE);
            if (rlRoot.findViewWithTag("content") != null)
                rlRoot.findViewWithTag("content").setVisibility(View.VISIBLE);

            //进行大图截图,头部+主体
            MeasureSpecWidth = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
            // The share card is measured at exactly 1080 by 1920 px, since 1080 × 16 / 9 = 1920, a
            // 9:16 portrait image.
            MeasureSpecHeight = View.MeasureSpec.makeMeasureSpec(1080 * 16 / 9, View.MeasureSpec.EXACTLY);
            rlTem.measure(MeasureSpecWidth, MeasureSpecHeight);
            rlTem.layout(0, 0, rlTem.getMeasuredWidth(), rlTem.getMeasuredHeight());
            rlTem.buildDrawingCache();
            //二维码
            imageLoader.load(bgUrl)
                    .dontAnimate()
                    .fitCenter()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable biggerGlideDrawable, GlideAnimation<? super GlideDrawable> transition) {
                            if (isFinishing()) {
                                return;
                            }
                            // The QR drawable is set first and the share bitmap is read
                            // afterwards, inside this callback, so saving waits for the QR
                            // download.
                            QRCodeIv.setImageDrawable(biggerGlideDrawable);
                            Bitmap bm = rlTem.getDrawingCache();
                            // A null drawing cache ends the save with a toast and leaves savedPath
                            // empty, so a later attempt is still allowed.
                            if (bm == null) {
                                showShortToast("");
                                return;
                            }
                            //开始保存
                            String photoName = new SimpleDateFormat("").format(new Date()) + System.currentTimeMillis() + ".jpg";
                            // The file name is a formatted date followed by the current
                            // milliseconds and ".jpg", so repeated saves get distinct names; the
                            // folder is DCIM/Camera on external storage.
                            String temSavedPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                                    + File.separator + "Camera" + File.separator + photoName;
                            try {
                                File call = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                                        + File.separator + "Camera");
                                // mkdirs creates the Camera folder and any missing parents before
                                // the write.
                                if (!call.exists())
                                    call.mkdirs();
                                File file = new File(call, photoName);
                                BitmapSaver.save(bm, temSavedPath);
                                // After BitmapSaver writes the file, the image is also registered
                                // through MediaStore.insertImage.
                                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), photoName, null);
                                // On KitKat and later the file is scanned and the returned URI is
                                // broadcast; older versions broadcast ACTION_MEDIA_MOUNTED for the
                                // folder to trigger a rescan.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                    MediaScannerConnection.scanFile(TarotDivineGameActivity.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            intent.setData(uri);
                                            sendBroadcast(intent);
                                        }
                                    });

                                } else {
                                    String relationDir = file.getParent();
                                    File file1 = new File(relationDir);
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file1.getAbsoluteFile())));
                                }
                            } catch (Exception ex) {
                                // Any file or media error shows a toast and returns before
                                // savedPath is set, so retries stay possible.
                                showShortToast("");
                                return;
                            }
                            // Recording the path turns later save taps into the already-saved
                            // toast and makes onAskClick skip saving.
                            savedPath = temSavedPath;
                            showShortToast("");
                            if (rlRoot.findViewWithTag("title") != null)
                                rlRoot.findViewWithTag("title").setVisibility(View.VISIBLE);
                            if (rlRoot.findViewWithTag("content") != null)
                                rlRoot.findViewWithTag("content").setVisibility(View.VISIBLE);
                        }


                    });
        } else {
            // The toast text says the image was already saved.
            showShortToast("已经保存过了");
        }
    }

    /**
     * Continues a save for request code 1 when storage write is granted; a denial does nothing,
     * and any other request code or permission shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Only the first result is checked, which matches the single permission requested in
            // onSaveClick.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestCardImages();
            }

        } else {
            showShortToast("");
        }


    }
}
