/*
 * Connects the progress views of EwidencjaPracyStartActivity for ButterKnife. The constructors
 * look up vProgress and tvProgressInfo by id, and unbind sets them back to null.
 */
package com.pelsavex;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EwidencjaPracyStartActivity_ViewBinding implements Unbinder {
    private EwidencjaPracyStartActivity target;

    @UiThread
    public EwidencjaPracyStartActivity_ViewBinding(EwidencjaPracyStartActivity target) {
        // Uses the window's decor view as the search root, so the content view must be set before
        // binding, as onCreate does.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EwidencjaPracyStartActivity_ViewBinding(EwidencjaPracyStartActivity target, View source) {
        this.target = target;

        target.vProgress = Utils.findRequiredView(source, R.id.vProgress, "field 'vProgress'");
        target.tvProgressInfo = Utils.findRequiredViewAsType(source, R.id.tvProgressInfo, "field 'tvProgressInfo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EwidencjaPracyStartActivity target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vProgress = null;
        target.tvProgressInfo = null;
    }
}
