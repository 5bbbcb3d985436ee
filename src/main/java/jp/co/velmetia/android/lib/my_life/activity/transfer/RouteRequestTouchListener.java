/*
 * Provides one touch listener that consumes every touch, plus static helpers that style a route
 * request button and its label for car, walking or transfer search. Each helper returns at once
 * when the button is null. It always sets the button background and changes the label's icon,
 * colour and text only when both context and label are given. The enabled flag picks between the
 * normal and the dimmed look.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.my_carnavi.R;

public class RouteRequestTouchListener implements View.OnTouchListener {

    /**
     * タッチイベントの処理
     *
     * @param v     view
     * @param event event
     * @return true
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // タッチイベント不感応

        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 車用【スペースなし】
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void enabledReqCarStyle(final Context context, final RelativeLayout reqExpButton, final boolean enabled, final TextView scTv_ReqExp) {
        if (null == reqExpButton) {
            return;
        }

        // In the LIFE_RANGER app type, the background, icon and white text stay the same whether
        // enabled or not; only the label text changes.
        if (RealConfig.APP_TYPE == AppType.LIFE_RANGER) {
            reqExpButton.setBackgroundResource(R.drawable.shape_route_setting_btn);
            if (null != context && null != scTv_ReqExp) {

                scTv_ReqExp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.car_search_departure_btn,
                            0, 0, 0);
                scTv_ReqExp.setTextColor(context.getResources().getColor(R.color.font_white));

                if (enabled) {
                    scTv_ReqExp.setText(R.string.route_setting_car);
                } else {
                    String text = context.getString(R.string.route_setting_car_d);
                    SpannableString spanString = new SpannableString(text);
                    // indexOf of a string within itself is 0, so the span runs from index 1 to the
                    // end: the first character keeps full size and the rest is drawn at 80%. A
                    // one-character string gives an empty span.
                    spanString.setSpan(new RelativeSizeSpan(0.8f), text.indexOf(text) + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    scTv_ReqExp.setText(spanString);
                }
            }

        } else {
            // For other app types, enabled picks the normal or the dimmed background, icon and
            // text colour, and the label text is left unchanged.
            if (enabled) {
                reqExpButton.setBackgroundResource(R.drawable.shape_route_setting_btn);
            } else {
                reqExpButton.setBackgroundResource(R.drawable.shape_route_setting_btn_s);
            }
            if (null != context && null != scTv_ReqExp) {
                int resId = (enabled) ? R.drawable.car_search_departure_btn : R.drawable.car_search_departure_btn_d;
                scTv_ReqExp.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                scTv_ReqExp.setTextColor(context.getResources().getColor((enabled) ? R.color.font_white : R.color.search_bar_color));
            }
        }

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 歩き用【スペースなし】
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void enabledReqWalkStyle(final Context context, final RelativeLayout reqExpButton, final boolean enabled, final TextView scTv_ReqExp) {
        if (null == reqExpButton) {
            return;
        }

        // Uses the same background switch as the car and transfer helpers; only the walking icons
        // differ.
        if (enabled) {
            reqExpButton.setBackgroundResource(R.drawable.shape_route_setting_btn);
        } else {
            reqExpButton.setBackgroundResource(R.drawable.shape_route_setting_btn_s);
        }
        if (null != context && null != scTv_ReqExp) {
            int resId = (enabled) ? R.drawable.walk_search_departure_btn : R.drawable.walk_search_departure_btn_d;
            scTv_ReqExp.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            scTv_ReqExp.setTextColor(context.getResources().getColor((enabled) ? R.color.font_white : R.color.search_bar_color));
        }

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 乗換用【スペースなし】
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static void enabledReqTransferStyle(final Context context, final RelativeLayout reqExpButton, final boolean enabled, final TextView scTv_ReqExp) {
        if (null == reqExpButton) {
            return;
        }
        if (enabled) {
            reqExpButton.setBackgroundResource(R.drawable.shape_route_setting_btn);
        } else {
            reqExpButton.setBackgroundResource(R.drawable.shape_route_setting_btn_s);
        }
        if (null != context && null != scTv_ReqExp) {

            // Chooses the transfer icon pair; colour handling matches the walking helper.
            int resId = (enabled) ? R.drawable.new_transport_search_departure_btn : R.drawable.new_transport_search_departure_btn_d;
            scTv_ReqExp.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            scTv_ReqExp.setTextColor(context.getResources().getColor((enabled) ? R.color.font_white : R.color.search_bar_color));
        }

    }

}
