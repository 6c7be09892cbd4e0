package platform;

import android.os.Bundle;

import com.google.android.gms.common.api.Scope;

import connection.ApiFeature;

/**
 * Stand-in for the play-services "get service" request.
 */
public class BrokerRequest {
    public static final Scope[] EMPTY_SCOPES = new Scope[0];
    public static final ApiFeature[] EMPTY_FEATURES = new ApiFeature[0];

    public final int requestVersion;
    public final int serviceId;
    public final int clientVersion;
    public String packageName;
    public final Object accountBinder;
    public Scope[] scopes;
    public Bundle extras;
    public final Object account;
    public ApiFeature[] defaultFeatures;
    public ApiFeature[] apiFeatures;
    public final boolean connectionless;
    public final int telemetryId;
    public final boolean requestingTelemetry;
    public final String attributionTag;

    public BrokerRequest(int requestVersion, int serviceId, int clientVersion, String packageName, Object accountBinder,
            Scope[] scopes, Bundle extras, Object account, ApiFeature[] defaultFeatures, ApiFeature[] apiFeatures,
            boolean connectionless, int telemetryId, boolean requestingTelemetry, String attributionTag) {
        // Null scopes, extras and feature arrays are stored as given here, unlike play services'
        // request, which puts the empty arrays and a new Bundle in their place.
        this.requestVersion = requestVersion;
        this.serviceId = serviceId;
        this.clientVersion = clientVersion;
        this.packageName = packageName;
        this.accountBinder = accountBinder;
        this.scopes = scopes;
        this.extras = extras;
        this.account = account;
        this.defaultFeatures = defaultFeatures;
        this.apiFeatures = apiFeatures;
        this.connectionless = connectionless;
        this.telemetryId = telemetryId;
        this.requestingTelemetry = requestingTelemetry;
        this.attributionTag = attributionTag;
    }
}
