package app.vaccine;

/**
 * Stand-in for the image library's timed cache, with its time-out in
 * milliseconds.
 */
public class Throttle {
    public final long timeoutMillis;

    public Throttle(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
}
