/*
 * Binds the RecyclerView field of WoWChooseShoppingListActivity to the view with id
 * wow_choose_shopping_list_rv and clears it on unbind.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class WoWChooseShoppingListActivity_ViewBinding implements Unbinder {
  private WoWChooseShoppingListActivity target;

  @UiThread
  public WoWChooseShoppingListActivity_ViewBinding(WoWChooseShoppingListActivity target) {
    // An activity's views sit under its window decor view, so the search covers the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WoWChooseShoppingListActivity_ViewBinding(WoWChooseShoppingListActivity target,
                                                   View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.wow_choose_shopping_list_rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WoWChooseShoppingListActivity target = this.target;
    // unbind is one-shot: after the first call target is null, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
