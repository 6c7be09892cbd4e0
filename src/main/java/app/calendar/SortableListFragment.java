/*
 * Shows the items from a ReservationLoader of type 3 in a ScheduleAdapter, with a radio group that
 * picks the sort order. onCreateView builds the list and attaches a SortChangeListener in mode 0;
 * onActivityCreated starts loader 0, and loadContent restarts it for a fresh load. onLoadFinished
 * sorts the loaded list by the checked button, replaces the adapter's contents, restores the
 * scroll place and hides the progress bar. scrollPosition and scrollOffset carry that place, saved
 * under listPosition and listOffset and read back in onCreateView.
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
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.quadevik.android.vcscheduler.R;
import loader.ReservationLoader;

public class SortableListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {
    /**
     * Same listener class as ItemListFragment, constructed with 2 instead of 1.
     */
    public final ListItemClickListener clickListener = new ListItemClickListener(this, 2);
    public int scrollOffset;
    public int scrollPosition;

    @Override
    public final void configureActionBar() {
        ActionBar action = null;
        super.configureActionBar();

        action = super.getActivity().getActionBar();
        if (action == null) {
            return;
        }

        View titleView = LayoutInflater.from(super.getActivity()).inflate(R.layout.actionbar_title, null);
        ((TextView)titleView.findViewById(R.id.actionbar_title_text)).setText("接種済ワクチンリスト");
        // The same title layout ItemListFragment uses.
        action.setCustomView(titleView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public final void loadContent() {
        Bundle bundle = new Bundle();
        super.getLoaderManager().restartLoader(0, bundle, this);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = new Bundle();
        super.getLoaderManager().initLoader(0, bundle, this);
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        ReservationLoader loader = new ReservationLoader(
                super.getActivity().getApplicationContext());
        // type is set on the loader after construction, before the LoaderManager starts it.
        loader.type = 3;
        return loader;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = null;
        ListView listView = null;
        View footerView = null;
        int footerHeight;

        super.onCreateView(inflater, container, savedInstanceState);

        // No saved state means the list opens at the top; otherwise the place written by
        // onSaveInstanceState is used.
        if (savedInstanceState == null) {
            this.scrollPosition = 0;
            this.scrollOffset = 0;
        } else {
            this.scrollPosition = savedInstanceState.getInt("listPosition", 0);
            this.scrollOffset = savedInstanceState.getInt("listOffset", 0);
        }

        inflatedView = inflater.inflate(R.layout.sortable_item_list, container, false);
        listView = (ListView)inflatedView.findViewById(R.id.list_items);
        listView.setSelected(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setOnItemClickListener(this.clickListener);

        footerView = new View(super.getActivity());
        footerHeight = super.getActivity()
            .getResources()
            .getDimensionPixelSize(R.dimen.footer_height);

        footerView.setLayoutParams(
            new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight));

        // The blank footer adds footer_height pixels after the last row and is added before
        // setAdapter, so the ListView wraps the ScheduleAdapter. Both onLoadFinished and
        // SortChangeListener unwrap it through WrapperListAdapter, and their casts depend on that
        // wrapping.
        listView.addFooterView(footerView);
        listView.setFooterDividersEnabled(false);
        // The adapter starts empty. The radio group below gets a SortChangeListener in mode 0,
        // which tests the sort_by_date button and uses comparators 7 and 8, as onLoadFinished
        // does.
        listView.setAdapter(
            new ScheduleAdapter(super.getActivity(), new ArrayList()));

        ((RadioGroup)inflatedView.findViewById(R.id.sort_group))
            .setOnCheckedChangeListener(
                new SortChangeListener(this, listView, 0));

        return inflatedView;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        List items = (List)data;
        // Sorting before the items reach the adapter keeps a reload in the order the radio group
        // shows; Collections.sort reorders the loader's list in place.
        if (((RadioButton)super.getView().findViewById(R.id.radio_sort_by_date)).isChecked()) {
            Collections.sort(items, new app.sort.ItemComparator(7));
        } else {
            Collections.sort(items, new app.sort.ItemComparator(8));
        }

        ListView listView = (ListView)super.getView().findViewById(R.id.list_items);
        ScheduleAdapter adapter = (ScheduleAdapter)
            ((WrapperListAdapter)listView.getAdapter())
                .getWrappedAdapter();

        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
        // Scrolls back to the saved row and pixel offset once the new rows are in the adapter.
        listView.setSelectionFromTop(this.scrollPosition, this.scrollOffset);
        ((ProgressBar)super.getView().findViewById(R.id.progress_bar)).setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        ListView listView = null;
        super.onSaveInstanceState(outState);
        // Without a view (its view destroyed on the back stack) the last kept position is saved.
        if (super.getView() != null) {
            listView = (ListView)super.getView().findViewById(R.id.list_items);
            this.scrollPosition = listView.getFirstVisiblePosition();
            // The offset is the pixel top of the first visible child, or 0 when no child is laid
            // out.
            this.scrollOffset = (listView.getChildAt(0) != null)
                ? listView.getChildAt(0).getTop()
                : 0;
        }
        outState.putInt("listPosition", this.scrollPosition);
        outState.putInt("listOffset", this.scrollOffset);
    }
}
