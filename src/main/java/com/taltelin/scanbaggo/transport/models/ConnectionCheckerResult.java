/*
 * A mutable report that ConnectionChecker fills through public fields: network type and status,
 * the LAN and ISP check outcomes, signal strengths, store and endpoint text, and a timestamp taken
 * at construction. allGood decides whether the report is logged. toString renders a pipe-separated
 * summary.
 */
package com.taltelin.scanbaggo.transport.models;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConnectionCheckerResult {

    public String networkStatus = "";
    public boolean networkUnknown = false;

    public boolean usingWifi = false;
    public boolean usingCell = false;

    public boolean internalIssue = false;
    public boolean ispIssue = false;

    public String storeInfo = "Not Available";
    public String endpoint = "Not Available";
    public String wifiSignalStrength = "NA";
    public String cellSignalStrength = "NA";

    public String timeStamp;

    public ConnectionCheckerResult() {
        // HH is the 24-hour field, so 14:05:00 prints as 14:05:00.
        timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
    }

    public boolean allGood() {

        // Signal strengths and the network type do not affect the result. A found network with
        // both checks passing is all good even when it is neither Wi-Fi nor mobile.
        return !internalIssue && !ispIssue && !networkUnknown;
    }

    @Override
    public String toString() {

        // For example, Wi-Fi with a failed lookup, a successful ping and endpoint E gives
        // "Android|WiFi=Y|Cell=N|Status=Active|Internal=Y|ISP=N|Endpoint=E". storeInfo, the signal
        // strengths and the timestamp are left out.
        String toStringValue = "Android";

        // WiFi/Cell
        if (usingWifi) {
            toStringValue += "|WiFi=" + "Y";
        }
        else {
            toStringValue += "|WiFi=" + "N";
        }

        if (usingCell) {
            toStringValue += "|Cell=" + "Y";
        }
        else {
            toStringValue += "|Cell=" + "N";
        }

        // Network Status
        toStringValue += "|Status=" + networkStatus;

        // Internal Issue or LAN
        if (internalIssue) {
            toStringValue += "|Internal=" + "Y";
        }
        else {
            toStringValue += "|Internal=" + "N";
        }

        if (ispIssue) {
            toStringValue += "|ISP=" + "Y";
        }
        else {
            toStringValue += "|ISP=" + "N";
        }

        // Endpoint
        toStringValue += "|Endpoint=" + endpoint;

        return toStringValue;
    }
}
