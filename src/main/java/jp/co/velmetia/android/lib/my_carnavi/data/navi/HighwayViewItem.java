/*
 * Serializable display record for one highway guide point, built from a GuidePoint plus a
 * distance, an elapsed time, the previous item's guide index and a destination-time string. The
 * constructor copies the point's index, type, name, link id and direction images, sets the exit
 * flag from the road type, and for guide types 20 and 21 unpacks a 32-bit icon bitfield into a
 * flag array. Remaining distance, time text, traffic levels and pass time start from constructor
 * values or defaults and change only through setters.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.navi;

import java.io.Serializable;
import java.util.Arrays;

/**
 * ハイウェイガイド案内情報クラス
 *
 */
public class HighwayViewItem implements Serializable {

    /**
     * Guide Index
     */
    private int mGuideIndex;

    /**
     * Prev Item Guide Index
     */
    private int mPrevItemGuideIndex;

    /**
     * 表示種別
     * @see GuidePoint#getGuideType()
     */
    private int mType;

    /**
     * 出口判断
     */

    private boolean mIsExit = false;
    /**
     * 名称
     */
    private String mItemName;

    /**
     * Distance given at construction; it also seeds mLeftDistance, which setLeftDistance can
     * change later while this value stays fixed.
     */
    private int mDistance;

    /**
     * 所要時間
     */
    private int mElapsedTime;

    /**
     * IC区間距離
     */
    private int mLeftDistance;

    /**
     * 時刻文字列
     */
    private String mDestTime;

    /**
     * SA/PAアイコンリスト
     */
    private int[] mSapaIconArray = null;

    /**
     * Resource ids copied from the guide point at construction.
     */
    private int mDirectionImgResourceId;
    private int mDirectionLittleImgResourceId;

    /**
     * Set only through setTrafficLevel and 0 until then.
     */
    private int mTrafficLevel;

    /**
     * 手前の分岐の交通レベル
     */
    private int mTrafficLevelPrev;

    /**
     * Set only through setPassTimeMillis and 0 until then; toString leaves it out.
     */
    private long passTimeMillis;

    private int mLinkID;

    public HighwayViewItem(GuidePoint guidePoint, int distance, int elapsedTime, int prevItemGuideIndex, String destTime) {

        mGuideIndex = guidePoint.getIndex();

        setType(guidePoint.getGuideType());

        setItemName(guidePoint.getGuideName());
        mDistance = distance;
        // Remaining distance starts equal to the full distance.
        setLeftDistance(distance);

        mElapsedTime = elapsedTime;
        mPrevItemGuideIndex = prevItemGuideIndex;

        mDestTime = destTime;

        mLinkID = guidePoint.getLinkId();
        // Only road type 7 sets the exit flag; for any other value it stays false.
        if (guidePoint.getRoadType() == 7) {
            mIsExit = true;
        }

        // 案内種別が20・21の場合のみSA/PAアイコンを設定
        if (guidePoint.getGuideType() == 20 ||
                guidePoint.getGuideType() == 21) {
            int iconDetail = guidePoint.getSapaIcon();
            // Scans bits 31 down to 1, so bit 0 is never read.
            for (int i = 31; i > 0; i--) {
                if (((iconDetail >> i) & 1) == 1) {
                    // The 17-slot array is created on the first set bit other than 21 and 22. If
                    // only those bits, or none, are set, it stays null and getSapaIconArray
                    // returns null.
                    if ((i >= 0 && i <= 20) || (i >= 23 && i <= 31)){
                        if (mSapaIconArray == null) mSapaIconArray = new int[17];
                    }
                    // Bits 31..23 map one-to-one to slots 0..8, bits 20..14 to slots 9..15, and
                    // any of bits 13..1 sets slot 16; bits 21 and 22 match no branch. For example,
                    // bits 31, 20 and 5 set give 1 in slots 0, 9 and 16.
                    if (i == 31) mSapaIconArray[0] = 1;
                    else if (i == 30) mSapaIconArray[1] = 1;
                    else if (i == 29) mSapaIconArray[2] = 1;
                    else if (i == 28) mSapaIconArray[3] = 1;
                    else if (i == 27) mSapaIconArray[4] = 1;
                    else if (i == 26) mSapaIconArray[5] = 1;
                    else if (i == 25) mSapaIconArray[6] = 1;
                    else if (i == 24) mSapaIconArray[7] = 1;
                    else if (i == 23) mSapaIconArray[8] = 1;
                    else if (i == 20) mSapaIconArray[9]= 1;
                    else if (i == 19) mSapaIconArray[10]= 1;
                    else if (i == 18) mSapaIconArray[11]= 1;
                    else if (i == 17) mSapaIconArray[12]= 1;
                    else if (i == 16) mSapaIconArray[13]= 1;
                    else if (i == 15) mSapaIconArray[14]= 1;
                    else if (i == 14) mSapaIconArray[15]= 1;
                    else if (i <= 13 && i >= 0) mSapaIconArray[16]= 1;
                }
            }
        }

        mDirectionImgResourceId = guidePoint.getDirectionImgResourceId();
        mDirectionLittleImgResourceId = guidePoint.getDirectionLittleImgResourceId();
    }

    public int getGuideIndex() {
        return mGuideIndex;
    }

    public int getPrevItemGuideIndex() {
        return mPrevItemGuideIndex;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type){
        mType = type;
    }

    public String getItemName() {
        return mItemName;
    }

    public void setItemName(String itemName) {
        mItemName = itemName;
    }

    /**
     * Returns the internal array itself, or null when no icon flag was set.
     */
    public int[] getSapaIconArray() {
        return mSapaIconArray;
    }

    public int getLeftDistance() {
        return mLeftDistance;
    }

    public int getDistance() {
        return mDistance;
    }

    public void setLeftDistance(int leftDistance) {
        mLeftDistance = leftDistance;
    }

    public int getElapsedTime() {
        return mElapsedTime;
    }

    /**
     * Returns the destination-time string given at construction or later through setLeftTime.
     */
    public String getLeftTime() {
        return mDestTime;
    }

    public void setLeftTime(String leftTime) {
        this.mDestTime = leftTime;
    }

    public boolean isExit() {
        return mIsExit;
    }

    public int getDirectionImgResourceId() {
        return mDirectionImgResourceId;
    }

    public int getDirectionLittleImgResourceId() {
        return mDirectionLittleImgResourceId;
    }

    public int getTrafficLevel() {
        return mTrafficLevel;
    }

    public void setTrafficLevel(int trafficLevel) {
        mTrafficLevel = trafficLevel;
    }

    public int getTrafficLevelPrev() {
        return mTrafficLevelPrev;
    }

    public void setTrafficLevelPrev(int trafficLevelPrev) {
        this.mTrafficLevelPrev = trafficLevelPrev;
    }

    public int getLinkID() {
        return mLinkID;
    }

    public long getPassTimeMillis() {
        return passTimeMillis;
    }

    public void setPassTimeMillis(long passTimeMillis) {
        this.passTimeMillis = passTimeMillis;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" when no icon array exists.
        return "HighwayViewItem{" +
                "mDestTime='" + mDestTime + '\'' +
                ", mGuideIndex=" + mGuideIndex +
                ", mPrevItemGuideIndex=" + mPrevItemGuideIndex +
                ", mType=" + mType +
                ", mIsExit=" + mIsExit +
                ", mItemName='" + mItemName + '\'' +
                ", mDistance=" + mDistance +
                ", mElapsedTime=" + mElapsedTime +
                ", mLeftDistance=" + mLeftDistance +
                ", mSapaIconArray=" + Arrays.toString(mSapaIconArray) +
                ", mDirectionImgResourceId=" + mDirectionImgResourceId +
                ", mDirectionLittleImgResourceId=" + mDirectionLittleImgResourceId +
                ", mTrafficLevel=" + mTrafficLevel +
                ", mTrafficLevelPrev=" + mTrafficLevelPrev +
                ", mLinkID=" + mLinkID +
                '}';
    }
}
