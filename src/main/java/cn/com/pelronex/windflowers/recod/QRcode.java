/*
 * Shows, in a WebView, the page whose URL arrives in the "qr_Code" extra, with JavaScript on and
 * zoom allowed but no built-in zoom controls. A loading dialog is shown when a page starts and
 * closed when it finishes; links open in the same view, and downloads are handed to another app.
 */
package cn.com.pelronex.windflowers.recod;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.view.LoadingDialog;

import com.example.windflowers.R;

public class QRcode extends BaseActivity {

	private WebView webView;
	private LoadingDialog dialog;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic() {

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void findViews() {
		dialog = new LoadingDialog(this);
		webView = (WebView) findViewById(R.id.webView_QR_code);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条样式
		webView.setHorizontalScrollBarEnabled(false);// 水平滚动条不显示
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(true);
		// The extra is loaded as it is; the client and download listener are attached only after
		// this call.
		webView.loadUrl(getIntent().getStringExtra("qr_Code"));
		settings = webView.getSettings();
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		WebViewClient wvc = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link inside this WebView
				// instead of opening a browser.
				webView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start shows the dialog and each page finish closes it, so redirects
				// pair their show and close calls.
				dialog.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.close();
				super.onPageFinished(view, url);
			}

		};
		webView.setWebViewClient(wvc);
	}

	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			// The download URL goes out as an ACTION_VIEW intent, so whichever app handles that
			// URI does the download.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	public int getResLayoutId() {
		// requestFeature has to run before the window content is set, so this depends on
		// getResLayoutId being called before that happens.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		return R.layout.qr_code_show;
	}

}
