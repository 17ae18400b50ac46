/*
 * Connects the two ButterKnife-annotated fields of ZmienHasloActivity to views found in the given
 * source view, and clears them on unbind. Each binding instance can be unbound once; a second
 * unbind throws IllegalStateException.
 */
package com.pelsavex;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ZmienHasloActivity_ViewBinding implements Unbinder {
	private ZmienHasloActivity target;

	public ZmienHasloActivity_ViewBinding(ZmienHasloActivity target) {
		// Without an explicit source view, views are looked up in the window's decor view.
		this(target, target.getWindow().getDecorView());
	}

	public ZmienHasloActivity_ViewBinding(ZmienHasloActivity target, View source) {
		this.target = target;

		target.vProgress = Utils.findRequiredView(source, R.id.vProgress, "field 'vProgress'");
		target.tvProgressInfo = Utils.findRequiredViewAsType(source, R.id.tvProgressInfo, "field 'tvProgressInfo'", TextView.class);
	}

	@Override
	public void unbind() {
		ZmienHasloActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.vProgress = null;
		target.tvProgressInfo = null;
	}
}
