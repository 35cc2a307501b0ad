package com.evlarix.bsbdj.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evlarix.bsbdj.entity.InfoList;
import com.evlarix.bsbdj.entity.ValidateInfo;
import com.evlarix.bsbdj.api.parser.InfoListParser;
import com.evlarix.bsbdj.api.parser.AlmanacParser;
import com.evlarix.bsbdj.api.parser.AnswerHistoryParser;
import com.evlarix.bsbdj.api.parser.AnswerListParser;
import com.evlarix.bsbdj.api.parser.AuthTokenParser;
import com.evlarix.bsbdj.api.parser.BannerParser;
import com.evlarix.bsbdj.api.parser.CallInfoParser;
import com.evlarix.bsbdj.api.parser.CategoryListParser2;
import com.evlarix.bsbdj.api.parser.ChatHistoryParser;
import com.evlarix.bsbdj.api.parser.ChatInfoParser;
import com.evlarix.bsbdj.api.parser.ContactProfileParser;
import com.evlarix.bsbdj.api.parser.CouponBannerParser;
import com.evlarix.bsbdj.api.parser.CouponListParser;
import com.evlarix.bsbdj.api.parser.ExpertListParser;
import com.evlarix.bsbdj.api.parser.FeedListParser;
import com.evlarix.bsbdj.api.parser.HoroscopeParser;
import com.evlarix.bsbdj.api.parser.JsonParser;
import com.evlarix.bsbdj.api.parser.KeyValueParser;
import com.evlarix.bsbdj.api.parser.LoginResultParser;
import com.evlarix.bsbdj.api.parser.MessageListParser;
import com.evlarix.bsbdj.api.parser.MessageListParser2;
import com.evlarix.bsbdj.api.parser.MessageParser;
import com.evlarix.bsbdj.api.parser.NameListParser;
import com.evlarix.bsbdj.api.parser.OrderInfoParser;
import com.evlarix.bsbdj.api.parser.PayListParser;
import com.evlarix.bsbdj.api.parser.PostDetailParser;
import com.evlarix.bsbdj.api.parser.PostDetailParser2;
import com.evlarix.bsbdj.api.parser.PostListParser;
import com.evlarix.bsbdj.api.parser.PriceInfoParser;
import com.evlarix.bsbdj.api.parser.QiniuUploadParser;
import com.evlarix.bsbdj.api.parser.QuestionListParser;
import com.evlarix.bsbdj.api.parser.RechargeConfigParser;
import com.evlarix.bsbdj.api.parser.ReplyListParser;
import com.evlarix.bsbdj.api.parser.SearchResultParser;
import com.evlarix.bsbdj.api.parser.ServiceDetailParser;
import com.evlarix.bsbdj.api.parser.ServiceItemListParser;
import com.evlarix.bsbdj.api.parser.SplashParser;
import com.evlarix.bsbdj.api.parser.StarLiveParser;
import com.evlarix.bsbdj.api.parser.SysMessageParser;
import com.evlarix.bsbdj.api.parser.TarotCardParser;
import com.evlarix.bsbdj.api.parser.TarotResultParser;
import com.evlarix.bsbdj.api.parser.TopicListParser;
import com.evlarix.bsbdj.api.parser.UserProfileParser;
import com.evlarix.bsbdj.api.parser.UserProfileParser2;
import com.evlarix.bsbdj.api.parser.UserProfileParser3;
import com.evlarix.bsbdj.api.parser.VersionParser;
import com.evlarix.bsbdj.api.parser.WechatUserParser;
import com.evlarix.bsbdj.api.parser.AppListParser2;
import com.evlarix.bsbdj.api.parser.AstroParser;
import com.evlarix.bsbdj.api.parser.OrderDetailParser;
import com.evlarix.bsbdj.api.parser.RelationshipParser;
import com.evlarix.bsbdj.api.parser.BaikeParser;
import com.evlarix.bsbdj.api.parser.CountdownListParser;
import com.evlarix.bsbdj.api.parser.RelationListParser;
import com.evlarix.bsbdj.api.parser.RelationListResp;
import com.evlarix.bsbdj.entity.BirthdayEntry;
import com.evlarix.bsbdj.entity.NumerologyInfo;
import com.evlarix.bsbdj.api.parser.DeliveryFeeParser;
import com.evlarix.bsbdj.api.parser.FollowerListParser2;
import com.evlarix.bsbdj.api.parser.UserInfoParser;
import com.evlarix.bsbdj.entity.AstroInfo;
import com.evlarix.bsbdj.entity.DeliveryFee;
import com.evlarix.bsbdj.entity.FollowerList;
import com.evlarix.bsbdj.entity.GardenInfo2;
import com.evlarix.bsbdj.entity.HomeInfo;
import com.evlarix.bsbdj.entity.CallInfo;
import com.evlarix.bsbdj.entity.ChatInfo;
import com.evlarix.bsbdj.entity.ChatListResp;
import com.evlarix.bsbdj.entity.ChatTag;
import com.evlarix.bsbdj.entity.ForumEntity;
import com.evlarix.bsbdj.entity.MessageEntry;
import com.evlarix.bsbdj.entity.PayConfig;
import com.evlarix.bsbdj.entity.PayList;
import com.evlarix.bsbdj.entity.PostItem;
import com.evlarix.bsbdj.entity.QuestionListResponse;
import com.evlarix.bsbdj.entity.ReplyItem;
import com.evlarix.bsbdj.entity.SplashResponse;
import com.evlarix.bsbdj.entity.UploadInfo;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.entity.UserProfile2;
import com.evlarix.bsbdj.entity.WeixinUserInfo;
import com.evlarix.bsbdj.api.parser.CouponList;
import com.evlarix.bsbdj.api.parser.CircleListParser;
import com.evlarix.bsbdj.api.parser.ConfigInfoParser;
import com.evlarix.bsbdj.api.parser.ConsultOrderListParser;
import com.evlarix.bsbdj.api.parser.FansRewardListParser;
import com.evlarix.bsbdj.api.parser.MasterServiceListParser;
import com.evlarix.bsbdj.api.parser.MatchResultParser;
import com.evlarix.bsbdj.api.parser.RecommendListParser;
import com.evlarix.bsbdj.api.parser.RegisterResultParser;
import com.evlarix.bsbdj.entity.Circle;
import com.evlarix.bsbdj.entity.ConsultOrder;
import com.evlarix.bsbdj.entity.PageResult;
import com.evlarix.bsbdj.entity.ServiceInfo;
import com.evlarix.bsbdj.mvp.FansContributionList.Model.FansRewardItem;
import com.evlarix.bsbdj.network.NetworkManager;
import com.evlarix.bsbdj.network.RequestParams;
import com.evlarix.bsbdj.utils.Constants;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's one server facade. Each call builds its url from {@link Constants#API_HOST} and a
 * path, sends it through {@link NetworkManager} and hands the parsed answer to the callback.
 */
public class ApiClient {

    /** The third-party accounts a user signs in or binds with; the server gets the ordinal. */
    public enum SharePlatform {
        qq, weixin, sina
    }

    /** What an SMS code is asked for; the server gets the ordinal as "type". */
    public enum SmsCodeType {
        TYPE_REGISTER, TYPE_FINDPASSWORD
    }

    // ---------------------------------------------------------------- plumbing

    private static String url(String path) {
        return Constants.API_HOST + path;
    }

    /** Key/value pairs; a null value is left out. */
    private static RequestParams params(Object... kv) {
        RequestParams p = new RequestParams();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                p.put(String.valueOf(kv[i]), String.valueOf(kv[i + 1]));
            }
        }
        return p;
    }

    private static <T extends ApiEntity> void get(String path, RequestParams p, JsonParser parser,
                                                  ResultCallback2<T> cb) {
        NetworkManager.getInstance().get(url(path), p, parser, cb);
    }

    private static <T extends ApiEntity> void post(String path, RequestParams p, JsonParser parser,
                                                   ResultCallback2<T> cb) {
        NetworkManager.getInstance().post(url(path), p, parser, cb);
    }

    private static <T extends ApiEntity> void put(String path, RequestParams p, JsonParser parser,
                                                  ResultCallback2<T> cb) {
        NetworkManager.getInstance().put(url(path), p, parser, cb);
    }

    /** DELETE carries its parameters in the query string. */
    private static <T extends ApiEntity> void delete(String path, RequestParams p, JsonParser parser,
                                                     ResultCallback2<T> cb) {
        NetworkManager.getInstance().delete(NetworkManager.appendParams(url(path), p), parser, cb);
    }

    private static KeyValueParser kv() {
        return new KeyValueParser();
    }

    public static void cancelRequests() {
        NetworkManager.getInstance().cancelAll();
    }

    /**
     * After a sign-in or sign-out: drops pending requests and sends the saved account's token as
     * OI-AUTH from now on.
     */
    public static void reset() {
        NetworkManager.getInstance().cancelAll();
        NetworkManager.getInstance().refreshAuth();
    }

    /** Keeps the signed-in user's own profile for the requests that need it; null forgets it. */
    public static void setOwner(UserProfile owner) {
        com.evlarix.bsbdj.utils.UserPrefs.saveOwner(owner);
    }

    public static void updateOwner(UserProfile owner) {
        setOwner(owner);
    }

    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiEnabled2(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // ---------------------------------------------------------------- codes, captcha, sign-in

    /** An image captcha: {"ticket", "img" (base64)}. */
    public static void sendLoginCode(ResultCallback2<ApiResponse> cb) {
        get("/captcha", null, kv(), cb);
    }

    public static void getCaptcha(ResultCallback2<ApiResponse> cb) {
        get("/captcha", null, kv(), cb);
    }

    public static void validateLoginCode(String code, ResultCallback2<ApiResponse> cb) {
        post("/captcha/check", params("code", code), kv(), cb);
    }

    public static void sendVerifyCode(String phone, String areaCode, int type, String captcha,
                                      String captchaTicket, ResultCallback2<ApiResponse> cb) {
        post("/sms/code", params("phone", phone, "area_code", areaCode, "type", type,
                "captcha", captcha, "captcha_ticket", captchaTicket), kv(), cb);
    }

    public static void sendVerifyCode(String phone, int type, String captcha, String captchaTicket,
                                      ResultCallback2<ApiResponse> cb) {
        sendVerifyCode(phone, "", type, captcha, captchaTicket, cb);
    }

    public static void sendVoiceCode(String areaCode, String phone, int type, ResultCallback2<ApiResponse> cb) {
        post("/sms/voice", params("phone", phone, "area_code", areaCode, "type", type), kv(), cb);
    }

    public static void sendVoiceCode(String phone, int type, ResultCallback2<ApiResponse> cb) {
        sendVoiceCode("", phone, type, cb);
    }

    public static void requestVerifyCode(String phone, int type, String captcha, String captchaTicket,
                                         ResultCallback2<ApiResponse> cb) {
        sendVerifyCode(phone, "", type, captcha, captchaTicket, cb);
    }

    public static void requestCode(String phone, int type, ResultCallback2<ApiResponse> cb) {
        sendVoiceCode("", phone, type, cb);
    }

    public static void sendSmsCode(String phone, SmsCodeType type, ResultCallback2<ApiResponse> cb) {
        sendVerifyCode(phone, "", type.ordinal(), null, null, cb);
    }

    public static void requestSmsCode(String phone, SmsCodeType type, ResultCallback2<ApiResponse> cb) {
        sendVerifyCode(phone, "", type.ordinal(), null, null, cb);
    }

    public static void requestVoiceCode(String phone, SmsCodeType type, ResultCallback2<ApiResponse> cb) {
        sendVoiceCode("", phone, type.ordinal(), cb);
    }

    /** Signs in (or up) with a phone number and the SMS code that the server sent. */
    public static void easeLogin(String areaCode, String countryCode, String phone, String code,
                                 String ticket, ResultCallback2<DetailResult> cb) {
        post("/user/login/phone", params("area_code", areaCode, "country_code", countryCode,
                "phone", phone, "code", code, "ticket", ticket), new LoginResultParser(), cb);
    }

    /** Binds a third-party account to a phone and signs in; the body is the caller's JSON. */
    public static void verifySnsLogin(RequestParams body, ResultCallback2<DetailResult> cb) {
        post("/user/login/sns/verify", body, new LoginResultParser(), cb);
    }

    public static void loginWithSns(RequestParams body, ResultCallback2<DetailResult> cb) {
        post("/user/login/sns", body, new LoginResultParser(), cb);
    }

    public static void loginWithSns(int snsType, String snsId, String accessToken, ResultCallback2<DetailResult> cb) {
        post("/user/login/sns", params("sns_type", snsType, "sns_id", snsId, "access_token", accessToken),
                new LoginResultParser(), cb);
    }

    public static void getUserDetail(String uid, ResultCallback2<DetailResult> cb) {
        get("/user/detail", params("uid", uid), new LoginResultParser(), cb);
    }

    /** Signs in with the SIM's number: the one-tap sign-in SDK's process id, token and auth code. */
    public static void loginWithOneLogin(String processId, String token, String authCode,
                                         ResultCallback2<DetailResult> cb) {
        post("/user/login/onelogin", params("process_id", processId, "token", token, "authcode", authCode),
                new LoginResultParser(), cb);
    }

    /** Signs in with an account (phone number or email) and its password. */
    public static void loginWithPassword(String account, String password, ResultCallback2<DetailResult> cb) {
        post("/user/login/password", params("account", account, "password", password), new LoginResultParser(), cb);
    }

    /** Creates an account for a phone number (checked by the SMS code and its ticket) and signs in. */
    public static void registerByPhone(String phone, String code, String ticket, String password,
                                       ResultCallback2<DetailResult> cb) {
        post("/user/register", params("phone", phone, "code", code, "ticket", ticket, "password", password),
                new LoginResultParser(), cb);
    }

    /** The older registration form: answers only the new account's uid and token. */
    public static void registerByPhone(String phone, String code, String ticket, String password, String deviceId,
                                       ResultCallback2<RegisterResponse> cb) {
        post("/user/register", params("phone", phone, "code", code, "ticket", ticket, "password", password,
                "device_id", deviceId), new RegisterResultParser(), cb);
    }

    /** Registers with the profile filled in before (name, gender, birthday). */
    public static void registerByPhone(String phone, String code, String ticket, String password, UserProfile up,
                                       ResultCallback2<RegisterResponse> cb) {
        RequestParams p = params("phone", phone, "code", code, "ticket", ticket, "password", password);
        if (up != null) {
            p = params("phone", phone, "code", code, "ticket", ticket, "password", password,
                    "name", up.getName(), "gender", up.getGender(), "birth_y", up.getBirthYear(),
                    "birth_m", up.getBirthMonth(), "birth_d", up.getBirthDay(), "birth_is_lunar", up.getBirthIsLunar());
        }
        post("/user/register", p, new RegisterResultParser(), cb);
    }

    /** Sets a new password; old is "" when the account has none yet. */
    public static void changePassword(String oldPassword, String newPassword, ResultCallback2<ApiResponse> cb) {
        put("/user/password", params("old_password", oldPassword, "password", newPassword), kv(), cb);
    }

    /** Real-name certification with a name and an ID card number. */
    public static void submitCertify(String name, String idNumber, ResultCallback2<ApiResponse> cb) {
        post("/user/certify", params("name", name, "id_number", idNumber), kv(), cb);
    }

    public static void connectSns(int snsType, String snsId, String accessToken, boolean force,
                                  ResultCallback2<ApiResponse> cb) {
        post("/user/sns", params("sns_type", snsType, "sns_id", snsId, "access_token", accessToken,
                "force", force ? 1 : 0), kv(), cb);
    }

    public static void bindThirdAccount(int snsType, String snsId, String accessToken, boolean force,
                                        ResultCallback2<ApiResponse> cb) {
        connectSns(snsType, snsId, accessToken, force, cb);
    }

    public static void disconnectSns(int snsType, String snsId, ResultCallback2<ApiResponse> cb) {
        delete("/user/sns", params("sns_type", snsType, "sns_id", snsId), kv(), cb);
    }

    /** Trades a WeChat sign-in code for {"access_token", "openid", "unionid"}. */
    public static void getWxAccessToken(String code, ResultCallback2<ApiResponse> cb) {
        get("/sns/weixin/token", params("code", code), kv(), cb);
    }

    public static void getWeixinAccessToken(String code, ResultCallback2<ApiResponse> cb) {
        getWxAccessToken(code, cb);
    }

    public static void getWeixinUserInfo(String accessToken, String openId, ResultCallback2<WeixinUserInfo> cb) {
        get("/sns/weixin/userinfo", params("access_token", accessToken, "openid", openId),
                new WechatUserParser(), cb);
    }

    public static void getWxUserInfo(String accessToken, String openId, ResultCallback2<WeixinUserInfo> cb) {
        getWeixinUserInfo(accessToken, openId, cb);
    }

    // ---------------------------------------------------------------- user

    public static void getMe(ResultCallback2<UserProfile> cb) {
        get("/user/me", null, new ContactProfileParser(), cb);
    }

    public static void getProfile(String uid, ResultCallback2<UserProfile2> cb) {
        get("/user/profile", params("uid", uid), new UserProfileParser3(), cb);
    }

    public static void fetchProfile(String uid, String referSource, ResultCallback2<UserProfile2> cb) {
        get("/user/profile", params("uid", uid, "r", referSource), new UserProfileParser3(), cb);
    }

    /** Saves the signed-in user's own name, gender, birthday and avatar. */
    public static void updateUserProfile(Context ctx, UserProfile u, ResultCallback2<ApiResponse> cb) {
        String avatar = u.getAvatar();
        if (avatar != null && avatar.startsWith("file://")) {
            // A picture picked on the phone is uploaded first; the profile then carries its url.
            com.evlarix.bsbdj.utils.QiniuUploader.uploadUserImage(ctx, 0, avatar.substring("file://".length()),
                    new ResultCallback2<QiniuUploadResp>() {
                        @Override
                        public void onSuccess(int code, QiniuUploadResp resp) {
                            u.setAvatar(resp.getUrl());
                            updateUserProfile(ctx, u, cb);
                        }

                        @Override
                        public void onError(ApiException e) {
                            cb.onError(e);
                        }

                        @Override
                        public void onStart() {
                        }
                    });
            return;
        }
        put("/user/me", params("name", u.getName(), "gender", u.getGender(), "avatar", u.getAvatar(),
                "birth_y", u.getBirthYear(), "birth_m", u.getBirthMonth(), "birth_d", u.getBirthDay(),
                "birth_is_lunar", u.getBirthIsLunar()), kv(), cb);
    }

    public static void checkNickname(String nickname, ResultCallback2<ApiResponse> cb) {
        get("/user/nickname/check", params("nickname", nickname), kv(), cb);
    }

    public static void updateNickname(String nickname, ResultCallback2<ApiResponse> cb) {
        put("/user/nickname", params("nickname", nickname), kv(), cb);
    }

    public static void getAccountCertifyStatus(ResultCallback2<ApiResponse> cb) {
        get("/user/certify", null, kv(), cb);
    }

    /** {"status", "live_status"}: "0" each when the audit passed. */
    public static void getAuditingStatus(ResultCallback2<ApiResponse> cb) {
        get("/user/audit", null, kv(), cb);
    }

    public static void syncNoticeSettings(ResultCallback2<ApiResponse> cb) {
        post("/user/notice", null, kv(), cb);
    }

    public static void followUser(String uid, ResultCallback2<ApiResponse> cb) {
        post("/user/follow", params("uid", uid), kv(), cb);
    }

    public static void followUserWithRemark(String source, String uid, ResultCallback2<ApiResponse> cb) {
        post("/user/follow", params("uid", uid, "r", source), kv(), cb);
    }

    public static void unfollowUser(String uid, ResultCallback2<ApiResponse> cb) {
        delete("/user/follow", params("uid", uid), kv(), cb);
    }

    /** A page (from 0) of the users that uid (the signed-in user when null) follows, matching keyword. */
    public static void getFollowingList(String uid, String keyword, int page, int size,
                                        ResultCallback2<com.evlarix.bsbdj.entity.FollowPage> cb) {
        get("/user/following", params("uid", uid, "keyword", keyword, "page", page, "size", size),
                new com.evlarix.bsbdj.api.parser.FollowPageParser(), cb);
    }

    /** A page (from 0) of the users who follow uid (the signed-in user when null), matching keyword. */
    public static void getFollowerList(String uid, String keyword, int page, int size,
                                       ResultCallback2<com.evlarix.bsbdj.entity.FollowPage> cb) {
        get("/user/followers", params("uid", uid, "keyword", keyword, "page", page, "size", size),
                new com.evlarix.bsbdj.api.parser.FollowPageParser(), cb);
    }

    public static void reportUser(String uid, String content, ResultCallback2<ApiResponse> cb) {
        post("/user/report", params("uid", uid, "content", content), kv(), cb);
    }

    public static void getExpertRemark(String uid, ResultCallback2<ApiResponse> cb) {
        get("/user/remark", params("uid", uid), kv(), cb);
    }

    public static void submitRemark(String uid, String remark, ResultCallback2<ApiResponse> cb) {
        put("/user/remark", params("uid", uid, "remark", remark), kv(), cb);
    }

    public static void editNickname(String uid, String nickname, ResultCallback2<ApiResponse> cb) {
        put("/user/remark/nickname", params("uid", uid, "nickname", nickname), kv(), cb);
    }

    public static void getExpertNicknameList(int page, ResultCallback2<ApiResponse> cb) {
        get("/user/remark/nicknames", params("page", page), kv(), cb);
    }

    // ---------------------------------------------------------------- IM and voice chat

    /** {"accid", "token"} of the user's IM account. */
    public static void getMsgToken(ResultCallback2<ApiResponse> cb) {
        get("/im/token", null, kv(), cb);
    }

    public static void updateMsgToken(ResultCallback2<ApiResponse> cb) {
        post("/im/token", null, kv(), cb);
    }

    /** {"accid"} of the service account. */
    public static void getServiceAccid(ResultCallback2<ApiResponse> cb) {
        get("/im/service", null, kv(), cb);
    }

    /** {"accid"} of a user's IM account. */
    public static void fetchNeteaseInfo(String uid, ResultCallback2<ApiResponse> cb) {
        get("/im/account", params("uid", uid), kv(), cb);
    }

    public static void fetchNeteaseUser(String accid, String orderId, ResultCallback2<UserProfile2> cb) {
        get("/im/user", params("accid", accid, "order_id", orderId), new UserProfileParser2(), cb);
    }

    /** {"token"} for the RTM sign-in. */
    public static void loginChat(ResultCallback2<ApiResponse> cb) {
        get("/rtm/token", null, kv(), cb);
    }

    public static void fetchChatNumber(String uid, ResultCallback2<ApiResponse> cb) {
        get("/chat/counts", params("uid", uid), kv(), cb);
    }

    public static void connectChat(String postToken, String peerAccount, String onlineState,
                                   ResultCallback2<CallInfo> cb) {
        post("/chat/call", params("post_token", postToken, "peer", peerAccount, "online", onlineState),
                new CallInfoParser(), cb);
    }

    public static void fetchBalanceStatus(String channel, ResultCallback2<PayConfig> cb) {
        get("/chat/call/balance", params("channel", channel), new RechargeConfigParser(), cb);
    }

    public static void markChatConnected(String channel, ResultCallback2<PayConfig> cb) {
        post("/chat/call/connected", params("channel", channel), new RechargeConfigParser(), cb);
    }

    public static void disconnectChatWithError(String channel, int reasonCode, String reason,
                                               ResultCallback2<PayConfig> cb) {
        post("/chat/call/disconnect", params("channel", channel, "code", reasonCode, "reason", reason),
                new RechargeConfigParser(), cb);
    }

    public static void markChatUnconnectedWithError(String channel, int reasonCode, String reason,
                                                    ResultCallback2<PayConfig> cb) {
        post("/chat/call/unconnected", params("channel", channel, "code", reasonCode, "reason", reason),
                new RechargeConfigParser(), cb);
    }

    public static void fetchChatReward(ResultCallback2<CallInfo> cb) {
        get("/chat/reward", null, new CallInfoParser(), cb);
    }

    public static void fetchChatCategories(ResultCallback2<CategoryListResult2> cb) {
        get("/chat/categories", null, new CategoryListParser2(), cb);
    }

    public static void fetchChatTypes(ResultCallback2<CategoryListResult2> cb) {
        fetchChatCategories(cb);
    }

    public static void fetchRecommendList(int typeId, int page, int size, ResultCallback2<ItemListResult> cb) {
        get("/chat/experts", params("type", typeId, "page", page, "size", size), new ExpertListParser(), cb);
    }

    public static void fetchAllMyFocusList(int typeId, int page, int size, ResultCallback2<ItemListResult> cb) {
        get("/chat/experts/following", params("type", typeId, "page", page, "size", size),
                new ExpertListParser(), cb);
    }

    /** The experts that the signed-in user follows. */
    public static void fetchFollowingAsks(String source, String uid, int page, int size,
                                          ResultCallback2<ItemListResult> cb) {
        get("/chat/experts/following", params("r", source, "uid", uid, "page", page, "size", size),
                new ExpertListParser(), cb);
    }

    public static void fetchChatProfile(String uid, ResultCallback2<ChatInfo> cb) {
        get("/chat/profile", params("uid", uid), new ChatInfoParser(), cb);
    }

    public static void fetchMyChatProfile(ResultCallback2<ChatInfo> cb) {
        get("/chat/profile", null, new ChatInfoParser(), cb);
    }

    /**
     * Chats that the signed-in user had with experts: the history page's only tab for users
     * without the chat feature, its second tab for experts.
     */
    public static void fetchChatmeHistory(int page, int size, ResultCallback2<ItemListHolder> cb) {
        get("/chat/history", params("role", "user", "page", page, "size", size), new ChatHistoryParser(), cb);
    }

    /** Chats that others had with the signed-in user (as expert): the expert's first tab. */
    public static void fetchMyChatHistory(int page, int size, ResultCallback2<ItemListHolder> cb) {
        get("/chat/history", params("role", "expert", "page", page, "size", size), new ChatHistoryParser(), cb);
    }

    public static void getAskChat(String recordId, ResultCallback2<ApiResponse> cb) {
        post("/chat/history/ask", params("record_id", recordId), kv(), cb);
    }

    public static void getChatMarkingKeywords(String type, ResultCallback2<ApiResult<ChatTag>> cb) {
        get("/chat/marking/keywords", params("type", type), new KeywordListParser(), cb);
    }

    public static void submitChatMarking(int rating, String channel, String content, List<String> keywordIds,
                                         ResultCallback2<ApiResponse> cb) {
        post("/chat/marking", params("star", rating, "channel", channel, "content", content,
                "keywords", android.text.TextUtils.join(",", keywordIds)), kv(), cb);
    }

    /** A page (from 0) of the marks that callers gave a master's chats, newest first. */
    public static void fetchChatMarks(String uid, int page, int size,
                                      ResultCallback2<ApiResult<com.evlarix.bsbdj.entity.AccompanyMarkData.AccompanyMark>> cb) {
        get("/chat/marks", params("uid", uid, "page", page, "size", size),
                new com.evlarix.bsbdj.api.parser.ChatMarkListParser(), cb);
    }

    /** The chats that the signed-in master missed: {"words", "avatars"} of the callers. */
    public static void fetchMissChat(ResultCallback2<NoticeResponse> cb) {
        get("/chat/missed", null, new com.evlarix.bsbdj.api.parser.SearchHintParser(), cb);
    }

    /** The tabs of the companion page: {"items": [{"type": chat|ask, "title"}]}. */
    public static void fetchXinyuTabs(ResultCallback2<FeedListResult> cb) {
        get("/chat/tabs", null, new com.evlarix.bsbdj.api.parser.FeedTabsParser(), cb);
    }

    public static void replyChat(String markId, String content, ResultCallback2<ApiResponse> cb) {
        post("/chat/marking/reply", params("mark_id", markId, "content", content), kv(), cb);
    }

    public static void postListenAudio(int uid, ResultCallback2<ApiResponse> cb) {
        post("/chat/audio/listen", params("uid", uid), kv(), cb);
    }

    public static void requestListenAudio(String uid, ResultCallback2<ApiResponse> cb) {
        post("/chat/audio/listen", params("uid", uid), kv(), cb);
    }

    /** The users that the signed-in expert may give free chat time to. */
    /** A page (from 0, of size) of the users the signed-in master may give chat time, by nickname part. */
    public static void getCanGiveTimeUsers(int page, int size, String token, String nickname,
                                           ResultCallback2<ApiResponse> cb) {
        get("/chat/givetime/users", params("page", page, "size", size, "nickname", nickname), kv(), cb);
    }

    public static void giveChatTime(String uid, String token, int time, ResultCallback2<ApiResponse> cb) {
        post("/chat/givetime", params("uid", uid, "time", time), kv(), cb);
    }

    /** Mutes (type of mute) or blacklists a live viewer, or lifts it when limit is false. */
    public static void updateUserLimit(boolean limit, int uid, int type, ResultCallback2<ApiResponse> cb) {
        post("/live/limit", params("uid", uid, "type", type, "limit", limit ? 1 : 0), kv(), cb);
    }

    public static void finishDivinationOrder(String orderId, ResultCallback2<ApiResponse> cb) {
        post("/divine/order/finish", params("order_id", orderId), kv(), cb);
    }

    /** The user's consultation orders of one tab: status "asking" or "finish". */
    public static void getConsultOrders(String status, ResultCallback2<ApiResult<ConsultOrder>> cb) {
        get("/divine/orders", params("status", status), new ConsultOrderListParser(), cb);
    }

    public static void deleteConsultOrder(String orderId, ResultCallback2<ApiResponse> cb) {
        delete("/divine/order", params("order_id", orderId), kv(), cb);
    }

    /** Rates a finished consultation. */
    public static void evaluateOrder(String orderId, int star, String content, ResultCallback2<ApiResponse> cb) {
        post("/divine/order/evaluate", params("order_id", orderId, "star", star, "content", content), kv(), cb);
    }

    /** The services a master sells. */
    public static void getMasterServices(String uid, ResultCallback2<ApiResult<ServiceInfo.ServiceItem>> cb) {
        get("/divine/services", params("uid", uid), new MasterServiceListParser(), cb);
    }

    /** The fans who rewarded a user most, a page at a time. */
    public static void getFansRewardList(String uid, int page, int size, ResultCallback2<ApiResult<FansRewardItem>> cb) {
        get("/live/rewards/fans", params("uid", uid, "page", page, "size", size), new FansRewardListParser(), cb);
    }

    // ---------------------------------------------------------------- messages, feedback

    public static void getMsgBox(int type, int sinceId, int size, int maxId, ResultCallback2<MessageList> cb) {
        get("/msg/box", params("type", type, "since_id", sinceId, "size", size, "max_id", maxId),
                new MessageListParser2(), cb);
    }

    public static void getSysMessages(String maxId, String sinceId, int size, ResultCallback2<EntryCollection2> cb) {
        get("/msg/sys", params("max_id", maxId, "since_id", sinceId, "size", size), new SysMessageParser(), cb);
    }

    public static void markSysRead(String msgId, ResultCallback2<ApiResponse> cb) {
        post("/msg/sys/read", params("id", msgId), kv(), cb);
    }

    public static void getFeedbacks(int startId, int endId, ResultCallback2<EntryCollection> cb) {
        get("/feedback", params("start_id", startId, "end_id", endId), new MessageListParser(), cb);
    }

    public static void sendFeedback(String content, boolean withDeviceInfo, ResultCallback2<MessageEntry> cb) {
        post("/feedback", params("content", content, "device", withDeviceInfo ? 1 : 0), new MessageParser(), cb);
    }

    // ---------------------------------------------------------------- live

    public static void getLiveList(String type, String key, int page, int size, ResultCallback2<ChatListResp> cb) {
        get("/live/list", params("type", type, "key", key, "page", page, "size", size), new StarLiveParser(), cb);
    }

    public static void getLiveFilters(ResultCallback2<ApiResponse> cb) {
        get("/live/filters", null, kv(), cb);
    }

    public static void getLiveUserProfile(int uid, String roomId, ResultCallback2<LiveUserResp> cb) {
        get("/live/user", params("uid", uid, "room_id", roomId), new UserProfileParser(), cb);
    }

    /** Banners of one place in the app ("live", "chat", "wallet", ...). */
    public static void getBannerList(String uid, String token, String position, ResultCallback2<BannerResponse> cb) {
        get("/banners", params("position", position), new BannerParser(), cb);
    }

    public static void getDynamicNotify(String uid, String token, String position, ResultCallback2<BannerResponse> cb) {
        get("/banners", params("position", position), new BannerParser(), cb);
    }

    public static void getMiddleBannerEntry(ResultCallback2<BannerResponse> cb) {
        get("/banners", params("position", "ask_middle"), new BannerParser(), cb);
    }

    // ---------------------------------------------------------------- ask (questions and answers)

    public static void fetchCategories(ResultCallback2<CategoryListResult2> cb) {
        get("/ask/categories", null, new CategoryListParser2(), cb);
    }

    /** Questions older than startId (all when empty), newest first. */
    public static void getLatestAskList(int size, String startId, ResultCallback2<GardenStatus> cb) {
        get("/ask/questions", params("size", size, "max_id", startId), new QuestionListParser(), cb);
    }

    /** Questions newer than firstId. */
    public static void fetchNewestQuestions(int size, String firstId, ResultCallback2<GardenStatus> cb) {
        get("/ask/questions", params("size", size, "since_id", firstId), new QuestionListParser(), cb);
    }

    /** A user's questions (the signed-in user's when uid is null). */
    public static void fetchUserQuestions(String uid, String size, String page, ResultCallback2<GardenStatus> cb) {
        get("/ask/questions/user", params("uid", uid, "size", size, "page", page), new QuestionListParser(), cb);
    }

    /** The questions a user answered (the signed-in user's when uid is null). */
    public static void fetchUserAnswers(String uid, String size, String page, ResultCallback2<GardenStatus> cb) {
        get("/ask/questions/answered", params("uid", uid, "size", size, "page", page), new QuestionListParser(), cb);
    }

    /** Questions asked to the signed-in user (as expert). */
    public static void getBuddy(String uid, String size, String page, String type, ResultCallback2<QuestionListResponse> cb) {
        get("/ask/questions/tome", params("uid", uid, "size", size, "page", page, "type", type),
                new AnswerHistoryParser(), cb);
    }

    public static void getQuestionDetail(String postId, ResultCallback2<UploadInfo> cb) {
        get("/ask/question", params("post_id", postId), new PostDetailParser2(), cb);
    }

    public static void getQuestionAnswers(String source, String postId, String commentId, String cursor,
                                          String size, String order, ResultCallback2<AnswerListResp> cb) {
        get("/ask/answers", params("r", source, "post_id", postId, "comment_id", commentId,
                "cursor", cursor, "size", size, "order", order), new FeedListParser(), cb);
    }

    public static void getRecommendMasters(String source, String postId,
                                           ResultCallback2<ApiResult<MasterRecommResp>> cb) {
        get("/ask/masters", params("r", source, "post_id", postId), new AnswerListParser(), cb);
    }

    /** One answer's audio: {"status", "data": {"resource_url", "resource_type"}}. */
    public static void getPostAudio(String commentId, ResultCallback2<ApiResponse> cb) {
        get("/ask/answer/audio", params("comment_id", commentId), kv(), cb);
    }

    public static void deleteQuestion(String postId, ResultCallback2<ApiResponse> cb) {
        delete("/ask/question", params("post_id", postId), kv(), cb);
    }

    public static void complainComment(List<ChatTag> reasons, String content, String commentId,
                                       ResultCallback2<ApiResponse> cb) {
        StringBuilder ids = new StringBuilder();
        for (ChatTag tag : reasons) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(tag.getId());
        }
        post("/ask/complaint", params("comment_id", commentId, "content", content, "reasons", ids), kv(), cb);
    }

    public static void getMyFaqs(String type, String uid, int page, int size, ResultCallback2<ApiResult<PostItem>> cb) {
        get("/ask/faqs", params("type", type, "uid", uid, "page", page, "size", size), new PostListParser(type), cb);
    }

    /** The asker rates an answer, with keyword ids, and may follow or block the one who answered. */
    public static void evaluateAnswer(String postId, String commentId, int star, List<String> keywordIds,
                                      boolean follow, boolean blacklist, ResultCallback2<ApiResponse> cb) {
        post("/ask/answer/evaluate", params("post_id", postId, "comment_id", commentId, "star", star,
                "keywords", keywordIds == null ? "" : android.text.TextUtils.join(",", keywordIds),
                "follow", follow ? 1 : 0, "blacklist", blacklist ? 1 : 0), kv(), cb);
    }

    // ---------------------------------------------------------------- forum

    public static void getForumPost(String postId, ResultCallback2<PostDetail> cb) {
        get("/forum/post", params("post_id", postId), new PostDetailParser(), cb);
    }

    /** Publishes a post (path "forum/posts", or "ask/posts" for a question). */
    public static void publishForumPost(String path, ForumEntity e, String operatorId, ResultCallback2<ApiResponse> cb) {
        JSONArray images = new JSONArray();
        if (e.getImages() != null) {
            for (Object o : e.getImages()) {
                QiniuUploadResp img = (QiniuUploadResp) o;
                try {
                    images.put(new JSONObject().put("url", img.getUrl()).put("width", img.getWidth())
                            .put("height", img.getHeight()));
                } catch (JSONException ignored) {
                }
            }
        }
        post("/" + path, params("type", e.getType(), "circle_id", e.getCircleId(), "title", e.getTitle(),
                "content", e.getContent(), "images", images, "video", e.getVideo(),
                "video_mins", e.getVideoMins(), "is_anonymous", e.getIsAnonymous(), "price", e.getPrice(),
                "coupon_id", e.getCouponId(), "from", e.getFromSrc(), "question_post_id", e.getQuestionPostId(),
                "operator_id", operatorId, "code", e.getCode(), "video_snap", snapOf(e)), kv(), cb);
    }

    /** The uploaded first frame of a post's video: {"url", "width", "height"}, or null. */
    private static JSONObject snapOf(ForumEntity e) {
        QiniuUploadResp snap = e.getVideoSnap();
        if (snap == null || android.text.TextUtils.isEmpty(snap.getUrl())) {
            return null;
        }
        try {
            return new JSONObject().put("url", snap.getUrl()).put("width", snap.getWidth()).put("height", snap.getHeight());
        } catch (JSONException ignored) {
            return null;
        }
    }

    public static void addComment(String postId, String content, String image, String ticket, String code,
                                  ResultCallback2<ApiResponse> cb) {
        post("/forum/comments", params("post_id", postId, "content", content, "image", image,
                "ticket", ticket, "code", code), kv(), cb);
    }

    public static void replyComment(String postId, String commentId, String content, ResultCallback2<ApiResponse> cb) {
        post("/forum/comments/reply", params("post_id", postId, "comment_id", commentId, "content", content), kv(), cb);
    }

    /** Votes in a post's poll: the chosen option ids, comma separated. */
    public static void votePost(String postId, String voteId, String optionIds, ResultCallback2<ApiResponse> cb) {
        post("/forum/vote", params("post_id", postId, "vote_id", voteId, "option_ids", optionIds), kv(), cb);
    }

    /** The communities one may post in. */
    public static void getCircles(ResultCallback2<ApiResult<Circle>> cb) {
        get("/forum/circles", null, new CircleListParser(), cb);
    }

    public static void getHint(String circleId, String extra, ResultCallback2<TopicListResult> cb) {
        get("/forum/hint", params("circle_id", circleId, "extra", extra), new TopicListParser(), cb);
    }

    public static void getUserPosts(String uid, String cursor, int size, ResultCallback2<FavouritePage> cb) {
        get("/forum/posts", params("uid", uid, "cursor", cursor, "size", size), new CircleFeedParser(), cb);
    }

    public static void getMyPosts(String cursor, int size, ResultCallback2<FavouritePage> cb) {
        get("/forum/posts", params("cursor", cursor, "size", size), new CircleFeedParser(), cb);
    }

    public static void getMyReplies(String cursor, int size, ResultCallback2<ReplyItem> cb) {
        get("/forum/replies", params("cursor", cursor, "size", size), new ReplyListParser(), cb);
    }

    /** Reports reading statistics (a JSON array of events). */
    public static void reportStats(JSONArray stats, ResultCallback2<ApiResponse> cb) {
        post("/stats", new RequestParams(stats.toString()), kv(), cb);
    }

    public static void shareCircle(String type, ResultCallback2<ApiResponse> cb) {
        get("/share/circle", params("type", type), kv(), cb);
    }

    // ---------------------------------------------------------------- tarot and divination

    /** Today's tarot card of a user (drawn on the first call of the day). */
    public static void getTarotDetail(String uid, String token, String operator, ResultCallback2<PhotoItem> cb) {
        get("/tarot/daily", params("uid", uid, "operator", operator), new TarotCardParser(), cb);
    }

    public static void getTarotResultLimited(int count, String uid, String token, ResultCallback2<PhotoList> cb) {
        get("/tarot/divine", params("count", count, "uid", uid), new TarotResultParser(), cb);
    }

    public static void getTarotSignLists(ResultCallback2<TarotListResp> cb) {
        get("/tarot/signs", null, new AlmanacParser(), cb);
    }

    /** Daily sign-in: {"status", "continuous_days", ...}. */
    public static void signTarot(String uid, String token, ResultCallback2<ApiResponse> cb) {
        post("/tarot/sign", params("uid", uid), kv(), cb);
    }

    /** Shares the drawn cards: {"img"} is the share picture. */
    public static void bindPresentCards(ResultCallback2<ApiResponse> cb, String type) {
        post("/tarot/share", params("type", type), kv(), cb);
    }

    public static void getSpreadNavigation(ResultCallback2<CategoryListResult2> cb) {
        get("/divine/categories", null, new NameListParser(), cb);
    }

    public static void getSpreadLists(int typeId, ResultCallback2<DivineTabResp> cb) {
        get("/divine/spreads", params("type", typeId), new ServiceItemListParser(), cb);
    }

    public static void getSpreadDetail(int id, ResultCallback2<MasterDetailResp> cb) {
        get("/divine/spread", params("id", id), new ServiceDetailParser(), cb);
    }

    public static void getPersonalInfo(String uid, String token, String avatar, int verified, int type,
                                       ResultCallback2<FortuneScores> cb) {
        get("/fortune/today", params("uid", uid, "verified", verified, "type", type), new HoroscopeParser(), cb);
    }

    /** A dice throw for the signed-in user: one explanation and picture per die. */
    public static void getShaiziDetail(String uid, String token, ResultCallback2<DiceResult> cb) {
        get("/divine/dice", params("uid", uid), new SearchResultParser(), cb);
    }

    // ---------------------------------------------------------------- coupons

    public static void getCouponList(int status, int size, int page, String type, ResultCallback2<CouponList> cb) {
        get("/coupons", params("status", status, "size", size, "page", page, "type", type), new CouponListParser(), cb);
    }

    public static void getCouponsByStatus(int status, int size, int page, String type, ResultCallback2<CouponList> cb) {
        getCouponList(status, size, page, type, cb);
    }

    public static void getCoupons(int page, int size, int status, String type, ResultCallback2<CouponList> cb) {
        getCouponList(status, size, page, type, cb);
    }

    /** {"count"} of coupons received today. */
    public static void getCouponsTodayCount(ResultCallback2<ApiResponse> cb) {
        get("/coupons/today", null, kv(), cb);
    }

    public static void rushCoupons(ResultCallback2<ApiResponse> cb) {
        post("/coupons/rush", null, kv(), cb);
    }

    public static void fetchProductEntrance(String position, ResultCallback2<CouponBannerList> cb) {
        get("/entrances", params("position", position), new CouponBannerParser(), cb);
    }

    // ---------------------------------------------------------------- wallet and payment

    /** {"balance", "tips": {"uri", "title"}, "is_open", ...}. */
    public static void getWallet(ResultCallback2<ApiResponse> cb) {
        get("/wallet", null, kv(), cb);
    }

    public static void getWalletTransactions(int page, int size, ResultCallback2<RecordList> cb) {
        get("/wallet/records", params("page", page, "size", size), new RecordParser(), cb);
    }

    public static void checkPasswordLessPayment(String orderId, ResultCallback2<ApiResponse> cb) {
        get("/wallet/passwordless", params("order_id", orderId), kv(), cb);
    }

    public static void openPasswordLessPayment(ResultCallback2<ApiResponse> cb) {
        post("/wallet/passwordless", null, kv(), cb);
    }

    public static void payWithWallet(String orderId, String password, ResultCallback2<ApiResponse> cb) {
        post("/wallet/pay", params("order_id", orderId, "password", password), kv(), cb);
    }

    public static void payWithoutPassword(String sign, String orderId, String returnTag, ResultCallback2<ApiResponse> cb) {
        post("/wallet/pay", params("order_id", orderId, "sign", sign, "r", returnTag), kv(), cb);
    }

    public static void sendRedPacket(String password, String phone, String amount, String name, int count,
                                     int payType, ResultCallback2<ApiResponse> cb) {
        post("/wallet/redpacket", params("password", password, "phone", phone, "amount", amount,
                "name", name, "count", count, "pay_type", payType), kv(), cb);
    }

    public static void rechargeWallet(String orderId, String amount, int payType, String source,
                                      ResultCallback2<ApiResponse> cb) {
        post("/wallet/recharge", params("order_id", orderId, "amount", amount, "pay_type", payType,
                "r", source), kv(), cb);
    }

    /** The pay channels of a product kind: {"items": [...]}. */
    public static void getBillingConfig(String type, String source, ResultCallback2<ApiResponse> cb) {
        get("/pay/config", params("type", type, "r", source), kv(), cb);
    }

    public static void getPayChannels(String type, String questionId, ResultCallback2<ApiResponse> cb) {
        get("/pay/channels", params("type", type, "post_id", questionId), kv(), cb);
    }

    public static void getPriceConfig(String type, ResultCallback2<ChannelSelection> cb) {
        get("/pay/prices", params("type", type), new PriceInfoParser(), cb);
    }

    public static void getPaymentConfig(String orderId, ResultCallback2<PayList> cb) {
        get("/pay/channels", params("order_id", orderId), new PayListParser(), cb);
    }

    /** A link that lets a friend pay an order: {"url", "title", "description"}. */
    public static void getPayForMeLink(String orderId, ResultCallback2<ApiResponse> cb) {
        get("/pay/friend", params("order_id", orderId), kv(), cb);
    }

    public static void createPayOrder(String orderId, String sku, int payType, String questionId,
                                      ResultCallback2<ApiResponse> cb) {
        post("/pay/order", params("order_id", orderId, "sku", sku, "pay_type", payType, "post_id", questionId),
                kv(), cb);
    }

    public static void getOrderInfo(String orderId, int type, ResultCallback2<OrderInfo> cb) {
        get("/pay/order", params("order_id", orderId, "type", type), new OrderInfoParser(), cb);
    }

    /** A value-added-service order: {"data": {"trade", "cb"}}. */
    public static void billingPay(String amount, ResultCallback2<ApiResponse> cb) {
        post("/pay/vas", params("amount", amount), kv(), cb);
    }

    public static void payByAlipay(String orderId, String style, ResultCallback2<ApiResponse> cb) {
        post("/pay/alipay", params("order_id", orderId, "style", style), kv(), cb);
    }

    public static void payByUnionPay(String orderId, int style, ResultCallback2<ApiResponse> cb) {
        post("/pay/unionpay", params("order_id", orderId, "style", style), kv(), cb);
    }

    public static void jumpToMpPayment(String orderId, String style, ResultCallback2<ApiResponse> cb) {
        post("/pay/weixin", params("order_id", orderId, "style", style), kv(), cb);
    }

    public static void notifyGoogleIap(String purchaseJson, ResultCallback2<ApiResponse> cb) {
        post("/pay/google", new RequestParams(purchaseJson), kv(), cb);
    }

    /** A link that the server gave (e.g. a pay page); answered with key/values such as {"url"}. */
    public static void getUrl(String link, ResultCallback2<ApiResponse> cb) {
        NetworkManager.getInstance().get(link, null, kv(), cb);
    }

    // ---------------------------------------------------------------- app

    /** The newest app version: count = version code, link = changes, image url = download url. */
    public static void checkLatestVersion(boolean manual, ResultCallback2<BannerInfo> cb) {
        get("/app/version", params("manual", manual ? 1 : 0), new VersionParser(), cb);
    }

    public static void getSplash(String type, ResultCallback2<SplashResponse> cb) {
        get("/app/splash", params("type", type), new SplashParser(), cb);
    }

    /** The start config: festivals, a notice dialog and the settings data. */
    public static void getConfig(ResultCallback2<ConfigInfo> cb) {
        get("/app/config", null, new ConfigInfoParser(), cb);
    }

    /** The share content of a page ("tarot_sign", ...): {"data": {"title", "desc", "url", ...}}. */
    public static void getShareContent(String key, ResultCallback2<ApiResponse> cb) {
        get("/share/content", params("key", key), kv(), cb);
    }

    /** The user's home modules: {key: {isSubscribe, isOrder, title, subtitle, icon, image, weight}} in order. */
    public static void getModuleConfig(String uid, String token, ResultCallback2<ModuleConfig> cb) {
        get("/user/modules", null, new com.evlarix.bsbdj.api.parser.SubscribeListParser(), cb);
    }

    /** Saves the home modules as shown: a JSON array of {"key", "isSubscribe"} in display order. */
    public static void updateModuleConfig(String uid, String token, ModuleConfig config, ResultCallback2<ApiResponse> cb) {
        JSONArray modules = new JSONArray();
        if (config != null) {
            for (com.evlarix.bsbdj.entity.SubscribeItem item : config.getItems()) {
                try {
                    modules.put(new JSONObject().put("key", item.getKey()).put("isSubscribe", item.getStatus()));
                } catch (JSONException ignored) {
                }
            }
        }
        put("/user/modules", params("modules", modules), kv(), cb);
    }

    public static void refreshFamousList() {
        get("/birthdays/famous", null, kv(), null);
    }

    public static void reportLastStatus(long time, String uid, ResultCallback2<ApiResponse> cb) {
        post("/push/status", params("time", time, "uid", uid), kv(), cb);
    }

    public static void inquireStat(String uid, String token, List<String> phones, ResultCallback2<ApiResponse> cb) {
        post("/contacts/stat", params("phones", android.text.TextUtils.join(",", phones)), kv(), cb);
    }

    public static void inquireBirthday(String uid, String token, String phone, ResultCallback2<ApiResponse> cb) {
        post("/contacts/inquire", params("phone", phone), kv(), cb);
    }

    // ---------------------------------------------------------------- uploads

    /** The upload token for avatars: {"token", "url", "expire"}. */
    public static void getAuthToken(ResultCallback2<AuthToken> cb) {
        getUploadToken("avatar", cb);
    }

    public static void getUploadToken(String type, ResultCallback2<AuthToken> cb) {
        get("/upload/token", params("type", type), new AuthTokenParser(), cb);
    }

    /** Uploads a file to the upload url that came with the token. */
    public static void uploadToQiniu(String uploadUrl, String token, String objectKey, String filePath,
                                     ResultCallback2<QiniuUploadResp> cb) {
        uploadToQiniuWithKey(uploadUrl, token, objectKey, filePath, null, cb);
    }

    public static void uploadToQiniuWithKey(String uploadUrl, String token, String objectKey, String filePath,
                                            String key, ResultCallback2<QiniuUploadResp> cb) {
        RequestParams p = params("token", token, "key", key != null ? key : objectKey);
        p.put("file", new File(filePath));
        NetworkManager.getInstance().post(uploadUrl, p, new QiniuUploadParser(), cb);
    }

    // ---------------------------------------------------------------- screens outside the start path

    public static void changePhone(String phone, String code, String ticket, ResultCallback2<ApiResponse> cb) {
        put("/user/phone", params("phone", phone, "code", code, "ticket", ticket), kv(), cb);
    }

    public static void clearSession(ResultCallback2<ApiResponse> cb) {
        delete("/user/session", null, kv(), cb);
    }

    public static void forgotPassword(String email, ResultCallback2<ApiResponse> cb) {
        post("/user/password/forgot", params("email", email), kv(), cb);
    }

    public static void sendVerifyEmail(String email, ResultCallback2<ApiResponse> cb) {
        post("/user/email/verify", params("email", email), kv(), cb);
    }

    /** A new password for the account of a phone; the SMS code proves the phone. */
    public static void resetPasswordByPhone(String password, String phone, String code, String ticket,
                                            ResultCallback2<ApiResponse> cb) {
        post("/user/password/reset", params("password", password, "phone", phone, "code", code, "ticket", ticket),
                kv(), cb);
    }

    /** Finding back an account: the account exists ({"userId"}). */
    public static void checkRegister(String account, ResultCallback2<ApiResponse> cb) {
        get("/user/findback/account", params("account", account), kv(), cb);
    }

    public static void checkNick(String userId, String nickname, ResultCallback2<ApiResponse> cb) {
        post("/user/findback/nick", params("uid", userId, "nickname", nickname), kv(), cb);
    }

    public static void checkBirthInfo(String userId, int year, int month, int day, int type,
                                      ResultCallback2<ApiResponse> cb) {
        post("/user/findback/birth", params("uid", userId, "y", year, "m", month, "d", day, "type", type), kv(), cb);
    }

    /** The birthdays the user remembers (names), or null for "none": {"token"} when they match. */
    public static void checkBirthItems(String userId, List<ValidateInfo> items, ResultCallback2<ApiResponse> cb) {
        List<String> names = new java.util.ArrayList<>();
        if (items != null) for (ValidateInfo v : items) names.add(v.getName());
        post("/user/findback/items", params("uid", userId,
                "items", items == null ? null : android.text.TextUtils.join(",", names)), kv(), cb);
    }

    /** Nicknames to pick the account's own from (step 2 of finding an account back). */
    public static void getNickItems(String userId, ResultCallback2<InfoList> cb) {
        get("/user/findback/nicks", params("uid", userId), new InfoListParser(), cb);
    }

    /** Birthday records (name, birth) to pick those saved in the account from (step 4). */
    public static void getBackUpItems(String userId, ResultCallback2<InfoList> cb) {
        get("/user/findback/records", params("uid", userId), new InfoListParser(), cb);
    }

    public static void robotResetPassword(String userId, String token, String password, ResultCallback2<ApiResponse> cb) {
        post("/user/findback/password", params("uid", userId, "token", token, "password", password), kv(), cb);
    }

    public static void getWxStatus(ResultCallback2<ApiResponse> cb) {
        get("/sns/weixin/status", null, kv(), cb);
    }

    public static void claimFreeCoupon(String trace, ResultCallback2<ApiResponse> cb) {
        post("/coupons/free", params("trace", trace), kv(), cb);
    }

    public static void fetchDivinationCoupons(String serviceId, ResultCallback2<CouponList> cb) {
        get("/coupons", params("type", "divination", "service_id", serviceId), new CouponListParser(), cb);
    }

    public static void getWalletRecords(int page, int size, ResultCallback2<com.evlarix.bsbdj.api.CouponList> cb) {
        get("/wallet/codes", params("page", page, "size", size), new CouponParser(), cb);
    }

    public static void createDivinationOrder(String orderType, String serviceId, String couponId,
                                             ResultCallback2<ApiResponse> cb) {
        post("/divine/order", params("type", orderType, "service_id", serviceId, "coupon_id", couponId), kv(), cb);
    }

    public static void requestDivinationOrder(String orderId, ResultCallback2<ApiResponse> cb) {
        post("/divine/order/request", params("order_id", orderId), kv(), cb);
    }

    /** One divination order of the signed-in user, as the order screen shows it. */
    public static void fetchDivinationOrder(String orderId, ResultCallback2<ArticleInfo> cb) {
        get("/divine/order", params("order_id", orderId), new com.evlarix.bsbdj.api.parser.DivinationOrderParser(), cb);
    }

    public static void getStoreOrder(String orderId, int type, ResultCallback2<OrderInfo> cb) {
        getOrderInfo(orderId, type, cb);
    }

    public static void cancelOrder(String orderId, ResultCallback2<ApiResponse> cb) {
        post("/store/order/cancel", params("order_id", orderId), kv(), cb);
    }

    public static void confirmReceipt(String orderId, ResultCallback2<ApiResponse> cb) {
        post("/store/order/receipt", params("order_id", orderId), kv(), cb);
    }

    public static void sendOrderMessage(String orderId, String message, ResultCallback2<ApiResponse> cb) {
        post("/store/order/message", params("order_id", orderId, "message", message), kv(), cb);
    }

    public static void getInvoiceConfig(String productId, String unitId, ResultCallback2<DeliveryFee> cb) {
        get("/store/invoice", params("product_id", productId, "unit_id", unitId),
                new com.evlarix.bsbdj.api.parser.InvoiceConfigParser(), cb);
    }

    /** The delivery steps of a shop order. */
    public static void getOrderStatus(String orderId, ResultCallback2<LogisticStepList> cb) {
        get("/store/order/logistic", params("order_id", orderId), new com.evlarix.bsbdj.api.parser.NoticeListParser(), cb);
    }

    /** The signed-in user's delivery addresses. */
    public static void getConsignees(ResultCallback2<ConsigneeList> cb) {
        get("/store/consignees", null, new com.evlarix.bsbdj.api.parser.ConsigneeListParser(), cb);
    }

    /** Rates a received shop order (score 1 to 5). */
    public static void evaluateOrder(String orderId, int itemId, int score, String content, ResultCallback2<ApiResponse> cb) {
        post("/store/order/evaluate", params("order_id", orderId, "item_id", itemId, "score", score, "content", content), kv(), cb);
    }

    /** Goods to recommend beside those in the cart, a page at a time (recommendId: the page after). */
    public static void getRecommendedGoods(UserProfile owner, java.util.ArrayList<String> cartGoodsIds, int page, int size,
                                           String recommendId, ResultCallback2<com.evlarix.bsbdj.entity.RecommendPage> cb) {
        get("/store/recommend", params("goods_ids", android.text.TextUtils.join(",", cartGoodsIds), "page", page, "size", size,
                "recommend_id", recommendId, "gender", owner == null ? null : owner.getGender()),
                new com.evlarix.bsbdj.api.parser.RecommendPageParser(), cb);
    }

    /** Other apps to recommend, a page at a time; app: this app's identifier. */
    public static void fetchMoreApps(String app, int page, int size, ResultCallback2<AppList> cb) {
        get("/apps/more", params("app", app, "page", page, "size", size), new com.evlarix.bsbdj.api.parser.AppListParser(), cb);
    }

    /** The sort tabs of a goods search in a category (context: where the search was opened). */
    public static void getSearchSorts(String addr, String cate, int cityId, String context,
                                      ResultCallback2<com.evlarix.bsbdj.entity.FilterResponse> cb) {
        get("/store/search/sorts", params("addr", addr, "cate", cate, "city_id", cityId, "context", context),
                new com.evlarix.bsbdj.api.parser.SearchSortParser(), cb);
    }

    /** The spec filters (groups of conditions) of a category. */
    public static void getFilters(String addr, String cate, int cityId, ResultCallback2<com.evlarix.bsbdj.entity.SpecData> cb) {
        get("/store/search/filters", params("addr", addr, "cate", cate, "city_id", cityId),
                new com.evlarix.bsbdj.api.parser.SpecFilterParser(), cb);
    }

    /**
     * A page of goods for a keyword and category, in a sort (sort, value, order) and with the spec
     * conditions selected in specs ("group:condition" pairs).
     */
    public static void searchStoreGoods(String addr, String keyword, String trace, String extra, int sort, String value,
                                        int order, String cate, int cityId, int page, int size,
                                        com.evlarix.bsbdj.entity.SpecData specs,
                                        ResultCallback2<com.evlarix.bsbdj.entity.GoodsPage> cb) {
        java.util.ArrayList<String> picked = new java.util.ArrayList<>();
        if (specs != null && specs.getGroups() != null) {
            for (com.evlarix.bsbdj.entity.FilterGroup g : specs.getGroups()) {
                if (g.getConditions() == null) continue;
                for (com.evlarix.bsbdj.entity.CouponItem c : g.getConditions()) {
                    if (c.isSelected()) picked.add(g.getName() + ":" + c.getName());
                }
            }
        }
        get("/store/search", params("addr", addr, "keyword", keyword, "trace", trace, "extra", extra, "sort", sort,
                "value", value, "order", order, "cate", cate, "city_id", cityId, "page", page, "size", size,
                "specs", android.text.TextUtils.join(",", picked)), new com.evlarix.bsbdj.api.parser.GoodsPageParser(), cb);
    }

    /** Asks the shop a question about a product. */
    public static void sendShopConsult(int goodsId, int cityId, String content, ResultCallback2<ApiResponse> cb) {
        post("/store/consult", params("goods_id", goodsId, "city_id", cityId, "content", content), kv(), cb);
    }

    public static void fetchChatEntrance(String type, ResultCallback2<ApiResponse> cb) {
        get("/chat/entrance", params("type", type), kv(), cb);
    }

    public static void setChatStatus(int status, ResultCallback2<ApiResponse> cb) {
        put("/chat/status", params("status", status), kv(), cb);
    }

    public static void getLiveCount(ResultCallback2<FollowerList> cb) {
        get("/live/count", null, new FollowerListParser2(), cb);
    }

    public static void fetchGrabInfo(ResultCallback2<PostResult> cb) {
        get("/ask/grab", null, new UserInfoParser(), cb);
    }

    public static void fetchCommentComplaints(int state, int page, int size, ResultCallback2<GardenStatus> cb) {
        get("/ask/complaints", params("state", state, "page", page, "size", size), new QuestionListParser(), cb);
    }

    public static void getPostCategories(ResultCallback2<CategoryListResult2> cb) {
        get("/forum/categories", null, new CategoryListParser2(), cb);
    }

    public static void getLatestPosts(String lastPostId, int size, int typeId, ResultCallback2<FavouritePage> cb) {
        get("/forum/posts/latest", params("cursor", lastPostId, "size", size, "type", typeId), new CircleFeedParser(), cb);
    }

    public static void getCollectionPosts(String lastId, int size, ResultCallback2<FavouritePage> cb) {
        get("/forum/posts/collected", params("cursor", lastId, "size", size), new CircleFeedParser(), cb);
    }

    public static void getForumTopBarEntry(ResultCallback2<ApiResponse> cb) {
        get("/forum/topbar", null, kv(), cb);
    }

    public static void getGiftNavigation(String tabType, ResultCallback2<ApiResponse> cb) {
        get("/gifts/navigation", params("type", tabType), kv(), cb);
    }

    public static void getChannelList(ResultCallback2<TimedSection> cb) {
        get("/channels", null, new AppListParser2(), cb);
    }

    /** A channel's messages newer ("DOWN", a refresh) or older ("UP", more) than time (0: the newest). */
    public static void getMessageList(String direction, String channelId, long time, ResultCallback2<TimedGroup> cb) {
        get("/channel/messages", params("direction", direction, "channel_id", channelId, "time", time),
                new com.evlarix.bsbdj.api.parser.ChannelMessageParser(), cb);
    }

    /** A page (from 0) of gift strategies matching keyword, for a city (cityId, addr). */
    public static void searchStrategies(String addr, int page, int size, String from, int cityId, String keyword,
                                        String trace, ResultCallback2<com.evlarix.bsbdj.entity.StrategyResponse> cb) {
        get("/search/strategies", params("addr", addr, "page", page, "size", size, "from", from, "city_id", cityId,
                "keyword", keyword, "trace", trace), new com.evlarix.bsbdj.api.parser.StrategyListParser(), cb);
    }

    public static void getPlantingDetail(ResultCallback2<HomeInfo> cb) {
        get("/garden", null, new GardenInfoParser(), cb);
    }

    public static void getPlantingRecord(ResultCallback2<GardenInfo2> cb) {
        get("/garden/records", null, new GardenStatusParser(), cb);
    }

    public static void sendPlantingAction(int type, ResultCallback2<ApiResponse> cb) {
        post("/garden/action", params("type", type), kv(), cb);
    }

    public static void countFollowers(List<String> phones, ResultCallback2<ApiResponse> cb) {
        post("/contacts/followers", params("phones", android.text.TextUtils.join(",", phones)), kv(), cb);
    }

    /** Finds the users among the contacts: a JSON array of {"id", "phones" (hashed)}. */
    public static void matchContacts(String contactsJson, ResultCallback2<MatchResult> cb) {
        post("/contacts/match", new RequestParams(contactsJson), new MatchResultParser(), cb);
    }

    /** People recommended for the birthday book, the page after lastId ("" for the first). */
    public static void getRecommends(int page, int size, String lastId, ResultCallback2<PageResult> cb) {
        get("/contacts/recommends", params("page", page, "size", size, "last_id", lastId), new RecommendListParser(), cb);
    }

    /** Answers a birthday inquiry (status: agreed or refused). */
    public static void searchPlaces(int inquiryId, int status, ResultCallback2<ApiResponse> cb) {
        put("/contacts/inquire", params("id", inquiryId, "status", status), kv(), cb);
    }

    public static void updateBirthdayMessage(int messageId, int status, ResultCallback2<ApiResponse> cb) {
        put("/birthday/messages", params("id", messageId, "status", status), kv(), cb);
    }

    /** Deletes one birthday message, or all of them when messageId is empty. */
    public static void deleteBirthdayMessages(String messageId, ResultCallback2<ApiResponse> cb) {
        delete("/birthday/messages", params("id", messageId), kv(), cb);
    }

    public static void getPersonality(String token, String secret, int gender, int year, int month, int day,
                                      int timeIndex, int lunarFlag, String extra, ResultCallback2<AstroInfo> cb) {
        get("/astro/personality", params("gender", gender, "y", year, "m", month, "d", day, "t", timeIndex,
                "lunar", lunarFlag, "extra", extra), new AstroParser(), cb);
    }

    public static void shareWxOrder(String orderId, ResultCallback2<ApiResponse> cb) {
        post("/store/order/share", params("order_id", orderId), kv(), cb);
    }

    public static void getWxOrder(String orderId, ResultCallback2<ShopOrderDetail> cb) {
        get("/store/order", params("order_id", orderId), new OrderDetailParser(), cb);
    }

    /** How two people's birthdays match. */
    public static void queryRelationClient(UserProfile self, UserProfile partner, ResultCallback2<NumerologyInfo> cb) {
        get("/astro/relation", params("y1", self.getBirthYear(), "m1", self.getBirthMonth(), "d1", self.getBirthDay(),
                "lunar1", self.getBirthIsLunar(), "y2", partner.getBirthYear(), "m2", partner.getBirthMonth(),
                "d2", partner.getBirthDay(), "lunar2", partner.getBirthIsLunar()), new RelationshipParser(), cb);
    }

    // ---------------------------------------------------------------- birthday book (a person's page)

    /** The countdown cards of a person of the book: {"items": [...]}. */
    public static void getCountdownCards(String token, String secret, String uuid, ResultCallback2<CardListResp> cb) {
        get("/birthday/countdowns", params("uuid", uuid), new CountdownListParser(), cb);
    }

    /**
     * The relations given to a person of the book; with type "all", every relation to choose from,
     * the person's ones selected.
     */
    public static void getRelation(String token, String secret, String uuid, String type,
                                   ResultCallback2<RelationListResp> cb) {
        get("/birthday/relations", params("uuid", uuid, "type", type), new RelationListParser(), cb);
    }

    /** Gives a person of the book the relations with these ids (comma separated, "" for none). */
    public static void setRelations(String uuid, String ids, ResultCallback2<ApiResponse> cb) {
        post("/birthday/relations", params("uuid", uuid, "ids", ids), kv(), cb);
    }

    /** The birthday wiki of a day (month and day; the year is kept for the server). */
    public static void fetchWikiByDate(int year, int month, int day, ResultCallback2<BaikeResp> cb) {
        get("/birthdays/baike", params("y", year, "m", month, "d", day), new BaikeParser(), cb);
    }

    /** Sends changed people of the book to the server at once, instead of waiting for the sync. */
    public static void uploadChangedBirthdays(List<? extends BirthdayEntry> people, ResultCallback2<ApiResponse> cb) {
        JSONArray items = new JSONArray();
        try {
            for (BirthdayEntry e : people) {
                JSONObject o = new JSONObject();
                o.put("uuid", e.getUuid());
                o.put("name", e.getName());
                o.put("phone", e.getPhone());
                o.put("gender", e.getGender());
                o.put("y", e.getYear());
                o.put("m", e.getMonth());
                o.put("d", e.getDay());
                o.put("lunar", e.getLunarFlag());
                o.put("oper", e.getSyncType());
                items.put(o);
            }
        } catch (JSONException ignored) {
        }
        post("/birthdays/sync", params("items", items.toString()), kv(), cb);
    }

    /** Registers an account with an email and a password, after the image captcha. */
    public static void registerByEmail(String email, String password, String deviceId, String captcha, String ticket,
                                       ResultCallback2<RegisterResponse> cb) {
        post("/user/register/email", params("email", email, "password", password, "device_id", deviceId,
                "captcha", captcha, "ticket", ticket), new RegisterResultParser(), cb);
    }

    // ---------------------------------------------------------------- birthday messages, cards, festivals, recycle bin

    /**
     * Birthday messages (a top-level array, newest first): direction 1 the ones newer than fromId,
     * 0 the ones older than fromId (0: from the newest).
     */
    public static void getBirthdayMessages(int fromId, int direction, int size, ResultCallback2<BirthdayMsgResponse> cb) {
        get("/birthday/messages", params("from_id", fromId, "direction", direction, "size", size),
                new com.evlarix.bsbdj.api.parser.ContactParser(), cb);
    }

    /** The tabs of the greeting-card screen. */
    public static void getCardTabs(ResultCallback2<com.evlarix.bsbdj.entity.CardListResponse> cb) {
        get("/cards/tabs", null, new com.evlarix.bsbdj.api.parser.CardTabsParser(), cb);
    }

    /** One page (from 0) of greeting cards. */
    public static void getCards(int page, int size, ResultCallback2<com.evlarix.bsbdj.entity.CardListResult> cb) {
        get("/cards", params("page", page, "size", size), new com.evlarix.bsbdj.api.parser.CardPageParser(), cb);
    }

    /** The coming festivals, soonest first. */
    public static void getFestivalMoments(ResultCallback2<CategoryListResult> cb) {
        get("/festivals", null, new com.evlarix.bsbdj.api.parser.FestivalListParser(), cb);
    }

    /** The people deleted from the book, kept in the cloud recycle bin. */
    public static void getCloudTrash(ResultCallback2<CommentListResult> cb) {
        get("/birthdays/trash", null, new com.evlarix.bsbdj.api.parser.TrashListParser(), cb);
    }

    /** Empties these entries (asids) from the cloud recycle bin. */
    public static void deleteCloudTrash(List<Long> asids, ResultCallback2<ApiResponse> cb) {
        delete("/birthdays/trash", params("ids", android.text.TextUtils.join(",", asids)), kv(), cb);
    }
}
