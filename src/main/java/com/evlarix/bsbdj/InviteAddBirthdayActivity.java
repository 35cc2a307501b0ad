package com.evlarix.bsbdj;

import android.os.Bundle;

import com.evlarix.bsbdj.utils.WeChatShareHelper;

/**
 * Invites WeChat friends to fill in their own birthday: the button sends a WeChat friend the
 * message that asks the recipient for their birthday.
 */
public class InviteAddBirthdayActivity extends BaseActivity {
    /** The WeChat message type that asks the recipient for their birthday. */
    private static final int ASK_BIRTHDAY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_add_birthday);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_invite).setOnClickListener(v ->
                WeChatShareHelper.getInstance(getApplicationContext(), true).shareAppExtend(ASK_BIRTHDAY));
    }
}
