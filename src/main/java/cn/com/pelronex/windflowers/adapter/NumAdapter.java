/*
 * Lists whole numbers as plain TextView rows and shows -1 entries as empty text; numbers are only
 * ever appended.
 */
package cn.com.pelronex.windflowers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.windflowers.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of SelectNumPopWindow's number list; a -1 padding row shows blank.
 */
public class NumAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Integer> nums = new ArrayList<Integer>();

	public NumAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends the given numbers and redraws; a null list throws from addAll.
	 */
	public void addList(List<Integer> list) {
		nums.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return nums.size();
	}

	@Override
	public Object getItem(int position) {
		return nums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item_select_num root must be a TextView, because both recycled and newly inflated
		// views are cast to it.
		TextView textView = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.item_select_num, parent, false));
		// Unboxing the Integer throws if the list holds a null.
		int num = nums.get(position);
		textView.setText(num == -1 ? "" : String.valueOf(num));
		return textView;
	}
}
