/*
 * Shows a full-screen popup that lists question types and passes the tapped type's id and name to
 * a GetTypeDelegate. The list is fetched over the network by QuestionTypeAsyn and cached in
 * SystemApplication.questionTypeBeens. Later popups fill TypeAdapter straight from that cache and
 * make no request. TypeAdapter keeps its own list, separate from the popup's questionBeens field.
 * Tapping a row dismisses the popup and then calls the delegate, so setGetTypeDelegate must be
 * called before any row can be tapped.
 */
package cn.com.pelronex.windflowers.pop;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.base.BasePopupWindow;
import cn.com.pelronex.windflowers.bean.QuestionBeen;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.delegate.GetTypeDelegate;
import cn.com.pelronex.windflowers.service.ExpertService;
import cn.com.pelronex.windflowers.service.impl.ExpertServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.view.LoadingDialog;

import com.example.windflowers.R;

import java.util.ArrayList;
import java.util.List;

public class PopSelectType extends BasePopupWindow{

	private ListView listView;
	/*
	 * 网络通信
	 */
	private TypeAdapter typeAdapter;
	/**
	 * Kept so that a task still running can be cancelled before findViews starts a new one.
	 */
	private QuestionTypeAsyn questionTypeAsyn;
	/*
	 * 实体类
	 */
	private List<QuestionBeen> questionBeens;
	
	private LoadingDialog dialog;
	private SharedPreferencesDB preferencesDB;
	/*
	 * 接口
	 */
	private GetTypeDelegate getTypeDelegate;
	/**
	 * The popup fills the screen in both directions.
	 */
	public PopSelectType(BaseActivity act) {
		super(act, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.pop_select_type;
	}

	@Override
	protected void initViewDrawableSelectCache() {
	}

	@Override
	protected void onItemClick(View arg0, PopupWindow pop) {
	}

	@Override
	protected void onShowPre() {
		super.onShowPre();
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void findViews() {
		dialog=new LoadingDialog(mAct);
		typeAdapter=new TypeAdapter();
		listView=(ListView) findViewById(R.id.type_list);
		listView.setAdapter(typeAdapter);
		questionBeens=new ArrayList<QuestionBeen>();
		preferencesDB = SharedPreferencesDB.getInstance(mAct);
		// A null cache means no earlier fetch delivered data, so a request is started.
		// onPostExecute fills the cache only on a non-empty result, so after a failed or empty
		// fetch the next popup asks again.
		if(SystemApplication.questionTypeBeens==null){
			if (questionTypeAsyn != null) {
				questionTypeAsyn.cancel(true);
			}
			questionTypeAsyn = new QuestionTypeAsyn();
			//得到问答类型
			questionTypeAsyn.execute();
		}
		else{
			// Uses the cached list object as it is; addListData then copies its items into the
			// adapter's own list.
			questionBeens=SystemApplication.questionTypeBeens;
			if(typeAdapter.getCount()>0){
				typeAdapter.clearData();
			}
			typeAdapter.addListData(questionBeens);
		}
	}
	//网络通信
	//获取问题类型
	class QuestionTypeAsyn extends AsyncTask<Void, Void, List<QuestionBeen>> {

		@Override
		protected List<QuestionBeen> doInBackground(Void... arg0) {
			ExpertService expertService=new ExpertServiceImpl(mAct);
			return expertService.getQuestionType();
		}

		@Override
		protected void onPostExecute(List<QuestionBeen> result) {
			dialog.close();
			if (result != null && result.size() > 0) {
				if(typeAdapter.getCount()>0){
					typeAdapter.clearData();
				}
				typeAdapter.addListData(result);
				SystemApplication.questionTypeBeens=result;
			} 
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			dialog.show();
			super.onPreExecute();
		}
	}
	/**
	 * Backed by its own list, which addListData appends to and clearData empties; both methods
	 * refresh the ListView.
	 */
	class TypeAdapter extends BaseAdapter{

		private List<QuestionBeen> questionBeens=new ArrayList<QuestionBeen>();
		@Override
		public int getCount() {
			return questionBeens.size();
		}

		@Override
		public Object getItem(int position) {
			return questionBeens.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mAct).inflate(R.layout.item_question_type, null);
				viewHolder.type_text = (TextView) convertView
						.findViewById(R.id.list_type_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.type_text.setText(questionBeens.get(position).getName());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPop.dismiss();
					getTypeDelegate.getnum(questionBeens.get(position).get_id(),questionBeens.get(position).getName());
				}
			});
			return convertView;
		}
		
		/**
		 * Appends rather than replaces, and null input is ignored; callers clear first when they
		 * want a fresh list.
		 */
		public void addListData(List<QuestionBeen> questionBeens) {
			if (questionBeens != null) {
				this.questionBeens.addAll(questionBeens);
				notifyDataSetChanged();
			}
		}

		public void clearData() {
			if (questionBeens != null) {
				questionBeens.clear();
				notifyDataSetChanged();
			}
		}
		class ViewHolder {
			TextView type_text;
		}


	}

	public void setGetTypeDelegate(GetTypeDelegate getTypeDelegate){
		this.getTypeDelegate=getTypeDelegate;
	}
}
