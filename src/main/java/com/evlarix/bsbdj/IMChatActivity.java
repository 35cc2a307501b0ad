/*
 * Runs a one-to-one chat screen on top of the NIM session UI and adds a service layer to it: a
 * daily private-message quota, the state of a service order, and follow, blacklist and report
 * actions. The static open helpers pack the peer account, order id and tags into an Intent.
 * initFromIntent, applyIntentExtras and fragment() turn that Intent, read from its extras or from
 * a JSON query parameter, into account, orderId and isTarot, and build the MessageFragment from
 * them. Once the IM client is logged in, loadServiceInfo fetches the peer profile, refreshUi picks
 * a header layout, and applyStatus or refreshFollowState set whether the input is open.
 * chatNumber, followChatNumber and noFollowChatNumber are shared quota state: checkChatNumber
 * reads it and the message-status observer lowers it. A Timer drives the service timeout and a
 * Handler drives the finish-dialog countdown; onDestroy cancels both paths and unregisters the
 * observers.
 */
package com.evlarix.bsbdj;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.netease.nim.uikit.api.ChatCheckListener;
import com.netease.nim.uikit.api.IMChatCheckInter;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ArticleInfo;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.UserProfile2;
import com.evlarix.bsbdj.entity.DivinationInfo;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class IMChatActivity extends P2PMessageActivity implements IMChatCheckInter {
	private ImageView backButton;
	private ImageView vipIcon;
	private CircleImageView avatarView;
	private TextView nameText;
	private TextView priceText;
	private TextView descText;
	private ImageView callButton;
	private ImageView actionButton;
	private TextView commonNameText;
	private LinearLayout tipLayout;
	private TextView tipText;
	private TextView followText;
	private LinearLayout bottomLayout;
	private LinearLayout actionLayout;
	private Button markButton;
	private Button consultButton;
	private Button finishServerButton;
	private LinearLayout tarotServiceLayout;

	/**
	 * Peer uid as a string, set by refreshUi from serviceInfo. The VIP icon and the consult button
	 * both depend on it being set.
	 */
	private String masterUid;
	/**
	 * NIM session id of the peer. It comes from the "account" extra, then the "contactId" extra,
	 * then the JSON contactId. Every SDK call and server request here is keyed by it.
	 */
	private String account;
	/**
	 * Order the chat belongs to. When it is empty, applyStatus fills it from the server's
	 * divination or consult info.
	 */
	private String orderId = "";
	/**
	 * Last profile returned by fetchNeteaseUser. Until it arrives, most click handlers return
	 * early because they null-check it.
	 */
	private UserProfile2 serviceInfo;
	/**
	 * Intent delivered through onNewIntent. fragment() reads it first, because getIntent() still
	 * returns the launch Intent.
	 */
	private Intent pendingIntentForChat;

	/**
	 * Source tag forwarded as the "r" extra to the voice and homepage screens. initFromIntent
	 * prepends the caller's tag, so launching with "msgtab" gives "msgtab_IMChat".
	 */
	private String chatTag = "IMChat";
	/**
	 * One of the two actions re-queries the message quota. The other arrives after an IM login and
	 * reloads the profile, which completes the deferred load started in initFromIntent.
	 */
	private BroadcastReceiver chatReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.octinn.updateaccompany")) {
				refreshFollowState();
			} else if (intent.getAction().equals("com.octinn.nimlogin")) {
				loadServiceInfo();
			}
		}
	};

	/**
	 * Set when the caller marks the chat as a tarot session. It adds the tarotAccid argument and
	 * forces the tarot service bar and avatar header visible in refreshUi.
	 */
	private boolean isTarot = false;

	/**
	 * Opens the chat from the message tab. CLEAR_TOP together with SINGLE_TOP reuses an existing
	 * instance, which then receives the Intent in onNewIntent instead of being recreated.
	 */
	public static void openChat(Context context, String teamId) {
		Intent intent = new Intent();
		intent.setClass(context, IMChatActivity.class);
		intent.putExtra("account", teamId);
		intent.putExtra("r", "msgtab");
		intent.putExtra("customization", new DefaultP2PSessionCustomization());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
    }

	/**
	 * The "var3" extra only needs to be non-null. Any tag passed here turns isTarot on in
	 * initFromIntent.
	 */
	public static void openChatWithTag(String tag, Context context, String teamId) {
		Intent intent = new Intent();
		intent.setClass(context, IMChatActivity.class);
		intent.putExtra("account", teamId);
		intent.putExtra("customization", new DefaultP2PSessionCustomization());
		intent.putExtra("var3", tag);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * Unlike the other helpers it adds no CLEAR_TOP or SINGLE_TOP flags, so it starts a new
	 * instance on top of the stack.
	 */
	public static void openChatForVoice(Context context, String teamId) {
		Intent intent = new Intent();
		intent.setClass(context, IMChatActivity.class);
		intent.putExtra("account", teamId);
		intent.putExtra("customization", new DefaultP2PSessionCustomization());
		intent.putExtra("is_from_voice", true);
		context.startActivity(intent);
	}

	/**
	 * The orderId passed here wins over the one in the server profile, because applyStatus only
	 * fills orderId when it is empty.
	 */
	public static void openChatForOrder(Activity context, String teamId, String orderId) {
		Intent intent = new Intent();
		intent.setClass(context, IMChatActivity.class);
		intent.putExtra("account", teamId);
		intent.putExtra("orderId", orderId);
		intent.putExtra("customization", new DefaultP2PSessionCustomization());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
    }

	/**
	 * Besides the status bar setup, this hook registers the broadcast receiver and parses the
	 * launch Intent. onDestroy unregisters the receiver.
	 */
	@Override
	protected void initToolBar() {
		super.initToolBar();
		ImmersionBar.with(this)
				.fitsSystemWindows(true)
				.statusBarColor(R.color.purple_dark)
				.keyboardEnable(true)
				.init();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.octinn.updateaccompany");
		filter.addAction("com.octinn.nimlogin");
		registerReceiver(chatReceiver, filter);
		initFromIntent(getIntent());
	}

    /**
     * Re-entry for a reused instance. isTarot is cleared before the new Intent is read, so a tarot
     * flag cannot carry over from the previous chat. A new MessageFragment is then built from the
     * refreshed fields and swapped in.
     */
    @Override
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		pendingIntentForChat = intent;
		isTarot = false;
		// Parses the JSON first. initFromIntent then re-reads the "account" and "orderId" extras,
		// which this call has just written into the Intent.
		applyIntentExtras(intent);
		initFromIntent(intent);
		MessageFragment fragment = (MessageFragment) switchContent(fragment());
		setMessageFragment(fragment);
    }

	/**
	 * Resolves the source tag, the peer account, the order and the tarot flag from the Intent. It
	 * then binds the header views and loads the profile, or first logs in to IM.
	 */
	private void initFromIntent(Intent intent) {
		if(intent!=null){
			// Tag priority: the "r" extra first, otherwise the "r" key of the JSON, and only when
			// the JSON has no "r" key, the "r" query parameter of the data URI.
			if(!TextUtils.isEmpty(intent.getStringExtra("r"))){
				chatTag = intent.getStringExtra("r") + "_" + chatTag;
			}
		if(TextUtils.isEmpty(intent.getStringExtra("r"))){
			JSONObject caseObject = parseIntentJson(intent);
			if(caseObject!=null){
				chatTag = caseObject.optString("r") + "_" + chatTag;
			}

			if(caseObject == null || !caseObject.has("r")){
				Uri uri = intent.getData();
				if(uri!=null && uri.getQueryParameter("r")!=null){
					chatTag = uri.getQueryParameter("r") + "_" + chatTag;
				}
			}
		}
		account = intent.getStringExtra("account");
		if (TextUtils.isEmpty(account)) {
			account = intent.getStringExtra("contactId");
		}
		orderId = intent.getStringExtra("orderId");
			if(intent.getStringExtra("var3")!=null){
				isTarot = true;
			}
		}
		// Fallback for deep links that carry the account only inside the JSON query parameter.
		if (TextUtils.isEmpty(account)) {
			applyIntentExtras(intent);
		}
		// Registers the status observer that counts the user's sent messages against the quota.
		observeMessages(true);
		bindViews();
		// When IM is not logged in, the profile load is deferred. The login broadcast handled by
		// chatReceiver triggers loadServiceInfo later.
		if(NIMClient.getStatus() != StatusCode.LOGINED){
			MyApplication.getInstance().loginIM();
		}else{
			loadServiceInfo();
		}
	}

	/**
	 * Reads the "intent" query parameter of the data URI, URL-decodes it as UTF-8 and parses it as
	 * JSON. A missing parameter or malformed JSON is swallowed and yields null.
	 */
	public JSONObject parseIntentJson(Intent intent){
	    if(intent == null){
	        return null;
        }
	    Uri data = intent.getData();
	    if(data!=null){
            String case0 = data.getQueryParameter("intent");
            try {
                String res = URLDecoder.decode(case0,"utf-8");
                JSONObject json = new JSONObject(res);
                return json;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Writes the JSON values back into the Intent as extras, so later readers of the same Intent
     * see the resolved account and orderId.
     */
    public void applyIntentExtras(Intent intent) {
		JSONObject json = parseIntentJson(intent);
		if(json!=null){
			// optString yields "" for missing keys, so the JSON always overwrites account and
			// orderId. isTarot is only turned on here; onNewIntent clears it first.
			account = json.optString("contactId");
			if(json.optInt("tarotHelper") == 1){
				isTarot = true;
			}
			orderId = json.optString("orderId");
			intent.putExtra("orderId", orderId);
			intent.putExtra("account", account);
			intent.putExtra("customization", new DefaultP2PSessionCustomization());
		}
	}

	/**
	 * 发送tip消息
	 */
	private void sendTipMessage(String msg) {
		IMMessage p2vMessage;
		p2vMessage = MessageBuilder.createTipMessage(account, SessionTypeEnum.P2P);
		p2vMessage.setContent(msg);
		p2vMessage.setStatus(MsgStatusEnum.success);

		NIMClient.getService(MsgService.class).saveMessageToLocal(p2vMessage, false);
		getMessageFragment().sendMessage(p2vMessage);
	}

    /**
     * Called to build the chat fragment. When account is still empty, it resolves the account
     * first from the pending Intent and otherwise from the launch Intent. It returns null only
     * when neither Intent exists.
     */
    @Override
	protected MessageFragment fragment() {
		// 动态配置会话界面，开发者可以根据自身需求来配置
		if(TextUtils.isEmpty(account)){
			if (pendingIntentForChat != null) {
				applyIntentExtras(pendingIntentForChat);
			} else {
				if(getIntent() == null){
					return null;
				}
				applyIntentExtras(getIntent());
			}
		}
		Bundle arguments = null;
		if(getIntent()!=null){
			arguments = getIntent().getExtras();
		}else if(pendingIntentForChat!=null){
			arguments = pendingIntentForChat.getExtras();
		}

		// The bundle is rebuilt from the resolved fields alone, so the Intent extras read just
		// above do not reach the fragment.
		arguments = new Bundle();
		arguments.putString("orderId", orderId);
		arguments.putString("account", account);
		arguments.putSerializable("customization", new DefaultP2PSessionCustomization());
		if(isTarot){
			arguments.putString("tarotAccid", account);
		}
		arguments.putSerializable("type", SessionTypeEnum.P2P);

		final MessageFragment fragment = new MessageFragment();
		fragment.setArguments(arguments);
		fragment.setContainerId(R.id.message_fragment_container);

        // Attaches this activity as the fragment's quota checker after 500 ms. refreshFollowState
        // attaches it again after each successful quota load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.setChatCheckInter(IMChatActivity.this);
            }
        }, 500);

		return fragment;
	}

	/**
	 * Marks this P2P session as the one being viewed by the SDK. account may still be null if no
	 * Intent supplied it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		NIMClient.getService(MsgService.class).setChattingAccount(account, SessionTypeEnum.P2P);
	}

	/**
	 * Tears down, in order, the status observer, the service timer, the receiver and the soft
	 * keyboard. The last two are wrapped so that a failure is only logged.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		observeMessages(false);
		if (timer != null) {
			timer.cancel();
		}
		try {
			if(this.chatReceiver != null){
				this.unregisterReceiver(chatReceiver);
			}
			InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
			// Uses nameText's window token. nameText is bound in bindViews, so this relies on
			// bindViews having run.
			imm.hideSoftInputFromWindow(nameText.getWindowToken(), 0);
		} catch (Exception e) {
			Log.e("IMChatActivity", e.getMessage());
		}
	}

	/**
	 * -1 means the quota has not been loaded yet. The profile path sets it to 0, and
	 * refreshFollowState sets it from the server's "number".
	 */
	private int chatNumber = -1;
	private int followChatNumber;
	private int noFollowChatNumber;
	private boolean isFollowing;
	/**
	 * Created lazily and reused. showActionPopup toggles it and re-labels the blacklist entry on
	 * every open.
	 */
	private PopupWindow actionPopup;
	private TextView blacklistText;
	private Dialog tipOffDialog;
	private EditText tipOffEdit;
	private ImageView tipOffCloseButton;
	private Button tipOffSubmitButton;

	/**
	 * Answers the fragment's quota check. Sending is allowed when messages remain or both limits
	 * are -1, and an unloaded quota (-1) is reported as an exception. Example: chatNumber 0,
	 * followChatNumber 3, noFollowChatNumber 1 goes to noChatNumber. With chatNumber 0 and both
	 * limits -1, as set by applyStatus, hasChatNumber(0) is called.
	 */
	@Override
	public void checkChatNumber(ChatCheckListener listener) {
		if(listener ==null)
			return;
		if(chatNumber>0|| (
				followChatNumber==-1&&noFollowChatNumber==-1) ){
			listener.hasChatNumber(chatNumber);
		}else if(chatNumber == -1){
			listener.onException();
		}else{
			listener.noChatNumber();
		}

	}

	/**
	 * Registered through observeMsgStatus, so it fires on each message status event the SDK
	 * reports. Each outgoing message of this session that reaches success lowers the local quota
	 * by one until refreshFollowState reloads it from the server.
	 */
	private final Observer<IMMessage> incomingMessageObserver = new Observer<IMMessage>() {
		@Override
		public void onEvent(IMMessage message) {
			if (message.getDirect() == MsgDirectionEnum.Out && message.getStatus() == MsgStatusEnum.success
					&& account != null && account.equals(message.getSessionId())) {
				chatNumber--;
				updateChatLimitText();
			}
		}
	};

	/**
	 * The same observer instance must be passed with true and with false, so that onDestroy
	 * removes exactly what initFromIntent added.
	 */
	private void observeMessages(boolean register) {
		NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(incomingMessageObserver, register);
	}

	/**
	 * Looks up the header, tip and action views from both the NIM UI kit and the app layout, then
	 * wires their clicks. It runs on every initFromIntent, so the listeners are replaced on each
	 * new Intent.
	 */
	private void bindViews() {
		backButton = (ImageView) findViewById(com.netease.nim.uikit.R.id.iv_back);
		vipIcon = (ImageView) findViewById(R.id.iv_v);
		avatarView = (CircleImageView) findViewById(com.netease.nim.uikit.R.id.avatar);
		nameText = (TextView) findViewById(com.netease.nim.uikit.R.id.tv_name);
		priceText = (TextView) findViewById(com.netease.nim.uikit.R.id.tv_price);
		descText = (TextView) findViewById(R.id.tv_desc);
		callButton = (ImageView) findViewById(com.netease.nim.uikit.R.id.iv_call);
		actionButton = (ImageView) findViewById(R.id.iv_action);
		commonNameText = (TextView) findViewById(R.id.tv_commonName);
		tipLayout = (LinearLayout) findViewById(R.id.tipLayout);
		tipText = (TextView) findViewById(R.id.tv_tip);
		followText = (TextView) findViewById(R.id.tv_follow);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		actionLayout = (LinearLayout) findViewById(R.id.actionLayout);
		markButton = (Button) findViewById(R.id.btn_mark);
		consultButton = (Button) findViewById(R.id.btn_consult);
		finishServerButton = (Button) findViewById(R.id.btn_finishServer);
		tarotServiceLayout = (LinearLayout) findViewById(R.id.ll_tarot_service);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitChat();
			}
		});
		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openHomepage();
			}
		});
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestVoiceCall();
			}
		});
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActionPopup();
			}
		});
		followText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				followMaster();
			}
		});
		finishServerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With more than one order in the divination info, the user picks which order to
				// finish from a popup. Otherwise the current orderId is used.
				if (serviceInfo != null && serviceInfo.getDivinationInfo() != null && serviceInfo.getDivinationInfo().getOrders().size() > 1) {
					showOrderPopup(serviceInfo.getDivinationInfo().getOrders());
				} else {
					showFinishServerDialog(orderId);
				}
			}
		});
		markButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(orderId)) {
					return;
				}
				Intent intent = new Intent(IMChatActivity.this, MasterEvaluateActivity.class);
				intent.putExtra("orderId", orderId);
				// Request code 1 makes onActivityResult reload the profile when the evaluation
				// screen returns.
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.push_bottom_in, R.anim.abc_fade_out);
			}
		});
		consultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(masterUid)) {
					return;
				}
				Intent intent = new Intent(IMChatActivity.this, MasterDivinationDetailActivity.class);
				intent.putExtra("uid", masterUid);
				startActivity(intent);
				// Leaves the chat after opening the master's detail screen.
				finish();
			}
		});
		// Visibility is first decided at bind time, using whatever masterUid holds then. refreshUi
		// checks it again once it sets masterUid.
		if(UserPrefs.getVerifiedUids().contains(masterUid)){
            vipIcon.setVisibility(View.VISIBLE);
        }else{
		    vipIcon.setVisibility(View.GONE);
        }
	}

	/**
	 * Lazily built popup that lists orders for finishing. Its views are kept so later calls only
	 * resize and refill it.
	 */
	private PopupWindow orderPopup;
	private View orderPopupView;
	private LinearLayout orderLayout;
	private RecyclerView orderList;

	/**
	 * Toggles the order popup under the finish button. The list height is fixed to 68 dp per
	 * order; with 3 orders it is 204 dp, converted to pixels.
	 */
	private void showOrderPopup(ArrayList<ArticleInfo> orders) {
		if (orderPopup == null) {
			orderPopupView = View.inflate(this, R.layout.pop_master_order, null);
			orderPopup = new PopupWindow(orderPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			orderPopup.setOutsideTouchable(false);
			orderPopup.setFocusable(true);
			orderPopupView.setFocusableInTouchMode(true);
			orderPopupView.setFocusable(true);
			orderPopupView.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && orderPopup != null) {
						orderPopup.dismiss();
					}
					return false;
				}
			});

			// A non-null background drawable lets the focusable popup receive outside touches and
			// the back key.
			orderPopup.setBackgroundDrawable(new BitmapDrawable());
			orderLayout = (LinearLayout) orderPopupView.findViewById(R.id.orderLayout);
			orderList = (RecyclerView) orderPopupView.findViewById(R.id.list_order);
			LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
			layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
			orderList.setLayoutManager(layoutmanager);
		}
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) orderLayout.getLayoutParams();
		p.height = orders.size() * AppUtils.dipToPx(this, 68.0F);
		orderLayout.setLayoutParams(p);
		orderList.setAdapter(new OrderAdapter(orders));
		if (orderPopup.isShowing()) {
			orderPopup.dismiss();
		} else {
			// On API level 24 the popup is placed at explicit screen coordinates just below the
			// button. Other levels use the anchored drop-down.
			if (Build.VERSION.SDK_INT == 24) {
				int[] location = new int[2];
				finishServerButton.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				orderPopup.showAtLocation(finishServerButton, Gravity.NO_GRAVITY, x, y + finishServerButton.getHeight());
			} else {
				orderPopup.showAsDropDown(finishServerButton, 0, 0);
			}
		}
	}

	/**
	 * Binds each order to a row whose finish button closes the popup and opens the finish dialog
	 * for that row's order id.
	 */
	class OrderAdapter extends RecyclerView.Adapter {
		private ArrayList<ArticleInfo> orders;

		public OrderAdapter(ArrayList<ArticleInfo> orders) {
			this.orders = orders;
		}

		@Override
		public int getItemCount() {
			return orders.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new OrderViewHolder(View.inflate(IMChatActivity.this, R.layout.item_pop_master_order, null));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			OrderViewHolder viewHolder = (OrderViewHolder) holder;
			final com.evlarix.bsbdj.api.ArticleInfo info = orders.get(position);
			viewHolder.serverNameText.setText(info.getServerName());
			viewHolder.finishButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (orderPopup != null) {
						orderPopup.dismiss();
					}
					showFinishServerDialog(info.getOrderId());
				}
			});
		}
	}

	class OrderViewHolder extends RecyclerView.ViewHolder {
		TextView serverNameText;
		Button finishButton;

		OrderViewHolder(View itemView) {
			super(itemView);
			serverNameText = (TextView) itemView.findViewById(R.id.tv_serverName);
			finishButton = (Button) itemView.findViewById(R.id.btn_finish);
		}
	}

	private Dialog finishServerDialog;
	private Button finishCancelButton;
	private Button finishConfirmButton;
	/**
	 * Seconds left before the confirm button unlocks. It is reset to 5 on each open.
	 */
	private int countdownSeconds;
	/**
	 * Runs only the countdown steps. The dismiss listener clears all of its queued callbacks.
	 */
	private Handler handler = new Handler();

	/**
	 * Shows a confirmation dialog whose confirm button stays grey and inactive for 5 seconds. The
	 * dialog is built once, and its confirm state and countdown are reset on every call.
	 * Dismissing it stops the countdown, so reopening always starts again from 5.
	 */
	public void showFinishServerDialog(final String orderId) {
		if (finishServerDialog == null) {
			finishServerDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			WindowManager.LayoutParams localLayoutParams = finishServerDialog.getWindow().getAttributes();
			localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			localLayoutParams.x = 0;
			localLayoutParams.y = 0;
			localLayoutParams.gravity = Gravity.CENTER;
			localLayoutParams.dimAmount = 0.7f;
			finishServerDialog.getWindow().setAttributes(localLayoutParams);
			finishServerDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			finishServerDialog.setContentView(R.layout.dialog_finish_server);
			finishServerDialog.setCanceledOnTouchOutside(false);

			finishCancelButton = (Button) finishServerDialog.findViewById(R.id.btn_cancel);
			finishConfirmButton = (Button) finishServerDialog.findViewById(R.id.btn_confirm);

			Drawable drawable = ThemeUtils.getTintedDrawable(this, R.drawable.dialog_grey_half_after, getResources().getColor(R.color.white));
			finishCancelButton.setBackground(drawable);

			finishCancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishServerDialog.dismiss();
				}
			});
		}

		Drawable drawable = ThemeUtils.getTintedDrawable(this, R.drawable.dialog_red_half, getResources().getColor(R.color.grey));
		finishConfirmButton.setBackground(drawable);
		countdownSeconds = 5;
		finishConfirmButton.setTextColor(getResources().getColor(R.color.dark_light));
		finishConfirmButton.setText("结束并评价(" + countdownSeconds + "s)");
		// Removes the previous confirm listener, so a click during the countdown does nothing.
		finishConfirmButton.setOnClickListener(null);
		startCountdown(orderId);

		finishServerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (handler != null) {
					handler.removeCallbacksAndMessages(null);
				}
			}
		});

		if (!finishServerDialog.isShowing()) {
			finishServerDialog.show();
		}
	}

	/**
	 * Each run is posted one second apart and posts the next one while time remains. From 5, the
	 * label shows 4, 3, 2 and 1, and on the fifth tick the button turns active. The final click
	 * finishes the order for the captured orderId.
	 */
	private void startCountdown(final String orderId) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				countdownSeconds--;
				if (countdownSeconds > 0) {
					finishConfirmButton.setText("结束并评价(" + countdownSeconds + "s)");
					startCountdown(orderId);
				} else {
					finishConfirmButton.setText("结束并评价");
					finishConfirmButton.setTextColor(getResources().getColor(R.color.white));
					finishConfirmButton.setBackgroundResource(R.drawable.dialog_red_half);
					finishConfirmButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							checkOrderAndEvaluate(orderId);
							finishServerDialog.dismiss();
						}
					});
				}
			}
		}, 1000L);
	}

	/**
	 * Routes the hardware back key through exitChat so the one-time guide can intercept it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitChat();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The first exit from a divination chat shows the guide instead of leaving. The guide's finish
	 * button calls this again, and by then the shown flag is set, so the second call closes the
	 * screen with RESULT_OK.
	 */
	private void exitChat() {
		if (!UserPrefs.isMasterGuideShown(this) && serviceInfo != null && serviceInfo.getDivinationInfo() != null) {
			showMasterGuideDialog();
		} else {
			hideKeyboard();
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Asks the server to finish the order. A "0" status ends the service locally and opens the
	 * evaluation screen with request code 1. Any other status shows a retry toast, and a network
	 * error is ignored.
	 */
	private void checkOrderAndEvaluate(final String orderId) {
		if (TextUtils.isEmpty(orderId)) {
			return;
		}
		ApiClient.finishDivinationOrder(orderId, new ResultCallback2<ApiResponse>() {
			@Override
			public void onSuccess(int statusCode, ApiResponse bytes) {
				// Skips UI work when the response arrives after the screen began finishing.
				if (isFinishing() || bytes == null) {
					return;
				}
				if ("0".equals(bytes.getValue("status"))) {
					endService();
					Intent intent = new Intent(IMChatActivity.this, MasterEvaluateActivity.class);
					intent.putExtra("orderId", orderId);
					startActivityForResult(intent, 1);
				} else {
					showToast("网络异常，请重试");
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onError(ApiException error) {
			}
		});
	}

	private Dialog masterGuideDialog;

	/**
	 * The shown flag is saved before the dialog appears, so it is shown at most once even if the
	 * user cancels.
	 */
	private void showMasterGuideDialog() {
		UserPrefs.setMasterGuideShown(this, true);
		if (masterGuideDialog == null) {
			masterGuideDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			WindowManager.LayoutParams localLayoutParams = masterGuideDialog.getWindow().getAttributes();
			localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			localLayoutParams.x = 0;
			localLayoutParams.y = 0;
			localLayoutParams.gravity = Gravity.CENTER;
			localLayoutParams.dimAmount = 0.7f;
			masterGuideDialog.getWindow().setAttributes(localLayoutParams);
			masterGuideDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			masterGuideDialog.setContentView(R.layout.dialog_master_guide);
			masterGuideDialog.setCanceledOnTouchOutside(false);

			masterGuideDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					masterGuideDialog.dismiss();
				}
			});

			masterGuideDialog.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					masterGuideDialog.dismiss();
					exitChat();
				}
			});
		}

		if (!masterGuideDialog.isShowing()) {
			masterGuideDialog.show();
		}
	}

	/**
	 * Fetches the peer profile for account and orderId. On success it stores the profile and
	 * redraws the header. It is also triggered by the login broadcast and by returning from the
	 * evaluation screen.
	 */
	private void loadServiceInfo() {
		ApiClient.fetchNeteaseUser(account, orderId, new ResultCallback2<UserProfile2>() {
			@Override
			public void onSuccess(int statusCode, UserProfile2 content) {
				if (isFinishing() || content == null) {
					return;
				}
				serviceInfo = content;
				refreshUi();
			}

			@Override
			public void onError(ApiException error) {
				showToast("网络连接失败，请检查网络设置");
			}

			@Override
			public void onStart() {
			}
		});
	}

	/**
	 * Picks one header mode, checked in this order: consult info, divination info, master info,
	 * and otherwise a plain user shown by name only. Only the master and plain branches load the
	 * message quota. The tarot flag then overrides visibility, and the live status chooses the
	 * input hint.
	 */
	private void refreshUi() {
		if (serviceInfo == null) {
			return;
		}

		masterUid = serviceInfo.getUid() + "";
		vipIcon.setVisibility(UserPrefs.getVerifiedUids().contains(masterUid) ? View.VISIBLE : View.GONE);
		nameText.setText(serviceInfo.getName());
		Glide.with(this).load(serviceInfo.getAvatar()).centerCrop().into(avatarView);

		// Hidden first; only an ended order, in applyStatus status 3 or 4, shows it again.
		bottomLayout.setVisibility(View.GONE);
		if (serviceInfo.getConsultInfo() != null) {
			applyStatus(serviceInfo.getConsultInfo());
		} else if (serviceInfo.getDivinationInfo() != null) {
			applyStatus(serviceInfo.getDivinationInfo());
		} else if (serviceInfo.getMasterInfo() != null) {
			commonNameText.setVisibility(View.GONE);
			actionButton.setVisibility(View.VISIBLE);
			// This check repeats the one on the enclosing branch, so the tags and per-minute price
			// are always set in this branch.
			if (serviceInfo.getMasterInfo() != null) {
				descText.setText(getServiceTags());
				priceText.setText(ChineseConverter.convert(serviceInfo.getMasterInfo().getPrice() + "💎/分钟"));
			}
			callButton.setVisibility(serviceInfo.getMasterInfo().isCallEnabled() ? View.VISIBLE : View.GONE);
			refreshFollowState();
		} else {
			descText.setVisibility(View.GONE);
			priceText.setVisibility(View.GONE);
			callButton.setVisibility(View.GONE);
			nameText.setVisibility(View.GONE);
			avatarView.setVisibility(View.GONE);
			actionButton.setVisibility(View.VISIBLE);
			commonNameText.setVisibility(View.VISIBLE);
			commonNameText.setText(serviceInfo.getName());
			refreshFollowState();
		}

		// Applied after the branch above, so a tarot chat always shows the avatar header even when
		// the plain-user branch hid it.
		if (isTarot) {
			tarotServiceLayout.setVisibility(View.VISIBLE);
			nameText.setVisibility(View.VISIBLE);
			avatarView.setVisibility(View.VISIBLE);
			commonNameText.setVisibility(View.GONE);
		} else {
			tarotServiceLayout.setVisibility(View.GONE);
		}

		// Live status 1 and 2 each pick a specific hint; any other value shows the default hint.
		switch (serviceInfo.getLiveStatus()) {
			case 1:
				showHint(ChineseConverter.convert(ChineseConverter.convert("对方直播中，可能无法及时回复")));
				break;
			case 2:
				showHint(ChineseConverter.convert(ChineseConverter.convert("对方连麦中，可能无法及时回复")));
				break;
			default:
				showHint(ChineseConverter.convert(ChineseConverter.convert("请勿私下交易,纠纷概不负责")));
				break;
		}
	}

	private void showHint(String hint) {
		if (getMessageFragment() != null) {
			getMessageFragment().setHintText(hint);
		}
	}

	/**
	 * Applies an order's state. The quota is made unlimited (chatNumber 0, both limits -1), and
	 * the price, call and action controls are hidden. Status 1 and unknown values show the server
	 * message, 1 also closes the input. Status 2 opens the input and arms the timeout. Status 3
	 * closes the input and shows the bottom bar. Status 4 does the same as 3 but also hides the
	 * mark button.
	 */
	private void applyStatus(DivinationInfo info) {
		if (info == null) {
			return;
		}
		chatNumber = 0;
		followChatNumber = -1;// 不限制
		noFollowChatNumber = -1;// 不限制
		if (TextUtils.isEmpty(orderId)) {
			orderId = info.getOrderId();
		}
		descText.setText(info.getDescription());
		tipLayout.setVisibility(View.GONE);
		priceText.setVisibility(View.GONE);
		callButton.setVisibility(View.GONE);
		actionButton.setVisibility(View.GONE);

		switch (info.getStatus()) {
			case 1:
				showToast(info.getMessage());
				// getMessageFragment() is dereferenced without a null check, so this needs the
				// fragment to be attached already.
				getMessageFragment().setupInput(false);
				break;
			case 2:
				if (serviceInfo.getDivinationInfo() != null) {
					finishServerButton.setVisibility(View.VISIBLE);
				}
				if (serviceInfo.getConsultInfo() != null) {
					finishServerButton.setVisibility(View.GONE);
				}
				scheduleTimeout(info.getRemainSeconds());
				getMessageFragment().setupInput(true);
				// The waiting tip is stored per account, so each peer's divination chat gets it
				// only once on this device.
				if (serviceInfo.getDivinationInfo() != null && !UserPrefs.isWaitTipShown(this, account)) {
					sendTipMessage(ChineseConverter.convert("老师将在10分钟内回复，请耐心等待"));
					UserPrefs.setWaitTipShown(this, account);
				}
				break;
			case 3:
				finishServerButton.setVisibility(View.GONE);
				getMessageFragment().setupInput(false);
				bottomLayout.setVisibility(View.VISIBLE);
				break;
			case 4:
				finishServerButton.setVisibility(View.GONE);
				getMessageFragment().setupInput(false);
				markButton.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				break;
			default:
				showToast(info.getMessage());
				break;
		}
		if (serviceInfo.getDivinationInfo() != null) {
			actionLayout.setVisibility(View.VISIBLE);
		}
		if (serviceInfo.getConsultInfo() != null) {
			actionLayout.setVisibility(View.GONE);
		}
	}

	private Timer timer;

	/**
	 * Replaces any pending timeout with one that ends the service after the given seconds. The
	 * Timer thread posts to the UI thread. Example: 600 gives a delay of 600000 ms. Timer.schedule
	 * throws IllegalArgumentException for a negative delay, so seconds must not be negative.
	 */
	private void scheduleTimeout(long seconds) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(() -> endService());
			}
		}, seconds * 1000);
	}

	/**
	 * Shared end state for the timeout and a successful finish: the input is locked and the bottom
	 * bar is shown. The mark button appears unless the divination status is 4.
	 */
	private void endService() {
		if (timer != null) {
			timer.cancel();
		}
		finishServerButton.setVisibility(View.GONE);
		getMessageFragment().setupInput(false);
		bottomLayout.setVisibility(View.VISIBLE);
		if (serviceInfo != null && serviceInfo.getDivinationInfo() != null) {
			actionLayout.setVisibility(View.VISIBLE);
			markButton.setVisibility(serviceInfo.getDivinationInfo().getStatus() == 4 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Joins the master's tags with "、"; for example, "a" and "b" give "a、b". It returns "" when
	 * there is no master info or no tags.
	 */
	private String getServiceTags() {
		StringBuilder sb = new StringBuilder();
		if (serviceInfo != null && serviceInfo.getMasterInfo() != null) {
			for (String tag : serviceInfo.getMasterInfo().getTags()) {
				if (sb.length() > 0) {
					sb.append("、");
				}
				sb.append(tag);
			}
		}
		return sb.toString();
	}

	/**
	 * Voice consultation needs master info and a logged-in user. Without login it opens the login
	 * guide instead.
	 */
	private void requestVoiceCall() {
		if (serviceInfo == null || serviceInfo.getMasterInfo() == null) {
            return;
        }
		if (!MyApplication.getInstance().isLoggedIn()) {
			Toast.makeText(this, ChineseConverter.convert("请先登录"), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(this, GuideForNew.class);
			startActivity(intent);
            return;
		}

        AppUtils.startVoiceConsult(this, this::startVoiceActivity);
	}

	/**
	 * The price is multiplied by 100 and passed as a double; for example, 1.5 becomes 150.0. The
	 * source tag travels on as "r".
	 */
	private void startVoiceActivity(int type){
        Intent intent = new Intent();
        intent.setClass(this, VoiceActivity.class);
        intent.putExtra("account", serviceInfo.getUid() + "");
        intent.putExtra("avatar", serviceInfo.getAvatar());
        intent.putExtra("price", serviceInfo.getMasterInfo().getPrice() * 100.0);
        intent.putExtra("name", serviceInfo.getName());
        intent.putExtra("calltype", 1);
        intent.putExtra("r",chatTag);
        startActivity(intent);
    }

	private void openHomepage() {
		if (serviceInfo == null) {
			return;
		}
		Intent intent = new Intent(this, HomepageActivity.class);
		intent.putExtra("uid", String.valueOf(serviceInfo.getUid()));
		intent.putExtra("r", chatTag);
		startActivity(intent);
	}

	/**
	 * Follows the peer. A "0" status reloads the quota, since following can raise it. A broadcast
	 * is sent after any successful response, whatever its status.
	 */
	public void followMaster() {
		if (serviceInfo == null) {
			return;
		}
		if (!MyApplication.getInstance().isLoggedIn()) {
			requireLogin();
			return;
		}

		ApiClient.followUser(String.valueOf(serviceInfo.getUid()), new ResultCallback2<ApiResponse>() {

			@Override
			public void onSuccess(int statusCode, ApiResponse response) {
				if ("0".equals(response.getValue("status"))) {
					showToast("关注成功");
					refreshFollowState();
				} else {
					showToast(response.getValue("message"));
				}
				sendBroadcast(new Intent("com.octinn.updateforuminfo"));
			}

			@Override
			public void onError(ApiException error) {
				showToast(error.getMessage());
			}

			@Override
			public void onStart() {
			}
		});
	}

	/**
	 * Loads the quota and follow state for the peer. All three counts are parsed with
	 * Integer.parseInt, so a missing or non-numeric value throws NumberFormatException inside the
	 * callback. On success it re-attaches the quota checker and opens the input when messages
	 * remain or both limits are -1.
	 */
	private void refreshFollowState() {
		if (serviceInfo != null && (serviceInfo.getDivinationInfo() == null || serviceInfo.getConsultInfo() == null)) {
			ApiClient.fetchChatNumber(String.valueOf(serviceInfo.getUid()), new ResultCallback2<ApiResponse>() {

				@Override
				public void onSuccess(int statusCode, ApiResponse response) {
					if (isFinishing() || response == null) {
						return;
					}
					isFollowing = "1".equals(response.getValue("is_follow"));
					chatNumber = Integer.parseInt(response.getValue("number"));
					noFollowChatNumber = Integer.parseInt(response.getValue("no_follow_number"));
					followChatNumber = Integer.parseInt(response.getValue("follow_number"));
					if (getMessageFragment() != null) {
						getMessageFragment().setChatCheckInter(IMChatActivity.this);
						getMessageFragment().setupInput(chatNumber > 0 ? true : (noFollowChatNumber == -1 && followChatNumber == -1));
					}
					updateChatLimitText();
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onError(ApiException error) {
				}
			});
		}
	}

	/**
	 * Rebuilds the quota tip. It is hidden when both limits are -1, and the follow link is hidden
	 * once the user is following. Both limits 0 means private chat is unsupported. Example, not
	 * following, chatNumber 2, followChatNumber 3: the tip reports 2 messages now and 3 more after
	 * following. With chatNumber 0 and followChatNumber 0 it reports the quota used up.
	 */
	private void updateChatLimitText() {
		tipLayout.setVisibility((noFollowChatNumber == -1 && followChatNumber == -1) ? View.GONE : View.VISIBLE);
		followText.setVisibility(isFollowing ? View.GONE : View.VISIBLE);
		StringBuilder sb = new StringBuilder();
		if (followChatNumber == 0 && noFollowChatNumber == 0) {
			sb.append(ChineseConverter.convert("不支持此情景私聊"));
		} else {
			if (isFollowing) {
				if (chatNumber > 0) {
					sb.append(ChineseConverter.convert("今天您可以向Ta发送" + chatNumber + "条私信"));
				} else {
					sb.append(ChineseConverter.convert("今天私信次数已经用完"));
				}
			} else {
				if (chatNumber > 0) {
					sb.append(ChineseConverter.convert("可以发送" + chatNumber + "条私信"));
				}
				if (followChatNumber > 0) {
					if (sb.length() > 0) {
						sb.append("，");
					}
					sb.append(ChineseConverter.convert("关注后可再发" + followChatNumber + "条"));
				} else if (chatNumber <= 0) {
					sb.append(ChineseConverter.convert("今天私信次数已经用完"));
				}
			}
		}
		tipText.setText(sb.toString());
	}

	private void requireLogin() {
		showToast(ChineseConverter.convert("请先登录"));
		Intent intent = new Intent();
		intent.setClass(IMChatActivity.this, GuideForNew.class);
		startActivity(intent);
	}

	/**
	 * Toggles the actions popup. The blacklist state is read on each open, and the captured value
	 * drives both the label and the click, so the action matches the state at the moment the popup
	 * opened.
	 */
	public void showActionPopup() {
		FriendService friendService = NIMClient.getService(FriendService.class);
		boolean inBlackList = friendService.isInBlackList(account);
		if (actionPopup == null) {
			View actionPopupView = View.inflate(this, R.layout.pop_action_im, null);
			actionPopup = new PopupWindow(actionPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			actionPopup.setOutsideTouchable(false);
			actionPopup.setFocusable(true);
			actionPopupView.setFocusableInTouchMode(true);
			actionPopupView.setFocusable(true);
			blacklistText = (TextView) actionPopupView.findViewById(R.id.tv_black);
			actionPopupView.setOnKeyListener((view, keyCode, event) -> {
				if (keyCode == KeyEvent.KEYCODE_BACK && actionPopup != null) {
					actionPopup.dismiss();
				}
				return false;
			});

			actionPopup.setBackgroundDrawable(new BitmapDrawable());
			actionPopupView.findViewById(R.id.tv_abuse).setOnClickListener(v -> {
				showTipOffDialog();
				actionPopup.dismiss();
			});
		}

		blacklistText.setText(inBlackList ? "移出黑名单" : "加入黑名单");

		// The listener is replaced on every open so that it captures the current inBlackList.
		// Adding to the blacklist needs a confirmation; removing does not.
		blacklistText.setOnClickListener(view -> {
			if (inBlackList) {
				friendService.removeFromBlackList(account).setCallback(new RequestCallback() {
					@Override
					public void onSuccess(Object param) {
						showToast("移出黑名单成功");
					}

					@Override
					public void onFailed(int code) {

					}

					@Override
					public void onException(Throwable exception) {

					}
				});
			} else {
				DialogUtils.showConfirmDialog(this, "提示", "拉黑后将收不到对方的私聊消息，是否要拉黑？", "拉黑", new DialogHelper2.OnConfirmListener() {
					@Override
					public void onClick(int which) {
						NIMClient.getService(FriendService.class).addToBlackList(account).setCallback(new RequestCallback() {
							@Override
							public void onSuccess(Object param) {
								showToast("拉黑成功");
							}

							@Override
							public void onFailed(int code) {

							}

							@Override
							public void onException(Throwable exception) {

							}
						});
					}
				}, "取消", null);
			}
			actionPopup.dismiss();
		});
		if (actionPopup.isShowing()) {
			actionPopup.dismiss();
		} else {
			if (Build.VERSION.SDK_INT == 24) {
				int[] location = new int[2];
				actionButton.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				actionPopup.showAtLocation(actionButton, Gravity.NO_GRAVITY, x, y + actionButton.getHeight());
			} else {
				actionPopup.showAsDropDown(actionButton, 0, 0);
			}
		}
	}

	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens the report dialog, which needs the profile and a login. The dialog is built once, and
	 * on each open its text is cleared and its listeners are rebound. An empty report is refused
	 * with a toast. The back key closes the dialog and is consumed.
	 */
	public void showTipOffDialog() {
		if (serviceInfo == null) {
			return;
		}
		if (!MyApplication.getInstance().isLoggedIn()) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(this, GuideForNew.class);
			startActivity(intent);
			return;
		}
		if (tipOffDialog == null) {
			tipOffDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			WindowManager.LayoutParams localLayoutParams = tipOffDialog.getWindow().getAttributes();
			localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			localLayoutParams.x = 0;
			localLayoutParams.y = 0;
			localLayoutParams.gravity = Gravity.CENTER;
			localLayoutParams.dimAmount = 0.7f;
			tipOffDialog.getWindow().setAttributes(localLayoutParams);
			tipOffDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			tipOffDialog.setContentView(R.layout.dialog_tip_off);
			tipOffDialog.setCanceledOnTouchOutside(false);

			tipOffEdit = (EditText) tipOffDialog.findViewById(R.id.edit_tip_off);
			tipOffCloseButton = (ImageView) tipOffDialog.findViewById(R.id.tv_close);
			tipOffSubmitButton = (Button) tipOffDialog.findViewById(R.id.btn_tip_off);
		}
		tipOffEdit.setText("");
		tipOffCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tipOffDialog.dismiss();
			}
		});

		tipOffSubmitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(tipOffEdit.getText().toString())) {
					Toast.makeText(IMChatActivity.this, "举报内容不可为空", Toast.LENGTH_SHORT).show();
					return;
				}
				submitTipOff(String.valueOf(serviceInfo.getUid()), tipOffEdit.getText().toString());
				tipOffDialog.dismiss();
			}
		});

		tipOffDialog.setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (tipOffDialog != null && tipOffDialog.isShowing()) {
					tipOffDialog.dismiss();
				}
				return true;
			}
			return false;
		});

		if (!tipOffDialog.isShowing()) {
			tipOffDialog.show();
		}
	}

	/**
	 * Sends the report. The server's message is shown on success and the error text on failure.
	 */
	private void submitTipOff(String uid, String content) {
		ApiClient.reportUser(uid, content, new ResultCallback2<ApiResponse>() {

			@Override
			public void onSuccess(int statusCode, ApiResponse response) {
				if (isFinishing() || response == null) {
					return;
				}
				Toast.makeText(IMChatActivity.this, response.getValue("message"), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(ApiException error) {
				Toast.makeText(IMChatActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {
			}
		});
	}

	/**
	 * Request code 1 is used by both evaluation launches; reloading the profile here refreshes the
	 * order state afterwards.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			loadServiceInfo();
		}
	}

	/**
	 * peekDecorView returns null before the window's decor view exists, so the keyboard is hidden
	 * only when there is a window token to use.
	 */
	protected void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		View localView = getWindow().peekDecorView();
		if (null != localView) {
			inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
		}
	}
}
