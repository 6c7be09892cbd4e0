package eventupload;

/**
 * Stand-in (analytics SDK, not available): an upload that failed and may be tried again.
 */
public class UploadException extends Exception {

    public UploadException(String message, Throwable cause) {
        super(message, cause);
    }
}
