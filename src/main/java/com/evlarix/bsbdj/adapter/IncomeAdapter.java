/*
 * Lists income records in a RecyclerView, one row per IncomeEntity, showing type, amount, status,
 * date, a category tag, an icon and an optional link. Records pile up through addIncomes, which
 * redraws the whole list. clearIncomes empties the list without notifying, so the view changes
 * only on the next addIncomes. getIncomes hands out the backing list itself, and changes made
 * through it skip notification too.
 */
package com.evlarix.bsbdj.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.IncomeEntity;
import com.evlarix.bsbdj.utils.AppUtils;

import java.util.ArrayList;

public class IncomeAdapter extends RecyclerView.Adapter {
    private ArrayList<IncomeEntity> incomes = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;

    public IncomeAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Appends rather than replaces; call clearIncomes first to start a fresh list.
     */
    public void addIncomes(ArrayList<IncomeEntity> incomes) {
        this.incomes.addAll(incomes);
        notifyDataSetChanged();
    }

    public ArrayList<IncomeEntity> getIncomes() {
        return incomes;
    }

    public void clearIncomes() {
        this.incomes.clear();
    }

    public IncomeViewHolder createHolder(ViewGroup parent, int viewType) {
        IncomeViewHolder holder = new IncomeViewHolder(inflater.inflate(R.layout.item_master_income, null));
        return holder;
    }

    /**
     * Fills one row from its record. Optional fields such as status, date, icon and link are each
     * checked before use.
     */
    public void bindHolder(IncomeViewHolder holder, int position) {
        IncomeEntity dto = incomes.get(position);
        if (dto == null) {
            return;
        }
        holder.typeText.setText(dto.getType());
        // The amount is divided by 100 as a double before formatting, so 1250 gives 12.5 instead
        // of the 12 that integer division would give.
        String amount = AppUtils.formatOptionalDecimals((double) dto.getAmount() / (double) 100);
        holder.amountText.setText(amount);
        if (dto.getStatus() != null) {
            holder.statusText.setText(dto.getStatus());
            // An empty status string gets the grey text colour.
            if (dto.getStatus().equals("")) {
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.grey_main));
            }
        }
        if (dto.getDate() != null) {
            holder.dateText.setText(dto.getDate());
        }
        // Builds the tag text from its parts: category "Food" with detail "Tip" gives "Food:Tip",
        // category alone gives "Food", and detail alone gives ":Tip".
        String tags = "";
        if (!TextUtils.isEmpty(dto.getCategory())) {
            tags += dto.getCategory();
        }
        if (!TextUtils.isEmpty(dto.getDetail())) {
            tags += ":" + dto.getDetail();
        }
        // The left and right tag views frame the category text and are hidden together when there
        // is no tag at all.
        if (!TextUtils.isEmpty(tags)) {
            holder.leftTagText.setVisibility(View.VISIBLE);
            holder.rightTagText.setVisibility(View.VISIBLE);
            holder.categoryText.setText(tags);
        } else {
            holder.leftTagText.setVisibility(View.GONE);
            holder.rightTagText.setVisibility(View.GONE);
        }
        if (dto.getIcon() != null) {
            Glide.with(activity).load(dto.getIcon()).centerCrop().into(holder.avatar);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this, arg0);
                // The link is checked when the row is tapped, and a row without a link does
                // nothing.
                if (!TextUtils.isEmpty(dto.getLink())) {
                    AppUtils.openUrl(activity, dto.getLink());
                }
            }
        });
        // The last row hides its divider. addIncomes redraws every row, so the row that was last
        // before an append gets its divider back.
        if (position == getItemCount() - 1) {
            holder.lineDivider.setVisibility(View.GONE);
        } else {
            holder.lineDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return incomes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((IncomeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    class IncomeViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView typeText;
        private TextView categoryText;
        private TextView dateText;
        private TextView amountText;
        private TextView statusText;
        private ImageView lineDivider;
        private TextView leftTagText;
        private TextView rightTagText;

        public IncomeViewHolder(View containerView) {
            super(containerView);
            avatar = (ImageView) containerView.findViewById(R.id.civ_head);
            typeText = (TextView) containerView.findViewById(R.id.tv_type);
            categoryText = (TextView) containerView.findViewById(R.id.tv_cat);
            dateText = (TextView) containerView.findViewById(R.id.tv_date);
            amountText = (TextView) containerView.findViewById(R.id.tv_pay_amount);
            statusText = (TextView) containerView.findViewById(R.id.tv_status);
            lineDivider = (ImageView) containerView.findViewById(R.id.iv_line);
            leftTagText = (TextView) containerView.findViewById(R.id.tv_cat_left);
            rightTagText = (TextView) containerView.findViewById(R.id.tv_cat_right);
        }
    }
}
