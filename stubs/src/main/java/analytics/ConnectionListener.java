package analytics;

import connection.ConnectionResult;

/**
 * Stand-in for the play-services connection listener.
 */
public interface ConnectionListener {
    void onRequest(ConnectionResult result);
}
