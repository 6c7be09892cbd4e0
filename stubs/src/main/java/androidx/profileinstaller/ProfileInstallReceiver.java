package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the profile installer's broadcast receiver: there is no ahead-of-time profile to
 * install here, so a request only gets its result code.
 */
public class ProfileInstallReceiver extends BroadcastReceiver {
    /**
     * This receiver does nothing, unlike the library's receiver, which acts on its install and
     * skip actions and sets a result code.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
