package shape;

/**
 * Stand-in for the design library's shape appearance: the corner radius
 * of a rounded rectangle, in pixels.
 */
public class ShapeModel {
    public final float cornerRadius;

    public ShapeModel(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
