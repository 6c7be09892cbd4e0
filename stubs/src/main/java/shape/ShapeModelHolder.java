package shape;

/**
 * Stand-in for the design library's "shapeable" interface.
 */
public interface ShapeModelHolder {
    void setShapeAppearanceModel(ShapeModel model);
}
