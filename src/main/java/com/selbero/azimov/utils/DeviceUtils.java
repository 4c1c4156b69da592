package com.selbero.azimov.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selbero.azimov.Controller;

public class DeviceUtils {
    /** Whether the device has a connected network. */
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) Controller.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
