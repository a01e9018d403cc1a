/*
 * Shows a list of the integers from start up to end - 1. When the finish button is pressed, it
 * passes the number in the second visible row to a GetPositionDelegate. getList adds a -1 row at
 * each end so that the first and last real numbers can also reach that second row. The scroll
 * listener records the first visible index in position and snaps the list to it when scrolling
 * stops. onItemClick reads lists at position + 1.
 */
package cn.com.pelronex.windflowers.pop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.pelronex.windflowers.adapter.NumAdapter;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.base.BasePopupWindow;
import cn.com.pelronex.windflowers.delegate.GetPositionDelegate;

import com.example.windflowers.R;

import java.util.ArrayList;
import java.util.List;

public class SelectNumPopWindow extends BasePopupWindow implements View.OnClickListener{
	private int start;
	private int end;
	private int current;
	private ImageView finish_btn;
	private ListView num_list;
	private int position;
	private List<Integer> lists ;
	private  NumAdapter adapter;
	private GetPositionDelegate getPositionDelegate;
	public SelectNumPopWindow(BaseActivity act,int start,int end,int current) {
		super(act,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		this.start=start;
		this.end=end;
		this.current=current;
		
	}

	@Override
	protected void onShowPre() {
		 adapter=new NumAdapter(mAct);
		num_list.setAdapter(adapter);
		adapter.addList(getList());
		// Puts current in the second row. For example, with start 1, end 10 and current 5, lists
		// is [-1, 1, ..., 9, -1]; index 4 (value 4) goes on top and index 5 (value 5) comes
		// second.
		num_list.setSelection(current-start);
		super.onShowPre();
	}

	@Override
	protected void setListener() {
		finish_btn.setOnClickListener(this);
		num_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){  
					
					num_list.setSelection(num_list.getFirstVisiblePosition());
		        }                	
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemC) {
				position=firstVisibleItem;
			}
		});
		num_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Scrolls so that the tapped row becomes the second visible row, which is the row
				// the finish button reads.
				num_list.setSelection(position-1);
			}
		});
	}

	@Override
	protected void findViews() {
		finish_btn=(ImageView) findViewById(R.id.finish_btn);
		num_list=(ListView) findViewById(R.id.num_list);
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.select_num_pop;
	}

	@Override
	protected void initViewDrawableSelectCache() {
	}

	@Override
	protected void onItemClick(View v, PopupWindow pop) {
		switch (v.getId()) {
		case R.id.finish_btn:
			// position holds the first visible index, so position + 1 is the row just below the
			// top one.
			getPositionDelegate.getnum(lists.get(position+1));
			break;

		default:
			break;
		}
	}

	/**
	 * Rebuilds lists on every call. end is exclusive, and start >= end leaves only the two -1
	 * padding entries.
	 */
	List<Integer> getList(){
		lists=new ArrayList<Integer>();
		lists.add(-1);
		for (int i = start; i <end; i++) {
			lists.add(i);
		}
		lists.add(-1);
		return lists;
	}
	public void setDelegate(GetPositionDelegate getPositionDelegate){
		this.getPositionDelegate=getPositionDelegate;
	}
	
}
