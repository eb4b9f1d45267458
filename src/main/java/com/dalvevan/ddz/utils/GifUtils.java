/*
 * Loads a bundled GIF into an ImageView through Glide and keeps the decoded drawable so it can be
 * replayed once on demand. loadGif must finish first, because startGoldGif does nothing until
 * Glide reports the resource ready and the field is set.
 */
package com.dalvevan.ddz.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalvevan.ddz.R;
import com.dalvevan.ddz.helper.GlideApp;

public class GifUtils {
    private GifDrawable gifDrawable = null;

    private void loadGif(Context context, ImageView imageView) {
        // Returning false from both callbacks lets Glide continue its normal handling, so the view
        // still gets the GIF or the error state.
        GlideApp.with(context).asGif().load(R.drawable.heshui_donghua).addListener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                if (e != null) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                gifDrawable = resource;
                // Limits playback to a single loop instead of repeating forever.
                resource.setLoopCount(1);
                return false;
            }
        }).into(imageView);
    }

    private void startGoldGif() {
        // Nothing to play until the gif has been loaded
        if (gifDrawable == null) {
            return;
        }
        gifDrawable.setLoopCount(1);
        // The callback removes itself when playback ends, so repeated calls do not pile up
        // callbacks on the shared drawable.
        gifDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable drawable) {
                super.onAnimationStart(drawable);

            }

            @Override
            public void onAnimationEnd(Drawable drawable) {
                super.onAnimationEnd(drawable);
                gifDrawable.unregisterAnimationCallback(this);
            }
        });
        gifDrawable.start();
    }
}
