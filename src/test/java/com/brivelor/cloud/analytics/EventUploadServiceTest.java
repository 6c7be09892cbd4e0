/*
 * Seeds the event queue file with one JSON event, starts analytics through
 * ScheduleManager.initAnalytics, and checks that the service it starts uploads the events and
 * removes the queue. Robolectric records the started service instead of running it, so the test
 * takes that Intent and drives the service itself.
 */
package com.brivelor.cloud.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.schedule.model.ScheduleManager;

import com.brivelor.cloud.storage.Kii;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eventupload.EventUploader;
import testsupport.AppState;

@RunWith(RobolectricTestRunner.class)
public class EventUploadServiceTest {

    /**
     * The server is started once for the class, and the upload in the test goes to it.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        AppState.startServer();
    }

    @Test
    public void queuedEventReachesTheSiteAndLeavesTheQueue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File queue = new File(app.getFilesDir(), EventUploader.QUEUE_FILE);
        // The queue is written before initAnalytics so the service has an event to send as soon as
        // it starts.
        Files.write(queue.toPath(), "[{\"type\":\"vaccination_recorded\",\"triggeredAt\":1717200000000}]"
                .getBytes(StandardCharsets.UTF_8));
        ScheduleManager.initAnalytics(app, Kii.getAppId(), Kii.getAppKey(), Kii.getBaseURL());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(EventUploadService.class.getName(), started.getComponent().getClassName());
        // create and then startCommand drive the service lifecycle by hand. The upload finishes
        // off the test thread, so the loop below polls for it.
        Robolectric.buildService(EventUploadService.class, started).create().startCommand(0, 1);
        // Polls every 5 ms for up to 20 s. The removal of the queue file is the test's only sign
        // that the upload finished.
        long end = System.currentTimeMillis() + 20_000;
        while (queue.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue("the site took the events", !queue.exists());
    }
}
