package referrer;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.installreferrer.api.ReferrerDetails;

/**
 * Stand-in for the install-referrer library's client. There is no store
 * service here: the details hold what was given to it, and after endConnection it fails like a
 * lost service.
 */
public class ReferrerConnection {
    private final Bundle values;
    private boolean ended;

    public ReferrerConnection(Bundle values) {
        this.values = values;
    }

    public ReferrerDetails getDetails() throws RemoteException {
        if (ended) {
            throw new RemoteException("connection ended");
        }
        return new ReferrerDetails(values);
    }

    public void endConnection() {
        ended = true;
    }
}
