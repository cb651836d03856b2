package com.taltelin.scanbaggo.core

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 *  Keeps an activity's content above the soft keyboard: while the keyboard is up, the content view
 *  is shrunk to the part of the window that is still visible, so its bottom (e.g. a footer) stays
 *  on screen; when the keyboard goes away it fills the window again.
 */
object ActivityContentResizer {

    /**
     * Call after setContentView; the activity's content view is followed from then on.
     */
    fun listen(activity: Activity) {
        val content = activity.findViewById<View>(android.R.id.content) as ViewGroup
        val contentView = content.getChildAt(0)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(ContentResizer(contentView))
    }

    private class ContentResizer(private val contentView: View) : ViewTreeObserver.OnGlobalLayoutListener {

        private var previousVisibleHeight = 0

        override fun onGlobalLayout() {
            val visibleFrame = Rect()
            contentView.getWindowVisibleDisplayFrame(visibleFrame)
            val visibleHeight = visibleFrame.bottom - visibleFrame.top
            if (visibleHeight != previousVisibleHeight) {
                val windowHeight = contentView.rootView.height
                // A loss of more than a quarter of the window is taken for the keyboard; smaller
                // ones are system bars.
                val keyboardShown = windowHeight - visibleHeight > windowHeight / 4
                contentView.layoutParams.height =
                    if (keyboardShown) visibleHeight else ViewGroup.LayoutParams.MATCH_PARENT
                contentView.requestLayout()
                previousVisibleHeight = visibleHeight
            }
        }
    }
}
