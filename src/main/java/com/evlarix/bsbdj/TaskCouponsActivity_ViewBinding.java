/*
 * Wires TaskCouponsActivity's @BindView fields to views found under source, and clears them on
 * unbind. Each lookup uses findRequiredViewAsType, which throws when the id is absent or the view
 * has another type, naming the field from its description string. unbind nulls target before the
 * fields, so a second call finds null and throws instead of clearing again.
 */
package com.evlarix.bsbdj;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlarix.bsbdj.view.FontTab;

public class TaskCouponsActivity_ViewBinding implements Unbinder {
    private TaskCouponsActivity target;

    public TaskCouponsActivity_ViewBinding(TaskCouponsActivity target, View source) {
        this.target = target;

        // These assignments write the activity's package-private fields directly, which works
        // because both classes share a package.
        target.backLayout = Utils.findRequiredViewAsType(source, R.id.backLayout, "field 'backLayout'", LinearLayout.class);
        target.fontTab = Utils.findRequiredViewAsType(source, R.id.fontTab, "field 'fontTab'", FontTab.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
        target.tvAvaiable = Utils.findRequiredViewAsType(source, R.id.tv_avaiable, "field 'tvAvaiable'", TextView.class);
        target.tvUsed = Utils.findRequiredViewAsType(source, R.id.tv_used, "field 'tvUsed'", TextView.class);
        target.tvUseless = Utils.findRequiredViewAsType(source, R.id.tv_useless, "field 'tvUseless'", TextView.class);
        target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", LinearLayout.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TaskCouponsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            // Dropping each reference lets the views be collected even while the activity object
            // lives on.
            target.backLayout = null;
            target.fontTab = null;
            target.titleLayout = null;
            target.tvAvaiable = null;
            target.tvUsed = null;
            target.tvUseless = null;
            target.rg = null;
            target.pager = null;
            target.container = null;


        }
    }
}
