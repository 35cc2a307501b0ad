/*
 * Runs the first-launch guide screen, where a view pager cross-fades between guide pages while the
 * user picks WeChat login, one-key phone login, manual phone login, or entry without login. The
 * agreed flag starts true and is toggled by the agreement checkbox. It gates each login or entry
 * route: when it is false, each click handler shows a toast and returns, and the login controls
 * are drawn dimmed. onCreate registers the WeChat API and a finish broadcast receiver, binds the
 * views, and starts a token prefetch whose result reaches updateLoginButton, which swaps the login
 * button's label and click handler. onDestroy unregisters the receiver and dismisses the wait
 * dialog, and onResume and onPause forward lifecycle events to the two statistics agents.
 */
package com.evlarix.bsbdj;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geetest.onelogin.OneLoginHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.DetailResult;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.login.LoginCallback;
import com.evlarix.bsbdj.login.OneLoginPresenter;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.PrivacyDialog;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.WeChatShareHelper;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;
import com.evlarix.bsbdj.view.CustomViewPager;
import com.evlarix.stat.StatsAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class GuideForNew extends Activity {
    private CustomViewPager viewPager;
    private ArrayList<View> pageViews = new ArrayList<View>();
    private ImageView loadingImage;

    private int[] guideImageIds = {R.drawable.guide_new_a,
            R.drawable.guide_new_b, R.drawable.guide_new_c

            , R.drawable.guide_new_d};

    /**
     * Event key for trackEventWithLabel; the label names the action taken: "view" on create,
     * "weixin" on WeChat tap, "go" on entering without login.
     */
    private String firstLoginKey = "First_Login";
    private TextView loginButton;
    private ImageView wxLoginIcon, phoneLoginIcon, agreementCheck;
    private TextView wxLoginText, agreementText;
    private LinearLayout weixinLoginLayout, phoneLoginLayout;
    private RelativeLayout buttonLayout;
    private ArrayList<Integer> pageNumbers = new ArrayList<Integer>();
    /**
     * Starts true, so the checkbox begins checked and the controls begin in their bright styling;
     * only the checkbox click flips it.
     */
    private boolean agreed = true;
    /**
     * Built lazily by showWaitDialog and dismissed both in onResume and in onDestroy.
     */
    private Dialog waitDialog;
    private OneLoginPresenter loginPresenter;
    /**
     * Counts completed fade-outs; the pager shows item pageIndex % 3, so the items cycle 1, 2, 0,
     * 1 and so on.
     */
    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        setContentView(R.layout.new_layout);
        // Runs on every onCreate, so recreating the activity logs another "view" event.
        saveFirstLogin("view");
        // wxApi must be created and registered here, before loginWithWeixin can call sendReq on
        // it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Any broadcast with this action closes the screen through finishReceiver; this
        // registration is paired with the unregisterReceiver call in onDestroy.
        registerReceiver(finishReceiver, new IntentFilter(
                "com.octinn.kill_guide"));
        buttonLayout = (RelativeLayout) findViewById(R.id.buttonLayout);
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        agreementCheck = (ImageView) findViewById(R.id.iv_agreement);
        viewPager = (CustomViewPager) findViewById(R.id.guideViewPager);
        loginButton = (TextView) findViewById(R.id.tv_login);
        wxLoginIcon = (ImageView) findViewById(R.id.ivWXLog);
        wxLoginText = (TextView) findViewById(R.id.tvWXLog);
        phoneLoginIcon = (ImageView) findViewById(R.id.ivPhoneLog);
        phoneLoginLayout = (LinearLayout) findViewById(R.id.ll_tvlog);

        // Both callback overrides only delegate to LoginCallback's own handling, so the
        // presenter's default login completion applies.
        loginPresenter = new OneLoginPresenter(this, new LoginCallback() {
            @Override
            public void onLoginFinished() {
                super.onLoginFinished();

            }

            @Override
            public void onLoginFinished(DetailResult result) {
                super.onLoginFinished(result);

            }
        });
        // Success and error both refresh the button, because the validity of the prefetched token
        // decides between one-key and manual phone login.
        loginPresenter.preFetchToken(false, new ResultCallback2<JSONObject>() {
            @Override
            public void onSuccess(int statusCode, JSONObject json) {
                updateLoginButton();
            }

            @Override
            public void onError(ApiException error) {
                updateLoginButton();
            }

            @Override
            public void onStart() {

            }
        });
        // Sets a label and handler right away so the button works before the prefetch callback
        // arrives.
        updateLoginButton();
        MobclickAgent.onEvent(this, "GuideStart");

        agreementText.setText(Html.fromHtml(ChineseConverter.convert("我已阅读并同意  “<u>用户协议</u>”")));
        buttonLayout.setVisibility(View.VISIBLE);
        agreementCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A checked state restores white text and the checked icons, while an unchecked
                // state tints the check grey and fades the texts to half alpha; the phone layout
                // keeps the same border in both states. weixinLoginLayout is assigned further down
                // in onCreate, but that still happens before any click can reach this listener.
                agreed = !agreed;
                if (agreed) {
                    agreementCheck.setImageResource(R.drawable.check_detail);
                    weixinLoginLayout.setBackgroundResource(R.drawable.shape_round_green);
                    wxLoginIcon.setImageResource(R.drawable.icon_guide_wx_check);
                    wxLoginText.setTextColor(getResources().getColor(R.color.white));
                    phoneLoginLayout.setBackgroundResource(R.drawable.shape_cirborder_green);
                    phoneLoginIcon.setImageResource(R.drawable.icon_guide_phone_check);
                    loginButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    agreementCheck.setImageBitmap(ThemeUtils.getTintedBitmap(GuideForNew.this, R.drawable.check_detail, getResources().getColor(R.color.grey)));
                    weixinLoginLayout.setBackgroundResource(R.drawable.shape_round_white);
                    wxLoginIcon.setImageResource(R.drawable.icon_guide_wx_uncheck);
                    wxLoginText.setTextColor(getResources().getColor(R.color.white_al_50));
                    phoneLoginLayout.setBackgroundResource(R.drawable.shape_cirborder_green);
                    phoneLoginIcon.setImageResource(R.drawable.icon_guide_phone_uncheck);
                    loginButton.setTextColor(getResources().getColor(R.color.white_al_50));
                }

            }
        });
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the agreement whether or not it has been accepted, so the user can read it
                // first.
                openUserAgreement();
            }
        });
        weixinLoginLayout = (LinearLayout) findViewById(R.id.weixin_login);
        // On channel B the WeChat entry is hidden and only the phone and enter options remain.
        if (AppUtils.isChannelB())
            weixinLoginLayout.setVisibility(View.GONE);
        TextView tvEnter = (TextView) findViewById(R.id.tv_enter);
        tvEnter.setText(Html.fromHtml(ChineseConverter.convert("<u>先去看看</u>")));
        weixinLoginLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The event is logged before the agreement check, so refused taps are counted too.
                saveFirstLogin("weixin");
                MobclickAgent.onEvent(GuideForNew.this, "weixin_quicklogin");
                if (!agreed) {
                    showToast(ChineseConverter.convert("请先同意用户协议"));
                    return;
                }
                loginWithWeixin();
            }
        });
        tvEnter.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                saveFirstLogin("go");
                MobclickAgent.onEvent(GuideForNew.this, "First_login_2");
                // startMainFrame performs its own agreement check.
                startMainFrame();
            }
        });
        startGuideAnimation();
        // The privacy dialog opens over the guide after the fade loop has started.
        new PrivacyDialog(this).showPrivacyDialog();
    }

    /**
     * A valid prefetch result routes the button to onOneKeyLogin; otherwise the button routes to
     * startPhoneLogin, which opens the manual login screen.
     */
    private void updateLoginButton() {
        if (OneLoginHelper.with().isPreGetTokenResultValidate()) {
            loginButton.setText("本手机号一键登录");
            loginButton.setOnClickListener(this::onOneKeyLogin);
        } else {
            loginButton.setText("使用手机号登录");
            loginButton.setOnClickListener(this::startPhoneLogin);


        }
    }

    private void onOneKeyLogin(View view) {
        VdsAgent.lambdaOnClick(view);
        if (!agreed) {
            showToast(ChineseConverter.convert("请先同意用户协议"));
            return;
        }
        loginPresenter.start();
    }

    /**
     * Opens NewLoginActivity with fromStart and fromLogin set to true and request code 1.
     */
    private void startPhoneLogin(View view) {
        VdsAgent.lambdaOnClick(view);
        if (!agreed) {
            showToast(ChineseConverter.convert("请先同意用户协议"));
            return;
        }
        Intent gotoLogin = new Intent();
        gotoLogin.setClass(this, NewLoginActivity.class);
        gotoLogin.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        gotoLogin.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        gotoLogin.putExtra("fromStart", true);
        gotoLogin.putExtra("fromLogin", true);
        startActivityForResult(gotoLogin, 1);
    }

    /**
     * Two 2000 ms alpha animations call each other from their end listeners: when the fade-out
     * ends, the page index advances and the fade-in starts; when the fade-in ends, the fade-out
     * restarts. The loop has no stop condition in this class.
     */
    private void startGuideAnimation() {
        final Animation animation = new AlphaAnimation(1.0f, 0f);
        animation.setDuration(2000);
        viewPager.setAnimation(animation);
        animation.startNow();
        final Animation anim = new AlphaAnimation(0f, 1.0f);
        anim.setDuration(2000);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pageIndex++;
                // Passing false disables smooth scrolling, so the page change stays hidden at zero
                // alpha.
                viewPager.setCurrentItem(pageIndex % 3, false);
                viewPager.setAnimation(anim);
                anim.startNow();
            }
        });
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation finished) {
                viewPager.setAnimation(animation);
                animation.startNow();
            }
        });
    }

    private void openUserAgreement() {
        Intent gotoBrowser = new Intent();
        gotoBrowser.setClass(this, WebBrowserActivity.class);
        gotoBrowser.putExtra("style", 0);
        gotoBrowser.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        gotoBrowser.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        gotoBrowser.putExtra("forceClose", true);
        startActivity(gotoBrowser);
    }

    /**
     * Marks the guide as shown, then opens MainFrameActivity with the zoom transition.
     * overridePendingTransition has to follow startActivity to apply, and finish removes the guide
     * from the back stack.
     */
    public void startMainFrame() {
        if (!agreed) {
            showToast(ChineseConverter.convert("请先同意用户协议"));
            return;
        }
        UserPrefs.setGuideShown(getApplicationContext());
        Intent mainFrame = new Intent();
        mainFrame.setClass(this, MainFrameActivity.class);
        mainFrame.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainFrame.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(mainFrame);
        overridePendingTransition(AppUtils.getZoomInAnim(getApplicationContext()),
                AppUtils.getZoomOutAnim(getApplicationContext()));
        finish();
    }

    /**
     * 全局finish广播接收
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            try {
                // Any exception thrown by finish is swallowed so the receiver returns normally.
                finish();
            } catch (Exception e) {

            }

        }
    };

    IWXAPI wxApi;

    /**
     * Checks network connectivity, then whether WeChat is installed, and shows a toast and stops
     * on either failure. Only after both checks does it mark the guide as shown, send a SendAuth
     * request with scope snsapi_userinfo and state "start", and show the wait dialog.
     */
    private void loginWithWeixin() {
        if (!ApiClient.isNetworkConnected(GuideForNew.this)) {
            showToast("没有连接网络");
            return;
        }
        if (!isWeixinInstalled()) {
            showToast("尚未安装微信");
            return;
        }
        UserPrefs.setGuideShown(getApplicationContext());
        MobclickAgent.onEvent(this, "weixin_auth");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "start";
        wxApi.sendReq(req);
        showWaitDialog();
        MobclickAgent.onEvent(GuideForNew.this, "weixin_login");
    }

    private boolean isWeixinInstalled() {
        return WeChatShareHelper.getInstance(this).isWeixinInstalled();
    }


    public void saveFirstLogin(String way) {
        AppUtils.trackEventWithLabel(this, firstLoginKey, way);

    }

    public void showToast(String str) {
        Toast t = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        t.show();
        VdsAgent.showToast(t);
    }

    /**
     * Creation and show both sit inside the null check, so only the first call displays a dialog;
     * later calls do nothing, even after it has been dismissed. The dialog fills the screen, dims
     * what is behind it at 0.5 and runs the spinner animation.
     */
    public void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            View v=getLayoutInflater().inflate(R.layout.dialog_wait, null);

            loadingImage=(ImageView) v.findViewById(R.id.iv_loading);
            Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_wait);
            loadingImage.startAnimation(mAnimation);
            WindowManager.LayoutParams params = waitDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = (float) 0.5; // 去背景遮盖层透明度
            waitDialog.getWindow().setAttributes(params);
            waitDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            waitDialog.setContentView(v);
            waitDialog.setCanceledOnTouchOutside(true);

            waitDialog.show();
            VdsAgent.showDialog(waitDialog);

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must mirror registerReceiver in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(finishReceiver);
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        ImmersionBar.with(this).destroy();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so Back does nothing here; the screen closes only
        // through a login route, startMainFrame or the finish broadcast.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsAgent.onResume(getApplicationContext());
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getLocalClassName());
        // Returning to this screen, for example from WeChat authorization, closes the wait dialog
        // and stops the spinner; loadingImage is non-null only once showWaitDialog has built the
        // dialog.
        if (waitDialog != null && loadingImage!=null) {
            waitDialog.dismiss();
            loadingImage.clearAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsAgent.onPause(getApplicationContext());
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName());
    }
}
