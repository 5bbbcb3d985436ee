/*
 * Runs the inherited main map as a map-only top screen. The global "EXTRA_ALL_MAP" value is set
 * true on create and on each new intent, and false on destroy, and the inherited panning flags are
 * reset at the same points. initializeView swaps the base header for one with back and close icons
 * and locks the drawer shut. A long press on the map is turned into a route-setting intent
 * carrying the point, zoom and the shown address.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;

/**
 * メインマップの地図のみをTOP画面として表示するActivity
 */
public class AllMapActivity extends MainActivity {

	static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", AllMapActivity.class.getSimpleName());

	/**
	 * onCreate
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored in GlobalValue after super.onCreate, so the value outlives this instance until
		// onDestroy clears it.
		GlobalValue g = new GlobalValue(getApplicationContext());
		g.putValue("EXTRA_ALL_MAP", true);

		LogUtil.d(LOG_TAG, "oncreate 토스트체크");
		// EXTRA_GO_TO_MAP_TRANSFER が無い場合のみトースト表示
		if (getIntent().getSerializableExtra("EXTRA_GO_TO_MAP_TRANSFER") == null) {
			// Shown only when "EXTRA_GO_TO_MAP_TRANSFER" is absent from the launching intent.
			Toast.makeText(this, R.string.all_map_alarm, Toast.LENGTH_LONG).show();
		}

		// Set after super.onCreate, so these values override whatever the base set during
		// creation.
		isPanningCheck = false;
		isAllMapPanningCheck = false;
	}

	/**
	 * 本アプリを再度Windowにするときの処理
	 *
	 * @param intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DLog.d(LOG_TAG, "onNewIntent");
		GlobalValue g = new GlobalValue(getApplicationContext());
		// A reused instance gets onNewIntent instead of onCreate, so the flag and panning state
		// are reapplied here.
		g.putValue("EXTRA_ALL_MAP", true);
		isPanningCheck = false;
		isAllMapPanningCheck = false;
	}

	/**
	 * 本アプリが終了するときの処理
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DLog.d(LOG_TAG, "onDestroy");
		// Restores the all-map panning flag and clears the global marker once this screen is
		// destroyed.
		isAllMapPanningCheck = true;
		GlobalValue g = new GlobalValue(getApplicationContext());
		g.putValue("EXTRA_ALL_MAP", false);
	}

	/**
	 * ヘッダーの設定
	 */
	@Override
	protected void initializeView() {
		super.initializeView();

		// 戻るボタン、メニューボタンを含むヘッダー生成
		LinearLayout topBarLayout = (LinearLayout)findViewById(R.id.top_bar);
		// Clears the base header first, so the new bar replaces it instead of being added next to
		// it.
		topBarLayout.removeAllViews();
		View topMainView = ((LayoutInflater)this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_main_sub_top_bar, null);
		topBarLayout.addView(topMainView);

		RelativeLayout searchContainer = (RelativeLayout)topMainView.findViewById(R.id.main_top_search_container);
		searchContainer.setOnClickListener(onClickListener);
		DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		// Locked closed, so the drawer cannot be swiped open on this screen.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, findViewById(R.id.drawer));
		// 戻るアイコン
		ImageView backImage = (ImageView)findViewById(R.id.main_top_back_button);
		backImage.setBackground(getResources().getDrawable(R.drawable.transfer_back, null));
		// Back and menu icons share one listener, which tells them apart by view id.
		backImage.setOnClickListener(onTopBarButtonClickListener);

		// メニューアイコン
		ImageView menuImage = (ImageView)findViewById(R.id.main_top_menu_button);
		menuImage.setBackground(getResources().getDrawable(R.drawable.transfer_close, null));
		menuImage.setOnClickListener(onTopBarButtonClickListener);
	}

	private View.OnClickListener onTopBarButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			final Object tagObj = v.getTag();
			// Only a TagKey tag is forwarded to tracking; any other tag becomes null.
			final TagKey tagKey = ((tagObj instanceof TagKey) ? (TagKey)tagObj : null);
			// finish only schedules closing, so the tracking call below still runs after it.
			if(R.id.main_top_back_button == id){
				finish();
			} else if(R.id.main_top_menu_button == id){
				moveEntryActivity();
			}

			//トラッキング送信
			GoogleTrackerProc.SendEventMapAndRouteSetting(
					getApplicationContext(),
					v,
					tagKey,
					null
			);
		}
	};

	/**
	 * 地図長押し時、RouteSettingViewActivity に遷移するためのIntentを生成する。
	 *
	 * @param point 長押しした地点の経緯度
	 * @return 遷移用のIntent。point が null の場合は null
	 */
	@Override
	protected Intent procMapLongClick(LatLng point){
		// A missing point yields a null intent instead of a route-setting transition.
		if (point == null) {
			return null;
		}

		Intent ret = new Intent(getApplicationContext(), RouteSettingViewActivity.class);
		ret.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Launches RouteSettingViewActivity with TYPE 1, the current map zoom, and the point
		// wrapped as a nameless NaviLocationData in the TOKYO projection.
		ret.putExtra("TYPE", 1);
		ret.putExtra("ZOOM", mMapView.getZoom());
		ret.putExtra("DATA", new NaviLocationData("", point.getLatitude(), point.getLongitude(), Projection.TOKYO));
		// 画面に表示中の住所を渡す
		ret.putExtra("EXTRA_ADDRESS", ((TextView) findViewById(R.id.main_address)).getText());
		// Marks the intent as coming from this map-only screen.
		ret.putExtra("EXTRA_ALL_MAP", true);

		return ret;
	}
}
