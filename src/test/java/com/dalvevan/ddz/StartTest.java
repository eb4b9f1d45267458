/*
 * Robolectric tests of start-up: SplashActivity as the launcher entry, its terms dialog, the
 * tourist sign-in it triggers, the refresh of a stored user and the retries of the shared OkHttp
 * client. Every launch goes through the launcher intent resolved from the manifest, so the tests
 * also pin down which activity the manifest exposes. Backend hit counts and the user in UserHelper
 * show what the splash screen did.
 */
package com.dalvevan.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dalvevan.ddz.helper.UserHelper;
import com.dalvevan.ddz.rxretrofit.RetrofitHelper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import sdkdemo.MainActivity;
import sdkdemo.SplashActivity;

public class StartTest extends AppTestBase {

    /**
     * Resolves ACTION_MAIN with CATEGORY_LAUNCHER within this package and asserts that it names
     * SplashActivity. Only then does it launch that activity with the same intent.
     */
    private ActivityController<SplashActivity> launchByLauncherIntent() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);
        return launch(SplashActivity.class, main);
    }

    @Test
    public void launcherAcceptsTermsSignsInTouristAndOpensMain() throws Exception {
        ActivityController<SplashActivity> splash = launchByLauncherIntent();
        // The terms dialog is found by the id of its OK button.
        Dialog terms = dialogWith(R.id.tv_ok);
        assertNotNull(terms);
        click(terms.findViewById(R.id.tv_ok));

        waitUntil(() -> splash.get().isFinishing());
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserHelper.getInstance().isTourist());
        // The tourist record carries is_new_reward as the server sent it.
        assertNotNull(UserHelper.getInstance().getUserInfo().getIs_new_reward());

        MainActivity main = launch(MainActivity.class, next).get();
        assertNotNull(main.findViewById(R.id.navigation));

        // The terms are remembered: the next start goes straight on.
        ActivityController<SplashActivity> again = launchByLauncherIntent();
        assertNull(dialogWith(R.id.tv_ok));
        waitUntil(() -> again.get().isFinishing());
    }

    @Test
    public void aStoredUserIsRefreshedFromTheServerBeforeMainOpens() throws Exception {
        signInTourist();
        Map<String, String> m = new HashMap<>();
        // Claiming the reward directly leaves the stored user at 0. The test expects 1 after the
        // splash screen, so the stored copy must have been replaced by a fresh one before
        // MainActivity starts.
        RetrofitHelper.setParamsCompleteGetAPI(m).new_reward_receive(m).blockingFirst();
        assertEquals("0", UserHelper.getInstance().getUserInfo().getIs_new_reward());

        ActivityController<SplashActivity> splash = launchByLauncherIntent();
        click(dialogWith(R.id.tv_ok).findViewById(R.id.tv_ok));
        waitUntil(() -> splash.get().isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("1", UserHelper.getInstance().getUserInfo().getIs_new_reward());
    }

    @Test
    public void cancellingTheTermsFinishesWithoutSigningIn() throws Exception {
        // Counting tourist logins before launch shows that cancelling sends none.
        int logins = backend.hits("MemberNew/tourist_login");
        ActivityController<SplashActivity> splash = launchByLauncherIntent();
        click(dialogWith(R.id.tv_cancel).findViewById(R.id.tv_cancel));

        // Cancel finishes the splash screen at once, with nothing to wait for.
        assertTrue(splash.get().isFinishing());
        assertEquals(logins, backend.hits("MemberNew/tourist_login"));
        assertNull(UserHelper.getInstance().getUserInfo());
    }

    @Test
    public void eachRequestAnsweredWithAServerErrorIsRetriedTwice() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            tries.incrementAndGet();
            // The length 2 matches the two bytes written next.
            ex.sendResponseHeaders(500, 2);
            ex.getResponseBody().write("no".getBytes());
            ex.close();
        });
        failing.start();
        try {
            // The client is the one behind RetrofitHelper.mRetrofit, so the retries counted are
            // the app's own.
            OkHttpClient client = (OkHttpClient) RetrofitHelper.mRetrofit.callFactory();
            Request request = new Request.Builder().url("http://127.0.0.1:" + failing.getAddress().getPort() + "/").build();
            for (int i = 1; i <= 2; i++) {
                try (Response response = client.newCall(request).execute()) {
                    assertEquals(500, response.code());
                }
                // One call costs three requests, the first plus two retries. tries is 3 after call
                // 1 and 6 after call 2, so retries do not carry over between calls.
                assertEquals(3 * i, tries.get());
            }
        } finally {
            // Stopping in a finally block frees the port even when an assert fails.
            failing.stop(0);
        }
    }
}
