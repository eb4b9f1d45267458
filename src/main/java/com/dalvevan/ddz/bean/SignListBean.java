/*
 * Gson target for a sign-in list entry: reward comes from the reply, and SignBean is local state
 * attached afterwards.
 */
package com.dalvevan.ddz.bean;

import java.util.List;

public class SignListBean {

    public static class DataBean {
        private List<TaskBean.DataBean.RewardBean> reward;
        /**
         * transient makes Gson skip it, so it is null after parsing until setSignBean is called.
         */
        private transient SignBean signBean;

        public List<TaskBean.DataBean.RewardBean> getReward() {
            return reward;
        }

        public SignBean getSignBean() {
            return signBean;
        }

        public void setSignBean(SignBean signBean) {
            this.signBean = signBean;
        }

        public static class SignBean {
            public int day;
            /**
             * Only day is set by the constructor; isTady and isSign start false until a caller
             * sets them.
             */
            public boolean isTady;
            public boolean isSign;

            public SignBean(int day) {
                this.day = day;
            }
        }
    }
}
