package analytics;

import app.vaccine.Tracker;

/**
 * Stand-in for the measurement library's event tracker; its core is an
 * AnalyticsCore.
 */
public class AnalyticsTracker extends Tracker {
}
