package com.obrerex.utilities;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Turns a piece of a TextView's text into a link.
 */
public class ClickFy {

	public interface OnClickListener {
		void onClick();
	}

	/**
	 * Makes the first occurrence of clickableText in the TextView's text clickable; tapping it
	 * calls the listener. Links made earlier on the same text are kept. Nothing changes when the
	 * text does not contain clickableText.
	 */
	public static void clickify(TextView view, String clickableText, final OnClickListener listener) {
		CharSequence text = view.getText();
		// Only the first occurrence is linked; the index comes from the plain text.
		int start = text.toString().indexOf(clickableText);
		if (start < 0)
			return;
		// end is exclusive: "Book" found at 4 spans 4 to 8.
		int end = start + clickableText.length();

		// The copy carries the text's existing spans along, so earlier links survive.
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				listener.onClick();
			}
		}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(spannable);

		// Without LinkMovementMethod a ClickableSpan never receives taps.
		if (!(view.getMovementMethod() instanceof LinkMovementMethod)) {
			view.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
