/*
 * A note without createdAt counts as time 0, so it sorts after every dated note.
 */
package cn.com.pelronex.windflowers.utils;

import cn.com.pelronex.windflowers.bean.Notes;

import java.util.Comparator;

//按创建时间从新到旧排序
public class UserComparator implements Comparator<Notes> {

	public int compare(Notes notes1, Notes notes2) {
		long time1 = notes1.getCreatedAt() == null ? 0 : notes1.getCreatedAt();
		long time2 = notes2.getCreatedAt() == null ? 0 : notes2.getCreatedAt();
		// Returns 1 when the first note is older, placing it later.
		return time1 < time2 ? 1 : (time1 == time2 ? 0 : -1);
	}
}
