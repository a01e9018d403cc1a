/*
 * Shows a list of Notes as date and value rows for one measurement kind, fixed by type at
 * construction. getView formats createdAt as a yyyy-MM-dd date and chooses which field and unit to
 * show from type. addListData appends rows and clearData empties them, and both call
 * notifyDataSetChanged.
 */
package cn.com.pelronex.windflowers.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.utils.StringUtil;

import com.example.windflowers.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatisticalListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Context context;
	private List<Notes> notesList;
	//1:体重2:体温3:腹长4:血压5:睡眠6:运动7:胎动8:便血
	private int type;
	
	public StatisticalListAdapter(Context context,int type){
		this.context = context;
		this.type = type;
		inflater = LayoutInflater.from(context);
		notesList = new ArrayList<Notes>();
	}
	@Override
	public int getCount() {
		// Returns 0 for a null or empty list, so an empty adapter never reaches notesList.get.
		return notesList != null && notesList.size()>0 ? notesList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return notesList != null && notesList.size()>0 ? notesList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_display, null);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.value_text = (TextView) convertView.findViewById(R.id.value_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Notes notes = notesList.get(position);
		
		// Only a non-null createdAt is formatted; when it is null, time_text is not set for this
		// row.
		if(!StringUtil.isEmpty(notes.getCreatedAt()+"") && notes.getCreatedAt() != null){
			holder.time_text.setText(getTime(notes.getCreatedAt()));
		}
		// Cleared first so that a recycled row shows nothing when the chosen field is empty or
		// type matches no case.
		holder.value_text.setText("");
		switch (type) {
		case 1:
			if(!StringUtil.isEmpty(notes.getWeight())){
				holder.value_text.setText(notes.getWeight()+"kg");
			}break;
		case 2:
			if(!StringUtil.isEmpty(notes.getTemperature())){
				holder.value_text.setText(notes.getTemperature()+"℃");
			}break;
		case 3:
			if(!StringUtil.isEmpty(notes.getBellyLength())){
				holder.value_text.setText(notes.getBellyLength()+"cm");
			}break;
		case 4:
			if(!StringUtil.isEmpty(notes.getBloodPressure())){
				holder.value_text.setText(notes.getBloodPressure());
			}break;
		case 5:
			if(!StringUtil.isEmpty(notes.getSleepTime())){
				holder.value_text.setText(notes.getSleepTime()+"h");
			}break;
		case 6:
			if(!StringUtil.isEmpty(notes.getExerciseTime())){
				holder.value_text.setText(notes.getExerciseTime()+"h");
			}break;
		case 7:
			if(!StringUtil.isEmpty(notes.getFetalMovement())){
				holder.value_text.setText(notes.getFetalMovement()+"次");
			}break;
		case 8:
			// Comparing through Integer.valueOf(1).equals avoids unboxing a null, so null, 0 or
			// any value other than 1 shows 无 and only 1 shows 有.
			holder.value_text.setText(Integer.valueOf(1).equals(notes.getPurge()) ? "有" : "无");break;
		}
		
		return convertView;
	}

	@SuppressLint("SimpleDateFormat")
	String getTime(Long timeStr) {
		// A new formatter is built on each call and uses the device time zone; for example, 0L
		// gives 1970-01-01 at UTC+8.
		SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
		Date date= new Date(timeStr);
		 
		return dateFormat.format(date);
	
	}
	
	public void addListData(List<Notes> notesList){
		// Null or empty input is skipped entirely, with no refresh.
		if(notesList != null && !notesList.isEmpty() ){
			this.notesList.addAll(notesList);
			this.notifyDataSetChanged();
		}
	}
	
	public void clearData(){
		notesList.clear();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Caches the two text views of an item_display row as the view tag.
	 */
	static class ViewHolder{
		TextView time_text;
		TextView value_text;
		
	}
}
