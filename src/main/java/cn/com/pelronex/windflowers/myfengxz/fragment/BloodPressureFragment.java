/*
 * Lists the blood pressure notes in a ListView through StatisticalListAdapter, which setListener
 * creates with type 4. Each resume clears the adapter if it has rows, reloads the notes from
 * NoteService and sorts them with UserComparator. It then drops entries whose reading is the text
 * "null" and hands the rest to the adapter.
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

public class BloodPressureFragment extends BaseFragment {
	
	/**
	 * Holds the instance from the latest getInstance call.
	 */
	private static BloodPressureFragment baseFragment;
	private StatisticalListAdapter statisticalListAdapter;
	private List<Notes> notesList;
	private int type = 4;
	private ListView listView;
	private TextView unit_text;

	public static BloodPressureFragment getInstance(Bundle args) {
		baseFragment = new BloodPressureFragment();
		baseFragment.setArguments(args);
		return baseFragment;
	}
	
	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_weight_record, container, false);
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
		statisticalListAdapter = new StatisticalListAdapter(getActivity(), type);
		listView.setAdapter(statisticalListAdapter);
	}

	@Override
	protected void findViews(View view) {
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setDividerHeight(0);
		unit_text = (TextView) view.findViewById(R.id.unit_text);
		unit_text.setText("血压");
	}
	
	@Override
    public void onResume() {
        NoteService noteService = new NoteService(getActivity());
        // statisticalListAdapter is created in setListener, so that method must have run before
        // onResume.
        if (statisticalListAdapter.getCount() > 0) {
			statisticalListAdapter.clearData(); 
		}
        notesList = noteService.findBloodPressure();
        UserComparator userComparator = new UserComparator();
        Collections.sort(notesList, userComparator);
        for (int i = 0; i < notesList.size(); i++) {
			if (notesList.get(i).getBloodPressure().equals("null")) {
				// i is stepped back after a removal, so the element that shifts into slot i is
				// checked too; for example, two "null" entries in a row are both dropped.
				notesList.remove(i);
				i--;
			}
		}
        statisticalListAdapter.addListData(notesList);
        super.onResume();
    }
}
