/*
 * Runs a dice-reading screen: the user writes a question in a separate ask screen, taps the dice
 * button, and the 3D tag cloud spins through a self-rescheduling Handler loop while a 3-second
 * progress animation runs and the dice result is fetched after a session request. The result is
 * shown only once both the progress has reached 100 and the result has arrived, so
 * checkShakeComplete is called from both paths. Three dice images then fly out in chained
 * animations before the explanation list slides up. The consult button leads through login, circle
 * lookup, a coupon check and the pay screen, whose outcomes come back through onActivityResult
 * request codes 0, 4 and 5.
 */
package com.evlarix.bsbdj;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.account.LoginManager;
import com.evlarix.bsbdj.adapter.DiceTagAdapter;
import com.evlarix.bsbdj.adapter.DiceExplainAdapter;
import com.evlarix.bsbdj.api.QiniuUploadResp;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.DiceResult;
import com.evlarix.bsbdj.entity.ForumEntity;
import com.evlarix.bsbdj.entity.DiceItem;
import com.evlarix.bsbdj.entity.UserSession;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.FileUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.view.MyListView;
import com.evlarix.bsbdj.view.MyScrollView;
import com.evlarix.bsbdj.view.ThreeDTagCloud.TagCloudView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen controller for the dice flow; resetScreenOrientation and isTranslucentActivity are
 * overridden here and called from onActivityResult as the pay-success and pay-failure handlers.
 */
public class DiceGameNewActivity extends BasePayActivity {
    @BindView(R.id.btn_dice)
    Button btnDice;
    @BindView(R.id.tv_action_title)
    TextView tvActionTitle;
    @BindView(R.id.tv_action_right)
    TextView tvActionRight;
    @BindView(R.id.sv)
    TagCloudView tagCloud;
    private DiceTagAdapter diceAdapter;
    private ImageView ivClose;
    private Button btnAnswer;
    private Dialog introDialog;
    private List<DiceItem> diceList = new ArrayList<>();
    private DiceResult diceResult;
    private String question, prefix;
    private int postStyle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.ll_start)
    LinearLayout llStart;
    @BindView(R.id.edit_content)
    TextView editContent;
    @BindView(R.id.ll_edit)
    LinearLayout llEdit;
    @BindView(R.id.seekbar)
    SeekBar progressSeek;
    @BindView(R.id.position_layout)
    View positionView;
    @BindView(R.id.root_layout)
    LinearLayout rootLayout;
    @BindView(R.id.im_1)
    ImageView ivDice1;
    @BindView(R.id.im_2)
    ImageView ivDice2;
    @BindView(R.id.im_3)
    ImageView ivDice3;
    private ImageView currentDiceView;
    @BindView(R.id.explain_layout)
    LinearLayout explainLayout;
    @BindView(R.id.list_exp)
    MyListView listExp;
    @BindView(R.id.btn_consult)
    Button btnConsult;
    @BindView(R.id.tv_chat)
    TextView tvChat;
    private ForumEntity forumEntity;
    // Message codes handled by shakeHandler
    private final int stateIdle = 0, stateDone = 2;
    @BindView(R.id.scroll_layout)
    MyScrollView scrollLayout;
    @BindView(R.id.btn_start)
    Button btnStart;

    /**
     * Drives the cloud animation loop: message 0 runs shakeStep and message 2 runs unshakeStep,
     * and each of those posts its own code again, so a loop continues until cancelShakeHandler
     * removes the pending messages or unshakeStep stops posting.
     */
    private Handler shakeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    shakeStep();
                    break;
                case 2:
                    unshakeStep();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set true on the first dice tap and not reset anywhere in this class, so later taps only
     * restart the progress animator without starting a new request.
     */
    private boolean diceStarted = false;
    private int maxWait = 0;
    private boolean hasEdited = false;
    /**
     * Milliseconds between shake loop messages; starts at 300, shrinks while the cloud speeds up
     * and grows back while it winds down.
     */
    private int shakeDelay = 300;
    /**
     * Tracking tag, replaced by the "trace" intent extra or by the "r" field of the intent JSON.
     */
    private String trace = "dice_game";
    /**
     * Animates 0 to 100 over 3000 ms to fill the seek bar; each frame calls checkShakeComplete so
     * the result appears as soon as the bar is full and the data is present.
     */
    ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 100);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dice_game_new);
        ButterKnife.bind(this);
        // Must run before initViews, because initViews copies the question read here into the edit
        // field.
        initIntentData();
        initViews();
        loadChatLink();
        if (!isNetworkAvailable()) showNetworkErrorDialog();
    }


    /**
     * Builds the forum entity that the consult and pay steps later send; JSON intent data marks it
     * as type 2 and fills the circle, post and operator ids.
     */
    private void initIntentData() {
        forumEntity = new ForumEntity();
        String traceTemp = getIntent().getStringExtra("trace");
        if (!TextUtils.isEmpty(traceTemp)) {
            trace = traceTemp;
        }
        JSONObject obj = getIntentJson();
        if (obj != null) {
            // optString returns an empty string for a missing key, so a JSON payload without "r"
            // replaces any trace set just above with an empty value.
            trace = obj.optString("r");
            forumEntity.setType(2);
            forumEntity.setCircleId(obj.optString("circleId"));
            forumEntity.setQuestionPostId(obj.optString("postId"));
            forumEntity.setQuestionOperator(obj.optString("operator"));
            postStyle = obj.optInt("postStyle");
            prefix = obj.optString("prefix");
            question = obj.optString("q");
        }
        forumEntity.setR(trace);
    }

    /**
     * Every way out of this dialog, confirm, cancel or dismissal, closes the activity, since the
     * screen cannot work without network.
     */
    private void showNetworkErrorDialog() {
        DialogUtils.showConfirmDialog(this, "提示", "网络连接失败，请重试", "确定", new DialogHelper2.OnButtonClickListener() {
            @Override
            public void onClick(int which) {
                DiceGameNewActivity.this.finish();
            }
        }, "取消", new DialogHelper2.OnButtonClickListener() {
            @Override
            public void onClick(int which) {
                DiceGameNewActivity.this.finish();
            }
        }, new DialogHelper2.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DiceGameNewActivity.this.finish();
            }
        });
    }


    private void initViews() {
        tvActionTitle.setText("占星骰子");
        progressSeek.setMax(100);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DiceGameNewActivity.this.finish();
            }
        });
        // Fills the tag cloud from the bundled asset before any other view setup depends on its
        // adapter.
        loadDiceList();
        if (!TextUtils.isEmpty(question)) {
            editContent.setText(this.question);
        }
        editContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The first tap shows the intro dialog and records that it was shown; later taps
                // go straight to the ask screen with the current text, under request code 0, whose
                // result is handled in onActivityResult.
                if (UserPrefs.hasShownDiceIntro()) {
                    tagCloud.setOnTouch(true);
                    llEdit.setVisibility(View.GONE);
                    Intent intent = new Intent(DiceGameNewActivity.this, DiceGameNewAskActivity.class);
                    if (!TextUtils.isEmpty(editContent.getText().toString())) {
                        intent.putExtra("content", editContent.getText().toString());
                    }
                    startActivityForResult(intent, 0);
                } else {
                    showIntroDialog();
                    UserPrefs.setDiceIntroShown();
                }
            }
        });

        progressAnimator.setDuration(3000);
        // Progress and completion are checked on every frame rather than only at the end, so the
        // gate in checkShakeComplete sees the final value 100.
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();
                progressSeek.setProgress(progress);
                checkShakeComplete();
            }
        });
    }

    private void loadChatLink() {
        // The chat link is shown only when the response carries a non-empty "uri"; errors leave
        // the view as laid out.
        ApiClient.fetchChatEntrance("dice", new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int code, final ApiResponse response) {
                if (isFinishing() || response == null) return;
                final String uri = response.getString("uri");
                tvChat.setVisibility(TextUtils.isEmpty(uri) ? View.INVISIBLE : View.VISIBLE);
                tvChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        AppUtils.openUrl(DiceGameNewActivity.this, uri);
                    }
                });
            }

            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Shared by the intro dialog's answer and close buttons: both dismiss it and open the ask
     * screen under request code 0; the isShowing check keeps a repeated tap from starting the ask
     * screen twice.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            if (introDialog != null && introDialog.isShowing()) {
                introDialog.dismiss();
                tagCloud.setOnTouch(false);
                Intent intent = new Intent(DiceGameNewActivity.this, DiceGameNewAskActivity.class);
                startActivityForResult(intent, 0);
            }
        }
    };

    /**
     * 说明、指南弹框
     */
    private void showIntroDialog() {
        // The dialog is built once and reused; its window fills the screen with a 0.7 dim behind
        // it.
        if (introDialog == null) {
            introDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);//创建Dialog并设置样式主题
            android.view.WindowManager.LayoutParams params = this.introDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f; // 背景黑暗的程度
            introDialog.getWindow().setAttributes(params);
            introDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 背景为阴影
            introDialog.setContentView(R.layout.dialog_dice_introduce);
            introDialog.setCanceledOnTouchOutside(false);
        }
        // Listeners are bound again on each call, pointing at the same shared handler.
        btnAnswer = introDialog.findViewById(R.id.btn_answer);
        ivClose = introDialog.findViewById(R.id.iv_close);
        btnAnswer.setOnClickListener(dialogClickListener);
        ivClose.setOnClickListener(dialogClickListener);
        // Back behaves like the dialog buttons and returns true so the default back handling does
        // not also cancel the dialog.
        introDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent keyEvent) {
                if (keycode == KeyEvent.KEYCODE_BACK) {
                    if (introDialog != null && introDialog.isShowing()) {
                        introDialog.dismiss();
                        tagCloud.setOnTouch(false);
                        Intent intent = new Intent(DiceGameNewActivity.this, DiceGameNewAskActivity.class);
                        startActivityForResult(intent, 0);
                    }
                    return true;
                }
                return false;
            }
        });
        // Touch on the tag cloud is turned on only while the dialog is freshly shown; dismissing
        // paths turn it off again.
        if (!introDialog.isShowing()) {
            introDialog.show();
            VdsAgent.showDialog(introDialog);
            tagCloud.setOnTouch(true);
        }
    }

    @OnClick(R.id.ask)
    public void start() {
        // Swaps the start panel for the question panel.
        llStart.setVisibility(View.GONE);
        llEdit.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_dice)
    public void dice() {
        // Only the first tap prepares the cloud, starts the shake loop and requests the result;
        // every tap hides the panels and restarts the progress bar from 0.
        if (!diceStarted) {
            prepareShake();
            shakeStep();
            fetchDiceResult();
        }
        diceStarted = true;
        llEdit.setVisibility(View.GONE);
        llStart.setVisibility(View.GONE);
        progressSeek.setVisibility(View.VISIBLE);
        progressAnimator.start();
    }

    /**
     * Gate that needs both conditions. Example: if the result arrives at progress 60, the network
     * callback returns here, and the animator frame at 100 later starts the reveal; if the bar
     * fills first, the network callback starts it instead.
     */
    private void checkShakeComplete() {
        if (progressSeek.getProgress() < 100) return;
        if (diceResult == null) return;
        // Stops the spin before the dice images animate out.
        stopShake();
        showDiceStep(1);
    }

    /**
     * Shared between showDiceStep and its animation listener; the listener reads them when the
     * scale animation ends, after the current step has set them.
     */
    private float offsetX = 0, offsetY = 0;
    private int animDuration = 0;

    /**
     * Steps 1 to 3 each reveal one die using image index step minus 1, so the result must hold at
     * least three images; a die pops from 0.3 to full scale in 100 ms, then flies 220 dp down and
     * 110 dp left (400 ms), straight down (300 ms), or 110 dp right (200 ms). Step 4 shows the
     * explanation; other values do nothing.
     */
    private void showDiceStep(final int step) {
        positionView.setVisibility(View.VISIBLE);
        switch (step) {
            case 1:
                currentDiceView = ivDice1;
                animDuration = 400;
                offsetY = AppUtils.dip2px(this, 220.0F);
                offsetX = -AppUtils.dip2px(this, 110.0F);
                currentDiceView.setVisibility(View.VISIBLE);
                Glide.with(this).load(((QiniuUploadResp) diceResult.getImages().get(0)).getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(ivDice1);
                break;

            case 2:
                currentDiceView = ivDice2;
                animDuration = 300;
                offsetY = AppUtils.dip2px(this, 220.0F);
                offsetX = 0;
                currentDiceView.setVisibility(View.VISIBLE);
                Glide.with(this).load(((QiniuUploadResp) diceResult.getImages().get(1)).getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(ivDice2);
                break;

            case 3:
                currentDiceView = ivDice3;
                animDuration = 200;
                offsetY = AppUtils.dip2px(this, 220.0F);
                offsetX = AppUtils.dip2px(this, 110.0F);
                currentDiceView.setVisibility(View.VISIBLE);
                Glide.with(this).load(((QiniuUploadResp) diceResult.getImages().get(2)).getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(ivDice3);
                break;

            case 4:
                showExplanation();
                return;

            default:
                return;
        }


        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(currentDiceView, "scaleX", 0.3f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(currentDiceView, "scaleY", 0.3f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnim, scaleYAnim);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(100);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Translation starts from the view's current offset, so the move always ends at
                // the step's target offsets.
                ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(currentDiceView, "translationX", currentDiceView.getTranslationX(), offsetX);
                ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(currentDiceView, "translationY", currentDiceView.getTranslationY(), offsetY);
                AnimatorSet animatorSet2 = new AnimatorSet();
                animatorSet2.playTogether(translationXAnimator, translationYAnimator);
                animatorSet2.setInterpolator(new AccelerateInterpolator());
                animatorSet2.setDuration(animDuration);
                animatorSet2.start();
                animatorSet2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Chains the next step only after this die lands, giving the sequence 1,
                        // 2, 3, then the explanation.
                        switch (step) {
                            case 1:
                                showDiceStep(2);
                                break;
                            case 2:
                                showDiceStep(3);
                                break;
                            case 3:
                                showDiceStep(4);
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * The consult button is wired only here, after a result exists, so the dice images it later
     * attaches cannot be null.
     */
    private void showExplanation() {
        listExp.setAdapter(new DiceExplainAdapter(this, diceResult.getExplains()));
        btnConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                notifyPaySuccess();
            }
        });
        // After 200 ms the scroll view stops taking touch, the explanation appears and the whole
        // layout slides up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollLayout.setCanTouch(false);
                explainLayout.setVisibility(View.VISIBLE);
                slideRootUp();
            }
        }, 200);
    }

    private void slideRootUp() {
        // Moves the root layout up by 385 dp from wherever it is now, over 600 ms, decelerating.
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(rootLayout, "translationY", rootLayout.getTranslationY(), -AppUtils.dip2px(this, 385.0F));
        translationYAnimator.setInterpolator(new DecelerateInterpolator());
        translationYAnimator.setDuration(600);
        translationYAnimator.start();
    }


    /**
     * Consult entry point: tracks the event, sends guests to login, then completes the forum
     * entity and continues to requestAnswer.
     */
    public void notifyPaySuccess() {
        AppUtils.trackEvent(this, "shaizizixun");
        if (!isLoggedIn()) {
            gotoLogin();
            return;
        }
        if (forumEntity == null) forumEntity = new ForumEntity();

        // Without a circle id, one is fetched for "shaizi" and the question text and dice images
        // are attached; with an id from the intent, the entity is marked anonymous and only the
        // text is set.
        if (TextUtils.isEmpty(forumEntity.getCircleId())) {
            ApiClient.shareCircle("shaizi", new ResultCallback2<ApiResponse>() {
                @Override
                public void onSuccess(int code, ApiResponse response) {
                    dismissProgressDialog();
                    if (isFinishing() || response == null) return;
                    JSONObject json = response.getJson();
                    // A missing JSON body or "data" object ends the flow silently after the
                    // progress dialog is dismissed.
                    if (json == null) return;
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        String id = data.optString("id");
                        forumEntity.setCircleId(id);
                        forumEntity.setType(2);
                        String contentTxt = editContent.getText().toString();
                        forumEntity.setContent(contentTxt + "");
                        //占卜结果图片
                        forumEntity.setImages(diceResult.getImages());
                        requestAnswer();
                    }
                }

                @Override
                public void onError(ApiException e) {
                    dismissProgressDialog();
                }

                @Override
                public void onStart() {
                    showDefaultProgressDialog();
                }
            });
        } else {
            forumEntity.setIsAnonymous(1);//匿名
            String contentTxt = editContent.getText().toString();
            forumEntity.setContent(contentTxt + "");
            requestAnswer();
        }
    }

    /**
     * If the top-bar response has an "item", a coupon screen opens under request code 5;
     * otherwise, and also on any error, the pay screen opens directly.
     */
    private void requestAnswer() {
        ApiClient.getForumTopBarEntry(new ResultCallback2<ApiResponse>() {

            @Override
            public void onSuccess(int code, ApiResponse response) {
                dismissProgressDialog();
                if (isFinishing() || response == null) return;
                if (response.getJson() != null && response.getJson().has("item")) {
                    Intent intent = new Intent(DiceGameNewActivity.this, FreeCouponDialogActivity.class);
                    intent.putExtra("trace", "diceask");
                    intent.putExtra("from", FreeCouponDialogActivity.FROM_CLOSE_ON_ERROR);
                    // Whatever the coupon screen returns, onActivityResult opens the pay screen
                    // for request code 5.
                    startActivityForResult(intent, 5);
                } else {
                    openPayDialog();
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                openPayDialog();

            }

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }
        });
    }

    /**
     * Aborts with a toast when the stored account is "-1"; otherwise opens the pay screen for
     * "dice", adding the PayPal flag when enabled, under request code 4.
     */
    private void openPayDialog() {
        String account = UserPrefs.getAccount();
        if ("-1".equals(account)) {
            showToast("信息获取失败，请重启APP");
            return;
        }
        Intent payintent = new Intent(DiceGameNewActivity.this,
                InterlocutionPayDialogActivity.class);
        payintent.putExtra("type", "dice");
        if (AppUtils.isPaypalEnabled()) {
            payintent.putExtra("paypal", "paypal");
        }
        payintent.putExtra("fromTarot", true);
        payintent.putExtra("ForumEntity", forumEntity);
        startActivityForResult(payintent, 4);
    }

    /**
     * -1 is the value of RESULT_OK, so the caller sees success before this screen closes.
     */
    @Override
    public void resetScreenOrientation() {
        setResult(-1);
        finish();
    }

    /**
     * Shown when the pay screen returns OK but its payResult extra is false or missing.
     */
    @Override
    public void isTranslucentActivity() {
        showToast("支付失败请重试");

    }


    /**
     * Removing all callbacks and messages stops both the shake loop and the wind-down loop.
     */
    private void cancelShakeHandler() {
        try {
            shakeHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }


    /**
     * Two-step request: a session is obtained first, then its uid and token fetch the dice result,
     * which is stored and checked against the progress gate.
     */
    private void fetchDiceResult() {
        LoginManager.getInstance().requestSession(new LoginManager.LoginListener() {
            @Override
            public void onSuccess(UserSession info) {
                if (isFinishing()) return;
                if (info == null) return;
                ApiClient.getShaiziDetail(info.getUid(), info.getToken(), new ResultCallback2<DiceResult>() {
                    @Override
                    public void onSuccess(int code, DiceResult data) {
                        if (isFinishing()) return;
                        if (data == null) return;
                        diceResult = data;
                        checkShakeComplete();
                    }

                    @Override
                    public void onError(ApiException e) {
                        stopShake();
                        if (!isNetworkAvailable()) {
                            showToast("网络连接失败，请检查网络设置");
                        } else {
                            showToast(e.getMessage());
                        }
                        llEdit.setVisibility(View.GONE);
                        progressSeek.setVisibility(View.GONE);
                        llStart.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStart() {

                    }
                });
            }

            @Override
            public void onError(ApiException error) {
                stopShake();
                showToast(error.getMessage());
                llEdit.setVisibility(View.GONE);
                progressSeek.setVisibility(View.GONE);
                llStart.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Locks the cloud for the shake: auto-scroll mode 2, no manual scroll, no item taps, no touch.
     */
    private void prepareShake() {
        tagCloud.setAutoScrollMode(2);
        tagCloud.setManualScroll(false);
        if (diceAdapter != null) {
            diceAdapter.setItemClickable(false);
        }
        tagCloud.setOnTouch(false);
    }

    /**
     * Undoes prepareShake; pending shake messages are removed before unshakeStep starts the
     * wind-down loop, so the speed-up loop cannot keep running alongside it.
     */
    private void stopShake() {
        progressSeek.setVisibility(View.GONE);
        tagCloud.setAutoScrollMode(1);
        tagCloud.setManualScroll(true);
        if (diceAdapter != null) {
            diceAdapter.setItemClickable(true);
        }
        tagCloud.setOnTouch(false);
        tagCloud.refresh();
        cancelShakeHandler();
        unshakeStep();
    }

    private float shakeCount = 0;

    /**
     * While both cloud angles are within 20, each step multiplies them by 1.5 and counts up; for
     * example 2 becomes 3, 4.5, 6.75, 10.1, 15.2, 22.8 and then stops growing. The delay drops 10
     * ms for counts 1 to 3 and 20 ms for counts 5 to 7, so 300 goes to 270 and then 210.
     */
    private void shakeStep() {
        float angleX = tagCloud.getmAngleX();
        float angleY = tagCloud.getmAngleY();
        if (Math.abs(angleX) <= 20 && Math.abs(angleY) <= 20) {
            shakeCount++;
            if (shakeCount < 4) {
                shakeDelay -= 10;
            }
            if (shakeCount < 8 && shakeCount > 4) {
                shakeDelay -= 20;
            }
            tagCloud.setmAngleX(angleX * 1.5f);
            tagCloud.setmAngleY(angleY * 1.5f);
            tagCloud.refresh();
        }
        // Posted every time, so the loop keeps running at the current delay even after the angles
        // stop growing, until the messages are cancelled.
        shakeHandler.sendEmptyMessageDelayed(0, shakeDelay);
    }

    /**
     * Divides both angles by 1.5 while both exceed 0.5 in magnitude, undoing the count and delay
     * changes; it stops posting once either angle reaches 0.5 or less, which ends the wind-down
     * loop.
     */
    private void unshakeStep() {
        float angleX = tagCloud.getmAngleX();
        float angleY = tagCloud.getmAngleY();
        if (Math.abs(angleX) > 0.5f && Math.abs(angleY) > 0.5f) {
            shakeCount--;
            if (shakeCount < 4) {
                shakeDelay += 10;
            }
            if (shakeCount < 8 && shakeCount > 4) {
                shakeDelay += 20;
            }
            tagCloud.setmAngleX(angleX / 1.5f);
            tagCloud.setmAngleY(angleY / 1.5f);
            tagCloud.refresh();
            shakeHandler.sendEmptyMessageDelayed(2, shakeDelay);
        }
    }

    /**
     * Parses the bundled asset into dice items; "keywords" is optional per entry, and the adapter
     * is set even if the file is missing or empty.
     */
    private void loadDiceList() {
        Context context = MyApplication.getInstance().getApplicationContext();
        String diceData = FileUtils.readAsset(context, "dices.json");
        if (diceData != null) {
            try {
                JSONObject json = new JSONObject(diceData);
                JSONArray diceArray = json.optJSONArray("dices");
                if (diceArray != null) {
                    for (int i = 0; i < diceArray.length(); i++) {
                        JSONObject diceJson = diceArray.optJSONObject(i);
                        DiceItem item = new DiceItem();
                        item.setName(diceJson.optString("dice_name"));
                        item.setImg(diceJson.optString("img"));
                        item.setDesc(diceJson.optString("desc"));
                        JSONArray tagArray = diceJson.optJSONArray("keywords");
                        if (tagArray != null) {
                            List<String> tags = new ArrayList<String>();
                            for (int j = 0; j < tagArray.length(); j++) {
                                tags.add(tagArray.optString(j));
                            }
                            item.setKeywords(tags);
                        }
                        diceList.add(item);
                    }
                }
            } catch (JSONException e) {
                showToast("获取骰子信息失败");
            }
        }

        diceAdapter = new DiceTagAdapter(this, diceList, tagCloud);
        tagCloud.setAdapter(diceAdapter);
    }

    private void gotoLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Stops the Handler loop and the progress animator so their callbacks do not touch views after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelShakeHandler();
        progressAnimator.cancel();
    }

    private void exitActivity() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen leaves the tag cloud without touch.
        tagCloud.setOnTouch(false);
        // Question returned from the ask screen: the dice button is enabled only for text of at
        // least 5 characters, so a 4-character question leaves it disabled with the faded color.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            llEdit.setVisibility(View.VISIBLE);
            if (data.getStringExtra("content") != null) {
                hasEdited = true;
                editContent.setText(data.getStringExtra("content"));
                if (data.getStringExtra("content").length() >= 5) {
                    btnDice.setEnabled(true);
                    btnDice.setTextColor(getResources().getColor(R.color.blue_dice_0C0B4D));
                } else {
                    btnDice.setEnabled(false);
                    btnDice.setTextColor(getResources().getColor(R.color.blue_dice_1A0C0B4D));
                }
            } else {
                editContent.setText("先写下你的问题，心诚则灵");
            }
        } else if (requestCode == 0 && resultCode == 1) {
            exitActivity();
        } else if (resultCode == RESULT_OK && requestCode == 4) {
            if (data.getBooleanExtra("payResult", false)) {
                resetScreenOrientation();
            } else {
                isTranslucentActivity();
            }
        }
        if (requestCode == 5) {
            openPayDialog();
        }
    }


}
