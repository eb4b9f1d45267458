// Stand-in for the Yilan video SDK's network-check callback; not the real SDK.
package com.yilan.sdk.data.net;

public interface NetCheckCallBack {
    /** state is "NONE", "WIFI", "MOBILE" or the network's type name. */
    void onCallBack(String state);
}
