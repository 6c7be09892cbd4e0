package androidx.lifecycle;

/**
 * Stand-in for the support library's lifecycle: the fragment's
 * lifecycle that an image request manager is tied to. The stand-in's image loads are not paused
 * with it, so it holds nothing.
 */
public class t_2 {
}
