/*
 * Hosts a LatestPostFragment in the root layout under a themed, title-less window, with a back
 * icon that closes the screen.
 */
package com.evlarix.bsbdj;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.fragement.LatestPostFragment;
import com.evlarix.bsbdj.utils.ThemeUtils;

import org.greenrobot.eventbus.EventBus;

public class FindAllActivity extends BaseMainActivity {
    @BindView(R.id.root)
    LinearLayout root;

    @BindView(com.netease.nim.uikit.R.id.iv_back)
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme, window feature and format are set before super.onCreate and setContentView.
        // requestFeature throws if called after content is added, and the theme must be in place
        // before views inflate.
        int theme = ThemeUtils.getThemeId(getApplicationContext());
        setTheme(theme);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_all_activity_layout);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        LatestPostFragment fragment = LatestPostFragment.newInstance();
        // ft.add runs as an argument, so the fragment is already in the transaction when VdsAgent
        // is told about it; commit then applies it.
        VdsAgent.onFragmentTransactionAdd(ft, R.id.root, fragment, ft.add(R.id.root, fragment));
        ft.commit();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is ignored, so destruction completes whether or not
        // this instance was registered.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }
}
