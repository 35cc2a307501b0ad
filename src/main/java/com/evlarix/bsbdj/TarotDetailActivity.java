/*
 * Shows one tarot sign card and lets the user share it, go to the main frame, or close the screen.
 * onCreate inflates the layout and calls loadData, which first starts the coupon-count request. It
 * then takes the PhotoItem from the intent extra, or, when that is missing, obtains a session and
 * fetches the card; either way bindDetailView fills the views. Sharing runs through requestShare,
 * the storage permission and shareCard, which loads the QR image, captures the card image's
 * drawing cache, saves it with the detail, and sends it to one channel or a picker dialog. The
 * close button and the main-frame path both end in checkSubscribeAndExit, which may ask about the
 * daily reminder before finishing.
 */
package com.evlarix.bsbdj;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.PhotoItem;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.ShareContent;
import com.evlarix.bsbdj.entity.UserSession;
import com.evlarix.bsbdj.account.LoginManager;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.LiveEventHelper;
import com.evlarix.bsbdj.utils.ShareHelper;
import com.evlarix.bsbdj.utils.ShareImageSaver;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.view.TalorTextView;
import com.evlarix.bsbdj.view.TarotAnyuLayout;

import java.util.ArrayList;

public class TarotDetailActivity extends BaseActivity {
    /**
     * Inflated layout root. shareCard and bindDetailView look their views up through it, so it
     * must be set before either runs.
     */
    private View rootView;
    /**
     * Card on screen, set from the intent extra or from the network reply. shareCard hands it to
     * ShareImageSaver, so it is null until one of those arrives.
     */
    PhotoItem detail;
    /**
     * Path returned by the most recent image save; the same value is put into the ShareContent
     * that is shared.
     */
    private String shareImagePath;
    private TextView shareTextView;
    private TextView couponTextView;

    @Override
    protected void onCreate(Bundle arg0) {
        // Android accepts requestWindowFeature only before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        rootView = getLayoutInflater().inflate(R.layout.tarotdetail_layout, null);
        // On channel B the top share button is hidden; its listener is still attached but cannot
        // be tapped while the view is GONE.
        if (AppUtils.isChannelB()) {
            rootView.findViewById(R.id.share).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.share).setOnClickListener(this::onShareClick);
        rootView.findViewById(R.id.close).setOnClickListener(this::onCloseClick);
        setContentView(rootView);
        // Looked up after setContentView so the activity's view tree holds the inflated layout;
        // loadCouponState's callbacks still null-check both.
        shareTextView = (TextView) findViewById(R.id.tv_share);
        couponTextView = (TextView) findViewById(R.id.tv_share_counpon);
        loadData();
    }


    private void onShareClick(View view) {
        // Each click is reported to the analytics agent before it is handled.
        VdsAgent.lambdaOnClick(view);
        requestShare();
    }

    private void onCloseClick(View view) {
        VdsAgent.lambdaOnClick(view);
        checkSubscribeAndExit();
    }

    private void requestShare() {
        // The event is posted before the permission check, so it fires even when sharing waits for
        // a grant or never starts.
        LiveEventHelper.postString("start_tarot_share", "start_tarot_share");
        // If this returns false, sharing resumes only in onRequestPermissionsResult, which calls
        // shareCard when request code 1 comes back granted.
        if (AppUtils.requestPermissions(TarotDetailActivity.this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            shareCard();
        }
    }

    private void shareCard() {
        // One helper per share attempt; both callbacks capture it, so channel lookup and sharing
        // use the same instance that loaded the content.
        final ShareHelper shareHelper = new ShareHelper();
        shareHelper.loadShareContent(this, "tarot_sign", new ShareHelper.ShareCallback() {
            @Override
            public void onContentLoaded(final ShareContent content, final ArrayList<String> channelNames) {
                // Loading is asynchronous, so each callback checks isFinishing and drops the
                // result if the screen is closing.
                if (isFinishing()) return;
                final ImageView imageView = (ImageView) rootView.findViewById(R.id.img);
                final ImageView qrView = (ImageView) rootView.findViewById(R.id.erweima);
                Glide.with(TarotDetailActivity.this).load(content.getQrCodeUrl()).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> arg1) {
                        if (isFinishing()) return;
                        qrView.setImageDrawable(resource);
                        // bindDetailView enabled the drawing cache on this image; a null cache
                        // means nothing has been drawn yet, and the share stops without any
                        // message.
                        Bitmap cache = imageView.getDrawingCache();
                        if (cache == null) return;
                        // Bitmap.createBitmap returns an immutable bitmap from the cache, which
                        // may be the cache object itself.
                        Bitmap bitmap = Bitmap.createBitmap(cache);
                        // The card bitmap, the detail and the QR drawable go to the saver; the
                        // returned path is kept in the field and on the content the channel will
                        // read.
                        shareImagePath = ShareImageSaver.save(TarotDetailActivity.this, bitmap, detail, resource);
                        content.setImagePath(shareImagePath);
                        int[] channelsIndex = shareHelper.getChannelIndexes(channelNames);
                        // Exactly one index shares directly, e.g. indexes [2] lead to
                        // getChannel(2); zero or several indexes open the picker dialog.
                        if (channelsIndex.length == 1) {
                            ShareHelper.ShareChannel channel = shareHelper.getChannel(channelsIndex[0]);
                            shareHelper.shareTo(channel, content,
                                    TarotDetailActivity.this);
                        } else {
                            shareHelper.showShareDialog(TarotDetailActivity.this, content, channelsIndex, null, null);
                        }
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                if (isFinishing()) return;
                showShortToast(msg);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches requestShare. Only the first entry is read because just
        // one permission is requested there.
        if (requestCode == 1) {
            // Android can deliver empty arrays when the permission request is interrupted, so the
            // length is checked before reading entry 0.
            if (permissions.length > 0) {
                String permission = permissions[0];
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        shareCard();
                    }
                }
            }
        }
    }

    private void loadData() {
        // The coupon request starts first and runs whatever the source of the detail.
        loadCouponState();
        detail = (PhotoItem) getIntent().getSerializableExtra("detail");
        // With a detail in the intent, the card binds at once, with no session, network call or
        // progress dialog.
        if (detail != null) {
            bindDetailView(detail, rootView);
        } else {
            LoginManager.getInstance().requestSession(new LoginManager.LoginListener() {
                @Override
                public void onStart() {
                    // Shown here and dismissed by the fetch's success or error, or by the session
                    // error below.
                    showDefaultProgressDialog();
                }

                @Override
                public void onSuccess(UserSession session) {
                    ApiClient.getTarotDetail(session.getUid(), session.getToken(), null, new ResultCallback2<PhotoItem>() {
                        @Override
                        public void onSuccess(int status, PhotoItem item) {
                            if (isFinishing()) return;
                            // The field is updated before binding so a later share uses the
                            // fetched card.
                            detail = item;
                            dismissProgressDialog();
                            bindDetailView(detail, rootView);
                        }

                        @Override
                        public void onError(ApiException exception) {
                            if (isFinishing()) return;
                            dismissProgressDialog();
                            showShortToast(exception.getMessage());
                        }

                        @Override
                        public void onStart() {

                        }
                    });
                }

                @Override
                public void onError(ApiException exception) {
                    dismissProgressDialog();
                    showShortToast(exception.getMessage());
                }
            });
        }
    }

    private void loadCouponState() {
        ApiClient.getCouponsTodayCount(new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int status, ApiResponse target) {
                if (isFinishing()) return;
                if (target == null) return;
                // Picks which label shows: a count of "3" hides the share label and shows the
                // coupon label with its text, while "0" or a negative value does the reverse.
                int count = Integer.parseInt(target.getString("count"));
                if (count > 0) {
                    if (shareTextView != null) {
                        shareTextView.setVisibility(View.GONE);
                    }
                    if (couponTextView != null) {
                        couponTextView.setVisibility(View.VISIBLE);
                        couponTextView.setText("分享得提问券");
                    }
                } else {
                    if (shareTextView != null) {
                        shareTextView.setVisibility(View.VISIBLE);
                    }
                    if (couponTextView != null) {
                        couponTextView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(ApiException error) {
                // A failed request falls back to the plain share label, the same as a count of
                // zero.
                if (isFinishing()) return;
                if (shareTextView != null) {
                    shareTextView.setVisibility(View.VISIBLE);
                }
                if (couponTextView != null) {
                    couponTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * The detail parameter shadows the field of the same name; both hold the same card on each
     * call here.
     */
    private void bindDetailView(final PhotoItem detail, View detailView) {
        TalorTextView yi = (TalorTextView) detailView.findViewById(R.id.yi);
        TalorTextView ji = (TalorTextView) detailView.findViewById(R.id.ji);
        TextView titleView = (TextView) detailView.findViewById(R.id.name);
        TextView nameView = (TextView) detailView.findViewById(R.id.name2);
        ImageView iv = (ImageView) detailView.findViewById(R.id.img);
        // The drawing cache is what shareCard later captures. Glide is given the application
        // context, so this load follows the application's lifecycle, not this activity's.
        iv.setDrawingCacheEnabled(true);
        Glide.with(getApplicationContext()).load(detail.getUrl()).into(iv);
        ((TextView) detailView.findViewById(R.id.positionStr)).setText(detail.getSuffix());
        nameView.setText(detail.getToken());
        // Title joins the two values with a slash, e.g. token "A" and suffix "B" give "A/B".
        titleView.setText(detail.getToken() + "/" + detail.getSuffix());
        ((TextView) detailView.findViewById(R.id.lunarDate)).setText(detail.getSmallUrl());
        ((TextView) detailView.findViewById(R.id.mingyunzhilun)).setText(detail.getThumbUrl());
        ((TextView) detailView.findViewById(R.id.solarMonth)).setText(detail.getWatermarkUrl());
        ((TextView) detailView.findViewById(R.id.year)).setText(detail.getTinyUrl());
        ((TextView) detailView.findViewById(R.id.day)).setText(detail.getOriginalUrl());
        ((TarotAnyuLayout) detailView.findViewById(R.id.anyuLayout)).setContent(detail.getCoverUrl());
        yi.setContent(detail.getLargeUrl());
        ji.setContent(detail.getMediumUrl());
        // In this screen the QR container stays hidden and the action row is shown; shareCard
        // writes the QR image into its own view during sharing.
        detailView.findViewById(R.id.rl_erweima).setVisibility(View.GONE);
        detailView.findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);
        detailView.findViewById(R.id.jieLayout).setOnClickListener(this::onJieqianClick);
        detailView.findViewById(R.id.shareLayout).setOnClickListener(this::onShareLayoutClick);
        // Channel B also hides this lower share entry, matching the top button.
        if (AppUtils.isChannelB()) {
            detailView.findViewById(R.id.shareLayout).setVisibility(View.GONE);
        }
    }


    private void onJieqianClick(View view) {
        VdsAgent.lambdaOnClick(view);
        // The event is tracked on every tap, logged in or not.
        AppUtils.trackEvent(TarotDetailActivity.this, "jieqian_count");
        // Logged out, the login guide opens instead of the main frame, and this screen stays open.
        if (!isLoggedIn()) {
            showLoginGuide();
            return;
        }
        jumpToMainFrame();
    }

    private void onShareLayoutClick(View view) {
        VdsAgent.lambdaOnClick(view);
        requestShare();
    }


    private void jumpToMainFrame() {
        Intent intent = new Intent();
        intent.setClass(TarotDetailActivity.this, MainFrameActivity.class);
        // SINGLE_TOP reuses a main frame already on top of the task instead of stacking a new one;
        // NO_USER_ACTION stops this launch from counting as a user-initiated leave.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("position", 0);
        startActivity(intent);
        // The result is set before the exit check, because finishing may be delayed until the
        // subscribe dialog is answered.
        setResult(RESULT_OK);
        checkSubscribeAndExit();
    }

    private void checkSubscribeAndExit() {
        // Once the subscribed flag is stored, every exit finishes at once; until then each exit
        // asks again.
        if (UserPrefs.isDailySignSubscribed(this)) {
            finish();
        } else {
            DialogUtils.showConfirmDialog(TarotDetailActivity.this, "提示", "是否订阅日签提醒？",
                    "订阅", TarotDetailActivity.this::onSubscribeConfirm,
                    "算了", TarotDetailActivity.this::onSubscribeCancel);
        }
    }

    /**
     * Confirming stores the flag so later exits skip the dialog. Cancelling stores nothing, so the
     * question comes back next time.
     */
    private void onSubscribeConfirm(int which) {
        UserPrefs.setDailySignSubscribed(TarotDetailActivity.this, true);
        finish();
    }

    private void onSubscribeCancel(int which) {
        finish();
    }

    /**
     * Opens the new-user guide on top of this screen; nothing here finishes the detail screen.
     */
    private void showLoginGuide() {
        showShortToast("请先登录");
        Intent intent = new Intent();
        intent.setClass(TarotDetailActivity.this, GuideForNew.class);
        startActivity(intent);
    }


}
