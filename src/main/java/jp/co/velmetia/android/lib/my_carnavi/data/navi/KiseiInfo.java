/*
 * Holds one Kisei entry as a serializable value object: its position, index, length, start and
 * next values and text codes, plus the per-entry state used while announcing it, namely the
 * passing flag, two distances, an announce type and four "sound played" flags for the 2000, 1000,
 * 500 and 200 steps. The copy constructor carries over only the first group, so announcement state
 * always starts fresh in a copy. initializeDistanceSound clears the four played flags so the
 * distance announcements can be marked unplayed again without touching the rest of the entry.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.navi;

import java.io.Serializable;

/**
 * 規制情報 データクラス
 */
public class KiseiInfo implements Serializable {
	private double mLatitude;
	private double mLongitude;
	private int mKiseiinfoIndex;
	private int mLength;
	private int mStartAt;
	private int mNextKisei;

	private int mKiseiText;
	private int mkiseiText2;
	private boolean isKisei;

	/**
	 * Passing state is copied by the copy constructor, unlike the distance and sound fields below
	 * it.
	 */
	private boolean mIsPassing;
	private float mDistanceFromStart;
	/**
	 * Each flag marks whether its distance announcement has already been marked played;
	 * initializeDistanceSound is the only method that clears all four at once.
	 */
	private boolean mIs2000SoundPlay = false;
	private boolean mIs1000SoundPlay = false;
	private boolean mIs500SoundPlay = false;
	private boolean mIs200SoundPlay = false;
	/**
	 * Not set by either constructor, so it stays 0 until setmDistanceFromMatchingToKisei is
	 * called, and a copy always starts at 0.
	 */
	private float mDistanceFromMatchingToKisei;

	private int mDistanceAnnounceType;

	/**
	 * Fields not listed here keep Java's defaults of 0 and false, so every field of a new object
	 * starts at zero or false.
	 */
	public KiseiInfo() {
		mLatitude = 0;
		mLongitude = 0;
		mKiseiinfoIndex = 0;
		mLength = 0;
		mStartAt = 0;
		mNextKisei = 0;
		mKiseiText = 0;
		mkiseiText2 = 0;
		isKisei = false;
		mIsPassing = false;
	}

	/**
	 * Copies the ten position, index, text, Kisei and passing fields from the source;
	 * mDistanceFromStart, mDistanceFromMatchingToKisei, mDistanceAnnounceType and the four played
	 * flags are not copied and stay 0 or false. A null argument throws NullPointerException on the
	 * first field read.
	 */
	public KiseiInfo(KiseiInfo kiseiInfo) {
		mLatitude = kiseiInfo.mLatitude;
		mLongitude = kiseiInfo.mLongitude;
		mKiseiinfoIndex = kiseiInfo.mKiseiinfoIndex;
		mLength = kiseiInfo.mLength;
		mStartAt = kiseiInfo.mStartAt;
		mNextKisei = kiseiInfo.mNextKisei;
		mKiseiText = kiseiInfo.mKiseiText;
		mkiseiText2 = kiseiInfo.mkiseiText2;
		isKisei = kiseiInfo.isKisei;
		mIsPassing = kiseiInfo.mIsPassing;
	}

	/**
	 * Resets only the four played flags; position, distances, announce type and passing state are
	 * left as they are.
	 */
	public void initializeDistanceSound() {
		mIs2000SoundPlay = false;
		mIs1000SoundPlay = false;
		mIs500SoundPlay = false;
		mIs200SoundPlay = false;
	}

	public double getmLatitude() {
		return mLatitude;
	}

	public void setmLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}

	public double getmLongitude() {
		return mLongitude;
	}

	public void setmLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}

	public int getmKiseiinfoIndex() {
		return mKiseiinfoIndex;
	}

	public void setmKiseiinfoIndex(int mKiseiinfoIndex) {
		this.mKiseiinfoIndex = mKiseiinfoIndex;
	}

	public int getmLength() {
		return mLength;
	}

	public void setmLength(int mLength) {
		this.mLength = mLength;
	}

	public int getmStartAt() {
		return mStartAt;
	}

	public void setmStartAt(int mStartAt) {
		this.mStartAt = mStartAt;
	}

	public int getmNextKisei() {
		return mNextKisei;
	}

	public void setmNextKisei(int mNextKisei) {
		this.mNextKisei = mNextKisei;
	}

	public int getmKiseiText() {
		return mKiseiText;
	}

	public void setmKiseiText(int mKiseiText) {
		this.mKiseiText = mKiseiText;
	}

	public int getMkiseiText2() {
		return mkiseiText2;
	}

	public void setMkiseiText2(int mkiseiText2) {
		this.mkiseiText2 = mkiseiText2;
	}

	public boolean isKisei() {
		return isKisei;
	}

	public void setKisei(boolean kisei) {
		isKisei = kisei;
	}

	public boolean isPassing() {
		return mIsPassing;
	}

	public void setIsPassing(boolean mIsPassing) {
		this.mIsPassing = mIsPassing;
	}

	public float getDistanceFromStart() {
		return mDistanceFromStart;
	}

	public void setDistanceFromStart(float mDistanceFromStart) {
		this.mDistanceFromStart = mDistanceFromStart;
	}

	public boolean ismIs2000SoundPlay() {
		return mIs2000SoundPlay;
	}

	public void setmIs2000SoundPlay(boolean mIs2000SoundPlay) {
		this.mIs2000SoundPlay = mIs2000SoundPlay;
	}

	public boolean ismIs1000SoundPlay() {
		return mIs1000SoundPlay;
	}

	public void setmIs1000SoundPlay(boolean mIs1000SoundPlay) {
		this.mIs1000SoundPlay = mIs1000SoundPlay;
	}

	public boolean ismIs500SoundPlay() {
		return mIs500SoundPlay;
	}

	public void setmIs500SoundPlay(boolean mIs500SoundPlay) {
		this.mIs500SoundPlay = mIs500SoundPlay;
	}

	public boolean ismIs200SoundPlay() {
		return mIs200SoundPlay;
	}

	public void setmIs200SoundPlay(boolean mIs200SoundPlay) {
		this.mIs200SoundPlay = mIs200SoundPlay;
	}

	public float getmDistanceFromMatchingToKisei() {
		return mDistanceFromMatchingToKisei;
	}

	public void setmDistanceFromMatchingToKisei(float mDistanceFromMatchingToKisei) {
		this.mDistanceFromMatchingToKisei = mDistanceFromMatchingToKisei;
	}

	public int getmDistanceAnnounceType() {
		return mDistanceAnnounceType;
	}

	public void setmDistanceAnnounceType(int mDistanceAnnounceType) {
		this.mDistanceAnnounceType = mDistanceAnnounceType;
	}

	/**
	 * Prints every field, including those the copy constructor skips, so an original and its copy
	 * can print differently.
	 */
	@Override
	public String toString() {
		return "KiseiInfo{" +
				"mLatitude=" + mLatitude +
				", mLongitude=" + mLongitude +
				", mKiseiinfoIndex=" + mKiseiinfoIndex +
				", mLength=" + mLength +
				", mStartAt=" + mStartAt +
				", mNextKisei=" + mNextKisei +
				", mKiseiText=" + mKiseiText +
				", mkiseiText2=" + mkiseiText2 +
				", isKisei=" + isKisei +
				", mIsPassing=" + mIsPassing +
				", mDistanceFromStart=" + mDistanceFromStart +
				", mDistanceFromMatchingToKisei=" + mDistanceFromMatchingToKisei +
				", mDistanceAnnounceType=" + mDistanceAnnounceType +
				", mIs2000SoundPlay=" + mIs2000SoundPlay +
				", mIs1000SoundPlay=" + mIs1000SoundPlay +
				", mIs500SoundPlay=" + mIs500SoundPlay +
				", mIs200SoundPlay=" + mIs200SoundPlay +
				'}';
	}
}
