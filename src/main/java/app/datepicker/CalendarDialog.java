/*
 * Shows a swipeable month calendar in a dialog and reports the day the user taps. onCreateDialog
 * reads the shown month, marked days and min/max dates from arguments or saved state, fills the
 * grid once, and wires the header, arrows and touch handling. Swipes and onDateSelected call
 * showMonth, which sets current, fills the ViewSwitcher's hidden page with fillDays and flips to
 * it. fillDays tags every cell with its date, and onTapUp reads that tag back to report the tapped
 * day to the callback. The fields current, marks, minDate and maxDate are shared by all of these
 * and survive recreation through onSaveInstanceState.
 */
package app.datepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import common.AssetDatabaseCopier;
import app.store.DatabaseHelper;
import jp.quadevik.android.vcscheduler.R;
import vaccine.schedule.notify.DateFormats;

import java.util.Calendar;

public class CalendarDialog extends GestureDialogFragment {

    /**
     * The four slide animations are loaded in onCreateDialog and must exist before showMonth is
     * called with direction 1 or 2.
     */
    public Animation prevInAnimation;
    public Animation prevOutAnimation;
    public Animation nextInAnimation;
    public Animation nextOutAnimation;

    /**
     * Today's date, built in onCreateDialog, so fillDays can draw today's cell bold and larger.
     */
    public Calendar today;

    /**
     * The month on screen, held as its first day; fillDays also uses it to tell in-month cells
     * from neighbouring-month cells.
     */
    public Calendar current;
    /**
     * Days that get the adjust_day mark; may be null, and null entries are skipped.
     */
    public Calendar[] marks;
    public Calendar minDate;
    public Calendar maxDate;

    /**
     * Passed to showMonth as a direction that matches neither 1 nor 2, so the switcher flips with
     * no animation.
     */
    public static final int DIRECTION_NONE = 0;

    public CalendarDialog() {
    }

    @Override
    public final void onSwipeForward() {
        // Works on a clone so current is only replaced inside showMonth, once the new page is
        // ready.
        Calendar calendar = (Calendar) current.clone();
        calendar.add(Calendar.MONTH, -1);
        // 2: slide to the previous month
        showMonth(calendar, 2);
    }

    @Override
    public final void onSwipeBackward() {
        Calendar calendar = (Calendar) current.clone();
        calendar.add(Calendar.MONTH, 1);
        // 1: slide to the next month
        showMonth(calendar, 1);
    }

    @Override
    public final boolean onTapUp(MotionEvent e) {
        // Touches can arrive when no dialog exists; with no views to hit-test, the tap is left
        // unhandled.
        if (getDialog() == null) {
            return false;
        }
        ViewSwitcher switcher = (ViewSwitcher) getDialog().findViewById(R.id.calendarSwitcher);
        View calendarLayout = switcher.getCurrentView().findViewById(R.id.calendar_layout);
        Rect layoutRect = new Rect();
        boolean visible = calendarLayout.getGlobalVisibleRect(layoutRect);
        if (!visible) {
            return false;
        }
        // The event's x/y are added to the layout's on-screen origin so they can be compared with
        // each cell's global rectangle; a tap at (10, 20) on a layout at (100, 300) is tested as
        // (110, 320).
        int x = layoutRect.left + (int)e.getX();
        int y = layoutRect.top + (int)e.getY();

        final int[] ROW_ID = {
                R.id.week_row0,
                R.id.week_row1,
                R.id.week_row2,
                R.id.week_row3,
                R.id.week_row4,
                R.id.week_row5,
        };
        final int[] GRID_ID = {
            R.id.day0,
            R.id.day1,
            R.id.day2,
            R.id.day3,
            R.id.day4,
            R.id.day5,
            R.id.day6,
        };

        // Checks all 6 x 7 cells in turn and stops at the first visible one that contains the
        // point.
        for (int i = 0; i < ROW_ID.length; i++) {
            View row = calendarLayout.findViewById(ROW_ID[i]);
            for (int j = 0; j < GRID_ID.length; j++) {
                View grid = row.findViewById(GRID_ID[j]);
                Rect gridRect = new Rect();
                visible = grid.getGlobalVisibleRect(gridRect);
                if (!visible) {
                    continue;
                }
                if (!gridRect.contains(x, y)) {
                    continue;
                }
                // The tag is the cloned date that fillDays stored on this cell.
                Calendar date = (Calendar)grid.getTag();
                DateFormats.formatDateWith(date, DateFormats.yearMonthDayFormat);

                DialogCallback callback = findCallback();
                if (callback != null) {
                    // A further clone goes to the callback so it can change the date without
                    // touching the cell's tag. The tap counts as handled even when no callback is
                    // found.
                    callback.onDateSelected((Calendar)date.clone(), requestCode);
                    dismiss();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Fills a 6-row, 7-column page for the month of start, beginning on the Sunday on or before
     * start; 42 cells span the month plus days from the months on either side.
     */
    public final void fillDays(View root, Calendar start) {
        final int[] ROW_ID = {
                R.id.week_row0,
                R.id.week_row1,
                R.id.week_row2,
                R.id.week_row3,
                R.id.week_row4,
                R.id.week_row5,
        };
        final int[] GRID_ID = {
                R.id.day0,
                R.id.day1,
                R.id.day2,
                R.id.day3,
                R.id.day4,
                R.id.day5,
                R.id.day6,
        };

        Calendar cellDate = (Calendar)start.clone();// 表示開始日=1日
        // 日付追加
        cellDate.add(Calendar.DAY_OF_MONTH, (cellDate.get(Calendar.DAY_OF_WEEK) - 1) * -1);

        Resources res = getResources();
        for (int i = 0; i < ROW_ID.length; i++) {
            View row = root.findViewById(ROW_ID[i]);
            for (int j = 0; j < GRID_ID.length; j++) {
                View grid = row.findViewById(GRID_ID[j]);
                TextView textView = (TextView)grid.findViewById(R.id.day);
                ImageView imageView = (ImageView) grid.findViewById(R.id.mark);

                textView.setText(String.valueOf(cellDate.get(Calendar.DAY_OF_MONTH)));
                float textSize = res.getDimension(R.dimen.day_base);

                // Each cell runs its own count query on the Holiday table for its year, month and
                // day.
                int holidayCount = 0;
                int year = cellDate.get(Calendar.YEAR);
                int month = cellDate.get(Calendar.MONTH);
                int day = cellDate.get(Calendar.DAY_OF_MONTH);


//Startup
                SQLiteOpenHelper helper;
                SQLiteDatabase database;
                Activity context;

      context = getActivity();

      // The shared helper is made on first use; the holiday database is copied from assets only
      // when it is not on the device yet.
      if(DatabaseHelper.userHelper == null)
      {
         DatabaseHelper.userHelper = new DatabaseHelper(context,"holiday_master.db",null,1,0);

         if(!AssetDatabaseCopier.databaseExists(context,"holiday_master.db"))
         {
            AssetDatabaseCopier.copy(context,"holiday_master.db");
         }
      }
      helper = DatabaseHelper.userHelper;
      // Calendar.MONTH starts at 0, so March (2) is queried as month 3.
      int queryMonth = month + 1;

//DB pull
      database = helper.getReadableDatabase();

      try
      {
         Cursor cursor =
               database.rawQuery(
                     " SELECT " +
                           " COUNT(*) " +
                           " FROM" +
                           " Holiday " +
                           " WHERE" +
                           " year = " + year + " " +
                           " AND" +
                           " month = " + queryMonth + " " +
                           " AND" +
                           " day = " + day + " " +
                           " LIMIT 1 " + " "
                     ,null);
         // When the cursor is null or empty, or the query throws, the count stays 0 and the day is
         // drawn as a normal weekday.
         if(cursor != null && cursor.moveToFirst())
         {
            holidayCount = cursor.getInt(0);
         }
         else
         {
            holidayCount = 0;
         }
         cursor.close();
      }
      catch(Exception e)
      {
         holidayCount = 0;
      }

      int dayOfWeek = cellDate.get(Calendar.DAY_OF_WEEK);

      // Holidays take the Sunday colours, whatever their weekday.
      if(holidayCount != 0)
      {
         dayOfWeek = Calendar.SUNDAY;
      }


                switch (dayOfWeek) {
                    case Calendar.SUNDAY:
                        // Days before minDate or after maxDate get the faded variant of their
                        // colour.
                        if (cellDate.before(minDate) || cellDate.after(maxDate)) {
                            textView.setTextColor(res.getColor(R.color.calendar_sun_disabled));
                        } else {
                            textView.setTextColor(res.getColor(R.color.calendar_sun));
                        }
                        break;
                    case Calendar.SATURDAY:
                        if (cellDate.before(minDate) || cellDate.after(maxDate)) {
                            textView.setTextColor(res.getColor(R.color.calendar_sat_disabled));
                        } else {
                            textView.setTextColor(res.getColor(R.color.calendar_sat));
                        }
                        break;
                    default:
                        if (cellDate.before(minDate) || cellDate.after(maxDate)) {
                            textView.setTextColor(res.getColor(R.color.calendar_day_disabled));
                        } else {
                            textView.setTextColor(res.getColor(R.color.calendar_day));
                        }
                        break;
                }
                // Cells from the months before and after current get a grey background.
                if(cellDate.get(Calendar.YEAR)  == current.get(Calendar.YEAR) &&
                   cellDate.get(Calendar.MONTH) == current.get(Calendar.MONTH)) {
                    grid.setBackgroundColor(res.getColor(R.color.calendar_cell));
                } else {
                    grid.setBackgroundColor(res.getColor(R.color.grey));
                }

                // Clears any mark left on this reused cell from the month shown before.
                imageView.setImageBitmap(null);
                if(marks != null) {
                    for (int k = 0; k < marks.length; k++) {
                        Calendar mark = marks[k];
                        if (mark == null) {
                            continue;
                        }
                        if (DateFormats.isSameDay(cellDate, mark)) {
                            imageView.setImageResource(R.drawable.adjust_day);
                            break;
                        }
                    }
                }

                // Style and size are set on every cell because the views are reused and the bold,
                // larger today style must not carry over to other days.
                int typeface = Typeface.NORMAL;
                if (DateFormats.isSameDay(cellDate, this.today)) {
                    textSize = res.getDimension(R.dimen.day_today);
                    typeface = Typeface.BOLD;
                }
                
                textView.setTypeface(null, typeface);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                // A clone is stored because cellDate keeps moving forward for the next cell.
                grid.setTag(cellDate.clone());

                cellDate.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    /**
     * which is 2 for the previous month, 1 for the next, and anything else for a flip with no
     * animation.
     */
    public final void showMonth(Calendar calendar, int which) {
        ViewSwitcher switcher = (ViewSwitcher) getDialog().findViewById(R.id.calendarSwitcher);

        // 2: previous month, 1: next month, otherwise no animation
        switch(which) {
            case 2:
                switcher.setInAnimation(prevInAnimation);
                switcher.setOutAnimation(prevOutAnimation);
                break;
            case 1:
                switcher.setInAnimation(nextInAnimation);
                switcher.setOutAnimation(nextOutAnimation);
                break;
            default:
                switcher.setInAnimation(null);
                switcher.setOutAnimation(null);
                break;
        }
        // current is set before fillDays because fillDays compares each cell with current to
        // colour in-month cells.
        current = calendar;
        // The hidden page of the switcher is filled first and then shown, so the visible page
        // never changes mid-draw.
        View root = switcher.getNextView();
        fillDays(root, calendar);
        switcher.showNext();

        View header = getDialog().findViewById(R.id.month_year);
        String title = DateFormats.formatDateWith(calendar, DateFormats.yearMonthFormat);
        TextView headerTextView = (TextView)header.findViewById(R.id.month_year);
        headerTextView.setText(title);
    }

    /**
     * Only id 1 is handled here; picking a date in the month already shown changes nothing, and
     * any other month is shown at once with no slide.
     */
    @Override
    public final void onDateSelected(Calendar calendar, int id) {
        if (id != 1) {
            return;
        }
        if (calendar.get(Calendar.YEAR) == current.get(Calendar.YEAR) &&
                calendar.get(Calendar.MONTH) == current.get(Calendar.MONTH)) {
            return;
        }
        showMonth(calendar, DIRECTION_NONE);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Bundle args;
        // Saved state takes priority over the original arguments, so the month the user moved to
        // is restored rather than the starting one.
        if (savedInstanceState != null) {
            args = savedInstanceState;
            current = (Calendar)args.getSerializable("calendar");
            marks = (Calendar[])args.getSerializable("calendar_marks");
            minDate = (Calendar)args.getSerializable("calendar_min");
            maxDate = (Calendar)args.getSerializable("calendar_max");
        } else {
            args = getArguments();
            current = (Calendar)args.getSerializable("calendar");
            // Only the arguments path moves to day 1; fillDays backs up to the Sunday from this
            // day, so the first row must start at the first of the month.
            current.set(Calendar.DAY_OF_MONTH, 1);
            marks = (Calendar[])args.getSerializable("calendar_marks");
            minDate = (Calendar)args.getSerializable("calendar_min");
            maxDate = (Calendar)args.getSerializable("calendar_max");
        }
        // The argument 2 is passed unchanged to createTruncatedCalendar.
        today = DateFormats.createTruncatedCalendar(2);

        // Both "previous" animations slide to the right and both "next" ones slide to the left,
        // and all four run for 300 ms with the same decelerate curve.
        prevInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
        nextInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
        nextOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
        prevOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
        prevInAnimation.setDuration(300L);
        nextInAnimation.setDuration(300L);
        nextOutAnimation.setDuration(300L);
        prevOutAnimation.setDuration(300L);
        DecelerateInterpolator interpolator = new DecelerateInterpolator(0.9f);
        prevInAnimation.setInterpolator(interpolator);
        nextInAnimation.setInterpolator(interpolator);
        nextOutAnimation.setInterpolator(interpolator);
        prevOutAnimation.setInterpolator(interpolator);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.fragment_calendar_view, null);
        // The header, right arrow and left arrow get one listener class with kinds 0, 1 and 2.
        view.findViewById(R.id.month_year).setOnClickListener(new DatePickerClickListener(this,0));
        view.findViewById(R.id.arrow_right).setOnClickListener(new DatePickerClickListener(this,1));
        view.findViewById(R.id.arrow_left).setOnClickListener(new DatePickerClickListener(this,2));
        ViewSwitcher switcher = (ViewSwitcher)view.findViewById(R.id.calendarSwitcher);
        switcher.setOnTouchListener(new DismissTouchListener(this,0));
        // The first fill goes into the page already visible, so the dialog opens with no
        // animation.
        View root = switcher.getCurrentView();
        fillDays(root, current);
        String title = DateFormats.formatDateWith(current, DateFormats.yearMonthFormat);
        TextView headerTextView = (TextView)view.findViewById(R.id.month_year);
        headerTextView.setText(title);
        // Cancel has no listener of its own; pressing it only closes the dialog.
        builder.setView(view)
                .setNegativeButton(android.R.string.cancel, null);
        return builder.create();

    }

    @Override
     public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreateDialog for the month, marks and date
        // limits to come back after recreation.
        outState.putSerializable("calendar", current);
        outState.putSerializable("calendar_marks", marks);
        outState.putSerializable("calendar_min", minDate);
        outState.putSerializable("calendar_max", maxDate);
    }

    public CalendarDialog(int unused) {
    }

}
