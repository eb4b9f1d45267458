/*
 * Shows a reward popup built from the bean in the "reward" extra, titled by the ad_type extra. The
 * double button marks the bean as doubled, makes it TaskHelper's current task and opens
 * RewardVideoActivity, which completes that task when the countdown ends; the close button only
 * finishes.
 */
package com.dalvevan.ddz.ui.ad;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevan.ddz.R;
import com.dalvevan.ddz.base.BaseActivity;
import com.dalvevan.ddz.bean.TaskBean;
import com.dalvevan.ddz.helper.TaskHelper;

/**
 * Reward popup: lists the rewards of the bean in "reward" and offers to double them with a
 * video. The native ad slot below is a placeholder.
 */
public class NativeInteractionActivity extends BaseActivity {

    public static final String AD_TYPE = "ad_type";
    public static final int REWARD_AD = 1;
    public static final int NEW_USER_AD = 2;

    @Override
    protected int getContentView() {
        return R.layout.activity_native_interaction;
    }

    @Override
    protected void main() {
        // The extra is required: without it bean is null and the reward check below throws.
        TaskHelper.TaskHelperBean bean = (TaskHelper.TaskHelperBean) getIntent().getSerializableExtra("reward");
        // Without an ad_type extra the REWARD_AD title is used; only NEW_USER_AD changes it.
        int adType = getIntent().getIntExtra(AD_TYPE, REWARD_AD);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(adType == NEW_USER_AD ? "新人红包" : "恭喜获得");
        LinearLayout llRewards = findViewById(R.id.ll_rewards);
        if (bean.getReward() != null) {
            for (TaskBean.DataBean.RewardBean reward : bean.getReward()) {
                TextView tvReward = new TextView(this);
                tvReward.setTextSize(22);
                // Type "2002" gets the " 元" suffix and any other type " 金币", e.g. number "50" of a
                // non-"2002" type reads "+50 金币".
                tvReward.setText("+" + reward.getNumber() + ("2002".equals(reward.getReward_type()) ? " 元" : " 金币"));
                llRewards.addView(tvReward);
            }
        }
        View tvDouble = findViewById(R.id.tv_double);
        // Hidden once doubleX is 1, so a bean that has already been doubled cannot be offered the
        // video again.
        tvDouble.setVisibility(bean.getDoubleX() != 1 ? View.VISIBLE : View.GONE);
        tvDouble.setOnClickListener(v -> {
            // doubleX is set before the bean becomes the current task, so the task the video
            // completes carries the value 1.
            bean.setDoubleX(1);
            TaskHelper.getInstance().setCurrentTask(bean);
            startActivity(new Intent(this, RewardVideoActivity.class));
            // Closing the popup here means returning from the video does not show it again.
            finish();
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
    }
}
