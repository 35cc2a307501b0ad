/*
 * Shows a paged list of birthday messages from the server and lets the user act on pending ones,
 * delete one message or clear them all. Pull-to-refresh empties the list and calls loadMessages,
 * which puts the new page at the top. onScroll fetches older pages using lastMessageId as a
 * cursor. All callbacks change the shared messages list and then call notifyDataSetChanged so
 * MessageAdapter redraws. Each row's action button carries its message as a tag, so one shared
 * listener sends it to acceptMessage or agreeMessage based on its type.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.BirthdayMsgResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.BirthdayMessage;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.manager.AddFriendManager;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.utils.TimeUtils;
import com.evlarix.bsbdj.view.PullRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BirthdayMsgActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	private PullRefreshListView listView;
	private MessageAdapter adapter;
	private ArrayList<BirthdayMessage> messages;
	private View emptyView;
	/**
	 * List index of the last tapped row, after removing the one-row header offset.
	 */
	private int selectedPosition = 0;
	/**
	 * Id of the first message in the most recent non-empty newest-page load; reset to 0 on
	 * refresh.
	 */
	private int firstMessageId;
	/**
	 * Id of the oldest loaded message, sent as fromId when loading older pages; 0 means no page
	 * has loaded since the last reset.
	 */
	private int lastMessageId;
	/**
	 * hasMore becomes false after an empty or short page, which stops onScroll from paging;
	 * loadingMore stays true while an older-page request is pending, so scrolling cannot start a
	 * second one.
	 */
	private boolean hasMore = true,loadingMore=false;
	/**
	 * Page name sent to the analytics agent in onResume and onPause.
	 */
	String pageName="BirthdayMsgActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The theme is applied before super.onCreate and setContentView so the inflated layout
		// picks it up.
		int theme = ThemeUtils.getThemeId(getApplicationContext());
		setTheme(theme); // 修改主题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysmessage_layout);
		findViewById(R.id.topHint).setVisibility(View.VISIBLE);
		setTitle("发现新生日");
		listView = (PullRefreshListView) findViewById(R.id.listView);
		emptyView=findViewById(R.id.quietLayout);
		emptyView.setVisibility(View.GONE);
		messages = new ArrayList<BirthdayMessage>();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				selectedPosition = position - 1;
				// the header row has no message behind it
				if (selectedPosition < 0 || selectedPosition >= messages.size()) {
					return;
				}
				BirthdayMessage message = (BirthdayMessage) adapter
						.getItem(selectedPosition);
				openDetail(message);
			}
		});
		listView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Clearing the list and resetting both ids turns the next load into a full reload;
				// loadMessages prepends, so rows left in place would appear twice.
				messages.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				firstMessageId = 0;
				lastMessageId = 0;
				loadMessages(0, firstMessageId);
			}
		});

		// The adapter is attached only after startRefresh, which is why onRefresh checks adapter
		// for null.
		if (isNetworkAvailable()) {
			listView.startRefresh();
		} else {
			showShortToast("网络连接失败，请检查网络设置");
		}
		listView.setOnScrollListener(this);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Kept in a field because the confirm dialog reads it later; the message at this
				// index is looked up only when the user confirms.
				longPressPosition=position-1;
				if(longPressPosition>=0 && longPressPosition<messages.size()){
					DialogUtils.showConfirmDialog(BirthdayMsgActivity.this, "确定要删除这条消息吗？",
							new DialogHelper2.OnButtonClickListener() {
						
								@Override
								public void onClick(int which) {
									deleteMessages(String.valueOf(messages.get(longPressPosition).getId()));
									
								}
							});
					// Returning true consumes the long press, so the normal item click does not
					// fire as well.
					return true;
				}
				return false;
			}
		});

	}
	private void openDetail(BirthdayMessage message) {
		// Only messages in status 2 (already added) open the detail screen; taps on rows in any
		// other status do nothing.
		if(2==message.getStatus()){
			UserProfile person= message.getPerson();
			Intent i = new Intent();
			i.setClass(this, BirthdayDetailActivity.class);
			i.putExtra("person", person);
			i.putExtra("hideEdit", true);
			i.putExtra("uuid", person.getUuid());
			// SINGLE_TOP reuses the detail screen if it is already on top of the stack instead of
			// stacking a second copy.
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(i);
		}
		
	}
	
	/**
	 * Requests up to 15 messages starting at fromId. The only call here passes 0 for both
	 * arguments, after a refresh has emptied the list.
	 */
	public void loadMessages(int fromId, int direction) {
		ApiClient.getBirthdayMessages(fromId, direction, 15,
				new ResultCallback2<BirthdayMsgResponse>() {

					@Override
					public void onError(ApiException error) {
						// The refresh indicator is stopped whether the request succeeds or fails.
						listView.onRefreshComplete();
						showShortToast(error.getMessage());
					}

					@Override
					public void onSuccess(int code, BirthdayMsgResponse response) {
						listView.onRefreshComplete();
						ArrayList<BirthdayMessage> fetchedMessages = response
								.getMessages();
						if (fetchedMessages != null
								&& fetchedMessages.size() > 0) {
							emptyView.setVisibility(View.GONE);
							// Index 0 puts the page in front of existing rows; right after a
							// refresh the list is empty, so the page becomes the whole list.
							messages.addAll(0, fetchedMessages);
							firstMessageId = fetchedMessages.get(0).getId();
							// lastMessageId is the cursor for loading older pages. It is set by the
							// first non-empty load and moved by each older page.
							if (lastMessageId == 0) {
								lastMessageId = fetchedMessages.get(
										fetchedMessages.size() - 1).getId();
							}
							adapter.notifyDataSetChanged();
							// A full page means more may exist: 15 results keep paging on, 9
							// results turn it off.
							hasMore = fetchedMessages.size() == 15;
						} else {
							// An empty result shows the empty view, but rows already in the list
							// are not removed.
							hasMore = false;
							emptyView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onStart() {

					}
				});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// load older messages once the end of the list is reached
		if ((firstVisibleItem + visibleItemCount + 1 == totalItemCount)
				&& !loadingMore && hasMore) {
			loadingMore=true;
			// Direction 0 with the oldest loaded id as fromId asks for the next older page.
			ApiClient.getBirthdayMessages
			(lastMessageId, 0, 15, new ResultCallback2<BirthdayMsgResponse>() {

						@Override
						public void onError(ApiException error) {
							loadingMore=false;
							showShortToast(error.getMessage());
						}

						@Override
						public void onSuccess(int code,
								BirthdayMsgResponse response) {
							// Reset before the result is checked, so a later scroll can page again
							// whatever the outcome.
							loadingMore=false;
							ArrayList<BirthdayMessage> fetchedMessages = response
									.getMessages();
							if (fetchedMessages == null
									|| fetchedMessages.size() == 0) {
								hasMore = false;

							} else {
								hasMore = fetchedMessages.size() == 15;
								// Older messages are added at the end, and the cursor moves to the
								// last id in the page.
								messages.addAll(fetchedMessages);
								lastMessageId = fetchedMessages.get(
										fetchedMessages.size() - 1).getId();
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onStart() {

						}
					});
		}
	}

	/**
	 * Sends the new status to the server. Only when the reply code is 200 and status is 2 does it
	 * start the friend add. The row is marked added and redrawn right away, without waiting for
	 * the add callbacks. When the add succeeds, those callbacks store the first returned uuid on
	 * the message and reload BirthdayDao.
	 */
	private void acceptMessage(final BirthdayMessage message, final int status) {
		ApiClient.updateBirthdayMessage(message.getId(), status, new ResultCallback2<ApiResponse>() {

			@Override
			public void onError(ApiException error) {
				showShortToast(error.getMessage());
			}

			@Override
			public void onSuccess(int code, ApiResponse response) {
				if (code == 200 && status == 2) {
					AddFriendManager.getInstance().addFriend(message.getPerson(),
							new AddFriendManager.AddFriendCallback() {
								
								@Override
								public void onSuccess(ArrayList<String> uuids) {
									message.setUuid(uuids.get(0));
									BirthdayDao.getInstance().reload();	
								}
								
								@Override
								public void onError(ApiException error) {
									
									
								}
								
								@Override
								public void onComplete() {
									
									
								}
							});
					message.setStatus(2);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onStart() {

			}
		});
	}

	/**
	 * On a 200 reply the local status is set to 3 whatever status was sent. The only caller passes
	 * 3.
	 */
	private void agreeMessage(final BirthdayMessage message, final int status) {
		ApiClient.updateBirthdayMessage(message.getId(), status, new ResultCallback2<ApiResponse>() {

			@Override
			public void onError(ApiException error) {
				showShortToast(error.getMessage());
			}

			@Override
			public void onSuccess(int code, ApiResponse response) {
				if (code == 200) {

					message.setStatus(3);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onStart() {

			}
		});
	}

	/**
	 * One listener is shared by every row; getView stores each row's message in the button tag for
	 * it to read.
	 */
	private View.OnClickListener actionClickListener = new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			final BirthdayMessage message = (BirthdayMessage) v.getTag();
			// Only pending messages (status 0 or 1) react. Type 4 is accepted with status 2, and
			// every other type is agreed with status 3.
			if (message.getStatus() == 0 || message.getStatus() == 1) {
				if (message.getType() == 4) {
					acceptMessage(message, 2);
				} else {
					agreeMessage(message, 3);
				}
			}
		}
	};

	/**
	 * The local list changes only after the server reports success; on failure a toast is shown
	 * and the rows stay. A null or empty id clears the whole list, which is how the clear menu
	 * calls it.
	 */
	private void deleteMessages(final String messageId) {
		ApiClient.deleteBirthdayMessages(messageId,
				new ResultCallback2<ApiResponse>() {

					@Override
					public void onSuccess(int code, ApiResponse response) {
						if(TextUtils.isEmpty(messageId)){
							messages.clear();
						}else {
							// Removes the row whose id matches the deleted message.
							for (int i = 0; i < messages.size(); i++) {
								// Ids are compared as strings because the id arrives as the String
								// that was sent to the server.
								if (messageId.equals(String.valueOf(messages.get(i).getId()))) {
									messages.remove(i);
									break;
								}
							}
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(ApiException error) {
						showShortToast(error.getMessage());
					}

					@Override
					public void onStart() {

					}
				});
	}

	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated, not on
	 * each bind.
	 */
	static class ViewHolder {
		TextView nameView;
		ImageView avatarView;
		TextView contentView;
		TextView timeView, sourceView;
		TextView titleView;
		TextView actionView;
	}

	class MessageAdapter extends BaseAdapter {

		/**
		 * Both icons are loaded once per adapter and shared by all rows.
		 */
		Drawable addIcon = getResources()
				.getDrawable(R.drawable.action_add);
		Drawable addedIcon = getResources().getDrawable(
				R.drawable.action_added);

		/**
		 * setCompoundDrawables draws a drawable at its current bounds, so bounds must be set here
		 * or the icons would have zero size.
		 */
		public MessageAdapter() {
			addIcon.setBounds(0, 0, addIcon.getMinimumWidth(),
					addIcon.getMinimumHeight());
			addedIcon.setBounds(0, 0,
					addedIcon.getMinimumWidth(), addedIcon.getMinimumHeight());
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, so ids shift whenever rows are inserted at the top or
			// removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View row = convertView;
			// A new row is inflated only when the list has no recycled view to reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				row = getLayoutInflater().inflate(R.layout.msgbirth_row,
						null);
				holder.nameView = (TextView) row.findViewById(R.id.name);
				holder.contentView = (TextView) row.findViewById(R.id.content);
				holder.timeView = (TextView) row.findViewById(R.id.time);
				holder.avatarView = (ImageView) row.findViewById(R.id.avatar);
				holder.sourceView = (TextView) row.findViewById(R.id.source);
				holder.titleView = (TextView) row.findViewById(R.id.title);
				holder.actionView = (TextView) row.findViewById(R.id.action);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			BirthdayMessage message = messages.get(position);
			if (message.getType() == 4) {
				holder.titleView.setText("新的生日");
			} else {
				holder.titleView.setText("询问生日");
			}
			holder.timeView.setText(TimeUtils.formatTime(message.getTime()));
			holder.nameView.setText(message.getName());
			holder.contentView.setText(message.getContent());
			holder.sourceView.setText("来源：" + message.getSource());
			Glide.with(BirthdayMsgActivity.this ).load(message.getAvatar()).placeholder(R.drawable.default_avator).into(holder.avatarView);
			// Pending rows get dark text and the add icon, with a label chosen by type. All other
			// rows are grey with the added icon and a status label.
			if (message.getStatus() == 0 || message.getStatus() == 1) {
				holder.actionView.setTextColor(getResources().getColor(
						R.color.dark));
				holder.actionView.setCompoundDrawables(null, addIcon, null,
						null);
				if (message.getType() == 4) {
					holder.actionView.setText("添加");
				} else {
					holder.actionView.setText("同意");
				}
			} else {
				holder.actionView.setTextColor(getResources().getColor(
						R.color.grey));
				holder.actionView.setCompoundDrawables(null, addedIcon, null,
						null);
				holder.actionView.setText(getStatusText(message.getStatus()));
			}
			holder.actionView.setOnClickListener(actionClickListener);
			// The tag is set on every bind because a recycled row may still carry a previous
			// message.
			holder.actionView.setTag(message);
			return row;
		}
	}

	/**
	 * Maps statuses 2 to 5 to their own labels; any other value falls back to the default label.
	 * getView only calls it for non-pending statuses.
	 */
	private String getStatusText(int status) {
		String text;
		switch (status) {
		case 2:
			text = "已添加";
			break;
		case 3:
			text = "已同意";
			break;
		case 4:
			text = "已拒绝";
			break;
		case 5:
			text = "已忽略";
			break;
		default:
			text = "已查看";
			break;
		}
		return text;
	}

	/**
	 * Index into messages captured on long press and read when deletion is confirmed.
	 */
	private int longPressPosition=0;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 is the clear action handled in onOptionsItemSelected.
		MenuItem menuItem = menu.add(0, 0, 0, "清空");
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		if (item.getItemId() == 0) {
			DialogUtils.showConfirmDialog(this, "确定要清空消息吗？",
					new DialogHelper2.OnButtonClickListener() {

						@Override
						public void onClick(int which) {
							// The empty view is shown as soon as the user confirms, before the
							// server replies.
							emptyView.setVisibility(View.VISIBLE);
							deleteMessages(null);
						}
					});
		} else if (item.getItemId() == android.R.id.home) {
			exitToMain();
			// The analytics agent is told the click result before each return.
			VdsAgent.handleClickResult(new Boolean(true));
			return true;
		}
		boolean handled = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(handled));
		return handled;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exitToMain();
	}
	/**
	 * If the application reports the main frame as ready, this screen just finishes. Otherwise
	 * MainFrameActivity is started in a new task first, so leaving this screen still lands on the
	 * main frame.
	 */
	public void exitToMain(){
		
		boolean flag=MyApplication.getInstance().isMainTabReady();
		if(flag){
			
			this.finish();
		}else{
			Intent intent =new Intent();
			intent.setClass(this, MainFrameActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			this.finish();
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page start here pairs with page end in onPause under the same name.
		MobclickAgent.onPageStart(pageName);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}
}
