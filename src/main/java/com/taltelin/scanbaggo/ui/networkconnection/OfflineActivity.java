package com.taltelin.scanbaggo.ui.networkconnection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.taltelin.scanbaggo.ui.shop.helpcontent.HelpMenuActivity;

/**
 * Offline mode, shown when the store's Wi-Fi is missing: the help menu under the "offline" title.
 * Leaving it answers RESULT_OK to its caller (LoginActivity, request 1).
 */
public class OfflineActivity extends HelpMenuActivity {

    public static Intent buildIntent(Context context) {
        return new Intent(context, OfflineActivity.class);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
    }
}
