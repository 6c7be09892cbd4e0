/*
 * Handles list row clicks, with kind choosing both what the owner object is cast to and how the
 * clicked row is read. Kind 0 reopens MainActivity from the notification dialog, carrying the
 * row's child profile, and then closes the dialog. Every other kind starts VaccineActivity for a
 * result with REQUEST_VACCINE, passing a RuleSet under "arg_vaccine_object". Kinds 1 and 3 take
 * that RuleSet straight from the row, while kind 2 and the default branch take an EventEntry row
 * and look the RuleSet up through ScheduleManager. The owner passed in must match its kind, or the
 * cast throws ClassCastException on the first click.
 */
package app.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.schedule.model.EventEntry;
import app.schedule.model.RuleSet;
import app.schedule.model.ScheduleManager;
import jp.quadevik.android.vcscheduler.ui.MainActivity;
import jp.quadevik.android.vcscheduler.ui.NotifyDialogActivity;
import jp.quadevik.android.vcscheduler.ui.VaccineActivity;
import vaccine.schedule.notify.ChildEntity;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Selects the branch in onItemClick: 0, 1, 2 and 3 have their own cases, and any other value
     * falls to the EventEntry branch for ReservationListFragment.
     */
    public final int kind;
    /**
     * Cast per kind: NotifyDialogActivity for 0, ItemListFragment for 1, SortableListFragment for
     * 2, CalendarFragment for 3 and ReservationListFragment otherwise.
     */
    public final Object owner;

    public ListItemClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        switch (kind) {
            case 0: {
                NotifyDialogActivity activity = (NotifyDialogActivity) owner;
                Intent intent = new Intent(activity, MainActivity.class);
                ChildEntity item = (ChildEntity) parent.getItemAtPosition(position);
                // A null row still starts MainActivity, only without the KEY_CHILD_ENTITY extra.
                if (item != null) {
                    intent.putExtra("KEY_CHILD_ENTITY", item.profile);
                }
                activity.startActivity(intent);
                // The dialog activity is finished right after starting MainActivity, so it does
                // not stay open behind it.
                activity.finish();
                break;
            }
            //接種スケジュールを表示します。
            case 1: {
                final RuleSet schedule = (RuleSet) parent.getItemAtPosition(position);
                if (schedule != null) {
                    ItemListFragment fragment = (ItemListFragment) owner;
                    Intent intent = new Intent(fragment.getActivity(), VaccineActivity.class);
                    intent.putExtra("arg_vaccine_object", schedule);
                    // Started through the fragment, so the fragment's onActivityResult receives
                    // the REQUEST_VACCINE result.
                    fragment.startActivityForResult(intent, BaseFragment.REQUEST_VACCINE);
                }
                break;
            }
            case 2: {
                EventEntry event = (EventEntry) parent.getItemAtPosition(position);
                if (event != null) {
                    // Event rows open the schedule found through the event's config vaccineGroupId,
                    // not the event itself.
                    RuleSet schedule = ScheduleManager.findSchedule(event.config.vaccineGroupId);
                    SortableListFragment fragment = (SortableListFragment) owner;
                    Intent intent = new Intent(fragment.getActivity(), VaccineActivity.class);
                    intent.putExtra("arg_vaccine_object", schedule);
                    fragment.startActivityForResult(intent, BaseFragment.REQUEST_VACCINE);
                }
                break;
            }
            case 3: {
                CalendarFragment fragment = (CalendarFragment) owner;
                // Clicks that arrive while the calendar is animating are dropped, and no activity
                // starts.
                if (fragment.animating) {
                    break;
                }
                RuleSet plan = (RuleSet) parent.getItemAtPosition(position);
                if (plan != null) {
                    Intent intent = new Intent(fragment.getActivity(), VaccineActivity.class);
                    intent.putExtra("arg_vaccine_object", plan);
                    fragment.startActivityForResult(intent, BaseFragment.REQUEST_VACCINE);
                }
                break;
            }
            // Same lookup as kind 2, but the owner is a ReservationListFragment.
            default: {
                EventEntry event = (EventEntry) parent.getItemAtPosition(position);
                if (event != null) {
                    RuleSet schedule = ScheduleManager.findSchedule(event.config.vaccineGroupId);
                    ReservationListFragment fragment = (ReservationListFragment) owner;
                    Intent intent = new Intent(fragment.getActivity(), VaccineActivity.class);
                    intent.putExtra("arg_vaccine_object", schedule);
                    fragment.startActivityForResult(intent, BaseFragment.REQUEST_VACCINE);
                }
                break;
            }
        }
    }

}
