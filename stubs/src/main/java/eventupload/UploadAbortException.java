package eventupload;

/**
 * Stand-in (analytics SDK, not available): an upload that cannot succeed as configured and is
 * given up.
 */
public class UploadAbortException extends Exception {

    public UploadAbortException(String message) {
        super(message);
    }
}
