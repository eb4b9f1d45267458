/*
 * Shows a rewards page with the user's gold and cash, a task list and a seven-column sign-in
 * strip, and reloads all three on resume, on pull-to-refresh and when an EventBus event asks for
 * it. refrenshPage fires three independent requests. The sign-in request stores the day list in
 * signList and then chains to isUserSign, which marks each day against the server's sign_day and
 * may open the sign-in dialog. A task click either claims a finished reward through TaskHelper or
 * records the task as current and routes it by type. The fragment stays registered on EventBus
 * from onCreate to onDestroy.
 */
package com.dalvevan.ddz.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalvevan.ddz.R;
import com.dalvevan.ddz.adapter.TaskListAdapter;
import com.dalvevan.ddz.base.BaseFragment;
import com.dalvevan.ddz.bean.EventEntity;
import com.dalvevan.ddz.bean.IsSignBean;
import com.dalvevan.ddz.bean.SignListBean;
import com.dalvevan.ddz.bean.TaskBean;
import com.dalvevan.ddz.bean.UserBean;
import com.dalvevan.ddz.helper.TaskHelper;
import com.dalvevan.ddz.helper.UserHelper;
import com.dalvevan.ddz.rxretrofit.ProgressObserver;
import com.dalvevan.ddz.rxretrofit.RetrofitHelper;
import com.dalvevan.ddz.ui.ad.RewardVideoActivity;
import com.dalvevan.ddz.utils.DialogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sdkdemo.MainActivity;

public class HongbaoFragment extends BaseFragment {
    @BindView(R.id.dailyList)
    RecyclerView dailyList;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Holds the days from the last sign-list response; isUserSign attaches a SignBean to each
     * entry in place, so this must be filled before isUserSign can mark anything.
     */
    private List<SignListBean.DataBean> signList = new ArrayList<>();
    @Override
    protected int setContentView() {
        return R.layout.fragment_hongbao;
    }
    private TaskListAdapter taskListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so that Event receives posted codes for the
        // whole life of the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void main() {
        initView();
        showBindInvitation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps balances and task states current after the user returns
        // from the reward video or another screen.
        refrenshPage();
    }

    @BindView(R.id.goldValue)
    TextView goldValue;
    @BindView(R.id.cash)
    TextView cash;
    @BindView(R.id.goldExchange)
    TextView goldExchange;
    @BindView(R.id.rv_sign_list)
    RecyclerView rv_sign_list;
    private BaseQuickAdapter<SignListBean.DataBean, BaseViewHolder> signAdpater;
    private void initView() {
        dailyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        taskListAdapter = new TaskListAdapter(R.layout.task_item_layout);
        taskListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // A task whose reward is unclaimed (is_receive "0") but finished (is_finish "1")
                // is claimed directly. Any other task is first made the current task so TaskHelper
                // can credit it later, then launched by its type. Any exception, such as from a
                // null type, is printed and the click does nothing more.
                TaskBean.DataBean item = (TaskBean.DataBean) adapter.getItem(position);

                try {
                    if(item.getIs_receive()  != null && item.getIs_receive().equals("0") && item.getIs_finish() != null && item.getIs_finish().equals("1")){
                        TaskHelper.getInstance().receive(getActivity(),item);
                    }else{
                        TaskHelper.getInstance().setCurrentTask(item);
                        // The type arrives as a string, so each ADType value is turned into text
                        // before comparing; the kanguanggao and shiwan types both open
                        // RewardVideoActivity.
                        if(item.getType().equals("" + TaskHelper.ADType.kanguanggao.value)){
                            startActivity(new Intent(getActivity(), RewardVideoActivity.class));

                        }else if(item.getType().equals("" + TaskHelper.ADType.shiwan.value)){
                            startActivity(new Intent(getActivity(),RewardVideoActivity.class));
                        }else if(item.getType().equals("" + TaskHelper.ADType.kanshipin.value)){
                            ((MainActivity)getActivity()).swichPager(0);
                        }else if(item.getType().equals("9")){
                            // Type "9" re-runs the sign-in check, which can open the sign-in
                            // dialog.
                            isUserSign();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dailyList.setAdapter(taskListAdapter);
        // A pull reloads the same three parts as onResume; the spinner is stopped only by the
        // task-list request.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refrenshPage();

            }
        });

        signAdpater = new BaseQuickAdapter<SignListBean.DataBean,BaseViewHolder>(R.layout.sign_item){
            @Override
            protected void convert(BaseViewHolder helper, SignListBean.DataBean item) {
                try {
                    // Views are recycled, so the day icon and reward block are made visible again
                    // before each state hides what it does not need.
                    helper.setVisible(R.id.iv_day,true);
                    helper.setVisible(R.id.ll_roawn,true);
                    // Today's entry and already-signed entries show the check drawable and hide
                    // the reward block; later entries hide the icon and show the first reward's
                    // number.
                    if(item.getSignBean().isTady){
                        //签到完成
                        helper.setImageResource(R.id.iv_day,R.drawable.dg);
                        helper.setVisible(R.id.ll_roawn,false);
                    }else if(item.getSignBean().isSign){
                        //已经签过到  签到勾勾
                        helper.setImageResource(R.id.iv_day,R.drawable.dg);
                        helper.setVisible(R.id.ll_roawn,false);
                        helper.setTextColor(R.id.tv_day, Color.parseColor("#6A401E"));


                    }else{
                        helper.setVisible(R.id.iv_day,false);


                        helper.setTextColor(R.id.tv_day,Color.parseColor("#845631"));
                        helper.setText(R.id.tv_roawn,item.getReward().get(0).getNumber());

                    }
                    // The day index is zero-based, so the entry at index 0 is labelled as day 1.
                    helper.setText(R.id.tv_day,"第"+(item.getSignBean().day+1)+"天");


                    ImageView iv_roawn_icon = helper.getView(R.id.iv_roawn_icon);
                    // Only the first reward picks the icon; a reward type other than the two
                    // listed leaves whatever icon the recycled view last showed.
                    TaskBean.DataBean.RewardBean rewardBean = item.getReward().get(0);
                    if(rewardBean.getReward_type().equals("2001")){
                        iv_roawn_icon.setImageResource(R.drawable.icon_jb2);

                    }else if(rewardBean.getReward_type().equals("2002")){
                        iv_roawn_icon.setImageResource(R.drawable.icon_xj2);

                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // With seven columns, a seven-day list fills one row and longer lists wrap.
        rv_sign_list.setLayoutManager(new GridLayoutManager(getActivity(),7));
        rv_sign_list.setAdapter(signAdpater);

        // Exchange is handled by the hosting MainActivity, so this fragment must sit in that
        // activity.
        goldExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).exchange();
            }
        });
    }
    private void getData(){
        Map<String,String> map = new HashMap<>();
        map.put("user_id", UserHelper.getInstance().getUserId());

        // The same map goes both to setParamsCompleteGetAPI and to getTaskList; HttpResultFuct
        // maps the response to the task list before it is delivered on the main thread.
        RetrofitHelper.setParamsCompleteGetAPI(map).getTaskList(map)
                .map(new RetrofitHelper.HttpResultFuct<List<TaskBean.DataBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<List<TaskBean.DataBean>>(getContext()) {
                    @Override
                    protected void next(List<TaskBean.DataBean> taskBean) {
                        // setNewInstance replaces the adapter's whole data set with the fresh
                        // list.
                        taskListAdapter.setNewInstance(taskBean);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The spinner from a pull-to-refresh is cleared when the request
                        // completes or fails.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.setRefreshing(false);
                    }
                });


    }


    /**
     * The three requests run independently and can finish in any order; only the sign list chains
     * into isUserSign.
     */
    public void refrenshPage() {
        getData();
        refrenshUserInfo();
        refrenshSignList();
    }
    private void refrenshUserInfo(){
        // On success the info is stored in UserHelper before the gold and money are shown, so
        // other readers of UserHelper see the same values.
        UserHelper.getInstance().updataUserInfoFromServer(new ProgressObserver<UserBean.DataBean>(getActivity()) {
            @Override
            protected void next(UserBean.DataBean data) {
                try {
                    UserHelper.getInstance().setUserInfo(data);
                    goldValue.setText(data.getGold());
                    cash.setText(data.getMoney());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void refrenshSignList() {
        Map<String,String> map = new HashMap<>();
        map.put("user_id", UserHelper.getInstance().getUserId());

        RetrofitHelper.setParamsCompleteGetAPI(map).SignList(map)
                .map(new RetrofitHelper.HttpResultFuct<List<SignListBean.DataBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<List<SignListBean.DataBean>>(getActivity()) {
                    @Override
                    protected void next(List<SignListBean.DataBean> dataBeans) {
                       // The response replaces signList before isUserSign runs, so the marks are
                       // computed on this fresh list.
                       signList  = dataBeans;
                       isUserSign();
                    }
                });
    }

    private void isUserSign() {
        Map<String,String> map = new HashMap<>();
        map.put("user_id", UserHelper.getInstance().getUserId());

        RetrofitHelper.setParamsCompleteGetAPI(map).isUserSign(map)
                .map(new RetrofitHelper.HttpResultFuct<IsSignBean.DataBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<IsSignBean.DataBean>(getActivity()) {
                    @Override
                    protected void next(IsSignBean.DataBean dataBean) {

                        try {
                            // An empty or missing list means there is nothing to mark, and the
                            // dialog is not shown either.
                            if(signList == null || signList.size() == 0){
                                return;
                            }
                            // Each index is compared with sign_day: with sign_day 3 in a seven-day
                            // list, indexes 0 to 2 are marked signed, index 3 is marked as today,
                            // and 4 to 6 stay unmarked.
                            for (int i =0; i < signList.size();i++){
                                // A new SignBean is made on each pass, so marks from an earlier
                                // check never carry over.
                                SignListBean.DataBean.SignBean signBean = new SignListBean.DataBean.SignBean(i);
                                if(dataBean.getSign_day() == i){
                                    signBean.isTady = true;
                                }else if(dataBean.getSign_day() > i){
                                    signBean.isSign = true;
                                }
                                signList.get(i).setSignBean(signBean);
                            }

                            // setList rebinds even when signList is the list the adapter already holds.
                            signAdpater.setList(signList);
                            // A today value of 0 opens the sign-in prompt; any other value leaves
                            // it closed.
                            if(dataBean.getToday() == 0){
                                showSignPP();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private Dialog dialog;
    private void showSignPP() {

        // The dialog is kept in a field and reused, so repeated checks do not stack dialogs; an
        // existing one is shown again only if it is hidden. Its button hands the sign-in to
        // TaskHelper.signIn.
        if(dialog == null ){
            dialog = DialogUtil.signDialog(getActivity(), "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskHelper.getInstance().signIn(getActivity());
                }
            });
        } else if (!dialog.isShowing()) {
            dialog.show();
        }



    }

    private void showBindInvitation(){
        // The flag is written before the bound check, so the invitation prompt is considered at
        // most once while the preference stays, even when the user had already bound.
        String bindCodeShown = SPUtils.getInstance().getString("is_bind_codd_showd");
        if(!TextUtils.isEmpty(bindCodeShown) && bindCodeShown.equals("1")){
            return;
        }
        SPUtils.getInstance().put("is_bind_codd_showd","1");
        String is_bind_invitation = UserHelper.getInstance().getUserInfo().getIs_bind_invitation();
        if( !TextUtils.isEmpty(is_bind_invitation) &&is_bind_invitation.equals("1")){
            return;
        }
        // Once the bind call delivers a result, the user info is reloaded so the page reflects the
        // updated account.
        DialogUtil.bindInvitationDialog(getActivity(), new ProgressObserver<Object>(getActivity()) {
            @Override
            protected void next(Object o) {
                refrenshUserInfo();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventEntity event){
        // refrenshihongbaopage reloads the whole page and refrenshiqiandao only the sign-in marks;
        // any other code is ignored.
        if(event.getCode().equals("refrenshihongbaopage")){
            refrenshPage();
        }else if(event.getCode().equals("refrenshiqiandao")){
            isUserSign();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
