/*
 * Gson target for one list row; money and gold are kept as the strings received, with no parsing
 * here.
 */
package com.dalvevan.ddz.bean;

public class TuDiListBean {

    public static class Data {
        private String nickname;
        private String money;
        private String gold;

        public String getNickname() {
            return nickname;
        }

        public String getMoney() {
            return money;
        }

        public String getGold() {
            return gold;
        }
    }
}
