/*
 * Shows a user's question lists in one screen: two fragments share the ll_content container and
 * are switched by show/hide rather than replaced. onCreate binds the views, starts the profile
 * request and builds both fragments. When the profile arrives, showQuestionInfo sets the title and
 * picks a header: a two-tab header when the profile has master items, otherwise a plain header
 * that shows only the user's own questions. The filter row opens a popup whose five entries mark
 * themselves selected, copy their label into the row and pass a type key to the to-me fragment.
 * The popup's view fields are filled once and shared by the click handlers and resetFilterColors.
 */
package com.evlarix.bsbdj;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.UserAccount;
import com.evlarix.bsbdj.entity.UserProfile2;
import com.evlarix.bsbdj.fragement.AskToMeFragment;
import com.evlarix.bsbdj.fragement.MuQuestionAnswerFragment;
import com.evlarix.bsbdj.fragement.MuQuestionFragment;

public class UserQuestionActivity extends BaseFragmentActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_my_question)
    TextView tvMyQuestion;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.iv_back_master)
    ImageView ivBackMaster;
    @BindView(R.id.tv_tome_question_master)
    TextView tvTomeQuestionMaster;
    @BindView(R.id.tabTomePostLine)
    ImageView tabTomePostLine;
    @BindView(R.id.tv_my_question_master)
    TextView tvMyQuestionMaster;
    @BindView(R.id.tabMyPostLine)
    ImageView tabMyPostLine;
    @BindView(R.id.rl_titleLayout_master)
    RelativeLayout rlTitleLayoutMaster;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.iv_filter)
    ImageView ivFilter;
    @BindView(R.id.ll_pop)
    LinearLayout llPop;
    /**
     * The user's own question list, shown for index 1 and by showNormalTitle.
     */
    private MuQuestionFragment muQuestionFragment;
    private MuQuestionAnswerFragment muQuestionAnswerFragment;
    private String userId;
    /**
     * Starts as "她" ("her"), becomes the nickname on a successful response, and is then replaced
     * by "我" ("me") or the nickname in showQuestionInfo.
     */
    private String partnerName = "她";


    /**
     * Built lazily on the first tap of the filter row and reused afterwards; while it is null, the
     * tvAll…ivWait fields below are also still null.
     */
    private PopupWindow filterPopup;
    private View popupView;
    private TextView tvAll;
    private TextView tvGood;
    private TextView tvMiddle;
    private TextView tvBad;
    private TextView tvWait;
    private ImageView ivAll;
    private ImageView ivGood;
    private ImageView ivMiddle;
    private ImageView ivBad;
    private ImageView ivWait;

    private FragmentTransaction fragmentTransaction;
    private AskToMeFragment askToMeFragment;
    /**
     * Becomes true only when the profile has master info with at least one item, and is never set
     * back to false; it decides which header showQuestionInfo shows.
     */
    private boolean hasReplies =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_layout);
        ButterKnife.bind(this);
        // The callbacks from this request call showFragment and showNormalTitle. Those use the
        // fragments created in initView, so they depend on that call having already
        // run.
        loadProfile();
        initView();
    }

    private void initView() {
        // Holds only the initial add transaction; later switches open fresh transactions because a
        // committed one cannot be committed again.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        llPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivFilter.setImageResource(R.drawable.ic_up);
                showFilterPopup(v);
            }
        });

        // After the activity is recreated, the fragment manager restores fragments that were added
        // under these tags, so looking them up first keeps duplicates from stacking in ll_content.
        muQuestionFragment = (MuQuestionFragment) getSupportFragmentManager().findFragmentByTag("muQuestion");
        askToMeFragment = (AskToMeFragment) getSupportFragmentManager().findFragmentByTag("askToMe");
        muQuestionAnswerFragment = new MuQuestionAnswerFragment();
        ivBackMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only a fragment that was not found is added, so both end up in the same container
        // exactly once and keep their state while hidden.
        if (askToMeFragment == null) {
            askToMeFragment = new AskToMeFragment();
            fragmentTransaction.add(R.id.ll_content, askToMeFragment, "askToMe");
        }
        if (muQuestionFragment == null) {
            muQuestionFragment = new MuQuestionFragment();
            fragmentTransaction.add(R.id.ll_content, muQuestionFragment, "muQuestion");
        }
        fragmentTransaction.commit();


        // Starts with the to-me list visible; showNormalTitle may later switch this once the
        // profile arrives.
        showFragment(0);
    }


    public void loadProfile() {
        // onStart shows a progress dialog, and both onSuccess and onError dismiss it before doing
        // anything else.
        ApiClient.getProfile(userId, new ResultCallback2<UserProfile2>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, UserProfile2 userProfile) {
                dismissProgressDialog();
                // A null body or a finishing activity ends the callback right after the dialog is
                // dismissed, so no view or fragment is touched.
                if (isFinishing() || userProfile == null) {
                    return;
                }
                // One or more master items is what switches the screen to the two-tab header.
                if(userProfile.getMasterInfo()!=null&&userProfile.getMasterInfo().getItems().size()>0){
                    hasReplies=true;
                }
                // Only a provisional value; showQuestionInfo recomputes partnerName from userId.
                partnerName = userProfile.getNickname();
                showQuestionInfo(userProfile);
            }


            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    private void showQuestionInfo(UserProfile2 profile) {
        UserAccount userAccount = MyApplication.getInstance().getUserInfo();
        // An empty userId, or one equal to the signed-in account's uid turned into a string,
        // counts as the user's own page; for example, an empty userId gives the title "我的提问" ("my
        // questions"), while any other id gives nickname + "的提问".
        if (TextUtils.isEmpty(userId) || (!TextUtils.isEmpty(userId) && (userId.equals("" + userAccount.getUid())))) {
            partnerName = "我";
        } else {
            partnerName = profile.getNickname();
        }
        // setTitleText writes both headers, so whichever header ends up visible shows the same
        // text.
        setTitleText(partnerName + "的提问");
        if(hasReplies){
            showMasterTitle();
        }else {
            showNormalTitle();
        }

    }

    /**
     * Sets up the two-tab header with the to-me tab selected, matching the showFragment(0) call
     * made in initView.
     */
    private void showMasterTitle() {
        rlTitleLayoutMaster.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.INVISIBLE);
        tabMyPostLine.setVisibility(View.INVISIBLE);
        tvTomeQuestionMaster.setTextColor(getResources().getColor(R.color.red));
        tvMyQuestionMaster.setTextColor(getResources().getColor(R.color.dark_light));
        // The to-me tab brings back the filter row, since the filter types only go to
        // askToMeFragment.
        tvTomeQuestionMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llPop.setVisibility(View.VISIBLE);
                tabTomePostLine.setVisibility(View.VISIBLE);
                tabMyPostLine.setVisibility(View.INVISIBLE);
                showFragment(0);
                tvTomeQuestionMaster.setTextColor(getResources().getColor(R.color.red));
                tvMyQuestionMaster.setTextColor(getResources().getColor(R.color.dark_light));
            }
        });

        tvMyQuestionMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter row is hidden here because its choices only affect the to-me list,
                // not the own-question list shown by index 1.
                llPop.setVisibility(View.GONE);
                tabTomePostLine.setVisibility(View.INVISIBLE);
                tabMyPostLine.setVisibility(View.VISIBLE);
                showFragment(1);
                tvTomeQuestionMaster.setTextColor(getResources().getColor(R.color.dark_light));
                tvMyQuestionMaster.setTextColor(getResources().getColor(R.color.red));
            }
        });
    }

    /**
     * Index 0, and any value other than 0 or 1, shows the to-me list; 1 shows the user's own list.
     * Each call opens and commits its own transaction.
     */
    private void showFragment(int index) {
        FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
        switch (index) {
            case 0:
                transaction.show(askToMeFragment).hide(muQuestionFragment);
                break;
            case 1:
                transaction.show(muQuestionFragment).hide(askToMeFragment);
                break;
            default:
                transaction.show(askToMeFragment).hide(muQuestionFragment);
                break;
        }
        transaction.commit();
    }

    /**
     * Used when there are no master items: the tab header is removed and only the own-question
     * list shows, and the to-me list stays hidden because the tab listeners that could reveal it
     * are set only in showMasterTitle.
     */
    private void showNormalTitle() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        titleLayout.setVisibility(View.VISIBLE);
        rlTitleLayoutMaster.setVisibility(View.GONE);
        transaction.show(muQuestionFragment).hide(askToMeFragment);
        transaction.commit();
    }

    private void setTitleText(String name) {
        tvMyQuestion.setText(name);
        tvMyQuestionMaster.setText(name);
    }

    /**
     * Tapping the filter row toggles the popup: it dismisses an open popup and shows a closed one.
     * The arrow turns up in the llPop listener and back down in onDismiss.
     */
    private void showFilterPopup(View v) {
        popupView = View.inflate(this,R.layout.pop_action_ask_filter,null);
        // The PopupWindow and the entry fields are created only on the first call; later calls
        // reuse them.
        if(filterPopup==null) {
            filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            filterPopup.setOutsideTouchable(true);
            tvAll = (TextView) popupView.findViewById(R.id.tv_all);
            tvGood = (TextView) popupView.findViewById(R.id.tv_good);
            tvMiddle = (TextView) popupView.findViewById(R.id.tv_middle);
            tvBad = (TextView) popupView.findViewById(R.id.tv_bad);
            tvWait = (TextView) popupView.findViewById(R.id.tv_wait);

            ivAll = (ImageView) popupView.findViewById(R.id.iv_all);
            ivGood = (ImageView) popupView.findViewById(R.id.iv_good);
            ivMiddle = (ImageView) popupView.findViewById(R.id.iv_middle);
            ivBad = (ImageView) popupView.findViewById(R.id.iv_bad);
            ivWait = (ImageView) popupView.findViewById(R.id.iv_wait);

        }
        // Every call attaches new listeners, all built by createFilterClickListener, which
        // dispatches on the tapped view's id.
        tvAll.setOnClickListener(createFilterClickListener());
        tvGood.setOnClickListener(createFilterClickListener());
        tvMiddle.setOnClickListener(createFilterClickListener());
        tvBad.setOnClickListener(createFilterClickListener());
        tvWait.setOnClickListener(createFilterClickListener());
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivFilter.setImageResource(R.drawable.ic_down);
            }
        });
        if(filterPopup.isShowing()){
            filterPopup.dismiss();
        }else {
            // On API 24 only, the popup is placed in screen coordinates directly under v instead
            // of with showAsDropDown; for example, v at screen (0, 300) with height 120 puts the
            // popup at (0, 420).
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                filterPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] + v.getHeight());
            } else {
                filterPopup.showAsDropDown(v, 0, 0);
            }
        }
    }

    /**
     * Each case follows the same steps: clear all marks, mark the tapped entry, copy its label
     * into the filter row, send a key to askToMeFragment ("all", "good", "middle", "bad" or
     * "wait_comment"), then dismiss the popup, which turns the arrow back down through onDismiss.
     */
    private View.OnClickListener createFilterClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.tv_all:
                        resetFilterColors();
                        ivAll.setVisibility(View.VISIBLE);
                        tvAll.setTextColor(getResources().getColor(R.color.red));
                        setFilterText(tvAll.getText().toString());
                        askToMeFragment.setType("all");
                        if(filterPopup!=null){
                            filterPopup.dismiss();
                        }
                        break;
                    case R.id.tv_good:
                        resetFilterColors();
                        ivGood.setVisibility(View.VISIBLE);
                        tvGood.setTextColor(getResources().getColor(R.color.red));
                        setFilterText(tvGood.getText().toString());
                        askToMeFragment.setType("good");
                        if(filterPopup!=null){
                            filterPopup.dismiss();
                        }
                        break;
                    case R.id.tv_middle:
                        resetFilterColors();
                        ivMiddle.setVisibility(View.VISIBLE);
                        tvMiddle.setTextColor(getResources().getColor(R.color.red));
                        setFilterText(tvMiddle.getText().toString());
                        askToMeFragment.setType("middle");
                        if(filterPopup!=null){
                            filterPopup.dismiss();
                        }
                        break;
                    case R.id.tv_bad:
                        resetFilterColors();
                        ivBad.setVisibility(View.VISIBLE);
                        tvBad.setTextColor(getResources().getColor(R.color.red));
                        setFilterText(tvBad.getText().toString());
                        askToMeFragment.setType("bad");
                        if(filterPopup!=null){
                            filterPopup.dismiss();
                        }
                        break;
                    case R.id.tv_wait:
                        resetFilterColors();
                        ivWait.setVisibility(View.VISIBLE);
                        tvWait.setTextColor(getResources().getColor(R.color.red));
                        setFilterText(tvWait.getText().toString());
                        askToMeFragment.setType("wait_comment");
                        if(filterPopup!=null){
                            filterPopup.dismiss();
                        }
                        break;

                }
            }
        };
    }

    /**
     * The red text marks that a filter has been chosen; nothing in this class sets the colour
     * back.
     */
    private void setFilterText(String text){
        tvFilter.setText(text);
        tvFilter.setTextColor(getResources().getColor(R.color.red));

    }

    /**
     * Runs before each entry is marked, so only one entry looks selected at a time. It needs the
     * popup fields to be set, which holds because it is only called from listeners attached after
     * the popup is built.
     */
    private void resetFilterColors(){
        tvAll.setTextColor(getResources().getColor(R.color.dark_light));
        tvGood.setTextColor(getResources().getColor(R.color.dark_light));
        tvMiddle.setTextColor(getResources().getColor(R.color.dark_light));
        tvBad.setTextColor(getResources().getColor(R.color.dark_light));
        tvWait.setTextColor(getResources().getColor(R.color.dark_light));
        ivAll.setVisibility(View.GONE);
        ivGood.setVisibility(View.GONE);
        ivMiddle.setVisibility(View.GONE);
        ivBad.setVisibility(View.GONE);
        ivWait.setVisibility(View.GONE);

    }
}
