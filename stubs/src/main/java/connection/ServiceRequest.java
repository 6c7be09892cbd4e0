package connection;

/**
 * Stand-in for the play-services connection result handed to a service request: 0 means connected.
 */
public class ServiceRequest {
    public final int errorCode;

    public ServiceRequest(int errorCode) {
        this.errorCode = errorCode;
    }
}
