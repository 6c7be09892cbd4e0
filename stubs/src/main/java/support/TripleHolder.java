package support;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Stand-in for the support library's input content info before API 25.
 */
public class TripleHolder {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;
    public final int kind;

    public TripleHolder(Uri contentUri, ClipDescription description, Uri linkUri, int kind) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
        this.kind = kind;
    }
}
