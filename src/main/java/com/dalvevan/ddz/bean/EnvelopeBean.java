/*
 * Gson target for an envelope entry that implements TaskHelper.TaskHelperBean, so the reward popup
 * and TaskHelper can handle it the same way as a task. count_down and box stay as the strings
 * received.
 */
package com.dalvevan.ddz.bean;

import com.dalvevan.ddz.helper.TaskHelper;

import java.util.List;

public class EnvelopeBean {

    public static class DataBean implements TaskHelper.TaskHelperBean {
        private String id;
        private String type;
        private String count_down;
        private String box;
        /**
         * 0 after parsing unless the reply has it; NativeInteractionActivity shows its double
         * button for any value but 1 and sets it to 1 before the video.
         */
        private int doubleX;
        private List<TaskBean.DataBean.RewardBean> reward;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getType() {
            return type;
        }

        public String getCount_down() {
            return count_down;
        }

        public String getBox() {
            return box;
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
        public List<TaskBean.DataBean.RewardBean> getReward() {
            return reward;
        }

        @Override
        public void setReward(List<TaskBean.DataBean.RewardBean> reward) {
            this.reward = reward;
        }
    }
}
