/*
 * Shows a paged list of recommended profiles that the user can tick and add in one batch, and
 * falls back to a banner carousel when nothing is recommended. onCreate binds the views, registers
 * a receiver and starts the first load. Each scroll to the end calls loadData again, which
 * advances a page counter and a last-item id used as the cursor. A broadcast carrying a code
 * starts a separate chain: the code is exchanged for an access token and openid, and that account
 * is connected to the user, retrying with force after a 409 error and confirmation. The account is
 * then stored, and the nickname and avatar are fetched to fill empty profile fields.
 */
package com.evlarix.bsbdj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.manager.AddFriendManager;
import com.evlarix.bsbdj.manager.RecommendLoader;
import com.evlarix.bsbdj.adapter.BannerPagerAdapter;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.Account2;
import com.evlarix.bsbdj.entity.PageResult;
import com.evlarix.bsbdj.entity.UserAccount;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.entity.WeixinUserInfo;
import com.evlarix.bsbdj.utils.AlarmAdvanceType;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.bsbdj.view.BannerIndicator;
import com.evlarix.bsbdj.view.FavouriteLoadFooterView;

import java.util.ArrayList;

/**
 * The progress-dialog and toast helpers that every callback below calls come from BaseActivity.
 */
public class RecommendActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    IRecyclerView recyclerView;
    private RecommendAdapter adapter;
    /**
     * Incremented only after a non-empty page arrives, so an error or an empty response leaves the
     * next request asking for the same page.
     */
    private int page = 0;
    private int pageSize = 20;
    /**
     * Cursor sent with each request; after a non-empty page it holds the id of that page's last
     * profile.
     */
    String lastId = "";

    @BindView(R.id.gameLayout)
    LinearLayout gameLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.indicator)
    LinearLayout indicator;
    @BindView(R.id.recommLayout)
    LinearLayout recommLayout;
    @BindView(R.id.selectAllLayout)
    LinearLayout selectAllLayout;
    @BindView(R.id.selectAll)
    ImageView selectAll;
    @BindView(R.id.batchAdd)
    Button batchAdd;
    private FavouriteLoadFooterView loadMoreFooter;

    /**
     * Reads the "code" extra and hands it to loginWithWeixinCode; a null intent is ignored.
     */
    private final BroadcastReceiver codeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);//Vds 插桩
            if (intent == null)
                return;
            String code = intent.getStringExtra("code");
            // If the extra is missing, getStringExtra returns null and that null goes on to the
            // token request.
            loginWithWeixinCode(code);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_layout);
        ButterKnife.bind(this);
        setTitle("推荐");
        // Other apps can't deliver to a receiver that is not exported. This registration must be
        // paired with the unregister call in onDestroy, or the activity leaks.
        registerReceiver(codeReceiver, new IntentFilter("com.octinn.weixin"),
                Context.RECEIVER_NOT_EXPORTED);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new RecommendAdapter();
        recyclerView.setIAdapter(adapter);
        // Starts without the refresh indicator; further pages come only through the load-more
        // listener.
        recyclerView.setRefreshing(false);
        recyclerView.setLoadMoreEnabled(true);
        // The cast assumes the list's load-more footer is a FavouriteLoadFooterView; loadData sets
        // its status after each response.
        loadMoreFooter = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        // Loads the first page; later pages come from the load-more listener above.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(codeReceiver);
    }


    @OnClick(R.id.inviteAction)
    public void invite() {
        Intent intent = new Intent(this, ImportActivity.class);
        startActivity(intent);
    }

    /**
     * Requests one page using the current page number, page size and cursor. Example: if the first
     * call returns 20 profiles, page becomes 1 and lastId takes the twentieth profile's id, so the
     * next scroll asks for the page after that id.
     */
    private void loadData() {
        RecommendLoader.loadRecommends(page, pageSize, lastId, new RecommendLoader.RecommendCallback() {

            @Override
            public void onSuccess(PageResult result) {
                dismissProgressDialog();
                // The footer is set to its end state after every successful response, whether the
                // page is empty or not.
                loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                if (result != null && result.getItems() != null && result.getItems().size() != 0) {
                    page++;
                    gameLayout.setVisibility(View.GONE);
                    recommLayout.setVisibility(View.VISIBLE);
                    // Each item is cast to UserProfile, so a page must hold only profiles; the id
                    // of the last one becomes the cursor.
                    lastId = ((UserProfile) result.getItems().get(result.getItems().size() - 1)).getId();
                    adapter.addItems(result.getItems());
                } else {
                    // Banners replace the list only when nothing has ever been loaded; an empty
                    // later page leaves the rows already shown in place.
                    if (adapter != null && adapter.getItemCount() == 0) {
                        showBanners();
                    }
                }
            }

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onError(ApiException ex) {
                dismissProgressDialog();
                showShortToast(ex.getMessage());
            }
        });
    }

    @OnClick(R.id.batchAdd)
    public void batchAdd() {
        if (adapter == null) return;
        final ArrayList<UserProfile> list = adapter.getSelectedItems();
        // With nothing ticked, no request is sent and no dialog appears.
        if (list == null || list.size() == 0) return;
        for (UserProfile item : list) {
            item.setRemindFlags(AlarmAdvanceType.IN_ADVANCE_0.getFlag() | AlarmAdvanceType.IN_ADVANCE_1.getFlag() | AlarmAdvanceType.IN_ADVANCE_7.getFlag());
        }
        AddFriendManager.getInstance().addFriends(list, new AddFriendManager.AddFriendCallback() {

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showShortToast(error.getMessage());
            }

            @Override
            public void onSuccess(ArrayList<String> msgs) {
                dismissProgressDialog();
                showShortToast("添加成功");
                BirthdayDao.getInstance().refresh();
                for (UserProfile profile : list) {
                    profile.setAdded(true);
                }
                if (adapter != null) adapter.notifyDataSetChanged();
            }

            @Override
            public void onStart() {
                showProgressDialog("");
            }
        });
    }

    @OnClick(R.id.selectAllLayout)
    public void setSelectAll() {
        if (adapter == null) return;
        boolean isAll = adapter.isAllSelected();
        if (isAll) {
            adapter.deselectAll();
        } else {
            adapter.selectAll();
        }
        selectAll.setBackgroundResource(isAll ? R.drawable.mind_service_unselected : R.drawable.mind_service_selected);
    }

    /**
     * Holds the profiles in load order. Selected and added state live on the UserProfile objects
     * themselves, so the activity and the row listeners see the same values.
     */
    class RecommendAdapter extends RecyclerView.Adapter {
        ArrayList<UserProfile> items;
        Drawable maleIcon;
        Drawable femaleIcon;

        public RecommendAdapter() {
            items = new ArrayList<>();
            // setCompoundDrawables draws a drawable within the bounds it already has, so each
            // icon's bounds are set once here to its minimum size; without them the gender icons
            // would not show.
            maleIcon = getResources().getDrawable(R.drawable.male);
            maleIcon.setBounds(0, 0, maleIcon.getMinimumWidth(),
                    maleIcon.getMinimumHeight());
            femaleIcon = getResources().getDrawable(R.drawable.female);
            femaleIcon.setBounds(0, 0, femaleIcon.getMinimumWidth(),
                    femaleIcon.getMinimumHeight());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecommendItemHolder(LayoutInflater.from(RecommendActivity.this).inflate(R.layout.recommend_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            UserProfile item = items.get(position);
            RecommendItemHolder h = (RecommendItemHolder) holder;
            // An added profile always shows the check mark, whatever its selected flag says.
            if (item.isAdded()) {
                h.checkView.setImageResource(R.drawable.e_duigou);
            } else {
                h.checkView.setImageResource(item.isSelected() ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
            }
            Glide.with(getApplicationContext())
                    .load(item.getAvatar())
                    .placeholder(R.drawable.default_avator)
                    .into(h.avatarView);
            h.nameView.setText(item.getName());
            String text = item.getBirthText() + " " + item.getBirthExtraText();
            h.birthView.setText(text);
            // Female profiles get the female icon to the right of the birth text; every other
            // profile gets the male icon.
            h.birthView.setCompoundDrawables(null, null, item.isFemale() ? femaleIcon : maleIcon, null);
            h.birthView.setCompoundDrawablePadding(AppUtils.dip2px(RecommendActivity.this, 6f));
            h.reasonView.setText(item.getReason());
            // The reason line collapses when the profile has no reason.
            h.reasonView.setVisibility(StringUtils.isEmpty(item.getReason()) ? View.GONE : View.VISIBLE);
            // A fresh listener on each bind ties the click to the row's current profile, because
            // holders are reused for other positions.
            h.checkView.setOnClickListener(new RecommendItemClickListener(item, h));
        }


        /**
         * Appends a page and redraws the whole list.
         */
        public void addItems(ArrayList<UserProfile> data) {
            items.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Only rows that are not yet added count, and one unticked row among them makes the result
         * false. A list with no rows, or with only added rows, counts as all selected.
         */
        public boolean isAllSelected() {
            if (items == null) return false;
            boolean allSelected = true;
            for (UserProfile item : items) {
                if (!item.isAdded()) {
                    if (!item.isSelected()) {
                        allSelected = false;
                    }
                }
            }
            return allSelected;
        }

        /**
         * Ticks every row, including rows already added; getSelectedItems filters the added ones
         * out later.
         */
        public void selectAll() {
            if (items == null) return;
            for (UserProfile item : items) {
                item.setSelected(true);
            }
            notifyDataSetChanged();
        }

        public void deselectAll() {
            if (items == null) return;
            for (UserProfile item : items) {
                item.setSelected(false);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns a new list of the ticked rows that are not yet added, in display order, or an
         * empty list when there are none.
         */
        public ArrayList<UserProfile> getSelectedItems() {
            ArrayList<UserProfile> list = new ArrayList<>();
            for (UserProfile item : items) {
                if (item.isSelected() && !item.isAdded())
                    list.add(item);
            }
            return list;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        class RecommendItemHolder extends RecyclerView.ViewHolder {
            ImageView checkView;
            ImageView avatarView;
            TextView nameView;
            TextView birthView;
            TextView reasonView;

            public RecommendItemHolder(View root) {
                super(root);
                checkView = (ImageView) root.findViewById(R.id.check);
                avatarView = (ImageView) root.findViewById(com.netease.nim.uikit.R.id.avatar);
                nameView = (TextView) root.findViewById(R.id.name);
                birthView = (TextView) root.findViewById(R.id.birth);
                reasonView = (TextView) root.findViewById(R.id.reason);
            }
        }

        /**
         * Toggles the row's profile and then updates the header's select-all icon to match.
         */
        class RecommendItemClickListener implements View.OnClickListener {
            UserProfile item;
            RecommendItemHolder holder;

            public RecommendItemClickListener(UserProfile item, RecommendItemHolder holder) {
                this.item = item;
                this.holder = holder;
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The selected flag flips even on added rows, but their check mark does not
                // change, because only rows that are not yet added redraw here.
                item.setSelected(!item.isSelected());
                selectAll.setBackgroundResource(isAllSelected() ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
                if (!item.isAdded()) {
                    holder.checkView.setImageResource(item.isSelected() ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
                }
            }
        }
    }

    /**
     * Switches the screen from the list to a carousel of three fixed images, each centred on its
     * own page in a 208dp square. The indicator receives the page count so its dots match the
     * pages.
     */
    public void showBanners() {
        gameLayout.setVisibility(View.VISIBLE);
        recommLayout.setVisibility(View.GONE);
        final ArrayList<View> bannerViews = new ArrayList<>();
        int[] banners = {R.drawable.recommend_xingge,
                R.drawable.recommend_baike, R.drawable.recommend_mingli};
        for (int banner : banners) {
            LinearLayout layout = new LinearLayout(this);
            ImageView img = new ImageView(this);
            img.setBackgroundResource(banner);
            layout.setGravity(Gravity.CENTER);
            layout.addView(img, new LinearLayout.LayoutParams(
                    AppUtils.dip2px(getApplicationContext(), 208f),
                    AppUtils.dip2px(getApplicationContext(), 208f)));
            bannerViews.add(layout);
        }
        viewpager.setAdapter(new BannerPagerAdapter(bannerViews));
        BannerIndicator.getInstance().setup(this, viewpager, indicator,
                bannerViews.size());
    }

    /**
     * Returns the first account of the given type, or null when the list is null, empty or has no
     * match.
     */
    public Account2 findAccount(int type, ArrayList<Account2> accounts) {
        if (accounts == null || accounts.size() == 0)
            return null;
        for (Account2 e : accounts) {
            if (e.getType() == type) {
                return e;
            }
        }
        return null;
    }

    /**
     * Exchanges the code for an access token and openid. Both must be present before the account
     * is bound; if either is missing, an error toast appears. Binding starts without force.
     */
    public void loginWithWeixinCode(String code) {
        ApiClient.getWxAccessToken(code, new ResultCallback2<ApiResponse>() {

            @Override
            public void onError(ApiException error) {
                showShortToast(error.getMessage());
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int flag, ApiResponse response) {
                if (response == null)
                    return;
                String accessToken = response.getString("access_token");
                String openId = response.getString("openid");
                if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(openId)) {
                    showShortToast("未知错误");
                    return;
                }
                bindAccount(Account2.TYPE_WEIXIN, openId, accessToken, false);
            }
        });
    }

    /**
     * On code 409 a confirm dialog offers to repeat this same call with force set; any other error
     * only closes the progress dialog. On success the account is added to the in-memory user info
     * and saved, and then the profile details are fetched.
     */
    public void bindAccount(final int type, final String openId,
                            final String accessToken, boolean force) {
        ApiClient.connectSns(type, openId, accessToken, force,
                new ResultCallback2<ApiResponse>() {

                    @Override
                    public void onError(ApiException e) {
                        dismissProgressDialog();
                        if (e.getCode() == 409) {
                            DialogUtils.showConfirmDialog(RecommendActivity.this, "", e.getMessage(), "修改", new DialogHelper2.OnConfirmListener() {

                                @Override
                                public void onClick(int which) {
                                    bindAccount(type, openId, accessToken, true);
                                }
                            }, "取消", null);
                        }
                    }

                    @Override
                    public void onStart() {
                        showProgressDialog("请稍候...");
                    }

                    @Override
                    public void onSuccess(int flag, ApiResponse json) {
                        dismissProgressDialog();
                        Account2 a = new Account2();
                        a.setType(type);
                        a.setOpenId("" + openId);
                        a.setAccessToken(accessToken);
                        UserAccount account = MyApplication.getInstance().getUserInfo();
                        account.addAccount(a);
                        // The account must be saved before fetchWeixinUserInfo runs. That method
                        // reads the account list back from prefs and sets the account name only if
                        // it finds this Weixin entry there.
                        UserPrefs.saveUserAccount(getApplicationContext(), account);
                        fetchWeixinUserInfo(accessToken, openId);

                    }
                });
    }

    /**
     * Copies the nickname and avatar into the user's profile only where those fields are empty, so
     * values the user already has are kept.
     */
    private void fetchWeixinUserInfo(String accessToken, String openId) {
        ApiClient.getWxUserInfo(accessToken, openId, new ResultCallback2<WeixinUserInfo>() {

            @Override
            public void onSuccess(int code, WeixinUserInfo o) {
                UserProfile user = MyApplication.getInstance().getUserProfile();
                if (StringUtils.isEmpty(user.getName())) {
                    user.setName(o.getNickname());
                }
                if (StringUtils.isEmpty(user.getAvatar())) {
                    user.setAvatar(o.getAvatarUrl());
                }
                UserAccount userInfo = UserPrefs.getUserAccount(getApplicationContext());
                Account2 acc = findAccount(Account2.TYPE_WEIXIN, userInfo.getAccounts());
                if (acc != null) {
                    acc.setAccountName(o.getAccountName());
                    UserPrefs.saveUserAccount(RecommendActivity.this, userInfo);
                }
                // The profile is saved even when no Weixin account was found in the stored list.
                UserPrefs.saveUserProfile(MyApplication.getInstance().getApplicationContext(), user, true);
            }

            @Override
            public void onError(ApiException e) {
                showShortToast("获取微信呢称失败");
            }

            @Override
            public void onStart() {
            }
        });
    }
}
