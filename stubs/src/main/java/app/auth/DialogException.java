package app.auth;

/**
 * Stand-in for the social-login SDK's general exception; the SDK is
 * not bundled. Thrown by ScheduleManager.validateEventName.
 */
public class DialogException extends RuntimeException {

    public DialogException(String message) {
        super(message);
    }
}
