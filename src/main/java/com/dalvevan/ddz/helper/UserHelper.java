/*
 * Keeps the current user's profile in memory and also stores it as JSON under the "user_info"
 * preference; it also runs the login and profile-refresh requests. getUserInfo loads the profile
 * from preferences on first use, and setUserInfo updates both copies. Every login path calls
 * setUserInfo inside doOnNext, before the caller's observer sees the result on the main thread.
 * isTourist decides whether a refresh uses tourist login or fetches the profile by user id.
 */
package com.dalvevan.ddz.helper;

import android.text.TextUtils;

import com.dalvevan.ddz.bean.UserBean;
import com.dalvevan.ddz.bean.WxUserInfo;
import com.dalvevan.ddz.rxretrofit.ProgressObserver;
import com.dalvevan.ddz.rxretrofit.RetrofitHelper;
import com.dalvevan.ddz.utils.PreferenceUtil;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class UserHelper {
    public static UserHelper instance;

    /**
     * In-memory copy; it is null until loaded or set, and again after clearCach or logout.
     */
    private UserBean.DataBean userInfo;

    private Gson gson = new Gson();

    private UserHelper() {

    }

    public static UserHelper getInstance() {
        if (instance == null) {
            instance = new UserHelper();
        }
        return instance;
    }

    /**
     * Reads the field directly, so it returns "" while userInfo is null (the exception is caught),
     * even if preferences hold a user.
     */
    public String getUsertoken() {
        try {
            return userInfo.getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Also reads only the field. The id is turned into a string by concatenation, and a null
     * userInfo gives "".
     */
    public String getUserId() {
        try {
            return "" + userInfo.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the cached profile, or else parses it from preferences. An empty stored string
     * leaves userInfo null, because Gson returns null for empty input; parse errors are caught and
     * also leave it null.
     */
    public UserBean.DataBean getUserInfo() {
        try {
            if (userInfo != null) {
                return userInfo;
            }

            String json = PreferenceUtil.getString("user_info", "");
            userInfo = gson.fromJson(json, UserBean.DataBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return userInfo;
    }

    /**
     * Sets memory first and then writes the JSON, so a failed write is printed while the memory
     * copy stays updated.
     */
    public void setUserInfo(UserBean.DataBean userInfo) {
        try {
            this.userInfo = userInfo;
            PreferenceUtil.put("user_info", gson.toJson(userInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 清除缓存
    public void clearCach() {
        userInfo = null;
    }

    /**
     * Empties the stored JSON before dropping the cache, so the next getUserInfo finds nothing to
     * load.
     */
    public void logout() {
        PreferenceUtil.put("user_info", "");
        clearCach();
    }


    // 从服务器刷新用户信息
    public void updataUserInfoFromServer(ProgressObserver<UserBean.DataBean> progressObserver) {
        // Tourists get a fresh tourist login with an empty map; other users fetch their profile by
        // id and are marked logged in. In both cases the result is saved in doOnNext on the io
        // thread before the observer is called.
        Map<String, String> map = new HashMap<>();
        if (isTourist()) {
            RetrofitHelper.setParamsCompleteGetAPI(map).touristLogin(map)
                    .map(new RetrofitHelper.HttpResultFuct<UserBean.DataBean>())
                    .doOnNext(new Consumer<UserBean.DataBean>() {
                        @Override
                        public void accept(UserBean.DataBean userBean) throws Exception {
                            UserHelper.getInstance().setUserInfo(userBean);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(progressObserver);
        } else {
            map.put("user_id", getUserId());
            RetrofitHelper.setParamsCompleteGetAPI(map).getUserInfo(map)
                    .map(new RetrofitHelper.HttpResultFuct<UserBean.DataBean>())
                    .doOnNext(new Consumer<UserBean.DataBean>() {
                        @Override
                        public void accept(UserBean.DataBean userBean) throws Exception {
                            // 把islogin字段设置为true
                            userBean.setLogin(true);
                            UserHelper.getInstance().setUserInfo(userBean);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(progressObserver);
        }

    }

    /**
     * True when there is no profile, when the profile has neither phone nor openid, or when its
     * login flag is false. Example: a profile with a phone but login false still counts as a
     * tourist.
     */
    public boolean isTourist() {
        UserBean.DataBean userInfo = getUserInfo();
        if (userInfo == null) {
            return true;
        }

        boolean noAccount = TextUtils.isEmpty(userInfo.getPhone()) && TextUtils.isEmpty(userInfo.getOpenid());
        boolean notLogin = !userInfo.isLogin();
        return noAccount || notLogin;

    }

    // 手机验证登录
    public void phoneLogin(String phone, String code, ProgressObserver<UserBean.DataBean> progressObserver) {
        // A successful login is flagged as logged in and saved, so isTourist turns false as long
        // as the profile carries a phone or an openid.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        RetrofitHelper.setParamsCompleteGetAPI(map).phoneLogin(map).
                map(new RetrofitHelper.HttpResultFuct<UserBean.DataBean>())
                .doOnNext(new Consumer<UserBean.DataBean>() {
                    @Override
                    public void accept(UserBean.DataBean userBean) throws Exception {
                        // 把islogin字段设置为true
                        userBean.setLogin(true);
                        UserHelper.getInstance().setUserInfo(userBean);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(progressObserver);
    }

    // 微信登录
    public void wxLogin(WxUserInfo wxUserInfo, ProgressObserver<UserBean.DataBean> progressObserver) {
        // Maps the WeChat profile to the server's openid, nickname, head_img and sex fields,
        // sending sex as text. The saved result is flagged as logged in, as in the phone login.
        Map map = new HashMap<>();
        map.put("openid", wxUserInfo.getOpenid());
        map.put("nickname", wxUserInfo.getNickname());
        map.put("head_img", wxUserInfo.getHeadimgurl());
        map.put("sex", "" + wxUserInfo.getSex());
        RetrofitHelper.setParamsCompleteGetAPI(map).wechat_login(map).
                map(new RetrofitHelper.HttpResultFuct<UserBean.DataBean>())
                .doOnNext(new Consumer<UserBean.DataBean>() {
                    @Override
                    public void accept(UserBean.DataBean userBean) throws Exception {
                        // 把islogin字段设置为true
                        userBean.setLogin(true);
                        UserHelper.getInstance().setUserInfo(userBean);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(progressObserver);

    }
}
