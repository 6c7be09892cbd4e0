package graphics;

import android.graphics.Color;

/**
 * Stand-in for the support library's colour compositing: foreground
 * drawn over background, alpha blended.
 */
public final class ColorBlender {

    private ColorBlender() {
    }

    public static int composite(int foreground, int background) {
        int fa = Color.alpha(foreground);
        int ba = Color.alpha(background);
        int a = 255 - (255 - fa) * (255 - ba) / 255;
        if (a == 0) {
            return 0;
        }
        return Color.argb(a, mix(Color.red(foreground), fa, Color.red(background), ba, a),
                mix(Color.green(foreground), fa, Color.green(background), ba, a),
                mix(Color.blue(foreground), fa, Color.blue(background), ba, a));
    }

    private static int mix(int fc, int fa, int bc, int ba, int a) {
        return (255 * fc * fa + bc * ba * (255 - fa)) / (a * 255);
    }
}
