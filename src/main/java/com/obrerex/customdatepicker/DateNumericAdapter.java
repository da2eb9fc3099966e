package com.obrerex.customdatepicker;

import android.content.Context;

import com.obrerex.adapters.NumericWheelAdapter;

/**
 * Wheel adapter for the numbers minValue to maxValue (days, years). current is an item index, not
 * a number: the item at that index, the one selected when the picker opened, is highlighted. An
 * index outside the range highlights nothing.
 */
public class DateNumericAdapter extends NumericWheelAdapter {

	private int currentItem;

	public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
		super(context, minValue, maxValue, 1, false);
		this.currentItem = current;
	}

	@Override
	protected boolean isCurrentItem(int index) {
		return index == currentItem;
	}
}
