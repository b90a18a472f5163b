package com.zi.merger.videocompressor.check_for_new_version;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the whole process, built on the application context so no activity is
 * kept alive by it.
 */
public class ForceUpdateSingleton {
    private static ForceUpdateSingleton instance;
    private final RequestQueue requestQueue;

    private ForceUpdateSingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized ForceUpdateSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new ForceUpdateSingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
