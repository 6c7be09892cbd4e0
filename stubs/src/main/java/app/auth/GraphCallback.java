package app.auth;

/**
 * Stand-in for the social SDK's graph request callback.
 */
public interface GraphCallback {
    void onCompleted(GraphApiResponse response);
}
