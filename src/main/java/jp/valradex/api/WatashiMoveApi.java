/*
 * Declares every call a client can make against the service: tokens, reading, counting, updating
 * and deleting measurements and health data, service and user information, and raw requests. Each
 * data call takes one request entity and returns one response entity, and the network calls all
 * declare the same three exceptions. WatashiMoveApiException is a subclass of
 * WatashiMoveException, so a caller catching both must catch the API one first. Measurement calls
 * are typed by their device's value class, so a get, its new-data variant and its update share one
 * type.
 */
package jp.valradex.api;

import java.util.Hashtable;

import jp.valradex.api.conf.Configuration;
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

/**
 * The WL API. WatashiMoveApiFactory returns the implementation that the configuration names
 * (WLApiImpl for the service, DevelopmentApiImpl for scenario files).
 */
public interface WatashiMoveApi {
    /**
     * The three measurement delete calls share one request and one response type, so they differ
     * only in which method is called.
     */
    DeleteMeasureDataResponse deleteActivityMeasureData(DeleteMeasureDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    DeleteMeasureDataResponse deleteAllMeasureData(DeleteMeasureDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    DeleteMeasureDataResponse deleteBodyCompositionMeasureData(DeleteMeasureDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    /**
     * Health data has its own delete request and response, separate from the measurement ones.
     */
    DeleteHealthCheckDataResponse deleteHealthCheckData(DeleteHealthCheckDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    /**
     * The four free-format calls take a URL plus either a JSON string or, for the GET variant, a
     * Hashtable of parameters, and return a plain String without any entity mapping.
     */
    String freeFormatDeleteRequest(String url, String jsonString)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    /**
     * Hashtable accepts no null keys or values, so an optional parameter must be left out rather
     * than put as null.
     */
    String freeFormatGetRequest(String url, Hashtable<String, String> parameter)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    String freeFormatPostRequest(String url, String jsonString)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    String freeFormatPutRequest(String url, String jsonString)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    /**
     * Unlike the getAccessToken overloads at the end, this one declares no checked exceptions, so
     * callers need no try block for it.
     */
    AccessToken getAccessToken();

    /**
     * Every count call takes GetMeasureCountRequest and returns GetMeasureCountResponse; the
     * method names follow the DeviceId constants, such as BloodPressureMemo or SleepDesignLight.
     */
    GetMeasureCountResponse getActivityMeasureCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    /**
     * Returns VitalData entries holding MeasureDataActivity values, the same type that
     * updateActivityMeasureData sends.
     */
    GetMeasureDataResponse<MeasureDataActivity> getActivityMeasureData(GetMeasureDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    /**
     * GetMeasureNewDataResponse extends GetMeasureDataResponse, so the same reading code handles
     * full results and new-data results.
     */
    GetMeasureNewDataResponse<MeasureDataActivity> getActivityMeasureNewData(GetMeasureNewDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    /**
     * Reads every device at once; each entry's MeasureDataAllDevice has one slot per device type.
     */
    GetMeasureDataResponse<MeasureDataAllDevice> getAllMeasureData(GetMeasureDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    GetMeasureCountResponse getBasalThermometerCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    GetMeasureCountResponse getBasalThermometerIconCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    /**
     * Blood pressure, pedometer, sleep, thermometer and memo devices only have count calls in this
     * interface; their values can only be read through getAllMeasureData.
     */
    GetMeasureCountResponse getBloodPressureMeasureCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    GetMeasureCountResponse getBloodPressureMemoCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    GetMeasureCountResponse getBodyCompositionMeasureCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    /**
     * Body composition, like activity, has get, new-data and update calls typed by its own value
     * class.
     */
    GetMeasureDataResponse<MeasureDataBodyComposition> getBodyCompositionMeasureData(GetMeasureDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    GetMeasureNewDataResponse<MeasureDataBodyComposition> getBodyCompositionMeasureNewData(GetMeasureNewDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    GetCancelListResponse getCancelList(GetCancelListRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    GetFunctionEnableResponse getFunctionEnable(GetFunctionEnableRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    /**
     * Pairs with updateHealthCheckData and deleteHealthCheckData; the response holds one
     * HealthCheckData per kind.
     */
    GetHealthCheckDataResponse getHealthCheckData(GetHealthCheckDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    /**
     * Like getAccessToken() with no arguments, it declares no checked exceptions.
     */
    HttpInfo getHttpInfo();

    GetMeasureCountResponse getMemoCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    GetMeasureCountResponse getPedometerCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    /**
     * Its RequestToken result, together with a verifier, is what getAccessToken(RequestToken,
     * String) takes.
     */
    RequestToken getRequestToken(String oauthCallback)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    GetServiceInfoResponse getServiceInfo(GetServiceInfoRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    /**
     * The only data call that takes no request parameter.
     */
    GetSessionInfoResponse getSessionInfo()
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    GetMeasureCountResponse getSleepDesignLightCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    GetMeasureCountResponse getSleepDesignMeasureCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    GetMeasureCountResponse getSleepMemoCount(GetMeasureCountRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    GetUserInfoResponse getUserInfo(GetUserInfoRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    GetVersionCheckResponse getVersionCheck(GetVersionCheckRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    /**
     * setAccessToken and setConfig declare no exceptions; the Configuration given to setConfig is
     * the type whose getComponentClass names the implementation class.
     */
    void setAccessToken(AccessToken accessToken);

    void setConfig(Configuration config);

    /**
     * Takes a token and returns one while declaring the network exceptions, whereas setAccessToken
     * only takes one and declares none.
     */
    AccessToken updateAccessToken(AccessToken accessToken)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    /**
     * Update requests carry the same value class as the matching get call, so the compiler rejects
     * sending activity values to a body-composition update.
     */
    UpdateMeasureDataResponse updateActivityMeasureData(UpdateMeasureDataRequest<MeasureDataActivity> param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    UpdateMeasureDataResponse updateAllMeasureData(UpdateMeasureDataRequest<MeasureDataAllDevice> param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    UpdateMeasureDataResponse updateBodyCompositionMeasureData(UpdateMeasureDataRequest<MeasureDataBodyComposition> param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    UpdateHealthCheckDataResponse updateHealthCheckData(UpdateHealthCheckDataRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    UpdateServiceInfoResponse updateServiceInfo(UpdateServiceInfoRequest param)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    /**
     * Three ways to obtain a token: from a request token and a verifier, from a user name and
     * password, or from a requestor id; all three declare the network exceptions.
     */
    AccessToken getAccessToken(RequestToken requestToken, String verifier)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    AccessToken getAccessToken(String userName, String password)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

    AccessToken getAccessToken(String requestorId)
            throws WatashiMoveApiException, WatashiMoveHttpException, WatashiMoveException;

}
