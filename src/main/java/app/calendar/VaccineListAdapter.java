/*
 * Renders each RuleSet as a row. The row shows an overall mark chosen from config.classification,
 * the config's name, and one mark per rule from getStatus. Views are cached in a
 * ScheduleViewHolder stored as the row's tag, so recycled rows skip the findViewById lookups.
 */
package app.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.schedule.model.RuleSet;
import app.schedule.model.ScheduleManager;
import jp.quadevik.android.vcscheduler.R;

/**
 * Schedule list rows. m_resId and m_inflater are not set by the constructor and must be assigned
 * before the first getView.
 */
public final class VaccineListAdapter extends ArrayAdapter<RuleSet>
{
	public int m_resId;
	public LayoutInflater m_inflater;

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		ScheduleViewHolder holder = null;
		if (view == null) {
			// The row is inflated without a parent, so the layout root's own layout parameters are
			// not applied.
			view = m_inflater.inflate(m_resId, null);
			holder = new ScheduleViewHolder();
			holder.m_listStatus = new ArrayList<ImageView>();
			holder.m_viewStatusAll = ((ImageView)view.findViewById(R.id.imageview_actionmark));
			holder.m_viewTitle = (TextView)view.findViewById(R.id.scheduletitle);
			// The order of these adds fixes slot i to status_markN, with N equal to i + 1.
			holder.m_listStatus.add((ImageView)view.findViewById(R.id.status_mark1));
			holder.m_listStatus.add((ImageView)view.findViewById(R.id.status_mark2));
			holder.m_listStatus.add((ImageView)view.findViewById(R.id.status_mark3));
			holder.m_listStatus.add((ImageView)view.findViewById(R.id.status_mark4));
			holder.m_listStatus.add((ImageView)view.findViewById(R.id.status_mark5));
			holder.m_listStatus.add((ImageView)view.findViewById(R.id.status_mark6));
			holder.m_listStatus.add((ImageView)view.findViewById(R.id.status_mark7));
			holder.m_listStatus.add((ImageView)view.findViewById(R.id.status_mark8));
			view.setTag(holder);
		} else {
			// The tag is the holder set when this row was inflated; a convertView from any other
			// source would fail this cast.
			holder = (ScheduleViewHolder)view.getTag();
		}
		RuleSet rs = getItem(position);
		// タイトル
		int type = rs.config.classification;
		// Type 1 is checked first, so an edited entry shows the edited mark even when its type
		// would also count as closed.
		if (type == 1) {
			holder.m_viewStatusAll.setImageResource(R.drawable.s_edited);
		} else {
			// For types other than 1, isClosedStatus decides first. Example: type 3 reaches the
			// book mark only when isClosedStatus(3) is false.
			if (ScheduleManager.isClosedStatus(type)) {
				holder.m_viewStatusAll.setImageResource(android.R.color.transparent);
			} else if (rs.config.classification == 3) {
				holder.m_viewStatusAll.setImageResource(R.drawable.s_book);
			} else {
				holder.m_viewStatusAll.setImageResource(R.drawable.s_hashimark);
			}
		}
		holder.m_viewTitle.setText(rs.config.name);
		// ルール
		int size = rs.rules.size();
		int status = 0;
		// Every one of the eight slots is set on every call, so a recycled row keeps no state from
		// its last item. Rules beyond the eighth are not shown.
		for (int i = 0; i < 8; i++) {
			ImageView mark = holder.m_listStatus.get(i);
			if (i < size) {
				mark.setVisibility(View.VISIBLE);
				// status is overwritten for each slot; it carries nothing from one rule to the
				// next.
				status = rs.rules.get(i).getStatus();
				// A status outside 1 to 5 leaves whatever image the recycled slot last had.
				switch (status) {
					case 1 : {
						mark.setImageResource(R.drawable.ok);
						break;
					}
					case 2 : {
						mark.setImageResource(R.drawable.end);
						break;
					}
					case 3 : {
						mark.setImageResource(R.drawable.due);
						break;
					}
					case 4 : {
						mark.setImageResource(R.drawable.na);
						break;
					}
					case 5 : {
						mark.setImageResource(R.drawable.incomplete);
						break;
					}
				}
			} else {
				// With four or fewer rules, unused slots collapse. With more, they stay invisible
				// but keep their space. For example, 6 rules leave slots 7 and 8 invisible, while
				// 3 rules remove slots 4 to 8.
				if (rs.rules.size() <= 4) {
					mark.setVisibility(View.GONE);
				} else {
					mark.setVisibility(View.INVISIBLE);
				}
			}
		}
		return view;
	}

	public VaccineListAdapter(Context context, int resource, List<RuleSet> objects)
	{
		super(context, resource, objects);
	}
}
