package com.evlarix.bsbdj;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evlarix.bsbdj.fragement.FollowingFragment;

/**
 * The followers of the user "uid"; "gandlerStr" is their nickname for the title.
 */
public class UserFansActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_follow_list);
        String uid = getIntent().getStringExtra("uid");
        String name = getIntent().getStringExtra("gandlerStr");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(name) ? "粉丝" : name + "的粉丝");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_layout, FollowingFragment.newInstance(false, uid))
                    .commit();
        }
    }
}
