package com.google.android.gms.common.api;

/**
 * Stand-in for the play-services OAuth scope.
 */
public class Scope {
}
