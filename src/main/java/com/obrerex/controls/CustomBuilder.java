package com.obrerex.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrerex.R;

import java.util.Vector;

/**
 * Single-choice list dialog: a title and the choices, each with a radio mark (the selected one
 * marked). A tap on a choice marks it and hands it to the listener; the listener dismisses the
 * dialog when it is done with the choice.
 */
public class CustomBuilder {

	/**
	 * Called on every tap, after the radio marks have moved; selectedObject is the tapped item
	 * String.
	 */
	public interface OnClickListener {
		void onClick(CustomBuilder builder, Object selectedObject);
	}

	private Context context;
	private String title;
	private boolean isCancelable;
	/** Largest height of the list of choices in pixels; 0 or less: no limit */
	private int listHeight;
	private boolean isCanceledOnTouchOutside;

	private LinearLayout llChoices;
	private CustomDialogFragment dialog;

	/**
	 * isCancelable: back press closes the dialog; showCancelButton: ignored, the dialog has
	 * no Cancel button; listHeight: largest height of the list in pixels, longer lists scroll;
	 * isCanceledOnTouchOutside: a touch outside closes the dialog.
	 */
	public CustomBuilder(Context context, String title, boolean isCancelable, boolean showCancelButton,
			int listHeight, boolean isCanceledOnTouchOutside) {
		this.context = context;
		this.title = title;
		this.isCancelable = isCancelable;
		this.listHeight = listHeight;
		this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
		// Built once and reused: each show() builds a new dialog around this same list.
		llChoices = new LinearLayout(context);
		llChoices.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Fills the list with items; the item equal to selected (may be null) is marked.
	 */
	public void setSingleChoiceItems(final Vector<String> items, Object selected, final OnClickListener listener) {
		// Clears earlier rows, so a second call replaces the choices instead of appending to them.
		llChoices.removeAllViews();
		int pad = dp(12);
		for (int i = 0; i < items.size(); i++) {
			final String item = items.get(i);
			final LinearLayout llRow = new LinearLayout(context);
			llRow.setOrientation(LinearLayout.HORIZONTAL);
			llRow.setGravity(Gravity.CENTER_VERTICAL);
			llRow.setPadding(pad, pad, pad, pad);

			TextView tvChoice = new TextView(context);
			tvChoice.setText(item);
			tvChoice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tvChoice.setTextColor(context.getResources().getColor(R.color.text_grey));
			llRow.addView(tvChoice, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

			ImageView ivRadio = new ImageView(context);
			// Items must not be null, as each is the receiver of equals; a null selected marks
			// nothing.
			ivRadio.setImageResource(item.equals(selected) ? R.drawable.selectedradiobtn : R.drawable.unselectedradiobtn);
			llRow.addView(ivRadio, new LinearLayout.LayoutParams(dp(24), dp(24)));
			// The tag carries the radio image for markSelected; dividers have no tag and are
			// skipped there.
			llRow.setTag(ivRadio);

			llRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marked first, so the new mark is set even if the listener dismisses the
					// dialog.
					markSelected(llRow);
					listener.onClick(CustomBuilder.this, item);
				}
			});
			if (i > 0) {
				llChoices.addView(newDivider());
			}
			llChoices.addView(llRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void show() {
		dialog = createDialog();
		dialog.show();
	}

	public void dismiss() {
		// Only valid after show(); dialog is null until then.
		dialog.dismiss();
	}

	private CustomDialogFragment createDialog() {
		LinearLayout llDialog = new LinearLayout(context);
		llDialog.setOrientation(LinearLayout.VERTICAL);
		llDialog.setBackgroundColor(context.getResources().getColor(R.color.white));

		TextView tvTitle = new TextView(context);
		tvTitle.setText(title);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		tvTitle.setTextColor(context.getResources().getColor(R.color.red_heading));
		tvTitle.setPadding(dp(12), dp(14), dp(12), dp(14));
		llDialog.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		llDialog.addView(newDivider());

		// 85% of the screen width: a 1080 px screen gives 918 px.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
		ScrollView svChoices = new ScrollView(context);
		// A view can have only one parent. Detaching the list from the previous dialog's
		// ScrollView lets show() run again, as addView would otherwise throw
		// IllegalStateException.
		if (llChoices.getParent() != null) {
			((ViewGroup) llChoices.getParent()).removeView(llChoices);
		}
		svChoices.addView(llChoices, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// the list is as tall as its choices, up to listHeight
		llChoices.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Measured at the dialog width with unbounded height, so this is the full height of all
		// rows: with 500 px of rows and listHeight 300, the list box is 300 px and scrolls.
		int height = llChoices.getMeasuredHeight();
		if (listHeight > 0 && height > listHeight) {
			height = listHeight;
		}
		llDialog.addView(svChoices, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

		CustomDialogFragment customDialog = new CustomDialogFragment(context, llDialog, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, isCancelable);
		customDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		return customDialog;
	}

	private void markSelected(LinearLayout llSelectedRow) {
		for (int i = 0; i < llChoices.getChildCount(); i++) {
			Object tag = llChoices.getChildAt(i).getTag();
			if (tag instanceof ImageView) {
				((ImageView) tag).setImageResource(llChoices.getChildAt(i) == llSelectedRow
						? R.drawable.selectedradiobtn : R.drawable.unselectedradiobtn);
			}
		}
	}

	private View newDivider() {
		View divider = new View(context);
		divider.setBackgroundColor(context.getResources().getColor(R.color.very_light_grey));
		// Kept at least 1 px because dp(1) truncates to 0 below density 1, for example at 0.75.
		divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(1))));
		return divider;
	}

	private int dp(int value) {
		// Truncates: dp(12) is 18 px at density 1.5.
		return (int) (value * context.getResources().getDisplayMetrics().density);
	}
}
