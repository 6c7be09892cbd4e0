/*
 * Background IntentService that hands each non-null intent to EventUploader.handleIntent on its
 * worker thread, discarding upload and abort exceptions.
 */
package com.brivelor.cloud.analytics;

import eventupload.EventUploader;
import eventupload.UploadAbortException;
import eventupload.UploadException;

import android.app.IntentService;
import android.content.Intent;

public class EventUploadService extends IntentService {
    public EventUploadService() {
        super("EventUploadService");
        // Asks Android to redeliver a pending intent if the process dies before onHandleIntent
        // returns.
        setIntentRedelivery(true);
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        if (intent != null) {
            try {
                EventUploader.handleIntent(this, intent);
            } catch (UploadException | UploadAbortException e) {
            }
        }
    }
}
