/*
 * Shows a pull-to-refresh list of questions, fetched page by page with reply status 0. It also
 * writes the three status counts returned with each page into buttons that belong to the host
 * activity. Every load goes through loadDate, which keeps one ExpertsQestionAsyn running at a
 * time. The task reads the shared fields type, questionId and size, and its onPostExecute either
 * replaces the list (type 1) or appends to it (type 0). dealResponseData then moves the questionId
 * cursor to the last loaded item, so a bottom load continues after the last page. Starting the
 * fragment, pulling down or a reload request from the adapter resets the cursor to null.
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

public class QuestionToBeSolvedFragment extends BaseFragment
{

	/**
	 * Single shared instance handed out by getInstance, so its fields keep the last loaded state
	 * between calls.
	 */
	private static QuestionToBeSolvedFragment baseFragment;

	private List<QuestionBeen> questionBeens;

	private QuestionListAdapter questionListAdapter;

	private ListView toBeSolvedList;

	private LoadingDialog loadingDialog;

	/**
	 * 1 means reload from the first page and replace the list, 0 means fetch the next page and
	 * append. onPostExecute reads it again to pick which indicator to finish and whether to clear.
	 */
	private int type = 0;// 上啦加载，下拉刷新标志

	/**
	 * Passed both to the service and to the adapter; nothing here assigns it, so it stays 0.
	 */
	private int replyStatus = 0;

	/**
	 * Cursor for the next page: null requests the first page, otherwise it holds the id of the
	 * last item in the adapter.
	 */
	private String questionId = null;// 分页标记

	private int size = 10;// 每页分页大小
	private PullToCustomListView custom_list;
	private RelativeLayout layout;
	private RelativeLayout layout2;
	private TextView tv_question;
	private Button left_btn;
	private Button center_btn;
	private Button right_btn;
	private MyBean myBean;
	private int notReplyCount;
	private int replyCount;
	private int resolvedCount;
	private ImageView bt_ask;

	/**
	 * Creates the fragment on the first call only. Later calls return that instance and ignore
	 * their bundle, so the arguments are whatever the first caller passed.
	 */
	public static QuestionToBeSolvedFragment getInstance(Bundle bundle)
	{
		if (baseFragment == null)
		{
			baseFragment = new QuestionToBeSolvedFragment();
			baseFragment.setArguments(bundle);
		}
		return baseFragment;
	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_my_question_list, container, false);
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState)
	{

	}

	@Override
	protected void processLogic()
	{

	}

	/**
	 * Each start reloads the first page, so returning to this screen replaces any paged-in items
	 * with fresh data.
	 */
	@Override
	public void onStart()
	{
		type = 1;
		questionId = null;
		loadDate();
		super.onStart();
	}

	@Override
	protected void setListener()
	{
		questionListAdapter = new QuestionListAdapter(getActivity(), replyStatus);
		toBeSolvedList.setAdapter(questionListAdapter);
		custom_list.setOnAutoLoadBottomListener(new PullToCustomListView.OnAutoLoadBottomListener()
		{

			@Override
			public void onBottomLoad()
			{
				type = 0;
				loadDate();
			}
		});

		custom_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				type = 1;
				questionId = null;
				loadDate();
			}
		});
		// The adapter can ask for a reload with isRefresh true, which restarts from the first
		// page; false is ignored.
		questionListAdapter.setDelegate(new RefreshQuestionListDelegate()
		{

			@Override
			public void isRefresh(boolean isRefresh)
			{
				if (isRefresh)
				{
					type = 1;
					questionId = null;
					loadDate();
				}
			}
		});
		bt_ask.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getActivity(), IWantAnswerActivity.class));
			}
		});
	}

	@Override
	protected void findViews(View view)
	{
		loadingDialog = new LoadingDialog(getActivity());
		custom_list = (PullToCustomListView) view.findViewById(R.id.custom_list);
		layout = (RelativeLayout) view.findViewById(R.id.qulist);
		layout2 = (RelativeLayout) view.findViewById(R.id.list_layout);
		// These three buttons are looked up in the host activity's layout, not in this fragment's
		// view, so that layout must contain them when findViews runs.
		left_btn = (Button) getActivity().findViewById(R.id.left_btn);
		center_btn = (Button) getActivity().findViewById(R.id.center_btn);
		right_btn = (Button) getActivity().findViewById(R.id.right_btn);
		tv_question = (TextView) view.findViewById(R.id.tv_question);
		bt_ask = (ImageView) view.findViewById(R.id.bt_ask);
		toBeSolvedList = custom_list.getRefreshableView();
	}

	private ExpertsQestionAsyn expertsViewPageListAsync;

	/**
	 * 加载数据
	 */
	void loadDate()
	{
		// Cancelling with true means the old task's onPostExecute is not called, so a stale
		// response cannot overwrite or append to the list of a newer request.
		if (expertsViewPageListAsync != null)
		{
			expertsViewPageListAsync.cancel(true);
		}
		expertsViewPageListAsync = new ExpertsQestionAsyn();
		expertsViewPageListAsync.execute();
	}

	class ExpertsQestionAsyn extends AsyncTask<Object, Void, MyBean>
	{
		@Override
		protected MyBean doInBackground(Object... params)
		{
			ExpertService expertService = new ExpertServiceImpl(getActivity());
			return expertService.getExpertsQestionToBeSolvedList(replyStatus, type, questionId, size, "true");
		}

		@Override
		protected void onPostExecute(MyBean result)
		{
			loadingDialog.close();
			if (type == 1)
			{
				custom_list.onRefreshDownComplete();
			}
			else
			{
				custom_list.onLoadBottomComplete();
			}

			if (result != null)
			{
				myBean = result;
				questionBeens = result.getList();
				// A non-empty code marks an error response: its message is shown and the list and
				// counts are left unchanged.
				if (!StringUtil.isEmpty(result.getCode()))
				{
					Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
				}
				else
				{
					// here, we clear the data if update data for user to make
					// sure data is new
					if (type == 1)
					{
						questionListAdapter.clearData();
						questionListAdapter.notifyDataSetChanged();
					}
					notReplyCount = myBean.getNumberOfNotReply();
					replyCount = myBean.getNumberOfReply();
					resolvedCount = myBean.getNumberOfResolve();

					// Each label shows its count only when it is non-zero. For example,
					// notReplyCount 3 gives 待解决(3), while 0 gives plain 待解决.
					if (notReplyCount != 0)
					{
						left_btn.setText("待解决(" + notReplyCount + ")");
					}
					else
					{

						left_btn.setText("待解决");
					}
					if (replyCount != 0)
					{
						center_btn.setText("进行中(" + replyCount + ")");
					}
					else
					{

						center_btn.setText("进行中");
					}
					if (resolvedCount != 0)
					{
						right_btn.setText("已解决(" + resolvedCount + ")");
					}
					else
					{

						right_btn.setText("已解决");
					}
					// A non-empty page hides the empty notice and is appended by dealResponseData,
					// which also advances questionId.
					if (questionBeens.size() > 0)
					{
						layout.setVisibility(View.GONE);
						if (type == 1)
						{
							questionListAdapter.clearData();
							questionListAdapter.notifyDataSetChanged();
						}
						dealResponseData(questionBeens);
					}
					else
					{
						// question null, display notice.
						if (questionListAdapter.getCount() == 0)
						{
							// The adapter holds no items, so the empty-state notice is shown.
							tv_question.setText("您还没有待解决的问题，");
							layout.setVisibility(View.VISIBLE);
						}
						// An empty page while items are already shown: on a bottom load it tells
						// the list view there is no more data, and on a refresh it empties the
						// list.
						if (questionListAdapter.getCount() > 0 && type == 0)
						{
							custom_list.onLoadBottomEnd();
						}
						if (questionListAdapter.getCount() > 0 && type == 1)
						{
							questionListAdapter.clearData();
							questionListAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			else
			{
				Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute()
		{
			loadingDialog.show();
			super.onPreExecute();
		}

	}

	/**
	 * 处理返回的数据
	 */
	private void dealResponseData(List<QuestionBeen> result)
	{
		// Appends the page to the adapter's existing items; on a refresh the adapter was cleared
		// before this call. For example, after a first page of 10, questionId becomes the id of
		// item 10, and the next bottom load sends it.
		questionListAdapter.addListData(result);
		// The last item's id becomes the cursor for the next bottom load, once the adapter
		// holds at least one item.
		if (questionListAdapter.getCount() > 0)
		{
			questionId = ((QuestionBeen) questionListAdapter.getItem(questionListAdapter.getCount() - 1)).getQuestionId();
		}
	}

	@Override
	public void onDestroy()
	{
		// Cancelling here keeps a pending task from updating the dialog and views of a destroyed
		// fragment.
		if (expertsViewPageListAsync != null)
		{
			expertsViewPageListAsync.cancel(true);
		}
		super.onDestroy();
	}
}
