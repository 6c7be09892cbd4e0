package com.google.android.gms.internal.measurement;

/**
 * Stand-in for a measurement library flag snapshot.
 */
public final class W2_2 {
}
