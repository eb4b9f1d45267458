/*
 * Shows the user's water cups in a four-column grid, lets a ready cup be drunk, and counts down
 * until the next cup is ready. onCreateView reads the last saved tick time and builds the adapter.
 * drinkList() then fetches the cups, and drink() fetches how many remain and gives each cup a
 * status (0 waiting, 1 drinkable, 2 drunk), with a countdown on the next cup. Binding a row stores
 * the counting cup and its label in fields, and onTimerHandleMessage ticks those down and saves
 * the remaining time so a later visit resumes it. Drinking plays a one-shot animation and then
 * starts the next cup's countdown.
 */
package com.dalvevan.ddz.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalvevan.ddz.R;
import com.dalvevan.ddz.bean.DrinkBean;
import com.dalvevan.ddz.bean.DrinkListBean;
import com.dalvevan.ddz.helper.GlideApp;
import com.dalvevan.ddz.helper.TaskHelper;
import com.dalvevan.ddz.helper.UserHelper;
import com.dalvevan.ddz.rxretrofit.ProgressObserver;
import com.dalvevan.ddz.rxretrofit.RetrofitHelper;
import com.dalvevan.ddz.utils.DataUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkdemo.ViedeoBaseFragment;

/**
 * @describe 赚钱
 */

public class MakeMoneyFragment extends ViedeoBaseFragment {

    /**
     * Backing list handed to the adapter in drink(). Its beans are edited in place, so
     * notifyDataSetChanged rebinds from the same objects.
     */
    private List<DrinkListBean.DataBean> drinkList;
    /**
     * Full wait between cups: 90 * 60 * 1000 = 5,400,000 ms, cast to long wherever it is assigned.
     */
    private double drinkCountDown = 90 * 60 * 1000;//单位毫秒
    /**
     * Wall-clock time of the last saved tick. drink() subtracts it from the current time to find
     * how long the saved countdown kept running while the screen was away.
     */
    private long oldTime;
    private BaseQuickAdapter<DrinkListBean.DataBean, BaseViewHolder> adapter;
    /**
     * This label and countDownBean are set in convert for a row whose cup has a nonzero time and
     * status 0; if several rows match, the last one bound wins. Both stay null until such a row is
     * bound, and the timer does nothing before then.
     */
    private TextView tvCountDown;
    private DrinkListBean.DataBean.ShuiBeiBean countDownBean;

    public MakeMoneyFragment() {
        drinkList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_make_money, container, false);
        // Read before the requests start, because drink() needs it when it resumes a saved
        // countdown.
        oldTime = SPUtils.getInstance().getLong("save_drink_current_time");
        initView(view);
        drinkList();
        return view;
    }

    private void initView(View view) {
        RecyclerView rvShuibeiList = view.findViewById(R.id.rv_shuibei_list);
        ImageView iv_bg = view.findViewById(R.id.iv_bg);
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Hours 7 through 17 get the daytime picture and all other hours get the night one; for
        // example, hour 18 shows wanshang.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        //判断当前是否是早上 7到晚上6点 为早上
        if (hour < 18 && hour >= 7) {
            iv_bg.setImageResource(R.drawable.baitian_bg);
        } else {
            iv_bg.setImageResource(R.drawable.wanshang);
        }
        rvShuibeiList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        adapter = new BaseQuickAdapter<DrinkListBean.DataBean, BaseViewHolder>(R.layout.shuibei_layout) {
            @Override
            protected void convert(BaseViewHolder holder, DrinkListBean.DataBean item) {
                try {
                    DrinkListBean.DataBean.ShuiBeiBean shuiBeiBean = item.getShuiBeiBean();
                    ImageView ivShuibei = holder.getView(R.id.iv_shuibei);

                    // Both visibility and the countdown label are reset first because holders are
                    // recycled. A holder last used for a hidden or counting cup would otherwise
                    // keep that state.
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.setVisible(R.id.tv_countdown, false);
                    // A waiting cup with a pending time is the one counting down, so its bean and
                    // label are captured for onTimerHandleMessage.
                    if (shuiBeiBean.time != 0 && shuiBeiBean.status == 0) {
                        countDownBean = shuiBeiBean;
                        holder.setVisible(R.id.tv_countdown, true);
                        tvCountDown = holder.getView(R.id.tv_countdown);
                    }
                    holder.setText(R.id.tv_reward, "+" + item.getCurrency().toString());
                    // Status 1 replaces the label with "可以喝了". Any status other than 0 or 1 hides
                    // the whole row, which includes every cup drink() marked as drunk.
                    if (shuiBeiBean.status == 0) {
                        //普通水杯
                        ivShuibei.setVisibility(View.VISIBLE);
                    } else if (shuiBeiBean.status == 1) {
                        //动态水杯
                        ivShuibei.setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_countdown, "可以喝了");
                        holder.setVisible(R.id.tv_countdown, true);
                    } else {
                        //已喝光
                        holder.itemView.setVisibility(View.GONE);
                    }
                    holder.setImageResource(R.id.iv_icon, R.drawable.icon_jb2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> quickAdapter, View view, final int position) {
                ImageView ivShuibei = view.findViewById(R.id.iv_shuibei);

                DrinkListBean.DataBean item = adapter.getItem(position);
                // Only a drinkable cup reacts; taps on waiting or drunk cups are ignored.
                if (item.getShuiBeiBean().status == 1) {
                    //动画后需要延迟时间倒计时，并且隐藏文案
                    loadGif(getContext(), ivShuibei, position);
                    // Status becomes 2 at once, before the animation ends, so a second tap during
                    // the animation does nothing. The row disappears at the next full rebind,
                    // which the animation's end triggers.
                    item.getShuiBeiBean().status = 2;

                    TaskHelper.getInstance().drinkNewReceive(getActivity(), null);
                }
            }
        });
        rvShuibeiList.setAdapter(adapter);
    }

    /**
     * Plays the drinking animation once in the tapped cell, then restores the static cup and
     * starts the full countdown on the cup at position + 1.
     */
    private void loadGif(Context context, ImageView into, final int position) {
        GlideApp.with(context).asGif().load(R.drawable.heshui_donghua)
                .addListener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        e.printStackTrace();
                        // The failure is only logged, and returning false leaves Glide's normal
                        // failure handling to the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        //循环次数设置1次，动画结束需要更新adapter
                        resource.setLoopCount(1);
                        resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationStart(Drawable drawable) {
                                super.onAnimationStart(drawable);

                            }

                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                super.onAnimationEnd(drawable);
                                // The callback unregisters itself and the drawable is stopped, so
                                // this end-of-animation work runs once per tap.
                                resource.unregisterAnimationCallback(this);
                                resource.stop();
                                into.setImageResource(R.drawable.shuibei);
                                // If the tapped cup was the last one, position + 1 is out of
                                // range. The exception is then only logged and no new countdown
                                // starts.
                                try {
                                    //把动效的下一个紧急赋值成为正常的需要延迟
                                    adapter.getItem(position + 1).getShuiBeiBean().time = (long) drinkCountDown;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The rebind makes convert hide the drunk cup and, if the next
                                // cup's status is 0, capture it as the new countDownBean because
                                // its time is now nonzero.
                                adapter.notifyDataSetChanged();
                            }
                        });
                        return false;

                    }
                }).into(into);

    }

    /**
     * Each tick takes currentMillis off the tracked cup's remaining time. Nothing happens until a
     * row with a pending countdown has been bound, nor once the tracked cup is drinkable.
     */
    public void onTimerHandleMessage(Message msg, int currentMillis) {
        if (tvCountDown != null && countDownBean != null && countDownBean.status == 0) {
            countDownBean.time = countDownBean.time - currentMillis;
            // Since % and * have equal precedence and group left to right, this reads (time %
            // 1000) * 60 == 0. It holds exactly when time is a whole number of seconds, e.g.
            // 5,399,000 but not 5,399,500. The remaining time and the current wall time are then
            // saved as a pair for drink() to resume from.
            if (countDownBean.time % 1000 * 60 == 0) {

                //整秒时缓存一次当前的倒计时
                SPUtils.getInstance().put("savedrinkcountdown", countDownBean.time);
                SPUtils.getInstance().put("save_drink_current_time", TimeUtils.getNowMills());

            }
            tvCountDown.setText(DataUtils.millis2FitTimeSpan(countDownBean.time, 3));
            // When the time runs out, the cup becomes drinkable and the list is rebound to show
            // "可以喝了". Because status is no longer 0, later ticks leave that cup alone.
            if (countDownBean.time <= 0) {
                countDownBean.status = 1;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fetches the current user's cup list, replaces drinkList's contents and then calls drink().
     * The second request is chained here because drink() needs the list size.
     */
    private void drinkList() {
        Map params = new HashMap();
        params.put("user_id", UserHelper.getInstance().getUserId());

        RetrofitHelper.setParamsCompleteGetAPI(params).drinkList(params)
                .map(new RetrofitHelper.HttpResultFuct<List<DrinkListBean.DataBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<List<DrinkListBean.DataBean>>(getActivity()) {

                    @Override
                    protected void next(List<DrinkListBean.DataBean> data) {
                        drinkList.clear();
                        drinkList.addAll(data);
                        drink();
                    }
                });
    }

    /**
     * Fetches how many cups remain, gives every list entry a fresh cup bean based on that count,
     * and hands the list to the adapter.
     */
    private void drink() {
        Map params = new HashMap();
        params.put("user_id", UserHelper.getInstance().getUserId());

        RetrofitHelper.setParamsCompleteGetAPI(params).drink(params)
                .map(new RetrofitHelper.HttpResultFuct<DrinkBean.DataBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<DrinkBean.DataBean>(getActivity()) {

                    @Override
                    protected void next(DrinkBean.DataBean data) {
                        try {
                            // With no cups fetched, the adapter is left untouched.
                            if (drinkList == null || drinkList.size() == 0) {
                                return;
                            }
                            //服务器返回还剩下的个数，用列表大小减去剩下的就是已经喝了的数目
                            for (int i = 0; i < drinkList.size(); i++) {
                                DrinkListBean.DataBean.ShuiBeiBean shuiBeiBean = new DrinkListBean.DataBean.ShuiBeiBean(i, 0);
                                int surplus = data.getSurplus();
                                // Example: with 8 cups and surplus 3, indices 0 to 4 become drunk
                                // (status 2), index 5 is the next cup and gets a countdown, and
                                // indices 6 and 7 keep time 0 and wait. With surplus 0 no index
                                // equals the size, so every cup is drunk.
                                if (i < drinkList.size() - surplus) {
                                    //说明已经喝完了
                                    shuiBeiBean.status = 2;
                                } else if (i == drinkList.size() - surplus) {
                                    //这一类是刚好下一次可以喝的水杯
                                    if (i == 0) {
                                        shuiBeiBean.time = 1000;
                                    } else {
                                        long savedCountDown = SPUtils.getInstance().getLong("savedrinkcountdown");
                                        // The saved time is resumed minus the time elapsed since
                                        // oldTime; for example, 600,000 saved with 200,000 elapsed
                                        // gives 400,000. If more time has elapsed than was saved,
                                        // the result is negative and the first tick makes the cup
                                        // drinkable.
                                        if (savedCountDown > 0) {
                                            shuiBeiBean.time = savedCountDown - (TimeUtils.getNowMills() - oldTime);
                                        } else {
                                            // With no saved value above 0, the cup waits the full
                                            // 90 minutes.
                                            shuiBeiBean.time = (long) drinkCountDown;
                                        }
                                    }
                                }
                                drinkList.get(i).setShuiBeiBean(shuiBeiBean);
                            }
                            // The same list instance becomes the adapter's data, which is why
                            // in-place edits elsewhere show up on rebind.
                            adapter.setNewInstance(drinkList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
