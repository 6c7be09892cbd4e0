package androidx.fragment.app;

import android.app.Activity;

/**
 * Stand-in for the support library's fragment activity: its fragment
 * manager, as n() and as getSupportFragmentManager().
 */
public class x_2 extends Activity {
    public final w_2 fragmentHost = new w_2(this);

    public L_2 n() {
        return fragmentHost.q;
    }

    public L_2 getSupportFragmentManager() {
        return fragmentHost.q;
    }
}
