package shape;

/**
 * Stand-in for the design library's "shapeable" interface (renamed by the shrinker).
 */
public interface ShapeModelHolder {
    void setShapeAppearanceModel(ShapeModel model);
}
