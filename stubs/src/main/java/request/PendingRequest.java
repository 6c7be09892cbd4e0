package request;

/**
 * Stand-in for the social SDK's pending graph request: the id that a
 * successful response removes.
 */
public final class PendingRequest {
    public final String id;

    public PendingRequest(String id) {
        this.id = id;
    }
}
