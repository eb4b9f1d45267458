// Stand-in for the Yilan video SDK's WebFragment (only its listener interface); not the real SDK.
package com.yilan.sdk.ui.web;

public class WebFragment {
    public interface OnVideoChangeListener {
        /** isScreen is true when the video goes full screen. */
        void onState(boolean isScreen);
    }
}
