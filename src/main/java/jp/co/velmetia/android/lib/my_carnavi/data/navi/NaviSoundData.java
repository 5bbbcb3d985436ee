/*
 * Describes one voice guidance item as a set of integer type codes and turns those codes into
 * Android raw resource IDs through if-else chains, returning -1 wherever a code has no resource. A
 * caller fills the codes through the setters, then asks the getters for the IDs to play. The
 * current and next direction share one lookup table. The intersection name is handed back only
 * when a matching ".mp3" file exists under Common.SOUND_PATH. Static helpers map arrival hour and
 * minute, lane count and distance steps to resources in the same way, and a played flag can be set
 * and read by the caller.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.navi;

import java.io.File;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;

public class NaviSoundData {
	
	public static final int NO_SOUND = 0;
	// 距離前
	public static final int ABOUT_2KM_FRONT = 1;
	public static final int ABOUT_1KM_FRONT = 2;
	public static final int ABOUT_500M_FRONT = 3;
	public static final int SOON = 4;
	public static final int THAT_FRONT = 5;
	public static final int THIS_FRONT = 7;
	public static final int ABOUT_200M_FRONT = 8;
	
	/**
	 * These three names all share code 9, so a comparison against any one of them matches the same
	 * value; getDirectionSoundId reaches 9 through FOR_A_WHILE_STRAIGHT.
	 */
	public static final int FOR_A_WHILE_STRAIGHT = 9;
	public static final int TG_SOUND = 9;
	public static final int BE_CAREFUL = 9;
	
	/**
	 * Sits between THAT_FRONT (5) and THIS_FRONT (7), and getDistanceSoundType returns -1 for it.
	 */
	public static final int NO_DISTANCE_SOUND = 6;
	// 方面案内（交差点）
	public static final int DIRECTION_SLIGHTLY_RIGHT = 1; 
	public static final int DIRECTION_SLIGHTLY_LEFT = 2; 
	public static final int DIRECTION_RIGHT = 3; 
	public static final int DIRECTION_LEFT = 4; 
	public static final int DIRECTION_BIG_RIGHT = 5; 
	public static final int DIRECTION_BIG_LEFT = 6; 
	public static final int DIRECTION_STRAIGHT = 7; 
	public static final int DIRECTION_DESTINATION = 8;
	public static final int DIRECTION_VIA = 10;
	// 高速を表す単語
	public static final int HIGHWAY_DIRECTION_STRAIGHT = 3;
	// to時案内
	public final static int FOR_A_WHILE_STRAIGHT_DISTANCE = 4000;

	public final static int DESTINATION_MAP_SCALE_DOWN_DISTANCE = 300;// 目的地案内の時でマップスケールを変えるべき基準距離
    // TG
    public final static int TG_GUIDE_DISTANCE_MIN = 30;
    /**
     * TG and railroad crossing windows share the bounds 30 to 230, while the join point window is
     * 150 to 330.
     */
    public final static int TG_GUIDE_DISTANCE_MAX = 230;
    // 踏切案内
    public final static int RAILROAD_CROSSING_GUIDE_DISTANCE_MIN = 30;
    public final static int RAILROAD_CROSSING_GUIDE_DISTANCE_MAX = 230;
    // ジョインポイント
    public final static int JOIN_POINT_GUIDE_DISTANCE_MIN = 150;
    public final static int JOIN_POINT_GUIDE_DISTANCE_MAX = 330;
    // 確認用
    public final static int SHORT_NEXT_GUIDE_DISTANCE = 130;
	
	/**
	 * mGuideIdx, mDistanceType, mCurrentDirectionType and mHighwayType are the four fields folded
	 * into hashCode.
	 */
	private int mGuideIdx = 0;
	private int mDistanceType = 0;
	private int mCurrentDirectionType = 0;
	private int mHighwayType = 0;
	private int mAdditionalType = 0;
	private int mNextDirectionType = 0;
	/**
	 * Used as a file base name: getIntersectionNameId looks for Common.SOUND_PATH + this value +
	 * ".mp3".
	 */
	private String mInterSectionName;
	private int mCustomResourceId = 0;
	private boolean isMinuteComment = false;
	private boolean mIsPlayed = false;
	
	
	/**
	 * Only stored and read back; it takes no part in hashCode or toString.
	 */
	public void setMinuteComment(boolean isMinuteComment) {
		this.isMinuteComment = isMinuteComment;
	}
	public boolean isMinuteComment() {
		return isMinuteComment;
	}
	@Override
	public int hashCode() {
		// Weights each code by a power of ten: guide 3, distance 2, direction 4, highway 1 gives
		// 30000 + 2000 + 400 + 10 = 32410. Codes of 10 or more spill into the next digit, so
		// distance 1 with direction 0 and distance 0 with direction 10 both add 1000. The
		// additional and next-direction codes, the name and the flags are ignored, and equals is
		// not overridden.
		return mGuideIdx * 10000 + mDistanceType * 1000 + mCurrentDirectionType * 100 + mHighwayType * 10;
	}
	/**
	 * 距離の音声Idを取得する.
	 * @return 距離の音声Id
	 */
	public int getDistanceSoundType() {
		// Any code not listed, such as NO_SOUND (0) or 9, falls through to -1; for example
		// mDistanceType 3 (ABOUT_500M_FRONT) returns R.raw.c00500.
		if (mDistanceType == ABOUT_2KM_FRONT) {
			return R.raw.c02000;
		} else if (mDistanceType == ABOUT_1KM_FRONT) {
			return R.raw.c01000;
		} else if (mDistanceType == ABOUT_500M_FRONT) {
			return R.raw.c00500;
		} else if (mDistanceType == SOON) {
			return R.raw.c00001;
		} else if (mDistanceType == THAT_FRONT) {
			return R.raw.e00001;
		} else if (mDistanceType == NO_DISTANCE_SOUND) {
			return -1;
		} else if (mDistanceType == THIS_FRONT) {
			return R.raw.e00002;
		} else if (mDistanceType == ABOUT_200M_FRONT) {
			return R.raw.c00200;
		}

		return -1;
	}

	/**
	 * 次の案内の音声Idを取得する.
	 * @return 次の案内の音声Id
	 */
	public int getNextDirectionSoundId() {
		// Uses the same table as the current direction, so one code gives the same resource in
		// either role.
		return this.getDirectionSoundId(mNextDirectionType);
	}

	/**
	 * 交差点の音声Idを取得する.
	 * @return 交差点の音声Id
	 */
	public int getCurrentDirectionSoundId() {
		return this.getDirectionSoundId(mCurrentDirectionType);
	}

	/**
	 * 音声Idを取得する.
	 * @return 音声id
	 */
	public int getDirectionSoundId(int directionType) {
		// Code 9 matches FOR_A_WHILE_STRAIGHT and returns R.raw.p00010; 0 or any unlisted code
		// returns -1.
		if (directionType == DIRECTION_SLIGHTLY_RIGHT) {
			return R.raw.f00001;
		} else if (directionType == DIRECTION_SLIGHTLY_LEFT) {
			return R.raw.f00002;
		} else if (directionType == DIRECTION_RIGHT) {
			return R.raw.f00003;
		} else if (directionType == DIRECTION_LEFT) {
			return R.raw.f00004;
		} else if (directionType == DIRECTION_BIG_RIGHT) {
			return R.raw.f00005;
		} else if (directionType == DIRECTION_BIG_LEFT) {
			return R.raw.f00006;
		} else if (directionType == FOR_A_WHILE_STRAIGHT) {
			return R.raw.p00010;
		} else if (directionType == DIRECTION_DESTINATION) {
			return R.raw.p00005;
		} else if (directionType == DIRECTION_STRAIGHT) {
			return R.raw.f00105;
		} else if (directionType == DIRECTION_VIA) {
			return R.raw.p00020;
		}
		return -1;
	}

	/**
	 * 高速案内の音声Idを取得する.
	 * @return 高速案内の音声Id
	 */
	public int getHighwaySoundId() {
		// Uses bare literals rather than the named constants: 1, 2, 3, 5, 6, 7 and 9 each have a
		// resource, while 0, 4, 8 and anything else return -1.
		if (mHighwayType == 2) {
			return R.raw.p00003;
		} else if (mHighwayType == 7) {
			return R.raw.p00004;
		} else if (mHighwayType == 1) {
			return R.raw.p00009;
		} else if (mHighwayType == 3) {
			return R.raw.p00008;
		} else if (mHighwayType == 5) {
			return R.raw.p00002;
		} else if (mHighwayType == 6) {
			return R.raw.p00121;
		} else if (mHighwayType == 9) {
			return R.raw.p00011;
		}
		return -1;
	}

	/**
	 * 付加案内の音声Idを取得する.
	 * @return 案内の音声Id
	 */
	public int getAdditionalSoundId() {
		// Only codes 5 and 9 map; 5 yields the same resource, R.raw.e00001, as the THAT_FRONT
		// distance type.
		if (mAdditionalType == 5) {
			return R.raw.e00001;
		} else if (mAdditionalType == 9) {
			return R.raw.u00002;
		}
		return -1;
	}

	/**
	 * 交差点名の音声IDを取得する.
	 * @return 交差点名の音声ID
	 */
	public String getIntersectionNameId() {
		// Returns the stored name itself, not a resource ID, and only when it is non-null,
		// non-empty and its file exists; the file check hits the file system on every call.
		if (mInterSectionName == null || "".equals(mInterSectionName) ||
				!existsFile(Common.SOUND_PATH, mInterSectionName, ".mp3")) {
			// 交差点データ名が未セット または 対応する音声ファイルが存在しない 場合
			return null;
		}

		return mInterSectionName;
	}

	private boolean existsFile(String path, String fileName, String ext) {
		boolean exists = true;
		// The three parts are joined with no separator added, so the path must already end with
		// one for the name to land inside that directory.
		File checkFile = new File(path + fileName + ext);

		try {
			if (!checkFile.exists()) {
				// 指定したファイルが存在しない場合
				exists = false;
			}
		} catch (Exception e) {
			// Any exception thrown by the existence check is treated the same as a missing file.
			exists = false;
		}
		return exists;
	}

	/**
	 * 到着時刻(時）に応じた音声Idを取得する.
	 * @param hour 到着時刻（時）
	 * @return 到着時刻(時）に応じた音声Id
	 */
	public int getArrivalHourSoundId(int hour) {
		// Covers 0 to 23, with 0 mapped to R.raw.at0; 24, negatives and anything larger return -1.
		if (hour == 1) {
			return R.raw.at01;
		} else if (hour == 2) {
			return R.raw.at02;
		}  else if (hour == 3) {
			return R.raw.at03;
		} else if (hour == 4) {
			return R.raw.at04;
		} else if (hour == 5) {
			return R.raw.at05;
		} else if (hour == 6) {
			return R.raw.at06;
		} else if (hour == 7) {
			return R.raw.at07;
		} else if (hour == 8) {
			return R.raw.at08;
		} else if (hour == 9) {
			return R.raw.at09;
		} else if (hour == 10) {
			return R.raw.at10;
		} else if (hour == 11) {
			return R.raw.at11;
		} else if (hour == 12) {
			return R.raw.at12;
		} else if (hour == 13) {
			return R.raw.at13;
		} else if (hour == 14) {
			return R.raw.at14;
		} else if (hour == 15) {
			return R.raw.at15;
		} else if (hour == 16) {
			return R.raw.at16;
		} else if (hour == 17) {
			return R.raw.at17;
		} else if (hour == 18) {
			return R.raw.at18;
		} else if (hour == 19) {
			return R.raw.at19;
		} else if (hour == 20) {
			return R.raw.at20;
		} else if (hour == 21) {
			return R.raw.at21;
		} else if (hour == 22) {
			return R.raw.at22;
		} else if (hour == 23) {
			return R.raw.at23;
		} else if (hour == 0) {
			return R.raw.at0;
		}
		
		return -1;
	}
	
	/**
	 * 到着時刻（分）に応じた音声Idを取得する.
	 * @param minute 到着時刻（分）
	 * @return 到着時刻(分）に応じた音声Id
	 */
	public int getArrivalMinuteSoundId(int minute) {
		if (minute == 1) {
			return R.raw.am01;
		} else if (minute == 2) {
			return R.raw.am02;
		}  else if (minute == 3) {
			return R.raw.am03;
		} else if (minute == 4) {
			return R.raw.am04;
		} else if (minute == 5) {
			return R.raw.am05;
		} else if (minute == 6) {
			return R.raw.am06;
		} else if (minute == 7) {
			return R.raw.am07;
		} else if (minute == 8) {
			return R.raw.am08;
		} else if (minute == 9) {
			return R.raw.am09;
		} else if (minute == 10) {
			return R.raw.am10;
		} else if (minute == 11) {
			return R.raw.am11;
		} else if (minute == 12) {
			return R.raw.am12;
		} else if (minute == 13) {
			return R.raw.am13;
		} else if (minute == 14) {
			return R.raw.am14;
		} else if (minute == 15) {
			return R.raw.am15;
		} else if (minute == 16) {
			return R.raw.am16;
		} else if (minute == 17) {
			return R.raw.am17;
		} else if (minute == 18) {
			return R.raw.am18;
		} else if (minute == 19) {
			return R.raw.am19;
		} else if (minute == 20) {
			return R.raw.am20;
		} else if (minute == 21) {
			return R.raw.am21;
		} else if (minute == 22) {
			return R.raw.am22;
		} else if (minute == 23) {
			return R.raw.am23;
		} else if (minute == 24) {
			return R.raw.am24;
		} else if (minute == 25) {
			return R.raw.am25;
		} else if (minute == 26) {
			return R.raw.am26;
		} else if (minute == 27) {
			return R.raw.am27;
		} else if (minute == 28) {
			return R.raw.am28;
		} else if (minute == 29) {
			return R.raw.am29;
		} else if (minute == 30) {
			return R.raw.am30;
		} else if (minute == 31) {
			return R.raw.am31;
		} else if (minute == 32) {
			return R.raw.am32;
		} else if (minute == 33) {
			return R.raw.am33;
		} else if (minute == 34) {
			return R.raw.am34;
		} else if (minute == 35) {
			return R.raw.am35;
		} else if (minute == 36) {
			return R.raw.am36;
		} else if (minute == 37) {
			return R.raw.am37;
		} else if (minute == 38) {
			return R.raw.am38;
		} else if (minute == 39) {
			return R.raw.am39;
		} else if (minute == 40) {
			return R.raw.am40;
		} else if (minute == 41) {
			return R.raw.am41;
		} else if (minute == 42) {
			return R.raw.am42;
		} else if (minute == 43) {
			return R.raw.am43;
		} else if (minute == 44) {
			return R.raw.am44;
		} else if (minute == 45) {
			return R.raw.am45;
		} else if (minute == 46) {
			return R.raw.am46;
		} else if (minute == 47) {
			return R.raw.am47;
		} else if (minute == 48) {
			return R.raw.am48;
		} else if (minute == 49) {
			return R.raw.am49;
		} else if (minute == 50) {
			return R.raw.am50;
		} else if (minute == 51) {
			return R.raw.am51;
		} else if (minute == 52) {
			return R.raw.am52;
		} else if (minute == 53) {
			return R.raw.am53;
		} else if (minute == 54) {
			return R.raw.am54;
		} else if (minute == 55) {
			return R.raw.am55;
		} else if (minute == 56) {
			return R.raw.am56;
		} else if (minute == 57) {
			return R.raw.am57;
		} else if (minute == 58) {
			return R.raw.am58;
		} else if (minute == 59) {
			return R.raw.am59;
		} else if (minute == 0 || minute == 60) {
			return R.raw.am00;
		}
		
		return -1;
	}
	
	/**
	 * 車線数に応じた音声Idを取得する.
	 * @param lanelength 車線数
	 * @return 車線数に応じた音声Id
	 */
	public static int getLaneCountSoundId(int lanelength) {
		// Only 1 to 5 lanes have a resource; 0, negatives and 6 or more return -1.
		if (lanelength == 1) {
			return R.raw.lanelength01;
		} else if (lanelength == 2) {
			return R.raw.lanelength02;
		}  else if (lanelength == 3) {
			return R.raw.lanelength03;
		} else if (lanelength == 4) {
			return R.raw.lanelength04;
		} else if (lanelength == 5) {
			return R.raw.lanelength05;
		} else {
			// 6車線以上の対応無し.
			return -1;
		}
	}
	
	/**
	 * Distance is a step count whose resource name is the step times 100, for example 19 gives
	 * R.raw.dis_1900. Steps 20, 11, 10, 6, 5, 3 or below, and anything above 20 all return -1.
	 */
	public static int getDAGDistanceSoundId(int distance) {
		if (distance == 20) {
			return -1;
		} else if (distance == 19) {
			return R.raw.dis_1900;
		} else if (distance == 18) {
			return R.raw.dis_1800;
		} else if (distance == 17) {
			return R.raw.dis_1700;
		} else if (distance == 16) {
			return R.raw.dis_1600;
		} else if (distance == 15) {
			return R.raw.dis_1500;
		} else if (distance == 14) {
			return R.raw.dis_1400;
		} else if (distance == 13) {
			return R.raw.dis_1300;
		} else if (distance == 12) {
			return R.raw.dis_1200;
		} else if (distance == 11) {
			return -1;
		} else if (distance == 10) {
			return -1;
		} else if (distance == 9) {
			return R.raw.dis_900;
		} else if (distance == 8) {
			return R.raw.dis_800;
		} else if (distance == 7) {
			return R.raw.dis_700;
		} else if (distance == 6) {
			return -1;
		} else if (distance == 5) {
			return -1;
		} else if (distance == 4) {
			return R.raw.dis_400;
		} else {
			// 3以下は未対応
			return -1;
		}
	}


	/**
	 * Only changes through setIsPlayed; nothing else in this class reads or sets it.
	 */
	public boolean isPlayed() {
		return mIsPlayed;
	}

	public void setIsPlayed(boolean mIsPlayed) {
		this.mIsPlayed = mIsPlayed;
	}

	/**
	 * The guide index affects only hashCode and toString.
	 */
	public void setGuideIdx(int idx) {
		this.mGuideIdx = idx;
	}

	public void setDistanceType(int distanceType) {
		this.mDistanceType = distanceType;
	}

	/**
	 * Sets the current direction code that getCurrentDirectionSoundId and hashCode read.
	 */
	public void setDirectionType(int directionType) {
		this.mCurrentDirectionType = directionType;
	}

	public int getHighwayType() {
		return mHighwayType;
	}
	
	public void setHighwayType(int highwayType) {
		this.mHighwayType = highwayType;
	}
	
	public void setAdditionalType(int additionalType) {
		this.mAdditionalType = additionalType;
	}

	public void setNextDirectionType(int nextDirectionType) {
		this.mNextDirectionType = nextDirectionType;
	}

	/**
	 * Stored as-is and later used as the base name of the ".mp3" file that getIntersectionNameId
	 * checks for.
	 */
	public void setInterSectionName(String intersectionNameCode) {
		this.mInterSectionName = intersectionNameCode;
	}

	public int getCustomResourceId() {
		return mCustomResourceId;
	}

	public void setCustomResourceId(int customResourceId) {
		this.mCustomResourceId = customResourceId;
	}

	@Override
	public String toString() {
		// Labels the name field as mInterSectionNameCode and leaves out isMinuteComment.
		return "NaviSoundData{" +
				"mGuideIdx=" + mGuideIdx +
				", mDistanceType=" + mDistanceType +
				", mCurrentDirectionType=" + mCurrentDirectionType +
				", mHighwayType=" + mHighwayType +
				", mAdditionalType=" + mAdditionalType +
				", mNextDirectionType=" + mNextDirectionType +
				", mIsPlayed=" + mIsPlayed +
				", mInterSectionNameCode='" + mInterSectionName + '\'' +
				", mCustomResourceId=" + mCustomResourceId +
				'}';
	}
}
