package util;

/**
 * Stand-in for the HTTP client's shared default value (renamed by the shrinker) that a task
 * holder starts with.
 */
public final class Defaults {
    public static final Object VALUE = new Object();

    private Defaults() {
    }
}
