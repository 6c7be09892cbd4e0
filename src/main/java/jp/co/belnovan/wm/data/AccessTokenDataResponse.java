package jp.co.belnovan.wm.data;

import C2.b;

/**
 * expiresIn stays 0 when no value is filled in.
 */
public class AccessTokenDataResponse {
	@b("access_token") public String accessToken;
	@b("expires_in") public int expiresIn;
	@b("epark_access_token") public String eparkAccessToken;
	@b("refresh_token") public String refreshToken;
}
