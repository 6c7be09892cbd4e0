/*
 * Builder and runner for a single HTTP exchange over HttpURLConnection. Callers set the method,
 * headers and body through post and header, then call execute or enqueue. execute sends the
 * request, reads the input or error stream by status and fills an ApiResponse; enqueue runs
 * execute on a new thread and posts the outcome to the main looper.
 */
package net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.schedule.model.ScheduleManager;
import http.MediaKind;
import http.RequestPayload;
import http.ResponsePayload;
import http.StringPayload;

import android.support.v4.media.session.a_2;

/**
 * One request of the app's web API: a GET of url (or another method with headers and a body)
 * whose JSON reply is read into type (field names from the SerializedName annotations); with type
 * ResponsePayload the reply's bytes are kept as they are. execute() runs it on the calling
 * thread; enqueue(callback) runs it in the background and tells the callback on the main thread.
 */
public final class ApiCall<T> {

    /**
     * The naming strategy takes a field's JSON name from its SerializedName value when present,
     * otherwise from the Java field name.
     */
    public static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(field -> {
        SerializedName name = field.getAnnotation(SerializedName.class);
        return name != null ? name.value() : field.getName();
    }).create();

    public final String url;
    public final Class<T> type;
    public String method = "GET";
    /** Extra request headers, names and values in turn. */
    public final ArrayList<String> headers = new ArrayList<>();
    /**
     * Null means no body is sent and no Content-Type is set.
     */
    public RequestPayload requestBody;

    public ApiCall(String url, Class<T> type) {
        this.url = url;
        this.type = type;
    }

    /** This call as a POST of the body. */
    public ApiCall<T> post(RequestPayload body) {
        method = "POST";
        requestBody = body;
        return this;
    }

    public ApiCall<T> header(String name, String value) {
        headers.add(name);
        headers.add(value);
        return this;
    }

    /** A form body (application/x-www-form-urlencoded) of names and values in turn; null values are left out. */
    public static StringPayload form(String... namesAndValues) {
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs are read two at a time, and a trailing name without a value is dropped.
            // Example: form("a", "x y", "b", null) gives "a=x+y", since URLEncoder writes spaces
            // as "+".
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                if (namesAndValues[i + 1] != null) {
                    sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(namesAndValues[i], "UTF-8"))
                            .append('=').append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
                }
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return RequestPayload.create(ScheduleManager.parseMediaType("application/x-www-form-urlencoded"), sb.toString());
    }

    public ApiResponse execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // Headers are set before any output, because the connection cannot take new headers
            // once the request is under way.
            for (int i = 0; i + 1 < headers.size(); i += 2) {
                connection.setRequestProperty(headers.get(i), headers.get(i + 1));
            }
            if (requestBody != null) {
                connection.setDoOutput(true);
                // Set after the custom headers, so it replaces any Content-Type added through
                // header.
                connection.setRequestProperty("Content-Type", String.valueOf(requestBody.contentType()));
                try (OutputStream out = connection.getOutputStream()) {
                    requestBody.writeTo(out);
                }
            }
            ApiResponse response = new ApiResponse();
            // getResponseCode sends the request and waits for the reply; statuses 200 to 299 count
            // as success.
            response.rawResponse = new ApiResponse.Status(connection.getResponseCode());
            boolean ok = response.rawResponse.isSuccessful();
            // getErrorStream can be null when the error reply has no body, which is read below as
            // empty text.
            InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            if (ok && type == ResponsePayload.class) {
                response.body = new ResponsePayload(readBytes(in), new MediaKind(null));
                return response;
            }
            String text = in == null ? "" : read(in);
            // An empty success body parses to null, so body is null and enqueue reports the call
            // as failed, with its status code.
            if (ok) {
                response.body = GSON.fromJson(text, type);
            } else {
                response.errorBody = new ApiResponse.ErrorBody(text);
            }
            return response;
        } finally {
            // readBytes has already closed the stream; disconnect releases the connection on every
            // path, exceptions included.
            connection.disconnect();
        }
    }

    /** Success with a body goes to o(body); anything else to n(message). */
    public void enqueue(a_2 callback) {
        // Created on the calling thread but bound to the main looper, so the posted result always
        // runs on the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String error;
            Object body = null;
            try {
                ApiResponse response = execute();
                body = response.body;
                // A reply without a parsed body, including every non-2xx status, becomes an error
                // message with the status code.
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
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    static byte[] readBytes(InputStream in) throws IOException {
        // try-with-resources closes the given stream after reading, whether reading succeeds or
        // fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
