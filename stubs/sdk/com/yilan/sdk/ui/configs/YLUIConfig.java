// Stand-in for the Yilan video SDK's YLUIConfig (share-callback registry); not the real SDK.
package com.yilan.sdk.ui.configs;

import com.yilan.sdk.ui.configs.callback.ShareCallback;

public class YLUIConfig {
    private static final YLUIConfig INSTANCE = new YLUIConfig();

    private volatile ShareCallback shareCallback;

    private YLUIConfig() {
    }

    public static YLUIConfig getInstance() {
        return INSTANCE;
    }

    public YLUIConfig registerShareCallBack(ShareCallback callback) {
        this.shareCallback = callback;
        return this;
    }

    public void unRegisterShareCallBack() {
        this.shareCallback = null;
    }

    /** The registered callback, or null. */
    public ShareCallback getShareCallback() {
        return shareCallback;
    }
}
