package com.taltelin.scanbaggo.util;

import android.content.res.Resources;

import com.taltelin.scanbaggo.core.ScanBagGoApplication;

/**
 * The {@link GUIUtil} provides several utility functions related to
 * the graphical user interface.
 */
public class GUIUtil {

    /**
     * Rounds up, so a nonzero dp never becomes 0 px. For example, 3 dp at density 1.5 gives 4.5,
     * which becomes 5 px. Requires the application instance to exist.
     */
    public static int dpToPx(int dp) {
        Resources resources = ScanBagGoApplication.getApplication().getResources();
        return (int) Math.ceil(dp * resources.getDisplayMetrics().density);
    }

}
