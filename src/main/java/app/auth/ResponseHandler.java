/*
 * Applies a completed Graph API response to a target object, with the constructor's kind deciding
 * both how the target is cast and what is done with it. Kind 0 copies token fields from the
 * response JSON into an AccessTokenData. Kind 1 removes one pending request's id through
 * AccessTokenRemover, and any other kind removes the id of every ResultItem in a list. For the
 * removal kinds, nothing happens unless the response has no error and its JSON holds a boolean
 * "success" that is true.
 */
package app.auth;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import request.PendingRequest;
import result.ResultItem;
import app.util.AccessTokenRemover;

public final class ResponseHandler implements GraphCallback {
    // Selects how the response is applied to target.
    public final int kind;
    public final Object target;

    public ResponseHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCompleted(GraphApiResponse graphResponse) {
        switch (this.kind) {
            case 0:
                AccessTokenData accessTokenData = (AccessTokenData) this.target;
                // A null body leaves every field of accessTokenData unchanged.
                JSONObject jsonObject = graphResponse.jsonObject;
                if (jsonObject != null) {
                    // optString yields "" and optInt/optLong yield 0 for missing keys, so absent
                    // values overwrite earlier ones with these defaults; only graph_domain falls
                    // back to null.
                    accessTokenData.accessToken = jsonObject.optString("access_token");
                    accessTokenData.expiresAt = jsonObject.optInt("expires_at");
                    accessTokenData.expiresIn = jsonObject.optInt("expires_in");
                    // The long is autoboxed to a Long, which is what lets it go into the
                    // Serializable field.
                    accessTokenData.dataAccessExpirationTime = jsonObject.optLong("data_access_expiration_time");
                    accessTokenData.graphDomain = jsonObject.optString("graph_domain", null);
                    return;
                }
                return;
            case 1:
                PendingRequest pendingRequest = (PendingRequest) this.target;
                try {
                    if (graphResponse.error == null) {
                        JSONObject json = graphResponse.jsonObject;
                        // getBoolean throws JSONException when "success" is missing or not a
                        // boolean; the catch below turns that into a silent no-op.
                        if (json != null && json.getBoolean("success")) {
                            AccessTokenRemover.remove(pendingRequest.id);
                            return;
                        }
                        return;
                    }
                    return;
                } catch (JSONException e) {
                    return;
                }
            default:
                // Any kind other than 0 or 1, negatives included, lands here.
                ArrayList items = (ArrayList) this.target;
                try {
                    if (graphResponse.error == null) {
                        JSONObject batchJson = graphResponse.jsonObject;
                        // Only one success flag covers the whole batch, so ids are removed all
                        // together or not at all.
                        if (batchJson != null && batchJson.getBoolean("success")) {
                            int size = items.size();
                            for (int i = 0; i < size; i++) {
                                AccessTokenRemover.remove(((ResultItem) items.get(i)).id);
                            }
                            return;
                        }
                        return;
                    }
                    return;
                } catch (JSONException e) {
                    return;
                }
        }
    }
}
