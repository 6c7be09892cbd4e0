package com.brivelor.cloud.storage.resumabletransfer;

/**
 * The exception thrown while the SDK suspends the transfer.<br>
 * The suspension happens due to one of the followings.<br>
 * <ul>
 * <li>a recoverable error response returned from the cloud.</li>
 * <li>IOException occurs.</li>
 * <li>{@link KiiRTransfer#suspend} API is called.</li> 
 * </ul>
 * In case of transfer suspension, uploading or downloading is completed for the received chunks.
 *
 */
public class SuspendedException extends Exception {

    private static final long serialVersionUID = 1L;
    
    /**
     * Constructor.
     * @param cause a cause
     */
    public SuspendedException(Throwable cause){
        super(cause);
    }
    
    /**
     * Constructor.
     * @param msg a message
     */
    public SuspendedException(String msg) {
        super(msg);
    }

    /**
     * Used when the thread waiting on a download is interrupted. The InterruptedException is kept
     * as the cause.
     */
    public SuspendedException(String message, InterruptedException e) {
        super(message, e);
    }

}
