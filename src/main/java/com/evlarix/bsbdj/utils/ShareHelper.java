package com.evlarix.bsbdj.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.ShareContent;
import com.evlarix.bsbdj.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shares a ShareContent to a channel: WeChat (friends or moments) through WeChatShareHelper, the
 * others through the system's share screen aimed at their app. The channels have fixed ids
 * (CHANNEL_*) and names (the "type" names of the web pages: "weixin", "weixin_timeline", "qq",
 * "qzone", "weibo", "sms").
 */
public class ShareHelper {

    public static final int CHANNEL_WEIXIN_TIMELINE = 0;
    public static final int CHANNEL_WEIXIN = 1;
    public static final int CHANNEL_QQ = 2;
    public static final int CHANNEL_QZONE = 3;
    public static final int CHANNEL_WEIBO = 4;
    public static final int CHANNEL_SMS = 5;

    private static final String[] NAMES = {"weixin_timeline", "weixin", "qq", "qzone", "weibo", "sms"};
    private static final String[] LABELS = {"朋友圈", "微信好友", "QQ", "QQ空间", "微博", "短信"};
    /** Platform codes of the share results (ShareListener2). */
    private static final int[] PLATFORMS = {512, 256, 2, 10, 4, -1};
    private static final String[] PACKAGES = {null, null, "com.tencent.mobileqq", "com.qzone", "com.sina.weibo", null};

    private static final int REQUEST_SHARE = 0x5348;

    /** A channel of the share dialog. */
    public static class ShareChannel {
        private final int id;
        private final String name;
        private final String label;

        ShareChannel(int id) {
            this.id = id;
            this.name = NAMES[id];
            this.label = LABELS[id];
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLabel() {
            return label;
        }
    }

    /** The channel picked in the share dialog. */
    public interface ShareListener {
        void onChannelSelected(ShareChannel channel);
    }

    /** The result of a share, by platform code (2 QQ, 4 Weibo, 10 Qzone, -1 other). */
    public interface ShareListener2 {
        void onSuccess(int platform);

        void onFail(int platform);
    }

    /** The share content of a page, loaded from the server with its channels. */
    public interface ShareCallback {
        void onContentLoaded(ShareContent content, ArrayList<String> channelNames);

        default void onFailed(String msg) {
        }
    }

    private ShareListener2 shareListener;
    private int pendingPlatform = -1;

    public void setShareListener(ShareListener2 listener) {
        this.shareListener = listener;
    }

    // ---------------------------------------------------------------- channels

    public ShareChannel getChannel(int id) {
        return id >= 0 && id < NAMES.length ? new ShareChannel(id) : null;
    }

    /** The ids of the named channels, in order; unknown names are left out. */
    public int[] getChannelIndexes(List<String> names) {
        ArrayList<Integer> ids = new ArrayList<>();
        if (names != null) {
            for (String name : names) {
                for (int i = 0; i < NAMES.length; i++) {
                    if (NAMES[i].equals(name == null ? null : name.trim()) && !ids.contains(i)) {
                        ids.add(i);
                    }
                }
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    /** The channels named in a content type such as "weixin,weixin_timeline". */
    public int[] getPlatforms(String type) {
        ArrayList<String> names = new ArrayList<>();
        if (!TextUtils.isEmpty(type)) {
            for (String name : type.split(",")) {
                names.add(name);
            }
        }
        return getChannelIndexes(names);
    }

    // ---------------------------------------------------------------- content from the server

    /**
     * Loads the share content of a page ("tarot_sign", ...): its "data" holds title, desc, url,
     * thumb_url, qrCode_url and the "channels" names.
     */
    public void loadShareContent(Activity activity, String key, final ShareCallback callback) {
        ApiClient.getShareContent(key, new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int state, ApiResponse response) {
                JSONObject data = response == null ? null : response.getData();
                if (data == null) {
                    callback.onFailed("");
                    return;
                }
                ShareContent content = new ShareContent();
                content.setShareKey(key);
                content.setTitle(data.optString("title"));
                content.setDesc(data.optString("desc"));
                content.setUrl(data.optString("url"));
                content.setThumbUrl(data.optString("thumb_url"));
                content.setQrCodeUrl(data.optString("qrCode_url"));
                ArrayList<String> channels = new ArrayList<>();
                JSONArray arr = data.optJSONArray("channels");
                for (int i = 0; arr != null && i < arr.length(); i++) {
                    channels.add(arr.optString(i));
                }
                callback.onContentLoaded(content, channels);
            }

            @Override
            public void onError(ApiException error) {
                callback.onFailed(error.getMessage());
            }

            @Override
            public void onStart() {
            }
        });
    }

    // ---------------------------------------------------------------- dialog

    /**
     * Lists the channels (all when channels is empty) without those in excluded. The picked one
     * goes to the listener, or is shared here when there is no listener.
     */
    public void showShareDialog(final Activity activity, String title, final ShareContent content,
                                int[] channels, int[] excluded, final ShareListener listener) {
        final ArrayList<ShareChannel> list = new ArrayList<>();
        if (channels == null || channels.length == 0) {
            channels = new int[]{CHANNEL_WEIXIN, CHANNEL_WEIXIN_TIMELINE, CHANNEL_QQ, CHANNEL_QZONE, CHANNEL_WEIBO, CHANNEL_SMS};
        }
        for (int id : channels) {
            boolean skip = false;
            for (int e : excluded == null ? new int[0] : excluded) {
                skip |= e == id;
            }
            ShareChannel channel = getChannel(id);
            if (!skip && channel != null) {
                list.add(channel);
            }
        }
        String[] labels = new String[list.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = list.get(i).getLabel();
        }
        DialogUtils.showListDialog(activity, title, labels, which -> {
            if (which < 0 || which >= list.size()) {
                return;
            }
            if (listener != null) {
                listener.onChannelSelected(list.get(which));
            } else {
                shareTo(list.get(which), content, activity);
            }
        });
    }

    public void showShareDialog(Activity activity, ShareContent content, int[] channels, int[] excluded,
                                ShareListener listener) {
        showShareDialog(activity, "分享", content, channels, excluded, listener);
    }

    // ---------------------------------------------------------------- sharing

    public void shareTo(ShareChannel channel, ShareContent content, Activity activity) {
        if (channel == null) {
            return;
        }
        switch (channel.getId()) {
            case CHANNEL_WEIXIN:
                share(content, activity, true);
                break;
            case CHANNEL_WEIXIN_TIMELINE:
                share(content, activity, false);
                break;
            default:
                shareByApp(channel.getId(), content, activity);
                break;
        }
    }

    /** To WeChat: friends when toSession, else moments; a picture when the content has one saved. */
    public void share(ShareContent content, Activity activity, boolean toSession) {
        WXEntryActivity.sharePlatform = toSession ? 256 : 512;
        WeChatShareHelper wx = WeChatShareHelper.getInstance(activity, toSession);
        String desc = description(content);
        if (!TextUtils.isEmpty(content.getImagePath()) && TextUtils.isEmpty(content.getUrl())) {
            wx.shareImage(content.getImagePath(), desc, content.getTitle());
        } else {
            wx.shareWebpage(content.getUrl(), content.getImageRes() > 0 ? content.getImageRes() : R.drawable.appicon,
                    desc, content.getTitle());
        }
    }

    /** To WeChat with the saved picture of the content as the link's thumbnail. */
    public void shareWithThumbnail(ShareContent content, Activity activity, boolean toSession) {
        if (TextUtils.isEmpty(content.getImagePath())) {
            share(content, activity, toSession);
            return;
        }
        WXEntryActivity.sharePlatform = toSession ? 256 : 512;
        WeChatShareHelper.getInstance(activity, toSession)
                .shareWebpageWithThumb(content.getUrl(), content.getImagePath(), description(content), content.getTitle());
    }

    /** The saved picture of the content, through the system's share screen. */
    public void shareImage(ShareContent content, Activity activity) {
        shareByApp(CHANNEL_WEIBO, content, activity);
    }

    public void shareToQQ(ShareContent content, Activity activity) {
        shareByApp(CHANNEL_QQ, content, activity);
    }

    public void shareToWeibo(ShareContent content, Activity activity) {
        shareByApp(CHANNEL_WEIBO, content, activity);
    }

    private static String description(ShareContent content) {
        if (!TextUtils.isEmpty(content.getDesc())) {
            return content.getDesc();
        }
        if (!TextUtils.isEmpty(content.getContent())) {
            return content.getContent();
        }
        return content.getText();
    }

    /** The system's share screen, aimed at the channel's app when it is installed. */
    private void shareByApp(int channel, ShareContent content, Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        String text = TextUtils.isEmpty(content.getUrl()) ? description(content)
                : description(content) + " " + content.getUrl();
        if (channel == CHANNEL_SMS) {
            send = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            send.putExtra("sms_body", text);
        } else if (!TextUtils.isEmpty(content.getImagePath())) {
            String uri = null;
            try {
                uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), content.getImagePath(),
                        content.getTitle(), description(content));
            } catch (Exception e) {
                uri = null;
            }
            if (uri != null) {
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            } else {
                send.setType("text/plain");
            }
            send.putExtra(Intent.EXTRA_TEXT, text);
        } else {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        String pkg = PACKAGES[channel];
        if (pkg != null && activity.getPackageManager().getLaunchIntentForPackage(pkg) != null) {
            send.setPackage(pkg);
        }
        pendingPlatform = PLATFORMS[channel];
        try {
            activity.startActivityForResult(pkg == null || send.getPackage() == null
                    ? Intent.createChooser(send, content.getTitle()) : send, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            if (shareListener != null) {
                shareListener.onFail(pendingPlatform);
            }
        }
    }

    /** The result of the share screen started by shareByApp. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || shareListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            shareListener.onSuccess(pendingPlatform);
        } else {
            shareListener.onFail(pendingPlatform);
        }
    }

    /** A share result handed back as an intent ("result", "platform"), like the app's broadcast. */
    public void handleIntent(Intent intent) {
        if (intent == null || shareListener == null || !intent.hasExtra("result")) {
            return;
        }
        int platform = intent.getIntExtra("platform", -1);
        if (intent.getBooleanExtra("result", false)) {
            shareListener.onSuccess(platform);
        } else {
            shareListener.onFail(platform);
        }
    }
}
