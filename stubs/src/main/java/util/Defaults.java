package util;

/**
 * Stand-in for the HTTP client's shared default value that a task
 * holder starts with.
 */
public final class Defaults {
    public static final Object VALUE = new Object();

    private Defaults() {
    }
}
