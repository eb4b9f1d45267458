/*
 * Drives the rewards tab (HongbaoFragment) of the main screen: daily tasks, the sign-in grid, gold
 * and cash balances, the sign-in and invite dialogs, the reward popup and the reward video. Most
 * tests start from freshTourist and openTab, which leave page pointing at the tab's view with both
 * lists laid out. Actions start activities that Robolectric only queues, so popup and watchVideo
 * take the next started intent and build it. pull forces a reload so balances and task states are
 * read back from the backend. Some steps call the API through RetrofitHelper directly, to change
 * the account behind the page's back.
 */
package com.dalvevan.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvevan.ddz.bean.UserBean;
import com.dalvevan.ddz.helper.TaskHelper;
import com.dalvevan.ddz.helper.UserHelper;
import com.dalvevan.ddz.rxretrofit.RetrofitHelper;
import com.dalvevan.ddz.ui.HongbaoFragment;
import com.dalvevan.ddz.ui.ad.NativeInteractionActivity;
import com.dalvevan.ddz.ui.ad.RewardVideoActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import sdkdemo.LoginActivity;
import sdkdemo.MainActivity;

/** The rewards tab, the reward popup and the reward video, against the stub backend. */
public class RewardsTest extends AppTestBase {

    /**
     * Counter for phone(), shared by all tests in the class so each number is new within one run.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();
    /**
     * The permissions granted in the new-user test after the first launch denied them.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
    private ActivityController<MainActivity> mainCtl;
    private MainActivity main;
    /**
     * Root view of the HongbaoFragment; it is set inside openTab's wait condition and read by row,
     * task and waitGold.
     */
    private View page;

    /** The screens above have closed: the main screen resumes, and the page reloads. */
    private void backToMain() {
        mainCtl.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Seven fixed digits plus a four-digit counter: the first call gives 13904550001, the second
     * 13904550002.
     */
    private static String phone() {
        return String.format("1390455%04d", PHONES.incrementAndGet());
    }

    /** A new tourist: the device's tourist gets a phone first, so the backend makes a new one. */
    private UserBean.DataBean freshTourist() {
        signInPhone(phone());
        resetApp();
        return signInTourist();
    }

    /** Launches the main screen, opens the rewards tab and waits for tasks, balances and grid. */
    private void openTab() {
        main = launch(MainActivity.class, new Intent()).get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.hong_bao);
        // page is assigned inside the condition, so each poll picks up the fragment view once it
        // exists. Rows 3 and 6 being laid out means the task list has at least four items and the
        // grid at least seven.
        waitUntil(() -> (page = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HongbaoFragment).findFirst().map(f -> f.getView()).orElse(null)) != null
                && row(R.id.dailyList, 3) != null && row(R.id.rv_sign_list, 6) != null);
    }

    private View row(int list, int i) {
        // findViewByPosition returns null for a position that isn't laid out, which openTab's wait
        // relies on.
        return ((RecyclerView) page.findViewById(list)).getLayoutManager().findViewByPosition(i);
    }

    private String task(int i, int id) {
        return text(row(R.id.dailyList, i), id);
    }

    /** A pull down on the page, as a finger does it; then waits for the reload to finish. */
    private void pull() {
        SwipeRefreshLayout layout = page.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // A down at y 50, moves every 20 px from 60 to 400 (18 events) and an up at 400, with
        // event times rising, form a drag long enough to start the refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 400; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(layout.isRefreshing());
        // The spinner's animation ends in the refresh listener only on drawn frames: call it.
        try {
            java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A reflective failure fails the test at once, instead of leaving the wait below to
            // time out.
            throw new AssertionError(e);
        }
        waitUntil(() -> !layout.isRefreshing());
    }

    private void waitGold(String gold) {
        // Waits for an exact match of the page's goldValue text.
        waitUntil(() -> gold.equals(text(page, R.id.goldValue)));
    }

    /** Plays the reward video the app just started to its end. */
    private void watchVideo() {
        Intent video = nextStarted();
        assertEquals(RewardVideoActivity.class.getName(), video.getComponent().getClassName());
        launch(RewardVideoActivity.class, video).get();
        // Advancing the main looper by six seconds runs the callbacks the video screen schedules
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /** Waits for the reward popup the app starts and shows it. */
    private NativeInteractionActivity popup() {
        Intent intent;
        do { // the runtime permission request goes out as an intent too
            // Each round waits until something is queued. Intents with no component are skipped
            // until the popup's explicit intent arrives.
            waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            intent = nextStarted();
        } while (intent.getComponent() == null);
        assertEquals(NativeInteractionActivity.class.getName(), intent.getComponent().getClassName());
        return launch(NativeInteractionActivity.class, intent).get();
    }

    private static String rewards(Activity popup) {
        ViewGroup list = popup.findViewById(R.id.ll_rewards);
        StringBuilder sb = new StringBuilder();
        // Concatenates the text of every child, each of which must be a TextView; a single reward
        // reads like "+50 金币".
        for (int i = 0; i < list.getChildCount(); i++) sb.append(((TextView) list.getChildAt(i)).getText());
        return sb.toString();
    }

    private void signViaDialog() {
        // Clicks tv_sign in the newest dialog that has one, which is the sign-in prompt the tab
        // shows.
        click(dialogWith(R.id.tv_sign).findViewById(R.id.tv_sign));
    }

    private static void enterCode(Dialog d, String code) {
        ((EditText) d.findViewById(R.id.tv_content)).setText(code);
        // Submits whatever text is given, including an empty string, so callers can test refusals.
        click(d.findViewById(R.id.submit));
    }

    @Test
    public void taskListShowsTasksAndPullReloadsTasksBalancesAndGrid() {
        freshTourist();
        openTab();
        // A fresh tourist sees task 0 untouched, with a reward of +100 and progress of 0 of 5, and
        // day 1 of the grid worth 10.
        assertEquals("看视频领金币", task(0, R.id.tv_title));
        assertEquals("+100", task(0, R.id.tv_reward));
        assertEquals("0/5", task(0, R.id.tv_progress));
        assertEquals("去完成", task(0, R.id.tv_state));
        assertEquals("0", text(page, R.id.goldValue));
        assertEquals("0.00", text(page, R.id.cash));
        assertEquals("10", text(row(R.id.rv_sign_list, 0), R.id.tv_roawn));

        // Signed in behind the page's back: a pull shows the gold, the finished task and the day.
        Map<String, String> m = new HashMap<>();
        // The map goes through setParamsCompleteGetAPI and then to SignIn; blockingFirst waits for
        // the answer before the pull.
        RetrofitHelper.setParamsCompleteGetAPI(m).SignIn(m).blockingFirst();
        pull();
        // The day-1 reward of 10 shows after the reload, and task 3, the sign-in task, becomes
        // claimable.
        waitGold("10");
        assertEquals("领取", task(3, R.id.tv_state));
        waitUntil(() -> row(R.id.rv_sign_list, 0).findViewById(R.id.iv_day).getVisibility() == View.VISIBLE);
    }

    @Test
    public void doingATaskPlaysTheVideoAndCountsIt() {
        freshTourist();
        openTab();
        // Reporting hits are counted first, so the assertion below proves exactly one report for
        // the watched video.
        int reports = backend.hits("TaskNew/Reporting");
        click(row(R.id.dailyList, 0));
        // The click records the task as current before the video starts; its id is "1".
        assertEquals("1", TaskHelper.getInstance().getCurrentTask().getId());
        watchVideo();
        waitUntil(() -> "1/5".equals(task(0, R.id.tv_progress)));
        assertEquals(reports + 1, backend.hits("TaskNew/Reporting"));
    }

    @Test
    public void signInPromptClosedWithBackOpensAgainFromTheSignInTask() {
        freshTourist();
        openTab();
        Dialog prompt = dialogWith(R.id.tv_sign);
        // Back dismisses the prompt, and the same Dialog instance shows again later.
        prompt.onBackPressed();
        assertFalse(prompt.isShowing());
        int checks = backend.hits("SignNew/UserSign");
        click(row(R.id.dailyList, 3));
        // Clicking the sign-in task asks the backend for the sign state and shows the prompt
        // again.
        waitUntil(() -> backend.hits("SignNew/UserSign") > checks && prompt.isShowing());
    }

    @Test
    public void shortVideosWatchedOnTheHomeTabFinishTheShortVideoTaskWhichPays() {
        freshTourist();
        openTab();
        BottomNavigationView tabs = main.findViewById(R.id.navigation);
        click(row(R.id.dailyList, 2));
        // Task 2 sends the user to the home tab instead of opening a screen.
        assertEquals(R.id.navigation_home, tabs.getSelectedItemId());
        Button next = button(main.findViewById(R.id.fl_video), "下一个");
        // Ten taps on the next button count ten short videos, matching the task's 10/10 target.
        for (int i = 0; i < 10; i++) {
            click(next);
        }
        tabs.setSelectedItemId(R.id.hong_bao);
        waitUntil(() -> "10/10".equals(task(2, R.id.tv_progress)) && "领取".equals(task(2, R.id.tv_state)));
        click(row(R.id.dailyList, 2));
        // Claiming the finished task shows a popup with a reward of 50 gold.
        assertEquals("+50 金币", rewards(popup()));
    }

    @Test
    public void claimingAFinishedTaskCreditsItsRewardAndShowsIt() {
        freshTourist();
        openTab();
        signViaDialog();
        // The sign-in popup is closed without doubling, leaving 10 gold.
        popup().finish();
        pull();
        click(row(R.id.dailyList, 3));
        assertEquals("+50 金币", rewards(popup()));
        pull();
        // 10 gold from signing in plus 50 from the task gives 60, and the task is marked as
        // claimed.
        waitGold("60");
        assertEquals("已领取", task(3, R.id.tv_state));
    }

    @Test
    public void signingInCreditsTheDayMarksTheGridAndShowsTheReward() {
        freshTourist();
        openTab();
        View day1 = row(R.id.rv_sign_list, 0);
        assertEquals("第1天", text(day1, R.id.tv_day));
        // The reward badge shows on the unsigned day 1, and after signing it moves to day 2, which
        // is worth 20.
        assertEquals(View.VISIBLE, day1.findViewById(R.id.ll_roawn).getVisibility());
        signViaDialog();
        NativeInteractionActivity popup = popup();
        assertEquals("恭喜获得", text(popup.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("+10 金币", rewards(popup));
        waitUntil(() -> row(R.id.rv_sign_list, 0).findViewById(R.id.ll_roawn).getVisibility() != View.VISIBLE);
        View day2 = row(R.id.rv_sign_list, 1);
        assertEquals(View.VISIBLE, day2.findViewById(R.id.ll_roawn).getVisibility());
        assertEquals("20", text(day2, R.id.tv_roawn));
        pull();
        // Only the 10 for day 1 is credited, since the popup was not doubled.
        waitGold("10");
    }

    @Test
    public void exchangingGoldMovesWholeThousandsIntoCash() {
        freshTourist();
        openTab();
        click(page.findViewById(R.id.goldExchange));
        // A tourist who tries to exchange is sent to login first.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        signInPhone(phone());
        // 1100 gold from the ten red envelopes of a day, each doubled.
        for (int box = 1; box <= 10; box++) {
            Map<String, String> m = new HashMap<>();
            m.put("type", "2");
            m.put("box", "" + box);
            // Each round reports box number box as type 2, then doubles that reward with a request
            // built from an empty map.
            RetrofitHelper.setParamsCompleteGetAPI(m).Reporting(m).blockingFirst();
            RetrofitHelper.setParamsCompleteGetAPI(m = new HashMap<>()).doubleReward(m).blockingFirst();
        }
        pull();
        waitGold("1100");
        click(page.findViewById(R.id.goldExchange));
        Dialog exchange = dialogWith(R.id.cashValue);
        assertEquals("1100", text(exchange.getWindow().getDecorView(), R.id.goldValue));
        // 1100 gold converts to 1 cash: only whole thousands move, and 100 gold stays behind.
        assertEquals("1", text(exchange.getWindow().getDecorView(), R.id.cashValue));
        // The current sign dialog is captured so the wait can tell when a different tv_sign dialog
        // appears after the exchange.
        Dialog sign = dialogWith(R.id.tv_sign);
        click(exchange.findViewById(R.id.submit));
        waitUntil(() -> dialogWith(R.id.tv_sign) != sign);
        click(dialogWith(R.id.tv_sign).findViewById(R.id.tv_sign));
        // 1100 − 1000 leaves 100 gold, and cash goes from 0.00 to 1.00.
        waitGold("100");
        assertEquals("1.00", text(page, R.id.cash));
    }

    @Test
    public void invitationCodeBindsToAnotherUser() {
        // The first fresh tourist's code is kept; the second fresh tourist becomes current and
        // binds it.
        String masterCode = freshTourist().getCode();
        freshTourist();
        openTab();
        // The newest dialog with a submit button is the invite-code dialog.
        Dialog dialog = dialogWith(R.id.submit);
        enterCode(dialog, "");
        // An empty code is refused locally with a toast, and the dialog stays open.
        assertEquals("请输入邀请码", lastToast());
        assertTrue(dialog.isShowing());
        enterCode(dialog, masterCode);
        waitUntil(() -> !dialog.isShowing());
        // The bind is read back from the cached user info, where is_bind_invitation becomes "1".
        waitUntil(() -> "1".equals(UserHelper.getInstance().getUserInfo().getIs_bind_invitation()));
    }

    @Test
    public void doublingAPopupRewardPlaysTheVideoAndShowsTheDoubledReward() {
        freshTourist();
        openTab();
        signViaDialog();
        NativeInteractionActivity popup = popup();
        click(popup.findViewById(R.id.tv_double));
        // The double button finishes the popup and starts the reward video.
        assertTrue(popup.isFinishing());
        watchVideo();
        NativeInteractionActivity doubled = popup();
        // After the video, a second popup shows twice the 10 sign-in gold and hides its double
        // button.
        assertEquals("+20 金币", rewards(doubled));
        assertEquals(View.GONE, doubled.findViewById(R.id.tv_double).getVisibility());
        pull();
        waitGold("20");
    }

    @Test
    public void newUserRedPacketAfterThePermissionsOrSettingsWhenDenied() {
        freshTourist();
        main = launch(MainActivity.class, new Intent()).get();
        // The main screen asks for the runtime permissions when it launches, and the test answers
        // that request itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, so all three permissions are denied.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1});
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", lastToast());
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // A denial leads to the app's own details page in system settings, addressed by a package
        // URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        shadowOf(app).grantPermissions(PERMISSIONS);
        // With the permissions granted, a new launch starts the reward video and then the new-user
        // popup.
        launch(MainActivity.class, new Intent()).get();
        watchVideo();
        NativeInteractionActivity popup = popup();
        assertEquals(NativeInteractionActivity.NEW_USER_AD, popup.getIntent().getIntExtra(NativeInteractionActivity.AD_TYPE, 0));
        assertEquals("新人红包", text(popup.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("+1 元", rewards(popup));
        // Signing in again reads the tourist back from the backend, with 1.00 credited and
        // is_new_reward set to "1".
        UserBean.DataBean user = signInTourist();
        assertEquals("1.00", user.getMoney());
        assertEquals("1", user.getIs_new_reward());
    }

    @Test
    public void secondClaimSecondSignInOwnCodeAndTooLittleGoldAreRefused() {
        freshTourist();
        // freshTourist followed by a phone sign-in gives a phone user, whose own code the invite
        // dialog must refuse.
        UserBean.DataBean user = signInPhone(phone());
        openTab();
        Dialog invite = dialogWith(R.id.submit);
        enterCode(invite, user.getCode());
        waitUntil(() -> "不能绑定自己的邀请码".equals(lastToast()));
        assertTrue(invite.isShowing());

        signViaDialog();
        popup().finish();
        // A second sign-in made directly through TaskHelper is refused with a toast.
        TaskHelper.getInstance().signIn(main);
        waitUntil(() -> "今天已签到".equals(lastToast()));
        pull();
        click(row(R.id.dailyList, 3));
        popup().finish();
        // A second click on the task that was already claimed is refused as well.
        click(row(R.id.dailyList, 3));
        waitUntil(() -> "奖励已领取".equals(lastToast()));
        pull();
        // Gold ends at 60, so none of the refused actions paid anything.
        waitGold("60");

        click(page.findViewById(R.id.goldExchange));
        Dialog exchange = dialogWith(R.id.cashValue);
        assertEquals("0", text(exchange.getWindow().getDecorView(), R.id.cashValue));
        // 60 gold is under the 1000 needed for one cash, so the dialog shows 0 and its submit
        // button is disabled.
        assertFalse(exchange.findViewById(R.id.submit).isEnabled());
    }
}
