/*
 * Plain holder that ApiCall.execute fills: rawResponse always, body only for a 2xx reply, and
 * errorBody only otherwise.
 */
package net;

/**
 * The reply to an ApiCall: its status, the parsed body of a success, the text of a failure.
 */
public final class ApiResponse {

    /** The HTTP status of the reply. */
    public static final class Status {
        public final int code;

        public Status(int code) {
            this.code = code;
        }

        public boolean isSuccessful() {
            // Only 200 to 299 count: 204 succeeds, while 304 or 404 do not.
            return code >= 200 && code < 300;
        }
    }

    /** The text of a failed reply. */
    public static final class ErrorBody {
        private final String text;

        public ErrorBody(String text) {
            this.text = text;
        }

        public String string() {
            return text;
        }
    }

    public Status rawResponse;
    /**
     * Typed Object, so the caller casts it to the call's type or to ResponsePayload.
     */
    public Object body;
    public ErrorBody errorBody;
}
