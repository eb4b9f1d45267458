// Stand-in for the MSA MDID (OAID) SDK's MdidSdkHelper; not the real SDK. The OAID is a
// UUID derived from the device's ANDROID_ID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    private static final String TAG = "MdidSdkHelper";

    private MdidSdkHelper() {
    }

    /** Answers the listener at once; returns 0. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (isLogOn) {
            Log.i(TAG, "InitSdk androidId " + (androidId == null ? "missing" : "present"));
        }
        if (listener == null) {
            return 0;
        }
        // The call always returns 0 here, even when no id can be given, whereas the MSA SDK
        // returns an error code for unsupported cases.
        if (androidId == null) {
            listener.OnSupport(false, null);
            return 0;
        }
        final String oaid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 0;
    }
}
