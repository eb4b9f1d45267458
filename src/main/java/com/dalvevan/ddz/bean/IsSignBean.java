/*
 * Gson target with two ints, sign_day and today, each 0 when the reply omits it.
 */
package com.dalvevan.ddz.bean;

public class IsSignBean {

    public static class DataBean {
        private int sign_day;
        private int today;

        public int getSign_day() {
            return sign_day;
        }

        public int getToday() {
            return today;
        }
    }
}
