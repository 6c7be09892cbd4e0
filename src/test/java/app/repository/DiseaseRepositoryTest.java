package app.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.schedule.model.EventSection;
import app.schedule.model.RuleSet;
import app.schedule.model.ScheduleManager;
import app.vaccine.VaccineBackupHelper;
import jp.quadevik.android.vcscheduler.App;

@RunWith(RobolectricTestRunner.class)
public class DiseaseRepositoryTest {

    @Test
    public void everyVaccineOfTheMasterHasItsDiseases() {
        DiseaseRepository repository = new DiseaseRepository(App.appContext);
        for (RuleSet set : new VaccineBackupHelper(App.appContext, 11).loadVaccinationSchedule()) {
            if (ScheduleManager.isClosedType(set.config.maxDays)) continue;
            EventSection section = repository.sectionMap.get(set.config.endCode);
            assertNotNull(set.config.endCode, section);
            assertFalse(section.items.isEmpty());
            assertTrue(repository.tagMap.get(set.config.endCode).code.contains("<b>"));
        }
        EventSection five = repository.sectionMap.get("dpt_ipv_hib");
        assertEquals(5, five.items.size());
        assertEquals("ジフテリア", five.items.get(0).key);
    }
}
