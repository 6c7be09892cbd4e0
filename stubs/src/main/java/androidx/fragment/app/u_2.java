package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.t_2;

/**
 * Stand-in for the support library's fragment: t its arguments (P sets
 * them), G_2 its host while attached, T the view that y (onCreateView) made, R the flag that v
 * (onDestroyView) sets; R(int) and n() the target request code, m the target fragment, u its
 * onActivityResult, e() the host's activity; h() the host's context, f() the fragment manager of
 * its child fragments, q() whether it is added, r() whether it is hidden (nothing hides one
 * here), b0 its lifecycle.
 */
public class u_2 {
    public Bundle t;
    public boolean R;
    public w_2 G_2;
    public View T;
    public String tag;
    u_2 target;
    int targetRequestCode;
    L_2 children;
    public final t_2 b0 = new t_2();

    public void P(Bundle arguments) {
        t = arguments;
    }

    public void R(int requestCode) {
        targetRequestCode = requestCode;
    }

    public int n() {
        return targetRequestCode;
    }

    public u_2 m(boolean strict) {
        return target;
    }

    public Activity e() {
        return G_2 == null ? null : (Activity) G_2.o;
    }

    public Context h() {
        return G_2 == null ? null : G_2.o;
    }

    /**
     * This method creates a manager even when the fragment is not attached; the library's
     * getChildFragmentManager throws IllegalStateException in that case.
     */
    public L_2 f() {
        if (children == null) {
            children = new L_2();
            children.host = G_2;
        }
        return children;
    }

    public boolean q() {
        return G_2 != null;
    }

    public boolean r() {
        return false;
    }

    public void u(int requestCode, int resultCode, Intent data) {
    }

    public View y(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void v() {
        R = true;
    }
}
