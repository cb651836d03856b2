/*
 * Binds and clears the WebView field of LegalAnnouncementActivity. The one-argument constructor
 * searches the activity's window decor view, and unbind nulls the field.
 */
package com.taltelin.scanbaggo.ui.shop.wow.views;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltelin.scanbaggo.R;

public class LegalAnnouncementActivity_ViewBinding implements Unbinder {
  private LegalAnnouncementActivity target;

  @UiThread
  public LegalAnnouncementActivity_ViewBinding(LegalAnnouncementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LegalAnnouncementActivity_ViewBinding(LegalAnnouncementActivity target, View source) {
    this.target = target;

    // Throws if the layout has no legal_head_effective view or it is not a WebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.legal_head_effective, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LegalAnnouncementActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
