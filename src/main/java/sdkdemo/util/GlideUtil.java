/*
 * Image-loading helpers over Glide. Each loadImage overload builds fresh options that show
 * error_pic when loading fails, so calls never share option state; loadCircleImage adds a circle
 * crop and an optional error image. A shared cornerOptions with a rounded error drawable is built
 * once when the class loads.
 */
package sdkdemo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dalvevan.ddz.R;

public class GlideUtil {

    public static RequestOptions cornerOptions = new RequestOptions();
    static {
        Bitmap bitmap = ImageUtils.getBitmap(R.mipmap.error_pic);
        Bitmap roundBitmap = ImageUtils.toRoundCorner(bitmap, 5);
        cornerOptions.error(ImageUtils.bitmap2Drawable(roundBitmap));

        if (!bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

    public static void loadImage(Context context, ImageView image, String url) {
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.error_pic);
        Glide.with(context).load(url).apply(options).into(image);
    }

    public static void loadImage(Context context, ImageView image, int resid) {
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.error_pic);
        Glide.with(context).load(resid).apply(options).into(image);
    }
    public static void loadImage(Context context, ImageView image, Object obj) {
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.error_pic);
        Glide.with(context).load(obj).apply(options).into(image);
    }


    public static void loadCircleImage(Context context, ImageView image, Object obj, int errorid) {
        RequestOptions options = new RequestOptions();
        // An errorid of 0 means no error image is set.
        if(errorid != 0){
            options.error(errorid);
        }
        options.transforms(new MultiTransformation<>(new CircleCrop()));
        Glide.with(context).load(obj).apply(options).into(image);
    }
}
