/*
 * Factory of ApiCall objects for the partner service: each public method builds a URL from baseUrl
 * and a path, adds query parameters or a form or multipart body, and returns the call unstarted
 * for the caller to execute or enqueue. A single instance, made on first use, reads its base
 * address from the app's resources. Read calls put the key or access_token in the query string,
 * while the token and upload calls post them in the body.
 */
package net;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Map;

import format.HeaderQuoting;
import headers.HeaderBuilder;
import http.MultipartForm;
import http.MultipartPart;
import http.RequestPayload;
import http.ResponsePayload;
import http.StringPayload;
import jp.co.belnovan.wm.data.AccessTokenDataResponse;
import jp.co.belnovan.wm.data.AddUserResponse;
import jp.co.belnovan.wm.data.AreaResponse;
import jp.co.belnovan.wm.data.Contents;
import jp.co.belnovan.wm.data.Information;
import jp.co.belnovan.wm.data.ResultResponse;
import jp.co.belnovan.wm.data.UserListResponse;
import jp.quadevik.android.vcscheduler.App;
import jp.quadevik.android.vcscheduler.R;

/**
 * The partner service's web API: each method makes the request of one call. The service's
 * address is the string resource partner_api_url.
 */
public final class PartnerApi {

    /**
     * Package-visible; created on the first getInstance call, after which every call returns the
     * same object.
     */
    static PartnerApi instance;

    public final String baseUrl;

    PartnerApi(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static synchronized PartnerApi getInstance() {
        // The method is synchronized, so concurrent first calls create only one instance;
        // App.appContext must be set before the first call.
        if (instance == null) {
            instance = new PartnerApi(App.appContext.getString(R.string.partner_api_url));
        }
        return instance;
    }

    /** Municipalities of a prefecture. */
    public ApiCall<AreaResponse> getAreas(String key, int prefectureId) {
        // appendQueryParameter encodes each value, so a key with reserved characters arrives
        // intact; the prefecture id is sent as its decimal text.
        return new ApiCall<>(url("areas").appendQueryParameter("key", key)
                .appendQueryParameter("prefecture", String.valueOf(prefectureId)).toString(), AreaResponse.class);
    }

    /** Information of a signed-in user. */
    public ApiCall<Information> getMemberInformation(String accessToken) {
        return new ApiCall<>(url("information").appendQueryParameter("access_token", accessToken).toString(), Information.class);
    }

    /** Information for everyone. */
    public ApiCall<Information> getInformation(String key) {
        return new ApiCall<>(url("information").appendQueryParameter("key", key).toString(), Information.class);
    }

    /** Banners of a signed-in user. */
    public ApiCall<Contents> getMemberBanners(String accessToken) {
        return new ApiCall<>(url("banners").appendQueryParameter("access_token", accessToken).toString(), Contents.class);
    }

    /** Banners for everyone. */
    public ApiCall<Contents> getBanners(String key) {
        return new ApiCall<>(url("banners").appendQueryParameter("key", key).toString(), Contents.class);
    }

    /** The service's tokens for the sign-in service's tokens. */
    public ApiCall<AccessTokenDataResponse> getOkusuriToken(String grantType, String clientId, String clientSecret,
            String accessToken, String refreshToken) {
        // ApiCall.form leaves out null values, so a null token or secret drops that field from the
        // posted body instead of sending it empty.
        return new ApiCall<>(url("token").toString(), AccessTokenDataResponse.class).post(ApiCall.form(
                "grant_type", grantType, "client_id", clientId, "client_secret", clientSecret,
                "access_token", accessToken, "refresh_token", refreshToken));
    }

    /** New tokens for the refresh token. */
    public ApiCall<AccessTokenDataResponse> refreshOkusuriToken(String grantType, String refreshToken) {
        return new ApiCall<>(url("token").toString(), AccessTokenDataResponse.class)
                .post(ApiCall.form("grant_type", grantType, "refresh_token", refreshToken));
    }

    /** The users of the signed-in member, of one user type. */
    public ApiCall<UserListResponse> getUserList(String accessToken, int userType) {
        return new ApiCall<>(url("users").appendQueryParameter("access_token", accessToken)
                .appendQueryParameter("user_type", String.valueOf(userType)).toString(), UserListResponse.class);
    }

    /** Adds a user; the parts carry the access token and the user's fields. */
    public ApiCall<AddUserResponse> addUser(Map<String, RequestPayload> parts) {
        ArrayList<MultipartPart> list = new ArrayList<>();
        // One form-data part per map entry, in the map's iteration order, with each value sent as
        // that part's body as given.
        for (Map.Entry<String, RequestPayload> part : parts.entrySet()) {
            list.add(formPart(part.getKey(), part.getValue()));
        }
        return new ApiCall<>(url("users").toString(), AddUserResponse.class).post(new MultipartForm(list));
    }

    /** Uploads a backup file of the type. */
    public ApiCall<ResultResponse> uploadCallBackupFile(StringPayload accessToken, StringPayload type, MultipartPart file) {
        // Parts go in a fixed order: access_token, type, then the file part, which is added as
        // given with its own headers.
        ArrayList<MultipartPart> list = new ArrayList<>();
        list.add(formPart("access_token", accessToken));
        list.add(formPart("type", type));
        list.add(file);
        return new ApiCall<>(url("files").toString(), ResultResponse.class).post(new MultipartForm(list));
    }

    /** The URL of the signed-in member's backup file of the type. */
    public ApiCall<ResultResponse> getFileDownloadUrl(String accessToken, String type) {
        // Here the type travels as query text, unlike the upload call, which posts it as a
        // StringPayload part.
        return new ApiCall<>(url("files/url").appendQueryParameter("access_token", accessToken)
                .appendQueryParameter("type", type).toString(), ResultResponse.class);
    }

    /** The URL of a master file of the app. */
    public ApiCall<ResultResponse> getDownloadFile(String key, String file) {
        return new ApiCall<>(url("masters/url").appendQueryParameter("key", key)
                .appendQueryParameter("file", file).toString(), ResultResponse.class);
    }

    /** The bytes at the URL. */
    public ApiCall<ResponsePayload> download(String url) {
        // The parameter shadows the url helper, so this uses the given absolute URL, not baseUrl;
        // ResponsePayload keeps the reply as raw bytes.
        return new ApiCall<>(url, ResponsePayload.class);
    }

    static MultipartPart formPart(String name, RequestPayload body) {
        // Builds the Content-Disposition value with the field name passed through
        // HeaderQuoting.appendQuoted; the part carries that one header.
        StringBuilder disposition = new StringBuilder("form-data; name=");
        HeaderQuoting.appendQuoted(disposition, name);
        return new MultipartPart(new HeaderBuilder(2).add("Content-Disposition", disposition.toString()).build(), body);
    }

    Uri.Builder url(String path) {
        // appendEncodedPath adds the path without escaping, so a path such as files/url becomes
        // two segments instead of one segment with an encoded slash.
        return Uri.parse(baseUrl).buildUpon().appendEncodedPath(path);
    }
}
