package platform;

import analytics.ServiceClient;

/**
 * Stand-in for the play-services broker callback: the client and the
 * connection attempt it answers.
 */
public class ServiceCallback {
    public final ServiceClient client;
    public final int attempt;

    public ServiceCallback(ServiceClient client, int attempt) {
        this.client = client;
        this.attempt = attempt;
    }
}
