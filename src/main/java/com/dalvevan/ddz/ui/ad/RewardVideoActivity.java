/*
 * Counts VIDEO_MILLIS down on screen in one-second ticks, then completes TaskHelper's current task
 * and closes. Leaving early destroys the screen and cancels the timer, so the task is completed
 * only when the countdown ends.
 */
package com.dalvevan.ddz.ui.ad;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dalvevan.ddz.R;
import com.dalvevan.ddz.base.BaseActivity;
import com.dalvevan.ddz.helper.TaskHelper;

/**
 * Reward video. The ad network is not part of this app: a placeholder screen counts down as the
 * video would play, and a video watched to the end completes the current task.
 */
public class RewardVideoActivity extends BaseActivity {

    public static final long VIDEO_MILLIS = 5000;
    private CountDownTimer timer;

    @Override
    protected int getContentView() {
        return R.layout.activity_reward_video;
    }

    @Override
    protected void main() {
        TextView tvCountDown = findViewById(R.id.tv_count_down);
        timer = new CountDownTimer(VIDEO_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 4200 ms left gives (4200 + 999) / 1000 = 5, shown as
                // "5s", and 1000 ms gives "1s".
                tvCountDown.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                TaskHelper.getInstance().onTaskCommon();
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from running after the screen is gone, which would otherwise
        // complete the task for an abandoned countdown.
        timer.cancel();
    }
}
