/*
 * Lists ConsultOrder entries for one order-status tab and wires each row's actions. The
 * orderStatus string given at construction picks a branch in bindStatusView: "asking", "finish",
 * or any other value, whose branch then switches on the order's numeric status. Orders arrive
 * through appendOrders, and recent IM contacts through setRecentContacts, which getUnreadCount
 * scans to show a red dot for the order's accid. A row click opens the order's chat, a long press
 * asks for confirmation before passing the order id to OnDeleteOrderListener, and action texts
 * open the order's URL when it is non-empty.
 */
package com.evlarix.bsbdj.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.evlarix.bsbdj.CenterAskOtherActivity;
import com.evlarix.bsbdj.IMChatActivity;
import com.evlarix.bsbdj.MasterDivinationDetailActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.ConsultOrder;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;
import com.evlarix.bsbdj.view.RoundTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyAskAdapter extends RecyclerView.Adapter {
    /**
     * Starts as an empty list so getItemCount works before any data arrives.
     */
    private List<ConsultOrder> orders = new ArrayList<>();
    private List<RecentContact> recentContacts = new ArrayList<>();
    private Activity activity;
    /**
     * Must be non-null: bindStatusView switches on it and bindContactInfo calls equals on it, and
     * both throw on null.
     */
    private String orderStatus;
    private OnDeleteOrderListener deleteListener;

    public MyAskAdapter(Activity activity, String orderStatus) {
        this.orders.clear();
        this.activity = activity;
        this.orderStatus = orderStatus;
    }

    /**
     * Nothing is notified here, so the old rows stay on screen until the next appendOrders or
     * setRecentContacts redraws. Calling clearAll and then appendOrders with a new page gives one
     * redraw.
     */
    public void clearAll() {
        if (orders == null) {
            orders = new ArrayList<>();
        }
        orders.clear();
        if (recentContacts != null) {
            recentContacts.clear();
        }
    }

    /**
     * Appends keep earlier pages, so two calls with 10 orders each give 20 rows. A null list
     * throws from addAll.
     */
    public void appendOrders(List<ConsultOrder> orderList) {
        if (orders == null) {
            orders = new ArrayList<>();
        }
        orders.addAll(orderList);
        notifyDataSetChanged();
    }

    /**
     * Replaces the unread data and redraws so each bound row re-reads its red-dot state through
     * getUnreadCount.
     */
    public void setRecentContacts(List<RecentContact> contacts) {
        recentContacts.clear();
        recentContacts.addAll(contacts);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MyAskViewHolder) holder, position);
    }

    public MyAskViewHolder inflateViewHolder(ViewGroup parent,int i)  {
        View currentView = LayoutInflater.from(activity).inflate(R.layout.item_center_myask_layout, parent, false);
        MyAskViewHolder holder = new MyAskViewHolder(currentView);
        return holder;
    }

    public void bindViewHolder(MyAskViewHolder holder,int position ) {
        // A null entry skips everything below, including the reset of action views and listeners.
        ConsultOrder order = orders.get(position);
        if (order != null) {
            // All four action texts are hidden first, and bindStatusView then shows only the ones
            // that fit this order, so a recycled holder never shows another order's buttons.
            hideActionViews(holder);
            // Without a master, the avatar, name, date, order id and red dot are not rebound for
            // this row.
            if (orders.get(position).getMaster() != null) {
                bindContactInfo(holder, position);
            }
            // Both listeners capture this bind's position, and notifyDataSetChanged renews them
            // with the current positions.
            holder.itemView.setOnClickListener(v -> onContentClick(holder, position, v));
            // 长按删除
            holder.itemView.setOnLongClickListener(v -> onContentLongClick(position, v));
            bindStatusView(holder, position);
        }
    }

    private void onContentClick(MyAskViewHolder holder, int position, View v) {
        VdsAgent.lambdaOnClick(v);
        // The dot is hidden immediately; it is only recalculated from recent contacts on a later
        // bind.
        holder.redDot.setVisibility(View.GONE);
        ConsultOrder o = orders.get(position);
        // The order id is sent to the chat screen as a string alongside the order's accid.
        IMChatActivity.openChatForOrder(activity, o.getAccid(), String.valueOf(o.getOrderId()));
    }

    private boolean onContentLongClick(int position, View v) {
        // The value passed to the callback is not used by onDeleteOrder, so any call of it
        // requests deletion of this position's order.
        DialogUtils.showConfirmDialog(activity, "", "", "",
                which -> onDeleteOrder(position, which), "", null);
        // Returning true consumes the long press so the row's normal click does not also fire.
        return true;
    }

    private void onDeleteOrder(int position, int item) {
        requestDeleteOrder(position);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    // 请求删除订单
    private void requestDeleteOrder(int position) {
        // The position was captured at bind time, and the list may have shrunk since, for example
        // after clearAll; only the upper bound is checked.
        if (position < orders.size()) {
            ConsultOrder order = orders.get(position);
            if (order != null) {
                int id = order.getOrderId();
                if (deleteListener != null) {
                    // The adapter does not remove the row itself. Updating the list, for example
                    // with clearAll and appendOrders, is left to the listener's owner.
                    deleteListener.deleteOrder(id);
                }
            }
        }
    }

    private void bindStatusView(MyAskViewHolder holder, int position) {

        // Switching on a String throws NullPointerException when orderStatus is null.
        switch (orderStatus) {
            case "asking":
                holder.answerText.setVisibility(View.VISIBLE);
                holder.answerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (TextUtils.isEmpty(orders.get(position).getUrl())) {

                        } else {
                            // The red dot is hidden only when a URL was actually opened.
                            AppUtils.openUrl(activity, orders.get(position).getUrl());
                            holder.redDot.setVisibility(View.GONE);
                        }

                    }
                });
                // Index 0 picks white from the colour table in bindRatingView.
                bindRatingView(orders.get(position), 0, holder);
                if (!TextUtils.isEmpty(orders.get(position).getTitle())) {
                    holder.typeText.setText(orders.get(position).getTitle());
                }
                holder.priceText.setVisibility(View.VISIBLE);
                // The price is stored in hundredths, and double division plus concatenation
                // formats it: 1990 shows "19.9", 2000 shows "20.0".
                holder.priceText.setText(orders.get(position).getPrice() / 100.0 + "");
                break;
            case "finish":
                // On the "finish" tab, status 4 shows checkMarkText and status 3 shows
                // waitMarkText, each opening the URL. Any other status leaves both hidden from
                // hideActionViews.
                if (orders.get(position).getStatus() == 4) {
                    holder.checkMarkText.setVisibility(View.VISIBLE);
                    holder.waitMarkText.setVisibility(View.GONE);
                    setCallClickListener(holder.checkMarkText, position);
                } else if (orders.get(position).getStatus() == 3) {
                    holder.checkMarkText.setVisibility(View.GONE);
                    holder.waitMarkText.setVisibility(View.VISIBLE);
                    setCallClickListener(holder.waitMarkText, position);
                }
                if (!TextUtils.isEmpty(orders.get(position).getTitle())) {
                    holder.typeText.setText(orders.get(position).getTitle());
                }
                holder.priceText.setVisibility(View.VISIBLE);
                holder.priceText.setText(orders.get(position).getPrice() / 100.0 + "");
                break;
            default:

                // In the default tab the title overwrites the nickname that bindContactInfo put in
                // nameText moments earlier, because that call runs before bindStatusView.
                if (!TextUtils.isEmpty(orders.get(position).getTitle())) {
                    holder.nameText.setText(orders.get(position).getTitle());
                    // Float division appends the price to the title, so title "X" with price 1250
                    // becomes "X12.5" before ChineseConverter.convert; a price of 0 or less leaves
                    // the title alone.
                    if (orders.get(position).getPrice() > 0) {
                        float price = orders.get(position).getPrice() / 100.0f;
                        String allPrice = holder.nameText.getText().toString() + price + "";
                        holder.nameText.setText(ChineseConverter.convert(allPrice));
                    }
                }
                if (orders.get(position).getMaster() != null) {
                    if (!TextUtils.isEmpty(orders.get(position).getMaster().getNickname())) {
                        // Here typeText carries the master's nickname, whereas the other two tabs
                        // put the order title in it.
                        holder.typeText.setText(orders.get(position).getMaster().getNickname());
                    }
                }
                // Status 0 shows answerText with a red timer, 1 shows answerText only, 2 shows
                // answerText with a white timer, 3 shows checkMarkText and 4 shows historyText.
                // Any other status shows no action.
                switch (orders.get(position).getStatus()) {
                    case 0:
                        holder.answerText.setVisibility(View.VISIBLE);
                        holder.answerText.setText("");
                        setCallClickListener(holder.answerText, position);

                        bindRatingView(orders.get(position), 2, holder);
                        break;
                    case 1:
                        holder.answerText.setVisibility(View.VISIBLE);
                        holder.answerText.setText("");
                        holder.answerText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (TextUtils.isEmpty(orders.get(position).getUrl())) {

                                } else {
                                    AppUtils.openUrl(activity, orders.get(position).getUrl());
                                }

                            }
                        });

                        break;
                    case 2:
                        holder.answerText.setVisibility(View.VISIBLE);
                        holder.answerText.setText("");
                        holder.answerText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (TextUtils.isEmpty(orders.get(position).getUrl())) {
                                } else {
                                    AppUtils.openUrl(activity, orders.get(position).getUrl());
                                }
                            }
                        });

                        bindRatingView(orders.get(position), 1, holder);
                        break;
                    case 3:
                        holder.checkMarkText.setVisibility(View.VISIBLE);
                        holder.checkMarkText.setText("");
                        holder.checkMarkText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (TextUtils.isEmpty(orders.get(position).getUrl())) {

                                } else {
                                    AppUtils.openUrl(activity, orders.get(position).getUrl());
                                }
                            }
                        });

                        break;
                    case 4:
                        holder.historyText.setVisibility(View.VISIBLE);
                        setCallClickListener(holder.historyText, position);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    private void hideActionViews(MyAskViewHolder holder) {
        holder.answerText.setVisibility(View.GONE);
        holder.checkMarkText.setVisibility(View.GONE);
        holder.historyText.setVisibility(View.GONE);
        holder.waitMarkText.setVisibility(View.GONE);
    }

    private void bindRatingView(ConsultOrder order, int color, MyAskViewHolder holder) {
        // Indexes 0 and 1 are white and 2 is red; any other color argument throws
        // ArrayIndexOutOfBoundsException.
        int[] mColor = new int[]{activity.getResources().getColor(R.color.white),
                activity.getResources().getColor(R.color.white),
                activity.getResources().getColor(R.color.red)};

        // Clearing first keeps repeated binds of a recycled holder from stacking timers in the
        // layout.
        holder.timerLayout.removeAllViews();
        RoundTextView colorTrackTextView = new RoundTextView(activity);
        View textView = colorTrackTextView.getView();
        holder.timerLayout.addView(textView);
        colorTrackTextView.setFillColor(activity.getResources().getColor(R.color.transparent));
        colorTrackTextView.setStrokeColor(activity.getResources().getColor(R.color.transparent));
        colorTrackTextView.setTextColor(mColor[color]);
        colorTrackTextView.setSeparatorColor(mColor[color]);
        // The countdown gets 14 dip converted to pixels, while the label added below uses 14 sp
        // through TypedValue.
        colorTrackTextView.setTextSize(AppUtils.dipToPx(activity, 14.0f));
        colorTrackTextView.setOnActionListener(new RoundTextView.OnActionListener() {
            @Override
            public void onAction() {
                // When the countdown fires its action, a CenterAskOtherActivity host reloads its
                // data; any other host ignores it.
                if (activity instanceof CenterAskOtherActivity) {
                    CenterAskOtherActivity c = (CenterAskOtherActivity) activity;
                    c.refreshData();
                }
            }
        });

        long diff = order.getLeftTime();
        colorTrackTextView.start(diff);

        TextView textColor = new TextView(activity);
        textColor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        textColor.setTextColor(mColor[color]);
        textColor.setText("");
        holder.timerLayout.addView(textColor);

        // Only a left time of exactly 0 hides the timer; any other value, negative included, shows
        // it. This overrides the GONE set earlier in bindContactInfo, because this runs after it.
        if (diff == 0) {
            holder.timerLayout.setVisibility(View.GONE);
        } else {

            holder.timerLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Several branches share this handler: it opens the order's URL when one is present and does
     * nothing otherwise, using the position captured at bind time.
     */
    private void setCallClickListener(View view, final int position) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (TextUtils.isEmpty(orders.get(position).getUrl())) {

                } else {
                    AppUtils.openUrl(activity, orders.get(position).getUrl());
                }
            }
        });
    }

    private void bindContactInfo(MyAskViewHolder holder, final int position) {

        // The avatar opens the master's detail screen only on tabs other than "finish" and
        // "asking".
        if (!(orderStatus.equals("finish")) && !(orderStatus.equals("asking"))) {
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent d = new Intent(activity, MasterDivinationDetailActivity.class);
                    // The master's uid is passed as a string extra named "uid".
                    d.putExtra("uid", orders.get(position).getMaster().getUid() + "");
                    activity.startActivity(d);
                }
            });
        }
        if (!TextUtils.isEmpty(orders.get(position).getMaster().getAvatar())) {
            Glide.with(activity).load(orders.get(position).getMaster().getAvatar()).dontAnimate().centerCrop().into(holder.avatarImage);
        }
        if (!TextUtils.isEmpty(orders.get(position).getMaster().getNickname())) {
            holder.nameText.setText(orders.get(position).getMaster().getNickname());
        }

        if (!TextUtils.isEmpty(orders.get(position).getDate())) {
            holder.dateText.setText(orders.get(position).getDate());
        }
        holder.orderIdText.setText(orders.get(position).getOrderId() + "");
        // The timer starts hidden here, and bindRatingView, which bindStatusView may call
        // afterwards, decides whether it shows.
        holder.timerLayout.setVisibility(View.GONE);
        holder.redDot.setVisibility(getUnreadCount(orders.get(position).getAccid()) > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the unread count of the first recent contact whose contact id equals accid, or 0
     * when there are no recent contacts, accid is null or empty, or nothing matches. For example,
     * accid "a1" matching a contact with 3 unread returns 3, which shows the red dot.
     */
    private int getUnreadCount(String accid) {

        if (recentContacts.size() == 0 || TextUtils.isEmpty(accid)) {
            return 0;
        }
        int count = 0;
        for (RecentContact contact : recentContacts) {
            if (accid.equals(contact.getContactId())) {
                count = contact.getUnreadCount();
                break;
            }
        }
        return count;
    }

    public void setDeleteListener(OnDeleteOrderListener listener) {
        this.deleteListener = listener;
    }

    public interface OnDeleteOrderListener {
        void deleteOrder(int orderid);
    }

    /**
     * Looks up all of the row's views once per holder, so binds only set values.
     */
    public class MyAskViewHolder extends RecyclerView.ViewHolder {
        private TextView orderIdText;
        private CircleImageView avatarImage;
        private TextView nameText;
        private TextView typeText;
        private TextView priceText;
        private TextView dateText;
        private TextView checkMarkText;
        private TextView historyText;
        private TextView answerText;
        private TextView waitMarkText;
        private LinearLayout timerLayout;
        private View redDot;

        public MyAskViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }
        private void bindViews(View rootView){
            orderIdText = (TextView) rootView.findViewById(R.id.tv_order_id);
            avatarImage = (CircleImageView) rootView.findViewById(R.id.civ_head);
            redDot = rootView.findViewById(R.id.view_red_dot);
            // The tv_name and tv_price ids come from the com.netease.nim.uikit R class, so
            // item_center_myask_layout must use those library ids for these two views.
            nameText = (TextView) rootView.findViewById(com.netease.nim.uikit.R.id.tv_name);
            typeText = (TextView) rootView.findViewById(R.id.tv_type);
            priceText = (TextView) rootView.findViewById(com.netease.nim.uikit.R.id.tv_price);
            dateText = (TextView) rootView.findViewById(R.id.tv_date);
            checkMarkText = (TextView) rootView.findViewById(R.id.tv_check_mark);
            historyText = (TextView) rootView.findViewById(R.id.tv_history);
            answerText = (TextView) rootView.findViewById(R.id.tv_answer);
            waitMarkText = (TextView) rootView.findViewById(R.id.tv_wait_mark);
            timerLayout = (LinearLayout) rootView.findViewById(R.id.ll_timer);
        }

    }

}
