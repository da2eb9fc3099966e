/*
 * A ScrollView whose scrolling depends on a view handed to it through callToOnInterceptTouchEvent.
 * When that view is a LinearLayout, it intercepts and scrolls normally. Otherwise it never
 * intercepts, and it forwards its own touch events to that view's interception as a ListView.
 */
package com.obrerex.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

public class FriendlyScrollView extends ScrollView {

	private boolean isSelf;
	private View view;
	
	public FriendlyScrollView(Context context) {
		super(context);
	}
	public FriendlyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isSelf)
		return super.onTouchEvent(event);
		else if(view != null)
			return ((ListView)view).onInterceptTouchEvent(event);
		else
			return super.onTouchEvent(event);
	}

	public boolean callToOnInterceptTouchEvent(Context c, View view, MotionEvent event) {
		this.view = view;
		return onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isIntercept = false;
		// Until callToOnInterceptTouchEvent stores a view, this branch is skipped, isSelf stays
		// false and onTouchEvent falls back to normal scrolling.
		if (view != null && view instanceof LinearLayout) { 
			isSelf = true; 
			isIntercept = super.onInterceptTouchEvent(ev);
		} else {
			isSelf = false;
		}

		return isIntercept;
	}
}
