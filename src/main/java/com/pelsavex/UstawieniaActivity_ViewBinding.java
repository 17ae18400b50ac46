/*
 * Fills the activity's progress view and progress text fields from a view tree, and nulls them
 * again on unbind. The one-argument constructor searches the window's decor view, and a missing
 * view makes the lookup throw.
 */
package com.pelsavex;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UstawieniaActivity_ViewBinding implements Unbinder {
  private UstawieniaActivity target;

  public UstawieniaActivity_ViewBinding(UstawieniaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UstawieniaActivity_ViewBinding(UstawieniaActivity target, View source) {
    this.target = target;

    target.vProgress = Utils.findRequiredView(source, R.id.vProgress, "field 'vProgress'");
    target.tvProgressInfo = Utils.findRequiredViewAsType(source, R.id.tvProgressInfo, "field 'tvProgressInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    UstawieniaActivity target = this.target;
    // Unbinding works only once: the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vProgress = null;
    target.tvProgressInfo = null;
  }
}
