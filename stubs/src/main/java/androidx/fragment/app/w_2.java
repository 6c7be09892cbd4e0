package androidx.fragment.app;

import android.content.Context;

/**
 * Stand-in for the support library's fragment host: o is its context, q
 * its fragment manager.
 */
public class w_2 {
    public final Context o;
    public final L_2 q = new L_2();

    public w_2(Context context) {
        this.o = context;
        q.host = this;
    }
}
