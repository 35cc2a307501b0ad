/*
 * Shows the cloud birthday trash as a selectable list grouped by deletion age, and lets the user
 * delete or restore the selected entries. onCreate fetches the trash, and ClassifyTask tags each
 * profile with an age bucket (7, 14 or 30) on a worker thread and sorts it. Its result replaces
 * items, which RecycleAdapter renders with a header wherever the bucket changes. Row taps and
 * toggleSelectAll flip each profile's selected flag and keep selectedCount in step, and the delete
 * and restore buttons pass the selection to deleteItems. The select-all menu entry with id 0 is
 * added in showResult only if onCreateOptionsMenu has already run.
 */
package com.evlarix.bsbdj;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.CommentListResult;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.manager.AddFriendManager;
import com.evlarix.bsbdj.utils.ItemTimeComparator;
import com.evlarix.bsbdj.utils.StringUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * [垃圾桶]
 */
public class RecycleActivity extends BaseActivity {
	/**
	 * Backing list for the adapter; showResult replaces it with the classified list and
	 * deleteItems removes entries from it in place.
	 */
	ArrayList<UserProfile> items = new ArrayList<UserProfile>();

	RecycleAdapter adapter = new RecycleAdapter();
	/**
	 * Number of rows currently selected; both action buttons do nothing while it is zero.
	 */
	private int selectedCount;
	/**
	 * Captured in onCreateOptionsMenu and null until then; showResult skips adding the select-all
	 * entry while it is null.
	 */
	private Menu optionsMenu;
	/**
	 * Current select-all state, flipped on each press of menu item 0.
	 */
	private boolean allSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recycle);
		setTitle("生日回收站");
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// Ignores taps that arrive before any data has loaded.
				if (items == null || items.size() == 0) {
					return;
				}
				UserProfile item = items.get(position);
				item.setSelected(!item.isSelected());
				// The count follows the toggled flag and is clamped at zero on deselect, so it
				// never goes negative.
				if (item.isSelected())
					selectedCount++;
				else {
					selectedCount--;
					if (selectedCount < 0)
						selectedCount = 0;
				}
				// Redraws the list so the checkbox icon matches the new flag.
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (selectedCount == 0)
					return;
				deleteItems(false);
			}
		});
		findViewById(R.id.reLife).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (selectedCount == 0)
					return;
				deleteItems(true);
			}
		});
		// An empty or null reply shows the no-result view; otherwise the comments list is
		// classified and sorted on a worker thread before display.
		ApiClient.getCloudTrash(new ResultCallback2<CommentListResult>() {
			@Override
			public void onStart() {
				showDefaultProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, CommentListResult response) {
				dismissProgressDialog();
				if (response == null || response.getComments() == null || response.getComments().size() == 0) {
					findViewById(R.id.noResult).setVisibility(View.VISIBLE);
					return;
				}
				new ClassifyTask().execute(response.getComments());
			}

			@Override
			public void onError(ApiException e) {
				dismissProgressDialog();
				showShortToast(e.getMessage());
			}
		});
	}

	/**
	 * Removes every selected profile from items and asks the server to delete their asids from the
	 * trash. When isLive is true, the same profiles are also re-added through AddFriendManager,
	 * which is what restoring means here. selectedCount is reset first because all selected rows
	 * leave the list.
	 */
	public void deleteItems(boolean isLive) {
		selectedCount=0;
		// The explicit iterator allows removal during the walk without a
		// ConcurrentModificationException.
		Iterator<UserProfile> iter = items.iterator();
		ArrayList<Long> asids = new ArrayList<>();
		ArrayList<UserProfile> selectItem = new ArrayList<>();
		while (iter.hasNext()) {
			UserProfile up = iter.next();
			if (up.isSelected()) {
				selectItem.add(up);
				iter.remove();
				asids.add(up.getAsid());
			}
		}
		adapter.notifyDataSetChanged();
		// Runs for both delete and restore, after the rows have already left the local list.
		deleteOnServer(asids);
		if (isLive) {
			AddFriendManager.getInstance().addFriends(selectItem, new AddFriendManager.AddFriendCallback() {
				@Override
				public void onError(ApiException e) {
					dismissProgressDialog();
					showShortToast(e.getMessage());
				}

				@Override
				public void onStart() {
					showDefaultProgressDialog();
				}

				@Override
				public void onSuccess(ArrayList<String> result) {
					if (isFinishing())
						return;
					if (isLive)
						showShortToast("恢复成功！");
					else
						showShortToast("删除成功");
					dismissProgressDialog();
					adapter.notifyDataSetChanged();
					// Reloads the local birthday data after a successful restore.
					BirthdayDao.getInstance().refresh();
				}
			});
		}
	}

	/**
	 * Buckets profiles by how long ago they were deleted and sorts them on a worker thread, then
	 * hands the result to the UI thread through onPostExecute.
	 */
	class ClassifyTask extends AsyncTask<ArrayList<UserProfile>, Void, ArrayList<UserProfile>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDefaultProgressDialog();
		}

		@Override
		protected ArrayList<UserProfile> doInBackground(ArrayList<UserProfile>[] params) {
			return classify(params);
		}

		/**
		 * The age in whole, truncated days maps to bucket 7 when it is at most 7, to 14 for 8 to
		 * 14, and to 30 otherwise; a missing deleteTime goes straight to 30. For example, a
		 * deletion 10 days ago gives 864000 seconds, then 10 days, then bucket 14.
		 * Timestamp.valueOf throws IllegalArgumentException if the string is not in its yyyy-mm-dd
		 * hh:mm:ss form.
		 */
		protected ArrayList<UserProfile> classify(ArrayList<UserProfile>... arg) {
			ArrayList<UserProfile> profiles = arg[0];
			if (profiles == null || profiles.size() == 0) {
				return new ArrayList<>();
			}
			// Seconds since the epoch, compared with the timestamp after it is also reduced to
			// seconds.
			long curTime = System.currentTimeMillis() / 1000;
			for (UserProfile up : profiles) {
				String deleteTime = up.getDeleteTime();
				int index;
				if (StringUtils.isNotEmpty(deleteTime)) {
					Timestamp timeStamp = Timestamp.valueOf(deleteTime);
					long timeLong = timeStamp.getTime() / 1000;
					int dtime = (int) (curTime - timeLong);
					// seconds to days
					dtime = dtime / 86400;
					if (dtime <= 7) {
						index = 7;
					} else if (dtime > 7 && dtime <= 14) {
						index = 14;
					} else {
						index = 30;
					}
				} else {
					index = 30;
				}
				up.setTimeIndex(index);
			}
			// The headers in getView group correctly only if rows with the same bucket end up
			// adjacent after this sort.
			Collections.sort(profiles, new ItemTimeComparator());
			return profiles;
		}

		/**
		 * An empty result shows the no-result view and leaves items unchanged. Otherwise items is
		 * replaced, the list is redrawn and the select-all entry is added to the menu.
		 */
		protected void showResult(ArrayList<UserProfile> b) {
			super.onPostExecute(items);
			dismissProgressDialog();
			if (b == null || b.size() == 0) {
				findViewById(R.id.noResult).setVisibility(View.VISIBLE);
				return;
			}
			items = b;
			adapter.notifyDataSetChanged();
			if (optionsMenu != null) {
				optionsMenu.add(Menu.NONE, 0, Menu.NONE, "全选").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}

			findViewById(R.id.noResult).setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(ArrayList<UserProfile> userProfiles) {
			showResult(userProfiles);
		}
	}

	class RecycleAdapter extends BaseAdapter {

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

		/**
		 * Reuses row views through the ViewHolder kept in the view tag, so the findViewById
		 * lookups run only when a new row is inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View inflate;
			if (convertView == null) {
				holder = new ViewHolder();
				inflate = getLayoutInflater().inflate(R.layout.layout_recycle_item, null);
				holder.avatar = (ImageView) inflate.findViewById(R.id.avatar);
				holder.nickname = (TextView) inflate.findViewById(R.id.name);
				holder.hintIcon = (ImageView) inflate.findViewById(R.id.hintIcon);
				holder.birthText = (TextView) inflate.findViewById(R.id.birth);
				holder.checkIcon = (ImageView) inflate.findViewById(R.id.checkImg);
				holder.indexLabel = (TextView) inflate.findViewById(R.id.index);
				holder.greyMask = (ImageView) inflate.findViewById(R.id.greyMask);
				inflate.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				inflate = convertView;
			}
			UserProfile up = items.get(position);
			Glide.with(RecycleActivity.this).load(up.getAvatar()).placeholder(R.drawable.default_avator).into(holder.avatar);
			holder.nickname.setText(up.getName());
			holder.hintIcon.setBackgroundResource(up.isLunar() ? R.drawable.lunar_icon : R.drawable.solar_icon);
			holder.hintIcon.setVisibility(up.hasBirthday() ? View.VISIBLE : View.GONE);
			holder.birthText.setText(up.hasBirthday() ? up.getBirthText() : "未设置");
			holder.checkIcon.setBackgroundResource(up.isSelected() ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
			int cindex = up.getTimeIndex();
			holder.indexLabel.setText(getTimeLabel(cindex));
			// The bucket label acts as a section header, shown on the first row and on any row
			// whose bucket differs from the previous row; with buckets 7, 7, 14, headers appear on
			// rows 0 and 2.
			if (position == 0) {
				holder.indexLabel.setVisibility(View.VISIBLE);
			} else {
				UserProfile preUserProfile = items.get(position - 1);
				int pindex = preUserProfile.getTimeIndex();
				if (pindex == cindex)
					holder.indexLabel.setVisibility(View.GONE);
				else
					holder.indexLabel.setVisibility(View.VISIBLE);
			}
			// Rows with any status other than 10 are covered by the grey mask.
			holder.greyMask.setVisibility(up.getStatus() != 10 ? View.VISIBLE : View.GONE);
			return inflate;
		}

		/**
		 * Buckets 7 and 14 get their own labels; every other value, including 30, gets the
		 * fallback label.
		 */
		private String getTimeLabel(int cindex) {
			String timeLabel;
			if (cindex == 7) {
				timeLabel = "一周前";
			} else if (cindex == 14) {
				timeLabel = "两周前";
			} else {
				timeLabel = "很久很久";
			}
			return timeLabel;
		}

		class ViewHolder {
			ImageView avatar;
			TextView nickname;
			ImageView hintIcon;
			TextView birthText;
			ImageView checkIcon;
			TextView indexLabel;
			ImageView greyMask;
		}

	}

	/**
	 * Sends the asids to the server's trash-deletion call; the parameter shadows the items field.
	 */
	private void deleteOnServer(ArrayList<Long> items) {
		ApiClient.deleteCloudTrash(items, new ResultCallback2<ApiResponse>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, ApiResponse response) {

			}

			@Override
			public void onError(ApiException e) {

			}
		});
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Keeps the menu so showResult and toggleSelectAll can add entries to it later.
		optionsMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		// Id 0 is the select-all entry added by showResult and toggleSelectAll.
		switch (item.getItemId()) {
			case 0:
				toggleSelectAll();
				break;
		}
		boolean handled = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(handled));
		return handled;
	}

	/**
	 * Rebuilds the menu with the label for the next action, sets every profile's flag to the new
	 * state, and sets selectedCount to the full size or to zero to match. optionsMenu is not
	 * null-checked here; this method is only reached through item 0, which lives in that menu.
	 */
	private void toggleSelectAll() {
		if (items == null)
			return;
		optionsMenu.clear();
		allSelected = !allSelected;
		optionsMenu.add(Menu.NONE, 0, Menu.NONE, allSelected ? "全不选" : "全选").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		for (UserProfile up : items) {
			up.setSelected(allSelected);
		}
		selectedCount=allSelected?items.size():0;
		adapter.notifyDataSetChanged();
	}
}
