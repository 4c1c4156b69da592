/*
 * Reports whether the device has a network connection, asking the connectivity service through the
 * application context; no active network counts as offline.
 */
package com.selbero.azimov.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selbero.azimov.Controller;

public class DeviceUtils {
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) Controller.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
