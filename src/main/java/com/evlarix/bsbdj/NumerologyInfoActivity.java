/*
 * Shows a numerology-impact report between the user and a contact, built from three Serializable
 * intent extras, and lets the user share a screenshot of it. onCreate binds the views and calls
 * initViews, which closes the screen unless all three extras are present. Otherwise initViews
 * fills the texts, avatars, ten-bar indicator and pointer rotation from the score, then starts the
 * banner request. One white ColorDrawable is shared by the title bar and the scroll listener,
 * whose alpha follows the scroll offset. Sharing shows the QR image, scrolls to the top, writes a
 * JPEG of the scroll view to external storage and offers that file to a share dialog; onResume
 * hides the QR image again.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.CouponBannerList;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.dao.UserDao;
import com.evlarix.bsbdj.entity.NumerologyInfo;
import com.evlarix.bsbdj.entity.ShareContent;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.ShareHelper;
import com.evlarix.bsbdj.utils.ThemeUtils;
import com.evlarix.bsbdj.view.mScrollview;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NumerologyInfoActivity extends BaseFragmentActivity {
    @BindView(R.id.contactAvatar)
    CircleImageView contactAvatar;
    @BindView(R.id.contactNumerology)
    TextView contactNumerology;
    @BindView(R.id.contactNumerologyName)
    TextView contactNumerologyName;
    @BindView(R.id.indicatorLeft)
    TextView indicatorLeft;
    @BindView(R.id.indicatorRight)
    TextView indicatorRight;
    @BindView(R.id.meNumerology)
    TextView meNumerology;
    @BindView(R.id.meNumerologyName)
    TextView meNumerologyName;
    @BindView(R.id.numerologyDesc)
    TextView numerologyDesc;
    @BindView(R.id.numerologyShip)
    TextView numerologyShip;
    @BindView(R.id.numerologyScore)
    TextView numerologyScore;
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.meAvatar)
    CircleImageView meAvatar;

    @BindView(R.id.tv_scoreTitle)
    TextView tv_scoreTitle;
    @BindView(R.id.tv_impactDesc)
    TextView tv_impactDesc;
    @BindView(R.id.tv_impactInfo)
    TextView tv_impactInfo;

    @BindView(R.id.tv_relationDesc)
    TextView tv_relationDesc;
    @BindView(R.id.tv_relationInfo)
    TextView tv_relationInfo;

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_share)
    ImageView iv_share;

    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_line)
    View titleLine;

    @BindView(R.id.iv_QR)
    ImageView ivQR;

    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.pointer)
    ImageView pointer;

    @BindView(R.id.scrollLayout)
    mScrollview scrollLayout;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    /**
     * Report data read from the intent; initViews continues only when this, user and contact are
     * all non-null.
     */
    private NumerologyInfo numerologyInfo;
    private UserProfile user;

    private UserProfile contact;

    /**
     * Created anew on each doShare and kept in a field so the channel callback can reach it.
     */
    private ShareHelper shareHelper;

    /**
     * A single ShareContent is reused across shares, so the title, image path and thumbnail set in
     * doShare and its callback stay on it between calls.
     */
    private ShareContent shareContent = new ShareContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_numerology_info);
        // The layout must be set before binding, since the bound fields are looked up in it;
        // initViews then relies on every bound field being non-null.
        ButterKnife.bind(this);
        initViews();
    }

    public void initViews() {
        if (getIntent() != null) {
            numerologyInfo = (NumerologyInfo) getIntent().getSerializableExtra("NumerologyInfo");
            user = (UserProfile) getIntent().getSerializableExtra("user");
            contact = (UserProfile) getIntent().getSerializableExtra("contact");
        }
        // A missing extra leaves its field null and sends control to the else branch, which
        // finishes the activity without drawing anything.
        if (numerologyInfo != null && user != null && contact != null) {
            // Starts fully transparent; the scroll listener below captures this same instance, so
            // changing its alpha there repaints the title bar without setting a new background.
            final ColorDrawable background = new ColorDrawable(Color.rgb(255, 255, 255));
            background.setAlpha(0);
            // View.setBackground exists from API 16; older versions need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                titleLayout.setBackground(background);
            } else {
                titleLayout.setBackgroundDrawable(background);
            }

            tvInfo.setText(Html.fromHtml("测算内容由周易专业算命平台 <font color='#AB78B6'><u>易奇八字</u></font> 授权提供"));
            // The click opens WebBrowserActivity with a fixed address in the "url" extra.
            tvInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    Intent intent = new Intent(NumerologyInfoActivity.this, WebBrowserActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("url", "http://short.example/link");
                    startActivity(intent);
                }
            });
            scrollLayout.setOnScrollListener(new com.evlarix.bsbdj.view.ScrollListener() {
                @Override
                public void onScroll(mScrollview scrollView, int x, int y, int oldx, int oldy) {
                    // Recomputed on every scroll event from the absolute scroll offset, not from
                    // the change since the last event.
                    background.setAlpha(computeAlpha(scrollView.getScrollY()));
                }

                // Maps the scroll offset to an alpha over a 400-pixel band and switches the title
                // bar's icon state. At y <= 0 the alpha is 0, the icons are white and the title is
                // gone. At y >= 400 the alpha is 255, the icons are grey, the divider shows and
                // the QR image is hidden. In between, e.g. y = 200, the alpha is (int)(255.0 / 400
                // * 200) = 127 and the icons are grey with the title shown. getTintedBitmap is
                // called twice on every event.
                private int computeAlpha(int y) {
                    int alpha;
                    if (y >= 400) {
                        alpha = 255;
                        title.setVisibility(View.VISIBLE);
                        iv_back.setImageBitmap(ThemeUtils.getTintedBitmap(NumerologyInfoActivity.this, R.drawable.icon_detail_back, getResources().getColor(R.color.grey_detail)));
                        iv_share.setImageBitmap(ThemeUtils.getTintedBitmap(NumerologyInfoActivity.this, R.drawable.icon_numerology_more, getResources().getColor(R.color.grey_detail)));
                        titleLine.setVisibility(View.VISIBLE);
                        ivQR.setVisibility(View.INVISIBLE);


                    } else if (y <= 0) {
                        alpha = 0;
                        title.setVisibility(View.GONE);
                        iv_back.setImageBitmap(ThemeUtils.getTintedBitmap(NumerologyInfoActivity.this, R.drawable.icon_detail_back, getResources().getColor(R.color.white)));
                        iv_share.setImageBitmap(ThemeUtils.getTintedBitmap(NumerologyInfoActivity.this, R.drawable.icon_numerology_more, getResources().getColor(R.color.white)));
                        titleLine.setVisibility(View.GONE);

                    } else {
                        titleLine.setVisibility(View.GONE);
                        title.setVisibility(View.VISIBLE);
                        iv_back.setImageBitmap(ThemeUtils.getTintedBitmap(NumerologyInfoActivity.this, R.drawable.icon_detail_back, getResources().getColor(R.color.grey_detail)));
                        iv_share.setImageBitmap(ThemeUtils.getTintedBitmap(NumerologyInfoActivity.this, R.drawable.icon_numerology_more, getResources().getColor(R.color.grey_detail)));
                        double ratio = 255.0 / 400;
                        alpha = (int) (ratio * y);
                    }

                    return alpha;
                }
            });
            // The nickname is cut to four characters and the label is picked by the score's sign,
            // with zero taking the second label. The star count is the absolute score, so a score
            // of -3 shows the second label followed by 3.
            tv_title.setText(abbreviate(contact.getNickname(), 4) + "对你的命理影响: " + (numerologyInfo.getScore() > 0 ? "正影响" : "负影响") + Math.abs(numerologyInfo.getScore()) + "星");
            // Converts the score to a level out of ten: negative scores add 6 and the others add
            // 5. So -5 gives 1, -1 gives 5, 0 gives 5, 1 gives 6 and 5 gives 10; -1 and 0 land on
            // the same level.
            setIndicatorLevel(numerologyInfo.getScore() < 0 ? numerologyInfo.getScore() + 6 : numerologyInfo.getScore() + 5);
            numerologyDesc.setText(numerologyInfo.getImpactDesc() + " | " + numerologyInfo.getRelationDesc());
            numerologyScore.setText(String.valueOf(numerologyInfo.getScore()));
            contactNumerology.setText(abbreviate(contact.getNickname(), 4) + "的命格");
            meNumerology.setText(abbreviate(user.getNickname(), 4) + "的命格");

            // When the profile has no avatar, resolveAvatarUrl asks UserDao for one. The
            // placeholder shows until the load finishes, and dontAnimate turns off Glide's
            // transition on the circular view.
            Glide.with(this).load(resolveAvatarUrl(contact)).placeholder(R.drawable.default_avator).dontAnimate().into(contactAvatar);
            Glide.with(this).load(resolveAvatarUrl(user)).placeholder(R.drawable.default_avator).dontAnimate().into(meAvatar);
            // Both numerology objects may be absent; the name views are then left with whatever
            // text the layout gives them.
            if (numerologyInfo.getContactNumerology() != null)
                contactNumerologyName.setText(numerologyInfo.getContactNumerology().getName());
            if (numerologyInfo.getUserNumerology() != null)
                meNumerologyName.setText(numerologyInfo.getUserNumerology().getName());
            tv_scoreTitle.setText("命理影响: " + (numerologyInfo.getScore() > 0 ? "正影响" : "负影响") + Math.abs(numerologyInfo.getScore()) + "星");
            tv_impactDesc.setText(numerologyInfo.getImpactDesc());
            tv_impactInfo.setText(numerologyInfo.getImpactInfo());
            tv_relationDesc.setText(numerologyInfo.getRelationDesc());
            tv_relationInfo.setText(numerologyInfo.getRelationInfo());

            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    finish();
                }
            });
            iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Passes the scroll view, so the screenshot is drawn from it rather than from
                    // the whole window.
                    doShare(scrollLayout);
                }
            });
            // The pointer rotation and the banner request start only after every text is filled,
            // so a banner response that never arrives leaves the report intact.
            animatePointer(numerologyInfo.getScore());

            loadBanners();
        } else {
            finish();
        }
    }
    /**
     * Requests the banner entries for the "life" key and rebuilds llContainer with one clickable
     * image per entry. The response can arrive after the user has left, so the callback first
     * returns on isFinishing or a null holder.
     */
    private void loadBanners() {
        ApiClient.fetchProductEntrance("life", new ResultCallback2<CouponBannerList>() {
            @Override
            public void onSuccess(int code, final CouponBannerList holder) {
                if (isFinishing() || holder == null) {
                    return;
                }
                // Clearing first keeps a repeated response from stacking duplicate banners.
                llContainer.removeAllViews();
                if (holder.getItems() != null && holder.getItems().size() > 0) {
                    for (int i = 0; i < holder.getItems().size(); i++){
                        //设置一幅图片
                        ImageView imageView = new ImageView(NumerologyInfoActivity.this);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The 90dp height given here is replaced on the next line.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(NumerologyInfoActivity.this,90f));

                        // The height keeps a 335:90 ratio against the screen width minus 40dp. For
                        // example, if the width is 1080 px and 40dp is 120 px, the height is (1080
                        // - 120) / 335 * 90 ≈ 257.9, truncated to 257.
                        params.height = Float.valueOf((AppUtils.getScreenWidth(NumerologyInfoActivity.this) - AppUtils.dipToPx(NumerologyInfoActivity.this,40f)) / 335f * 90f).intValue();
                        params.setMargins(0, AppUtils.dipToPx(NumerologyInfoActivity.this,10f), 0, 0);
                        imageView.setLayoutParams(params);
                        imageView.layout(0, 0, 0, 0);

                        // The view is added to the container at once and shows the image when
                        // Glide's load completes.
                        Glide.with(NumerologyInfoActivity.this).load(holder.getItems().get(i).getImage()).centerCrop().into(imageView);
                        llContainer.addView(imageView);

                        //实现点击事件
                        final int index = i;
                        // The loop index is copied into a final local so each listener opens its
                        // own entry's URI; an entry with a null URI does nothing on click.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if(holder.getItems().get(index).getUri() != null){
                                    AppUtils.openUrl(NumerologyInfoActivity.this,holder.getItems().get(index).getUri());
                                }
                            }
                        });
                    }

                }
            }

            @Override
            public void onError(ApiException error) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the QR image that doShare makes visible before capture, so it appears in the
        // shared picture but not after the user comes back.
        ivQR.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses the profile's own avatar unless it is null or empty; in that case UserDao supplies one
     * from the profile.
     */
    private String resolveAvatarUrl(UserProfile user) {
        String u = user.getAvatar();
        if (TextUtils.isEmpty(u)) {
            u = UserDao.getInstance().getAvatarUrl(user);
        }
        return u;
    }

    /**
     * Returns "" for null or empty input and the string itself when it has at most maxWidth chars.
     * Otherwise it returns the first maxWidth chars plus "...", e.g. ("abcdefg", 4) gives
     * "abcd...".
     */
    private String abbreviate(String str, int maxWidth) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (str.length() > maxWidth) {
            return str.substring(0, maxWidth) + "...";
        }
        return str;
    }

    /**
     * Draws the level as ten "| " bars split across two views: v on the left and 10 - v on the
     * right, so v = 7 gives seven left and three right. A v above 10 leaves the right side empty,
     * and a v at or below 0 leaves the left side empty.
     */
    public void setIndicatorLevel(int v) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < v; i++) {
            sb.append("| ");
        }
        indicatorLeft.setText(sb.toString());

        sb = new StringBuilder();
        for (int i = 0; i < 10 - v; i++) {
            sb.append("| ");
        }
        indicatorRight.setText(sb.toString());
    }

    /**
     * After 100 ms on a Handler bound to the calling thread's looper, rotates the pointer about
     * its centre from 0 to an angle derived from the score and holds it there. Each score unit is
     * 36 degrees, offset by half a step toward its side. So p = 3 gives (3-1)*36+18 = 90 and p =
     * -2 gives (-2+1)*36-18 = -54. For p = 0 the else branch would give -18, so it is reset to 0.
     */
    private void animatePointer(final int p) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int startAngle = 0;
                                    if (p < 0) {
                                        startAngle = (p + 1) * 36 - 18;//向左旋转角度+逆时针
                                    } else {
                                        startAngle = (p - 1) * 36 + 18;//向右旋转角度+顺时针

                                    }
                                    if (p == 0)
                                        startAngle = 0;
                                    ImageView img = (ImageView) findViewById(R.id.pointer);
                                    RotateAnimation animation = new RotateAnimation(0,
                                            startAngle,
                                            Animation.RELATIVE_TO_SELF, 0.5f,
                                            Animation.RELATIVE_TO_SELF, 0.5f);
                                    animation.setDuration(1000);//动画持续的时间
                                    animation.setFillAfter(true);//动画执行完后是否停留在执行完的状态
                                    img.startAnimation(animation);
                                }
                            },
                100);
    }

    /**
     * A null view returns before anything changes. Otherwise the steps run in order: show the QR
     * image, scroll to the top, write the screenshot, then open the share dialog. If saving
     * returns null, no dialog appears.
     */
    public void doShare(final View view) {
        if (view == null) {
            return;
        }
        ivQR.setVisibility(View.VISIBLE);
        // Asks the scroll view to move to the top before the capture below reads its scroll
        // offsets.
        scrollLayout.fullScroll(View.FOCUS_UP);
        final String screenshotPath = saveScreenshot(view);
        if (screenshotPath == null) {
            return;
        }
        shareHelper = new ShareHelper();
        shareContent.setTitle("百思不得解");

        // Offers channel ids 1, 0 and 4 with an empty second array; the listener branches on those
        // same ids.
        shareHelper.showShareDialog(this, "分享给好友", shareContent, new int[]{1, 0, 4}, new int[0], new ShareHelper.ShareListener() {

            @Override
            public void onChannelSelected(ShareHelper.ShareChannel shareChannel) {
                if (shareChannel == null) {
                    return;
                }
                // The path is attached at selection time, inside the callback, using the file
                // written by this doShare call.
                shareContent.setImagePath(screenshotPath);
                // Channels 1 and 0 go through shareWithThumbnail with the app icon as thumbnail,
                // and the boolean tells it which of the two was chosen. Channel 4 sends the image
                // alone, and any other id does nothing.
                if (shareChannel.getId() == 1 || shareChannel.getId() == 0) {
                    shareContent.setThumbResId(R.drawable.appicon);
                    shareHelper.shareWithThumbnail(shareContent, NumerologyInfoActivity
                                    .this,
                            shareChannel.getId() == 1);
                } else if (shareChannel.getId() == 4) {
                    shareHelper.shareImage(shareContent, NumerologyInfoActivity.this);
                }
            }
        });
    }

    /**
     * 保存截图并返回文件路径
     */
    public String saveScreenshot(View pView) {
        // 1 get
        pView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        // The width comes from the laid-out width, but the height comes from the unspecified
        // measure plus a fixed 570 px. ARGB_4444 takes 2 bytes per pixel, so 1080 x 3000 is about
        // 6.5 MB.
        Bitmap bitmap_unsafe = Bitmap.createBitmap(pView.getWidth(), pView.getMeasuredHeight() + 570, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap_unsafe);
        canvas.translate(-pView.getScrollX(), -pView.getScrollY());

        pView.draw(canvas);
        // 2 save to sdcard
        String photoDirPath = Environment.getExternalStorageDirectory().toString() + "/365Shengri/Game";
        File photoDirFile = new File(photoDirPath);
        if (!photoDirFile.exists()) {
            photoDirFile.mkdirs();
        }

        // The file is named by the current time in milliseconds, so two captures in the same
        // millisecond write the same file.
        String bitmapName = System.currentTimeMillis() + ".jpg";
        File photoFile = new File(photoDirPath, bitmapName);
        try {
            // An IOException here is ignored; the FileOutputStream below creates or truncates the
            // file itself.
            photoFile.createNewFile();
        } catch (IOException e) {
        }
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(photoFile));
            // JPEG at quality 90 drops the alpha channel; a false return from compress yields
            // null.
            if (!bitmap_unsafe.compress(Bitmap.CompressFormat.JPEG, 90, bufferedOutputStream)) {
                return null;
            }
            bufferedOutputStream.flush();
        } catch (Exception e) {
            return null;
        } finally {
            // The finally block closes the stream on every path, including both early returns.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
        // The path is returned only when writing the file succeeded; otherwise null is returned.
        return photoDirPath + File.separator + bitmapName;
    }
}
