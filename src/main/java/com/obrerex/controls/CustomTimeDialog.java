/*
 * Lets the user pick an hour and a minute on two wheels inside a focusable popup, and writes the
 * choice into a TextView as zero-padded "HH:mm". The show method parses the starting time, fills
 * the wheels, and wires the Set, Cancel and step buttons. Nothing is returned; the result reaches
 * the caller only through the TextView. The selected hour and minute live in fields, so they carry
 * over between show calls on the same instance.
 */
package com.obrerex.controls;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrerex.R;

import com.obrerex.widget.OnWheelChangedListener;
import com.obrerex.widget.WheelView;
import com.obrerex.adapters.NumericWheelAdapter;

/**
 * Time Popup from which user can select time in 24 time format.
 */

public class CustomTimeDialog {
	private Context context;
	private Button btnSet;
	private Button btnCancel;
	private CustomDialogFragment customDialog;
	private boolean isCancellable;
	/**
	 * Both start at 0 and keep the last parsed or confirmed value, so a later show with a null or
	 * colon-free time reopens at that value.
	 */
	private int selHour = 0;
	private int selminute = 0;

	public CustomTimeDialog(Context context, boolean isCancellable) {
		this.context = context;
		this.isCancellable = isCancellable;
	}

	private WheelView hours;
	private WheelView minutes;
	private OnWheelChangedListener listener;

	public void show(String strTime, final TextView tvTime, final String title) {
		final View mView = LayoutInflater.from(context).inflate(
				R.layout.date_layout, null);
		final PopupWindow popupWindowWheel = new PopupWindow(mView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindowWheel.showAtLocation(mView, Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindowWheel.setOutsideTouchable(true);

		// Only text containing a colon is parsed, taking the first two colon-separated parts as
		// integers; "7:05" gives hour 7 and minute 5, and non-numeric parts make parseInt throw.
		if (strTime != null && strTime.contains(":")) {
			selHour = Integer.parseInt(strTime.split(":")[0]);
			selminute = Integer.parseInt(strTime.split(":")[1]);
		}
		hours = (WheelView) mView.findViewById(R.id.month);
		minutes = (WheelView) mView.findViewById(R.id.date);
		btnSet = (Button) mView.findViewById(R.id.setbutton);
		btnCancel = (Button) mView.findViewById(R.id.cancelbutton);
		LinearLayout btnHurePlus = (LinearLayout) mView.findViewById(R.id.btnHurePlus);
		LinearLayout btnHoureMin = (LinearLayout) mView.findViewById(R.id.btnHoureMin);
		LinearLayout btnMinutePlus = (LinearLayout) mView.findViewById(R.id.btnMinutePlus);
		LinearLayout btnMinuteMin = (LinearLayout) mView.findViewById(R.id.btnMinuteMin);
		
		NumericWheelAdapter adapterHr = new NumericWheelAdapter(context, 0, 23,1,true);
		hours.setViewAdapter(adapterHr);

		NumericWheelAdapter adapterMin = new NumericWheelAdapter(context, 0, 59,1,true);
		minutes.setViewAdapter(adapterMin);

		// The code treats a wheel's current index as the hour or minute itself, both here and when
		// Set reads the wheels back.
		hours.setCurrentItem(selHour);
		minutes.setCurrentItem(selminute);
		hours.setMultiplier(0);
		minutes.setMultiplier(0);
		
		adapterHr.setCurrentValue(selHour);
		adapterMin.setCurrentValue(selminute);
		
		btnSet.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Dismisses first, then stores the wheels' indices back into the fields and pads
				// single digits, so hour 7 and minute 5 become "07:05".
				popupWindowWheel.dismiss();
				selminute = minutes.getCurrentItem();
				selHour = hours.getCurrentItem();
				String sttSelHr, sttSelMin;
				if (selHour < 10) {
					sttSelHr = "0" + selHour;
				} else {
					sttSelHr = "" + selHour;
				}
				if (selminute < 10) {
					sttSelMin = "0" + selminute;
				} else {
					sttSelMin = "" + selminute;
				}
				tvTime.setText(sttSelHr + ":"+ sttSelMin);
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindowWheel.dismiss();
			}
		});
		
		// The step buttons move a wheel one position up or down from its current index.
		btnHurePlus.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(hours.getCurrentItem() <= 23)
					hours.setCurrentItem(hours.getCurrentItem()+1);			
			}						
		});
		
		btnMinutePlus.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(minutes.getCurrentItem() <= 59)
					minutes.setCurrentItem(minutes.getCurrentItem()+1);		
			}						
		});
		btnHoureMin.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(hours.getCurrentItem() >= 0)
					hours.setCurrentItem(hours.getCurrentItem()-1);				
			}						
		});
		
		btnMinuteMin.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(minutes.getCurrentItem() >= 0)
					minutes.setCurrentItem(minutes.getCurrentItem()-1);				
			}						
		});
		
	}
}
