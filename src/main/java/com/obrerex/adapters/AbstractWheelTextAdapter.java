package com.obrerex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Base of the text wheel adapters: every row is a single-line, centred TextView. A subclass gives
 * the count and the text of each item; rows for which isCurrentItem is true are highlighted.
 * Cached views are reused when they are TextViews.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** Text colour of ordinary rows */
	private static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	/** Text colour of the highlighted (current) row */
	private static final int CURRENT_TEXT_COLOR = 0xFF1565C0;
	/** Text colour of label rows */
	private static final int LABEL_TEXT_COLOR = 0xFF9E9E9E;
	/** Text size in sp */
	private static final int DEFAULT_TEXT_SIZE = 18;

	/**
	 * Padding in dp; configureTextView turns it into pixels, truncating: at density 1.5 that is 12
	 * px vertical and 18 px horizontal.
	 */
	private static final int PADDING_VERTICAL_DP = 8;
	private static final int PADDING_HORIZONTAL_DP = 12;

	private Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Text shown for the item at index (0 to getItemsCount() - 1).
	 */
	protected abstract CharSequence getItemText(int index);

	/**
	 * Whether the item at index is drawn highlighted; none is by default.
	 */
	protected boolean isCurrentItem(int index) {
		return false;
	}

	@Override
	public View getItem(int index, View cachedView) {
		TextView view = getTextView(cachedView);
		// Reset first, so a reused row that was highlighted before loses its colour and bold
		// unless it is current again.
		configureTextView(view);
		if (isCurrentItem(index)) {
			view.setTextColor(CURRENT_TEXT_COLOR);
			view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		}
		view.setText(getItemText(index));
		return view;
	}

	@Override
	public View getLabelItem(String label, View cachedView) {
		TextView view = getTextView(cachedView);
		configureTextView(view);
		// Set after the reset, so labels keep their own colour on reused views.
		view.setTextColor(LABEL_TEXT_COLOR);
		view.setText(label);
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView) {
		TextView view = getTextView(cachedView);
		configureTextView(view);
		view.setText("");
		return view;
	}

	@Override
	public View getEmptyExtendedItem(View cacheView) {
		// An empty row keeps the height of a text row, so it is the same view as getEmptyItem.
		return getEmptyItem(cacheView);
	}

	/**
	 * Resets a row to the ordinary look; called for every row, reused or new.
	 */
	private void configureTextView(TextView view) {
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		view.setEllipsize(TextUtils.TruncateAt.END);
		float density = context.getResources().getDisplayMetrics().density;
		int padV = (int) (PADDING_VERTICAL_DP * density);
		int padH = (int) (PADDING_HORIZONTAL_DP * density);
		view.setPadding(padH, padV, padH, padV);
	}

	private TextView getTextView(View cachedView) {
		// A cached view of any other type is dropped and a new TextView is made.
		if (cachedView instanceof TextView) {
			return (TextView) cachedView;
		}
		return new TextView(context);
	}
}
