/*
 * Groups a schedule item's status image list, overall status image and title view.
 */
package app.calendar;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class ScheduleViewHolder
{
	public ArrayList<ImageView> m_listStatus;
	public ImageView m_viewStatusAll;
	public TextView m_viewTitle;
}
