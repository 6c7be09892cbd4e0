/*
 * Re-sorts the ScheduleAdapter behind a ListView when the checked radio button changes. It picks
 * between two ItemComparator codes according to mode and whether the date button is the one
 * checked.
 */
package app.calendar;

import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.WrapperListAdapter;

import jp.quadevik.android.vcscheduler.R;

public final class SortChangeListener implements RadioGroup.OnCheckedChangeListener {
    /* Selects which pair of comparators is used. */
    public final int mode;
    public final ListView listView;

    public SortChangeListener(BaseFragment fragment, ListView listView, int mode) {
        this.mode = mode;
        this.listView = listView;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int id) {
        // Mode 0 uses comparators 7 and 8, the pair SortableListFragment.onLoadFinished also
        // applies, so a reload keeps this order. Any other mode uses 9 and 10 against
        // radio_option_date. ArrayAdapter.sort reorders the items in place.
        switch (this.mode) {
            case 0:
                ((ScheduleAdapter)((WrapperListAdapter)this.listView.getAdapter()).getWrappedAdapter())
                    .sort(id == R.id.radio_sort_by_date
                        ? new app.sort.ItemComparator(7)
                        : new app.sort.ItemComparator(8));
                break;
            default:
                ((ScheduleAdapter)((WrapperListAdapter)this.listView.getAdapter()).getWrappedAdapter())
                    .sort(id == R.id.radio_option_date
                        ? new app.sort.ItemComparator(9)
                        : new app.sort.ItemComparator(10));
        }
    }
}
