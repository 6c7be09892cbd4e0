package app.ui;

import java.io.Serializable;

/**
 * Stand-in for the profile installer's diagnostics callback.
 */
public interface InstallDiagnostics {
    void onResultReceived(int resultCode, Serializable data);

    void onDiagnosticReceived();
}
