/*
 * Lets the user complete a profile (name, gender, birthday and avatar) and save it to the server.
 * onCreate loads the current user, then a second profile record for the nickname, and only after
 * that does initView fill the widgets, attach listeners and request Weixin user info to prefill
 * them. Edits are made directly on userInfo. Saving validates it, runs a nickname check and
 * update, and in parallel uploads the whole profile; on success it reloads birthdays, caches the
 * profile and leaves. The fromStart extra changes the back key, whether a birthday confirmation is
 * asked, and whether leaving opens the main screen.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.calendar.SolarDate;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.Birthday;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.entity.UserProfile2;
import com.evlarix.bsbdj.entity.WeixinUserInfo;
import com.evlarix.bsbdj.utils.ActivityManager2;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.Constants;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.LoginHelper;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;
import com.evlarix.bsbdj.view.BirthdayPickerDialog;
import com.evlarix.bsbdj.view.HintTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class NewPerfectUserActivity extends BaseActivity {
    /**
     * Read from the intent in onCreate and fixed for the activity's life.
     */
    protected boolean fromStart;
    /**
     * Null until getMe succeeds. The gender, birthday and save listeners that write to it are
     * attached only in initView, after it is set.
     */
    private UserProfile userInfo;
    private TakePhoto takePhoto;
    /**
     * Set each time a source is picked in the avatar chooser, and read by takeSuccess to show and
     * store the captured image.
     */
    private String avatarPath;
    /**
     * Starts as an empty profile and acts as the last confirmed birthday for the comparison in
     * confirmAndSave.
     */
    private UserProfile originalUserInfo = new UserProfile();
    private int entryType;
    private String extraValue;
    private String token;
    @BindView(R.id.tv_save)
    TextView tvSave;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.natant_view)
    View natantView;

    @BindView(R.id.avatar)
    CircleImageView avatar;

    @BindView(R.id.tv_birth)
    HintTextView tvBirth;

    @BindView(R.id.male_radio)
    RadioButton maleRadio;

    @BindView(R.id.female_radio)
    RadioButton femaleRadio;

    @BindView(R.id.et_name)
    EditText etName;

    @BindView(R.id.gender_group)
    RadioGroup genderGroup;

    @BindView(R.id.iv_certify_state)
    ImageView ivCertifyState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_perfect_user);
        ButterKnife.bind(this);
        entryType = getIntent().getIntExtra("", 0);
        extraValue = getIntent().getStringExtra("");
        token = getIntent().getStringExtra("token");
        fromStart = getIntent().getBooleanExtra("fromStart", false);
        takePhoto = getTakePhoto();
        // Requests chain: getMe, then getProfile, then initView. If getMe fails, only the dialog
        // is dismissed, so the widgets stay empty and the save, gender and birthday listeners are
        // never attached.
        ApiClient.getMe(new ResultCallback2<UserProfile>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, UserProfile obj) {
                dismissProgressDialog();
                // The isFinishing check keeps a late response from touching the views of a closing
                // activity.
                if (isFinishing() || obj == null) {
                    return;
                }
                userInfo = obj;
                if (userInfo == null) {
                    showShortToast("");
                    return;
                }
                ApiClient.getProfile("", new ResultCallback2<UserProfile2>() {
                    @Override
                    public void onStart() {
                        showDefaultProgressDialog();
                    }

                    @Override
                    public void onSuccess(int code, UserProfile2 obj) {
                        dismissProgressDialog();
                        if (isFinishing() || obj == null) {
                            return;
                        }
                        if (userInfo != null) {
                            // Only the nickname is taken from the second record; every other field
                            // comes from getMe.
                            userInfo.setNickname(obj.getNickname());
                        }
                        initView();
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissProgressDialog();
                        // A failed profile request still fills the screen from the getMe data.
                        if (!isFinishing()) {
                            initView();
                        }
                    }
                });
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
            }
        });

    }

    private void initView() {
        tvTitle.setText(ChineseConverter.convert(fromStart ? "" : ""));
        if (userInfo == null) {
            userInfo = new UserProfile();
        }
        if (!TextUtils.isEmpty(userInfo.getAvatarUrl())) {
            Glide.with(this).load(userInfo.getAvatarUrl()).centerCrop().into(avatar);
        }
        if (!TextUtils.isEmpty(userInfo.getName())) {
            etName.setText(userInfo.getName());
        }
        // Gender 1 checks male and 0 checks female. Any other value, for example -1, leaves both
        // unchecked, and validateInput rejects it until the user picks one.
        if (userInfo.getGender() == 1) {
            maleRadio.setChecked(true);
        } else if (userInfo.getGender() == 0) {
            femaleRadio.setChecked(true);
        }
        if (userInfo.hasBirthday()) {
            tvBirth.setText(userInfo.getBirthdayInfo().getBirthdayText());
        }
        // The listeners are attached only here, so taps on save, gender or birthday before the
        // data has loaded do nothing.
        tvSave.setOnClickListener(v -> onSaveClick(v));
        genderGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> onGenderChanged(group, checkedId));
        tvBirth.setOnClickListener(v -> onBirthClick(v));
        // Passes the intent's token and extra value as the two arguments of loadProfileFromServer.
        loadProfileFromServer(token, extraValue);
    }

    private void onSaveClick(View v) {
        // The click is reported to the VdsAgent tracking hook before it is handled.
        VdsAgent.lambdaOnClick(v);
        confirmAndSave();
    }

    private void onGenderChanged(RadioGroup group, int checkedId) {
        VdsAgent.lambdaOnCheckedChangeRadioGroup(group, checkedId);
        // Any checked id other than male_radio, including female_radio, stores gender 0.
        userInfo.setGender(checkedId == R.id.male_radio ? 1 : 0);
    }

    private void onBirthClick(View v) {
        VdsAgent.lambdaOnClick(v);
        setBirth();
    }

    /**
     * Prefills the screen from Weixin user info. The name field is overwritten with the nickname,
     * sex 2 becomes gender 0 and sex 1 becomes gender 1, and other values leave the gender
     * unchanged. The avatar is always shown, but it is copied into userInfo and the app profile
     * only when the app profile has no avatar yet. Errors are ignored, so on failure the screen
     * keeps the values from initView.
     */
    public void loadProfileFromServer(String channel, String accessToken) {
        ApiClient.getWeixinUserInfo(channel, accessToken, new ResultCallback2<WeixinUserInfo>() {
            @Override
            public void onSuccess(int code, WeixinUserInfo obj) {
                if (obj != null) {
                    String nickname = obj.getNickname();
                    etName.setText(nickname);
                    if (obj.getSex() == 2) {
                        userInfo.setGender(0);
                        femaleRadio.setChecked(true);
                    } else if (obj.getSex() == 1) {
                        maleRadio.setChecked(true);
                        userInfo.setGender(1);
                    }
                    userInfo.setNickname(nickname);
                    UserPrefs.saveWeixinInfo(NewPerfectUserActivity.this, nickname, obj.getAvatarUrl());
                    Glide.with(NewPerfectUserActivity.this).load(obj.getAvatarUrl()).placeholder(R.drawable.default_avator).into(avatar);
                    UserProfile profile = MyApplication.getInstance().getUserProfile();
                    if (StringUtils.isEmpty(profile.getAvatar())) {
                        profile.setAvatar(obj.getAvatarUrl());
                        userInfo.setAvatar(obj.getAvatarUrl());
                    }
                    // The app profile is saved even when its avatar was not changed.
                    UserPrefs.saveUserProfile(MyApplication.getInstance().getApplicationContext(), profile, true);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed. A first-run user goes to the guide and is marked as skipped;
        // anyone else leaves normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromStart) {
                gotoGuide();
            } else {
                leaveActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick
    public void setBirth() {
        // The picker is given userInfo, and the chosen value comes back through onBirthSelected.
        BirthdayPickerDialog dialog = new BirthdayPickerDialog(this, userInfo);
        dialog.showIgnoreAgeOption(false, birthday -> onBirthSelected(birthday));
    }

    private void onBirthSelected(Birthday birthday) {
        setBirthDate(birthday);
    }

    private void setBirthDate(Birthday birthday) {
        SolarDate appSettings = birthday.getDate();
        // A date after today is rejected with a toast. A birthday with no solar date is accepted
        // as given.
        if (appSettings != null && appSettings.isAfter(SolarDate.today())) {
            showShortToast("日期不能大于今天哦~");
            return;
        }
        userInfo.setBirthday(birthday);
        tvBirth.setText(userInfo.getBirthdayText());
    }

    @OnClick
    public void chooseAvatar() {
        // A result of -99 is treated as cancelled. Index 0 opens the system gallery, and any other
        // index captures from the camera through TakePhoto, cropped to 400 by 400 into avatarPath.
        DialogUtils.showListDialog(this, "", new String[]{ChineseConverter.convert(""), ChineseConverter.convert("")}, which -> {
            if (which == -99) return;
            CropOptions.Builder builder = new CropOptions.Builder();
            builder.setOutputX(400);
            builder.setOutputY(400);
            builder.setAspectX(400);
            builder.setAspectY(400);
            builder.setWithOwnCrop(true);
            // The current millisecond time makes the file name unique per pick, and the missing
            // parent directories are created before the URI is built.
            avatarPath = Constants.IMAGE_DIR + System.currentTimeMillis() + ".jpg";
            File file = new File(avatarPath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            Uri imageUri = Uri.fromFile(file);
            if (which == 0) {
                // The gallery route goes through onActivityResult with request 1 and not through
                // TakePhoto, so takeSuccess does not handle it.
                pickFromGallery();
            } else {
                takePhoto.onPickFromCaptureWithCrop(imageUri, builder.create());
            }
        });

    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        userInfo.setAvatar("file://" + avatarPath);
        Glide.with(this).load(avatarPath).into(avatar);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        Toast toast = Toast.makeText(this, "failed" + msg, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    private void confirmAndSave() {
        // The confirmation appears only on the first-run path and only when the birthday text
        // differs from the last confirmed one. Saving twice with the same birthday therefore asks
        // once, because originalUserInfo is updated from userInfo after the first confirmation.
        if (fromStart && !userInfo.getBirthdayText().equals(originalUserInfo.getBirthdayText())) {
            DialogUtils.showConfirmDialog(this, "确认生日信息", "生日信息仅支持填写一次，确认后不支持继续修改。请确保此信息无误：" + userInfo.getBirthdayText(), "", null, "", which -> {
                originalUserInfo.setBirthday(userInfo);
                saveUserInfo();
            });
        } else {
            saveUserInfo();
        }
    }

    private void saveUserInfo() {
        // The name is read from the field only at save time, since typing does not update
        // userInfo.
        userInfo.setName(etName.getText().toString());
        if (!validateInput()) {
            return;
        }
        uploadProfile();
    }

    private void uploadProfile() {
        // Captured before the upload below may clear the name, so the nickname calls still send
        // the typed value.
        final String nickname = userInfo.getName();
        // checkNickname runs first and, only if it succeeds, updateNickname follows. This chain
        // runs at the same time as updateUserProfile below, and both show and dismiss the same
        // progress dialog.
        ApiClient.checkNickname(nickname, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResponse obj) {
                dismissProgressDialog();
                if (isFinishing() || obj == null) {
                    return;
                }

                ApiClient.updateNickname(nickname, new ResultCallback2<ApiResponse>() {
                    @Override
                    public void onStart() {
                        showDefaultProgressDialog();
                    }

                    @Override
                    public void onSuccess(int code, ApiResponse obj) {
                        dismissProgressDialog();
                        if (isFinishing() || obj == null) {
                            return;
                        }
                        // A msg field in the server reply is shown as is; a reply without one
                        // gives no feedback.
                        if (obj.getString("msg") != null) {
                            showShortToast(obj.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                        showShortToast(e.getMessage());
                        dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onError(ApiException e) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                showShortToast(e.getMessage());
            }
        });
        if (!fromStart) {
            // Outside the first-run path, the profile is uploaded with an empty name, and that
            // same userInfo is cached to prefs on success.
            userInfo.setName("");
        }
        ApiClient.updateUserProfile(this, userInfo, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResponse obj) {
                dismissProgressDialog();
                if (isFinishing()) return;
                // On success the birthday store is reloaded and the profile is cached before
                // leaving, so other screens see the new values.
                BirthdayDao.getInstance().reload();
                UserPrefs.saveUserProfile(NewPerfectUserActivity.this, userInfo, true);
                if (fromStart) showShortToast(ChineseConverter.convert(""));
                leaveActivity();
            }

            @Override
            public void onError(ApiException e) {
                if (isFinishing()) return;
                dismissProgressDialog();
                showShortToast(e.getMessage());
            }
        });
    }

    /**
     * Checks run in order (name, then gender 0 or 1, then birthday) and the first failure shows
     * its toast. For example, a name with gender -1 fails at the second check and the birthday is
     * never looked at.
     */
    private boolean validateInput() {
        if (StringUtils.isEmpty(userInfo.getName())) {
            showShortToast("");
            return false;
        }
        if (userInfo.getGender() != 0 && userInfo.getGender() != 1) {
            showShortToast("");
            return false;
        }
        if (!userInfo.hasBirthday()) {
            showShortToast("请完善生日信息");
            return false;
        }

        return true;
    }

    protected void goToMain() {
        // Marks completion first, so the finished state is recorded before the main screen starts.
        UserPrefs.setPerfectFinished(getApplicationContext());
        Intent intent = new Intent();
        intent.setClass(this, MainFrameActivity.class);
        // SINGLE_TOP with REORDER_TO_FRONT reuses an existing MainFrameActivity instead of
        // creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        overridePendingTransition(AppUtils.getEnterAnim(getApplicationContext()), AppUtils.getExitAnim(getApplicationContext()));
        // This activity is removed from ActivityManager2 before finishOthers is called, and
        // leaveActivity finishes it afterwards.
        ActivityManager2.remove(this);
        ActivityManager2.finishOthers(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a cancelled picker or crop returns no data
        if (data == null) {
            return;
        }
        // Request 1 is the gallery pick, whose URI is passed on to the crop step. Request 2 is
        // that crop, which returns the bitmap in the "data" extra.
        if (requestCode == 1) {
            Uri actualUri = data.getData();
            cropImage(actualUri);
        } else if (requestCode == 2) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data");
                String filePath = AppUtils.saveBitmapAsPng(photo, Constants.IMAGE_DIR);
                userInfo.setAvatar("file://" + filePath);
                Glide.with(this).load(filePath).into(avatar);
            }
        }
    }

    private void cropImage(Uri uri) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        // From Android 7 the crop activity needs this read grant to open the URI it is given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // With return-data set, the 150 by 150 square result comes back as a bitmap in the result
        // intent's extras rather than as a file, and onActivityResult reads it from there.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

    private void gotoGuide() {
        // The profile step is recorded as skipped before the guide opens and
        // ActivityManager2.finishAll runs.
        UserPrefs.setPerfectSkipped(this);
        Intent intent = new Intent();
        intent.setClass(NewPerfectUserActivity.this, GuideForNew.class);
        startActivity(intent);
        ActivityManager2.finishAll(this);
    }

    private void leaveActivity() {
        // Both branches finish this activity. Only the first-run path also opens the main screen
        // and marks the profile as finished.
        if (fromStart) {
            goToMain();
        } else {
            ActivityManager2.remove(this);
        }
        finish();
    }

}
