package jp.co.velmetia.android.lib.my_carnavi.activity.navi;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.visibility;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.CustomLayer;
import jp.co.velmetia.android.lib.geo.map.MapConfig;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.MainActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.ProgressCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.KiseiInfo;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.NaviSoundData;
import jp.co.velmetia.android.lib.my_carnavi.logic.NaviSoundThread;
import jp.co.velmetia.android.lib.my_carnavi.logic.NaviUiState;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;

public class NaviActivityReal extends GeneralSupportActivity {
	static final String LOG_TAG = String.format(Locale.JAPAN,
			"[ Debug_Navigation_%s ]", "NaviActivityReal");


	private final MainHandler mHandler;
	public RouteHandler mRouteHandler;
	private int mBaseImageGuideType;

	private int mImageShowingType;
	private RelativeLayout mHwImageLayout;
	private ImageView mHwImageImgView;
	private float highwayImageSize;
	private TextView mHwNameTextView;
	private TextView mHwNameExitTextView;
	private RelativeLayout mHwDistanceNameLayout;
	private TextView mHwNameIcTextView;
	private String mGuideImgName;
	private Bitmap mGuideImgBitmap;
	protected ImageButton mMapCompassButton;

	private boolean mIsHighwayViewBtnClicked;
	private boolean mIsMatchingMainGuideIdxChanged;
	private boolean mIsMatchingMainGuideIdxChangedBubble;

	/** デモフラグ **/
	protected boolean mIsDemo;

	private boolean mIsLaneGuide;
	private boolean mIsNeedDAG;
	private boolean mIsFirstArrivalSound;
	private Calendar mArrivalTimeCalendar;

	private NaviSoundThread mNaviSoundThread;

	private boolean misArrivalTimeSoundSetting;
	private boolean m_isLaneGuideSoundSetting;
	private boolean misAutoRerouteArrivalTimeSound;
	private NaviUiState mNaviUiState; // 画面上のUIの状況を保持
	protected boolean mIsCompassNorthUp;
	boolean mIsNaviObis; // Orbis
	boolean mIsNaviJoin; // JOIN
	private boolean mNaviStartBtnClick;
	protected boolean mIsCompassBtnClick;

	private boolean mVisibleViaLayer;
	private boolean mVisibleGuideBubble;
	private String CUSTOM_LAYER_TAG = "";

	private long curTime;

	/** 走行済み経路の線の色 */
	final int PASSED_LINE_COLOR;

	/**
	 * Returns true only when the SA/PA distance is between 1 and 1049 and its guide image is
	 * loaded; any other distance, including 0 or negative, returns false without touching the
	 * image.
	 */
	private boolean isGuideSAPA() {
		int saPaDis = RouteManager.getInstance().getDistanceOfSAPA();
		if (saPaDis < 1050 && saPaDis > 0) {
			return updateGuideImage(RouteManager.getInstance().getSaPaImgName());
		}
		return false;
	}

	/**
	 * Returns true when the bitmap for imgFileName is held. The same name as the last successful
	 * load skips decoding. Any decode exception is swallowed and reported as false.
	 */
	private boolean updateGuideImage(String imgFileName) {
		if (mGuideImgName != null && mGuideImgName.equals(imgFileName)) {
			return true;
		}

		try {
			// The previous bitmap is recycled and cleared before decoding, so at most one guide
			// bitmap is held at a time.
			if (mGuideImgBitmap != null) {
				mGuideImgBitmap.recycle();
				mGuideImgBitmap = null;
			}

			// For example, "abc" resolves to Common.IMAGE_PATH + "abc.png".
			String imgFilePath = Common.IMAGE_PATH + imgFileName + ".png";
			mGuideImgBitmap = BitmapFactory.decodeFile(imgFilePath);

			if (mGuideImgBitmap != null) {
				mGuideImgName = imgFileName;
				return true;
			}
		} catch (Exception e) {
			// 読み込みに失敗した場合は false を返す
		}
		return false;
	}

	/**
	 * Expects mGuideImgBitmap to be non-null. Scales so the longer side equals highwayImageSize.
	 * For example, a 400x300 image with size 200 gives scale 0.5 and a 200x150 layout.
	 */
	private void setGuideImage() {
		float scale;
		if (mGuideImgBitmap.getWidth() < mGuideImgBitmap.getHeight()) {
			scale = highwayImageSize / mGuideImgBitmap.getHeight();
		} else {
			scale = highwayImageSize / mGuideImgBitmap.getWidth();
		}

		// Only showing type 0 updates the view; other types leave it unchanged.
		if (mImageShowingType == 0) {
			RelativeLayout.LayoutParams mLayoutParam = (RelativeLayout.LayoutParams) mHwImageLayout
					.getLayoutParams();
			mLayoutParam.width = (int) (mGuideImgBitmap.getWidth() * scale);
			mLayoutParam.height = (int) (mGuideImgBitmap.getHeight() * scale);
			// Base type 2 sizes the image view to the scaled bitmap; every other type fills the
			// parent. In both cases the view sits below container_hw.
			if (mBaseImageGuideType == 2) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						mLayoutParam.width, mLayoutParam.height);
				layoutParams.addRule(RelativeLayout.BELOW,
						R.id.container_hw);
				mHwImageImgView.setLayoutParams(layoutParams);
			} else {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				layoutParams.addRule(RelativeLayout.BELOW,
						R.id.container_hw);
				mHwImageImgView.setLayoutParams(layoutParams);
			}

			mHwImageImgView.setImageBitmap(mGuideImgBitmap);

			// add text
			mHwNameTextView.setText(RouteManager.getInstance().getNextGuideName());
			mHwNameTextView.setShadowLayer(2, 4, 4, Color.BLACK);

			// Base types 2 and 3 hide the distance, exit and IC labels entirely.
			if (mBaseImageGuideType == 2 || mBaseImageGuideType == 3) {
				mHwDistanceNameLayout.setVisibility(View.GONE);
				mHwNameExitTextView.setVisibility(View.GONE);
				mHwNameIcTextView.setVisibility(View.GONE);
			} else {
				int nextRoadType = RouteManager.getInstance().getNextMainGuideRoadType();
				int nextGuideType = RouteManager.getInstance().getNextMainGuideType();

				// On road type 7 the exit label is shown and the IC label appears only for guide
				// type 31. Otherwise 31 shows IC, 30 shows JCT, and anything else hides the label.
				if(nextRoadType == 7) {
					mHwNameExitTextView.setText(getString(R.string.highway_exit_short));
					mHwNameExitTextView.setVisibility(View.VISIBLE);
					String guideTypeStr = "";
					boolean isVisibled = false;
					if(nextGuideType == 31) {
						isVisibled = true;
						guideTypeStr = getString(R.string.highway_ic);
					}
					mHwNameIcTextView.setText(guideTypeStr);
					mHwNameIcTextView.setVisibility(isVisibled ? View.VISIBLE : View.GONE);
				} else {
					mHwNameExitTextView.setVisibility(View.GONE);

					boolean isVisibled = false;
					String guideTypeStr = "";
					if (nextGuideType == 31) {
						isVisibled = true;
						guideTypeStr = getString(R.string.highway_ic);
					} else if (nextGuideType == 30) {
						isVisibled = true;
						guideTypeStr = getString(R.string.highway_jct);
					}
					mHwNameIcTextView.setText(guideTypeStr);
					mHwNameIcTextView.setVisibility(isVisibled ? View.VISIBLE : View.GONE);
				}

				mHwDistanceNameLayout.setVisibility(View.VISIBLE);
			}
		}
	}

		/**
		 * Sounds are queued in call order, so the order of steps here is the order they are heard.
		 */
		private void doSoundGuide() {
		if (RouteManager.getInstance().isCurrentGuideHighway()) {
			if (mIsNaviJoin) {
				playNaviSound(1000);
			}
		} else {
			playNaviSound(1001);
		}

		if (RouteManager.getInstance().isNexMainGuideTypeTG()) {
			playNaviSound(1002);
		}

		if (mBaseImageGuideType == 2) {
			if (mIsNeedDAG) {
				mIsNeedDAG = false;
			}
		} else {
			boolean isPlayFrontGuideSound = false;
			// True when unplayed front-guide data existed; this decides both the lane sound and
			// the DAG sound below.
			isPlayFrontGuideSound = playNaviSound(0);

			// 直進時なし
			// 車線の案内音なし
			// 設定OFFなし
			if (isPlayFrontGuideSound && m_isLaneGuideSoundSetting && mIsLaneGuide && !RouteManager.getInstance().isCurrentGuideHighway()) {
				ArrayList<NaviSoundData> playSoundList = RouteManager.getInstance().getDrivingLaneSoundDataSet();
				if (playSoundList != null) {
					mNaviSoundThread.addSoundDataSet(playSoundList);
					// The sound thread is interrupted only while WAITING, to wake it for the newly
					// queued data.
					if (mNaviSoundThread.getState() == Thread.State.WAITING) {
						mNaviSoundThread.interrupt();
					}
				}
			}

			// DAG音声が再生されていない(案内音が無い)
			// DAG音声を再生した後
			if (!RouteManager.getInstance().isCurrentGuideHighway()) {
				// DAG plays only when no front guide sound was queued this pass. It plays at most
				// once per mIsNeedDAG, which is cleared after it is queued.
				if (isPlayFrontGuideSound) {
					mIsNeedDAG = false;
				} else {
					// DAG音声を連続再生しない
					if (mIsNeedDAG && RouteManager.getInstance().isDAGSoundDistance()) {
						ArrayList<NaviSoundData> playSoundList = RouteManager.getInstance().getDAGSoundDataSet();
						if (playSoundList != null) {
							mNaviSoundThread.addSoundDataSet(playSoundList);
							if (mNaviSoundThread.getState() == Thread.State.WAITING) {
								mNaviSoundThread.interrupt();
							}
						}
						mIsNeedDAG = false;
					}
				}
			}
		}

		RouteManager.getInstance().isDestinationMapScaleDown();

		if (mIsNaviObis) {
			if (RouteManager.getInstance().isOrbisSoundGuide()) {
				mNaviSoundThread.playOrbisSound();
			}
		}

		doArrivalTimeSound();

		if (mIsMatchingMainGuideIdxChanged) {
			int closeRoadType = RouteManager.getInstance().getRoadTypeOfCurrentGuide();
			doHighwayGateSound(closeRoadType);
		}

		// 渋滞情報音の再生
		int trafficDistanceType = RouteManager.getInstance().getTrafficDistanceType();
		// A value of 0 or below means no traffic sound this pass.
		if (trafficDistanceType > 0) {
			mNaviSoundThread.playTrafficSound(trafficDistanceType);
		}

		// 規制情報音の再生
		int kiseiDistanceType = RouteManager.getInstance().getKiseiDistanceType();
		KiseiInfo kiseiInfo = RouteManager.getInstance().getMatchingKiseiInfo();
		// kiseiInfo is dereferenced whenever the distance type is positive, so it must be non-null
		// in that case.
		if (kiseiDistanceType > 0) {
			DLog.d(LOG_TAG, "kiseiInfoDistanceType " + kiseiDistanceType);
			DLog.d(LOG_TAG, "kiseiInfoDistanceType " + kiseiInfo.toString());
			mNaviSoundThread.playKiseiSound(kiseiDistanceType,
					kiseiInfo.getmKiseiText(), kiseiInfo.getMkiseiText2());
		}

	}

	// 各種案内音の再生
	protected boolean playNaviSound(int soundId) {
		NaviSoundData naviSoundData = RouteManager.getInstance()
				.getNaviSoundData(soundId);
		// Each sound data plays at most once, because isPlayed is set after it is queued.
		if (naviSoundData != null && !naviSoundData.isPlayed()) {
			if (mNaviSoundThread != null) {
				mNaviSoundThread.addSoundData(naviSoundData);
				if (mNaviSoundThread.getState() == Thread.State.WAITING) {
					mNaviSoundThread.interrupt();
				}

				naviSoundData.setIsPlayed(true);
			}
			return true;
		}

		return false;
	}

	/**
	 * The first call always announces. After that, with the setting on, an announcement follows
	 * only when the new estimate is later than the stored time (last announced arrival plus 10
	 * minutes). A pending reroute flag forces one announcement. For example, announced 14:00,
	 * stored 14:10, new estimate 14:11: announce.
	 */
	private void doArrivalTimeSound() {
		if (mIsFirstArrivalSound) {
			playArrivalTimeSound();
			mIsFirstArrivalSound = false;
		} else {
			if (misArrivalTimeSoundSetting) {
				int delayNaviTime = (int) RouteManager.getInstance().getLeftNaviTime();
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.SECOND, delayNaviTime);
				if (cal.after(mArrivalTimeCalendar)) {
					playArrivalTimeSound();
					if (misAutoRerouteArrivalTimeSound) {
						misAutoRerouteArrivalTimeSound = false;
					}
				} else {
					if (misAutoRerouteArrivalTimeSound) {
						playArrivalTimeSound();
						misAutoRerouteArrivalTimeSound = false;
					}
				}
			}
		}
	}

	/**
	 * Without a sound thread this returns early and mArrivalTimeCalendar is not updated.
	 */
	private void playArrivalTimeSound() {
		if (mNaviSoundThread == null) {
			return;
		}

		int delayNaviTime = (int) RouteManager.getInstance().getLeftNaviTime();
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, delayNaviTime);

		mArrivalTimeCalendar = cal;

		int arrivalHour = mArrivalTimeCalendar.get(Calendar.HOUR_OF_DAY);
		int arrivalMins = mArrivalTimeCalendar.get(Calendar.MINUTE);
		// On the first call mIsFirstArrivalSound is still true here, because doArrivalTimeSound
		// clears it only after this returns.
		mNaviSoundThread.playArrivalTimeSound(mIsFirstArrivalSound,
				arrivalHour, arrivalMins);
		if (mNaviSoundThread.getState() == Thread.State.WAITING) {
			mNaviSoundThread.interrupt();
		}

		// Stores the announced arrival plus 10 minutes as the threshold for the next announcement.
		mArrivalTimeCalendar.add(Calendar.MINUTE, 10);
	}

	/**
	 * Road types 2 and 7 queue a two-part sound in order and then change the zoom. Any other type
	 * does nothing.
	 */
	private void doHighwayGateSound(int closeRoadType) {
		if (closeRoadType == 2) {
			NaviSoundData star = new NaviSoundData();
			star.setCustomResourceId(R.raw.highway_in1);
			NaviSoundData goal = new NaviSoundData();
			goal.setCustomResourceId(R.raw.highway_in2);

			mNaviSoundThread.addSoundData(star);
			mNaviSoundThread.addSoundData(goal);

			if (mNaviSoundThread.getState() == Thread.State.WAITING) {
				mNaviSoundThread.interrupt();
			}

			mMapView.setZoom(MapConfig.LEVEL_HIGHWAY_ROAD);

		} else if (closeRoadType == 7) {
			NaviSoundData star = new NaviSoundData();
			star.setCustomResourceId(R.raw.highway_out1);
			NaviSoundData goal = new NaviSoundData();
			goal.setCustomResourceId(R.raw.highway_out2);

			mNaviSoundThread.addSoundData(star);
			mNaviSoundThread.addSoundData(goal);

			if (mNaviSoundThread.getState() == Thread.State.WAITING) {
				mNaviSoundThread.interrupt();
			}

			mMapView.setZoom(MapConfig.LEVEL_NORMAL_ROAD);
		}
	}

		private void naviStart() {
		mNaviStartBtnClick = true;

		GoogleTrackerProc.SendView(getApplicationContext(),
				R.string.tracker_start_navi, "", null);

		// CLEAR_TOP with NEW_TASK brings MainActivity forward carrying the navi extra, and this
		// activity then finishes.
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXTRA_GO_TO_NAVI", true);
		startActivity(intent);
		finish();
	}

		private void convertNormalRoadHighway() {
		ProgressCustomDialog.showProgressDialog(this, false);
		RouteManager.getInstance().convertNormaroadlHighway(mRouteHandler);
	}

		private void onHighwayViewBtnClicked() {

		// Toggles the right-top UI between states 0 and 1. It is redrawn only when setRightTopUi
		// reports a change.
		if (!mIsHighwayViewBtnClicked) {
			mIsHighwayViewBtnClicked = true;
			if (mNaviUiState.setRightTopUi(0)) {
				updateRightTopNaviUi();
			}
		} else {
			mIsHighwayViewBtnClicked = false;
			if (mNaviUiState.setRightTopUi(1)) {
				updateRightTopNaviUi();
			}
		}
	}

		private void changeCompassMode() {
		DLog.d(LOG_TAG, "changeCompassMode " + mIsCompassNorthUp);

		mIsCompassBtnClick = true;
		// The flag is flipped before the button and camera are updated, so both follow the new
		// mode.
		mIsCompassNorthUp = !mIsCompassNorthUp;
		updateCompassMode();
		changeRenderAndCameraMode();
	}

	protected void updateCompassMode() {
		DLog.d(LOG_TAG, "updateCompassMode " + mIsCompassNorthUp);
		if (mMapCompassButton == null) {
			return;
		}

		if (mIsCompassNorthUp) {
			mMapCompassButton.setImageResource(R.drawable.navi_compass_north);
			mMapCompassButton.setScaleType(ImageView.ScaleType.CENTER);
		} else {
			mMapCompassButton.setImageResource(R.drawable.public_compass);
			mMapCompassButton.setScaleType(ImageView.ScaleType.CENTER);
		}
	}

		protected void progressNaviMap() {
		// The compass pin follows the route angle only in heading-up mode.
		if (!mIsCompassNorthUp) {
			rotateCompassPin(mMapCompassButton, RouteManager.getInstance()
					.getRouteAngle());
		}

		// 高速道路分岐案内フキダシ表示
		if (mIsMatchingMainGuideIdxChangedBubble) {
			DLog.d(LOG_TAG, "\ubc29\ud5a5 \uc548\ub0b4 \ud48d\uc120");
			// curTime is reset here so the first blink toggle happens 2 seconds after the bubble
			// is added.
			addGuideBubble();
			mIsMatchingMainGuideIdxChangedBubble = false;
			curTime = System.currentTimeMillis();
		}
		// 2秒ごとにフキダシの表示/非表示を切り替える
		if (System.currentTimeMillis() - curTime >= 2000) {
			Layer layer_guide = mMapboxMap.getLayer(CustomLayer.GetCustomName("guide_bubble_layer", CUSTOM_LAYER_TAG));
			if (layer_guide != null) {
				layer_guide.setProperties(visibility(
						mVisibleGuideBubble ? Property.VISIBLE : Property.NONE));
				mVisibleGuideBubble = !mVisibleGuideBubble;
			}
			curTime = System.currentTimeMillis();
		}

		// 経由地通過後の経路表示
		if (RouteManager.getInstance().isPassedViaDestThisTime()) {
			// Layer styles are changed once, on the first tick after the via point is passed. The
			// passed path is rebuilt every tick from the via shape index, or from 0 before it.
			if (!mVisibleViaLayer) {
				Layer layer0 = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-via-inner-layer", CUSTOM_LAYER_TAG));
				if (layer0 instanceof LineLayer) {
					layer0.setProperties(visibility(Property.VISIBLE));
				}
				Layer layer1 = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-via-inner-highway-layer", CUSTOM_LAYER_TAG));
				if (layer1 instanceof LineLayer) {
					layer1.setProperties(visibility(Property.VISIBLE));
				}
				Layer layer2 = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-inner-layer", CUSTOM_LAYER_TAG));
				if (layer2 instanceof LineLayer) {
					layer2.setProperties(PropertyFactory.lineColor(PASSED_LINE_COLOR));
				}
				Layer layer3 = mMapboxMap.getLayer(CustomLayer.GetCustomName("car-route-inner-highway-layer", CUSTOM_LAYER_TAG));
				if (layer3 instanceof LineLayer) {
					layer3.setProperties(PropertyFactory.lineColor(PASSED_LINE_COLOR));
				}
			}
			mVisibleViaLayer = true;
			makePassedPathRouteGeoJson(RouteManager.getInstance().getNaviRouteViaDestShapeIndex());
		} else {
			makePassedPathRouteGeoJson(0);
		}

		// スタート・ゴール間の点線表示
		addStart2GoalDotLayer(RouteManager.getInstance().getMatchingPoint(),
				RouteManager.getInstance().getPoint(3));
	}

		@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is always consumed. In demo mode it stops without asking for
			// confirmation.
			if (mIsDemo) {
				// デモモードからナビ終了へ行く場合
				mHandler.sendEmptyMessage(90000);
			} else {
				showNaviExitPopup(true);
			}
			return true;
		default:
			return false;
		}
	}

		private void showNaviExitPopup(boolean isStopConfirm) {
		final CommonPopopDialog naviStopDialog = new CommonPopopDialog(this, CommonPopopDialog.Style.YES_NO);
		naviStopDialog.setTitle(R.string.navi_stop);
		naviStopDialog.setTitleIcon(R.drawable.popup_icon_info);
		naviStopDialog.setContentText(R.string.search_add_home);

		// true asks yes/no and sends 90000 on yes; false shows a single OK that sends 90001.
		if (isStopConfirm) {
			naviStopDialog.setContentText(getString(R.string.ask_stop_navi));
			naviStopDialog.setButton1(getString(R.string.alert_button_no_eng));
			naviStopDialog.setButton2(getString(R.string.alert_button_yes_eng), new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					mHandler.sendEmptyMessage(90000);
					naviStopDialog.dismiss();
				}
			});
		} else {
			naviStopDialog.setContentText(getString(R.string.is_stop_navi));
			naviStopDialog.setButton1(getString(R.string.ok), new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					mHandler.sendEmptyMessage(90001);
					naviStopDialog.dismiss();
				}
			});
		}

		naviStopDialog.show();
	}

}
