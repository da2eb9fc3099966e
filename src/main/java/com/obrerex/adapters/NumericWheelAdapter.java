package com.obrerex.adapters;

import android.content.Context;

import java.util.Locale;

/**
 * Wheel adapter for the numbers minValue, minValue + step, ... up to maxValue. With zeroPadded
 * the numbers below 10 are shown with two digits ("07"). The value given to setCurrentValue is
 * highlighted.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;
	private int step;
	private boolean zeroPadded;
	/**
	 * Needed because currentValue starts at 0, which would otherwise highlight the item 0.
	 */
	private boolean hasCurrentValue = false;
	private int currentValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, int step, boolean zeroPadded) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.step = step;
		this.zeroPadded = zeroPadded;
	}

	/**
	 * Highlights the item whose number is value.
	 */
	public void setCurrentValue(int value) {
		this.currentValue = value;
		this.hasCurrentValue = true;
	}

	/**
	 * Number shown at index.
	 */
	private int getValue(int index) {
		return minValue + index * step;
	}

	@Override
	public int getItemsCount() {
		if (maxValue < minValue) {
			return 0;
		}
		// step must be above zero. Integer division drops a partial step: 0 to 10 by 3 gives 4
		// items (0, 3, 6, 9), so 10 is not shown.
		return (maxValue - minValue) / step + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		int value = getValue(index);
		if (zeroPadded) {
			return String.format(Locale.US, "%02d", value);
		}
		return Integer.toString(value);
	}

	@Override
	protected boolean isCurrentItem(int index) {
		return hasCurrentValue && getValue(index) == currentValue;
	}
}
