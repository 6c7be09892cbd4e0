package encoder;

/**
 * Stand-in for the image library's encoder options.
 */
public class EncodeOptions {
}
