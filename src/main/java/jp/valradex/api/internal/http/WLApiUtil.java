/*
 * Static helpers for the OAuth 1.0 flow: percentEncode prepares values for signing, and the two
 * make methods turn a form-encoded token response into an AccessToken or RequestToken through a
 * shared parse step. parse splits the line into decoded pairs, and toInteger converts the expiry
 * fields; both wrap failures in WatashiMoveException.
 */
package jp.valradex.api.internal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import jp.valradex.api.WatashiMoveException;
import jp.valradex.api.entity.AccessToken;
import jp.valradex.api.entity.RequestToken;

/**
 * Encoding for OAuth signing and the token responses of the oauth endpoints.
 */
public final class WLApiUtil {

    private WLApiUtil() {
    }

    /**
     * Percent-encodes as OAuth 1.0 asks (RFC 3986): only letters, digits and "-._~" stay.
     */
    public static String percentEncode(String value) throws WatashiMoveException {
        try {
            // URLEncoder does form encoding, so its output is corrected: a space comes out as "+"
            // and becomes %20, "*" is left bare and becomes %2A, and "~" comes out as %7E and is
            // restored. A literal "+" is already %2B by then, so the first replace only touches
            // spaces. Example: "a b*~" gives "a+b*%7E", then "a%20b%2A~".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new WatashiMoveException(e);
        }
    }

    /**
     * Reads an access token from a token response line
     * (oauth_token=..&amp;oauth_token_secret=..&amp;oauth_session_handle=..&amp;oauth_expires_in=..&amp;oauth_authorization_expires_in=..).
     */
    public static AccessToken makeAccessToken(String line) throws WatashiMoveException {
        Map<String, String> values = parse(line);
        // Keys absent from the line give null fields; an expiry that is not a whole number throws.
        AccessToken token = new AccessToken(values.get("oauth_token"), values.get("oauth_token_secret"));
        token.setOauthSessionHandle(values.get("oauth_session_handle"));
        token.setOauthExpiresIn(toInteger(values.get("oauth_expires_in")));
        token.setOauthAuthorizationExpiresIn(toInteger(values.get("oauth_authorization_expires_in")));
        return token;
    }

    /**
     * Reads a request token from a token response line; oauth_callback_confirmed "true" is 1,
     * "false" 0.
     */
    public static RequestToken makeRequestToken(String line) throws WatashiMoveException {
        Map<String, String> values = parse(line);
        RequestToken token = new RequestToken();
        token.setOauthToken(values.get("oauth_token"));
        token.setOauthTokenSecret(values.get("oauth_token_secret"));
        token.setOauthExpiresIn(toInteger(values.get("oauth_expires_in")));
        String confirmed = values.get("oauth_callback_confirmed");
        // Case is ignored, so "TRUE" also maps to 1; any other text must be a number or toInteger
        // throws, and a missing key leaves the value null.
        if ("true".equalsIgnoreCase(confirmed)) {
            token.setOauthCallbackConfirmed(1);
        } else if ("false".equalsIgnoreCase(confirmed)) {
            token.setOauthCallbackConfirmed(0);
        } else {
            token.setOauthCallbackConfirmed(toInteger(confirmed));
        }
        token.setConsumerName(values.get("consumer_name"));
        return token;
    }

    private static Map<String, String> parse(String line) throws WatashiMoveException {
        if (line == null || line.trim().length() == 0) {
            throw new WatashiMoveException("トークン応答が空です。");
        }
        Map<String, String> values = new HashMap<String, String>();
        try {
            for (String pair : line.trim().split("&")) {
                // Limit 2 splits on the first "=" only: "k=a=b" gives key k and value "a=b", and
                // "flag" with no "=" gives an empty value. A repeated key keeps its last value,
                // and URLDecoder turns "+" into a space.
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        } catch (UnsupportedEncodingException e) {
            throw new WatashiMoveException(e);
        }
        return values;
    }

    private static Integer toInteger(String value) throws WatashiMoveException {
        if (value == null || value.length() == 0) {
            return null;
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            throw new WatashiMoveException(e);
        }
    }
}
