/*
 * Binds banner items to list rows: each row loads its item's image into an ImageView through the
 * image-loading library and opens the item's link when tapped. Binding first finds a request
 * manager tied to the narrowest owner it can: the fragment whose view holds the row, else the
 * hosting activity, else the application context. It then picks a scale transformation from the
 * ImageView's scale type, chooses a bitmap or drawable target and starts the request. The caller
 * must set items and navigator before any row is bound.
 */
package app.backup;

import app.util.ActionHelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.L_2;
import androidx.fragment.app.u_2;
import androidx.fragment.app.x_2;
import androidx.lifecycle.t_2;

import collection.CompactMap;

import imageoptions.RequestOptionsBase;

import imagetarget.ImageTarget;

import imagetransform.CenterCropTransform;
import imagetransform.CenterInsideTransform;
import imagetransform.FitCenterTransform;
import imagetransform.ScaleStrategy;

import imageutil.ImageUtil;
import imageutil.NullChecks;

import java.util.List;

import jp.co.belnovan.wm.data.Contents;

import recycler.ItemAdapter;

public final class BannerAdapter extends ItemAdapter<BannerViewHolder> {

    /**
     * Elements are read as Contents.Item, so any other element type fails when its row is bound.
     * The item count is read from this list, so it must be non-null.
     */
    public List items;
    /**
     * BannerClickListener reads this ActionHelper when a banner is tapped.
     */
    public ActionHelper navigator;

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(BannerViewHolder holder, int position) {
        Log.d("##AppBanner##", "onBindViewHolder");
        Contents.Item item = (Contents.Item) items.get(position);
        View view = holder.root;
        Context context = view.getContext();
        NullChecks.checkNotNull(context,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        com.bumptech.glide.manager.m_2 retriever = com.bumptech.glide.b.a(context).r;
        com.bumptech.glide.n_2 requestManager;
        // Off the main thread, the manager is always taken for the application context, and the
        // fragment lookup below is skipped.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            requestManager = retriever.c(view.getContext().getApplicationContext());
        } else {
            NullChecks.checkNotNull(view.getContext(), "Unable to obtain a request manager for a view without a Context");
            Activity activity = com.bumptech.glide.manager.m_2.a(view.getContext());
            // When the view's context resolves to no Activity, or to an Activity that is not an
            // x_2, the application context is used as well.
            if (activity == null) {
                requestManager = retriever.c(view.getContext().getApplicationContext());
            } else if (activity instanceof x_2) {
                x_2 fragmentActivity = (x_2) activity;
                CompactMap viewFragments = retriever.b_2;
                // viewFragments is a map kept on the retriever and reused across binds. It is
                // cleared before it is filled with the views of the activity's fragments, and
                // cleared again after the lookup, so no view references stay in it between binds.
                viewFragments.clear();
                com.bumptech.glide.manager.m_2.b(fragmentActivity.n().c.m(), viewFragments);
                View content = fragmentActivity.findViewById(android.R.id.content);
                u_2 fragment = null;
                // Walk up from the view to find the fragment that owns it
                for (; !view.equals(content); view = (View) view.getParent()) {
                    fragment = (u_2) viewFragments.get(view);
                    if (fragment != null || !(view.getParent() instanceof View)) {
                        break;
                    }
                }
                viewFragments.clear();
                if (fragment != null) {
                    NullChecks.checkNotNull(fragment.h(),
                            "You cannot start a load on a fragment before it is attached or after it is destroyed");
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        requestManager = retriever.c(fragment.h().getApplicationContext());
                    } else {
                        if (fragment.e() != null) {
                            retriever.c.m(fragment.e());
                        }
                        L_2 childManager = fragment.f();
                        Context fragmentContext = fragment.h();
                        com.bumptech.glide.b glide = com.bumptech.glide.b.a(fragmentContext.getApplicationContext());
                        t_2 lifecycle = fragment.b0;
                        // The visible flag needs q() to be true, r() to be false, and a non-null T
                        // that has a window token and VISIBLE visibility. The flag is passed on to
                        // the new request manager.
                        boolean visible = fragment.q() && !fragment.r() && fragment.T != null
                                && fragment.T.getWindowToken() != null
                                && fragment.T.getVisibility() == View.VISIBLE;
                        requestManager = retriever.d.a(fragmentContext, glide, lifecycle, childManager, visible);
                    }
                } else {
                    // No fragment owns the view, so the request is tied to the activity.
                    requestManager = retriever.d(fragmentActivity);
                }
            } else {
                requestManager = retriever.c(view.getContext().getApplicationContext());
            }
        }
        String image = item.image;
        // The request is built for Drawable output and given the item's image string.
        com.bumptech.glide.l_2 request = new com.bumptech.glide.l_2(requestManager.e, requestManager, Drawable.class,
                requestManager.o).z(image);
        ImageUtil.checkMainThread();
        ImageView imageView = holder.image;
        NullChecks.requireNonNull(imageView);
        RequestOptionsBase options;
        // Pick a transformation matching the view's scale type unless one was set explicitly
        if (!RequestOptionsBase.hasFlag(request.flags, RequestOptionsBase.TRANSFORMATION) && imageView.getScaleType() != null) {
            switch (imageView.getScaleType()) {
                case CENTER_CROP:
                    options = request.clone().withScaleTransform(ScaleStrategy.CENTER_OUTSIDE, new CenterCropTransform());
                    break;
                case CENTER_INSIDE:
                    options = request.clone().withScaleTransform(ScaleStrategy.CENTER_INSIDE, new CenterInsideTransform());
                    options.scaleOnly = true;
                    break;
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                    options = request.clone().withScaleTransform(ScaleStrategy.FIT_CENTER, new FitCenterTransform());
                    options.scaleOnly = true;
                    break;
                case FIT_XY:
                    options = request.clone().withScaleTransform(ScaleStrategy.CENTER_INSIDE, new CenterInsideTransform());
                    options.scaleOnly = true;
                    break;
                default:
                    options = request;
                    break;
            }
        } else {
            options = request;
        }
        Class<Bitmap> bitmapClass = Bitmap.class;
        Class transcodeClass = request.E;
        ImageTarget target;
        // A Bitmap transcode class gets target mode 0, any Drawable type gets mode 1, and anything
        // else throws IllegalArgumentException. This request was built for Drawable, so mode 1 is
        // taken.
        if (bitmapClass.equals(transcodeClass)) {
            target = new ImageTarget(imageView, 0);
        } else {
            if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                        + ", try .as*(Class).transcode(ResourceTranscoder)");
            }
            target = new ImageTarget(imageView, 1);
        }
        request.y(target, options);
        // A new listener on every bind replaces the old one, so a recycled row opens the link of
        // the item it now shows.
        BannerClickListener clickListener = new BannerClickListener(this, item);
        holder.root.setOnClickListener(clickListener);
    }
}
