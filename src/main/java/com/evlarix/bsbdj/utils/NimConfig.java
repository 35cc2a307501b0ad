/*
 * Builds the option set the NIM SDK is initialised with: status-bar notification settings, a
 * storage directory, thumbnail and read-receipt flags, a notification text customizer and a
 * mix-push configuration. buildSdkOptions is the only public entry and calls the private helpers
 * in turn; getStorageRoot is also reachable within the package. The shared notifierCustomization
 * makes notification content and tickers for custom messages show the attachment's inner text, and
 * returns null for every other message type.
 */
package com.evlarix.bsbdj.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.nim.uikit.api.wrapper.MessageRevokeTip;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nim.uikit.common.adapter.CustomAttachment;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evlarix.bsbdj.MainFrameActivity;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.R;

import java.io.IOException;

public class NimConfig {
    private static MessageNotifierCustomization notifierCustomization = new MessageNotifierCustomization(){

        @Override
        public String makeNotifyContent(String sessionId, IMMessage message) {
            if( message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null) {
                // Assumes every custom attachment is a CustomAttachment; any other attachment type
                // fails this cast.
                CustomAttachment cus = (CustomAttachment) message.getAttachment();
                return cus.getInnerMsg();
            }   else {
                return null;
            }
        }

        @Override
        public String makeTicker(String sessionId, IMMessage message) {
            if( message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null) {
                CustomAttachment cus = (CustomAttachment) message.getAttachment();
                return cus.getInnerMsg();
            }   else {
                return null;
            }
        }

        @Override
        public String makeRevokeMsgTip(String sessionId, IMMessage message) {
            // Revoke tips are built by MessageRevokeTip from the message and session id.
            return MessageRevokeTip.getRevokeTipContent(message, sessionId);
        }
    };

    /**
     * The context is used only to locate the storage root; each call returns a new SDKOptions
     * instance.
     */
    public static SDKOptions buildSdkOptions(Context context) {
        SDKOptions options = new SDKOptions();

        // 状态栏通知配置
        configureStatusBar(options);

        // 配置保存图片，文件，log等数据的目录
        String sdkPath = getStorageRoot(context) + "/nim";
        // The SDK stores its data in a nim folder under the root chosen by getStorageRoot.
        options.sdkStorageRootPath = sdkPath;

        // 配置数据库加密秘钥
        options.databaseEncryptKey = "YOUR_DATABASE_ENCRYPT_KEY";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();

        //消息多端同步已读
        options.sessionReadAck = true;

        // 支持动图缩略图
        options.animatedImageThumbnailEnabled = true;

        options.asyncInitSDK = true;
        options.reducedIM = false;
        options.checkManifestConfig = false;
        options.shouldConsiderRevokedMessageUnreadCount = true;
        // The static customizer is shared by every options object this method builds.
        options.messageNotifierCustomization = notifierCustomization;

        options.mixPushConfig = buildMixPushConfig();

        return options;
    }

    /**
     * Prefers the canonical path of the app's external cache directory; if that directory is
     * absent, canonicalisation throws, or the path is empty, falls back to the external storage
     * root plus the package name taken from MyApplication, not from the passed context.
     */
    static String getStorageRoot(Context context) {
        String sdkPath = null;
        try {
            sdkPath = context.getExternalCacheDir() != null ? context.getExternalCacheDir().getCanonicalPath() : null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(sdkPath)) {
            sdkPath = Environment.getExternalStorageDirectory() + "/" + MyApplication.getInstance().getPackageName();
        }
        return sdkPath;
    }

    /**
     * Fills a new config and attaches it to options; tapping a notification opens
     * MainFrameActivity.
     */
    private static void configureStatusBar(SDKOptions options){
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();

        // 通知icon本地资源
        config.notificationSmallIconId = R.drawable.appicon;

        config.ring = true;
        config.vibrate = true;

        // 通知是否折叠
        config.notificationFolded = false;

        // 点击通知栏跳转的页面
        config.notificationEntrance = MainFrameActivity.class;

        options.statusBarNotificationConfig = config;
    }

    /**
     * Returns a new config with only the xm-prefixed id, key and certificate name set.
     */
    private static MixPushConfig buildMixPushConfig(){
        // 第三方推送配置
        MixPushConfig config = new MixPushConfig();
        // 小米推送的appId appKey appCertificateName
        config.xmAppId = "YOUR_XIAOMI_APP_ID";
        config.xmAppKey = "YOUR_XIAOMI_APP_KEY";
        config.xmCertificateName = "xinterlocution";

        return config;
    }
}
