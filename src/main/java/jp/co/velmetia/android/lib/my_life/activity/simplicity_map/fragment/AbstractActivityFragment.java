/*
 * Hosts another activity's window inside a fragment. onCreateView builds an Intent for the
 * subclass's activity class and tags it with the tab type. It starts the activity through the
 * local activity manager and returns that activity's decor view as the fragment's view. Subclasses
 * supply only the class and the type ordinal, and getHostedActivity finds the running activity by
 * the same tag.
 */
package jp.co.velmetia.android.lib.my_life.activity.simplicity_map.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.type.SimplicityType;

public abstract class AbstractActivityFragment extends LocalActivityManagerFragment {

    /**
     * Single id under which the embedded activity is started and later looked up by
     * getHostedActivity.
     */
    private static final String ACTIVITY_TAG = AbstractActivityFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Intent intent = new Intent(getActivity(), getActivityClass());

        // Only the MAP and HIGHWAY_INFO types pass their ordinal as the "SimplicityType" extra; a
        // WEB type adds no extra.
        if (getActivityType() == SimplicityType.HIGHWAY_INFO.ordinal()) {
            intent.putExtra("SimplicityType", SimplicityType.HIGHWAY_INFO.ordinal());
        } else if (getActivityType() == SimplicityType.MAP.ordinal()) {
            intent.putExtra("SimplicityType", SimplicityType.MAP.ordinal());
        }

        Window window = getLocalActivityManager()
                .startActivity(ACTIVITY_TAG, intent);
        View view = (window != null) ? window.getDecorView() : null;

        if (view != null) {
            // The decor view may still be attached to a parent, and a view can have only one
            // parent, so it is detached before the fragment container adds it.
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
            view.setVisibility(View.VISIBLE);
            view.setFocusableInTouchMode(true);

            if (view instanceof ViewGroup) {
                ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
        }

        // Null when startActivity yields no window, which leaves the fragment without a view.
        return view;
    }

    public android.app.Activity getHostedActivity() {
        return getLocalActivityManager().getActivity(ACTIVITY_TAG);
    }

    protected abstract Class<? extends android.app.Activity> getActivityClass();

    protected abstract int getActivityType();
}
