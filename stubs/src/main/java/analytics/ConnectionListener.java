package analytics;

import connection.ServiceRequest;

/**
 * Stand-in for the play-services connection listener.
 */
public interface ConnectionListener {
    void onRequest(ServiceRequest request);
}
