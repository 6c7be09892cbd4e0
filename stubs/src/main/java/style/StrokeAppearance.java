package style;

import shape.ShapeModel;

/**
 * Stand-in for the design library's stroke shape appearance: the shape
 * the stroke follows.
 */
public class StrokeAppearance {
    public final ShapeModel shape;

    public StrokeAppearance(ShapeModel shape) {
        this.shape = shape;
    }
}
