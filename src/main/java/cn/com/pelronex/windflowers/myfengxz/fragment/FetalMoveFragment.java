/*
 * Lists fetal movement notes in a ListView through StatisticalListAdapter, which setListener
 * creates with type 7. Each resume clears the adapter if it has rows and reloads notes with
 * NoteService.findFetal. It then removes those whose value is the text "null", sorts the rest with
 * UserComparator and adds them to the adapter.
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

public class FetalMoveFragment extends BaseFragment {

	/**
	 * Holds the instance from the latest getInstance call.
	 */
	private static FetalMoveFragment baseFragment;
	private StatisticalListAdapter statisticalListAdapter;
	private List<Notes> notesList;
	private int type = 7;
	private ListView listView;
	private TextView unit_text;

	public static FetalMoveFragment getInstance(Bundle args) {
		baseFragment = new FetalMoveFragment();
		baseFragment.setArguments(args);
		return baseFragment;
	}

	@Override
	public void onResume() {
		NoteService noteService = new NoteService(getActivity());
		// statisticalListAdapter comes from setListener, so that method must have run before
		// onResume.
		if (statisticalListAdapter.getCount() > 0) {
			statisticalListAdapter.clearData();
		}
		notesList = noteService.findFetal();
		UserComparator userComparator = new UserComparator();
		for (int i = 0; i < notesList.size(); i++) {
			if (notesList.get(i).getFetalMovement().equals("null")) {
				// i is stepped back after a removal, so the element that shifts into slot i is
				// checked as well.
				notesList.remove(i);
				i--;
			}
		}
		Collections.sort(notesList, userComparator);
		statisticalListAdapter.addListData(notesList);
		super.onResume();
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
		// onResume relies on this adapter existing.
		statisticalListAdapter = new StatisticalListAdapter(getActivity(), type);
		listView.setAdapter(statisticalListAdapter);
	}

	@Override
	protected void findViews(View view) {
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setDividerHeight(0);
		unit_text = (TextView) view.findViewById(R.id.unit_text);
		unit_text.setText("胎动");
	}
}
