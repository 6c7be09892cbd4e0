package com.bumptech.glide;

/**
 * Class merged under this name by the shrinker. As the type that VaccineBackupHelper.a(f_2)
 * receives, it is the emoji metadata loader's result callback (androidx emoji2 role).
 */
public abstract class f_2 {

    /** The metadata could not be loaded. */
    public abstract void onFailed(Throwable error);
}
