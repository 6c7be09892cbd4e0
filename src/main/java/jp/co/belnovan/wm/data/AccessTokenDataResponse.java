/*
 * Gson maps a token reply's snake_case keys onto these fields; if a key is missing, expiresIn
 * stays 0 and the strings stay null.
 */
package jp.co.belnovan.wm.data;

import com.google.gson.annotations.SerializedName;

public class AccessTokenDataResponse {
	@SerializedName("access_token") public String accessToken;
	@SerializedName("expires_in") public int expiresIn;
	@SerializedName("epark_access_token") public String eparkAccessToken;
	@SerializedName("refresh_token") public String refreshToken;
}
