package eventupload;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Stand-in for the analytics SDK's uploader (not available). Posts the queued events (a JSON
 * array in files/analytics_events.json) to serverUrl/apps/{appId}/events with the app's
 * credentials, and empties the queue once the server took them.
 */
public final class EventUploader {

    public static final String QUEUE_FILE = "analytics_events.json";

    private EventUploader() {
    }

    public static void handleIntent(Context context, Intent intent) throws UploadException, UploadAbortException {
        String appId = intent.getStringExtra("appId");
        String appKey = intent.getStringExtra("appKey");
        String serverUrl = intent.getStringExtra("serverUrl");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(serverUrl)) {
            throw new UploadAbortException("appId, appKey and serverUrl are needed");
        }
        File queue = new File(context.getFilesDir(), QUEUE_FILE);
        if (!queue.isFile() || queue.length() == 0) return;
        int status;
        try {
            byte[] body = Files.readAllBytes(queue.toPath());
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/apps/" + appId + "/events").openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("X-App-Id", appId);
                connection.setRequestProperty("X-App-Key", appKey);
                String client = intent.getStringExtra("sdkClientInfo");
                if (client != null) connection.setRequestProperty("X-SDK-Client", client);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                status = connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new UploadException("upload failed", e);
        }
        if (status / 100 == 2) {
            queue.delete();
        } else if (status / 100 == 4) {
            throw new UploadAbortException("server refused the events: HTTP " + status);
        } else {
            throw new UploadException("server error: HTTP " + status, null);
        }
    }
}
