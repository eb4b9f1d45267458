/*
 * Tests of the main screen's tabs and side screens under Robolectric against the stub backend. The
 * envelope and cup tests sign in as a tourist and launch MainActivity. They let its timer tick
 * through waitUntil, or call onTimerHandleMessage directly to skip time, then follow the started
 * activities and the backend's hit counts. Other tests drag and tap the floating view, share from
 * the feed, and read the network state screen. Hit counts are read before an action and compared
 * after it, since the backend serves the whole run.
 */
package com.dalvevan.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.dalvevan.ddz.bean.EnvelopeBean;
import com.dalvevan.ddz.helper.TaskHelper;
import com.dalvevan.ddz.rxretrofit.RetrofitHelper;
import com.dalvevan.ddz.ui.MakeMoneyFragment;
import com.dalvevan.ddz.ui.ad.NativeInteractionActivity;
import com.dalvevan.ddz.ui.ad.RewardVideoActivity;
import com.xianwan.sdklibrary.helper.XWADPage;
import com.xianwan.sdklibrary.helper.XWADPageConfig;
import com.yilan.sdk.ui.configs.YLUIConfig;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import sdkdemo.MainActivity;
import sdkdemo.ShortFragment;
import sdkdemo.netstate.NetStateActivity;

public class HomeTabTest extends AppTestBase {

    /**
     * Robolectric reports a window's visibility as GONE unless asked to mark windows visible (or
     * in native graphics); an ImageView then hides its drawable, and a GifDrawable never runs.
     */
    @Before
    public void visibleWindowsOnANewDevice() {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
    }

    @After
    public void stopTimers() {
        // Cleared so the property does not carry into tests of other classes.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }


    /** The next activity started, passing over permission requests (intents with no component). */
    private Intent started(Class<?> cls) {
        // A one-slot array lets the lambda keep the intent it saw.
        Intent[] got = new Intent[1];
        // Each poll consumes one started intent, so intents with no component are dropped until a
        // named one arrives.
        waitUntil(() -> (got[0] = nextStarted()) != null && got[0].getComponent() != null);
        assertEquals(cls.getName(), got[0].getComponent().getClassName());
        return got[0];
    }

    private static String rewardOf(Intent popup) {
        // The popup carries a TaskHelperBean; the tests compare the number of its first reward.
        return ((TaskHelper.TaskHelperBean) popup.getSerializableExtra("reward")).getReward().get(0).getNumber();
    }

    /** Like waitUntil, but also moves the main looper's clock, on which GIF frames are timed. */
    private static void pump(BooleanSupplier cond) {
        // Up to 500 rounds of 20 ms of looper time, 10 s in all, checking cond before each round.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    @Test
    public void envelopeCountsDownOnTheTimerThenVideoCreditsItsBoxAndTheNextLoads() {
        signInTourist();
        ActivityController<MainActivity> main = launch(MainActivity.class);
        TextView envelope = main.get().findViewById(R.id.tv_envelope);
        waitUntil(() -> text(envelope).equals("30s"));
        // The change from 30s to 29s shows that the timer is driving the tab.
        waitUntil(() -> text(envelope).equals("29s"));   // MainActivity's timer ticks
        ShortFragment home = (ShortFragment) main.get().getSupportFragmentManager().findFragmentByTag("ShortFragment");
        // With 29s shown, at most 29000 ms remain, so after 28000 ms at most 1000 ms are left for
        // the timer's own ticks.
        home.onTimerHandleMessage(Message.obtain(), 28_000);   // faster; the last second on the timer
        Intent video = started(RewardVideoActivity.class);

        // Main is paused as it would be under the started video.
        main.pause();
        ActivityController<RewardVideoActivity> player = launch(RewardVideoActivity.class, video);
        // Five seconds of looper time let the player finish on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(player.get().isFinishing());
        assertEquals("10", rewardOf(started(NativeInteractionActivity.class)));
        // A fresh sign-in refreshes the user from the server, so gold shows the 10 from the video.
        assertEquals("10", signInTourist().getGold());

        int loads = backend.hits("TaskNew/getEnvelopes");
        player.pause().stop().destroy();
        main.resume();
        waitUntil(() -> text(envelope).equals("30s"));
        // Exactly one more envelope request: onResume found the envelope cleared at zero and
        // loaded the next one.
        assertEquals(loads + 1, backend.hits("TaskNew/getEnvelopes"));
    }

    private static RecyclerView cups(ActivityController<MainActivity> main) {
        click(main.get().findViewById(R.id.make_money));
        RecyclerView rv = main.get().findViewById(R.id.rv_shuibei_list);
        // Waits until all 8 cups are in the adapter and also laid out as children, so rows can be
        // read by index.
        waitUntil(() -> rv.getAdapter().getItemCount() == 8 && rv.getChildCount() == 8);
        return rv;
    }

    /** A cup's countdown label, "" when it has none, "hidden" when the cup is drunk. */
    private static String countdown(RecyclerView rv, int cup) {
        // Reads the row through its view holder, so cup is an adapter position.
        View row = rv.findViewHolderForAdapterPosition(cup).itemView;
        return row.getVisibility() != View.VISIBLE ? "hidden"
                : row.findViewById(R.id.tv_countdown).getVisibility() != View.VISIBLE ? "" : text(row, R.id.tv_countdown);
    }

    @Test
    public void drinkTabCupTurnsDrinkableOnTheTimerAndATapCreditsItAndStartsTheNext() {
        signInTourist();
        ActivityController<MainActivity> main = launch(MainActivity.class);
        RecyclerView rv = cups(main);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        ImageView bg = main.get().findViewById(R.id.iv_bg);
        // The background depends on the hour: from 7 up to but not including 18 gives baitian_bg,
        // otherwise wanshang; for example, 17 gives baitian_bg and 18 gives wanshang.
        assertEquals(hour >= 7 && hour < 18 ? R.drawable.baitian_bg : R.drawable.wanshang, shadowOf(bg.getDrawable()).getCreatedFromResId());
        assertEquals("+10", text(rv.getChildAt(0), R.id.tv_reward));
        assertEquals("+80", text(rv.getChildAt(7), R.id.tv_reward));
        // Only cup 0 counts down at first; cup 1 shows no label until cup 0 is taken.
        waitUntil(() -> countdown(rv, 0).equals("可以喝了"));   // the first cup waits 1 s of ticks
        assertEquals("", countdown(rv, 1));

        int receives = backend.hits("DrinkNew/receive");
        click(rv.getChildAt(0));
        // The second tap must send no second receive, which the hit count below checks.
        click(rv.getChildAt(0));   // a second tap while the GIF plays does nothing
        assertEquals("10", rewardOf(started(NativeInteractionActivity.class)));
        // pump rather than waitUntil, since the GIF advances only as the looper clock moves.
        pump(() -> countdown(rv, 0).equals("hidden"));   // heshui_donghua played once
        // The next cup's wait starts just under 1:30:00.
        waitUntil(() -> countdown(rv, 1).startsWith("1:29:"));
        assertEquals(receives + 1, backend.hits("DrinkNew/receive"));

        // Ten minutes on (moved faster), the countdown is saved and survives a restart.
        MakeMoneyFragment water = (MakeMoneyFragment) main.get().getSupportFragmentManager().findFragmentByTag("MakeMoneyFragment");
        // 600000 ms takes ten minutes off at once.
        water.onTimerHandleMessage(Message.obtain(), 600_000);
        // Cup 1's 90 minutes are 5400000 ms; less 600000 leaves 4800000, the upper bound, and a
        // positive value shows the countdown was saved.
        waitUntil(() -> SPUtils.getInstance().getLong("savedrinkcountdown") > 0
                && SPUtils.getInstance().getLong("savedrinkcountdown") <= 4_800_000);
        main.pause().stop().destroy();
        RecyclerView again = cups(launch(MainActivity.class));
        // A new MainActivity reads back the drunk cup and the saved countdown: 1:29 less ten
        // minutes gives 1:19.
        assertEquals("hidden", countdown(again, 0));
        waitUntil(() -> countdown(again, 1).startsWith("1:19:"));
    }

    /**
     * Sends a down, a move to toX and an up, all at y 10 and 50 ms apart, straight to the view.
     */
    private static void touch(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offerWallMovesOnADragAndOpensOnATapWithTheUserAndTheOaid() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String user = signInTourist().getId();
        ActivityController<MainActivity> main = launch(MainActivity.class);
        View wall = main.get().findViewById(R.id.iv_xw_play);
        assertEquals(View.VISIBLE, wall.getVisibility());
        XWADPageConfig before = XWADPage.getLastConfig();

        touch(wall, 10, 80);
        // A 70 px drag moves the view by 70 px and leaves the last config unchanged.
        assertEquals(70f, wall.getTranslationX(), 0.01f);
        assertSame(before, XWADPage.getLastConfig());

        // A touch with no movement counts as a tap, which opens the wall with a new config.
        touch(wall, 10, 10);
        waitUntil(() -> XWADPage.getLastConfig() != before);
        XWADPageConfig config = XWADPage.getLastConfig();
        assertEquals(user, config.getUserId());
        String[] oaid = new String[1];
        // The OAID is read from the same helper so it can be compared with what the config
        // received.
        MdidSdkHelper.InitSdk(app, false, (support, supplier) -> oaid[0] = supplier.getOAID());
        assertFalse(oaid[0].isEmpty());
        assertEquals(oaid[0], config.getMsaOAID());
    }

    private static String sharedTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return text(d.findViewById(R.id.alertTitle));
    }

    @Test
    public void feedShareShowsTheCurrentVideoTitleUntilMainIsDestroyed() {
        signInTourist();
        ActivityController<MainActivity> main = launch(MainActivity.class);
        View feed = main.get().findViewById(R.id.fl_video);
        // button searches the feed's views by label and returns the first match in layout order.
        click(button(feed, "分享"));
        assertEquals("短视频 1", sharedTitle());
        click(button(feed, "下一个"));
        click(button(feed, "分享"));
        assertEquals("短视频 2", sharedTitle());

        main.pause().stop().destroy();
        // Destroying the main screen leaves no share callback set.
        assertNull(YLUIConfig.getInstance().getShareCallback());
    }

    @Test
    public void netStateShowsTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made active before the screen is launched and reads it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<NetStateActivity> net = launch(NetStateActivity.class);
        assertEquals("WIFI", text(net.get().findViewById(R.id.text)));
        net.pause().stop().destroy();
    }

    private EnvelopeBean.DataBean envelope() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", com.dalvevan.ddz.helper.UserHelper.getInstance().getUserId());
        // Fetched for the current user on the test thread, with blockingFirst.
        return RetrofitHelper.setParamsCompleteGetAPI(map).getEnvelopes(map).blockingFirst().getData();
    }

    @Test
    public void unripeCupIgnoresATapNoCupLeftIsRefusedHiddenEnvelopeWaitsAndIsCreditedOnce() {
        signInTourist();
        ActivityController<MainActivity> main = launch(MainActivity.class);
        RecyclerView rv = cups(main);
        int receives = backend.hits("DrinkNew/receive");
        // The first cup is still counting its first second, so the tap below must be ignored.
        assertNotEquals("可以喝了", countdown(rv, 0));   // still counting its first second
        click(rv.getChildAt(0));   // ignored: only the 8 calls and the refused 9th reach the server

        for (int i = 0; i < 8; i++) {
            // Each of the 8 direct calls opens a popup, which is consumed here before the next
            // call.
            TaskHelper.getInstance().drinkNewReceive(main.get(), null);
            started(NativeInteractionActivity.class);
        }
        // A ninth call is refused with a toast and opens nothing.
        TaskHelper.getInstance().drinkNewReceive(main.get(), null);
        waitUntil(() -> "今天的水已经喝完了".equals(lastToast()));
        assertNull(nextStarted());
        // Nine requests: the 8 taken cups, the refused ninth, and none from the early tap.
        assertEquals(receives + 9, backend.hits("DrinkNew/receive"));
        // The timer has ticked (the cup ripened) while the hidden home tab kept its envelope.
        waitUntil(() -> countdown(rv, 0).equals("可以喝了"));
        // The home tab is hidden behind the cup tab, so onTimerHandleMessage returned early and
        // the envelope still shows 30s.
        assertEquals("30s", text(main.get().findViewById(R.id.tv_envelope)));
        main.pause().stop().destroy();
        ActivityController<MainActivity> next = launch(MainActivity.class);
        RecyclerView none = cups(next);
        // All 8 cups were taken, so a new screen hides every row.
        for (int i = 0; i < 8; i++) assertEquals("hidden", countdown(none, i));

        EnvelopeBean.DataBean box = envelope();
        TaskHelper.getInstance().ReportingTask(next.get(), box);
        assertEquals("10", rewardOf(started(NativeInteractionActivity.class)));
        // The same envelope a second time is refused with a toast.
        TaskHelper.getInstance().ReportingTask(next.get(), box);
        waitUntil(() -> "红包已领取".equals(lastToast()));
        // 10 for the envelope plus the cups' 10 to 80 in steps of 10 (360) makes 370.
        assertEquals(String.valueOf(10 + 10 + 20 + 30 + 40 + 50 + 60 + 70 + 80), signInTourist().getGold());
    }
}
