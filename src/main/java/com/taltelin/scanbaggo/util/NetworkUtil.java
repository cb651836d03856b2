/*
 * Checks which kind of network the device is using through ConnectivityManager and can report the
 * answer as a broadcast. On API 23 and later the checks read the transports of the active network,
 * and on older versions they query the per-type NetworkInfo. startConnectivityTask runs the Wi-Fi
 * check on a new thread and sends the intent built by getNetworkBroadcastIntent through the
 * application context. enableWiFiSettings asks WifiManager to turn Wi-Fi on.
 */
package com.taltelin.scanbaggo.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

public class NetworkUtil {
    public static final String ACTION_NETWORK_STATUS = "com.taltelin.scanbaggo.util.NetworkUtil.ACTION_NETWORK_STATUS";

    /**
     * Only Wi-Fi counts here because the task uses isConnected, so a device on cellular alone is
     * broadcast as having no connectivity.
     */
    public static void startConnectivityTask(Context context){
        Runnable runnable = () -> {
            Intent intent = getNetworkBroadcastIntent(NetworkUtil.isConnected(context));
            context.getApplicationContext().sendBroadcast(intent);
        };

        Thread connectivityThread = new Thread(runnable);
        connectivityThread.start();
    }

    /**
     * Checks if the phone is connected to WiFi
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            // From API 23 only the active network is checked, so Wi-Fi that is up but not the
            // active network returns false. Older versions ask about the Wi-Fi network type
            // directly.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                android.net.Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            }
            else {
                NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                return info != null && info.isConnectedOrConnecting();
            }
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Checks if the phone is connected to cellular
     */
    public static boolean isConnectedToCellular(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            // Follows the same pattern as isConnected but tests for a cellular transport or the
            // mobile network type.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                android.net.Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            }
            else {
                NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                return info != null && info.isConnectedOrConnecting();
            }
        } catch (NullPointerException e) {
            return false;
        }
    }

    public static boolean isConnectedToNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    android.net.Network network = connectivityManager.getActiveNetwork();
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    return networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
                } else {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // Before API 23, when Wi-Fi is enabled only the Wi-Fi state is returned. For
                    // example, Wi-Fi switched on but not joined, with mobile data connected, gives
                    // false. Mobile is checked only when Wi-Fi is off or no WifiManager is
                    // available.
                    if (wifiManager != null && wifiManager.isWifiEnabled()) {
                        final NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        return info != null && info.isConnectedOrConnecting();
                    }

                    final NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    return info != null && info.isConnectedOrConnecting();
                }
            } catch (NullPointerException e) {
                return false;
            }
        }
        else {
            return false;
        }
    }

    public static Intent getNetworkBroadcastIntent(boolean hasWifi) {
        // Receivers read noConnectivity, so passing true for hasWifi stores false, and false
        // stores true.
        Intent intent = new Intent(ACTION_NETWORK_STATUS);

        // The extra reports the absence of connectivity.
        intent.putExtra("noConnectivity", !hasWifi);

        return intent;
    }

    public static void enableWiFiSettings(Context context) {
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Without a WifiManager the call does nothing.
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(true);
        }
    }
}
