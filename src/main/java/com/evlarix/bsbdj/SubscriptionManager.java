/*
 * Shows the signed-in user's module subscriptions as a list. Each item can be switched on or off,
 * and in edit mode the list can be reordered by long-press dragging. Loading first requests a
 * session and then fetches the config, which becomes the adapter. Until that fetch succeeds the
 * adapter field is null and edit mode cannot be entered. The adapter and the editMode flag are
 * shared by the drag callback, the action button and row binding. Flipping a toggle or leaving
 * edit mode sends the whole config back, and a success status saves it locally and broadcasts an
 * update intent.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ModuleConfig;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.entity.SubscribeItem;
import com.evlarix.bsbdj.entity.UserSession;
import com.evlarix.bsbdj.account.LoginManager;
import com.evlarix.bsbdj.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

public class SubscriptionManager extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.list_moudle)
    RecyclerView listMoudle;

    /**
     * Null until the config fetch succeeds; the drag callback, the action button and
     * updateSubscriptions all check for null before using it.
     */
    private SubscriptionAdapter adapter;
    /**
     * True while the list is being sorted; read by the drag callback to allow long-press drags and
     * by bindHolder to show the sort handle in place of the toggle.
     */
    private boolean editMode;

    /**
     * Drags are limited to up and down and allowed only in edit mode; swipe directions are
     * declared, but swiping is turned off, so touch gestures never start a swipe.
     */
    private ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            if (adapter != null) {
                Collections.swap(adapter.getItems(), viewHolder.getAdapterPosition(), target.getAdapterPosition());// 交换位置
                // After the list swap, the two sortOrder values are swapped back so each position
                // keeps its value: A(sort 1) at 0 and B(sort 2) at 1 become B at 0 and A at 1,
                // then B takes 1 and A takes 2.
                int sortOrder = adapter.getItems().get(viewHolder.getAdapterPosition()).getSortOrder(); // 交换排序
                adapter.getItems().get(viewHolder.getAdapterPosition()).setSortOrder(adapter.getItems().get(target.getAdapterPosition()).getSortOrder());
                adapter.getItems().get(target.getAdapterPosition()).setSortOrder(sortOrder);
                // Only updates the on-screen order; the new order reaches the server when edit
                // mode is left, not on each move.
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Long-press drag follows editMode directly, so flipping the flag turns dragging on or
            // off without reattaching the helper.
            return editMode;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subcription_layout);
        // Views must be bound before initView uses them. The adapter is only set
        // later, once loadData gets the config.
        ButterKnife.bind(this);
        initView();
        loadData();
    }

    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        listMoudle.setLayoutManager(manager);
        // Attached once; whether a gesture is handled is decided each time by the callback's
        // flags.
        touchHelper.attachToRecyclerView(listMoudle);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Ignoring taps before the config loads also keeps drags off while there is
                // nothing to sort.
                if (adapter == null) {
                    return;
                }
                // Entering edit mode only changes the label and its colour; leaving it uploads the
                // order, passing true so the upload is skipped when nothing differs from the saved
                // config.
                editMode = !editMode;
                if (editMode) {
                    tvAction.setText("确认");
                    tvAction.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tvAction.setText("排序");
                    tvAction.setTextColor(getResources().getColor(R.color.dark_light));
                    updateSubscriptions(true);
                }
                // Rebinds every row so the sort handle and toggle switch visibility to match the
                // new mode.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadData() {
        // The session comes first because the config fetch needs its uid and token; the progress
        // dialog shown in onStart is dismissed on each failure path and when the fetch returns.
        LoginManager.getInstance().requestSession(new LoginManager.LoginListener() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(UserSession u) {
                if (isFinishing() || u == null) {
                    dismissProgressDialog();
                    return;
                }
                ApiClient.getModuleConfig(u.getUid(), u.getToken(), new ResultCallback2<ModuleConfig>() {

                    @Override
                    public void onSuccess(int which, ModuleConfig apiRequest) {
                        dismissProgressDialog();
                        // A null config leaves the adapter unset, so the list stays empty and the
                        // action button stays inert.
                        if (isFinishing() || apiRequest == null) {
                            return;
                        }
                        // The adapter holds the fetched config object itself, so toggles and drags
                        // change that object and later uploads send it with those changes.
                        adapter = new SubscriptionAdapter(apiRequest);
                        listMoudle.setAdapter(adapter);
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onStart() {

                    }
                });

            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
            }
        });

    }

    /**
     * Uploads the adapter's current config through a fresh session. With true it first compares
     * against the locally saved copy and stops if they are equal; with false, as after a toggle,
     * it always uploads. Nothing happens before the config has loaded.
     */
    private void updateSubscriptions(final boolean fetchOrChanges) {
        if (adapter == null || adapter.getData() == null) {
            return;
        }
        if (fetchOrChanges) {
            // 排序无变化则无需上报
            ModuleConfig moudle = AppUtils.loadModuleConfig(this);
            if (adapter.getData().equals(moudle)) {
                return;
            }
        }

        LoginManager.getInstance().requestSession(new LoginManager.LoginListener() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(UserSession u) {
                if (isFinishing() || u == null) {
                    dismissProgressDialog();
                    return;
                }
                // adapter.getData() is read only once the session arrives, so edits made while the
                // session request was pending are included.
                ApiClient.updateModuleConfig(u.getUid(), u.getToken(), adapter.getData(),
                        new ResultCallback2<ApiResponse>() {
                            @Override
                            public void onSuccess(int which, ApiResponse apiRequest) {
                                dismissProgressDialog();
                                if (isFinishing() || apiRequest == null) {
                                    return;
                                }
                                // Only a status of "0" counts as success; the config is then
                                // stored locally, becoming what the next equality check compares
                                // against, and a broadcast is sent so registered receivers can
                                // refresh.
                                if ("0".equals(apiRequest.getString("status"))) {
                                    AppUtils.saveModuleConfig(SubscriptionManager.this, adapter.getData());
                                    sendBroadcast(new Intent("com.octinn.update_subscribe"));
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                dismissProgressDialog();
                            }

                            @Override
                            public void onStart() {

                            }
                        });
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
            }
        });

    }

    /**
     * Presents the items of one ModuleConfig without copying it, so it reads and writes the same
     * list the activity uploads.
     */
    class SubscriptionAdapter extends RecyclerView.Adapter {
        private ModuleConfig data;

        SubscriptionAdapter(ModuleConfig data) {
            this.data = data;
        }

        public ModuleConfig getData() {
            return data;
        }

        public ArrayList<SubscribeItem> getItems() {
            // Falls back to a fresh empty list that is not attached to data, so nothing done to it
            // is kept.
            return data == null || data.getItems() == null ? new ArrayList<SubscribeItem>() : data.getItems();
        }

        @Override
        public int getItemCount() {
            // Reports zero when there is no config or its item list is empty.
            return data != null && data.getItems().size() > 0 ? data.getItems().size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // All rows use one layout, so every holder is an ItemViewHolder and the cast holds.
            bindHolder((ItemViewHolder) holder, position);
        }

        public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.subcription_item_layout, parent, false);
            ItemViewHolder vh = new ItemViewHolder(v);
            vh.icon = v.findViewById(R.id.icon);
            vh.title = v.findViewById(R.id.title);
            vh.subTitle = v.findViewById(R.id.subTitle);
            vh.toggle = v.findViewById(R.id.toggle);
            vh.sortIcon = v.findViewById(R.id.iv_sort);
            return vh;
        }

        public void bindHolder(final ItemViewHolder holder, int position) {
            // Reads by position from the live list, so after a swap each row shows the item now in
            // its slot.
            SubscribeItem item = data.getItems().get(position);
            holder.title.setText(item.getTitle());
            holder.subTitle.setText(item.getSubTitle());
            Glide.with(SubscriptionManager.this)
                    .load(item.getIconUrl()).placeholder(R.drawable.default_img_square)
                    .centerCrop().into(holder.icon);
            // Status 0 shows the off image and any other value the on image; status -1
            // additionally dims the toggle to 20% opacity and disables it.
            holder.toggle.setImageResource(item.getStatus() == 0 ? R.drawable.icon_toggle_close : R.drawable.icon_toggle_on);
            // A new listener on each bind captures this holder and item, so a recycled holder acts
            // on the item last bound to it.
            holder.toggle.setOnClickListener(new ToggleClickListener(holder, item));

            if (item.getStatus() != -1) {
                holder.toggle.setAlpha(1.0f);
                holder.toggle.setEnabled(true);
            } else {
                holder.toggle.setAlpha(0.2f);
                holder.toggle.setEnabled(false);
            }
            // In edit mode the sort handle replaces the toggle, so status cannot be changed while
            // sorting.
            holder.sortIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.toggle.setVisibility(editMode ? View.GONE : View.VISIBLE);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            TextView subTitle;
            ImageView toggle;
            ImageView sortIcon;

            ItemViewHolder(View itemView) {
                super(itemView);
            }
        }


        /**
         * Flips one item's status and uploads straight away.
         */
        class ToggleClickListener implements View.OnClickListener {
            private ItemViewHolder holder;
            private SubscribeItem item;

            public ToggleClickListener(ItemViewHolder holder, SubscribeItem item) {
                this.holder = holder;
                this.item = item;
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Only 0 and 1 flip; any other status is left as it is, though the image is still
                // redrawn and the upload still sent.
                if (item.getStatus() == 0) {
                    item.setStatus(1);
                } else if (item.getStatus() == 1) {
                    item.setStatus(0);
                }
                ToggleClickListener.this.holder.toggle.setImageResource(item.getStatus() == 0 ? R.drawable.icon_toggle_close : R.drawable.icon_toggle_on);
                // Passes false so the upload is not skipped by the saved-config comparison.
                updateSubscriptions(false);
            }
        }

    }

}
