/*
 * Static wrappers over java.io.File, BitmapFactory, PackageManager and the app's file provider,
 * none of which keeps state. Several File operations report failure only through a return value or
 * not at all, so callers must check results where it matters.
 */
package files;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import provider.BaseProvider;
import vaccine.schedule.notify.ImageFile;

/**
 * File and image helpers of the app.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /** Creates the directory at the path, with any missing parents. */
    public static void makeDirs(String path) {
        // The result of mkdirs is dropped, so a failure here is silent.
        new File(path).mkdirs();
    }

    /** Renames the file or directory at the first path to the second. */
    public static boolean rename(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    /** Whether a file or directory exists at the path. */
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Decodes the image file at the path, sampled down so that it is no larger than width x
     * height; with scale the result is scaled to fit exactly within those bounds.
     */
    public static Bitmap decodeImage(String path, boolean scale, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while one more halving still leaves both sides at or above the
        // bounds. For 4000x3000 into 1000x1000 it stops at 2, since 3000 / 4 = 750 is too small.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // A file that cannot be decoded gives null, which is returned unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || !scale || width <= 0 || height <= 0) {
            return bitmap;
        }
        // Using the smaller ratio keeps the aspect, so the 2000x1500 decode becomes 1000x750. A
        // decode smaller than the bounds is enlarged.
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Each side keeps at least 1 pixel, since createScaledBitmap rejects a zero size.
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** Deletes the file at the path, or the directory with everything in it. */
    public static void delete(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // Children go first because File.delete fails on a non-empty directory; a plain file lists
        // as null. Individual failures are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** The app's version name; empty when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be absent from the package info.
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException ex) {
            return "";
        }
    }

    /** Reads the stream to its end as UTF-8 text. */
    public static String readText(InputStream in) throws IOException {
        // The stream is not closed here; the caller keeps ownership of it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }

    /** The temp file of that name in the cache directory. */
    public static ImageFile getCacheFile(Context context, String name) {
        // This only names the file; nothing is created on disk.
        return new ImageFile(new File(context.getCacheDir(), name));
    }

    /** The content Uri under which the app's file provider serves the file. */
    public static Uri getUriForFile(Context context, File file) {
        return BaseProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
