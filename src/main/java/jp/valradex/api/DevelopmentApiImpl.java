/*
 * Implements the API interface without any network access: each data call looks up a scenario
 * entry under a fixed API name, reads the XML file it names, and returns the parsed response_data.
 * All of these calls go through getFileData. It turns the file's response_code and is_error
 * attribute into the same three exception types the methods declare, so callers can exercise
 * success, HTTP failure and API error handling from files alone. Request arguments are never read,
 * so each result depends only on the scenario file. setConfig must run before any data call, and
 * the token calls store their result in the field that getAccessToken() returns.
 */
package jp.valradex.api;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Hashtable;

import jp.valradex.api.conf.Configuration;
import jp.valradex.api.conf.ConfigurationException;
import jp.valradex.api.conf.DevelopmentApiConfigurationImpl;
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
import jp.valradex.api.internal.dev.Scinario;
import jp.valradex.api.internal.entity.TempGetHealthCheckDataResponse;
import jp.valradex.api.internal.entity.TempGetMeasureDataResponse;
import jp.valradex.api.internal.util.ErrorInfoData;
import jp.valradex.api.internal.util.WMUtility;
import jp.valradex.api.internal.xml.XMLData;
import jp.valradex.api.internal.xml.XMLObject;
import jp.valradex.api.internal.xml.XMLReader;

import org.apache.http.HttpStatus;

/**
 * Has only the implicit public no-argument constructor, which the factory's reflective newInstance
 * call needs.
 */
public class DevelopmentApiImpl implements WatashiMoveApi {

	/**
	 * Fully qualified name of the configuration class this implementation expects; setConfig casts
	 * to that same class, so the string and the cast must name the same type.
	 */
	private static String CONFIG_CLASS_NAME = "jp.valradex.api.conf.DevelopmentApiConfigurationImpl";
	
	public static String getConfigClassName() {
		return CONFIG_CLASS_NAME;
	}
	
	/**
	 * Null until setConfig runs; getFileData dereferences it on every data call, so calling a data
	 * method first ends in a NullPointerException.
	 */
	private DevelopmentApiConfigurationImpl config = null;
	/**
	 * Holds the token last passed to setAccessToken or returned by a token call; within this class
	 * it is only read back by getAccessToken().
	 */
	private AccessToken accessToken = null;
	
	/**
	 * シナリオでAPI名に割り当てられたファイルからレスポンスを読み込む。
	 */
	private <T> T getFileData(String apiName, TypeReference<T> ref) throws ConfigurationException, WatashiMoveApiException, WatashiMoveHttpException {
		// The scenario map is keyed by the exact apiName string each method passes. If a method's
		// apiName changes and the scenario does not, that method fails with
		// ConfigurationException.
		Scinario scinario = config.getScinario().get(apiName);
		// A missing entry is reported as a configuration problem rather than an API error, and the
		// message includes the API name.
		if (scinario == null) {
			throw new ConfigurationException(WMUtility.makeMessage("指定したAPI名がファイル上に存在しません。API名=%s", apiName));
		}
		
		String fileName = scinario.getTargetFileName();
		
		XMLReader reader = new XMLReader();
		// This first parse only supplies the status code, the body text and the is_error flag; the
		// typed body is parsed again later from the same file name by readDataFile.
		XMLObject data = reader.read(fileName, config.getContext());
		String responseCode = data.getContent("response_code");
		// response_code is required even in success scenarios; a file without it fails here,
		// before the body is checked.
		if (responseCode == null) {
			throw new ConfigurationException("HTTPレスポンスコードが設定されていません。");
		}
		
		String responseData = data.getContent("response_data");
		// The body element must exist for every outcome, including HTTP errors, where its text
		// becomes the exception's response message.
		if (responseData == null) {
			throw new ConfigurationException("レスポンスデータが設定されていません。");
		}

		Short status;
		try {
			// Short.valueOf rejects non-digits and anything outside -32768..32767. For example,
			// "abc" and "70000" both become a ConfigurationException, while "404" parses to 404.
			status = Short.valueOf(responseCode);
		} catch (NumberFormatException e) {
			throw new ConfigurationException(WMUtility.makeMessage("%sに数値以外が設定されています。値=%s"	, "HTTPレスポンスコード", responseCode));
		}
		
		// Any code other than 200, for example 500, throws WatashiMoveHttpException with that code
		// and the raw response_data text. The is_error attribute is not consulted on this path.
		if (status.shortValue() != HttpStatus.SC_OK) {
			responseData = data.getContent("response_data");
			throw new WatashiMoveHttpException(status, responseData);
		}
		
		String isError = data.getAttribute("response_data", "is_error");
		// Only the exact lowercase string "true" marks an API error; a missing attribute or "TRUE"
		// takes the success path.
		if (! "true".equals(isError)) {
			// On success, the whole file is deserialized into the caller's TypeReference, an
			// XMLData envelope of the response type, which the caller unwraps with
			// getResponseData.
			return reader.readDataFile(fileName, config.getContext(), ref);
		}
		
		// On error, the body is read as ErrorInfoData so that its errinfo can be copied onto the
		// exception.
		XMLData<ErrorInfoData> errorData = reader.readDataFile(fileName, config.getContext(), new TypeReference<XMLData<ErrorInfoData>>(){});
		WatashiMoveApiException apiException = new WatashiMoveApiException();
		// If the envelope or its body parses to null, the exception is still thrown, just without
		// errinfo.
		if (errorData != null && errorData.getResponseData() != null) {
			apiException.setErrinfo(errorData.getResponseData().getErrinfo());
		}
		// Because errors are thrown rather than returned, every data call ends either in a typed
		// result or in one of the declared exceptions.
		throw apiException;
	}
	
	/**
	 * Like every data method below, this ignores its request and returns the response_data of the
	 * file mapped to its own API name; that file alone decides between success and each kind of
	 * failure.
	 */
	@Override
	public DeleteMeasureDataResponse deleteActivityMeasureData(
			DeleteMeasureDataRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "deleteActivityMeasureData";
		XMLData<DeleteMeasureDataResponse> data = getFileData(apiName, new TypeReference<XMLData<DeleteMeasureDataResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public DeleteMeasureDataResponse deleteAllMeasureData(
			DeleteMeasureDataRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "deleteAllMeasureData";
		XMLData<DeleteMeasureDataResponse> data = getFileData(apiName, new TypeReference<XMLData<DeleteMeasureDataResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public DeleteMeasureDataResponse deleteBodyCompositionMeasureData(
			DeleteMeasureDataRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "deleteBodyCompositionMeasureData";
		XMLData<DeleteMeasureDataResponse> data = getFileData(apiName, new TypeReference<XMLData<DeleteMeasureDataResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public DeleteHealthCheckDataResponse deleteHealthCheckData(
			DeleteHealthCheckDataRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "deleteHealthCheckData";
		XMLData<DeleteHealthCheckDataResponse> data = getFileData(apiName, new TypeReference<XMLData<DeleteHealthCheckDataResponse>>(){});
		return data.getResponseData();
	}

	/**
	 * The free-format calls deserialize response_data as a plain String, so the file body comes
	 * back as raw text; path, body and params play no part.
	 */
	@Override
	public String freeFormatDeleteRequest(String path, String body)
			throws WatashiMoveApiException, ConfigurationException,
			WatashiMoveHttpException {
		String apiName = "freeFormatDeleteRequest";
		XMLData<String> data = getFileData(apiName, new TypeReference<XMLData<String>>(){});
		return data.getResponseData();
	}

	@Override
	public String freeFormatGetRequest(String path,
			Hashtable<String, String> params) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "freeFormatGetRequest";
		XMLData<String> data = getFileData(apiName, new TypeReference<XMLData<String>>(){});
		return data.getResponseData();
	}

	@Override
	public String freeFormatPostRequest(String path, String body)
			throws WatashiMoveApiException, ConfigurationException,
			WatashiMoveHttpException {
		String apiName = "freeFormatPostRequest";
		XMLData<String> data = getFileData(apiName, new TypeReference<XMLData<String>>(){});
		return data.getResponseData();
	}

	@Override
	public String freeFormatPutRequest(String path, String body)
			throws WatashiMoveApiException, ConfigurationException,
			WatashiMoveHttpException {
		String apiName = "freeFormatPutRequest";
		XMLData<String> data = getFileData(apiName, new TypeReference<XMLData<String>>(){});
		return data.getResponseData();
	}

	@Override
	public AccessToken getAccessToken() {
		return accessToken;
	}

	/**
	 * The count methods all share GetMeasureCountResponse but use separate API names, so each
	 * needs its own scenario entry, though several entries may point to one file.
	 */
	@Override
	public GetMeasureCountResponse getActivityMeasureCount(
			GetMeasureCountRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "getActivityMeasureCount";
		XMLData<GetMeasureCountResponse> data = getFileData(apiName, new TypeReference<XMLData<GetMeasureCountResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public GetMeasureDataResponse<MeasureDataActivity> getActivityMeasureData(
			GetMeasureDataRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "getActivityMeasureData";
		XMLData<GetMeasureDataResponse<MeasureDataActivity>> data = getFileData(apiName, new TypeReference<XMLData<GetMeasureDataResponse<MeasureDataActivity>>>(){});
		return data.getResponseData();
	}

	@Override
	public GetMeasureNewDataResponse<MeasureDataActivity> getActivityMeasureNewData(
			GetMeasureNewDataRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "getActivityMeasureNewData";
		XMLData<GetMeasureNewDataResponse<MeasureDataActivity>> data = getFileData(apiName, new TypeReference<XMLData<GetMeasureNewDataResponse<MeasureDataActivity>>>(){});
		return data.getResponseData();
	}

	@Override
	public GetMeasureDataResponse<MeasureDataAllDevice> getAllMeasureData(
			GetMeasureDataRequest request) throws WatashiMoveApiException,
			WatashiMoveHttpException, WatashiMoveException {
		String apiName = "getAllMeasureData";
		// The file is parsed into the intermediate TempGetMeasureDataResponse, and the public
		// response is taken from it. This scenario's file layout therefore follows that internal
		// class, not GetMeasureDataResponse.
		XMLData<TempGetMeasureDataResponse> data = getFileData(apiName, new TypeReference<XMLData<TempGetMeasureDataResponse>>(){});
		return data.getResponseData().getMeasureDataResponse();
	}

	@Override
	public GetMeasureCountResponse getBasalThermometerCount(
			GetMeasureCountRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "getBasalThermometerCount";
		XMLData<GetMeasureCountResponse> data = getFileData(apiName, new TypeReference<XMLData<GetMeasureCountResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public GetMeasureCountResponse getBasalThermometerIconCount(
			GetMeasureCountRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "getBasalThermometerIconCount";
		XMLData<GetMeasureCountResponse> data = getFileData(apiName, new TypeReference<XMLData<GetMeasureCountResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public GetMeasureCountResponse getBloodPressureMeasureCount(
			GetMeasureCountRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "getBloodPressureMeasureCount";
		XMLData<GetMeasureCountResponse> data = getFileData(apiName, new TypeReference<XMLData<GetMeasureCountResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public GetMeasureCountResponse getBloodPressureMemoCount(
			GetMeasureCountRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "getBloodPressureMemoCount";
		XMLData<GetMeasureCountResponse> data = getFileData(apiName, new TypeReference<XMLData<GetMeasureCountResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public GetMeasureCountResponse getBodyCompositionMeasureCount(
			GetMeasureCountRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "getBodyCompositionMeasureCount";
		XMLData<GetMeasureCountResponse> data = getFileData(apiName, new TypeReference<XMLData<GetMeasureCountResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public GetMeasureDataResponse<MeasureDataBodyComposition> getBodyCompositionMeasureData(
			GetMeasureDataRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "getBodyCompositionMeasureData";
		XMLData<GetMeasureDataResponse<MeasureDataBodyComposition>> data = getFileData(apiName, new TypeReference<XMLData<GetMeasureDataResponse<MeasureDataBodyComposition>>>(){});
		return data.getResponseData();
	}

	@Override
	public GetMeasureNewDataResponse<MeasureDataBodyComposition> getBodyCompositionMeasureNewData(
			GetMeasureNewDataRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "getBodyCompositionMeasureNewData";
		XMLData<GetMeasureNewDataResponse<MeasureDataBodyComposition>> data = getFileData(apiName, new TypeReference<XMLData<GetMeasureNewDataResponse<MeasureDataBodyComposition>>>(){});
		return data.getResponseData();
	}

	@Override
	public GetCancelListResponse getCancelList(GetCancelListRequest request)
			throws WatashiMoveApiException, ConfigurationException,
			WatashiMoveHttpException {
		String apiName = "getCancelList";
		XMLData<GetCancelListResponse> data = getFileData(apiName, new TypeReference<XMLData<GetCancelListResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public GetFunctionEnableResponse getFunctionEnable(
			GetFunctionEnableRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "getFunctionEnable";
		XMLData<GetFunctionEnableResponse> data = getFileData(apiName, new TypeReference<XMLData<GetFunctionEnableResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public GetHealthCheckDataResponse getHealthCheckData(
			GetHealthCheckDataRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException,
			WatashiMoveException {
		String apiName = "getHealthCheckData";
		// As with getAllMeasureData, the file is shaped for the internal
		// TempGetHealthCheckDataResponse and unwrapped to the public type.
		XMLData<TempGetHealthCheckDataResponse> data = getFileData(apiName, new TypeReference<XMLData<TempGetHealthCheckDataResponse>>(){});
		return data.getResponseData().getHealthCheckDataResponse();
	}

	/**
	 * Reads no file and needs no configuration; each call returns a new, default HttpInfo.
	 */
	@Override
	public HttpInfo getHttpInfo() {
		//実装なし
		return new HttpInfo();
	}

	@Override
	public GetMeasureCountResponse getMemoCount(GetMeasureCountRequest request)
			throws WatashiMoveApiException, ConfigurationException,
			WatashiMoveHttpException {
		String apiName = "getMemoCount";
		XMLData<GetMeasureCountResponse> data = getFileData(apiName, new TypeReference<XMLData<GetMeasureCountResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public GetMeasureCountResponse getPedometerCount(
			GetMeasureCountRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "getPedometerCount";
		XMLData<GetMeasureCountResponse> data = getFileData(apiName, new TypeReference<XMLData<GetMeasureCountResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public RequestToken getRequestToken(String oauthCallback)
			throws WatashiMoveApiException, ConfigurationException,
			WatashiMoveHttpException {
		String apiName = "getRequestToken";
		XMLData<RequestToken> data = getFileData(apiName, new TypeReference<XMLData<RequestToken>>(){});
		return data.getResponseData();
	}

	@Override
	public GetServiceInfoResponse getServiceInfo(GetServiceInfoRequest request)
			throws WatashiMoveApiException, ConfigurationException,
			WatashiMoveHttpException {
		String apiName = "getServiceInfo";
		XMLData<GetServiceInfoResponse> data = getFileData(apiName, new TypeReference<XMLData<GetServiceInfoResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public GetSessionInfoResponse getSessionInfo()
			throws WatashiMoveApiException, ConfigurationException,
			WatashiMoveHttpException {
		String apiName = "getSessionInfo";
		XMLData<GetSessionInfoResponse> data = getFileData(apiName, new TypeReference<XMLData<GetSessionInfoResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public GetMeasureCountResponse getSleepDesignLightCount(
			GetMeasureCountRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "getSleepDesignLightCount";
		XMLData<GetMeasureCountResponse> data = getFileData(apiName, new TypeReference<XMLData<GetMeasureCountResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public GetMeasureCountResponse getSleepDesignMeasureCount(
			GetMeasureCountRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "getSleepDesignMeasureCount";
		XMLData<GetMeasureCountResponse> data = getFileData(apiName, new TypeReference<XMLData<GetMeasureCountResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public GetMeasureCountResponse getSleepMemoCount(
			GetMeasureCountRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "getSleepMemoCount";
		XMLData<GetMeasureCountResponse> data = getFileData(apiName, new TypeReference<XMLData<GetMeasureCountResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public GetUserInfoResponse getUserInfo(GetUserInfoRequest request)
			throws WatashiMoveApiException, ConfigurationException,
			WatashiMoveHttpException {
		String apiName = "getUserInfo";
		XMLData<GetUserInfoResponse> data = getFileData(apiName, new TypeReference<XMLData<GetUserInfoResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public GetVersionCheckResponse getVersionCheck(GetVersionCheckRequest request)
			throws WatashiMoveApiException, ConfigurationException,
			WatashiMoveHttpException {
		String apiName = "getVersionCheck";
		XMLData<GetVersionCheckResponse> data = getFileData(apiName, new TypeReference<XMLData<GetVersionCheckResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public void setAccessToken(AccessToken accessToken) {
		// Stores the reference as given, including null; the factory calls this with its token
		// right after setConfig.
		this.accessToken = accessToken;
	}

	@Override
	public void setConfig(Configuration configuration) {
		// The cast throws ClassCastException for any other Configuration type, so this class only
		// runs with a development configuration.
		this.config = (DevelopmentApiConfigurationImpl)configuration;
	}

	@Override
	public AccessToken updateAccessToken(AccessToken token)
			throws WatashiMoveApiException, ConfigurationException,
			WatashiMoveHttpException {
		// The token passed in is not read; the stored token is replaced by the file's token, and
		// only if getFileData returns without throwing.
		String apiName = "updateAccessToken";
		XMLData<AccessToken> data = getFileData(apiName, new TypeReference<XMLData<AccessToken>>(){});
		AccessToken updatedToken = data.getResponseData();
		this.accessToken = updatedToken;
		return updatedToken;
	}

	@Override
	public UpdateMeasureDataResponse updateActivityMeasureData(
			UpdateMeasureDataRequest<MeasureDataActivity> request)
			throws WatashiMoveApiException, ConfigurationException,
			WatashiMoveHttpException {
		String apiName = "updateActivityMeasureData";
		XMLData<UpdateMeasureDataResponse> data = getFileData(apiName, new TypeReference<XMLData<UpdateMeasureDataResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public UpdateMeasureDataResponse updateAllMeasureData(
			UpdateMeasureDataRequest<MeasureDataAllDevice> request)
			throws WatashiMoveApiException, ConfigurationException,
			WatashiMoveHttpException {
		String apiName = "updateAllMeasureData";
		XMLData<UpdateMeasureDataResponse> data = getFileData(apiName, new TypeReference<XMLData<UpdateMeasureDataResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public UpdateMeasureDataResponse updateBodyCompositionMeasureData(
			UpdateMeasureDataRequest<MeasureDataBodyComposition> request)
			throws WatashiMoveApiException, ConfigurationException,
			WatashiMoveHttpException {
		String apiName = "updateBodyCompositionMeasureData";
		XMLData<UpdateMeasureDataResponse> data = getFileData(apiName, new TypeReference<XMLData<UpdateMeasureDataResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public UpdateHealthCheckDataResponse updateHealthCheckData(
			UpdateHealthCheckDataRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "updateHealthCheckData";
		XMLData<UpdateHealthCheckDataResponse> data = getFileData(apiName, new TypeReference<XMLData<UpdateHealthCheckDataResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public UpdateServiceInfoResponse updateServiceInfo(
			UpdateServiceInfoRequest request) throws WatashiMoveApiException,
			ConfigurationException, WatashiMoveHttpException {
		String apiName = "updateServiceInfo";
		XMLData<UpdateServiceInfoResponse> data = getFileData(apiName, new TypeReference<XMLData<UpdateServiceInfoResponse>>(){});
		return data.getResponseData();
	}

	@Override
	public AccessToken getAccessToken(RequestToken requestToken, String verifier)
			throws WatashiMoveApiException, ConfigurationException,
			WatashiMoveHttpException {
		// All three getAccessToken overloads share the API name "getAccessToken", so one scenario
		// entry serves them all and they return the same token.
		String apiName = "getAccessToken";
		XMLData<AccessToken> data = getFileData(apiName, new TypeReference<XMLData<AccessToken>>(){});
		AccessToken token = data.getResponseData();
		// This assignment is reached only after getFileData succeeds; on any exception, the
		// earlier token stays in place.
		this.accessToken = token;
		return token;
	}

	@Override
	public AccessToken getAccessToken(String userName, String password)
			throws WatashiMoveApiException, ConfigurationException,
			WatashiMoveHttpException {
		// The credentials are not checked; any user name and password yield the file's token.
		String apiName = "getAccessToken";
		XMLData<AccessToken> data = getFileData(apiName, new TypeReference<XMLData<AccessToken>>(){});
		AccessToken token = data.getResponseData();
		this.accessToken = token;
		return token;
	}

	@Override
	public AccessToken getAccessToken(String requestorId) throws WatashiMoveApiException, ConfigurationException,
			WatashiMoveHttpException {
		// The requestor id is likewise unused; this overload differs from the other two only in
		// its signature.
		String apiName = "getAccessToken";
		XMLData<AccessToken> data = getFileData(apiName, new TypeReference<XMLData<AccessToken>>(){});
		AccessToken token = data.getResponseData();
		this.accessToken = token;
		return token;
	}

}
