/*
 * Builds the configuration with target "dev" and checks that the factory's client answers from
 * prepared scenarios: login yields a fixed token that the no-argument getter then returns as the
 * same object, counts and step data come back fixed, a scenario holding an error surfaces as an
 * API exception, and a call with no scenario raises a ConfigurationException.
 */
package jp.valradex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import jp.valradex.api.conf.ConfigurationBuilder;
import jp.valradex.api.conf.ConfigurationException;
import jp.valradex.api.entity.AccessToken;
import jp.valradex.api.entity.GetMeasureCountRequest;
import jp.valradex.api.entity.GetMeasureDataRequest;
import jp.valradex.api.entity.UpdateServiceInfoRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * DevelopmentApiImpl as a caller selects it (target dev of the shipped sdk.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class DevelopmentApiImplTest {

    private WatashiMoveApi api;

    @Before
    public void build() throws WatashiMoveException {
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setTarget("dev");
        builder.build(RuntimeEnvironment.getApplication());
        // The factory is asked for its instance only after the configuration is built, so the
        // client gets the dev target.
        api = new WatashiMoveApiFactory().getInstance();
    }

    @Test
    public void answersCallsFromTheirScenarioFiles() throws Exception {
        AccessToken token = api.getAccessToken("anyone", "anything");
        assertEquals("dev-token", token.getOauthToken());
        // The login call keeps the token it returned, so the getter hands back that very object.
        assertSame(token, api.getAccessToken());
        assertEquals(Integer.valueOf(2), api.getActivityMeasureCount(new GetMeasureCountRequest()).getTotalCount());
        assertEquals(Integer.valueOf(8000),
                api.getActivityMeasureData(new GetMeasureDataRequest()).getDatas()[0].getVitals()[0].getMeasuredatas().getStep());
    }

    @Test
    public void errorScenarioThrowsApiExceptionAndMissingScenarioConfigurationException() throws Exception {
        try {
            api.updateServiceInfo(new UpdateServiceInfoRequest());
            fail();
        } catch (WatashiMoveApiException e) {
            // The exception's first errinfo entry names the column the scenario reports.
            assertEquals("inapp_signature", e.getErrinfo()[0].getColumn());
        }
        try {
            api.getSessionInfo();
            fail();
        } catch (ConfigurationException expected) {
            // no scenario for getSessionInfo
        }
    }
}
