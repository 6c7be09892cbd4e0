/*
 * Exercises resumable uploads and downloads, and a photo-service upload with its sign-in
 * broadcast. Transfers start with transferAsync and are suspended once their progress moves. They
 * are then resumed either by a new uploader built for the same object and file, or by calling
 * transfer again on the same downloader, and the downloaded bytes must equal the source. The
 * sign-in tests send the result broadcast that AuthResultReceiver listens for, and its callback
 * receives either a session or an exception.
 */
package com.brivelor.cloud.storage.resumabletransfer.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brivelor.cloud.storage.CloudTestSupport;
import com.brivelor.cloud.storage.Kii;
import com.brivelor.cloud.storage.KiiObject;
import com.brivelor.cloud.storage.resumabletransfer.KiiRTransfer;
import com.brivelor.cloud.storage.resumabletransfer.KiiRTransferCallback;
import com.brivelor.cloud.storage.resumabletransfer.KiiRTransferStatus;
import com.brivelor.cloud.storage.resumabletransfer.SuspendedException;
import com.brivelor.sdk.photocolle.AuthCallback;
import com.brivelor.sdk.photocolle.AuthResultReceiver;
import com.brivelor.sdk.photocolle.AuthSession;
import com.brivelor.sdk.photocolle.AuthorizationData;
import com.brivelor.sdk.photocolle.UnknownAuthException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.LongSupplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppState;

/** Resumable uploads and downloads as a caller runs them, against the stand-in site and PhotoColle service. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * The server is started once for the class, and every transfer and sign-in below goes to it.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        AppState.startServer();
    }

    /**
     * Seeding Random with the size makes the contents repeatable for each size, and different
     * sizes get different bytes.
     */
    private static File file(String name, int size) throws IOException {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void uploadSuspendedMidwayResumesToTheSameBytes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        KiiObject video = CloudTestSupport.signUp().bucket("media").object();
        // 512 KiB at a chunk size of 1 KiB gives 512 chunks, which leaves plenty of room to
        // suspend before the end.
        File source = file("clip.mp4", 512 * 1024);
        KiiUploaderImpl uploader = KiiUploaderFactory.newUploader(context, video, source);
        uploader.setChunkSize(1024);
        // The suspension waits until getCompletedInBytes grows, so at least some bytes are sent
        // before the upload stops.
        suspendMidway(uploader, uploader::getCompletedInBytes);

        // As after a restart: a new uploader for the same object and file resumes the stored entry.
        KiiUploaderImpl resumed = KiiUploaderFactory.newUploader(context, video, source);
        // A completed size above zero shows that the stored entry was picked up instead of a new
        // upload being started.
        assertTrue(resumed.info().getCompletedSizeInBytes() > 0);
        // The synchronous transfer finishes before the download below reads the object.
        resumed.transfer(null);

        File copy = new File(context.getFilesDir(), "copy.mp4");
        // Downloading to a new file and comparing every byte checks that the resumed upload joined
        // its parts in order.
        KiiDownloaderFactory.newDownloader(context, video, copy).transfer(null);
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void aResumedDownloadSuspendedMidwayKeepsItsEntryAndEndsWithTheSameBytes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        KiiObject video = CloudTestSupport.signUp().bucket("media").object();
        // 8 MiB makes the download long enough to suspend it twice.
        File source = file("long.mp4", 8 * 1024 * 1024);
        KiiUploaderFactory.newUploader(context, video, source).transfer(null);
        KiiDownloaderImpl downloader = KiiDownloaderFactory.newDownloader(context, video, new File(context.getFilesDir(), "long-copy.mp4"));

        // Each call waits for progress beyond where the previous run stopped, so the second
        // suspension hits a resumed download.
        suspendMidway(downloader, downloader::getCompletedInBytes); // the first run
        suspendMidway(downloader, downloader::getCompletedInBytes); // the resumed run
        // After two suspensions the stored entry still reads SUSPENDED, so it was kept for the
        // final run.
        assertEquals(KiiRTransferStatus.SUSPENDED, downloader.info().getStatus());

        downloader.transfer(null);
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(downloader.getDestFile().toPath()));
        // the pool that ran the download ends with it; a cancel before any download has none to wait for
        assertTrue(downloader.getDownloadFutureExecutor().executor.awaitTermination(5, TimeUnit.SECONDS));
        // A new DownloadFutureExecutor has run nothing, so cancelFuture must return without
        // blocking or throwing.
        new DownloadFutureExecutor().cancelFuture();
    }

    /** Starts the transfer, suspends it once more bytes are done, and checks that it ended suspended. */
    private static void suspendMidway(KiiRTransfer transfer, LongSupplier completed) throws Exception {
        // Progress is measured from the value at the start, so a resumed transfer has to move past
        // the point where it stopped.
        long from = completed.getAsLong();
        AtomicReference<Exception> ended = new AtomicReference<>();
        transfer.transferAsync(new KiiRTransferCallback() {
            @Override
            public void onTransferCompleted(KiiRTransfer transfer, Exception exception) {
                // A completion without an exception is stored as an Exception reading 'completed',
                // so the assert below fails with that message.
                ended.set(exception == null ? new Exception("completed") : exception);
            }
        });
        long end = System.currentTimeMillis() + 20_000;
        // Waits up to 20 s. If progress never moves, suspend still runs and the assert reports how
        // the transfer ended.
        while (completed.getAsLong() <= from && System.currentTimeMillis() < end) {
            Thread.sleep(1);
        }
        transfer.suspend();
        // The callback may be delivered on the main looper, so the wait idles it.
        CloudTestSupport.await(() -> ended.get() != null);
        assertTrue(String.valueOf(ended.get()), ended.get() instanceof SuspendedException);
    }

    @Test
    public void aSignInRefusedForAReasonTheSdkDoesNotKnowReachesTheCallback() {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<Exception> failure = new AtomicReference<>();
        // Registered as not exported, so only broadcasts from inside the app reach this receiver;
        // the one below is sent through the app context.
        context.registerReceiver(new AuthResultReceiver((s, e) -> failure.set(e), "vcscheduler", null, "nonce-2"),
                new IntentFilter("com.brivelor.sdk.photocolle.action.auth.RESULT"), Context.RECEIVER_NOT_EXPORTED);
        // An errorCode of login_required with no authorization data must reach the callback as an
        // UnknownAuthException.
        context.sendBroadcast(new Intent("com.brivelor.sdk.photocolle.action.auth.RESULT")
                .putExtra("nonce", "nonce-2").putExtra("errorCode", "login_required"));
        CloudTestSupport.await(() -> failure.get() != null);
        assertTrue(failure.get() instanceof UnknownAuthException);
    }

    @Test
    public void photoColleUploadIsCommitted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CloudTestSupport.signUp();
        // The service's sign-in screen hands the app a code and tokens, which reach the SDK as a broadcast.
        JSONObject tokens = signIn("family@example.jp", "vcscheduler");
        AtomicReference<AuthSession> session = new AtomicReference<>();
        AuthCallback signedIn = (s, e) -> session.set(s);
        context.registerReceiver(new AuthResultReceiver(signedIn, "vcscheduler", null, "nonce-1"),
                new IntentFilter("com.brivelor.sdk.photocolle.action.auth.RESULT"), Context.RECEIVER_NOT_EXPORTED);
        // The expiry is absolute, in milliseconds: now plus expires_in times 1000. For example, an
        // expires_in of 3600 gives now + 3,600,000.
        context.sendBroadcast(new Intent("com.brivelor.sdk.photocolle.action.auth.RESULT")
                .putExtra("nonce", "nonce-1")
                .putExtra("authorizationData", new AuthorizationData(tokens.getString("access_token"),
                        tokens.getString("code"), System.currentTimeMillis() + tokens.getLong("expires_in") * 1000)));
        // The session arrives through the callback, and waiting for it makes sure the upload below
        // runs signed in.
        CloudTestSupport.await(() -> session.get() != null);

        File photo = file("photo.jpg", 200 * 1024);
        PhotoColleFileHolder holder = new PhotoColleFileHolder(photo);
        KiiUploaderImpl uploader = KiiUploaderFactory.newPhotoColleUploader(context, holder, photo);
        // 64 KiB chunks over 200 KiB give four chunks, the last one 8 KiB.
        uploader.setChunkSize(64 * 1024);
        uploader.transfer(null);
        // A non-null dataId on the holder after the transfer is what the test takes as the upload
        // being committed.
        assertNotNull(holder.dataId);
    }

    /**
     * Posts client_id and login as a form to the authorize endpoint and parses the JSON reply,
     * which must carry code, access_token and expires_in.
     */
    private static JSONObject signIn(String login, String clientId) throws Exception {
        URL url = new URL(Kii.setting("photocolle.baseUrl") + "/oauth/authorize");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("client_id=" + clientId + "&login=" + login).getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so a refused sign-in fails the test here; the
        // reply is decoded as UTF-8.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
