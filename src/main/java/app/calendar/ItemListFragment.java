/*
 * Shows the list of items produced by a CalendarLoader in a VaccineListAdapter and keeps the
 * list's scroll place across recreation. onCreateView builds the list with an empty adapter and
 * reads any saved place, and onActivityCreated starts loader 0. loadContent restarts that loader
 * to reload, and onLoadFinished swaps in the loaded list, scrolls back and hides the progress bar.
 * scrollPosition and scrollOffset carry the place: onSaveInstanceState writes them under the keys
 * listPosition and listOffset, and onCreateView reads them back.
 */
package app.calendar;

import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.quadevik.android.vcscheduler.R;
import loader.CalendarLoader;

/* Fragment displaying the list of all vaccines. */
public class ItemListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {
    /* The listener for dealing with when a vaccine item is clicked on. */
    public final ListItemClickListener clickListener = new ListItemClickListener(this, 1);

    /* The saved scroll position of the vaccine list. */
    public int scrollPosition;
    /**
     * Pixel top of the first visible row, usually zero or negative; together with scrollPosition
     * it feeds setSelectionFromTop.
     */
    public int scrollOffset;

    /** {@inheritDoc} */
    @Override
    public final void configureActionBar() {
        super.configureActionBar();

        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar == null) {
            return;
        }

        View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_title, null);
        ((TextView) titleView.findViewById(R.id.actionbar_title_text)).setText("全ワクチンリスト");
        actionBar.setCustomView(titleView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** {@inheritDoc} */
    @Override
    public final void loadContent() {
        Bundle args = new Bundle();
        // restartLoader drops any existing loader with id 0 and starts a new one, so this forces a
        // fresh load. initLoader, by contrast, reuses a loader that survived recreation and
        // delivers its last data again.
        getLoaderManager().restartLoader(0, args, this);
    }

    /** {@inheritDoc} */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = new Bundle();
        getLoaderManager().initLoader(0, args, this);
    }

    /** {@inheritDoc} */
    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        return new CalendarLoader(getActivity().getApplicationContext());
    }

    /** {@inheritDoc} */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A first creation starts at the top; a restored one takes the values saved by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            scrollPosition = 0;
            scrollOffset = 0;
        } else {
            scrollPosition = savedInstanceState.getInt("listPosition", 0);
            scrollOffset = savedInstanceState.getInt("listOffset", 0);
        }

        View view = inflater.inflate(R.layout.item_list, container, false);

        ListView listView = (ListView) view.findViewById(R.id.list_items);
        listView.setSelected(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setOnItemClickListener(clickListener);

        View footer = new View(getActivity());
        int footerHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.footer_height);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight));

        // Adding the footer before setAdapter lets the ListView wrap the adapter with its footer
        // support. Disabling footer dividers keeps a divider from being drawn above the blank
        // spacer.
        listView.addFooterView(footer);
        listView.setFooterDividersEnabled(false);

        Context context = getActivity();
        // The list starts empty and is filled in onLoadFinished; the inflater and row layout are
        // assigned directly to the adapter's fields.
        VaccineListAdapter adapter = new VaccineListAdapter(context, R.layout.item_list_row, new ArrayList());
        adapter.m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter.m_resId = R.layout.item_list_row;
        listView.setAdapter(adapter);

        return view;
    }

    /** {@inheritDoc} */
    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        List items = (List) data;

        ListView listView = (ListView) getView().findViewById(R.id.list_items);

        // This cast depends on the footer added in onCreateView. Without a header or footer,
        // getAdapter returns VaccineListAdapter itself.
        VaccineListAdapter adapter = (VaccineListAdapter) (((WrapperListAdapter) listView.getAdapter()).getWrappedAdapter());
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
        // Applies the saved scroll place after the new items are in. For example, position 5 with
        // offset -20 puts row 5 at the top with 20 pixels scrolled above the edge.
        listView.setSelectionFromTop(scrollPosition, scrollOffset);

        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /** {@inheritDoc} */
    @Override
    public final void onLoaderReset(Loader loader) {
    }

    /** {@inheritDoc} */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        ListView listView = (ListView) getView().findViewById(R.id.list_items);

        scrollPosition = listView.getFirstVisiblePosition();
        // The first child's top gives the pixel offset; with no child on screen the offset is 0.
        scrollOffset = listView.getChildAt(0) != null ? listView.getChildAt(0).getTop() : 0;

        outState.putInt("listPosition", scrollPosition);
        outState.putInt("listOffset", scrollOffset);
    }
}
