package imagetransform;

/**
 * Stand-in for the image library's downsampling strategies.
 */
public enum ScaleStrategy {
    CENTER_OUTSIDE, CENTER_INSIDE, FIT_CENTER
}
