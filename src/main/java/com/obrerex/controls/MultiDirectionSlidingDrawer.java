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
 * Sliding panel made of two children, a handle and a content view, that slide in together from
 * one edge of the drawer (attribute drawerDirection: top, bottom, left or right; top by default).
 * Closed, only the handle shows, at that edge; open, the content lies along the edge and the handle
 * beside it. A tap on the handle opens or closes the drawer; a drag on the handle moves the panel,
 * and on release it opens or closes by the fling or by whichever end is nearer. Touches elsewhere
 * go to the content (when open) or to the views under the drawer. The listeners hear when the
 * drawer has opened or closed.
 * The handle is the child named by drawerHandle, else the child with id "handle"; the content is
 * the child named by drawerContent, else the other child.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	private static final int DIRECTION_TOP = 0;
	private static final int DIRECTION_BOTTOM = 1;
	private static final int DIRECTION_LEFT = 2;
	private static final int DIRECTION_RIGHT = 3;

	private static final int ANIMATION_DURATION = 300;

	private int direction;
	private int handleId;
	private int contentId;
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
		this(context, attrs, 0);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer, defStyle, 0);
		direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_drawerDirection, DIRECTION_TOP);
		handleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_drawerHandle, R.id.handle);
		contentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_drawerContent, View.NO_ID);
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
			} else if (contentId != View.NO_ID ? child.getId() == contentId : content == null) {
				content = child;
			}
		}
		if (handle == null || content == null) {
			throw new IllegalStateException("MultiDirectionSlidingDrawer needs a handle and a content child");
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

	public boolean isOpened() {
		return expanded;
	}

	/** Opens the drawer at once. */
	public void open() {
		stopAnimation();
		moveTo(getExtent());
		setExpanded(true);
	}

	/** Closes the drawer at once. */
	public void close() {
		stopAnimation();
		moveTo(0);
		setExpanded(false);
	}

	/** Opens a closed drawer, closes an open one. */
	public void toggle() {
		if (expanded) {
			close();
		} else {
			open();
		}
	}

	private void setExpanded(boolean open) {
		content.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
		if (open == expanded) {
			return;
		}
		expanded = open;
		if (open) {
			if (onDrawerOpenListener != null) {
				onDrawerOpenListener.onDrawerOpened();
			}
		} else if (onDrawerCloseListener != null) {
			onDrawerCloseListener.onDrawerClosed();
		}
	}

	private boolean isVertical() {
		return direction == DIRECTION_TOP || direction == DIRECTION_BOTTOM;
	}

	/** Distance the panel travels: the content's size along the sliding axis */
	private int getExtent() {
		if (content == null) {
			return 0;
		}
		return isVertical() ? content.getMeasuredHeight() : content.getMeasuredWidth();
	}

	// endregion

	// region measuring and layout

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int paddingH = getPaddingLeft() + getPaddingRight();
		int paddingV = getPaddingTop() + getPaddingBottom();
		int availableWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - paddingH);
		int availableHeight = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - paddingV);

		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		int handleWidth = handle.getMeasuredWidth();
		int handleHeight = handle.getMeasuredHeight();

		// along the sliding axis the content gets the room the handle leaves
		LayoutParams lp = content.getLayoutParams();
		int contentWidthSpec;
		int contentHeightSpec;
		if (isVertical()) {
			contentWidthSpec = getChildMeasureSpec(widthMeasureSpec, paddingH, lp.width);
			contentHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, availableHeight - handleHeight),
					heightMode);
		} else {
			contentWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, availableWidth - handleWidth), widthMode);
			contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, paddingV, lp.height);
		}
		content.measure(contentWidthSpec, contentHeightSpec);

		int width;
		int height;
		if (isVertical()) {
			width = Math.max(handleWidth, content.getMeasuredWidth()) + paddingH;
			height = handleHeight + content.getMeasuredHeight() + paddingV;
		} else {
			width = handleWidth + content.getMeasuredWidth() + paddingH;
			height = Math.max(handleHeight, content.getMeasuredHeight()) + paddingV;
		}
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
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		int handleWidth = handle.getMeasuredWidth();
		int handleHeight = handle.getMeasuredHeight();
		int contentWidth = content.getMeasuredWidth();
		int contentHeight = content.getMeasuredHeight();

		switch (direction) {
		case DIRECTION_BOTTOM: {
			int handleLeft = left + (right - left - handleWidth) / 2;
			int edge = bottom - offset;
			handle.layout(handleLeft, edge - handleHeight, handleLeft + handleWidth, edge);
			content.layout(left, edge, left + contentWidth, edge + contentHeight);
			break;
		}
		case DIRECTION_LEFT: {
			int handleTop = top + (bottom - top - handleHeight) / 2;
			int edge = left + offset;
			content.layout(edge - contentWidth, top, edge, top + contentHeight);
			handle.layout(edge, handleTop, edge + handleWidth, handleTop + handleHeight);
			break;
		}
		case DIRECTION_RIGHT: {
			int handleTop = top + (bottom - top - handleHeight) / 2;
			int edge = right - offset;
			handle.layout(edge - handleWidth, handleTop, edge, handleTop + handleHeight);
			content.layout(edge, top, edge + contentWidth, top + contentHeight);
			break;
		}
		default: {
			int handleLeft = left + (right - left - handleWidth) / 2;
			int edge = top + offset;
			content.layout(left, edge - contentHeight, left + contentWidth, edge);
			handle.layout(handleLeft, edge, handleLeft + handleWidth, edge + handleHeight);
			break;
		}
		}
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
		downPosition = getAxisPosition(event);
		downOffset = offset;
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.clear();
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
		float moved = (getAxisPosition(event) - downPosition) * getOpeningSign();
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
				float velocity = (isVertical() ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity())
						* getOpeningSign();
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
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private float getAxisPosition(MotionEvent event) {
		return isVertical() ? event.getY() : event.getX();
	}

	/** +1 when a move towards larger x/y opens the drawer, -1 otherwise */
	private int getOpeningSign() {
		return (direction == DIRECTION_TOP || direction == DIRECTION_LEFT) ? 1 : -1;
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
