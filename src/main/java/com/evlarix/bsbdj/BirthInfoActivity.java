package com.evlarix.bsbdj;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.Birthday;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.view.BirthdayPickerDialog;

/**
 * The user's own birthday, asked by the old home (MainActivity, for a result) when the profile has
 * none, and opened from its mine tab (extra "type" 1) to change it. The picked day is kept in the
 * profile and sent to the server; the screen then ends with RESULT_OK.
 */
public class BirthInfoActivity extends BaseActivity {
    private TextView birthText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birth_info);
        setTitle(getIntent().getIntExtra("type", 0) == 1 ? "修改生日" : "填写生日");
        birthText = (TextView) findViewById(R.id.tv_birth);
        Birthday current = UserPrefs.getBirthday(this);
        birthText.setText(current.isBirthdaySet() ? current.getBirthText() : "");
        findViewById(R.id.tv_pick_birth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick();
            }
        });
        pick();
    }

    private void pick() {
        Birthday current = UserPrefs.getBirthday(this);
        new BirthdayPickerDialog(this, current.isBirthdaySet() ? current : null)
                .showIgnoreAgeOption(false, new BirthdayPickerDialog.OnBirthdaySelectedListener() {
                    @Override
                    public void onClick(Birthday birthday) {
                        save(birthday);
                    }
                });
    }

    private void save(Birthday birthday) {
        final UserProfile profile = UserPrefs.getUserProfile(this);
        profile.setBirthday(birthday);
        birthText.setText(birthday.getBirthText());
        if (!isNetworkAvailable()) {
            done(profile);
            return;
        }
        ApiClient.updateUserProfile(this, profile, new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int state, ApiResponse result) {
                dismissProgressDialog();
                done(profile);
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showShortToast(error.getMessage());
            }

            @Override
            public void onStart() {
                showProgressDialog("");
            }
        });
    }

    private void done(UserProfile profile) {
        UserPrefs.saveUserProfile(this, profile, true);
        setResult(RESULT_OK);
        finish();
    }
}
