/*
 * Set calendar before the loader starts; every start forces a fresh load, so no earlier result is
 * reused.
 */
package loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.Calendar;
import java.util.List;

import app.schedule.model.ScheduleManager;

/**
 * Loads the vaccines (RuleSet) of the selected child: those with a dose in the month of calendar,
 * or all of them when calendar is null.
 */
public final class CalendarLoader extends AsyncTaskLoader<List> {

    /**
     * Read on the background thread in loadInBackground; null means no month filter.
     */
    public Calendar calendar;

    public CalendarLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List loadInBackground() {
        return ScheduleManager.getSchedulesForDate(calendar);
    }
}
