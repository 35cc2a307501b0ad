/*
 * Guides the user through linking a WeChat account and then following the public account that
 * sends birthday-group reminders. With no WeChat account stored, a tap sends a WeChat auth
 * request. The code comes back by broadcast, is exchanged for a token and openid, is bound on the
 * server through connectSns and is then saved locally. Once an account is bound, the page offers a
 * countdown that copies the account name to the clipboard and opens WeChat. On return, onResume
 * sees weixinOpened and asks the server whether the user has subscribed, closing the page if so.
 * The layout and the analytics event names both depend on whether a WeChat account is stored.
 */
package com.evlarix.bsbdj;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.Account2;
import com.evlarix.bsbdj.entity.UserAccount;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.WeChatShareHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views; onCreate attaches it to the follow link, the bind
 * row and the create-group button.
 */
public class BirthgroupWeixinActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Built lazily by showWaitDialog and reused afterwards; onResume dismisses it and stops the
     * animation on loadingImage.
     */
    private Dialog waitDialog;
    private ImageView loadingImage;
    /**
     * Non-null only while a countdown is running. startWeixinCountdown uses null to tell the first
     * call of a countdown from its recursive calls, and the field is reset to null on dismiss or
     * cancel so the next tap builds a fresh dialog.
     */
    private Dialog countdownDialog;
    private TextView titleText;
    private TextView stepsText;
    private TextView countdownText;
    private IWXAPI wxApi;
    /**
     * Countdown for the jump to WeChat. startWeixinCountdown decrements it before each one-second
     * delay: 3 -> 2 (title "2"), 2 -> 1 (title "1"), 1 -> 0, which copies the name and opens
     * WeChat a second later. That is about 4 seconds from the tap. It is reset to 3 afterwards.
     */
    private int countdownSeconds = 3;
    /**
     * Runs the one-second countdown steps and the delayed WeChat launch; clearing it in onCancel
     * and onDestroy drops whatever is still queued.
     */
    private final Handler countdownHandler = new Handler();
    /**
     * Cleared by onResume as soon as it is read, so the subscription check runs once per WeChat
     * launch.
     */
    private boolean weixinOpened;
    // 接收微信授权回调的code
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // A null intent is ignored, but a missing code extra still reaches handleAuthCode as
            // null.
            if (intent == null)
                return;
            String code = intent.getStringExtra("code");
            handleAuthCode(code);
        }
    };
    private TextView guideText;
    private TextView concernText;
    private LinearLayout boundLayout;
    private LinearLayout createGroupLayout;
    private Button createGroupButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthgroup_weixin);
        setTitle("开启生日群黑科技");
        // 新建wxApi
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        // Registers with the same app ID passed to createWXAPI; bindWeixin's sendReq goes through
        // this registered instance.
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        // Not exported, so only broadcasts from this app reach it; it must be unregistered in
        // onDestroy.
        registerReceiver(resultReceiver, new IntentFilter(
                "com.octinn.weixin"), Context.RECEIVER_NOT_EXPORTED);
        // 找到控件
        guideText = ((TextView) findViewById(R.id.tv_guide_wx));
        concernText = ((TextView) findViewById(R.id.tv_concern_wx));
        boundLayout = ((LinearLayout) findViewById(R.id.ll_weixin_bound));
        createGroupLayout = ((LinearLayout) findViewById(R.id.ll_create_group));
        createGroupButton = ((Button) findViewById(R.id.bt_create_group));
        concernText.setOnClickListener(this);
        boundLayout.setOnClickListener(this);
        createGroupButton.setOnClickListener(this);
        // Runs last because it uses the views looked up above.
        updateBindLayout();
    }

    /**
     * Chooses between two states by whether findGroupByType finds a WeChat account. Unbound shows
     * only the bind row; bound shows the follow link and the create-group button. It runs on
     * create and again after a successful bind.
     */
    public void updateBindLayout() {
        if (findGroupByType(Account2.TYPE_WEIXIN) == null) {
            // 如果没有绑定微信
            AppUtils.trackEvent(this, "birthgroup_bang", "view");
            // 上部分的提示文本
            guideText.setText(Html
                    .fromHtml("绑定微信<br/>即可创建生日群<br/>获取微信群好友生日"));
            concernText.setVisibility(View.GONE);
            boundLayout.setVisibility(View.VISIBLE);
            createGroupLayout.setVisibility(View.GONE);
        } else {
            // 如果绑定了微信
            AppUtils.trackEvent(this, "birthgroup_guan", "view");
            // 上部分的提示文本
            guideText.setText(Html
                    .fromHtml("关注微信公众号<br/>好友生日快来时会收到微信提醒"));
            concernText.setVisibility(View.VISIBLE);
            boundLayout.setVisibility(View.GONE);
            createGroupLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the reply content as JSON; only subscribe == 1 shows a toast and closes the page. Any
     * other value, empty content or a parse failure leaves the page open. The progress dialog
     * shown in onStart is closed on both success and error.
     */
    public void checkSubscribeStatus() {
        ApiClient.getWxStatus(new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                dismissProgressDialog();
                // The reply can arrive after the user has left, so nothing more is done once the
                // activity is finishing.
                if (isFinishing())
                    return;
                if (response != null && StringUtils.isNotEmpty(response.getContent())) {
                    try {
                        JSONObject json = new JSONObject(response.getContent());
                        boolean concerned = json.optInt("subscribe") == 1;
                        if (concerned) {
                            showShortToast("关注公众号成功");
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
            }

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Bind row, only visible while unbound.
            case R.id.ll_weixin_bound:
                bindWeixin();
                break;
            case R.id.bt_create_group:
                // 已绑定微信,关闭页面去创建生日群
                AppUtils.trackEvent(this, "birthgroup_guan", "creat");
                finish();
                break;
            case R.id.tv_concern_wx:
                // 跳转到微信,关注公众号后,返回此页面
                startWeixinCountdown();
                break;
        }
    }

    /**
     * Checks the network and then that WeChat is installed; a failed check shows a toast and sends
     * no request. The auth code for this request arrives later through resultReceiver.
     */
    private void bindWeixin() {
        AppUtils.trackEvent(this, "birthgroup_bang", "click");
        if (!ApiClient.isNetworkConnected(this)) {
            showShortToast("没有连接网络");
            return;
        }
        if (!isWeixinInstalled()) {
            showShortToast("尚未安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bond";
        wxApi.sendReq(req);// 弹出对话框返回
        // Shown after sendReq and left up until onResume runs on return from WeChat, whatever the
        // outcome of the auth.
        showWaitDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 关闭等待对话框
        if (waitDialog != null && loadingImage != null) {
            waitDialog.dismiss();
            loadingImage.clearAnimation();
        }
        // weixinOpened is set once the countdown has opened WeChat.
        if (weixinOpened) {
            weixinOpened = false;
            // 从微信返回后检查是否已关注公众号
            checkSubscribeStatus();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops queued countdown steps and any pending WeChat launch so none of them runs after
        // the activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

    private boolean isWeixinInstalled() {
        return WeChatShareHelper.getInstance(this).isWeixinInstalled();
    }

    /**
     * Called once per tap and then again from its own delayed step for each remaining second. Each
     * call decrements countdownSeconds and posts one step. That step either shows the new count
     * and recurses or, at zero, copies the name, schedules the WeChat launch a second later and
     * resets the dialog and counter.
     */
    public void startWeixinCountdown() {
        AppUtils.trackEvent(this, "birthgroup_guan", "click");
        // 弹出倒计时dialog
        if (countdownDialog == null) {
            countdownDialog = new Dialog(this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            View v = getLayoutInflater().inflate(R.layout.dialog_countdown,
                    null);
            titleText = (TextView) v.findViewById(R.id.tv_title);
            stepsText = (TextView) v.findViewById(R.id.tv_steps);
            countdownText = (TextView) v.findViewById(R.id.tv_countdown);
            // The count is shown in the title text instead of this view.
            countdownText.setVisibility(View.GONE);
            titleText.setText("3秒后跳转到微信");
            stepsText.setText(Html
                    .fromHtml("1.上滑到顶部搜索栏<br/>2.粘贴或输入'百思不得解'<br/>3.搜索公众号即可关注<br/>"));
            WindowManager.LayoutParams p = countdownDialog.getWindow()
                    .getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.MATCH_PARENT;
            p.x = 0;
            p.y = 0;
            p.gravity = Gravity.CENTER;
            p.dimAmount = 0.5f;
            countdownDialog.getWindow().setAttributes(p);
            countdownDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            countdownDialog.setContentView(v);
            // Allows the countdown to be abandoned, which goes through the cancel listener below.
            countdownDialog.setCanceledOnTouchOutside(true);
            // Cancelling, by tapping outside or pressing back, stops the pending steps and resets
            // the state, so the next tap starts again from 3.
            countdownDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    countdownHandler.removeCallbacksAndMessages(null);
                    countdownDialog = null;
                    countdownSeconds = 3;
                }
            });
            countdownDialog.show();
            VdsAgent.showDialog(countdownDialog);
        }
        countdownSeconds--;
        // --刚启动，倒计时3->2->1
        // 刚拉起,延时
        countdownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (countdownSeconds == 0) {
                    // 复制公众号名称到剪贴板
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                                .setPrimaryClip(ClipData.newPlainText("百思不得解",
                                        "百思不得解"));
                    } else {
                        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                                .setText("百思不得解");
                    }
                    // 再次延时
                    countdownHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Opens WeChat's launcher screen by explicit component. If starting it
                            // throws, the exception is swallowed and weixinOpened stays false, so
                            // no subscription check runs on return. The jump is recorded with
                            // UserPrefs in both cases.
                            try {
                                // 检测activity是否存在, try/catch
                                Intent i = new Intent();
                                ComponentName cn = new ComponentName(
                                        "com.tencent.mm",
                                        "com.tencent.mm.ui.LauncherUI");
                                // Needed because the start can happen after the dialog has closed,
                                // and it opens WeChat in its own task.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.setComponent(cn);
                                startActivity(i);
                                weixinOpened = true;
                            } catch (Exception e) {
                            }
                            UserPrefs.recordWeixinJump();
                        }
                    }, 1000);
                    // 关闭倒计时dialog并重置计数
                    countdownDialog.dismiss();
                    countdownDialog = null;
                    countdownSeconds = 3;
                } else {
                    // 设置新的标题,等待countdown个时间
                    titleText.setText(countdownSeconds + "秒后跳转到微信");
                    // 递归
                    startWeixinCountdown();
                }
            }
        }, 1000);
    }

    /**
     * 等待对话框
     */
    public void showWaitDialog() {
        // Built once and reused on later calls. The animation is started again on each reuse.
        if (waitDialog == null) {
            waitDialog = new Dialog(this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            View v = getLayoutInflater()
                    .inflate(R.layout.dialog_wait, null);
            loadingImage = (ImageView) v.findViewById(R.id.iv_loading);
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                    this, R.anim.anim_dialog_wait);
            // Starts the spin on first build; the else branch restarts it because onResume clears
            // the animation.
            loadingImage.startAnimation(hyperspaceJumpAnimation);
            WindowManager.LayoutParams p = waitDialog.getWindow()
                    .getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.MATCH_PARENT;
            p.x = 0;
            p.y = 0;
            p.gravity = Gravity.CENTER;
            p.dimAmount = 0.5f;
            waitDialog.getWindow().setAttributes(p);
            waitDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            waitDialog.setContentView(v);
            waitDialog.setCanceledOnTouchOutside(true);
        } else {
            loadingImage.startAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.anim_dialog_wait));
        }
        // Touching outside closes it as well, because setCanceledOnTouchOutside is true.
        waitDialog.show();
        VdsAgent.showDialog(waitDialog);
    }

    /**
     * Exchanges the auth code for an access token, and the reply's openid becomes the account ID.
     * A null response or an empty token or openid ends silently with no toast; only onError shows
     * the server's message.
     */
    public void handleAuthCode(String code) {
        // 调用接口获取微信access_token
        ApiClient.getWxAccessToken(code, new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int statusCode, ApiResponse response) {
                if (response == null)
                    return;
                String accessToken = response.getValue("access_token");
                String unionId = response.getValue("openid");
                if (StringUtils.isEmpty(accessToken)
                        || StringUtils.isEmpty(unionId)) {
                    return;
                }
                // force is false on this first attempt; a 409 reply in bindGroup offers a retry
                // with force true.
                bindGroup(Account2.TYPE_WEIXIN, unionId, accessToken, false);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException error) {
                showShortToast(error.getMessage());
            }
        });
    }

    /**
     * Links the account on the server, with force passed through to connectSns. On success the
     * account is appended to the in-memory user info and saved. The page then switches to its
     * bound state and checks the subscription. Example: bindGroup(TYPE_WEIXIN, id, token, false)
     * gets 409, the user taps 修改, and bindGroup(TYPE_WEIXIN, id, token, true) runs with the same
     * values.
     */
    public void bindGroup(final int groupType, final String accountId, final String accessToken,
                          boolean force) {
        ApiClient.connectSns(groupType, accountId, accessToken, force,
                new ResultCallback2<ApiResponse>() {
                    @Override
                    public void onSuccess(int statusCode, ApiResponse response) {
                        dismissProgressDialog();
                        UserAccount userInfo = MyApplication.getInstance()
                                .getUserInfo();
                        Account2 group = new Account2();
                        group.setType(groupType);
                        group.setAccountId("" + accountId);
                        group.setAccessToken(accessToken);
                        userInfo.addAccount(group);
                        UserPrefs.saveUserInfo(getApplicationContext(), userInfo);
                        // 刷新页面状态
                        updateBindLayout();
                        // 检查是否已关注公众号
                        checkSubscribeStatus();
                    }

                    @Override
                    public void onError(ApiException error) {
                        dismissProgressDialog();
                        // Only a 409 conflict gets a dialog; 取消 has no listener and just closes
                        // it, and any other error only hides the progress dialog.
                        if (error.getCode() == 409) {
                            // 已被绑定
                            DialogUtils.showConfirmDialog(BirthgroupWeixinActivity.this, "", error.getMessage(),
                                    "修改", new DialogHelper2.OnConfirmListener() {
                                        @Override
                                        public void onClick(int which) {
                                            bindGroup(groupType, accountId, accessToken, true);
                                        }
                                    }, "取消", null);
                        }
                    }

                    @Override
                    public void onStart() {
                        showProgressDialog("请稍候...");
                    }
                });
    }

    /**
     * Returns the first stored account of the given type. It returns null when there is no user
     * info, no account list or no match.
     */
    public Account2 findGroupByType(int groupType) {
        UserAccount userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo == null) {
            return null;
        }
        ArrayList<Account2> groups = userInfo.getAccounts();
        if (groups == null || groups.size() == 0) {
            return null;
        }
        for (Account2 g : groups) {
            if (g.getType() == groupType)
                return g;
        }
        return null;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Consumed here so the superclass does not also handle home; the click result is reported
        // to the analytics agent in both branches.
        if (item.getItemId() == android.R.id.home) {
            exitWithStats();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true skips the default back handling, because exitWithStats finishes the
        // activity itself.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitWithStats();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses the same event groups as updateBindLayout: birthgroup_bang while unbound,
     * birthgroup_guan once bound.
     */
    public void exitWithStats() {
        if (findGroupByType(Account2.TYPE_WEIXIN) == null) {
            AppUtils.trackEvent(this, "birthgroup_bang", "back");
        } else {
            AppUtils.trackEvent(this, "birthgroup_guan", "back");
        }
        finish();
    }

}
