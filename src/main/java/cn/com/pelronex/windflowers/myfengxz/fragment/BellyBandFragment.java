/*
 * Lists recorded belly lengths. setListener creates a StatisticalListAdapter with type 3 and binds
 * it to the ListView. Each onStart clears old rows, loads notes from NoteService.findBelly, drops
 * those whose belly length is the text "null", sorts the rest with UserComparator and adds them.
 * The adapter must exist before onStart runs.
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

/**
 * 肚围信息列表
 */
public class BellyBandFragment extends BaseFragment {

    private static BellyBandFragment baseFragment;
    private ListView listView;
    private TextView unit_text;
    private StatisticalListAdapter statisticalListAdapter;

    /**
     * Handed to the adapter; the temperature list uses 2.
     */
    private int type = 3;
    private List<Notes> notesList;

    public static BellyBandFragment getInstance(Bundle bundle) {

        baseFragment = new BellyBandFragment();
        baseFragment.setArguments(bundle);
        return baseFragment;

    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weight_record, container, false);
    }

    @Override
    protected void findViews(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setDividerHeight(0);
        unit_text = (TextView) view.findViewById(R.id.unit_text);
        // The record layout is shared, so the unit caption is set here.
        unit_text.setText("肚围");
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
    public void onStart() {
        NoteService noteService = new NoteService(getActivity());
        // Clears rows left by an earlier start so only the reloaded notes show.
        if (statisticalListAdapter.getCount() > 0)
            statisticalListAdapter.clearData();
        notesList = noteService.findBelly();
        UserComparator userComparator = new UserComparator();
        // Decrementing i after a removal re-checks the note that moved into index i, so
        // consecutive "null" entries are all dropped.
        for (int i = 0; i < notesList.size(); i++) {
            if (notesList.get(i).getBellyLength().equals("null")) {
                notesList.remove(i);
                i--;
            }
        }
        // Sorting runs after filtering, so only the kept notes are ordered.
        Collections.sort(notesList, userComparator);
        statisticalListAdapter.addListData(notesList);
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
