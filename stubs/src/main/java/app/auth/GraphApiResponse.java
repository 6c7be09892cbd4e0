package app.auth;

import org.json.JSONObject;

/**
 * Stand-in for the social SDK's graph response: the parsed body, and
 * the error when the request failed (null on success).
 */
public final class GraphApiResponse {
    public final JSONObject jsonObject;
    public final Object error;

    public GraphApiResponse(JSONObject jsonObject, Object error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }
}
