/*
 * Background loader that walks every schedule from ScheduleManager and keeps the doses whose kind
 * equals type, in schedule order and then rule order. Set type before the loader starts; each
 * start forces a fresh load.
 */
package loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.schedule.model.DateRule;
import app.schedule.model.EventEntry;
import app.schedule.model.RuleSet;
import app.schedule.model.ScheduleManager;

/**
 * Loads the selected child's doses whose record kind equals type (1 reserved, 3 vaccinated), each
 * as an EventEntry of copies of its vaccine and dose.
 */
public final class ReservationLoader extends AsyncTaskLoader<List> {

    public int type;

    public ReservationLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List loadInBackground() {
        ArrayList<EventEntry> entries = new ArrayList<>();
        for (RuleSet schedule : (List<RuleSet>) ScheduleManager.getSchedules(false)) {
            for (DateRule rule : schedule.rules) {
                if (rule.kind == type) {
                    EventEntry entry = new EventEntry();
                    // The entry gets clones of the vaccine's config and the dose rule, not the
                    // schedule's own objects.
                    entry.config = schedule.config.clone();
                    entry.rule = rule.clone();
                    entries.add(entry);
                }
            }
        }
        return entries;
    }
}
