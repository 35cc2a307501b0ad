package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;

/**
 * Entry for registering with a phone number ("type" 0 or absent) and for binding a phone number
 * to the signed-in account ("type" 1). Both are done on {@link NewPhoneRegistActivity}, which this
 * screen opens in the matching mode (0 to register, 3 to bind) before closing.
 */
public class RegisterByPhoneActivity extends BaseActivity {
    public static final int TYPE_REGISTER = 0;
    public static final int TYPE_BIND = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type", TYPE_REGISTER);
        Intent intent = new Intent(this, NewPhoneRegistActivity.class);
        intent.putExtra("type", type == TYPE_BIND ? 3 : 0);
        intent.putExtra("fromStart", getIntent().getBooleanExtra("fromStart", false));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
        finish();
    }
}
