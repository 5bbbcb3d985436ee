// Stand-in for the sliding-up-panel library (its 2.x API): a layout whose second child is a panel that slides up over the first.
package com.sothree.slidinguppanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The first child fills the space above the collapsed panel; the second child is the panel. When
 * collapsed, panelHeight of it shows at the bottom; when expanded, all of it (up to the layout's
 * height); when anchored, the anchor point's share of the way between.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;
    private static final int DEFAULT_FADE_COLOR = 0x99000000;
    private static final int ANIMATION_DURATION_MS = 300;

    public interface PanelSlideListener {
        /** slideOffset runs from 0 (collapsed) to 1 (expanded). */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);
    }

    private enum SlideState {
        COLLAPSED, ANCHORED, EXPANDED
    }

    private int panelHeight;
    private float anchorPoint = 1f;
    private int coveredFadeColor = DEFAULT_FADE_COLOR;
    private View dragView;
    private boolean slidingEnabled = true;
    private boolean dragViewTouchEvents;
    private PanelSlideListener panelSlideListener;

    private SlideState slideState = SlideState.COLLAPSED;
    private float slideOffset;
    private ValueAnimator animator;

    private final Paint fadePaint = new Paint();
    private final int touchSlop;
    private final int minimumFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float downOffset;
    private boolean dragging;
    private boolean trackingTouch;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        panelHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        setWillNotDraw(false);
    }

    public void setPanelHeight(int height) {
        panelHeight = Math.max(0, height);
        requestLayout();
    }

    /** The offset the panel may rest at between collapsed and expanded; 1 means none. */
    public void setAnchorPoint(float anchorPoint) {
        if (anchorPoint > 0 && anchorPoint <= 1) {
            this.anchorPoint = anchorPoint;
        }
    }

    /** The colour laid over the main content as the panel covers it. */
    public void setCoveredFadeColor(int color) {
        coveredFadeColor = color;
        invalidate();
    }

    /** The view the user drags the panel by; the whole panel when none is set. */
    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    /** When true, the drag view's children still get taps; a drag still moves the panel. */
    public void setEnableDragViewTouchEvents(boolean enabled) {
        dragViewTouchEvents = enabled;
    }

    /** Whether the user can drag the panel; the expand and collapse calls work either way. */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    public boolean isExpanded() {
        return slideState == SlideState.EXPANDED;
    }

    public boolean expandPane() {
        return expandPane(1f);
    }

    /** Slides the panel to the offset (1 = expanded); another offset leaves it anchored there. */
    public boolean expandPane(float offset) {
        return slideTo(Math.max(0f, Math.min(1f, offset)));
    }

    public boolean collapsePane() {
        return slideTo(0f);
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getSlideRange(View panel) {
        return Math.max(0, panel.getMeasuredHeight() - panelHeight);
    }

    private boolean slideTo(float target) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        final View panel = getPanel();
        if (panel == null) {
            return false;
        }
        final SlideState targetState = target >= 1f ? SlideState.EXPANDED
                : target <= 0f ? SlideState.COLLAPSED : SlideState.ANCHORED;
        if (target == slideOffset) {
            setState(targetState, true);
            return false;
        }
        if (!isLaidOut() || getHeight() == 0) {
            // Not on screen yet: take the position at once; the listener hears of it afterwards.
            slideOffset = target;
            setState(targetState, true);
            requestLayout();
            return true;
        }
        animator = ValueAnimator.ofFloat(slideOffset, target);
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    animator = null;
                    setState(targetState, false);
                }
            }
        });
        animator.start();
        return true;
    }

    private void applyOffset(float offset) {
        View panel = getPanel();
        slideOffset = offset;
        if (panel != null) {
            panel.offsetTopAndBottom(computePanelTop(panel) - panel.getTop());
            invalidate();
            if (panelSlideListener != null) {
                panelSlideListener.onPanelSlide(panel, offset);
            }
        }
    }

    /** Records the resting state and tells the listener when it changed. */
    private void setState(SlideState state, boolean deferCallback) {
        if (state == slideState) {
            return;
        }
        slideState = state;
        final View panel = getPanel();
        if (panelSlideListener == null || panel == null) {
            return;
        }
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                if (panelSlideListener == null) {
                    return;
                }
                switch (slideState) {
                    case EXPANDED:
                        panelSlideListener.onPanelExpanded(panel);
                        break;
                    case ANCHORED:
                        panelSlideListener.onPanelAnchored(panel);
                        break;
                    default:
                        panelSlideListener.onPanelCollapsed(panel);
                        break;
                }
            }
        };
        if (deferCallback) {
            post(callback);
        } else {
            callback.run();
        }
    }

    private int computePanelTop(View panel) {
        int bottom = getHeight() - getPaddingBottom();
        return bottom - panelHeight - (int) (slideOffset * getSlideRange(panel));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = lp.width == LayoutParams.WRAP_CONTENT
                    ? MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(lp.width >= 0 ? Math.min(lp.width, innerWidth) : innerWidth, MeasureSpec.EXACTLY);
            int childHeightSpec;
            if (i == 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight - panelHeight), MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.WRAP_CONTENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height >= 0 ? Math.min(lp.height, innerHeight) : innerHeight, MeasureSpec.EXACTLY);
            }
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int top = i == 1 ? computePanelTop(child) : getPaddingTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        View panel = getPanel();
        if (child != panel && panel != null && slideOffset > 0 && Color.alpha(coveredFadeColor) > 0) {
            int alpha = (int) (Color.alpha(coveredFadeColor) * slideOffset);
            fadePaint.setColor((alpha << 24) | (coveredFadeColor & 0xffffff));
            canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), Math.min(child.getBottom(), panel.getTop()), fadePaint);
        }
        return result;
    }

    private boolean isDragViewHit(float x, float y) {
        View target = dragView != null ? dragView : getPanel();
        if (target == null || !target.isShown()) {
            return false;
        }
        int[] self = new int[2];
        int[] view = new int[2];
        getLocationOnScreen(self);
        target.getLocationOnScreen(view);
        float screenX = self[0] + x;
        float screenY = self[1] + y;
        return screenX >= view[0] && screenX < view[0] + target.getWidth()
                && screenY >= view[1] && screenY < view[1] + target.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled || getPanel() == null) {
            trackingTouch = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                trackingTouch = isDragViewHit(ev.getX(), ev.getY());
                startTouch(ev);
                return trackingTouch && !dragViewTouchEvents;
            case MotionEvent.ACTION_MOVE:
                if (trackingTouch) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    if (dy > touchSlop && dy > dx) {
                        dragging = true;
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downOffset = slideOffset;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = getPanel();
        if (!slidingEnabled || panel == null || !trackingTouch) {
            return false;
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        int range = getSlideRange(panel);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging && range > 0) {
                    if (animator != null) {
                        animator.cancel();
                        animator = null;
                    }
                    applyOffset(Math.max(0f, Math.min(1f, downOffset + (downY - ev.getY()) / range)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float velocity = 0;
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000);
                    velocity = velocityTracker.getYVelocity();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                trackingTouch = false;
                if (dragging) {
                    dragging = false;
                    slideTo(restingOffset(velocity));
                }
                return true;
            default:
                return true;
        }
    }

    /** Where a released panel comes to rest: the next stop in the fling's direction, else the nearest stop. */
    private float restingOffset(float velocityY) {
        float[] stops = anchorPoint < 1f ? new float[]{0f, anchorPoint, 1f} : new float[]{0f, 1f};
        if (Math.abs(velocityY) > minimumFlingVelocity) {
            if (velocityY < 0) {
                for (float stop : stops) {
                    if (stop > slideOffset) {
                        return stop;
                    }
                }
                return 1f;
            }
            for (int i = stops.length - 1; i >= 0; i--) {
                if (stops[i] < slideOffset) {
                    return stops[i];
                }
            }
            return 0f;
        }
        float nearest = stops[0];
        for (float stop : stops) {
            if (Math.abs(stop - slideOffset) < Math.abs(nearest - slideOffset)) {
                nearest = stop;
            }
        }
        return nearest;
    }
}
