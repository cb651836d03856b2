/*
 * Starts a self-directed session through SelfDirectedStart, waits for the downloaded bootstrap
 * toggles to land in the app's files directory, then builds ShopActivity and checks whether it
 * started LegalAnnouncementActivity. The announcement is built from that same started intent, so
 * the HTML its WebView loads comes from the extra the shop put in. The OK control is reached by
 * position next to the WebView, and tapping it must finish the announcement.
 */
package com.taltelin.scanbaggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taltelin.scanbaggo.ui.shop.ShopActivity;
import com.taltelin.scanbaggo.ui.shop.wow.views.LegalAnnouncementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * J25: the bootstrap toggles downloaded with a session start carry the Visa message for stores TAL01 and DLN21; the
 * shopping screen of a session just started there shows it in the legal announcement, which OK closes. A store not
 * in the toggle's list shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LegalAnnouncementTest {

    /**
     * Waiting for a non-empty toggles file before building ShopActivity keeps the result from
     * depending on when the download finishes; the returned shop has already run setup.
     */
    private static ShopActivity shopAfterTheToggles(String storeAlias) {
        Intent intent = SelfDirectedStart.tapSelfDirected(SelfDirectedStart.home(storeAlias));
        File toggles = new File(com.taltelin.scanbaggo.core.ScanBagGoApplication.getApplication().getFilesDir(), "toggle_json_string.txt");
        Waits.until("the bootstrap toggles", () -> toggles.length() > 0);
        return Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
    }

    @Test
    public void theVisaMessageIsShownInItsStoresAndOkClosesIt() throws Exception {
        ShopActivity shop = shopAfterTheToggles("TAL01");
        Intent legal = shadowOf(shop).getNextStartedActivity();
        assertEquals(LegalAnnouncementActivity.class.getName(), legal.getComponent().getClassName());
        // Only the heading at the start of the HTML extra is compared, so later wording may change
        // without failing here.
        assertTrue(legal.getStringExtra(LegalAnnouncementActivity.LEGAL_HTML_CONTENT_EXTRA_KEY)
                .startsWith("<h2>Paying with your Visa card</h2>"));

        LegalAnnouncementActivity announcement = Robolectric.buildActivity(LegalAnnouncementActivity.class, legal)
                .setup().get();
        WebView page = announcement.findViewById(R.id.legal_head_effective);
        // The shadow records the last loadData call, so the body text is checked in what the
        // WebView was actually given.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("Visa credit cards can be used"));
        AppStartTest.picture(announcement, "legal-announcement.png");
        ((ViewGroup) page.getParent()).getChildAt(1).performClick();
        assertTrue(announcement.isFinishing());
    }

    @Test
    public void aStoreOutsideTheToggleShowsNoAnnouncement() {
        ShopActivity shop = shopAfterTheToggles("TAL03");
        // getNextStartedActivity returns null on an empty queue, so this proves the shop started
        // no screen at all.
        assertNull(shadowOf(shop).getNextStartedActivity());
    }
}
