package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.m_2;

/**
 * Stand-in for the image library's entry point: one for the
 * application, r its request manager retriever.
 */
public class b {

    static b instance;

    public final m_2 r = new m_2();

    public static synchronized b a(Context context) {
        if (context == null) {
            throw new NullPointerException("You cannot start a load on a null Context");
        }
        if (instance == null) {
            // Built bare, without the library's module and configuration setup.
            instance = new b();
        }
        return instance;
    }
}
