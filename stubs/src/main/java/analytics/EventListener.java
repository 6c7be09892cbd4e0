package analytics;

import android.os.Bundle;

/**
 * Stand-in for the measurement library's event logging interface (renamed by the shrinker).
 */
public interface EventListener {
    void logError(Bundle parameters, String origin);
}
