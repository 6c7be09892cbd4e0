package analytics;

import android.app.Service;

/**
 * Stand-in for the measurement library's service side: the core it
 * works with and when it was last active.
 */
public class AnalyticsService {
    public final Service service;
    public AnalyticsCore core;
    public long lastActive;

    public AnalyticsService(Service service) {
        this.service = service;
    }

    public void ensureInitialized() {
        if (core == null) {
            core = AnalyticsCore.obtain(service, null, null);
        }
    }

    public void markActive() {
        lastActive = System.currentTimeMillis();
    }
}
