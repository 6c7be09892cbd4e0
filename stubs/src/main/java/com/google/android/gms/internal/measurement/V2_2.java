package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement library's flag holder: o.e.a() gives the
 * current flag snapshot.
 */
public final class V2_2 {
    public static final V2_2 o = new V2_2();

    public final Flags e = new Flags();

    public static final class Flags {
        private final W2_2 snapshot = new W2_2();

        public Object a() {
            return snapshot;
        }
    }
}
