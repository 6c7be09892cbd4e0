package app.auth;

/**
 * Stand-in for the social SDK's graph request callback (renamed by the shrinker).
 */
public interface GraphCallback {
    void onCompleted(GraphApiResponse response);
}
