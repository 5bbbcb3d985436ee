/*
 * Parses a binary route record into a vector of guide points and a vector of shape points, then
 * links the two for navigation. init runs everything in a fixed order. It reads the header fields,
 * guide records, shape coordinates and mOrbisShapeIndexs at increasing offsets, and each reader
 * returns the offset where the next one starts. It then drops duplicate shape points while
 * shifting mOrbisShapeIndexs and tunnel feature indexes to match, and merges overlapping tunnels.
 * Finally it ties each shape point to its guide point with distances, a highway flag and a traffic
 * level, and gives kisei entries distances from the start. makeHighwayViewArrayList turns selected
 * guide points of a parsed route into list items with cumulative distance, time and arrival clock.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.navi;

import android.content.Context;

import com.mapbox.geojson.Point;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng;

/**
 *
 * RouteData
 *
 * Class of route data.
 *
 *
 */
public class RouteData implements Serializable {

    /**
     * Prefix passed to every DLog call in this class; it is formatted once with the simple class
     * name.
     */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Navigation_%s ]", RouteData.class.getSimpleName());

    // Guide Type [Begin]
    // 料金所
    public static final int GUIDE_TYPE_TG = 33;
    // 合流地点
    public static final int GUIDE_TYPE_JOIN_POINT = 75;
    // IC
    public static final int GUIDE_TYPE_IC = 29;
    // JCT
    public static final int GUIDE_TYPE_JCT = 30;
    // ICJCT
    public static final int GUIDE_TYPE_ICJCT = 35;
    // SA
    public static final int GUIDE_TYPE_SA = 31;
    // PA
    public static final int GUIDE_TYPE_PA = 34;
    // Guide Type [End]

    public static final int GUIDE_TYPE_RAILROAD_CROSSING = 58;

    /**
     * Name given to the final destination guide point built in createGuideData; init sets it
     * before any parsing.
     */
    protected String mDestinationNameStr;

    /**
     * Label from the tollgate string resource, used by setGuideType when a GUIDE_TYPE_TG point has
     * a blank name.
     */
    private String mEtcNameStr;

    /** Error Code */
    protected int mErrorCode;

    /** 規制排他コード */
    protected int mKiseiCode;

    /** 所要時間 */
    protected int mLeadTime;

    /** 推奨経路距離 */
    protected int mRouteDistance;

    /** 推奨経路料金 */
    protected int mFee;

    /** Is Parsing Error */
    protected boolean mIsParsingError;

    /** Guide Point Count */
    protected int mGuidePointCnt;

    /** 誘導ポイントベクター */
    protected Vector<GuidePoint> mGuidePointVector;

    /** 形状ポイントベクター */
    protected Vector<ShapePoint> mShapePointVector;

    /** OrbisShapeIndex */
    private int[] mOrbisShapeIndexs;

    /**
     * Set in createGuideData when any guide point carries tunnel info; while it is false,
     * removeDuplicatedShapePoint skips all tunnel index updates.
     */
    private boolean mHasTunnelInfo = false;

    private ArrayList<HighwayViewItem> highwayLists;

    /**
     * コンストラクタ
     */
    public RouteData() {
        // Nothing is parsed here; the vectors stay null until init reaches the matching reader.
        super();
    }

    /**
     *  Initialize Route Data Object
     *
     *  @param routeData [ byte[] ] - Route Data
     *  @param context [ Context ] - Android Application Context
     */
    public void init(byte[] routeData, Context context) {

        // Both names are set before the length check, so they are filled even when parsing fails;
        // context must not be null.
        mEtcNameStr = context.getString(R.string.tollgate);
        mDestinationNameStr = "目的地";

        // Two bytes are the minimum the status check below reads; null or shorter input is
        // rejected before any field is touched.
        if (routeData == null || routeData.length < 2) {
            mIsParsingError = true;
            return;
        }

        // エラーコードチェック
        if (routeData[0] == 0 && routeData[1] == 1) {
            // A first byte of 0 and a second byte of 1 mark a normal result, and parsing
            // continues.
            mIsParsingError = false;
        } else if (routeData[0] > 0) {   // 規制コード
            // A positive first byte is kept in mKiseiCode and parsing still continues, with
            // mIsParsingError left at its prior value (false on a fresh instance).
            this.mKiseiCode = routeData[0];
        } else {
            // A zero first byte with any second byte other than 1, or a negative first byte, is a
            // parse error.
            mIsParsingError = true;
            return;
        }

        // Every read up to the destination coordinate sits inside this try. An exception from any
        // step, such as a Shift_JIS decode whose length runs past the array, marks a parse error
        // instead of propagating.
        try {

            // 所要時間（秒）
            mLeadTime = HttpUtil.byteArrayToInt(routeData, 2);

            // 推奨経路距離（メートル）
            mRouteDistance = HttpUtil.byteArrayToInt(routeData, 6);

            // 料金（円）
            mFee = HttpUtil.byteArrayToInt(routeData, 14);

            // 案内ポイント数
            mGuidePointCnt = HttpUtil.byteArrayToInt(routeData, 18);

            // A count of zero or less leaves no guide records to read, so the header alone is not
            // accepted.
            if (mGuidePointCnt <= 0) {
                mIsParsingError = true;
                return;
            }

            // 経路案内データ取得処理
            int nIndex = this.createGuideData(routeData, 22);

            // 経路線形データ取得処理
            nIndex = this.createShapeData(routeData, nIndex);
            // mOrbisShapeIndexs is read before duplicates are removed, so
            // removeDuplicatedShapePoint can shift it together with the shape list.
            nIndex = this.createOrbisData(routeData, nIndex);

            // Removal runs before integrateTunnel, so feature indexes are already shifted when
            // overlaps are compared.
            this.removeDuplicatedShapePoint();

            // The destination point from createGuideData has no coordinate of its own, so the next
            // line copies the last shape point's position to it.
            this.integrateTunnel();

            // 目的地ポイント座標をセット
            mGuidePointVector.lastElement().setPoint(mShapePointVector.lastElement().getPoint());

        } catch (Exception e) {
            // 例外発生
            mIsParsingError = true;
            // On failure, the linking and kisei steps below are skipped, which leaves the guide
            // and shape fields only partly filled.
            return;
        }

        // Runs outside the try, after duplicate removal, so shape indexes and distances refer to
        // the final shape list.
        this.matchGuidePointWithShapePoint();
        this.calcKiseiDistanceFromStartPoint_V2();
    }

    /**
     * 経路案内データを作成します。
     *
     * @param routeData [ byte[] ] - Byte Array
     * @param index [ int ] - Index
     *
     * @return [ int ]
     *
     * @throws Exception
     */
    protected int createGuideData(byte[] routeData, int index) throws Exception {

        // Each record is a two-byte length followed by that many Shift_JIS bytes, which are passed
        // with the record number to the GuidePoint constructor.
        mGuidePointVector = new Vector<GuidePoint>();

        for (int i = 0; i < mGuidePointCnt; i++) {
            int guideNameLen = HttpUtil.byteArrayToShort(routeData, index);
            index += 2;
            String guideName = new String(routeData, index, guideNameLen, "SJIS");
            index += guideNameLen;

            // A zero-length record still advances the offset but adds no point, so the vector can
            // hold fewer records than mGuidePointCnt and the stored numbers can skip values.
            if (guideNameLen > 0) {
                GuidePoint guidePoint = new GuidePoint(guideName, i);
                if (guidePoint.hasTunnelInfo()) mHasTunnelInfo = true;
                mGuidePointVector.add(guidePoint);
            }
        }

        // Appended after all records with number mGuidePointCnt, road type 8 and distance 0;
        // checkGuide compares neighbours against road type 8.
        GuidePoint guidePoint = new GuidePoint(mGuidePointCnt);
        guidePoint.setRoadType(8);
        guidePoint.setDistance(0);
        guidePoint.setDirection(mDestinationNameStr);
        guidePoint.setGuideName(mDestinationNameStr);
        guidePoint.setIsRightSoundPlay(true);
        guidePoint.setIsMainGuide(true);

        mGuidePointVector.add(guidePoint);


        // Traffic merging and guide checks both run with the destination point already last in the
        // vector.
        this.integrateGuideTraffic();
        // 案内ポイントのチェック
        checkGuide();

        // Offset just past the last guide record, where createShapeData begins.
        return index;

    }

    /**
     * 次案内までの距離に基づき渋滞を統合します。
     */
    private void integrateGuideTraffic() {
        // A point's last traffic entry is held when its getNextTraffic is above 0 and below
        // TRAFFIC_INTEGRATION_METER. The held entry then absorbs the first unannounced entry of
        // the nearest later point that has traffic info.
        int guideCount = mGuidePointVector.size();
        GuidePoint guidePoint = null;

        TrafficInfo trafficInfo = null;
        // 渋滞区間をセット（統合するまで保持）
        boolean hasTraffic = false;
        for (int index = 0; index < guideCount; index++) {

            guidePoint = mGuidePointVector.get(index);

            if(guidePoint.hasTrafficInfo()
                    && guidePoint.getTrafficVector().lastElement().getNextTraffic() < GuidePoint.TRAFFIC_INTEGRATION_METER
                    && guidePoint.getTrafficVector().lastElement().getNextTraffic() > 0
            ) {
                trafficInfo = guidePoint.getTrafficVector().lastElement();
                hasTraffic = true;
            }

            // 渋滞中
            if (hasTraffic) {
                // 渋滞区間から次案内ポイントまでの区間に渋滞があれば統合
                boolean endFlag = false;
                for (int j = index + 1; j < guideCount; j++) {
                    GuidePoint nextGuidePoint = mGuidePointVector.get(j);
                    // A later point whose first entry is already announced does not end the scan;
                    // the search moves on to the following point.
                    if (nextGuidePoint.hasTrafficInfo()) {
                        TrafficInfo nextTrafficInfo = nextGuidePoint.getTrafficVector().firstElement();
                        // 通知済みの渋滞は統合しない
                        if (!nextTrafficInfo.isAnnounced()) {
                            // The merged length spans both entries and the gap between them:
                            // length 500, gap 200 and next length 300 give 1000. The gap then
                            // becomes the absorbed entry's own next gap.
                            trafficInfo.setLength(trafficInfo.getLength() + trafficInfo.getNextTraffic() + nextTrafficInfo.getLength());
                            trafficInfo.setNextTraffic(nextTrafficInfo.getNextTraffic());
                            nextGuidePoint.getTrafficVector().remove(nextTrafficInfo);
                            if (nextGuidePoint.getTrafficVector().size() == 0) {
                                // A point left with no entries is flagged as having none, so later
                                // hasTrafficInfo checks skip it.
                                nextGuidePoint.setHasTrafficInfo(false);
                            }
                            endFlag = true;
                            break;
                        }
                    }
                }
                // 現渋滞区間から次案内ポイントまでの区間の照らし合わせ
                if (endFlag) {
                    // Stepping index back re-examines the same point, so a chain of close entries
                    // folds into one, one merge per pass. When nothing merges, hasTraffic stays
                    // true and the held entry is offered again from the next index.
                    hasTraffic = false;
                    index--;
                    continue;
                }
            }
        }
    }


    /**
     * 案内ポイントに対してIsMainGuide、案内方向のチェックを行う。
     */
    protected void checkGuide() {

        // Corrects road types from each point's neighbours, then assigns a guide type through
        // setGuideType. The first and last points lack a neighbour, so their road types are never
        // corrected.
        int guidePointCnt = mGuidePointVector.size();

        for (int i = 0; i < guidePointCnt; i++) {
            GuidePoint guidePoint = mGuidePointVector.get(i);

            GuidePoint prevGuidePoint = null;
            GuidePoint nextGuidePoint = null;

            // prev and next stay null at the two ends of the vector.
            if (i - 1 >= 0) {
                prevGuidePoint = mGuidePointVector.get(i - 1);
            }

            if (i + 1 < guidePointCnt) {
                nextGuidePoint = mGuidePointVector.get(i + 1);
            }

            if (guidePoint.getRoadType() == 0
                    && prevGuidePoint != null
                    && prevGuidePoint.getRoadType() == 1
                    && nextGuidePoint != null
                    && nextGuidePoint.getRoadType() == 1
            ) {
                // 高速の経由点を高速道路として処理
                guidePoint.setRoadType(1);
            }

            // 道路種別の補正
            if (guidePoint.getRoadType() == 0
                    && null != prevGuidePoint
                    && null != nextGuidePoint
            ) {

                if (prevGuidePoint.getRoadType() == 1
                        && nextGuidePoint.getRoadType() == 8) {

                    // A type-0 point between type 1 and a type-8 point becomes type 7 and a main
                    // guide. A type-0 point already raised to 1 by the rule above skips this whole
                    // block.
                    guidePoint.setRoadType(7);
                    guidePoint.setIsMainGuide(true);

                    // 料金所の直前がSAの場合、SAを案内点として処理
                    if (guidePoint.getGuideTypeNum() == GUIDE_TYPE_TG && mGuidePointVector.get(i - 1).getGuideTypeNum() == GUIDE_TYPE_SA) {
                        // When a tollgate follows an SA, the SA takes type 7 and main-guide
                        // status, and the tollgate becomes a type-8 point with guide type -1 that
                        // is not a main guide.
                        mGuidePointVector.get(i - 1).setRoadType(7);
                        mGuidePointVector.get(i - 1).setIsMainGuide(true);
                        guidePoint.setRoadType(8);
                        guidePoint.setGuideType(-1);
                        guidePoint.setIsMainGuide(false);
                        // Returning here ends the loop, so setGuideType is not run for this
                        // tollgate or any point after it.
                        return;
                    }

                } else {
                    // Any other type-0 point that has both neighbours becomes type 2 and a main
                    // guide.
                    guidePoint.setRoadType(2);
                    guidePoint.setIsMainGuide(true);
                }
            }

            // Called after the point's road type is final, since the highway branch depends on it.
            setGuideType(guidePoint);
        }
    }

    /**
     * Tollgate checks come first, so a GUIDE_TYPE_TG point takes code 10 on any road type. Other
     * points split on road type 1 or 7 versus everything else.
     */
    private void setGuideType(GuidePoint guidePoint){

        // ETCレーンがある料金所の場合は料金所案内
        if(guidePoint.getGuideTypeNum() == GUIDE_TYPE_TG && guidePoint.getEtcLaneCnt() > 0){
            guidePoint.setGuideType(10);
            if (guidePoint.getGuideName() == null || guidePoint.getGuideName().trim().length() == 0) {
                // 料金所案内に名前がない場合は「料金所」を表示する。
                guidePoint.setGuideName(mEtcNameStr);
            }
            // Only a tollgate with a non-blank ETC image name becomes a main guide; otherwise its
            // flag is left as it was.
            if(guidePoint.getEtcImgName() != null && guidePoint.getEtcImgName().trim().length() > 0){
                guidePoint.setIsMainGuide(true);
            }
        }
        // ETCレーンがない料金所
        else if(guidePoint.getGuideTypeNum() == GUIDE_TYPE_TG){
            // A tollgate without lanes also takes 10, but its main-guide flag is unchanged.
            guidePoint.setGuideType(10);
        }
        // 高速案内のセット
        else if(guidePoint.getRoadType() == 1 || guidePoint.getRoadType() == 7){
            // 高速案内点がSA
            if(guidePoint.getGuideTypeNum() == GUIDE_TYPE_SA){
                // SA and PA points return before the image check, so their main-guide flag is not
                // touched here.
                guidePoint.setGuideType(20);
                return;
            }

            // 高速案内点がPA
            if(guidePoint.getGuideTypeNum() == GUIDE_TYPE_PA){
                guidePoint.setGuideType(21);
                return;
            }

            // 高速道路の連結/合流/分岐画像が存在する場合
            boolean isExistHighwayImg = false;
            // A highway image makes the point a main guide unless it is GUIDE_TYPE_IC, whose flag
            // is left as is.
            if(guidePoint.getHighwayImg() != null && guidePoint.getHighwayImg().trim().length() > 0){
                if (guidePoint.getGuideTypeNum() != GUIDE_TYPE_IC) {
                    guidePoint.setIsMainGuide(true);
                }
                isExistHighwayImg = true;
            }

            // 案内点がICまたはJCTまたはIC/JCTまたは高速道路の連結/合流/分岐画像が存在する場合
            if(guidePoint.getGuideTypeNum() == GUIDE_TYPE_IC || guidePoint.getGuideTypeNum() == GUIDE_TYPE_JCT || guidePoint.getGuideTypeNum() == GUIDE_TYPE_ICJCT || isExistHighwayImg){
                // 案内点がICの場合
                if(guidePoint.getGuideTypeNum() == GUIDE_TYPE_IC){
                    guidePoint.setGuideType(31);
                }else{
                    // 案内名が"IC"付きの場合
                    if(guidePoint.getGuideName().endsWith("IC")){
                        // A non-IC point in this group takes 31 when its name ends with "IC" and
                        // 30 otherwise.
                        guidePoint.setGuideType(31);
                    }else{
                        guidePoint.setGuideType(30);
                    }
                }
                return;
            }

            // 合流地点の場合
            if(guidePoint.getGuideTypeNum() == GUIDE_TYPE_JOIN_POINT){
                // Code 5 exempts the join point from the main-guide rule below.
                guidePoint.setGuideType(5);
            }

            // 直進以外の高速案内点は案内中
            if(guidePoint.isDirectionStraight() == false){
                if(guidePoint.getGuideType() != 5){
                    // Non-straight highway points become main guides only when their guide type
                    // number is 26 or more; lower numbers keep their flag.
                    if(guidePoint.getGuideTypeNum() >= 26){
                        guidePoint.setIsMainGuide(true);
                    }
                }
            }
        }
        // 一般道案内のセット
        else {
            // On other roads, railroad crossings take code 6, and any non-straight point becomes a
            // main guide, crossings included.
            if ( guidePoint.getGuideTypeNum() == RouteData.GUIDE_TYPE_RAILROAD_CROSSING ) {
                guidePoint.setGuideType(6);
            }

            // 直進以外の案内点は案内中
            if (!guidePoint.isDirectionStraight()) {
                guidePoint.setIsMainGuide(true);
            }

        }
    }

    /**
     * 経路線形データを作成します。
     *
     * @param routeData [ byte[] ] - Byte Array
     * @param index [ int ] - Index
     *
     * @return [ int ]
     *
     * @throws Exception
     */
    protected int createShapeData(byte[] routeData, int index) throws Exception {

        // 使用しないデータをスキップ
        index += 4 +
                     4 +
                     4 +
                     4 +
                     4 +
                     4 +
                     4 +
                     2;

        // 経路線形データポイントリスト
        int shapePointCnt = HttpUtil.byteArrayToShortBack(routeData, index);
        // The 30 bytes skipped above (seven 4-byte fields and one 2-byte field) come before this
        // count, and the two bytes just read are the count itself.
        index += 2;
        // A count above 32767 arrives negative and is masked back into 0..65535, so -1 becomes
        // 65535.
        if (shapePointCnt < 0) {
            shapePointCnt &= 0xffff;
        }
        // Each point takes eight bytes: four for longitude, then four for latitude.
        mShapePointVector = new Vector<ShapePoint>();

        for (int i = 0; i < shapePointCnt; i++) {
            ShapePoint shapePoint = new ShapePoint();
            int dd, mm1, mm2, ss;
            double lngDegree;
            int dd2, mm3, mm4, ss2;
            double latDegree;

            // 表示用経度
            dd = routeData[index++] & 0x7f;
            // The first byte of each coordinate is masked with 0x7f, dropping its top bit; the
            // other three bytes are read unsigned with 0xff.
            mm1 = routeData[index++] & 0xff;
            mm2 = routeData[index++] & 0xff;
            ss = routeData[index++] & 0xff;

            // The four bytes go to MapUtil.getDoubleDMStoDegree in the reverse of their read
            // order.
            lngDegree = MapUtil.getDoubleDMStoDegree(ss, mm2, mm1, dd);

            // 表示用緯度
            dd2 = routeData[index++] & 0x7f;
            mm3 = routeData[index++] & 0xff;
            mm4 = routeData[index++] & 0xff;
            ss2 = routeData[index++] & 0xff;

            latDegree = MapUtil.getDoubleDMStoDegree(ss2, mm4, mm3, dd2);

            // LatLng takes latitude first, the opposite of the byte order.
            shapePoint.setPoint(new LatLng(latDegree, lngDegree));
            mShapePointVector.add(shapePoint);
        }


        // Offset after the last point, where createOrbisData reads.
        return index;

    }

    /**
     * Reads a two-byte count, then one 12-byte record per entry whose last four bytes are a shape
     * index, so a count of 2 consumes 2 + 24 bytes. A count of zero or less reads nothing more and
     * leaves mOrbisShapeIndexs unassigned.
     */
    private int createOrbisData(byte[] routeData, int index) throws Exception {

        short shapeIndexCount = HttpUtil.byteArrayToShort(routeData, index);
        index += 2;
        if (shapeIndexCount > 0) {
            mOrbisShapeIndexs = new int[shapeIndexCount];
            for (int j = 0; j < shapeIndexCount; j++) {
                index += 4; // not used
                index += 4; // not used
                mOrbisShapeIndexs[j] = HttpUtil.byteArrayToInt(routeData, index);
                index += 4;
            }
        }

        return index;

    }

    /**
     * To associate the guide point index val of each shape point,
     * Set the shape index val, Distance to next shape.
     */
    protected void matchGuidePointWithShapePoint() {

        // The first pass finds each guide point's shape index by exact coordinate match and
        // measures the metres between consecutive guide points. The second pass walks every shape
        // point to attach its guide index, distance to the next guide, highway flag and traffic
        // level.
        int shapePointCnt = mShapePointVector.size();
        int guidePointCnt = mGuidePointVector.size();
        GuidePoint guidePoint = mGuidePointVector.firstElement();
        int guidePointIndex = 0;
        double totalDistanceKm = 0.0;

        // Shape Point Index in route shape data
        int shapePointIndex = 0;
        // Stops one short of the end because each step also measures the segment to the following
        // point. Matching is strictly in order, so a guide point that never matches blocks every
        // later match.
        for (shapePointIndex = 0; shapePointIndex < shapePointCnt - 1; shapePointIndex++) {
            ShapePoint shapePoint = mShapePointVector.get(shapePointIndex);
            // Reset the traffic penalty level of each point
            shapePoint.setTrafficLevel(0);

            if (guidePoint.getPoint() != null && guidePoint.getPoint().equals(shapePoint.getPoint())) {

                guidePoint.setShapeIndex(shapePointIndex);

                if (guidePointIndex > 0) {
                    // With 100 m segments and guide points at shapes 0 and 3, reaching shape 3
                    // stores 300 on guide 0 and restarts the sum.
                    mGuidePointVector.get(guidePointIndex - 1).setShapeDistance((float)(totalDistanceKm * 1000));
                    totalDistanceKm = 0.0;
                }

                if (++guidePointIndex < guidePointCnt) {
                    guidePoint = mGuidePointVector.get(guidePointIndex);
                }
            }

            ShapePoint nextShapePoint = mShapePointVector.get(shapePointIndex + 1);
            double distanceKm = MapUtil.getDistanceFromLatLngInKm(shapePoint.getPoint(), nextShapePoint.getPoint());
            shapePoint.setDistanceToNextShape((float)(distanceKm * 1000));
            totalDistanceKm += distanceKm;
        }

        // The last guide index's shape distance
        mGuidePointVector.get(guidePointIndex - 1).setShapeDistance((float)(totalDistanceKm * 1000));

        // The last guide index's shape index
        mGuidePointVector.lastElement().setShapeIndex(shapePointCnt - 1);

        // Current guide point and next guide point
        GuidePoint currGuidePoint = mGuidePointVector.firstElement();
        // The loop above never compares the last shape point, which is why the destination was
        // given the final shape index directly. guidePointIndex is at least 1 there only when the
        // first guide point matched.
        GuidePoint nextGuidePoint = mGuidePointVector.get(1);
        GuidePoint trafficGuidePoint = null;

        // Logic: Traffic info stored within a guide point is cross from end of one guide point to the start of the next guide point,
        // so we need set the traffic info with the current guide's traffic info, and also set the traffic distance offset
        // base the lasted guide point which has traffic info

        float trafficDistanceAtStartPoint = 0;
        // Traffic tracking starts at the first point when that point carries traffic.
        if (currGuidePoint.hasTrafficInfo()) {
            trafficGuidePoint = mGuidePointVector.firstElement();
        }

        // Reset the index of current calculated guide point to 0
        float currShapeDistance = 0;
        float trafficDistanceAtNextPoint = 0;
        guidePointIndex = 0;
        for (int i = 0; i < shapePointCnt; i++) {
            ShapePoint shapePoint = mShapePointVector.get(i);

            // Find the guide which cover the current shape point, and update the guide index
            if (i >= nextGuidePoint.getShapeIndex() && guidePointIndex + 1 < guidePointCnt - 1) {

                // Advancing stops at the point before the destination, so shape points past the
                // last match stay with that point.
                currGuidePoint = mGuidePointVector.get(++guidePointIndex);
                nextGuidePoint = mGuidePointVector.get(guidePointIndex + 1);

                if (null != trafficGuidePoint) {
                    // While a traffic point is held, the finished segment's length is added to the
                    // base, so offsets keep counting from where tracking began; with none held,
                    // the base drops to 0.
                    trafficDistanceAtStartPoint += trafficDistanceAtNextPoint;
                } else {
                    trafficDistanceAtStartPoint = 0f;
                }
                trafficDistanceAtNextPoint = 0f;
                currShapeDistance = 0f;

                if (currGuidePoint.hasTrafficInfo()) {
                    trafficGuidePoint = mGuidePointVector.get(guidePointIndex);
                }
            }

            // Set the guide index of this shape point
            shapePoint.setIndexInGuide(guidePointIndex);

            // Set the distance to next guide for this shape point,
            // which is the distance from this shape point to the next affect guide point,
            // the valve is the subtraction of the shape distance of next guide minus shape distance from start guide
            shapePoint.setDistanceToNextGuide(currGuidePoint.getShapeDistance() - currShapeDistance);

            // Set isHighway to shape point by judging if its affect guide is highway
            shapePoint.setIsHighway(currGuidePoint.isHighway());

            // For the distance set above, a guide with shapeDistance 300 gives 300, 200 and 100 to
            // its shape points at 0, 100 and 200 m into its segment.
            if (trafficGuidePoint != null) {

                // Compare the traffic distance offset to generate the traffic restriction of this shape point
                int trafficCurrDistance = (int)(trafficDistanceAtNextPoint + trafficDistanceAtStartPoint);
                for (TrafficInfo trafficInfo : trafficGuidePoint.getTrafficVector()) {
                    // An entry covers offsets from startAt to startAt+length inclusive. With
                    // startAt 150, length 100 and offsets 0, 100, 200, 300, only the point at 200
                    // gets its level, and a later matching entry overrides an earlier one.
                    if (trafficCurrDistance >= trafficInfo.getStartAt() && trafficCurrDistance <= (trafficInfo.getStartAt() + trafficInfo.getLength())) {
                        shapePoint.setTrafficLevel(trafficInfo.getTrafficLevel());
                    }
                }

                if (trafficCurrDistance >= trafficGuidePoint.getTrafficVector().lastElement().getStartAt()
                        + trafficGuidePoint.getTrafficVector().lastElement().getLength()) {
                    // Tracking stops once the offset reaches the end of the last entry; in that
                    // example, offset 300 is at least 250.
                    trafficGuidePoint = null;
                }
            }

            // Both counters grow after use, so each shape point sees the distance up to itself,
            // not past it.
            trafficDistanceAtNextPoint += shapePoint.getDistanceToNextShape();
            currShapeDistance += shapePoint.getDistanceToNextShape();
        }
    }

    /**
     * ルート線形データにおいて、連続する座標点が同じ座標である場合、
     * 後方の座標点を削除します。
     *
     * @throws Exception
     */
    private void removeDuplicatedShapePoint() throws Exception {

        // Walks from the end toward index 1, so a removal never shifts an index still to be
        // visited, and a run of equal points collapses to its first. Equality is
        // ShapePoint.equals.
        int shapePointCnt = mShapePointVector.size();

        for (int i = shapePointCnt - 1; i >= 1; i--) {

            if (mShapePointVector.get(i).equals(mShapePointVector.get(i - 1))) {
                mShapePointVector.remove(i);
                // change orbis shape index
                if (mOrbisShapeIndexs != null && mOrbisShapeIndexs.length > 0) {
                    for (int j = 0; j < mOrbisShapeIndexs.length; j++) {
                        // Indexes at or after the removed position move back by one, so each keeps
                        // pointing at the same remaining point.
                        if (i <= mOrbisShapeIndexs[j]) {
                            -- mOrbisShapeIndexs[j];
                        }
                    }
                }
                // change tunnel info
				if (mHasTunnelInfo) {
					int guidePointCount = mGuidePointVector.size();
					for (int j = 0; j < guidePointCount; j++) {
						GuidePoint guidePoint = mGuidePointVector.get(j);
						if (guidePoint.hasTunnelInfo()) {
							int tunnelInfoCount = guidePoint.getTunnelInfoVector().size();
	                    	for (int k = 0; k < tunnelInfoCount; k++) {
	                    		TunnelInfo ti = guidePoint.getTunnelInfoVector().get(k);
	                    		// A tunnel starting at 5 with 4 features (5..8) shrinks to 3
	                    		// features ending at 7 when position 7 is removed.
	                    		if (ti.getStartFeatureIdx() < i
	                    				&& i <= ti.getStartFeatureIdx() + ti.getFeatureCount() - 1) {
                    				// 削除位置がトンネル内の場合、フィーチャー数を減少
                					ti.setFeatureCount(ti.getFeatureCount() - 1);
                					ti.setFinalFeatureIdx(ti.getStartFeatureIdx() + ti.getFeatureCount() - 1);
	                    		}
	                    		// Removing at or before the start, such as 3 or 5 for that tunnel,
	                    		// shifts it to 4..7. The two cases never both apply to one
	                    		// removal.
	                    		if (i <= ti.getStartFeatureIdx()) {
	                    			// 削除位置がトンネルのスタート位置より前、トンネル位置をシフトする（１つ前へ）
	                    			ti.setStartFeatureIdx(ti.getStartFeatureIdx() - 1);
	            					ti.setFinalFeatureIdx(ti.getStartFeatureIdx() + ti.getFeatureCount() - 1);
	                    		}
	                    	}
						}
					}
				}
            }
        }
    }

    /**
     * 重なり合うトンネル情報を統合します。
     */
    private void integrateTunnel() {
		// Visits tunnels in order by guide index i and entry firstTunnelId. Each one is compared
		// with the next tunnel, which is either the next entry on the same point or the first
		// entry of the nearest later point with tunnel info.
		int guideCount = mGuidePointVector.size();
		int i = 0;
		int firstTunnelId = 0;
		int nextTunnelId = 0;
		while (i < guideCount) {
			int firstTunnel = -1;
			if (mGuidePointVector.get(i).hasTunnelInfo()
					&& mGuidePointVector.get(i).getTunnelInfoVector().size() > firstTunnelId) {
				firstTunnel = i;
			}
			// 次のトンネルを検索
			int nextTunnel = -1;
			if (firstTunnel != -1) {
				if (mGuidePointVector.get(i).getTunnelInfoVector().size() > (firstTunnelId + 1)) {
					nextTunnel = i;
					nextTunnelId = firstTunnelId + 1;
				} else {
					for (int j = firstTunnel + 1; j < mGuidePointVector.size(); j++) {
						if (mGuidePointVector.get(j).hasTunnelInfo()) {
							nextTunnel = j;
							nextTunnelId = 0;
							break;
						}
					}
				}
			}
			boolean merged = false;
			if (firstTunnel != -1 && nextTunnel != -1) {
				TunnelInfo ti1 = mGuidePointVector.get(firstTunnel).getTunnelInfoVector().get(firstTunnelId);
				TunnelInfo ti2 = mGuidePointVector.get(nextTunnel).getTunnelInfoVector().get(nextTunnelId);
				// They overlap when the first ends at or after the second starts: 10..20 and
				// 18..30 become 10..30 with 21 features, and the second entry is removed.
				if (ti1.getFinalFeatureIdx() >= ti2.getStartFeatureIdx()) {
					ti1.setFeatureCount(ti2.getFinalFeatureIdx() - ti1.getStartFeatureIdx() + 1);
					ti1.setFinalFeatureIdx(ti2.getFinalFeatureIdx());
					mGuidePointVector.get(nextTunnel).getTunnelInfoVector().remove(ti2);
					if (mGuidePointVector.get(nextTunnel).getTunnelInfoVector().size() == 0) {
						mGuidePointVector.get(nextTunnel).setHasTunnelInfo(false);
					}
					merged = true;
				}
			}
			// 統合した場合は同じトンネルを再確認、それ以外は同じ案内点の次のトンネルへ
			if (merged || (mGuidePointVector.get(i).hasTunnelInfo()
					&& mGuidePointVector.get(i).getTunnelInfoVector().size() > ++firstTunnelId)) {
				// After a merge, the same tunnel is compared again with its new neighbour;
				// otherwise firstTunnelId moves on, and i advances only when the point has no more
				// entries.
				continue;
			}
			i++;
			firstTunnelId = 0;
		}
    }

    /* (非 Javadoc)
     * HighwayListViewItemの生成
     *
     * Method of generating HighwayListViewItem
     */
    public void makeHighwayViewArrayList(
        RouteData rd,
        ArrayList<HighwayViewItem> list) {

        // "HH" is the 24-hour clock, so 13:05 is shown as 13:05.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.JAPAN);

        // Guide points come from the given rd, not from this object, and items are appended to the
        // caller's list.
        Vector<GuidePoint> vector = rd.getGuidePointVector();
        int guideSize = vector.size();

        // Running totals cover all points, including those that produce no item.
        int traffic = 0;    // 交通情報
        int distance = 0;   // 距離
        int time = 0;       // 所要時間

        // Read once, so every arrival time is based on the same moment.
        Calendar ca = Calendar.getInstance();

        // 交通状態を取得するために、通常の経路同じくループする
        for(int i = 0; i < guideSize; i++){

            GuidePoint gp = vector.get(i);

            int roadtype = gp.getRoadType();
            int guidetype = gp.getGuideType();

            if(roadtype == 7 ||
                    guidetype == 10 ||
                    guidetype == 20 ||
                    guidetype == 21 ||
                    guidetype == 30 ||
                    guidetype == 31) {

                // 距離
                int tmpDistance = Math.round(distance + gp.getShapeDistance());

                // 所要時間
                int tmpTime = time + gp.getElapsedTime();

                // 到着時間 現在時刻 + 所要時間
                Calendar arrival = (Calendar) ca.clone();
                // Each item runs to the end of its own segment: the totals before it plus its own
                // shapeDistance and elapsed time. 1000 m and 60 s before plus 500 m and 30 s give
                // 1500 and 90, shown as now + 90 s.
                arrival.add(Calendar.SECOND, tmpTime);
                String liText = dateFormat.format(arrival.getTime());

                HighwayViewItem li = new HighwayViewItem(gp, tmpDistance, tmpTime, 0, liText);
                // The level is the highest among this point and every point since the previous
                // item; the reset makes the next item start fresh.
                li.setTrafficLevel(Math.max(gp.getTrafficLevel(), traffic));
                list.add(li);
                traffic = 0;
            }

            // distance is an int, so this compound assignment truncates the sum after each
            // addition: 0 plus 1000.7 stores 1000.
            distance += gp.getShapeDistance();
            time += gp.getElapsedTime();
            traffic = Math.max(traffic, gp.getTrafficLevel());

        }
        // Reversal puts items in the opposite order to the route and also reverses anything
        // already in the list.
        Collections.reverse(list);
    }



    /**
     * 入力データがパースエラーかいなかを判断します。
     *
     * @return 入力データのパースに失敗した場合 true を返します。
     */
    public boolean isParsingError() {
        // True after a rejected status, a non-positive guide count or any exception during
        // parsing.
        return mIsParsingError;
    }

    /**
     * 所要時間（秒）を返します。
     *
     * @return 所要時間（秒）
     */
    public int getLeadTime() {
        return mLeadTime;
    }

    /**
     * 推奨経路距離（メートル）を返します。
     *
     * @return 推奨経路距離（メートル）
     */
    public int getRouteDistance() {
        return mRouteDistance;
    }

    /**
     * 推奨経路料金（円）を返します。
     *
     * @return 推奨経路料金（円）
     */
    public int getFee() {
        return mFee;
    }

    /**
     * 誘導ポイント情報のベクターを返します。
     *
     * @return 誘導ポイント情報のベクター
     */
    public Vector<GuidePoint> getGuidePointVector() {
        // Returns the live vector, so changes made by callers affect this route.
        return mGuidePointVector;
    }

    /**
     * 経路線形ポイント情報のベクターを返します。
     *
     * @return 経路線形ポイント情報のベクター
     */
    public Vector<ShapePoint> getShapePointVector() {
        return mShapePointVector;
    }

    /**
     * orbis shape index vector
     *
     * @return orbis shape indexes
     */
    public int[] getOrbisShapeIndexs() {
        // Null when no entries were read; the values are shape indexes after duplicate removal.
        return mOrbisShapeIndexs;
    }

    /**
     *  Get parsing error code
     *
     *  @return [ int ] Error Code
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    public int getKiseiCode () {
        // Holds the first status byte when it was positive, otherwise 0 on a fresh instance.
        return mKiseiCode;
    }

    public ArrayList<HighwayViewItem> getHighwayLists() {
        return highwayLists;
    }

    /**
     * route guide path - positions to render polyline on map
     *
     * @return positions of ShapePoint
     */
    public List<Point> getPositions() {
        // mShapePointVector is assigned only once parsing reaches createShapeData.
        // Point.fromLngLat takes longitude first, the reverse of LatLng.
        List<ShapePoint> shapePoints = mShapePointVector;
        List<Point> points = new ArrayList<>(shapePoints.size());
        for (ShapePoint sp : shapePoints) {
            points.add(Point.fromLngLat(sp.getPoint().longitude, sp.getPoint().latitude));
        }
        return points;
    }

    public void calcKiseiDistanceFromStartPoint() {

        if (mGuidePointVector == null || mGuidePointVector.isEmpty()) {
            return;
        }
        // Each entry's distance is the sum of distanceToNextShape over the shape points before
        // getmKiseiinfoIndex: index 3 with segments 100, 120 and 80 gives 300. Those distances
        // exist only after matchGuidePointWithShapePoint.
        float kiseiDistance = 0;
        float distance = 0;
        Vector<ShapePoint> shapePointVector = mShapePointVector;

        for (GuidePoint guidePoint : mGuidePointVector) {
            ArrayList<KiseiInfo> arrayListKiseiInfo = guidePoint.getArrayListKiseiInfo();
            if (arrayListKiseiInfo == null || arrayListKiseiInfo.isEmpty()) {
                continue;
            }
            for (KiseiInfo kiseiInfo : arrayListKiseiInfo) {
                kiseiDistance = 0;
                for(int i = 0;i < kiseiInfo.getmKiseiinfoIndex(); i ++)
                {
                    distance = shapePointVector.get(i).getDistanceToNextShape();
                    kiseiDistance += distance;
                }
                kiseiInfo.setDistanceFromStart(kiseiDistance);
                DLog.d(LOG_TAG, "[ kiseiInfo ] " + kiseiInfo.toString());
            }
        }

    }

    public void calcKiseiDistanceFromStartPoint_V2() {

        if (mGuidePointVector == null || mGuidePointVector.isEmpty()) {
            return;
        }

        // This first loop only logs each point and its entries.
        for (GuidePoint guidePoint : mGuidePointVector) {
            ArrayList<KiseiInfo> arrayListKiseiInfo = guidePoint.getArrayListKiseiInfo();
            DLog.d(LOG_TAG, "[ guideData ] " + guidePoint.toString());
            if (arrayListKiseiInfo == null || arrayListKiseiInfo.isEmpty()) {
                continue;
            }
            for (KiseiInfo kiseiInfo : arrayListKiseiInfo) {
                DLog.d(LOG_TAG, "[ kiseiInfo ] " + kiseiInfo.toString());
            }
        }

        float kiseiDistance = 0;
        float distance = 0;

        // distance holds the sum of getDistance over earlier points, so an entry gets that sum
        // plus its getmStartAt; earlier points of 400 and 600 and a startAt of 50 give 1050.
        for (GuidePoint guidePoint : mGuidePointVector) {
            ArrayList<KiseiInfo> arrayListKiseiInfo = guidePoint.getArrayListKiseiInfo();
            if (arrayListKiseiInfo != null && !arrayListKiseiInfo.isEmpty()) {
                for (KiseiInfo kiseiInfo : arrayListKiseiInfo) {
                    kiseiDistance = distance + kiseiInfo.getmStartAt();
                    kiseiInfo.setDistanceFromStart(kiseiDistance);
                    DLog.d(LOG_TAG, "[ kiseiInfo ] " + kiseiInfo.getmStartAt());
                    DLog.d(LOG_TAG, "[ kiseiDistance ]" + kiseiDistance);
                }
            }
            DLog.d(LOG_TAG, "[ guidePoint ] " + guidePoint.getDistance());
            // Added after this point's own entries, so those entries are measured from this
            // point's start.
            distance += guidePoint.getDistance();
            DLog.d(LOG_TAG, "[ totalDistance ] " + distance);
        }

    }
}
