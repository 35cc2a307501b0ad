package com.evlarix.bsbdj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.evlarix.bsbdj.utils.AppUtils;

/**
 * After a good call rating, invites the user to turn on notifications so they hear when the master
 * ("avatar" is the master's picture) is online. It only opens while notifications are off.
 */
public class PermissionActivity extends BaseActivity {

    public static void start(Activity activity, String avatar) {
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra("avatar", avatar);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        String avatar = getIntent().getStringExtra("avatar");
        ImageView avatarView = (ImageView) findViewById(R.id.iv_avatar);
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(this).load(avatar).into(avatarView);
        }
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        findViewById(R.id.btn_open).setOnClickListener(v -> {
            AppUtils.openAppSettings(this);
            finish();
        });
    }
}
