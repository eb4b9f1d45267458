/*
 * Shares a view as an image in two steps: createImage draws the view into a bitmap, and
 * moreImageShare writes that bitmap to a PNG and opens a chooser for ACTION_SEND with a content
 * URI from FileProvider.
 */
package com.dalvevan.ddz.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ImageUtils;

import java.io.File;

/**
 * Renders a view to a picture and shares pictures through the system chooser.
 */
public class ShareUtils {

    /**
     * Must match the authority of the FileProvider declared for the app, or getUriForFile throws.
     */
    private static final String AUTHORITY = "com.dalvevan.ddz.fileprovider";
    private final Context context;

    public ShareUtils(Context context) {
        this.context = context;
    }

    /**
     * Draws view into a width x height bitmap.
     */
    public static Bitmap createImage(View view, int width, int height) {
        // Sizes are raised to at least 1 because createBitmap rejects zero; a view passed as 0 x 0
        // gives a 1 x 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        // The view draws at its current layout, so it must already be measured and laid out for
        // anything to appear.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the picture as a PNG in the app's external files and offers it to other apps.
     */
    public void moreImageShare(Bitmap bitmap) {
        // The time in the name gives each share its own file; nothing here deletes older ones.
        File file = new File(context.getExternalFilesDir(null), "share_" + System.currentTimeMillis() + ".png");
        if (!ImageUtils.save(bitmap, file, Bitmap.CompressFormat.PNG)) {
            // On a failed save nothing is shared and the caller is not told.
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NEW_TASK lets a context that is not an activity start the chooser.
        context.startActivity(Intent.createChooser(intent, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
