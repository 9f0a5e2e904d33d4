package com.ixnolia.api.appseduc.dataaccess.remote;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The one Volley RequestQueue of the application. It keeps the application context, never an
 * Activity's, so any context may be passed in. Responses are delivered on the main thread.
 */
public class SingletonConnection {

    private static SingletonConnection instance;

    private final Context context;
    private RequestQueue requestQueue;

    private SingletonConnection(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared connection of the application that owns ctx. A new one is made only the
     * first time, or when the application itself is a different one.
     */
    public static synchronized SingletonConnection getInstance(Context ctx) {
        Context appContext = ctx.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new SingletonConnection(appContext);
        }
        return instance;
    }

    /**
     * The queue is created and started on first use, over HttpURLConnection (HurlStack).
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
