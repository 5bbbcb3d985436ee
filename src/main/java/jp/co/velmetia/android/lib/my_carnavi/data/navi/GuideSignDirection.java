/*
 * Holds one branch of a guide sign: its position, one numbered road (national preferred over
 * prefecture) and the free or toll direction names. The constructor sorts parallel name and type
 * arrays into these two groups, and the getters convert the text to half-width, with getRoadName
 * also shortening it.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.navi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.common.util.StringUtil;

/**
 * ガイド標識方向クラス
 *
 */
public class GuideSignDirection {
    /**
     * 無し
     */
    public static final int TYPE_NONE = 0;
    /**
     * 無料道路
     */
    public static final int TYPE_FREE_ROAD = 1;
    /**
     * 有料道路
     */
    public static final int TYPE_TOLL_ROAD = 2;
    /**
     * 国道
     */
    public static final int TYPE_NATIONAL_ROAD = 3;
    /**
     * 都道府県道
     */
    public static final int TYPE_PREFECTURE_ROAD = 4;


    /**
     * 方向
     */
    private int mPosition;


    /**
     * 道路種別
     */
    private int mRoadType;

    /**
     * 道路名称
     */
    private String mRoadName;

    /**
     * 方向文字列
     */
    private ArrayList<String> mDirectionNames;

    /**
     * コンストラクタ
     *
     * @param position 方向位置
     * @param directionNames 方向文字列配列
     * @param directionTypes 方向立てリンク種別配列
     */
    public GuideSignDirection(int position, String[] directionNames, int[] directionTypes) {
        // directionNames and directionTypes are parallel, and the loop runs over the types array's
        // length, so a shorter names array throws.
        mDirectionNames = new ArrayList<>();
        mPosition = position;
        for (int i = 0; i < directionTypes.length; i++) {
            int type = directionTypes[i];
            if (type == TYPE_NATIONAL_ROAD || type == TYPE_PREFECTURE_ROAD) {
                // 国道・都道府県の場合
                if (mRoadType != TYPE_NATIONAL_ROAD && mRoadType != TYPE_PREFECTURE_ROAD ||
                        (mRoadType == TYPE_PREFECTURE_ROAD && type == TYPE_NATIONAL_ROAD)) {
                    // && binds before ||, so the first numbered road found is kept and a later
                    // national road replaces a kept prefecture road. Types [4,3] with names [a,b]
                    // end as national b, while [3,4] stays national a; types outside 1–4 are
                    // ignored.
                    mRoadType = type;
                    mRoadName = directionNames[i];
                }
            } else if (TYPE_FREE_ROAD == type || TYPE_TOLL_ROAD == type) {
                // 無料・有料の場合
                mDirectionNames.add(directionNames[i]);
            }
        }
    }

    /**
     * タイプ設定
     *
     * @param roadType 道路種別
     */
    public void setRoadType(int roadType) {
        this.mRoadType = roadType;
    }

    /**
     * 方向位置を取得
     *
     * @return 方向位置
     */
    public int getPosition() {
        return mPosition;
    }

    /**
     * 道路種別を取得
     *
     * @return 道路種別
     */
    public int getRoadType() {
        return mRoadType;
    }

    /**
     * 道路名称を取得
     *
     * @return 道路名称
     */
    public String getRoadName() {
        // Needs a road name, which exists only when the constructor found a national or prefecture
        // type. Bytes are counted in the platform default charset, and once they exceed 3 with
        // characters left, ".." is appended and the loop stops: with single-byte digits, "1234"
        // returns unchanged and "12345" returns "1234..".
        StringBuilder name = new StringBuilder();
        int nameLength = 0;
        for (int i = 0; i < mRoadName.length(); i++) {
            //文字列から1文字取得して半角に変換
            String halfChar = StringUtil.toHalfChar(String.valueOf(mRoadName.charAt(i)));
            nameLength += halfChar.getBytes().length;
            name.append(halfChar);
            if (i < mRoadName.length() - 1 && nameLength > 3) {
                //3バイトを超え、まだ文字が残る場合,「..」を加える
                name.append("..");
                break;
            }
        }
        return name.toString();
    }

    /**
     * 方向文字列を取得
     *
     * @return 方向文字列
     */
    public String[] getNames() {
        // Builds a fresh array on every call, so changes to it don't reach this object.
        String[] names = new String[mDirectionNames.size()];
        for (int i = 0; i < mDirectionNames.size(); i++) {
            //方向文字列を半角に変換
            names[i] = StringUtil.toHalfChar(mDirectionNames.get(i));
        }
        return names;
    }

    /**
     * 方向立てが複数かどうかを判定
     *
     * @return boolean true:複数 false:単独
     */
    public boolean isMultipleInfo() {
        // True for two or more free or toll names; the converted array is rebuilt on each call.
        return (getNames().length > 1);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RoadType {}
}
