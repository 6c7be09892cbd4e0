/*
 * Shows one month of calendar days in a ViewSwitcher that holds two list pages, swapping pages
 * with slide animations as the month changes. currentMonth is the shared state. The action-bar
 * buttons, the date picker callback and the show and hide hooks lead to switchMonth. switchMonth
 * tags the hidden page's list with the target month, flips to that page and restarts the single
 * loader. onLoadFinished fills the visible page only when the loader's calendar is the same object
 * as that list's tag, and otherwise reloads for the tag. listPosition and listOffset carry the
 * scroll position across switches and saved state.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewSwitcher;
import android.widget.WrapperListAdapter;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import app.datepicker.DismissTouchListener;
import jp.quadevik.android.vcscheduler.R;
import loader.CalendarLoader;
import vaccine.schedule.notify.DateFormats;

public class CalendarFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {
    public static final int LOADER_ID = 0;
    /**
     * True while a slide runs: switchMonth sets it, AnimationEndListener clears it when the
     * out-animation ends, and a switch with no animation clears it at once.
     */
    public boolean animating = false;
    public AnimationEndListener animationEndListener;
    /**
     * Month of the visible page. The code here clones it before adding months and replaces it only
     * by assignment in switchMonth and onCreateView.
     */
    public Calendar currentMonth;
    /**
     * listOffset and listPosition hold the first visible row and its top in pixels, captured
     * before each switch and on save and restored by setSelectionFromTop when data arrives.
     */
    public int listOffset;
    public int listPosition;
    public Animation nextInAnimation;
    public Animation nextOutAnimation;
    public Animation prevInAnimation;
    public Animation prevOutAnimation;
    public final ListItemClickListener itemClickListener = new ListItemClickListener(this, 3);

    public CalendarFragment() { }

    @Override
    public void configureActionBar() {
        super.configureActionBar();
        ActionBar bar = getActivity().getActionBar();
        if (bar == null) {
            return;
        }
        // The custom bar has a month label button and previous, next and today buttons;
        // NavClickListener codes 0 to 3 map to date picker, previous month, next month and today,
        // and loadMonthData later rewrites the label.
        View actionView = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_calendar_days, null);
        Button navButton = actionView.findViewById(R.id.button_month_nav);
        navButton.setText(DateFormats.formatDateWith(this.currentMonth, DateFormats.slashYearMonthFormat));
        actionView.findViewById(R.id.button_month_nav).setOnClickListener(new NavClickListener(this, 0));
        actionView.findViewById(R.id.button_prev_month).setOnClickListener(new NavClickListener(this, 1));
        actionView.findViewById(R.id.button_next_month).setOnClickListener(new NavClickListener(this, 2));
        actionView.findViewById(R.id.button_today).setOnClickListener(new NavClickListener(this, 3));
        bar.setCustomView(actionView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void onFragmentShown() {
        // Works on a clone so currentMonth changes only through switchMonth's own assignment;
        // showing steps back one month with the previous slide (2), and hiding steps forward with
        // the next slide (1).
        Calendar calendar = (Calendar) this.currentMonth.clone();
        calendar.add(Calendar.MONTH, -1);
        switchMonth(calendar, 2);
    }

    @Override
    public void onFragmentHidden() {
        Calendar calendar = (Calendar) this.currentMonth.clone();
        calendar.add(Calendar.MONTH, 1);
        switchMonth(calendar, 1);
    }

    @Override
    public void loadContent() {
        loadMonthData(this.currentMonth);
    }

    public void selectDate(Calendar calendar) {
        // Only a different year or month causes a switch, and it uses action 0, so there is no
        // animation; a date inside the shown month does nothing.
        if (calendar.get(Calendar.YEAR) != currentMonth.get(Calendar.YEAR) || calendar.get(Calendar.MONTH) != currentMonth.get(Calendar.MONTH)) {
            switchMonth(calendar, 0);
        }
    }

    @Override
    public void onDateSelected(Calendar date, int dialogId) {
        // Only dialogId 1 reaches selectDate; other ids are ignored.
        switch (dialogId) {
            case 1:
                selectDate(date);
            default:
        }
    }

    /**
     * restartLoader with the single LOADER_ID replaces any earlier load, so results come for the
     * month most recently requested; the action-bar label is updated only if the custom view and
     * its button exist.
     */
    public void loadMonthData(Calendar calendar) {
        Bundle args = new Bundle();
        args.putSerializable("arg_calendar", calendar);
        getLoaderManager().restartLoader(LOADER_ID, args, this);
        View v = getActivity().getActionBar().getCustomView();
        if (v != null) {
            Button navButton = v.findViewById(R.id.button_month_nav);
            if (navButton != null) {
                navButton.setText(DateFormats.formatDateWith(calendar, DateFormats.slashYearMonthFormat));
            }
        }
    }

    // action: 1 slides to the next month, 2 to the previous one, anything else switches without animation
    public void switchMonth(Calendar targetMonth, int action) {
        // Set before the animation is chosen so the default branch can clear it; for actions 1 and
        // 2 it stays true until AnimationEndListener runs.
        this.animating = true;

        ViewSwitcher switcher = (ViewSwitcher) getActivity().findViewById(R.id.switcher);

        switch (action) {
            case 1:
                switcher.setInAnimation(this.nextInAnimation);
                switcher.setOutAnimation(this.nextOutAnimation);
                break;
            case 2:
                switcher.setInAnimation(this.prevInAnimation);
                switcher.setOutAnimation(this.prevOutAnimation);
                break;
            default:
                switcher.setInAnimation(null);
                switcher.setOutAnimation(null);
                this.animating = false;
                break;
        }

        // The scroll position of the page being left is saved so the new page opens at the same
        // row and offset; with no child view the offset falls back to 0.
        ListView currentList = switcher.getCurrentView().findViewById(R.id.list);
        this.listPosition = currentList.getFirstVisiblePosition();
        this.listOffset = currentList.getChildAt(0) != null ? currentList.getChildAt(0).getTop() : 0;

        // The next view is the hidden page that showNext brings in; it is tagged and emptied, and
        // its progress view is shown, before the switch, so the old month's rows are not shown
        // under the new month.
        View nextView = ((ViewSwitcher) getActivity().findViewById(R.id.switcher)).getNextView();
        ListView nextList = nextView.findViewById(R.id.list);
        // onLoadFinished compares this tag with the loader's calendar by reference, so the same
        // Calendar object goes into the tag, the load and currentMonth.
        nextList.setTag(targetMonth);
        ItemListAdapter nextAdapter = (ItemListAdapter) ((WrapperListAdapter) nextList.getAdapter()).getWrappedAdapter();
        nextAdapter.clear();
        nextAdapter.notifyDataSetChanged();
        // onLoadFinished hides it again.
        nextView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        switcher.showNext();
        // Loading after showNext means the tagged page is already the current view that
        // onLoadFinished inspects when results arrive.
        loadMonthData(targetMonth);
        this.currentMonth = targetMonth;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses a loader that already exists under LOADER_ID, and otherwise creates
        // one for currentMonth through onCreateLoader.
        Bundle args = new Bundle();
        args.putSerializable("arg_calendar", this.currentMonth);
        getLoaderManager().initLoader(LOADER_ID, args, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        CalendarLoader loader = new CalendarLoader(getActivity().getApplicationContext());
        // The calendar from args is kept on the loader so onLoadFinished can read it back and
        // match the result to a page.
        loader.calendar = (Calendar) args.getSerializable("arg_calendar");
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState == null) {
            // A fresh start uses DateFormats.createTruncatedCalendar(1) and the top of the list; a
            // restore reads back the keys that onSaveInstanceState writes.
            this.currentMonth = DateFormats.createTruncatedCalendar(1);
            this.listPosition = 0;
            this.listOffset = 0;
        } else {
            this.currentMonth = (Calendar) savedInstanceState.getSerializable("calendar");
            this.listPosition = savedInstanceState.getInt("listPosition", 0);
            this.listOffset = savedInstanceState.getInt("listOffset", 0);
        }
        View calendarLayout = inflater.inflate(R.layout.calendar_days, container, false);
        ViewSwitcher switcher = calendarLayout.findViewById(R.id.switcher);
        ListViewFactory factory = new ListViewFactory();
        // setFactory makes the ViewSwitcher build both pages at once, and each page is tagged with
        // the fragment's currentMonth, so currentMonth must be set before this point.
        factory.fragmentRef = new WeakReference<>(this);
        switcher.setFactory(factory);

        ListView firstList = switcher.getCurrentView().findViewById(R.id.list);
        ListView secondList = switcher.getNextView().findViewById(R.id.list);

        // Both pages get the same setup because either one can be the visible page after a switch.
        firstList.setSelected(false);
        firstList.setChoiceMode(ListView.CHOICE_MODE_NONE);
        firstList.setOnTouchListener(new DismissTouchListener(this, 1));
        firstList.setOnItemClickListener(this.itemClickListener);

        secondList.setSelected(false);
        secondList.setChoiceMode(ListView.CHOICE_MODE_NONE);
        secondList.setOnTouchListener(new DismissTouchListener(this, 1));
        secondList.setOnItemClickListener(this.itemClickListener);

        // The previous month slides in from the left and the old page out to the right, and the
        // next month the opposite way; all four animations last 300 ms and decelerate with factor
        // 0.9.
        this.prevInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
        this.nextInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
        this.nextOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
        this.prevOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);

        this.prevInAnimation.setDuration(300);
        this.nextInAnimation.setDuration(300);
        this.nextOutAnimation.setDuration(300);
        this.prevOutAnimation.setDuration(300);

        DecelerateInterpolator interpolator = new DecelerateInterpolator(0.9f);
        this.prevInAnimation.setInterpolator(interpolator);
        this.nextInAnimation.setInterpolator(interpolator);
        this.nextOutAnimation.setInterpolator(interpolator);
        this.prevOutAnimation.setInterpolator(interpolator);

        if (this.animationEndListener == null) {
            this.animationEndListener = new AnimationEndListener(this);
        }
        // Only the out-animations carry the end listener, so animating clears when the departing
        // page finishes; the null check above keeps one listener when the view is rebuilt.
        this.nextOutAnimation.setAnimationListener(this.animationEndListener);
        this.prevOutAnimation.setAnimationListener(this.animationEndListener);
        return calendarLayout;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        List days = (List) data;

        View currentView = ((ViewSwitcher) getActivity().findViewById(R.id.switcher)).getCurrentView();
        ListView currentList = currentView.findViewById(R.id.list);
        Calendar calendar = ((CalendarLoader) loader).calendar;
        Calendar tag = (Calendar) currentList.getTag();
        // If both are null nothing happens. If the loader's calendar is the same object as the
        // visible list's tag, the rows are replaced and the scroll position restored. Otherwise
        // the result belongs to another month and a new load starts for the tag.
        if (calendar == null && tag == null) {
            return;
        }
        if (calendar == tag) {
            // The footer that ListViewFactory adds makes the ListView wrap its adapter, so
            // getWrappedAdapter is needed to reach the ItemListAdapter.
            ItemListAdapter adapter = (ItemListAdapter) ((WrapperListAdapter) currentList.getAdapter()).getWrappedAdapter();
            adapter.clear();
            adapter.calendar = calendar;
            adapter.addAll(days);
            adapter.notifyDataSetChanged();
            currentList.setSelectionFromTop(this.listPosition, this.listOffset);
            // INVISIBLE hides the spinner that switchMonth showed and keeps its layout space.
            currentView.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
        } else {
            loadMonthData(tag);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("calendar", this.currentMonth);
        // The scroll position is read again from the visible page at save time, because the user
        // may have scrolled since the last switch.
        ViewSwitcher switcher = (ViewSwitcher) getActivity().findViewById(R.id.switcher);
        View currentView = switcher.getCurrentView();
        ListView currentList = currentView.findViewById(R.id.list);
        this.listPosition = currentList.getFirstVisiblePosition();
        this.listOffset = currentList.getChildAt(0) != null ? currentList.getChildAt(0).getTop() : 0;
        outState.putInt("listPosition", this.listPosition);
        outState.putInt("listOffset", this.listOffset);
    }
}
