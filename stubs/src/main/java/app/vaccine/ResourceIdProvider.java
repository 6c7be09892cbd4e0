package app.vaccine;

import android.content.Context;

/**
 * Stand-in for the image library's resource-id loaders; kind picks the
 * data type.
 */
public final class ResourceIdProvider implements Provider {

    public final Context context;
    public final int kind;

    public ResourceIdProvider(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }
}
