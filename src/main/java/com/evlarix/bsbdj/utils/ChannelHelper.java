/*
 * Reads the distribution channel, and the extra key-value pairs stored with it, that ChannelReader
 * finds in the installed APK, which is located through the application's sourceDir.
 */
package com.evlarix.bsbdj.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;
import java.util.Map;

public class ChannelHelper {

	public static String getChannel(final Context context) {
		return getChannelOrDefault(context, "190250");
	}

	public static String getChannelOrDefault(final Context context,
			final String defaultChannel) {
		ChannelInfo channelInfo = getChannelInfo(context);
		// A null result, which includes the case of no readable APK path, falls back to the
		// caller's default; getChannel passes a fixed one.
		if (channelInfo == null) {
			return defaultChannel;
		}
		return channelInfo.getChannel();
	}

	public static ChannelInfo getChannelInfo(final Context context) {
		String apkPath = getApkPath(context);
		if (TextUtils.isEmpty(apkPath)) {
			return null;
		}
		return ChannelReader.get(new File(apkPath));
	}

	public static String getChannelExtra(final Context context, final String key) {
		Map<String, String> map = getChannelMap(context);
		if (null == map) {
			return null;
		}
		return map.get(key);
	}

	public static Map<String, String> getChannelMap(final Context context) {
		String apkPath = getApkPath(context);
		if (TextUtils.isEmpty(apkPath)) {
			return null;
		}
		return ChannelReader.getMap(new File(apkPath));
	}

	/**
	 * Any exception from reading the application info is swallowed, so a failure looks the same as
	 * a missing path and callers get null or the default.
	 */
	private static String getApkPath(final Context context) {
		try {
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			if (applicationInfo == null) {
				return null;
			}
			return applicationInfo.sourceDir;
		} catch (Throwable e) {
		}
		return null;
	}
}
