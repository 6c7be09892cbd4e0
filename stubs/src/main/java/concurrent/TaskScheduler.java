package concurrent;

/**
 * Stand-in for the HTTP client's task runner type.
 */
public interface TaskScheduler {
}
