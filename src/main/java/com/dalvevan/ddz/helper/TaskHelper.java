/*
 * Sends task and reward requests to the server through RetrofitHelper and sends the resulting
 * rewards to a reward screen. Each request builds a parameter map keyed by the user id from
 * UserHelper, runs on the io scheduler and delivers to a ProgressObserver on the main thread. The
 * shared currentTask decides in onTaskCommon which follow-up request runs. Reward results go to
 * showRewardPP, which opens NativeInteractionActivity when MainActivity is on top and otherwise
 * keeps the reward in currentReward. Page refreshes are signalled by posting EventEntity objects
 * on the default EventBus.
 */
package com.dalvevan.ddz.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.dalvevan.ddz.App;
import com.dalvevan.ddz.bean.EnvelopeBean;
import com.dalvevan.ddz.bean.EventEntity;
import com.dalvevan.ddz.bean.TaskBean;
import com.dalvevan.ddz.rxretrofit.ProgressObserver;
import com.dalvevan.ddz.rxretrofit.RetrofitHelper;
import com.dalvevan.ddz.ui.ad.NativeInteractionActivity;
import com.dalvevan.ddz.utils.SimpleActivityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import sdkdemo.MainActivity;

public class TaskHelper {
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    public static TaskHelper instance;

    public static TaskHelper getInstance() {
        if (instance == null) {
            instance = new TaskHelper();
        }
        return instance;
    }


    public TaskHelperBean getCurrentTask() {
        return currentTask;
    }

    public void setCurrentTask(TaskHelperBean currentTask) {
        this.currentTask = currentTask;
    }

    /**
     * Task whose ad has just finished; onTaskCommon reads it to choose the server call, and it
     * stays set until setCurrentTask replaces it.
     */
    private TaskHelperBean currentTask;
    /**
     * Reward kept back when showRewardPP finds a screen other than MainActivity on top;
     * getCurrentReward hands it out later.
     */
    private TaskHelperBean currentReward;

    /**
     * On success this tells the sign-in view to refresh, wraps the returned reward list in a
     * DataBean typed "qiandao", and shows it only while App.isAdShow is true.
     */
    public void signIn(Activity context) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", UserHelper.getInstance().getUserId());

        RetrofitHelper.setParamsCompleteGetAPI(map).SignIn(map).map(new RetrofitHelper.HttpResultFuct<List<TaskBean.DataBean.RewardBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<List<TaskBean.DataBean.RewardBean>>(context) {
                    @Override
                    protected void next(List<TaskBean.DataBean.RewardBean> beanData) {
                        // Any exception while posting or showing is printed and dropped rather
                        // than passed on to the observer.
                        try {
                            // 发消息给刷新签到view
                            EventBus.getDefault().post(new EventEntity("refrenshiqiandao", ""));
                            TaskBean.DataBean rewardBean = new TaskBean.DataBean();
                            rewardBean.setReward(beanData);
                            rewardBean.setType("qiandao");
                            if (App.isAdShow) {
                                showRewardPP(context,rewardBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Runs after an ad completes and always reports an ad view (type 3) before the null and
     * finishing checks. Then, only if MainActivity is alive and a current task exists, it picks
     * one follow-up: type "101" claims the new-user reward, doubleX 1 doubles the first reward, a
     * TaskBean.DataBean reports task completion and an EnvelopeBean.DataBean reports a box.
     * Example: type "101" with doubleX 1 still goes to new_reward_receive, because the type check
     * comes first.
     */
    public void onTaskCommon() {
        try {
            final TaskHelperBean taskBean = TaskHelper.getInstance().getCurrentTask();
            final MainActivity activity = (MainActivity) SimpleActivityUtil.getActivity(MainActivity.class);
            lookAdReporting(activity);

            if (activity != null && !activity.isFinishing() && taskBean != null) {
                // isEmpty guards against a null type before equals, and "" + value turns FIRST_AD
                // into the string "101".
                if (!TextUtils.isEmpty(taskBean.getType()) && taskBean.getType().equals("" + ADType.FIRST_AD.value)) {
                    new_reward_receive(activity);
                } else {
                    // doubleX is tested before the instanceof branches, so a doubled task of
                    // either bean type goes only to doubleReward.
                    if (taskBean.getDoubleX() == 1) {
                        doubleReward(activity, taskBean);
                    } else if (taskBean instanceof TaskBean.DataBean) {
                        taskCallback(activity, (TaskBean.DataBean) taskBean);
                    } else if (taskBean instanceof EnvelopeBean.DataBean) {
                        ReportingTask(activity, (EnvelopeBean.DataBean) taskBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports completion of a task with its type and id, and adds double only when doubleX is 1.
     * On success it posts refrenshihongbaopage.
     */
    private void taskCallback(Activity activity, TaskBean.DataBean taskBean) {
        Map map = new HashMap<>();
        map.put("type", taskBean.getType());
        map.put("user_id", UserHelper.getInstance().getUserId());
        map.put("task_id", taskBean.getId());
        if (taskBean.getDoubleX() == 1) {
            map.put("double", "" + taskBean.getDoubleX());
        }

        RetrofitHelper.setParamsCompleteGetAPI(map).taskCallback(map).map(new RetrofitHelper.HttpResultFuct<List<TaskBean.DataBean.RewardBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<List<TaskBean.DataBean.RewardBean>>(activity) {
                    @Override
                    protected void next(List<TaskBean.DataBean.RewardBean> beanData) {
                        try {
                            int num = Integer.parseInt(taskBean.getNum());
                            int finishNum = taskBean.getFinish_num();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This post sits outside the try, so the refresh still goes out when num
                        // fails to parse.
                        EventBus.getDefault().post(new EventEntity("refrenshihongbaopage", ""));

                    }
                });

    }

    /**
     * The top activity, not context, picks the branch. If MainActivity is on top, context starts
     * NativeInteractionActivity with the reward as a Serializable extra and REWARD_AD as the ad
     * type. Otherwise the reward is only stored in currentReward.
     */
    public void showRewardPP(Activity context, TaskHelper.TaskHelperBean rewardBean) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity instanceof MainActivity) {
            context.startActivity(new Intent(context, NativeInteractionActivity.class).putExtra("reward", rewardBean).putExtra(NativeInteractionActivity.AD_TYPE, NativeInteractionActivity.REWARD_AD));
        } else {
            setCurrentReward(rewardBean);
        }
    }
    /**
     * Same as the two-argument form, except the caller supplies the ad type, as new_reward_receive
     * does with NEW_USER_AD.
     */
    public void showRewardPP(Activity context, TaskHelper.TaskHelperBean rewardBean, int ad_type) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity instanceof MainActivity) {
            context.startActivity(new Intent(context, NativeInteractionActivity.class).putExtra("reward", rewardBean).putExtra(NativeInteractionActivity.AD_TYPE, ad_type));
        } else {
            setCurrentReward(rewardBean);
        }
    }

    public void setCurrentReward(TaskHelperBean currentReward) {
        this.currentReward = currentReward;
    }

    public TaskHelperBean getCurrentReward() {

        return currentReward;
    }


    /**
     * Shared view of task, envelope and reward beans. It extends Serializable so that showRewardPP
     * can put it into an Intent extra.
     */
    public interface TaskHelperBean extends Serializable {
        List<TaskBean.DataBean.RewardBean> getReward();

        void setReward(List<TaskBean.DataBean.RewardBean> reward);

        String getId();

        int getDoubleX();

        void setDoubleX(int doubleX);

        String getType();
    }

    /**
     * Reports an envelope box with type "2", the box's count_down as num, and its doubleX. An
     * empty reward list shows nothing; otherwise the envelope bean that was passed in, not the
     * returned list, is shown.
     */
    public void ReportingTask(Activity activity, EnvelopeBean.DataBean rewardBean) {
        Map map = new HashMap<>();
        map.put("type", "2");
        map.put("user_id", UserHelper.getInstance().getUserId());
        map.put("num", rewardBean.getCount_down());
        map.put("box", rewardBean.getBox());
        map.put("double", "" + rewardBean.getDoubleX());
        RetrofitHelper.setParamsCompleteGetAPI(map).Reporting(map).map(new RetrofitHelper.HttpResultFuct<List<TaskBean.DataBean.RewardBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<List<TaskBean.DataBean.RewardBean>>(activity) {
                    @Override
                    protected void next(List<TaskBean.DataBean.RewardBean> beanData) {
                        if (beanData.size() == 0) {
                            return;
                        }
                        showRewardPP(activity, rewardBean);
                    }
                });
    }

    /**
     * Reports type "1" with num "1" and, on success, posts refrenshihongbaopage.
     */
    public void Reporting(Activity context) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("user_id", UserHelper.getInstance().getUserId());
        map.put("num", "1");
        RetrofitHelper.setParamsCompleteGetAPI(map).Reporting(map).map(new RetrofitHelper.HttpResultFuct<List<TaskBean.DataBean.RewardBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<List<TaskBean.DataBean.RewardBean>>(context) {
                    @Override
                    protected void next(List<TaskBean.DataBean.RewardBean> beanData) {
                        EventBus.getDefault().post(new EventEntity("refrenshihongbaopage", ""));
                    }
                });
    }


    /**
     * Reports type "3" with num "1"; the server result is ignored.
     */
    public void lookAdReporting(Activity activity) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "3");
        map.put("user_id", UserHelper.getInstance().getUserId());
        map.put("num", "1");
        RetrofitHelper.setParamsCompleteGetAPI(map).Reporting(map).map(new RetrofitHelper.HttpResultFuct<List<TaskBean.DataBean.RewardBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<List<TaskBean.DataBean.RewardBean>>(activity) {
                    @Override
                    protected void next(List<TaskBean.DataBean.RewardBean> beanData) {

                    }
                });
    }


    // 新用户奖励领取
    public void new_reward_receive(final Activity activity) {
        // Claims the new-user reward, tags the returned list with type "100" (xinren), and shows
        // it with NEW_USER_AD instead of REWARD_AD.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", UserHelper.getInstance().getUserId());
        RetrofitHelper.setParamsCompleteGetAPI(map).new_reward_receive(map).map(new RetrofitHelper.HttpResultFuct<List<TaskBean.DataBean.RewardBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<List<TaskBean.DataBean.RewardBean>>(activity) {
                    @Override
                    protected void next(List<TaskBean.DataBean.RewardBean> beanData) {
                        TaskBean.DataBean rewardBean = new TaskBean.DataBean();
                        rewardBean.setReward(beanData);
                        rewardBean.setType("" + ADType.xinren.value);
                        showRewardPP(activity, rewardBean, NativeInteractionActivity.NEW_USER_AD);

                    }
                });
    }

    /**
     * Ad and task categories. Each value is compared with a task type as a string, as onTaskCommon
     * does with FIRST_AD.
     */
    public enum ADType {
        kanguanggao("看广告", 1),
        shiwan("试玩广告", 2),
        kanshipin("看视频时长", 3),
        xinren("新人奖励", 100),
        FIRST_AD("第一次打开看视频", 101),
        ;
        public String name;
        public int value;

        ADType(String name, int value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Requires at least one reward and reads only the first. Reward type "2001" sends gold "1",
     * "2002" sends money with the reward's number, and any other type sends neither. On success
     * the first reward's number is doubled in place and the same bean is shown; for example, "50"
     * becomes "100".
     */
    public void doubleReward(final Activity context, final TaskHelperBean rewardBean) {
        TaskBean.DataBean.RewardBean reward = rewardBean.getReward().get(0);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", UserHelper.getInstance().getUserId());
        if (reward.getReward_type().equals("2001")) {
            map.put("gold", "1");
        } else if (reward.getReward_type().equals("2002")) {
            map.put("money", reward.getNumber());
        }
        RetrofitHelper.setParamsCompleteGetAPI(map).doubleReward(map).map(new RetrofitHelper.HttpResultFuct<Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<Object>(context) {
                    @Override
                    protected void next(Object beanData) {
                        try {
                            // The reward is read again from the bean, so the doubled number is
                            // visible to anything else holding rewardBean.
                            TaskBean.DataBean.RewardBean reward = rewardBean.getReward().get(0);
                            int number = Integer.parseInt(reward.getNumber());
                            reward.setNumber("" + number * 2);
                            // A non-numeric number throws before this line, so no reward screen is
                            // shown in that case.
                            showRewardPP(context, rewardBean);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void drinkNewReceive(final Activity context, final TaskHelperBean rewardBean) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", UserHelper.getInstance().getUserId());
        // Claims a reward and shows the returned list wrapped in a new DataBean typed "heshui".
        RetrofitHelper.setParamsCompleteGetAPI(map).drinkNewReceive(map).map(new RetrofitHelper.HttpResultFuct<List<TaskBean.DataBean.RewardBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<List<TaskBean.DataBean.RewardBean>>(context) {
                    @Override
                    protected void next(List<TaskBean.DataBean.RewardBean> beanData) {
                        try {
                            TaskBean.DataBean reward = new TaskBean.DataBean();
                            reward.setReward(beanData);
                            reward.setType("heshui");
                            showRewardPP(context, reward);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 领取任务奖励
    public void receive(final FragmentActivity context, TaskBean.DataBean rewardBean) {
        // Claims a task reward with double fixed at "0". The server answers with an
        // EnvelopeBean.DataBean, which is shown directly unless it is null or holds no rewards.
        Map<String, String> map = new HashMap<>();
        map.put("type", rewardBean.getType());
        map.put("user_id", UserHelper.getInstance().getUserId());
        map.put("task_id", rewardBean.getId());
        map.put("double", "0");
        RetrofitHelper.setParamsCompleteGetAPI(map).new_receive(map).map(new RetrofitHelper.HttpResultFuct<EnvelopeBean.DataBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<EnvelopeBean.DataBean>(context) {
                    @Override
                    protected void next(EnvelopeBean.DataBean body) {
                        if (body == null || body.getReward().size() == 0) {
                            return;
                        }
                        showRewardPP(context, body);
                    }
                });

    }


    // 绑定邀请码
    public void bindInvitation(Context context, String code, ProgressObserver<Object> progressObserver) {
        // Sends the code with the user id. The caller's observer receives the raw result, so
        // success and error handling are left to it.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", UserHelper.getInstance().getUserId());
        map.put("code", code);
        RetrofitHelper.setParamsCompleteGetAPI(map).bindingSuperior(map).
                map(new RetrofitHelper.HttpResultFuct<Object>()).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progressObserver);
    }
}
