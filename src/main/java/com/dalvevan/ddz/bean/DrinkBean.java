/*
 * Gson target whose only field, surplus, is 0 when the reply omits it.
 */
package com.dalvevan.ddz.bean;

public class DrinkBean {

    public static class DataBean {
        private int surplus;

        public int getSurplus() {
            return surplus;
        }
    }
}
