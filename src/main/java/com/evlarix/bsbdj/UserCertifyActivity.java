package com.evlarix.bsbdj;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;

/**
 * Real-name certification: the user's real name and ID card number go to the server. "targetStr"
 * names what the certification unlocks (for example the coin currency). Returns RESULT_OK once the
 * server accepts it.
 */
public class UserCertifyActivity extends BaseActivity {
    private EditText nameEdit;
    private EditText idEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_certify);
        String target = getIntent().getStringExtra("targetStr");
        TextView hint = (TextView) findViewById(R.id.tv_hint);
        hint.setText(TextUtils.isEmpty(target) ? "请完成实名认证" : "使用" + target + "前请完成实名认证");
        nameEdit = (EditText) findViewById(R.id.et_name);
        idEdit = (EditText) findViewById(R.id.et_id_number);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_commit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String idNumber = idEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showShortToast("请输入真实姓名");
            return;
        }
        if (!idNumber.matches("\\d{17}[\\dXx]")) {
            showShortToast("请输入正确的身份证号");
            return;
        }
        ApiClient.submitCertify(name, idNumber.toUpperCase(), new ResultCallback2<ApiResponse>() {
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
                showShortToast("认证成功");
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
