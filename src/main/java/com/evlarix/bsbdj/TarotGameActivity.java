/*
 * A step-driven tarot drawing screen: after a 4-second intro pause the title slides up, then one
 * action button advances `step` from 1 (shuffle) to 2 (cut, then deal) to 3 (result). Dealing
 * fills `cardLayout` with 22 card views that fan out across the screen. Tapping a card animates it
 * to the centre and spins it, while `requestTarotCard` obtains a session and fetches a card.
 * `showResult` then displays that card and sets step 3. From there the button either opens the
 * posting screen through two chained API calls or opens the detail screen. Leaving by Back or
 * after a successful post returns RESULT_OK.
 */
package com.evlarix.bsbdj;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.account.LoginManager;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.PhotoItem;
import com.evlarix.bsbdj.api.QiniuUploadResp;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.TopicListResult;
import com.evlarix.bsbdj.entity.ForumEntity;
import com.evlarix.bsbdj.entity.UserSession;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.CalendarHelper;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;
import com.evlarix.bsbdj.view.Rotate3dAnimation;

import java.util.ArrayList;

import org.json.JSONObject;

public class TarotGameActivity extends BaseActivity {
    @BindView(R.id.explainLayout)
    LinearLayout explainLayout;
    @BindView(R.id.anim_card)
    LottieAnimationView animCard;
    @BindView(R.id.anim_action)
    LottieAnimationView animAction;
    @BindView(R.id.iv_tarot)
    ImageView ivTarot;
    @BindView(R.id.iv_action)
    ImageView ivAction;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.actionLayout)
    RelativeLayout actionLayout;
    @BindView(R.id.cardLayout)
    RelativeLayout cardLayout;

    private String imageUrl;
    private String question;
    /**
     * Starts at 0 and becomes 1 when the title animation ends, then 2 and 3 as the game advances;
     * the action click listener and finishWithResult both branch on it.
     */
    private int step;
    /**
     * Holds the tapped card's translationX at the start of each movement leg in moveCardToCenter.
     */
    private float cardTranslationX;
    /**
     * Number of leading cards moved in the current fanCards pass; it grows by one every 90 ms, so
     * card 0 moves in every pass and ends furthest right.
     */
    private int cardMoveCount = 1;
    /**
     * Last card returned by getTarotDetail; openPostingForum reads it for the hint extra and the
     * attached image.
     */
    PhotoItem card;
    /**
     * Kept so showResult can cancel the spin once the card arrives.
     */
    private Rotate3dAnimation rotateAnimation;
    /**
     * Set once a session is obtained and cleared on an API error; while true, card taps are
     * ignored.
     */
    private boolean drawing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_game);
        ButterKnife.bind(this);
        AppUtils.trackEvent(this, "riqian_count");
        getIntentJson();
        // For the first few plays (count at most 3), flags the game as updated and broadcasts the
        // update action so listening screens can refresh.
        if (UserPrefs.getTarotPlayCount(this) <= 3) {
            UserPrefs.setTarotGameUpdated(this, true);
            sendBroadcast(new Intent("com.octinn.updatetarotgame"));
        }
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the startActivityForResult in openPostingForum, so a successful
        // post also closes this screen.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            finishWithResult();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so every exit goes through finishWithResult and always sets a
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // Only a revealed card (step 3) adds isSign; earlier exits still return RESULT_OK, but
        // without the flag.
        if (step == 3) {
            intent.putExtra("isSign", true);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Loads the intro animation without playing it; after 4000 ms it hides the explanation, plays
     * the intro and starts the title move.
     */
    private void initView() {
        animCard.setAnimation("anim_card_introduction.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvTitle.setText(Html.fromHtml(ChineseConverter.convert("")));
                explainLayout.setVisibility(View.GONE);
                animCard.playAnimation();
                moveTitleUp();
            }
        }, 4000);
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Any other value, including the initial 0, falls through with no action.
                switch (step) {
                    case 1:
                        startShuffle();
                        break;
                    case 2:
                        startDeal();
                        break;
                    case 3:
                        // With a question set, the result is posted to the forum; otherwise the
                        // detail screen opens and this one finishes with isSign, since step is 3
                        // here.
                        if (!TextUtils.isEmpty(question)) {
                            openPostingForum();
                        } else {
                            startActivity(new Intent(TarotGameActivity.this, TarotDetailActivity.class));
                            finishWithResult();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Chains two requests: shareCircle returns data holding a name and a circle id, and getHint
     * then takes that id plus the drawn card's token and position. When at least one topic comes
     * back, it builds a ForumEntity with the card image and starts PostingForumActivity with
     * request code 2. Both onError handlers are empty, so a failed request leaves the screen
     * unchanged.
     */
    private void openPostingForum() {
        ApiClient.shareCircle("taluo", new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int code, ApiResponse response) {
                if (isFinishing())
                    return;
                JSONObject jsonObject = response.getJsonObject();
                if (jsonObject == null) {
                    return;
                }
                JSONObject object = jsonObject.optJSONObject("data");
                if (object == null)
                    return;
                final String name = object.optString("name");
                final String circleId = object.optString("");
                // For example, a card with token "T" and position 2 gives "T,2"; with no card
                // drawn the extra is empty.
                String extra = card != null ? card.getToken() + "," + card.getPosition() : "";
                ApiClient.getHint(circleId, extra, new ResultCallback2<TopicListResult>() {
                    @Override
                    public void onSuccess(int code, TopicListResult response) {
                        if (isFinishing())
                            return;
                        if (response == null)
                            return;
                        // With an empty topic list nothing is opened; the hint text comes from the
                        // first topic name.
                        if (response.getTopics().size() > 0) {
                            String hintContent = (String) response.getTopicNames().get(0);
                            ForumEntity forum = new ForumEntity();
                            forum.setCircleId(circleId);
                            forum.setQuestionOperator(question);
                            QiniuUploadResp image = new QiniuUploadResp();
                            // With no card, the image entry is still added, but with no URL or
                            // size set.
                            if (card != null) {
                                imageUrl = card.getUrl();
                                image.setUrl(imageUrl);
                                image.setWidth(card.getWidth());
                                image.setHeight(card.getHeight());
                                image.setOrientation(card.getOrientation());
                                image.setRelativeImg(card.getExtra());
                            }
                            // The attached card image is marked as not deletable in the posting
                            // screen.
                            image.setCanDel(false);
                            ArrayList<QiniuUploadResp> images = new ArrayList<>();
                            images.add(image);
                            forum.setImages(images);
                            forum.setFromSrc("taluo");
                            Intent intent = new Intent();
                            intent.setClass(TarotGameActivity.this, PostingForumActivity.class);
                            intent.putExtra("ForumEntity", forum);
                            intent.putExtra("circleTitle", name);
                            intent.putExtra("hintContent", hintContent);
                            intent.putExtra("configText", response.getName());
                            intent.putExtra("isShowAnonymous", true);
                            intent.putExtra("isFromTarot", true);
                            if (!TextUtils.isEmpty(question)) {
                                intent.putExtra("postStyle", 3);
                            }
                            startActivityForResult(intent, 2);
                        }
                    }

                    @Override
                    public void onError(final ApiException error) {
                    }

                    @Override
                    public void onStart() {
                    }
                });
            }

            @Override
            public void onError(ApiException error) {
            }

            @Override
            public void onStart() {
            }
        });

    }

    /**
     * Slides the title up by 100 dp. The start is delayed 300 ms and the duration is the intro
     * length minus 300, so both finish together: a 2000 ms intro gives a move from 300 ms to 2000
     * ms. When the move ends, step 1 begins with the shuffle button shown.
     */
    private void moveTitleUp() {
        final float startY = tvTitle.getTranslationY();
        final ObjectAnimator titlePlay = ObjectAnimator.ofFloat(tvTitle, "translationY", new float[]{startY, startY - AppUtils.dipToPx(this, 100)});
        titlePlay.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                step = 1;
                actionLayout.setVisibility(View.VISIBLE);
                ivAction.setImageResource(R.drawable.tarot_icon_shuffle);
                playShuffleAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                titlePlay.setDuration(animCard.getDuration() - 300).start();
            }
        }, 300);
    }

    /**
     * Loops the button animation and preloads the shuffle animation into animCard without playing
     * it; startShuffle plays it.
     */
    private void playShuffleAnimation() {
        animAction.setAnimation("anim_btn_tarot.json");
        animAction.setImageAssetsFolder("images");
        animAction.loop(true);
        animAction.playAnimation();
        animCard.setAnimation("anim_wash_card.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
    }

    /**
     * Hides the title and button during the shuffle and posts showCutStep after the shuffle
     * animation's duration, so the next step appears as the shuffle ends.
     */
    private void startShuffle() {
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText("");
        animCard.playAnimation();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showCutStep();
            }
        }, animCard.getDuration());
    }

    /**
     * Sets step 2 and preloads the cut animation, which startDeal plays on the next button tap.
     */
    private void showCutStep() {
        step = 2;
        tvTitle.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        tvExplain.setVisibility(View.GONE);
        tvTitle.setText(Html.fromHtml(ChineseConverter.convert("")));
        ivAction.setImageResource(R.drawable.tarot_icon_cut);
        animCard.setAnimation("anim_cut_card.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
    }

    private void startDeal() {
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText(ChineseConverter.convert(""));
        animCard.playAnimation();
        // dealCards runs once the cut animation has had its full duration.
        new Handler().postDelayed(() -> dealCards(), animCard.getDuration());
    }

    private void dealCards() {
        layoutCards();
    }

    /**
     * Rebuilds the deck as 22 card views, each 72×120 dp with 40 dp top and bottom margins. They
     * start stacked at the same x, and fanCards spreads them.
     */
    private void layoutCards() {
        tvTitle.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        animCard.setVisibility(View.GONE);
        tvTitle.setText(Html.fromHtml(ChineseConverter.convert("")));
        tvExplain.setText(Html.fromHtml(ChineseConverter.convert("")));
        cardLayout.setVisibility(View.VISIBLE);
        cardLayout.removeAllViews();
        for (int i = 0; i < 22; i++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(R.drawable.icon_tarot_card);
            cardLayout.addView(iv);
            // addView has already given the child RelativeLayout params, so the cast holds and the
            // params are edited in place.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            lp.topMargin = AppUtils.dipToPx(this, 40);
            lp.bottomMargin = AppUtils.dipToPx(this, 40);
            lp.width = AppUtils.dipToPx(this, 72);
            lp.height = AppUtils.dipToPx(this, 120);
            iv.setOnClickListener(view -> onCardClick(view));
        }
        fanCards();
    }

    /**
     * The drawing guard drops taps while a fetch is under way; the card moves to the centre before
     * the session request starts.
     */
    private void onCardClick(final View view) {
        VdsAgent.lambdaOnClick(view);
        if (drawing)
            return;
        AppUtils.trackEvent(TarotGameActivity.this, "");
        moveCardToCenter(view);
        requestTarotCard();
    }

    /**
     * Each pass moves the first cardMoveCount cards right by one spacing in 80 ms, then schedules
     * the next pass 90 ms later. Card i moves in passes i+1 through 21, so it ends (21−i) spacings
     * right: card 0 lands at the right edge and card 21 never moves. For example, on a 1080 px
     * screen at density 3 the spacing is (1080−150−216)/21 = 34 px.
     */
    private void fanCards() {
        //计算扇形铺开的相邻牌之间的间隔 间隔=（屏幕宽度-侧边留白-单牌宽度）/（牌数-1）
        if (cardLayout.getChildAt(0) == null)
            return;
        float moveDistanceX = (AppUtils.getDisplayWidth(this) - AppUtils.dipToPx(this, 50) - cardLayout.getChildAt(0).getWidth()) * 1.0f / (22 - 1);
        // Once cardMoveCount reaches 22 (more than the 21 last index), the recursion stops.
        if (cardMoveCount > cardLayout.getChildCount() - 1)
            return;
        for (int i = 0; i < cardMoveCount; i++) {
            View card = cardLayout.getChildAt(i);
            float startX = card.getTranslationX();
            final ObjectAnimator movePlay = ObjectAnimator.ofFloat(card, "translationX", new float[]{startX, startX + moveDistanceX});
            movePlay.setDuration(80).start();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cardMoveCount++;
                fanCards();
            }
        }, 90);
    }

    /**
     * Runs in three phases. First a 400 ms move toward the right edge (screen width minus 25 dp
     * minus 1.4× the card width) while scaling to 1.4×. Then a 500 ms move to (screen width − card
     * width)/2 − 72. Finally a Rotate3dAnimation from 0 to 360 degrees. With 1080 px and a 216 px
     * card, the targets are 702.6 and 360. The 72 here is in raw pixels, not dp.
     */
    private void moveCardToCenter(final View view) {
        final float cardWidth = view.getWidth();
        final float scaleKey = 1.4f;
        cardTranslationX = view.getTranslationX();
        final ObjectAnimator movePlay = ObjectAnimator.ofFloat(view, "translationX", new float[]{cardTranslationX, (AppUtils.getDisplayWidth(this) - AppUtils.dipToPx(this, 25)) * 1.0f - cardWidth * scaleKey});
        final ObjectAnimator scalePlayX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 1.4f});
        final ObjectAnimator scalePlayY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 1.4f});
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(movePlay, scalePlayX, scalePlayY);
        animatorSet.setDuration(400);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // bringToFront makes the card the last child of cardLayout, so it draws above the
                // cards dealt after it.
                view.bringToFront();
                cardTranslationX = view.getTranslationX();
                final ObjectAnimator movePlay = ObjectAnimator.ofFloat(view, "translationX", new float[]{cardTranslationX, (AppUtils.getDisplayWidth(TarotGameActivity.this) - cardWidth) / 2.0f - 72});
                final AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(movePlay);
                animatorSet.setDuration(500);
                animatorSet.start();
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        float centerX = AppUtils.getDisplayWidth(TarotGameActivity.this) / 2.0f - 72;
                        float centerY = view.getHeight() / 2;
                        rotateAnimation = new Rotate3dAnimation(0, 360, centerX, centerY, 0.0f, true);
                        rotateAnimation.setFillAfter(true);
                        rotateAnimation.setDuration(600);
                        // Ten repeats give eleven 600 ms turns, 6.6 s at a constant speed, unless
                        // showResult cancels it first.
                        rotateAnimation.setRepeatCount(10);
                        rotateAnimation.setRepeatMode(Animation.RESTART);
                        rotateAnimation.setInterpolator(new LinearInterpolator());
                        view.startAnimation(rotateAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
    }

    /**
     * Obtains a session, then requests the card, sending "1" as the question operator when a
     * question is set. A returned card is stored, reminders are scheduled, and showResult runs
     * 1500 ms later so the spin stays visible. If login is cancelled or fails, nothing happens and
     * drawing stays false, so another tap can retry.
     */
    private void requestTarotCard() {
        final LoginManager lm = LoginManager.getInstance();
        lm.requestSession(new LoginManager.LoginListener() {
            @Override
            public void onSuccess(UserSession session) {
                if (isFinishing() || session == null) {
                    return;
                }
                drawing = true;
                String questionOperator = "";
                if (!TextUtils.isEmpty(question)) {
                    questionOperator = "1";
                }
                ApiClient.getTarotDetail(session.getUid(), session.getToken(), questionOperator, new ResultCallback2<PhotoItem>() {
                    @Override
                    public void onSuccess(int code, final PhotoItem item) {
                        if (isFinishing())
                            return;
                        if (item == null)
                            return;
                        card = item;
                        CalendarHelper.scheduleTarotReminders(TarotGameActivity.this);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showResult(item);
                            }
                        }, 1500);
                    }

                    @Override
                    public void onError(final ApiException error) {
                        if (isFinishing())
                            return;
                        drawing = false;
                        showShortToast(error.getMessage());
                    }

                    @Override
                    public void onStart() {
                    }
                });
            }

            @Override
            public void onLoginCancel() {

            }

            @Override
            public void onError(ApiException e) {

            }
        });

    }

    /**
     * Broadcasts the update action and removes the deck. It sets step 3, loads the card image over
     * a back-of-card placeholder, and shows the token as the title. Positions 1 and 2 append a
     * suffix; any other position appends nothing.
     */
    private void showResult(PhotoItem item) {
        if (isFinishing())
            return;
        sendBroadcast(new Intent("com.octinn.updatetarotgame"));
        // The deck is cleared only when a spin was started.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            cardLayout.removeAllViews();
        }
        step = 3;
        ivTarot.setVisibility(View.VISIBLE);
        Glide.with(this).load(item.getUrl()).centerCrop().placeholder(R.drawable.icon_tarot_back).into(ivTarot);

        StringBuilder builder = new StringBuilder();
        if (item.getPosition() == 1) {
            builder.append("");
        } else if (item.getPosition() == 2) {
            builder.append("");
        }
        tvTitle.setText(item.getToken() + builder.toString());
        tvExplain.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);
        // The action icon matches what the step-3 click will do: ask when a question is set,
        // explain otherwise.
        if (!TextUtils.isEmpty(question)) {
            ivAction.setImageResource(R.drawable.tarot_icon_ask);
        } else {
            ivAction.setImageResource(R.drawable.tarot_icon_explain);
        }

    }
}
