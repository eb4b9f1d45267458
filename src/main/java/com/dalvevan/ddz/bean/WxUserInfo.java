/*
 * Gson target for WeChat's profile reply, passed whole to UserHelper.wxLogin; sex is an int and is
 * 0 when absent.
 */
package com.dalvevan.ddz.bean;

public class WxUserInfo {
    private String openid;
    private String nickname;
    private String headimgurl;
    private int sex;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getSex() {
        return sex;
    }
}
