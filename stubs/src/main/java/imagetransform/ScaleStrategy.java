package imagetransform;

/**
 * Stand-in for the image library's downsampling strategies (renamed by the shrinker).
 */
public enum ScaleStrategy {
    CENTER_OUTSIDE, CENTER_INSIDE, FIT_CENTER
}
