package com.calmelix.restcall.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.calmelix.restcall.R;

public class NetworkHelper {
    // connectivityManager declaration
    ConnectivityManager connectivityManager;

    // status check for ethernet and WiFi
    // at the moment NOT differentiating between the two
    boolean connected = false;
    /**
     * One shared instance. Each getInstance call replaces the static context, so the last caller's
     * application context is used.
     */
    private static NetworkHelper instance = new NetworkHelper();
    static Context context;

    public static NetworkHelper getInstance(Context ctx) {
        context = ctx.getApplicationContext();
        return instance;
    }

    /**
     * check if internet is able or not
     *
     * @return boolean
     */
    public boolean isOnline() {
        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager
                    .getActiveNetworkInfo();
            // A network that is still connecting counts as online.
            connected = (activeNetwork != null && activeNetwork
                    .isConnectedOrConnecting());
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: "
                    + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        return connected;
    }

    public boolean isOnlineToastIfNot() {
        // TOAST MESSAGE
        if (!isOnline()) {
            Toast.makeText(context, context.getResources().getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
