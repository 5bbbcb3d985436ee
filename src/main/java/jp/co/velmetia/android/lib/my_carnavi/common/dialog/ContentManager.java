/*
 * Holds a table of dialog layouts and the content view currently shown. setLayoutResourceId turns
 * a layout resource into its position in that table, and getLayoutResourceId returns that position
 * rather than the resource itself.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.dialog;

import android.view.View;

import jp.co.velmetia.android.lib.my_carnavi.R;

class ContentManager {

    private int layoutResourceId = -1;
    private View currentContentView = null;
    /**
     * Order matters, because positions in this array are what getLayoutResourceId reports.
     */
    private int[] contentStyles = {
            R.layout.dialog_content_type1
            , R.layout.dialog_content_type2
            , R.layout.dialog_content_seekbar_layout
            , R.layout.dialog_setting_voice_guide
            , R.layout.dialog_setting_night_mode
            , R.layout.dialog_setting_night_mode_land
            , R.layout.dialog_content_type3
            , R.layout.dialog_help_how_to_use
            , R.layout.dialog_setting_set_home
            , R.layout.dialog_content_type2_disable_edit
    		, R.layout.dialog_setting_store_profit_info
    		, R.layout.dialog_content_type4
    };

    public ContentManager(){
    }

    public int getLayoutResourceId() {
        return layoutResourceId;
    }

    /**
     * 一致したレイアウトの contentStyles 内の位置を保持する。一致しなければ -1
     * @param layoutResourceId
     */
    public void setLayoutResourceId(int layoutResourceId) {
        // Each mismatch resets the field to -1, and a match breaks out before that reset, so the
        // result is the matching index or -1 when nothing matches; for example,
        // dialog_content_type3 gives 6.
        for(int i = 0; i < contentStyles.length; i++){
            if(layoutResourceId == contentStyles[i]){
                this.layoutResourceId = i;
                break;
            }
            this.layoutResourceId = -1;
        }
    }

    public void setCurrentContentView(View currentContentView) {
        this.currentContentView = currentContentView;
    }


    public View getCurrentContentView() {
        return currentContentView;
    }

}
