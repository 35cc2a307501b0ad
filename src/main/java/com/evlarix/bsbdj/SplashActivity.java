/*
 * Launch screen that initializes preferences and app state and records a splash event. It then
 * either opens a URI passed in the intent right away, or after a two-second delay routes to the
 * guide or the main screen.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.collection.GrowingIO;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.UserPrefs;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.ll_root)
    LinearLayout llRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        ButterKnife.bind(this);
        UserPrefs.init();
        AppUtils.initOnLaunch(SplashActivity.this);
        GrowingIO.getInstance().track("req_splash");
        // A uri extra skips the delayed routing entirely, and the activity finishes right after
        // handing the URI to AppUtils.
        if (getIntent() != null && getIntent().getStringExtra("uri") != null) {
            AppUtils.openUri(this,getIntent().getStringExtra("uri"));
            finish();
            return;
        }
        new Handler().postDelayed(() -> goToNextScreen(), 2000);
    }

    private void goToNextScreen() {;
        // Users who are not logged in, or for whom the guide flag is set, get the guide with
        // fromStart set; everyone else goes to the main frame.
        if (!MyApplication.getInstance().isLoggedIn() || UserPrefs.shouldShowGuide(this)) {
            Intent it = new Intent(SplashActivity.this, GuideForNew.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            it.putExtra("fromStart", true);
            startActivity(it);
        } else {
            startActivity(new Intent(SplashActivity.this, MainFrameActivity.class));
        }
        finish();
    }
}
