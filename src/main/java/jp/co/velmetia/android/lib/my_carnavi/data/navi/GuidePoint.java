/*
 * Turns one slash-separated route guidance record into a navigation point, then answers display
 * and voice questions about it. The string constructor reads ten fixed positional fields and an
 * optional sound code. It then passes each later key=value pair to a parser for lanes, traffic
 * (VICS), regulations (kisei) or sign data, and these fill lists and arrays that are created on
 * first use. One shared chain of comparisons on the direction string drives the arrow image, sound
 * code and lane-image lookups. Per-distance announcement flags are mutable state: the caller sets
 * them and clears them with initializeDistanceSound.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.navi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng;

/**
 * There are two constructors. The int one sets only the index, while the String one parses a full
 * record; setters cover the fields that guidance code changes after parsing.
 */
public class GuidePoint implements Serializable{

    public static final int SA = 20;
    public static final int PA = 21;

    public static final int ETC = 10;

    public static final int HIGHWAY_ENTRANCE_OR_EXIT = 0;
    public static final int HIGHWAY = 1;
    public static final int HIGHWAY_ENTRANCE = 2;
    public static final int HIGHWAY_EXIT = 7;
    public static final int RAILROAD_CROSSING = 6;

    /**
     * Compared with mGuideTypeNum (the GUIDE_TYPE extension value), not with mRoadType, in the
     * three direction lookups below.
     */
    public static final int VIA = 63;
    public static final int JOIN_POINT = 5;
    public static final int PASS_ROAD = 9;
    public static final int NORMAL_ROAD = 8;

    public static final int ELSE_LINK_TYPE = 9990;

    public static final int IC = 31;
    public static final int JCT = 30;

    /**
     * Upper bound in metres on the gap between two consecutive traffic entries for parseVicsInfo
     * to merge them; a gap of exactly 300 keeps them separate.
     */
    public static final int TRAFFIC_INTEGRATION_METER = 300; //【渋滞】情報保持メートル
    public static final int TRAFFIC_ANNOUNCE_METER = 1000; //【渋滞】情報アナウンスメートル
    public static final int TRAFFIC_ANNOUNCE_METER_HIGHWAY = 2000; //【渋滞】高速道路情報アナウンスメートル

    // 音声案内用 右折・直進・左折
    public static final String GUIDE_DIRECTION_LEFT = "左折";
    /**
     * Direction words are matched with equals against mDirection, so the record must carry these
     * exact words; any other text falls through to the VIA test or to -1 in the lookup methods.
     */
    public static final String GUIDE_DIRECTION_RIGHT = "右折";
    public static final String GUIDE_DIRECTION_STRAIGHT = "直進";
    public static final String GUIDE_DIRECTION_DESTINATION = "目的地";
    public static final String GUIDE_DIRECTION_SLIGHTLY_LEFT = "斜め左";
    public static final String GUIDE_DIRECTION_SLIGHTLY_RIGHT = "斜め右";
    public static final String GUIDE_DIRECTION_BIG_RIGHT = "右斜め後方";
    public static final String GUIDE_DIRECTION_BIG_LEFT = "左斜め後方";

    // 地点IDです
    private int mIndex;
    // リンク上における当該Point座標のShape配列IDです
    private int mShapeIndex;
    // 道路種別を設定します。
    // 1：高速[フリー]
    // 2：高速[有料]
    // 7：高速[有料・ランプ]
    // 8：一般道路
    // 9：通過点(リンクタイプがLEL_NERODEの場合)
    // ※以下以外の場合は案内対象外
    // 	5：ジョインポイント(ナビ誘導に使用するリンクのつなぎ情報)
    private int mRoadType;
    // 交通量の案内をするか
    private boolean mHasTrafficInfo = false;
    // ガイド種別です
    // 0：エリア自動推奨
    // 1：左斜め
    // 2：左方向
    // 3：左斜め後方
    // 4：真後ろ(Uターン)
    // 5：右斜め後方
    // 6：右方向
    // 7：右斜め
    // 8：目的地
    // 9：入口
    // 10：出口
    // 11：分岐
    // 12：方面名
    // 13：方面名2
    // 14：中継
    private int mGuideType = -1;
    // 案内方向を指定します。（入口、出口、分岐）
    private String mDirection;
    /**
     * Title of the point, read from field 2 of the record.
     */
    private String mGuideName;
    // 全角カタカナ，ひらがな，英数字の表記 TTSの読み上げ時につかう
    private String mGuideNameKatakana;
    // 案内地点の道路名を設定します。
    // （交差点名：案内情報ガイド種別が「分岐」のときに設定。その他は「次の道路名」）
    private String mRoadName;
    // 次の案内地点までの距離を設定します。
    // [メートル]
    private int mDistance;
    /**
     * Read from field 7 of the record; used only by getTrafficDistance and toString.
     */
    private int mTrafficDistance;
    /**
     * Read from field 9 of the record; used only by getTrafficLevel and toString.
     */
    private int mTrafficLevel;
    // 次の案内地点までの見込み所要時間を設定します。
    // [秒]
    private int mElapsedTime;
    // 音声コード
    private String mSoundCode;
    // 【高速時】案内地点の画像指定
    private String mHighwayImg;
    // 当該Point座標のリンクのShape先頭からの距離です。
    // [メートル]
    private float mShapeDistance;
    // ガイドタイプ（シナリオBが使っているタイプ）
    private int mGuideTypeNum;
    // SAPAかどうかの種別 SAPA or PA
    private int mSapaIcon;
    // SAPAアイコン画像名
    private String mSapaImgName;
    // 主案内か
    private boolean mIsMainGuide = false;
    // 次の案内地点の未通過の左隣に案内地点がある場合、その距離を設定します。
    private float mAdditionalLeftDistance;

    /**
     * Traffic entries after parseVicsInfo has merged close neighbours. Null until the first entry
     * is added, and setTrafficVector can replace it without changing mHasTrafficInfo or the
     * original list.
     */
    private Vector<TrafficInfo> mTrafficVector;
    // 原データを保持
    private Vector<TrafficInfo> mOriginalTrafficVector;
    /**
     * Regulation entries in record order, created by the first addKisei; stays null when no
     * GUIDE_KISEI entry is kept, so readers must check for null.
     */
    private ArrayList<KiseiInfo> arrayListKiseiInfo;

    /**
     * 0 when no TUNNEL key appears, 1 for the value IN, and 2 for any other value.
     */
    private byte mTunnelType;
    private LatLng mPoint;
    /**
     * Set from the LINK_ID pair; stays 0 when it is absent.
     */
    private int mLinkId;
    private String mNodeId;

    // レーン数
    private int mLaneCnt;
    // 走行可能レーン番号の配列
    private int[] mDrivingLanes;
    // レーンガイド画像合成済みIDの配列
    private int[] mLaneGuideImgIdArray;
    // ETC種別
    private int mEtcType;
    // ETCを利用可能なレーンの数
    private int mEtcLaneCnt;
    /**
     * Third comma part of the ETC value; null when the value has fewer parts.
     */
    private String mEtcImgName;

    /**
     * Created by the first addTunnelInfo; null while no tunnel has been added.
     */
    private Vector<TunnelInfo> mTunnelInfoVector;
    private boolean mhasTunnelInfo = false;

    /**
     * Set when a GUIDE_SIGN value contains a comma or through setGuideSign; otherwise null.
     */
    private GuideSign guideSign;

    // 239mから200m音声アナウンス
    private boolean mIs200SoundPlay = false;
    // 299mか1999m音声アナウンス
    private boolean mIs1000SoundPlay = false;
    // 500m音声アナウンス
    private boolean mIs500SoundPlay = false;
    // 2199mか2999m音声アナウンス
    private boolean mIs2000SoundPlay = false;
    // 後方左右の案内時
    private boolean mIsRightSoundPlay = false;

    /**
     * Builds a bare point: only the index is set, numeric fields stay 0 except mGuideType at -1,
     * and every reference field is null.
     */
    public GuidePoint(int index) {
        // 地点IDを設定します
        setIndex(index);
    }

    /**
     * Splits the record on '/'. Fields 0 to 9 are road type, direction, name, latitude, longitude,
     * road name, distance, traffic distance, elapsed time and traffic level; field 10 is the sound
     * code; fields from 11 on are KEY=value pairs. Everything runs inside one catch that ignores
     * errors, so a short or malformed record leaves the point filled up to the failing field, with
     * the rest at defaults.
     */
    public GuidePoint(String guideStr, int i) {
        try {
            String[] soParams = guideStr.split("/");
            // 地点IDを設定します
            setIndex(i);
            // 道路種別を設定します。
            mRoadType = Integer.parseInt(soParams[0]);
            // 案内方向を指定します。（入口、出口、分岐）
            mDirection = soParams[1];
            // 案内地点のタイトルを指定します。
            mGuideName = soParams[2];
            // ポイント座標を設定します。
            String latTmp = soParams[3];
            // Each coordinate arrives as a comma-separated degree,minute,second triple and is
            // converted to decimal degrees; a missing part throws, the outer catch ends parsing,
            // and mPoint is never set because setPoint runs only after both conversions.
            double mlat = 0;
            if (latTmp != null) {
                String[] latStr = latTmp.split(",");
                mlat = MapUtil.getDoubleDMStoDegree(latStr[0], latStr[1],
                        latStr[2]);
            }
            String longTmp = soParams[4];
            double mlng = 0;
            if (longTmp != null) {
                String[] longStr = longTmp.split(",");
                mlng = MapUtil.getDoubleDMStoDegree(longStr[0], longStr[1],
                        longStr[2]);
            }
            // The point is stored only once both latitude and longitude have converted.
            setPoint(new LatLng(mlat, mlng));
            // 案内地点の道路名を設定します。（交差点名：案内情報ガイド種別が「分岐」のときに設定。その他は「次の道路名」）
            mRoadName = soParams[5];
            // 次の案内地点までの距離を設定します。
            mDistance = Integer.parseInt(soParams[6]);
            // A non-numeric value in field 6, 7, 8 or 9 throws here, and every later field, the
            // sound code included, keeps its default.
            mTrafficDistance = Integer.parseInt(soParams[7]);
            // 次の案内地点までの見込み所要時間を設定します。
            mElapsedTime = Integer.parseInt(soParams[8]);
            mTrafficLevel = Integer.parseInt(soParams[9]);
            // 音声インデックス
            if (soParams.length > 10)
                mSoundCode = soParams[10];
            else
                mSoundCode = "";

            // Extension pairs are handled one by one in record order. A repeated key overwrites
            // scalar fields such as mHighwayImg or mLinkId, but VICS and KISEI values append to
            // their lists.
            if (soParams.length > 11) {
                for (int j = 11; j < soParams.length; j++) {
                    // A recognised key with no '=' has no gt[1], so the index error jumps to the
                    // outer catch and skips all remaining pairs; unknown keys are only logged and
                    // ignored.
                    String[] gt = soParams[j].split("=");
                    DLog.d("GuidePoint ", gt[0]);
                    // HIGHWAY_GATE and HIGHWAY_JCT both write mHighwayImg, so when both appear the
                    // later one wins.
                    if ("HIGHWAY_GATE".equals(gt[0])) {
                        // さらにもうひとつ画像指定されます。HIGHWAY_GATEの場合、高速の位置で表示する画像
                        this.setHighwayImg(gt[1]);

                    } else if ("HIGHWAY_JCT".equals(gt[0])) {
                        // さらにもうひとつ画像指定されます。HIGHWAY_JCTの場合、高速の分岐点の画像
                        this.setHighwayImg(gt[1]);
                    } else if ("TUNNEL".equals(gt[0])) {
                        // さらにもうひとつ画像指定されます。
                        // トンネルの入口の時は「IN」で出口の時は「OUT」
                        if (gt[1].equals("IN")) {
                            // トンネルの入口
                            mTunnelType = 1;
                        } else {
                            // トンネルの出口
                            mTunnelType = 2;
                        }

                    } else if ("GUIDE_TYPE".equals(gt[0])) {
                        // A non-numeric GUIDE_TYPE becomes -1 here instead of aborting the rest of
                        // the record.
                        try {
                            mGuideTypeNum = Integer.parseInt(gt[1]);
                        } catch (Exception e) {
                            mGuideTypeNum = -1;
                        }
                    } else if ("ETC".equals(gt[0])) {
                        // ETC value is count[,type[,image]]. The count is required, while type and
                        // image keep their earlier values (0 and null) when omitted; for example
                        // "2,1" gives 2 lanes, type 1 and no image name.
                        String[] etc = gt[1].split(",");
                        mEtcLaneCnt = Integer.parseInt(etc[0]);
                        if (etc.length > 1)
                            mEtcType = Integer.parseInt(etc[1]);
                        if (etc.length > 2)
                            mEtcImgName = etc[2];
                    } else if ("SAPA".equals(gt[0])) {
                        // SAPA value is icon[,image]; the icon number is required and the image
                        // name is optional.
                        String[] sapaStr = gt[1].split(",");
                        setSapaIcon(Integer.parseInt(sapaStr[0]));
                        if (sapaStr.length > 1)
                            mSapaImgName = sapaStr[1];
                    } else if ("LINK_ID".equals(gt[0])) {
                        // A non-numeric LINK_ID throws to the outer catch and stops the remaining
                        // pairs.
                        mLinkId = Integer.parseInt(gt[1]);
                    } else if ("NODE_ID".equals(gt[0])) {
                        mNodeId = gt[1];
                    } else if ("LANE".equals(gt[0])) {
                        // Lane errors are swallowed here on their own, so a bad LANE value may
                        // leave lane fields partly set while later pairs are still parsed.
                        // GUIDE_VICS and GUIDE_KISEI have no such guard, so an error in them ends
                        // the loop through the outer catch.
                        try {
                            parseLaneInfo(gt[1]);
                        } catch (Exception e) {
                        }
                    } else if ("GUIDE_VICS".equals(gt[0])){
                        DLog.d("GUIDE_VICS :  ", gt[1]);
                        parseVicsInfo(gt[1]);
                    }
                    else if ("GUIDE_TUNNEL".equals(gt[0])){
                        // トンネル情報は処理しない
                    }
                    else if ("GUIDE_SIGN".equals(gt[0])){
                        // Replaces any earlier sign only when the value contains a comma (see
                        // parseGuideSign).
                        parseGuideSign(gt[1]);
                    }
                    else if ("GUIDE_KISEI".equals(gt[0])){
                        DLog.d("GUIDE_KISEI :  ", gt[1]);
                        parseGuideKisei(gt[1]);
                    }
                    else if ("VOICENAME_KANA".equals(gt[0])){
                        DLog.d("VOICENAME_KANA :  ", gt[1]);
                        // Reading text used for speech; stays null when the key is absent.
                        mGuideNameKatakana = gt[1];
                    }
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Value format is count,drivingLanes,lane:direction:change,... where drivingLanes is a
     * colon-separated list of lane numbers. The method packs each lane's directions into one code
     * in laneArray, indexed by lane number from 1, turns each code into an image name whose suffix
     * marks highlighted arrows, and passes the names to addLaneGuide.
     */
    private void parseLaneInfo(String parameterStr) {
        String[] laneInfo = parameterStr.split(",");
        mDrivingLanes = null;
        // 走行可能レーンを設定します
        String[] drivingLanes = laneInfo[1].split(":");
        // The driving lanes are parsed before the count, so a bad count throws after mDrivingLanes
        // is already replaced.
        mDrivingLanes = new int[drivingLanes.length];
        for(int ii =0 ; ii < drivingLanes.length; ii++){
            mDrivingLanes[ii] =   Integer.parseInt(drivingLanes[ii]);
        }
        // レーン数を取得
        mLaneCnt = Integer.parseInt(laneInfo[0]);

        // Triples start at index 2 of the comma split; only their first two numbers are used to
        // build images.
        ArrayList<Lane> laneList = new ArrayList<Lane>();
        for (int ii = 2; ii < laneInfo.length; ii++) {
            String[] lan = laneInfo[ii].split(":");
            Lane laneItem = new Lane();
            laneItem.m_iLaneNum = Short.parseShort(lan[0]);
            laneItem.m_iLaneDirection = Short.parseShort(lan[1]);
            laneItem.m_iIsChange = Short.parseShort(lan[2]);
            laneList.add(laneItem);
        }

        // With no lane triples, no images are built and mLaneGuideImgIdArray keeps whatever it
        // held before.
        if (laneList.size() > 0) {

            // gNum is the guidance direction as one digit (see getDirectionNum); it is compared
            // below against each digit of a two-direction lane code.
            int gNum = getDirectionNum();
            // Sized mLaneCnt + 1 so that lane numbers 1 to mLaneCnt index directly; the image loop
            // never reads slot 0.
            int[] laneArray = new int[mLaneCnt + 1];
            String[] laneGuideImage = new String[mLaneCnt + 1];

            // -1 marks a slot that has no direction yet.
            for (int i = 0; i < mLaneCnt; i++) {
                laneArray[i] = -1;
            }
            for (Lane param : laneList) {
                int laneNum = param.m_iLaneNum;
                int lanetype = param.m_iLaneDirection;

                // A lane's first direction is stored as is. A second, different one is packed as
                // smaller*10 + larger, so 6 then 4 gives 6 + 4*10 = 46, and 4 then 6 gives 4*10 +
                // 6 = 46, whatever the record order. Repeating the same direction changes nothing.
                if (laneArray[laneNum] == -1) {
                    laneArray[laneNum] = lanetype;
                } else if (laneArray[laneNum] != lanetype) {

                    if (laneArray[laneNum] > lanetype) {
                        laneArray[laneNum] = laneArray[laneNum] + lanetype * 10;
                    } else {
                        laneArray[laneNum] = laneArray[laneNum] * 10 + lanetype;
                    }

                }
            }

            // Builds one image name for each lane from 1 to mLaneCnt.
            for (int i = 1; i < laneArray.length; i++) {
                int al = laneArray[i];
                // Single-direction lane: the name is laneturn_0 followed by the code, then _11 if
                // the lane number is in mDrivingLanes and _00 if not; direction 4 on a lane you
                // cannot drive in gives laneturn_04_00. A lane left at -1 gives a name with no
                // mapping, so its resource id becomes -1.
                if (al < 10) {
                    laneGuideImage[i] = "laneturn_0" + al;
                    boolean isHitRunnableLane = false;
                    for(int ii = 0; ii < mDrivingLanes.length ; ii++){
                        if(mDrivingLanes[ii] == i){
                            isHitRunnableLane = true;
                            break;
                        }
                    }
                    if(isHitRunnableLane){
                        laneGuideImage[i] = laneGuideImage[i] + "_11";
                    }
                    if (!isHitRunnableLane) {
                        laneGuideImage[i] = laneGuideImage[i] + "_00";
                    }
                }
                else if (al >= 10) {
                    // Two-direction lane on a drivable lane: the suffix marks which digit equals
                    // gNum, _10 for the tens, _01 for the units and _11 for both. Code 46 with
                    // direction 右折 (gNum 6) on drivable lane 2 gives laneturn_46_01. A lane you
                    // cannot drive in, or one whose digits both differ from gNum, gets _00.
                    boolean hit = false;
                    for (int j = 0; j < mDrivingLanes.length; j++) {
                        int imgAl = al / 10;
                        int imgAr = al % 10;
                        for(int ii = 0; ii < mDrivingLanes.length ; ii++){
                            int runnableLaneNum = mDrivingLanes[ii];
                            if (imgAl == gNum && imgAr != gNum && runnableLaneNum == i) {
                                laneGuideImage[i] = "laneturn_" + al + "_10";
                                hit = true;
                                break;
                            } else if (imgAl != gNum && imgAr == gNum && runnableLaneNum == i) {
                                laneGuideImage[i] = "laneturn_" + al + "_01";
                                hit = true;
                                break;
                            } else if (imgAl == gNum && imgAr == gNum && runnableLaneNum == i) {
                                laneGuideImage[i] = "laneturn_" + al + "_11";
                                hit = true;
                                break;

                            }
                        }
                    }
                    if (!hit) {
                        laneGuideImage[i] = "laneturn_" + al + "_00";
                    }
                }

            }
            // Converts the names into drawable ids in lane order.
            addLaneGuide(laneGuideImage);
        }
        laneList.clear();
    }

    /**
     * 規制情報を取得します。
     *
     * @param parameterStr
     */
    private void parseGuideKisei(String parameterStr) {

        // A null or empty value leaves arrayListKiseiInfo untouched.
        if (parameterStr == null || parameterStr.isEmpty()) return;

        // Entries are split on ';' and fields on ':'. Only entries with exactly eight fields are
        // kept, and others are skipped without notice; a number that fails to parse throws out of
        // this method and, through the constructor's catch, stops the remaining pairs.
        String[] kiseiArray = parameterStr.split(";");
        // 1/4946,88111,064820:18:17:483:0:1:0:0/5006,88115,024916:18:25:734:1:-1:0:0/5104,88112,054951
        // :19:0:3431:-1:0:0:0
        // 4946, 88111, 06:48:20 地点ID、リンクID、緯度(度分秒の度あるいは分2桁)、経度(度分秒の度あるいは分2桁)
        // 298: 案内地点からの距離
        // 0: 先行案内地点ID
        // 0: 規制の時間にかかわらず通過案内対象は1～9999（但し１は通行止めを意味する）、通過対象外の場合は0
        // 0: ルートを考慮した中継案内対象は1～99、指定規制前の中継案内対象は1～99、中継対象外は0
        for (int j = 0; j < kiseiArray.length; j++) {
            String[] kiseiStr = kiseiArray[j].split(":");

            if (kiseiStr.length == 8) {
                KiseiInfo kiseiInfo = new KiseiInfo();
                //位置情報 経度
                String[] longStr = kiseiStr[0].split(",");
                double longit = MapUtil.getDoubleDMStoDegree(longStr[0],
                        longStr[1], longStr[2]);
                //位置情報 緯度
                String[] latStr = kiseiStr[1].split(",");
                double latit = MapUtil.getDoubleDMStoDegree(latStr[0],
                        latStr[1], latStr[2]);

                kiseiInfo.setmLongitude(longit);
                kiseiInfo.setmLatitude(latit);
                //位置情報インデックス id
                kiseiInfo.setmKiseiinfoIndex(Integer.parseInt(kiseiStr[2]));
                // 距離
                kiseiInfo.setmLength(Integer.parseInt(kiseiStr[3]));
                // 開始ポイント
                kiseiInfo.setmStartAt(Integer.parseInt(kiseiStr[4]));
                // 次の情報ID
                kiseiInfo.setmNextKisei(Integer.parseInt(kiseiStr[5]));
                // 次の情報IDが0だったらデータを処理するため、最終データなので「1」を設定する。
                if (kiseiInfo.getmNextKisei() == 0) {
                    // Normalises the next id: 0 becomes 1, any negative value becomes 0, and
                    // positive values pass through, so -1 gives 0, 0 gives 1 and 5 stays 5.
                    kiseiInfo.setmNextKisei(1);
                } else if (kiseiInfo.getmNextKisei() < 0) {
                    kiseiInfo.setmNextKisei(0);
                }
                // 通過案内情報
                kiseiInfo.setmKiseiText(Integer.parseInt(kiseiStr[6]));
                // 通過ルート上の通過順
                kiseiInfo.setMkiseiText2(Integer.parseInt(kiseiStr[7]));

                // Both state flags start false for every parsed entry.
                kiseiInfo.setKisei(false);
                kiseiInfo.setIsPassing(false);

                addKisei(kiseiInfo);
            }
        }
    }

    /**
     * Creates the list on first use so that a point without regulations keeps it null.
     */
    private void addKisei(KiseiInfo inst) {
        if (arrayListKiseiInfo == null)
            arrayListKiseiInfo = new ArrayList<KiseiInfo>();
        arrayListKiseiInfo.add(inst);
    }

    /**
     * 渋滞情報を取得します。
     *
     * @param parameterStr
     */
    private void parseVicsInfo(String parameterStr) {
        // Entries are split on ',' and fields on ':'. Each of the first two fields is a
        // ';'-separated triple converted by getDoubleDMStoDegree: the first is stored as
        // longitude, the second as latitude. Only six-field entries are kept; after parsing,
        // consecutive entries with a gap under TRAFFIC_INTEGRATION_METER are merged in
        // mTrafficVector.
        String[] vicsArray = parameterStr.split(",");

        // 148.583;47.066,146.116;50.501,206614,1950,4,2,73/
        // 146.116;50.501,147.894;49.025,235614,3000,6,3,70/
        // 147.894;49.025,147.234;50.083,285614,850,9,6,42
        for (int j = 0; j < vicsArray.length; j++) {
            String[] vicsparams = vicsArray[j].split(":");
            if (vicsparams.length == 6) {
                TrafficInfo trafficInfo = new TrafficInfo();
                // 位置情報（下記の1または2のいずれかがセットされる）
                //1.渋滞発端位置情報1/3... 152.303;52.585 緯度;経度
                String[] longStr = vicsparams[0].split(";");
                double longit = MapUtil.getDoubleDMStoDegree(longStr[0],
                        longStr[1], longStr[2]);
                //2.渋滞末端位置情報1/3 ... 152.303;52.585 緯度;経度
                String[] latStr = vicsparams[1].split(";");
                double latit = MapUtil.getDoubleDMStoDegree(latStr[0],
                        latStr[1], latStr[2]);

                trafficInfo.setLongitude(longit);
                trafficInfo.setLatitude(latit);

                // 距離計算は　3/3 段落の【フォロー距離】(LEN)を設定します => vicsparams[2]
                trafficInfo.setLength(Integer.parseInt(vicsparams[2]));
                // 渋滞開始ポイントindex => vicsparams[3]
                trafficInfo.setStartAt(Integer.parseInt(vicsparams[3]));
                // 次のVICSindex => vicsparams[4]
                trafficInfo.setNextTraffic(Integer.parseInt(vicsparams[4]));
                // 次の情報IDが0だったらデータを処理するため、最終データなので「1」を設定する。
                if (trafficInfo.getNextTraffic() == 0) {
                    // Same mapping as for regulations: 0 becomes 1 and negatives become 0. The
                    // merge test below needs 0 < gap < 300, so an entry sent with 0 (now 1) merges
                    // into the next one, while one sent with a negative value (now 0) never does.
                    trafficInfo.setNextTraffic(1);
                } else if (trafficInfo.getNextTraffic() < 0) {
                    trafficInfo.setNextTraffic(0);
                }

                // 渋滞レベル => vicsparams[5]
                trafficInfo.setTrafficLevel(Integer.parseInt(vicsparams[5]));
                trafficInfo.setIsAnnounced(false);

                // Set only just before an entry is added, so mTrafficVector is never null inside
                // the block below.
                mHasTrafficInfo = true;

                addTrafficInfo(trafficInfo);
            }
        }
        if (mHasTrafficInfo) {
            // Merging needs at least two entries.
            if (mTrafficVector.size() > 1) {
                // scopVicsInfo is the current run and startAt its index; the entry at i is loaded
                // as sapItem and is either merged into the run or becomes the new run. i advances
                // only when a run is started or replaced, so after a merge the grown run is
                // compared with the entry that followed the absorbed one.
                int i = 0;
                int startAt = 0;
                TrafficInfo scopVicsInfo = null;
                TrafficInfo sapItem = null;
                while (i < mTrafficVector.size()) {
                    if (scopVicsInfo != null && sapItem != null) {
                        if (scopVicsInfo.getNextTraffic() < TRAFFIC_INTEGRATION_METER
                                && scopVicsInfo.getNextTraffic() > 0) {
                            // The run is taken out and put back at startAt around the edit, and
                            // the absorbed entry is removed afterwards; if either removal finds
                            // nothing, the method returns and leaves the list as it is.
                            if (!mTrafficVector.remove(scopVicsInfo)) {
                                return;
                            }
                            // Merged length is run length + gap + absorbed length, and the run
                            // takes over the absorbed entry's next gap. For example, A (length
                            // 1950, next 200) and B (length 3000, next 500) become A with 1950 +
                            // 200 + 3000 = 5150 and next 500, which is then tested against the
                            // entry after B.
                            scopVicsInfo
                                    .setLength(scopVicsInfo.getLength()
                                            + scopVicsInfo
                                            .getNextTraffic()
                                            + sapItem.getLength());
                            scopVicsInfo.setNextTraffic(sapItem
                                    .getNextTraffic());
                            mTrafficVector.insertElementAt(scopVicsInfo,
                                    startAt);
                            if (!mTrafficVector.remove(sapItem)) {
                                return;
                            }
                            // 統合後の渋滞を同じ位置の次の渋滞と続けて比較する
                        } else {
                            // The gap is too large or not positive, so the compared entry becomes
                            // the new run at index i.
                            startAt = i;
                            scopVicsInfo = sapItem;
                            i++;
                        }
                        sapItem = null;
                    } else if (scopVicsInfo == null) {
                        scopVicsInfo = mTrafficVector.get(i);
                        startAt = i;
                        i++;
                    } else {
                        sapItem = mTrafficVector.get(i);
                    }
                }
            }
        }
    }

    /**
     * トンネル情報を取得します。
     * @param parameterStr
     */
    private void parseTunnelInfo(String parameterStr) {

        // Entries are split on ',' and fields on ':'. Entries with fewer than five fields are
        // skipped and extra fields are ignored; the two ';' triples are converted with
        // getDMStoDegree, the first stored as start longitude and the second as start latitude.
        String[] tunnelArray = parameterStr.split(",");

        for (int j = 0; j < tunnelArray.length; j++) {
            String[] tunnelparams = tunnelArray[j].split(":");
            if (tunnelparams.length >= 5) {
                TunnelInfo tunnelInfo = new TunnelInfo();
                String[] startStr = tunnelparams[0].split(";");
                double startlon = MapUtil.getDMStoDegree(startStr[0],
                        startStr[1], startStr[2]);
                String[] endStr = tunnelparams[1].split(";");
                double endlat = MapUtil.getDMStoDegree(endStr[0], endStr[1],
                        endStr[2]);
                tunnelInfo.setStartLongitude(startlon);
                tunnelInfo.setStartLatitude(endlat);
                tunnelInfo.setStartFeatureIdx(Integer.parseInt(tunnelparams[2]));
                tunnelInfo.setFeatureCount(Integer.parseInt(tunnelparams[3]));
                tunnelInfo.setLength(Integer.parseInt(tunnelparams[4]));
                // The last feature index is inclusive: start 10 with a count of 3 gives 10 + 3 - 1
                // = 12.
                tunnelInfo.setFinalFeatureIdx(tunnelInfo.getStartFeatureIdx()
                        + tunnelInfo.getFeatureCount() - 1);
                addTunnelInfo(tunnelInfo);
                // Set once any tunnel entry is added; setHasTunnelInfo can override it later.
                mhasTunnelInfo = true;
            }
        }
    }

    /**
     * 拡大図情報を取得します。
     * @param parameterStr
     */
    private void parseGuideSign(String parameterStr) {
        if (parameterStr == null || parameterStr.isEmpty()) return;

        // A value without a comma is ignored and leaves guideSign as it was; otherwise a new
        // GuideSign replaces any earlier one.
        if (parameterStr.contains(",")) {
            GuideSign guideSign = new GuideSign(parameterStr);
            setGuideSign(guideSign);
        }
    }

    /**
     * 右左折イメージを取得します
     * @return
     */
    public int getDirectionImgResourceId() {
        // Tests mDirection against the direction words in a fixed order and returns the matching
        // arrow drawable. Only when no word matches is VIA checked through mGuideTypeNum; -1 comes
        // back when nothing matches, including a null direction, since String.equals(null) is
        // false.
        if (GUIDE_DIRECTION_BIG_LEFT.equals(mDirection)) {
            return R.drawable.arrow_bigleft;
        } else if (GUIDE_DIRECTION_BIG_RIGHT.equals(mDirection)) {
            return R.drawable.arrow_bigright;
        } else if (GUIDE_DIRECTION_LEFT.equals(mDirection)) {
            return R.drawable.arrow_left;
        } else if (GUIDE_DIRECTION_RIGHT.equals(mDirection)) {
            return R.drawable.arrow_right;
        } else if (GUIDE_DIRECTION_SLIGHTLY_LEFT.equals(mDirection)) {
            return R.drawable.arrow_slightleft;
        } else if (GUIDE_DIRECTION_SLIGHTLY_RIGHT.equals(mDirection)) {
            return R.drawable.arrow_slightright;
        } else if (GUIDE_DIRECTION_STRAIGHT.equals(mDirection)) {
            return R.drawable.arrow_straight;
        } else if (GUIDE_DIRECTION_DESTINATION.equals(mDirection)) {
            return R.drawable.straight_to_goal;
        } else if (mGuideTypeNum == VIA) {
            return R.drawable.guide_via;
        }
        return -1;
    }

    /**
     * 右左折イメージを取得します
     * @return
     */
    public int getDirectionLittleImgResourceId() {
        // Same order of tests as getDirectionImgResourceId, but returns the small variant of each
        // drawable.
        if (GUIDE_DIRECTION_BIG_LEFT.equals(mDirection)) {
            return R.drawable.arrow_bigleft_little;
        } else if (GUIDE_DIRECTION_BIG_RIGHT.equals(mDirection)) {
            return R.drawable.arrow_bigright_little;
        } else if (GUIDE_DIRECTION_LEFT.equals(mDirection)) {
            return R.drawable.arrow_left_little;
        } else if (GUIDE_DIRECTION_RIGHT.equals(mDirection)) {
            return R.drawable.arrow_right_little;
        } else if (GUIDE_DIRECTION_SLIGHTLY_LEFT.equals(mDirection)) {
            return R.drawable.arrow_slightleft_little;
        } else if (GUIDE_DIRECTION_SLIGHTLY_RIGHT.equals(mDirection)) {
            return R.drawable.arrow_slightright_little;
        } else if (GUIDE_DIRECTION_STRAIGHT.equals(mDirection)) {
            return R.drawable.arrow_straight_little;
        } else if (GUIDE_DIRECTION_DESTINATION.equals(mDirection)) {
            return R.drawable.straight_to_goal_little;
        } else if (mGuideTypeNum == VIA) {
            return R.drawable.guide_via_little;
        }
        return -1;
    }

    /**
     * 音声コードを取得します
     *
     * @return
     */
    public int getDirectionSoundCode() {
        // Same order of tests, returning a fixed integer for each direction word, 10 for VIA and
        // -1 otherwise; it does not read mSoundCode from the record.
        if (GUIDE_DIRECTION_BIG_LEFT.equals(mDirection)) {
            return 6;
        } else if (GUIDE_DIRECTION_BIG_RIGHT.equals(mDirection)) {
            return 5;
        } else if (GUIDE_DIRECTION_LEFT.equals(mDirection)) {
            return 4;
        } else if (GUIDE_DIRECTION_RIGHT.equals(mDirection)) {
            return 3;
        } else if (GUIDE_DIRECTION_SLIGHTLY_LEFT.equals(mDirection)) {
            return 2;
        } else if (GUIDE_DIRECTION_SLIGHTLY_RIGHT.equals(mDirection)) {
            return 1;
        } else if (GUIDE_DIRECTION_STRAIGHT.equals(mDirection)) {
            return 7;
        } else if (GUIDE_DIRECTION_DESTINATION.equals(mDirection)) {
            return 8;
        } else if (mGuideTypeNum == VIA) {
            return 10;
        }
        return -1;
    }

    private int getDirectionNum() {
        // Maps the direction word to the digit used in lane codes by parseLaneInfo: 左斜め後方 1, 左折 2,
        // 斜め左 3, 直進 4, 斜め右 5, 右折 6, 右斜め後方 7. Destination, VIA and unknown words give -1, which
        // matches no digit, so every two-direction lane then gets _00.
        if (GUIDE_DIRECTION_BIG_LEFT.equals(mDirection)) {
            return 1;
        } else if (GUIDE_DIRECTION_BIG_RIGHT.equals(mDirection)) {
            return 7;
        } else if (GUIDE_DIRECTION_LEFT.equals(mDirection)) {
            return 2;
        } else if (GUIDE_DIRECTION_RIGHT.equals(mDirection)) {
            return 6;
        } else if (GUIDE_DIRECTION_SLIGHTLY_LEFT.equals(mDirection)) {
            return 3;
        } else if (GUIDE_DIRECTION_SLIGHTLY_RIGHT.equals(mDirection)) {
            return 5;
        } else if (GUIDE_DIRECTION_STRAIGHT.equals(mDirection)) {
            return 4;
        }
        return -1;
    }

    public boolean isDirectionStraight() {
        return GUIDE_DIRECTION_STRAIGHT.equals(mDirection);
    }

    /**
     * Both vectors are created on first use. The original list holds a separately built
     * TrafficInfo for each entry, so the merge, which edits and removes entries of mTrafficVector,
     * leaves that list's entries and count as parsed.
     */
    private void addTrafficInfo(TrafficInfo trafficInfo) {
        if (mTrafficVector == null)
            mTrafficVector = new Vector<TrafficInfo>();
        if (mOriginalTrafficVector == null)
            mOriginalTrafficVector = new Vector<TrafficInfo>();
        mTrafficVector.add(trafficInfo);
        mOriginalTrafficVector.add(new TrafficInfo(trafficInfo));
    }

    /**
     * Creates the vector on first use; entries are kept in record order.
     */
    private void addTunnelInfo(TunnelInfo tunnelInfo) {
        if (mTunnelInfoVector == null)
            mTunnelInfoVector = new Vector<TunnelInfo>();
        mTunnelInfoVector.add(tunnelInfo);
    }

    private void addLaneGuide(String[] laneGuideImage) {
        // One id per lane in lane order: the name for lane i goes to index i - 1, so
        // laneGuideImage must have mLaneCnt + 1 slots, as parseLaneInfo builds it.
        mLaneGuideImgIdArray = new int[mLaneCnt];
        for (int i = 1; i < laneGuideImage.length; i++) {
            mLaneGuideImgIdArray[i - 1] = getLaneGuideImgResId(laneGuideImage[i]);
        }
    }

    private int getLaneGuideImgResId(String laneGuideImageName) {
        // Maps composed lane image names to drawables numbered differently; for example
        // laneturn_24_10 gives laneturn_02_10 and laneturn_04_00 gives laneturn_03_00. Any name
        // not listed returns -1.
        if ("laneturn_02_00".equals(laneGuideImageName))
            return R.drawable.laneturn_01_00;
        else if ("laneturn_02_11".equals(laneGuideImageName))
            return R.drawable.laneturn_01_11;
        else if ("laneturn_03_00".equals(laneGuideImageName))
            return R.drawable.laneturn_06_00;
        else if ("laneturn_03_11".equals(laneGuideImageName))
            return R.drawable.laneturn_06_11;
        else if ("laneturn_04_00".equals(laneGuideImageName))
            return R.drawable.laneturn_03_00;
        else if ("laneturn_04_11".equals(laneGuideImageName))
            return R.drawable.laneturn_03_11;
        else if ("laneturn_05_00".equals(laneGuideImageName))
            return R.drawable.laneturn_10_00;
        else if ("laneturn_05_11".equals(laneGuideImageName))
            return R.drawable.laneturn_10_11;
        else if ("laneturn_06_00".equals(laneGuideImageName))
            return R.drawable.laneturn_05_00;
        else if ("laneturn_06_11".equals(laneGuideImageName))
            return R.drawable.laneturn_05_11;
        else if ("laneturn_23_00".equals(laneGuideImageName))
            return R.drawable.laneturn_11_00;
        else if ("laneturn_23_11".equals(laneGuideImageName))
            return R.drawable.laneturn_11_11;
        else if ("laneturn_23_10".equals(laneGuideImageName))
            return R.drawable.laneturn_11_10;
        else if ("laneturn_23_01".equals(laneGuideImageName))
            return R.drawable.laneturn_11_01;
        else if ("laneturn_24_00".equals(laneGuideImageName))
            return R.drawable.laneturn_02_00;
        else if ("laneturn_24_11".equals(laneGuideImageName))
            return R.drawable.laneturn_02_11;
        else if ("laneturn_24_10".equals(laneGuideImageName))
            return R.drawable.laneturn_02_10;
        else if ("laneturn_24_01".equals(laneGuideImageName))
            return R.drawable.laneturn_02_01;
        else if ("laneturn_34_00".equals(laneGuideImageName))
            return R.drawable.laneturn_07_00;
        else if ("laneturn_34_11".equals(laneGuideImageName))
            return R.drawable.laneturn_07_11;
        else if ("laneturn_34_10".equals(laneGuideImageName))
            return R.drawable.laneturn_07_10;
        else if ("laneturn_34_01".equals(laneGuideImageName))
            return R.drawable.laneturn_07_01;
        else if ("laneturn_45_00".equals(laneGuideImageName))
            return R.drawable.laneturn_09_00;
        else if ("laneturn_45_11".equals(laneGuideImageName))
            return R.drawable.laneturn_09_11;
        else if ("laneturn_45_10".equals(laneGuideImageName))
            return R.drawable.laneturn_09_10;
        else if ("laneturn_45_01".equals(laneGuideImageName))
            return R.drawable.laneturn_09_01;

        else if ("laneturn_46_00".equals(laneGuideImageName))
            return R.drawable.laneturn_04_00;
        else if ("laneturn_46_11".equals(laneGuideImageName))
            return R.drawable.laneturn_04_11;
        else if ("laneturn_46_10".equals(laneGuideImageName))
            return R.drawable.laneturn_04_10;
        else if ("laneturn_46_01".equals(laneGuideImageName))
            return R.drawable.laneturn_04_01;

        else if ("laneturn_56_00".equals(laneGuideImageName))
            return R.drawable.laneturn_12_00;
        else if ("laneturn_56_11".equals(laneGuideImageName))
            return R.drawable.laneturn_12_11;
        else if ("laneturn_56_10".equals(laneGuideImageName))
            return R.drawable.laneturn_12_10;
        else if ("laneturn_56_01".equals(laneGuideImageName))
            return R.drawable.laneturn_12_01;
        else if ("laneturn_08_00".equals(laneGuideImageName))
            return R.drawable.laneturn_13_00;
        else if ("laneturn_08_11".equals(laneGuideImageName))
            return R.drawable.laneturn_13_11;
        return -1;
    }

    /**
     * 一般道かどうかを判断します
     *
     * @return
     */
    public boolean isNormalRoad() {
        // Road types 8 and 7 count as ordinary road, while isHighway counts 1 and 2; a point of
        // any other type, such as 5 or 9, is neither.
        if (mRoadType == GuidePoint.NORMAL_ROAD
                || mRoadType == GuidePoint.HIGHWAY_EXIT)
            return true;
        return false;
    }

    public boolean isHighway() {
        if (mRoadType == HIGHWAY || mRoadType == HIGHWAY_ENTRANCE)
            return true;
        return false;
    }

    public boolean hasTunnelInfo() {
        return mhasTunnelInfo;
    }

    public void setHasTunnelInfo(boolean h) {
        mhasTunnelInfo = h;
    }

    /**
     * Returns the stored vector itself, or null when no tunnel was added.
     */
    public Vector<TunnelInfo> getTunnelInfoVector() {
        return mTunnelInfoVector;
    }

    public int getRoadType() {
        return mRoadType;
    }

    public void setRoadType(int mRoadType) {
        this.mRoadType = mRoadType;
    }

    public int getDistance() {
        return mDistance;
    }

    public void setDistance(int mDistance) {
        this.mDistance = mDistance;
    }

    public int getElapsedTime() {
        return mElapsedTime;
    }

    public void setElapsedTime(int mElapsedTime) {
        this.mElapsedTime = mElapsedTime;
    }

    public int getGuideTypeNum() {
        return mGuideTypeNum;
    }

    public String getEtcImgName() {
        return mEtcImgName;
    }

    public String getSapaImgName() {
        return mSapaImgName;
    }

    public int getEtcLaneCnt() {
        return this.mEtcLaneCnt;
    }

    public int getGuideType() {
        return mGuideType;
    }

    public void setGuideType(int mGuideType) {
        this.mGuideType = mGuideType;
    }

    public String getHighwayImg() {
        return mHighwayImg;
    }

    public void setHighwayImg(String mHighwayImg) {
        this.mHighwayImg = mHighwayImg;
    }

    public String getGuideName() {
        return mGuideName;
    }

    //全角カタカナ，ひらがな，英数字の表記
    public String getGuideNameKatakana() {
        return mGuideNameKatakana;
    }

    public void setGuideName(String mGuideName) {
        this.mGuideName = mGuideName;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public int getSapaIcon() {
        return mSapaIcon;
    }

    public void setSapaIcon(int mSapaIcon) {
        this.mSapaIcon = mSapaIcon;
    }

    public boolean isMainGuide() {
        return mIsMainGuide;
    }

    public void setIsMainGuide(boolean mIsMainGuide) {
        this.mIsMainGuide = mIsMainGuide;
    }

    public float getShapeDistance() {
        return mShapeDistance;
    }

    public void setShapeDistance(float mDistance) {
        this.mShapeDistance = mDistance;
    }

    public int getShapeIndex() {
        return mShapeIndex;
    }

    public void setShapeIndex(int mShapeIndex) {
        this.mShapeIndex = mShapeIndex;
    }

    public String getDirection() {
        return mDirection;
    }

    public void setDirection(String mDirection) {
        this.mDirection = mDirection;
    }

    public float getAdditionalLeftDistance() {
        return mAdditionalLeftDistance;
    }

    public void setAdditionalLeftDistance(float mAdditionalLeftDistance) {
        this.mAdditionalLeftDistance = mAdditionalLeftDistance;
    }

    public String getRoadName() {
        return mRoadName;
    }

    /**
     * Ids come in lane order, and -1 marks a name with no mapping; the array is null when no lane
     * triples were parsed.
     */
    public int[] getLaneGuideImgIdArray() {
        return mLaneGuideImgIdArray;
    }

    public LatLng getPoint() {
        return mPoint;
    }

    public void setPoint(LatLng mPoint) {
        this.mPoint = mPoint;
    }

    public String getSoundCode() {
        return mSoundCode;
    }

    // 2199mか2999m音声アナウンスが完了しているかどうか
    public boolean is2000SoundPlay() {

        return mIs2000SoundPlay;
    }

    // 2199mか2999m音声アナウンスが開始する
    public void setIs2000SoundPlay(boolean mIs2000SoundPlay) {

        // Only this setter changes the flag; nothing else in this class sets it to true.
        this.mIs2000SoundPlay = mIs2000SoundPlay;
    }

    // 299mか1999m音声アナウンスが完了しているかどうか
    public boolean is1000SoundPlay() {
        return mIs1000SoundPlay;
    }

    // 299mか1999m音声アナウンスが完了する
    public void setIs1000SoundPlay(boolean mIs1000SoundPlay) {
        this.mIs1000SoundPlay = mIs1000SoundPlay;
    }

    // 500m音声アナウンスが完了しているかどうか
    public boolean is500SoundPlay() {
        return mIs500SoundPlay;
    }

    // 500m音声アナウンスが完了する
    public void setIs500SoundPlay(boolean mIs500SoundPlay) {
        this.mIs500SoundPlay = mIs500SoundPlay;
    }

    // 239mから200m音声アナウンスが完了しているかどうか
    public boolean is200SoundPlay() {

        return mIs200SoundPlay;
    }

    // 239mから200m音声アナウンスが開始する
    public void setIs200SoundPlay(boolean mIs200SoundPlay) {
        this.mIs200SoundPlay = mIs200SoundPlay;
    }

    // 後方左右の案内が完了したかどうか
    public boolean isRightSoundPlay() {
        return mIsRightSoundPlay;
    }

    public void setIsRightSoundPlay(boolean mIsRightSoundPlay) {
        this.mIsRightSoundPlay = mIsRightSoundPlay;
    }

    public int getLaneCnt() {
        return mLaneCnt;
    }

    /**
     * Lane numbers as listed in the LANE value, not sorted; null when no LANE pair was parsed.
     */
    public int[] getDrivingLanes() {
        return mDrivingLanes;
    }

    public boolean hasTrafficInfo() {
        return mHasTrafficInfo;
    }

    public void setHasTrafficInfo(boolean has) {
        mHasTrafficInfo = has;
    }

    /**
     * Returns the live merged vector, so a caller's edits change this point's traffic data; null
     * if no traffic entry was parsed.
     */
    public Vector<TrafficInfo> getTrafficVector() {
        return mTrafficVector;
    }

    /**
     * Replaces only the merged list; mHasTrafficInfo and the original list stay as they were.
     */
    public void setTrafficVector(Vector<TrafficInfo> mTrafficVector) {
        this.mTrafficVector = mTrafficVector;
    }

    /**
     * One entry per parsed traffic record, unaffected by merging; null when none was parsed.
     */
    public Vector<TrafficInfo> getOriginalTrafficVector() {
        return mOriginalTrafficVector;
    }

    public int getLinkId() {
        return mLinkId;
    }
    // 地点ID間の案内音声鳴ったか色々をリセットする
    public void initializeDistanceSound() {
        // Clears all five announcement flags, the rear-direction one included, so every
        // is...SoundPlay getter reports false again.
        mIs200SoundPlay = false;
        mIs1000SoundPlay = false;
        mIs500SoundPlay = false;
        mIs2000SoundPlay = false;
        mIsRightSoundPlay = false;
    }

    @Override
    public String toString() {
        // Lists scalar fields and guideSign; lane arrays, the traffic and regulation lists, tunnel
        // data, link and node ids, and the announcement flags are left out.
        return "GuidePoint{"+
                "mPoint="+mPoint+
                "mIndex="+mIndex+
                ", mShapeIndex="+mShapeIndex+
                ", mRoadType="+mRoadType+
                ", mGuideType="+mGuideType+
                ", mDirection='"+mDirection+'\''+
                ", mGuideName='"+mGuideName+'\''+
                ", mGuideNameKatakana='"+mGuideNameKatakana+'\''+
                ", mRoadName='"+mRoadName+'\''+
                ", mDistance="+mDistance+
                ", mElapsedTime="+mElapsedTime+
                ", mSoundCode='"+mSoundCode+'\''+
                ", mHighwayImg='"+mHighwayImg+'\''+
                ", mShapeDistance="+mShapeDistance+
                ", mGuideTypeNum="+mGuideTypeNum+
                ", mSapaIcon="+mSapaIcon+
                ", mSapaImgName='"+mSapaImgName+'\''+
                ", mIsMainGuide="+mIsMainGuide+
                ", mAdditionalLeftDistance="+mAdditionalLeftDistance+
                ", mHasTrafficInfo="+mHasTrafficInfo+
                ", mTrafficDistance="+mTrafficDistance+
                ", mTrafficLevel="+mTrafficLevel+
                ", guideSign="+guideSign+
                '}';
    }

    /**
     * Value from field 7 of the record; 0 for a point built with the int constructor.
     */
    public int getTrafficDistance() { return mTrafficDistance;  }

    public int getTrafficLevel() { return mTrafficLevel;  }

    public GuideSign getGuideSign() { return guideSign; }

    public void setGuideSign(GuideSign guideSign) { this.guideSign = guideSign; }

    /**
     * Null when no regulation entry was kept, otherwise the live list in record order.
     */
    public ArrayList<KiseiInfo> getArrayListKiseiInfo() {
        return arrayListKiseiInfo;
    }
}
