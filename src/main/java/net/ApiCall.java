package net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import C2.b;
import android.support.v4.media.session.a_2;

/**
 * One request of the app's web API: a GET of url whose JSON reply is read into type (field names
 * from the C2.b annotations). execute() runs it on the calling thread; p(callback) runs it in the
 * background and tells the callback on the main thread.
 */
public final class ApiCall<T> {

    static final Gson GSON = new GsonBuilder().setFieldNamingStrategy((FieldNamingStrategy) field -> {
        b name = field.getAnnotation(b.class);
        return name != null ? name.value() : field.getName();
    }).create();

    public final String url;
    public final Class<T> type;

    public ApiCall(String url, Class<T> type) {
        this.url = url;
        this.type = type;
    }

    public ApiResponse execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            ApiResponse response = new ApiResponse();
            response.rawResponse = new ApiResponse.Status(connection.getResponseCode());
            boolean ok = response.rawResponse.isSuccessful();
            InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : read(in);
            if (ok) {
                response.body = GSON.fromJson(text, type);
            } else {
                response.errorBody = new ApiResponse.ErrorBody(text);
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }

    /** Success with a body goes to o(body); anything else to n(message). */
    public void p(a_2 callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String error;
            Object body = null;
            try {
                ApiResponse response = execute();
                body = response.body;
                error = body != null ? null : "通信に失敗しました。(" + response.rawResponse.code + ")";
            } catch (IOException | RuntimeException e) {
                error = "通信に失敗しました。";
            }
            Object result = body;
            String message = error;
            main.post(() -> {
                if (message == null) {
                    callback.o(result);
                } else {
                    callback.n(message);
                }
            });
        }).start();
    }

    static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
