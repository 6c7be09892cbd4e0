package concurrent;

/**
 * Stand-in for the HTTP client's task runner type (renamed by the shrinker).
 */
public interface TaskScheduler {
}
