package com.evlarix.bsbdj;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evlarix.bsbdj.adapter.EvaluateAdapter;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiResult;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.AccompanyRecord;
import com.evlarix.bsbdj.entity.ChatTag;
import com.evlarix.bsbdj.entity.Comment;
import com.evlarix.bsbdj.view.ColoredRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The asker rates a master's voice answer: stars, up to three keywords, and optionally follows or
 * blacklists the master. Started with the answer ("postCommentEntity"), its "commentId" and the
 * question's "postId"; on success it returns RESULT_OK with the "star" given and the "postId".
 */
public class AnswerEvaluateActivity extends BaseActivity {
    private static final int MAX_KEYWORDS = 3;

    @BindView(R.id.tv_action_right)
    TextView tvActionRight;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.desc_rating)
    ColoredRatingBar descRating;
    @BindView(R.id.gv_words)
    RecyclerView gvWords;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.playProgress)
    View playProgress;
    @BindView(R.id.iv_audio)
    ImageView ivAudio;
    @BindView(R.id.audioLayout)
    TextView audioLayout;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_action_title)
    TextView tvActionTitle;
    @BindView(R.id.cb_focus)
    CheckBox cbFocus;
    @BindView(R.id.tv_focus)
    TextView tvFocus;
    @BindView(R.id.ll_focus)
    LinearLayout llFocus;
    @BindView(R.id.cb_black)
    CheckBox cbBlack;
    @BindView(R.id.tv_black)
    TextView tvBlack;
    @BindView(R.id.ll_blacklist)
    LinearLayout llBlacklist;

    private Comment comment;
    private String commentId;
    private String postId;
    private EvaluateAdapter wordAdapter;
    private final ArrayList<ChatTag> words = new ArrayList<>();
    private final ArrayList<ChatTag> selectedWords = new ArrayList<>();
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_evaluate);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        comment = (Comment) intent.getSerializableExtra("postCommentEntity");
        commentId = intent.getStringExtra("commentId");
        if (TextUtils.isEmpty(commentId) && comment != null) {
            commentId = String.valueOf(comment.getId());
        }
        postId = intent.getStringExtra("postId");
        tvActionTitle.setText("评价解答");
        tvActionRight.setVisibility(View.GONE);
        ivBack.setOnClickListener(v -> finish());
        bindAnswer();
        initWords();
        llFocus.setOnClickListener(v -> cbFocus.setChecked(!cbFocus.isChecked()));
        llBlacklist.setOnClickListener(v -> cbBlack.setChecked(!cbBlack.isChecked()));
        btnCommit.setOnClickListener(v -> submit());
    }

    private void bindAnswer() {
        if (comment == null) {
            return;
        }
        if (comment.getOwner() != null && !TextUtils.isEmpty(comment.getOwner().getAvatar())) {
            Glide.with(this).load(comment.getOwner().getAvatar()).into(ivAvatar);
        }
        final AccompanyRecord audio = comment.getAudio();
        if (audio == null || TextUtils.isEmpty(audio.getAudioUrl())) {
            audioLayout.setVisibility(View.GONE);
            ivAudio.setVisibility(View.GONE);
            tvDuration.setVisibility(View.GONE);
            return;
        }
        tvDuration.setText(audio.getAudioMins() + "\"");
        View.OnClickListener play = v -> togglePlay(audio.getAudioUrl());
        audioLayout.setOnClickListener(play);
        ivAudio.setOnClickListener(play);
    }

    private void togglePlay(String url) {
        if (player != null) {
            releasePlayer();
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(mp -> releasePlayer());
            player.setOnErrorListener((mp, what, extra) -> {
                releasePlayer();
                return true;
            });
            player.prepareAsync();
            playProgress.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            releasePlayer();
            showShortToast("播放失败");
        }
    }

    private void releasePlayer() {
        if (player != null) {
            try {
                player.release();
            } catch (Exception ignored) {
            }
            player = null;
        }
        playProgress.setVisibility(View.GONE);
    }

    private void initWords() {
        gvWords.setLayoutManager(new GridLayoutManager(this, 3));
        wordAdapter = new EvaluateAdapter(words, this);
        wordAdapter.setListener((item, holder) -> {
            if (item.isSelected()) {
                selectedWords.remove(item);
                holder.evaluateText.setBackground(getResources().getDrawable(R.drawable.icon_evaluate_item));
            } else {
                if (selectedWords.size() >= MAX_KEYWORDS) {
                    showShortToast("最多选择3个哦");
                    return;
                }
                selectedWords.add(item);
                holder.evaluateText.setBackground(getResources().getDrawable(R.drawable.icon_evaluate_item_on));
            }
            item.setSelected(!item.isSelected());
        });
        gvWords.setAdapter(wordAdapter);
        ApiClient.getChatMarkingKeywords("answer", new ResultCallback2<ApiResult<ChatTag>>() {
            @Override
            public void onSuccess(int code, ApiResult<ChatTag> result) {
                if (isFinishing() || result == null || result.getItems() == null) {
                    return;
                }
                words.clear();
                words.addAll(result.getItems());
                wordAdapter.replaceItems(words);
            }

            @Override
            public void onError(ApiException error) {
            }

            @Override
            public void onStart() {
            }
        });
    }

    private void submit() {
        final int star = (int) descRating.getRating();
        if (star < 1) {
            showShortToast("最少一星哦");
            return;
        }
        List<String> keywordIds = new ArrayList<>();
        for (ChatTag tag : selectedWords) {
            keywordIds.add(String.valueOf(tag.getId()));
        }
        ApiClient.evaluateAnswer(postId, commentId, star, keywordIds, cbFocus.isChecked(), cbBlack.isChecked(),
                new ResultCallback2<ApiResponse>() {
                    @Override
                    public void onStart() {
                        showDefaultProgressDialog();
                    }

                    @Override
                    public void onSuccess(int code, ApiResponse response) {
                        dismissProgressDialog();
                        if (isFinishing()) {
                            return;
                        }
                        showShortToast("评价成功");
                        Intent data = new Intent();
                        data.putExtra("star", star);
                        data.putExtra("postId", postId);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onError(ApiException error) {
                        dismissProgressDialog();
                        showShortToast(error.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
}
