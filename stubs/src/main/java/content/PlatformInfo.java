package content;

import android.content.ClipData;
import android.view.ContentInfo;

/**
 * Stand-in for the support library's content-info view.
 */
public interface PlatformInfo {
    ContentInfo unwrap();

    int getSource2();

    int getFlags2();

    ClipData getClip2();
}
