/*
 * Shows one forum post with its header and comment list. onCreate takes a post id from the intent,
 * where a JSON extra wins over the plain extra, builds the list and header, and then calls
 * loadPost. When the fetch succeeds, bindHeader fills the author row, a title decorated with
 * spans, the vote list and the read image. It then calls buildPostEntity, which puts an image grid
 * or a video card into the header's media slot. The audio helpers share playingAudio, mediaPlayer,
 * playAnimation and handler. A 429 reply to an audio request opens a payment screen, and
 * onActivityResult handles that result along with reply and reload results.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.adapter.VoteOptionAdapter;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.PostDetail;
import com.evlarix.bsbdj.api.QiniuUploadResp;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.ForumEntity;
import com.evlarix.bsbdj.entity.AccompanyRecord;
import com.evlarix.bsbdj.entity.Activity2;
import com.evlarix.bsbdj.entity.AuthorEntity;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.entity.Comment;
import com.evlarix.bsbdj.entity.CommentImage;
import com.evlarix.bsbdj.entity.UserAccount;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.ShareHelper;
import com.evlarix.bsbdj.utils.TimeUtils;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.Constants;
import com.evlarix.stat.EventTracker;

import com.evlarix.bsbdj.view.FavouriteLoadFooterView;
import com.evlarix.bsbdj.view.MyGridView;
import com.evlarix.bsbdj.view.MyListView;
import com.evlarix.bsbdj.view.HighlightSpan;
import com.evlarix.bsbdj.view.OutlineSpan;
import com.evlarix.bsbdj.view.IconSpan;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses helpers that this class calls but does not declare, such as showShortToast,
 * showDefaultProgressDialog, isLoggedIn, getIntentJson and getScreenWidth.
 */
public class PostsDetailActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_comment_cnt)
    TextView tvCommentCnt;
    @BindView(R.id.list_detail)
    IRecyclerView listDetail;
    @BindView(R.id.topLayout)
    LinearLayout topLayout;
    @BindView(R.id.post_title_layout)
    LinearLayout postTitleLayout;
    @BindView(R.id.tv_post_title)
    TextView tvPostTitle;
    @BindView(R.id.tv_owner)
    TextView tvOwner;
    /**
     * Optional entity from the caller; when present, buildPostEntity copies its type and media
     * over whatever the server returned.
     */
    private ForumEntity forum;
    /**
     * Required; onCreate stops before any list setup or request when this is empty.
     */
    private String postId;
    /**
     * Holds the text of the last reply returned by a reply screen (request codes 1 and 2).
     */
    private String lastComment;
    /**
     * Flipped both by the tvOwner button and by the comment tab. bindCommentHolder selects tab
     * index 1 when it is true.
     */
    private boolean ownerOnly;

    /**
     * Given every activity result first, before the RESULT_OK check, whenever it is non-null.
     */
    private ShareHelper activityResultHandler;
    /**
     * Set in bindHeader by comparing the post uid with the logged-in user's uid written as a
     * string.
     */
    private boolean isOwner;
    /**
     * Inflated once by initHeader; the view fields below it are its children, looked up once and
     * reused by every bind.
     */
    private View headerView;
    private CircleImageView avatarView;
    private TextView titleView;
    private TextView nameView;
    private TextView levelView;
    private ImageView sexView;
    private TextView tvDate;
    private ImageView ivStatus;
    private TextView tvSubtitle;
    private LinearLayout mediaLayout;
    private RecyclerView achieveList;
    private RelativeLayout userLayout;
    private LinearLayout extraLayout;
    private LinearLayout voteLayout;
    private MyListView voteList;
    private ImageView readType1View;
    private ImageView readType2View;
    private RelativeLayout contentLayout;
    private View bottomView;
    private MyGridView imageGrid;
    private ImageGridAdapter imageAdapter;
    private View videoView;
    private ImageView videoImage;
    private ImageView videoPlayIcon;
    private TextView videoDuration;
    private RelativeLayout videoLayout;

    /**
     * The audio record that pause, play, the audio-URL response and a successful payment all act
     * on.
     */
    private AccompanyRecord playingAudio;
    private MediaPlayer mediaPlayer;
    /**
     * The last frame animation that resetPlayAnimation attached, kept so a later reset with no
     * icon view can still stop it.
     */
    private AnimationDrawable playAnimation;
    private FavouriteLoadFooterView footerView;
    private PostDetail postDetail;
    private CommentAdapter adapter;
    private final String wechatType = "weixin";
    private final String wechatTimelineType = "weixin_timeline";
    private final String qqType = "qq";
    private final String qzoneType = "qzone";
    private final String weiboType = "weibo";
    /**
     * Set after layout in bindHeader to the top of userLayout plus 70dp.
     */
    private int scrollThreshold = 0;
    /**
     * Running sum of the vertical scroll deltas; scrollToTop scrolls by its negative to get back
     * to offset 0.
     */
    private int scrollY = 0;
    /**
     * Cleared when a reply screen returns RESULT_OK.
     */
    private boolean replying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts_detail);
        ButterKnife.bind(this);

        // Read before the post id check, because buildPostEntity relies on it once the post
        // arrives.
        forum = (ForumEntity) getIntent().getSerializableExtra("ForumEntity");
        postId = getIntent().getStringExtra("postId");
        JSONObject intentExtraJson = getIntentJson();
        // A JSON extra replaces the plain extra even when it has no postId; optString then yields
        // an empty value, and the check below ends setup.
        if (intentExtraJson != null) {
            postId = intentExtraJson.optString("postId");
        }
        if (TextUtils.isEmpty(postId)) {
            return;
        }

        initView();
        loadPost();
    }

    private void initView() {
        // A vertical linear layout for the comment groups; the header is added as a header view of
        // the same list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listDetail.setLayoutManager(layoutManager);
        listDetail.setHasFixedSize(true);

        // The cast requires the layout to declare a FavouriteLoadFooterView as the load-more
        // footer, or it throws ClassCastException.
        footerView = (FavouriteLoadFooterView) listDetail.getLoadMoreFooterView();
        adapter = new CommentAdapter();
        listDetail.setIAdapter(adapter);

        // Runs after setIAdapter so the header container exists when initHeader adds the header.
        initHeader();

        tvOwner.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Each click flips the filter. Switching to owner-only also pauses any playing
                // audio, which does nothing when no player is playing.
                ownerOnly = !ownerOnly;
                PostsDetailActivity.this.showShortToast(ownerOnly ? "已切换为只看楼主" : "已取消只看楼主");
                if (ownerOnly) {
                    pauseAudio(playingAudio, null);
                    // Gold text and border mark the active filter; the grey style marks the
                    // inactive one.
                    tvOwner.setTextColor(getResources().getColor(R.color.gold));
                    tvOwner.setBackgroundResource(R.drawable.shape_gold_border);
                } else {
                    tvOwner.setTextColor(getResources().getColor(R.color.grey_main));
                    tvOwner.setBackgroundResource(R.drawable.border_log_border);
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                closeActivity();
            }
        });

        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Tapping the floating top bar jumps the list back to the start and hides the bar
                // itself.
                scrollToTop();
            }
        });

        listDetail.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down, so scrollY grows with the distance scrolled
                // from the top.
                scrollY += dy;
                if (!recyclerView.canScrollVertically(-1)) {
                }
                if (scrollY == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 150);
                }
            }
        });
    }

    private void initHeader() {
        // Header views are looked up once and cached in fields for bindHeader and the media
        // helpers.
        if (headerView == null) {
            headerView = View.inflate(this, R.layout.header_post_detail, null);
            avatarView = (CircleImageView) headerView.findViewById(com.netease.nim.uikit.R.id.avatar);
            titleView = (TextView) headerView.findViewById(R.id.tv_title);
            nameView = (TextView) headerView.findViewById(com.netease.nim.uikit.R.id.tv_name);
            levelView = (TextView) headerView.findViewById(R.id.tv_level);
            sexView = (ImageView) headerView.findViewById(R.id.iv_sex);
            tvDate = (TextView) headerView.findViewById(R.id.tv_date);
            ivStatus = (ImageView) headerView.findViewById(R.id.iv_status);
            tvSubtitle = (TextView) headerView.findViewById(R.id.tv_subtitle);
            mediaLayout = (LinearLayout) headerView.findViewById(R.id.mediaLayout);
            achieveList = (RecyclerView) headerView.findViewById(R.id.list_achieve);
            userLayout = (RelativeLayout) headerView.findViewById(R.id.userLayout);
            extraLayout = (LinearLayout) headerView.findViewById(R.id.extraLayout);
            voteLayout = (LinearLayout) headerView.findViewById(R.id.voteLayout);
            voteList = (MyListView) headerView.findViewById(R.id.list_vote);
            readType1View = (ImageView) headerView.findViewById(R.id.iv_readType1);
            readType2View = (ImageView) headerView.findViewById(R.id.iv_readType2);
            contentLayout = (RelativeLayout) headerView.findViewById(R.id.contentLayout);
            bottomView = headerView.findViewById(R.id.bottomView);

            // Achievement icons scroll horizontally in the header.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            achieveList.setLayoutManager(layoutManager);
        }

        // The header is added only while the container is empty, so calling initHeader again does
        // not insert a second copy.
        if (listDetail.getHeaderContainer().getChildCount() == 0) {
            listDetail.addHeaderView(headerView);
        }
    }

    /**
     * Does nothing until loadPost has stored a post. Decorates the title in one of four ways,
     * checked in this order: activities, vote, label, plain. Each decorated branch puts a prefix
     * before the title and records the prefix length so the spans cover only the prefix.
     */
    private void bindHeader() {
        if(postDetail == null){
            return;
        }
        if (isLoggedIn()) {
            UserAccount userEntity = MyApplication.getInstance().getUserInfo();
            if (userEntity != null && postDetail != null) {
                // The account uid is turned into a string by concatenation; for example, 1024
                // becomes "1024" and matches a post uid of "1024".
                isOwner = postDetail.getUid().equals("" + userEntity.getUid());
            }
        }

        AuthorEntity userAccount = postDetail.getAuthor();
        if (userAccount != null) {
            nameView.setText(userAccount.getNickname());
            levelView.setText("Lv" + userAccount.getLevel());
            // Sex 0 uses the female icon and any other value uses the male icon; -1 hides the icon
            // entirely.
            sexView.setImageResource(userAccount.getSex() == 0 ? R.drawable.icon_forum_female : R.drawable.icon_forum_male);
            sexView.setVisibility(userAccount.getSex() == -1 ? View.GONE : View.VISIBLE);
            Glide.with(this).load(userAccount.getAvatar()).centerCrop().placeholder(R.drawable.default_avator).into(avatarView);

            // 成就
            if (userAccount.getAchievements() != null && userAccount.getAchievements().size() > 0) {
                achieveList.setVisibility(View.VISIBLE);
                achieveList.setAdapter(new ImageListAdapter(userAccount.getAchievements()));
            } else {
                achieveList.setVisibility(View.GONE);
            }
        }

        // The activities branch runs whenever the list is non-empty, even if no entry has type 1.
        // In that case the status icon stays visible and the plain title is shown.
        if (postDetail.getActivities() != null && postDetail.getActivities().size() > 0) {
            StringBuilder statusBuilder = new StringBuilder();
            ivStatus.setVisibility(View.VISIBLE);
            // Names of all type-1 activities are joined in order. Each type-1 entry with status 1,
            // 2 or 3 overwrites the icon, so the last such entry decides it.
            for (Activity2 activity : postDetail.getActivities()) {
                if (activity.getType() == 1) {
                    statusBuilder.append(activity.getName());
                    switch (activity.getStatus()) {
                        case 1:
                            ivStatus.setImageResource(R.drawable.icon_not_start);
                            break;
                        case 2:
                            ivStatus.setImageResource(R.drawable.icon_starting);
                            break;
                        case 3:
                            ivStatus.setImageResource(R.drawable.icon_started);
                            break;
                    }
                }
            }
            if (statusBuilder.length() > 0) {
                // Marks where the title starts; for a prefix of 2 characters and the title "abc",
                // the text is 5 characters long and the prefix spans are 0 to 2.
                int textStart = statusBuilder.length();
                statusBuilder.append(postDetail.getTitle());
                // Recommended posts go through setTitleSpan, which adds a leading icon character
                // and shifts these spans by one.
                if (postDetail.isRecommended()) {
                    setTitleSpan(R.drawable.video_jian, textStart, statusBuilder.toString(), Color.parseColor("#22FF3939"), Color.parseColor("#FF7F7F"), false);
                } else {
                    SpannableString ss = new SpannableString(statusBuilder.toString());
                    HighlightSpan highlightSpan = new HighlightSpan(Color.parseColor("#22FF3939"), Color.parseColor("#FF7F7F"));
                    highlightSpan.setFill(true);
                    ss.setSpan(highlightSpan, 0, textStart, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The prefix is drawn at half size inside a filled highlight, so it reads as a
                    // small tag in front of the title.
                    ss.setSpan(new RelativeSizeSpan(0.5f), 0, textStart, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                    titleView.setText(ss);
                    tvPostTitle.setText(ss);
                }
            } else {
                titleView.setText(postDetail.getTitle());
                tvPostTitle.setText(postDetail.getTitle());
            }
        } else if (postDetail.isVote()) {
            StringBuilder statusBuilder = new StringBuilder();
            // Vote posts always use the two-character prefix, so length is 2 here.
            statusBuilder.append("投票");
            int length = statusBuilder.length();
            statusBuilder.append(postDetail.getTitle());
            if (postDetail.isRecommended()) {
                setTitleSpan(R.drawable.video_jian, length, statusBuilder.toString(), Color.parseColor("#CC9E3D"), Color.parseColor("#F9F9F9"), false);
            } else {
                SpannableString ss = new SpannableString(statusBuilder.toString());
                // Unlike the activities branch, setFill is not called on this highlight.
                HighlightSpan highlightSpan = new HighlightSpan(Color.parseColor("#CC9E3D"), Color.parseColor("#F9F9F9"));
                ss.setSpan(highlightSpan, 0, length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new RelativeSizeSpan(0.5f), 0, length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                titleView.setText(ss);
                tvPostTitle.setText(ss);
            }
        } else if (!TextUtils.isEmpty(postDetail.getLabel())) {
            StringBuilder statusBuilder = new StringBuilder();
            // A server-supplied label becomes the prefix and gets a filled outline span instead of
            // a highlight.
            statusBuilder.append(postDetail.getLabel());
            int length = statusBuilder.length();
            statusBuilder.append(postDetail.getTitle());
            if (postDetail.isRecommended()) {
                setTitleSpan(R.drawable.video_jian, length, statusBuilder.toString(), Color.parseColor("#FF3939"), Color.parseColor("#FF3939"), true);
            } else {
                SpannableString ss = new SpannableString(statusBuilder.toString());
                OutlineSpan outlineSpan = new OutlineSpan(Color.parseColor("#FF3939"), Color.parseColor("#FF3939"));
                outlineSpan.setFill(true);
                ss.setSpan(outlineSpan, 0, length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new RelativeSizeSpan(0.5f), 0, length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                titleView.setText(ss);
                tvPostTitle.setText(ss);
            }
        } else {
            // Plain titles hide the status icon; a recommended plain title passes length 0, so
            // only the icon span is applied.
            ivStatus.setVisibility(View.GONE);
            if (postDetail.isRecommended()) {
                setTitleSpan(R.drawable.video_jian, 0, postDetail.getTitle(), Color.parseColor("#FF3939"), Color.parseColor("#FF3939"), true);
            } else {
                titleView.setText(postDetail.getTitle());
                tvPostTitle.setText(postDetail.getTitle());
            }
        }

        // Only the header title is hidden for an empty title; tvPostTitle in the top bar still
        // receives the text.
        titleView.setVisibility(TextUtils.isEmpty(postDetail.getTitle()) ? View.GONE : View.VISIBLE);
        // The date line joins the time text and the info text with a middle dot.
        tvDate.setText(postDetail.getTimeText() + " · " + postDetail.getInfoText());
        //内容与标题相同则不显示
        if (!TextUtils.isEmpty(postDetail.getContent()) && postDetail.getContent().equals(postDetail.getTitle())) {
            tvSubtitle.setVisibility(View.GONE);
        } else {
            // Content is shown whenever it is empty or differs from the title, so empty content
            // shows an empty subtitle.
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(postDetail.getContent());
        }

        // Runs after the title is set. It fills mediaLayout according to the post type, and may
        // first copy media from forum.
        buildPostEntity();

        if (postDetail.getVote() != null && postDetail.getVote().getOptions().size() > 0) {
            voteLayout.setVisibility(View.VISIBLE);
            // The vote adapter gets postId and the header view as well as the vote itself.
            voteList.setAdapter(new VoteOptionAdapter(this, postId, postDetail.getVote(), headerView));
        } else {
            voteLayout.setVisibility(View.GONE);
        }

        if (postDetail.getReadImage() != null) {
            bindImageItem(postDetail.getReadImage());
        }

        // getTop is only meaningful after layout, so the threshold is computed in a posted
        // runnable. For example, a top of 300px plus 70dp at density 3 (210px) gives 510px.
        userLayout.post(new Runnable() {
            @Override
            public void run() {
                scrollThreshold = userLayout.getTop() + AppUtils.dipToPx(PostsDetailActivity.this, 70);
            }
        });
    }

    /**
     * Scales the read image to the screen width minus 60dp while keeping its aspect ratio, shows
     * the matching read-type view, loads the image into it and makes it open the image's link.
     */
    private void bindImageItem(final CommentImage image) {
        float ratio = new Float(Integer.valueOf(image.getWidth()));

        // With a 1080px screen at density 3, 60dp is 180px; an image 900 wide and 450 high then
        // gets (1080 − 180) / 900 × 450 = 450.
        final float imgHeight = (getScreenWidth() - AppUtils.dipToPx(this, 60)) / ratio * image.getHeight();
        // The two read types sit in different parents, so each casts its own LayoutParams type;
        // any other type leaves both views' visibility as it was.
        switch (image.getReadType()) {
            case 1:
                readType1View.setVisibility(View.VISIBLE);
                readType2View.setVisibility(View.GONE);
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) readType1View.getLayoutParams();
                rlp.height = AppUtils.pxToPixels(this, imgHeight);
                readType1View.setLayoutParams(rlp);
                break;
            case 2:
                readType1View.setVisibility(View.GONE);
                readType2View.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) readType2View.getLayoutParams();
                llp.height = AppUtils.pxToPixels(this, imgHeight);
                readType2View.setLayoutParams(llp);
                break;
        }

        // Any read type other than 1 is drawn into readType2View.
        ImageView currentReadType = image.getReadType() == 1 ? readType1View : readType2View;
        Glide.with(this).load(image.getUrl()).centerCrop().into(currentReadType);
        currentReadType.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                try {
                    // Failures while opening the link are swallowed, so a bad or empty link does
                    // nothing.
                    AppUtils.openUrl(PostsDetailActivity.this, image.getLink());
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Builds a title that starts with one placeholder character, which IconSpan replaces with the
     * drawable. The first lightLength characters of text are then styled from index 1, because of
     * that extra character. For example, lightLength 2 and text "投票abc" give an icon over 0–1 and
     * prefix spans over 1–3.
     */
    public void setTitleSpan(int resource, int lightLength, String text, int bgColor, int borderColor, boolean outline) {
        String content = "\u203B" + text;
        SpannableString ss = new SpannableString(content);

        Drawable drawable = getResources().getDrawable(resource);
        // The bounds must be set, or the drawable has an empty size when the span draws it.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ss.setSpan(new IconSpan(drawable), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With lightLength 0 only the icon is applied, as used for plain recommended titles.
        if (lightLength > 0) {
            // outline picks OutlineSpan over HighlightSpan; both take the same background and
            // border colours.
            if (outline) {
                ss.setSpan(new OutlineSpan(bgColor, borderColor), 1, lightLength + 1, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                ss.setSpan(new HighlightSpan(bgColor, borderColor), 1, lightLength + 1, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            }
            ss.setSpan(new RelativeSizeSpan(0.5f), 1, lightLength + 1, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        }
        titleView.setText(ss);
        tvPostTitle.setText(ss);
    }

    /**
     * When a ForumEntity was passed in, its type and media are copied onto postDetail here. The vote
     * and read-image checks that follow in bindHeader read the same object.
     */
    private void buildPostEntity() {
        if (forum != null) {
            // bindHeader returns before this when postDetail is null, so on that path an existing
            // object is always updated rather than replaced.
            if (postDetail == null) {
                postDetail = new PostDetail();
            }
            postDetail.setType(forum.getType());
            // Images are copied only when the list is non-empty, and video fields only when a
            // snapshot exists; otherwise the server values stay.
            if (forum.getImages() != null && forum.getImages().size() > 0) {
                postDetail.setImages(forum.getImages());
            }
            if (forum.getVideoSnap() != null) {
                postDetail.setVideoPath(forum.getVideo());
                // The length is truncated to an int when it is stored.
                postDetail.setVideoDuration((int) forum.getVideoMins());
                postDetail.setVideoSnap(forum.getVideoSnap());
            }
        }
        if (postDetail == null) {
            return;
        }
        // Type 2 shows the image grid and type 3 the video card; other types leave mediaLayout as
        // it is.
        switch (postDetail.getType()) {
            case 2:
                showImageGrid();
                break;
            case 3:
                showVideo();
                break;
        }
    }

    /**
     * Called after each successful load so a refreshed post starts at the top with both floating
     * bars hidden.
     */
    private void scrollToTop() {
        listDetail.scrollBy(0, -scrollY);
        topLayout.setVisibility(View.GONE);
        postTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the grid once and sizes it from the image count at that first build. Later calls only
     * swap the data and put the grid back into mediaLayout.
     */
    private void showImageGrid() {
        if (postDetail == null) {
            return;
        }

        if (imageGrid == null) {
            imageGrid = new MyGridView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageGrid.setHorizontalSpacing(AppUtils.dipToPx(this, 8));
            imageGrid.setVerticalSpacing(AppUtils.dipToPx(this, 8));
            imageGrid.setSelector(new ColorDrawable(0));

            // One image uses a single column sized by computeImageSize with no spacing; more than
            // four use three columns at wrap_content width.
            if (postDetail.getImages().size() == 1) {
                QiniuUploadResp info = postDetail.getImages().get(0);
                int[] wh = computeImageSize(info.getWidth(), info.getHeight());
                lp.width = wh[0];
                lp.height = wh[1];
                imageGrid.setNumColumns(1);
                imageGrid.setVerticalSpacing(0);
                imageGrid.setHorizontalSpacing(0);
            } else if (postDetail.getImages().size() > 4) {
                imageGrid.setNumColumns(3);
            } else {
                // Two to four images use two columns; 208dp fits two 100dp cells plus the 8dp
                // spacing.
                imageGrid.setNumColumns(2);
                lp.width = AppUtils.dipToPx(this, 208);
            }
            imageGrid.setLayoutParams(lp);
        }

        if (imageAdapter == null) {
            imageAdapter = new ImageGridAdapter();
            imageGrid.setAdapter(imageAdapter);
        }

        // setImages ignores null, so a post without images keeps the previous list.
        imageAdapter.setImages(postDetail.getImages());
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                // i is the tapped cell index, which matches the position in the URL list because
                // both come from the same image list.
                openImagePreview(i, imageAdapter.getImageUrls());
            }
        });
        // The grid may already be a child from an earlier call; removing all views first detaches
        // it, since adding a view that already has a parent throws IllegalStateException.
        mediaLayout.removeAllViews();
        mediaLayout.addView(imageGrid);
    }

    /**
     * Opens the preview at the tapped index with the full URL list, then reports the view event.
     */
    private void openImagePreview(int position, ArrayList<String> urls) {
        Intent intent = new Intent();
        intent.setClass(PostsDetailActivity.this, ForumPreviewActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("imgs", urls);
        PostsDetailActivity.this.startActivity(intent);
        reportImageView();
    }

    /**
     * Sends a list with one type-3 "viewImg" event when a user profile exists, and an empty list
     * otherwise. Either way reportStats is called.
     */
    private void reportImageView() {
        UserProfile userProfile = MyApplication.getInstance().getUserProfile();
        JSONArray array = new JSONArray();
        if (userProfile != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("type", 3);

                JSONObject data = new JSONObject();
                JSONObject params = new JSONObject();

                EventTracker.addCommonParams(data);
                data.put("uid", MyApplication.getInstance().getUserInfo().getUid());
                // The time is taken in whole seconds (milliseconds divided by 1000) before it is
                // formatted.
                data.put("time", TimeUtils.formatTime(System.currentTimeMillis() / 1000));
                data.put("category", "community_event");
                data.put("name", "viewImg");
                params.put("p", Constants.PLATFORM);
                params.put("post_id", postId);
                params.put("path", "img_detail");
                params.put("cityId", UserPrefs.getCity(getApplicationContext()).getId());
                data.put("params", params);

                obj.put("data", data);
                // The event is added only after every put has succeeded; a JSONException skips it
                // and leaves the array empty.
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ApiClient.reportStats(array, null);
    }

    /**
     * Does nothing when there is no video path. Otherwise it shows the snapshot and duration and
     * opens the player on tap.
     */
    private void showVideo() {
        if (postDetail == null || TextUtils.isEmpty(postDetail.getVideoPath())) {
            return;
        }

        // The card is inflated and sized only the first time, so its size follows the snapshot
        // seen on that first call.
        if (videoView == null) {
            videoView = View.inflate(this, R.layout.item_forum_video, null);
            videoImage = (ImageView) videoView.findViewById(R.id.iv_img);
            videoPlayIcon = (ImageView) videoView.findViewById(R.id.iv_play);
            videoDuration = (TextView) videoView.findViewById(R.id.tv_duration);
            videoLayout = (RelativeLayout) videoView.findViewById(R.id.videoLayout);

            // The play icon is hidden on this card; the whole card is the click target.
            videoPlayIcon.setVisibility(View.GONE);
            QiniuUploadResp info = postDetail.getVideoSnap();
            int[] wh = computeImageSize(info.getWidth(), info.getHeight());
            videoLayout.setLayoutParams(new LinearLayout.LayoutParams(wh[0], wh[1]));
        }

        Glide.with(this).load(postDetail.getVideoSnap().getUrl()).centerCrop().into(videoImage);
        try {
            // Duration is read as seconds, so 75 shows as "01:15"; any formatting failure leaves
            // the old text.
            videoDuration.setText(DateUtils.formatElapsedTime(postDetail.getVideoDuration()));
        } catch (Exception ignored) {
        }
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.setClass(PostsDetailActivity.this, PLMediaPlayerActivity.class);
                // The player screen receives the path, a fixed "video_detail" source tag and the
                // post id.
                intent.putExtra("videoPath", postDetail.getVideoPath());
                intent.putExtra("path", "video_detail");
                intent.putExtra("postId", postId);
                PostsDetailActivity.this.startActivity(intent);
            }
        });

        // Removing first lets the same cached card be added again without the parent conflict.
        mediaLayout.removeAllViews();
        mediaLayout.addView(videoView);
    }

    private void loadPost() {
        // Also called again for request code 3, so a reload rebinds the header from fresh data.
        ApiClient.getForumPost(postId, new ResultCallback2<PostDetail>() {
            // onStart shows the dialog that onSuccess and onError both dismiss.
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, PostDetail resp) {
                dismissProgressDialog();
                // A reply that arrives after the activity started finishing, or carries no body,
                // is dropped without changing state.
                if (isFinishing() || resp == null) {
                    return;
                }
                postDetail = resp;
                bindHeader();
                scrollToTop();
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                PostsDetailActivity.this.showShortToast(e.getMessage());
                // A 400 error closes the screen after showing its message; other errors leave it
                // open.
                if (e.getCode() == 400) {
                    finish();
                }
            }
        });
    }

    // 以210dp为上限按比例计算图片显示尺寸
    public int[] computeImageSize(int realWidth, int realHeight) {
        // Returns {width, height} in pixels. Zero for either side gives a 210dp square. If either
        // side is over 210, the longer side becomes 210dp and the other is scaled but kept at 126
        // or 105 at least. Smaller images keep their own numbers as dp.
        int[] imageSize = new int[2];
        if (realWidth == 0 || realHeight == 0) {
            imageSize[0] = AppUtils.dipToPx(this, 210);
            imageSize[1] = AppUtils.dipToPx(this, 210);
        } else if (realWidth > 210 || realHeight > 210) {
            if (realHeight > realWidth) {
                // Portrait: 1000×2000 gives 105, which is raised to 126, for a result of
                // 126×210dp.
                float widthSum = new Integer(realWidth).floatValue() * 210 / new Integer(realHeight).floatValue();
                widthSum = widthSum < 126 ? 126 : widthSum;
                imageSize[0] = AppUtils.dipToPx(this, widthSum);
                imageSize[1] = AppUtils.dipToPx(this, 210);
            } else {
                // Landscape or square: integer division, so 3000×1000 gives 70, which is raised to
                // 105, for 210×105dp; 2000×1200 gives 126.
                int heightSum = realHeight * 210 / realWidth;
                heightSum = heightSum >= 105 ? heightSum : 105;
                imageSize[0] = AppUtils.dipToPx(PostsDetailActivity.this, 210);
                imageSize[1] = AppUtils.dipToPx(PostsDetailActivity.this, heightSum);
            }
        } else {
            imageSize[0] = AppUtils.dipToPx(PostsDetailActivity.this, realWidth);
            imageSize[1] = AppUtils.dipToPx(PostsDetailActivity.this, realHeight);
        }
        return imageSize;
    }

    /**
     * Holds one 16dp square icon for the achievement row; the item view itself is the ImageView.
     */
    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;

            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(AppUtils.dipToPx(PostsDetailActivity.this, 16), AppUtils.dipToPx(PostsDetailActivity.this, 16));
            imageView.setLayoutParams(lp);
        }
    }

    /**
     * Cached views of one grid cell, kept on the cell through setTag so recycled cells skip
     * findViewById.
     */
    class GridItemHolder {
        RelativeLayout addLayout;
        RelativeLayout imgLayout;
        ImageView imageView;
        ImageView deleteView;
    }

    class ImageGridAdapter extends BaseAdapter {

        /**
         * setImages stores the list it is given rather than a copy, so getCount and getImageUrls
         * read that same list.
         */
        private ArrayList<QiniuUploadResp> images = new ArrayList<>();

        public void setImages(ArrayList<QiniuUploadResp> images) {
            if (images == null) {
                return;
            }
            this.images = images;
            notifyDataSetChanged();
        }

        /**
         * 获取图片地址列表
         */
        public ArrayList<String> getImageUrls() {
            // Builds a new list on each call, in grid order, for the preview screen.
            ArrayList<String> urls = new ArrayList<>();
            for (QiniuUploadResp item : images) {
                urls.add(item.getUrl());
            }
            return urls;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final GridItemHolder holder;
            // A recycled convertView reuses its tagged holder; only a new cell is inflated and
            // looked up.
            if (convertView == null) {
                convertView = View.inflate(PostsDetailActivity.this, R.layout.grid_forum_img, null);
                holder = new GridItemHolder();
                holder.addLayout = (RelativeLayout) convertView.findViewById(R.id.addLayout);
                holder.imgLayout = (RelativeLayout) convertView.findViewById(R.id.imgLayout);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_del);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }
            // The grid is read-only here, so the delete and add parts of the shared cell layout
            // are always hidden.
            holder.deleteView.setVisibility(View.GONE);
            holder.addLayout.setVisibility(View.GONE);
            holder.imgLayout.setVisibility(View.VISIBLE);

            QiniuUploadResp info = images.get(position);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imgLayout.getLayoutParams();
            // Several images use fixed 100dp cells; a single image is sized by computeImageSize to
            // match the grid's own width and height.
            if (getCount() > 1) {
                lp.width = AppUtils.dipToPx(PostsDetailActivity.this, 100);
                lp.height = AppUtils.dipToPx(PostsDetailActivity.this, 100);
            } else {
                int[] wb = computeImageSize(info.getWidth(), info.getHeight());
                lp.width = wb[0];
                lp.height = wb[1];
            }
            holder.imgLayout.setLayoutParams(lp);

            Glide.with(PostsDetailActivity.this).load(info.getUrl())
                    .placeholder(R.drawable.default_img)
                    .dontAnimate().centerCrop().into(holder.imageView);

            return convertView;
        }
    }

    class ImageListAdapter extends RecyclerView.Adapter {
        private ArrayList<String> imageUrls = new ArrayList<>();

        /**
         * Keeps the achievement URL list passed in from bindHeader.
         */
        ImageListAdapter(ArrayList<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public int getItemCount() {
            return imageUrls.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindImageHolder((ImageHolder) holder, position);
        }

        public ImageHolder createImageHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(new ImageView(PostsDetailActivity.this));
        }

        public void bindImageHolder(final ImageHolder holder, int position) {
            String imageUrl = imageUrls.get(position);
            Glide.with(PostsDetailActivity.this)
                    .load(imageUrl)
                    .centerCrop()
                    .placeholder(R.drawable.default_img)
                    .into(holder.imageView);
        }
    }

    /**
     * The fields are filled in by createCommentHolder rather than by this constructor.
     */
    class CommentHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView commentList;
        private RelativeLayout titleLayout;
        private TabLayout tabLayout;
        private TextView sortView;

        CommentHolder(View itemView) {
            super(itemView);
        }
    }

    class CommentAdapter extends RecyclerView.Adapter {
        /**
         * Each adapter position is one group of comments rather than a single comment.
         */
        private LinkedList<ArrayList<Comment>> comments = new LinkedList<>();

        @Override
        public int getItemCount() {
            return comments.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCommentHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindCommentHolder((CommentHolder) holder, position);
        }

        public CommentHolder createCommentHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(PostsDetailActivity.this, R.layout.item_forum_comment, null);
            CommentHolder holder = new CommentHolder(view);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.commentList = (RecyclerView) view.findViewById(R.id.list_comment);
            holder.titleLayout = (RelativeLayout) view.findViewById(R.id.commentTitle);
            holder.tabLayout = (TabLayout) view.findViewById(R.id.tabComment);
            holder.sortView = (TextView) view.findViewById(R.id.tv_sort);

            LinearLayoutManager layoutManager = new LinearLayoutManager(PostsDetailActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.commentList.setLayoutManager(layoutManager);
            // Tab 0 is "all comments" and tab 1 is "owner only"; bindCommentHolder selects tabs by
            // these indexes.
            holder.tabLayout.removeAllTabs();
            holder.tabLayout.addTab(holder.tabLayout.newTab().setText("全部评论"));
            holder.tabLayout.addTab(holder.tabLayout.newTab().setText("只看楼主"));
            return holder;
        }

        public void bindCommentHolder(final CommentHolder holder, int position) {
            ArrayList<Comment> items = comments.get(position);
            // Position 0 becomes the "热门评论" header only when there are at least 2 groups; every
            // other position shows the tabs and the sort control. With 2 groups, 0 is hot and 1
            // has tabs; with 1 group, 0 has tabs.
            if (position != 0 || getItemCount() < 2) {
                holder.titleView.setVisibility(View.GONE);
                holder.titleLayout.setVisibility(View.VISIBLE);
                // The listener is removed before the programmatic select so that rebinding neither
                // flips ownerOnly nor shows a toast; it is set again below.
                holder.tabLayout.setOnTabSelectedListener(null);
                holder.tabLayout.getTabAt(ownerOnly ? 1 : 0).select();

                // The sort icon and text follow the current descending flag each time the item is
                // bound.
                if (descending) {
                    Drawable drawableDown = getResources().getDrawable(R.drawable.icon_desc);
                    drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
                    holder.sortView.setCompoundDrawables(drawableDown, null, null, null);
                    holder.sortView.setText("倒序");
                } else {
                    Drawable drawableDown = getResources().getDrawable(R.drawable.icon_asc);
                    drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
                    holder.sortView.setCompoundDrawables(drawableDown, null, null, null);
                    holder.sortView.setText("顺序");
                }
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleLayout.setVisibility(View.GONE);
                holder.titleView.setText("热门评论");
            }
            // An empty or null group hides the whole item view.
            if (items != null && items.size() > 0) {
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
            holder.sortView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Only the flag flips here; the icon and text change at the next bind.
                    descending = !descending;
                }
            });
            holder.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tabs are matched by their text, which must equal the labels set in
                    // createCommentHolder.
                    if ("只看楼主".equals(tab.getText())) {
                        ownerOnly = true;
                        showShortToast("已切换为只看楼主");
                    } else if ("全部评论".equals(tab.getText())) {
                        ownerOnly = false;
                        showShortToast("已取消只看楼主");
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    private boolean pending = false;

    /**
     * Acts only while a player exists and is playing. It then makes audio the current record,
     * pauses the player, resets the icon animation, removes the pending handler work and sets
     * status 3.
     */
    private void pauseAudio(AccompanyRecord audio, ImageView playIconView) {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return;
        }

        playingAudio = audio;
        mediaPlayer.pause();
        // With a null icon view, this still stops the animation last stored in playAnimation.
        resetPlayAnimation(playIconView);
        cancelPendingCallbacks();
        audio.setAudioStatus(3);
        onPostUpdated();
    }

    private boolean showHeader = true;

    /**
     * Returns when audio already has status 4. Otherwise it makes audio the current record, resets
     * the animation, removes the pending handler work and sets status 4.
     */
    private void playAudio(AccompanyRecord audio, ImageView playIconView) {
        if (audio.getAudioStatus() == 4) {
            return;
        }
        playingAudio = audio;
        resetPlayAnimation(playIconView);
        cancelPendingCallbacks();
        audio.setAudioStatus(4);
        onPostUpdated();
    }

    /**
     * Read by bindCommentHolder for the sort label; starts as true.
     */
    private boolean descending = true;
    private LinkedList<ArrayList<Comment>> commentGroups = new LinkedList<>();

    private void loadAudioUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The progress dialog opened by onStart is dismissed in both onSuccess and onError.
        ApiClient.getPostAudio(url, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResponse resp) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }

                if (resp == null) {
                    return;
                }

                JSONObject jonsObject = resp.getJson();
                // Only a "date" object with resource_type 2 stores a URL, and it is stored on
                // playingAudio, which must already be set.
                if (jonsObject.has("date")) {
                    JSONObject audioJson = jonsObject.optJSONObject("date");

                    String resourceUrl = audioJson.optString("resource_url");
                    int resourceType = audioJson.optInt("resource_type");
                    switch (resourceType) {
                        case 2:
                            playingAudio.setAudioUrl(resourceUrl);
                            break;
                    }
                }
                onPostUpdated();
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                // A 429 body is read for an order id and a price, and the price is divided by 100
                // before the payment screen opens; for example, 1990 becomes 19.9. Parsing
                // failures are swallowed and nothing opens.
                if (e.getCode() == 429) {
                    try {
                        JSONObject jsonObject = new JSONObject(e.getBody());
                        String outTradeNo = jsonObject.optString("order_id");
                        int price = jsonObject.optInt("price");
                        double dPrice = price;
                        dPrice = dPrice / 100;
                        startPay(outTradeNo, dPrice);
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Request code 4 sends the payment result to the matching branch of onActivityResult.
     */
    private void startPay(String outTradeNo, double price) {
        Intent intent = new Intent(this, WalletPayActivity.class);
        intent.putExtra("orderId", outTradeNo);
        intent.putExtra("payValue", price);
        startActivityForResult(intent, 4);
    }

    private void onPostUpdated() {
    }

    /**
     * When an icon view is given, it gets the play-animation drawable and that drawable becomes
     * playAnimation. The stored animation is then stopped and rewound to its first frame.
     */
    private void resetPlayAnimation(ImageView playIconView) {
        if (playIconView != null) {
            playIconView.setImageResource(R.drawable.anim_play_audio);
            playAnimation = (AnimationDrawable) playIconView.getDrawable();
        }
        if (playAnimation != null) {
            playAnimation.stop();
            playAnimation.selectDrawable(0);
        }
    }

    @Override
    protected void onPause() {
        // Exceptions are swallowed so that super.onPause is always reached, which the framework
        // requires.
        try {
            pauseAudio(playingAudio, null);
        } catch (Exception ignored) {
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Exceptions are swallowed so that super.onDestroy still runs when stopping or releasing
        // the player throws.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                playAudio(playingAudio, null);
            }
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    private void cancelPendingCallbacks() {
        try {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs the activity.
     */
    private Handler handler = new Handler();

    private void closeActivity() {
        finish();
    }

    /**
     * Computed once, when the class is initialised.
     */
    private static final String shareDir = Environment.getExternalStorageDirectory().toString() + "/365shengri/share/";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes other than RESULT_OK still reach activityResultHandler, but the request
        // branches below run only on RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);

        if (activityResultHandler != null) {
            activityResultHandler.handleActivityResult(requestCode, resultCode, data);
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        // Reply screens (codes 1 and 2) return the comment text, an optional comment whose
        // accompany record becomes playingAudio, and an isBack flag that closes this screen.
        if (requestCode == 2 || requestCode == 1) {
            replying = false;
            if (data != null) {
                lastComment = data.getStringExtra("comment");
                boolean isBack = data.getBooleanExtra("isBack", false);
                Comment reply = (Comment) data.getSerializableExtra("commentEntity");

                if (reply != null) {
                    if (reply.getAccompanyRecord() != null) {
                        playingAudio = reply.getAccompanyRecord();
                    }
                }
                if (isBack) {
                    closeActivity();
                }
            }
        } else if (requestCode == 3) {
            // Code 3 refetches the post, which rebinds the header and scrolls back to the top.
            loadPost();
        } else if (requestCode == 4) {
            boolean payResult = data.getBooleanExtra("payResult", false);
            // After a successful payment, the audio URL is fetched again for the current record,
            // and an event carrying postId is posted on the default EventBus for any subscribers.
            if (payResult && playingAudio != null) {
                loadAudioUrl(playingAudio.getId());
                ApiResponse response = new ApiResponse("UPDATEPOST_TAROT");
                response.put("postId", postId);
                EventBus.getDefault().post(response);
            }
        }
    }
}
