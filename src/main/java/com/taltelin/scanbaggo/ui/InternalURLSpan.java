package com.taltelin.scanbaggo.ui;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span that forwards clicks to a listener instead of opening a URL.
 */
public class InternalURLSpan extends ClickableSpan {

    View.OnClickListener mListener;

    public InternalURLSpan(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        // Clicks go to the listener given at construction. A null listener fails here on click,
        // not when the span is built.
        mListener.onClick(widget);
    }

}
