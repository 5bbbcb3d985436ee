package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity;

import android.content.Intent;
import android.os.Bundle;

import jp.co.renriza.viewroad.vicslink.HighWayMap;
import jp.co.renriza.viewroad.vicslink.Resource;
import jp.co.velmetia.android.lib.my_carnavi.common.util.StringUtil;

/**
 * 高速道路情報（路線図）
 * <p>
 * The renriza highway strip map for the road "HW_ID" (its digits are the road id) in direction
 * "DIRECTION" (0 up, 1 down),
 * titled with "HW_NAME". Before the map reads its intent, the proxy URL and, for every image key
 * the map knows, the drawable of the same name ('-' written as '_'), or else its group's shared
 * image, are put into it, the way EasyhighwaymapActivity feeds the simple map.
 */
public class HighwayInfo extends HighWayMap {

	private static final String PROXY_URL = "https://highwayproxy.example/getproxy.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		intent.putExtra("proxy_url", PROXY_URL);
		for (String key : Resource.keys) {
			String name = key.replace('-', '_');
			int drawableId = getResources().getIdentifier(name, "drawable", getPackageName());
			if (drawableId == 0) {
				// the codes of a group share the group's image, as in EasyhighwaymapActivity ("r_kisei_4_0" for "r_kisei_4-9")
				drawableId = getResources().getIdentifier(name.substring(0, name.lastIndexOf('_')) + "_0", "drawable", getPackageName());
			}
			if (drawableId != 0) {
				intent.putExtra(key, drawableId);
			}
		}
		super.onCreate(savedInstanceState);

		String hwName = intent.getStringExtra("HW_NAME");
		if (hwName != null) {
			setTitle(hwName.trim());
		}
		short direction = intent.getShortExtra("DIRECTION", (short) 0);
		try {
			// 路線コードの数字部分が道路ID（"E12" は 12）
			int roadId = Integer.parseInt(StringUtil.getOnlyNumberString(intent.getStringExtra("HW_ID")));
			initScrollMap(roadId, 0, direction, direction);
		} catch (RuntimeException e) {
			// 路線IDが無い・数値でない場合は表示できない
			finish();
		}
	}
}
