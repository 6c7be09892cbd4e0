package com.bumptech.glide.manager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.L_2;
import androidx.fragment.app.u_2;
import androidx.fragment.app.x_2;
import androidx.lifecycle.t_2;

import com.bumptech.glide.b;
import com.bumptech.glide.n_2;

import java.util.Collection;
import java.util.Map;

import collection.CompactMap;

/**
 * Stand-in for the image library's request manager retriever: the
 * request manager for an application context (c), a fragment activity (d) or a fragment's
 * lifecycle (field d); a finds the activity behind a context, b maps each fragment's view to the
 * fragment (into b_2 while a view's fragment is looked up). The stand-in's requests load at once
 * and are not paused with a lifecycle.
 */
public class m_2 {

    public final CompactMap b_2 = new CompactMap();
    public final FrameWaiter c = new FrameWaiter();
    public final LifecycleRetriever d = new LifecycleRetriever();

    /**
     * This builds a new request manager on every call, where the library reuses one for the
     * application.
     */
    public n_2 c(Context context) {
        return new n_2(b.a(context), context);
    }

    public n_2 d(x_2 activity) {
        return new n_2(b.a(activity), activity);
    }

    public static Activity a(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return a(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static void b(Collection fragments, Map views) {
        for (Object each : fragments) {
            u_2 fragment = (u_2) each;
            if (fragment != null && fragment.T != null) {
                views.put(fragment.T, fragment);
                b(fragment.f().c.m(), views);
            }
        }
    }

    /**
     * Waits for an activity's first frame before hardware bitmaps are used; the stand-in decodes
     * plain bitmaps, so there is nothing to wait for.
     */
    public static final class FrameWaiter {
        public void m(Activity activity) {
        }
    }

    /** The request manager for a fragment: loads in the fragment's context. */
    public static final class LifecycleRetriever {
        /**
         * Lifecycle, child manager and visibility are ignored, where the library ties requests to
         * the fragment's lifecycle.
         */
        public n_2 a(Context context, b glide, t_2 lifecycle, L_2 childManager, boolean visible) {
            return new n_2(glide, context);
        }
    }
}
