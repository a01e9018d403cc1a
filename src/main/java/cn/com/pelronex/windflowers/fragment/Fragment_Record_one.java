package cn.com.pelronex.windflowers.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelronex.windflowers.base.BaseFragment;
import cn.com.pelronex.windflowers.bean.Todo;
import cn.com.pelronex.windflowers.db.SharedPreferencesDB;
import cn.com.pelronex.windflowers.recod.Add_Backlog;
import cn.com.pelronex.windflowers.recod.Calendar_ToBe;
import cn.com.pelronex.windflowers.recod.HorizontalListView;
import cn.com.pelronex.windflowers.recod.My_Service;
import cn.com.pelronex.windflowers.register.DueDate_Set;
import cn.com.pelronex.windflowers.register.WindFlowers_Login;
import cn.com.pelronex.windflowers.service.TodoService;
import cn.com.pelronex.windflowers.system.SystemApplication;

import com.example.windflowers.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import tools.DateHelper;
import tools.DateUtil;

public class Fragment_Record_one extends BaseFragment {

	/**
	 * The single cached instance handed out by getInstance; it is held in a static field, so it
	 * outlasts the activity that first created it.
	 */
	private static Fragment_Record_one baseFragment;
	private HorizontalListView horizontalListView;
	private SimpleDateFormat sdf;
	private List<String> listDay;

	private View view1;
	private View backlogview;
	private View backlog_list;

	private ListView backLog_ListView;
	private ImageButton calendar;
	private ImageButton add;
	private ImageButton add_Button;
	private ImageButton backlog_list_add;
	private Time time;
	private Context context;
	private TodoService todoService;
	private List<Todo> todo_List;
	private List<String> content_list;
	private Resources resources;
	private String date;
	private RelativeLayout relativeLayout;
	private SharedPreferencesDB sharedPreferencesDB;
	private TextView titel;
	private Button pregnant;
	/**
	 * Index into listDay of the highlighted day, updated by onScroll; it starts at zero, a blank
	 * padding entry, until the strip first scrolls.
	 */
	private int currentDate;
	/**
	 * Set to true by most clicks that open another activity, so the next onResume titles the page
	 * from the highlighted day instead of today; this class never resets it to false.
	 */
	private boolean flag = false;
	/**
	 * Shared by all rows; it is set on ACTION_UP to tell a short or leftward release apart from a
	 * rightward swipe.
	 */
	private boolean touch;
	int width;

	/**
	 * Returns the cached instance when one exists, so the bundle is applied only on the first call
	 * and ignored afterwards.
	 */
	public static Fragment_Record_one getInstance(Bundle bundle) {
		if (baseFragment == null) {
			baseFragment = new Fragment_Record_one();
			baseFragment.setArguments(bundle);
		}
		return baseFragment;
	}

	@Override
	protected View setConentView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle bundle) {
		view1 = layoutInflater
				.inflate(R.layout.pregnancyrecord_fragment_one, viewGroup, false);
		return view1;
	}

	@Override
	protected void getSaveData(Bundle bundle) {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onResume() {
		super.onResume();
		// Posted so it runs after the strip has laid out its children; it resets each visible day
		// to the plain background and highlights the child at index 2, which needs at least three
		// children on screen.
		horizontalListView.post(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < horizontalListView.getChildCount(); i++) {
					TextView tv = (TextView) horizontalListView
							.getChildAt(i)
							.findViewById(R.id.horizontallistview_day);
					tv.setGravity(Gravity.CENTER);
					tv.setBackgroundResource(R.drawable.other_day);
				}
				((TextView) horizontalListView.getChildAt(2).findViewById(
						R.id.horizontallistview_day))
						.setBackgroundResource(R.drawable.current_day);
			}
		});

		// Time months count from zero, so the +1 below writes month 0 as 1; the result is a
		// year:month:day string that DateHelper.strToDateLong parses.
		time = new Time("Asia/Shanghai");
		time.setToNow();
		resources = context.getResources();
		// These views are inflated again on every resume, and the old ones are dropped by
		// removeAllViews below, so the listeners set here belong to the views actually shown.
		backlog_list = LayoutInflater.from(context).inflate(
				R.layout.backlog_list, null);
		backLog_ListView = (ListView) backlog_list
				.findViewById(R.id.backlog_list_listview);

		date = new StringBuilder(String.valueOf(time.year)).append(":")
				.append(time.month + 1).append(":").append(time.monthDay)
				.toString();
		todoService = new TodoService(context);

		relativeLayout = (RelativeLayout) view1
				.findViewById(R.id.pregnancyrecord_fragment_one_backlog);
		// The container holds one child at a time: either the to-do list or the empty-state view.
		relativeLayout.removeAllViews();
		todo_List = todoService.findByTimes(DateHelper.strToDateLong(
				date).getTime());
		// Year-then-month pattern, matching the fallback title built from Time below.
		sdf = new SimpleDateFormat("yyyy年M月");
		if (flag) {
			titel.setText(sdf.format(DateHelper.strToDateLong(listDay
					.get(currentDate))));
		} else {
			titel.setText(new StringBuilder(String.valueOf(time.year))
					.append("年").append(time.month + 1).append("月").toString());
		}

		backlog_list_add = (ImageButton) backlog_list
				.findViewById(R.id.backlog_list_add);
		backlog_list_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				flag = true;
				startActivity(new Intent(context, Add_Backlog.class).putExtra(
						"for_pregnant", "for_pregnant"));
			}
		});

		// Empty-state view; both of its buttons open Add_Backlog when getIsLogin is true and the
		// login screen otherwise, but only the second one sets flag.
		backlogview = LayoutInflater.from(context).inflate(R.layout.backlog_un,
				null);
		add = (ImageButton) backlogview.findViewById((R.id.backlog_add));
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (sharedPreferencesDB.getIsLogin()) {
					startActivity(new Intent(context, Add_Backlog.class)
							.putExtra("for_pregnant", "for_pregnant"));
				} else {
					startActivity(new Intent(context, WindFlowers_Login.class));
				}
			}
		});
		add_Button = (ImageButton) backlogview
				.findViewById(R.id.backlog_add_button);
		add_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				flag = true;
				if (sharedPreferencesDB.getIsLogin()) {
					startActivity(new Intent(context, Add_Backlog.class)
							.putExtra("for_pregnant", "for_pregnant"));
				} else {
					startActivity(new Intent(context, WindFlowers_Login.class));
				}
			}
		});
		if (todo_List.size() != 0) {
			relativeLayout.addView(backlog_list);
			todo_List = todoService.findByTimes(DateHelper.strToDateLong(
					new StringBuilder(String.valueOf(time.year)).append(":")
							.append(time.month + 1).append(":")
							.append(time.monthDay).toString()).getTime());
			content_list = new ArrayList<String>();
			for (int j = 0; j < todo_List.size(); j++) {
				content_list.add(todo_List.get(j).getContent());
			}
			backLog_ListView.setAdapter(new Backlog_List_Adapter(content_list));
		} else {
			relativeLayout.addView(backlogview);
		}

		// Scrolls near the middle of the strip: if each DateUtil call returned 30 entries, the
		// size would be 65 and the selection 30, putting index 32, the first entry after the
		// earlier days, in the third visible slot.
		horizontalListView.setSelection(listDay.size() / 2 - 2);
		horizontalListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Padding entries are blank strings, so tapping one changes nothing.
						if (listDay.get(position).equals("")) {
							return;
						} else {
							relativeLayout.removeAllViews();
							int currentposition = horizontalListView
									.getFirstVisiblePosition();
							// The tapped item's offset among the visible children; it picks the
							// child to highlight and drives the scroll below.
							int cha = position - currentposition;
							for (int m = 0; m < horizontalListView
									.getChildCount(); m++) {
								TextView tv = (TextView) horizontalListView
										.getChildAt(m)
										.findViewById(R.id.horizontallistview_day);
								tv.setBackgroundResource(R.drawable.other_day);
							}
							TextView tv = (TextView) horizontalListView
									.getChildAt(
											position
													- horizontalListView
															.getFirstVisiblePosition())
									.findViewById(R.id.horizontallistview_day);
							tv.setBackgroundResource(R.drawable.current_day);
							// Scrolls so the tapped day becomes the third visible item: with first
							// visible 10 and a tap at 14, cha is 4 and the selection is 12, which
							// puts 14 in the third slot.
							horizontalListView
									.setSelection(horizontalListView
											.getFirstVisiblePosition()
											+ cha - 2);

							content_list = new ArrayList<String>();
							if (!listDay.get(position).equals("")) {
								todo_List = todoService
										.findByTimes(DateHelper
												.strToDateLong(
														listDay.get(position))
												.getTime());
							}
							if (todo_List.size() == 0) {
								relativeLayout.addView(backlogview);
								return;
							} else {
								relativeLayout.addView(backlog_list);
								for (int j = 0; j < todo_List.size(); j++) {
									content_list.add(todo_List.get(j)
											.getContent());
								}
								backLog_ListView
										.setAdapter(new Backlog_List_Adapter(
												content_list));
							}
						}
					}
				});
		horizontalListView
				.setOnScrollListener(new HorizontalListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(HorizontalListView view,
							int scrollState) {
						// A touch scroll clears every highlight until the strip settles.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
							for (int i = 0; i < view.getChildCount(); i++) {
								TextView tv = (TextView) view.getChildAt(i)
										.findViewById(R.id.horizontallistview_day);
								tv.setBackgroundResource(R.drawable.other_day);
							}
						}

						// Once idle, the list shown is reloaded for the day in the highlighted
						// slot, unless that slot holds a padding entry.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
								&& !listDay.get(currentDate).equals("")) {
							relativeLayout.removeAllViews();
							TextView tv = (TextView) horizontalListView
									.getChildAt(2).findViewById(
											R.id.horizontallistview_day);
							tv.setBackgroundResource(R.drawable.current_day);
							// The title follows the day now in the highlighted slot, using the
							// year-month pattern set in onResume.
							titel.setText(sdf
									.format(DateHelper.strToDateLong(listDay
											.get(currentDate))));
							content_list = new ArrayList<String>();
							todo_List = todoService.findByTimes(DateHelper
									.strToDateLong(listDay.get(currentDate))
									.getTime());
							if (todo_List.size() != 0) {
								relativeLayout.addView(backlog_list);

								for (int j = 0; j < todo_List.size(); j++) {
									content_list.add(todo_List.get(j)
											.getContent());
								}
								backLog_ListView
										.setAdapter(new Backlog_List_Adapter(
												content_list));
							} else {
								relativeLayout.addView(backlogview);
							}
							horizontalListView
									.setSelection(horizontalListView
											.getFirstVisiblePosition());
						}
					}

					@Override
					public void onScroll(HorizontalListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// the highlighted day is the third visible item
						currentDate = firstVisibleItem + 2;
					}
				});
		// The due-date button sets the global SystemApplication.pregnant flag before opening
		// DueDate_Set.
		pregnant = (Button) view1.findViewById(R.id.pregnancyrecord_fragment_one_ok);
		pregnant.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SystemApplication.pregnant=true;
				startActivity(new Intent(context, DueDate_Set.class));
				flag = true;
			}
		});
	}

	@Override
	protected void findViews(View view) {
		// onResume uses context, horizontalListView, titel and listDay assigned here, so this
		// method must have run first.
		context = getActivity();
		// Under Android's service model, starting a running service again only delivers another
		// start request; it does not create a second instance.
		context.startService(new Intent(context, My_Service.class));
		sharedPreferencesDB = SharedPreferencesDB.getInstance(context);
		horizontalListView = (HorizontalListView) view1
				.findViewById(R.id.horizontalListView1);
		titel = (TextView) view.findViewById(R.id.one_textView1);
		// Two blank entries before the dates let the first real day reach the third, highlighted
		// slot, and three blank entries after them leave room past the last day; taps and the idle
		// reload skip blank entries.
		listDay = new ArrayList<String>();
		listDay.add("");
		listDay.add("");
		listDay.addAll(DateUtil.getBeforDays(-30));
		listDay.addAll(DateUtil.getNextDays(30));
		listDay.add("");
		listDay.add("");
		listDay.add("");
		horizontalListView.setAdapter(new HorizontalListView_Adapter());
		calendar = (ImageButton) view.findViewById(R.id.calendar_imageView1);
		calendar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				flag = true;
				startActivity(new Intent(context, Calendar_ToBe.class));
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Child views cached in each row's tag so recycled rows skip findViewById; the day strip fills
	 * only content, while the to-do list fills icon and content.
	 */
	class ViewHolder {
		TextView line;
		ImageView icon;
		TextView content;
	}

	class HorizontalListView_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listDay.size();
		}

		@Override
		public Object getItem(int position) {
			return listDay.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shows only the text after the last colon, so a year:month:day entry shows its day; a
		 * blank entry stays blank because lastIndexOf returns -1 and substring(0) keeps the empty
		 * string.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.horizontallistview_itme, null);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.horizontallistview_day);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.content
					.setText(listDay
							.get(position)
							.toString()
							.substring(
									listDay.get(position).toString()
											.lastIndexOf(":") + 1));

			return convertView;
		}

	}

	class Backlog_List_Adapter extends BaseAdapter {

		float downX;
		float upX;
		private List<String> list;

		public Backlog_List_Adapter(List<String> list) {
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
		public View getView(final int position, View convertView,ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.backlog_list_itme, null);
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.list_itme_backlog_icon);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.list_itme_backlog_content);
				viewHolder.content.setTextColor(getResources().getColor(
						R.color.black));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Even rows get a green point and odd rows a blue one; for complete entries, the tick
			// set at the end of getView replaces it.
			if (position%2 ==0) {
				viewHolder.icon.setImageResource(R.drawable.green_point);
			}else {
				viewHolder.icon.setImageResource(R.drawable.blue_point);
			}
			
			// A new listener is attached on every getView so that it captures this call's
			// position, because recycled rows change position.
			convertView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(final View v) {
					Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("是否要撤销");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									ViewHolder holder = (ViewHolder) v.getTag();
									holder.content.setTextColor(getResources()
											.getColor(R.color.black));
									if (position%2 ==0) {
										holder.icon.setImageResource(R.drawable.green_point);
									}else {
										holder.icon.setImageResource(R.drawable.blue_point);
									}
									Todo todo = todo_List.get(position);
									todo.setComplete(0);
									todoService.save(todo);
								}
							});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					// The dialog appears only for completed entries; confirming sets complete back
					// to 0, restores the black text and the row's parity icon, and saves.
					// Returning false leaves the long press unconsumed.
					if (todo_List.get(position).getComplete() == 1) {
						builder.create().show();
					}
					return false;
				}
			});

			convertView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ViewHolder holder = (ViewHolder) v.getTag();
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Stores the press position for the ACTION_UP comparison; touch is cleared
						// so a stale value from another row is not reused.
						downX = event.getX();
						touch = false;
						break;
					case MotionEvent.ACTION_MOVE:

						break;
					case MotionEvent.ACTION_UP:
						upX = event.getX();
						// a swipe to the right marks the item as done
						if (upX - downX > 20) {
							holder.content.setTextColor(resources.getColor(R.color.gray));
							holder.icon.setImageResource(R.drawable.yes_finish);
							Todo todo = todo_List.get(position);
							todo.setComplete(1);
							todoService.save(todo);
							// Returning false leaves the release unconsumed after the entry is
							// saved as complete.
							return false;
						} else {
							touch = true;
						}
						// A release with no leftward movement that did not count as a swipe, on an
						// entry that is not complete, opens Add_Backlog for the highlighted day
						// and this row's position, and consumes the event. For example, down at
						// 100 and up at 110 opens the editor, while up at 95 does nothing.
						if (touch && upX - downX >= 0
								&& todo_List.get(position).getComplete() == 0) {
							Intent intent = new Intent(context,Add_Backlog.class);
							intent.putExtra("time", DateHelper
									.strToDateLong(listDay.get(currentDate))
									.getTime());
							intent.putExtra("position", position);
							intent.putExtra("for_pregnant", "for_pregnant");
							startActivity(intent);
							return true;
						}
						break;
					}
					return false;
				}
			});
			// Applied after the listeners so a recycled row always shows the current entry's
			// state: complete entries get gray text and the tick image, others get black text.
			if(todo_List.get(position).getComplete() == 1){
				viewHolder.content.setTextColor(getResources().getColor(R.color.gray));
				viewHolder.icon.setImageResource(R.drawable.yes_finish);
			}else{
				viewHolder.content.setTextColor(getResources().getColor(R.color.black));
			}
			viewHolder.content.setText(list.get(position));
			return convertView;
		}

	}
}
