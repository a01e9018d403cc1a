/*
 * A started service that uploads locally queued changes to a sync endpoint, one pending task at a
 * time. A Handler on the thread that creates the service acts as a state machine: message 0 takes
 * the next task from TaskService and routes it by table name, and messages 1, 2, 3 and 5 start the
 * AsyncTask that posts the record. Essay and inspection photos that are not yet http links are
 * uploaded first (messages 4, 7, 8 and 6). Every AsyncTask sends message 0 again when it
 * completes, so the loop continues one step at a time, and the shared fields task, essay, url,
 * position and url_Photo carry state between messages.
 */
package cn.com.pelronex.windflowers.recod;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.com.pelronex.windflowers.api.util.HttpClientUtil;
import cn.com.pelronex.windflowers.bean.Essay;
import cn.com.pelronex.windflowers.bean.Inspection;
import cn.com.pelronex.windflowers.bean.Notes;
import cn.com.pelronex.windflowers.bean.Task;
import cn.com.pelronex.windflowers.bean.Todo;
import cn.com.pelronex.windflowers.service.EssayService;
import cn.com.pelronex.windflowers.service.InspectionService;
import cn.com.pelronex.windflowers.service.NoteService;
import cn.com.pelronex.windflowers.service.TaskService;
import cn.com.pelronex.windflowers.service.TodoService;
import cn.com.pelronex.windflowers.utils.Constent;

import tools.HttpclientHelper;
import tools.JsonTools;

/**
 * 数据同步的服务
 */
public class My_Service extends Service implements Constent {
	/**
	 * The five services are created in onCreate, which the system runs before the first
	 * onStartCommand, so the handler can use them from its first message.
	 */
	private TaskService taskService;
	private NoteService noteService;
	private TodoService todoService;
	private EssayService essayService;
	private InspectionService inspectionService;

	private final String URL = "http://203.0.113.10:3006/api/sync";

	private final String SERVER_PHOTO_URL = "http://img.photo-server.example/upload";

	/**
	 * The task now being synced; it is set in message 0 and read by every later step and by each
	 * onPostExecute to finish it, so only one task may be in flight at a time.
	 */
	private Task task;
	private Inspection inspection;
	private Essay essay;

	private Essay essay1;

	/**
	 * Essay photo cursor: url holds the split photo list, position the next index, and url_Photo
	 * the comma-joined links collected so far; message 0 resets them for each essay.
	 */
	private int position = 0;
	private String[] url;
	private String url_Photo = "";

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		taskService = new TaskService(this);
		noteService = new NoteService(this);
		todoService = new TodoService(this);
		essayService = new EssayService(this);
		inspectionService = new InspectionService(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start begins the loop with message 0; every later step runs through mHandler.
		mHandler.sendEmptyMessage(0);
		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The four table checks are separate ifs, so a table name matching none of them
				// sends no message, and the loop then waits until the service is started again.
				if (taskService.isSync()) {
					task = taskService.getNextData();
					if (task.getTableName().equals("notes")) {
						Notes note = noteService.findByID(task.getUuid());
						Message message = new Message();
						message.obj = note;
						message.what = 1;
						mHandler.sendMessage(message);
					}

					if (task.getTableName().equals("todo")) {
						Todo todo = todoService.findByID(task.getUuid());
						Message message = new Message();
						message.obj = todo;
						message.what = 2;
						mHandler.sendMessage(message);
					}

					if (task.getTableName().equals("essay")) {
						essay = essayService.findByID(task.getUuid());
						// 每篇心情的图片从头开始处理
						position = 0;
						url_Photo = "";

						// Photos is a comma-separated list; a single entry with no comma becomes a
						// one-element array, so message 7 treats both cases alike, while an empty
						// list skips uploading and posts the essay through message 3.
						if (!essay.getPhotos().equals("")) {
							if (essay.getPhotos().contains(",")) {
								url = essay.getPhotos().split(",");
								mHandler.sendEmptyMessage(7);
							} else {
								url = new String[1];
								url[0] = essay.getPhotos();
								mHandler.sendEmptyMessage(7);
							}
						} else {
							Message message = new Message();
							message.obj = essay;
							message.what = 3;
							mHandler.sendMessage(message);
						}
					}

					if (task.getTableName().equals("inspection")) {
						inspection = inspectionService.findByID(task.getUuid());
						// A task whose record is no longer stored is still sent: an Inspection
						// carrying only the task uuid goes out with action "D".
						if (inspection == null) {
							Inspection removed = new Inspection();
							removed.setUuid(task.getUuid());
							new Service_Inspection_sncyck(removed, "D").execute(new String[] { URL });
						} else {
							// Only a non-empty photo that is not already an http link is uploaded
							// first (message 6); otherwise the record is posted as it is.
							if (!inspection.getPhotos().equals("")
									&& !inspection.getPhotos().startsWith("http")) {
								Message message = new Message();
								message.obj = inspection.getPhotos();
								message.what = 6;
								mHandler.sendMessage(message);
							} else {
								Message message = new Message();
								message.obj = inspection;
								message.what = 5;
								mHandler.sendMessage(message);
							}
						}
					}
				} else {
					// 5秒钟后重复一次
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// This posts through a new Handler on the same thread, so while
							// nothing is pending the queue is polled every 5000 ms.
							mHandler.sendEmptyMessage(0);
						}
					}, 5000);
				}
				break;
			case 1:// 备忘录同步
				Notes notes = (Notes) msg.obj;
				// The action comes from the task rather than the record, so one record class
				// serves every action.
				new Service_Notes_sncyck(notes, task.getAction())
						.execute(new String[] { URL });
				break;
			case 2:// 待办同步
				Todo todo = (Todo) msg.obj;
				new Service_Todo_sncyck(todo, task.getAction())
						.execute(new String[] { URL });
				break;
			case 3:// 心情同步
				essay1 = (Essay) msg.obj;
				new Service_Essay_sncyck(essay, task.getAction())
						.execute(new String[] { URL });
				break;
			case 4:
				String file = (String) msg.obj;
				// Uploads one local essay photo; PostAsnck sends message 7 when it is done, which
				// moves the loop over url forward.
				new PostAsnck(file).execute(new String[] { SERVER_PHOTO_URL });
				break;

			case 5:
				Inspection inspection = (Inspection) msg.obj;
				new Service_Inspection_sncyck(inspection, task.getAction())
						.execute(new String[] { URL });
				break;

			case 6:
				String in_file = (String) msg.obj;
				new Post_In_Asnck(in_file)
						.execute(new String[] { SERVER_PHOTO_URL });
				break;
			case 7:// 上传本地的心情图片到服务器，并且同步心情
				if (position == url.length) {
					mHandler.sendEmptyMessage(8);
				} else {
					if (!url[position].substring(0, 4).equals("http")) {

						Message message_2 = new Message();
						message_2.obj = url[position];
						message_2.what = 4;
						mHandler.sendMessage(message_2);
					} else {
						url_Photo = url_Photo + (url_Photo.equals("") ? "" : ",") + url[position];
						mHandler.sendEmptyMessage(7);
					}
					// position moves on as soon as the upload is queued; the upload's callback
					// sends 7 later, which then reads the next index.
					position++;
				}
				break;
			case 8:
				// Only links reach the essay, whether given or returned by an upload; a local path
				// whose upload reply does not start with http drops out of the list.
				essay.setPhotos(url_Photo);
				new Service_Essay_sncyck(essay, task.getAction())
						.execute(new String[] { URL });
				break;
			}
		}

	};

	/**
	 * Posts one note in the background through HttpclientHelper.task_Record; onPostExecute runs
	 * back on the handler's thread.
	 */
	class Service_Notes_sncyck extends AsyncTask<String, Void, String> {
		private Notes notes;
		private String action;

		public Service_Notes_sncyck(Notes notes, String action) {
			this.notes = notes;
			this.action = action;
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpclientHelper
					.task_Record("notes", notes, params[0], action);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The task is marked finished only when JsonTools.synchronization returns "1"; any
			// other reply leaves it queued, and message 0 is sent in either case so the loop keeps
			// going.
			if (JsonTools.synchronization(result) != null) {
				if (JsonTools.synchronization(result).equals("1")) {
					taskService.finishTask(task.getUuid(), task.getTableName());
				}
			}
			mHandler.sendEmptyMessage(0);
		}
	}

	class Service_Todo_sncyck extends AsyncTask<String, Void, String> {
		private Todo todo;
		private String action;

		public Service_Todo_sncyck(Todo todo, String action) {
			this.todo = todo;
			this.action = action;
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpclientHelper.task_Todo("todo", todo, params[0], action);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (JsonTools.synchronization(result) != null) {
				if (JsonTools.synchronization(result).equals("1")) {
					taskService.finishTask(task.getUuid(), task.getTableName());

				}
			}
			mHandler.sendEmptyMessage(0);
		}
	}

	class Service_Essay_sncyck extends AsyncTask<String, Void, String> {
		/**
		 * This field hides the service's essay field; the essay given to the constructor is the
		 * one sent.
		 */
		private Essay essay;
		private String action;

		public Service_Essay_sncyck(Essay essay, String action) {
			this.essay = essay;
			this.action = action;
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpclientHelper.task_Note("essay", essay, params[0], action);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (JsonTools.synchronization(result) != null) {
				if (JsonTools.synchronization(result).equals("1")) {
					taskService.finishTask(task.getUuid(), task.getTableName());

				}
			}
			mHandler.sendEmptyMessage(0);
		}
	}

	/** 上传图片到服务器 */
	class PostAsnck extends AsyncTask<String, Void, String> {
		private String filePath;

		public PostAsnck(String filePath) {
			this.filePath = filePath;
		}

		@Override
		protected String doInBackground(String... params) {
			// Sends the file at filePath to the photo server; a reply that begins with http is
			// taken as the photo's new link.
			return HttpClientUtil.uploadFile(params[0], filePath,
					My_Service.this, null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.substring(0, 4).equals("http")) {
				url_Photo = url_Photo + (url_Photo.equals("") ? "" : ",") + result;
			}

			mHandler.sendEmptyMessage(7);
		}
	}

	// 上传训检操作记录至服务器。
	class Service_Inspection_sncyck extends AsyncTask<String, Void, String> {
		/**
		 * Posts one inspection record; the action may be "D" for a record with only a uuid, as set
		 * up in message 0.
		 */
		private Inspection inspection;
		private String action;

		public Service_Inspection_sncyck(Inspection inspection, String action) {
			this.inspection = inspection;
			this.action = action;
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpclientHelper.task_Inspection("inspection", inspection,
					params[0], action); // 向服务器传递数据
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (JsonTools.synchronization(result) != null) {
				if (JsonTools.synchronization(result).equals("1")) {
					taskService.finishTask(task.getUuid(), task.getTableName());
				}
			}
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Uploads the single local photo of the inspection held in the service field set by message 0.
	 */
	class Post_In_Asnck extends AsyncTask<String, Void, String> {
		private String filePath;

		public Post_In_Asnck(String filePath) {
			this.filePath = filePath;
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpClientUtil.uploadFile(params[0], filePath,
					My_Service.this, null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result.substring(0, 4).equals("http")) {
				// On a link reply the photo path is replaced and saved without finishing the task;
				// when message 0 reads this record again, its photo starts with http, so it goes
				// to message 5 instead of being uploaded again.
				inspection.setPhotos(result);
				inspectionService.save(inspection);
			}

			mHandler.sendEmptyMessage(0);
		}
	}
}
