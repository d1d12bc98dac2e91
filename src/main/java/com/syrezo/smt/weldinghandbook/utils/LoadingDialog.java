/*
 * Shows a non-cancelable loading dialog with a message and a one-character indicator that steps
 * through the letters of the app name every 500 ms. The constructor builds the view through init,
 * which shows the first letter and schedules a RemindTask on a Timer. Each task hops onto the UI
 * thread, shows the next letter and schedules the next task while isFlagOn holds. dismiss clears
 * that flag and cancels the timer, ending the chain.
 */
package com.syrezo.smt.weldinghandbook.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialog extends Dialog {

	private Activity mMainActivity;
	private String appName = "";
	private TextView ivLoadingIcon;
	/**
	 * Index into appName of the letter shown; set to -1 after the last letter so the next
	 * increment wraps to 0.
	 */
	private int pointer;
	private Timer timer;
	private Boolean cancelable;
	private boolean isFlagOn;

	public LoadingDialog(Activity ma, String text) {
		super(ma);

		mMainActivity = null;
		appName = "";
		ivLoadingIcon = null;
		pointer = 0;
		timer = null;
		cancelable = false;
		isFlagOn = true;

		mMainActivity = ma;
		appName = ma.getString(R.string.app_name);
		init(text);
	}

	private void init(String text) {

        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.loading);

        getWindow().setBackgroundDrawableResource(R.drawable.loadingroundedcorners);

		this.setCancelable(cancelable);

		LinearLayout container = (LinearLayout) findViewById(R.id.llLoadingContainer);
		container.setPadding(10, 10, 10, 10);


		ivLoadingIcon = (TextView) findViewById(R.id.ivLoadingIcon);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(50, 50);
		layoutParams.setMargins(0, 0, 10, 0);
		ivLoadingIcon.setLayoutParams(layoutParams);
		ivLoadingIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);

		// Cycles through the letters of the app name as a loading indicator
		ivLoadingIcon.setText(String.valueOf(this.appName.charAt(this.pointer)));
		timer = new Timer();
		timer.schedule(new RemindTask(), 500);

		TextView line1 = (TextView) findViewById(R.id.tvLoadingTxt1);
		line1.setText(text.trim());
		TextView line2 = (TextView) findViewById(R.id.tvLoadingTxt2);

	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The timer and its thread end here; a tick already handed to the UI thread schedules
		// nothing more.
		isFlagOn = false;
		timer.cancel();

	}

	class RemindTask extends TimerTask {
		public void run() {
			mMainActivity.runOnUiThread(new Thread() {
				public void run() {
					pointer = pointer + 1;
					ivLoadingIcon.setText(String
							.valueOf(appName.charAt(pointer)));
					// With appName "ABC" the ticks show B (pointer 1), then C (pointer 2, reset to
					// -1), then A (pointer 0) again.
					if (pointer == appName.length() - 1) {
						pointer = -1;
					}
					if (isFlagOn)
						timer.schedule(new RemindTask(), 500);
				}
			});
		}
	}

}
