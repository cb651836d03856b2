/*
 * Connects the shopping cart activity to its layout. Seven views, including the drawer, the item
 * list and the header's avatar and totals texts, are found by ID and written into the activity's
 * fields, and unbind nulls the same fields. The header IDs match those in the receipt fragment
 * binding, so both layouts must contain those views.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class WoWShoppingCartActivity_ViewBinding implements Unbinder {
  private WoWShoppingCartActivity target;

  @UiThread
  public WoWShoppingCartActivity_ViewBinding(WoWShoppingCartActivity target) {
    // Searches from the window's decor view, which requires the content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WoWShoppingCartActivity_ViewBinding(WoWShoppingCartActivity target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if its ID is missing or holds a view of
    // another type.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.drawerList = Utils.findRequiredViewAsType(source, R.id.left_drawer, "field 'drawerList'", ListView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvShoppingListItems, "field 'recyclerView'", RecyclerView.class);
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.imgvWowAvatar, "field 'avatarImage'", ImageView.class);
    target.headerCartTotals = Utils.findRequiredViewAsType(source, R.id.tbxWowHeaderCartTotals, "field 'headerCartTotals'", TextView.class);
    target.tbxHeaderEstSaved = Utils.findRequiredViewAsType(source, R.id.tbxWowHeaderEstSaved, "field 'tbxHeaderEstSaved'", TextView.class);
    target.getTbxHeaderEstTotal = Utils.findRequiredViewAsType(source, R.id.tbxWowHeaderEstTotal, "field 'getTbxHeaderEstTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WoWShoppingCartActivity target = this.target;
    // A second unbind throws here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.drawerList = null;
    target.recyclerView = null;
    target.avatarImage = null;
    target.headerCartTotals = null;
    target.tbxHeaderEstSaved = null;
    target.getTbxHeaderEstTotal = null;
  }
}
