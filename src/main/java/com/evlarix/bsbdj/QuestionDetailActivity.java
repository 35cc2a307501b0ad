/*
 * Shows one question and its answers: the post id from the launching Intent or its JSON drives a
 * detail request, and the reply fills the header, sets the page tag and starts paging answers into
 * QuestionAudioAdapter with a cursor. After the first answer page, a published question gets a
 * footer with recommended masters and live rooms, built once and refilled on later requests. A
 * master's sample audio plays through one shared MediaPlayer, with state in playState and
 * playPosition and a Handler polling a progress bar. The calls run in order: parseIntent,
 * initView, loadQuestion, showQuestion with loadAnswers, then loadRecommend, showRecommend and
 * loadLiveRooms.
 */
package com.evlarix.bsbdj;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.flexbox.FlexboxLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.adapter.LiveListAdapter;
import com.evlarix.bsbdj.adapter.QuestionAudioAdapter;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.AnswerListResp;
import com.evlarix.bsbdj.api.ApiResult;
import com.evlarix.bsbdj.api.MasterRecommResp;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.QiniuUploadResp;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.AudioEntity;
import com.evlarix.bsbdj.entity.ChatListResp;
import com.evlarix.bsbdj.entity.KeywordEntity;
import com.evlarix.bsbdj.entity.UploadInfo;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;
import com.evlarix.bsbdj.view.LinkTextView;
import com.evlarix.bsbdj.view.MyGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements OnLoadMoreListener so the IRecyclerView calls onLoadMore when the user reaches the
 * end of the answer list.
 */
public class QuestionDetailActivity extends BaseFragmentActivity implements OnLoadMoreListener {
    /**
     * Request code checked in onActivityResult; a result with this code and RESULT_OK (-1)
     * refreshes the answer list.
     */
    public static int REQUEST_REPLY = 1;
    private ImageView avatarView;
    private TextView titleText;
    private TextView priceText;
    private TextView yuText;
    @BindView(R.id.list_detail)
    IRecyclerView listDetail;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    private TextView saveToLocalView;
    private MyGridView imageGrid;
    private View headerView; // 头布局
    TextView fromText;

    /**
     * Gets at most three uploads per showQuestion call and is only used to choose the grid's
     * column count; the image adapter receives the full upload list.
     */
    private ArrayList<QiniuUploadResp> imageList = new ArrayList<>();

    LinearLayout fromLayout;

    private LinearLayout imageLayout;
    /**
     * Id of the last loaded answer, sent with each answer request so the server returns the next
     * page; null on the first load, reset to "" by refresh and updated from the adapter after
     * every successful page.
     */
    private String cursor;
    /**
     * Set only when the detail request succeeds; later read for the file key in onLoadMore, the
     * published check before loading recommendations, and the tarot caption in the image grid.
     */
    private UploadInfo questionDetail;
    private QuestionDetailActivity.ImageAdapter imageAdapter;
    private LayoutInflater inflater;
    private QuestionAudioAdapter detailAdapter;
    /**
     * Only onLoadMore assigns this, to 1; while it is 0 a response replaces the list and drives
     * the empty view, and once it is 1 responses are appended.
     */
    private int loadMode;
    private View lineView;
    View emptyView;
    private TextView dateText;
    private String postId;
    private String fromPage;

    private ImageView diamondIcon1;
    private ImageView diamondIcon2;
    private TextView yuUnitText;
    private TextView rewardText;
    private View footerView;//底部
    private RecyclerView recRecycler;//推荐
    private RecyclerView liveRecycler;//直播推荐
    private MasterRecommendAdapter recommendAdapter;
    private LiveListAdapter liveAdapter;
    private LinkTextView moreLink;
    /**
     * Set from the star rating returned by the reply screen; when true, adding the footer also
     * scrolls it into view.
     */
    private boolean needScroll;
    private LinearLayout recHintLayout;//推荐的大师几个字
    private View recLineView;
    private LinearLayout recLayout;
    private LinearLayout actionLayout;
    private LinearLayout liveLayout;

    //语音相关
    private MediaPlayer mediaPlayer;
    /**
     * Last AnimationDrawable taken from a play icon, kept so stopPlayAnimation can still stop it
     * when called with a null icon from onPause or onDestroy.
     */
    private AnimationDrawable playAnimation;
    /**
     * Milliseconds reached in the current clip; a value above 0 makes playAudio resume with seekTo
     * and start instead of preparing the source again.
     */
    private int playPosition; // 当前播放位置
    private int playState = 4; // 1.播放准备 2.播放中, 3播放暂停，4.播放停止

    private int pageSize = 10;

    private final String TAG2 = QuestionDetailActivity.class.getName();
    /**
     * Source tag sent with every API call and handed to the adapters; it becomes askDetailAsker
     * when the current user's uid matches the question's upload token, and may gain "r" prefixes
     * from the launch data.
     */
    private String pageTag = "askDetailGuest";

    private RequestManager requestManager;
    /**
     * Set when an appended page comes back empty; from then on onLoadMore returns before making a
     * request.
     */
    private boolean noMoreData = false;
    /**
     * Created with the activity on the main thread; it runs the 100 ms progress polls, and
     * stopProgress clears every callback posted to it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        saveToLocalView = (TextView) findViewById(R.id.saveToLocal);

        ButterKnife.bind(this);
        requestManager = Glide.with(this);
        parseIntent();

        initView();


        // With no post id, nothing is requested and the screen stays empty.
        if (!TextUtils.isEmpty(postId)) {
            loadQuestion(postId);
        }
    }

    /**
     * JSON values override Intent extras, because they are read second; optString returns "" for a
     * missing key, so JSON without postId empties it and onCreate then skips loading.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            postId = intent.getStringExtra("postId");
            fromPage = intent.getStringExtra("from");
        }


        JSONObject jsonObject = getIntentJson();
        if (jsonObject != null) {
            postId = jsonObject.optString("postId");
            fromPage = jsonObject.optString("from");
        }
    }

    /**
     * Builds the header from its own layout with no parent and caches its child views in fields
     * for showQuestion; the header is then attached as the list's header row, with pull-to-refresh
     * off and load-more on.
     */
    private void initView() {
        inflater = LayoutInflater.from(this);
        headerView = View.inflate(this, R.layout.header_question_detail, null); // 头布局
        imageGrid = headerView.findViewById(R.id.gv_img);
        avatarView = headerView.findViewById(com.netease.nim.uikit.R.id.avatar);
        titleText = headerView.findViewById(R.id.tv_title);
        priceText = headerView.findViewById(com.netease.nim.uikit.R.id.tv_price);
        dateText = headerView.findViewById(R.id.tv_date);
        yuText = headerView.findViewById(R.id.tv_yu);
        rewardText = headerView.findViewById(R.id.tv_shang);
        fromText = headerView.findViewById(R.id.tv_from);

        fromLayout = headerView.findViewById(R.id.ll_from);

        emptyView = headerView.findViewById(R.id.iv_nothing);

        lineView = headerView.findViewById(R.id.line);
        diamondIcon1 = headerView.findViewById(R.id.diamond1);
        diamondIcon2 = headerView.findViewById(R.id.diamond2);
        yuUnitText = headerView.findViewById(R.id.tv_yuStr);

        imageLayout = headerView.findViewById(R.id.imageLayout);
        detailAdapter = new QuestionAudioAdapter(this);
        detailAdapter.setPostId(postId);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listDetail.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) listDetail.getItemAnimator()).setSupportsChangeAnimations(false);
        listDetail.addHeaderView(headerView);
        listDetail.setRefreshEnabled(false);
        listDetail.setLoadMoreEnabled(true);
        listDetail.setOnLoadMoreListener(this);
        listDetail.setIAdapter(detailAdapter);
    }

    /**
     * Shows a progress dialog, and on success stores the detail, fills the header, works out the
     * page tag and starts the first answer page.
     */
    private void loadQuestion(String postId) {
        ApiClient.getQuestionDetail(postId, new ResultCallback2<UploadInfo>() {
            @Override
            public void onStart() {
                QuestionDetailActivity.this.showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int status, UploadInfo data) {
                // Replies that arrive after the activity has begun finishing are dropped before
                // any view is touched.
                if (isFinishing()) return;
                QuestionDetailActivity.this.dismissProgressDialog();
                if (data == null) return;
                questionDetail = data;
                showQuestion(data);
                // Answers are keyed by the file key when one is present and by the post id
                // otherwise; onLoadMore uses the same rule, so every page targets the same key.
                String postKey = data.getFileKey();
                if (TextUtils.isEmpty(postKey)) {
                    postKey = postId;
                }

                // The upload token is compared with the current uid as a string: uid 42 becomes
                // "42", which equals a token of "42" and selects the asker tag. The same token is
                // given to the adapter as the owner id.
                if (data.getUploadToken() != null) {
                    if (("" + MyApplication.getInstance().getUserInfo().getUid()).equals(data.getUploadToken())) {
                        pageTag = "askDetailAsker";
                    } else {
                        pageTag = "askDetailGuest";
                    }

                    // 来源参数 r 依次从 Intent、页面 JSON 或链接中拼到 pageTag 前
                    if (getIntent() != null && getIntent().getStringExtra("r") != null) {
                        // Each source that carries r prepends it: extra "a" gives
                        // "a_askDetailGuest", and a JSON r of "b" then makes "b_a_askDetailGuest".
                        pageTag = getIntent().getStringExtra("r") + "_" + pageTag;
                    }
                    if (getIntentJson() != null && getIntentJson().has("r")) {
                        pageTag = getIntentJson().optString("r") + "_" + pageTag;
                    } else {
                        // The URI query parameter is checked only when the JSON has no r key.
                        Uri uri = getIntent().getData();
                        if (uri != null && uri.getQueryParameter("r") != null) {
                            pageTag = uri.getQueryParameter("r") + "_" + pageTag;
                        }
                    }
                    if (TextUtils.isEmpty(pageTag)) {
                        pageTag = "askDetailGuest";
                    }

                    detailAdapter.setOwnerId(data.getUploadToken());
                    detailAdapter.setFrom(pageTag);
                    detailAdapter.setPostId(postId);
                }
                // Runs even when the upload token is null; "" + uid then never equals null, so the
                // save button is hidden.
                saveToLocalView.setVisibility(("" + MyApplication.getInstance().getUserInfo().getUid()).equals(data.getUploadToken()) ? View.VISIBLE : View.GONE);
                loadAnswers(postKey);
                // The save listener is attached only after a successful detail load, so the button
                // does nothing before that.
                saveToLocalView.setOnClickListener(this::onSaveClick);
            }

            // Reports the click to VdsAgent before the permission check and audio download.
            private void onSaveClick(View v) {
                VdsAgent.lambdaOnClick(v);
                saveWithPermission();
            }

            @Override
            public void onError(ApiException e) {
                QuestionDetailActivity.this.dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    //刷新页面数据
    public void refresh(String questionId) {
        if (detailAdapter != null)
            detailAdapter.clearItems();
        cursor = "";
        loadAnswers(questionId);
    }

    /**
     * Requests recommended masters tagged with the page tag plus _askDetailRecommend; errors are
     * only printed, so the footer stays absent.
     */
    private void loadRecommend(String postId) {
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        ApiClient.getRecommendMasters(pageTag + "_askDetailRecommend", postId, new ResultCallback2<ApiResult<MasterRecommResp>>() {
            @Override
            public void onSuccess(int status, ApiResult<MasterRecommResp> data) {
                if (isFinishing() || data == null) return;
                showRecommend(data);
            }

            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
            }

            @Override
            public void onStart() {

            }
        });
    }

    //展示推荐的大师页面
    private void showRecommend(ApiResult<MasterRecommResp> data) {
        if (footerView == null) {
            footerView = View.inflate(this, R.layout.footer_master_recommand, null);
            if (listDetail.getFooterContainer().getChildCount() == 0) {  //只加一次
                listDetail.getFooterContainer().removeAllViews();
                listDetail.addFooterView(footerView);
                // With no answers, or after a low-rated reply, the list scrolls by twice the
                // screen height so the newly added footer comes into view; any exception from the
                // scroll is ignored.
                if (detailAdapter.getItemCount() == 0 || needScroll) {
                    try {
                        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                        listDetail.smoothScrollBy(0, AppUtils.getScreenHeight((Context) this) * 2, interpolator);
                    } catch (Exception ignored) {
                    }
                }
            }

            recLayout = footerView.findViewById(R.id.ll_rec);
            recLineView = footerView.findViewById(R.id.v_line_rec);
            liveRecycler = footerView.findViewById(R.id.ircv_live);
            actionLayout = footerView.findViewById(R.id.ll_action);
            liveLayout = footerView.findViewById(R.id.ll_live);

            moreLink = footerView.findViewById(R.id.more);
            recRecycler = footerView.findViewById(R.id.ircy_rec);
            recHintLayout = footerView.findViewById(R.id.ll_rec_hint);
        }
        // Answers above the footer get a 30dp gap; with no answers the footer sits flush under the
        // header.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recLayout.getLayoutParams();
        if (detailAdapter != null && detailAdapter.getItemCount() > 0) {
            params.topMargin = AppUtils.dipToPx(this, 30.0F);
        } else {
            params.topMargin = 0;
        }
        recLayout.setLayoutParams(params);
        recRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // A fresh adapter per call means each response replaces the previous master list.
        recommendAdapter = new MasterRecommendAdapter();
        recommendAdapter.setData(data);
        recRecycler.setAdapter(recommendAdapter);

        liveRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A new live adapter is built on every call, so live rooms appended by loadLiveRooms
        // are not duplicated across reloads.
        liveAdapter = new LiveListAdapter(this, new ArrayList<>());
        liveAdapter.setSource(pageTag + "askDetailLiveRecommend");
        liveRecycler.setAdapter(liveAdapter);
        // The more link requests a new batch of masters for the same post, which runs this method
        // again.
        moreLink.setOnClickListener(this::onMoreRecommendClick);
        // An empty or missing list hides the hint, the divider, the list and the more link,
        // leaving only the live section.
        if (data == null || data.getItems() == null || data.getItems().size() == 0) {
            recHintLayout.setVisibility(View.GONE);
            recLineView.setVisibility(View.GONE);
            recRecycler.setVisibility(View.GONE);
            moreLink.setVisibility(View.GONE);
        }
        // Live rooms are fetched after every render, into the adapter just created.
        loadLiveRooms();
    }

    private void onMoreRecommendClick(View v) {
        VdsAgent.lambdaOnClick(v);
        loadRecommend(postId);
    }

    /**
     * Fetches the first page of up to 10 rooms in the "chating" state; an empty reply hides the
     * live section, and an error leaves it as inflated.
     */
    private void loadLiveRooms() {
        ApiClient.getLiveList(pageTag, "chating", 0, 10, new ResultCallback2<ChatListResp>() {
            @Override
            public void onSuccess(int status, ChatListResp resp) {
                if (isFinishing() || resp == null) return;

                if (resp.getData() == null || resp.getData().getList() == null || resp.getData().getList().size() == 0) {
                    liveLayout.setVisibility(View.GONE);
                } else {
                    liveLayout.setVisibility(View.VISIBLE);
                    // The adapter takes the ordinal of the QUESTION style; the source is set again
                    // before the rooms are appended.
                    liveAdapter.setStyle(LiveListAdapter.LiveStyle.QUESTION.ordinal());
                    liveAdapter.setSource(pageTag + "askDetailLiveRecommend");
                    liveAdapter.appendLives(resp.getData().getList());
                }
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
     * Fills one master row from the response. Each optional block (sample audio, answer stats,
     * chat stats, actions) is shown or hidden in both branches, because holders are recycled and
     * may carry another master's state.
     */
    private void bindMaster(MasterViewHolder holder, MasterRecommResp data) {
        if (data == null) return;
        requestManager.load(data.getAvatar())
                .centerCrop()
                .into(holder.avatar);
        holder.nameText.setText(data.getName());
        holder.recommText.setText(data.getRecommend());
        holder.recommText.setVisibility(TextUtils.isEmpty(data.getRecommend()) ? View.GONE : View.VISIBLE);
        holder.fansText.setText("粉丝: " + data.getFans());

        if (data.getAudio() != null) {
            AudioEntity entity = data.getAudio();
            holder.audioLayout.setVisibility(View.VISIBLE);
            holder.durationText.setText(entity.getDuration() + "s");

            // The listener captures this holder and this master, so play and pause act on this
            // row's icon and progress bar.
            holder.audioAnswerLayout.setOnClickListener(v -> onAnswerAudioClick(holder, data, v));

            if (entity.getMarks() != null && entity.getMarks().size() > 0) {
                holder.audioMarksText.setVisibility(View.VISIBLE);
                // Mark names are appended back to back inside a small tag, after a bold prefix,
                // and Html.fromHtml renders the markup.
                StringBuilder htmlBuilder = new StringBuilder("<b>您认为他的解答：</b>");
                htmlBuilder.append("<small>");
                for (KeywordEntity i : entity.getMarks()) {
                    htmlBuilder.append("" + i.getName());
                }
                htmlBuilder.append("</small>");
                holder.audioMarksText.setText(Html.fromHtml(htmlBuilder.toString()));
            } else {
                holder.audioMarksText.setVisibility(View.GONE);
            }

        } else {
            holder.audioLayout.setVisibility(View.GONE);
        }
        if (data.getAnswerInfo() != null) {
            AudioEntity entity = data.getAnswerInfo();
            holder.answerLayout.setVisibility(View.VISIBLE);
            // A count above 0 shows both the number and its label; a count of 0 hides both.
            if (entity.getCount() > 0) {
                holder.answerTitleText.setVisibility(View.VISIBLE);
                holder.answerTitleText.setText(entity.getCount() + "");
                holder.answerText.setVisibility(View.VISIBLE);
            } else {
                holder.answerTitleText.setVisibility(View.GONE);
                holder.answerText.setVisibility(View.GONE);
            }

            // The ratio is rounded before the check: 97.6 shows "好评率98%", and 0.4 rounds to 0 and
            // hides the label.
            if (Math.round(entity.getGoodRatio()) > 0) {
                holder.answerRatioText.setVisibility(View.VISIBLE);
                holder.answerRatioText.setText("好评率" + Math.round(entity.getGoodRatio()) + "%");
            } else {
                holder.answerRatioText.setVisibility(View.GONE);
            }

            if (entity.getMarks() != null && entity.getMarks().size() > 0) {
                holder.theySayText.setVisibility(View.VISIBLE);
                holder.answerMarks.setVisibility(View.VISIBLE);
                fillMarks(holder.answerMarks, entity.getMarks());
            } else {
                holder.theySayText.setVisibility(View.GONE);
                holder.answerMarks.setVisibility(View.GONE);
            }
        } else {
            holder.answerLayout.setVisibility(View.GONE);
        }
        if (data.getChatInfo() != null) {
            AudioEntity entity = data.getChatInfo();
            holder.chatLayout.setVisibility(View.VISIBLE);
            if (entity.getCount() > 0) {
                holder.chatTitleText.setVisibility(View.VISIBLE);
                holder.chatTitleText.setText(entity.getCount() + "");
                holder.chatText.setVisibility(View.VISIBLE);
            } else {
                holder.chatTitleText.setVisibility(View.GONE);
                holder.chatText.setVisibility(View.GONE);
            }
            if (Math.round(entity.getGoodRatio()) > 0) {
                holder.chatRatioText.setVisibility(View.VISIBLE);
                holder.chatRatioText.setText("好评率" + Math.round(entity.getGoodRatio()) + "%");
            } else {
                holder.chatRatioText.setVisibility(View.GONE);
            }

            if (entity.getMarks() != null && entity.getMarks().size() > 0) {
                holder.chatMarks.setVisibility(View.VISIBLE);
                fillMarks(holder.chatMarks, entity.getMarks());
            } else {
                holder.chatMarks.setVisibility(View.GONE);
            }
        } else {
            holder.chatLayout.setVisibility(View.GONE);
        }
        // Both actions are hidden first so that a master without one does not show a recycled
        // button.
        holder.leftAction.setVisibility(View.GONE);
        holder.rightAction.setVisibility(View.GONE);
        if (data.getLeftAction() != null) {
            holder.leftAction.setVisibility(View.VISIBLE);
            holder.leftAction.setText(data.getLeftAction().getText());
            if (!TextUtils.isEmpty(data.getLeftAction().getTip())) {
                holder.tipLayout.setVisibility(View.VISIBLE);
                holder.tipText.setText(data.getLeftAction().getTip());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tipLayout.getLayoutParams();
                // Centres the tip over the button: actionLayout x 0, button x 100, button width
                // 200 and tip height 40 give 0 + 100 + (200 - 40) / 2 = 180. The width difference
                // is an int, so it divides with truncation, and before the first layout pass the
                // measured sizes are 0.
                float endOfLeft = actionLayout.getX() + holder.leftAction.getX() + (holder.leftAction.getMeasuredWidth() - holder.tipLayout.getMeasuredHeight()) / 2;
                params.leftMargin = new Float(endOfLeft).intValue();
                holder.tipLayout.setLayoutParams(params);
            } else {
                holder.tipLayout.setVisibility(View.GONE);
            }
            holder.leftAction.setOnClickListener((v) -> onLeftActionClick(data, holder, v));
        }
        if (data.getRightAction() != null) {
            holder.rightAction.setVisibility(View.VISIBLE);
            holder.rightAction.setText(data.getRightAction().getText());
            if (!TextUtils.isEmpty(data.getRightAction().getTip())) {
                // Both actions share one tip view, so when both have tips the right action's text
                // and margin win.
                holder.tipLayout.setVisibility(View.VISIBLE);
                holder.tipText.setText(data.getRightAction().getTip());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tipLayout.getLayoutParams();
                float endOfLeft = actionLayout.getX() + holder.rightAction.getX() + (holder.rightAction.getMeasuredWidth() - holder.tipLayout.getMeasuredHeight()) / 2;
                params.leftMargin = new Float(endOfLeft).intValue();
                holder.tipLayout.setLayoutParams(params);
            } else {
                holder.tipLayout.setVisibility(View.GONE);
            }
            holder.rightAction.setOnClickListener((v) -> onRightActionClick(data, holder, v));
        }
        // The avatar opens the master's homepage.
        holder.avatar.setOnClickListener((v) -> openMasterHomepage(data, v));
    }

    /**
     * All rows share one player state: 2 (playing) pauses, 3 or 4 starts or resumes this row's
     * clip, and 1 (preparing) ignores the tap.
     */
    private void onAnswerAudioClick(MasterViewHolder holder, MasterRecommResp data, View v) {
        VdsAgent.lambdaOnClick(v);
        switch (playState) {
            case 2:
                pauseAudio(holder.audioIcon);
                break;
            case 3:
            case 4:
                playAudio(data.getAudio().getAudioUrl());
                startPlayAnimation(holder.audioIcon, holder.playProgress);
                break;
        }
    }

    private void onLeftActionClick(MasterRecommResp data, MasterViewHolder holder, View v) {
        VdsAgent.lambdaOnClick(v);
        // Clicking an action that has a tip hides the tip before opening the link.
        if (!TextUtils.isEmpty(data.getLeftAction().getTip())) {
            holder.tipLayout.setVisibility(View.GONE);
        }
        AppUtils.openUrl(this, data.getLeftAction().getUrl());
    }

    private void onRightActionClick(MasterRecommResp data, MasterViewHolder holder, View v) {
        VdsAgent.lambdaOnClick(v);
        if (!TextUtils.isEmpty(data.getRightAction().getTip())) {
            holder.tipLayout.setVisibility(View.GONE);
        }
        // Only the right action's URL gets the refer parameter; the left one opens unchanged.
        AppUtils.openUrl(this, AppUtils.appendReferParam(data.getRightAction().getUrl(), pageTag + "_askDetailRecommend"));
    }

    /**
     * Passes the uid as a string and the recommendation source as r.
     */
    private void openMasterHomepage(MasterRecommResp data, View v) {
        VdsAgent.lambdaOnClick(v);
        Intent intent = new Intent(this, HomepageActivity.class);
        intent.putExtra("uid", String.valueOf(data.getUid()));
        intent.putExtra("r", pageTag + "_askDetailRecommend");
        startActivity(intent);
    }

    /**
     * Replaces the layout's children with one gold pill per mark, labelled "name count", such as
     * "准 12". Callers check for an empty list first, so the early return only guards direct calls.
     */
    private void fillMarks(FlexboxLayout layout, ArrayList<KeywordEntity> marks) {
        if (marks == null || marks.size() == 0) return;

        layout.removeAllViews();
        for (KeywordEntity i : marks) {
            TextView tvMark = new TextView(QuestionDetailActivity.this);
            tvMark.setHeight(AppUtils.dipToPx(QuestionDetailActivity.this, 15.0F));
            tvMark.setText(i.getName() + " " + i.getCount());
            tvMark.setTextSize(10.0F);
            tvMark.setTextColor(Color.WHITE);
            tvMark.setBackgroundResource(R.drawable.shape_round_gold);
            tvMark.setGravity(Gravity.CENTER);
            tvMark.setPadding(AppUtils.dipToPx(QuestionDetailActivity.this, 10.0F), 0,
                    AppUtils.dipToPx(QuestionDetailActivity.this, 10.0F), 0);
            // FlexboxLayout assigns its LayoutParams during addView, so the margin and size can
            // only be adjusted after the view is added.
            layout.addView(tvMark);
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) tvMark.getLayoutParams();
            params.rightMargin = AppUtils.dipToPx(QuestionDetailActivity.this, 5.0F);
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.height = AppUtils.dipToPx(QuestionDetailActivity.this, 15.0F);
            tvMark.setLayoutParams(params);
        }
    }

    /**
     * Plays one recommended clip. Stopping the adapter's audio first keeps the answer list and
     * this row from playing together. A tap while already playing is ignored, and any exception
     * from the player is swallowed, leaving playState as it was.
     */
    private void playAudio(String url) {
        if (TextUtils.isEmpty(url)) {
            showToast("语音播放失败");
            return;
        }
        if (detailAdapter != null) {
            detailAdapter.stopCurrentAudio();
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            if (mediaPlayer.isPlaying()) return;
            // seekTo runs before either branch, so a paused clip continues from where it stopped.
            mediaPlayer.seekTo(playPosition);
            if (playPosition > 0) {
                mediaPlayer.start();
                playState = 2;
            } else {
                // reset clears the earlier source, so the player can take the new URL; playback
                // starts only in onPrepared.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                playPosition = 0;
                playState = 1;
                mediaPlayer.setOnPreparedListener(this::onPrepared);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called once asynchronous preparation completes, this starts playback and moves the state
     * from 1 to 2.
     */
    private void onPrepared(MediaPlayer mp) {
        mp.start();
        playState = 2;
    }

    /**
     * Acts only while playing: it stops the animation and polling and sets state 3, keeping
     * playPosition so the next tap resumes. A null icon stops the last stored animation.
     */
    public void pauseAudio(ImageView playIcon) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            stopPlayAnimation(playIcon);
            stopProgress();
            playState = 3;
        }
    }

    /**
     * Schedules a single poll 100 ms ahead; updateProgress schedules the next one, so polling
     * continues until it ends or is cleared.
     */
    private void startProgress(ImageView imageView, View progressBar) {
        handler.postDelayed(() -> updateProgress(progressBar, imageView), 100L);
    }

    /**
     * Sizes the bar from the play position and detects the end. A duration of 0 returns without
     * rescheduling, which ends polling. An exception from that check is ignored and the update
     * goes on.
     */
    private void updateProgress(View progressBar, ImageView imageView) {
        try {
            if (mediaPlayer.getDuration() == 0) return;
        } catch (Exception e) {
        }
        // 进度条满长为 146dp
        float ratio = mediaPlayer.getCurrentPosition() * 146.0f / mediaPlayer.getDuration();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParams.width = AppUtils.dipToPx(this, ratio);
        progressBar.setLayoutParams(layoutParams);
        playPosition = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration() / 1000;
        int position = mediaPlayer.getCurrentPosition() / 1000;
        // Whole seconds are compared: a duration of 6200 ms gives 6 and a position of 5900 ms
        // gives 5, within 1. Together with a stopped player this counts as finished and resets to
        // state 4 at position 0; otherwise, for example while still preparing at position 0,
        // polling continues.
        if (duration > 0 && position > 0 && !mediaPlayer.isPlaying() && Math.abs(duration - position) <= 1) {
            stopPlayAnimation(imageView);
            playState = 4;
            playPosition = 0;
        } else {
            startProgress(imageView, progressBar);
        }
    }

    /**
     * Progress polling starts only when the animation was not already running, so repeated calls
     * do not stack pollers.
     */
    private void startPlayAnimation(ImageView playIcon, View progress) {
        playIcon.setImageResource(R.drawable.anim_play_audio);
        playAnimation = (AnimationDrawable) playIcon.getDrawable();
        if (!playAnimation.isRunning()) {
            playAnimation.start();
            startProgress(playIcon, progress);
        }
    }

    /**
     * Reloading the drawable from the icon gives that icon's own animation; selecting frame 0
     * returns it to the idle image.
     */
    private void stopPlayAnimation(ImageView playIcon) {
        if (playIcon != null) {
            playIcon.setImageResource(R.drawable.anim_play_audio);
            playAnimation = (AnimationDrawable) playIcon.getDrawable();
        }
        if (playAnimation != null) {
            playAnimation.stop();
            playAnimation.selectDrawable(0);
        }
    }

    /**
     * Removing callbacks with a null token clears every pending post on this handler, not just
     * progress polls.
     */
    private void stopProgress() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
    }

    //加载问题的回复列表等
    private void loadAnswers(String questionId) {
        if (questionId == null) return;

        ApiClient.getQuestionAnswers(pageTag, questionId, null, cursor, pageSize + "", null, new ResultCallback2<AnswerListResp>() {
            @Override
            public void onStart() {
                QuestionDetailActivity.this.showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int status, AnswerListResp resp) {
                if (isFinishing()) return;
                dismissProgressDialog();
                if (loadMode == 1) {
                    detailAdapter.addItems(resp.getAnswers());
                } else {
                    detailAdapter.setItems(resp.getAnswers());
                }
                if (loadMode != 1) {
                    if (resp.getAnswers() == null || resp.getAnswers().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    if (resp.getAnswers() == null || resp.getAnswers().size() == 0) {
                        noMoreData = true;
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                // The last item's id becomes the cursor for the next page.
                cursor = detailAdapter.getLastItemId();
                if (questionDetail == null) return;
                // Recommendations load only while no footer exists, for a published question, and
                // while MyApplication's inVoiceActivity flag is off.
                if (footerView == null && questionDetail.isPublished() && !MyApplication.getInstance().inVoiceActivity) {
                    loadRecommend(questionId);
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
            }
        });
    }

    //展示问题
    private void showQuestion(UploadInfo data) {
        if (isFinishing()) return;
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter();
        }
        if (fromText != null) {
            // An empty description hides the whole source row, not just its text.
            if (!TextUtils.isEmpty(data.getDescription())) {
                fromText.setText(data.getDescription());
            } else {
                fromLayout.setVisibility(View.GONE);
            }
        }
        if (data.getUploadList() != null) {
            // At most three uploads are taken into imageList.
            for (int i = 0; i < data.getUploadList().size() && i < 3; i++) {
                imageList.add(data.getUploadList().get(i));
            }
        }
        // One to three images give that many columns; any other count, including 0, gives 3.
        switch (imageList.size()) {
            case 1:
                imageGrid.setNumColumns(1);
                break;
            case 2:
                imageGrid.setNumColumns(2);
                break;
            case 3:
                imageGrid.setNumColumns(3);
                break;
            default:
                imageGrid.setNumColumns(3);
                break;
        }

        imageLayout.setVisibility(View.VISIBLE);

        // The grid width is computed from the full upload list, while the column count comes from
        // the first three.
        setGridWidth(imageGrid, data.getUploadList());

        imageGrid.setAdapter(imageAdapter);
        imageAdapter.setImages(data.getUploadList());
        imageGrid.setOnItemClickListener(this::onImageItemClick);
        titleText.setText(data.getCoverUrl());
        // The date text gets a "/ " prefix and passes through ChineseConverter along with the
        // other header strings.
        dateText.setText(ChineseConverter.convert("/ " + data.getFileUrl()));
        // getWidth() 0 means free: only the "免费" text remains. A value above 0 is a price in
        // hundredths, so 1250 passes 12.5 to the formatter. A negative value hides every price
        // view.
        if (data.getWidth() == 0) {
            rewardText.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
            yuText.setText(ChineseConverter.convert("免费"));
            diamondIcon1.setVisibility(View.GONE);
            diamondIcon2.setVisibility(View.GONE);
            yuUnitText.setVisibility(View.GONE);
            yuText.setVisibility(View.VISIBLE);
        } else if (data.getWidth() > 0) {
            rewardText.setVisibility(View.VISIBLE);
            priceText.setVisibility(View.VISIBLE);
            diamondIcon1.setVisibility(View.VISIBLE);
            diamondIcon2.setVisibility(View.VISIBLE);
            yuUnitText.setVisibility(View.VISIBLE);
            yuText.setVisibility(View.VISIBLE);
            priceText.setText(AppUtils.formatOptionalDecimals(data.getWidth() * 1.0 / 100));
            // A remaining getDuration above 0 is also shown in hundredths. Exactly 0 shows "被抢光",
            // hides the second diamond and unit and indents the text by 10dp. A negative value
            // leaves yuText as it was.
            if (data.getDuration() > 0) {
                yuText.setText(ChineseConverter.convert("" + AppUtils.formatOptionalDecimals(data.getDuration() * 1.0 / 100)));
            } else if (data.getDuration() == 0) {
                diamondIcon2.setVisibility(View.GONE);
                yuUnitText.setVisibility(View.GONE);
                yuText.setText(ChineseConverter.convert("被抢光"));
                LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) yuText.getLayoutParams();
                textParams.leftMargin = AppUtils.dipToPx(getApplicationContext(), 10.0F);
                yuText.setLayoutParams(textParams);
            }

            // Deleted questions are drawn in white text on the yellow circle background.
            if (data.isDeleted()) {
                priceText.setTextColor(Color.WHITE);
                yuText.setTextColor(Color.WHITE);
                rewardText.setTextColor(Color.WHITE);
                yuUnitText.setTextColor(Color.WHITE);
                imageLayout.setBackgroundResource(R.drawable.circle_yellow_ask);
            }
        } else {
            yuText.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
            rewardText.setVisibility(View.GONE);
            diamondIcon2.setVisibility(View.GONE);
            diamondIcon1.setVisibility(View.GONE);
            yuUnitText.setVisibility(View.GONE);
        }
        requestManager
                .load(data.getTitle())
                .into(avatarView);
    }

    /**
     * Opens the preview at the tapped position with every image URL in adapter order.
     */
    private void onImageItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.lambdaOnItemClick(parent, view, position, id);
        openImagePreview(position, imageAdapter.getUrls());
    }

    /**
     * Sums each image's clamped width plus a 30dp gap between neighbours: two images clamped to
     * 90dp give 90 + 90 + 30 = 210dp. An empty or missing list leaves the grid width unchanged.
     */
    private void setGridWidth(GridView grid, ArrayList<QiniuUploadResp> images) {
        if (images == null || images.size() == 0) return;
        float width = 0f;
        for (int i = 0; i < images.size(); i++) {
            width += measureImageWidth(images.get(i));
        }
        width += AppUtils.dipToPx(this, 30.0F) * (images.size() - 1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) grid.getLayoutParams();
        layoutParams.width = (int) width;
        grid.setLayoutParams(layoutParams);
    }

    @OnClick(R.id.close)
    public void close() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_right_out); // 右侧滑出效果
    }

    @Override
    public void onLoadMore() {
        loadMode = 1;
        if (noMoreData) return;
        loadAnswers(questionDetail != null && !TextUtils.isEmpty(questionDetail.getFileKey()) ? questionDetail.getFileKey() : postId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REPLY && resultCode == -1) {
            needScroll = data.getIntExtra("star", 0) < 3;
            refresh(data.getStringExtra("postId"));
        }
    }

    @Override
    protected void onDestroy() {
        if (detailAdapter != null) {
            detailAdapter.releasePlayer();
        }
        try {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (Exception ignored) {
                }
                mediaPlayer.release();
                pauseAudio((ImageView) null);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (detailAdapter != null) {
            detailAdapter.pauseCurrent();
        }
        try {
            pauseAudio((ImageView) null);
        } catch (Exception ignored) {
        }
        super.onPause();
    }

    /**
     * Row views cached in the convertView tag, so a recycled grid cell skips findViewById.
     */
    class ImageHolder {
        ImageView image;
        TextView name;
    }

    /**
     * Grid adapter for the question's images; setImages ignores null and keeps the previous list.
     */
    class ImageAdapter extends BaseAdapter {

        private ArrayList<QiniuUploadResp> images = new ArrayList<>();

        public void setImages(ArrayList<QiniuUploadResp> images) {
            if (images == null) return;
            this.images = images;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        /**
         * Returns the URLs in list order, one per image, including null values, for the preview
         * screen.
         */
        public ArrayList<String> getUrls() {
            ArrayList<String> urls = new ArrayList<>();
            for (QiniuUploadResp i : images) {
                urls.add(i.getUrl());
            }
            return urls;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Sizes each cell from the image's reported size. The width is clamped to 50-90dp and the
         * height keeps the aspect ratio: a 100x200dp image becomes 90dp wide and ceil(90 * 2) =
         * 180dp tall.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_ask_img, parent, false);
                holder = new ImageHolder();
                holder.image = convertView.findViewById(R.id.iv_img);
                holder.name = convertView.findViewById(com.netease.nim.uikit.R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }

            QiniuUploadResp item = images.get(position);
            if (item == null) return convertView;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            int[] widthAndHeight = computeImageSize(item.getWidth(), item.getHeight());
            // A width of 0 is divided as 1, which avoids dividing by zero.
            float widthRatio = (widthAndHeight[1] * 1.0f) / (widthAndHeight[0] == 0 ? 1 : widthAndHeight[0]);
            int maxImageWidth = AppUtils.dipToPx(QuestionDetailActivity.this, 90.0F);
            int minImageWidth = AppUtils.dipToPx(QuestionDetailActivity.this, 50.0F);
            params.width = widthAndHeight[0];
            if (widthAndHeight[0] > maxImageWidth)
                params.width = maxImageWidth;
            if (widthAndHeight[0] < minImageWidth)
                params.width = minImageWidth;
            params.height = (int) Math.ceil(params.width * widthRatio);
            holder.image.setLayoutParams(params);
            holder.image.layout(0, 0, 0, 0);

            // Only tarot questions show a caption, and only when both the name and the position
            // are present, joined with a middle dot.
            if (questionDetail != null && questionDetail.getTagline() != null
                    && questionDetail.getTagline().equals("tarot") && !TextUtils.isEmpty(item.getName()) && !TextUtils.isEmpty(item.getPositionAsk())) {
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(item.getName() + "·" + item.getPositionAsk());
            } else {
                holder.name.setVisibility(View.GONE);
            }
            requestManager
                    .load(item.getUrl())
                    .dontAnimate()
                    .fitCenter()
                    .into(holder.image);
            return convertView;
        }
    }

    /**
     * Uses the same 50-90dp clamp as getView, so setGridWidth agrees with the real cell widths.
     */
    private float measureImageWidth(QiniuUploadResp resp) {
        int[] whs = computeImageSize(resp.getWidth(), resp.getHeight());
        int maxImageWidth = AppUtils.dipToPx(QuestionDetailActivity.this, 90.0F);
        int minImageWidth = AppUtils.dipToPx(QuestionDetailActivity.this, 50.0F);
        float imageWidth = whs[0];
        if (whs[0] > maxImageWidth) {
            imageWidth = maxImageWidth;
        }
        if (whs[0] < minImageWidth) {
            imageWidth = minImageWidth;
        }
        return imageWidth;
    }


    /**
     * Converts the reported size from dp to px; when either side is 0, both default to 210dp,
     * which the clamp then narrows to 90dp wide.
     */
    public int[] computeImageSize(int imgWidth, int imgHeight) {
        if (imgWidth != 0 && imgHeight != 0) {
            return new int[]{AppUtils.dipToPx((Context) this, (float) imgWidth), AppUtils.dipToPx((Context) this, (float) imgHeight)};
        } else {
            return new int[]{AppUtils.dipToPx(QuestionDetailActivity.this, 210.0F), AppUtils.dipToPx(QuestionDetailActivity.this, 210.0F)};
        }
    }

    /**
     * Passes the start index as "position" and the URL list as "imgs".
     */
    private void openImagePreview(int index, ArrayList<String> urls) {
        Intent intent = new Intent();
        intent.setClass(this, ForumPreviewActivity.class);
        intent.putExtra("position", index);
        intent.putStringArrayListExtra("imgs", urls);
        startActivity(intent);
    }

    //点击保存时检查写入存储权限
    private void saveWithPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    //权限没有打开,弹框,让用户手动打开
                    ActivityCompat.requestPermissions(QuestionDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            } else {
                if (detailAdapter != null) {
                    detailAdapter.downloadAudios();
                }
            }
        } else {
            if (detailAdapter != null) {
                detailAdapter.downloadAudios();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (detailAdapter != null) {
                            detailAdapter.downloadAudios();
                        }
                    } else {
                        Toast toast = Toast.makeText(this, "请授予写入存储权限", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                }
                break;
        }
    }

    /**
     * Recommended-master list; data is set before the adapter is attached, and missing data or
     * items count as 0 rows.
     */
    private class MasterRecommendAdapter extends RecyclerView.Adapter<MasterViewHolder> {

        private ApiResult<MasterRecommResp> data;

        public void setData(ApiResult<MasterRecommResp> data) {
            this.data = data;
        }

        @Override
        public MasterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        public MasterViewHolder createItem(ViewGroup parent, int viewType) {
            return new MasterViewHolder(QuestionDetailActivity.this.inflater.inflate(R.layout.item_footer_master_recomm_v2, parent, false));
        }

        @Override
        public void onBindViewHolder(MasterViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(MasterViewHolder h, int position) {
            // Delegates to the activity's bindMaster, which needs actionLayout and the shared
            // player state.
            bindMaster(h, data.getItems().get(position));
        }

        @Override
        public int getItemCount() {
            return data != null && data.getItems() != null ? data.getItems().size() : 0;
        }

    }

    /**
     * Looks up every row view once when the holder is created; bindMaster only reads these fields.
     */
    private class MasterViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nameText;
        private TextView recommText;
        private TextView fansText;

        private LinearLayout audioLayout; // 语音
        private RelativeLayout audioAnswerLayout;
        private View playProgress;
        private ImageView audioIcon; // 语音播放按钮
        private TextView durationText; // 语音播放时间
        private TextView audioMarksText; // 语音评分
        private LinearLayout answerLayout; // 回答
        private TextView answerTitleText;
        private TextView answerText;
        private FlexboxLayout answerMarks;

        private LinearLayout chatLayout;
        private TextView chatText;
        private TextView chatTitleText;
        private TextView chatRatioText;
        private TextView theySayText;
        private FlexboxLayout chatMarks;

        private TextView leftAction;
        private TextView rightAction;

        private LinearLayout tipLayout;
        private TextView tipText;
        private LinearLayout recommLayout;
        private TextView answerRatioText;

        public MasterViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.masterAvatar);
            nameText = view.findViewById(R.id.tvMasterName);
            recommText = view.findViewById(R.id.tvRecomm);
            fansText = view.findViewById(R.id.tvMasterFans);
            audioLayout = view.findViewById(R.id.masterAudioLayout);
            audioAnswerLayout = view.findViewById(R.id.audioAnswerLayout);
            playProgress = view.findViewById(R.id.playAnswerProgress);
            audioIcon = view.findViewById(R.id.ivAnswerAudio);
            durationText = view.findViewById(R.id.tvAnswerDuration);
            audioMarksText = view.findViewById(R.id.tvAudioMarks);
            answerLayout = view.findViewById(R.id.answerLayout);
            answerTitleText = view.findViewById(R.id.tvAnswerTitle);
            answerText = view.findViewById(R.id.tv_answer);
            chatText = view.findViewById(R.id.tv_chat);
            answerMarks = view.findViewById(R.id.answerMarks);
            chatLayout = view.findViewById(R.id.lmLayout);
            chatTitleText = view.findViewById(R.id.tvChatTitle);
            chatMarks = view.findViewById(R.id.lmMarks);
            leftAction = view.findViewById(R.id.leftAction);
            rightAction = view.findViewById(R.id.rightAction);
            tipLayout = view.findViewById(R.id.tipLayout);
            tipText = view.findViewById(R.id.text_marks);
            recommLayout = view.findViewById(R.id.recommLayout);
            answerRatioText = view.findViewById(R.id.tv_ratio_good_mark);
            chatRatioText = view.findViewById(R.id.tv_ratio_good_mark_chat);
            theySayText = view.findViewById(R.id.tv_they_say);
        }
    }
}
