/*
 * Connects the shop activity to its layout. The constructor finds the drawer layout and its list
 * by ID and stores them in the activity's fields; unbind clears both fields and throws if called a
 * second time.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class WoWShopActivity_ViewBinding implements Unbinder {
  private WoWShopActivity target;

  @UiThread
  public WoWShopActivity_ViewBinding(WoWShopActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WoWShopActivity_ViewBinding(WoWShopActivity target, View source) {
    this.target = target;

    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.drawerList = Utils.findRequiredViewAsType(source, R.id.left_drawer, "field 'drawerList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WoWShopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.drawerList = null;
  }
}
