package encoder;

/**
 * Stand-in for the image library's encoder options (renamed by the shrinker).
 */
public class EncodeOptions {
}
