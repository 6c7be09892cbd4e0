package androidx.emoji2.text;

import com.bumptech.glide.f_2;

/**
 * Stand-in for the emoji support library's metadata loader interface.
 */
public interface i_2 {

    /** Starts loading and reports to the callback. */
    void a(f_2 callback);
}
