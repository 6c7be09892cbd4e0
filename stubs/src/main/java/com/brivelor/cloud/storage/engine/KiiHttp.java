package com.brivelor.cloud.storage.engine;

import com.brivelor.cloud.storage.Kii;
import com.brivelor.cloud.storage.KiiUser;
import com.brivelor.cloud.storage.exception.IllegalKiiBaseObjectFormatException;
import com.brivelor.cloud.storage.exception.app.BadRequestException;
import com.brivelor.cloud.storage.exception.app.ConflictException;
import com.brivelor.cloud.storage.exception.app.ForbiddenException;
import com.brivelor.cloud.storage.exception.app.NotFoundException;
import com.brivelor.cloud.storage.exception.app.UnauthorizedException;
import com.brivelor.cloud.storage.exception.app.UndefinedException;
import com.brivelor.cloud.storage.utils.Utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cloud SDK's REST engine: one blocking request to the site of Kii.getBaseURL()
 * with the app's id and key and the current user's token; an error status becomes the SDK's
 * AppException of that status.
 */
public final class KiiHttp {

    private static final _HttpClientFactory FACTORY = new _HttpClientFactory();

    /** Headers and body of an answer. */
    public static final class Reply {
        public final Header[] headers;
        public final byte[] body;

        Reply(Header[] headers, byte[] body) {
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return Utils.getHeaderValueByName(headers, name);
        }

        /** The body as a JSON object; null when the answer has none. */
        public JSONObject json() {
            if (body.length == 0) return null;
            try {
                return new JSONObject(new String(body, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new IllegalKiiBaseObjectFormatException(e.getMessage());
            }
        }
    }

    private KiiHttp() {
    }

    /** A JSON request; returns the JSON answer (null when empty). */
    public static JSONObject json(String method, String url, JSONObject body) throws BadRequestException,
            UnauthorizedException, ForbiddenException, ConflictException, NotFoundException, UndefinedException,
            IOException {
        return send(method, url, body == null ? null
                : new StringEntity(body.toString(), ContentType.APPLICATION_JSON)).json();
    }

    /**
     * Sends a request; headers come in name, value pairs ("Authorization" replaces the current
     * user's token).
     */
    public static Reply send(String method, String url, HttpEntity entity, String... headers)
            throws BadRequestException, UnauthorizedException, ForbiddenException, ConflictException,
            NotFoundException, UndefinedException, IOException {
        Utils.checkInitialize(false);
        RequestBuilder request = RequestBuilder.create(method).setUri(url)
                .addHeader("X-Kii-AppID", Kii.getAppId())
                .addHeader("X-Kii-AppKey", Kii.getAppKey());
        KiiUser user = KiiUser.getCurrentUser();
        boolean authorized = false;
        for (int i = 0; i + 1 < headers.length; i += 2) {
            request.addHeader(headers[i], headers[i + 1]);
            authorized |= "Authorization".equalsIgnoreCase(headers[i]);
        }
        if (!authorized && user != null) {
            request.addHeader("Authorization", "Bearer " + user.getAccessToken());
        }
        if (entity != null) request.setEntity(entity);
        HttpResponse response = FACTORY.createClient().execute(request.build());
        HttpEntity answer = response.getEntity();
        byte[] body = answer == null ? new byte[0] : EntityUtils.toByteArray(answer);
        int status = response.getStatusLine().getStatusCode();
        if (status >= 300) {
            fail(status, new String(body, StandardCharsets.UTF_8));
        }
        return new Reply(response.getAllHeaders(), body);
    }

    private static void fail(int status, String body) throws BadRequestException, UnauthorizedException,
            ForbiddenException, ConflictException, NotFoundException, UndefinedException {
        switch (status) {
            case 400:
                throw new BadRequestException(body, null, BadRequestException.Reason.INVALID_INPUT_DATA, body);
            case 401:
                throw new UnauthorizedException(body, null, body);
            case 403:
                throw new ForbiddenException(body, null, body);
            case 404:
                throw new NotFoundException(body, null, body.contains("BODY_NOT_FOUND")
                        ? NotFoundException.Reason.OBJECT_BODY_NOT_FOUND : NotFoundException.Reason.OBJECT_NOT_FOUND, body);
            case 409:
                throw new ConflictException(body, null, ConflictException.Reason.OBJECT_ALREADY_EXISTS, body);
            default:
                throw new UndefinedException(status, body);
        }
    }
}
