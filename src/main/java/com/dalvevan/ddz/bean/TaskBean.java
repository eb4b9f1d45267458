/*
 * Gson target for the task list. DataBean implements TaskHelper.TaskHelperBean, which lets
 * TaskHelper and the reward popup handle tasks and envelopes alike, and RewardBean is shared with
 * EnvelopeBean and SignListBean. Flags arrive as strings, so TaskListAdapter compares them to "1"
 * with equals rather than as numbers.
 */
package com.dalvevan.ddz.bean;

import com.dalvevan.ddz.helper.TaskHelper;

import java.io.Serializable;
import java.util.List;

public class TaskBean {

    public static class DataBean implements TaskHelper.TaskHelperBean {
        private String id;
        private String type;
        private String title;
        /**
         * num is a string while finish_num is an int; callers get them as they were parsed, with
         * no conversion here.
         */
        private String num;
        private int finish_num;
        private String is_finish;
        private String is_receive;
        /**
         * 0 when the reply omits it; the reward popup treats any value but 1 as not yet doubled
         * and offers the video.
         */
        private int doubleX;
        private List<RewardBean> reward;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public String getNum() {
            return num;
        }

        public int getFinish_num() {
            return finish_num;
        }

        public String getIs_finish() {
            return is_finish;
        }

        public String getIs_receive() {
            return is_receive;
        }

        @Override
        public int getDoubleX() {
            return doubleX;
        }

        @Override
        public void setDoubleX(int doubleX) {
            this.doubleX = doubleX;
        }

        @Override
        public List<RewardBean> getReward() {
            return reward;
        }

        @Override
        public void setReward(List<RewardBean> reward) {
            this.reward = reward;
        }

        /**
         * Serializable so reward lists can be written into an Intent along with the bean that
         * holds them.
         */
        public static class RewardBean implements Serializable {
            /**
             * "2002" is shown with the " 元" suffix and icon_xj2; every other value with " 金币" and
             * icon_jb2.
             */
            private String reward_type;
            private String number;

            public String getReward_type() {
                return reward_type;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }
        }
    }
}
