/*
 * Builds, in code, a dialog with a spinner and a loading label and no title; a touch outside does
 * not close it.
 */
package cn.com.pelronex.windflowers.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal "loading" dialog shown while a request runs. show() may be called again while showing;
 * close() is safe when not showing and after the activity has gone.
 */
public class LoadingDialog extends Dialog {
	private final Context context;

	public LoadingDialog(Context context) {
		super(context);
		this.context = context;
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		LinearLayout box = new LinearLayout(context);
		box.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		box.setPadding(pad, pad, pad, pad);
		box.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("加载中…");
		text.setPadding(pad, 0, 0, 0);
		box.addView(text);
		setContentView(box);
	}

	@Override
	public void show() {
		// Showing is skipped while the owning activity is finishing; a context that is not an
		// activity always shows.
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			super.show();
		}
	}

	public void close() {
		// Only a showing dialog is dismissed, so repeated close calls do nothing.
		if (isShowing()) {
			try {
				dismiss();
			} catch (IllegalArgumentException e) {
				// the window went with its activity
			}
		}
	}
}
