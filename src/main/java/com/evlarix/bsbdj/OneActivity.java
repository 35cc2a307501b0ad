/*
 * Hosts OneFragment in container_layout below a title bar with a back button and a fixed title
 * text. onCreate applies the theme and window settings before super.onCreate and setContentView.
 * It then binds the views, wires the back button to finish, and adds the fragment only on a fresh
 * start.
 */
package com.evlarix.bsbdj;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.fragement.OneFragment;
import com.evlarix.bsbdj.utils.ThemeUtils;

public class OneActivity extends BaseMainActivity {
    @BindView(R.id.container_layout)
    FrameLayout containerLayout;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_action_title)
    TextView tvActionTitle;
    @BindView(R.id.tv_action_right)
    TextView tvActionRight;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and window feature come before super.onCreate and setContentView, because
        // requestFeature must precede setting content and the theme must be in place when the
        // layout inflates.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_one_layout);
        ButterKnife.bind(this);
        tvActionTitle.setText("今日运势");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        // On recreation the fragment manager restores the earlier fragment, so adding only when
        // the bundle is null avoids a second copy in container_layout.
        if (savedInstanceState == null) {
            OneFragment fragment = OneFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // ft.add and ft.show run as arguments to the VdsAgent calls, so the transaction is
            // built inside them; removing those wrappers means keeping both calls.
            VdsAgent.onFragmentTransactionAdd(ft, R.id.container_layout, fragment, ft.add(R.id.container_layout, fragment));
            VdsAgent.onFragmentShow(ft, fragment, ft.show(fragment));
            ft.commit();
        }
    }
}
