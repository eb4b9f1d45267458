/*
 * Shows the short-video feed as a child fragment beside a countdown label for an envelope fetched
 * from the server. onResume fetches an envelope whenever none is held, and each call of
 * onTimerHandleMessage takes time off it only while the fragment is resumed and not hidden. At
 * zero the envelope goes to TaskHelper as the current task, is cleared, and RewardVideoActivity
 * starts, so the next onResume fetches a fresh one.
 */
package sdkdemo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevan.ddz.R;
import com.dalvevan.ddz.bean.EnvelopeBean;
import com.dalvevan.ddz.helper.TaskHelper;
import com.dalvevan.ddz.helper.UserHelper;
import com.dalvevan.ddz.rxretrofit.ProgressObserver;
import com.dalvevan.ddz.rxretrofit.RetrofitHelper;
import com.dalvevan.ddz.ui.ad.RewardVideoActivity;
import com.yilan.sdk.ui.little.YLLittleVideoFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Home tab: the short-video feed, which reports each video watched, with a red envelope that
 * counts down while the tab is shown and opens a reward video at zero.
 */
public class ShortFragment extends ViedeoBaseFragment {

    private TextView tvEnvelope;
    /**
     * Null before the first answer and after the countdown ends; every tick returns early while it
     * is null.
     */
    private EnvelopeBean.DataBean envelope;
    /**
     * Time left to show; a tick can take it below zero, which showRemain clamps.
     */
    private long remainMillis;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_short, container, false);
        tvEnvelope = view.findViewById(R.id.tv_envelope);
        // The child fragment manager keeps the feed when the view is recreated, so a found feed is
        // reused and a new one is added only when none exists.
        YLLittleVideoFragment feed = (YLLittleVideoFragment) getChildFragmentManager().findFragmentById(R.id.fl_video);
        if (feed == null) {
            feed = YLLittleVideoFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.fl_video, feed).commit();
        }
        // Each short video the user moves on from is reported once, for the 看小视频 task.
        feed.setOnNextListener(() -> TaskHelper.getInstance().Reporting(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An envelope still counting keeps its remaining time across pause and resume; only a
        // missing one is fetched.
        if (envelope == null) {
            loadEnvelope();
        }
    }

    private void loadEnvelope() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", UserHelper.getInstance().getUserId());
        // The request runs on the io scheduler and next runs on the main thread, where the fields
        // and the label are written.
        RetrofitHelper.setParamsCompleteGetAPI(map).getEnvelopes(map)
                .map(new RetrofitHelper.HttpResultFuct<EnvelopeBean.DataBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<EnvelopeBean.DataBean>(getActivity()) {
                    @Override
                    protected void next(EnvelopeBean.DataBean data) {
                        envelope = data;
                        // count_down is taken as whole seconds: "30" gives 30000 ms, and the label
                        // reads 30s.
                        remainMillis = Long.parseLong(data.getCount_down()) * 1000;
                        showRemain();
                    }
                });
    }

    /**
     * Takes period ms off the envelope while the tab is shown; at zero the envelope becomes the
     * current task and its reward video opens.
     */
    public void onTimerHandleMessage(Message msg, int period) {
        // A paused or hidden tab loses no time, so the countdown stops with it.
        if (envelope == null || !isResumed() || isHidden()) {
            return;
        }
        remainMillis -= period;
        showRemain();
        if (remainMillis <= 0) {
            TaskHelper.getInstance().setCurrentTask(envelope);
            // Cleared before the activity starts, so later ticks return early and the return to
            // this tab loads the next envelope.
            envelope = null;
            startActivity(new Intent(getActivity(), RewardVideoActivity.class));
        }
    }

    private void showRemain() {
        // Rounds up to whole seconds: 29001 ms shows 30s, 29000 shows 29s, and -500 gives 499 /
        // 1000 = 0, so 0s appears only once time is up.
        tvEnvelope.setText(Math.max(0, (remainMillis + 999) / 1000) + "s");
    }
}
