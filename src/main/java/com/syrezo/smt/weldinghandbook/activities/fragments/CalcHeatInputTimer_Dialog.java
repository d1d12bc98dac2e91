/*
 * Shows a stopwatch dialog for measuring arc time and reports the result to the host activity
 * through DoAddTimerListener. Start toggles between running and paused, accumulating elapsed time
 * across pauses, while a Runnable on the main-thread Handler recomputes the total and updates the
 * display. Submit hands the latest total and its minutes, seconds and hundredths to the listener,
 * and the back icon asks the listener to clear its timer; both then dismiss the dialog.
 */
package com.syrezo.smt.weldinghandbook.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.models.DoAddTimerListener;

public class CalcHeatInputTimer_Dialog extends DialogFragment {

    private static CalcHeatInputTimer_Dialog calcHeatInputTimer_dialog;
    private DoAddTimerListener addTimerListener;
    TextView tv_header, timer;
    private ImageView iv_back;
    private Button btn_submit;
    /**
     * timeSwapBuff holds time from runs already paused, timeInMilliseconds the current run, and
     * updatedtime their sum; t is 1 while stopped and 0 while running.
     */
    long starttime = 0L, timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedtime = 0L;
    int t = 1, secs = 0, mins = 0, hundredths = 0;
    Handler handler = new Handler();
    Button btn_start, btn_reset;

    /**
     * Fails at once with ClassCastException if the host does not implement DoAddTimerListener,
     * since the back and submit callbacks call it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {

            addTimerListener = (DoAddTimerListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DoAddTimerListener");
        }
    }

    /**
     * Creates a new dialog on each call; the static field only keeps the most recent one.
     */
    public static CalcHeatInputTimer_Dialog newInstance() {
        calcHeatInputTimer_dialog = new CalcHeatInputTimer_Dialog();
        return calcHeatInputTimer_dialog;
    }

    public CalcHeatInputTimer_Dialog() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getActivity() == null)
            return null;




        View view = inflater.inflate(R.layout.heatinput_timer_dialog_fragment,container,false);
        // Drops the dialog's title bar, so only the inflated layout is shown.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        tv_header = (TextView) view.findViewById(R.id.tv_header);
        tv_header.setText("Arc Time");
        timer = (TextView) view.findViewById(R.id.timer);
        btn_start = (Button) view.findViewById(R.id.btn_start);
        btn_reset  = (Button) view.findViewById(R.id.btn_reset);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTimerListener.clearTimer();
                dismiss();
            }
        });
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the values from the last tick, so a paused timer reports exactly what the
                // display shows.
                addTimerListener.timeAdded(updatedtime, mins,secs,hundredths);
                dismiss();
            }
        });

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if(t==1){
                    btn_start.setText(getString(R.string.timer_pause));
                    starttime = SystemClock.uptimeMillis();
                    handler.postDelayed(updateTimer, 0);
                    t=0;
                } else {
                    btn_start.setText(getString(R.string.timer_start));
                    // Pausing folds the current run into timeSwapBuff, so the next start measures
                    // from a new starttime and adds onto it.
                    timeSwapBuff += timeInMilliseconds;
                    handler.removeCallbacks(updateTimer);
                    t = 1;
                }
            }
        });

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset also removes any pending tick, so it works whether the timer is running or
                // paused.
                starttime = 0L;
                timeInMilliseconds = 0L;
                timeSwapBuff = 0L;
                updatedtime = 0L;
                t = 1;
                secs = 0;
                mins = 0;
                hundredths = 0;
                btn_start.setText(getString(R.string.timer_start));
                handler.removeCallbacks(updateTimer);
                timer.setText("0:00:00");
            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        // However the dialog goes, the stopwatch stops with its views.
        handler.removeCallbacks(updateTimer);
        super.onDestroyView();
    }

    public Runnable updateTimer = new Runnable() {
        @Override
        public void run() {

            // Example: 83,456 ms gives secs 83, then mins 1 and secs 23, and hundredths 456 / 10 =
            // 45, shown as 1:23:45.
            timeInMilliseconds = SystemClock.uptimeMillis() - starttime;
            updatedtime = timeSwapBuff + timeInMilliseconds;
            secs = (int) (updatedtime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            hundredths = (int) (updatedtime % 1000)/10;
            timer.setText("" + mins + ":" + String.format("%02d", secs) + ":"
                    + String.format("%02d", hundredths));
            // A zero delay reposts at once, so the display refreshes as often as the main thread's
            // queue allows until removeCallbacks, at the latest when the view is destroyed.
            handler.postDelayed(this, 0);
        }
    };


}
