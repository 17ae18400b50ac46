/*
 * Assigns the two ButterKnife-bound views of KontrahentActivity from its view tree and clears them
 * again in unbind. The one-argument constructor searches the window's decor view. findRequiredView
 * and findRequiredViewAsType fail if an id is missing or has the wrong type.
 */
package com.pelsavex;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class KontrahentActivity_ViewBinding implements Unbinder {
  private KontrahentActivity target;

  public KontrahentActivity_ViewBinding(KontrahentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public KontrahentActivity_ViewBinding(KontrahentActivity target, View source) {
    this.target = target;

    target.vProgress = Utils.findRequiredView(source, R.id.vProgress, "field 'vProgress'");
    target.tvProgressInfo = Utils.findRequiredViewAsType(source, R.id.tvProgressInfo, "field 'tvProgressInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    KontrahentActivity target = this.target;
    // A second unbind throws, since the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vProgress = null;
    target.tvProgressInfo = null;
  }
}
