/*
 * Shows a dialog for choosing whether an order uses reward points, driven by a ScoreInfo passed
 * under the argument key data. When points are available and nonzero, two options appear: the
 * first turns point use off and the second turns it on. Either choice updates the ScoreInfo,
 * redraws the checkboxes, tells listener if one is set, and dismisses the dialog. Otherwise only a
 * disabled first option and the minimum order amount are shown. The rule texts are filled in both
 * cases, and a missing ScoreInfo shows a toast and closes the dialog.
 */
package com.evlarix.bsbdj.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.ScoreInfo;

public class OrderScoreFragment extends BaseDialogFragment {
    @BindView(R.id.labelOne)
    TextView labelOne;
    @BindView(R.id.cbOne)
    ImageView cbOne;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.labelTwo)
    TextView labelTwo;
    @BindView(R.id.discountValue)
    TextView discountValue;
    @BindView(R.id.cbTwo)
    ImageView cbTwo;
    @BindView(R.id.ruleTv)
    TextView ruleTv;
    @BindView(R.id.dikouTv)
    TextView dikouTv;
    @BindView(R.id.bottomContainer)
    LinearLayout bottomContainer;
    /**
     * Told the new choice only when it actually changes. It may be null, and both call sites check
     * for that.
     */
    OnScoreChangeListener listener;

    public interface OnScoreChangeListener {
        void onScoreChanged(boolean isUse);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.order_score_layout, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        ScoreInfo info = (ScoreInfo) bundle.getSerializable("data");
        if (info != null) {
             // Zero available points counts as unusable, even when the info is marked available.
             boolean  isValid = info.isAvailable() && info.getAvailablePoints() != 0 ;
            if ( isValid) {
                line.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.VISIBLE);
                labelOne.setText("不使用积分");
                labelTwo.setText(String.format("可用%d积分", info.getAvailablePoints()));
                discountValue.setText("-¥" + info.getDiscountAmount());
                bindOptions(info);
            } else {
                line.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.GONE);
                cbOne.setClickable(false);
                cbOne.setFocusable(false);
                // Amounts are cast to int before formatting, because %d accepts only integer
                // types.
                labelOne.setText(String.format("订单金额大于等于%d元可用", (int) info.getMinOrderAmount()));
                cbOne.setBackgroundResource(R.drawable.checkbox_checked_grey);
            }
            ruleTv.setText(String.format("(非特价)商品金额≥%d元，积分≥%d积分", (int) info.getMinOrderAmount(), (int) info.getMinPoints()));
            // The cast binds before the division, so the yuan value is the minimum points divided
            // by 100 in integer arithmetic: 100 points gives 1, and 250 gives 2.
            dikouTv.setText("使用积分数量为" + (int) info.getMinPoints() + "的整数倍，" + (int) info.getMinPoints() + "积分抵扣" + (int) info.getMinPoints() / 100 + "元，积分抵扣金额≤订单金额的" + info.getMaxPercent() + "%");
        } else {
            Toast t = Toast.makeText(getContext(), "参数错误", Toast.LENGTH_SHORT);
            t.show();
            VdsAgent.showToast(t);
            dismiss();
            return;
        }
    }

    /**
     * The checkbox images mirror isScoreUsed: when points are used, the second box is checked and
     * the first unchecked, and the reverse otherwise. This is called again after each change to
     * redraw.
     */
    public void bindOptions(final ScoreInfo scoreInfo) {
        cbOne.setBackgroundResource(scoreInfo.isScoreUsed() ? R.drawable.checkbox_unchecked : R.drawable.checkbox_checked);
        cbTwo.setBackgroundResource(scoreInfo.isScoreUsed() ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
        cbOne.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                 VdsAgent.onClick(this, v);
                // Choosing the no-points option changes the state and notifies only when points
                // were in use; the dialog closes either way.
                if (scoreInfo.isScoreUsed()) {
                    scoreInfo.setScoreUsed(false);
                    bindOptions(scoreInfo);
                    if (listener != null)
                        listener.onScoreChanged(false);
                }
                dismiss();
            }
        });
        cbTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                 VdsAgent.onClick(this, v);
                // Choosing the points option when points are already in use just closes the
                // dialog, without notifying.
                if (scoreInfo.isScoreUsed()) {
                    dismiss();
                    return;
                }

                scoreInfo.setScoreUsed(true);
                bindOptions(scoreInfo);
                if (listener != null)
                    listener.onScoreChanged(true);
                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
