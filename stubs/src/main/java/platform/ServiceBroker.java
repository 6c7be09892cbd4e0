package platform;

import android.os.RemoteException;

/**
 * Stand-in for the play-services service broker.
 */
public interface ServiceBroker {
    void getService(ServiceCallback callback, BrokerRequest request) throws RemoteException;
}
