/*
 * Builds each page for CalendarFragment's ViewSwitcher. A page is a full-size list_view layout
 * whose list has a spacer footer one small item high, an empty ItemListAdapter and the fragment's
 * currentMonth as its tag. The fragment is held weakly and must be set before setFactory; if it
 * has been collected, makeView returns null.
 */
package app.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.quadevik.android.vcscheduler.R;

public final class ListViewFactory implements ViewSwitcher.ViewFactory {
    public WeakReference<CalendarFragment> fragmentRef;

    public ListViewFactory() {
    }

    @Override
    public View makeView() {
        CalendarFragment fragment = this.fragmentRef.get();
        if (fragment == null) {
            return null;
        }
        View monthView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.list_view, null);
        monthView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ListView listView = monthView.findViewById(R.id.list);
        View spacer = new View(fragment.getActivity());
        spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, fragment.getActivity().getResources().getDimensionPixelSize(R.dimen.calendar_days_item_height_small)));
        // Adding a footer makes the ListView wrap the adapter, and CalendarFragment relies on this
        // when it casts to WrapperListAdapter.
        listView.addFooterView(spacer);
        listView.setFooterDividersEnabled(false);
        ItemListAdapter adapter = new ItemListAdapter(fragment.getActivity(), R.layout.list_item_calendar_days, new ArrayList());
        adapter.inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView.setAdapter(adapter);
        listView.setTag(fragment.currentMonth);
        return monthView;
    }
}
