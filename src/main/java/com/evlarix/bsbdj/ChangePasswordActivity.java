package com.evlarix.bsbdj;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;

/**
 * Changes the password with the old one ("passwordStatus" true: the account has a password, so
 * the old one is asked for). The new password must be 6 to 20 characters and typed twice.
 */
public class ChangePasswordActivity extends BaseActivity {
    private EditText oldEdit;
    private EditText newEdit;
    private EditText confirmEdit;
    private boolean hasPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        hasPassword = getIntent().getBooleanExtra("passwordStatus", true);
        oldEdit = (EditText) findViewById(R.id.et_old_password);
        newEdit = (EditText) findViewById(R.id.et_new_password);
        confirmEdit = (EditText) findViewById(R.id.et_confirm_password);
        oldEdit.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_commit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String oldPassword = oldEdit.getText().toString();
        String newPassword = newEdit.getText().toString();
        if (hasPassword && TextUtils.isEmpty(oldPassword)) {
            showShortToast("请输入原密码");
            return;
        }
        if (newPassword.length() < 6 || newPassword.length() > 20) {
            showShortToast("新密码需为6-20位");
            return;
        }
        if (!newPassword.equals(confirmEdit.getText().toString())) {
            showShortToast("两次输入的密码不一致");
            return;
        }
        ApiClient.changePassword(hasPassword ? oldPassword : "", newPassword, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResponse response) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                showShortToast("密码修改成功");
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
