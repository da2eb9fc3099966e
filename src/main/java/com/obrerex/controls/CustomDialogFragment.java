/*
 * A Dialog with no title bar that shows a caller-supplied view, optionally at fixed layout
 * dimensions, and ignores the back key unless it was built as cancellable.
 */
package com.obrerex.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obrerex.R;

/**
 * Custom Dialog without title showing the given view; back press closes it only when cancellable
 */

public class CustomDialogFragment extends Dialog {
	public CustomDialogFragment(android.content.Context context, View view) {
		super(context, R.style.Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
	}
	public CustomDialogFragment(android.content.Context context, View view,int lpWidth,int lpHeight) {
		this(context, view, lpWidth, lpHeight,true);
	}
	public CustomDialogFragment(android.content.Context context, View view,int lpWidth,int lpHeight,boolean isCancellable) {
		super(context, R.style.Dialog);
		// The no-title feature has to be requested before setContentView, since Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(lpWidth, lpHeight);
		setContentView(view, lp);
		this.isCancellable = isCancellable;
	}
	/**
	 * Stays false for the two-argument constructor, while the four-argument one passes true.
	 */
	boolean isCancellable = false;
	public void resetDialog(View view,int lpWidth,int lpHeight) {
	}
	@Override
	public void onBackPressed() {
		if(isCancellable){
			super.onBackPressed();
		}
	}

}
