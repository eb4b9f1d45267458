/*
 * Keeps one dialog per Activity in a WeakHashMap, so a screen's dialog is reused across requests
 * without the map holding a finished activity as a strong key. displayLoading and hideLoading must
 * be given the same context to pair up.
 */
package com.dalvevan.ddz.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.dalvevan.ddz.R;

import java.util.WeakHashMap;

/**
 * One loading dialog per screen, shown while a request runs. A context that is not a live
 * activity (or null) shows nothing.
 */
public class DisplayUtil {

    private static final WeakHashMap<Context, Dialog> loadings = new WeakHashMap<>();

    public static void displayLoading(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        Dialog dialog = loadings.get(context);
        if (dialog == null) {
            dialog = new Dialog(context, R.style.dialog);
            dialog.setContentView(new ProgressBar(context));
            loadings.put(context, dialog);
        }
        // A call for a screen whose dialog already shows does nothing, so overlapping requests
        // share one dialog and the first hideLoading dismisses it for all of them.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void hideLoading(Context context) {
        // A null context or a screen that never showed a dialog finds nothing, so the call does
        // nothing.
        Dialog dialog = context == null ? null : loadings.get(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
