/*
 * A loading dialog fragment that shows a spinning image and a message over a transparent window.
 * onCreateDialog builds the dialog, starts an endless rotation and then calls setDialogMessage,
 * which relies on the TextView found there. If setDialogMessage is called before the dialog
 * exists, tvLoading is still null. A null or empty message shows the Loading string resource
 * instead.
 */
package com.obrerex.controls;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrerex.R;

/**
 * Custom Loader used to show a loading message while doing some work.
 * Custom Loader code is placed here
 */

@SuppressLint("ValidFragment")
public class MyFragment extends DialogFragment {
	private Dialog dialog;
	private ImageView imgeView;
	private TextView tvLoading;
	private String strMessage;
	/**
	 * Degrees for the spinner's rotation, one full turn per cycle.
	 */
	float ROTATE_FROM = 0.0f;
	float ROTATE_TO = 360.0f;

	public MyFragment(String strMsg) {
		strMessage=strMsg;
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Dialog_Translucent);
	}

	public MyFragment() {
		this(null);
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
	    dialog = new Dialog(getActivity(),R.style.Theme_Dialog_Translucent);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    View layout = getActivity().getLayoutInflater().inflate(R.layout.loader_dialog, null);
	    dialog.setContentView(layout);
	    imgeView=(ImageView) dialog.findViewById(R.id.imgeView);
	    tvLoading=(TextView) dialog.findViewById(R.id.tvLoading);
	    // The cancel listener is empty, so cancelling just closes the dialog with no extra action.
	    dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
	    // Rotates about the image's centre (pivot at half its width and height) once every 1000
	    // ms, repeating forever at constant speed.
	    RotateAnimation r = new RotateAnimation(ROTATE_FROM, ROTATE_TO, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        r.setDuration((long) 1000);
        r.setRepeatCount(Animation.INFINITE);
        r.setInterpolator(new LinearInterpolator());
        imgeView.startAnimation(r);
        setDialogMessage(strMessage);        
	    return dialog;
	}
	
	public boolean getVisibility(){
		return super.isVisible();
	}
	
	
	/**
     * Sets a dialog message
     * @param strrMsg Message string
     */
    public void setDialogMessage(String strrMsg) {
    	
    	if(strrMsg!=null && !strrMsg.equalsIgnoreCase(""))
    	     tvLoading.setText(strrMsg);
    	
    	// equalsIgnoreCase("") is true only for the empty string, so any non-empty text, even
    	// whitespace, is shown as given.
    	if(strrMsg!=null && !strrMsg.equalsIgnoreCase("")){
			tvLoading.setText(strrMsg);
		}else{
			tvLoading.setText(getString(R.string.Loading));
		}

    }
	

}
