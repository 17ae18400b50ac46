/*
 * Fills the two ButterKnife-annotated fields of DokumentWyslijActivity with their views, found in
 * the window's decor view or a given root, and clears them on unbind.
 */
package com.pelsavex;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DokumentWyslijActivity_ViewBinding implements Unbinder {
    private DokumentWyslijActivity target;

    public DokumentWyslijActivity_ViewBinding(DokumentWyslijActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DokumentWyslijActivity_ViewBinding(DokumentWyslijActivity target, View source) {
        this.target = target;

        target.vProgress = Utils.findRequiredView(source, R.id.vProgress, "field 'vProgress'");
        target.tvProgressInfo = Utils.findRequiredViewAsType(source, R.id.tvProgressInfo, "field 'tvProgressInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        DokumentWyslijActivity target = this.target;
        // After one unbind, target is null, so a second call throws instead of clearing fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vProgress = null;
        target.tvProgressInfo = null;
    }
}
