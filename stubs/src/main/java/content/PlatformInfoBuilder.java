package content;

import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the support library's content-info builder.
 */
public interface PlatformInfoBuilder {
    Wrapper build();

    void setExtras(Bundle extras);

    void setLinkUri(Uri uri);

    void setFlags(int flags);
}
