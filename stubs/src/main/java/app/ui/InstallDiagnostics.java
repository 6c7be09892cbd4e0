package app.ui;

import java.io.Serializable;

/**
 * Stand-in for the profile installer's diagnostics callback (renamed by the shrinker).
 */
public interface InstallDiagnostics {
    void onResultReceived(int resultCode, Serializable data);

    void onDiagnosticReceived();
}
