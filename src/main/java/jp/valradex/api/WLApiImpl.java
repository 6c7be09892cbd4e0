/*
 * Wraps an OAuth-signed HTTP JSON API. Each public operation checks its argument, builds a
 * Hashtable of request parameters, and passes an endpoint path and HTTP verb to the four-argument
 * wlApiExcute. The parameters come either from the request's makeParameter or from a single "data"
 * entry holding the JSON-encoded request. wlApiExcute checks the stored access token, builds a
 * fresh WLApiHttpClient from config, sends by verb, and throws WatashiMoveApiException when the
 * body carries an "errinfo" key; the typed overload then parses the JSON with JSONParser.
 * setConfig must run before any call, and data calls need setAccessToken first. The token methods
 * return new tokens without storing them, while httpInfo and accessToken are overwritten after
 * each request, so concurrent callers would overwrite each other's state.
 */
package jp.valradex.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Hashtable;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.valradex.api.code.DeviceId;
import jp.valradex.api.conf.Configuration;
import jp.valradex.api.conf.WLApiConfigurationImpl;
import jp.valradex.api.entity.AccessToken;
import jp.valradex.api.entity.DeleteHealthCheckDataRequest;
import jp.valradex.api.entity.DeleteHealthCheckDataResponse;
import jp.valradex.api.entity.DeleteMeasureDataRequest;
import jp.valradex.api.entity.DeleteMeasureDataResponse;
import jp.valradex.api.entity.GetCancelListRequest;
import jp.valradex.api.entity.GetCancelListResponse;
import jp.valradex.api.entity.GetFunctionEnableRequest;
import jp.valradex.api.entity.GetFunctionEnableResponse;
import jp.valradex.api.entity.GetHealthCheckDataRequest;
import jp.valradex.api.entity.GetHealthCheckDataResponse;
import jp.valradex.api.entity.GetMeasureCountRequest;
import jp.valradex.api.entity.GetMeasureCountResponse;
import jp.valradex.api.entity.GetMeasureDataRequest;
import jp.valradex.api.entity.GetMeasureDataResponse;
import jp.valradex.api.entity.GetMeasureNewDataRequest;
import jp.valradex.api.entity.GetMeasureNewDataResponse;
import jp.valradex.api.entity.GetServiceInfoRequest;
import jp.valradex.api.entity.GetServiceInfoResponse;
import jp.valradex.api.entity.GetSessionInfoResponse;
import jp.valradex.api.entity.GetUserInfoRequest;
import jp.valradex.api.entity.GetUserInfoResponse;
import jp.valradex.api.entity.GetVersionCheckRequest;
import jp.valradex.api.entity.GetVersionCheckResponse;
import jp.valradex.api.entity.HttpInfo;
import jp.valradex.api.entity.MeasureDataActivity;
import jp.valradex.api.entity.MeasureDataAllDevice;
import jp.valradex.api.entity.MeasureDataBodyComposition;
import jp.valradex.api.entity.RequestToken;
import jp.valradex.api.entity.UpdateHealthCheckDataRequest;
import jp.valradex.api.entity.UpdateHealthCheckDataResponse;
import jp.valradex.api.entity.UpdateMeasureDataRequest;
import jp.valradex.api.entity.UpdateMeasureDataResponse;
import jp.valradex.api.entity.UpdateServiceInfoRequest;
import jp.valradex.api.entity.UpdateServiceInfoResponse;
import jp.valradex.api.internal.entity.TempGetHealthCheckDataResponse;
import jp.valradex.api.internal.entity.TempGetMeasureDataResponse;
import jp.valradex.api.internal.entity.TempUpdateHealthCheckDataRequest;
import jp.valradex.api.internal.entity.TempUpdateMeasureDataRequest;
import jp.valradex.api.internal.http.WLApiHttpClient;
import jp.valradex.api.internal.http.WLApiUtil;
import jp.valradex.api.internal.json.JSONParser;
import jp.valradex.api.internal.util.ErrorInfoData;
import jp.valradex.api.internal.util.WMUtility;

import org.apache.commons.codec.binary.Base64;

/**
 * WatashiMoveApiの実装
 */
public class WLApiImpl implements WatashiMoveApi {

    /**
     * Fully qualified name of the configuration class, exposed only through getConfigClassName;
     * nothing in this class loads or instantiates it.
     */
    private static final String CONFIG_CLASS_NAME = "jp.valradex.api.conf.WLApiConfigurationImpl";

    /**
     * Starts null and is set only by setConfig; every operation reads base URL, consumer
     * key/secret or timeouts from it, so calling any operation first ends in a
     * NullPointerException once the argument checks pass.
     */
    private WLApiConfigurationImpl config = null;
    /**
     * Set by setAccessToken and then replaced after every data request with whatever token the
     * HTTP client reports, so a token the client changed during a call is used by the next call;
     * the token-acquisition methods never write here.
     */
    private AccessToken accessToken;
    /**
     * Starts as an empty HttpInfo, so getHttpInfo returns a non-null object before any request;
     * afterwards it holds what the most recent client reported, including for requests that threw.
     */
    private HttpInfo httpInfo = new HttpInfo();
    
    /**
     * 暗号化
     * @param data 暗号化対象の文字列
     * @return 暗号化された文字列 
     * @throw WatashiMoveException 暗号化に失敗しました。  
     */
   private String encryption(String data) 
   throws WatashiMoveException {
       // A null input is rejected before the key is looked at, so the two failures produce
       // distinct messages.
       if(data == null){
           throw new WatashiMoveException("暗号対象のデータがnullのため暗号化失敗");
       }
       // The key must be configured; the check happens before any cipher object is created, so no
       // JCE error is raised for a missing key.
       if(config.getEncryptKey() == null){
           throw new WatashiMoveException("暗号鍵が未設定のため暗号化失敗");
       }

       // Both plaintext and key use the platform default charset, so non-ASCII input or keys
       // produce different bytes on hosts with different default encodings.
       byte[] plain = data.getBytes();
       // AES accepts only 16, 24 or 32 key bytes; any other length makes cipher.init throw
       // InvalidKeyException, which is wrapped into WatashiMoveException below.
       byte[] keyBytes = config.getEncryptKey().getBytes();

       SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");

       byte[] ciphertext;
       try {
           // With PKCS5 padding the ciphertext length is the plaintext length rounded up to the
           // next full 16-byte block, e.g. 10 bytes become 16 and exactly 16 bytes become 32.
           Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
           cipher.init(Cipher.ENCRYPT_MODE,secretKeySpec);
           ciphertext = cipher.doFinal(plain);
       } catch (Exception e) {
           // Any JCE failure (unknown algorithm, bad key, padding problem) is wrapped, so callers
           // see only WatashiMoveException from this method.
           throw new WatashiMoveException(e);
       }

       // Standard Base64 turns every 3 bytes into 4 characters with '=' padding, e.g. 16 cipher
       // bytes become 24 characters ending in "=="; its alphabet includes '+' and '/', which is
       // why the caller percent-encodes the result.
       byte[] dest = Base64.encodeBase64(ciphertext);

       // Base64 output is pure ASCII, so decoding it with the default charset gives the same text
       // on any host.
       return new String(dest);
   }	
    
    /**
     * 指定したConfigクラスを取得
     * @param なし
     * @return インターフェイスを継承したConfigクラス名
     */
    public static String getConfigClassName() {
        // Returns the constant name; callers can use it to know which configuration class
        // setConfig will accept without a ClassCastException.
        return (CONFIG_CLASS_NAME);
    }

    /**
     * WL API呼出
     * @param baseUrl 接続先URL
     * @param url リクエストURL
     * @param parameters リクエストパラメータ
     * @param method 接続メソッド
     * @return レスポンス文字列
     * @throws WatashiMoveApiException
     * @throws WatashiMoveHttpException
     * @throws WatashiMoveException
     */
    private String wlApiExcute(String baseUrl, String url, Hashtable<String, String> parameters, String method) 
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        // Stays empty only if dispatch throws; every successful branch assigns the client's
        // response text.
        String respons = "";
        // アクセストークンのnullチェック
        if (accessToken == null) {
            // All four token fields are required before any network work, so a partially filled
            // token fails here with a message naming the missing field instead of producing a
            // badly signed request.
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "accessToken"));
        }
        if (accessToken.getOauthToken() == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "accessToken.oauthToken"));
        }
        if (accessToken.getOauthTokenSecret() == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "accessToken.oauthTokenSecret"));
        }
        if (accessToken.getOauthSessionHandle() == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "accessToken.oauthSessionHandle"));
        }
        // concatPath joins the configured base URL with the relative path; for the free-format
        // methods this relative path is whatever the caller passed.
        String requestUrl = WMUtility.concatPath(baseUrl, url);
        // A new client is built for every call, so no connection state carries over between
        // requests; only httpInfo and the token are copied back to this object.
        WLApiHttpClient httpClient = new WLApiHttpClient(config.getoAuthConsumerKey(), config.getoAuthConsumerSecret());

        // httpクライアントへコネクションタイムアウトの設定
        httpClient.setConnectionTimeout(config.getHttpConnectionTimeout());

        // httpクライアントへリードタイムアウトの設定
        httpClient.setReadTimeout(config.getHttpReadTimeout());

        //アクセストークンの登録
        httpClient.setAccessToken(accessToken);
        //アクセストークン秘密鍵の設定
        httpClient.setTokenSecret(accessToken.getOauthTokenSecret());
        // アクセストークン更新用URLの設定
        httpClient.setUpdateAccessTokenUrl(
                WMUtility.concatPath(baseUrl, "oauth/get_access_token.php"));

        // The flag from config goes to each access method together with the refresh URL set just
        // above; whatever the client does with it, the resulting token is read back in the finally
        // block.
        boolean update = config.isAccessTokenUpdate();

        try {
            // Verbs are matched case-sensitively against literals, so "get" or a null method falls
            // through to the final branch and throws.
            if ("GET".equals(method)) {
                respons = httpClient.getAccess(requestUrl, parameters, update);
            } else if ("PUT".equals(method)) {
                respons = httpClient.putAccess(requestUrl, parameters, update);
            } else if ("DELETE".equals(method)) {
                respons = httpClient.deleteAccess(requestUrl, parameters, update);
            } else if ("POST".equals(method)) {
                respons = httpClient.postAccess(requestUrl, parameters, update);                
            } else {
                // This throw sits inside the try, so the finally block still runs and copies the
                // client's httpInfo and token even though no request was sent.
                throw new WatashiMoveException(WMUtility.makeMessage("GET,POST,PUT,DELETE以外のメソッド種別が指定されています。method：%s", method));
            }
        } catch (WatashiMoveHttpException hex) {
            // Both catch blocks rethrow unchanged; their only effect is to keep the declared
            // exception types while the finally block runs on every path.
            throw hex;
        } catch (WatashiMoveException ex) {
            throw ex;
        } finally {
            // HTTP情報とアクセストークンの反映
            httpInfo = httpClient.getHttpInfo();
            // Replacing the token even on failure keeps this object in step with the client, so a
            // token replaced during a failed call is not lost.
            accessToken =  httpClient.getAccessToken();
        }

        // The parser is created here although it is only needed when the error pattern matches.
        JSONParser jsonParser = new JSONParser();
        // Error detection scans the raw text for a quoted errinfo key followed by optional
        // whitespace and a colon, anywhere in the body: {"errinfo" : {...}} matches,
        // {"errinfo_x":1} does not because the quote must follow errinfo directly, and an empty
        // body does not match and is returned as is.
        if (Pattern.compile("\"errinfo\"\\s*:").matcher(respons).find()) { //レスポンスがエラー時
            WatashiMoveApiException apiEx = new WatashiMoveApiException();
            // Only the errinfo part of the parsed body is copied onto the exception; other fields
            // in an error response are dropped.
            ErrorInfoData errInfoData = jsonParser.parse(respons, new TypeReference<ErrorInfoData>() { });
            apiEx.setErrinfo(errInfoData.getErrinfo());
            throw apiEx;
        }
        // The raw text is returned so free-format callers get it unchanged and the typed overload
        // can parse it.
        return respons;
    }

    @Override
    public DeleteMeasureDataResponse deleteActivityMeasureData(DeleteMeasureDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        // Both the request and its datas array are required, because the loop below dereferences
        // the array.
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        if (param.getDatas() == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request.datas"));
        }
        String url = "api/measuredata.php";
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        JSONParser jsonParser = new JSONParser();
        // The device id is written into the caller's own Data objects, so the caller sees them
        // changed after the call; a null element stops the loop with a NullPointerException, and
        // an empty array sends an empty list.
        DeleteMeasureDataRequest.Data[] datas = param.getDatas();
        for (int i=0, l=datas.length; i<l; i++) {
            datas[i].setDevice(DeviceId.Activity);
        }
        // A fresh request holding only the tagged datas is encoded, so any other fields set on the
        // caller's request are not sent.
        param = new DeleteMeasureDataRequest();
        param.setDatas(datas);
        String jsonStr = jsonParser.encode(param);
        // The whole body travels as one "data" parameter holding JSON, as for every write
        // operation here.
        parameters.put("data", jsonStr);
        String httpMethod = "DELETE";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<DeleteMeasureDataResponse>() { });
    }

    @Override
    public DeleteMeasureDataResponse deleteAllMeasureData(DeleteMeasureDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        // Unlike the per-device delete methods, datas is neither checked nor tagged; the request
        // is encoded as given, so each entry's device is sent exactly as the caller set it.
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/measuredata.php";
        JSONParser jsonParser = new JSONParser();
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        String jsonStr = jsonParser.encode(param);
        parameters.put("data", jsonStr);
        String httpMethod = "DELETE";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<DeleteMeasureDataResponse>() { });
    }

    @Override
    public DeleteMeasureDataResponse deleteBodyCompositionMeasureData(DeleteMeasureDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        // Same flow as the activity delete, but every entry is tagged with the body-composition
        // device id.
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        if (param.getDatas() == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request.datas"));
        }
        String url = "api/measuredata.php";
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        JSONParser jsonParser = new JSONParser();
        DeleteMeasureDataRequest.Data[] datas = param.getDatas();
        for (int i=0, l=datas.length; i<l; i++) {
            // Overwrites the caller's device setting on every entry, so even entries set to
            // another device are sent as body composition.
            datas[i].setDevice(DeviceId.BodyComposition);
        }
        param = new DeleteMeasureDataRequest();
        param.setDatas(datas);
        String jsonStr = jsonParser.encode(param);
        parameters.put("data", jsonStr);
        String httpMethod = "DELETE";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<DeleteMeasureDataResponse>() { });
    }

    @Override
    public DeleteHealthCheckDataResponse deleteHealthCheckData(DeleteHealthCheckDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        // Only the request itself is checked; unlike updateHealthCheckData its datas are not, and
        // the object is encoded whole.
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/healthcheckdata.php";
        JSONParser jsonParser = new JSONParser();
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        String jsonStr = jsonParser.encode(param);

        parameters.put("data", jsonStr);
        String httpMethod = "DELETE";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<DeleteHealthCheckDataResponse>() { });
    }

    @Override
    public String freeFormatDeleteRequest(String url, String jsonString)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        // The url is relative to the configured base URL; jsonString is sent verbatim under "data"
        // without any check that it is valid JSON.
        if (url == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "url"));
        }
        if (jsonString == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "jsonString"));
        }
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        parameters.put("data", jsonString);
        String httpMethod = "DELETE";
        // The untyped overload is used, so the caller gets the raw body, though an errinfo body
        // still raises WatashiMoveApiException.
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod);
    }

    @Override
    public String freeFormatGetRequest(String url, Hashtable<String, String> parameter)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (url == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "url"));
        }

        // パラメータがない場合は空のパラメータを使う
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        // A null table is replaced with a fresh empty one so the client always receives a table; a
        // non-null table is passed through as the same object.
        if (parameter == null) parameter = parameters;

        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameter, httpMethod);
    }

    @Override
    public String freeFormatPostRequest(String url, String jsonString)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (url == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "url"));
        }
        if (jsonString == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "jsonString"));
        }
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        parameters.put("data", jsonString);
        String httpMethod = "POST";
        // Same as the DELETE variant but sent with POST; the result is the raw response text.
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod);
    }

    @Override
    public String freeFormatPutRequest(String url, String jsonString)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (url == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "url"));
        }
        if (jsonString == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "jsonString"));
        }
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        parameters.put("data", jsonString);
        String httpMethod = "PUT";
        // Same as the DELETE variant but sent with PUT.
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod);
    }

    @Override
    public AccessToken getAccessToken() {
        // Returns the current field, which reflects any replacement made by the last data request
        // rather than only what setAccessToken stored.
        return accessToken;
    }

    @Override
    public GetMeasureCountResponse getActivityMeasureCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/measurecount.php";
        // makeParameter supplies the query fields, and the "device" key is then put, replacing any
        // device value makeParameter may have added, since Hashtable.put overwrites.
        Hashtable<String, String> parameters = param.makeParameter();
        // The device id is sent as its String.valueOf text; this count call and the other count
        // calls differ only in this id.
        parameters.put("device", String.valueOf(DeviceId.Activity));
        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetMeasureCountResponse>() { });
    }

    @Override
    public GetMeasureDataResponse<MeasureDataActivity> getActivityMeasureData(GetMeasureDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/measuredata.php";
        Hashtable<String, String> parameters = param.makeParameter();
        // Same endpoint as getAllMeasureData, but restricted to the activity device and parsed
        // straight into activity records.
        parameters.put("device", String.valueOf(DeviceId.Activity));
        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetMeasureDataResponse<MeasureDataActivity>>() { });
    }

    @Override
    public GetMeasureNewDataResponse<MeasureDataActivity> getActivityMeasureNewData(GetMeasureNewDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/measurenewdata.php";
        Hashtable<String, String> parameters = param.makeParameter();
        // The new-data endpoint takes the same device parameter as the plain data endpoint; only
        // the path and response type differ.
        parameters.put("device", String.valueOf(DeviceId.Activity));
        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetMeasureNewDataResponse<MeasureDataActivity>>() { });
    }

    @Override
    public GetMeasureDataResponse<MeasureDataAllDevice> getAllMeasureData(GetMeasureDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/measuredata.php";
        // No device parameter is added, so the query covers all devices.
        Hashtable<String, String> parameters = param.makeParameter();
        String httpMethod = "GET";
        // The body is parsed into an internal wrapper type first, and the public response is taken
        // from it, so the wire shape can differ from the returned type.
        TempGetMeasureDataResponse respons = wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                                                    new TypeReference<TempGetMeasureDataResponse>() { });
        return respons.getMeasureDataResponse();
    }

    @Override
    public GetMeasureCountResponse getBasalThermometerCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/measurecount.php";
        Hashtable<String, String> parameters = param.makeParameter();
        // Count for the basal thermometer device; the rest of the request is identical to the
        // other count calls.
        parameters.put("device", String.valueOf(DeviceId.BasalThermometer));
        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetMeasureCountResponse>() { });
    }

    @Override
    public GetMeasureCountResponse getBasalThermometerIconCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/measurecount.php";
        Hashtable<String, String> parameters = param.makeParameter();
        // Uses the BasalThermometerIcon id on the same count endpoint.
        parameters.put("device", String.valueOf(DeviceId.BasalThermometerIcon));
        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetMeasureCountResponse>() { });
    }

    @Override
    public GetMeasureCountResponse getBloodPressureMeasureCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/measurecount.php";
        Hashtable<String, String> parameters = param.makeParameter();
        // Blood pressure count; only the device id differs from the other count calls.
        parameters.put("device", String.valueOf(DeviceId.BloodPressure));
        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetMeasureCountResponse>() { });
    }

    @Override
    public GetMeasureCountResponse getBloodPressureMemoCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/measurecount.php";
        Hashtable<String, String> parameters = param.makeParameter();
        // Blood pressure memo count via the shared count endpoint.
        parameters.put("device", String.valueOf(DeviceId.BloodPressureMemo));
        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetMeasureCountResponse>() { });
    }

    @Override
    public GetMeasureCountResponse getBodyCompositionMeasureCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/measurecount.php";
        Hashtable<String, String> parameters = param.makeParameter();
        // Body composition count via the shared count endpoint.
        parameters.put("device", String.valueOf(DeviceId.BodyComposition));
        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetMeasureCountResponse>() { });
    }

    @Override
    public GetMeasureDataResponse<MeasureDataBodyComposition> getBodyCompositionMeasureData(GetMeasureDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException,WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/measuredata.php";
        Hashtable<String, String> parameters = param.makeParameter();
        // Body composition records are requested by device id and parsed directly, with no
        // internal wrapper.
        parameters.put("device", String.valueOf(DeviceId.BodyComposition));
        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetMeasureDataResponse<MeasureDataBodyComposition>>() { });
    }

    @Override
    public GetMeasureNewDataResponse<MeasureDataBodyComposition> getBodyCompositionMeasureNewData(GetMeasureNewDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/measurenewdata.php";
        Hashtable<String, String> parameters = param.makeParameter();
        // Body composition new-data request; same pattern as the activity variant with another
        // device id.
        parameters.put("device", String.valueOf(DeviceId.BodyComposition));
        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetMeasureNewDataResponse<MeasureDataBodyComposition>>() { });
    }

    @Override
    public GetCancelListResponse getCancelList(GetCancelListRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        // This path lives under sys_api rather than api, unlike the other data endpoints; no
        // device parameter is added.
        String url = "sys_api/cancel_list.php";
        Hashtable<String, String> parameters = param.makeParameter();
        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetCancelListResponse>() { });
    }

    public WLApiConfigurationImpl getConfig() {
        // Returns the same object set by setConfig, so changes made through it affect later calls.
        return config;
    }

    @Override
    public GetFunctionEnableResponse getFunctionEnable(GetFunctionEnableRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        // Plain GET; all parameters come from the request's makeParameter.
        String url = "api/function_enable.php";
        Hashtable<String, String> parameters = param.makeParameter();
        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetFunctionEnableResponse>() { });
    }

    @Override
    public GetHealthCheckDataResponse getHealthCheckData(GetHealthCheckDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/healthcheckdata.php";
        Hashtable<String, String> parameters = param.makeParameter();
        String httpMethod = "GET";
        // As with getAllMeasureData, the body is parsed into an internal wrapper and the public
        // response is taken from it.
        TempGetHealthCheckDataResponse respons = wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                                                             new TypeReference<TempGetHealthCheckDataResponse>() { });
        return respons.getHealthCheckDataResponse();
    }

    @Override
    public HttpInfo getHttpInfo() {
        // Reflects only the most recent request of any kind, including the token-acquisition
        // calls.
        return this.httpInfo;
    }

    @Override
    public GetMeasureCountResponse getMemoCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/measurecount.php";
        Hashtable<String, String> parameters = param.makeParameter();
        // Memo count via the shared count endpoint.
        parameters.put("device", String.valueOf(DeviceId.Memo));
        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetMeasureCountResponse>() { });
    }

    @Override
    public GetMeasureCountResponse getPedometerCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/measurecount.php";
        Hashtable<String, String> parameters = param.makeParameter();
        // Pedometer count via the shared count endpoint.
        parameters.put("device", String.valueOf(DeviceId.Pedometer));
        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetMeasureCountResponse>() { });
    }

    @Override
    public RequestToken getRequestToken(String oauthCallback)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        // The stored access token is neither checked nor used; this is the first step of the OAuth
        // flow, so only the consumer key and secret sign the request.
        if (oauthCallback == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "oauthCallback"));
        }
        String url = WMUtility.concatPath(config.getBaseUrl(), "oauth/get_request_token.php");
        WLApiHttpClient httpClient =
                new WLApiHttpClient(config.getoAuthConsumerKey(), config.getoAuthConsumerSecret());

        // httpクライアントへコネクションタイムアウトの設定
        httpClient.setConnectionTimeout(config.getHttpConnectionTimeout());

        // httpクライアントへリードタイムアウトの設定
        httpClient.setReadTimeout(config.getHttpReadTimeout());

        Hashtable<String, String> parameters = new Hashtable<String, String>();
        // The callback is percent-encoded here before going into the parameter table.
        parameters.put("oauth_callback", WLApiUtil.percentEncode(oauthCallback));
        String respons = "";
        try {
            // authAccess is used instead of the verb methods, so no errinfo scan is applied to
            // this response.
            respons = httpClient.authAccess(url, parameters);
        } catch (WatashiMoveHttpException ex) {
            throw ex;
        } catch (WatashiMoveException ex) {
            throw ex;
        } finally {
            // Only httpInfo is copied back; the accessToken field is left untouched by this flow.
            httpInfo = httpClient.getHttpInfo();
        }
        // makeRequestToken builds the token from the raw response text.
        RequestToken requestToken = WLApiUtil.makeRequestToken(respons); 
        // The authorization URL is built from the same base URL, so the caller can send the user
        // there with the returned request token.
        requestToken.setAuthenticationURL(WMUtility.concatPath(config.getBaseUrl(), "oauth/authorize.php"));
        return requestToken;
    }

    @Override
    public GetServiceInfoResponse getServiceInfo(GetServiceInfoRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/service_info.php";
        Hashtable<String, String> parameters = param.makeParameter();
        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetServiceInfoResponse>() { });
    }

    @Override
    public GetSessionInfoResponse getSessionInfo()
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        String url = "api/sessioninfo.php";
        // Takes no request object; an empty table is sent, so the stored token alone decides the
        // session.
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetSessionInfoResponse>() { });
    }

    @Override
    public GetMeasureCountResponse getSleepDesignLightCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/measurecount.php";
        Hashtable<String, String> parameters = param.makeParameter();
        // Sleep design light count via the shared count endpoint.
        parameters.put("device", String.valueOf(DeviceId.SleepDesignLight));
        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetMeasureCountResponse>() { });
    }

    @Override
    public GetMeasureCountResponse getSleepDesignMeasureCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/measurecount.php";
        Hashtable<String, String> parameters = param.makeParameter();
        // Sleep design count via the shared count endpoint.
        parameters.put("device", String.valueOf(DeviceId.SleepDesign));
        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetMeasureCountResponse>() { });
    }

    @Override
    public GetMeasureCountResponse getSleepMemoCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/measurecount.php";
        Hashtable<String, String> parameters = param.makeParameter();
        // Sleep memo count via the shared count endpoint.
        parameters.put("device", String.valueOf(DeviceId.SleepMemo));
        String httpMethod = "GET";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetMeasureCountResponse>() { });
    }

    @Override
    public GetUserInfoResponse getUserInfo(GetUserInfoRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/userinfo.php";
        Hashtable<String, String> parameters = param.makeParameter();
        String httpMethod = "GET";
        // Plain GET to the user info endpoint with the request's own parameters.
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetUserInfoResponse>() { });
    }

    @Override
    public GetVersionCheckResponse getVersionCheck(GetVersionCheckRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/version_check.php";
        Hashtable<String, String> parameters = param.makeParameter();
        String httpMethod = "GET";
        // Plain GET to the version check endpoint; it still requires a full access token because
        // it goes through wlApiExcute.
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<GetVersionCheckResponse>() { });
    }

    @Override
    public void setAccessToken(AccessToken accessToken) {
        // No validation happens here; missing token fields are only reported when the next data
        // request runs.
        this.accessToken = accessToken;
    }

    @Override
    public void setConfig(Configuration config) {
        // The cast means any other Configuration implementation fails with ClassCastException;
        // null is accepted and leaves every later call failing on config.
        this.config = (WLApiConfigurationImpl) config;
    }

    @Override
    public AccessToken updateAccessToken(AccessToken accessToken)
            throws WatashiMoveApiException, WatashiMoveHttpException,WatashiMoveException {
        // アクセストークンのnullチェック
        if (accessToken == null) {
            // The argument is checked, not the stored field, so a token can be refreshed without
            // first installing it.
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "accessToken"));            
        }
        if (accessToken.getOauthToken() == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "accessToken.oauthToken"));
        }
        if (accessToken.getOauthTokenSecret() == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "accessToken.oauthTokenSecret"));
        }
        if (accessToken.getOauthSessionHandle() == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "accessToken.oauthSessionHandle"));
        }
        String url = WMUtility.concatPath(config.getBaseUrl(), "oauth/get_access_token.php");
        WLApiHttpClient httpClient =
                new WLApiHttpClient(config.getoAuthConsumerKey(), config.getoAuthConsumerSecret());
        
        // httpクライアントへコネクションタイムアウトの設定
        httpClient.setConnectionTimeout(config.getHttpConnectionTimeout());

        // httpクライアントへリードタイムアウトの設定
        httpClient.setReadTimeout(config.getHttpReadTimeout());
        
        // アクセストークン秘密鍵の設定
        httpClient.setTokenSecret(accessToken.getOauthTokenSecret());

        Hashtable<String, String> parameters = new Hashtable<String, String>();
        // The refresh sends the old token and its session handle; the returned token is not
        // stored, so the caller must pass it to setAccessToken.
        parameters.put("oauth_token", accessToken.getOauthToken());
        parameters.put("oauth_session_handle", accessToken.getOauthSessionHandle());
        String respons = "";
        try {
            respons = httpClient.authAccess(url, parameters);
        } catch (WatashiMoveHttpException ex) {
            throw ex;
        } catch (WatashiMoveException ex) {
            throw ex;
        } finally {
            httpInfo = httpClient.getHttpInfo();
        }
        // The new token is built from the raw response text without an errinfo check.
        return WLApiUtil.makeAccessToken(respons);
    }

    @Override
    public UpdateMeasureDataResponse updateActivityMeasureData(UpdateMeasureDataRequest<MeasureDataActivity> param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        if (param.getDatas() == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request.datas"));
        }
        String url = "api/measuredata.php";
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        JSONParser jsonParser = new JSONParser();
        UpdateMeasureDataRequest<MeasureDataActivity>.Data[] datas = param.getDatas();
        // As in the delete methods, the caller's Data objects are tagged in place with the
        // activity device id.
        for (int i=0, l=datas.length; i<l; i++) {
            datas[i].setDevice(DeviceId.Activity);
        }
        // Rebuilding the request leaves only datas in the encoded body; other fields of the
        // caller's request are not sent.
        param = new UpdateMeasureDataRequest<MeasureDataActivity>();
        param.setDatas(datas);
        String data = jsonParser.encode(param);
        parameters.put("data", data);
        String httpMethod = "PUT";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<UpdateMeasureDataResponse>() { });
    }

    @Override
    public UpdateMeasureDataResponse updateAllMeasureData(UpdateMeasureDataRequest<MeasureDataAllDevice> param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        if (param.getDatas() == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request.datas"));
        }
        String url = "api/measuredata.php";
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        JSONParser jsonParser = new JSONParser();
        // The request is not tagged per entry but placed in an internal wrapper, so the JSON shape
        // is whatever that wrapper encodes, with each entry keeping its own device.
        TempUpdateMeasureDataRequest tmpDataRequest = new TempUpdateMeasureDataRequest();
        tmpDataRequest.setUpdateMeasureDataRequest(param);
        String data = jsonParser.encode(tmpDataRequest);
        parameters.put("data", data);
        String httpMethod = "PUT";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<UpdateMeasureDataResponse>() { });
    }

    @Override
    public UpdateMeasureDataResponse updateBodyCompositionMeasureData(UpdateMeasureDataRequest<MeasureDataBodyComposition> param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        if (param.getDatas() == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request.datas"));
        }
        String url = "api/measuredata.php";
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        JSONParser jsonParser = new JSONParser();
        UpdateMeasureDataRequest<MeasureDataBodyComposition>.Data[] datas = param.getDatas();
        for (int i=0, l=datas.length; i<l; i++) {
            // Forces the body-composition id onto every entry of the caller's array.
            datas[i].setDevice(DeviceId.BodyComposition);
        }
        param = new UpdateMeasureDataRequest<MeasureDataBodyComposition>();
        param.setDatas(datas);
        String jsonStr = jsonParser.encode(param);
        parameters.put("data", jsonStr);
        String httpMethod = "PUT";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<UpdateMeasureDataResponse>() { });
    }

    @Override
    public UpdateHealthCheckDataResponse updateHealthCheckData(UpdateHealthCheckDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        if (param.getDatas() == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request.datas"));
        }
        String url = "api/healthcheckdata.php";
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        JSONParser jsonParser = new JSONParser();
        // Health check updates go through an internal wrapper, so the encoded JSON follows the
        // wrapper's shape rather than the public request's.
        TempUpdateHealthCheckDataRequest tempRequest = new TempUpdateHealthCheckDataRequest();
        tempRequest.setUpdateHealthCheckDataRequest(param);
        String jsonStr = jsonParser.encode(tempRequest);
        parameters.put("data", jsonStr);
        String httpMethod = "PUT";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<UpdateHealthCheckDataResponse>() { });
    }

    @Override
    public UpdateServiceInfoResponse updateServiceInfo(UpdateServiceInfoRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (param == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "request"));
        }
        String url = "api/service_info.php";
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        JSONParser jsonParser = new JSONParser();
        String jsonStr = jsonParser.encode(param);
        parameters.put("data", jsonStr);
        // Uses POST rather than PUT, unlike the other update methods; reads of the same path use
        // GET.
        String httpMethod = "POST";
        return wlApiExcute(config.getBaseUrl(), url, parameters, httpMethod,
                           new TypeReference<UpdateServiceInfoResponse>() { });
    }
    
    @Override
    public AccessToken getAccessToken(RequestToken requestToken, String verifier)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        // リクエストトークンのnullチェック
        if (requestToken == null) {
            // Both the request token and the verifier must be present; the stored access token is
            // neither required nor changed.
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "requestToken"));            
        }
        // ベリファイアのnullチェック
        if (verifier == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "verifier"));            
        }
        String url = WMUtility.concatPath(config.getBaseUrl(), "oauth/get_access_token.php");
        WLApiHttpClient httpClient =
                new WLApiHttpClient(config.getoAuthConsumerKey(), config.getoAuthConsumerSecret());
        
        // httpクライアントへコネクションタイムアウトの設定
        httpClient.setConnectionTimeout(config.getHttpConnectionTimeout());

        // httpクライアントへリードタイムアウトの設定
        httpClient.setReadTimeout(config.getHttpReadTimeout());
        
        // リクエストトークン秘密鍵の設定
        httpClient.setTokenSecret(requestToken.getOauthTokenSecret());

        Hashtable<String, String> parameters = new Hashtable<String, String>();
        // The request token and the verifier the user obtained are exchanged for an access token;
        // the result is returned, not stored.
        parameters.put("oauth_token", requestToken.getOauthToken());
        parameters.put("oauth_verifier", verifier);
        String respons = "";
        try {
            respons = httpClient.authAccess(url, parameters);
        } catch (WatashiMoveHttpException ex) {
            throw ex;
        } catch (WatashiMoveException ex) {
            throw ex;
        } finally {
            httpInfo = httpClient.getHttpInfo();
        }
        return WLApiUtil.makeAccessToken(respons);
    }

    @Override
    public AccessToken getAccessToken(String userName, String password)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (userName == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "userName"));
        }
        if (password == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "password"));
        }
        String url = WMUtility.concatPath(config.getBaseUrl(), "oauth/get_access_token.php");
        WLApiHttpClient httpClient =
                new WLApiHttpClient(config.getoAuthConsumerKey(), config.getoAuthConsumerSecret());
        
        // httpクライアントへコネクションタイムアウトの設定
        httpClient.setConnectionTimeout(config.getHttpConnectionTimeout());

        // httpクライアントへリードタイムアウトの設定
        httpClient.setReadTimeout(config.getHttpReadTimeout());

        Hashtable<String, String> parameters = new Hashtable<String, String>();
        // Username and password go to the token endpoint in client_auth mode and are passed to
        // authAccess as given.
        parameters.put("x_auth_username", userName);
        parameters.put("x_auth_password", password);
        // The mode value tells the token endpoint which credential parameters to expect; the
        // requestor-id overload uses server_auth instead.
        parameters.put("x_auth_mode", "client_auth");
        String respons = "";
        try {
            respons = httpClient.authAccess(url, parameters);
        } catch (WatashiMoveHttpException ex) {
            throw ex;
        } catch (WatashiMoveException ex) {
            throw ex;
        } finally {
            httpInfo = httpClient.getHttpInfo();
        }
        return WLApiUtil.makeAccessToken(respons);
    }

    @Override
    public AccessToken getAccessToken(String requestorId)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        if (requestorId == null) {
            throw new WatashiMoveException(WMUtility.makeMessage("%sに値が設定されていません。", "requestorId"));
        }
        String url = WMUtility.concatPath(config.getBaseUrl(), "oauth/get_access_token.php");
        WLApiHttpClient httpClient =
                new WLApiHttpClient(config.getoAuthConsumerKey(), config.getoAuthConsumerSecret());
        
        // httpクライアントへコネクションタイムアウトの設定
        httpClient.setConnectionTimeout(config.getHttpConnectionTimeout());

        // httpクライアントへリードタイムアウトの設定
        httpClient.setReadTimeout(config.getHttpReadTimeout());

        // リクエスタIDは暗号化して送信する
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        // The requestor id is encrypted, Base64-encoded, then percent-encoded so '+', '/' and '='
        // survive as parameter text; an encryption failure throws before authAccess is called.
        parameters.put("x_auth_requestor_id", WLApiUtil.percentEncode(encryption(requestorId)));
        // Selects the server_auth mode that goes with the encrypted requestor id.
        parameters.put("x_auth_mode", "server_auth");
        String respons = "";
        try {
            respons = httpClient.authAccess(url, parameters);
        } catch (WatashiMoveHttpException ex) {
            throw ex;
        } catch (WatashiMoveException ex) {
            throw ex;
        } finally {
            httpInfo = httpClient.getHttpInfo();
        }          
        // As in the other overloads, the token is built from the raw response and left for the
        // caller to install.
        return WLApiUtil.makeAccessToken(respons);
    }

    /**
     * WL API呼出
     * @param baseUrl 接続先URL
     * @param url リクエストURL
     * @param parameters リクエストパラメータ
     * @param method 接続メソッド
     * @param ref API呼出後の戻り先クラス
     * @return T ref変換後のAPI戻り先の値
     * @throws WatashiMoveApiException
     * @throws WatashiMoveHttpException
     * @throws WatashiMoveException
     */
    private <T> T wlApiExcute(String baseUrl, String url, Hashtable<String, String> parameters, String method, TypeReference<T> ref)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException {
        // Errors are thrown by the raw call, so parsing only ever sees bodies without an errinfo
        // key; a new parser is made for every call.
        String json = wlApiExcute(baseUrl, url, parameters, method);
        JSONParser parser = new JSONParser();
        // The TypeReference carries the full generic type, e.g.
        // GetMeasureDataResponse<MeasureDataActivity>, so the parser can build nested record types
        // that erasure would otherwise lose.
        return parser.parse(json, ref);
    }

}
