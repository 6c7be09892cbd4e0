package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement library's flag loader: b() gives the
 * current flag snapshot.
 */
public final class z3 {

    private z3() {
    }

    public static Object b() {
        return V2_2.o.e.a();
    }
}
