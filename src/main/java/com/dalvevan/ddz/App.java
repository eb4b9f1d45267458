/*
 * Sets up the process once at start: onCreate stores the singleton and initialises the utility
 * library, crash reporting and the WeChat API. Other screens reach these through getInstance and
 * the static fields, and WXEntryActivity later reads WeChat's replies through mWxApi.
 */
package com.dalvevan.ddz;

import android.app.Application;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;
import com.dalvevan.ddz.helper.UserHelper;
import com.tencent.bugly.Bugly;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import sdkdemo.SplashActivity;

public class App extends Application {

    public static final String WX_APP_ID = "wx_app_id";
    public static final String WX_APP_SECRET = "wx_app_secret";
    public static final String BUGLY_APP_ID = "bugly_app_id";
    /** The channel this build is published on. */
    public static final String CHANNEL = "official";

    /**
     * Ads, reward videos and the red envelope are shown while this is true.
     */
    public static boolean isAdShow = true;
    public static IWXAPI mWxApi;
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set before any other step, so getInstance returns this object from the start
        // of onCreate on; before onCreate runs it returns null.
        instance = this;
        // Library manifests are not merged, so blankj's own init provider does not run.
        Utils.init(this);
        Bugly.init(this, BUGLY_APP_ID, false);
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        // The handle is created and registered once and kept in a static field, so it must exist
        // before any WeChat callback screen calls handleIntent on it.
        mWxApi.registerApp(WX_APP_ID);
    }

    public String getChannel() {
        return CHANNEL;
    }

    /**
     * Called when the server answers 503: the stored user is dropped and the app starts over.
     */
    public void logout() {
        UserHelper.getInstance().logout();
        // NEW_TASK is required because the start comes from the application context, and
        // CLEAR_TASK drops every screen of the old session so back cannot return to it.
        startActivity(new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
