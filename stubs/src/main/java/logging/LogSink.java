package logging;

import android.util.Log;

/**
 * Stand-in for the measurement library's log channel: messages with up
 * to three arguments, written to the log at the channel's priority.
 */
public class LogSink {
    public final int priority;

    public LogSink(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, "Analytics", message);
    }

    public void logWith(Object argument, String message) {
        log(message + ": " + argument);
    }

    public void logWithTwo(String message, Object first, Object second) {
        log(message + ": " + first + ", " + second);
    }

    public void logWithThree(String message, Object first, Object second, Object third) {
        log(message + ": " + first + ", " + second + ", " + third);
    }
}
