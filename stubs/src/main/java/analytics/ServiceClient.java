package analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import platform.ServiceBroker;

/**
 * Stand-in for the play-services client base: its context, the broker it
 * is connected to (null when disconnected), the connection attempt count and where results go.
 */
public class ServiceClient {
    public final int version;
    public final Context context;
    public final Object lock = new Object();
    public ServiceBroker broker;
    public final AtomicInteger state = new AtomicInteger();
    public final Handler handler;
    public ConnectionListener listener;

    public ServiceClient(Context context, int version) {
        this.context = context;
        this.version = version;
        this.handler = new Handler(Looper.getMainLooper());
    }
}
