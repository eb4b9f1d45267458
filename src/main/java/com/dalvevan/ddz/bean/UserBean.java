/*
 * Gson target for the user the backend returns. Every field but login comes from the reply, and
 * amounts and flags such as is_new_reward and is_bind_invitation stay strings, so no number or
 * boolean conversion happens in this class.
 */
package com.dalvevan.ddz.bean;

public class UserBean {

    public static class DataBean {
        private String id;
        private String token;
        private String phone;
        private String openid;
        private String nickname;
        private String head_img;
        private String code;
        private String gold;
        private String money;
        private String sub_money;
        private String is_new_reward;
        private String is_bind_invitation;
        /**
         * The one field with a setter, so it can change after parsing; false when the reply omits
         * it.
         */
        private boolean login;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getPhone() {
            return phone;
        }

        public String getOpenid() {
            return openid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getCode() {
            return code;
        }

        public String getGold() {
            return gold;
        }

        public String getMoney() {
            return money;
        }

        public String getSub_money() {
            return sub_money;
        }

        public String getIs_new_reward() {
            return is_new_reward;
        }

        public String getIs_bind_invitation() {
            return is_bind_invitation;
        }

        public boolean isLogin() {
            return login;
        }

        public void setLogin(boolean login) {
            this.login = login;
        }
    }
}
