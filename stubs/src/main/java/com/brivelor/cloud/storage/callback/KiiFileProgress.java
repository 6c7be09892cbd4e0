package com.brivelor.cloud.storage.callback;

/** Stand-in (cloud SDK): the progress of a file body transfer that FileTask hands on. */
public final class KiiFileProgress {
}
