package http;

/**
 * Stand-in for the HTTP client's URL type.
 */
public final class Url {
    private final String url;

    public Url(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
