/*
 * Shares text, images, music, web pages and birthday cards to WeChat through the Open SDK's
 * IWXAPI, and decodes the birthday JSON such a card carries. getInstance has to run before any
 * share: it creates the shared instance and IWXAPI once, but overwrites the static context and the
 * session-or-timeline choice on every call, so the last caller's settings apply to later shares.
 * Each share checks that WeChat is installed and builds a WXMediaMessage, often with a PNG
 * thumbnail from bitmapToBytes. It then sends the message in a SendMessageToWX.Req whose
 * transaction id is a type prefix plus the current time.
 */
package com.evlarix.bsbdj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.IndexedBuddy;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.entity.UserProfile;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatShareHelper {

	public static WeChatShareHelper instance;
	/**
	 * Created by the first getInstance call and replaced by each shareWebpage and
	 * shareWebpageWithThumb call.
	 */
	static IWXAPI wxApi;
	static Context appContext;
	/**
	 * true sends to WXSceneSession and false to WXSceneTimeline; shareAppExtend sets no scene.
	 */
	static boolean shareToSession;

	/**
	 * 获取WeChatShareHelper的实例
	 */
	public static WeChatShareHelper getInstance(Context context,
			boolean shareToSession) {
		if (instance == null) {
			instance = new WeChatShareHelper();
		}
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID",
					false);
		}

		WeChatShareHelper.appContext = context;
		WeChatShareHelper.shareToSession = shareToSession;
		return instance;
	}

	public static WeChatShareHelper getInstance(Context context) {
		return getInstance(context, false);
	}

	/**
	 * type 2 picks the text asking the recipient for their birthday, and any other value the one
	 * offering the user's own; the same type goes into the card's JSON as command.
	 */
	public void shareAppExtend(int type) {
		if (!isWeixinInstalled()) {
			showNotInstalledToast();
			return;
		}
		Bitmap thumb = BitmapFactory.decodeResource(appContext.getResources(),
				R.drawable.appicon);

		WXMediaMessage msg = new WXMediaMessage();
		msg.title = "百思不得解";
		if (type == 2) {
			msg.description = "Hi,我想把你的生日添加到我的百思不得解里，点击即可告诉我生日";
		} else {
			msg.description = "Hi,这是我的生日，点击即可添加到百思不得解";
		}
		WXAppExtendObject appdata = new WXAppExtendObject();
		try {
			// A JSON error is printed and the card is sent with no extInfo.
			appdata.extInfo = buildBirthdayInfoJson(type);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		msg.mediaObject = appdata;
		msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 100, 100, true));

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = generateTransaction("img");
		req.message = msg;

		// 调用api接口发送数据到微信
		wxApi.sendReq(req);
		// Here and in shareText, the app is unregistered from WeChat right after sending.
		wxApi.unregisterApp();

	}

	public void shareTextSimple(String text) {
		shareText(text, text, "百思不得解");

	}

	public void shareText(String text, String description, String title) {
		if (!isWeixinInstalled()) {
			showNotInstalledToast();
			return;
		}
		WXTextObject textObject = new WXTextObject();
		textObject.text = text;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObject;
		msg.description = description;
		msg.title = title;
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = generateTransaction("text");
		req.message = msg;
		req.scene = shareToSession ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		// 调用api接口发送数据到微信
		wxApi.sendReq(req);
		wxApi.unregisterApp();
	}

	/**
	 * A null type yields only the millisecond time; otherwise the type is prepended, so "img" at
	 * time 12345 gives "img12345".
	 */
	public String generateTransaction(String type) {
		if (type == null) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			return type + System.currentTimeMillis();
		}
	}

	public void shareImage(String file, String description, String title) {
		if (!isWeixinInstalled()) {
			showNotInstalledToast();
			return;
		}

		// A missing file ends with a toast before any SDK object is built.
		if (!new File(file).exists()) {
			Toast toast = Toast.makeText(appContext, "文件不存在",
					Toast.LENGTH_LONG);
			toast.show();
			VdsAgent.showToast(toast);
			return;
		}

		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(file);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.description = description;
		msg.title = title;
		// The thumbnail is attached only when the file decodes as a bitmap; the full image goes by
		// path.
		Bitmap bitmap = BitmapFactory.decodeFile(file);
		if (bitmap != null) {
			msg.thumbData = bitmapToBytes(
					Bitmap.createScaledBitmap(bitmap, 100, 100, true), true);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = generateTransaction("img");
		req.message = msg;
		req.scene = shareToSession ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	}

	public void shareMusic(String title, String description, String musicPath,
			String url) {
		if (!isWeixinInstalled()) {
			showNotInstalledToast();
			return;
		}

		WXMusicObject music = new WXMusicObject();
		music.musicUrl = url;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = music;
		msg.title = title;
		msg.description = description;
		// musicPath is decoded as the thumbnail picture; the audio itself is referenced only
		// through url.
		Bitmap bmp = BitmapFactory.decodeFile(musicPath);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);

		msg.thumbData = bitmapToBytes(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = generateTransaction("music");
		req.message = msg;
		req.scene = shareToSession ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;

		wxApi.sendReq(req);
	}

	public void shareWebpage(String link, int resId, String description,
			String title) {
		if (!isWeixinInstalled()) {
			showNotInstalledToast();
			return;
		}

		// Makes a new IWXAPI and stores it in the shared field, so later shares from any caller
		// use it.
		wxApi = WXAPIFactory.createWXAPI(appContext, "YOUR_WEIXIN_APP_ID",
				false);

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = link;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// The resource bitmap is sent at its decoded size, not scaled, and is recycled by
		// bitmapToBytes.
		Bitmap thumb = BitmapFactory.decodeResource(appContext.getResources(),
				resId);
		msg.thumbData = bitmapToBytes(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = generateTransaction("webpage");
		req.message = msg;
		req.scene = shareToSession ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;

		wxApi.sendReq(req);
	}

	public void shareWebpageWithThumb(String link, String thumbPath,
			String description, String title) {
		if (!isWeixinInstalled()) {
			showNotInstalledToast();
			return;
		}

		wxApi = WXAPIFactory.createWXAPI(appContext, "YOUR_WEIXIN_APP_ID",
				false);

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = link;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		Bitmap thumb = null;
		// The app icon is used whenever the path is empty, the file is missing or it fails to
		// decode.
		if (StringUtils.isNotEmpty(thumbPath)
				&& new File(thumbPath).exists()) {
			Bitmap b = BitmapFactory.decodeFile(thumbPath);
			if (b != null) {
				thumb = Bitmap.createScaledBitmap(b, 100, 100, true);
			}
		}
		msg.thumbData = bitmapToBytes(
				(thumb == null ? BitmapFactory.decodeResource(
						appContext.getResources(), R.drawable.appicon) : thumb),
				true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = generateTransaction("webpage");
		req.message = msg;
		req.scene = shareToSession ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;

		wxApi.sendReq(req);
	}

	private void showNotInstalledToast() {
		Toast toast = Toast.makeText(MyApplication.getInstance()
				.getApplicationContext(), "未安装微信！", Toast.LENGTH_SHORT);
		toast.show();
		VdsAgent.showToast(toast);
	}

	/**
	 * Encodes as PNG, where the quality 100 has no effect because the format is lossless. With
	 * recycle true the bitmap's pixels are freed, so it must not be used afterward.
	 */
	public byte[] bitmapToBytes(Bitmap bmp, boolean recycle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		if (recycle) {
			bmp.recycle();
		}
		byte[] result = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Every value is stored as a string, numbers included. suid is written under both suid and
	 * src, and the phone under both phone_num and phone; src, phone_num and phone are the keys
	 * parseCommand reads.
	 */
	public String buildBirthdayInfoJson(int command) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("command", command + "");
		JSONObject info = new JSONObject();
		UserProfile user = UserPrefs.getUserProfile(

				appContext);
		info.put("name", user.getName());
		info.put("gender", user.getGender() + "");
		info.put("avatar", user.getAvatar());
		info.put("birth_y", user.getBirthYear() + "");
		info.put("birth_m", user.getBirthMonth() + "");
		info.put("birth_d", user.getBirthDay() + "");
		info.put("birth_is_lunar", user.getBirthIsLunar() + "");
		info.put("suid", user.getSuid());
		info.put("src", user.getSuid());
		info.put("phone_num", user.getPhone());
		info.put("phone", user.getPhone());
		info.put("address", user.getAddress());
		info.put("email", user.getEmail());
		info.put("wish", user.getWish());
		json.put("info", info);

		return json.toString();

	}

	/**
	 * Reverses buildBirthdayInfoJson: command becomes the index and info becomes the buddy's
	 * profile. With no command key it throws ApiException carrying errcode, and getInt throws
	 * JSONException if errcode is missing too.
	 */
	public IndexedBuddy parseCommand(String data) throws ApiException,
			JSONException {
		JSONObject json = new JSONObject(data);
		if (!json.has("command") || json.getString("command") == null) {
			throw new ApiException(json.getInt("errcode"), "出错了", data);
		}

		IndexedBuddy result = new IndexedBuddy();
		result.setIndex(json.getInt("command"));
		if (json.has("info")) {
			JSONObject info = json.getJSONObject("info");
			UserProfile up = new UserProfile();
			// name and the four birth fields are required and throw when absent; the rest fall
			// back to empty or 0 through opt. org.json's getInt accepts the numeric strings the
			// builder writes.
			up.setName(info.getString("name"));
			up.setGender(info.optInt("gender"));
			up.setAvatar(info.optString("avatar"));
			up.setBirthYear(info.getInt("birth_y"));
			up.setBirthMonth(info.getInt("birth_m"));
			up.setBirthDay(info.getInt("birth_d"));
			up.setBirthIsLunar(info.getInt("birth_is_lunar"));
			up.setPhone(info.optString("phone_num"));
			// A phone key, when present, overrides phone_num.
			if (info.has("phone")) {
				up.setPhone(info.optString("phone"));
			}
			up.setEmail(info.optString("email"));
			up.setWish(info.optString("wish"));
			// src becomes the source; suid and address are not read back.
			up.setSource(info.optString("src"));
			result.setBuddy(up);
		}

		return result;

	}

	public boolean isWeixinInstalled() {
		// WeChat counts as installed when PackageUtils reports a positive version code for the
		// WeChat package.
		return PackageUtils.getVersionCode(appContext, "com.tencent.mm") > 0;
	}

}
