package http;

/**
 * Stand-in for the HTTP client's URL type (renamed by the shrinker).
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
