/*
 * Plain holder, with no JSON annotations, for two token sets, each with its own access token,
 * refresh token, expiry and Unix timestamp, plus a code.
 */
package jp.co.belnovan.wm.data;

public class AccessTokenInfo {
    public long accessUnixTime;
    public String accessToken;
    public int accessExpiresIn;
    public String refreshToken;
    public String code;
    public String okusuriAccessToken;
    public int okusuriExpiresIn;
    public String okusuriRefreshToken;
    public long okusuriUnixTime;
}
