package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import imageoptions.RequestOptionsBase;
import imagetarget.ImageTarget;

/**
 * Stand-in for the image library's request builder: z sets the model
 * (an image URL), E is the class the image is wanted as, y loads it into a target. The load
 * fetches the URL on a background thread, decodes the image and hands it to the target on the
 * main thread; a failed load leaves the target as it was.
 */
public class l_2 extends RequestOptionsBase {

    public final Class E;
    public Object model;

    public l_2(b glide, n_2 manager, Class transcodeClass, Context context) {
        this.E = transcodeClass;
    }

    public l_2 z(Object model) {
        this.model = model;
        return this;
    }

    public ImageTarget y(ImageTarget target, RequestOptionsBase options) {
        // A null model leaves the target as it is, where the library reports a load failure to the
        // target.
        if (model == null) {
            return target;
        }
        String url = model.toString();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            // Nothing is cached, so every call fetches the URL again.
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | RuntimeException e) {
                Log.w("Glide", "Load failed for " + url, e);
            }
            Bitmap loaded = bitmap;
            if (loaded != null) {
                main.post(() -> target.onResourceReady(loaded));
            }
        }).start();
        return target;
    }
}
