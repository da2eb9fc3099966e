/*
 * Supplies a wheel's item count, each item as a string, and a maximum length.
 */
package com.obrerex.widget;

public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
