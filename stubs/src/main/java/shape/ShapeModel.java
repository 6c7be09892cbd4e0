package shape;

/**
 * Stand-in for the design library's shape appearance (renamed by the shrinker): the corner radius
 * of a rounded rectangle, in pixels.
 */
public class ShapeModel {
    public final float cornerRadius;

    public ShapeModel(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
