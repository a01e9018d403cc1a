/*
 * Shows a title, a "第N天" day label and an HTML snippet from intent extras, and loads an image from
 * the "photo" URL in the background. The snippet is wrapped in CSS_STYLE so it shows as white text
 * on the green1 background. If the download returns null, a bundled drawable is shown instead.
 * Each extra is optional, and a missing one leaves its view as the layout defines it.
 */
package cn.com.pelronex.windflowers.recod;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelronex.windflowers.base.BaseActivity;

import com.example.windflowers.R;

import tools.HttpclientHelper;

public class State extends BaseActivity {

	private TextView textView;
	private TextView textView2;
	private ImageButton button;

	private ImageView imageView;
	private WebView webView;

	/**
	 * %s receives the raw "dd" text, so any HTML markup in it is rendered by the WebView.
	 */
	public static final String CSS_STYLE = "<div style=\"color: #ffffff\">%s</div>";

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void findViews() {

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String photo = intent.getStringExtra("photo");
		String dd = intent.getStringExtra("dd");
		// The extra key is "cureent", spelled as it stands; its value fills the day label.
		String current = intent.getStringExtra("cureent");

		if (photo != null) {
			// The download starts before imageView is assigned, but onPostExecute is delivered on
			// the main thread after findViews returns there, so imageView is set by then.
			new Image().execute(photo);
		}
		textView2 = (TextView) findViewById(R.id.textView2);
		if (title != null) {
			textView2.setText(title);
		}
		textView = (TextView) findViewById(R.id.textView1);
		if (current != null) {
			textView.setText("第" + current + "天");
		}

		button = (ImageButton) findViewById(R.id.imageView1);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imageView = (ImageView) findViewById(R.id.imageView2);

		webView = (WebView) findViewById(R.id.webView1);
		webView.setBackgroundColor(getResources().getColor(R.color.green1)); // 设置背景色
		if (dd != null) {
			// A null base URL with the text/html type renders the wrapped string as a page with no
			// source address.
			webView.loadDataWithBaseURL(null, String.format(CSS_STYLE, dd),
					"text/html", "utf-8", null);
		}

	}

	@Override
	public int getResLayoutId() {
		return R.layout.state;
	}

	class Image extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			return HttpclientHelper.downLoadBitmap(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			// A null bitmap from downLoadBitmap shows the bundled huyunying drawable instead.
			if (result != null) {
				imageView.setImageBitmap(result);
			} else {
				imageView.setImageResource(R.drawable.huyunying);
			}
		}

	}

}
