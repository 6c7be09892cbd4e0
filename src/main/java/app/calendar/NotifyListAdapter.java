/*
 * Builds one notification-settings row per ChildEntity for NotifyDialogActivity. getView inflates
 * a fresh row on each call, fills in the child's name, age and avatar from its UserProfile, then
 * appends one text block per day slot that has a NotifyGroup. The entity's memo is appended last,
 * and each block is preceded by a divider line. Day and type labels come from the activity's
 * dayNames and typeNames arrays, which the adapter only reads.
 */
package app.calendar;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import common.AgeDifference;
import app.schedule.model.UserProfile;
import jp.quadevik.android.vcscheduler.R;
import jp.quadevik.android.vcscheduler.ui.NotifyDialogActivity;
import app.util.StringUtil;
import vaccine.schedule.notify.ChildEntity;
import vaccine.schedule.notify.DateFormats;
import vaccine.schedule.notify.NotifyGroup;
import vaccine.schedule.notify.NotifyItem;

public final class NotifyListAdapter extends ArrayAdapter<ChildEntity> {

    public final NotifyDialogActivity activity;
    public final LayoutInflater inflater;

    /**
     * The activity supplies resources, its layout inflater and the label arrays, while context
     * backs the ArrayAdapter and the inflater used for rows.
     */
    public NotifyListAdapter(NotifyDialogActivity activity, NotifyDialogActivity context, ArrayList<ChildEntity> entities) {
        super(context, 0, entities);
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {

        // convertView is ignored and a new row is inflated on every call, so the notify_setting
        // container is always empty when setNotifyData appends to it.
        View row = inflater.inflate(R.layout.list_notify_settting, null);

        ChildEntity entity = getItem(index);

        LinearLayout layout = (LinearLayout) row.findViewById(R.id.child_info);
        setPersonData(layout, entity.profile);
        // Not clickable, so this layout does not consume the touch and the list row itself
        // receives the click.
        layout.setClickable(false);
        setNotifyData((LinearLayout) row.findViewById(R.id.notify_setting), entity.groups, entity.message, inflater);
        return row;
    }

    private void setPersonData(LinearLayout parent, UserProfile profile) {
        // A null profile leaves the name, age and picture views exactly as the layout inflated
        // them.
        if (profile != null) {
            LinearLayout child = (LinearLayout) parent.findViewById(R.id.personinfo);
            TextView name = (TextView) child.findViewById(R.id.child_name);
            name.setText(profile.displayName);
            // sex 1 selects pink and any other value selects blue. The avatar label at the
            // decoration view follows the same rule.
            if (profile.sex == 1) {
                name.setTextColor(activity.getResources().getColor(R.color.pink_300));
            } else {
                name.setTextColor(activity.getResources().getColor(R.color.blue_300));
            }
            TextView age = (TextView) child.findViewById(R.id.child_age);
            // Age runs from the birth date, parsed with the slash date format, to the calendar
            // returned by createTruncatedCalendar(2).
            AgeDifference ageDifference = new AgeDifference(DateFormats.parseDate(profile.birthDate, DateFormats.slashDateFormat), DateFormats.createTruncatedCalendar(2));
            age.setText(ageDifference.format());
            FrameLayout picContainer = (FrameLayout) parent.findViewById(R.id.pic_container);
            Bitmap bitmap = profile.loadAvatar(activity.getApplicationContext());
            // Without an avatar, both the picture and its colored label become INVISIBLE rather
            // than GONE, so they still keep their layout space.
            if (bitmap == null) {
                picContainer.findViewById(R.id.pic).setVisibility(View.INVISIBLE);
                picContainer.findViewById(R.id.pic_decoration).setVisibility(View.INVISIBLE);
            } else {
                picContainer.findViewById(R.id.pic).setVisibility(View.VISIBLE);
                picContainer.findViewById(R.id.pic_decoration).setVisibility(View.VISIBLE);
                if (profile.sex == 1) {
                    ((ImageView) picContainer.findViewById(R.id.pic_decoration)).setImageResource(R.mipmap.profile_image_label_c_pink);
                } else {
                    ((ImageView) picContainer.findViewById(R.id.pic_decoration)).setImageResource(R.mipmap.profile_image_label_c_blue);
                }
            }
            ImageView profilePic = (ImageView) picContainer.findViewById(R.id.pic);
            profilePic.setImageDrawable(null);
            profilePic.setImageBitmap(bitmap);
        }
    }

    private void setNotifyData(LinearLayout parent, HashMap<String, NotifyGroup> map, String memo, LayoutInflater inflater) {
        // Slots run from 0 to dayNames.length - 1 and are matched to map keys by their decimal
        // string. With three day names, keys "0", "1" and "2" are looked up, and any other key in
        // the map is never shown.
        for (int j = 0; j < activity.dayNames.length; j++) {
            ArrayList<String> blocks = new ArrayList<>();
            // An empty map skips every lookup, so blocks stays empty and no divider or text is
            // added for any slot.
            if (map.size() > 0) {
                NotifyGroup group = map.get(String.valueOf(j));
                if (group != null) {
                    String date = "";
                    String bullets = "";
                    for (Object element : group.items) {
                        NotifyItem item = (NotifyItem) element;
                        // Each item adds a "・" bullet and its label. The date shown in the
                        // heading is the last item's date.
                        bullets = StringUtil.concat(new StringBuilder().append(bullets).append("・").append(item.scheduleName), item.countLabel, "\n");
                        date = item.date;
                    }
                    // Slot 0 takes typeNames[0], and every later slot takes typeNames[1].
                    int typeIndex = j == 0 ? 0 : 1;
                    // For slot 1 whose last item has date D, the block reads dayNames[1] + "(D)" +
                    // typeNames[1], then a blank line, then the bullet lines.
                    blocks.add(activity.dayNames[j] + "(" + date + ")" + activity.typeNames[typeIndex] + "\n\n" + bullets);
                }
            }
            // Each slot with a group gets its own divider and its own TextView, added in slot
            // order.
            if (!blocks.isEmpty()) {
                View line = activity.getLayoutInflater().inflate(R.layout.linerline, null);
                line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                parent.addView(line);
                TextView text = (TextView) activity.getLayoutInflater().inflate(R.layout.notify_item, null);
                text.setClickable(false);
                // blocks is created anew for each slot and receives at most one string, so the
                // text shows that slot's single block.
                for (String element : blocks) {
                    text.setText(element);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // The right-padding dimension sets both the left and right margins, the top margin
                // comes from notify_padding_top, and the bottom margin is 0.
                int padding = (int) activity.getResources().getDimension(R.dimen.notify_padding_right);
                int topPadding = (int) activity.getResources().getDimension(R.dimen.notify_padding_top);
                layoutParams.setMargins(padding, topPadding, padding, 0);
                text.setLayoutParams(layoutParams);
                parent.addView(text);
            }
        }
        // The memo block comes after all day slots and is skipped when memo is null or empty,
        // since TextUtils.isEmpty covers both cases.
        if (!TextUtils.isEmpty(memo)) {
            View line = activity.getLayoutInflater().inflate(R.layout.linerline, null);
            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            parent.addView(line);
            // Unlike the day blocks, this TextView is inflated with the adapter's inflater rather
            // than the activity's.
            TextView text = (TextView) inflater.inflate(R.layout.notify_item, null);
            text.setClickable(false);
            text.setText(memo + "\n");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            int padding = (int) activity.getResources().getDimension(R.dimen.notify_padding_right);
            int topPadding = (int) activity.getResources().getDimension(R.dimen.notify_padding_top);
            layoutParams.setMargins(padding, topPadding, padding, 0);
            text.setLayoutParams(layoutParams);
            parent.addView(text);
        }
    }

}
