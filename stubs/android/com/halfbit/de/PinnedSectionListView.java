// Stand-in for the pinned-section list library: a ListView that keeps the header of the top section pinned above its rows.
package com.halfbit.de;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

    /** An adapter whose view types can be pinned to the top. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /** True for the view type of section headers. */
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    private int pinnedOffset;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Scrolls so the row at position sits just below a pinned header of the given height. */
    public void scrollToItem(int position, int headerHeight) {
        setSelectionFromTop(position, headerHeight);
    }

    /** Scrolls so the header at position is at the top. */
    public void directScrollToHeader(int position) {
        setSelectionFromTop(position, 0);
    }

    /** The height the adapter's row at position takes at this list's width. */
    public int getHeightofListViewItem(ListView listView, int position) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return 0;
        }
        View item = adapter.getView(position, null, listView);
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        int widthSpec = width > 0
                ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (item.getLayoutParams() == null) {
            item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        item.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return item.getMeasuredHeight();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        updatePinnedView();
        if (pinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }

    /** Finds the header of the first visible row's section, and pushes it up when the next header reaches it. */
    private void updatePinnedView() {
        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition();
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0 || adapter.getCount() == 0) {
            pinnedView = null;
            return;
        }
        PinnedSectionListAdapter pinnedAdapter = (PinnedSectionListAdapter) adapter;
        int header = -1;
        for (int i = first; i >= 0; i--) {
            if (pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(i))) {
                header = i;
                break;
            }
        }
        View firstChild = getChildAt(0);
        if (header < 0 || (header == first && firstChild.getTop() >= getPaddingTop())) {
            pinnedView = null;
            return;
        }
        // The previous pinned view is handed back for reuse, so the header shows current data.
        View view = adapter.getView(header, pinnedView, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        pinnedView = view;
        pinnedOffset = 0;
        int height = pinnedView.getHeight();
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position < adapter.getCount() && pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(position))) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < height) {
                    pinnedOffset = top - height;
                }
                break;
            }
        }
    }
}
