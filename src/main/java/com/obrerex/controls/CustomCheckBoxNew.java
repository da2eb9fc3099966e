/*
 * An ImageView that acts as a two-state checkbox by swapping its background between a checked and
 * an unchecked drawable. The isChecked field holds the state. setChecked changes the state and the
 * picture without notifying anyone, while a click toggles both and then calls the registered
 * listener. Clicks are wired up only when setOnCheckedChangeListener runs, so before that a tap
 * changes nothing.
 */
package com.obrerex.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obrerex.R;

/*
 *Custom checkbox for whole project.For introducing this checkbox just replace checkbox
 *with this custom checkbox
 */

public class CustomCheckBoxNew extends ImageView {

    public CustomCheckBoxNew(Context context) {
        super(context);
    }

    /**
     * Unlike the one-argument constructor, the inflation path applies the unchecked drawable at
     * once.
     */
    public CustomCheckBoxNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
    }

    private boolean isChecked = false;
    private OnCheckedChangeListener listener;

    public void setChecked(boolean isChecked) {
        if (isChecked) {
        	setBackgroundResource(R.drawable.checkbox_checked);
        } else {
        	setBackgroundResource(R.drawable.checkbox_unchecked);
        }
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomCheckBoxNew checkbox, boolean ischecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener1) {
        this.listener = listener1;
        setListener();
    }

    public void setListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the state by choosing the opposite drawable, then reports the new value; a
                // checked box becomes unchecked and the listener receives false.
                if (isChecked) {
                    view.setBackgroundResource(R.drawable.checkbox_unchecked);
                    isChecked = false;
                } else {
                	view.setBackgroundResource(R.drawable.checkbox_checked);
                	isChecked = true;
                }
                listener.onCheckedChanged((CustomCheckBoxNew) view, isChecked);
            }
        });
    }
}
