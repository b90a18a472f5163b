package com.zi.merger.videocompressor.main_app_ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zi.merger.videocompressor.MainApplication;

public class CheckInternetConnection {

    /**
     * True when the device has no connected network. Uses the application instance, so it must
     * run after MainApplication.onCreate.
     */
    public static boolean isNotConnectedToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo == null || !activeNetworkInfo.isConnected();
    }
}
