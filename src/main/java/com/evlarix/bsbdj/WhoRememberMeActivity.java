package com.evlarix.bsbdj;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How many users remember the signed-in user's birthday: the lookup of WhoRememberFriendActivity,
 * by the user's own phone.
 */
public class WhoRememberMeActivity extends BaseActivity {
    private TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who_remember_me);
        setTitle("谁记了我的生日");
        countText = findViewById(R.id.tv_remember_count);
        showCount(0);
        String phone = MyApplication.getInstance().getUserInfo().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            loadCount(phone);
        }
    }

    private void loadCount(String phone) {
        List<String> phones = new ArrayList<>();
        phones.add(phone);
        ApiClient.countFollowers(phones, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("正在查询...");
            }

            @Override
            public void onSuccess(int status, ApiResponse response) {
                dismissProgressDialog();
                if (isFinishing() || response == null) {
                    return;
                }
                int count = 0;
                try {
                    JSONObject json = new JSONObject(response.getData().optString("cnt"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        count = json.optInt(it.next());
                    }
                } catch (JSONException ignored) {
                }
                showCount(count);
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showShortToast(e.getMessage());
            }
        });
    }

    private void showCount(int count) {
        countText.setText(Html.fromHtml("<font color='red'><big><big>" + count
                + "</big></big></font>位<br/>好友记了我的生日"));
    }
}
