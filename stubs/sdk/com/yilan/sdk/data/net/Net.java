// Stand-in for the Yilan video SDK's Net helper (connectivity check); not the real SDK.
package com.yilan.sdk.data.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Net {
    private static final Net INSTANCE = new Net();

    private Net() {
    }

    public static Net getInstance() {
        return INSTANCE;
    }

    /** Reads the active network and reports it to callBack on the calling thread. */
    public void checkNet(Context context, NetCheckCallBack callBack) {
        String state = "NONE";
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                state = "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                state = "MOBILE";
            } else {
                state = info.getTypeName();
            }
        }
        if (callBack != null) {
            callBack.onCallBack(state);
        }
    }
}
