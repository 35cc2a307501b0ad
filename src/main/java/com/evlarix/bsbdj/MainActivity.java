/*
 * Runs a four-tab screen in which one fragment at a time is visible in a shared container.
 * onCreate binds the views, builds the tab fragments, starts the reminder service and shows the
 * rating dialog. When the stored profile has no birth info, it opens BirthInfoActivity for a
 * result, and a successful result reloads the first tab's fortune. Each tab click goes through
 * selectTab, which recolours the labels, swaps their top icons and shows the matching fragment.
 * Leaving the app needs two back presses within two seconds, and the exit is then handed to the
 * game center SDK.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.util.AppUtil;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.fragement.BaseFragment;
import com.evlarix.bsbdj.fragement.FourFragment;
import com.evlarix.bsbdj.fragement.OneFragment;
import com.evlarix.bsbdj.fragement.ThreeFragment;
import com.evlarix.bsbdj.fragement.TwoFragment;
import com.evlarix.bsbdj.service.RemindService;
import com.evlarix.bsbdj.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainActivity extends BaseFragmentActivity{
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.taba)
    TextView taba;
    @BindView(R.id.tabb)
    TextView tabb;
    @BindView(R.id.tabc)
    TextView tabc;
    @BindView(R.id.tabd)
    TextView tabd;
    /**
     * Filled by initView with one fragment per tab. selectTab matches fragments by their stored
     * position, not by their index in this list.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private final int defaultTab = 0;
    final int tabIndexA = 0;
    final int tabIndexB = 1;
    final int tabIndexC = 2;
    final int tabIndexD = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initView();
        AppUtils.startServiceCompat(new Intent(getApplicationContext(), RemindService.class));
        AppUtils.showRateDialog(this);
    }

    /**
     * The birth info screen is started without waiting for it. The tabs are still built and shown
     * at once, and onActivityResult refreshes the first tab when that screen returns.
     */
    private void initView() {
        UserProfile userProfile = MyApplication.getInstance().getUserProfile();
        if (userProfile == null || !userProfile.hasBirthInfo()) {
            Intent intent = new Intent();
            intent.setClass(this, BirthInfoActivity.class);
            startActivityForResult(intent, 0);
        }
        BaseFragment oneTabFragment = OneFragment.newInstance();
        oneTabFragment.setPosition(tabIndexA);
        BaseFragment twoTabFragment = TwoFragment.newInstance();
        twoTabFragment.setPosition(tabIndexB);
        BaseFragment threeTabFragment = ThreeFragment.newInstance();
        threeTabFragment.setPosition(tabIndexC);
        BaseFragment fourTabFragment = FourFragment.newInstance();
        fourTabFragment.setPosition(tabIndexD);
        // Clearing first means a second call rebuilds four entries instead of appending four more.
        fragments.clear();
        fragments.add(oneTabFragment);
        fragments.add(twoTabFragment);
        fragments.add(threeTabFragment);
        fragments.add(fourTabFragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After the activity is recreated, the fragment manager brings back the fragments it had
        // in the container. Removing them here stops them from stacking under the four new
        // instances.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == R.id.container) {
                transaction.remove(restored);
            }
        }
        for (Fragment fragment : fragments) {
            // transaction.add is evaluated as an argument before the VdsAgent call, so VdsAgent
            // receives the transaction that already holds the add.
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.container, fragment, transaction.add(R.id.container, fragment));
        }
        // The commit is queued, and selectTab then commits its own transaction after it. So the
        // show and hide calls act on fragments that have already been added.
        transaction.commit();
        selectTab(defaultTab);
    }

    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // Example: lastBackPressTime starts at 0, so the first press always shows the toast and
        // records the time. A second press 1500 ms later falls into the else branch and exits. A
        // press 2500 ms later just shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast toast=Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // The process is ended only if the SDK calls exitGame. If onExit throws, the trace is
            // printed and the activity stays open.
            try {
                // 关闭应用时的退出接口调用
                GameCenterSDK.getInstance().onExit(this, new GameExitCallback() {
                    @Override
                    public void exitGame() {
                        // Inside the callback the SDK exit helper runs first, then finish, then
                        // System.exit(0) ends the VM outright.
                        AppUtil.exitGameProcess(MainActivity.this);
                        finish();
                        System.exit(0);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * setCompoundDrawables draws only within a drawable's bounds, so the bounds are set here to
     * the drawable's minimum size before it is returned.
     */
    public Drawable loadTabDrawable(int id) {
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    @OnClick(R.id.taba)
    public void tabA() {
        selectTab(tabIndexA);
    }

    @OnClick(R.id.tabb)
    public void tabB() {
        selectTab(tabIndexB);
    }

    @OnClick(R.id.tabc)
    public void tabC() {
        selectTab(tabIndexC);
    }

    @OnClick(R.id.tabd)
    public void setTabd() {
        selectTab(tabIndexD);
    }

    /**
     * Example: position 2 gives tabc colorOn and its _after icon, while the other three get
     * colorOff and their plain icons. A position outside 0 to 3 highlights no tab and hides every
     * fragment.
     */
    private void selectTab(int position) {
        int colorOn = Color.parseColor("#5ecfce");
        int colorOff = Color.parseColor("#b8b8b8");
        taba.setTextColor(position == tabIndexA ? colorOn : colorOff);
        tabb.setTextColor(position == tabIndexB ? colorOn : colorOff);
        tabc.setTextColor(position == tabIndexC ? colorOn : colorOff);
        tabd.setTextColor(position == tabIndexD ? colorOn : colorOff);
        taba.setCompoundDrawables(null, loadTabDrawable(position == tabIndexA ? R.drawable.tabbara_after : R.drawable.tabbara), null, null);
        tabb.setCompoundDrawables(null, loadTabDrawable(position == tabIndexB ? R.drawable.tabarb_after : R.drawable.tabbarb), null, null);
        tabc.setCompoundDrawables(null, loadTabDrawable(position == tabIndexC ? R.drawable.tabbarc_after : R.drawable.tabbarc), null, null);
        tabd.setCompoundDrawables(null, loadTabDrawable(position == tabIndexD ? R.drawable.tabbard_after : R.drawable.tabbard), null, null);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment being shown gets incrementLoadCount, and every hidden one gets onLoaded.
        // Both calls run on each switch, even when the tab is already selected.
        for (BaseFragment fragment : fragments) {
            if (fragment.getPosition() == position) {
                VdsAgent.onFragmentShow(transaction, fragment, transaction.show(fragment));
                fragment.incrementLoadCount();
            } else {
                transaction.hide(fragment);
                fragment.onLoaded();
            }
        }
        transaction.commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the birth info screen started in initView, and -1 is
        // RESULT_OK. The cast relies on OneFragment being added first so that index tabIndexA
        // holds it; reordering the list makes the cast throw.
        if (requestCode == 0 && -1 == resultCode) {
            OneFragment oneTabFragment = (OneFragment) fragments.get(tabIndexA);
            oneTabFragment.loadFortune();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call in onPause, so each visible stretch of this
        // activity is reported to the analytics agent.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
