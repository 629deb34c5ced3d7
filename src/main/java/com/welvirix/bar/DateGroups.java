package com.welvirix.bar;

import android.content.Context;

import com.welvirix.util.StringUtil2;
import com.foxda.models.GroupViewItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Builds the rows of a date-grouped list: a date header (type 1) for each new day, then rows of up
 * to cols items (type 2). Items keep their order, so they must come sorted by time.
 */
final class DateGroups {

	private DateGroups() {
	}

	/** The time of a "yyyy-MM-dd HH:mm:ss" text (a "T" may stand for the space); null if unreadable. */
	static Date parse(String time) {
		if (time == null) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time.replace("T", " "));
		} catch (ParseException e) {
			return null;
		}
	}

	/** items and their times, index by index; an item without a time joins the current day. */
	static List<GroupViewItem> group(Context context, List<?> items, List<Date> times, int cols) {
		List<GroupViewItem> rows = new ArrayList<GroupViewItem>();
		String day = null;
		GroupViewItem row = null;
		for (int i = 0; i < items.size(); i++) {
			Date time = times.get(i);
			String itemDay = time == null ? day : StringUtil2.getDateStr(context, time);
			if (row == null || (itemDay != null && !itemDay.equals(day))) {
				if (row != null) {
					rows.add(row);
				}
				if (itemDay != null && !itemDay.equals(day)) {
					GroupViewItem header = new GroupViewItem();
					header.type = GroupViewItem.TYPE_DATE;
					header.date = itemDay;
					rows.add(header);
					day = itemDay;
				}
				row = new GroupViewItem(items.get(i));
			} else if (row.files.size() == cols) {
				rows.add(row);
				row = new GroupViewItem(items.get(i));
			} else {
				row.addFile(items.get(i));
			}
		}
		if (row != null) {
			rows.add(row);
		}
		return rows;
	}
}
