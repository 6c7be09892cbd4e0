/*
 * Signs and sends HTTP requests to an OAuth 1.0–style API using HMAC-SHA1, and returns response
 * bodies as strings. Each request method builds an Authorization header through
 * createAuthorization, which gathers oauth_* entries and the caller's parameters and passes them
 * to createSignature. The signing key joins the consumer secret with the token secret held here.
 * Around each exchange the request and response details are written into the one shared httpInfo.
 * getAccess, postAccess, putAccess and deleteAccess need accessToken set first. When the server
 * answers 401 with "Token Expired", they call authAccess on updateAccessTokenUrl, swap in the new
 * token and secret, and retry once.
 */
package jp.valradex.api.internal.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jp.valradex.api.WatashiMoveException;
import jp.valradex.api.WatashiMoveHttpException;
import jp.valradex.api.entity.AccessToken;
import jp.valradex.api.entity.HttpInfo;
import jp.valradex.api.internal.util.WLApiConstants;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 *
 * WLApiHttpClient
 *
 */
public class WLApiHttpClient {

    /**
     * Overwritten piece by piece by every request method: request fields are set before sending
     * and response fields after reading. If a send fails, it holds the new request next to the
     * previous response.
     */
    private HttpInfo httpInfo = new HttpInfo();
    /**
     * Connection timeout in milliseconds, copied into fresh HttpConnectionParams for every
     * request. A null value fails when it is unboxed to int at request time.
     */
    private Integer connectionTimeout = WLApiConstants.HTTP_DEFAULT_CONNECTION_TIMEOUT;
    /**
     * Socket read timeout (SO_TIMEOUT) in milliseconds, applied the same way. A change takes
     * effect on the next request because each request builds new params.
     */
    private Integer readTimeout = WLApiConstants.HTTP_DEFAULT_READ_TIMEOUT;
    private String consumerKey = null;
    private String consumerSecret = null;
    /**
     * Second half of the HMAC key in createSignature; while null, the key is the consumer secret
     * followed by a bare "&". Replaced from the new AccessToken after a token refresh.
     */
    private String tokenSecret = null;
    /**
     * Supplies oauth_token for signed calls and oauth_session_handle for refreshes. getAccess,
     * postAccess, putAccess and deleteAccess dereference it, so a null here ends them with
     * NullPointerException.
     */
    private AccessToken accessToken = null;
    /**
     * Endpoint that authAccess calls to renew an expired token; it is read only on the retry path
     * after a "Token Expired" 401.
     */
    private String updateAccessTokenUrl = null;

    /**
     * Leaves outside code only the two-argument constructor, so consumer credentials are given at
     * creation.
     */
    private WLApiHttpClient() {
    }

    /**
     * Create query string
     * @param param
     * @return query string
     */
    private String createQueryString(Hashtable<String, String> param) {
        // Joins entries as key=value with "&" between them, in the Hashtable's iteration order,
        // which is not defined. Values are appended as given, so getAccess passes already
        // percent-encoded values. Example: {a=1, b=2} may give "a=1&b=2" or "b=2&a=1". An empty
        // table yields "", which getAccess uses to leave out the "?".
        StringBuffer result = new StringBuffer();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            if (result.length() != 0) {
                result.append("&");
            }
            String key = entry.getKey();
            String value = entry.getValue();
            result.append(key + "=" + value);
        }
        return result.toString();
    }

    /**
     * Create authorization
     * @param url
     * @param httpMethod
     * @param param
     * @throws WatashiMoveException
     * @return Authorization String(result)
     */
    public String createAuthorization(String url, String httpMethod, Hashtable<String, String> param)
            throws WatashiMoveException {
        // Signs with no oauth_token entry, which is how authAccess signs the token-refresh call.
        return createAuthorization(url, httpMethod, param, null);
    }

    /**
     * Create authorization
     * @param url
     * @param httpMethod
     * @param param
     * @param accessToken
     * @throws WatashiMoveException
     * @return Authorization String(result)
     */
    public String createAuthorization(String url, String httpMethod, Hashtable<String, String> param, String accessToken)
            throws WatashiMoveException {
        // Set oauth
        List<String> oauthParams = new ArrayList<String>();
        // Each entry is kept as one "key=value" string, so the list can be sorted and handed
        // straight to createSignature. The timestamp is whole seconds since the epoch, and the
        // nonce is a random UUID, so two calls within the same second still differ.
        oauthParams.add("oauth_consumer_key" + "="
                + this.consumerKey);
        oauthParams.add("oauth_timestamp"
                + "="
                + Long.toString((System.currentTimeMillis() / 1000)));
        // oauth_token is added only when a token is passed, which changes both the signed set and
        // the header contents.
        if (accessToken != null) {
            oauthParams.add("oauth_token" + "=" + accessToken);
        }
        oauthParams.add("oauth_nonce" + "="
                + UUID.randomUUID().toString());
        oauthParams.add("oauth_signature_method" + "=" + "HMAC-SHA1");
        oauthParams.add("oauth_version" + "=" + "1.0");
        // Set Other Additional Attributes
        for (Map.Entry<String, String> entry : param.entrySet()) {
            // Caller parameters join the oauth entries unchanged, so they are signed in whatever
            // encoding the caller gave them. A caller key equal to an oauth name yields two
            // entries with that name.
            oauthParams.add(entry.getKey() + "=" + entry.getValue());
        }
        // The signature is computed over every other entry before oauth_signature is added, so it
        // never signs itself. createSignature sorts oauthParams in place, and oauthParams is sorted
        // again below to place the new entry.
        oauthParams.add("oauth_signature" + "="
                + createSignature(
                httpMethod, url, oauthParams));

        // Sorting(keyにて)
        Collections.sort(oauthParams);
        // The sort compares whole key=value strings, so two equal keys are ordered by value. Each
        // entry becomes key="value", joined by ", ". Example: entries b=2 and a=1 give a="1",
        // b="2".
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < oauthParams.size(); i++) {
            // A limit of 2 splits only at the first "=", so a value that itself contains "=" stays
            // whole.
            String[] keyValue = oauthParams.get(i).split("=", 2);
            if (i == 0) {
                result.append(keyValue[0] + "=\"" + keyValue[1] + "\"");
            } else {
                // separate
                result.append(", " + keyValue[0] + "=\"" + keyValue[1] + "\"");
            }
        }
        return result.toString();
    }

    /**
     * Create signature
     * @param httpMethod
     * @param url
     * @param list
     * @throws WatashiMoveException
     * @return Signature String(result)
     */
    public String createSignature(String httpMethod, String url, List<String> list) throws WatashiMoveException {
        // Sorts the caller's list in place; createAuthorization relies on that list afterwards, so
        // its contents are reordered but unchanged.
        try {

            //ソート
            Collections.sort(list);
            // Each entry after the first is encoded together with its leading "&", so the
            // separator also passes through WLApiUtil.percentEncode. Example: method GET, url U
            // and list [b=2, a=1] sort to [a=1, b=2]. The base becomes
            // GET&enc(U)&enc("a=1")enc("&b=2").
            StringBuffer baseString = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                // Percent encode
                if (i == 0) {
                    baseString.append(WLApiUtil.percentEncode(list.get(i)));
                } else {
                    baseString.append(WLApiUtil.percentEncode("&" + list.get(i)));
                }
            }
            // The method name goes in unencoded and only the url is encoded. Callers pass
            // upper-case names, so the name here must match the verb actually sent.
            baseString = new StringBuffer(httpMethod + "&" + WLApiUtil.percentEncode(url)
                    + "&" + baseString.toString());
            // Signing key
            String key = null;
            // Key is consumerSecret&tokenSecret, or consumerSecret& before any token secret
            // exists, as for a call made before setTokenSecret.
            if (tokenSecret == null) {
                key = consumerSecret + "&";
            } else {
                key = consumerSecret + "&" + tokenSecret;
            }
            //Consumer_Secret + "&" + Token Secret
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            //Set signature
            Mac sha1 = Mac.getInstance("HmacSHA1");
            // Both the key and the base string become bytes through getBytes() with no charset, so
            // non-ASCII characters are signed in the platform default encoding.
            sha1.init(secret_key);
            //Encode with Base64
            byte[] base64_byte = Base64.encodeBase64(sha1.doFinal(baseString.toString().getBytes()));
            // Percent encode
            return WLApiUtil.percentEncode(new String(base64_byte));
        } catch (NoSuchAlgorithmException ex) {
            // Both checked JCE exceptions are wrapped, so callers handle only WatashiMoveException
            // from signing.
            throw new WatashiMoveException(ex);
        } catch (InvalidKeyException ex) {
            throw new WatashiMoveException(ex);
        }
    }

    /**
     * Authenticate Access
     * @param url
     * @param param
     * @throws WatashiMoveException
     * @return first line of the response body
     */

    public String authAccess(String url, Hashtable<String, String> param)
            throws WatashiMoveHttpException, WatashiMoveException {
        // Declared outside the try so that finally can release the client and the reader even when
        // the call fails part way.
        BufferedReader reader = null;
        DefaultHttpClient httpClient = null;
        try {
            // Time out config
            HttpParams httpParams = null;
            HttpGet request = new HttpGet(url);
            // Signed with no access token and with param exactly as given. The params travel only
            // inside the header, because the request URL is used without a query.
            request.addHeader("Authorization", createAuthorization(url, "GET", param));
            HttpResponse response;
            httpParams = new BasicHttpParams();
            HttpConnectionParams.setSoTimeout(httpParams, readTimeout);
            HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
            httpClient = new DefaultHttpClient(httpParams);

            //Set Http Info
            Map<String, List<String>> requestHeader = new HashMap<String, List<String>>();
            // Records one single-value list per header name; if a name repeats, put keeps only the
            // last value.
            for (Header header : request.getAllHeaders()) {
                List<String> value = new ArrayList<String>();
                value.add(header.getValue());
                requestHeader.put(header.getName(), value);
            }

            httpInfo.setRequestURL(request.getURI().toString());
            httpInfo.setRequestHeader(requestHeader);
            httpInfo.setRequestBody("");

            // A failure while sending becomes WatashiMoveHttpException. An IOException while
            // reading the response reaches the outer catch and becomes WatashiMoveException.
            try {
                response = httpClient.execute(request);
            } catch (IOException ex) {
                throw new WatashiMoveHttpException(ex);
            }

            //Set Response Info
            short statusCode = (short) response.getStatusLine().getStatusCode();
            reader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            Map<String, List<String>> responseHeader = new HashMap<String, List<String>>();
            for (Header header : response.getAllHeaders()) {
                List<String> value = new ArrayList<String>();
                value.add(header.getValue());
                responseHeader.put(header.getName(), value);
            }


            // Only the first line of the body is read, in both branches. A body with no line at
            // all gives null, which is stored and either returned or thrown.
            if (statusCode != HttpStatus.SC_OK) {
                String responseBody = reader.readLine();

                httpInfo.setResponseHeader(responseHeader);
                httpInfo.setResponseBody(responseBody);
                // The response is recorded in httpInfo before throwing, so callers can inspect the
                // failed exchange.
                throw new WatashiMoveHttpException(statusCode, responseBody);
            } else {
                String result = reader.readLine();

                httpInfo.setResponseHeader(responseHeader);
                httpInfo.setResponseBody(result);
                return result;
            }
        } catch (IOException ex) {
            throw new WatashiMoveException(ex);
        } finally {
            // Each call owns a fresh client, so its connection manager is shut down here whether
            // the call succeeded or threw.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
            // A failing close throws from finally, and by Java rules it replaces any exception
            // that was already propagating.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                throw new WatashiMoveException(ex);
            }
        }
    }

    /**
     * Post access
     * @param url
     * @param param
     * @param retryFlg
     * @throws WatashiMoveException
     * @return response body
     */
    public String postAccess(String url, Hashtable<String, String> param, boolean retryFlg)
            throws WatashiMoveHttpException, WatashiMoveException {
        DefaultHttpClient httpClient = null;
        BufferedReader reader = null;
        try {
            // Time out config
            HttpParams httpParams = null;
            HttpPost request = new HttpPost(url);
            // Percent encode
            Hashtable<String, String> encodedParam = new Hashtable<String, String>();
            for (Map.Entry<String, String> entry : param.entrySet()) {
                encodedParam.put(entry.getKey(), WLApiUtil.percentEncode(entry.getValue()));
            }

            // Requires accessToken to be set; its oauth_token is both signed and sent in the
            // header.
            request.addHeader("Authorization",
                    createAuthorization(url, "POST", encodedParam, accessToken.getOauthToken()));

            httpParams = new BasicHttpParams();
            HttpConnectionParams.setSoTimeout(httpParams, readTimeout);
            HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);

            httpClient = new DefaultHttpClient(httpParams);

            //Set Http Info
            Map<String, List<String>> requestHeader = new HashMap<String, List<String>>();
            // Taken before the entity is attached, so only the Authorization header added above is
            // recorded.
            for (Header header : request.getAllHeaders()) {
                List<String> value = new ArrayList<String>();
                value.add(header.getValue());
                requestHeader.put(header.getName(), value);
            }

            List<NameValuePair> postList = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : param.entrySet()) {
                postList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            // The body is encoded as UTF-8 form data from the original, unencoded param values.
            request.setEntity(new UrlEncodedFormEntity(postList, "UTF-8"));


            httpInfo.setRequestURL(request.getURI().toString());
            httpInfo.setRequestHeader(requestHeader);
            // Reading the entity to record it does not consume it, since a form entity built from
            // a string can be read again when sent.
            httpInfo.setRequestBody(EntityUtils.toString((request.getEntity())));

            HttpResponse response;

            try {
                // Send failures become WatashiMoveHttpException, while read failures later become
                // WatashiMoveException through the outer catch.
                response = httpClient.execute(request);
            } catch (IOException ex) {
                throw new WatashiMoveHttpException(ex);
            }

            //Set Response Info
            int statusCode = response.getStatusLine().getStatusCode();
            reader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            Map<String, List<String>> responseHeader = new HashMap<String, List<String>>();
            for (Header header : response.getAllHeaders()) {
                List<String> value = new ArrayList<String>();
                value.add(header.getValue());
                responseHeader.put(header.getName(), value);
            }

            String line;


            StringBuffer result = new StringBuffer();
            // Lines are rejoined with "\n" after each one. Example: a body "a\r\nb" becomes
            // "a\nb\n", and an empty body becomes "".
            while ((line = reader.readLine()) != null) {
                result.append(line + "\n");
            }

            httpInfo.setResponseHeader(responseHeader);
            httpInfo.setResponseBody(result.toString());


            // 200 returns the body. 401 is inspected for token expiry. A 400 whose body contains
            // "errinfo" is returned as an ordinary result instead of thrown. Any other status
            // throws with the body.
            if (statusCode == HttpStatus.SC_OK) {
                return result.toString();
            } else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                // Only a 401 whose body mentions "Token Expired" can be refreshed; any other 401
                // throws at once.
                if (result.indexOf("Token Expired") == -1) {
                    throw new WatashiMoveHttpException((short) statusCode, result.toString());
                } else {
                    if (retryFlg) {
                        // Shutting down and nulling the client here makes finally skip it; the
                        // refresh and the retry each open their own client.
                        if (httpClient != null) {
                            httpClient.getConnectionManager().shutdown();
                            httpClient = null;
                        }
                        // Hashtable rejects null values, so a token lacking oauth_token or
                        // oauth_session_handle ends with NullPointerException here.
                        Hashtable<String, String> refreshParam = new Hashtable<String, String>();
                        refreshParam.put("oauth_token", accessToken.getOauthToken());
                        refreshParam.put("oauth_session_handle", accessToken.getOauthSessionHandle());
                        // authAccess signs the refresh while the old tokenSecret is still in
                        // place, since tokenSecret is replaced only on the next line.
                        // makeAccessToken parses the first line it returns.
                        this.accessToken = WLApiUtil.makeAccessToken(authAccess(updateAccessTokenUrl, refreshParam));
                        tokenSecret = accessToken.getOauthTokenSecret();
                        // Passing false allows at most one refresh per call. The retry re-encodes
                        // and re-signs with the new token, and its result passes back through this
                        // call's finally, which closes this reader.
                        return postAccess(url, param, false);
                    } else {
                        throw new WatashiMoveHttpException((short) statusCode, result.toString());
                    }
                }
            } else if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                // A 400 without "errinfo" is treated like any other error status.
                if (result.toString().indexOf("errinfo") == -1) {
                    throw new WatashiMoveHttpException((short) statusCode, result.toString());
                } else {
                    return result.toString();
                }
            } else {
                throw new WatashiMoveHttpException((short) statusCode, result.toString());
            }
        } catch (IOException ex) {
            throw new WatashiMoveException(ex);
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                throw new WatashiMoveException(ex);
            }
        }
    }

    /**
     * Put access
     * @param url
     * @param param
     * @param retryFlg
     * @throws WatashiMoveException
     * @return response body
     */
    public String putAccess(String url, Hashtable<String, String> param, boolean retryFlg)
            throws WatashiMoveHttpException, WatashiMoveException {
        // Same flow as postAccess, with PUT.
        DefaultHttpClient httpClient = null;
        BufferedReader reader = null;
        try {
            // Time out config
            HttpParams httpParams = null;
            // Same steps as postAccess; only the request type and the method name given to the
            // signature differ.
            HttpPut request = new HttpPut(url);
            // Percent encode
            Hashtable<String, String> encodedParam = new Hashtable<String, String>();
            for (Map.Entry<String, String> entry : param.entrySet()) {
                encodedParam.put(entry.getKey(), WLApiUtil.percentEncode(entry.getValue()));
            }
            // "PUT" is part of the signed base string, so it has to match the verb that HttpPut
            // sends.
            request.addHeader("Authorization",
                    createAuthorization(url, "PUT", encodedParam, accessToken.getOauthToken()));

            httpParams = new BasicHttpParams();
            HttpConnectionParams.setSoTimeout(httpParams, readTimeout);
            HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);

            httpClient = new DefaultHttpClient(httpParams);

            //Set Http Info
            Map<String, List<String>> requestHeader = new HashMap<String, List<String>>();
            for (Header header : request.getAllHeaders()) {
                List<String> value = new ArrayList<String>();
                value.add(header.getValue());
                requestHeader.put(header.getName(), value);
            }

            List<NameValuePair> postList = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : param.entrySet()) {
                postList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            // PUT carries the same UTF-8 form body built from the raw param values.
            request.setEntity(new UrlEncodedFormEntity(postList, "UTF-8"));

            httpInfo.setRequestURL(request.getURI().toString());
            httpInfo.setRequestHeader(requestHeader);
            httpInfo.setRequestBody(EntityUtils.toString((request.getEntity())));

            HttpResponse response;
            try {
                response = httpClient.execute(request);
            } catch (IOException ex) {
                throw new WatashiMoveHttpException(ex);
            }

            //Set Response Info
            int statusCode = response.getStatusLine().getStatusCode();
            reader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            Map<String, List<String>> responseHeader = new HashMap<String, List<String>>();
            for (Header header : response.getAllHeaders()) {
                List<String> value = new ArrayList<String>();
                value.add(header.getValue());
                responseHeader.put(header.getName(), value);
            }

            String line;


            StringBuffer result = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                result.append(line + "\n");
            }

            httpInfo.setResponseHeader(responseHeader);
            httpInfo.setResponseBody(result.toString());

            if (statusCode == HttpStatus.SC_OK) {
                return result.toString();
            } else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                // Same expiry test as postAccess; any other 401 throws with the body.
                if (result.indexOf("Token Expired") == -1) {
                    throw new WatashiMoveHttpException((short) statusCode, result.toString());
                } else {
                    if (retryFlg) {
                        if (httpClient != null) {
                            httpClient.getConnectionManager().shutdown();
                            httpClient = null;
                        }
                        Hashtable<String, String> refreshParam = new Hashtable<String, String>();
                        refreshParam.put("oauth_token", accessToken.getOauthToken());
                        refreshParam.put("oauth_session_handle", accessToken.getOauthSessionHandle());
                        this.accessToken = WLApiUtil.makeAccessToken(authAccess(updateAccessTokenUrl, refreshParam));
                        tokenSecret = accessToken.getOauthTokenSecret();
                        // Retries through putAccess with false, so a second expired-token reply
                        // throws rather than refreshing again.
                        return putAccess(url, param, false);
                    } else {
                        throw new WatashiMoveHttpException((short) statusCode, result.toString());
                    }
                }
            } else if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                if (result.toString().indexOf("errinfo") == -1) {
                    throw new WatashiMoveHttpException((short) statusCode, result.toString());
                } else {
                    return result.toString();
                }
            } else {
                throw new WatashiMoveHttpException((short) statusCode, result.toString());
            }
        } catch (IOException ex) {
            throw new WatashiMoveException(ex);
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                throw new WatashiMoveException(ex);
            }
        }
    }

    /**
     * Delete access
     * @param url
     * @param param
     * @param retryFlg
     * @throws WatashiMoveException
     * @return response body
     */
    public String deleteAccess(String url, Hashtable<String, String> param, boolean retryFlg)
            throws WatashiMoveHttpException, WatashiMoveException {
        // Same flow as postAccess, with DELETE.
        DefaultHttpClient httpClient = null;
        BufferedReader reader = null;
        try {
            HttpParams httpParams = null;
            // HttpDeleteWithBody is typed as HttpEntityEnclosingRequestBase, which is what lets a
            // DELETE carry the form body set below.
            HttpEntityEnclosingRequestBase request = new HttpDeleteWithBody(url);
            // Percent encode
            Hashtable<String, String> encodedParam = new Hashtable<String, String>();
            for (Map.Entry<String, String> entry : param.entrySet()) {
                encodedParam.put(entry.getKey(), WLApiUtil.percentEncode(entry.getValue()));
            }
            // Signed with method name "DELETE" over the encoded copies, as for POST and PUT.
            request.addHeader("Authorization", createAuthorization(url, "DELETE",
                    encodedParam, accessToken.getOauthToken()));
            httpParams = new BasicHttpParams();
            HttpConnectionParams.setSoTimeout(httpParams, readTimeout);
            HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
            httpClient = new DefaultHttpClient(httpParams);

            //Set Http Info
            Map<String, List<String>> requestHeader = new HashMap<String, List<String>>();
            for (Header header : request.getAllHeaders()) {
                List<String> value = new ArrayList<String>();
                value.add(header.getValue());
                requestHeader.put(header.getName(), value);
            }

            HttpResponse response;
            List<NameValuePair> postList = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : param.entrySet()) {
                postList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }

            // Unlike getAccess, the parameters go in the request body, not in the URL.
            request.setEntity(new UrlEncodedFormEntity(postList, "UTF-8"));
            httpInfo.setRequestURL(request.getURI().toString());
            httpInfo.setRequestHeader(requestHeader);
            httpInfo.setRequestBody(EntityUtils.toString((request.getEntity())));


            try {
                response = httpClient.execute(request);
            } catch (IOException ex) {
                throw new WatashiMoveHttpException(ex);
            }
            //Set Response Info
            int statusCode = response.getStatusLine().getStatusCode();
            reader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

            Map<String, List<String>> responseHeader = new HashMap<String, List<String>>();
            for (Header header : response.getAllHeaders()) {
                List<String> value = new ArrayList<String>();
                value.add(header.getValue());
                responseHeader.put(header.getName(), value);
            }

            String line;
            StringBuffer result = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                result.append(line + "\n");
            }

            httpInfo.setResponseHeader(responseHeader);
            httpInfo.setResponseBody(result.toString());

            if (statusCode == HttpStatus.SC_OK) {
                return result.toString();
            } else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                if (result.indexOf("Token Expired") == -1) {
                    throw new WatashiMoveHttpException((short) statusCode, result.toString());
                } else {
                    if (retryFlg) {
                        if (httpClient != null) {
                            httpClient.getConnectionManager().shutdown();
                            httpClient = null;
                        }
                        Hashtable<String, String> refreshParam = new Hashtable<String, String>();
                        refreshParam.put("oauth_token", accessToken.getOauthToken());
                        refreshParam.put("oauth_session_handle", accessToken.getOauthSessionHandle());
                        this.accessToken = WLApiUtil.makeAccessToken(authAccess(updateAccessTokenUrl, refreshParam));
                        tokenSecret = accessToken.getOauthTokenSecret();
                        // Retries through deleteAccess with false, so the refresh happens at most
                        // once.
                        return deleteAccess(url, param, false);
                    } else {
                        throw new WatashiMoveHttpException((short) statusCode, result.toString());
                    }
                }
            } else if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                if (result.toString().indexOf("errinfo") == -1) {
                    throw new WatashiMoveHttpException((short) statusCode, result.toString());
                } else {
                    return result.toString();
                }
            } else {
                throw new WatashiMoveHttpException((short) statusCode, result.toString());
            }
        } catch (IOException ex) {
            throw new WatashiMoveException(ex);
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                throw new WatashiMoveException(ex);
            }
        }

    }

    /**
     * Get access
     * @param url
     * @param param
     * @param retryFlg
     * @throws WatashiMoveException
     * @return response body
     */
    public String getAccess(String url, Hashtable<String, String> param, boolean retryFlg)
            throws WatashiMoveHttpException, WatashiMoveException {
        DefaultHttpClient httpClient = null;
        BufferedReader reader = null;
        try {
            //Time out settings
            HttpParams httpParams = null;
            // Stays "" when param is empty, so the URL is then sent bare.
            String query = "";
            // Percent encode
            Hashtable<String, String> encodedParam = new Hashtable<String, String>();
            // Here the encoded copies serve twice: they build the query string and they are
            // signed, so URL and signature use the same encoded text.
            for (Map.Entry<String, String> entry : param.entrySet()) {
                encodedParam.put(entry.getKey(), WLApiUtil.percentEncode(entry.getValue()));
            }
            String tempQuery = createQueryString(encodedParam);
            // createQueryString returns "" for an empty table, so "?" is added only when there is
            // at least one parameter.
            if (!"".equals(tempQuery)) {
                query = "?" + tempQuery;
            }
            // A url that already carries its own query would get a second "?" appended.
            HttpGet request = new HttpGet(url + query);

            // Signs the bare url; the encoded query values are signed through encodedParam instead.
            request.addHeader("Authorization", createAuthorization(url, "GET",
                    encodedParam, accessToken.getOauthToken()));

            httpParams = new BasicHttpParams();
            HttpConnectionParams.setSoTimeout(httpParams, readTimeout);
            HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);

            httpClient = new DefaultHttpClient(httpParams);

            //Set Http Info
            Map<String, List<String>> requestHeader = new HashMap<String, List<String>>();
            for (Header header : request.getAllHeaders()) {
                List<String> value = new ArrayList<String>();
                value.add(header.getValue());
                requestHeader.put(header.getName(), value);
            }

            HttpResponse response;

            httpInfo.setRequestURL(request.getURI().toString());
            httpInfo.setRequestHeader(requestHeader);
            // GET sends no body, so an empty string is recorded.
            httpInfo.setRequestBody("");

            try {
                response = httpClient.execute(request);
            } catch (IOException ex) {
                throw new WatashiMoveHttpException(ex);
            }

            //Set Response Info
            int statusCode = response.getStatusLine().getStatusCode();
            // The body is decoded as UTF-8 no matter what charset the response declares.
            reader = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

            Map<String, List<String>> responseHeader = new HashMap<String, List<String>>();
            for (Header header : response.getAllHeaders()) {
                List<String> value = new ArrayList<String>();
                value.add(header.getValue());
                responseHeader.put(header.getName(), value);
            }

            String line;
            StringBuffer result = new StringBuffer();

            // Lines are rejoined with "\n" exactly as in postAccess.
            while ((line = reader.readLine()) != null) {
                result.append(line + "\n");
            }

            httpInfo.setResponseHeader(responseHeader);
            httpInfo.setResponseBody(result.toString());

            if (statusCode == HttpStatus.SC_OK) {
                return result.toString();
            } else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                if (result.indexOf("Token Expired") == -1) {
                    throw new WatashiMoveHttpException((short) statusCode, result.toString());
                } else {
                    if (retryFlg) {
                        //Refresh the access token and retry once by a recursive call
                        if (httpClient != null) {
                            httpClient.getConnectionManager().shutdown();
                            httpClient = null;
                        }
                        Hashtable<String, String> refreshParam = new Hashtable<String, String>();
                        refreshParam.put("oauth_token", accessToken.getOauthToken());
                        refreshParam.put("oauth_session_handle", accessToken.getOauthSessionHandle());
                        this.accessToken = WLApiUtil.makeAccessToken(authAccess(updateAccessTokenUrl, refreshParam));
                        tokenSecret = accessToken.getOauthTokenSecret();
                        // Retries with false, so a second "Token Expired" reply throws.
                        return getAccess(url, param, false);
                    } else {
                        throw new WatashiMoveHttpException((short) statusCode, result.toString());
                    }
                }
            } else if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                // A 400 whose body contains "errinfo" is returned for the caller to parse; any
                // other 400 throws.
                if (result.toString().indexOf("errinfo") == -1) {
                    throw new WatashiMoveHttpException((short) statusCode, result.toString());
                } else {
                    return result.toString();
                }
            } else {
                throw new WatashiMoveHttpException((short) statusCode, result.toString());
            }
        } catch (IOException ex) {
            throw new WatashiMoveException(ex);
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                throw new WatashiMoveException(ex);
            }
        }
    }

    /**
     * Get access token
     * @return the accessToken
     */
    public AccessToken getAccessToken() {
        return accessToken;
    }

    /**
     * Get connection timeout
     * @return connectionTimeout
     */
    public Integer getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * Get httpInfo
     * @return httpInfo
     */
    public HttpInfo getHttpInfo() {
        // Returns the live shared instance, so reading it after a later call shows that later
        // exchange.
        return httpInfo;
    }

    /**
     * Get read time out
     * @return the readTimeout
     */
    public Integer getReadTimeout() {
        return readTimeout;
    }

    /**
     * Get token secret
     * @return the tokenSecret
     */
    public String getTokenSecret() {
        return tokenSecret;
    }

    /**
     * Get update access token URL
     * @return the updateAccessTokenUrl
     */
    public String getUpdateAccessTokenUrl() {
        return updateAccessTokenUrl;
    }

    /**
     *
     * Constructor
     *
     * @param consumerKey
     * @param consumerSecret
     */
    public WLApiHttpClient(String consumerKey, String consumerSecret) {
        // tokenSecret and accessToken start null, so until they are set, signing uses the consumer
        // secret plus "&" and the signed request methods cannot run.
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    /**
     * Set access token
     *
     * @param accessToken Specified the accessToken
     */
    public void setAccessToken(AccessToken accessToken) {
        // Does not touch tokenSecret; call setTokenSecret separately so that the signing key
        // matches this token.
        this.accessToken = accessToken;
    }

    /**
     * Set connection timeout
     *
     * @param connectionTimeout Specified the connectionTimeout.
     */
    public void setConnectionTimeout(Integer connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Set readTimeout
     *
     * @param readTimeout Specified the readTimeout.
     */
    public void setReadTimeout(Integer readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Set tokenSecret
     *
     * @param tokenSecret Specified the tokenSecret.
     */
    public void setTokenSecret(String tokenSecret) {
        // Changes the HMAC key for every later signature, including the one on the refresh call.
        this.tokenSecret = tokenSecret;
    }

    /**
     * Set updateAccessTokenUrl
     *
     * @param updateAccessTokenUrl Specified the updateAccessTokenUrl.
     */
    public void setUpdateAccessTokenUrl(String updateAccessTokenUrl) {
        // Must be set before an expired-token retry can succeed, since that path passes this url
        // to authAccess.
        this.updateAccessTokenUrl = updateAccessTokenUrl;
    }
}
