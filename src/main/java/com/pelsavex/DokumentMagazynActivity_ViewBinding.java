/*
 * Fills the progress view and progress TextView fields of a DokumentMagazynActivity from its
 * layout, and nulls them on unbind. This is the same pattern as the binding for DokumentActivity.
 */
package com.pelsavex;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DokumentMagazynActivity_ViewBinding implements Unbinder {
  private DokumentMagazynActivity target;

  public DokumentMagazynActivity_ViewBinding(DokumentMagazynActivity target) {
    // Searches the window's decor view, so setContentView must come first; findRequiredView throws
    // when an id is absent.
    this(target, target.getWindow().getDecorView());
  }

  public DokumentMagazynActivity_ViewBinding(DokumentMagazynActivity target, View source) {
    this.target = target;

    target.vProgress = Utils.findRequiredView(source, R.id.vProgress, "field 'vProgress'");
    target.tvProgressInfo = Utils.findRequiredViewAsType(source, R.id.tvProgressInfo, "field 'tvProgressInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    DokumentMagazynActivity target = this.target;
    // Nulling target makes a repeated unbind fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vProgress = null;
    target.tvProgressInfo = null;
  }
}
