/*
 * Adds a positive score for the current user off the main thread and reports failure with a short
 * toast; AddScoreTools stores the context in a shared field that both the background task and its
 * result callback read, so a later call replaces the context seen by a task still running.
 */
package tools;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.service.Myfengxz;
import cn.com.pelronex.windflowers.service.impl.MyfengxzImpl;
import cn.com.pelronex.windflowers.utils.StringUtil;

public class AsyncTools {

	private Context context;
	

	/**
	 * 添加分数
	 * @param context
	 * @param score
	 */
	public void AddScoreTools(Context context,int score){
		this.context = context;
		// Zero or negative scores start no task and show nothing.
		if(score>0){
		new ScoreAsync().execute(context,score);
		}
	}

	private class ScoreAsync extends AsyncTask<Object,Void,ErrorBeen>{

		@Override
		protected ErrorBeen doInBackground(Object... params) {
			// Only params[1] is read; the context is taken from the outer field instead of
			// params[0].
			int score = (Integer) params[1];
			Myfengxz fxz = new MyfengxzImpl(context);
			return fxz.addScore(score );
		}
		
		@Override
		protected void onPostExecute(ErrorBeen result) {
			super.onPostExecute(result);
			// A null result shows a network-failure toast, a non-empty message shows an add-failed
			// toast, and any other result shows nothing.
			if(result==null){
				Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
			}else{
				if(!StringUtil.isEmpty(result.getMessage())){
					Toast.makeText(context, "积分添加失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
