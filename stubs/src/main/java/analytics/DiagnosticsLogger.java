package analytics;

import android.util.Log;

import logging.LogSink;

/**
 * Stand-in for the measurement library's logger: one channel per kind of
 * message.
 */
public class DiagnosticsLogger {
    public final LogSink generalSink = new LogSink(Log.VERBOSE);
    public final LogSink defaultSink = new LogSink(Log.DEBUG);
    public final LogSink startSink = new LogSink(Log.ERROR);
    public final LogSink firstOpenSink = new LogSink(Log.WARN);
    public final LogSink backgroundSink = new LogSink(Log.WARN);
    public final LogSink foregroundSink = new LogSink(Log.WARN);
    public final LogSink firstOpenEventSink = new LogSink(Log.INFO);
    public final LogSink backgroundEventSink = new LogSink(Log.INFO);
    public final LogSink foregroundEventSink = new LogSink(Log.INFO);
}
