package support;

/**
 * Stand-in for a library marker interface (renamed by the shrinker); it declares nothing.
 */
public interface SlideshowController {
}
