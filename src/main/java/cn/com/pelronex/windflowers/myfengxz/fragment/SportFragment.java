/*
 * Lists notes that carry an exercise time. setListener builds a StatisticalListAdapter of type 6
 * and attaches it, and onResume depends on that having happened. Each resume empties the adapter,
 * reloads notes with NoteService.findSport, sorts them with UserComparator, and rewrites an
 * exercise time equal to the string "null" to "0" before handing every note to the adapter.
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

public class SportFragment extends BaseFragment {

	/**
	 * Every getInstance call overwrites this, so it holds only the newest instance.
	 */
	private static SportFragment baseFragment;
	private ListView listView;
	private StatisticalListAdapter statisticalListAdapter;
	private int type = 6;
	
	private List<Notes> notesList;
	private TextView unit_text;

	public static SportFragment getInstance(Bundle bundle) {
		baseFragment = new SportFragment();
		baseFragment.setArguments(bundle);
		return baseFragment;
	}
	
	@Override
	public void onResume() {
		
		NoteService noteService = new NoteService(getActivity());
		// Emptying the adapter before adding keeps repeated resumes from duplicating rows.
		if(statisticalListAdapter.getCount() > 0){
			statisticalListAdapter.clearData();
		}
		notesList = noteService.findSport();
		//排序
		UserComparator userComparator = new UserComparator();
		Collections.sort(notesList, userComparator);
		for(int i = 0; i < notesList.size(); i++){
			// These notes are kept and shown with "0", so the list keeps every note findSport
			// returned.
			if(notesList.get(i).getExerciseTime().equals("null")){
				notesList.get(i).setExerciseTime("0");
			}
		}
		
		statisticalListAdapter.addListData(notesList);
		
		super.onResume();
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
		// Creating the adapter here, before any resume, gives onResume a non-null adapter to clear
		// and fill.
		statisticalListAdapter = new StatisticalListAdapter(getActivity(), type);
		listView.setAdapter(statisticalListAdapter);
	}

	@Override
	protected void findViews(View view) {
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setDividerHeight(0);
		unit_text = (TextView) view.findViewById(R.id.unit_text);
		unit_text.setText("运动");
	}

}
