package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity;

import android.os.Bundle;
import android.widget.TextView;

import jp.co.velmetia.android.lib.my_carnavi.R;

/**
 * 所要時間計算の地点設定
 * <p>
 * Records the facility "FACILITY_ID" of road "HW_ID" / "DIRECTION" as the start ("POSITION" 0) or
 * the destination (1) and shows both chosen points. A point chosen on another road or direction
 * replaces the pair.
 */
public class RequiredTime extends GeneralActivityGroup {

	/** 設定済みの地点（路線ID, 方向, 出発施設ID, 到着施設ID; 未設定は -1） */
	private static String s_HwId;
	private static short s_Direction;
	private static int s_StartFacilityId = -1;
	private static int s_EndFacilityId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simplicity_required_time);

		String hwId = getIntent().getStringExtra("HW_ID");
		String hwName = getIntent().getStringExtra("HW_NAME");
		short direction = getIntent().getShortExtra("DIRECTION", (short) 0);
		int position = getIntent().getIntExtra("POSITION", 0);
		int facilityId = getIntent().getIntExtra("FACILITY_ID", -1);

		setPoint(hwId, direction, position, facilityId);

		((TextView) findViewById(R.id.simplicity_title)).setText(hwName == null ? "" : hwName.trim());
		((TextView) findViewById(R.id.simplicity_required_time_text)).setText(getString(
				R.string.carnav_new_simplicity_required_points, pointText(s_StartFacilityId), pointText(s_EndFacilityId)));
	}

	static void setPoint(String hwId, short direction, int position, int facilityId) {
		boolean sameRoad = hwId != null && hwId.equals(s_HwId) && direction == s_Direction;
		if (!sameRoad) {
			s_HwId = hwId;
			s_Direction = direction;
			s_StartFacilityId = -1;
			s_EndFacilityId = -1;
		}
		if (position == 0) {
			s_StartFacilityId = facilityId;
		} else {
			s_EndFacilityId = facilityId;
		}
	}

	private String pointText(int facilityId) {
		return facilityId < 0 ? getString(R.string.carnav_new_simplicity_required_unset) : String.valueOf(facilityId);
	}
}
