package shape;

/**
 * Stand-in for the design library's state-dependent shape appearance:
 * the shape for a drawable state; here one shape serves every state.
 */
public class ShapeStateList {
    public final ShapeModel shape;

    public ShapeStateList(ShapeModel shape) {
        this.shape = shape;
    }

    public ShapeModel forState(int[] state) {
        return shape;
    }
}
