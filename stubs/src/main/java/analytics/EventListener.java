package analytics;

import android.os.Bundle;

/**
 * Stand-in for the measurement library's event logging interface.
 */
public interface EventListener {
    void logError(Bundle parameters, String origin);
}
