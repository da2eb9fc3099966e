package com.obrerex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.obrerex.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker. The current item of the adapter sits in the middle row with its neighbours above
 * and below; rows before the first and after the last item are the adapter's empty rows. The wheel
 * scrolls by drag or fling and always comes to rest on an item; a tap on another row moves to it.
 * Changing listeners hear every change of the current item (from touch or from setCurrentItem).
 * An index outside the adapter's range is ignored by setCurrentItem.
 */
public class WheelView extends View {

	/** Rows shown when the multiplier is 0 */
	private static final int DEF_VISIBLE_ITEMS = 7;
	/** Row height used while the adapter has no items */
	private static final int DEF_ITEM_HEIGHT_DP = 36;
	/** Time the rows take to glide onto the middle row */
	private static final int SNAP_DURATION = 300;

	private static final int SHADOW_COLOR = 0xEEFFFFFF;
	private static final int SHADOW_END_COLOR = 0x00FFFFFF;
	private static final int CENTER_FILL_COLOR = 0x1A1565C0;
	private static final int CENTER_LINE_COLOR = 0xFF9E9E9E;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/** Height of one row; 0 until measured from the adapter */
	private int itemHeight = 0;
	/** How far the rows are drawn below their resting place (negative: above) */
	private int scrollingOffset = 0;

	/** true while the scroller glides the offset back to 0; false while it runs a fling */
	private boolean isSnapping = false;
	private int lastScrollY;

	private Scroller scroller;
	private GestureDetector gestureDetector;

	/** Row views kept for reuse, one per drawn row position */
	private List<View> rowViews = new ArrayList<View>();

	private Paint centerFillPaint;
	private Paint centerLinePaint;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);

		centerFillPaint = new Paint();
		centerFillPaint.setColor(CENTER_FILL_COLOR);
		centerLinePaint = new Paint();
		centerLinePaint.setColor(CENTER_LINE_COLOR);
		// At least one pixel; one dp on denser screens.
		centerLinePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));

		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { SHADOW_COLOR, SHADOW_END_COLOR });
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				new int[] { SHADOW_COLOR, SHADOW_END_COLOR });
	}

	// region adapter, items and listeners

	/**
	 * Sets the adapter; the current item stays as it was.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Zeroed so the next getItemHeight measures the new adapter's first item; the cleared
		// views belonged to the old adapter.
		itemHeight = 0;
		rowViews.clear();
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Makes index the current item and tells the changing listeners. Animated, the rows glide from
	 * the old item to the new one; the current item changes at once either way.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		// Listeners hear nothing for an out-of-range index or the current one; with no adapter
		// every index is ignored.
		if (index < 0 || index >= count || index == currentItem) {
			return;
		}
		int old = currentItem;
		if (animated) {
			int rowHeight = getItemHeight();
			// the rows start where they were and glide at most half the wheel
			int limit = (visibleItems / 2 + 1) * rowHeight;
			// Example: 7 rows of 40 px give a limit of 160; moving from item 0 to 50 asks for 2000
			// and starts 160 px down.
			int offset = scrollingOffset + (index - old) * rowHeight;
			scrollingOffset = Math.max(-limit, Math.min(limit, offset));
			currentItem = index;
			notifyChangingListeners(old, index);
			startSnap();
		} else {
			// Stops a running fling or snap so computeScroll cannot move the rows after this jump.
			scroller.forceFinished(true);
			isSnapping = false;
			scrollingOffset = 0;
			currentItem = index;
			notifyChangingListeners(old, index);
			invalidate();
		}
	}

	/**
	 * Shows 2 * multiplier rows more (negative: fewer) than the default of DEF_VISIBLE_ITEMS,
	 * always at least the middle row.
	 */
	public void setMultiplier(int multiplier) {
		// 7 + 2 * multiplier stays odd, so the middle row has as many rows above as below; a
		// multiplier of -3 or less gives 1.
		visibleItems = Math.max(1, DEF_VISIBLE_ITEMS + 2 * multiplier);
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * Row height: the measured height of the first item, measured once per adapter.
	 */
	private int getItemHeight() {
		// Only a measured height is kept; the default is not cached, so items that appear later
		// are measured then.
		if (itemHeight > 0) {
			return itemHeight;
		}
		int height = 0;
		if (getItemsCount() > 0) {
			View probe = viewAdapter.getItem(0, null);
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			probe.measure(unspecified, unspecified);
			height = probe.getMeasuredHeight();
		}
		if (height <= 0) {
			// A positive height even without items keeps the divisions in onDraw and doScroll from
			// dividing by zero.
			return (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		}
		itemHeight = height;
		return itemHeight;
	}

	// endregion

	// region measuring and drawing

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width = getWidestItem() + getPaddingLeft() + getPaddingRight();
			width = Math.max(width, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
			height = Math.max(height, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	private int getWidestItem() {
		int widest = 0;
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getItemsCount(); i++) {
			// a new view each time: a reused one, never laid out, has no layout parameters for setText
			View probe = viewAdapter.getItem(i, null);
			probe.measure(unspecified, unspecified);
			widest = Math.max(widest, probe.getMeasuredWidth());
		}
		return widest;
	}

	/** Top of the middle row when the wheel is at rest */
	private int getCenterTop() {
		int inner = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: 296 px high with 8 px padding leaves 280; (280 - 40) / 2 + 8 puts the middle
		// row at 128.
		return getPaddingTop() + (inner - getItemHeight()) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		if (right <= left || bottom <= top) {
			return;
		}
		int rowHeight = getItemHeight();
		int centerTop = getCenterTop();

		if (viewAdapter != null) {
			int rowsTop = centerTop + scrollingOffset;
			// rows k (relative to the current item) that reach into the visible area
			int firstRow = -((rowsTop - top) / rowHeight + 1);
			// Example: rowsTop 128, top 8, bottom 288 and 40 px rows give rows -4 to 5; the extra
			// row at each end covers rows partly shown while scrolling.
			int lastRow = (bottom - rowsTop) / rowHeight + 1;
			int widthSpec = MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY);

			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			for (int k = firstRow; k <= lastRow; k++) {
				// Slots count from 0 at the top row, so a cached view serves the same position on
				// every frame.
				View row = getRowView(k - firstRow, currentItem + k);
				row.measure(widthSpec, heightSpec);
				// The rows are not children of this view, so each is laid out at the origin and
				// placed by translating the canvas.
				row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
				canvas.save();
				canvas.translate(left, rowsTop + k * rowHeight);
				row.draw(canvas);
				canvas.restore();
			}
			canvas.restore();
		}

		// the middle row is marked, the rows fade out towards the edges
		canvas.drawRect(left, centerTop, right, centerTop + rowHeight, centerFillPaint);
		canvas.drawLine(left, centerTop, right, centerTop, centerLinePaint);
		canvas.drawLine(left, centerTop + rowHeight, right, centerTop + rowHeight, centerLinePaint);
		topShadow.setBounds(left, top, right, centerTop);
		topShadow.draw(canvas);
		bottomShadow.setBounds(left, centerTop + rowHeight, right, bottom);
		bottomShadow.draw(canvas);
	}

	/**
	 * View for the row at position slot showing item index (an empty row outside the range).
	 */
	private View getRowView(int slot, int index) {
		while (rowViews.size() <= slot) {
			rowViews.add(null);
		}
		View cached = rowViews.get(slot);
		View row;
		if (index >= 0 && index < getItemsCount()) {
			row = viewAdapter.getItem(index, cached);
		} else {
			row = viewAdapter.getEmptyItem(cached);
		}
		rowViews.set(slot, row);
		return row;
	}

	// endregion

	// region scrolling

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// a wheel inside a scrolling parent keeps the vertical drag to itself
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		gestureDetector.onTouchEvent(event);
		// The detector runs first, so a fling or tap started by this release is already running
		// here; a fling snaps from computeScroll when it ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			// released without a fling: come to rest on the nearest item
			startSnap();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			isSnapping = false;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is the previous y minus the new one, so its negation is positive
			// downwards.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			int rowHeight = getItemHeight();
			// the fling ends at the first or last item at the latest
			int maxDown = currentItem * rowHeight - scrollingOffset;
			// Example: item 3, 40 px rows, offset 10: at most 110 px down, which brings item 0 to
			// rest.
			int maxUp = -((getItemsCount() - 1 - currentItem) * rowHeight + scrollingOffset);
			// The fling starts at 0, and computeScroll passes on only the change since
			// lastScrollY.
			lastScrollY = 0;
			isSnapping = false;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, maxUp, maxDown);
			postInvalidateOnAnimation();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// floor sends taps above the middle row down: middle row at 128, 40 px rows, a tap at
			// y 50 gives -2. Out-of-range rows are ignored by setCurrentItem.
			int rows = (int) Math.floor((e.getY() - getCenterTop() - scrollingOffset) / getItemHeight());
			if (rows != 0) {
				setCurrentItem(currentItem + rows, true);
			}
			return true;
		}
	};

	/**
	 * Moves the rows by delta pixels (positive: down, towards the earlier items). The current
	 * item follows the row that comes nearest the middle; past the first or last item the rows
	 * give by one row at most.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || delta == 0) {
			return;
		}
		int rowHeight = getItemHeight();
		scrollingOffset += delta;
		// Example: 40 px rows, offset 0, delta 25: 25 rounds to one row, the previous item becomes
		// current and the offset becomes -15.
		int rows = Math.round((float) scrollingOffset / rowHeight);
		int target = Math.max(0, Math.min(count - 1, currentItem - rows));
		scrollingOffset -= (currentItem - target) * rowHeight;
		// At the first or last item the target stops changing, so the offset would keep growing;
		// it is held to one row.
		if (target == 0 && scrollingOffset > rowHeight) {
			scrollingOffset = rowHeight;
		}
		if (target == count - 1 && scrollingOffset < -rowHeight) {
			scrollingOffset = -rowHeight;
		}
		if (target != currentItem) {
			int old = currentItem;
			currentItem = target;
			notifyChangingListeners(old, target);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!scroller.computeScrollOffset()) {
			return;
		}
		int y = scroller.getCurrY();
		if (isSnapping) {
			// A snap runs from the offset to 0, so the scroller's position is the offset itself; a
			// fling passes only its steps through doScroll so the current item follows.
			scrollingOffset = y;
		} else {
			doScroll(y - lastScrollY);
			lastScrollY = y;
		}
		if (!scroller.isFinished()) {
			postInvalidateOnAnimation();
		} else if (isSnapping) {
			isSnapping = false;
			scrollingOffset = 0;
			postInvalidateOnAnimation();
		} else {
			// A finished fling still has to settle on the nearest item.
			startSnap();
		}
	}

	/**
	 * Glides the rows back to rest with the current item in the middle row.
	 */
	private void startSnap() {
		// Ends a fling so its remaining steps do not run against the snap.
		scroller.forceFinished(true);
		if (scrollingOffset == 0) {
			isSnapping = false;
			invalidate();
			return;
		}
		isSnapping = true;
		scroller.startScroll(0, scrollingOffset, 0, -scrollingOffset, SNAP_DURATION);
		postInvalidateOnAnimation();
	}

	// endregion
}
