/*
 * Array adapter that renders each item with its first parenthesised part at 80% size, both in the
 * closed view and in the drop-down list.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * 項目中の括弧で囲まれた部分を通常の文字より小さくして表示するアダプタ
 */
public class TransferWalkOptionAdapter extends ArrayAdapter<CharSequence> {

    /**
     * The same array the base adapter shows; getView and getDropDownView read it to replace the
     * plain text set by the base class.
     */
    private final CharSequence[] fullItems;

    public TransferWalkOptionAdapter(Context context, int resource, CharSequence[] objects) {
        super(context, resource, objects);
        fullItems = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText(formatText(fullItems[position].toString()));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText(formatText(fullItems[position].toString()));
        return view;
    }

    /**
     * 括弧で囲まれた部分（括弧を含む）の文字サイズを小さくする
     */
    private SpannableString formatText(String fullText) {
        // Only the first "(" and the first ")" are used; for "Walk (fast)" start is 5 and end is
        // 10, so characters 5 through 10, brackets included, shrink, and the span ends at end + 1
        // because its end is exclusive.
        int start = fullText.indexOf("(");
        int end = fullText.indexOf(")");

        if (start >= 0 && end > start) {
            SpannableString spannable = new SpannableString(fullText);
            spannable.setSpan(
                    new RelativeSizeSpan(0.8f), // 全体テキストに対して80%のサイズ
                    start, end + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            return spannable;
        }
        return new SpannableString(fullText);
    }
}
