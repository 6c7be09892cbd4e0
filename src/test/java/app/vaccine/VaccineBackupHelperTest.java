/*
 * Writes a one-vaccine schedule XML into the cache folder as vaccination_schedule.xml and checks
 * that VaccineBackupHelper.loadVaccinationSchedule reads it instead of the bundled schedule.
 */
package app.vaccine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.schedule.model.DateRule;
import app.schedule.model.RuleSet;
import jp.quadevik.android.vcscheduler.App;

@RunWith(RobolectricTestRunner.class)
public class VaccineBackupHelperTest {

    @Test
    public void downloadedMasterTakesThePlaceOfTheBundledOne() throws Exception {
        // The two events are listed out of order (T_2 before T_1), and only T_1 has a Title. The
        // asserts therefore test both the sorting by Order and what a missing title turns into.
        String xml = "<VaccineList><VaccineObject>"
                + "<Info><VaccineName>テスト</VaccineName><VaccineGroupId>T</VaccineGroupId><Order>1</Order></Info>"
                + "<Event><ObjectId>T_2</ObjectId><Order>2</Order>"
                + "<RecommendInfo><Type>3</Type></RecommendInfo><ValidityInfo><Type>3</Type></ValidityInfo></Event>"
                + "<Event><ObjectId>T_1</ObjectId><Title>一回目</Title><Order>1</Order>"
                + "<RecommendInfo><Type>3</Type></RecommendInfo><ValidityInfo><Type>3</Type></ValidityInfo></Event>"
                + "</VaccineObject></VaccineList>";
        try (FileOutputStream out = new FileOutputStream(new File(App.appContext.getCacheDir(), "vaccination_schedule.xml"))) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }

        ArrayList<RuleSet> sets = new VaccineBackupHelper(App.appContext, 11).loadVaccinationSchedule();
        assertEquals(1, sets.size());
        ArrayList<DateRule> rules = sets.get(0).rules;
        // T_1 comes first because its Order is 1, even though it appears second in the XML.
        assertEquals("T_1", rules.get(0).code);
        assertEquals("一回目", rules.get(0).title);
        // T_2 has no Title of its own, so its title comes from the VaccineName in the Info block.
        assertEquals("テスト", rules.get(1).title);
    }
}
