/*
 * Lists the user's weight records in a plain list. Each time the fragment resumes, it reloads the
 * records through NoteService.findByWeight and sorts them with UserComparator. It turns any "null"
 * weight text into "0" and then replaces the adapter's contents with the new list.
 */
package cn.com.pelronex.windflowers.myfengxz.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.pelronex.windflowers.adapter.StatisticalListAdapter;
import cn.com.pelronex.windflowers.base.BaseFragment;
import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.service.NoteService;
import cn.com.pelronex.windflowers.utils.UserComparator;

import com.example.windflowers.R;

import java.util.Collections;
import java.util.List;

public class WeightRecordFragment extends BaseFragment {

	private static WeightRecordFragment baseFragment;
	private ListView listView;
	private StatisticalListAdapter statisticalListAdapter;
	private List<Notes> notesList;
	/**
	 * Passed to StatisticalListAdapter to pick its display mode for this list.
	 */
	private int type = 1;

	public static WeightRecordFragment getInstance(Bundle args) {
		baseFragment = new WeightRecordFragment();
		baseFragment.setArguments(args);
		return baseFragment;
	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_weight_record, container,
				false);
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		// The adapter is created here, and onResume uses it without a null check, so this setup
		// must run before the first resume.
		statisticalListAdapter = new StatisticalListAdapter(getActivity(), type);
		listView.setAdapter(statisticalListAdapter);
	}

	@Override
	protected void findViews(View view) {
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setDividerHeight(0);
	}

	@Override
	public void onResume() {
		NoteService noteService = new NoteService(getActivity());

		// Clearing first keeps repeated resumes from appending the same records again.
		if (statisticalListAdapter.getCount() > 0) {
			statisticalListAdapter.clearData();
		}

		notesList = noteService.findByWeight();

		UserComparator comparator = new UserComparator();
		Collections.sort(notesList, comparator);
		for (int i = 0; i < notesList.size(); i++) {
			// Only the exact text "null" is replaced; the change is made on the note objects
			// before they reach the adapter.
			if (notesList.get(i).getWeight().equals("null")) {
				notesList.get(i).setWeight("0");
			}
		}
		statisticalListAdapter.addListData(notesList);
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		baseFragment = null;
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		baseFragment = null;
		super.onStop();
	}
}
