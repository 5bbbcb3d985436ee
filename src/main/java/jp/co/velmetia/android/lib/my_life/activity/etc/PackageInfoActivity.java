/*
 * Shows the app's program version and the map and route data versions, all read from the
 * application's GlobalValue store, and then sets up the top bar, the global menu and the version
 * ad area. The version text gets a "ver." prefix, and the two data versions are shown as they are
 * stored.
 */
package jp.co.velmetia.android.lib.my_life.activity.etc;

import android.os.Bundle;
import android.widget.TextView;

import java.util.Locale;

import jp.co.velmetia.android.lib.google.gap.AdManager;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;

/**
 * パッケージ情報画面.<br>
 */
public class PackageInfoActivity extends GeneralSupportActivity
{
	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, because those lookups only
        // search the view tree that this call inflates.
        setContentView(R.layout.activity_package_info);

        Common common = new Common();
        GlobalValue globalValue = common.globalValue(getApplicationContext());

        // アプリ/データパックバージョン取得
        String appVer = globalValue.getValue("app_ver", "1.0");
        // The second argument of each getValue call is passed as its default, so a store with no
        // map_ver entry shows the fixed date string instead.
        String mapVer = globalValue.getValue("map_ver", "2010/05/01");
        String routeVer = globalValue.getValue("route_ver", "2010/05/01");

        // バージョン表示
        ((TextView)this.findViewById(R.id.program_version_text)).setText(String.format(Locale.JAPAN, "ver.%s",appVer));
        ((TextView)this.findViewById(R.id.map_data_text)).setText(String.format(Locale.JAPAN, "%s", mapVer));
        ((TextView)this.findViewById(R.id.route_data_text)).setText(String.format(Locale.JAPAN, "%s", routeVer));

        // Top Bar
        this.initializeTopBar();

        // グローバルメニュー設定
        this.initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);

        // バージョン広告
        initializeAdContainer(AdManager.VERSION, R.id.rl_ad_version);
    }

    /**
     * バーの設定.<br>
     */
    private void initializeTopBar()
    {
        // The bar is inserted into the navigationBar container first, before its title, buttons
        // and bottom line are set.
        this.insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
        this.setTopBarTitleText(this.getResources().getString(R.string.about_this_app));
        this.setTopBarRightBtnBackground(R.drawable.transfer_close);
        this.setTopBarLeftBtnBackground(R.drawable.transfer_back);
        this.setTopBarBottomLineVisibility(true);
    }
}
