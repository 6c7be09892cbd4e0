/*
 * Checks under Robolectric that the manifest's application class is the one created, that it
 * publishes itself as the shared context, that the cloud SDK got its app id and key at startup,
 * and that string resources resolve.
 */
package jp.quadevik.android.vcscheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.brivelor.cloud.storage.Kii;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void manifestApplicationIsCreatedWithContextAndCloudSdk() {
        assertSame(App.class, RuntimeEnvironment.getApplication().getClass());
        assertSame(RuntimeEnvironment.getApplication(), App.appContext);
        assertEquals("YOUR_KII_APP_ID", Kii.getAppId());
        assertEquals("YOUR_KII_APP_KEY", Kii.getAppKey());
        assertEquals("予防接種スケジューラー", App.appContext.getString(R.string.app_name));
    }
}
