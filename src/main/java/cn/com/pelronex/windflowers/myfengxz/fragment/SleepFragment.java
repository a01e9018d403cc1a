/*
 * Lists the notes that carry a sleep value. setListener creates a StatisticalListAdapter of type 5
 * and attaches it, so it must run before onResume. On each resume the adapter is emptied, notes
 * are reloaded with NoteService.findSleep and sorted with UserComparator, and notes whose sleep
 * time is the string "null" are dropped before the rest go to the adapter.
 */
package cn.com.pelronex.windflowers.myfengxz.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelronex.windflowers.adapter.StatisticalListAdapter;
import cn.com.pelronex.windflowers.base.BaseFragment;
import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.service.NoteService;
import cn.com.pelronex.windflowers.utils.UserComparator;

import com.example.windflowers.R;

import java.util.Collections;
import java.util.List;

public class SleepFragment extends BaseFragment{
	
	/**
	 * Every getInstance call overwrites this, so it refers only to the newest instance.
	 */
	private static SleepFragment baseFragment;
	private ListView listView;
	private StatisticalListAdapter statisticalListAdapter;
	private int type = 5;
	
	private List<Notes> notesList;
	private TextView unit_text;

	@Override
	public void onResume() {
		
		NoteService noteService = new NoteService(getActivity());
		// Emptying the adapter first keeps repeated resumes from stacking duplicate rows.
		if(statisticalListAdapter.getCount() > 0){
			statisticalListAdapter.clearData();
		}
		notesList = noteService.findSleep();
		UserComparator userComparator = new UserComparator();
		Collections.sort(notesList, userComparator);
		for(int i = 0; i < notesList.size(); i++){
			// A removal shifts the next note into index i, so i is decremented so that note is
			// checked on the next pass and not skipped.
			if(notesList.get(i).getSleepTime().equals("null")){
				notesList.remove(i);
				i--;
			}
		}
		
		statisticalListAdapter.addListData(notesList);
		
		super.onResume();
	}

	public static SleepFragment getInstance(Bundle bundle) {
		baseFragment = new SleepFragment();
		baseFragment.setArguments(bundle);
		return baseFragment;
	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weight_record, container, false);
		return view;
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		// The adapter is created here, not in findViews, and onResume reads it, so this setup has
		// to come first.
		statisticalListAdapter = new StatisticalListAdapter(getActivity(),type);
		listView.setAdapter(statisticalListAdapter);
	}

	@Override
	protected void findViews(View view) {
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setDividerHeight(0);
		unit_text = (TextView) view.findViewById(R.id.unit_text);
		unit_text.setText("睡眠");
	}

}
