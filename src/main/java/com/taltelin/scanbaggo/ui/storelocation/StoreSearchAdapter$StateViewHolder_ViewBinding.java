/*
 * Wires a state row's view to its StoreSearchAdapter.StateViewHolder: the constructor looks up the
 * required state-name TextView and stores it in the holder, and unbind drops that reference and
 * the holder.
 */
package com.taltelin.scanbaggo.ui.storelocation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class StoreSearchAdapter$StateViewHolder_ViewBinding implements Unbinder {
  private StoreSearchAdapter.StateViewHolder target;

  @UiThread
  public StoreSearchAdapter$StateViewHolder_ViewBinding(StoreSearchAdapter.StateViewHolder target, View source) {
    this.target = target;

    target.stateName = Utils.findRequiredViewAsType(source, R.id.state_name, "field 'stateName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreSearchAdapter.StateViewHolder target = this.target;
    // Clearing target comes before the fields, so a second unbind finds it already null and throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateName = null;
  }
}
