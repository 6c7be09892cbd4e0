package analytics;

import connection.ServiceRequest;

/**
 * Stand-in for the play-services connection listener (renamed by the shrinker).
 */
public interface ConnectionListener {
    void onRequest(ServiceRequest request);
}
