package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResult;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.ServiceInfo;
import com.evlarix.bsbdj.entity.UserProfile2;
import com.evlarix.bsbdj.fragement.MasterServiceDialog;

/**
 * A master's divination page ("uid"): picture, name and signature, and a button that lists the
 * master's paid services in {@link MasterServiceDialog} to buy one. The master's homepage opens
 * from the picture.
 */
public class MasterDivinationDetailActivity extends BaseFragmentActivity {
    private static final String SOURCE = "masterDetail";

    private String uid;
    private UserProfile2 profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_divination_detail);
        uid = getIntent().getStringExtra("uid");
        if (TextUtils.isEmpty(uid)) {
            finish();
            return;
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_avatar).setOnClickListener(v -> {
            Intent intent = new Intent(this, HomepageActivity.class);
            intent.putExtra("uid", uid);
            startActivity(intent);
        });
        findViewById(R.id.btn_consult).setOnClickListener(v -> showServices());
        ApiClient.fetchProfile(uid, SOURCE, new ResultCallback2<UserProfile2>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, UserProfile2 result) {
                dismissProgressDialog();
                if (isFinishing() || result == null) {
                    return;
                }
                profile = result;
                ((TextView) findViewById(R.id.tv_name)).setText(result.getNickname());
                ((TextView) findViewById(R.id.tv_signature)).setText(result.getSignature());
                Glide.with(MasterDivinationDetailActivity.this).load(result.getAvatar())
                        .into((ImageView) findViewById(R.id.iv_avatar));
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showToast(error.getMessage());
            }
        });
    }

    private void showServices() {
        ApiClient.getMasterServices(uid, new ResultCallback2<ApiResult<ServiceInfo.ServiceItem>>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int code, ApiResult<ServiceInfo.ServiceItem> result) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                if (result == null || result.getItems() == null || result.getItems().isEmpty()) {
                    showToast("暂无可购买的服务");
                    return;
                }
                MasterServiceDialog.newInstance(SOURCE, result.getItems(), profile)
                        .show(getSupportFragmentManager());
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showToast(error.getMessage());
            }
        });
    }
}
