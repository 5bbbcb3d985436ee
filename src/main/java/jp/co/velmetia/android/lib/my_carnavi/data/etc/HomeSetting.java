package jp.co.velmetia.android.lib.my_carnavi.data.etc;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.HomeSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.SearchMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;

/**
 * 自宅設定
 * <p>
 * Two choices: set the current location as home (HomeSettingViewActivity with the location as
 * "DATA"), or search for the home point (SearchMainActivity in home mode with the location as
 * "INTERFACE_PARAM"; the search result then opens HomeSettingViewActivity through SearchManager).
 * The search choice is offered to paid users only. After either choice the dismiss handler
 * closes the dialog.
 */
public class HomeSetting {

    private Context mContext = null ;
    private View view = null ;
    private Handler mDismissHandler = null ;
    private NaviLocationData mNaviLocationData = null ;

    /**
     * コンストラクタ
     *
     * @param rootView rootView
     * @param dismissHandler 選択後にダイアログを閉じるハンドラ
     * @param isPayUser 有料会員か（検索して設定は有料会員のみ）
     */
    public HomeSetting( View rootView, Handler dismissHandler, boolean isPayUser ) {
        mContext = rootView.getContext() ;
        mDismissHandler = dismissHandler ;

        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);

        Button currentButton = new Button(mContext);
        currentButton.setText(R.string.carnav_new_home_set_current);
        currentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNaviLocationData == null) {
                    return;
                }
                setHomeMode(true);
                Intent intent = new Intent(mContext, HomeSettingViewActivity.class);
                intent.putExtra("DATA", mNaviLocationData);
                mContext.startActivity(intent);
                mDismissHandler.sendEmptyMessage(0);
            }
        });
        layout.addView(currentButton);

        if (isPayUser) {
            Button searchButton = new Button(mContext);
            searchButton.setText(R.string.carnav_new_home_set_search);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNaviLocationData == null) {
                        return;
                    }
                    setHomeMode(true);
                    Intent intent = new Intent(mContext, SearchMainActivity.class);
                    intent.putExtra("INTERFACE_PARAM", mNaviLocationData);
                    mContext.startActivity(intent);
                    mDismissHandler.sendEmptyMessage(0);
                }
            });
            layout.addView(searchButton);
        }
        view = layout ;
    }

    public View getView() {
        return view ;
    }

    /**
     * 基準地点（現在地）を設定
     */
    public void setNaviLocationData(NaviLocationData naviLocationData) {
        mNaviLocationData = naviLocationData ;
    }

    /**
     * 自宅モードの切り替え（基準地点に反映）
     */
    public void setHomeMode(boolean homeMode) {
        if (mNaviLocationData != null) {
            mNaviLocationData.setHomeMode(homeMode);
        }
    }
}
