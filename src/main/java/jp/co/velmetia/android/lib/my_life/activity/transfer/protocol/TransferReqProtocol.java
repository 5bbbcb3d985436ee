/*
 * Serializes a transfer route search request into a big-endian binary message in one of two
 * layouts, chosen when the object is constructed. The constructor maps the message type to
 * mProtocol. The setters store the request data, the timetable flag and the Context. getSendData
 * then dispatches to getSendDataTotal_v2 or getSendDataTotal_v3. Each builder first sums the byte
 * size of the fields, allocates a ByteBuffer of that capacity, and writes coordinates, date and
 * time, option shorts, station codes, length-prefixed names and re-search data in a fixed order.
 * setTransferReqData and setContext must both be called before getSendData, because each builder
 * reads the request data and builds a GlobalValue from the Context.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.protocol;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.RouteRequestProtocol;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferOption;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

import kr.co.velvenix.ekispert.api.data.Route;

/**
 * Extends RouteRequestProtocol and reads the inherited mProtocol and mLifeRangerId fields, neither
 * of which is declared here.
 */
public class TransferReqProtocol extends RouteRequestProtocol {

    /**
     * Tag shared by every DLog call in this class, formatted once into "[
     * Debug_TransferReqProtocol ]".
     */
    static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "TransferReqProtocol");

    /**
     * When true, getSendDataTotal_v2 sends every transport flag as 1 whatever TransferOption says;
     * getSendDataTotal_v3 never reads this field.
     */
    boolean isTimeTable = false;
    /**
     * Source of nearly every value written; both builders dereference it, its start and goal
     * points and their stations with no null check.
     */
    TransferReqData transferReqData;
    /**
     * Handed to a new GlobalValue on each build so the stored extra-cost serialized data can be
     * read.
     */
    Context context;
    /**
     * Replaced with a fresh GlobalValue at the start of each builder call.
     */
    GlobalValue globalValue;

    /**
     * Compares the message type with MsgWhat ordinals; for any other type mProtocol is left as the
     * superclass constructor set it, and getSendData returns null unless that value happens to
     * equal one of the two constants.
     */
    public TransferReqProtocol(int messageType) {
        super(messageType);

        if (messageType == MsgWhat.MULTI_TOTAL_ROUTE_REQUEST_EKISPERT.ordinal()) {
            mProtocol = PROTOCOL_TOTAL_REQUEST_MULTI_ROUTE_EKISPERT;
        } else if (messageType == MsgWhat.MULTI_TOTAL_ROUTE_REQUEST_EKISPERT_V2.ordinal()) {
            mProtocol = PROTOCOL_TOTAL_REQUEST_MULTI_ROUTE_EKISPERT_V2;
        }
    }

    /**
     * Only the v2 builder reads this flag, so it has no effect on the _V2 message type.
     */
    public void setTimeTable( boolean isTimeTable ) {
        this.isTimeTable = isTimeTable;
    }

    /**
     * The reference is stored, not copied, so changes made to the object after this call still
     * show up in the next getSendData call.
     */
    public void setTransferReqData( TransferReqData transferReqData ) {
        this.transferReqData = transferReqData;
    }

    /**
     * The first multi-route message type builds the v2 layout and the _V2 type builds the v3
     * layout; any other mProtocol value returns null.
     */
    @Override
    public byte[] getSendData() throws Exception {
        byte[] result = null;

        if (mProtocol == PROTOCOL_TOTAL_REQUEST_MULTI_ROUTE_EKISPERT) {
            result = getSendDataTotal_v2();
        } else if (mProtocol == PROTOCOL_TOTAL_REQUEST_MULTI_ROUTE_EKISPERT_V2) {
            result = getSendDataTotal_v3();
        }

        return result;
    }

    /**
     * Must be set before getSendData, since each builder passes it to the GlobalValue constructor.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Works in two passes over the same data: first it adds up the size of every fixed and
     * variable field, then it writes the fields in the same order into a buffer of that size. The
     * passes must stay in step, because a written field with no size term throws
     * BufferOverflowException. Names and the ID use SJIS bytes; detour, serialized and extra-cost
     * data use the platform default charset.
     */
    private byte[] getSendDataTotal_v2( ) throws UnsupportedEncodingException {
        DLog.d( LOG_TAG, "[ getSendDataTotal_v2 ] start");
        globalValue = new GlobalValue(context);
        // The fixed part totals 72 bytes: four coordinate ints plus date and time ints (24),
        // sixteen shorts (32), three station-code ints (12) and the re-search data length (4).
        int reqSize 	= 4 // 出発点
                + 4
                + 4	// 到着点
                + 4
                + 4 // 日付
                + 4 // 時間
                + 2 // 時間タイプ
                + 2 // 新幹線
                + 2 // 特急
                + 2 // 飛行機
                + 2 // 急行
                + 2 // 普通
                + 2 // 船
                + 2 // 経路探索対象
                + 2 // 徒歩
                + 2 // 追加料金データの有無
                + 2 // 0固定
                + 2 // 0固定
                + 2 // 0固定
                + 2	// 特急料金区分
                + 2		// 運賃種別
                + 2		// 0固定

                + 4     // 始点の駅コード
                + 4     // 終点の駅コード
                + 4     // 経由点の駅コード

                + 4    // 再検索データのサイズ
        ;

        // 始点
        String locationName = transferReqData.getStartPoint().station.name;
        // Sizes count SJIS bytes, not characters, so a three-kanji name adds 6 bytes because SJIS
        // encodes each kanji in two bytes; a null or empty name adds only its 4-byte length
        // prefix.
        if ( locationName != null && !locationName.isEmpty() ) {
            reqSize += locationName.getBytes( "SJIS" ).length;
        }
        reqSize += 4;

        // 到着点
        String goalName = transferReqData.getGoalPoint().station.name;
        if ( goalName != null && !goalName.isEmpty() ) {
            reqSize += goalName.getBytes( "SJIS" ).length;
        }
        reqSize += 4;

        // 経由点
        if ( transferReqData.getViaPoint() == null ) {
            // A missing via point is treated as an empty name, so only its length prefix is
            // reserved.
            locationName = "";
        } else {
            locationName = transferReqData.getViaPoint().station.name;
        }
        if ( locationName != null && !locationName.isEmpty() ) {
            reqSize += locationName.getBytes( "SJIS" ).length;
        }
        reqSize += 4;

        // 周辺検索
        reqSize += 4;

        // ライフレンジャー用 ID
        if ( mLifeRangerId != null && !mLifeRangerId.isEmpty() ) {
            // mLifeRangerId may be null or empty, and in that case it adds only its length prefix.
            reqSize += mLifeRangerId.getBytes( "SJIS" ).length;
        }
        reqSize += 4;

        // 到着点（2回目）
        if ( goalName != null && !goalName.isEmpty() ) {
            // The goal name is counted a second time because the write pass sends it twice, once
            // after the via name and again after the ID.
            reqSize += goalName.getBytes( "SJIS" ).length;
        }
        reqSize += 4;

        // 再検索タイプ
        reqSize += 4;

        // 再検索データ
        if ( transferReqData.getRedemandType() == 3 ) {
            // Redemand type 3 sizes the detour data and every other type sizes the serialized
            // data, both measured with getBytes() in the default charset.
            locationName =  transferReqData.getDetourData();

            if ( locationName != null && !locationName.isEmpty() ) {
                reqSize += locationName.getBytes().length;
            }
        } else {
            locationName =  transferReqData.getSerializeData();

            if ( locationName != null && !locationName.isEmpty() ) {
                reqSize += locationName.getBytes().length;
            }
        }

        // Reads EXTRA_COST_SERIALIZEDATA with an empty default; a non-empty value reserves a
        // 4-byte length plus its bytes and later sets the extra-cost flag short to 1.
        String serializeDataForRe = globalValue.getValue("EXTRA_COST_SERIALIZEDATA", "");
        if ( !serializeDataForRe.equals("")) {
            reqSize += 4; // サイズ
            reqSize += serializeDataForRe.getBytes().length;
        }

        // With all names empty, no ID, no extra-cost data and redemand type 0, reqSize is 72 + 7 ×
        // 4 = 100 bytes; allocate zero-fills, so any reserved byte that is never written is sent
        // as 0.
        ByteBuffer data = ByteBuffer.allocate( reqSize );

        // 出発点
        Route.Point start = transferReqData.getStartPoint();
        // A missing geoPoint is sent as 0 and 0; otherwise longitude goes before latitude, taken
        // from getLongInt and getLatInt.
        if ( start.geoPoint == null ) {
            data.putInt( 0 );
            data.putInt( 0 );
        } else {
            data.putInt( start.geoPoint.getLongInt() );
            data.putInt( start.geoPoint.getLatInt() );
        }

        // 到着点
        Route.Point goal = transferReqData.getGoalPoint();
        // The goal point follows the same rule as the start point.
        if ( goal.geoPoint == null ) {
            data.putInt( 0 );
            data.putInt( 0 );
        } else {
            data.putInt( goal.geoPoint.getLongInt() );
            data.putInt( goal.geoPoint.getLatInt() );
        }

        // 年月日
        long timeMiliis = transferReqData.getTimeMiliis();
        // SimpleDateFormat uses the device's default time zone, so the date and time sent are
        // local to the device.
        Date date = new Date();
        date.setTime(timeMiliis);

        SimpleDateFormat formatYMD = new SimpleDateFormat( "yyyyMMdd", Locale.JAPAN );
        // The yyyyMMdd text is parsed into a single int, so the date travels as an eight-digit
        // decimal number, well within int range.
        data.putInt( Integer.parseInt( formatYMD.format( date ) ) );

        // 時間
        SimpleDateFormat formatHM = new SimpleDateFormat( "HHmm", Locale.JAPAN );
        // Parsing drops any leading zero: 09:05 formats as "0905" and is sent as the int 905.
        data.putInt( Integer.parseInt( formatHM.format( date ) ) );

        // 時間タイプ
        data.putShort( (short) transferReqData.getTransferTimeType().getReqType() );

        // TransferOption must be non-null; each transport flag below is sent as a short 1 or 0.
        TransferOption transferOption = transferReqData.getTransferOption();

        // 新幹線
        data.putShort( (short) ( ( isTimeTable || transferOption.optShinkansen ) ? 1 : 0 ) );
        // 特急
        data.putShort( (short) ( ( isTimeTable || transferOption.optLimitedExpress ) ? 1 : 0 ) );
        // 飛行機
        data.putShort( (short) ( ( isTimeTable || transferOption.optPlane ) ? 1 : 0 ) );
        // 急行
        data.putShort( (short) ( ( isTimeTable || transferOption.optLimitedExpress ) ? 1 : 0 ) );
        // 普通
        data.putShort( (short) ( ( isTimeTable || transferOption.optLocalBus ) ? 1 : 0 ) );
        // 船
        data.putShort( (short) ( ( isTimeTable || transferOption.optShip ) ? 1 : 0 ) );

        // 経路探索対象
        data.putShort( (short) transferReqData.getCostType() );

        //
        // 歩くパターン（未選択時は普通）
        //
        if ( transferOption.walkFast == true ) {
            // The first true walk flag, checked in the order fast, normal, slow, very slow, picks
            // code 0 to 3; if no flag is set the code is 1, the same as normal.
            data.putShort( (short) 0 );

        } else if ( transferOption.walkNormal == true ) {
            data.putShort( (short) 1 );

        } else if ( transferOption.walkSlow == true ) {
            data.putShort( (short) 2 );

        } else if ( transferOption.walkVerySlow == true ) {
            data.putShort( (short) 3 );

        } else {
            data.putShort( (short) 1 );
        }

        // 追加料金データの有無
        if ( serializeDataForRe.equals("")) {
            // This short is 1 exactly when the extra-cost length and bytes are appended at the end
            // of the message.
            data.putShort( (short) 0 );

        } else {
            data.putShort( (short) 1);
        }

        // 0固定
        data.putShort( (short) 0 );
        data.putShort( (short) 0 );
        data.putShort( (short) 0 );

        // 特急料金区分
        data.putShort( (short) transferOption.optSurchargeKind );

        // 運賃種別
        data.putShort( (short) transferOption.optTicketSystemType );

        // 0固定
        data.putShort( (short) 0 );

        // 始点の駅コード（周辺点があればそちらを優先）
        if ( transferReqData.getStartAroundPoint() == null ) {
            // A start around point, when present, replaces the start station code; the start
            // coordinates written earlier still come from getStartPoint.
            data.putInt(start.station.code);
        } else {
            data.putInt(transferReqData.getStartAroundPoint().station.code);
        }

        // 終点の駅コード（周辺点があればそちらを優先）
        if ( transferReqData.getGoalAroundPoint() == null ) {
            // The goal around point takes priority in the same way.
            data.putInt(goal.station.code);
        } else {
            data.putInt(transferReqData.getGoalAroundPoint().station.code);
        }

        // 経由点の駅コードを追加
        Route.Point viaPoint = transferReqData.getViaPoint();
        // A missing via point, or a via point with no station, sends code 0.
        data.putInt((viaPoint != null) && (viaPoint.station != null) ? viaPoint.station.code : 0);

        // 始点
        locationName = transferReqData.getStartPoint().station.name;
        // Each name is written as an int byte count followed by its SJIS bytes; a null or empty
        // name writes only the count 0, matching the size pass.
        if ( locationName != null && !locationName.isEmpty() ) {
            // 文字列の長さを送る
            data.putInt( locationName.getBytes( "SJIS" ).length );

        } else {
            data.putInt( 0 );
        }

        if ( locationName != null && !locationName.isEmpty() ) {
            data.put( locationName.getBytes( "SJIS" ) );
        }

        // 到着点
        if ( goalName != null && !goalName.isEmpty() ) {
            // 文字列の長さを送る
            data.putInt( goalName.getBytes( "SJIS" ).length );

        } else {
            data.putInt( 0 );
        }
        if ( goalName != null && !goalName.isEmpty() ) {
            data.put( goalName.getBytes( "SJIS" ) );
        }

        // 経由点
        if ( transferReqData.getViaPoint() == null ) {
            // The via name is worked out again exactly as in the size pass so the two stay equal.
            locationName = "";
        } else {
            locationName = transferReqData.getViaPoint().station.name;
        }
        if ( locationName != null && !locationName.isEmpty() ) {
            // 文字列の長さを送る
            data.putInt( locationName.getBytes( "SJIS" ).length );

        } else {
            data.putInt( 0 );
        }
        if ( locationName != null && !locationName.isEmpty() ) {
            data.put( locationName.getBytes( "SJIS" ) );
        }


        // 周辺検索
        data.putInt( transferReqData.getAroundSearch() );

        // ライフレンジャー用 ID
        if ( mLifeRangerId != null && !mLifeRangerId.isEmpty() ) {
            // 文字列の長さを送る
            data.putInt( mLifeRangerId.getBytes( "SJIS" ).length );

        } else {
            data.putInt( 0 );
        }
        if ( mLifeRangerId != null && !mLifeRangerId.isEmpty() ) {
            data.put( mLifeRangerId.getBytes( "SJIS" ) );
        }

        // 到着点（2回目）
        if ( goalName != null && !goalName.isEmpty() ) {
            // 文字列の長さを送る
            data.putInt( goalName.getBytes( "SJIS" ).length );

        } else {
            data.putInt( 0 );
        }
        // Second copy of the goal name, matching the second size term.
        if ( goalName != null && !goalName.isEmpty() ) {
            data.put( goalName.getBytes( "SJIS" ) );
        }

        // 再検索タイプ
        data.putInt( transferReqData.getRedemandType() );
        // After the type int, type 3 always writes a length, which is 0 when the detour data is
        // empty, followed by its bytes. Types 1 and 2 write a length and bytes only when the
        // serialized data is non-empty, and any other type writes nothing more.
        if ( transferReqData.getRedemandType() == 3 ) {
            // 再検索時のデータは文字列で来る
            locationName =  transferReqData.getDetourData();

            if ( locationName != null && !locationName.isEmpty() ) {
                // 文字列の長さを送る
                data.putInt( locationName.getBytes().length );

            } else {
                data.putInt( 0 );
            }

            if ( locationName != null && !locationName.isEmpty() ) {
                data.put( locationName.getBytes() );
            }
        } else if ( transferReqData.getRedemandType() == 1 || transferReqData.getRedemandType() == 2 ) {
            // 再検索時のデータは文字列で来る
            locationName =  transferReqData.getSerializeData();

            if ( locationName != null && !locationName.isEmpty() ) {
                // サイズ
                data.putInt( locationName.getBytes().length );
                // シリアライズデータ
                data.put(locationName.getBytes());
            }
        }

        // Extra-cost data goes last in v2, after the re-search data, with its own length prefix.
        if ( !serializeDataForRe.equals("")) {
            data.putInt( serializeDataForRe.getBytes().length );
            data.put( serializeDataForRe.getBytes() );
        }

        // Returns the whole backing array, whose length is reqSize however far the writes reached.
        return data.array();
    }

    /**
     * Uses the same two-pass layout as the v2 builder, with three differences. Coordinates fall
     * back to the station coordinates stored on the point, transport flags come only from
     * TransferOption, and a reuse block is appended at the end. The exit names are encoded with no
     * null check, so getDepartureExitName and getDestinationExitName must return non-null strings.
     */
    private byte[] getSendDataTotal_v3( ) throws UnsupportedEncodingException {
        globalValue = new GlobalValue(context);
        // Same 72-byte fixed part as the v2 layout.
        int reqSize 	= 4 // 出発点
                + 4
                + 4	// 到着点
                + 4
                + 4 // 日付
                + 4 // 時間
                + 2 // 時間タイプ
                + 2 // 新幹線
                + 2 // 特急
                + 2 // 飛行機
                + 2 // 急行
                + 2 // 普通
                + 2 // 船
                + 2 // 経路探索対象
                + 2 // 徒歩
                + 2 // 追加料金データの有無
                + 2 // 0固定
                + 2 // 0固定
                + 2 // 0固定
                + 2	// 特急料金区分
                + 2		// 運賃種別
                + 2		// 0固定

                + 4     // 始点の駅コード
                + 4     // 終点の駅コード
                + 4     // 経由点の駅コード

                + 4    // 再検索データのサイズ
        ;

        // 始点
        String locationName = transferReqData.getStartPoint().station.name;
        if ( locationName != null && !locationName.isEmpty() ) {
            reqSize += locationName.getBytes( "SJIS" ).length;
        }
        reqSize += 4;

        // 到着点
        String goalName = transferReqData.getGoalPoint().station.name;
        if ( goalName != null && !goalName.isEmpty() ) {
            reqSize += goalName.getBytes( "SJIS" ).length;
        }
        reqSize += 4;

        // 経由点
        if ( transferReqData.getViaPoint() == null ) {
            locationName = "";
        } else {
            locationName = transferReqData.getViaPoint().station.name;
        }
        if ( locationName != null && !locationName.isEmpty() ) {
            reqSize += locationName.getBytes( "SJIS" ).length;
        }
        reqSize += 4;

        // 周辺検索
        reqSize += 4;

        // ライフレンジャー用 ID
        if ( mLifeRangerId != null && !mLifeRangerId.isEmpty() ) {
            reqSize += mLifeRangerId.getBytes( "SJIS" ).length;
        }
        reqSize += 4;

        // 到着点（2回目）
        if ( goalName != null && !goalName.isEmpty() ) {
            // As in v2, the goal name is counted twice.
            reqSize += goalName.getBytes( "SJIS" ).length;
        }
        reqSize += 4;

        // 再検索タイプ
        reqSize += 4;

        // 再検索データ
        if ( transferReqData.getRedemandType() == 3 ) {
            // Same type split as v2: detour data for type 3, serialized data for every other type.
            locationName =  transferReqData.getDetourData();

            if ( locationName != null && !locationName.isEmpty() ) {
                reqSize += locationName.getBytes().length;
            }
        } else {
            locationName = transferReqData.getSerializeData();

            if ( locationName != null && !locationName.isEmpty() ) {
                reqSize += locationName.getBytes().length;
            }
        }

        // Same extra-cost lookup and sizing as v2.
        String serializeDataForRe = globalValue.getValue("EXTRA_COST_SERIALIZEDATA", "");
        if ( !serializeDataForRe.equals("")) {
            reqSize += 4; // サイズ
            reqSize += serializeDataForRe.getBytes().length;
        }

        // 徒歩+乗換データの再利用フラグ
        reqSize += 4;

        // 出発駅の出口名
        String departureExitName = transferReqData.getDepartureExitName();
        // The reuse flag, both exit names with their prefixes, two station codes, four station
        // coordinates and two distances are reserved even when the reuse block is skipped. With
        // empty exit names this adds 44 bytes, so the all-empty example grows to 144 bytes.
        reqSize += departureExitName.getBytes( "SJIS" ).length;
        reqSize += 4;

        // 到着駅の出口名
        String destinationExitName = transferReqData.getDestinationExitName();
        reqSize += destinationExitName.getBytes( "SJIS" ).length;
        reqSize += 4;


        // 出発駅・到着駅のコード、座標、最寄り駅までの距離
        reqSize += 4; // newRequestDepartureStationCode
        reqSize += 4; // newRequestDestinationStationCode

        reqSize += 4; // newRequestStartStationLng
        reqSize += 4; // newRequestStartStationLat
        reqSize += 4; // newRequestGoalStationLng
        reqSize += 4; // newRequestGoalStationLat

        reqSize += 4; // newRequestDistanceToDepartureStation
        reqSize += 4; // newRequestDistanceToDestinationStation

        // Allocation again zero-fills, so reserved fields that are skipped go out as zeros.
        ByteBuffer data = ByteBuffer.allocate( reqSize );

        // 出発点（座標がなければ駅の座標）
        Route.Point start = transferReqData.getStartPoint();
        // The geoPoint is used only when it exists and both coordinates are non-zero; a zero
        // longitude alone is enough to send stationLng and stationLat instead.
        if (( start.geoPoint == null ) || ( start.geoPoint.getLongInt() == 0 ) || ( start.geoPoint.getLatInt() == 0 ) ) {
            data.putInt( start.stationLng );
            data.putInt( start.stationLat );
        } else {
            data.putInt( start.geoPoint.getLongInt() );
            data.putInt( start.geoPoint.getLatInt() );
        }

        // 到着点（座標がなければ駅の座標）
        Route.Point goal = transferReqData.getGoalPoint();
        // The goal point uses the same fallback to its station coordinates.
        if (( goal.geoPoint == null ) || ( goal.geoPoint.getLongInt() == 0 ) || ( goal.geoPoint.getLatInt() == 0 ) ) {
            data.putInt( goal.stationLng );
            data.putInt( goal.stationLat );
        } else {
            data.putInt( goal.geoPoint.getLongInt() );
            data.putInt( goal.geoPoint.getLatInt() );
        }

        // 年月日
        long timeMiliis = transferReqData.getTimeMiliis();
        // Date and time are encoded exactly as in v2.
        Date date = new Date();
        date.setTime(timeMiliis);

        SimpleDateFormat formatYMD = new SimpleDateFormat( "yyyyMMdd", Locale.JAPAN );
        data.putInt( Integer.parseInt( formatYMD.format( date ) ) );

        // 時間
        SimpleDateFormat formatHM = new SimpleDateFormat( "HHmm", Locale.JAPAN );
        data.putInt( Integer.parseInt( formatHM.format( date ) ) );

        // 時間タイプ
        data.putShort( (short) transferReqData.getTransferTimeType().getReqType() );

        // Unlike v2, isTimeTable is not consulted, so each transport flag is exactly the option
        // value.
        TransferOption transferOption = transferReqData.getTransferOption();

        // 新幹線
        data.putShort( (short) ( transferOption.optShinkansen ? 1 : 0 ) );
        // 特急
        data.putShort( (short) ( transferOption.optLimitedExpress ? 1 : 0 ) );
        // 飛行機
        data.putShort( (short) ( transferOption.optPlane ? 1 : 0 ) );
        // 急行
        data.putShort( (short) ( transferOption.optLimitedExpress ? 1 : 0 ) );
        // 普通
        data.putShort( (short) ( transferOption.optLocalBus ? 1 : 0 ) );
        // 船
        data.putShort( (short) ( transferOption.optShip ? 1 : 0 ) );

        // 経路探索対象
        data.putShort( (short) transferReqData.getCostType() );

        //
        // 歩くパターン（未選択時は普通）
        //
        if ( transferOption.walkFast == true ) {
            // The walk code and its default of 1 are the same as in v2.
            data.putShort( (short) 0 );

        } else if ( transferOption.walkNormal == true ) {
            data.putShort( (short) 1 );

        } else if ( transferOption.walkSlow == true ) {
            data.putShort( (short) 2 );

        } else if ( transferOption.walkVerySlow == true ) {
            data.putShort( (short) 3 );

        } else {
            data.putShort( (short) 1 );
        }

        // 追加料金データの有無
        if ( serializeDataForRe.equals("")) {
            data.putShort( (short) 0 );

        } else {
            data.putShort( (short) 1);
        }

        // 0固定
        data.putShort( (short) 0 );
        data.putShort( (short) 0 );
        data.putShort( (short) 0 );

        // 特急料金区分
        data.putShort( (short) transferOption.optSurchargeKind );

        // 運賃種別
        data.putShort( (short) transferOption.optTicketSystemType );

        // 0固定
        data.putShort( (short) 0 );

        // 始点の駅コード（周辺点があればそちらを優先）
        if ( transferReqData.getStartAroundPoint() == null ) {
            // Around points take priority for the station codes, as in v2.
            data.putInt(start.station.code);
        } else {
            data.putInt(transferReqData.getStartAroundPoint().station.code);
        }

        // 終点の駅コード（周辺点があればそちらを優先）
        if ( transferReqData.getGoalAroundPoint() == null ) {
            data.putInt(goal.station.code);
        } else {
            data.putInt(transferReqData.getGoalAroundPoint().station.code);
        }

        // 経由点の駅コードを追加
        Route.Point viaPoint = transferReqData.getViaPoint();
        data.putInt((viaPoint != null) && (viaPoint.station != null) ? viaPoint.station.code : 0);

        // 始点
        locationName = transferReqData.getStartPoint().station.name;
        // Names follow the same rule as v2: a count first, then the SJIS bytes.
        if ( locationName != null && !locationName.isEmpty() ) {
            // 文字列の長さを送る
            data.putInt( locationName.getBytes( "SJIS" ).length );

        } else {
            data.putInt( 0 );
        }

        if ( locationName != null && !locationName.isEmpty() ) {
            data.put( locationName.getBytes( "SJIS" ) );
        }

        // 到着点
        if ( goalName != null && !goalName.isEmpty() ) {
            // 文字列の長さを送る
            data.putInt( goalName.getBytes( "SJIS" ).length );

        } else {
            data.putInt( 0 );
        }
        if ( goalName != null && !goalName.isEmpty() ) {
            data.put( goalName.getBytes( "SJIS" ) );
        }

        // 経由点
        if ( transferReqData.getViaPoint() == null ) {
            locationName = "";
        } else {
            locationName = transferReqData.getViaPoint().station.name;
        }
        if ( locationName != null && !locationName.isEmpty() ) {
            // 文字列の長さを送る
            data.putInt( locationName.getBytes( "SJIS" ).length );

        } else {
            data.putInt( 0 );
        }
        if ( locationName != null && !locationName.isEmpty() ) {
            data.put( locationName.getBytes( "SJIS" ) );
        }


        // 周辺検索
        data.putInt( transferReqData.getAroundSearch() );

        // ライフレンジャー用 ID
        if ( mLifeRangerId != null && !mLifeRangerId.isEmpty() ) {
            // 文字列の長さを送る
            data.putInt( mLifeRangerId.getBytes( "SJIS" ).length );

        } else {
            data.putInt( 0 );
        }
        if ( mLifeRangerId != null && !mLifeRangerId.isEmpty() ) {
            data.put( mLifeRangerId.getBytes( "SJIS" ) );
        }

        // 到着点（2回目）
        if ( goalName != null && !goalName.isEmpty() ) {
            // 文字列の長さを送る
            data.putInt( goalName.getBytes( "SJIS" ).length );

        } else {
            data.putInt( 0 );
        }
        // The goal name is sent a second time, after the ID.
        if ( goalName != null && !goalName.isEmpty() ) {
            data.put( goalName.getBytes( "SJIS" ) );
        }

        // 再検索タイプ
        data.putInt( transferReqData.getRedemandType());

        // Redemand handling matches v2: type 3 always writes a length, types 1 and 2 write only
        // non-empty serialized data, and any other type adds nothing.
        if ( transferReqData.getRedemandType() == 3 ) {
            // 再検索時のデータは文字列で来る
            locationName =  transferReqData.getDetourData();

            if ( locationName != null && !locationName.isEmpty() ) {
                // 文字列の長さを送る
                data.putInt( locationName.getBytes().length );

            } else {
                data.putInt( 0 );
            }

            if ( locationName != null && !locationName.isEmpty() ) {
                data.put( locationName.getBytes() );
            }
        }  else if (  transferReqData.getRedemandType() == 1 || transferReqData.getRedemandType() == 2 ) {
            locationName = transferReqData.getSerializeData();
            if ( locationName != null && !locationName.isEmpty() ) {
                // 文字列サイズ
                data.putInt( locationName.getBytes().length );
                data.put( locationName.getBytes() );
            }
        }

        // 追加料金のシリアライズデータ
        if ( !serializeDataForRe.equals("")) {
            // In v3 the extra-cost data comes before the reuse flag rather than last.
            data.putInt( serializeDataForRe.getBytes().length );
            data.put(serializeDataForRe.getBytes());
        }

        // 0：新規要求　1：徒歩+乗換データを再利用
        StringBuilder log = new StringBuilder();
        // The flag is 0 for a new walk-plus-transfer request and 1 when earlier data is reused;
        // the StringBuilder gathers the same values for a single debug log entry.
        log.append( "재사용 코드: " ).append( transferReqData.isNewWalkTransferRequest() ? 0 : 1);
        data.putInt( transferReqData.isNewWalkTransferRequest() ? 0 : 1 );
        // Only the reuse case writes this block: two station codes, both exit names as
        // length-prefixed SJIS, start and goal station longitude and latitude, and two distances.
        // For a new request those reserved bytes stay zero at the end of the buffer.
        if ( !transferReqData.isNewWalkTransferRequest() ) {
            DLog.d( LOG_TAG, "도보 + 환승 데이터 재사용" );

            // 出発駅のＩＤ
            data.putInt( transferReqData.getDepartureStationCode() );
            log.append( "\n출발역 코드: " ).append( transferReqData.getDepartureStationCode() );

            // 到着駅のＩＤ
            data.putInt( transferReqData.getDestinationStationCode() );
            log.append( "\n도착역 코드: " ).append( transferReqData.getDestinationStationCode() );

            // 出発駅出口指定
            data.putInt( departureExitName.getBytes( "SJIS" ).length );
            // The exit names have no empty check here, so an empty name sends only the length 0.
            data.put( departureExitName.getBytes( "SJIS" ) );
            log.append( "\n출발역 출구명: " ).append( departureExitName );

            // 到着駅出口指定
            data.putInt( destinationExitName.getBytes( "SJIS" ).length );
            data.put( destinationExitName.getBytes( "SJIS" ) );
            log.append( "\n도착역 출구명: " ).append( destinationExitName );

            // 出発駅の座標
            data.putInt( transferReqData.getStartStationLng() );
            // Longitude is written before latitude, the same order used for the point coordinates
            // at the head of the message.
            log.append( "\n출발역 Y: " ).append( transferReqData.getStartStationLng() );

            data.putInt( transferReqData.getStartStationLat() );
            log.append( "\n출발역 X: " ).append( transferReqData.getStartStationLat() );

            // 到着駅の座標
            data.putInt( transferReqData.getGoalStationLng() );
            log.append( "\n도착역 Y: " ).append( transferReqData.getGoalStationLng() );

            data.putInt( transferReqData.getGoalStationLat() );
            log.append( "\n도착역 X: " ).append( transferReqData.getGoalStationLat() );

            // 出発地から出発駅までの最短距離
            data.putInt( transferReqData.getDistanceToDepartureStation() );
            // Both distances are sent as the raw ints returned by TransferReqData, without any
            // conversion.
            log.append( "\n출발지 -> 가장 가까운 역 거리: " ).append( transferReqData.getDistanceToDepartureStation() );

            // 目的地から到着駅までの最短距離
            data.putInt( transferReqData.getDistanceToDestinationStation() );
            log.append( "\n도착지 -> 가장 가까운 역 거리: " ).append( transferReqData.getDistanceToDestinationStation() );

            // The gathered log is written once, after every reuse field has been put into the
            // buffer.
            DLog.d( LOG_TAG, log.toString() );

        } else {
            DLog.d( LOG_TAG, "도보 + 환승 데이터 신규 요청" );
        }

        // As in v2, the full backing array of length reqSize is returned.
        return data.array();
    }
}
