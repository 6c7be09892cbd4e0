package shadow;

/**
 * Stand-in for the design library's shadow colour setting.
 */
public class ShadowSpec {
    public final int color;

    public ShadowSpec(int color) {
        this.color = color;
    }
}
