/*
 * Composes a forum post (text, an image grid or one video) and then either submits it through
 * PostForumService or, for tarot-style asks, submits it and then takes payment. onCreate reads the
 * draft ForumEntity from intent extras or an intent JSON payload, and notifyPaySuccess wires the
 * views. The text watchers, pickers and delete buttons keep forumEntity's type, content and images
 * in step with the screen. Ordinary posts go through onNextClicked to a confirm dialog or a circle
 * chooser, then startPostService and openPostDetail. Tarot posts start the service and wait for an
 * EventBus "updatepost" ApiResponse carrying orderId and payValue; requestAsk then fetches payment
 * items for showPayDialog, and onActivityResult routes picker, recharge and wallet-pay results.
 */
package com.evlarix.bsbdj;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.models.Album;
import com.evlarix.bsbdj.adapter.EmotionPagerAdapter;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.QiniuUploadResp;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.ForumEntity;
import com.evlarix.bsbdj.entity.EventMatcher;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.fragement.EmotiomComplateFragment;
import com.evlarix.bsbdj.fragement.EmotionFragmentFactory;
import com.evlarix.bsbdj.service.PostForumService;
import com.evlarix.bsbdj.utils.Constants;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.InputHelper;
import com.evlarix.bsbdj.utils.KeyboardListener;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.TimeUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;
import com.evlarix.bsbdj.view.MyGridView;
import com.evlarix.bsbdj.view.MyListView;
import com.evlarix.bsbdj.view.NoHorizontalScrollerViewPager;
import com.evlarix.bsbdj.view.EmotionPanel;
import com.evlarix.stat.EventTracker;

import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostingForumActivity extends BasePayActivity {

	RelativeLayout videoLayout;
	@BindView(R.id.root_view)
	LinearLayout rootView;

	@BindView(R.id.choose_media_layout)
	LinearLayout chooseMediaLayout;
	@BindView(R.id.media_layout)
	LinearLayout mediaLayout;

	@BindView(R.id.tv_next)
	TextView tvNext;

	@BindView(R.id.tv_address)
	TextView tvAddress;

	@BindView(R.id.tv_title)
	TextView tvTitle;

	@BindView(R.id.et_title)
	EditText etTitle;
	@BindView(R.id.et_content)
	EditText etContent;
	@BindView(R.id.media_divider)
	View mediaDivider;
	@BindView(R.id.ll_emotion_layout)
	LinearLayout ll_emotion_layout;

	@BindView(R.id.title_divider)
	View titleDivider;

	@BindView(R.id.iv_emoji)
	ImageView ivEmoji;
	@BindView(R.id.iv_image)
	ImageView ivImage;
	@BindView(R.id.iv_video)
	ImageView ivVideo;

	@BindView(R.id.content_layout)
	LinearLayout contentLayout;

	@BindView(R.id.anonymous_layout)
	LinearLayout anonymousLayout;

	@BindView(R.id.set_view_permission_view)
	LinearLayout setViewPermissionView;

	@BindView(R.id.viewPager)
	NoHorizontalScrollerViewPager viewPager;

	@BindView(R.id.iv_back)
	ImageView ivBack;

	@BindView(R.id.tv_hide_name)
	TextView tvHideName;

	@BindView(R.id.anonymous_toggle)
	ToggleButton anonymousToggle;

	@BindView(R.id.tv_permisson_hint)
	TextView tvPermissonHint;
	@BindView(R.id.location_layout)
	LinearLayout locationLayout;

	/**
	 * Views inside the inflated video item; showVideo assigns them only when it first builds
	 * videoItemView, so they stay null until a video is shown.
	 */
	private ImageView videoDeleteButton;
	private ImageView videoSnapView;
	private TextView videoDurationText;
	private ImageView agreementCheck;
	private TextView agreementText;

	private MyGridView mediaGrid;

	/**
	 * Created lazily by showImageGrid and handed whatever list forumEntity.getImages() returns, so
	 * its delete handler edits that list.
	 */
	private ImageGridAdapter imageAdapter;

	private ForumEntity forumEntity;

	/**
	 * Snapshot of forumEntity's type, taken once in notifyPaySuccess after a possible downgrade;
	 * later media changes update only forumEntity.getType(), so the next-click checks read both.
	 */
	private int type;

	/**
	 * True until the give-up prompt has been shown once; after that, closing the pay dialog only
	 * dismisses it.
	 */
	private boolean giveUpShown = true;
	/**
	 * Set from a pay item's "amount" divided by 100 when that item's branch is tapped.
	 */
	private double walletBalance;
	/**
	 * Price taken from the updatepost event's integer payValue divided by 100; for example 990
	 * becomes 9.9. It stays 0 if no event has parsed.
	 */
	private double payAmount;
	/**
	 * Written by every PayItemClickListener constructor and read after the recharge screen returns
	 * (request code 5) to continue to wallet pay.
	 */
	private double pendingPayValue;
	/**
	 * Intent from the most recent startPostService call; onDestroy passes it to stopServiceCompat.
	 */
	private Intent serviceIntent;
	/**
	 * State of the video agreement check; while false, a type 3 post stops at the next-click
	 * checks.
	 */
	private boolean agreementChecked = true;
	/**
	 * Tag sent with billing, recharge and payment requests. An "r" extra or JSON "r" value is put
	 * in front with an underscore, so "push" gives "push_postingForum"; when both are present the
	 * source gets two prefixes.
	 */
	private String source = "postingForum";
	/**
	 * Prefix added to the content on the first startPostService call and then cleared, so a
	 * resubmit does not add it twice.
	 */
	private String configText;
	/**
	 * Order from the updatepost event; while empty, a tarot next tap resubmits the post and a pay
	 * item tap finishes the screen.
	 */
	private String orderId;
	private boolean fromTarot;
	private String circleTitle;
	private boolean addressExpanded = true;
	private boolean showAnonymous;
	private String hintContent;
	/**
	 * 1, 2 or 3 in the JSON payload make the post a tarot ask and pick the title in
	 * updateTarotTitle; 3 also makes a paid ask finish with RESULT_OK instead of opening the post
	 * detail.
	 */
	private int postStyle;
	private EmotionPanel emotionPanel;
	private InputHelper inputHelper;
	/**
	 * Picker state passed back to Matisse so reopening keeps the earlier selection; its
	 * "state_selection" list is trimmed when a grid image is deleted.
	 */
	private Album selectedAlbum;
	private Bundle matisseState;

	/**
	 * Post id from the updatepost event; openPostDetail sends it in preference to the whole
	 * entity.
	 */
	private String postId;

	/**
	 * EventBus result of the posting service. Only the tarot flow reacts, because only it waits
	 * for the server's order before going on.
	 */
	@Subscribe
	public void onEvent(ApiResponse result) {
		if (isFinishing())
			return;
		if (!fromTarot) {
			return;
		}
		// On success, contentEdited is cleared so the next tap reuses this order instead of
		// posting again. A missing or non-numeric payValue throws inside the try and leaves
		// payAmount as it was.
		if (EventMatcher.matches(result, "updatepost")) {
			this.contentEdited = false;
			orderId = result.getValue("orderId");
			postId = result.getValue("postId");
			try {
				int payValue = Integer.parseInt(result.getValue("payValue"));
				payAmount = (double) payValue / 100;
			} catch (Exception e) {
			}

			dismissProgressDialog();
			requestAsk();

		} else if (EventMatcher.matches(result, "UPDATEPOST_FAIL")) {
			// On failure the user can resubmit; the retry calls startPostService directly without
			// showing the progress dialog again.
			dismissProgressDialog();
			DialogHelper2.OnButtonClickListener mause=new DialogHelper2.OnButtonClickListener() {
				@Override
				public void onClick(int which) {
					startPostService();
				}
			};
			DialogUtils.showConfirmDialog(this, "提示", "发帖失败，是否重新提交?", "重新提交",mause,"取消",null);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Intent extras are read first and the JSON payload, when present, overrides them; with no
		// entity from either source the exit prompt is shown and setup stops before EventBus
		// registration or any view wiring.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_forum);
		ButterKnife.bind(this);

		forumEntity = (ForumEntity) getIntent().getSerializableExtra("ForumEntity");
		fromTarot = getIntent().getBooleanExtra("isFromTarot", false);
		showAnonymous = getIntent().getBooleanExtra("isShowAnonymous", false);
		circleTitle = getIntent().getStringExtra("circleTitle");
		hintContent = getIntent().getStringExtra("hintContent");
		configText = getIntent().getStringExtra("configText");
		// Without a "postStyle" extra, a tarot launch defaults to style 1 and any other launch to
		// 0.
		postStyle = getIntent().getIntExtra("postStyle", fromTarot ? 1 : 0);
		matisseState = getIntent().getBundleExtra("extra_result_bundle");
		selectedAlbum = getIntent().getParcelableExtra("extra_album");
		if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
			source = getIntent().getStringExtra("r") + "_" + source;
		}

		// The JSON payload can create the entity, set its circle and question fields, and seed
		// images.
		JSONObject json = getIntentJson();
		if (json != null) {
			if (forumEntity == null) {
				forumEntity = new ForumEntity();
			}
			forumEntity.setType(json.optInt("type"));
			forumEntity.setCircleId(json.optString("circleId"));
			forumEntity.setQuestionPostId(json.optString("postId"));
			forumEntity.setQuestionOperator(json.optString("operator"));
			if (json.has("images")) {
				JSONArray imageArray = json.optJSONArray("images");
				ArrayList<QiniuUploadResp> images = new ArrayList<QiniuUploadResp>();
				for (int i = 0; i < imageArray.length(); i++) {
					JSONObject imageJson = imageArray.optJSONObject(i);
					QiniuUploadResp img = new QiniuUploadResp();
					// The first seeded image is locked: the grid shows no delete icon for it, and
					// tarot deletions shift by one to skip it in the picker selection.
					if (i == 0) {
						img.setCanDel(false);
					}
					img.setUrl(imageJson.optString("url"));
					img.setWidth(imageJson.optInt("width"));
					img.setHeight(imageJson.optInt("height"));
					img.setOrientation(imageJson.optString("orientation"));
					images.add(img);
				}
				forumEntity.setImages(images);
			}

			if (!TextUtils.isEmpty(json.optString("r"))) {
				source = json.optString("r") + "_" + source;
			}
			// optInt returns 0 when "postStyle" is absent, which overwrites the extra and turns
			// fromTarot off, since only 1, 2 and 3 count as tarot.
			postStyle = json.optInt("postStyle");
			fromTarot = postStyle == 1 || postStyle == 2 || postStyle == 3;
			circleTitle = json.optString("circleName");
			configText = json.optString("prefix");
			hintContent = json.optString("placeholder");
			showAnonymous = json.optInt("isShowAnonymous") == 1;
			forumEntity.setIsAnonymous(json.optInt("isAnonymous"));
			if (fromTarot) {
				forumEntity.setFromSrc("taluo");
			}
		}
		// Guards every later use of forumEntity.
		if (forumEntity == null) {
			this.confirmExit();
			return;
		}
		// An exception from registration is swallowed, so the screen still opens.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
		// Runs only after forumEntity is known to be non-null; it fills the fields and attaches
		// all listeners.
		notifyPaySuccess();
	}

	/**
	 * Restores draft text, builds the emotion panel with a single emotion fragment, applies title,
	 * media and button states, then shows the type's media and sets the tarot or ordinary header.
	 */
	private void notifyPaySuccess() {

		if (!TextUtils.isEmpty(forumEntity.getTitle())) {
			etTitle.setText(forumEntity.getTitle());
		}
		if (!TextUtils.isEmpty(forumEntity.getContent())) {
			etContent.setText(forumEntity.getContent());
		}

		// The panel starts bound to etContent; the focus listeners below rebind it to whichever
		// field gains focus.
		emotionPanel = EmotionPanel.with(this).setEmotionLayout(ll_emotion_layout).bindToContent(contentLayout)
				.bindToEditText(etContent).bindToEmotionButton(ivEmoji).build();
		inputHelper = InputHelper.with(this);
		inputHelper.setEditText(etContent);
		EmotionFragmentFactory factory = EmotionFragmentFactory.getInstance();
		EmotiomComplateFragment emotionFragment = (EmotiomComplateFragment) factory.createFragment(1);
		ArrayList<Fragment> fragmentList = new ArrayList<>();
		fragmentList.add(emotionFragment);

		EmotionPagerAdapter emotionPagerAdapter = new EmotionPagerAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(emotionPagerAdapter);
		updateTitleVisibility();
		// This can downgrade a type 2 draft with no images to type 1, which must happen before
		// type is read two lines below.
		updateMediaVisibility();
		updateNextColor();
		anonymousLayout.setVisibility(showAnonymous ? View.VISIBLE : View.GONE);
		anonymousToggle.setChecked(forumEntity.getIsAnonymous() == 1 ? true : false);
		type = forumEntity.getType();
		// Type 2 shows the image grid and type 3 the video; type 1 leaves mediaLayout as inflated.
		switch (forumEntity.getType()) {
			case 2:
				etContent.setHint("说点什么");
				showImageGrid();
				break;
			case 3:
				etContent.setHint("说点什么");
				showVideo();
				break;
			default:
				break;
		}

		// The content box is 115dp tall for tarot asks and 65dp otherwise; the params are applied
		// once both branches and the hint are done.
		LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) etContent.getLayoutParams();
		if (fromTarot) {

			contentParams.height = AppUtils.dipToPx(this, 115);
			updateTarotTitle();
		} else {
			contentParams.height = AppUtils.dipToPx(this, 65);
			if (!TextUtils.isEmpty(circleTitle)) {
				tvTitle.setText("发布到" + circleTitle + "社区");
			}
			// A known circle changes the button text, because onNextClicked then goes to the
			// confirm dialog instead of the chooser.
			if (!TextUtils.isEmpty(forumEntity.getCircleId())) {
				tvNext.setText(getResources().getString(R.string.forum_text_next));
			}
		}

		if (!TextUtils.isEmpty(hintContent)) {
			etContent.setHint(hintContent);
		}
		etContent.setLayoutParams(contentParams);

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmExit();
			}
		});

		tvNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Content is trimmed by the watcher, so whitespace doesn't count toward the
				// 10-character minimum.
				if (fromTarot && (TextUtils.isEmpty(forumEntity.getContent()) || forumEntity.getContent().length() < 10)) {
					showShortToast("帖子内容不得少于10字");
					etContent.requestFocus();
					return;
				}

				// Checks the snapshot and the current type, so a draft that began as text or fell
				// back to text is still validated. The order is content present, title present if
				// visible, content at least 20 characters, title at least 4.
				if (type == 1 || forumEntity.getType() == 1) {
					if (TextUtils.isEmpty(forumEntity.getContent())) {
						showShortToast("请输入内容");
						etContent.requestFocus();
						return;
					}
					if (etTitle.getVisibility() == View.VISIBLE && TextUtils.isEmpty(forumEntity.getTitle())) {
						showShortToast("请输入标题");
						etTitle.requestFocus();
						return;
					}
					if (forumEntity.getContent().length() < 20) {
						showShortToast("帖子内容不得少于20字");
						etContent.requestFocus();
						return;
					}
					if (etTitle.getVisibility() == View.VISIBLE && forumEntity.getTitle().length() < 4) {
						showShortToast("标题不得少于4个字");
						etTitle.requestFocus();
						return;
					}
				}
				if (type == 3 && !agreementChecked) {
					showShortToast("发布前三思而后行请阅读上传须知");
					return;
				}
				if (fromTarot) {
					MobclickAgent.onEvent(PostingForumActivity.this, "taluo_ask");
					// A change since the last server success, or no order yet, means the post must
					// be sent again; otherwise the existing order goes straight to billing.
					if (contentEdited || TextUtils.isEmpty(orderId)) {
						showDefaultProgressDialog();
						startPostService();
					} else {
						requestAsk();
					}
				} else {
					onNextClicked();
				}

			}
		});

		tvAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addressExpanded = !addressExpanded;

			}
		});

		// When the keyboard hides while the emotion panel is not open, the emoji button gets its
		// plain icon back.
		new KeyboardListener(rootView).setListener(new KeyboardListener.KeyboardCallback() {
			@Override
			public void onKeyboardHidden() {
				if (!emotionPanel.isEmotionShowing()) {
					ivEmoji.setImageResource(R.drawable.icon_emoji_black);
				}
			}

			@Override
			public void onKeyboardShown(int height) {

			}
		});

		etTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// At 30 characters this only shows a toast; the text is not cut here.
				if (etTitle.getText().length() >= 30) {
					showShortToast("标题不能超过30字");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (forumEntity != null) {
					// The entity holds the trimmed title, which the next-click checks and
					// updateNextColor read.
					forumEntity.setTitle(s.toString().trim());
				}
				updateNextColor();
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etContent.getText().length() >= 4000) {
					showShortToast("内容不能超过4000字");
				}
			}

			// Every content edit sets contentEdited, which makes a tarot next tap resubmit instead
			// of reusing orderId.
			@Override
			public void afterTextChanged(Editable s) {
				if (forumEntity != null) {
					contentEdited = true;
					forumEntity.setContent(s.toString().trim());
				}
				updateNextColor();
			}
		});

		// Focus moves the emotion panel and the input helper to the title; setTitleFocused(true)
		// is set here and not reset by the content listener.
		etTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (emotionPanel != null) {
						emotionPanel.bindToEditText(etTitle);
						inputHelper.setEditText(etTitle);
						emotionPanel.setTitleFocused(true);
					}
				}
			}
		});

		etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					if (emotionPanel != null) {
						emotionPanel.bindToEditText(etContent);
						inputHelper.setEditText(etContent);
					}
				}
			}
		});

		// Changing anonymity counts as an edit, so a tarot ask is posted again with the new flag.
		anonymousToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				contentEdited = true;
				forumEntity.setIsAnonymous(isChecked ? 1 : 0);
			}
		});

		ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickImage();
			}
		});

		ivVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickVideo();
			}
		});

	}

	/**
	 * postStyle values other than 1, 2 and 3 leave the header text unchanged; the hide-name and
	 * next texts are always replaced.
	 */
	private void updateTarotTitle() {
		switch (postStyle) {
			case 1:
				tvTitle.setText(getResources().getString(R.string.forum_title_tarot));
				break;
			case 2:
				tvTitle.setText("追问");
				break;
			case 3:
				tvTitle.setText("向TA提问");
				break;
		}
		tvHideName.setText(getResources().getString(R.string.hidename_text_ask));
		tvNext.setText(getResources().getString(R.string.forum_text_next_tarot));
	}

	/**
	 * Type 1 shows the title field and its divider, 2 and 3 hide them, and other types leave them
	 * as they are.
	 */
	private void updateTitleVisibility() {
		if (forumEntity == null)
			return;
		switch (forumEntity.getType()) {
			case 2:
			case 3:
				etTitle.setVisibility(View.GONE);
				titleDivider.setVisibility(View.GONE);
				break;
			case 1:
				etTitle.setVisibility(View.VISIBLE);
				titleDivider.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}

	}

	/**
	 * Picker buttons follow the media type. Type 2 with 0 images falls back to a text post with
	 * both pickers; 1 to 8 images keep only the image picker; 9 hide both. Deleting the last grid
	 * image therefore turns the draft into type 1.
	 */
	private void updateMediaVisibility() {
		if (forumEntity == null)
			return;
		switch (forumEntity.getType()) {
			case 2:

				if (forumEntity.getImages().size() == 0) {
					forumEntity.setType(1);
					mediaDivider.setVisibility(View.VISIBLE);
					chooseMediaLayout.setVisibility(View.VISIBLE);
					ivImage.setVisibility(View.VISIBLE);
					ivVideo.setVisibility(View.VISIBLE);
					updateNextColor();
					return;
				}

				if (forumEntity.getImages().size() < 9) {
					mediaDivider.setVisibility(View.VISIBLE);
					chooseMediaLayout.setVisibility(View.VISIBLE);
					ivImage.setVisibility(View.VISIBLE);
					ivVideo.setVisibility(View.GONE);
				} else {

					ivImage.setVisibility(View.GONE);
					ivVideo.setVisibility(View.GONE);
				}

				break;
			case 3:
				updateNextColor();
				ivImage.setVisibility(View.GONE);
				ivVideo.setVisibility(View.GONE);
				break;
			case 1:
				mediaDivider.setVisibility(View.VISIBLE);
				chooseMediaLayout.setVisibility(View.VISIBLE);
				ivImage.setVisibility(View.VISIBLE);
				ivVideo.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a 5-column grid and its adapter on first use, then swaps the grid in as mediaLayout's
	 * only child.
	 */
	private void showImageGrid() {
		if (forumEntity == null)
			return;
		if (mediaGrid == null) {
			mediaGrid = new MyGridView(PostingForumActivity.this);
			mediaGrid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			mediaGrid.setHorizontalSpacing(AppUtils.dipToPx(this, 10));
			mediaGrid.setVerticalSpacing(AppUtils.dipToPx(this, 10));
			mediaGrid.setNumColumns(5);
		}
		if (imageAdapter == null) {
			imageAdapter = new ImageGridAdapter();
			mediaGrid.setAdapter(imageAdapter);
		}
		imageAdapter.setImages(forumEntity.getImages());
		mediaLayout.removeAllViews();
		mediaLayout.addView(mediaGrid);

	}

	private View videoItemView;

	/**
	 * Does nothing without a video path. It inflates the item once, takes the first frame as the
	 * thumbnail and reads the duration, then saves the frame to a file as the entity's snapshot.
	 */
	private void showVideo() {
		if (forumEntity == null || TextUtils.isEmpty(forumEntity.getVideo())) {
			return;
		}
		if (videoItemView == null) {
			videoItemView = View.inflate(this, R.layout.item_forum_video, null);
			videoSnapView = (ImageView) videoItemView.findViewById(R.id.iv_img);
			videoDeleteButton = (ImageView) videoItemView.findViewById(R.id.iv_close);
			videoDurationText = (TextView) videoItemView.findViewById(R.id.tv_video_duration);
			agreementCheck = (ImageView) videoItemView.findViewById(R.id.iv_check);
			agreementText = (TextView) videoItemView.findViewById(R.id.tv_agreement);
			videoLayout = (RelativeLayout) videoItemView.findViewById(R.id.videoLayout);
			agreementText.setText((Html.fromHtml("已阅读<font color='#ff3939'>用户上传须知</font>")));
		}
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		retr.setDataSource(forumEntity.getVideo());
		Bitmap bitmap = retr.getFrameAtTime();
		videoSnapView.setImageBitmap(bitmap);
		String dur = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		try {
			// Errors from releasing the retriever are ignored.
			retr.release();
		} catch (Exception e) {
		}
		try {
			// Duration comes in milliseconds; 125000 becomes 125 seconds and displays as "02:05".
			// If the metadata is missing, parseLong throws and the duration, videoMins and
			// snapshot are all skipped.
			videoDurationText.setText(DateUtils.formatElapsedTime(Long.parseLong(dur) / 1000));
			forumEntity.setVideoMins(Long.parseLong(dur) / 1000);
			String path = AppUtils.saveBitmapToFile(bitmap);
			QiniuUploadResp snap = new QiniuUploadResp();
			snap.setUrl(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decoding bounds only gives the saved file's width and height without loading its
			// pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			snap.setWidth(options.outWidth);
			snap.setHeight(options.outHeight);
			forumEntity.setVideoSnap(snap);
		} catch (Exception e) {
		}
		videoDeleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Removing the video clears the view and returns the entity to type 1; the video
				// path is left on the entity.
				mediaLayout.removeAllViews();
				forumEntity.setType(1);
				updateNextColor();
				updateMediaVisibility();
			}
		});
		videoItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PostingForumActivity.this, PLMediaPlayerActivity.class);
				intent.putExtra("videoPath", forumEntity.getVideo());
				intent.putExtra("path", "video_preview");
				startActivity(intent);
			}
		});
		agreementText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PostingForumActivity.this, WebBrowserActivity.class);
				intent.putExtra("url", "https://m.forum-host.example/hd/video/agreement");
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
		});
		agreementCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggling swaps the check drawable; agreementChecked is what the next-click check
				// reads.
				agreementChecked = !agreementChecked;
				agreementCheck.setBackgroundResource(
						agreementChecked ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
			}
		});
		mediaLayout.removeAllViews();
		mediaLayout.addView(videoItemView);
	}

	/**
	 * Grey marks a text post that is missing content, or missing a visible title; every other case
	 * is red. Taps are still checked in the click handler whatever the color.
	 */
	private void updateNextColor() {
		if (forumEntity.getType() == 1 && (TextUtils.isEmpty(forumEntity.getContent())
				|| (etTitle.getVisibility() == View.VISIBLE && TextUtils.isEmpty(forumEntity.getTitle())))) {
			tvNext.setTextColor(getResources().getColor(R.color.grey_main));
		} else {
			tvNext.setTextColor(getResources().getColor(R.color.red));
		}

	}

	/**
	 * A known circle name and id lead to the confirm dialog; otherwise ChooseCircleActivity gets
	 * the entity under request code 4, and an OK result finishes this screen.
	 */
	private void onNextClicked() {

		if (StringUtils.isNotEmpty(circleTitle) && StringUtils.isNotEmpty(forumEntity.getCircleId())) {
			showCircleDialog(circleTitle);
		} else {
			Intent intent = new Intent();
			intent.setClass(PostingForumActivity.this, ChooseCircleActivity.class);
			intent.putExtra("ForumEntity", forumEntity);
			startActivityForResult(intent, 4);
		}

	}

	private Dialog circleDialog;

	/**
	 * Full-screen dimmed dialog built once and reused; the title and button listeners are set
	 * again on every call.
	 */
	private void showCircleDialog(final String title) {
		if (circleDialog == null) {
			circleDialog = new Dialog(PostingForumActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
			WindowManager.LayoutParams params = circleDialog.getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.x = 0;
			params.y = 0;
			params.gravity = Gravity.CENTER;
			params.dimAmount = 0.7f;
			circleDialog.getWindow().setAttributes(params);
			circleDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			circleDialog.setContentView(R.layout.dialog_post_forum);
			circleDialog.setCanceledOnTouchOutside(false);
		}
		TextView tv_title = (TextView) circleDialog.findViewById(R.id.tv_circle);
		tv_title.setText(title);
		circleDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				circleDialog.dismiss();

			}
		});
		circleDialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Taps within 500ms of the last one are refused, so the post is not started twice.
				if (AppUtils.isRapidRepeat(500)) {
					showShortToast("请不要重复点击");
					return;
				}
				circleDialog.dismiss();
				// This path only runs for non-tarot posts, where onEvent never sets postId, so
				// openPostDetail passes the entity.
				startPostService();
				openPostDetail();
			}
		});
		if (!circleDialog.isShowing()) {
			circleDialog.show();
		}
	}

	/**
	 * A non-empty configText is joined to the front of the content: "A" with "bc" becomes "Abc".
	 * The entity and the fromTarot flag travel to the service in the intent.
	 */
	private void startPostService() {
		serviceIntent = new Intent(PostingForumActivity.this, PostForumService.class);

		if (!TextUtils.isEmpty(configText)) {
			forumEntity.setContent(configText + forumEntity.getContent());
			configText = "";
		}
		serviceIntent.putExtra("fromTarot", fromTarot);
		serviceIntent.putExtra("ForumEntity", forumEntity);

		AppUtils.startServiceCompat(serviceIntent);
	}

	/**
	 * Opens the detail screen by postId when known, else with the entity, then reports RESULT_OK
	 * and closes this screen.
	 */
	private void openPostDetail() {
		Intent intent = new Intent();
		intent.setClass(PostingForumActivity.this, PostsDetailActivity.class);
		if (!TextUtils.isEmpty(postId)) {
			intent.putExtra("postId", postId);
		} else {
			intent.putExtra("ForumEntity", forumEntity);
		}
		startActivity(intent);
		setResult(RESULT_OK);
		finish();
	}

	private Dialog payDialog;

	/**
	 * Asks the server for the "ask" billing items. Success shows the pay dialog with payAmount; an
	 * error shows a toast and a retry prompt that calls this method again.
	 */
	private void requestAsk() {
		if (isFinishing())
			return;
		ApiClient.getBillingConfig("ask", source, new ResultCallback2<ApiResponse>() {
			@Override
			public void onSuccess(int statusCode, ApiResponse response) {
				dismissProgressDialog();
				if (isFinishing())
					return;
				JSONObject json = response.getJson();
				showPayDialog(payAmount, json.optJSONArray("items"));
			}

			@Override
			public void onError(ApiException exception) {
				dismissProgressDialog();
				showShortToast(exception.getMessage());
				showRetryDialog(exception.getMessage());
			}

			@Override
			public void onStart() {
			}
		});

	}

	private void showRetryDialog(String message) {
		// A null message falls back to the default resubmit text.
		DialogUtils.showConfirmDialog(this, "提示", (message == null ? "发帖失败，是否重新提交?" : message), "重新提交", which -> onRetryClick(which), "取消", null);
	}

	private void onRetryClick(int which) {
		requestAsk();
	}

	/**
	 * The dialog and its back, close and explain listeners are built on the first call only, so
	 * those listeners keep that first call's amount and items. The payment list gets a new adapter
	 * on every call.
	 */
	private void showPayDialog(final double amount, JSONArray items) {
		if (payDialog == null) {

			payDialog = new Dialog(PostingForumActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
			WindowManager.LayoutParams params = payDialog.getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.x = 0;
			params.y = 0;
			params.gravity = Gravity.CENTER;
			params.dimAmount = 0.7f;
			payDialog.getWindow().setAttributes(params);
			payDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			payDialog.setContentView(R.layout.dialog_forum_pay);
			payDialog.setCanceledOnTouchOutside(false);
			ImageView iv_forum_pay_close = (ImageView) payDialog.findViewById(R.id.iv_close);
			final TextView tv_explain = (TextView) payDialog.findViewById(R.id.tv_explain);

			payDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back and the close icon both go through the give-up prompt instead of
					// closing straight away.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						showGiveUpDialog(amount, items);
						return true;
					} else {
						return false;
					}
				}
			});
			iv_forum_pay_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showGiveUpDialog(amount, items);

				}
			});
			tv_explain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Tapping the explanation replaces it with the full text and removes its
					// icons.
					tv_explain.setText("为了更好的提供服务，"
							+ "针对您的问题及时给出参考建议，我们组建了塔罗达人团队，通过塔罗牌牌意的暗示，他们会给出线索，有问必答，有求必应。");
					tv_explain.setTextColor(getResources().getColor(R.color.dark_light));
					tv_explain.setCompoundDrawables(null, null, null, null);

				}
			});
		}
		MyListView list = (MyListView) payDialog.findViewById(R.id.list_pay);
		PayChannelAdapter adapter = new PayChannelAdapter(amount, items);
		list.setAdapter(adapter);
		if (!payDialog.isShowing()) {
			payDialog.show();
		}

	}

	/**
	 * Always dismisses the pay dialog. On the first time only, a prompt lets the user reopen it;
	 * choosing give up, or any later close, leaves it closed with this screen still open.
	 */
	private void showGiveUpDialog(final double amount, final JSONArray items) {
		payDialog.dismiss();
		if (!giveUpShown) {
			return;
		}
		giveUpShown = false;
		DialogUtils.showConfirmDialog(this,  ChineseConverter.convert("提示"),  ChineseConverter.convert("您与答案只有一步之遥，真的要放弃吗?"),  ChineseConverter.convert("想知道答案"), which -> onGiveUpConfirm(amount, items, which),  ChineseConverter.convert("放弃"), null);
	}

	private void onGiveUpConfirm(double amount, JSONArray items, int which) {
		showPayDialog(amount, items);
	}

	/**
	 * Opens recharge with a value of 30 under request code 5; onActivityResult then goes on to
	 * wallet pay.
	 */
	private void goRecharge() {
		Intent intent = new Intent(this, RechargeActivity.class);
		intent.putExtra("value", 30);
		intent.putExtra("r", source);
		startActivityForResult(intent, 5);
	}

	/**
	 * Wallet payment of the current order under request code 6; its "payResult" extra picks
	 * success or failure handling.
	 */
	public void goWalletPay(double payValue) {
		Intent intent = new Intent(this, WalletPayActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("payValue", payValue);
		startActivityForResult(intent, 6);
	}

	/**
	 * Success handling after payment: closes the pay dialog and shows a toast. Style 3 returns
	 * RESULT_OK and closes; other styles open the post detail.
	 */
	@Override
	public void resetScreenOrientation() {
		MobclickAgent.onEvent(this, "taluopaysuccess");
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
		}
		showShortToast("支付成功");
		if (postStyle == 3) {
			setResult(RESULT_OK);
			finish();
		} else {
			openPostDetail();
		}
	}

	/**
	 * Failure handling only shows a toast; the order and screen stay as they are, so the user can
	 * try again.
	 */
	@Override
	public void isTranslucentActivity() {
		showShortToast("支付失败请重试");
	}

	/**
	 * Set by text, anonymity, picker and delete changes and cleared by a successful updatepost
	 * event; it decides whether a tarot tap posts again.
	 */
	private boolean contentEdited;

	/**
	 * Opens the previewer at the tapped grid position with the entity's image list, then records
	 * the view.
	 */
	private void openPreview(int position) {
		Intent intent = new Intent();
		intent.setClass(this, ForumPreviewActivity.class);
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("imgs", forumEntity.getImgs());

		startActivity(intent);
		reportImageView();
	}

	/**
	 * Sends one "viewImg" stats record when a user profile exists; without one, or if building the
	 * JSON throws before the record is added, an empty array is sent.
	 */
	private void reportImageView() {
		UserProfile userProfile = MyApplication.getInstance().getUserProfile();
		JSONArray array = new JSONArray();
		if (userProfile != null) {
			try {
				JSONObject dataBean = new JSONObject();
				dataBean.put("type", 3);

				JSONObject data = new JSONObject();
				EventTracker.addCommonParams(data);
				data.put("uid", MyApplication.getInstance().getUserInfo().getUid());
				data.put("time", TimeUtils.formatTime(System.currentTimeMillis() / 1000));
				data.put("category", "community_event");
				data.put("name", "viewImg");

				JSONObject params = new JSONObject();
				params.put("p", Constants.PLATFORM);
				dataBean.put("path", "img_preview");
				params.put("cityId", UserPrefs.getCity(getApplicationContext()).getId());
				data.put("params", params);
				dataBean.put("data", data);
				array.put(dataBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ApiClient.reportStats(array, null);
	}

	/**
	 * Opening the picker counts as an edit. Tarot asks allow 8 picks, leaving room for the locked
	 * first image; others allow 9. The saved state restores the earlier selection, and the result
	 * comes back as request code 1.
	 */
	private void pickImage() {
		contentEdited = true;
		Matisse.from(this).choose(MimeType.ofImage(), false).countable(true)
				.originalEnable(false).capture(true)
				.maxSelectable(fromTarot ? 8 : 9).captureStrategy(new CaptureStrategy(true, "com.evlarix.bsbdj.fileprovider"))
				.gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size)).restrictOrientation(1)
				.thumbnailScale(0.85f).imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine()).forResult(1, matisseState);

	}

	/**
	 * Single video pick under request code 2; no earlier selection is restored.
	 */
	private void pickVideo() {
		Matisse.from(this).choose(MimeType.ofVideo(), false).countable(true)
				.originalEnable(false).capture(true)
				.maxSelectable(1).captureStrategy(new CaptureStrategy(true, "com.evlarix.bsbdj.fileprovider"))
				.gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size)).restrictOrientation(1)
				.thumbnailScale(0.85f).imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine()).forResult(2);

	}

	/**
	 * Finishes only when the user confirms; dismissing keeps the draft.
	 */
	private void confirmExit() {
		DialogHelper2.OnButtonClickListener cancel = new DialogHelper2.OnButtonClickListener() {
			@Override
			public void onClick(int which) {
				finish();
			}
		};
		DialogUtils.showConfirmDialog(this, "<br/>退出此次编辑？<br/>",cancel);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always caught and routed to the exit prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private class ImageViewHolder {
		RelativeLayout imgLayout, addLayout;
		ImageView imgView, delView;
	}

	/**
	 * Grid over the draft images plus one add tile while there is room: 3 images give 4 cells with
	 * the add tile last, and 9 images give 9 cells with no add tile.
	 */
	private class ImageGridAdapter extends BaseAdapter {
		private List<QiniuUploadResp> images;

		public ImageGridAdapter() {
			super();
			images = new ArrayList<QiniuUploadResp>();
		}

		public void setImages(List<QiniuUploadResp> images) {
			if (images == null) {
				return;
			}
			this.images = images;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return images.size() < 9 ? images.size() + 1 : 9;
		}

		@Override
		public Object getItem(int arg0) {
			return images.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ImageViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(PostingForumActivity.this, R.layout.grid_forum_img, null);
				holder = new ImageViewHolder();
				holder.addLayout = (RelativeLayout) convertView.findViewById(R.id.addLayout);
				holder.imgLayout = (RelativeLayout) convertView.findViewById(R.id.imgLayout);
				holder.imgView = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.delView = (ImageView) convertView.findViewById(R.id.iv_del);
				convertView.setTag(holder);
			} else {
				holder = (ImageViewHolder) convertView.getTag();
			}
			// Positions below the image count show an image; the remaining cell is the add tile.
			if (position < images.size()) {
				holder.addLayout.setVisibility(View.GONE);
				holder.imgLayout.setVisibility(View.VISIBLE);
				String path = images.get(position).getUrl();
				Glide.with(PostingForumActivity.this).load(path).placeholder(R.drawable.default_img).centerCrop().into(holder.imgView);
				holder.delView.setVisibility(images.get(position).isCanDel() ? View.VISIBLE : View.GONE);
				holder.imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openPreview(position);
					}
				});
				holder.delView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Deleting also trims the picker selection so reopening the picker matches
						// the grid. In a tarot grid the locked first image is not in the
						// selection, so grid position 2 removes selection index 1.
						if (images.get(position).isCanDel()) {
							contentEdited = true;
							if (matisseState != null) {
								ArrayList selected = matisseState
										.getParcelableArrayList("state_selection");
								if (fromTarot) {
									// the first tarot image is fixed and not part of the picker selection
									if (position <= selected.size()) {
										selected.remove(position - 1);
									}

								} else {

									if (position < selected.size()) {
										selected.remove(position);
									}
								}

							}
							// After removal, updateMediaVisibility may turn the post back to text
							// when no images are left.
							images.remove(position);
							updateMediaVisibility();
							notifyDataSetChanged();
						} else {
							// Locked images show a toast instead of being deleted.
							showShortToast("需要截图才能获得大神解读哦");
						}

					}
				});

			} else {
				holder.addLayout.setVisibility(View.VISIBLE);
				holder.imgLayout.setVisibility(View.GONE);
				holder.addLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pickImage();
					}
				});

			}
			return convertView;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils.stopServiceCompat(serviceIntent);
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Payment choices from the billing response; null items give an empty list. Each row is
	 * inflated fresh, not recycled.
	 */
	class PayChannelAdapter extends BaseAdapter {
		private JSONArray payItems;
		private double amount;

		public PayChannelAdapter(double amount, JSONArray items) {
			payItems = new JSONArray();
			this.amount = amount;
			if (items != null) {
				payItems = items;
			}

		}

		@Override
		public int getCount() {
			Log.e("hongbao", "getCount: " + payItems.length());
			return payItems.length();
		}

		@Override
		public Object getItem(int position) {
			return payItems.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = getLayoutInflater().inflate(R.layout.pay_item_fragment, null);
			JSONObject item = payItems.optJSONObject(position);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView tv_amount = (TextView) convertView.findViewById(R.id.subTitle);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			ImageView tv_check = (ImageView) convertView.findViewById(R.id.check);
			final ImageView line_long = (ImageView) convertView.findViewById(R.id.line_long);
			LinearLayout ll_gray_long = (LinearLayout) convertView.findViewById(R.id.icons);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
			params.leftMargin = 0;
			img.setLayoutParams(params);
			tv_check.setVisibility(View.GONE);
			line_long.setVisibility(View.VISIBLE);
			title.setText(item.optString("name"));
			// Items with payType 28 show a balance (the item amount divided by 100) marked
			// sufficient or short against the price; for example 500 gives 5.0, which is short of
			// 9.9.
			if (item.optInt("payType") == 28) {
				double balance = item.optDouble("amount") / 100;
				if (balance >= amount) {
					tv_amount.setText("余额：¥" + balance);
				} else {
					tv_amount.setText("余额不足：¥" + balance);
				}
			} else {
				tv_amount.setText("");
			}
			Glide.with(PostingForumActivity.this).load(item.optString("icon")).dontAnimate().into(img);
			convertView.setOnClickListener(new PayItemClickListener(amount, item));
			return convertView;
		}

	}

	/**
	 * The constructor writes the activity's pendingPayValue, so the last row built supplies the
	 * amount used after recharge. Its own payAmount field hides the activity field of the same
	 * name.
	 */
	class PayItemClickListener implements View.OnClickListener {
		private JSONObject payItem;
		private double payAmount;

		public PayItemClickListener(double amount, JSONObject item) {
			pendingPayValue = amount;
			payAmount = amount;
			payItem = item;
		}

		@Override
		public void onClick(View v) {
			// Without an order nothing can be paid, so the screen closes.
			if (TextUtils.isEmpty(orderId)) {
				showShortToast("发帖失败");
				finish();
				return;
			}
			switch (payItem.optInt("payType")) {
				case 28:
					MobclickAgent.onEvent(PostingForumActivity.this, "taluo_show_pay", "wallet");
					walletBalance = payItem.optDouble("amount") / 100;
					// A short balance opens recharge and leaves the pay dialog open; a sufficient
					// one closes the dialog and pays from the wallet.
					if (walletBalance < payAmount) {
						goRecharge();
						return;
					}
					if (payDialog != null && payDialog.isShowing()) {
						payDialog.dismiss();
					}
					goWalletPay(payAmount);
					break;
				case 36:
					MobclickAgent.onEvent(PostingForumActivity.this, "taluo_show_pay", "weixin");
					requestWeChatH5Pay(orderId, source);
					break;
				case 12:
					MobclickAgent.onEvent(PostingForumActivity.this, "taluo_show_pay", "zhifubao");
					requestAlipayOrder(orderId, source);
					break;
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5) {
			if (payDialog != null && payDialog.isShowing()) {
				payDialog.dismiss();
			}
			goWalletPay(pendingPayValue);
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// Picked images make this a type 2 post; paths are appended, skipping any that
				// contains() already finds, and the album and picker state are kept for the next
				// pick.
				forumEntity.setType(2);
				ArrayList<QiniuUploadResp> images = forumEntity.getImages();
				if (images == null) {
					images = new ArrayList<QiniuUploadResp>();
				}
				List<String> result = Matisse.obtainPathResult(data);
				for (String filePath : result) {
					QiniuUploadResp uploadResp = new QiniuUploadResp();
					uploadResp.setUrl(filePath);
					if (!images.contains(uploadResp)) {
						images.add(uploadResp);
					}
				}
				forumEntity.setImages(images);
				selectedAlbum = data.getParcelableExtra("extra_album");
				matisseState = data.getBundleExtra("extra_result_bundle");
				showImageGrid();
				updateMediaVisibility();

			} else if (requestCode == 2) {
				// A picked video makes this a type 3 post; the first path and first Uri are stored
				// before showVideo reads the path.
				forumEntity.setType(3);
				List<String> video = Matisse.obtainPathResult(data);
				if (video != null && video.size() > 0) {
					forumEntity.setVideo(video.get(0));
				}
				List<Uri> videoUri = Matisse.obtainResult(data);
				if (videoUri != null && videoUri.size() > 0) {
					forumEntity.setVideoUri(videoUri.get(0).toString());
				}

				showVideo();
				updateMediaVisibility();

			} else if (requestCode == 4) {
				// The circle chooser returned OK, so this screen closes.
				finish();
			} else if (requestCode == 6) {
				// The wallet screen's "payResult" picks success or failure handling.
				boolean payResult = data.getBooleanExtra("payResult", false);
				if (payResult) {
					resetScreenOrientation();
				} else {
					isTranslucentActivity();
				}
			}
		}
	}

}
