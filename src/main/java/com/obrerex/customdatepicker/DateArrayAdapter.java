package com.obrerex.customdatepicker;

import android.content.Context;

import com.obrerex.adapters.AbstractWheelTextAdapter;

/**
 * Wheel adapter for a fixed list of texts (month names, day labels, settings choices). The item
 * at currentItem, the one selected when the picker opened, is highlighted.
 */
public class DateArrayAdapter extends AbstractWheelTextAdapter {

	private String[] items;
	private int currentItem;

	public DateArrayAdapter(Context context, String[] items, int currentItem) {
		super(context);
		this.items = items;
		this.currentItem = currentItem;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index];
	}

	@Override
	protected boolean isCurrentItem(int index) {
		return index == currentItem;
	}
}
