/*
 * Hosts the app's four bottom-navigation tabs. Each tab fragment is added to the content container
 * the first time its tab is chosen; after that, tabs are only hidden and shown, so each fragment
 * instance is reused. At creation the activity loads the cached user and may request permissions
 * and start a first reward video. It also reads the device OAID asynchronously for the floating
 * offer-wall button, registers share and login listeners with the video SDK, and starts a timer
 * whose ticks reach the video and money fragments on the main thread. onResume shows any reward
 * popup TaskHelper is holding, and exchange turns gold into cash through a network request.
 */
package sdkdemo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dalvevan.ddz.App;
import com.dalvevan.ddz.R;
import com.dalvevan.ddz.bean.TaskBean;
import com.dalvevan.ddz.bean.UserBean;
import com.dalvevan.ddz.helper.TaskHelper;
import com.dalvevan.ddz.helper.UserHelper;
import com.dalvevan.ddz.inter.RewardCallback;
import com.dalvevan.ddz.rxretrofit.ProgressObserver;
import com.dalvevan.ddz.rxretrofit.RetrofitHelper;
import com.dalvevan.ddz.ui.HongbaoFragment;
import com.dalvevan.ddz.ui.MakeMoneyFragment;
import com.dalvevan.ddz.ui.ad.NativeInteractionActivity;
import com.dalvevan.ddz.ui.ad.RewardVideoActivity;
import com.dalvevan.ddz.utils.DialogUtil;
import com.dalvevan.ddz.view.DraggingView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.luck.picture.lib.permissions.RxPermissions;
import com.xianwan.sdklibrary.helper.XWADPage;
import com.xianwan.sdklibrary.helper.XWADPageConfig;
import com.yilan.sdk.data.entity.MediaInfo;
import com.yilan.sdk.data.user.YLUser;
import com.yilan.sdk.ui.configs.YLUIConfig;
import com.yilan.sdk.ui.configs.callback.ShareCallback;
import com.yilan.sdk.ui.little.YLLittleVideoFragment;
import com.yilan.sdk.ui.web.WebFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import sdkdemo.util.GlideUtil;

/**
 * Implements WebFragment.OnVideoChangeListener so that video fullscreen changes toggle the status
 * bar; the RewardCallback method is left empty.
 */
public class MainActivity extends AppCompatActivity implements WebFragment.OnVideoChangeListener, RewardCallback {

    private BottomNavigationView navigation;
    private HongbaoFragment hongbaoFragment;
    private ShortFragment littleVideoFragment;
    private MakeMoneyFragment makeMoneyFragment;
    private MyFragment myFragment;
    private FragmentManager manager;
    /**
     * Snapshot of the cached user taken once in onCreate; exchange reads UserHelper again rather
     * than this field.
     */
    public UserBean.DataBean userInfo;
    private ImageView reward_box_anim;
    private View reward_box;
    /**
     * Timer interval in milliseconds; the same value is passed with every tick to each fragment's
     * onTimerHandleMessage.
     */
    private int period = 100;
    /**
     * Holds an empty string until the MdidSdkHelper callback stores an OAID, and keeps it if the
     * callback has no supplier.
     */
    private String oaid = "";
    /**
     * One Timer for the activity's lifetime; onDestroy cancels it, and a cancelled java.util.Timer
     * accepts no new tasks.
     */
    private Timer timer = new Timer();
    private YLUser.LoginStateChange loginStateChange;//用户登录状态变化通知

    /**
     * Bound to the main looper, so ticks sent from the Timer thread are handled on the UI thread.
     * The video fragment gets ticks only when App.isAdShow is true. An exception from it lands in
     * the outer catch, which skips the money fragment for that tick. An exception from the money
     * fragment is caught on its own.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("TAG", "handleMessage: timer");
            try {
                if (App.isAdShow) littleVideoFragment.onTimerHandleMessage(msg, period);
                try {
                    makeMoneyFragment.onTimerHandleMessage(msg, period);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        userInfo = UserHelper.getInstance().getUserInfo();
        navigation = findViewById(R.id.navigation);

        // The new-user reward box and the permission request only run when is_new_reward is
        // anything other than "1".
        if (!userInfo.getIs_new_reward().equals("1")) {
            reward_box = findViewById(R.id.iv_reward_box);
            reward_box_anim = findViewById(R.id.iv_reward_box_anim);
            GlideUtil.loadImage(MainActivity.this, reward_box_anim, R.drawable.xinrenhongbao);

            // Once permissions are granted and ads are enabled, this can lead straight into a
            // reward video.
            checkPermission();
        }

        DraggingView draggingView = findViewById(R.id.iv_xw_play);

        // When ads are off, the button is hidden, but its click listener is still attached below.
        if (!App.isAdShow) draggingView.setVisibility(View.GONE);
        draggingView.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxPermissions rxPermissions = new RxPermissions(MainActivity.this);
                // The offer wall opens whatever the permission result, because aBoolean is not
                // read. It receives whatever OAID the MdidSdkHelper callback has stored by the
                // time of the click.
                rxPermissions.request(Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                        XWADPage.jumpToAD(new XWADPageConfig.Builder(UserHelper.getInstance().getUserId())
                                .pageType(0)//页面类型
                                .actionBarBgColor("#FA6B24")//顶部导航栏背景色
                                .actionBarBackImageRes(R.mipmap.icon_return_clicked)//返回的图标
                                .actionBarTitle("抖抖赚")//APP导航栏标题
                                .actionBarTitleColor("#FFFFFF")//APP导航栏标题颜色
                                .msaOAID(oaid)//Mdid获取到的OAID
                                .setNoBottomTab(true)//是否不显示底部导航栏
                                .setShowFloatMenu(true)//是否显示问题反馈的悬浮
                                .advertID("闲玩广告ID")//广告ID
                                .build()
                        );
                    }
                });
            }
        });
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        manager = getSupportFragmentManager();
        // Posted so that it runs after the view is attached. setSelectedItemId fires the
        // navigation listener, which creates and adds the ShortFragment; this normally happens
        // well before the first timer tick, which comes 2000 ms later.
        navigation.post(new Runnable() {
            @Override
            public void run() {
                navigation.setSelectedItemId(R.id.navigation_home);
            }
        });

        // 注册分享功能Demo
        YLUIConfig.getInstance().registerShareCallBack(new ShareCallback() {
            @Override
            public void onShare(Context context, MediaInfo mediaInfo) {// 监听分享的回调
                // The share callback only shows a dialog with the media title and an icon; it does
                // not share anything itself.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle(mediaInfo.getTitle());
                dialog.setIcon(R.drawable.icon_double_click_like);
                dialog.show();
            }
        });


        // The listener stores the OAID whenever a supplier is given, and leaves oaid unchanged
        // when the supplier is null.
        MdidSdkHelper.InitSdk(getApplicationContext(), true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                if (idSupplier == null) {
                    return;
                } else {
                    oaid = idSupplier.getOAID();
                }
            }
        });

        // Kept in a field so that onDestroy can remove this exact listener instance.
        loginStateChange = new YLUser.LoginStateChange() {
            @Override
            public void onStateChange(boolean isLogin) {
                Log.e("login", "登陆状态：" + isLogin);
            }
        };
        YLUser.getInstance().addListener(loginStateChange);


        // 短视频预加载
        YLLittleVideoFragment.preloadVideo();

        startTimer();
    }

    /**
     * Requests phone-state, storage and location permissions together. RxPermissions emits true
     * only when all of them are granted. If they are granted and ads are enabled, a FIRST_AD task
     * is set as TaskHelper's current task before RewardVideoActivity starts. If any is refused, a
     * toast appears and this app's system details page opens so the user can grant them.
     */
    private void checkPermission() {
        // 检测权限
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {

                if (aBoolean) {
                    if (App.isAdShow) {
                        TaskBean.DataBean firstTask = new TaskBean.DataBean();
                        firstTask.setType(TaskHelper.ADType.FIRST_AD.value + "");
                        TaskHelper.getInstance().setCurrentTask(firstTask);
                        startActivity(new Intent(MainActivity.this, RewardVideoActivity.class));
                    }

                } else {
                    Toast.makeText(MainActivity.this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Every case first hides all fragments, then shows the tab's cached fragment, or creates and
     * adds it on the first visit. For example, the first tap on make_money adds a new
     * MakeMoneyFragment, and later taps show that same instance. commitAllowingStateLoss lets the
     * commit go through even after state has been saved. Returning true marks the item selected;
     * unknown ids return false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener        //底部导航栏处理
            mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.hong_bao:
                    hideAll();
                    if (hongbaoFragment != null) {
                        manager.beginTransaction().show(hongbaoFragment).commitAllowingStateLoss();
                    } else {
                        hongbaoFragment = new HongbaoFragment();
                        manager.beginTransaction().add(R.id.content, hongbaoFragment, ShortFragment.class.getSimpleName()).commitAllowingStateLoss();
                    }
                    return true;
                case R.id.navigation_home:
                    hideAll();
                    if (littleVideoFragment != null) {
                        manager.beginTransaction().show(littleVideoFragment).commitAllowingStateLoss();
                    } else {
                        littleVideoFragment = new ShortFragment();
                        manager.beginTransaction().add(R.id.content, littleVideoFragment, ShortFragment.class.getSimpleName()).commitAllowingStateLoss();
                    }
                    return true;
                case R.id.make_money:
                    hideAll();
                    if (makeMoneyFragment != null) {
                        manager.beginTransaction().show(makeMoneyFragment).commitAllowingStateLoss();
                    } else {
                        makeMoneyFragment = new MakeMoneyFragment();
                        manager.beginTransaction().add(R.id.content, makeMoneyFragment, MakeMoneyFragment.class.getSimpleName()).commitAllowingStateLoss();
                    }
                    return true;
                case R.id.navigation_my:
                    hideAll();
                    if (myFragment != null) {
                        manager.beginTransaction().show(myFragment).commitAllowingStateLoss();
                    } else {
                        myFragment = new MyFragment();
                        manager.beginTransaction().add(R.id.content, myFragment, MyFragment.class.getSimpleName()).commitAllowingStateLoss();
                    }
                    return true;
            }
            return false;
        }

    };


    /**
     * Hides every fragment the manager holds, one transaction each. These commit before the
     * caller's show or add, so only the chosen tab ends up visible.
     */
    private void hideAll() {
        List<Fragment> fragments = manager.getFragments();
        for (Fragment fragment : fragments) {
            manager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onState(boolean isScreen) { // 是否全屏，调整状态栏的显示
        // A fullscreen video hides the status bar; leaving fullscreen brings it back.
        showStatusBar(!isScreen);
    }

    /**
     * 显示或隐藏状态栏
     */
    private void showStatusBar(boolean isShow) {
        // Showing clears FLAG_FULLSCREEN on the window attributes and drops FLAG_LAYOUT_NO_LIMITS.
        // Hiding sets both flags, so the window can lay out across the screen edges.
        if (isShow) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    /**
     * Uses fixed-delay scheduling: the first tick comes after 2000 ms, then one every 100 ms,
     * about ten a second. Each tick only posts a what=1 message to handler, so views are never
     * touched from the Timer thread.
     */
    private void startTimer() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msgMain = handler.obtainMessage();
                msgMain.what = 1;
                msgMain.obj = "";
                msgMain.sendToTarget();
            }
        };
        timer.schedule(timerTask, 2000, period);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops new ticks before the SDK listener and share callback are removed.
        timer.cancel();
        YLUser.getInstance().removeListener(loginStateChange);

        // Kept in its own try so that a failure to unregister is only printed.
        try {
            YLUIConfig.getInstance().unRegisterShareCallBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardCallback() {
    }

    public void swichPager(int position) {
        // Selecting the home item runs the navigation listener, which shows the ShortFragment.
        navigation.setSelectedItemId(R.id.navigation_home);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up any reward TaskHelper is holding, for instance after returning from an ad
        // screen.
        TaskHelper.TaskHelperBean currentReward = TaskHelper.getInstance().getCurrentReward();
        if (currentReward != null){
            // A type equal to ADType.xinren's value gets the new-user popup with NEW_USER_AD; an
            // empty type or any other type gets the plain popup. In both branches the reward is
            // cleared right after it is shown, so the popup appears only once.
            if (TextUtils.isEmpty(currentReward.getType())|| !currentReward.getType().equals(""+ TaskHelper.ADType.xinren.value)){

                TaskHelper.getInstance().showRewardPP(this, currentReward);
                TaskHelper.getInstance().setCurrentReward(null);
            }else {///新人红包回调
                TaskHelper.getInstance().showRewardPP(this, currentReward, NativeInteractionActivity.NEW_USER_AD);
                TaskHelper.getInstance().setCurrentReward(null);
            }
        }

    }

    private void drink(){
    }

    public void exchange() {
        try {
            // Tourists are sent to login and nothing is exchanged.
            if (UserHelper.getInstance().isTourist()) {
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
            String gold = UserHelper.getInstance().getUserInfo().getGold();
            // A gold string that is not a number throws here, and the outer catch only prints it,
            // so no dialog appears.
            int amount = Integer.parseInt(gold);
            // Integer division at 1000 gold per cash unit. For example, 2500 gold gives cash 2,
            // the request sends gold=2000, and 500 gold is left.
            int cash = amount / 1000;
            DialogUtil.exchangeDialog(this, amount, cash, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("gold", cash * 1000 + "");
                    // The request runs on the io scheduler and is observed on the main thread. It
                    // passes through HttpResultFuct before ProgressObserver.next opens the success
                    // dialog.
                    RetrofitHelper.setParamsCompleteGetAPI(params)
                            .exchange(params)
                            .map(new RetrofitHelper.HttpResultFuct<>())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ProgressObserver<Object>(MainActivity.this) {
                                @Override
                                protected void next(Object o) {

                                    DialogUtil.exchangeSuccessDialog(MainActivity.this, "", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                // hongbaoFragment stays null until its tab has been
                                                // opened; the resulting exception is caught and
                                                // printed.
                                                hongbaoFragment.refrenshPage();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                }
                            });

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
