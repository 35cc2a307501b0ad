/*
 * Bottom dialog that lists purchasable services, lets the user pick exactly one and passes that
 * choice to MasterOrderActivity. The list lives in a static field that newInstance fills and
 * clearAndDismiss empties, while src and the profile travel in a Bundle nested under "bundle" in
 * the arguments. Selection is kept as the isSelected flag on each item; binding records the
 * selected item in selectedService, which the buy button checks. After layout the list scrolls so
 * the selected item sits at the top.
 */
package com.evlarix.bsbdj.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.evlarix.bsbdj.MasterOrderActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.ServiceInfo;
import com.evlarix.bsbdj.entity.UserProfile2;

import java.util.ArrayList;
import java.util.List;

public class MasterServiceDialog extends BottomDialog {
    /**
     * Static, so it is shared by every instance; a null list passed to newInstance leaves the
     * previous contents in place.
     */
    private static List<ServiceInfo.ServiceItem> services = new ArrayList<>();
    private ImageView closeView;
    private IRecyclerView serviceList;
    private Button buyButton;
    private UserProfile2 profile;
    private RelativeLayout titleLayout;
    private String src;
    private String orderId;
    private ServiceInfo.ServiceItem selectedService;
    /**
     * Set when the selected item lies below the visible window; the scroll listener then runs
     * scrollToSelected once more when scrolling stops.
     */
    private boolean pendingScroll;
    private int pendingScrollPos;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_master_service;
    }

    private void bindViews(View root) {
        titleLayout = root.findViewById(R.id.ll_forum_dialog_permis_title);
        closeView = root.findViewById(R.id.iv_close_dialog);
        serviceList = root.findViewById(R.id.ircv_service);
        buyButton = root.findViewById(R.id.btn_buy);
    }

    public static MasterServiceDialog newInstance(String src, List<ServiceInfo.ServiceItem> serviceList, UserProfile2 profile) {
        MasterServiceDialog dialog = new MasterServiceDialog();
        if (serviceList != null) {
            services.clear();
            services.addAll(serviceList);
        }
        Bundle b = new Bundle();
        b.putString("src", src);
        if (profile != null) {
            b.putSerializable("profile", profile);
        }

        // initView reads the inner Bundle back from the "bundle" key.
        Bundle d = new Bundle();
        d.putBundle("bundle", b);
        dialog.setArguments(d);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView(View root) {
        super.initView(root);
        Bundle b = getArguments().getBundle("bundle");
        profile = (UserProfile2) b.getSerializable("profile");
        src = b.getString("src");
        // newInstance does not store "orderId", so for dialogs made there this is null and the
        // extra is not added to the intent.
        orderId = b.getString("orderId");
        bindViews(root);
        closeView.setOnClickListener(v -> {
            clearAndDismiss();
        });
        buyButton.setOnClickListener(v -> {
            // selectedService is the last selected item seen by onBindViewHolder; the isSelected
            // check also rejects it if its flag has since been cleared.
            if (selectedService == null || !selectedService.isSelected()) {
                Toast.makeText(getContext(), "请选择服务项目", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(getContext(), MasterOrderActivity.class);
            intent.putExtra("r", src);
            if (selectedService != null) {
                intent.putExtra("serviceItem", selectedService);
            }
            if (profile != null) {
                intent.putExtra("profileEntity", profile);
            }
            if (orderId != null) {
                intent.putExtra("orderId", orderId);
            }
            // Request code 1; the dialog dismisses right after starting the activity and empties
            // the shared list.
            startActivityForResult(intent, 1);
            clearAndDismiss();
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        serviceList.setLayoutManager(layoutManager);
        serviceList.setIAdapter(new ServiceAdapter());
        serviceList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pendingScroll = false;
                    scrollToSelected(recyclerView);
                }
            }
        });
        // This is posted so that it runs after the list has laid out its child views.
        serviceList.post(() -> scrollToSelected((RecyclerView) serviceList));

    }

    /**
     * selectedPos ends as the last selected index, or 0 when none is selected. Above the visible
     * window it scrolls straight there; inside it, it scrolls by the item's top offset so the item
     * reaches the top; below it, smoothScrollToPosition only brings the item to the bottom edge,
     * so pendingScroll asks for a second pass. Example: with items 0 to 4 visible and 7 selected,
     * the first pass scrolls until 7 shows, and the idle callback then finds it inside the window
     * and moves it to the top.
     */
    private void scrollToSelected(RecyclerView recyclerView) {
        int selectedPos = 0;
        if (services != null) {
            for (int i = 0; i < services.size(); i++) {
                if (services.get(i).isSelected()) {
                    selectedPos = i;
                }
            }
        }
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (selectedPos < firstItem) {
            // 如果位置在可视窗口之前，直接跳转
            recyclerView.smoothScrollToPosition(selectedPos);
        } else if (selectedPos <= lastItem) {
            // 如果位置已经可见, 移动可见位置到顶部
            int movePos = selectedPos - firstItem;
            // movePos is the child index of the selected item; for example, selected 3 with first
            // visible 1 gives child 2, and the bounds check keeps getChildAt from being asked for
            // a child that is not there.
            if (movePos >= 0 && movePos < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePos).getTop();
                // 移动到最顶端
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 跳到可见位置
            recyclerView.smoothScrollToPosition(selectedPos);
            pendingScrollPos = selectedPos;
            pendingScroll = true;
        }
    }


    /**
     * Empties the shared list before dismissing, so a later newInstance that receives null starts
     * from an empty list.
     */
    private void clearAndDismiss() {
        services.clear();
        dismiss();
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView priceView;
        private ImageView checkView;

        private void bindViews(View root) {
            // The name and price views use ids from the uikit R class, while the check image uses
            // this app's R.
            nameView = root.findViewById(com.netease.nim.uikit.R.id.tv_name);
            priceView = root.findViewById(com.netease.nim.uikit.R.id.tv_price);
            checkView = root.findViewById(R.id.cb_service);
        }

        public ServiceViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }
    }

    private class ServiceAdapter extends RecyclerView.Adapter<ServiceViewHolder> {

        @Override
        public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(getContext(), R.layout.item_master_service_layout, null);
            return new ServiceViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ServiceViewHolder holder, int position) {
            if (!TextUtils.isEmpty(services.get(position).getName())) {
                holder.nameView.setText(services.get(position).getName());
            }
            // Prices are stored in hundredths: 1990 is shown as 19.9💎/次.
            float price = services.get(position).getPrice() / 100.0F;
            holder.priceView.setText(price + "💎/次");
            if (services.get(position).isSelected()) {
                holder.checkView.setImageResource(R.drawable.icon_choose_enable);
                // Recording the item here is what lets the buy button know the current choice
                // after a tap rebinds the list.
                selectedService = services.get(position);
            } else {
                holder.checkView.setImageResource(R.drawable.checkbox_unchecked);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every flag and sets only the tapped one, which keeps a single
                    // selection; notifyDataSetChanged rebinds all rows so the icons and
                    // selectedService follow the change.
                    for (int i = 0; i < services.size(); i++) {
                        services.get(i).setSelected(false);
                    }
                    services.get(position).setSelected(true);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return services.size();
        }
    }
}
