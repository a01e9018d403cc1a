/*
 * Stand-in for the ZXing barcode scanner's camera activity (com.google.zxing.client.android.CaptureActivity).
 * There is no camera here: the person running the app types or pastes the text the QR code holds.
 * Confirm returns it as the "SCAN_RESULT" extra with RESULT_OK; Back returns RESULT_CANCELED.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		TextView prompt = new TextView(this);
		prompt.setText("输入二维码内容");
		final EditText input = new EditText(this);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only SCAN_RESULT is set here, whereas ZXing's activity also returns extras such
				// as the barcode format in SCAN_RESULT_FORMAT.
				setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", input.getText().toString()));
				finish();
			}
		});
		layout.addView(prompt);
		layout.addView(input);
		layout.addView(ok);
		setContentView(layout);
	}
}
