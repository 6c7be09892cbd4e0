/*
 * onCreate passes the page address and an HtmlLoadCallback bound to the WebView into loadPage.
 * loadPage fetches over HttpURLConnection on a new thread and posts the outcome to the main
 * looper.
 */
package jp.co.belnovan.wm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.support.v4.media.session.a_2;

import app.backup.ActionClickListener;
import app.backup.HtmlLoadCallback;
import app.calendar.BaseActivity;
import files.FileHelper;
import jp.quadevik.android.vcscheduler.R;

/**
 * The membership service's registration page (string regist_page_url), read in the background and
 * shown in a WebView through HtmlLoadCallback; the close button ends the screen.
 */
public class RegistrationActivity extends BaseActivity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        findViewById(R.id.registration_close).setOnClickListener(new ActionClickListener(this, 1));
        webView = findViewById(R.id.registration_web);
        loadPage(getString(R.string.regist_page_url), new HtmlLoadCallback(this, webView));
    }

    /** Reads the page on a worker thread; the callback gets its text, or why it failed, on the main thread. */
    void loadPage(String url, a_2 callback) {
        // The Handler and the failure text are prepared on the calling thread, so the worker needs
        // nothing from the activity.
        Handler main = new Handler(Looper.getMainLooper());
        String failed = getString(R.string.regist_page_failed);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // getInputStream throws an IOException for HTTP error statuses, so a 404 takes the
                // failure path.
                try (InputStream in = connection.getInputStream()) {
                    String html = FileHelper.readText(in);
                    // The text is posted rather than passed on directly, because view work must
                    // run on the main thread.
                    main.post(() -> callback.o(html));
                } finally {
                    // Disconnects after reading, whether or not reading succeeded.
                    connection.disconnect();
                }
            } catch (IOException e) {
                main.post(() -> callback.n(failed));
            }
        }).start();
    }
}
