package connection;

/**
 * Stand-in for the play-services availability holder: the client
 * library version sent with a service request.
 */
public final class ApiAvailability {
    public static final int VERSION_CODE = 1;

    private ApiAvailability() {
    }
}
