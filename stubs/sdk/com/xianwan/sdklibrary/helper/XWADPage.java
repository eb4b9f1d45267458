// Stand-in for the Xianwan offer-wall SDK's XWADPage; not the real SDK. The offer wall is an
// outside ad service, so jumpToAD only records and logs the config.
package com.xianwan.sdklibrary.helper;

import android.util.Log;

public class XWADPage {
    private static final String TAG = "XWADPage";
    private static volatile XWADPageConfig lastConfig;

    private XWADPage() {
    }

    public static void jumpToAD(XWADPageConfig config) {
        lastConfig = config;
        Log.i(TAG, "jumpToAD " + config);
    }

    /** The config of the latest jumpToAD call, or null. */
    public static XWADPageConfig getLastConfig() {
        return lastConfig;
    }
}
