/*
 * Shows a list of CityBeen regions as one TextView row each, and marks as selected the row whose
 * name equals the city given at construction. The list is held by reference, not copied, so
 * clearData also empties the caller's list.
 */
package cn.com.pelronex.windflowers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelronex.windflowers.bean.CityBeen;

import com.example.windflowers.R;

import java.util.List;

/**
 * Region rows of CitySelectActivity; the row named currentCity is highlighted.
 */
public class CityAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CityBeen> citys;
	private String currentCity;

	public CityAdapter(Context context, List<CityBeen> citys, String currentCity) {
		inflater = LayoutInflater.from(context);
		this.citys = citys;
		this.currentCity = currentCity;
	}

	/**
	 * Empties the shared list but does not call notifyDataSetChanged, so the caller has to refresh
	 * the list view itself.
	 */
	public void clearData() {
		citys.clear();
	}

	@Override
	public int getCount() {
		return citys.size();
	}

	@Override
	public Object getItem(int position) {
		return citys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.item_city, parent, false));
		String name = citys.get(position).getRegion_name();
		textView.setText(name);
		// A null region name never matches, even when currentCity is null.
		textView.setSelected(name != null && name.equals(currentCity));
		return textView;
	}
}
