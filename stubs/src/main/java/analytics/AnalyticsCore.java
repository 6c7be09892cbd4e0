package analytics;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the measurement library's core: one per process, with its
 * logger, session state, flag config and event recorder. A session times out after 30 minutes
 * without activity.
 */
public class AnalyticsCore {
    private static AnalyticsCore instance;

    public final Context context;
    public final Object clock = new Object();
    public final DiagnosticsLogger logger = new DiagnosticsLogger();
    public final SessionState sessionState = new SessionState();
    public final Config config = new Config();
    public final EventSender events = new EventSender(this);
    public boolean enabled = true;

    private AnalyticsCore(Context context) {
        this.context = context;
    }

    /**
     * The options and initTime arguments are ignored in this stub, while the library's own factory
     * uses them to set up the instance.
     */
    public static synchronized AnalyticsCore obtain(Context context, Object options, Long initTime) {
        if (instance == null) {
            instance = new AnalyticsCore(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public static void requireLogger(DiagnosticsLogger logger) {
        require(logger);
    }

    public static void requireSession(SessionState state) {
        require(state);
    }

    public static void requireEvents(EventSender events) {
        require(events);
    }

    private static void require(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public EventSender getDispatcher() {
        return events;
    }

    public static final class Config {
        /**
         * Always gives the flag's default and ignores appId, so no override applies as it can in
         * the library.
         */
        public boolean getBoolean(String appId, Flag flag) {
            return flag.defaultValue;
        }
    }

    public static final class Timer {
        public long startedAt;

        public void start(long time) {
            startedAt = time;
        }
    }

    public static final class SessionState {
        public static final long TIMEOUT_MS = 30L * 60L * 1000L;

        public final AtomicBoolean sessionStarted = new AtomicBoolean();
        public final Timer timer = new Timer();
        public final AtomicReference<String> referrer = new AtomicReference<>();

        public boolean isTimedOut(long now) {
            return now - timer.startedAt > TIMEOUT_MS;
        }
    }
}
