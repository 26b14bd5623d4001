/*
 * Reports whether the active network is connected. With no active network the info is null, which
 * counts as offline and gives false.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evsanor.pressreader.android.App;

public class NetworkState {
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
