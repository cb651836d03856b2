package com.taltelin.scanbaggo.ui.storelocation.views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the store-search screens (state, city, store). It sets the layout the subclass names,
 * so a subclass can bind its views right after super.onCreate.
 */
public abstract class SBGStoreSearchActivity extends AppCompatActivity {

    /**
     * @return the layout of the screen, set as content view in onCreate
     */
    protected abstract int getLayoutResourceId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
    }
}
