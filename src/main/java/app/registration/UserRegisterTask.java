/*
 * Posts one registration form on a background thread and reports a status code and message to
 * payload on the UI thread. context and payload must both be set before execute() is called.
 */
package app.registration;

import android.app.Activity;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Locale;

import app.wrapper.TaggedHolder;
import jp.co.belnovan.wm.data.RegistUserData;
import jp.co.belnovan.wm.data.ResultResponse;
import jp.co.belnovan.wm.data.StateData;
import jp.quadevik.android.vcscheduler.R;
import net.ApiCall;
import net.ApiResponse;

/**
 * Sends the entries of the registration wizard to the membership service (string
 * regist_member_url) and tells the payload the outcome: status 0 when the member is registered,
 * else 1 with message, the service's reason or why it could not be reached.
 */
public class UserRegisterTask extends AsyncTask<RegistUserData, Void, Integer> {

    /**
     * Stays null when the status is 0; onPostExecute passes it along in both cases.
     */
    public String message;
    public Activity context;
    public TaggedHolder payload;

    @Override
    protected Integer doInBackground(RegistUserData... params) {
        RegistUserData data = params[0];
        try {
            // Locale.US always writes a dot as the decimal separator, so a height of 165 is sent
            // as "165.0". The prefecture text is looked up by region index, so an index outside
            // STATE_ARRAY throws here.
            ApiResponse response = new ApiCall<>(context.getString(R.string.regist_member_url), ResultResponse.class)
                    .post(ApiCall.form("login_id", data.getLoginId(), "password", data.getPassword(),
                            "mail_address", data.getMailAddress(), "nickname", data.getNickName(),
                            "birthday", data.getBirthday("yyyy-MM-dd"),
                            "prefecture", StateData.STATE_ARRAY[data.getRegionIndex()],
                            "height", String.format(Locale.US, "%.1f", data.getHeihgt()),
                            "sex", String.valueOf(data.getSexType()),
                            "receive_mail", data.isRecieveMail() ? "1" : "0"))
                    .execute();
            if (response.rawResponse.isSuccessful()) {
                return 0;
            }
            // A non-2xx reply is read as a JSON error body. A missing message key falls back to
            // the generic text, and a body that is not JSON lands in the catch below.
            message = new JSONObject(response.errorBody.string()).optString("message",
                    context.getString(R.string.regist_failed));
        } catch (IOException | JSONException e) {
            message = context.getString(R.string.regist_failed);
        }
        return 1;
    }

    @Override
    protected void onPostExecute(Integer status) {
        payload.onRegistrationResult(status, message);
    }
}
