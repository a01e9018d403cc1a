/*
 * Shows a web page inside the app: findViews titles the screen and loads the URL from the "link"
 * extra into a WebView with JavaScript turned on, and the back button only finishes the screen.
 */
package cn.com.pelronex.windflowers.recod;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.pelronex.windflowers.base.BaseActivity;

import com.example.windflowers.R;

/**
 * Page of a banner activity (e.g. the prize wheel): shows the banner's "link" in a WebView.
 */
public class Lucky_Draw extends BaseActivity {

	private WebView webView;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.textView)).setText(R.string.read_lucky_draw);
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		// Loading the requested URL into the same view and returning true keeps link taps inside
		// this WebView instead of handing them to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("link"));
	}

	@Override
	protected void setListener() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public int getResLayoutId() {
		return R.layout.lucky_draw;
	}
}
