/*
 * Renders the birthday detail page for one profile: the signed-in user's own profile when uuid is
 * empty, or another person's profile otherwise. The profile either arrives as an intent extra or
 * is fetched in loadProfile. showProfile then fills each section in turn, and several sections
 * start their own ApiClient requests whose callbacks write into views later. Fields such as
 * person, uuid, authToken, relations and numerologyState are shared between those callbacks and
 * the click listeners. Screens opened for a result come back through onActivityResult, where the
 * request code decides what to reload or reopen. Weixin binding runs as a chain: checkWeixinBind,
 * sendWeixinAuth, codeReceiver, loadWeixinToken, bindWeixin, fetchWeixinInfo.
 */
package com.evlarix.bsbdj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.bsbdj.manager.AddFriendManager;
import com.evlarix.bsbdj.account.LoginManager;
import com.evlarix.bsbdj.api.QiniuUploadResp;
import com.evlarix.bsbdj.api.parser.RelationItem;
import com.evlarix.bsbdj.api.parser.RelationListResp;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.CardListResp;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.BaikeResp;
import com.evlarix.bsbdj.calendar.SolarDate;
import com.evlarix.bsbdj.calendar.LunarText;
import com.evlarix.bsbdj.calendar.LunarCalendar;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.dao.BaikeCache;
import com.evlarix.bsbdj.dao.UserDao;
import com.evlarix.bsbdj.entity.Account2;
import com.evlarix.bsbdj.entity.UserSession;
import com.evlarix.bsbdj.entity.UserAccount;
import com.evlarix.bsbdj.entity.WeixinUserInfo;
import com.evlarix.bsbdj.entity.NumerologyInfo;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.entity.AstroPersonality;
import com.evlarix.bsbdj.entity.AstroInfo;
import com.evlarix.bsbdj.entity.BaikeEntry;
import com.evlarix.bsbdj.entity.Countdown;
import com.evlarix.bsbdj.network.FileCache;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.QiniuUploader;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class BirthdayDetailActivity extends BaseActivity {
    private static final String SHARE_DIR = Environment.getExternalStorageDirectory().toString()
            + "/365shengri/share/";
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.rl_luck)
    RelativeLayout luckyLayout;
    @BindView(R.id.tv_luck_title)
    TextView tvLuckyTitle;
    @BindView(R.id.rl_character)
    RelativeLayout characterLayout;
    @BindView(R.id.tv_character)
    TextView tvCharacter;
    @BindView(R.id.tv_character_text)
    TextView tvCharacterText;

    private final int modeDefault = 0;
    private final int modeAlt = 1;
    private final int modeLimit = 4;
    @BindView(R.id.action_divider)
    View actionDivider;
    @BindView(R.id.scrollLayout)
    ScrollView scrollLayout;

    private boolean hideEdit;
    /**
     * The profile being shown. It is set from the "person" extra in handleIntent or by the
     * loadProfile callbacks. When it is still null after handleIntent, a fetch starts; showProfile
     * finishes the activity if the fetch leaves it null.
     */
    private UserProfile person;
    /**
     * Null or empty means the page shows the user's own profile, which is what isSelf tests. It is
     * read from the "uuid" extra and can then be replaced by the uuid inside a deep link's JSON
     * "intent" parameter.
     */
    private String uuid;
    @BindView(R.id.lineWishes)
    View lineWishes;
    @BindView(R.id.wish_layout)
    RelativeLayout wishesLayout;
    @BindView(R.id.tv_refresh_card)
    TextView tvRefreshCard;
    @BindView(R.id.tv_fail_card)
    TextView tvFailCard;
    @BindView(R.id.list_card)
    RecyclerView listCard;
    @BindView(R.id.card_layout)
    LinearLayout cardLayout;
    /**
     * True when the profile came in the intent rather than from a fetch. initRelation hides the
     * relation section in that case.
     */
    private boolean hasPerson;
    /**
     * Read once per handleIntent from UserPrefs. It is only used as the cityId query value of the
     * cake-shop link in initGift.
     */
    private int cityId;
    private String source = "birthDetail";
    /**
     * Counts re-login attempts after error code 432, shared by both branches of loadProfile. Once
     * it reaches 3, a further 432 error only dismisses the dialog and shows the page. Nothing in
     * this class resets it.
     */
    private int retryCount;


    /**
     * Receives the broadcast registered in onCreate under the action "com.octinn.weixin" and hands
     * its "code" extra to loadWeixinToken. This is the step of the binding chain that continues
     * after sendWeixinAuth. A null intent is ignored.
     */
    private final BroadcastReceiver codeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String code = intent.getStringExtra("code");
            loadWeixinToken(code);
        }

    };
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivEdit)
    ImageView ivEdit;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.ivHot)
    ImageView ivHot;
    @BindView(R.id.ivGender)
    ImageView ivGender;
    @BindView(R.id.tvInfo1)
    TextView tvInfo1;
    @BindView(R.id.ivWish)
    ImageView ivWish;
    @BindView(R.id.ivLocation)
    ImageView ivLocation;
    @BindView(R.id.infoLayout)
    HorizontalScrollView infoLayout;
    @BindView(R.id.tvInfo)
    TextView tvInfo;
    @BindView(R.id.homeLayout)
    LinearLayout homeLayout;
    @BindView(R.id.tvHome)
    TextView tvHome;
    @BindView(R.id.feelLayout)
    LinearLayout feelLayout;
    @BindView(R.id.tvFeel)
    TextView tvFeel;
    @BindView(R.id.remarkLayout)
    LinearLayout remarkLayout;
    @BindView(R.id.tvRemark)
    TextView tvRemark;
    @BindView(R.id.user_layout)
    RelativeLayout userLayout;

    @BindView(R.id.rememberLayout)
    RelativeLayout rememberLayout;
    @BindView(R.id.tvRememberTitle)
    TextView tvRememberTitle;
    @BindView(R.id.tvRememberText)
    TextView tvRememberText;
    @BindView(R.id.tvBirthInfo1)
    TextView tvBirthInfo1;
    @BindView(R.id.tvBirthInfo2)
    TextView tvBirthInfo2;
    @BindView(R.id.tvAstroInfo)
    TextView tvAstroInfo;
    @BindView(R.id.tvZodiac)
    TextView tvZodiac;
    @BindView(R.id.constelLayout)
    LinearLayout constelLayout;
    @BindView(R.id.anniLayout)
    LinearLayout anniLayout;
    @BindView(R.id.relationLayout)
    LinearLayout relationLayout;
    @BindView(R.id.tvRelation)
    TextView tvRelation;
    @BindView(R.id.tvBaikeTitle)
    TextView tvBaikeTitle;
    @BindView(R.id.tvBaikeText)
    TextView tvBaikeText;
    @BindView(R.id.giftLayout)
    RelativeLayout giftLayout;
    @BindView(R.id.tvPresent)
    TextView tvPresent;
    @BindView(R.id.fateLayout)
    RelativeLayout fateLayout;
    @BindView(R.id.tvFateDetail)
    TextView tvFateDetail;
    @BindView(R.id.numerologyLayout)
    RelativeLayout numerologyLayout;
    @BindView(R.id.tvNumerologyText)
    TextView tvNumerologyText;
    @BindView(R.id.line_numerology)
    View lineNumerology;
    @BindView(R.id.tvFate)
    TextView tvFate;
    @BindView(R.id.baikeLayout)
    RelativeLayout baikeLayout;
    @BindView(R.id.ivEditLocation)
    CircleImageView avatar;

    @BindView(R.id.tv_gift)
    TextView tvGift;
    @BindView(R.id.actionLayout)
    LinearLayout actionLayout;
    @BindView(R.id.tvSms)
    TextView tvSms;
    @BindView(R.id.tvCard)
    TextView tvCard;
    @BindView(R.id.tvWishes)
    TextView tvWishes;
    /**
     * Created and registered in onCreate. sendWeixinAuth uses it to send the auth request.
     */
    private IWXAPI wxApi;
    /**
     * Empty until a session callback stores a token, either the retry path in loadProfile or
     * initRelation. showProfile calls initCharacter before initRelation, so on a first render
     * getPersonality receives whatever is stored at that moment, which can still be the empty
     * strings.
     */
    private String authToken = "";
    private String authSecret = "";
    /**
     * Account record that Weixin binding writes to. checkWeixinBind or loadWeixinToken fill it
     * from MyApplication when needed. bindWeixin and fetchWeixinInfo add or change accounts on it
     * and persist it through UserPrefs.saveUserAccount.
     */
    private UserAccount userProfile;


    /**
     * Window features must be requested before setContentView, which is why the first two calls
     * come before super.onCreate and layout inflation. The receiver is registered as not exported,
     * and onDestroy unregisters it. setupViews ends by calling handleIntent, so uuid is already
     * set when loadCards sends it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birth_detail);
        ButterKnife.bind(this);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        IntentFilter filter = new IntentFilter("com.octinn.weixin");
        registerReceiver(codeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        setupViews();
        loadCards();
    }

    private void setupViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listCard.setLayoutManager(manager);
        // The countdown list stays hidden and the placeholder layout stays visible until loadCards
        // gets a response and swaps them.
        listCard.setVisibility(View.GONE);
        cardLayout.setVisibility(View.VISIBLE);

        ivBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The edit icon opens the editor directly for the own profile. For anyone else it shows
        // the modify/delete menu.
        ivEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isSelf()) {
                    openEditor();
                } else {
                    showEditMenu();
                }

            }
        });
        // Opens the anniversary type screen for this profile. Taps are ignored until person has
        // loaded.
        anniLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (person == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(BirthdayDetailActivity.this,
                        AnniversaryTypeActivity.class);
                intent.putExtra("profileUuid", uuid);
                intent.putExtra("profileName", person.getName());
                startActivity(intent);
            }
        });
        // Refresh reruns setupViews, which re-reads the intent and reloads or re-renders the
        // profile. It then requests the cards again, so the whole page is rebuilt, not just the
        // card strip.
        tvRefreshCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setupViews();
                loadCards();
            }
        });
        // "isAdd" shows the rate dialog. Because setupViews also runs on refresh, the dialog can
        // show again on each refresh while the extra is present.
        boolean isAdd = getIntent().getBooleanExtra("isAdd", false);
        if (isAdd) {
            AppUtils.showRateDialog(BirthdayDetailActivity.this);
        }
        handleIntent();
    }

    private void handleIntent() {
        if (getIntent() != null) {
            // hideEdit is only stored here. The edit icon is hidden solely by "fromCloud".
            hideEdit = getIntent().getBooleanExtra("hideEdit", false);
            if (getIntent().getBooleanExtra("notification", false)) {
                HashMap<String, String> props = new HashMap<>();
                props.put("type", "birth");
                MobclickAgent.onEvent(getApplicationContext(),
                        "LocalNotification", props);
            }
            // A serialized profile in the extras lets the page render without a network call; see
            // the branch at the end of this method.
            person = (UserProfile) getIntent().getSerializableExtra("person");
            boolean fromCloud = getIntent().getBooleanExtra("fromCloud", false);
            uuid = getIntent().getStringExtra("uuid");
            if (fromCloud) {
                ivEdit.setVisibility(View.GONE);
            }
            hasPerson = person != null;
            cityId = UserPrefs.getInstance(getApplicationContext()).getCityId();
        }
        String r = getIntent().getStringExtra("r");
        if (StringUtils.isNotEmpty(r)) {
            source = getIntent().getStringExtra("r");
        }
        // Deep links carry a URL-encoded JSON object in the "intent" query parameter. For example,
        // intent=%7B%22uuid%22%3A%22ab12%22%7D decodes to {"uuid":"ab12"} and sets uuid to "ab12".
        // A missing or malformed parameter throws inside the try block, and the exception is
        // caught, so uuid keeps the value read from the extras.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String intent = uri.getQueryParameter("intent");
            String rr = uri.getQueryParameter("r");
            if (StringUtils.isNotEmpty(rr)) {
                source = uri.getQueryParameter("r");
            }
            try {
                intent = URLDecoder.decode(intent, "utf-8");
                JSONObject jsonObject = new JSONObject(intent);
                uuid = jsonObject.optString("uuid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no profile in hand, loadProfile fetches it and then calls showProfile itself.
        // Otherwise rendering happens at once.
        if (person == null) {
            loadProfile();
        } else {
            showProfile();
        }
    }

    /**
     * Needs a login session before it can request countdown cards for uuid. A cancelled login, a
     * session error or a null session leaves the placeholder as it is. Any non-null response hides
     * the placeholder. The list becomes visible only when it holds at least one card; an empty
     * list leaves the whole card area hidden. A request error shows the failure text and the
     * refresh button.
     */
    private void loadCards() {
        LoginManager.getInstance().requestSession(new LoginManager.LoginListener() {
            @Override
            public void onLoginCancel() {

            }

            @Override
            public void onSuccess(UserSession session) {
                if (isFinishing() || session == null) {
                    return;
                }
                ApiClient.getCountdownCards(session.getToken(), session.getSecret(), uuid, new ResultCallback2<CardListResp>() {
                    @Override
                    public void onStart() {
                        showDefaultProgressDialog();
                    }

                    @Override
                    public void onSuccess(int code, CardListResp resp) {
                        dismissProgressDialog();
                        if (isFinishing() || resp == null) {
                            return;
                        }
                        cardLayout.setVisibility(View.GONE);
                        if (resp.getCards() != null && resp.getCards().size() > 0) {
                            listCard.setVisibility(View.VISIBLE);
                            listCard.setAdapter(new CardAdapter(resp.getCards()));
                        } else {
                            listCard.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissProgressDialog();
                        cardLayout.setVisibility(View.VISIBLE);
                        tvFailCard.setVisibility(View.VISIBLE);
                        tvRefreshCard.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onError(ApiException e) {

            }
        });

    }

    /**
     * setIntent must come first, because handleIntent reads getIntent(). The page re-renders for
     * the new intent, but the cards are not requested again here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }

    /**
     * Drives most branches on this page: own profile when uuid is null or empty, someone else's
     * otherwise.
     */
    private boolean isSelf() {
        return TextUtils.isEmpty(uuid);
    }


    /**
     * Fetches the own profile or the one for uuid, then renders it through showProfile.
     * The scroll view stays hidden while loading.
     */
    public void loadProfile() {
        if (isSelf()) {
            ApiClient.getMe(new ResultCallback2<UserProfile>() {
                @Override
                public void onStart() {
                    showProgressDialog("");
                    scrollLayout.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(int code, UserProfile resp) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissProgressDialog();
                    scrollLayout.setVisibility(View.VISIBLE);
                    person = resp;

                    showProfile();
                }

                @Override
                public void onError(ApiException e) {
                    dismissProgressDialog();
                    scrollLayout.setVisibility(View.VISIBLE);
                    // On error code 432 with fewer than three attempts, the stored login is
                    // cleared, a new session is requested, its token and secret are kept, and
                    // loadProfile runs again. A login error also reruns loadProfile; retryCount
                    // limits the repeats. Other errors only reveal the page.
                    if (e.getCode() == 432 && retryCount < 3) {
                        retryCount++;
                        UserPrefs.clearLogin(getApplicationContext());
                        LoginManager.getInstance().requestSession(new LoginManager.LoginListener() {
                            @Override
                            public void onLoginCancel() {

                            }

                            @Override
                            public void onSuccess(UserSession session) {
                                if (isFinishing()) {
                                    return;
                                }
                                if (session == null)
                                    return;
                                authToken = session.getToken();
                                authSecret = session.getSecret();
                                loadProfile();
                            }

                            @Override
                            public void onError(ApiException e) {
                                loadProfile();
                            }
                        });
                    }
                }
            });

        } else {
            // Another person's profile comes from AddFriendManager by uuid. Its error handling
            // repeats the 432 re-login path of the own-profile branch above.
            AddFriendManager.getInstance().getPerson(uuid, new AddFriendManager.PersonCallback() {
                @Override
                public void onStart() {
                    showProgressDialog("");
                    scrollLayout.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(UserProfile up) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissProgressDialog();
                    scrollLayout.setVisibility(View.VISIBLE);
                    person = up;
                    showProfile();
                }

                @Override
                public void onError(ApiException e) {
                    dismissProgressDialog();
                    scrollLayout.setVisibility(View.VISIBLE);
                    if (e.getCode() == 432 && retryCount < 3) {
                        retryCount++;
                        UserPrefs.clearLogin(getApplicationContext());
                        LoginManager.getInstance().requestSession(new LoginManager.LoginListener() {
                            @Override
                            public void onLoginCancel() {

                            }

                            @Override
                            public void onSuccess(UserSession session) {
                                if (isFinishing()) {
                                    return;
                                }
                                if (session == null)
                                    return;
                                authToken = session.getToken();
                                authSecret = session.getSecret();
                                loadProfile();
                            }

                            @Override
                            public void onError(ApiException e) {
                                loadProfile();
                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * Renders every section from person. A null person finishes the activity, for example when a
     * fetch returned null. Sections that load remote data, such as character, numerology, relation
     * and baike, fill their text later in callbacks. Each call re-attaches the click listeners.
     */
    public void showProfile() {
        if (isFinishing()) {
            return;
        }
        if (person == null) {
            finish();
            return;
        }

        bindPersonInfo();
        updateWishesVisibility();

        initRemember();
        initCharacter();
        loadNumerology();
        initLuckyTitle();
        bindBirthInfo();
        initRelation();
        loadBaike();
        initGift();

        initFate();

    }

    /**
     * The wishes row and its divider show only on the own profile. The click listener is attached
     * either way.
     */
    private void updateWishesVisibility() {
        if (isSelf()) {
            wishesLayout.setVisibility(View.VISIBLE);
            lineWishes.setVisibility(View.VISIBLE);
        } else {
            wishesLayout.setVisibility(View.GONE);
            lineWishes.setVisibility(View.GONE);
        }
        wishesLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openWishes();
            }
        });
    }

    /**
     * The title reads "who remembered my birthday" on the own profile and puts the person's name
     * in place of "my" otherwise. A tap records an analytics event. It then opens
     * WhoRememberMeActivity for the own profile, or WhoRememberFriendActivity with the person
     * passed as an extra.
     */
    private void initRemember() {
        tvRememberTitle.setText("谁记了" + (isSelf() ? "我" : person.getName()) + "的生日");
        String fmt = "难道是他/她/Ta？";
        tvRememberText.setText(fmt);

        rememberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(),
                        "birth_detailaction", "birthNum");
                if (isSelf()) {
                    // 查看谁记了我的生日
                    Intent intent = new Intent(BirthdayDetailActivity.this,
                            WhoRememberMeActivity.class);
                    intent.addFlags(0x00040000);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    overridePendingTransition(
                            AppUtils.getZoomInAnim(BirthdayDetailActivity.this),
                            AppUtils.getZoomOutAnim(BirthdayDetailActivity.this));
                } else {
                    // 查看谁记了ta的生日
                    Intent intent = new Intent();
                    intent.setClass(BirthdayDetailActivity.this,
                            WhoRememberFriendActivity.class);
                    intent.putExtra("person", person);
                    startActivity(intent);
                    overridePendingTransition(
                            AppUtils.getZoomInAnim(getApplicationContext()),
                            AppUtils.getZoomOutAnim(getApplicationContext()));
                }
            }
        });
    }

    /**
     * Returns true only when the user is logged in and AppUtils finds a Weixin account with a
     * non-empty union id. When logged out, it opens the login screen. When the account or its
     * union id is missing, it shows a confirm dialog whose OK starts sendWeixinAuth. Either way
     * the caller should stop when false comes back.
     */
    private boolean checkWeixinBind() {
        if (!isLoggedIn()) {
            openLogin();
            return false;
        } else {
            userProfile = MyApplication.getInstance().getUserInfo();
            Account2 c = AppUtils.findCategoryById(Account2.TYPE_WEIXIN);
            if (c == null || TextUtils.isEmpty(c.getUnionId())) {
                DialogUtils.showConfirmDialog(this, "提示", "请先绑定微信再使用", "确定", new DialogHelper2.OnButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        sendWeixinAuth();
                    }
                }, "取消", null);
                return false;
            }
        }
        return true;
    }

    /**
     * Requests the user-info scope. In this class, the auth code for this request reaches
     * loadWeixinToken through codeReceiver.
     */
    private void sendWeixinAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bond";
        wxApi.sendReq(req);
    }


    /**
     * Exchanges the auth code for "access_token" and "openid" through ApiClient. If either value
     * is empty, the chain stops silently. Request errors show their message as a toast.
     * userProfile is loaded first because bindWeixin writes into it.
     */
    public void loadWeixinToken(String code) {
        if (userProfile == null) {
            userProfile = MyApplication.getInstance().getUserInfo();
        }
        ApiClient.getWxAccessToken(code, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {
                showShortToast(e.getMessage());
            }

            @Override
            public void onSuccess(int code, ApiResponse resp) {
                if (resp == null) return;
                String access_token = resp.getValue("access_token");
                String openid = resp.getValue("openid");
                if (StringUtils.isEmpty(access_token) || StringUtils.isEmpty(openid)) {
                    return;
                }
                bindWeixin(Account2.TYPE_WEIXIN, openid, access_token, false);
            }
        });
    }


    /**
     * Links the Sns account to the signed-in user. When the error code is 409, a dialog shows the
     * server message, and "修改" calls this method again with bForce true. On success, a new
     * Account2 is added to userProfile and saved. For Weixin, the nickname, avatar and union id
     * are then fetched.
     */
    public void bindWeixin(final int type, final String openid,
                           final String access_token, final boolean bForce) {
        ApiClient.connectSns(type, openid, access_token, bForce, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("请稍候...");
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                if (e.getCode() == 409) {
                    DialogUtils.showConfirmDialog(BirthdayDetailActivity.this, "", e.getMessage(), "修改", new DialogHelper2.OnButtonClickListener() {
                        @Override
                        public void onClick(int which) {
                            bindWeixin(type, openid, access_token, true);
                        }
                    }, "取消", null);
                }
            }

            @Override
            public void onSuccess(int code, ApiResponse resp) {
                dismissProgressDialog();
                Account2 c = new Account2();
                c.setType(type);
                c.setOpenId("" + openid);
                c.setAccessToken(access_token);
                userProfile.addAccount(c);
                UserPrefs.saveUserAccount(BirthdayDetailActivity.this, userProfile);
                if (type == Account2.TYPE_WEIXIN) {
                    fetchWeixinInfo(access_token, openid);
                }
            }
        });
    }

    /**
     * Fills the profile's name and avatar from Weixin only when they are empty, so values the user
     * already has are kept. It then copies the union id onto the stored Weixin account found by
     * findAccountByType and saves userProfile again. If no such account exists, nothing is saved.
     */
    private void fetchWeixinInfo(String access_token, String openid) {
        ApiClient.getWeixinUserInfo(access_token, openid, new ResultCallback2<WeixinUserInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {
                showShortToast("获取微信信息失败");
            }

            @Override
            public void onSuccess(int code, WeixinUserInfo resp) {
                UserProfile me = MyApplication.getInstance().getUserProfile();
                if (StringUtils.isEmpty(me.getName())) {
                    me.setName(resp.getNickname());
                }
                if (StringUtils.isEmpty(me.getAvatarPath())) {
                    me.setAvatarPath(resp.getAvatarUrl());
                }
                Account2 a2 = findAccountByType(Account2.TYPE_WEIXIN, userProfile.getAccounts());
                if (a2 != null) {
                    a2.setUnionId(resp.getUnionId());
                    UserPrefs.saveUserAccount(BirthdayDetailActivity.this, userProfile);
                }
            }
        });
    }

    /**
     * 根据账号类型查找账号
     */
    public Account2 findAccountByType(int type, ArrayList<Account2> list) {
        // Returns the first account whose type matches. It returns null for a null or empty list,
        // or when no account matches.
        if (list == null || list.size() == 0) {
            return null;
        }
        for (Account2 a : list) {
            if (a.getType() == type)
                return a;
        }
        return null;
    }




    /**
     * Fills the header and the optional info rows, and wires the SMS and card actions. The
     * location line joins city, region name and region detail. For example, city "A", region "B"
     * and detail "C" give "A · B C", and with only a region it is just "B". The location pin shows
     * only when the city is present.
     */
    private void bindPersonInfo() {
        tvTitle.setText(person.getName() + "的生日");
        tvName.setText(person.getName());

        Glide.with(this).load(getAvatarUrl(person)).
                placeholder(R.drawable.default_avator).dontAnimate().into(ivAvatar);
        // Gender -1 hides the icon. Gender 1 gets the male drawable, and any other value gets the
        // female drawable, both tinted grey.
        ivGender.setVisibility(person.getGender() == -1 ? View.GONE : View.VISIBLE);
        int icon = person.getGender() == 1 ? R.drawable.icon_detail_male : R.drawable.icon_detail_female;
        ivGender.setImageBitmap(ThemeUtils.getTintedBitmap(this, icon, getResources().getColor(R.color.grey_main)));
        ivWish.setVisibility(person.getWishFlag() == 0 ? View.INVISIBLE : View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(person.getCity())) {
            sb.append(person.getCity());
            ivLocation.setVisibility(View.VISIBLE);
        } else {
            ivLocation.setVisibility(View.GONE);
        }
        if (person.getRegion() != null && !TextUtils.isEmpty(person.getRegion().getName())) {
            if (sb.length() > 0) {
                sb.append(" · ");
            }
            sb.append(person.getRegion().getName());
        }
        if (person.getRegion() != null && !TextUtils.isEmpty(person.getRegion().getDetail())) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(person.getRegion().getDetail());
        }
        tvInfo1.setText(sb.toString());

        infoLayout.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);

        StringBuilder sb2 = new StringBuilder();
        // The info line always starts with the age. The astro and zodiac signs follow only when
        // present, each after " · ".
        sb2.append(person.getAge());
        if (!TextUtils.isEmpty(person.getAstroSign())) {
            sb2.append(" · ").append(person.getAstroSign());
        }
        if (!TextUtils.isEmpty(person.getZodiacSign())) {
            sb2.append(" · ").append(person.getZodiacSign());
        }
        tvInfo.setText(sb2.toString());

        if (person.getHomeLocation() != null && !TextUtils.isEmpty(person.getHomeLocation().getAddress())) {
            homeLayout.setVisibility(View.VISIBLE);
            tvHome.setText(person.getHomeLocation().getAddress());
        } else {
            homeLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(person.getFeeling())) {
            feelLayout.setVisibility(View.VISIBLE);
            tvFeel.setText(person.getFeeling());
        } else {
            feelLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(person.getRemark())) {
            remarkLayout.setVisibility(View.VISIBLE);
            tvRemark.setText(person.getRemark());
        } else {
            remarkLayout.setVisibility(View.GONE);
        }
        // Line count is only known after layout, so the check runs in a posted Runnable. The
        // shape_remark view shows only when the remark wraps past three lines.
        tvRemark.post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.shape_remark).setVisibility(tvRemark.getLineCount() > 3 ? View.VISIBLE : View.GONE);
            }
        });
        // Stops the outer ScrollView from taking the gesture, so the remark can scroll inside it
        // with the ScrollingMovementMethod set below. Returning false lets the TextView still
        // handle the touch.
        tvRemark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                scrollLayout.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        tvRemark.setMovementMethod(new ScrollingMovementMethod());
        // The user block is hidden only when the home, feeling and remark rows are all hidden.
        userLayout.setVisibility(homeLayout.getVisibility() == View.GONE
                && feelLayout.getVisibility() == View.GONE
                && remarkLayout.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
        tvGift.setText("送" + (isSelf() ? "自己" : getGenderPronoun()) + "礼物");
        // The action row and its divider are hidden for the own profile and for locked or hidden
        // profiles.
        actionLayout.setVisibility(person == null || person.isLocked() || isSelf() || person.isHidden() ? View.GONE : View.VISIBLE);
        actionDivider.setVisibility(person == null || person.isLocked() || isSelf() || person.isHidden() ? View.GONE : View.VISIBLE);

        // The SMS action first requires a login. It then requires a phone number, and a missing
        // number opens AddBirthActivity so it can be added.
        tvSms.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "birth_detailaction", "sms");
                if (!isLoggedIn()) {
                    showShortToast("需要登录才能使用免费祝福短信功能~");
                    openLogin();
                } else if (StringUtils.isEmpty(person.getPhone())) {
                    showShortToast("请完善手机号");
                    openAddBirth();
                }

            }
        });
        // The card URL, when present, becomes the intent data. Any failure to start the intent is
        // swallowed. The card-shown flag and the transition are applied even when the start fails.
        tvCard.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(),
                        "birth_detailaction", "card");

                try {
                    Intent intent = new Intent();
                    if (!TextUtils.isEmpty(person.getCardUrl())) {
                        intent.setData(Uri.parse(person.getCardUrl()));
                    }
                    intent.addFlags(0x00040000);
                    startActivity(intent);
                } catch (Exception e) {
                }
                UserPrefs.setCardShown(BirthdayDetailActivity.this, true);
                overridePendingTransition(
                        AppUtils.getZoomInAnim(getApplicationContext()),
                        AppUtils.getZoomOutAnim(getApplicationContext()));
            }
        });
        setupWishes();

    }

    private void setupWishes() {
        tvWishes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openWishes();
            }
        });
    }

    /**
     * A null or unparsable wish URL makes intent creation throw, and that exception is swallowed
     * with the rest.
     */
    private void openWishes() {
        // Only the own profile needs a login here. Request code 6 makes
        // onActivityResult re-attach the wishes listener whatever the result.
        if (isSelf() && !isLoggedIn()) {
            openLogin();
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(this.person.getWishUrl()));
            intent.putExtra("src", "detail");
            intent.addFlags(0x00040000);
            startActivityForResult(intent, 6);
        } catch (Exception ignored) {
        }
    }

    /**
     * The title gets the person's name before "性格档案" unless this is the own profile. The
     * personality request sends the stored token and secret with the birth fields. Returned item
     * texts are joined with "、", so items A, B and C show as "A、B、C". An error, null response or
     * empty list leaves the text view unchanged.
     */
    private void initCharacter() {
        StringBuilder builder = new StringBuilder();
        if (!isSelf()) {
            builder.append(person.getName() + "的");
        }
        builder.append("性格档案");
        tvCharacter.setText(builder.toString());
        characterLayout.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View view) {
                openCharacter();
            }
        });

        ApiClient.getPersonality(authToken, authSecret, person.getGender(), person.getYear(), person.getMonth(),
                person.getDay(),
                person.getTimeIndex(), person.getLunarFlag(), "", new ResultCallback2<AstroInfo>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(int code, AstroInfo resp) {
                        if (isFinishing()) {
                            return;
                        }
                        if (resp == null) {
                            return;
                        }
                        if (resp.getItems() != null && resp.getItems().size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            for (int j = 0; j < resp.getItems().size(); j++) {
                                if (j != 0) {
                                    sb.append("、");
                                }
                                sb.append(((AstroPersonality) resp.getItems().get(j)).getText());
                            }
                            tvCharacterText.setText(sb.toString());
                        }

                    }
                });


    }

    /**
     * Works only once checkWeixinBind passes. Lunar profiles send birth_y=0 in place of the year.
     * Name and avatar are URL-encoded. The union id is added only when viewing someone else.
     * Request code 11 makes onActivityResult call refreshRecord on return.
     */
    private void openCharacter() {
        if (!checkWeixinBind()) {
            return;
        }
        Intent intent = new Intent(this, WebBrowserActivity.class);
        StringBuilder sb = new StringBuilder();
        sb.append("birth_y=").append(person.isLunar() ? 0 : person.getYear());
        sb.append("&birth_m=").append(person.getMonth());
        sb.append("&birth_d=").append(person.getDay());
        sb.append("&birth_l=").append(person.getLunarFlag());
        sb.append("&birth_t=").append(person.getTimeIndex());
        sb.append("&name=").append(URLEncoder.encode(person.getName()));
        sb.append("&avatar=").append(URLEncoder.encode(person.getAvatar()));
        if (!isSelf()) {
            Account2 a = AppUtils.findCategoryById(Account2.TYPE_WEIXIN);
            if (a != null && !TextUtils.isEmpty(a.getUnionId())) {
                sb.append("&union_id=").append(a.getUnionId());
            }
        }
        intent.putExtra("url", "https://m.app-host.example/game/character?" + sb.toString());

        startActivityForResult(intent, 11);
    }

    // 1: relation loaded, 2: request failed, 3: own birthday incomplete
    private int numerologyState = 0;
    /**
     * The last successful relation result. The click handler passes it on when numerologyState is
     * 1.
     */
    private NumerologyInfo numerologyInfo;

    /**
     * Hidden on the own profile. The user's own profile from UserPrefs is paired with the shown
     * person. If the user's month or day is 0, no request is made and the state becomes 3.
     * Otherwise the request moves the state to 1 on success or 2 on error; it stays 0 while
     * pending.
     */
    private void loadNumerology() {
        if (isSelf()) {
            lineNumerology.setVisibility(View.GONE);
            numerologyLayout.setVisibility(View.GONE);
            return;
        }
        lineNumerology.setVisibility(View.VISIBLE);
        numerologyLayout.setVisibility(View.VISIBLE);
        tvNumerologyText.setText("算一算我和" + getGenderPronoun() + "的命理关系");
        final UserProfile self = UserPrefs.getUserProfile(this)
;
        final UserProfile partner = person;
        if (self.getMonth() == 0 || self.getDay() == 0) {
            numerologyState = 3;
        } else {
            ApiClient.queryRelationClient(self, partner, new ResultCallback2<NumerologyInfo>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(ApiException e) {
                    numerologyState = 2;
                }

                @Override
                public void onSuccess(int code, NumerologyInfo resp) {
                    if (resp == null || isFinishing()) {
                        return;
                    }
                    numerologyState = 1;
                    numerologyInfo = resp;


                }
            });
        }

        // State 1 opens the result screen with request code 10. State 2 reruns this whole method,
        // which sends a new request and replaces the listener. State 3 opens login or the editor.
        // State 0 ignores the tap.
        numerologyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (numerologyState) {
                    case 1:
                        if (numerologyInfo == null) return;
                        Intent intent = new Intent(BirthdayDetailActivity.this, NumerologyInfoActivity.class);
                        intent.putExtra("NumerologyInfo", numerologyInfo);
                        intent.putExtra("user", self);
                        intent.putExtra("contact", partner);
                        startActivityForResult(intent, 10);
                        break;
                    case 2:
                        loadNumerology();
                        break;
                    case 3:
                        if (!isLoggedIn()) {
                            openLogin();
                        } else {
                            openEditor();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Title and listener only. The fortune content itself opens in a web page from openLuckyPage.
     */
    private void initLuckyTitle() {
        StringBuilder builder = new StringBuilder();
        if (!isSelf()) {
            builder.append(person.getName() + "的");
        }
        builder.append("今日运势");
        tvLuckyTitle.setText(builder.toString());
        luckyLayout.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View view) {
                openLuckyPage();
            }
        });
    }

    private void openLuckyPage() {
        // Logged out, login opens with request code 2. A successful login returns to
        // onActivityResult, which calls this method again.
        if (isLoggedIn()) {
            // An incomplete profile is sent to the editor instead of the fortune page.
            if (!person.isComplete()) {
                openEditor();
            } else {
                // openTodayLuck only passes an avatar that starts with "http". So a local "file"
                // avatar is uploaded first, and its remote URL is written back to person before
                // the page opens.
                if (StringUtils.isNotEmpty(person.getAvatarPath()) && person.getAvatarPath().startsWith("file")) {
                    final File f = new File(person.getAvatarPath().substring(7));
                    if (f.exists()) {
                        QiniuUploader.uploadUserImageOrDefault(getApplicationContext(), 4, FileCache.getInstance().getFile(person.getAvatarPath()).getAbsolutePath(), new ResultCallback2<QiniuUploadResp>() {
                            @Override
                            public void onStart() {
                                showProgressDialog("请稍候...");
                            }

                            @Override
                            public void onError(ApiException e) {
                                // A failed upload still opens the page, just without an avatar
                                // parameter.
                                dismissProgressDialog();
                                openTodayLuck();
                            }

                            @Override
                            public void onSuccess(int code, QiniuUploadResp resp) {
                                if (isFinishing()) {
                                    return;
                                }
                                dismissProgressDialog();
                                person.setAvatarPath(resp.getUrl());
                                // The remote profile update runs in the background, and
                                // BirthdayDao is refreshed only when it succeeds. The page opens
                                // right away, without waiting for the update.
                                AddFriendManager.getInstance().updatePerson(person, new AddFriendManager.PersonUpdateCallback() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess() {
                                        BirthdayDao.getInstance().refresh();
                                    }

                                    @Override
                                    public void onError(ApiException e) {

                                    }
                                });
                                openTodayLuck();
                            }
                        });
                    } else {
                        openTodayLuck();
                    }
                } else {
                    openTodayLuck();
                }
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(BirthdayDetailActivity.this, LoginActivity.class);
            intent.putExtra("forLog", true);
            intent.addFlags(0x00040000);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * The own profile opens a fixed page. Another person's page gets name, year, month, day, lunar
     * flag, time index and gender as n, y, m, d, l, t and g, plus an encoded http avatar as a.
     * Request code 8 leads to refreshRecord in onActivityResult.
     */
    private void openTodayLuck() {
        Intent intent = new Intent(BirthdayDetailActivity.this, WebBrowserActivity.class);
        if (isSelf()) {
            intent.putExtra("url", "https://m.app-host.example/a/todayLuck");
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("n=" + URLEncoder.encode(person.getName()));
            sb.append("&y=" + person.getYear());
            sb.append("&m=" + person.getMonth());
            sb.append("&d=" + person.getDay());
            sb.append("&l=" + person.getLunarFlag());
            sb.append("&t=" + person.getTimeIndex());
            sb.append("&g=" + person.getGender());
            if (StringUtils.isNotEmpty(person.getAvatarPath()) && person.getAvatarPath().startsWith("http")) {
                sb.append("&a=" + URLEncoder.encode(person.getAvatarPath()));
            }
            intent.putExtra("url",
                    "https://m.app-host.example/a/luck?" + sb.toString());

        }
        startActivityForResult(intent, 8);
    }

    /**
     * Request code 4. A RESULT_OK return reloads the profile and cards, or closes this page when
     * the result carries action "del".
     */
    private void openEditor() {
        Intent intent = new Intent();
        intent.setClass(BirthdayDetailActivity.this,
                ForumEditorActivity.class);
        startActivityForResult(intent, 4);
    }

    /**
     * For a solar profile with a lunar date, a leap-month flag puts the lunar text on the first
     * line and the solar text on the second with "公历". Otherwise the solar text comes first and
     * the lunar text second with "农历". With no lunar date, neither line is set. The sign views
     * show only when their text is present.
     */
    private void bindBirthInfo() {
        if (!person.isLunar()) {
            String dateStr = person.getBirthDate().getSolarText();
            if (person.getLunarDate() != null) {
                String dateStr2 = person.getLunarDate().getLunarText();
                tvBirthInfo1.setText("生日  "
                        + (person.isLeapMonth() ? dateStr2 : dateStr));
                tvBirthInfo2.setText((person.isLeapMonth() ? "公历" : "农历")
                        + (person.isLeapMonth() ? dateStr : dateStr2));
            }
        } else {
            if (person.isLeapMonth()) {
                tvBirthInfo1.setVisibility(View.GONE);
                tvBirthInfo2.setVisibility(View.VISIBLE);
                // A leap lunar month is stored as a negative month, so its absolute value indexes
                // the name tables. For example, month -4 and day 15 read MONTHS[3] and DAYS[14]
                // and get the "闰" prefix.
                int month = Math.abs(person.getMonth()) - 1;
                int day = person.getDay() - 1;
                tvBirthInfo2.setText("农历"
                        + (person.getMonth() < 0 ? "闰" : "")
                        + LunarText.MONTHS[month]
                        + LunarText.DAYS[day]);
            } else {
                tvBirthInfo1.setVisibility(View.VISIBLE);
                tvBirthInfo2.setVisibility(View.GONE);
                // A non-leap lunar birthday shows only the plain month and day numbers, for
                // example "生日  8月15日".
                tvBirthInfo1.setText("生日  " + person.getMonth() + "月"
                        + person.getDay() + "日");
            }
        }
        if (!TextUtils.isEmpty(person.getZodiacSign())) {
            tvZodiac.setVisibility(View.VISIBLE);
            tvZodiac.setText(person.getZodiacSign());
        } else {
            tvZodiac.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(person.getAstroSign())) {
            tvAstroInfo.setVisibility(View.VISIBLE);
            tvAstroInfo.setText(person.getAstroSign());
        } else {
            tvAstroInfo.setVisibility(View.GONE);
        }
        // The constellation row is hidden only for a lunar leap-month profile.
        constelLayout
                .setVisibility(!person.isLunar() || !person.isLeapMonth() ? View.VISIBLE
                        : View.GONE);

    }

    private void initRelation() {
        // Hidden on the own profile, on hidden profiles, and when the profile came in the intent.
        // Otherwise a session is requested. Its token and secret are stored for later calls, and
        // then the relations for uuid are fetched.
        if (isSelf() || person.isHidden() || hasPerson) {
            relationLayout.setVisibility(View.GONE);
        } else {
            relationLayout.setVisibility(View.VISIBLE);
            LoginManager.getInstance().requestSession(new LoginManager.LoginListener() {
                @Override
                public void onLoginCancel() {

                }

                @Override
                public void onSuccess(UserSession session) {
                    if (isFinishing()) {
                        return;
                    }
                    if (session == null) return;
                    authToken = session.getToken();
                    authSecret = session.getSecret();
                    if (TextUtils.isEmpty(uuid)) {
                        return;
                    }
                    ApiClient.getRelation(authToken, authSecret, uuid, "", new ResultCallback2<RelationListResp>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(ApiException e) {

                        }

                        @Override
                        public void onSuccess(int code, RelationListResp resp) {
                            if (isFinishing()) {
                                return;
                            }
                            // No relations shows an underlined prompt to describe the
                            // relationship, using the gender pronoun.
                            if (resp == null
                                    || resp.getRelations() == null
                                    || resp.getRelations().size() <= 0) {
                                tvRelation
                                        .setText(Html
                                                .fromHtml("<u>描述你和"
                                                        + getGenderPronoun() + "的关系</u>"));
                                return;
                            }
                            // Every returned relation is marked selected, and the names are joined
                            // with trailing spaces, for example "A B ". The list is kept for the
                            // click handler and for SetRelationActivity.
                            StringBuilder sb = new StringBuilder();
                            for (RelationItem item : resp.getRelations()) {
                                item.setSelected(true);
                                sb.append(item.getName() + " ");
                            }
                            relations = resp.getRelations();
                            tvRelation.setText(sb.toString());
                        }
                    });
                }

                @Override
                public void onError(ApiException e) {

                }
            });
        }
        // Opens SetRelationActivity with the current list and request code 7. onActivityResult
        // replaces the list and text with what comes back.
        relationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (relations == null) {
                    return;
                }
                Intent intent = new Intent(BirthdayDetailActivity.this, SetRelationActivity.class);
                intent.putExtra("person", person);
                intent.putExtra("relations", relations);
                startActivityForResult(intent, 7);
            }
        });
    }

    /**
     * Starts as an empty list, so the relation screen can open before any response arrives. It
     * becomes null only if a request-7 result carries no "relations" extra.
     */
    private ArrayList<RelationItem> relations = new ArrayList<>();

    public void loadBaike() {
        // Lunar profiles are looked up with a SolarDate built from a fixed year and the stored
        // month and day. Solar profiles use the birth date, and a null birth date skips the lookup
        // and the click listener.
        final SolarDate date = person.isLunar() ? new SolarDate(1112, person.getMonth(),
                person.getDay()) : person.getBirthDate();
        if (date == null) {
            return;
        }
        ApiClient.fetchWikiByDate(date.getYear(), date.getMonth(), date.getDay(), new ResultCallback2<BaikeResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(int code, BaikeResp resp) {
                if (resp == null || resp.getEntry() == null) {
                    return;
                }
                BaikeEntry entry = resp.getEntry();
                // The title keeps only the text after the first "日". For example, "3月8日节日" gives
                // "节日". With no "日", indexOf is -1 and the whole title is kept. The entry is
                // cached by month and day.
                int iStrLength = entry.getTitle().indexOf("日");

                StringBuilder sb = new StringBuilder();
                if (!isSelf() && person != null) {
                    sb.append(person.getName() + "的");
                }
                sb.append("生日百科" + "  "
                        + entry.getTitle().substring(iStrLength + 1));
                tvBaikeTitle.setText(sb.toString());
                tvBaikeText.setText(entry.getSummary());
                BaikeCache.getInstance().saveEntry(entry, date.getMonth(), date.getDay());

            }
        });
        baikeLayout.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getApplicationContext(),
                        "birth_detailaction", "wiki");
                openBaike();
            }
        });
    }

    /**
     * Requires login. The year is sent only for solar profiles. When no birth date object exists,
     * the stored month and day are used. Request code 9 leads to refreshRecord on return.
     */
    public void openBaike() {
        if (!isLoggedIn()) {
            openLogin();
        } else {
            Intent intent = new Intent(this, WebBrowserActivity.class);
            StringBuilder sb = new StringBuilder();
            sb.append("name=" + URLEncoder.encode(person.getName()));
            SolarDate birthday = person.getBirthDate();
            if (birthday != null) {
                if (!person.isLunar()) {
                    sb.append("&year=" + birthday.getYear());
                }
                sb.append("&month=" + birthday.getMonth());
                sb.append("&day=" + birthday.getDay());
            } else {
                sb.append("&month=" + person.getMonth());
                sb.append("&day=" + person.getDay());
            }
            intent.putExtra("url", "https://m.app-host.example/tool/wiki/result/common?"
                    + sb.toString());
            startActivityForResult(intent, 9);
        }
    }

    /**
     * The gift row and the present text open two different web pages. The cake-shop link carries
     * the cityId read in handleIntent.
     */
    private void initGift() {
        giftLayout.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View arg0) {
                openGiftPage();
            }
        });

        tvPresent.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(BirthdayDetailActivity.this,
                        WebBrowserActivity.class);
                intent.putExtra("url",
                        "https://m.app-host.example/shop/cake?r=birth_detail&cityId="
                                + cityId);
                intent.addFlags(0x00040000);
                startActivity(intent);
            }
        });
    }

    private void initFate() {
        if (person == null) {
            return;
        }
        // Only a complete solar profile with a known time index gets computed values.
        // LunarCalendar gives four pillars joined with " | ", plus the first nayin value and the
        // optional wuxing text. Any other case shows a prompt asking for the year on lunar
        // profiles, or for the birth time otherwise.
        if (person.isComplete() && !person.isLunar() && person.getTimeIndex() != -1) {
            SolarDate settings = person.getBirthDate();
            String[] bazi = LunarCalendar.getBazi(settings.getYear(), settings.getMonth(), settings.getDay(), person.getHour());
            tvFate.setText(bazi[0] + " | " + bazi[1] + " | " + bazi[2] + " | " + bazi[3]);
            String[] napin = LunarCalendar.getNayin(settings.getYear(), settings.getMonth(), settings.getDay(), person.getHour());
            String wx = LunarCalendar.getWuxing(settings.getYear(), settings.getMonth(), settings.getDay(), person.getHour());
            tvFateDetail.setText("本命属" + napin[0] + "命" + (TextUtils.isEmpty(wx) ? "" : "，五行" + wx));
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("完善");
            if (person.isLunar()) {
                sb.append("年份");
            } else {
                sb.append("生辰");
            }
            sb.append("后查看八字详批、流年运势");
            tvFate.setText(sb.toString());
            sb = new StringBuilder();
            if (person.isLunar()) {
                sb.append("完善年份");
            } else {
                sb.append("完善生辰");
            }
            tvFateDetail.setText(Html
                    .fromHtml("<font color='#3CACDF'><u>" + sb.toString() + "</u></font>"));
        }
        fateLayout.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View arg0) {
                // This test does not check the lunar flag, unlike the display test above. When it
                // fails, the own profile goes to the editor, and another person's profile goes to
                // AddBirthActivity.
                if (person.isComplete() && person.getTimeIndex() != -1) {
                    openBazi();
                } else {
                    if (TextUtils.isEmpty(uuid)) {
                        openEditor();
                    } else {
                        openAddBirth();
                    }

                }
            }
        });
    }


    /**
     * Date and time are not zero-padded. For example, 1990, 5, 3 at 8:05 gives
     * date=1990-5-3&time=8:5. The name is URL-encoded, and sex is "male" or "female" from isMale.
     */
    private void openBazi() {
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        StringBuilder builder = new StringBuilder();
        builder.append("https://m.app-host.example/tool/bazi")
                .append("?date=").append(person.getYear() + "-" + person.getMonth() + "-" + person.getDay())
                .append("&time=").append(person.getHour() + ":" + person.getMinute())
                .append("&name=" + URLEncoder.encode(person.getName()))
                .append("&sex=" + (person.isMale() ? "male" : "female"));
        intent.putExtra("url", builder.toString());
        intent.addFlags(0x00040000);
        startActivity(intent);
    }

    // 跳转到礼物页面
    private void openGiftPage() {
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url",
                "https://m.app-host.example/pages/layout/wx_gift?r=classic_detail");
        intent.addFlags(0x00040000);
        startActivity(intent);

    }

    /**
     * Request code 3. A RESULT_OK return reloads the profile and cards in onActivityResult.
     */
    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(BirthdayDetailActivity.this, LoginActivity.class);
        intent.putExtra("forLog", true);
        intent.addFlags(0x00040000);
        startActivityForResult(intent, 3);
    }

    /**
     * Falls back to UserDao's default avatar for this profile when none is set.
     */
    private String getAvatarUrl(UserProfile profile) {
        String avatar = profile.getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            return UserDao
                    .getInstance()
                    .getDefaultAvatar(profile);
        }
        return avatar;
    }

    /**
     * Gender 1 gives "他", 0 gives "她" and -1 gives "Ta". Any other value, or a null person, gives
     * an empty string, which leaves gaps in the sentences built from it.
     */
    private String getGenderPronoun() {
        if (person == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        switch (person.getGender()) {
            case 1:
                sb.append("他");
                break;
            case 0:
                sb.append("她");
                break;
            case -1:
                sb.append("Ta");
                break;
            default:
                break;
        }
        return sb.toString();
    }

    /**
     * setFlags replaces any earlier flags before SINGLE_TOP is added. The bundle sends type 1 and
     * uuid, "isLucky" is set, and "fromAlarm" is forwarded from this page's intent. Request code 1
     * reloads the page on RESULT_OK, or closes it when the result is action "del".
     */
    private void openAddBirth() {
        Intent intent = new Intent();
        intent.setClass(BirthdayDetailActivity.this, AddBirthActivity.class);
        intent.setFlags(0x00040000);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle b = new Bundle();
        b.putInt("type", 1);
        b.putString("uuid", uuid);
        intent.putExtras(b);
        intent.putExtra("isLucky", true);
        intent.putExtra("fromAlarm", getIntent().getBooleanExtra("fromAlarm", false));
        startActivityForResult(intent, 1);
        overridePendingTransition(
                AppUtils.getZoomInAnim(getApplicationContext()),
                AppUtils.getZoomOutAnim(getApplicationContext()));
    }




    /**
     * If the main tab screen is not ready, MainFrameActivity is started before this page finishes,
     * so that screen remains once this one closes.
     */
    private void goBack() {
        if (!MyApplication.getInstance().isMainTabReady()) {
            Intent intent = new Intent(this, MainFrameActivity.class);
            intent.addFlags(0x00040000);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(AppUtils.getZoomInAnim(getApplicationContext()),
                AppUtils.getZoomOutAnim(getApplicationContext()));
    }


    /**
     * Unregistering a receiver that is not registered throws, and any such exception is ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(codeReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled here. Codes 1, 3 and 4 reload the profile and cards,
        // or close the page when the result carries action "del". Code 2, a login from
        // openLuckyPage, retries that method. Code 7 applies the relation choices.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                case 3:
                case 4: {
                    if (data != null) {
                        String action = data.getStringExtra("action");
                        if (StringUtils.isNotEmpty(action) && action.equals("del")) {
                            finish();
                            return;
                        }
                    }
                    loadProfile();
                    loadCards();
                }
                break;

                case 2:
                    openLuckyPage();
                    break;
                case 7:
                    if (data != null) {
                        relations = (ArrayList<RelationItem>) data.getSerializableExtra("relations");
                        if (relations != null && relations.size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            for (RelationItem item : relations) {
                                // Only relations still selected after the edit are shown. An empty
                                // returned list leaves the old text as it was.
                                if (item.isSelected()) {
                                    sb.append(item.getName() + " ");
                                }
                            }
                            tvRelation.setText(sb.toString());
                        }
                    }
                    break;
                default:
            }
        }
        // Codes 6, 8, 9, 10 and 11 run whatever the result code, so cancelled screens trigger them
        // too.
        if (requestCode == 6) {
            setupWishes();
        }
        if (requestCode == 8 || requestCode == 9 || requestCode == 10 || requestCode == 11) {
            refreshRecord();
        }


    }

    /**
     * Only shows the rate dialog, through AppUtils.
     */
    private void refreshRecord() {
        AppUtils.showRateDialog(this);
    }


    /**
     * Index 0 edits, through the editor for the own profile or AddBirthActivity otherwise. Index 1
     * deletes the person.
     */
    private void showEditMenu() {
        DialogUtils.showListDialog(this, "", new String[]{
                "修改", "删除"}, new DialogHelper2.OnButtonClickListener() {
            @Override
            public void onClick(int i) {
                if (i == 0) {
                    if (isSelf()) {
                        openEditor();
                    } else {
                        openAddBirth();
                    }
                } else if (i == 1) {
                    deletePerson();
                }
            }
        });
    }

    /**
     * On success, BirthdayDao is refreshed and the activity returns RESULT_OK with action "del"
     * before finishing. That is the same marker this class's onActivityResult treats as a
     * deletion. Errors keep the page open and show the message as a toast.
     */
    public void deletePerson() {
        AddFriendManager.getInstance().deletePerson(person, new AddFriendManager.PersonDeleteCallback() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess() {
                dismissProgressDialog();
                BirthdayDao.getInstance().refresh();
                Intent data = new Intent();
                data.putExtra("action", "del");
                setResult(RESULT_OK, data);
                showShortToast("删除成功");
                finish();
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showShortToast(e.getMessage());
            }
        });
    }


    /**
     * The views are assigned by createHolder after construction, not in the constructor.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBg;
        TextView tvTitle, tvLunar, tvDays, tvUnit, tvDate;

        CardViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A raw adapter whose two override methods delegate to the typed createHolder and bindHolder.
     * The cast in onBindViewHolder works because createHolder returns a CardViewHolder for every
     * view type.
     */
    class CardAdapter extends RecyclerView.Adapter {
        private ArrayList<Countdown> cards = new ArrayList<>();


        CardAdapter(ArrayList<Countdown> cards) {
            this.cards = cards;
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        /**
         * Inflates item_countdown_card without a parent and looks up each child view once, so
         * bindHolder only sets values.
         */
        public CardViewHolder createHolder(ViewGroup parent, int viewType) {
            View webView = View.inflate(BirthdayDetailActivity.this, R.layout.item_countdown_card, null);
            CardViewHolder holder = new CardViewHolder(webView);
            holder.ivBg = (ImageView) webView.findViewById(R.id.iv_bg);
            holder.tvTitle = (TextView) webView.findViewById(R.id.tv_title);
            holder.tvLunar = (TextView) webView.findViewById(R.id.tv_lunar);
            holder.tvDays = (TextView) webView.findViewById(R.id.tv_days);
            holder.tvUnit = (TextView) webView.findViewById(R.id.tv_unit);
            holder.tvDate = (TextView) webView.findViewById(R.id.tv_date);
            return holder;
        }


        public void bindHolder(CardViewHolder holder, final int position) {
            Countdown card = cards.get(position);
            // The card's color string is painted first and the Glide image is loaded on top of it.
            // Color.parseColor accepts forms such as "#RRGGBB" and throws on a malformed string.
            holder.ivBg.setBackgroundColor(Color.parseColor(card.getColor()));
            Glide.with(BirthdayDetailActivity.this).load(card.getImageUrl()).centerCrop().into(holder.ivBg);
            holder.tvTitle.setText(card.getTitle());
            holder.tvLunar.setVisibility(card.getLunarFlag() == 1 ? View.VISIBLE : View.GONE);
            holder.tvDays.setText(card.getDays());
            holder.tvUnit.setText(card.getUnit());
            holder.tvUnit.setVisibility(TextUtils.isEmpty(card.getUnit()) ? View.GONE : View.VISIBLE);
            String dateStr = card.getDate();
            String weekDay = " " + card.getWeekday();
            holder.tvDate.setText(dateStr + weekDay);
            // A tap opens CountDownCardActivity with the whole card list and the tapped index, so
            // that screen can start at this card.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(BirthdayDetailActivity.this, CountDownCardActivity.class);
                    intent.putExtra("cards", cards);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CardViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }


}
