package app.vaccine;

/**
 * Stand-in for the measurement library's tracker base: holds the
 * library core.
 */
public class Tracker {
    public Object core;
}
