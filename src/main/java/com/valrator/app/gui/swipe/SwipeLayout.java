package com.valrator.app.gui.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row with two children: the first is the bottom view (the actions), kept at the right edge; the
 * last is the surface, laid over it. Dragging the surface to the left by the bottom view's width
 * opens the row and reveals the actions.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private boolean swipeEnabled = true;
    private boolean open;
    /**
     * Offset of the surface from its closed position, 0 when closed and minus the bottom view's
     * width when open. Kept so a new layout pass does not move the surface back.
     */
    private int surfaceOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void open(boolean smooth) {
        moveSurface(true, smooth);
    }

    public void close(boolean smooth) {
        moveSurface(false, smooth);
    }

    private View getSurfaceView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    /**
     * Without animation the state changes at once, also before the first layout; the surface is
     * then placed by onLayout.
     */
    private void moveSurface(boolean toOpen, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        int offset = toOpen ? -getDragDistance() : 0;
        if (smooth && dragHelper.smoothSlideViewTo(surface, getPaddingLeft() + offset, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            surfaceOffset = offset;
            surface.offsetLeftAndRight(getPaddingLeft() + offset - surface.getLeft());
            setOpen(toOpen);
        }
    }

    private void setOpen(boolean nowOpen) {
        if (nowOpen == open) {
            return;
        }
        open = nowOpen;
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            if (open) {
                listener.onOpen(this);
            } else {
                listener.onClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        View surface = getSurfaceView();
        if (bottomView == null || surface == null) {
            return;
        }
        int end = getWidth() - getPaddingRight();
        bottomView.layout(end - bottomView.getMeasuredWidth(), bottomView.getTop(), end, bottomView.getBottom());
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            surfaceOffset = open ? -getDragDistance() : 0;
        }
        int surfaceLeft = getPaddingLeft() + surfaceOffset;
        surface.layout(surfaceLeft, surface.getTop(), surfaceLeft + surface.getMeasuredWidth(), surface.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return swipeEnabled && child == getSurfaceView();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // From here on the list must not take the gesture for a scroll.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int closedLeft = getPaddingLeft();
            return Math.max(closedLeft - getDragDistance(), Math.min(left, closedLeft));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            surfaceOffset = left - getPaddingLeft();
            invalidate();
        }

        /**
         * A fling decides the direction; otherwise the row opens when dragged past half the
         * bottom view's width.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int distance = getDragDistance();
            boolean toOpen;
            if (xvel < -dragHelper.getMinVelocity()) {
                toOpen = true;
            } else if (xvel > dragHelper.getMinVelocity()) {
                toOpen = false;
            } else {
                toOpen = surfaceOffset < -distance / 2;
            }
            dragHelper.settleCapturedViewAt(getPaddingLeft() + (toOpen ? -distance : 0), releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Tells the listeners once the surface has come to rest fully open or fully closed.
            int distance = getDragDistance();
            if (state != ViewDragHelper.STATE_IDLE) {
                return;
            }
            if (distance > 0 && surfaceOffset == -distance) {
                setOpen(true);
            } else if (surfaceOffset == 0) {
                setOpen(false);
            }
        }
    }
}
