/*
 * Shows the items loaded by ReservationLoader with type 1 in one list, ordered by the option
 * checked in a radio group. loadContent and onActivityCreated start loader 0 with empty args.
 * onLoadFinished sorts the result, replaces the adapter contents, restores the scroll position and
 * hides the progress view. A SortChangeListener built with the list and code 1 handles later radio
 * changes, and listPosition and listOffset carry the scroll position across saved state.
 */
package app.calendar;

import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.quadevik.android.vcscheduler.R;
import loader.ReservationLoader;
import app.sort.ItemComparator;

public class ReservationListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {
    public int listPosition;
    public int listOffset;
    public final ListItemClickListener itemClickListener = new ListItemClickListener(this, 4);

    public ReservationListFragment() { }

    @Override
    public void configureActionBar() {
        super.configureActionBar();
        ActionBar bar = getActivity().getActionBar();
        if (bar == null) {
            return;
        }
        View actionView = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_reservation, null);
        ((TextView) actionView.findViewById(R.id.textView1)).setText("予定済ワクチンリスト");
        bar.setCustomView(actionView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void loadContent() {
        Bundle args = new Bundle();
        // restartLoader runs the load again even if loader 0 already holds data, whereas
        // initLoader in onActivityCreated can deliver an existing result.
        getLoaderManager().restartLoader(0, args, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = new Bundle();
        getLoaderManager().initLoader(0, args, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        ReservationLoader loader = new ReservationLoader(getActivity().getApplicationContext());
        // type 1 is the only setting the loader receives; id and args are not used.
        loader.type = 1;
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A fresh start opens at the top; a restore reads back the keys that onSaveInstanceState
        // writes.
        if (savedInstanceState == null) {
            this.listPosition = 0;
            this.listOffset = 0;
        } else {
            this.listPosition = savedInstanceState.getInt("listPosition", 0);
            this.listOffset = savedInstanceState.getInt("listOffset", 0);
        }

        View rootView = inflater.inflate(R.layout.reservation_weeks, container, false);
        ListView listView = rootView.findViewById(R.id.list);

        listView.setSelected(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setOnItemClickListener(itemClickListener);

        // The spacer footer, one small calendar item high, leaves blank space after the last row;
        // it also makes the list wrap its adapter, which onLoadFinished unwraps.
        View spacer = new View(getActivity());
        spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getActivity().getResources().getDimensionPixelSize(R.dimen.calendar_days_item_height_small)));
        listView.addFooterView(spacer);
        listView.setFooterDividersEnabled(false);

        listView.setAdapter(new ScheduleAdapter(getActivity(), new ArrayList()));
        ((RadioGroup) rootView.findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new SortChangeListener(this, listView, 1));

        return rootView;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loaded list is sorted in place before it is copied into the adapter: ItemComparator
        // code 9 when the date option is checked, and code 10 otherwise.
        List events = (List) data;
        if (((RadioButton) getView().findViewById(R.id.radio_option_date)).isChecked()) {
            Collections.sort(events, new ItemComparator(9));
        } else {
            Collections.sort(events, new ItemComparator(10));
        }
        ListView listView = getView().findViewById(R.id.list);
        ScheduleAdapter adapter = (ScheduleAdapter) ((WrapperListAdapter) listView.getAdapter()).getWrappedAdapter();
        adapter.clear();
        adapter.addAll(events);
        adapter.notifyDataSetChanged();
        // Restores the position from creation or restore; onSaveInstanceState refreshes these
        // values from the live list.
        listView.setSelectionFromTop(this.listPosition, this.listOffset);
        // INVISIBLE hides the spinner and keeps its layout space.
        getView().findViewById(R.id.progress).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ListView listView = getView().findViewById(R.id.list);
        // The position is read from the live list at save time; the offset is 0 when the list
        // shows no rows.
        this.listPosition = listView.getFirstVisiblePosition();
        this.listOffset = listView.getChildAt(0) != null ? listView.getChildAt(0).getTop() : 0;
        outState.putInt("listPosition", this.listPosition);
        outState.putInt("listOffset", this.listOffset);
    }
}
