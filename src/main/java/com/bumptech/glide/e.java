package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * File and image helpers of the app (merged under this name by the shrinker).
 */
public final class e {

    private e() {
    }

    /** Creates the directory at the path, with any missing parents. */
    public static void s(String path) {
        new File(path).mkdirs();
    }

    /** Whether a file or directory exists at the path. */
    public static boolean k(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Decodes the image file at the path, sampled down so that it is no larger than width x
     * height; with scale the result is scaled to fit exactly within those bounds.
     */
    public static Bitmap p(String path, boolean scale, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || !scale || width <= 0 || height <= 0) {
            return bitmap;
        }
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
