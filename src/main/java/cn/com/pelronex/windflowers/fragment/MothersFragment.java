/*
 * A home-screen tab that starts question searches. Typing in the search box and pressing Enter, or
 * tapping one of six preset topic buttons or the new-question image, opens
 * ExpertsFinishQuestionListActivity in search mode. The search term travels in the "keyword"
 * extra, "accountId" is always null, and "isSearch" is true on every path that sets extras. The
 * views are looked up in findViews and must exist before setListener attaches the key listener and
 * the shared click handler.
 */
package cn.com.pelronex.windflowers.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.pelronex.windflowers.answer.ExpertsFinishQuestionListActivity;
import cn.com.pelronex.windflowers.base.BaseFragment;
import cn.com.pelronex.windflowers.utils.StringUtil;

import com.example.windflowers.R;

public class MothersFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Shared instance returned by getInstance. The constructor sets it and onDestroy clears it, so
	 * after a destroy the next getInstance call builds a fresh fragment.
	 */
	private static  MothersFragment baseFragment = null;
	private ImageView new_question_image;
	private EditText search_edittext;
	private Button button1,button2,button3,button4,button5,button6;
	private String keyword=null;
	
	/**
	 * Any construction, including one by the framework, makes the new object the cached instance.
	 */
	public  MothersFragment()
	{
		baseFragment = this;
	}

	/**
	 * Arguments are applied only when a new instance is created here. A call that finds a cached
	 * instance ignores args.
	 */
	public static MothersFragment getInstance(Bundle args) {
        if (baseFragment == null) {
        	baseFragment = new MothersFragment();
        	baseFragment.setArguments(args);
        }
        return baseFragment;
    }

	
	@Override
	protected View setConentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mothers_fragment, container, false);
	}

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void setListener() {
		// onKey runs for both the press and the release of each key. The text is re-read and
		// trimmed on every event into the keyword field, so the search uses what is in the box at
		// that moment.
		search_edittext.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				keyword = search_edittext.getText().toString().trim();
				// While the trimmed text is empty, no search starts and the key event is passed
				// on.
				if(StringUtil.isEmpty(keyword))
					return false;
				// Only the press of Enter triggers navigation, so one Enter keystroke starts a
				// single search. Returning false afterwards still lets the EditText handle the key
				// itself.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
					//隐藏键盘
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					//进入搜索列表界面
					Intent intent = new Intent(getActivity(),ExpertsFinishQuestionListActivity.class);
					Bundle bundle = new Bundle();
					// These extras match those built in onClick, so the list screen gets the same
					// search request whether the term was typed or came from a preset button.
					bundle.putString("accountId", null);
					bundle.putString("keyword", keyword);
					bundle.putBoolean("isSearch",true);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
					return false;
				}
				return false;
			}
		});
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		new_question_image.setOnClickListener(this);
		
	}

	@Override
	protected void findViews(View view) {
		new_question_image = (ImageView) view.findViewById(R.id.new_question_image);
		search_edittext = (EditText) view.findViewById(R.id.search_edittext);
		button1 = (Button) view.findViewById(R.id.button1);
		button2 = (Button) view.findViewById(R.id.button2);
		button3 = (Button) view.findViewById(R.id.button3);
		button4 = (Button) view.findViewById(R.id.button4);
		button5 = (Button) view.findViewById(R.id.button5);
		button6 = (Button) view.findViewById(R.id.button6);
	}

	@Override
	public void onClick(View v) {
		// Each click opens the same list activity. Only the keyword differs: each preset button
		// has its own fixed search term.
		Intent intent = new Intent(getActivity(),ExpertsFinishQuestionListActivity.class);
		Bundle bundle = new Bundle();
        switch (v.getId()) {
	        case R.id.new_question_image:
	        	bundle.putString("accountId", null);
	    		// The new-question image sends an empty keyword rather than null, still with
	    		// search mode on.
	    		bundle.putString("keyword","");
	    		bundle.putBoolean("isSearch",true);
				break;
			case R.id.button1:
				bundle.putString("accountId", null);
				bundle.putString("keyword","发烧");
				bundle.putBoolean("isSearch",true);
				break;
			case R.id.button2:
				bundle.putString("accountId", null);
				bundle.putString("keyword","高血压");
				bundle.putBoolean("isSearch",true);
				break;
			case R.id.button3:
				bundle.putString("accountId", null);
				bundle.putString("keyword","腹泻");
				bundle.putBoolean("isSearch",true);
				break;
			case R.id.button4:
				bundle.putString("accountId", null);
				bundle.putString("keyword","感冒");
				bundle.putBoolean("isSearch",true);
				break;
			case R.id.button5:
				bundle.putString("accountId", null);
				bundle.putString("keyword","头痛");
				bundle.putBoolean("isSearch",true);
				break;
			case R.id.button6:
				bundle.putString("accountId", null);
				bundle.putString("keyword","胎心");
				bundle.putBoolean("isSearch",true);
				break;
			// Views without a matching id reach here and still start the activity, with an empty
			// extras bundle.
			default:
				break;
		}
        intent.putExtras(bundle);
       	getActivity().startActivity(intent);
		
	}
	
	/**
	 * Clearing the static field before the superclass call means getInstance will not hand back
	 * this destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		baseFragment = null;
		super.onDestroy();
	}

}
