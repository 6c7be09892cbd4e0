/*
 * Callback for finished background work; BackupResultListener treats a null result as success and
 * a string as error text.
 */
package app.backup;

public interface ResultCallback {
    void onResult(String result);
}
