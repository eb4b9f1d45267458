/*
 * Receives WeChat's callbacks through App.mWxApi and, for a successful sign-in, runs three
 * requests in turn: the auth code for a token at WX_API, the token and openid for the profile,
 * then UserHelper.wxLogin with that profile. Each step starts only from the previous one's next(),
 * on the main thread. A failed or cancelled sign-in, or an empty token, finishes the screen;
 * success opens MainActivity and then finishes.
 */
package com.dalvevan.ddz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvevan.ddz.App;
import com.dalvevan.ddz.bean.UserBean;
import com.dalvevan.ddz.bean.WXAccessTokenBean;
import com.dalvevan.ddz.bean.WxUserInfo;
import com.dalvevan.ddz.helper.UserHelper;
import com.dalvevan.ddz.rxretrofit.ProgressObserver;
import com.dalvevan.ddz.rxretrofit.RetrofitHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import sdkdemo.MainActivity;

/**
 * WeChat returns here after sign-in: the code is traded for an access token, the token for the
 * user's profile, and the profile signs in with the backend.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * WeChat's web API; the system property ddz.wx_api points runs and tests elsewhere.
     */
    public static final String WX_API = System.getProperty("ddz.wx_api", "https://api.weixin.qq.com/");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App.onCreate must already have built mWxApi; handleIntent passes the intent's payload to
        // onReq or onResp.
        App.mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when WeChat returns to this screen with a new intent
        // while it is still open.
        setIntent(intent);
        App.mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a SendAuth reply with ERR_OK goes on; any other reply type, a cancel or a denial
        // closes the screen.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            getAccessToken(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    private void getAccessToken(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("appid", App.WX_APP_ID);
        map.put("secret", App.WX_APP_SECRET);
        map.put("code", code);
        // The four parameters follow WeChat's OAuth2 code exchange: app id, app secret, the
        // one-time code and the grant type.
        map.put("grant_type", "authorization_code");
        // Network work runs on the io scheduler and results come back on the main thread, where
        // next() may start activities and call finish().
        RetrofitHelper.getAPI().getWxAccessToken(WX_API + "sns/oauth2/access_token", map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<WXAccessTokenBean>(this) {
                    @Override
                    protected void next(WXAccessTokenBean token) {
                        // A reply without an access_token ends the flow, since the profile request
                        // cannot be made without it.
                        if (TextUtils.isEmpty(token.getAccess_token())) {
                            finish();
                            return;
                        }
                        getUserInfo(token);
                    }
                });
    }

    private void getUserInfo(WXAccessTokenBean token) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", token.getAccess_token());
        // openid comes from the token reply and is sent with the token to name the user whose
        // profile is asked for.
        map.put("openid", token.getOpenid());
        RetrofitHelper.getAPI().getWxUserInfo(WX_API + "sns/userinfo", map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<WxUserInfo>(this) {
                    @Override
                    protected void next(WxUserInfo info) {
                        // wxLogin is given the profile and an observer tied to this screen; only
                        // when that observer's next() gets a user does MainActivity open.
                        UserHelper.getInstance().wxLogin(info, new ProgressObserver<UserBean.DataBean>(WXEntryActivity.this) {
                            @Override
                            protected void next(UserBean.DataBean user) {
                                startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
                                // finish() follows startActivity so back from MainActivity does
                                // not return to this screen, which has no layout of its own.
                                finish();
                            }
                        });
                    }
                });
    }
}
