/*
 * Looks up how many users have recorded a friend's birthday, by phone number, and shows the count
 * with a share option. onCreate reads the "person" extra. If it already has a phone, the query
 * runs at once; otherwise a form lets the phone be typed or imported from contacts, and a
 * submitted phone is also saved to the person and synced. A successful count switches the layout
 * to a result panel with a popularity tier, a share button and a ranking link. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, logs share-success analytics.
 */
package com.evlarix.bsbdj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.manager.AddFriendManager;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.ShareContent;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.ShareHelper;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WhoRememberFriendActivity extends BaseActivity {
	private UserProfile person;
	/**
	 * Holds the last count parsed by searchByPhone. It stays 0 until a query succeeds, and both
	 * the result text and the share payload read it.
	 */
	private int rememberCount = 0;
	private EditText phoneInput;
	/**
	 * Set only when a phone comes back from the contact picker, which changes the query analytics
	 * label from "searchByHand" to "searchByTXL".
	 */
	private boolean searchByContact = false;
	/**
	 * Passed unchanged to ShareHelper.showShareDialog as the platforms to offer.
	 */
	private final int[] sharePlatforms = new int[] {1, 0, 2};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.who_remember_head);
		setTitle("谁记了Ta的生日");
		// This registration must stay paired with the unregisterReceiver in onDestroy, because
		// unregistering a receiver that was never registered throws.
		registerReceiver(shareResultReceiver, new IntentFilter(
				"com.octinn.shareresult"));
		person = (UserProfile) getIntent().getSerializableExtra("person");
		// With no "person" extra, nothing beyond the title and the receiver is set up.
		if (person != null) {
			CircleImageView avatarImage = (CircleImageView) findViewById(com.netease.nim.uikit.R.id.avatar);
			Glide.with(this).load(person.getAvatarUrl()).placeholder(R.drawable.default_avator).dontAnimate().into(avatarImage);
			// A person who already has a phone skips the form and is queried at once.
			if (TextUtils.isEmpty(person.getPhone())) {
				showQueryView();
			} else {
				searchByPhone(person.getPhone());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(shareResultReceiver);
	}

	/**
	 * Sends a one-element phone list to countFollowers. onStart shows the progress dialog, and
	 * both outcomes dismiss it and then check isFinishing, so a late reply never updates a closing
	 * activity.
	 */
	public void searchByPhone(String phone) {
		List<String> phones = new ArrayList<String>();
		phones.add(phone);
		ApiClient.countFollowers(phones, new ResultCallback2<ApiResponse>() {
			@Override
			public void onSuccess(int status, ApiResponse response) {
				dismissProgressDialog();
				if (WhoRememberFriendActivity.this.isFinishing())
					return;
				try {
					// The "cnt" field is itself a JSON string that maps keys to count strings.
					// Each value is parsed in turn, so with several keys the last one wins; for
					// example, cnt of {"k":"7"} sets rememberCount to 7. An empty object leaves
					// the previous count in place.
					JSONObject json = new JSONObject(response.getData().optString("cnt"));
					Iterator<?> it = json.keys();
					while (it.hasNext()) {
						String key = it.next().toString();
						String value = json.optString(key);
						rememberCount = Integer.parseInt(value);
					}
				} catch (JSONException ignored) {
					// A malformed "cnt" shows the failure toast and keeps the current panel
					// instead of switching to results.
					Toast.makeText(WhoRememberFriendActivity.this, "查询失败,请稍后重试", Toast.LENGTH_SHORT).show();
					return;
				}
				showResultView();
			}

			@Override
			public void onStart() {
				showProgressDialog("正在查询...");
			}

			@Override
			public void onError(ApiException e) {
				dismissProgressDialog();
				if (WhoRememberFriendActivity.this.isFinishing())
					return;
				Toast.makeText(WhoRememberFriendActivity.this, "查询失败,请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * phoneInput is assigned only here. onActivityResult relies on that, and it is safe because
	 * the contact picker can only be launched from this panel.
	 */
	public void showQueryView() {
		MobclickAgent.onEvent(this, "entry_rememberFriBirth_search");
		findViewById(R.id.ll_info).setVisibility(View.GONE);
		findViewById(R.id.ll_query).setVisibility(View.VISIBLE);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		ImageView contactImg = (ImageView) findViewById(R.id.iv_import_phone);
		Button query = (Button) findViewById(R.id.bt_remember_query);
		TextView name = (TextView) findViewById(R.id.tv_friend_name);
		name.setText(person.getName());
		contactImg.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				intent.setClass(WhoRememberFriendActivity.this, ImportFromContactActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("multiple", false);
				// Request code 1 is the code onActivityResult checks before filling the phone box.
				startActivityForResult(intent, 1);
			}
		});
		query.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (searchByContact) {
					MobclickAgent.onEvent(WhoRememberFriendActivity.this, "rememberFriBirth_search_action", "searchByTXL");
				} else {
					MobclickAgent.onEvent(WhoRememberFriendActivity.this, "rememberFriBirth_search_action", "searchByHand");
				}
				// The trimmed phone is searched even when it is empty. It is then stored on the
				// person and passed to AddFriendManager; a successful update commits BirthdayDao,
				// and errors and completion are ignored.
				String phone = phoneInput.getText().toString().trim();
				searchByPhone(phone);
				person.setPhone(phone);
				AddFriendManager.getInstance().updatePerson(person, new AddFriendManager.PersonUpdateCallback() {

					@Override
					public void onSuccess() {
						BirthdayDao.getInstance().commit();
					}

					@Override
					public void onError(ApiException e) {

					}

					@Override
					public void onComplete() {

					}
				});
				// The changed record is also uploaded with a null callback, but only when a
				// network is available; offline, the upload is skipped.
				if (isNetworkAvailable()) {
					List<UserProfile> novelBirths = new ArrayList<>();
					novelBirths.add(person);
					ApiClient.uploadChangedBirthdays(novelBirths, null);
				}
			}
		});
	}

	public void showResultView() {
		MobclickAgent.onEvent(this, "entry_rememberFriBirth_searchResult");
		findViewById(R.id.ll_info).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_query).setVisibility(View.GONE);
		TextView tv_count = (TextView) findViewById(R.id.tv_remember_count);
		Button whoBacomePeople = (Button) findViewById(R.id.bt_who_shape);
		Button friendList = (Button) findViewById(R.id.bt_who_ranking);
		findViewById(R.id.tv_remind).setVisibility(View.GONE);
		whoBacomePeople.setText("告诉Ta");
		final StringBuilder ratiosb = new StringBuilder();
		// Maps the count to a percentage tier: 1–5 gives 50%, 6–9 gives 65%, 10–19 gives 80%, and
		// 20 or more gives 95%, so 7 gives 65%. A count of 0 leaves the tier empty, and the
		// popularity sentence below is then left out.
		if (rememberCount >= 1 && rememberCount <= 5) {
			ratiosb.append("50%");
		} else if (rememberCount >= 6 && rememberCount <= 9) {
			ratiosb.append("65%");
		} else if (rememberCount >= 10 && rememberCount <= 19) {
			ratiosb.append("80%");
		} else if (rememberCount >= 20) {
			ratiosb.append("95%");
		}

		StringBuilder strsb = new StringBuilder();
		// Builds HTML for Html.fromHtml: the count in large red text, then the name in bold, then
		// the tier sentence.
		strsb.append("<font color='red'><big><big>").append(rememberCount).append("</big></big></font>").append("位<br/>");
		strsb.append("好友记了<b>").append(person.getName()).append("</b>的生日<br/>");
		strsb.append(rememberCount == 0 ? "" : "人气超过了<font color='red'><b>" + ratiosb.toString() + "</b></font>的百思不得解用户!");
		tv_count.setText(Html.fromHtml(strsb.toString()));

		whoBacomePeople.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				MobclickAgent.onEvent(WhoRememberFriendActivity.this,
						"rememberFribirth_action", "shareNum");
				shareRememberResult();
			}
		});

		friendList.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View arg0) {
				VdsAgent.onClick(this, arg0);
				MobclickAgent.onEvent(WhoRememberFriendActivity.this,
						"rememberFribirth_action", "friendList");
				Intent intent = new Intent(WhoRememberFriendActivity.this, PopularityRankingActivity.class);
				// SINGLE_TOP reuses a ranking activity already at the top of the stack instead of
				// adding another, and the zoom animations replace the default transition.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				overridePendingTransition(AppUtils
								.getZoomInAnim(WhoRememberFriendActivity.this),
						AppUtils.getZoomOutAnim(WhoRememberFriendActivity.this));
			}
		});
	}

	public void shareRememberResult() {
		if (person == null) {
			return;
		}
		// The share link carries avatar, count and name as JSON. It is Base64-encoded with NO_WRAP
		// so no line breaks enter the URL, and the single unbroken run is appended after
		// "params=".
		String url = "https://m.share-site.example/inquiry/share?params=";
		JSONObject obj = new JSONObject();
		if (person != null) {
			try {
				obj.put("avatar", person.getAvatar());
				obj.put("cnt", rememberCount);
				obj.put("name", person.getName());
			} catch (Exception ignored) {
			}
		}
		String str = obj.toString();
		if (!StringUtils.isEmpty(str)) {
			url = url + Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
		}

		ShareHelper shareHelper = new ShareHelper();
		ShareContent shareContent = new ShareContent();
		shareContent.setTitle("竟然有" + rememberCount + "个人在百思不得解记录了" + person.getName() + "的生日~");
		shareContent.setContent("友谊与爱,不可辜负~\n加入百思不得解,不再错过好友生日>>");
		shareContent.setUrl(url);
		shareContent.setShareKey("whoRememberTellTa");
		shareContent.setIconRes(R.drawable.appicon);
		shareHelper.showShareDialog(this, shareContent, sharePlatforms, null, null);
		// Only platform value 2 is counted, as a "shareSuc" event labelled "qq"; failures are not
		// recorded.
		shareHelper.setShareListener(new ShareHelper.ShareListener2() {
			@Override
			public void onFail(int platform) {
			}

			@Override
			public void onSuccess(int platform) {
				if (platform == 2) {
					MobclickAgent.onEvent(WhoRememberFriendActivity.this, "shareSuc", "qq");
				}
			}
		});
	}

	/**
	 * Counts share successes reported by broadcast only when result is true and platform is 256.
	 * The label comes from WXEntryActivity.sharePlatform: 512 logs "pyq", 256 logs "wx", and any
	 * other value logs nothing.
	 */
	BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			VdsAgent.onBroadcastReceiver(this, context, intent);
			if (intent.getAction().equals("com.octinn.shareresult")) {
				boolean result = intent.getBooleanExtra("result", false);
				int platform = intent.getIntExtra("platform", 0);
				if (result && platform == 256) {
					if (WXEntryActivity.sharePlatform == 512) {
						MobclickAgent.onEvent(WhoRememberFriendActivity.this, "shareFriSuc", "pyq");
					} else if (WXEntryActivity.sharePlatform == 256) {
						MobclickAgent.onEvent(WhoRememberFriendActivity.this, "shareFriSuc", "wx");
					}
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null data is ignored. A returned person fills the phone box without starting a search,
		// and the analytics flag switches to the contact label.
		if (data != null) {
			UserProfile up = (UserProfile) data.getSerializableExtra("person");
			if (up != null && requestCode == 1) {
				phoneInput.setText(up.getPhone());
				searchByContact = true;
			}
		}
	}
}
