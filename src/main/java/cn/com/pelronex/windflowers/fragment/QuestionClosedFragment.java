/*
 * Shows a pageable list of questions with reply status 2, loaded in the background through
 * ExpertService into a QuestionListAdapter. onStart and pull-down reset the cursor and request the
 * first page (type 1), but the shown items stay until the response replaces them. The adapter's
 * refresh delegate clears the list at once before reloading. Bottom loading requests the page
 * after the last question id (type 0). Successful responses also update the hosting activity's
 * three status buttons with their counts.
 */
package cn.com.pelronex.windflowers.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.adapter.QuestionListAdapter;
import cn.com.pelronex.windflowers.answer.IWantAnswerActivity;
import cn.com.pelronex.windflowers.base.BaseFragment;
import cn.com.pelronex.windflowers.bean.MyBean;
import cn.com.pelronex.windflowers.bean.QuestionBeen;
import cn.com.pelronex.windflowers.delegate.RefreshQuestionListDelegate;
import cn.com.pelronex.windflowers.service.ExpertService;
import cn.com.pelronex.windflowers.service.impl.ExpertServiceImpl;
import cn.com.pelronex.windflowers.utils.StringUtil;
import cn.com.pelronex.windflowers.view.LoadingDialog;
import cn.com.pelronex.windflowers.view.PullToCustomListView;
import cn.com.pelronex.windflowers.view.PullToRefreshBase;

import com.example.windflowers.R;

import java.util.List;

public class QuestionClosedFragment extends BaseFragment {
	private ListView toBeSolvedList;
	private LoadingDialog loadingDialog;
	private PullToCustomListView custom_list;
	private QuestionListAdapter questionListAdapter;
	private RelativeLayout layout, layout2;
	/**
	 * replyStatus 2 is passed to the adapter and to every service request. type 1 means a
	 * first-page reload and type 0 means the next page.
	 */
	private int type = 1, replyStatus = 2;
	/**
	 * Cursor with the last loaded question's id; null means start from the first page.
	 */
	private String questionId = null;
	/**
	 * Static instance returned by every getInstance call after the first.
	 */
	private static QuestionClosedFragment baseFragment;
	private int size = 10;
	private MyBean myBean;
	private ExpertsQestionAsyn expertsViewPageListAsync;
	private List<QuestionBeen> questionBeens;
	private int s1, s2, s3;
	private Button left_btn, center_btn, right_btn;
	private TextView tv_question;
	private ImageView bt_ask;
	
	/**
	 * The bundle is applied only when the instance is first created; later bundles are ignored.
	 */
	public static QuestionClosedFragment getInstance(Bundle bundle) {
		if (baseFragment == null) {
			baseFragment = new QuestionClosedFragment();
			baseFragment.setArguments(bundle);

		}

		return baseFragment;
	}

    @Override
    protected View setConentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        
        return inflater.inflate(R.layout.fragment_my_question_list, container, false);
    }

    @Override
    protected void getSaveData(Bundle savedInstanceState) {
       
        
    }

    @Override
    protected void processLogic() {
      
        
    }

	@Override
	public void onStart() {
		// Each start reloads from the first page, also after paging.
		type = 1;
		// The adapter is not cleared here; onPostExecute clears it when a type 1 response arrives.
		questionId = null;
		loadDate();
		super.onStart();
	}

    @Override
    protected void setListener() {
    	// The dialog is created here, so it has to exist before the first loadDate, because
    	// onPreExecute shows it.
    	loadingDialog = new LoadingDialog(getActivity());
        questionListAdapter = new QuestionListAdapter(getActivity(),replyStatus);
        toBeSolvedList.setAdapter(questionListAdapter);
		// 上拉加载
		custom_list.setOnAutoLoadBottomListener(new PullToCustomListView.OnAutoLoadBottomListener() {

			@Override
			public void onBottomLoad() {
				// Leaves questionId unchanged, so the request continues after the last shown
				// question.
				type = 0;
				loadDate();
			}
		});

		// 下拉刷新
		custom_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-down resets the cursor but keeps the current items visible until the new
				// first page arrives.
				type = 1;
				questionId = null;
				loadDate();
			}
		});
		questionListAdapter.setDelegate(new RefreshQuestionListDelegate() {
			
			@Override
			public void isRefresh(boolean refresh) {
				// Unlike pull-down, this path empties the list immediately before reloading.
				if(refresh){
					type = 1;
					questionId = null;
					questionListAdapter.clearData();
					questionListAdapter.notifyDataSetChanged();
					loadDate();
				}
				
				
			}
		});
		
		bt_ask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(),IWantAnswerActivity.class));
				
			}
		});

    }

    @Override
    protected void findViews(View view) {
		custom_list = (PullToCustomListView) view
				.findViewById(R.id.custom_list);
		// These buttons come from the hosting activity's views, not from this fragment's view.
		left_btn = (Button) getActivity().findViewById(R.id.left_btn);
		center_btn = (Button) getActivity().findViewById(R.id.center_btn);
		right_btn = (Button) getActivity().findViewById(R.id.right_btn);
		bt_ask=(ImageView) view.findViewById(R.id.bt_ask);
		toBeSolvedList = custom_list.getRefreshableView();
		tv_question = (TextView) view.findViewById(R.id.tv_question);
		layout = (RelativeLayout) view.findViewById(R.id.qulist);
		layout2 = (RelativeLayout) view.findViewById(R.id.list_layout);
		
    }

	// 加载数据
	void loadDate() {
		// Only the newest task delivers a result, because a cancelled AsyncTask runs onCancelled
		// instead of onPostExecute.
		if (expertsViewPageListAsync != null) {
			expertsViewPageListAsync.cancel(true);
		}
		expertsViewPageListAsync = new ExpertsQestionAsyn();
		expertsViewPageListAsync.execute();
	}

	/**
	 * With type 1 the page replaces the list. The cursor moves to the last item's id only when the
	 * adapter holds at least one item.
	 */
	private void dealResponseData(List<QuestionBeen> result) {
		if (type == 1) {
			questionId = null;
			questionListAdapter.clearData();
			questionListAdapter.notifyDataSetChanged();
		}
		questionListAdapter.addListData(result);
		if (questionListAdapter.getCount() > 0) {
			questionId = ((QuestionBeen) questionListAdapter.getItem(questionListAdapter.getCount() - 1)).getQuestionId();
		}

	}
	
	@Override
	public void onDestroy() {
		// Cancelling keeps a pending response from reaching views and the adapter after
		// destruction.
		if (expertsViewPageListAsync != null) {
			expertsViewPageListAsync.cancel(true);
		}
		super.onDestroy();
	}

	class ExpertsQestionAsyn extends AsyncTask<Object, Void, MyBean> {

		@Override
		protected MyBean doInBackground(Object... arg0) {
			ExpertService expertService = new ExpertServiceImpl(getActivity());
			// For example, right after onStart this sends replyStatus 2, type 1, a null cursor and
			// size 10.
			return expertService.getExpertsQestionToBeSolvedList(replyStatus, type, questionId, size, "true");
		}

		@Override
		protected void onPostExecute(MyBean result) {
			loadingDialog.close();
			// The indicator chosen depends on type, and it is ended even when the request failed.
			if (type == 1) {
				custom_list.onRefreshDownComplete();
			} else {
				custom_list.onLoadBottomComplete();
			}
			
			// A null result shows the network failure toast, and a non-empty code shows the
			// server's message. In both cases the list is left as it was.
			if (result != null) {
			
				myBean = result;
				questionBeens = result.getList();
				if (!StringUtil.isEmpty(result.getCode())) {
					Toast.makeText(getActivity(), result.getMessage(),
							Toast.LENGTH_SHORT).show();

				} else {
					s1 = myBean.getNumberOfNotReply();
					s2 = myBean.getNumberOfReply();
					s3 = myBean.getNumberOfResolve();

					// A count of 0 shows only the label; a count such as 5 shows "已解决(5)" on the
					// right button.
					if (s1 != 0) {
						left_btn.setText("待解决" + "(" + s1 + ")");
					} else {
						left_btn.setText("待解决");
					}
					if (s2 != 0) {
						center_btn.setText("进行中" + "(" + s2 + ")");
					} else {
						center_btn.setText("进行中");
					}
					if (s3 != 0) {
						right_btn.setText("已解决" + "(" + s3 + ")");
					} else {
						right_btn.setText("已解决");
					}
					// With items, the empty-state layout is hidden. A type 1 response replaces the
					// list, and a type 0 response appends to it.
					if (questionBeens.size() > 0) {
						layout.setVisibility(View.GONE);
						
						if(type ==1){
							questionListAdapter.clearData();
							questionListAdapter.notifyDataSetChanged();
						}
						dealResponseData(questionBeens);

					} else {
						// With an empty page and no items loaded, the empty-state layout shows its
						// message.
						if (questionListAdapter.getCount() == 0) {
							layout.setVisibility(View.VISIBLE);
							tv_question.setText("您还没有已解决的问题，");
						}
						// An empty bottom page after existing items marks the end of paging.
						if(questionListAdapter.getCount() > 0 &&  type == 0){
							custom_list.onLoadBottomEnd();
						}

						// An empty first page removes the items kept since onStart or pull-down.
						if (questionListAdapter.getCount() > 0 && type == 1) {
							questionListAdapter.clearData();
							questionListAdapter.notifyDataSetChanged();
						}

					}

				}

			} else {
				Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
			}
			
			

		}

		@Override
		protected void onPreExecute() {
			// The dialog is shown before the background work starts and closed in onPostExecute.
			loadingDialog.show();
			super.onPreExecute();
		}

	}
    
}
