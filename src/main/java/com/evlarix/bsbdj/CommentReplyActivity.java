/*
 * Runs a comment-entry screen whose Intent extras choose the mode: close at once, reply to a
 * comment, or comment on a post. Tapping send checks login and non-empty text, may first compare
 * the user's nickname with the default through getProfile and a nickname dialog, then posts
 * through ApiClient. A 429 or 430 error on a post comment starts a captcha round trip that
 * re-posts with a ticket and typed code. Every exit goes through finishWithResult, which hands
 * back the trimmed text and an isBack flag.
 */
package com.evlarix.bsbdj;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.adapter.EmotionPagerAdapter;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.UserProfile2;
import com.evlarix.bsbdj.fragement.EmotiomComplateFragment;
import com.evlarix.bsbdj.fragement.EmotionFragmentFactory;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.InputHelper;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.view.EmotionPanel;
import com.evlarix.bsbdj.view.NoHorizontalScrollerViewPager;

import java.util.ArrayList;

public class CommentReplyActivity extends BaseFragmentActivity {

    /**
     * Text from the "comment" extra; when non-empty it pre-fills the input.
     */
    private String commentText;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.tv_send)
    TextView tvSend;

    @BindView(R.id.ll_emotion_layout)
    LinearLayout ll_emotion_layout;
    @BindView(R.id.viewPager)
    NoHorizontalScrollerViewPager viewPager;

    @BindView(R.id.iv_emoji)
    ImageView ivEmoji;
    /**
     * Built only when type is not 0, so it stays null for that mode; onKeyDown allows for this.
     */
    private EmotionPanel emotionPanel;
    private String replyUserName;
    private String postId;
    /**
     * Read only when type is 1, so it stays null in the other modes.
     */
    private String commentId;
    private int type;   //0直接关闭,1回复评论,2评论帖子
    /**
     * From the "showEmojiKey" extra; when true, the delayed start opens the emoji layout instead
     * of the soft keyboard.
     */
    private boolean showEmojiKeyboard;
    private Dialog nicknameDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);
        // Views must be bound before initView, which writes to etInput and tvSend.
        ButterKnife.bind(this);
        // Fills the fields from Intent extras. It must run before initView, which
        // branches on type and commentText.
        parseIntent();
        initView();
    }


    private void parseIntent() {
        Intent intent = getIntent();
        // A missing "type" extra gives 0, which makes initView finish the activity straight away.
        type = intent.getIntExtra("type", 0);
        replyUserName = intent.getStringExtra("name");
        postId = intent.getStringExtra("postId");
        showEmojiKeyboard = intent.getBooleanExtra("showEmojiKey", false);
        commentText = intent.getStringExtra("comment");
        if (type == 1) {
            commentId = intent.getStringExtra("commentId");
        }
    }


    private void initView() {

        // Pre-filled text wins over the reply hint. The send button is coloured here by hand
        // because the TextWatcher is attached later and does not see this setText.
        if (!TextUtils.isEmpty(commentText)) {
            etInput.setText(commentText);
            tvSend.setBackgroundColor(getResources().getColor(R.color.red));
            tvSend.setTextColor(getResources().getColor(R.color.white));
        } else if (!TextUtils.isEmpty(replyUserName)) {
            etInput.setHint("回复用户"+replyUserName+":");
        }
        // Mode 0 returns the current text with isBack false before any panel or listener is set
        // up.
        if (type == 0) {
            finishEditing();
            return;
        }
        // Links the emoji layout, content view, input and emoji button so the panel can later show
        // either the emoji layout or the soft input.
        emotionPanel = EmotionPanel.with(this)
                .setEmotionLayout(ll_emotion_layout)
                .bindToContent(findViewById(R.id.fl_emotion_view))
                .bindToEditText(etInput)
                .bindToEmotionButton(ivEmoji)
                .build();
        InputHelper.with(this).setEditText(etInput);
        // The fragment from createFragment(1) is cast to EmotiomComplateFragment and becomes the
        // pager's only page.
        EmotiomComplateFragment emotiomComplateFragment = (EmotiomComplateFragment) EmotionFragmentFactory.getInstance().createFragment(1);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(emotiomComplateFragment);
        EmotionPagerAdapter emotionPagerAdapter = new EmotionPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(emotionPagerAdapter);
        // 200 ms after setup, opens either the emoji layout, swapping the button icon to a
        // keyboard, or the soft keyboard, as showEmojiKeyboard picks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showEmojiKeyboard) {
                    emotionPanel.showEmotionLayout();
                    ivEmoji.setImageResource(R.drawable.icon_keyboard);
                } else {
                    emotionPanel.showSoftInput();
                }

            }
        }, 200);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The limit only warns: the toast repeats on every change at 4000 characters or
                // more, and the text is not cut.
                if (s.toString().length() >= 4000) {
                    showToast("评论字数不能超过4000字");
                }
                // Length here is untrimmed, so whitespace-only text turns the button red, though
                // the click handler still rejects it.
                if (s.toString().length() > 0) {
                    tvSend.setBackgroundColor(getResources().getColor(R.color.red));
                    tvSend.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvSend.setBackgroundResource(R.drawable.shape_rectangle_normal);
                    tvSend.setTextColor(getResources().getColor(R.color.grey_main));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // When not logged in, the login screen opens and this screen stays open with its
                // text.
                if (!isLoggedIn()) {
                    goToLogin();
                    return;
                }

                if (TextUtils.isEmpty(etInput.getText().toString().trim())) {
                    showToast("请输入回复内容");
                } else {
                    // Once the nickname-check flag is set, sending goes straight to submitComment;
                    // otherwise checkUserNickname decides whether to submit.
                    if (UserPrefs.isNicknameChecked()) {
                        submitComment();
                    } else {
                        checkUserNickname();
                    }
                }
            }
        });
        // Tapping the content area ends editing and returns the text with isBack false.
        findViewById(R.id.fl_emotion_view).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishEditing();
            }
        });
    }


    private void goToLogin() {
        showToast("请先登录");
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // isBack is true only when the panel exists and neither the emoji layout nor the soft
            // keyboard is reported as showing. The key is always consumed and the activity
            // finishes with the current text.
            finishWithResult(emotionPanel != null && !emotionPanel.isEmotionShowing() && !emotionPanel.isSoftInputShown());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void submitComment() {
        // Reached from send, the dialog's skip, a saved nickname and a non-default profile. Types
        // other than 1 and 2 send nothing.
        String comment = etInput.getText().toString().trim();
        if (type == 1) {
            replyToComment(comment);
        } else if (type == 2) {
            submitReplyWithCaptcha(comment, "", "");
        }
    }

    private void replyToComment(String comment) {
        // Empty text sends nothing; this request shows no progress dialog.
        if (TextUtils.isEmpty(comment)) return;
        ApiClient.replyComment(postId, commentId, comment, new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int code, ApiResponse response) {
                if (isFinishing() || response == null) return;
                String message = response.getString("message");
                showToast(message);
                // Clearing the input first makes finishEditing hand back an empty comment after a
                // successful send.
                etInput.setText("");
                finishEditing();
            }

            @Override
            public void onError(ApiException exception) {
                showToast(exception.getMessage());
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * ticket and code are empty on the first attempt from submitComment and are filled only when
     * the captcha dialog calls back.
     */
    private void submitReplyWithCaptcha(final String comment, String ticket, String code) {
        if (TextUtils.isEmpty(comment)) return;
        ApiClient.addComment(postId, comment, "", ticket, code, new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int code, ApiResponse response) {
                // Dismissing comes before the isFinishing check, so the progress dialog closes
                // even while the screen is going away.
                dismissProgressDialog();
                if (isFinishing() || response == null) return;
                String message = response.getString("message");
                showToast(message);
                etInput.setText("");
                finishEditing();
            }

            @Override
            public void onError(ApiException exception) {
                dismissProgressDialog();
                if (isFinishing()) return;
                showToast(exception.getMessage());
                // 429、430 时重新获取验证码
                if (exception.getCode() == 429 || exception.getCode() == 430) {
                    // Fetches a captcha for the same comment; the dialog's confirm re-enters this
                    // method with the new ticket and code, and another 429 or 430 repeats the
                    // cycle.
                    requestCaptcha(comment);
                }
            }

            @Override
            public void onStart() {
                // Progress is shown in onStart and dismissed in both outcome handlers.
                showDefaultProgressDialog();
            }
        });
    }


    private void checkUserNickname() {
        // The flag is set before the request, so whatever its outcome, later sends skip this
        // check.
        UserPrefs.setNicknameChecked(true);

        ApiClient.getProfile("", new ResultCallback2<UserProfile2>() {

            @Override
            public void onSuccess(int code, UserProfile2 userProfile2) {
                dismissProgressDialog();
                if (isFinishing() || userProfile2 == null) return;
                // 昵称仍是默认的“用户+编号”时提示设置昵称
                String name = "用户" + MyApplication.getInstance().getUserInfo().getUid();
                // For uid 123 the compared default is "用户123"; any other nickname submits at once.
                if (name.equals(userProfile2.getNickname())) {
                    showNicknameDialog();
                } else {
                    submitComment();
                }
            }

            @Override
            public void onError(ApiException exception) {
                // On a profile error only the progress dialog closes; the comment is not sent on
                // this tap.
                dismissProgressDialog();
            }

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }
        });
    }


    private void showNicknameDialog() {

        // Built once; later calls show the same instance, keeping any text left in its name field.
        if (nicknameDialog == null) {
            nicknameDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams windowParams = nicknameDialog.getWindow().getAttributes();
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.x = 0;
            windowParams.y = 0;
            windowParams.gravity = Gravity.CENTER;
            // dimAmount 0 together with FLAG_DIM_BEHIND leaves the window behind undimmed.
            windowParams.dimAmount = 0f;
            nicknameDialog.getWindow().setAttributes(windowParams);
            nicknameDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            nicknameDialog.setContentView(R.layout.dialog_set_nickname);
            nicknameDialog.setCanceledOnTouchOutside(false);

            final EditText nameInput = nicknameDialog.findViewById(R.id.et_name);
            nicknameDialog.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Skip keeps the current nickname and sends the comment at once.
                    nicknameDialog.dismiss();
                    submitComment();
                }
            });


            nicknameDialog.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    String name = nameInput.getText().toString().trim();
                    // An empty name shows a toast and leaves the dialog open.
                    if (TextUtils.isEmpty(name)) {
                        showToast("请输入昵称");
                        return;
                    }
                    nicknameDialog.dismiss();
                    saveNickname(name);
                }
            });
        }

        if (!nicknameDialog.isShowing()) {
            nicknameDialog.show();
            VdsAgent.showDialog(nicknameDialog);
        }
    }

    private void saveNickname(String name) {
        ApiClient.updateNickname(name, new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int code, ApiResponse response) {
                dismissProgressDialog();
                if (isFinishing() || response == null) return;
                String status = response.getString("status");
                // Only status "1" counts as saved and sends the comment; any other status or an
                // error sends nothing.
                if ("1".equals(status)) {
                    showToast("保存成功");
                    submitComment();
                }
            }

            @Override
            public void onError(ApiException exception) {
                dismissProgressDialog();
            }

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }
        });
    }

    private void requestCaptcha(final String comment) {
        ApiClient.getCaptcha(new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int code, ApiResponse apiResponse) {
                dismissProgressDialog();
                if (isFinishing() || apiResponse == null) return;
                // The "ticket" goes back with the typed code on the next post; "img" is the base64
                // image shown to the user.
                String ticket = apiResponse.getString("ticket");
                String img = apiResponse.getString("img");
                showCaptchaDialog(comment, ticket, img);
            }

            @Override
            public void onError(ApiException exception) {
                dismissProgressDialog();
            }

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }
        });
    }

    public void showCaptchaDialog(final String comment, final String ticket, final String img) {
        // An empty image string shows no dialog, ending the retry here.
        if (TextUtils.isEmpty(img)) return;
        // Null when decoding fails; setImageBitmap then shows no picture.
        Bitmap bitmap = decodeBase64Image(img);
        final View captchaView = getLayoutInflater().inflate(R.layout.regist_email_code_dialog, null);
        final EditText input = (EditText) captchaView.findViewById(R.id.input);
        final ImageView codeImg = (ImageView) captchaView
                .findViewById(R.id.codeImg);
        codeImg.setImageBitmap(bitmap);
        DialogUtils.showDialog(this, "请输入验证码", captchaView,
                "确定", new DialogHelper2.OnButtonClickListener() {
                    @Override
                    public void onClick(int tag) {
                        String code = input.getText().toString().trim();
                        // An empty code reopens the dialog with the same ticket and image rather
                        // than fetching a new captcha.
                        if (StringUtils.isEmpty(code)) {
                            showToast("输入的验证码为空");
                            showCaptchaDialog(comment, ticket, img);
                            return;
                        }
                        submitReplyWithCaptcha(comment, ticket, code);
                    }
                }, "取消", null);

    }

    public Bitmap decodeBase64Image(String img) {
        // Accepts a data URI or bare base64: "data:image/png;base64,XXXX" keeps the part after the
        // comma, while a string without a comma is used whole.
        String[] split = img.split(",");
        String imageString = split.length > 1 ? split[1] : img;
        try {
            byte[] imageByte = Base64.decode(imageString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void finishEditing() {
        finishWithResult(false);
    }

    /**
     * Every exit reports RESULT_OK; only the isBack extra tells a back press from other exits, and
     * comment carries the trimmed text at that moment.
     */
    private void finishWithResult(boolean back) {
        Intent intent = new Intent();
        intent.putExtra("comment", etInput.getText().toString().trim());
        intent.putExtra("isBack", back);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 ends editing whatever its resultCode or data.
        if (requestCode == 1) {
            finishEditing();
        }
    }

}
