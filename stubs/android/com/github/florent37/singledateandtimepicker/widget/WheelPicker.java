// Stand-in for the single-date-and-time-picker library's WheelPicker: a vertical wheel of text items that scrolls, flings and snaps to one selected item.
package com.github.florent37.singledateandtimepicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses fill an {@link Adapter} and are told when the wheel settles on an item
 * ({@link #onItemSelected}) and while an item passes the centre ({@link #onItemCurrentScroll}).
 * Setting the position in code tells them nothing.
 */
public abstract class WheelPicker extends View {

    private static final int DEFAULT_VISIBLE_ITEM_COUNT = 7;
    private static final int DEFAULT_TEXT_SIZE_SP = 18;

    private Adapter adapter = new Adapter();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minimumFlingVelocity;
    private final int maximumFlingVelocity;

    private int visibleItemCount = DEFAULT_VISIBLE_ITEM_COUNT;
    private int itemTextColor = Color.GRAY;
    private int selectedItemTextColor = Color.BLACK;
    private int itemTextSize;
    private boolean cyclic;
    private boolean curved;
    private boolean selectItemEmphasize = true;
    private boolean selectTextBold;

    /** Scroll position in items: 2.5 means halfway between items 2 and 3. */
    private float scrollItems;
    private int currentItemPosition;
    private int lastScrolledPosition = -1;

    private float lastTouchY;
    private float downTouchY;
    private boolean dragging;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        itemTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Called when the wheel comes to rest on an item after the user scrolled it. */
    protected abstract void onItemSelected(int position, Object item);

    /** Called while scrolling, each time another item reaches the centre. */
    protected abstract void onItemCurrentScroll(int position, Object item);

    protected abstract String getFormattedValue(Object value);

    public abstract int getDefaultItemPosition();

    /** The position of the item whose text is the date formatted by getFormattedValue, or -1. */
    public int findIndexOfDate(Date date) {
        String text = getFormattedValue(date);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (textOf(i).equals(text)) {
                return i;
            }
        }
        return -1;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        notifyDatasetChanged();
    }

    /** Keeps the selection inside the new data and redraws. */
    public void notifyDatasetChanged() {
        int count = adapter.getItemCount();
        if (currentItemPosition >= count) {
            currentItemPosition = Math.max(0, count - 1);
        }
        scroller.forceFinished(true);
        scrollItems = currentItemPosition;
        requestLayout();
        invalidate();
    }

    /** Moves the wheel to the position (kept inside the data) without telling the subclass. */
    public void setSelectedItemPosition(int position) {
        int count = adapter.getItemCount();
        currentItemPosition = count == 0 ? 0 : Math.max(0, Math.min(position, count - 1));
        lastScrolledPosition = currentItemPosition;
        scroller.forceFinished(true);
        scrollItems = currentItemPosition;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public Locale getCurrentLocale() {
        return getResources().getConfiguration().getLocales().get(0);
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setItemTextColor(int color) {
        this.itemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        this.selectedItemTextColor = color;
        invalidate();
    }

    public void setItemTextSize(int size) {
        if (size > 0) {
            this.itemTextSize = size;
            requestLayout();
            invalidate();
        }
    }

    public void setVisibleItemCount(int count) {
        if (count > 0) {
            // An odd count keeps one item in the middle.
            this.visibleItemCount = count % 2 == 0 ? count + 1 : count;
            requestLayout();
            invalidate();
        }
    }

    /** Whether the selected item is drawn in the selected colour. */
    public void setSelectItemEmphasize(boolean emphasize) {
        this.selectItemEmphasize = emphasize;
        invalidate();
    }

    public void setSelectTextBold(boolean bold) {
        this.selectTextBold = bold;
        invalidate();
    }

    /** Text items are shown as they are; other items through getFormattedValue. */
    private String textOf(int position) {
        Object item = adapter.getItem(position);
        return item instanceof String ? (String) item : getFormattedValue(item);
    }

    private int getItemHeight() {
        paint.setTextSize(itemTextSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent + itemTextSize * 0.6f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(itemTextSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        float maxWidth = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            maxWidth = Math.max(maxWidth, paint.measureText(textOf(i)));
        }
        int width = (int) Math.ceil(maxWidth) + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * visibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = adapter.getItemCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        int half = visibleItemCount / 2 + 1;
        int centre = Math.round(scrollItems);

        for (int i = centre - half; i <= centre + half; i++) {
            int position = cyclic ? Math.floorMod(i, count) : i;
            if (position < 0 || position >= count) {
                continue;
            }
            float distance = i - scrollItems;
            float y = centerY + distance * itemHeight;
            boolean selected = i == centre;
            float ratio = Math.min(1f, Math.abs(distance) / half);

            paint.setTypeface(selected && selectTextBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            paint.setColor(selected && selectItemEmphasize ? selectedItemTextColor : itemTextColor);
            float textSize = itemTextSize;
            if (curved) {
                // Items away from the centre shrink and fade, as on a drum.
                textSize *= (float) Math.cos(ratio * Math.PI / 3);
                paint.setAlpha((int) (255 * (1f - ratio * 0.6f)));
            }
            paint.setTextSize(textSize);
            canvas.drawText(textOf(position), centerX, y + baselineShift, paint);
        }
        paint.setTextSize(itemTextSize);
        paint.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter.getItemCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                downTouchY = lastTouchY;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downTouchY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollItems = clampScroll(scrollItems - (event.getY() - lastTouchY) / itemHeight);
                    reportScroll();
                    invalidate();
                }
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                if (dragging && Math.abs(velocity) > minimumFlingVelocity) {
                    int start = Math.round(scrollItems * itemHeight);
                    int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = cyclic ? Integer.MAX_VALUE / 2 : (adapter.getItemCount() - 1) * itemHeight;
                    scroller.fling(0, start, 0, (int) -velocity, 0, 0, min, max);
                } else if (!dragging) {
                    // A tap above or below the centre moves one item that way.
                    float centerY = getHeight() / 2f;
                    int steps = Math.round((event.getY() - centerY) / itemHeight);
                    snapTo(clampScroll(Math.round(scrollItems) + steps));
                } else {
                    snapTo(Math.round(scrollItems));
                }
                recycleVelocityTracker();
                dragging = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                dragging = false;
                snapTo(Math.round(scrollItems));
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollItems = clampScroll((float) scroller.getCurrY() / getItemHeight());
            reportScroll();
            if (scroller.isFinished()) {
                settle();
            }
            postInvalidateOnAnimation();
        }
    }

    private void snapTo(float target) {
        int itemHeight = getItemHeight();
        int start = Math.round(scrollItems * itemHeight);
        int end = Math.round(target * itemHeight);
        if (start == end) {
            settle();
            return;
        }
        scroller.startScroll(0, start, 0, end - start, 200);
        postInvalidateOnAnimation();
    }

    /** Snaps to the nearest item if off it; once on it, selects it. */
    private void settle() {
        int nearest = Math.round(scrollItems);
        if (Math.abs(scrollItems - nearest) > 0.001f) {
            snapTo(nearest);
            return;
        }
        int count = adapter.getItemCount();
        scrollItems = cyclic ? Math.floorMod(nearest, count) : nearest;
        currentItemPosition = (int) scrollItems;
        invalidate();
        onItemSelected(currentItemPosition, adapter.getItem(currentItemPosition));
    }

    private void reportScroll() {
        int count = adapter.getItemCount();
        int position = Math.round(scrollItems);
        position = cyclic ? Math.floorMod(position, count) : Math.max(0, Math.min(position, count - 1));
        if (position != lastScrolledPosition) {
            lastScrolledPosition = position;
            onItemCurrentScroll(position, adapter.getItem(position));
        }
    }

    private float clampScroll(float value) {
        if (cyclic) {
            return value;
        }
        return Math.max(0, Math.min(value, adapter.getItemCount() - 1));
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** The wheel's items; their text is what the wheel shows. */
    public static class Adapter {
        private final List<Object> data = new ArrayList<>();

        public Adapter() {
        }

        public Adapter(List<?> data) {
            this.data.addAll(data);
        }

        public int getItemCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public String getItemText(int position) {
            return String.valueOf(data.get(position));
        }

        public void setData(List<?> data) {
            this.data.clear();
            this.data.addAll(data);
        }
    }
}
