/*
 * Assigns the three views from WoWPayAtSelfCheckoutActivity's layout to its bound fields and
 * clears them on unbind. Each lookup uses findRequiredViewAsType, which throws if the id is
 * missing or the view has the wrong type. So the layout must hold a FrameLayout, a Button and a
 * TextView with these ids. The one-argument constructor searches the window's decor view.
 */
package com.taltelin.scanbaggo.ui.payment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class WoWPayAtSelfCheckoutActivity_ViewBinding implements Unbinder {
	private WoWPayAtSelfCheckoutActivity target;

	@UiThread
	public WoWPayAtSelfCheckoutActivity_ViewBinding(WoWPayAtSelfCheckoutActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public WoWPayAtSelfCheckoutActivity_ViewBinding(WoWPayAtSelfCheckoutActivity target, View source) {
		this.target = target;

		target.mCartLayout = Utils.findRequiredViewAsType(source, R.id.pay_cart_container, "field 'mCartLayout'", FrameLayout.class);
		target.mScanButton = Utils.findRequiredViewAsType(source, R.id.button_scan, "field 'mScanButton'", Button.class);
		target.mCartQuantity = Utils.findRequiredViewAsType(source, R.id.pay_cart_quantity, "field 'mCartQuantity'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		// A local copy keeps the activity reachable for clearing its fields after this.target is
		// set to null.
		WoWPayAtSelfCheckoutActivity target = this.target;
		// A second unbind call finds target already null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

		// Nulling the fields drops the activity's references to its views.
		target.mCartLayout = null;
		target.mScanButton = null;
		target.mCartQuantity = null;
	}
}
