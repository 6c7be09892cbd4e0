package support;

/**
 * Stand-in for a library marker interface; it declares nothing.
 */
public interface SlideshowController {
}
