package app.calendar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import jp.quadevik.android.vcscheduler.R;
import app.schedule.model.EventEntry;
import app.schedule.model.ScheduleManager;

/**
 * Shows EventEntry rows: an icon chosen by classification, plus the event's title and subtitle.
 */
public final class ScheduleAdapter extends ArrayAdapter {
    public final LayoutInflater inflater;
    public final int layoutResId;

    public ScheduleAdapter(Activity activity, ArrayList items) {
        super(activity, R.layout.schedule_item, items);
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = R.layout.schedule_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ItemViewHolder holder = null;
        // A recycled row already carries its holder as its tag; only fresh rows inflate and look
        // up their children.
        if (convertView == null) {
            convertView = this.inflater.inflate(this.layoutResId, null);
            holder = new ItemViewHolder();
            holder.icon = convertView.findViewById(R.id.icon);
            holder.titleView = convertView.findViewById(R.id.title);
            holder.subtitleView = convertView.findViewById(R.id.subtitle);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        EventEntry entry = (EventEntry) getItem(position);
        // Order matters. Status 1 is checked before isClosedStatus, so it always gets its own icon.
        // Status 3 gets its icon only when not hidden, and every other status gets the done icon.
        int status = entry.config.classification;
        if (status == 1) {
            holder.icon.setImageResource(R.drawable.main_ic_saikin);
        } else if (ScheduleManager.isClosedStatus(status)) {
            // An image is set even when hidden, because a recycled row would otherwise keep the
            // previous row's icon.
            holder.icon.setImageResource(android.R.color.transparent);
        } else if (entry.config.classification == 3) {
            holder.icon.setImageResource(R.drawable.main_ic_type_expected);
        } else {
            holder.icon.setImageResource(R.drawable.main_ic_type_done);
        }

        holder.titleView.setText(entry.rule.title);
        holder.subtitleView.setText(entry.rule.fixedDate);
        return convertView;
    }
}
