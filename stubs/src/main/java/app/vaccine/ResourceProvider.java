package app.vaccine;

import android.content.Context;

/**
 * Stand-in for the image library's resource loader: loads a resource
 * through the delegate it was given.
 */
public final class ResourceProvider implements Provider {

    public final Context context;
    public final Object delegate;

    public ResourceProvider(Context context, Object delegate) {
        this.context = context;
        this.delegate = delegate;
    }
}
