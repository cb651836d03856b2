/*
 * Diagnoses the device's network path and sends a report to Logger.log only when a check fails.
 * checkConnection stores the context and a fresh ConnectionCheckerResult in fields, and the
 * private steps then fill that shared result in a fixed order. The first step reads the network
 * type and status. On Wi-Fi, the next steps do a name lookup of a fixed host and read the Wi-Fi
 * RSSI; on mobile, they set the cell value. The last step runs a single ping. The private methods
 * rely on both fields being set first, and the ping blocks the calling thread.
 */
package com.taltelin.scanbaggo.transport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.taltelin.scanbaggo.core.Logger;
import com.taltelin.scanbaggo.transport.models.ConnectionCheckerResult;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Objects;

public class ConnectionChecker {

    private Context context;
    private ConnectionCheckerResult result;

    public void checkConnection(final Context context, final String endpoint, final String storeInfo) {

        // The context is stored before the null check, so a null context returns without building
        // or logging a result.
        this.context = context;
        if (context == null)
            return;

        // A new result on each call, so no flags carry over from a previous call.
        result = new ConnectionCheckerResult();
        result.endpoint = endpoint;
        result.storeInfo = storeInfo;

        // Must run first, because the usingWifi and usingCell flags it sets choose the branch
        // below. With no active network, both flags stay false and only the WAN check runs.
        checkNetworkTypeAndStatus();
        if (result.usingWifi) {
            // The LAN check runs only on Wi-Fi, so on mobile data internalIssue stays false.
            checkLan("api-ce.retailer.example");
            result.wifiSignalStrength = getWiFiSignalStrength();
        }
        else if (result.usingCell) {
            result.cellSignalStrength = getCellSignalStrength();
        }

        // Runs for every network type, including when no active network was found.
        checkWan();

        if (!result.allGood()) {
            Logger.log(result, context);
        }
    }

    private void checkNetworkTypeAndStatus() {
        // requireNonNull throws NullPointerException at once if the service is missing.
        ConnectivityManager connectivityManager = (ConnectivityManager)Objects.requireNonNull(context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetworkInfo != null) {
            // A network that is neither connected nor connecting leaves networkStatus at its empty
            // default.
            if (activeNetworkInfo.isConnectedOrConnecting()) {
                result.networkStatus = "Active";
            }

            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                result.usingWifi = true;
            }

            // Mobile is counted only when not on Wi-Fi. Other types leave both flags false while
            // networkUnknown also stays false.
            if (!result.usingWifi) {
                result.usingCell = activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
            }
        } else {
            result.networkUnknown = true;
            result.networkStatus = "NA";
        }
    }

    private void checkLan(String domainNameIP) {

        boolean reachable = false;

        try {
            // Success only means the name resolved; no connection is opened. Any exception counts
            // as unreachable, which sets internalIssue to true.
            InetAddress address = InetAddress.getByName(domainNameIP);
            if (address != null)
                reachable = true;
        } catch (Exception e) {
            // do nothing
        }

        result.internalIssue = !reachable;
    }

    private void checkWan() {
        result.ispIssue = !isPingGoogleDNSSuccessful();
    }

    private boolean isPingGoogleDNSSuccessful() {

        boolean successful;
        Runtime runtime = Runtime.getRuntime();
        Process pingProcess = null;

        try {
            // Sends one echo request; an exit value of 0 means a reply came back. waitFor blocks
            // until the process ends.
            pingProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
            int val = pingProcess.waitFor();
            successful = (val == 0);

        } catch (IOException | InterruptedException e) {
            successful = false;
        } finally {
            if (pingProcess != null) {
                // Runs in finally, so the process is destroyed even when waitFor is interrupted.
                pingProcess.destroy();
            }
        }

        return successful;
    }

    private String getWiFiSignalStrength(){

        String signal = "NA";

        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // The RSSI in dBm as text, such as "-55". The value stays "NA" when the manager or
                // the connection info is null.
                signal = String.valueOf(wifiInfo.getRssi());
            }
        }

        return signal;
    }

    private String getCellSignalStrength() {
        return "NA";
    }
}
