package connection;

/**
 * Stand-in for the play-services connection result handed to a service request: 0 means connected.
 */
public class ConnectionResult {
    public final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }
}
