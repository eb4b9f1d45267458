/*
 * Base class for Robolectric tests that drive the app against one StubBackend. The backend is
 * started once in a static initializer, and its URL is put into two system properties. Before each
 * test, preferences, the cached user, the TaskHelper instance and the device id are reset. After
 * each test, every activity opened through launch is destroyed, and the main looper is idled until
 * no request or queued message has been seen for a while. The sign-in helpers call UserHelper the
 * way the screens do, then poll the main looper until the answer lands.
 */
package com.dalvevan.ddz;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.dalvevan.ddz.bean.UserBean;
import com.dalvevan.ddz.helper.TaskHelper;
import com.dalvevan.ddz.helper.UserHelper;
import com.dalvevan.ddz.rxretrofit.ProgressObserver;
import com.dalvevan.ddz.rxretrofit.RetrofitHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubBackend;

/**
 * Runs the app under Robolectric against one stub backend on 127.0.0.1 for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so every test class shares the one server; its hit counts carry over between tests,
     * and tests compare against counts taken mid-test.
     */
    protected static StubBackend backend;

    static {
        try {
            backend = StubBackend.start();
        } catch (IOException e) {
            // A failure here fails class initialization, so no test in the run can start.
            throw new IllegalStateException(e);
        }
        System.setProperty("ddz.base_url", backend.url());
        System.setProperty("ddz.wx_api", backend.url());
    }

    protected App app;
    /**
     * Newest first, since launch inserts at index 0, so closeScreens destroys screens in reverse
     * launch order.
     */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void resetApp() {
        app = App.getInstance();
        // The app's singletons outlive one test: start each test signed out.
        SPUtils.getInstance().clear();
        UserHelper.getInstance().clearCach();
        TaskHelper.instance = null;
        App.isAdShow = true;
        // A device of its own, so this test's tourist is not another test's.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(System.nanoTime()));
    }

    /** Destroys the screens a test opened, so their timers and EventBus subscriptions end, and lets their requests finish. */
    @After
    public void closeScreens() throws InterruptedException {
        for (ActivityController<?> c : launched) {
            // Tests often destroy their screens themselves; those are skipped here.
            if (!c.get().isDestroyed()) {
                c.destroy();
            }
        }
        launched.clear();
        // A request still running, or an answer still queued on the main thread (which can start a
        // follow-up), would act after the next test's reset: idle the main looper until neither
        // has been seen for 300 ms.
        Dispatcher requests = ((OkHttpClient) RetrofitHelper.mRetrofit.callFactory()).dispatcher();
        // end caps the wait at 10 s, after which the test fails.
        long quietSince = System.currentTimeMillis(), end = quietSince + 10_000;
        while (System.currentTimeMillis() - quietSince < 300) {
            if (System.currentTimeMillis() > end) {
                fail("requests never stopped");
            }
            // Any running call or pending message restarts the 300 ms quiet period: an answer that
            // lands at 200 ms keeps the loop going until at least 500 ms.
            if (requests.runningCallsCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            }
            // Idling runs the queued messages, including answers just posted from worker threads.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until cond holds, while the app's requests go out on other threads. */
    protected static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Idling before the check lets answers already posted from worker threads run before
            // cond is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and goes on polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }

    /** Signs in as a tourist the way the start screen does, and returns the stored user. */
    protected UserBean.DataBean signInTourist() {
        return awaitUser(observer -> UserHelper.getInstance().updataUserInfoFromServer(observer));
    }

    /** Signs out, then signs in with a phone code from a tourist, as the login screen does. */
    protected UserBean.DataBean signInPhone(String phone) {
        UserHelper.getInstance().logout();
        signInTourist();
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // blockingFirst waits on the test thread until the code request has completed, before
        // backend.codeFor is read.
        RetrofitHelper.setParamsCompleteGetAPI(map).getMobileCode(map).blockingFirst();
        return awaitUser(observer -> UserHelper.getInstance().phoneLogin(phone, backend.codeFor(phone), observer));
    }

    /** Runs a sign-in call and returns the user its observer is given. */
    private static UserBean.DataBean awaitUser(Consumer<ProgressObserver<UserBean.DataBean>> call) {
        // A list, so the anonymous observer can record the value; waitUntil returns once it holds
        // the first user.
        List<UserBean.DataBean> got = new ArrayList<>();
        call.accept(new ProgressObserver<UserBean.DataBean>(null) {
            @Override
            protected void next(UserBean.DataBean response) {
                got.add(response);
            }
        });
        waitUntil(() -> !got.isEmpty());
        return got.get(0);
    }

    protected static <T extends Activity> ActivityController<T> launch(Class<T> cls) {
        return launch(cls, new Intent());
    }

    protected static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
        // setClass changes the given intent in place, so the caller's intent now names cls.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls));
        launched.add(0, controller);
        // setup takes the activity through create, start, post-create, resume and visible; the
        // idle then runs what those steps posted.
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        // Robolectric removes the intent it returns, so each call moves on to the next one.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The newest showing dialog that holds a view with this id. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Shown dialogs are listed oldest first, so the search runs backward and returns the
        // newest match.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The newest toast's text; ToastUtils' toasts carry it in their own view. */
    protected static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast t = ShadowToast.getLatestToast();
        // Falls back to the shadow's recorded text when the toast has no view or no message view.
        TextView message = t == null || t.getView() == null ? null : t.getView().findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The first button under root with this label, or null. */
    protected static Button button(View root, String label) {
        // Searches depth first, checking a view before its children, so the first match in layout
        // order wins.
        if (root instanceof Button && ((Button) root).getText().toString().equals(label)) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i), label);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Clicks and lets Butter Knife's click debounce reset. */
    protected static void click(View view) {
        view.performClick();
        // Idling after the click runs the handlers it posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
