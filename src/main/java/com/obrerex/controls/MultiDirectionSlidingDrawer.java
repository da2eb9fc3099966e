package com.obrerex.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.obrerex.R;

/**
 * Sliding panel made of two children, a handle and a content view, that slide down together from
 * the top edge of the drawer. Closed, only the handle shows, at the top; open, the content lies
 * along the top and the handle below it. A tap on the handle opens or closes the drawer; a drag on
 * the handle moves the panel, and on release it opens or closes by the fling or by whichever end
 * is nearer. Touches elsewhere go to the content (when open) or to the views under the drawer. The
 * listeners hear when the drawer has opened or closed.
 * The handle is the child named by drawerHandle, else the child with id "handle"; the content is
 * the other child.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	private static final int ANIMATION_DURATION = 300;

	private int handleId;
	private View handle;
	private View content;

	private boolean expanded = false;
	/** How far the panel is pulled out: 0 closed, getExtent() open */
	private int offset = 0;

	private boolean tracking = false;
	private boolean dragging = false;
	private float downPosition;
	private int downOffset;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;

	private Scroller scroller;
	private boolean animating = false;
	private final Rect handleFrame = new Rect();

	private OnDrawerOpenListener onDrawerOpenListener;
	private OnDrawerCloseListener onDrawerCloseListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		handleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_drawerHandle, R.id.handle);
		a.recycle();

		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getId() == handleId) {
				handle = child;
			} else {
				content = child;
			}
		}
		content.setVisibility(View.INVISIBLE);
	}

	// region state

	public void setOnDrawerOpenListener(OnDrawerOpenListener onDrawerOpenListener) {
		this.onDrawerOpenListener = onDrawerOpenListener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener onDrawerCloseListener) {
		this.onDrawerCloseListener = onDrawerCloseListener;
	}

	private void setExpanded(boolean open) {
		content.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
		if (open == expanded) {
			return;
		}
		expanded = open;
		if (open) {
			onDrawerOpenListener.onDrawerOpened();
		} else {
			onDrawerCloseListener.onDrawerClosed();
		}
	}

	/** Distance the panel travels: the content's height */
	private int getExtent() {
		return content.getMeasuredHeight();
	}

	// endregion

	// region measuring and layout

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int paddingH = getPaddingLeft() + getPaddingRight();
		int paddingV = getPaddingTop() + getPaddingBottom();
		int availableHeight = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - paddingV);

		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		int handleWidth = handle.getMeasuredWidth();
		int handleHeight = handle.getMeasuredHeight();

		// the content gets the height the handle leaves
		int contentWidthSpec = getChildMeasureSpec(widthMeasureSpec, paddingH, content.getLayoutParams().width);
		int contentHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, availableHeight - handleHeight), heightMode);
		content.measure(contentWidthSpec, contentHeightSpec);

		int width = Math.max(handleWidth, content.getMeasuredWidth()) + paddingH;
		int height = handleHeight + content.getMeasuredHeight() + paddingV;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!tracking && !animating) {
			offset = expanded ? getExtent() : 0;
		}
		positionChildren();
	}

	private void moveTo(int newOffset) {
		offset = Math.max(0, Math.min(getExtent(), newOffset));
		positionChildren();
		invalidate();
	}

	/**
	 * Lays the handle and the content out for the current offset.
	 */
	private void positionChildren() {
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int handleWidth = handle.getMeasuredWidth();
		int handleLeft = left + (right - left - handleWidth) / 2;
		int edge = getPaddingTop() + offset;
		content.layout(left, edge - content.getMeasuredHeight(), left + content.getMeasuredWidth(), edge);
		handle.layout(handleLeft, edge, handleLeft + handleWidth, edge + handle.getMeasuredHeight());
	}

	// endregion

	// region touch and animation

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
			return tracking;
		}
		handle.getHitRect(handleFrame);
		if (!handleFrame.contains((int) event.getX(), (int) event.getY())) {
			return false;
		}
		// the gesture starts on the handle: the drawer takes it
		stopAnimation();
		tracking = true;
		dragging = false;
		downPosition = event.getY();
		downOffset = offset;
		velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!tracking) {
			return false;
		}
		velocityTracker.addMovement(event);
		float moved = event.getY() - downPosition;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(moved) > touchSlop) {
				dragging = true;
				content.setVisibility(View.VISIBLE);
			}
			if (dragging) {
				moveTo(downOffset + (int) moved);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getYVelocity();
				if (velocity > minFlingVelocity) {
					animateTo(getExtent());
				} else if (velocity < -minFlingVelocity) {
					animateTo(0);
				} else {
					animateTo(offset * 2 >= getExtent() ? getExtent() : 0);
				}
			} else {
				animateTo(expanded ? 0 : getExtent());
			}
			endTracking();
			break;
		case MotionEvent.ACTION_CANCEL:
			animateTo(expanded ? getExtent() : 0);
			endTracking();
			break;
		default:
			break;
		}
		return true;
	}

	private void endTracking() {
		tracking = false;
		dragging = false;
		velocityTracker.recycle();
		velocityTracker = null;
	}

	/**
	 * Slides the panel to target (0 or getExtent()); at the end the drawer is open or closed.
	 */
	private void animateTo(int target) {
		stopAnimation();
		content.setVisibility(View.VISIBLE);
		if (target == offset) {
			setExpanded(target != 0 && target == getExtent());
			return;
		}
		animating = true;
		scroller.startScroll(0, offset, 0, target - offset, ANIMATION_DURATION);
		postOnAnimation(animationStep);
	}

	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				moveTo(scroller.getCurrY());
				if (!scroller.isFinished()) {
					postOnAnimation(this);
					return;
				}
			}
			animating = false;
			int target = scroller.getFinalY();
			moveTo(target);
			setExpanded(target != 0 && target == getExtent());
		}
	};

	private void stopAnimation() {
		if (animating) {
			removeCallbacks(animationStep);
			scroller.forceFinished(true);
			animating = false;
		}
	}

	// endregion
}
