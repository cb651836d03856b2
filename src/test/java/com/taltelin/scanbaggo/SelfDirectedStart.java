package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.WoWChooseShoppingTypeActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The way a shopper gets to the self-directed shopping screen: signs in as shopper@example.com, the in-store Wi-Fi
 * lookup finds the store (ToHome), the home screen offers the shopping types and the shopper taps self-directed
 * shopping.
 */
final class SelfDirectedStart {

    private SelfDirectedStart() {
    }

    /** Signs in as the shopper in the given store and returns the home screen with its shopping options shown. */
    static WoWChooseShoppingTypeActivity home(String storeAlias) {
        Intent next = ToHome.homeIntent("shopper@example.com", "Shop2024!", storeAlias);
        WoWChooseShoppingTypeActivity home = Robolectric.buildActivity(WoWChooseShoppingTypeActivity.class, next)
                .setup().get();
        Waits.until("the shopping options", () -> home.findViewById(R.id.self_guided_button).isShown());
        shadowOf(home).clearNextStartedActivities();   // the first-run tutorial
        return home;
    }

    /** Taps self-directed shopping on the home screen; returns the intent the home screen starts. */
    static Intent tapSelfDirected(WoWChooseShoppingTypeActivity home) {
        home.findViewById(R.id.self_guided_button).performClick();
        Waits.until("the self-directed session", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent shop = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        return shop;
    }

    /** Signs in in the store, starts a self-directed session and opens the shopping screen as the app does. */
    static ShopActivity shop(String storeAlias) {
        Intent intent = tapSelfDirected(home(storeAlias));
        return Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
