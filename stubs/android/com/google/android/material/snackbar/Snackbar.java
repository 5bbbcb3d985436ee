// Stand-in for Material's Snackbar (material does not link with Debian's aapt): a bar with the text, laid at the bottom of the nearest FrameLayout for the duration.
package com.google.android.material.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final int SHORT_DURATION_MS = 1500;
    private static final int LONG_DURATION_MS = 2750;

    /** The bar's view: a horizontal LinearLayout holding the message. */
    public static final class SnackbarLayout extends LinearLayout {
        public SnackbarLayout(Context context) {
            super(context);
        }
    }

    private final ViewGroup parent;
    private final SnackbarLayout view;
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View anchorView;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        view = new SnackbarLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(0xFF323232);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        if (!TextUtils.isEmpty(text)) {
            TextView message = new TextView(context);
            message.setText(text);
            message.setTextColor(Color.WHITE);
            view.addView(message);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        view.setLayoutParams(params);
    }

    /** The bar goes into the activity's content frame, or the nearest FrameLayout above the view. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        return new Snackbar(parent, text, duration);
    }

    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            }
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return fallback;
    }

    public View getView() {
        return view;
    }

    /** The bar shows just above this view instead of at the bottom. */
    public Snackbar setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    public void show() {
        if (view.getParent() == null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            FrameLayout.LayoutParams frameParams = params instanceof FrameLayout.LayoutParams
                    ? (FrameLayout.LayoutParams) params
                    : new FrameLayout.LayoutParams(params.width, params.height, Gravity.BOTTOM);
            frameParams.gravity = Gravity.BOTTOM;
            frameParams.bottomMargin = anchorOffset();
            parent.addView(view, frameParams);
        }
        handler.removeCallbacksAndMessages(null);
        if (duration != LENGTH_INDEFINITE) {
            int millis = duration == LENGTH_SHORT ? SHORT_DURATION_MS
                    : duration == LENGTH_LONG ? LONG_DURATION_MS : duration;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, millis);
        }
    }

    private void dismiss() {
        handler.removeCallbacksAndMessages(null);
        if (view.getParent() == parent) {
            parent.removeView(view);
        }
    }

    /** The distance from the parent's bottom to the anchor's top, or 0 without an anchor. */
    private int anchorOffset() {
        if (anchorView == null || !anchorView.isShown()) {
            return 0;
        }
        int[] parentLocation = new int[2];
        int[] anchorLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        anchorView.getLocationInWindow(anchorLocation);
        return Math.max(0, parentLocation[1] + parent.getHeight() - anchorLocation[1]);
    }
}
