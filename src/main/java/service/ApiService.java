/*
 * Builds the HTTP calls of the sign-in flow: exchanging a code for tokens, refreshing them,
 * reading the signed-in user and linking the login to a group. The shared instance keeps no state.
 * Each method only creates an ApiCall for the given URL, names the class the response is read
 * into, and adds a header, a form body or both.
 */
package service;

import jp.co.belnovan.wm.data.AccessTokenDataResponse;
import jp.co.belnovan.wm.data.EpLoginRelateResponse;
import jp.co.belnovan.wm.data.UserInfoData;
import net.ApiCall;

/**
 * The sign-in service's web API (OAuth): each method makes the request of one call to the full
 * URL that it is given (the app's string resources name them).
 */
public final class ApiService {

    private static ApiService instance;

    private ApiService() {
    }

    /**
     * synchronized, so two threads calling this for the first time at once still create only one
     * instance.
     */
    public static synchronized ApiService getInstance() {
        if (instance == null) {
            instance = new ApiService();
        }
        return instance;
    }

    /** Trades a sign-in code for an access and a refresh token. */
    public ApiCall<AccessTokenDataResponse> getAccessToken(String url, String grantType, String code,
            String redirectUri, String clientId, String clientSecret) {
        // The five values go out as form fields under their OAuth parameter names.
        return new ApiCall<>(url, AccessTokenDataResponse.class).post(ApiCall.form("grant_type", grantType,
                "code", code, "redirect_uri", redirectUri, "client_id", clientId, "client_secret", clientSecret));
    }

    /** A new access token for the refresh token. */
    public ApiCall<AccessTokenDataResponse> refreshAccessToken(String url, String grantType, String clientId,
            String clientSecret, String refreshToken) {
        return new ApiCall<>(url, AccessTokenDataResponse.class).post(ApiCall.form("grant_type", grantType,
                "client_id", clientId, "client_secret", clientSecret, "refresh_token", refreshToken));
    }

    /** The signed-in user. */
    public ApiCall<UserInfoData> getUserInfo(String url, String accessToken) {
        // Only the bearer header is set, and no form body is posted.
        return new ApiCall<>(url, UserInfoData.class).header("Authorization", "Bearer " + accessToken);
    }

    /** Relates the app's sign-in to the user (group) id. */
    public ApiCall<EpLoginRelateResponse> relateEpLogin(String url, String authorization, String clientId,
            String groupId) {
        // authorization is sent unchanged, unlike in getUserInfo, so the caller must supply the
        // whole header value, including any scheme.
        return new ApiCall<>(url, EpLoginRelateResponse.class).header("Authorization", authorization)
                .post(ApiCall.form("client_id", clientId, "group_id", groupId));
    }
}
