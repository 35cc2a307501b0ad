package com.evlarix.bsbdj.fragement;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evlarix.bsbdj.R;

/**
 * Dialog that sits at the bottom of the screen. A subclass gives its layout (getLayoutId) and wires
 * the views in initView; it may change the share of the screen width it takes (getWidthRatio, the
 * whole width by default), the dimming behind it and whether a touch outside closes it.
 */
public abstract class BottomDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(isOutsideCancelable());
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        float ratio = getWidthRatio();
        if (ratio >= 1f) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * ratio);
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = getDimAmount();
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    public abstract int getLayoutId();

    /**
     * Wires the inflated layout; subclasses call through first.
     */
    public void initView(View view) {
    }

    public float getWidthRatio() {
        return 1f;
    }

    public float getDimAmount() {
        return 0.5f;
    }

    public boolean isOutsideCancelable() {
        return true;
    }
}
