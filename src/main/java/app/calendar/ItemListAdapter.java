/*
 * Fills each row of a list of RuleSet items with four things: a primary status icon from the rule
 * dates that fall in the month held in calendar, a highlight icon from the set's classification,
 * the set's name, and up to eight per-rule status icons. Rows are recycled through an
 * ItemListViewHolder stored as the view tag, so each branch below sets its icon again instead of
 * relying on a fresh layout. The inflater and calendar fields are assigned from outside after
 * construction.
 */
package app.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.schedule.model.DateRule;
import app.schedule.model.RuleSet;
import app.schedule.model.ScheduleManager;
import jp.quadevik.android.vcscheduler.R;
import vaccine.schedule.notify.DateFormats;

public final class ItemListAdapter extends ArrayAdapter {
    /**
     * Stays null after construction, so it must be assigned before the first getView call that
     * gets no recycled view.
     */
    public LayoutInflater inflater;
    /**
     * Month against which dates are matched; when null, no rule gets a month state and the primary
     * icon is cleared.
     */
    public Calendar calendar;

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ItemListViewHolder holder;
        // A new row looks up its views once and keeps them in the holder; a recycled row reads
        // them back from its tag.
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.schedule_item_list_row, null);
            holder = new ItemListViewHolder();
            holder.iconViews = new ArrayList<>();
            holder.primaryIcon = (ImageView)view.findViewById(R.id.icon_primary);
            holder.secondaryIcon = (ImageView) view.findViewById(R.id.icon_secondary);
            holder.label = (TextView)view.findViewById(R.id.item_list_row_label);

            holder.iconViews.add((ImageView)view.findViewById(R.id.icon_secondary1));
            holder.iconViews.add((ImageView)view.findViewById(R.id.icon_secondary2));
            holder.iconViews.add((ImageView)view.findViewById(R.id.icon_secondary3));
            holder.iconViews.add((ImageView)view.findViewById(R.id.icon_secondary4));
            holder.iconViews.add((ImageView)view.findViewById(R.id.icon_secondary5));
            holder.iconViews.add((ImageView)view.findViewById(R.id.icon_secondary6));
            holder.iconViews.add((ImageView)view.findViewById(R.id.icon_secondary7));
            holder.iconViews.add((ImageView)view.findViewById(R.id.icon_secondary8));

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemListViewHolder)view.getTag();
        }

        RuleSet ruleSet = (RuleSet)getItem(position);
        List<DateRule> rules = ruleSet.rules;
        // Calculate monthly status for primary icons.
        // States: 1 none, 2 reserved, 4 recorded, 6 planned; a reserved rule ends the scan.
        int mainState = 1;
        int rulesLen = rules.size();
        // Example: rules resolving to planned, recorded, then reserved give 6, then 4, then 2, and
        // the scan stops there. Recorded followed by planned stays 4, because planned only
        // replaces the none state.
        for (int rulePos = 0; rulePos < rulesLen; rulePos++) {
            DateRule rule = rules.get(rulePos);
            Calendar cal = this.calendar;
            int ruleState = 1;
            // Only rules of type 1 are checked. A fixedDate in the month gives reserved for kind 1
            // or recorded for kind 3; any other kind, or no match, falls through to the
            // resolvedDate test for planned.
            if (cal != null && rule.type == 1) {
                if (!TextUtils.isEmpty(rule.fixedDate) && DateFormats.isSameMonth(DateFormats.parseDate(rule.fixedDate, DateFormats.slashDateFormat), cal)) {
                    if (rule.kind == 1) {
                        ruleState = 2;
                    } else if (rule.kind == 3) {
                        ruleState = 4;
                    }
                }
                if (ruleState == 1 && rule.resolvedDate != null && DateFormats.isSameMonth(rule.resolvedDate, cal)) {
                    ruleState = 6;
                }
            }
            if (ruleState == 2) {
                mainState = 2;
                break;
            } else if (ruleState == 4) {
                mainState = 4;
            } else if (ruleState == 6 && mainState == 1) {
                mainState = 6;
            }
        }
        if (mainState == 4) {
            holder.primaryIcon.setImageResource(R.drawable.ic_status_recorded);
        } else if (mainState == 2) {
            holder.primaryIcon.setImageResource(R.drawable.ic_status_reserved);
        } else if (mainState == 6) {
            holder.primaryIcon.setImageResource(R.drawable.ic_status_planned);
        } else {
            // Clearing is needed because a recycled row may still show the icon of the item it
            // held before.
            holder.primaryIcon.setImageDrawable(null);
        }
        if (ruleSet.config.classification == 1) {
            holder.secondaryIcon.setImageResource(R.drawable.ic_highlight_regular);
        } else if (ScheduleManager.isClosedStatus(ruleSet.config.classification)) {
            holder.secondaryIcon.setImageResource(android.R.color.transparent);
        } else if (ruleSet.config.classification == 3) {
            holder.secondaryIcon.setImageResource(R.drawable.ic_highlight_exception);
        } else {
            holder.secondaryIcon.setImageResource(R.drawable.ic_highlight_desired);
        }
        holder.label.setText(ruleSet.config.name);
        // Only the first eight rules get an icon. Unused slots collapse when the set has four or
        // fewer rules and otherwise stay invisible but keep their space. For example, 3 rules hide
        // slots 3 to 7 with GONE, while 6 rules leave slots 6 and 7 INVISIBLE.
        for (int slot = 0; slot < 8; slot++) {
            ImageView secondary = holder.iconViews.get(slot);
            if (slot < ruleSet.rules.size()) {
                secondary.setVisibility(View.VISIBLE);
                // Update secondary status icons.
                int ruleState = ruleSet.rules.get(slot).getStatus();
                if (ruleState == 1) {
                    secondary.setImageResource(R.drawable.ic_dose_todo);
                } else if (ruleState == 2) {
                    secondary.setImageResource(R.drawable.ic_dose_reserved);
                } else if (ruleState == 3) {
                    secondary.setImageResource(R.drawable.ic_dose_overdue);
                } else if (ruleState == 4) {
                    secondary.setImageResource(R.drawable.ic_dose_done);
                } else if (ruleState == 5) {
                    secondary.setImageResource(R.drawable.ic_dose_excluded);
                }
            } else if (ruleSet.rules.size() <= 4) {
                secondary.setVisibility(View.GONE);
            } else {
                secondary.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    public ItemListAdapter(Context context, int resource, List items) {
        super(context, resource, items);
    }
}
