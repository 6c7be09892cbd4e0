package com.bumptech.glide;

import android.content.Context;

/**
 * Stand-in for the image library's request manager: e the library, o
 * the context that requests load for.
 */
public class n_2 {

    public final b e;
    public final Context o;

    public n_2(b glide, Context context) {
        this.e = glide;
        this.o = context;
    }
}
