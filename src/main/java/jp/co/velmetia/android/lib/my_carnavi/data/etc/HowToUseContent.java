package jp.co.velmetia.android.lib.my_carnavi.data.etc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import jp.co.velmetia.android.lib.my_carnavi.R;

/**
 * 使い方
 */
public class HowToUseContent {

    private View view = null ;

    /**
     * コンストラクタ
     *
     * @param rootView rootView
     */
    public HowToUseContent( View rootView ) {
        Context context = rootView.getContext() ;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.dialog_help_how_to_use, null, false);
    }

    public View getView() {
        return view ;
    }
}
