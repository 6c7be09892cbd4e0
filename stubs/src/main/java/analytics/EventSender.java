package analytics;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the measurement library's event recorder: events and
 * user properties are queued until flush hands them to the log.
 */
public class EventSender {
    public final AnalyticsCore core;
    public final ArrayList<String> queue = new ArrayList<>();

    public EventSender(AnalyticsCore core) {
        this.core = core;
    }

    public void recordSession(long time, Object value, String origin, String name) {
        queue.add(origin + " " + name + "=" + value + " @" + time);
    }

    public void sendEvent(long time, Bundle parameters, String origin, String name) {
        queue.add(origin + " " + name + " " + parameters + " @" + time);
    }

    public void sendLogEvent(String origin, String name, Bundle parameters, boolean important, boolean fromApp, long time) {
        sendEvent(time, parameters, origin, name);
    }

    public void flush() {
        for (String event : queue) {
            core.logger.generalSink.log(event);
        }
        queue.clear();
    }
}
