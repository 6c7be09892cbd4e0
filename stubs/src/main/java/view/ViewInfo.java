package view;

/**
 * Stand-in for a running window-insets animation:
 * which inset types it moves and how far it has got.
 */
public final class ViewInfo {
    public final Impl impl;

    public ViewInfo(int typeMask, float fraction) {
        this.impl = new Impl(typeMask, fraction);
    }

    public static final class Impl {
        private final int typeMask;
        private final float fraction;

        Impl(int typeMask, float fraction) {
            this.typeMask = typeMask;
            this.fraction = fraction;
        }

        public int getTypeMask() {
            return typeMask;
        }

        public float getFraction() {
            return fraction;
        }
    }
}
