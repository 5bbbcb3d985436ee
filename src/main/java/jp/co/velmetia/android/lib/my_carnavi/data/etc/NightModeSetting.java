/*
 * Builds the day/night mode dialog view and tracks which of its four options is selected. The
 * constructor inflates the layout, and initListView routes all four rows and their check marks to
 * one click listener. It then reads the stored "SettingDayMode" value and draws that choice with
 * changeUi. Each tap maps the tapped view to an index from 0 to 3, keeps it in lastCheckedPosition
 * and redraws. The caller shows getView in a dialog and reads the result from
 * getLastCheckedPosition; nothing in this class stores the choice back.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.etc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.layout.NightModeTimeScrollablePicker;

/**
 * 昼夜設定
 */
public class NightModeSetting {

    /**
     * These constants match the indexes 0 to 3 that onClickListener assigns, but changeUi and the
     * listener compare against literal numbers rather than these names.
     */
    public static final int AUTO_TIME_MODE = 0 ;
    public static final int DAY_TIME_MODE = 1 ;
    public static final int NIGHT_TIME_MODE = 2 ;
    public static final int SETTING_MODE = 3 ;

    private View contentView = null ;
    private Context mContext = null ;

    private NightModeTimeScrollablePicker mPicker ;

    /**
     * Holds -1 only until initListView loads the stored value. After that it is either the stored
     * value or 0 to 3 from a tap.
     */
    private int lastCheckedPosition = -1 ;

    private TextView mTxtViewAuto ;
    private TextView mTxtViewDay ;
    private TextView mTxtViewNight ;
    private TextView mTxtViewSetting ;
    private CheckedTextView mCheckedTextViewAuto ;
    private CheckedTextView mCheckedTextViewDay ;
    private CheckedTextView mCheckedTextViewNight ;
    private CheckedTextView mCheckedTextViewSetting ;

    /**
     * コンストラクタ
     *
     * @param rootView rootView
     */
    public NightModeSetting(View rootView, int reqCode) {
        // The context comes from the caller's view, so colors and the layout resolve against that
        // screen.
        mContext = rootView.getContext() ;

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent and is not attached, so the caller must place it,
        // for example in a dialog through getView.
        contentView = inflater.inflate(R.layout.dialog_setting_night_mode, null, false);

        // リスト作成
        initListView() ;
    }

    /**
     * リスト作成.
     *
     */
    private void initListView() {
        // Every id below must exist in dialog_setting_night_mode, or the casts and listener calls
        // fail at construction.
        mPicker = (NightModeTimeScrollablePicker)contentView.findViewById(R.id.timeSettingPicker) ;

        // onClickListener is a field initializer, so it is already assigned when the constructor
        // body reaches this call. Each option is clickable on both its row layout and its check
        // mark.
        contentView.findViewById(R.id.relativeLayout_auto).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.relativeLayout_day).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.relativeLayout_night).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.relativeLayout_setting).setOnClickListener(onClickListener);

        mTxtViewAuto = (TextView)contentView.findViewById(R.id.txtView_auto) ;
        mTxtViewDay = (TextView)contentView.findViewById(R.id.txtView_day) ;
        mTxtViewNight = (TextView)contentView.findViewById(R.id.txtView_night) ;
        mTxtViewSetting = (TextView)contentView.findViewById(R.id.txtView_setting) ;

        mCheckedTextViewAuto = (CheckedTextView)contentView.findViewById(R.id.checkTxtView_auto) ;
        mCheckedTextViewDay = (CheckedTextView)contentView.findViewById(R.id.checkTxtView_day) ;
        mCheckedTextViewNight = (CheckedTextView)contentView.findViewById(R.id.checkTxtView_night) ;
        mCheckedTextViewSetting = (CheckedTextView)contentView.findViewById(R.id.checkTxtView_setting) ;

        mCheckedTextViewAuto.setOnClickListener(onClickListener);
        mCheckedTextViewDay.setOnClickListener(onClickListener);
        mCheckedTextViewNight.setOnClickListener(onClickListener);
        mCheckedTextViewSetting.setOnClickListener(onClickListener);

        GlobalValue globalValue = new GlobalValue(mContext);

        // When nothing is stored, the default of 0 selects the automatic option.
        lastCheckedPosition = globalValue.getValue("SettingDayMode", 0) ;
        // This must run after all the views above are looked up, because changeUi touches every
        // one of them.
        changeUi(lastCheckedPosition) ;
    }

    /**
     * 手動設定したときのイベント
     */
    private View.OnClickListener onClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row and its check mark map to the same index. Any id not matched, meaning
                    // the setting row or its check mark, falls through to 3. For example, a tap on
                    // checkTxtView_night sets 2.
                    int id = v.getId();
                    if (id == R.id.relativeLayout_auto || id == R.id.checkTxtView_auto) {
                        lastCheckedPosition = 0 ;
                    } else if (id == R.id.relativeLayout_day || id == R.id.checkTxtView_day) {
                        lastCheckedPosition = 1 ;
                    } else if (id == R.id.relativeLayout_night || id == R.id.checkTxtView_night) {
                        lastCheckedPosition = 2 ;
                    } else {
                        lastCheckedPosition = 3 ;
                    }
                    changeUi(lastCheckedPosition) ;
                }
            };

    /**
     * Checks exactly one of the four marks, colors its label font_orange and the other three
     * black. Positions 0, 1 and 2 clear the picker's focus. Any other value, including 3 or an
     * unexpected stored number, takes the last branch. For example, position 1 checks the day mark
     * and removes picker focus.
     */
    private void changeUi(int position){
        if(position == 0){
            mCheckedTextViewAuto.setChecked(true);
            mCheckedTextViewDay.setChecked(false);
            mCheckedTextViewNight.setChecked(false);
            mCheckedTextViewSetting.setChecked(false);

            mTxtViewAuto.setTextColor(ContextCompat.getColor(mContext, R.color.font_orange)) ;
            mTxtViewDay.setTextColor(ContextCompat.getColor(mContext, R.color.black)) ;
            mTxtViewNight.setTextColor(ContextCompat.getColor(mContext, R.color.black)) ;
            mTxtViewSetting.setTextColor(ContextCompat.getColor(mContext, R.color.black)) ;

            mPicker.removeAllFocus(mContext);

        }else if(position == 1){
            mCheckedTextViewAuto.setChecked(false);
            mCheckedTextViewDay.setChecked(true);
            mCheckedTextViewNight.setChecked(false);
            mCheckedTextViewSetting.setChecked(false);

            mTxtViewAuto.setTextColor(ContextCompat.getColor(mContext, R.color.black)) ;
            mTxtViewDay.setTextColor(ContextCompat.getColor(mContext, R.color.font_orange)) ;
            mTxtViewNight.setTextColor(ContextCompat.getColor(mContext, R.color.black)) ;
            mTxtViewSetting.setTextColor(ContextCompat.getColor(mContext, R.color.black)) ;

            mPicker.removeAllFocus(mContext);

        }else if(position == 2){
            mCheckedTextViewAuto.setChecked(false);
            mCheckedTextViewDay.setChecked(false);
            mCheckedTextViewNight.setChecked(true);
            mCheckedTextViewSetting.setChecked(false);

            mTxtViewAuto.setTextColor(ContextCompat.getColor(mContext, R.color.black)) ;
            mTxtViewDay.setTextColor(ContextCompat.getColor(mContext, R.color.black)) ;
            mTxtViewNight.setTextColor(ContextCompat.getColor(mContext, R.color.font_orange)) ;
            mTxtViewSetting.setTextColor(ContextCompat.getColor(mContext, R.color.black)) ;

            mPicker.removeAllFocus(mContext);

        }else{
            mCheckedTextViewAuto.setChecked(false);
            mCheckedTextViewDay.setChecked(false);
            mCheckedTextViewNight.setChecked(false);
            mCheckedTextViewSetting.setChecked(true);

            mTxtViewAuto.setTextColor(ContextCompat.getColor(mContext, R.color.black)) ;
            mTxtViewDay.setTextColor(ContextCompat.getColor(mContext, R.color.black)) ;
            mTxtViewNight.setTextColor(ContextCompat.getColor(mContext, R.color.black)) ;
            mTxtViewSetting.setTextColor(ContextCompat.getColor(mContext, R.color.font_orange)) ;

            // Only the manual setting branch shows the time picker's selector.
            mPicker.visibleSelector();
        }
    }

    /**
     * @return the Dialog View
     */
    public View getView() {
        // Returns the same inflated view on every call.
        return contentView ;
    }

    /**
     * 最後にタップされた設定のインデックスを取得
     */
    public int getLastCheckedPosition(){
        // Returns the stored value if no option has been tapped since construction.
        return lastCheckedPosition ;
    }
}
