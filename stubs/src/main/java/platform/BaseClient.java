package platform;

import connection.ApiFeature;

/**
 * Stand-in for the play-services client base: the features a client
 * needs, none here.
 */
public final class BaseClient {
    public static final ApiFeature[] NO_FEATURES = BrokerRequest.EMPTY_FEATURES;

    private BaseClient() {
    }
}
