/*
 * Runs the client, built from the default configuration, against a local HTTP server started once
 * for the class by AppState.startServer. Each test logs in with a fresh random login id, so data
 * stored by other tests never shows in its counts. The tests cover uploading, replacing, reading
 * and deleting step data, refreshing an expired token and retrying, turning an error body into an
 * exception, and the two other token routes: by requestor id, and by request token plus a verifier
 * got by posting the login form.
 */
package jp.valradex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import jp.valradex.api.code.DeviceId;
import jp.valradex.api.conf.ConfigurationBuilder;
import jp.valradex.api.entity.AccessToken;
import jp.valradex.api.entity.DeleteMeasureDataRequest;
import jp.valradex.api.entity.GetMeasureCountRequest;
import jp.valradex.api.entity.GetMeasureDataRequest;
import jp.valradex.api.entity.GetMeasureDataResponse;
import jp.valradex.api.entity.GetUserInfoRequest;
import jp.valradex.api.entity.MeasureDataActivity;
import jp.valradex.api.entity.MeasureDataAllDevice;
import jp.valradex.api.entity.RequestToken;
import jp.valradex.api.entity.UpdateMeasureDataRequest;
import jp.valradex.api.entity.UpdateMeasureDataResponse;
import jp.valradex.api.entity.Vital;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppState;

/**
 * The client as a caller builds it (shipped sdk.xml, target wl) against the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class WLApiImplTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppState.startServer();
    }

    private static WatashiMoveApi client() throws WatashiMoveException {
        // A new configuration and client on every call, with no target set here, unlike the dev
        // test.
        new ConfigurationBuilder().build(RuntimeEnvironment.getApplication());
        return new WatashiMoveApiFactory().getInstance();
    }

    private static String newLogin() {
        // A random id gives each test its own user, so every count starts from zero.
        return "user-" + UUID.randomUUID();
    }

    @SuppressWarnings("unchecked")
    private static UpdateMeasureDataRequest<MeasureDataActivity> activities(String... dateAndSteps) {
        UpdateMeasureDataRequest<MeasureDataActivity> request = new UpdateMeasureDataRequest<MeasureDataActivity>();
        UpdateMeasureDataRequest<MeasureDataActivity>.Data data = request.new Data();
        Vital<MeasureDataActivity>[] vitals = new Vital[dateAndSteps.length / 2];
        for (int i = 0; i < vitals.length; i++) {
            MeasureDataActivity activity = new MeasureDataActivity();
            activity.setStep(Integer.valueOf(dateAndSteps[2 * i + 1]));
            vitals[i] = new Vital<MeasureDataActivity>();
            vitals[i].setMeasuredate(dateAndSteps[2 * i]);
            vitals[i].setDataType((short) 1);
            vitals[i].setMeasuredatas(activity);
        }
        data.setVitals(vitals);
        request.setDatas(new UpdateMeasureDataRequest.Data[] {data});
        return request;
    }

    @Test
    public void uploadsReadsBackAndDeletesMeasurements() throws Exception {
        WatashiMoveApi api = client();
        api.setAccessToken(api.getAccessToken(newLogin(), "secret"));

        UpdateMeasureDataResponse added = api.updateActivityMeasureData(
                activities("2024-04-01 00:00", "8000", "2024-04-02 00:00", "6500"));
        // Both dates are new, so both count as added.
        assertEquals(Integer.valueOf(2), added.getTotalAddCount());
        UpdateMeasureDataResponse replaced = api.updateActivityMeasureData(activities("2024-04-02 00:00", "7000"));
        // Uploading a date already stored counts as one update and no add.
        assertEquals(Integer.valueOf(0), replaced.getTotalAddCount());
        assertEquals(Integer.valueOf(1), replaced.getTotalUpdateCount());

        GetMeasureDataRequest query = new GetMeasureDataRequest();
        // The start date leaves only the second date, which reads back with the replaced step
        // count.
        query.setStartDate("2024-04-02");
        GetMeasureDataResponse<MeasureDataActivity> read = api.getActivityMeasureData(query);
        assertEquals(DeviceId.Activity, read.getDatas()[0].getDevice());
        assertEquals(1, read.getDatas()[0].getVitals().length);
        assertEquals(Integer.valueOf(7000), read.getDatas()[0].getVitals()[0].getMeasuredatas().getStep());

        GetMeasureDataResponse<MeasureDataAllDevice> all = api.getAllMeasureData(new GetMeasureDataRequest());
        // The all-device read lists the earlier date first, reached through its activity part.
        assertEquals(Integer.valueOf(8000), all.getDatas()[0].getVitals()[0].getMeasuredatas().getActivity().getStep());

        DeleteMeasureDataRequest delete = new DeleteMeasureDataRequest();
        DeleteMeasureDataRequest.Data data = delete.new Data();
        DeleteMeasureDataRequest.Data.Vital vital = data.new Vital();
        vital.setMeasuredate("2024-04-01 00:00");
        data.setVitals(new DeleteMeasureDataRequest.Data.Vital[] {vital});
        delete.setDatas(new DeleteMeasureDataRequest.Data[] {data});
        // as a parameter, the request carries its targets as JSON
        assertTrue(delete.makeParameter().get("datas").contains("\"2024-04-01 00:00\""));
        assertEquals(Integer.valueOf(1), api.deleteActivityMeasureData(delete).getTotalDelCount());
        // Deleting the first date leaves one stored measurement.
        assertEquals(Integer.valueOf(1), api.getActivityMeasureCount(new GetMeasureCountRequest()).getTotalCount());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        WatashiMoveApi api = client();
        AccessToken expired;
        // The property makes the server issue a token that expires at once; it is cleared in
        // finally so later logins get normal tokens even if this one throws.
        System.setProperty("standin.health.token_expires_in", "0");
        try {
            expired = api.getAccessToken(newLogin(), "secret");
        } finally {
            System.clearProperty("standin.health.token_expires_in");
        }
        api.setAccessToken(expired);
        // This upload meets the expired token, so the client must refresh and retry for it to
        // succeed.
        api.updateActivityMeasureData(activities("2024-05-01 00:00", "100"));

        AccessToken refreshed = api.getAccessToken();
        assertNotEquals(expired.getOauthToken(), refreshed.getOauthToken());
        assertEquals(expired.getOauthSessionHandle(), refreshed.getOauthSessionHandle());
        // The refreshed token differs but keeps the session handle, and a count of one shows the
        // retried upload was stored once.
        assertEquals(Integer.valueOf(1), api.getActivityMeasureCount(new GetMeasureCountRequest()).getTotalCount());
    }

    @Test
    public void errinfoBodyBecomesApiException() throws Exception {
        WatashiMoveApi api = client();
        api.setAccessToken(api.getAccessToken(newLogin(), "secret"));
        GetMeasureCountRequest request = new GetMeasureCountRequest();
        // A start date that is not a date makes the server answer with errinfo naming start_date.
        request.setStartDate("yesterday");
        try {
            api.getActivityMeasureCount(request);
            fail();
        } catch (WatashiMoveApiException e) {
            assertEquals("start_date", e.getErrinfo()[0].getColumn());
        }
    }

    @Test
    public void tokensByRequestorIdAndByVerifierBelongToTheirUser() throws Exception {
        WatashiMoveApi api = client();
        String partnerUser = newLogin();
        // A token got from the login id alone must belong to that user.
        api.setAccessToken(api.getAccessToken(partnerUser));
        assertEquals(partnerUser, api.getUserInfo(new GetUserInfoRequest()).getUserinfo().getProfile().getLoginId());

        String login = newLogin();
        RequestToken requestToken = api.getRequestToken("http://localhost/done");
        assertEquals(Integer.valueOf(1), requestToken.getOauthCallbackConfirmed());
        HttpURLConnection page = (HttpURLConnection) new URL(requestToken.getAuthenticationURL()).openConnection();
        page.setRequestMethod("POST");
        page.setDoOutput(true);
        // Redirects are not followed so the Location header carrying the verifier can be read; the
        // verifier is everything after oauth_verifier=, so a location ending in oauth_verifier=v
        // gives v.
        page.setInstanceFollowRedirects(false);
        page.getOutputStream().write(("oauth_token=" + requestToken.getOauthToken() + "&login_id=" + login
                + "&password=secret").getBytes(StandardCharsets.UTF_8));
        String location = page.getHeaderField("Location");
        assertNotNull(location);
        String verifier = location.substring(location.indexOf("oauth_verifier=") + "oauth_verifier=".length());
        // Exchanging the request token and verifier yields a token for the login posted in the
        // form.
        api.setAccessToken(api.getAccessToken(requestToken, verifier));
        assertEquals(login, api.getUserInfo(new GetUserInfoRequest()).getUserinfo().getProfile().getLoginId());
    }
}
