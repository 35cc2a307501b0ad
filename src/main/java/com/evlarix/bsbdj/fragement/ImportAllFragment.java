/*
 * Shows the phone contacts that matched app users but are not imported and have no birthday, and
 * lets the user ask for each one's birthday. Loading runs as a chain of callbacks.
 * onActivityCreated or the auth button calls loadContacts. Its result goes to a matching task,
 * then to ContactMatcher, and the filtered, sorted list lands in the adapter before per-phone
 * counts are fetched. The fragment and its inner adapter share items, wantKnowCounts and
 * selectedItem. Each async callback checks that the activity is still alive before touching views.
 */
package com.evlarix.bsbdj.fragement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.ImportActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.manager.AddFriendManager;
import com.evlarix.bsbdj.account.LoginManager;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.MatchResult;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.entity.UserSession;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.ContactHelper;
import com.evlarix.bsbdj.utils.ContactMatcher;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.KinshipComparator;
import com.evlarix.bsbdj.utils.MatchContactsTask;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ImportAllFragment extends BaseFragment {
	private String title = "Import";

	ImportAllAdapter adapter;
	@BindView(R.id.listview) ListView listview;
	@BindView(R.id.authButton) Button authButton;
	@BindView(R.id.noPermissionLayout) LinearLayout noPermissionLayout;
	@BindView(R.id.tv_empty) TextView tvEmpty;
	LayoutInflater inflater;
	/**
	 * Replaced as a whole by setItems; after that it is the same list object the adapter renders.
	 */
	ArrayList<UserProfile> items = new ArrayList<>();
	UserProfile selectedItem;
	/**
	 * Counts keyed by phone number, filled by loadWantKnowCounts and read in getView; a missing
	 * key means no count is shown for that row.
	 */
	private HashMap<String, Integer> wantKnowCounts = new HashMap<>();
	ImportActivity.Listener listener;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK triggers a refresh; any other result is ignored.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			if (adapter != null) {
				adapter.refreshFromFragment();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Kept so the adapter's getView can inflate rows with the same inflater.
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.import_all_layout, null);
		ButterKnife.bind(this, v);
		// The adapter is created only after binding, so listview is already non-null here.
		adapter = new ImportAllAdapter();
		listview.setAdapter(adapter);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts here rather than in onCreateView because the matching task is given
		// getActivity().
		loadContacts();
	}

	public void setListener(ImportActivity.Listener listener) {
		this.listener = listener;
	}

	@OnClick(R.id.authButton)
	public void auth() {
		loadContacts();
	}

	public void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public static ImportAllFragment newInstance() {
		return new ImportAllFragment();
	}

	public void showNoPermission() {
		noPermissionLayout.setVisibility(View.VISIBLE);
	}

	public void showNoPermissionHint() {
		noPermissionLayout.setVisibility(View.VISIBLE);
	}

	public void showEmptyView() {
		tvEmpty.setVisibility(View.VISIBLE);
	}

	private void loadContacts() {
		// The callback handles only start and success; the loading dialog shown at start is
		// dismissed before matching begins.
		AddFriendManager.getInstance().requestContacts
				(new AddFriendManager.ContactsCallback() {
					@Override
					public void onStart() {
						showLoading("");
					}

					@Override
					public void onSuccess(ArrayList<UserProfile> contacts) {
						dismissLoading();
						matchContacts(contacts);
					}
				});
	}

	private void matchContacts(final ArrayList<UserProfile> contacts) {
		MatchContactsTask matchTask = new MatchContactsTask(
				getActivity(), true, contacts, new MatchContactsTask.ResultListener
				() {

			@Override
			public void onStart() {
				showLoading("");
			}

			@Override
			public void onResult(ArrayList<UserProfile> loadedContacts, HashMap<String,
					Integer> wantKnowCounts, ArrayList<UserProfile> matchedContacts) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				dismissLoading();
				// An empty loaded list is taken to mean the contacts permission is missing, so a
				// toast and the permission layout appear. An empty match list shows the empty text
				// instead.
				if (loadedContacts == null || loadedContacts.size() == 0) {
					showToast("\u8bf7\u60a8\u524d\u5f80\u8bbe\u7f6e\u5f00\u542f\u767e\u601d\u4e0d\u5f97\u89e3\u901a\u8baf\u5f55\u6743\u9650");
					showNoPermissionHint();
				} else if (matchedContacts == null || matchedContacts.size() == 0) {
					showEmptyView();
				} else {
					showMatchedContacts(loadedContacts, matchedContacts);
				}
			}
		});
		matchTask.execute();
	}

	private void showMatchedContacts(final ArrayList<UserProfile> contacts,
	                                 ArrayList<UserProfile> matchedContacts) {
		ContactMatcher matcher = new ContactMatcher(matchedContacts);
		matcher.match(new ContactMatcher.MatchCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onMatched(MatchResult result) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (result == null || result.getProfiles() == null) {
					return;
				}
				Map<Long, UserProfile> profiles = result.getProfiles();
				// Every contact whose match id equals a matched profile's is tagged with source
				// "yab" and that profile's user id, so the work grows with profiles times
				// contacts.
				for (Long key : profiles.keySet()) {
					UserProfile profile = profiles.get(key);
					for (UserProfile contact : contacts) {
						if (contact.getMatchId() == profile.getMatchId()) {
							contact.setSource("yab");
							contact.setUserId(profile.getUserId());
							// The "show" extra is phone, a space, then birthday text. For example
							// phone 555 with birthday text B gives "555 B", and phone 555 with no
							// birthday gives "555 ". An empty phone leaves the birthday text
							// alone.
							String displayName = contact.getPhone();
							String birthday = "";
							if(contact.hasBirthday()) {
								birthday = contact.getBirthdayText();
							}
							if (!StringUtils.isEmpty(displayName)) {
								birthday = displayName + " " + birthday;
							}
							contact.putExtra("show",birthday);
							// The nickname is copied only when the contact has no remark and the
							// matched profile has one.
							if (StringUtils.isEmpty(contact.getRemark())) {
								if (StringUtils.isNotEmpty(profile.getRemark())) {
									contact.setNickname(profile.getNickname());
								}
							}
						}
					}
				}
				ArrayList<UserProfile> nomatchedContacts = new ArrayList<>();

				//未记录生日的好友
				ArrayList<String> contactPhones = new ArrayList<>();
				// Only contacts that are neither imported nor have a birthday are kept. Their
				// phones are collected in the same pass for the count request.
				for (UserProfile contact : contacts) {
					if (!contact.isImported() && !contact.hasBirthday()) {
						nomatchedContacts.add(contact);
						contactPhones.add(contact.getPhone());
					}
				}
				if (nomatchedContacts.size() > 0) {
					// Sorted with KinshipComparator(1) before display, so row order comes from
					// that comparator and not from the contact order.
					Collections.sort(nomatchedContacts, new KinshipComparator(1));
					setItems(nomatchedContacts);
					// Counts are requested after the list is shown, so rows appear first without
					// counts and redraw when the counts arrive.
					loadWantKnowCounts(contactPhones);
				} else {
					showEmptyView();
				}
			}

			@Override
			public void onComplete() {
			}

			@Override
			public void onError(ApiException error) {
			}
		});
	}

	/**
	 * Needs a session for uid and token; session or request errors leave the existing counts as
	 * they are.
	 */
	private void loadWantKnowCounts(ArrayList<String> contactPhones) {
		LoginManager.getInstance().requestSession(new LoginManager.LoginListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(UserSession session) {
				if (getActivity() == null || getActivity().isFinishing() || session == null) {
					return;
				}

				ApiClient.inquireStat(session.getUid(), session.getToken(), contactPhones,
						new ResultCallback2<ApiResponse>() {
							@Override
							public void onSuccess(int code, ApiResponse response) {
								if (getActivity() == null || getActivity()
										.isFinishing() || response == null) {
									return;
								}
								JSONObject jsonObj = response.getJson();
								// Expects an "items" object mapping phone to count; optInt yields
								// 0 for a non-numeric value, which getView treats as no count.
								if (jsonObj.has("items")) {
									JSONObject obj = jsonObj.optJSONObject("items");
									Iterator<String> it = obj.keys();
									if (it != null) {
										// Cleared only once a usable response arrives, so old
										// counts stay until they can be replaced.
										wantKnowCounts.clear();
										while (it.hasNext()) {
											String key = it.next();
											int count = obj.optInt(key);
											wantKnowCounts.put(key, count);
										}
										if (adapter != null) {
											adapter.notifyDataSetChanged();
										}
									}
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
			@Override
			public void onError(ApiException e) {

			}

		});

	}

	/**
	 * Hides the permission layout and sets the adapter on the list again so it redraws from the
	 * new list.
	 */
	public void setItems(ArrayList<UserProfile> items) {
		noPermissionLayout.setVisibility(View.GONE);
		this.items = items;
		adapter.setItems(items);
		listview.setAdapter(adapter);
	}

	class ImportAllAdapter extends BaseAdapter {
		private ArrayList<UserProfile> items = new ArrayList<>();
		/**
		 * Contact id to photo, shared by all AvatarLoadTasks. It also stores null results, so a
		 * contact without a photo is not looked up again.
		 */
		private HashMap<Long, Bitmap> bitmapCache = new HashMap<>();

		public void setItems(ArrayList<UserProfile> items) {
			// A null list keeps the current items.
			if (items == null) {
				return;
			}
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void refreshFromFragment() {
			// Redraws only when a selected item exists, marking it checked first.
			if (selectedItem != null) {
				selectedItem.setChecked(true);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			// A new holder is made only for a fresh view; recycled views reuse the one stored in
			// their tag.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.import_allbirth_item_layout, null);
				holder.nameView = (TextView) view.findViewById(R.id.nameTv);
				holder.countView = (TextView) view.findViewById(R.id.count_tv);
				holder.avatar = (ImageView) view
						.findViewById(com.netease.nim.uikit.R.id.avatar);
				holder.actionButton = (Button) view.findViewById(R.id.btn_ask);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final UserProfile profile = items.get(position);
			// The contact id tag lets the async avatar load tell whether this view was rebound to
			// another contact before it finished.
			holder.avatar.setTag(profile.getContactId());
			new AvatarLoadTask(profile.getContactId(), holder.avatar).execute();
			holder.nameView.setText(profile.getName());
			// The saved "added" flag for this phone takes precedence over any count and shows the
			// grey added style.
			if (UserPrefs.isAdded(getActivity(), profile.getPhone())) {
				holder.countView.setVisibility(View.GONE);
				holder.actionButton.setText("\u5df2\u6dfb\u52a0");
				holder.actionButton.setTextColor(getResources()
						.getColor(R.color.grey_main));
				holder.actionButton.setBackgroundResource(R.drawable.border_angle_white);
			} else {
				Integer count = wantKnowCounts.get(profile.getPhone());
				// A count above zero shows the count text and the alternate label; a null or 0
				// count hides the count view.
				if (count != null && count > 0) {
					holder.actionButton.setText("\u6211\u4e5f\u60f3\u77e5\u9053");
					holder.countView.setText(count + "\u4eba\u60f3\u77e5\u9053\u4ed6\u7684\u751f\u65e5");
					holder.countView.setVisibility(View.VISIBLE);
				}else{
					holder.actionButton.setText("\u60f3\u77e5\u9053");
					holder.countView.setVisibility(View.GONE);
				}
				holder.actionButton.setTextColor(getResources().getColor(R
						.color.dark_light));
				holder.actionButton.setBackgroundResource(R.drawable.border_log_border);
			}

			// The listener is replaced on each bind so it refers to this row's current profile and
			// holder.
			holder.actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// The first time, a confirm dialog appears. Confirming records an event, sends
					// the request and sets the flag, so later taps skip the dialog. Cancelling
					// only records an event.
					if (UserPrefs.hasWantKnow(getActivity())) {
						addContact(holder, profile.getPhone());
					} else {
						DialogUtils.showConfirmDialog(getActivity(),
								"\u63d0\u793a",
								"\u6211\u4eec\u4f1a\u66ff\u60a8\u53d1\u9001\u4e00\u6761\u8be2\u95ee\u77ed\u4fe1\uff0c\u5982\u679c\u5bf9\u65b9\u56de\u5e94\uff0c\u60a8\u5c06\u77e5\u9053\u5bf9\u65b9\u7684\u751f\u65e5",
								"\u597d\u7684",
								new DialogHelper2.OnConfirmListener() {

									@Override
									public void onClick(int which) {
										AppUtils.trackEventWithLabel
												((Context) getActivity(), "wantknow", "key");
										addContact(holder, profile.getPhone());
										UserPrefs.setWantKnow(getActivity(), true);
									}
								}, "\u7b97\u4e86",
								new DialogHelper2.OnConfirmListener() {

									@Override
									public void onClick(int which) {
										AppUtils.trackEventWithLabel
												((Context) getActivity(), "wantknow", "refuse");
									}
								});
					}
				}
			});
			return view;
		}

		class ViewHolder {
			Button actionButton;
			TextView nameView;
			TextView countView;
			ImageView avatar;
		}

		/**
		 * Gets a session, then asks for this phone's birthday. On success it restyles the holder's
		 * button directly and saves the added flag, so later rebinds keep the added style. It then
		 * sends a broadcast.
		 */
		private void addContact(final ViewHolder holder, final String phone) {
			LoginManager.getInstance().requestSession(new LoginManager.LoginListener() {
				@Override
				public void onStart() {
					showLoading("");
				}

				@Override
				public void onSuccess(UserSession session) {
					if (getActivity() == null || getActivity()
							.isFinishing() || session == null) {
						return;
					}

					ApiClient.inquireBirthday(session.getUid(), session.getToken(),
							phone, new ResultCallback2<ApiResponse>() {
								@Override
								public void onSuccess(int code, ApiResponse response) {
									// Dismissed before the activity check so the dialog closes
									// even when the response arrives late.
									dismissLoading();
									if (getActivity() == null || getActivity()
											.isFinishing() || response == null) {
										return;
									}
									holder.actionButton.setText("\u5df2\u6dfb\u52a0");
									holder.actionButton.setTextColor
											(getResources().getColor(R.color.grey_main));
									holder.actionButton.setBackgroundResource
											(R.drawable.border_angle_white);
									UserPrefs.setAdded(getActivity(), phone, true);
									getActivity().sendBroadcast(new Intent
											("com.octinn.updaterecommmodule"));

								}
								@Override
								public void onError(ApiException e) {
									dismissLoading();
								}
								@Override
								public void onStart() {
								}
							});
				}
				@Override
				public void onError(ApiException e) {
					dismissLoading();
				}

			});

		}

		/**
		 * Loads one contact's photo off the main thread and shows it only if the target view still
		 * belongs to that contact.
		 */
		class AvatarLoadTask extends AsyncTask<Void, Void, Bitmap> {
			long contactId;
			ImageView avatarView;

			AvatarLoadTask(long cid, ImageView avatar) {
				this.contactId = cid;
				this.avatarView = avatar;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The placeholder is set first so a recycled view never keeps the previous
				// contact's photo while loading.
				avatarView.setImageBitmap(null);
				avatarView.setBackgroundResource(R.drawable.default_avator);
			}

			@Override
			protected Bitmap doInBackground(Void... params) {
				// The lock is needed because this read runs on a worker thread while
				// onAvatarLoaded writes the cache on the main thread.
				synchronized (bitmapCache) {
					if (bitmapCache.containsKey(contactId)) {
						return bitmapCache.get(contactId);
					}
				}
				if (getActivity() == null) {
					return null;
				}
				ContactHelper helper = new ContactHelper();
				return helper.getContactPhoto(getActivity().getContentResolver(), contactId);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				onAvatarLoaded(bitmap);
			}

			protected void onAvatarLoaded(Bitmap result) {
				super.onPostExecute(result);
				synchronized (bitmapCache) {
					bitmapCache.put(contactId, result);
				}
				// The view tag is a boxed Long, so equals matches only while the view still shows
				// this contact. Otherwise the result is cached but not displayed.
				if (Long.valueOf(contactId).equals(avatarView.getTag())) {
					avatarView.setImageBitmap(result);
				}
			}
		}

	}

}
