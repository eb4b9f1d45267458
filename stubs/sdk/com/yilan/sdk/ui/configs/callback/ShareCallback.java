// Stand-in for the Yilan video SDK's share callback; not the real SDK.
package com.yilan.sdk.ui.configs.callback;

import android.content.Context;

import com.yilan.sdk.data.entity.MediaInfo;

public interface ShareCallback {
    void onShare(Context context, MediaInfo mediaInfo);
}
