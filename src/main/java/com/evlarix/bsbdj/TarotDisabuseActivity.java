package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.evlarix.bsbdj.account.LoginManager;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.PhotoList;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.UserSession;

/**
 * Three-card tarot: a tap on the action draws three cards for the signed-in user; their pictures
 * and names are laid out in the three positions, and "tv_chat" leads on to the masters who can
 * read them. "r" names the page that opened the game.
 */
public class TarotDisabuseActivity extends BaseActivity {
    private static final int CARD_COUNT = 3;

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
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.resultLayout)
    LinearLayout resultLayout;
    @BindView(R.id.cardPosition1)
    RelativeLayout cardPosition1;
    @BindView(R.id.cardPosition2)
    RelativeLayout cardPosition2;
    @BindView(R.id.cardPosition3)
    RelativeLayout cardPosition3;
    @BindView(R.id.tv_cardName1)
    TextView tvCardName1;
    @BindView(R.id.tv_cardName2)
    TextView tvCardName2;
    @BindView(R.id.tv_cardName3)
    TextView tvCardName3;
    @BindView(R.id.card)
    ImageView card;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_chat)
    TextView tvChat;

    private String source;
    private boolean drawing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_disabuse);
        ButterKnife.bind(this);
        source = getIntent().getStringExtra("r");
        ivBack.setOnClickListener(v -> finish());
        resultLayout.setVisibility(View.GONE);
        tvChat.setVisibility(View.GONE);
        cardLayout.setVisibility(View.VISIBLE);
        tvAction.setText("点击抽取三张牌");
        View.OnClickListener draw = v -> drawCards();
        actionLayout.setOnClickListener(draw);
        tvAction.setOnClickListener(draw);
        card.setOnClickListener(draw);
        tvChat.setOnClickListener(v -> {
            Intent intent = new Intent(this, DivineMasterListActivity.class);
            intent.putExtra("id", 3); // a three-card spread, whose masters the list shows
            if (!TextUtils.isEmpty(source)) {
                intent.putExtra("r", source);
            }
            startActivity(intent);
        });
    }

    private void drawCards() {
        if (drawing) {
            return;
        }
        drawing = true;
        LoginManager.getInstance().requestSession(new LoginManager.LoginListener() {
            @Override
            public void onSuccess(UserSession user) {
                if (isFinishing()) {
                    return;
                }
                if (user == null) {
                    drawing = false;
                    return;
                }
                ApiClient.getTarotResultLimited(CARD_COUNT, user.getUid(), user.getToken(), new ResultCallback2<PhotoList>() {
                    @Override
                    public void onSuccess(int code, PhotoList result) {
                        drawing = false;
                        if (!isFinishing() && result != null) {
                            showCards(result);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        drawing = false;
                        showShortToast(e.getMessage());
                    }

                    @Override
                    public void onStart() {
                    }
                });
            }

            @Override
            public void onError(ApiException e) {
                drawing = false;
                showShortToast(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void showCards(PhotoList result) {
        RelativeLayout[] positions = {cardPosition1, cardPosition2, cardPosition3};
        TextView[] names = {tvCardName1, tvCardName2, tvCardName3};
        for (int i = 0; i < CARD_COUNT; i++) {
            String name = result.getPhotos() != null && i < result.getPhotos().size()
                    ? result.getPhotos().get(i).getFullToken() : "";
            names[i].setText(name);
            if (result.getUploadResponses() != null && i < result.getUploadResponses().size()) {
                ImageView image = new ImageView(this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                positions[i].removeAllViews();
                positions[i].addView(image, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                Glide.with(this).load(result.getUploadResponses().get(i).getUrl()).into(image);
            }
        }
        cardLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        tvChat.setVisibility(View.VISIBLE);
    }
}
