package com.taltelin.scanbaggo.ui.networkconnection;

import android.content.Context;
import android.content.Intent;

import com.taltelin.scanbaggo.ui.shop.helpcontent.HelpMenuActivity;

/**
 * Offline mode, shown when the store's Wi-Fi is missing: the help menu under the "offline" title.
 */
public class OfflineActivity extends HelpMenuActivity {

    public static Intent buildIntent(Context context) {
        return new Intent(context, OfflineActivity.class);
    }
}
