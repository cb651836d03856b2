/*
 * Finds the web view, progress overlay and banner logo button in the create/reset screen's layout
 * by id, assigns them to the activity's fields and nulls them again on unbind. Each lookup throws
 * if the view is missing or not of the expected type, naming the field in the message.
 */
package com.taltelin.scanbaggo.ui.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.taltelin.scanbaggo.R;

public class CreateResetAccountActivity_ViewBinding implements Unbinder {
    private CreateResetAccountActivity target;

    @UiThread
    public CreateResetAccountActivity_ViewBinding(CreateResetAccountActivity target) {
        // Takes the decor view as the search root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CreateResetAccountActivity_ViewBinding(CreateResetAccountActivity target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_reset_create, "field 'mWebView'", WebView.class);
        target.mProgressLyt = Utils.findRequiredViewAsType(source, R.id.progress_lyt, "field 'mProgressLyt'", RelativeLayout.class);
        target.mBannerLogo = Utils.findRequiredViewAsType(source, R.id.bannerImage, "field 'mBannerLogo'", FloatingActionButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateResetAccountActivity target = this.target;
        // Guards against a second unbind, since target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to the bound views.
        target.mWebView = null;
        target.mProgressLyt = null;
        target.mBannerLogo = null;
    }
}
