package imagetransform;

/**
 * Stand-in for the image library's centerInside transformation. The request
 * picks it to match the ImageView's scale type, and the stand-in hands the whole image to the
 * view, which scales it that way.
 */
public class CenterInsideTransform {
}
