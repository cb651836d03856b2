/*
 * Builds a dated, store-limited alert from a generic bootstrap toggle. The constructor copies the
 * name and parameters, then reads three parameters into fields: the HTML body, a store list and a
 * show-from time in milliseconds. needToShow checks a store against those fields, and
 * generateIntent packs the HTML into an Intent that opens LegalAnnouncementActivity.
 */
package com.taltelin.scanbaggo.transport.models.bootstrap;

import android.content.Context;
import android.content.Intent;

import com.taltelin.scanbaggo.transport.models.BannerStore;
import com.taltelin.scanbaggo.ui.shop.wow.views.LegalAnnouncementActivity;

public class VisaAlertToggle extends BootstrapToggle {

    /**
     * These defaults apply when a parameter is absent; an empty store list and a zero time keep
     * needToShow false.
     */
    private String htmlContent = "";
    private String storesToShow = "";
    private long timeToShowMillis = 0;

    public VisaAlertToggle(BootstrapToggle toggle) {
        this.toggleParameters = toggle.toggleParameters;
        this.name = toggle.name;

        // Must run after toggleParameters is assigned, since it reads that list.
        processTogleData();
    }

    public boolean needToShow(BannerStore store) {
        if(store != null) {
            long tmp = System.currentTimeMillis();
            // The time must be positive and already reached, and the store alias must occur
            // anywhere within the stores string, because contains does a substring test.
            if (timeToShowMillis > 0 && timeToShowMillis <= tmp && storesToShow.contains(store.getStoreAlias())) {
                return true;
            }
        }
        return false;
    }

    public Intent generateIntent(Context context) {
        Intent intent = new Intent(context, LegalAnnouncementActivity.class);
        intent.putExtra("LEGAL_HTML_CONTENT_EXTRA_KEY", htmlContent);
        return intent;
    }

    /**
     * Keys match case-insensitively, and when a key repeats, the last entry wins.
     */
    private void processTogleData() {
        String ms = "0";
        if(toggleParameters != null && toggleParameters.size() > 0) {
            for (int i = 0; i < toggleParameters.size(); i++) {
                if (toggleParameters.get(i).toggleKey.equalsIgnoreCase("message_html")) {
                    htmlContent = toggleParameters.get(i).toggleValue;
                }
                if (toggleParameters.get(i).toggleKey.equalsIgnoreCase("time_to_show")) {
                    ms = toggleParameters.get(i).toggleValue;
                }
                if (toggleParameters.get(i).toggleKey.equalsIgnoreCase("stores")) {
                    storesToShow = toggleParameters.get(i).toggleValue;
                }

            }
            try {
                // If time_to_show is absent, ms stays "0", so the result is 0; a value that cannot
                // be parsed also leaves 0, which keeps the alert hidden.
                this.timeToShowMillis = Long.parseLong(ms);
            } catch (Exception ne) {
                // noop, requires ms time to calculate need to show or not
            }
        }
    }
}
