/*
 * Connects the receipt done button to SelectedReceiptActivity.next through a debouncing listener,
 * which filters out rapid repeat clicks, and unbind detaches it again. The one-argument
 * constructor searches the window's decor view. findRequiredView throws if the layout has no such
 * button. unbind may run only once; a second call throws IllegalStateException because target is
 * already null.
 */
package com.taltelin.scanbaggo.ui.payment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class SelectedReceiptActivity_ViewBinding implements Unbinder {
	private SelectedReceiptActivity target;

	/**
	 * The button is kept so that unbind can remove its click listener.
	 */
	private View view7f0a009f;

	@UiThread
	public SelectedReceiptActivity_ViewBinding(SelectedReceiptActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public SelectedReceiptActivity_ViewBinding(final SelectedReceiptActivity target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.button_paid_receipt_done, "method 'next'");
		view7f0a009f = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.next(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
		view7f0a009f.setOnClickListener(null);
		view7f0a009f = null;
	}
}
