/*
 * Looks up the progress view and its TextView in a DokumentActivity layout and stores them in the
 * activity's fields, in the Butterknife Unbinder style; unbind clears them again.
 */
package com.pelsavex;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DokumentActivity_ViewBinding implements Unbinder {
  private DokumentActivity target;

  public DokumentActivity_ViewBinding(DokumentActivity target) {
    // With no explicit root, the window's decor view is searched, so the content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public DokumentActivity_ViewBinding(DokumentActivity target, View source) {
    this.target = target;

    target.vProgress = Utils.findRequiredView(source, R.id.vProgress, "field 'vProgress'");
    target.tvProgressInfo = Utils.findRequiredViewAsType(source, R.id.tvProgressInfo, "field 'tvProgressInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    DokumentActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vProgress = null;
    target.tvProgressInfo = null;
  }
}
