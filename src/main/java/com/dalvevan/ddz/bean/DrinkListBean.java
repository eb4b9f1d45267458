/*
 * Gson target for one list entry: currency comes from the reply, while ShuiBeiBean is local state
 * attached afterwards through setShuiBeiBean.
 */
package com.dalvevan.ddz.bean;

public class DrinkListBean {

    public static class DataBean {
        private String currency;
        /**
         * transient keeps Gson from reading or writing this field, so it is null after parsing
         * until set.
         */
        private transient ShuiBeiBean shuiBeiBean;

        public String getCurrency() {
            return currency;
        }

        public ShuiBeiBean getShuiBeiBean() {
            return shuiBeiBean;
        }

        public void setShuiBeiBean(ShuiBeiBean shuiBeiBean) {
            this.shuiBeiBean = shuiBeiBean;
        }

        public static class ShuiBeiBean {
            public int index;
            public int status;
            /**
             * time is only ever assigned by callers; it stays 0 until then.
             */
            public long time;

            public ShuiBeiBean(int index, int status) {
                this.index = index;
                this.status = status;
            }
        }
    }
}
