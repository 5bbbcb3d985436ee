/*
 * Holds a process-wide map from string keys to Bitmaps, filled through setBitmap and read through
 * getBitmap. keys lists the expected names, built in the static block from fixed names and
 * numbered ranges. dispose recycles every stored bitmap through Util.recycleBmp and then empties
 * the map.
 */
package jp.co.renriza.viewroad.vicslink;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class Resource {

	/**
	 * Static, so every caller shares the same bitmaps until dispose clears them.
	 */
	private static final Map<String, Bitmap> resource_define = new HashMap<String, Bitmap>();

	/**
	 * Only names are listed here; nothing in this class puts a bitmap under them, and a name can
	 * be set through setBitmap without appearing in this list.
	 */
	public static final List<String> keys = new ArrayList<String>();
	static {
		// 渋滞系
		keys.add("r_background");
		keys.add("r_sign");
		keys.add("r_type_lump");
		keys.add("r_type_ic");
		keys.add("r_type_jct");
		keys.add("r_type_pa");
		keys.add("r_type_sa");
		keys.add("r_type_tg");
		keys.add("r_info");
		keys.add("r_info_p");
		// The nested loops produce names such as r_status_1-2, covering each pair from 0-0 to 2-2.
		for (int i = 0; i <= 2; i++) {
			for (int j = 0; j <= 2; j++) {
				keys.add("r_status_" + i + "-" + j);
			}
		}

		// 规制系
		for (int i = 0; i <= 2; i++) {
			keys.add("r_kisei_1-" + i);
		}
		keys.add("r_kisei_1-255");
		for (int i = 1; i <= 8; i++) {
			keys.add("r_kisei_3-" + i);
		}
		keys.add("r_kisei_3-14");
		for (int i = 0; i <= 17; i++) {
			keys.add("r_kisei_4-" + i);
		}
		keys.add("r_kisei_4-255");
		keys.add("r_kisei_5-1");
		keys.add("r_kisei_5-3");
		for (int i = 0; i <= 6; i++) {
			keys.add("r_kisei_6-" + i);
		}
		keys.add("r_kisei_6-255");
		for (int i = 0; i <= 3; i++) {
			keys.add("r_kisei_8-" + i);
		}
		keys.add("r_kisei_8-255");

		// 辞書系
		for (int i = 0; i <= 12; i++) {
			keys.add("r_jisyo_1-" + i);
		}
		keys.add("r_jisyo_1-255");
		keys.add("r_jisyo_3-0");
		keys.add("r_jisyo_3-1");
		keys.add("r_jisyo_3-255");
		for (int i = 0; i <= 8; i++) {
			keys.add("r_jisyo_4-" + i);
		}
		keys.add("r_jisyo_4-255");
		for (int i = 0; i <= 11; i++) {
			keys.add("r_jisyo_5-" + i);
		}
		for (int i = 14; i <= 27; i++) {
			keys.add("r_jisyo_5-" + i);
		}
		keys.add("r_jisyo_5-255");
		for (int i = 0; i <= 14; i++) {
			keys.add("r_jisyo_6-" + i);
		}
		keys.add("r_jisyo_6-255");
		keys.add("r_jisyo_8-6");
		keys.add("r_jisyo_9-1");
	}

	/**
	 * Returns null for any key that has not been set, including one removed by dispose.
	 */
	public static Bitmap getBitmap(String key) {
		return resource_define.get(key);
	}

	public static void setBitmap(String key, Bitmap bitmap) {
		resource_define.put(key, bitmap);
	}

	public static void dispose() {
		// Each stored bitmap is recycled before the map is cleared, so any Bitmap a caller
		// obtained earlier is recycled too.
		Set<Entry<String, Bitmap>> entrys = resource_define.entrySet();
		Iterator<Entry<String, Bitmap>> it = entrys.iterator();
		while (it.hasNext()) {
			Entry<String, Bitmap> entry = it.next();
			Util.recycleBmp(entry.getValue());
		}

		resource_define.clear();
	}

}
