/*
 * Shows an information popup anchored below a given view, with a title, a message and a close
 * control. It acts as a toggle: calling showInfoPopUp while the previous popup is still showing
 * only dismisses it. The popupWindow field carries the popup between calls on the same instance.
 * The context must be an Activity, because its layout inflater is taken by a cast.
 */
package com.obrerex.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrerex.R;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.utilities.SharedPrefUtils;

/**
* Provides popup related functionality
* 
*/

public class CustomPopup {

	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	
	public void showInfoPopUp(Context context, View v, String tvInfoMsg, String tvTitleInfo)  {
		
		inflater = ((Activity)context).getLayoutInflater();
		if(popupWindow!=null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}else{
			final View view = inflater.inflate(R.layout.info_popup_with_bg, null);
			view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			view.setBackgroundResource(R.drawable.pop4);
			// The device width is read from shared preferences as text and must parse as an
			// integer; for a stored "1080" the popup is 1070 pixels wide.
			int devic_width = Integer.parseInt(SharedPrefUtils.getKeyValue(context,
					SharedPreferenceStrings.APP_PREFERENCES,
					SharedPreferenceStrings.DEVICE_DISPLAY_WIDTH));

			popupWindow = new PopupWindow(view, devic_width - 10,
					LayoutParams.WRAP_CONTENT, false);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(v);
			TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);
			tvInfo.setText(tvInfoMsg);
			TextView tvInfoTitle = (TextView) view
					.findViewById(R.id.tvInfoTitle);
			tvInfoTitle.setText(tvTitleInfo);
			final ImageView ivCloseInfo = (ImageView) view.findViewById(R.id.ivCloseInfo);
			ivCloseInfo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					
				}
			});
			LinearLayout llCloseInfo = (LinearLayout) view.findViewById(R.id.llCloseInfo);
			llCloseInfo.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// Any touch on the close area fires the close icon's click on ACTION_DOWN,
					// which dismisses the popup. Returning true consumes the whole gesture.
					if( event.getAction() == MotionEvent.ACTION_DOWN )
					{
						
						ivCloseInfo.performClick();
					}

					return true;
				}
			});
			
		}
		
	}

}
