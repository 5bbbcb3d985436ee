/*
 * Draws a seek bar whose track is split into colored segments, one per ProgressItem, each showing
 * either a walking icon or a minute label at its center. initData must run before the first draw,
 * because onDraw reads the list, the paints and the icon that it sets up. Segments are laid left
 * to right across the full view width, and the superclass then draws its own parts on top.
 */
package com.dalvitro.customseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;

public class CustomSeekBar extends AppCompatSeekBar {
    final Paint progressPaint = new Paint();
    final Paint textPaint = new Paint();
    final Paint textStrokePaint = new Paint();
    /**
     * Reused for every segment in onDraw.
     */
    final Rect progressRect = new Rect();
    Bitmap bitmapWalk;
    ArrayList<ProgressItem> progressItemsList;
    String strMinute;
    /**
     * Text size in pixels, also used by drawDigit to place the text baseline.
     */
    int textSize;

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context) {
        super(context);
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so later edits to the list show up on
     * the next draw.
     */
    public void initData(ArrayList<ProgressItem> progressItemsList) {
        this.progressItemsList = progressItemsList;

        strMinute = getResources().getString(R.string.ranger_navi_total_search_minute);
        textSize = getResources().getDimensionPixelSize(R.dimen.textSize_medium);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textStrokePaint.setAntiAlias(true);
        textStrokePaint.setStyle(Paint.Style.STROKE);
        textStrokePaint.setColor(Color.BLACK);
        textStrokePaint.setTextSize(textSize);
        // Combined with the white fill drawn afterwards, this gives the label a black outline.
        textStrokePaint.setStrokeWidth(4);
        bitmapWalk = BitmapFactory.decodeResource(getResources(), R.drawable.ico_walk);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With an empty list nothing is drawn at all, including the superclass's own drawing.
        if (progressItemsList.size() > 0) {
            final int max = getWidth();
            int left = 0;
            final int h = getHeight();
            final int thumbOffset = getThumbOffset();
            for (int i = 0; i < progressItemsList.size(); i++) {
                final ProgressItem progressItem = progressItemsList.get(i);
                progressPaint.setColor(progressItem.color);

                // Each width is the item's percentage of the view width, truncated to int; in a
                // 400 px view, 25.0 gives 100 px, so a segment starting at 100 ends at 200.
                int right = ((int) (progressItem.progressItemPercentage * max / 100.0f)) + left;
                // the last segment always reaches the right edge
                if ((i == progressItemsList.size() - 1) && (right != max)) {
                    right = max;
                }
                // Inset top and bottom by half the thumb offset.
                progressRect.set(left, thumbOffset / 2, right, h - thumbOffset / 2);
                canvas.drawRect(progressRect, progressPaint);

                if (progressItem.isWalk) {
                    // The icon is drawn only if the segment is wider than it, centered both ways.
                    if (progressRect.width() > bitmapWalk.getWidth()) {
                        canvas.drawBitmap(bitmapWalk, progressRect.left + (progressRect.width() - bitmapWalk.getWidth()) * 0.5f, progressRect.top + (progressRect.height() - bitmapWalk.getHeight()) * 0.5f, progressPaint);
                    }
                } else {
                    // outline first, then the filled text on top
                    drawDigit(canvas, progressRect.width(), progressRect.centerX(), progressRect.centerY(), progressItem.minute == 0 ? "" : String.format(Locale.JAPAN,"%d%s",progressItem.minute,strMinute), textStrokePaint);
                    drawDigit(canvas, progressRect.width(), progressRect.centerX(), progressRect.centerY(), progressItem.minute == 0 ? "" : String.format(Locale.JAPAN,"%d%s",progressItem.minute,strMinute), textPaint);
                }
                // The next segment starts where this one ends, so segments never overlap.
                left = right;
            }

            super.onDraw(canvas);
        }
    }
    // draws the text centered at x only if it fits into the given width
    private void drawDigit(final Canvas canvas, float width, final float x, final float y, final String text, final Paint paint) {
        float textWidth = paint.measureText(text);
        if (width > textWidth) {
            // drawText takes a baseline, so shifting down by a third of the text size roughly
            // centers it vertically; with textSize 30 the baseline sits 10 px below center.
            canvas.drawText(text, x - (textWidth / 2), y + textSize / 3, paint);
        }
    }
}
