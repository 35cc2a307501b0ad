package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.UserProfile;

/**
 * Edits the nickname the signed-in user shows in the community. The current one is loaded from the
 * server; saving checks the new one first and, once it is stored, sends the homepage's update
 * broadcast and returns RESULT_OK.
 */
public class ForumEditorActivity extends BaseActivity {
    private EditText nicknameEdit;
    private String originalNickname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_editor);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_save).setOnClickListener(v -> save());
        ApiClient.getMe(new ResultCallback2<UserProfile>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, UserProfile profile) {
                dismissProgressDialog();
                if (isFinishing() || profile == null) {
                    return;
                }
                originalNickname = TextUtils.isEmpty(profile.getNickname()) ? profile.getName() : profile.getNickname();
                if (originalNickname == null) {
                    originalNickname = "";
                }
                nicknameEdit.setText(originalNickname);
                nicknameEdit.setSelection(nicknameEdit.getText().length());
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showShortToast(error.getMessage());
            }
        });
    }

    private void save() {
        final String nickname = nicknameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            showShortToast("昵称不能为空");
            return;
        }
        if (nickname.equals(originalNickname)) {
            finish();
            return;
        }
        ApiClient.checkNickname(nickname, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResponse response) {
                if (isFinishing()) {
                    return;
                }
                storeNickname(nickname);
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showShortToast(error.getMessage());
            }
        });
    }

    private void storeNickname(String nickname) {
        ApiClient.updateNickname(nickname, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, ApiResponse response) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                showShortToast("保存成功");
                sendBroadcast(new Intent("com.octinn.updateforuminfo"));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showShortToast(error.getMessage());
            }
        });
    }
}
