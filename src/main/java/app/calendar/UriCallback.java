/*
 * Single-method callback that hands a Uri to its implementer.
 */
package app.calendar;

import android.net.Uri;

public interface UriCallback {
    void onUriSelected(Uri uri);
}
