package imageoptions;

import imagetransform.ScaleStrategy;

/**
 * Stand-in for the image library's request options: flags records the
 * options set (2048: a transformation), withScaleTransform sets the downsampling strategy and the
 * transformation, scaleOnly tells that the transformation only scales.
 */
public class RequestOptionsBase implements Cloneable {

    public static final int TRANSFORMATION = 2048;

    public int flags;
    public boolean scaleOnly;
    public ScaleStrategy strategy;
    public Object transform;

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) != 0;
    }

    public RequestOptionsBase withScaleTransform(ScaleStrategy strategy, Object transform) {
        this.strategy = strategy;
        this.transform = transform;
        // This stub leaves scaleOnly as it was, while the image library's options also mark the
        // new transformation as scale-only.
        flags |= TRANSFORMATION;
        return this;
    }

    @Override
    public RequestOptionsBase clone() {
        try {
            return (RequestOptionsBase) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
