package cn.com.pelronex.windflowers.recod;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.Todo;
import cn.com.pelronex.windflowers.recod.KCalendar.OnCalendarClickListener;
import cn.com.pelronex.windflowers.recod.KCalendar.OnCalendarDateChangedListener;
import cn.com.pelronex.windflowers.service.TodoService;

import com.example.windflowers.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import tools.Canlen;
import tools.DateHelper;

public class Calendar_ToBe extends BaseActivity {

	private View backlog;
	private ImageButton backToday;
	private ImageButton small_Add;
	private ImageButton button_Add;
    /**
     * Set in onResume; onCalendarDateChanged compares against it, so it relies on onResume having
     * run first.
     */
    private Time time;  
    private TextView title;
    /**
     * Millisecond timestamp parsed from today's year, month and day; it is the key for today's
     * to-do query.
     */
    private long today;
    private KCalendar kCalendar;
    private TodoService todoService;
    /**
     * Last queried to-dos. The adapter reads completion state and saves by position from this
     * list, so its order must match the content strings handed to the adapter.
     */
    private List<Todo> todo_List;
    private SimpleDateFormat sdf;
    private List<String> content_List;
    private View backlog_List;
    private ListView backlog_ListView;
    private ImageButton back;
    private RelativeLayout calen_layout;
    private RelativeLayout bottom_layout;
    private ImageButton backlog_List_Add;
    /**
     * Today in yyyy-MM-dd form, compared with the tapped date to decide whether the back-to-today
     * button appears.
     */
    private String today_string;
    /**
     * Title of the month the user browsed to; null means the current month, and onResume picks its
     * title and button visibility from this.
     */
    private String currentYear_Month;
    
	@Override
	protected void getSaveData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void processLogic() {
		
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void findViews() {
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		title=(TextView) findViewById(R.id.calen_record_textview);
		
		// Inflated with no parent so it can be attached to and detached from bottom_layout as
		// needed; it is shown when a day has no to-dos.
		backlog = LayoutInflater.from(this).inflate(R.layout.backlog_un, null);
		
		small_Add = (ImageButton) backlog.findViewById(R.id.backlog_add);
		// Each of the three add buttons opens Add_Backlog with the same extra.
		small_Add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Calendar_ToBe.this, Add_Backlog.class)
						.putExtra("for_pregnant", "for_pregnant"));
			}
		});
		button_Add = (ImageButton) backlog.findViewById(R.id.backlog_add_button);
		button_Add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Calendar_ToBe.this, Add_Backlog.class)
						.putExtra("for_pregnant", "for_pregnant"));
			}
		});
		//−−−−−−−−−−−−−−−−−−−−−−−−−−−布局
		backlog_List = LayoutInflater.from(this).inflate(R.layout.backlog_list, null);
		backlog_List_Add = (ImageButton) backlog_List.findViewById(R.id.backlog_list_add);
		backlog_List_Add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Calendar_ToBe.this, Add_Backlog.class)
						.putExtra("for_pregnant", "for_pregnant"));
			}
		});
		backlog_ListView = (ListView) backlog_List.findViewById(R.id.backlog_list_listview);
		
		backToday = (ImageButton) findViewById(R.id.calen_record_back_day);
		backToday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//首先要赋值为空,onResume才会显示当前月份
				currentYear_Month=null;
				kCalendar.showCalendar();//回到当前月份
				onResume();//重新加载
				backToday.setVisibility(View.INVISIBLE);//回到当前时间隐藏该组件
			}
		});
		
		todoService = new TodoService(this);
		
		kCalendar = new KCalendar(this);
		calen_layout = (RelativeLayout) findViewById(R.id.calendar_layout);
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		//添加日历控件
		calen_layout.addView(kCalendar);
		//返回按钮
		back = (ImageButton) findViewById(R.id.calen_record_back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//控件的监听函数
		kCalendar.setOnCalendarClickListener(new OnCalendarClickListener() {
			

			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				// Cleared first because each panel is a single View that can have only one parent,
				// and adding it while it is still attached throws IllegalStateException.
				bottom_layout.removeAllViews();
				//添加显示的itme
                content_List = new ArrayList<String>();
				// Any day other than today shows the back-to-today button; tapping today does not
				// hide it here.
				if(!dateFormat.equals(today_string)){
					backToday.setVisibility(View.VISIBLE);
				}
				//选中日期高亮显示
				kCalendar.setCalendarDayBgColor(dateFormat, R.drawable.yellow_yuan, Color.WHITE);
			    // The yyyy-MM-dd string becomes yyyy:MM:dd, the colon form this class always gives
			    // DateHelper.strToDateLong, and the parsed time in milliseconds is the query key.
			    todo_List = todoService.findByTimes(DateHelper.strToDateLong(dateFormat.replaceAll("-", ":")).getTime());
				// A day with at least one to-do gets the list panel with a fresh adapter;
				// otherwise the empty panel is shown.
				if (todo_List.size() != 0) {
					bottom_layout.addView(backlog_List);
					for (int i = 0; i < todo_List.size(); i++) {
						content_List.add(todo_List.get(i).getContent());
						
					}
					backlog_ListView.setAdapter(new Backlog_List_Adapter(content_List));
				}else {
					bottom_layout.addView(backlog);
				}
				
				
			}
			
		});

	kCalendar.setOnCalendarDateChangedListener(new OnCalendarDateChangedListener() {
		
		@Override
		public void onCalendarDateChanged(int year, int month) {
			// The comparison with time.month + 1 and the strToDateLong calls below treat month as
			// 1-based.
			currentYear_Month = year+"年" + month + "月";
			title.setText(year+"年" + month + "月");
			// The button shows whenever the displayed month is not today's month. For example,
			// time.month 2 gives 3, so browsing to month 4 shows the button and returning to 3
			// hides it.
			if(year != time.year || month != time.month + 1){
				backToday.setVisibility(View.VISIBLE);
			}else {
				backToday.setVisibility(View.INVISIBLE);
			}
			//标记当前月有待办的日期
			for (int i = 1; i <= Canlen.getCurrentMonthDays(month - 1); i++) {
				List<Todo> todo_List = todoService.findByTimes(DateHelper.strToDateLong(year+":"+month+":"+i).getTime());
				if(todo_List.size()>0){
					// Marks are keyed by the same yyyy-MM-dd text used for highlighting, produced
					// by formatting the parsed date.
					kCalendar.addMark(sdf.format(DateHelper.strToDateLong(year+":"+month+":"+i)), R.drawable.bule_juicy, 0);
				}
			}
		}
	});
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
        // "Today" is taken in GMT+8 whatever the device's zone is. Time.month is 0-based, so every
        // use but Canlen's adds 1.
        time = new Time("Asia/Shanghai");  
        time.setToNow();
		//标记当前月有待办的日期
		for (int i = 1; i <= Canlen.getCurrentMonthDays(time.month); i++) {
			List<Todo> todo_List = todoService.findByTimes(DateHelper.strToDateLong(time.year+":"+(time.month+1)+":"+i).getTime());
			if(todo_List.size()>0){
				kCalendar.addMark(sdf.format(DateHelper.strToDateLong(time.year+":"+(time.month+1)+":"+i)), R.drawable.bule_juicy, 0);
			}
		}
		
		// A non-null title means the user had browsed away, so that title is kept and the button
		// stays visible.
		if(this.currentYear_Month != null){
			title.setText(this.currentYear_Month);//显示当前月份
			backToday.setVisibility(View.VISIBLE);
		}else {
			title.setText(time.year+"年" + (time.month + 1) + "月");//显示当前月份
			backToday.setVisibility(View.INVISIBLE);//回到当前时间隐藏该组件
		}
		
        //获取当天的时间戳
		today = DateHelper.strToDateLong(time.year+":"+(time.month+1)+":"+time.monthDay).getTime();//获取当前日期
        today_string = sdf.format(DateHelper.strToDateLong(time.year+":"+(time.month+1)+":"+time.monthDay).getTime());
        // Cleared before a panel is added, for the same one-parent reason as in onCalendarClick.
        bottom_layout.removeAllViews();
        //添加显示的itme
        content_List = new ArrayList<String>();
		//今天的日期高亮显示
		kCalendar.setCalendarDayBgColor(today_string, R.drawable.yuan,Color.WHITE);
        //查询好数据，并且依次添加到listView
        todo_List = todoService.findByTimes(today);
        //将listview显示
        if (todo_List.size() != 0) {
        	bottom_layout.addView(backlog_List);
			for (int i = 0; i < todo_List.size(); i++) {
				content_List.add(todo_List.get(i).getContent());
			}
			backlog_ListView.setAdapter(new Backlog_List_Adapter(content_List));
		}else {
			bottom_layout.addView(backlog);
		}
	}
	@Override
	public int getResLayoutId() {
		return R.layout.tobe_calen_record;
	}
	
	
	
	//−−−−−−−−−−−−−−−− backlog_list_listview  的适配器−−−−−−−−−−−−−−−−−−−−−−−−−−−
	class Backlog_List_Adapter extends BaseAdapter{
	
		List<String> list;
		/**
		 * Touch-down and touch-up x positions, shared by all rows; each up is compared with the
		 * latest down.
		 */
		float downX;
		float upX;
		
		
		
		//构造函数
		private Backlog_List_Adapter(List<String> list){
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is offered. The holder is stored as the
			// view's tag, so recycled rows skip findViewById.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=LayoutInflater.from(Calendar_ToBe.this).inflate(R.layout.backlog_list_itme, null);
				viewHolder.icon=(ImageView) convertView.findViewById(R.id.list_itme_backlog_icon);
				viewHolder.content=(TextView) convertView.findViewById(R.id.list_itme_backlog_content);
				// The inflated text colors are saved so that a recycled row grayed for a finished
				// item can be restored for an unfinished one.
				viewHolder.contentColors=viewHolder.content.getTextColors();
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			
			//获得控件后的操作
			if(position%2==0){//如果下标是双数
				viewHolder.icon.setImageResource(R.drawable.green_point);//设置图片
			}else {
				viewHolder.icon.setImageResource(R.drawable.blue_point);//设置图片
			}
			// A new listener is set on every bind so the captured position matches the row's
			// current item.
			convertView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final ViewHolder holder = (ViewHolder) v.getTag();
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = event.getX();//获取按下点的坐标
					break;
					case MotionEvent.ACTION_UP:
						upX = event.getX();
						// A leftward swipe of more than 35 pixels completes the item. Down at 200
						// and up at 150 gives 50, which completes it; up at 180 gives 20, which
						// does nothing.
						if(downX-upX>35){
							holder.content.setTextColor(getResources().getColor(R.color.gray));
							holder.icon.setImageResource(R.drawable.yes_finish);
							//修改完成状态
							Todo todo = todo_List.get(position);
							todo.setComplete(1);
							// Saved with complete = 1, the value getView checks further down.
							todoService.save(todo);
							} 
						break;
					default:
					break;
					}
					// Returning true marks every touch on the row as handled.
					return true;
				}
			});
			
			//判断是否完成,并且赋值给控件
			if(todo_List.get(position).getComplete()==1){//1：完成
				//文本颜色变灰
				viewHolder.content.setTextColor(getResources().getColor(R.color.gray));
				//图片变色
				viewHolder.icon.setImageResource(R.drawable.yes_finish);
			}else {
				viewHolder.content.setTextColor(viewHolder.contentColors);
			}
			viewHolder.content.setText(list.get(position));//设置待办内容
			return convertView;
		}
	}//−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−−-结束

	//在上面我们第一次实例化一个ViewHolder后，会将其绑定在普通的View上，在下次调用时，使用getTag()找到该ViewHolder，从而获得相应的控件
	class ViewHolder{
		ImageView icon;//图标
		TextView title;//标题
		TextView content;
		ColorStateList contentColors;
		TextView line; //分割线
	}
}
