package app.auth;

/**
 * Stand-in for the social SDK's "is the SDK ready" check: events are
 * logged only once the application context is known.
 */
public final class FeatureCheck {

    private FeatureCheck() {
    }

    public static boolean isEnabled() {
        return AppContext.getContext() != null;
    }
}
