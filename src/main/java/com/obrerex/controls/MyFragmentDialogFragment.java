/*
 * A dialog fragment that acts as an alert with a title, a message, a positive button, an optional
 * negative button and a close icon, sized to the stored device width. The constructor keeps the
 * texts and listeners, and onCreateDialog builds the dialog and passes them to setDialogMessage.
 * setDialogMessage looks up its views in that dialog, so it works only after the dialog is
 * created. Each button first dismisses the dialog and then hands the click on to the caller's
 * listener, if one was given.
 */
package com.obrerex.controls;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrerex.BaseActivity;
import com.obrerex.R;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.utilities.SharedPrefUtils;
import com.obrerex.utilities.StringUtils;

/**
** Creates a Dialog Fragment type custom alert dialog
*/
@SuppressLint("ValidFragment")
public class MyFragmentDialogFragment extends DialogFragment {
	private Dialog dialog;
	private String strTitle;
	private String strMessage;
	private String strPositiveText;
	private String strNegativeText;
	private OnClickListener posDialogClickListener;
	private OnClickListener negDialogClickListener;
	

	/**
	 * Leaves every text and listener null, so the dialog shows no message text, the default Ok and
	 * cancel labels, and buttons that only dismiss.
	 */
	public MyFragmentDialogFragment() {
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Dialog_Translucent);
	}

	public MyFragmentDialogFragment(String strMsg,String strTitle,OnClickListener posDialogClickListener,OnClickListener negDialogClickListener,String strPositiveText,String strNegativeText) {
		strMessage=strMsg;
		this.strTitle=strTitle;
		this.posDialogClickListener=posDialogClickListener;
		this.negDialogClickListener = negDialogClickListener;
		this.strPositiveText = strPositiveText;
		this.strNegativeText = strNegativeText;
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Dialog_Translucent);
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
	    int devic_width = StringUtils.getInt(SharedPrefUtils.getKeyValue(getActivity(),
				SharedPreferenceStrings.APP_PREFERENCES,
				SharedPreferenceStrings.DEVICE_DISPLAY_WIDTH));
	     dialog = new Dialog(getActivity(),R.style.Theme_Dialog_Translucent);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    LayoutInflater inflater = getActivity().getLayoutInflater();
	    View layout = inflater.inflate(R.layout.custom_popup, null);
	    // The width is the stored device width less 23 times BaseActivity.px, cut to an int; with
	    // a width of 1080 and px of 1.5 that is 1080 - 34 = 1046.
	    android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(devic_width - (int) (23 * BaseActivity.px),LayoutParams.WRAP_CONTENT);
	    dialog.setContentView(layout,lp);
	    setDialogMessage(strMessage,strTitle,posDialogClickListener,negDialogClickListener,strPositiveText,strNegativeText);
	    
	    return dialog;
	}
	
	public boolean getVisibility(){
		return super.isVisible();
	}
	
	
	
	/**
    * Sets a dialog message
    * @param strMessage Message string
    * @param strTitle 	Title of the screen to be displayed
    * @param posDialogClickListener On Click listener for the positive button
    * @param negDialogClickListener On Click listener for the negative button
    * @param strPositiveText Text for the positive button
    * @param strNegativeText Text for the negative button
    */
   public void setDialogMessage(final String strMessage,String strTitle,final OnClickListener posDialogClickListener,final OnClickListener negDialogClickListener,String strPositiveText,String strNegativeText) {
    	
	   TextView tvTitleCustomPopup=(TextView) dialog.findViewById(R.id.tvTitleCustomPopup);
	   TextView tvMsgCustomPopup = (TextView) dialog.findViewById(R.id.tvMsgCustomPopup);
	   final Button btnCustomPopup = (Button) dialog.findViewById(R.id.btnPositivePopup);
	   final Button btnNegativePopup = (Button) dialog.findViewById(R.id.btnNegativePopup);
	   ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
	   tvTitleCustomPopup.setText(strTitle);
	   // The instanceof test is false only for null, so a null message leaves the text view
	   // untouched.
	   if(strMessage instanceof String){//PromoCode
		   String strMsg = strMessage.toString();
		   if(strMsg.contains("PromoCode")){
			   strMsg = strMsg.replace("PromoCode", "Promotion Code");
		   }
		    // Any "<" sends the text through Html.fromHtml, so "Invalid PromoCode<br />" is shown
		    // as "Invalid Promotion Code" followed by a line break. Empty plain text falls back to
		    // the Unable_to_connect_server string.
		    if(strMsg.toString().contains("<html>") || strMsg.toString().contains("</br>") || strMsg.toString().contains("<br />")||strMsg.toString().contains("<")||strMsg.toString().contains("</")){
	    	   	tvMsgCustomPopup.setText(Html.fromHtml(strMsg.toString()));
		    }else{
		    	 if(strMsg.toString().length()>0){
		    		 tvMsgCustomPopup.setText(strMsg.toString());
		    	 }else{
		    		 tvMsgCustomPopup.setText(getString(R.string.Unable_to_connect_server));
		    	 } 
		    }	
    	}
	   btnCustomPopup.setText(getResources().getString(R.string.Ok));
	   // The caller's listener runs after dismissal: it is installed on the same button and the
	   // button is clicked again, so the listener receives the button as its view. The button
	   // keeps that listener afterwards.
	   btnCustomPopup.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDismiss();
				if(posDialogClickListener!=null){
					btnCustomPopup.setOnClickListener(posDialogClickListener);
					btnCustomPopup.performClick();
				}
			}
		});
	   
	    btnNegativePopup.setText(getResources().getString(R.string.cancel));
	    btnNegativePopup.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDismiss();
				if(negDialogClickListener!=null){
					btnNegativePopup.setOnClickListener(negDialogClickListener);
					btnNegativePopup.performClick();
				}
				
			}
		});
	    // The close icon goes through the negative button when a negative listener exists, and
	    // otherwise through the positive one, so with only a positive listener, closing runs the
	    // positive action.
	    ivClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(negDialogClickListener!=null){
					btnNegativePopup.performClick();
				}else{
					btnCustomPopup.performClick();
				}
			}
		});
	    // The negative button is made visible only here, when its text is given; a non-null
	    // positive text likewise replaces the default Ok label.
	    if(strNegativeText != null){
	    	btnNegativePopup.setText(strNegativeText);
	    	btnNegativePopup.setVisibility(View.VISIBLE);
	    }
	   if(strPositiveText != null)
		   btnCustomPopup.setText(strPositiveText);
	   
	}
   /**
    * Dismisses the dialog fragment
    */
   private void mDismiss(){
		// Dismisses any fragment registered under the tag "ABC" in the fragment manager before
		// dismissing this one.
		Fragment prev =  getFragmentManager().findFragmentByTag("ABC");
		if (prev != null) {
		     DialogFragment df = (DialogFragment) prev;
		     df.dismiss();
		}
		if (prev != null) {
		     DialogFragment df = (DialogFragment) prev;
		     df.dismiss();
		}
		if(this!=null){
			this.dismiss();
		}
		
   }
}
