package checks;

/**
 * Stand-in for the language runtime's null checks.
 */
public final class Checks {

    private Checks() {
    }

    public static void checkParameter(Object value, String name) {
        if (value == null) {
            // The message names only the parameter; the Kotlin runtime's check also names the
            // class and method.
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkExpression(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
