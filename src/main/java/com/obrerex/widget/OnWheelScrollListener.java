/*
 * Callback pair that marks when a WheelView's scrolling starts and when it finishes.
 */
package com.obrerex.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
