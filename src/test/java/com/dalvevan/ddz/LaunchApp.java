/*
 * Drives a cold start of the app under Robolectric and narrates each step on standard output.
 * start resolves the launcher activity and builds it through show, then taps the terms dialog's OK
 * button. It then keeps turning each activity the app starts into a live one through show until a
 * MainActivity comes up. texts walks a view tree and returns the visible strings printed at each
 * step, and the final decor view is drawn into a bitmap and written as a PNG. The stub backend and
 * the app context come from AppTestBase.
 */
package com.dalvevan.ddz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevan.ddz.helper.UserHelper;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import sdkdemo.MainActivity;

/**
 * The start command (README): Robolectric as the Android host. Launches the app by its launcher
 * intent against the stub backend, accepts the terms, follows the screens the app starts and
 * prints each one until the main screen shows its tabs, then saves a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("stub backend at " + backend.url());
        // The package restriction keeps resolution to this app's own launcher entry, so the class
        // name read on the next line is the app's start screen.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        Activity activity = show(Class.forName(info.activityInfo.name), intent);
        Dialog terms = dialogWith(R.id.tv_ok);
        System.out.println("dialog: " + texts(terms.getWindow().getDecorView()));
        terms.findViewById(R.id.tv_ok).performClick();
        System.out.println("tapped " + text(terms.getWindow().getDecorView(), R.id.tv_ok));
        // Robolectric records started activities without running them, so each hop is taken from
        // the queue and built by hand. If the launcher activity is already a MainActivity, the
        // loop body never runs.
        while (!(activity instanceof MainActivity)) {
            waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent next = nextStarted();
            activity = show(Class.forName(next.getComponent().getClassName()), next);
        }
        MainActivity main = (MainActivity) activity;
        // Fragments attach after setup, so the main screen only counts as ready once at least one
        // fragment is added.
        waitUntil(() -> main.getSupportFragmentManager().getFragments().size() > 0);
        System.out.println("signed in as tourist " + UserHelper.getInstance().getUserId()
                + "; backend answered tourist_login " + backend.hits("MemberNew/tourist_login") + " time(s)");
        System.out.println("main screen: " + texts(main.getWindow().getDecorView()));
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-screen.png");
        backend.stop();
    }

    private Activity show(Class<?> cls, Intent intent) {
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent.setClass(app, cls)).setup().get();
        // Idling runs posted main-thread work, so the printed texts reflect what the screen shows
        // after setup.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen " + cls.getName() + ": " + texts(activity.getWindow().getDecorView()));
        return activity;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE, whether GONE or INVISIBLE, hides its whole subtree, so
        // nothing below it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
