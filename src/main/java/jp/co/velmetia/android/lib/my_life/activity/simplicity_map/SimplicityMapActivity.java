/*
 * Hosts three swipeable tabs for web, map and highway information, built from one list of
 * SimplicityType ordinals whose order fixes both the tab titles and the pages. onCreate builds the
 * titles from that list, then sets up the top bar, global menu, tab host and pager.
 * initializeActivity then jumps to the map page when the launching intent asks for it. Every page
 * change rereads the pay-user flag and sends a tracking event keyed by position. Selecting the map
 * page also starts a background POST of map data whose result is only logged.
 */
package jp.co.velmetia.android.lib.my_life.activity.simplicity_map;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.SimplifiedMapProtocol;
import jp.co.velmetia.android.lib.my_life.activity.custom.tab.TabGeneralSupportActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.fragment.STSearchFragment;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.type.SimplicityType;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.viewpager.ScreenSlidePagerAdapter;

/**
 * 簡易地図画面のタブ表示を持つActivity
 */
public class SimplicityMapActivity extends TabGeneralSupportActivity {

	final String LOG_TAG = SimplicityMapActivity.class.getSimpleName();
	SubHandler subHandler;
	String[] titles;
	/**
	 * types and titles are parallel arrays: titles[i] labels the page whose type ordinal is
	 * types[i].
	 */
	int[] types;
	/**
	 * method onCreate
	 * activityの生成
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simplicity_map);

		subHandler = new SubHandler(getApplicationContext());

		// タブ、ViewPagerの生成

		int[] typesForInit = { SimplicityType.WEB.ordinal(),
							   SimplicityType.MAP.ordinal(),
							   SimplicityType.HIGHWAY_INFO.ordinal(),
		               };
		    
	    // This order decides page order: web is page 0, map is page 1 and highway information is
	    // page 2, which the position checks in onPageSelected assume.
	    types = typesForInit;
	    titles = new String[types.length];
		// i advances only when a type matches a branch, so an unmatched type would leave a null
		// title at the end of the array rather than a gap.
		int i = 0;
		for(int type: types){
			if (type == SimplicityType.MAP.ordinal()) {
				titles[i++] = getString(R.string.life_navi_simplicity_map_title);
			} else if (type == SimplicityType.WEB.ordinal()) {
				titles[i++] = getString(R.string.life_navi_simplicity_web_title);
			} else if (type == SimplicityType.HIGHWAY_INFO.ordinal()) {
				titles[i++] = getString(R.string.searching_road);
			}  
		}

		// titles must be complete before this point, since both the tab host and the pager take
		// it, and the pager's page count is titles.length.
		initializeTopBar();
		initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
		initializeTabHost(new Bundle(), 
						  STSearchFragment.class, 
						  android.R.id.tabhost, 
						  titles );
		initializeViewPager(new ScreenSlidePagerAdapter(
				                     getApplicationContext(), 
				                     getSupportFragmentManager(), 
				                     titles.length, 
				                     types, 
				                     subHandler));
		// Runs last, once tabs and pager exist, because it may change the current page.
		initializeActivity();
	}
	
	/**
	 * method onResume
	 * アプリ復帰時の処理
	 */
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * method onPageSelected
	 * 各fragment遷移時の初期化、gaタグ送信
	 */
	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		
		// Reread on every page change, so a change to the stored pay-user flag takes effect
		// without recreating the activity.
		mIsPayUser = new GlobalValue(this).getValue("GLOBALVALUE_PAY_USER", false);
		getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
		// Position 1 is the map page; selecting it both posts map data and sends the map tracking
		// event. Any position outside 0 to 2 sends the event with a null tag key.
		if(position == 1){
			TagKey key = TagKey.EASY_HIGHWAY_MAP;
			// 地図画面が押された場合はデータを送信する
			sendMapDataToServer();
			GoogleTrackerProc.SendEventEasyHighwayMapSelected(getApplicationContext(), key, null);
		} else if (position == 0) {
			TagKey key = TagKey.EASY_HIGHWAY_WEB;
			// Only the web page also reports a screen view.
			GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_simplicity_web_fragment, "", null);
			GoogleTrackerProc.SendEventEasyHighwayMapSelected(getApplicationContext(), key, null);
		} else if (position == 2) {
			TagKey key = TagKey.HIGHWAY_INFO;
			GoogleTrackerProc.SendEventEasyHighwayMapSelected(getApplicationContext(), key, null);
		} else {
			GoogleTrackerProc.SendEventEasyHighwayMapSelected(getApplicationContext(), null, null);
		}
	}
	
	/**
	 * 各fragmentの初期化
	 */
	private void initializeActivity() {
		Intent intent = getIntent();
		TagKey key;
		// Defaults to false, so a launch without this extra stays on the first page and is tagged
		// as web.
		boolean sendMap = intent.getBooleanExtra("EXTRA_MOVE_SIMPLICITY_MAP", false);
		if(sendMap) {
			for (int type : types) {
				if (SimplicityType.MAP.ordinal() == type) {
					// Passes the map type's ordinal to setCurrentPage and stops at the first
					// match.
					setCurrentPage(type);
					break;
				}
			}
			key = TagKey.EASY_HIGHWAY_MAP;
		} else {
			key = TagKey.EASY_HIGHWAY_WEB;
		}
		// Sent on each creation, with the key chosen above.
		GoogleTrackerProc.SendEventEasyHighwayMapSelected(getApplicationContext(), key, null);
	}

	/**
	 * method initializeTopBar
	 * activityの上のバー設定
	 */
	private void initializeTopBar() {
		insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
		setTopBarTitleText(getResources().getString(R.string.life_navi_simplicity_title));
		setTopBarRightBtnBackground(R.drawable.transfer_close);
		setTopBarLeftBtnBackground(R.drawable.transfer_back);
		setTopBarBottomLineVisibility(true);
	}
	
	/**
	 * 空ハンドラ
	 */
	private class SubHandler extends CommonHandler {
		/**
		 * Adds no behavior of its own; it gives the pager adapter a CommonHandler bound to the
		 * application context rather than to this activity.
		 */
		public SubHandler(Context context) {
			super.setContext(context);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}
	
	/**
	 * 地図データをサーバに送信する
	 */
	private void sendMapDataToServer() { 
        // Runs on a new thread because Android forbids network access on the main thread. Nothing
        // waits for the thread or receives its result, and each map-page selection starts another
        // one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    SimplifiedMapProtocol protocol = new SimplifiedMapProtocol("");
                    String urlString = protocol.getUrl();  // サーバーのURLを取得
                    byte[] sendData = protocol.getSendData();  // 送信データを取得

                    // URLに接続
                    URL url = new URL(urlString);
                    urlConnection = (HttpURLConnection) url.openConnection();

                    // 接続の設定
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoOutput(true);
                    urlConnection.setUseCaches(false);
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    // データを送信
                    try (BufferedOutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream())) {
                        outputStream.write(sendData);
                        outputStream.flush();
                    }

                    // レスポンスの処理
                    int responseCode = urlConnection.getResponseCode();
                    // Only HTTP 200 counts as success; any other code, including other 2xx codes,
                    // is logged as a failure.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        new BufferedInputStream(urlConnection.getInputStream());
                        LogUtil.d("ServerCommunication", "Data sent successfully. Response code: " + responseCode);
                    } else {
                        // 通信失敗時の処理
                        LogUtil.e("ServerCommunication", "Data sent failed. Response code: " + responseCode);
                    }
                } catch (Exception e) {
                    // 例外はログ出力のみ
                    LogUtil.e("ServerCommunication", "IOException occurred: " + e.getMessage());
                } finally {
                    // Runs after success, failure or exception alike, releasing the connection.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    };
}
