package com.obrerex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when the soft keyboard comes up or goes away. With the window
 * resized for the keyboard, the view is measured shorter when the keyboard shows and taller when it
 * hides; a change of more than KEYBOARD_MIN_HEIGHT_DP counts, smaller ones are ordinary layout
 * changes. The listener hears only changes of the state.
 */
public class ScrollViewThatDetectsSoftKeyboard extends ScrollView {

	public interface Listener {
		void onSoftKeyboardShown(boolean isShowing);
	}

	private static final int KEYBOARD_MIN_HEIGHT_DP = 100;

	private Listener listener;
	private boolean isKeyboardShown = false;

	public ScrollViewThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int newHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Still the height from the last layout, so it is compared with the height now offered.
		int oldHeight = getHeight();
		// Converts dp to pixels; at density 2.0 the threshold is 200 px.
		int threshold = (int) (KEYBOARD_MIN_HEIGHT_DP * getResources().getDisplayMetrics().density);
		// Before the first layout getHeight() is 0, so the first measure is never taken as a
		// keyboard change.
		if (listener != null && oldHeight > 0) {
			if (!isKeyboardShown && oldHeight - newHeight > threshold) {
				isKeyboardShown = true;
				listener.onSoftKeyboardShown(true);
			} else if (isKeyboardShown && newHeight - oldHeight > threshold) {
				isKeyboardShown = false;
				listener.onSoftKeyboardShown(false);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
