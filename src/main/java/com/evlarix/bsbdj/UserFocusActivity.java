package com.evlarix.bsbdj;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evlarix.bsbdj.fragement.FollowingFragment;

/**
 * The users followed by the user "uid"; "gandlerStr" is their nickname for the title.
 */
public class UserFocusActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_follow_list);
        String uid = getIntent().getStringExtra("uid");
        String name = getIntent().getStringExtra("gandlerStr");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(name) ? "关注" : name + "的关注");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_layout, FollowingFragment.newInstance(true, uid))
                    .commit();
        }
    }
}
