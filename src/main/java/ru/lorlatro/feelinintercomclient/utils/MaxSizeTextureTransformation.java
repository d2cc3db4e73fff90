/*
 * Picasso transformation that shrinks a bitmap, keeping its aspect ratio, until its longer side
 * fits the larger display dimension capped at 2048 pixels. The display size sits in a static Point
 * shared by all instances and is filled by any call that finds it zero.
 */
package ru.lorlatro.feelinintercomclient.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.WindowManager;

import com.squareup.picasso.Transformation;

public class MaxSizeTextureTransformation implements Transformation {

    private static final int maxTextureSize = 2048;

    private static final Point displaySize = new Point();

    private Context context;

    public MaxSizeTextureTransformation(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (source == null) {
            return null;
        }
        Point displaySize = getDisplaySize(context);
        int maxHeight = maxTextureSize;
        if ((displaySize.x != 0) && (displaySize.y != 0)) {
            // Example: a 1080x2340 display gives min(2048, 2340) = 2048, and a 3000x1500 source
            // becomes 2048x1024, since 1500*2048/3000 = 1024.
            maxHeight = Math.min(maxTextureSize, Math.max(displaySize.x, displaySize.y));
        }
        int x = source.getWidth(), y = source.getHeight();
        if ((x > maxHeight) || (y > maxHeight)) {
            if (x > y) {
                y = y * maxHeight / x;
                x = maxHeight;
            } else if (x < y) {
                x = x * maxHeight / y;
                y = maxHeight;
            } else { // x == y
                x = maxHeight;
                y = maxHeight;
            }
            Bitmap result = Bitmap.createScaledBitmap(source, x, y, true);
            // Picasso requires the source to be recycled when a new bitmap is returned; a source
            // within the limit comes back unchanged.
            source.recycle();
            return result;
        }
        return source;
    }

    @Override
    public String key() {
        return MaxSizeTextureTransformation.class.getSimpleName();
    }

    public static Point getDisplaySize(Context context) {
        if ((displaySize.x == 0) || (displaySize.y == 0)) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getSize(displaySize);
        }
        return displaySize;
    }

}
