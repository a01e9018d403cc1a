/*
 * Lists the inspection records for one day and opens AddCheckListActivity to add one. The day
 * comes from the currentDay intent extra, or is today in GMT+8 when that extra is absent, and the
 * same extra is forwarded to the add screen. findViews reads the extra and binds the views, and
 * setListener creates the adapter and wires both buttons. onResume then queries InspectionService
 * for the day and loads the results into the adapter, so the list refreshes each time the screen
 * returns to the front.
 */
package cn.com.pelronex.windflowers.recod;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelronex.windflowers.adapter.InspectionListAdapter;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.Inspection;
import cn.com.pelronex.windflowers.service.InspectionService;
import cn.com.pelronex.windflowers.utils.LogUtils;

import com.example.windflowers.R;

import java.util.ArrayList;
import java.util.List;

import tools.DateHelper;

/**
 * 检验单界面
 */
public class InspectionListActivity extends BaseActivity  implements OnClickListener 
{

	private TextView textView;
	private ImageButton back_btn;
	private ImageButton orenge_btn;
	private ListView inspection_list;
	/**
	 * Static reference to the activity, assigned in findViews.
	 */
	public static InspectionListActivity instance = null;
	private Time time;
	/**
	 * Null when the intent carried no currentDay extra; both onResume and the add button depend on
	 * it.
	 */
	private String currentDay;
	private List<Inspection> inspections;
	private InspectionListAdapter inspectionListAdapter;
	
	
	
	/**
	 * 回调方法 
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.back_btn:// 返回按钮响应事件
			finish();
			break;
		case R.id.orenge_btn:// 添加按钮响应事件
			Intent intent = new Intent(this, AddCheckListActivity.class);
			// Passes the day on unchanged, even when it is null.
			intent.putExtra("currentDay", currentDay);
			startActivity(intent);
			break;	
		default:
			break;
		}
	}

	
	/**
	 * 返回布局id
	 */
	@Override
	public int getResLayoutId() 
	{
		return R.layout.activity_inspection_list;
	}

	/**
	 * 获取保存的数据
	 */
	@Override
	protected void getSaveData(Bundle savedInstanceState) 
	{
	
	}

	
	/**
	 * 初始化控件
	 */
	@Override
	protected void findViews() 
	{
		instance = this;	 
		currentDay = getIntent().getStringExtra("currentDay");
		// Set once here, not in onResume, so later resumes query the day that was read when the
		// views were bound.
		time = new Time("Asia/Shanghai");  
        time.setToNow();
        
        inspections = new ArrayList<Inspection>();
		textView = (TextView)findViewById(R.id.textView);// 标头标题文本框
		textView.setText("检验单");// 显示标头标题
		back_btn = (ImageButton)findViewById(R.id.back_btn);// 获取返回按钮
		orenge_btn = (ImageButton)findViewById(R.id.orenge_btn);// 获取添加按钮
		orenge_btn.setImageDrawable(getResources().getDrawable(R.drawable.add));// 给添加按钮设置图片
		orenge_btn.setVisibility(View.VISIBLE);// 显示添加按钮
		
		inspection_list = (ListView)findViewById(R.id.inspection_list);
		
		
		
	}


	/**
	 * 处理逻辑
	 */
	@Override
	protected void processLogic() 
	{
		

	}

   @Override
    protected void onResume() 
	{
	   InspectionService inspectionService = new InspectionService(this);
	   // With no extra, today's year, 1-based month and day are joined in the colon form.
	   // Otherwise currentDay goes to DateHelper.strToDateLong as is, so it must already be in a
	   // form that helper parses.
	   if(currentDay == null){
		   inspections = inspectionService.findByTimes(DateHelper.strToDateLong(time.year+":"+(time.month+1)+":"+time.monthDay).getTime());
	   }else{
		   inspections = inspectionService.findByTimes(DateHelper.strToDateLong(currentDay).getTime());
	   }
	  
	   LogUtils.e("===========inspections============"+inspections.size());
	   // Only a non-empty result replaces the adapter's rows; an empty one leaves them as they
	   // were. inspectionListAdapter is created in setListener, which must have run before this.
	   if(inspections!=null && inspections.size()>0){
		   inspectionListAdapter.clearData();
		   inspectionListAdapter.addListData(inspections);
	   }
	   
		super.onResume();
	}


	/**
	 * 设置监听
	 */
	@Override
	protected void setListener() 
	{
		inspectionListAdapter = new InspectionListAdapter(this);
		inspection_list.setAdapter(inspectionListAdapter);
		back_btn.setOnClickListener(this);
		orenge_btn.setOnClickListener(this);
	}


}
