/*
 * Builds a version-1 userinfo database by hand with raw SQL, then opens it through DatabaseHelper
 * so the upgrade runs. It checks that child and calendar rows survive with dates zero-padded, that
 * new columns get the values the test expects, that registry values are kept and added, and that
 * the schedule engine reads the migrated record. AppState.reset before each test and
 * AppState.close after it keep static state and the open database from carrying over between
 * tests.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import app.schedule.model.DateRule;
import app.schedule.model.EventOverride;
import app.schedule.model.ScheduleManager;
import app.schedule.model.UserProfile;
import jp.quadevik.android.vcscheduler.App;
import testsupport.AppState;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Before
    public void resetStatics() {
        AppState.reset();
    }

    @After
    public void closeDatabase() {
        AppState.close();
    }

    @Test
    public void versionOneDatabaseKeepsChildrenAndRecordsAfterUpgrade() {
        // the schema before version 2: no maker/type/modified columns, no birthweight/memo
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(App.appContext.getDatabasePath("userinfo"), null);
        // The tables are created without the columns that later versions add, so only the upgrade
        // can supply them.
        old.execSQL("CREATE TABLE app_registry (name TEXT NOT NULL, value TEXT, PRIMARY KEY (name))");
        old.execSQL("CREATE TABLE user_registry (userid TEXT NOT NULL, name TEXT NOT NULL, value TEXT, PRIMARY KEY (userid,name))");
        old.execSQL("CREATE TABLE children (userid TEXT NOT NULL, name TEXT NOT NULL, birth TEXT NOT NULL, sex INTEGER, PRIMARY KEY (userid))");
        old.execSQL("CREATE TABLE calendar (userid TEXT NOT NULL, objectid TEXT NOT NULL, idate TEXT, status INTEGER, visibility INTEGER, PRIMARY KEY (userid, objectid))");
        old.execSQL("INSERT INTO app_registry VALUES ('notify1_hour', '9')");
        // dates of that version may lack the zero padding
        old.execSQL("INSERT INTO children VALUES ('c1', 'はなこ', '2024/4/1', 1)");
        // The three calendar rows cover distinct inputs: a padded date with status 4, an unpadded
        // date with status 6, and a null date with status -1. Each one maps to a different
        // visibility below.
        old.execSQL("INSERT INTO calendar VALUES ('c1', 'HBV_1', '2024/06/10', 4, 1)");
        old.execSQL("INSERT INTO calendar VALUES ('c1', 'ROTA_1', '2024/6/1', 6, 2)");
        old.execSQL("INSERT INTO calendar VALUES ('c1', 'PCV_1', NULL, -1, 1)");
        // Setting version 1 before closing makes the helper find an older file when it opens it,
        // so it runs its upgrade instead of starting from an empty schema.
        old.setVersion(1);
        old.close();

        // getInstance opens the existing file, and this is what triggers the migration from
        // version 1 up to the version 4 asserted at the end.
        DatabaseHelper db = DatabaseHelper.getInstance(App.appContext);
        ArrayList<?> children = db.getAllChildren();
        assertEquals(1, children.size());
        UserProfile c = (UserProfile) children.get(0);
        assertEquals("c1", c.userId);
        assertEquals("はなこ", c.displayName);
        // The unpadded '2024/4/1' must come back as '2024/04/01', so the upgrade rewrites birth
        // dates in zero-padded form.
        assertEquals("2024/04/01", c.birthDate);
        assertEquals(1, c.sex);
        // memo did not exist in version 1, so it stays null.
        assertNull(c.memo);

        HashMap<?, ?> records = db.getCalendarByUser("c1");
        EventOverride hbv = (EventOverride) records.get("HBV_1");
        assertEquals("2024/06/10", hbv.label);
        assertEquals(1, hbv.visibility);
        assertEquals(1, hbv.displayState);
        // Both index columns are new in the upgrade, and a migrated record is expected to hold
        // 999999 in each.
        assertEquals(999999, hbv.makerIndex);
        assertEquals(999999, hbv.vaccinationIndex);
        EventOverride rota = (EventOverride) records.get("ROTA_1");
        assertEquals("2024/06/01", rota.label);
        // The old pair status 6, visibility 2 becomes visibility 3 and displayState 0. The pair
        // status 4, visibility 1 above kept visibility 1 and got displayState 1.
        assertEquals(3, rota.visibility);
        assertEquals(0, rota.displayState);
        // A row with a null date and status -1 ends with visibility 0.
        assertEquals(0, ((EventOverride) records.get("PCV_1")).visibility);
        assertEquals("9", db.getRegistryValue("notify1_hour"));
        // notify30_flag was never inserted, so the upgrade adds it with '1', while the existing
        // notify1_hour keeps its '9'.
        assertEquals("1", db.getRegistryValue("notify30_flag"));
        // The file reports version 4 after opening, which shows the upgrade ran all the way from
        // 1.
        assertEquals(4, db.getReadableDatabase().getVersion());

        // the engine reads the migrated record as a given dose
        DateRule given = ScheduleManager.findSchedule("HBV").findRule("HBV_1");
        // getStatus must return 3 for HBV_1. This ties the migrated calendar row to the rule
        // status the schedule works with.
        assertEquals(3, given.getStatus());
    }
}
